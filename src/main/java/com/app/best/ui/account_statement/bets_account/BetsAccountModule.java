/*
 * Builds a BetsAccountPresenterImpl in which the first ApiService serves the bet list and the
 * second serves the balance.
 */
package com.app.best.ui.account_statement.bets_account;

import com.app.best.service.ApiService;

public class BetsAccountModule {

    public BetsAccountContract.Presenter createPresenter(ApiService accountStatementApiService,
                                                                   ApiService homeApiService) {
        return new BetsAccountPresenterImpl(accountStatementApiService, homeApiService);
    }
}
