/*
 * Builds the statement presenter from the two ApiService instances, passing them on in the order
 * given.
 */
package com.app.best.ui.account_statement;

import com.app.best.service.ApiService;

public class AccountStatementFactory {

    public AccountStatementContract.Presenter createPresenter(ApiService primaryService, ApiService fallbackService) {
        return new AccountStatementPresenterImpl(primaryService, fallbackService);
    }
}
