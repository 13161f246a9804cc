/*
 * Builds a new Deposit2Presenter around the given ApiService on each call.
 */
package com.app.best.ui.deposit2;

import com.app.best.service.ApiService;

public class Deposit2Module {

    public Deposit2Contract.Presenter createPresenter(ApiService apiService) {
        return new Deposit2Presenter(apiService);
    }
}
