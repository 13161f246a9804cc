package com.app.best.ui.casino_bet_history;

import com.app.best.service.ApiService;

/**
 * Both presenter services come from the same provider.
 */
public final class CasinoBetHistoryPresenterFactory implements a.a.a_2<CasinoBetHistoryContract.Presenter> {
    private final CasinoBetHistoryModule module;
    private final javax.a.a_2<ApiService> serviceProvider;

    public CasinoBetHistoryPresenterFactory(CasinoBetHistoryModule module, javax.a.a_2<ApiService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Each call builds a new presenter through the module.
     */
    public CasinoBetHistoryContract.Presenter get() {
        return a.a.b_2.a(module.providePresenter(serviceProvider.b(), serviceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CasinoBetHistoryContract.Presenter b() {
        // Delegates to get(), so both entry points behave the same.
        return get();
    }

    public static CasinoBetHistoryContract.Presenter proxyProvidePresenter(CasinoBetHistoryModule instance, ApiService service, ApiService service2) {
        return a.a.b_2.a(instance.providePresenter(service, service2), "Cannot return null from a non-@Nullable @Provides method");
    }
}
