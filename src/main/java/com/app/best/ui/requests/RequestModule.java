/*
 * Creates a RequestsPresenter from two ApiService instances, passing them in order.
 */
package com.app.best.ui.requests;

import com.app.best.service.ApiService;

public class RequestModule {
    public RequestContract.Presenter providePresenter(ApiService apiService, ApiService apiService2) {
        return new RequestsPresenter(apiService,apiService2);
    }
}
