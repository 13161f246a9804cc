/*
 * Supplies bets presenters by calling BetsAccountModule.createPresenter and rejecting a null
 * result with the checkNotNull message. get and providePresenter take both services from the
 * stored provider, while the static createPresenter takes them as parameters.
 */
package com.app.best.ui.account_statement.bets_account;

import com.app.best.service.ApiService;

public final class BetsAccountPresenterFactory implements dagger.internal.Factory<BetsAccountContract.Presenter> {
    private BetsAccountModule module;
    private javax.inject.Provider<ApiService> serviceProvider;

    public BetsAccountPresenterFactory(BetsAccountModule module, javax.inject.Provider<ApiService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Static form for callers that already hold both services: the first feeds the bet list
     * request and the second the balance request.
     */
    public static BetsAccountContract.Presenter createPresenter(BetsAccountModule module, ApiService accountStatementApiService, ApiService homeApiService) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(accountStatementApiService, homeApiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    public BetsAccountContract.Presenter providePresenter() {
        // Both service arguments come from the one serviceProvider, through a separate get() call
        // each.
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(serviceProvider.get(), serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    // Provider entry point, delegates to the typed accessor
    @Override
    public BetsAccountContract.Presenter get() {
        return providePresenter();
    }
}
