/*
 * Creates presenters for the injector by pulling each service from its Provider and passing them
 * to PresenterModule.providePresenter. Preconditions.checkNotNull turns a null result into an
 * exception carrying the given message.
 */
package com.app.best.ui.my_market.activity;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProvidesFactory implements Factory<MyMarketContract.Presenter> {

    private PresenterModule module;
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;
    private Provider<ApiServiceOdds> oddsServiceProvider;

    public PresenterProvidesFactory(PresenterModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider, Provider<ApiServiceOdds> oddsServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
        this.oddsServiceProvider = oddsServiceProvider;
    }

    /**
     * Same construction from services that are already resolved, with the same null check.
     */
    public static MyMarketContract.Presenter providePresenterStatic(PresenterModule instance, ApiService apiService, ApiServiceTwo apiServiceTwo, ApiService apiService2, ApiServiceOdds apiServiceOdds) {
        return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo, apiService2, apiServiceOdds), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MyMarketContract.Presenter get() {
        // apiServiceProvider.get() is called twice, once for each ApiService parameter; whether
        // both calls return one instance depends on how that provider is scoped.
        return Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(), apiServiceTwoProvider.get(), apiServiceProvider.get(), oddsServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
