/*
 * Builds a DepositPresenterImpl from a main API service and a balance API service.
 */
package com.app.best.ui.deposit;

import com.app.best.service.ApiService;

public class DepositModule {

    public DepositContract.Presenter createPresenter(ApiService apiService, ApiService balanceApiService) {
        return new DepositPresenterImpl(apiService, balanceApiService);
    }
}
