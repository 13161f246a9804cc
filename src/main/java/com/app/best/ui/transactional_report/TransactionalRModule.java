/*
 * Builds the report presenter from two ApiService instances: the first serves statements and the
 * second serves the balance.
 */
package com.app.best.ui.transactional_report;

import com.app.best.service.ApiService;

public class TransactionalRModule {

    public TransactionalRContract.Presenter providePresenter(
            ApiService apiService,
            ApiService apiService2

    ) {
        return new TransactionalRPresenter(apiService, apiService2);
    }
}
