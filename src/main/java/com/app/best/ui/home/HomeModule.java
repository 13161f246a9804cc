/*
 * Builds a new HomePresenter from both API services on each call; it starts with no view.
 */
package com.app.best.ui.home;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;

public class HomeModule {
    public HomeContract.Presenter providePresenter(ApiService apiService,ApiServiceIP apiServiceIP) {
        return new HomePresenter(apiService,apiServiceIP);
    }
}
