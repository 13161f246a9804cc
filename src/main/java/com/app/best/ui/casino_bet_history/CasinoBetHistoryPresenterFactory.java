/*
 * Dagger factory that builds the presenter through CasinoBetHistoryModule. get() asks the provider
 * twice, so the two ApiService arguments are the same object only if the provider hands out one
 * instance. A null from the module throws a NullPointerException carrying the given message.
 */
package com.app.best.ui.casino_bet_history;

import com.app.best.service.ApiService;

public final class CasinoBetHistoryPresenterFactory implements dagger.internal.Factory<CasinoBetHistoryContract.Presenter> {
    private final CasinoBetHistoryModule module;
    private final javax.inject.Provider<ApiService> serviceProvider;

    public CasinoBetHistoryPresenterFactory(CasinoBetHistoryModule module, javax.inject.Provider<ApiService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    public CasinoBetHistoryContract.Presenter get() {
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(serviceProvider.get(), serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }


    public static CasinoBetHistoryContract.Presenter proxyProvidePresenter(CasinoBetHistoryModule instance, ApiService service, ApiService service2) {
        return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(service, service2), "Cannot return null from a non-@Nullable @Provides method");
    }
}
