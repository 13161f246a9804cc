/*
 * Supplies the Presenter binding for dependency injection. Each get() takes an ApiService and an
 * ApiServiceTwo from their providers and asks the CasinoGamePresenterFactory module for a
 * presenter, so every call yields a separate instance. If the module returns null, checkNotNull
 * throws a NullPointerException carrying the given message.
 */
package com.app.best.ui.event_list.casino_game;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

/**
 * A provider-factory for the {@link CasinoGameContract.Presenter} binding.
 *
 */
public final class CasinoGamePresenter_Factory implements dagger.internal.Factory<CasinoGameContract.Presenter> {

    private CasinoGamePresenterFactory module;

    private javax.inject.Provider<ApiService> apiServiceProvider;

    private javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider;

    public CasinoGamePresenter_Factory(CasinoGamePresenterFactory module, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    @Override
    public CasinoGameContract.Presenter get() {
        return createPresenter();
    }

    public CasinoGameContract.Presenter createPresenter() {
        return provideCasinoGamePresenter(module, apiServiceProvider.get(), apiServiceTwoProvider.get());
    }

    /**
     * Static form that does the same work without a factory instance.
     */
    public static CasinoGameContract.Presenter provideCasinoGamePresenter(CasinoGamePresenterFactory module, ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return dagger.internal.Preconditions.checkNotNull(module.createPresenter(apiService, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
