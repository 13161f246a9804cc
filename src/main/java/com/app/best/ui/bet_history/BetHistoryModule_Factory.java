/*
 * Dagger factory that asks BetHistoryModule for a BetHistoryContract.Presenter. The module and the
 * ApiService provider are fixed in the constructor. checkNotNull turns a null from
 * providePresenter into a NullPointerException with the message given. The module shown builds a
 * new BetHistoryPresenter each time, so that check never fails for it.
 */
package com.app.best.ui.bet_history;

import com.app.best.service.ApiService;

/**
 * get() builds a new presenter on every call. Both ApiService arguments are drawn from
 * the one apiServiceProvider.
 */
public final class BetHistoryModule_Factory implements dagger.internal.Factory<BetHistoryContract.Presenter> {

    private javax.inject.Provider<ApiService> apiServiceProvider;
    private BetHistoryModule module;

    public BetHistoryModule_Factory(javax.inject.Provider<ApiService> apiServiceProvider, BetHistoryModule module) {
        this.apiServiceProvider = apiServiceProvider;
        this.module = module;
    }

    public BetHistoryContract.Presenter get() {
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(),  apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static form of get() for callers that already hold a module and both services; it applies
     * the same null check.
     */
    public static BetHistoryContract.Presenter proxyProvidePresenter(BetHistoryModule instance,
                                                               ApiService api,
                                                               ApiService api1) {
        return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(api, api1),
                "Cannot return null from a non-@Nullable @Provides method");
    }



}
