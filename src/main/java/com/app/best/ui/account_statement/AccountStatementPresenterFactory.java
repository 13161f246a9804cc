/*
 * Supplies account statement presenters by calling AccountStatementFactory.createPresenter and
 * rejecting a null result with the checkNotNull message. get and providePresenter draw both
 * ApiService arguments from the stored provider, while the static createPresenter takes them as
 * parameters.
 */
package com.app.best.ui.account_statement;

import com.app.best.service.ApiService;

public final class AccountStatementPresenterFactory implements dagger.internal.Factory<AccountStatementContract.Presenter> {
    private AccountStatementFactory factory;
    /**
     * Source of both ApiService arguments when a presenter is built through get.
     */
    private javax.inject.Provider<ApiService> serviceProvider;

    public AccountStatementPresenterFactory(AccountStatementFactory factory, javax.inject.Provider<ApiService> serviceProvider) {
        this.factory = factory;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Static form for callers that already hold both services; the same null check applies.
     */
    public static AccountStatementContract.Presenter createPresenter(AccountStatementFactory factory, ApiService transactionApiService, ApiService authApiService) {
        return dagger.internal.Preconditions.checkNotNull(factory.createPresenter(transactionApiService, authApiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    public AccountStatementContract.Presenter providePresenter() {
        // Both service arguments come from the one serviceProvider, through a separate get() call
        // each.
        return dagger.internal.Preconditions.checkNotNull(factory.createPresenter(serviceProvider.get(), serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    // Provider entry point, delegates to the typed accessor
    @Override
    public AccountStatementContract.Presenter get() {
        return providePresenter();
    }
}
