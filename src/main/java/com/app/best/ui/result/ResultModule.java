/*
 * Builds the presenter as a ResultPresenterImpl, passing one ApiService for result requests and
 * one for balance requests.
 */
package com.app.best.ui.result;

import com.app.best.service.ApiService;

public class ResultModule {

    public ResultContract.ResultPresenter createPresenter(ApiService resultService, ApiService balanceService) {
        return new ResultPresenterImpl(resultService, balanceService);
    }
}
