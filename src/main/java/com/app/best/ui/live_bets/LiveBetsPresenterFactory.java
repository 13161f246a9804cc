/*
 * Dagger factory that builds the live-bets presenter by calling LiveBetsModule.providePresenter.
 * get() fetches both services from their providers and creates a new presenter on every call; the
 * static method does the same with services passed in directly. Both throw with the given message
 * if the module returns null.
 */
package com.app.best.ui.live_bets;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveBetsPresenterFactory implements Factory<LiveBetsContract.Presenter> {
    private LiveBetsModule module;

    private Provider<ApiService> apiServiceProvider;

    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public LiveBetsPresenterFactory(LiveBetsModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    public static LiveBetsContract.Presenter providePresenter(LiveBetsModule instance, ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    public LiveBetsContract.Presenter createPresenter() {
        // Each call pulls current instances from both providers before delegating to the module.
        return Preconditions.checkNotNull(this.module.providePresenter(this.apiServiceProvider.get(), this.apiServiceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LiveBetsContract.Presenter get() {
        return createPresenter();
    }
}
