package com.app.best.ui.account_statement;

import com.app.best.service.ApiService;

/**
 * Supplies an AccountStatementContract.Presenter that AccountStatementFactory builds from
 * ApiService instances.
 */
public final class AccountStatementPresenterFactory implements a.a.a_2<AccountStatementContract.Presenter> {
    private AccountStatementFactory factory;
    private javax.a.a_2<ApiService> serviceProvider;

    public static AccountStatementContract.Presenter createPresenter(AccountStatementFactory factory, ApiService transactionApiService, ApiService authApiService) {
        return a.a.b_2.a(factory.createPresenter(transactionApiService, authApiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    public AccountStatementContract.Presenter providePresenter() {
        // Both service arguments come from the one serviceProvider, through a separate b() call
        // each.
        return a.a.b_2.a(factory.createPresenter(serviceProvider.b(), serviceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    // Provider entry point, delegates to the typed accessor
    @Override
    public AccountStatementContract.Presenter b() {
        return providePresenter();
    }
}
