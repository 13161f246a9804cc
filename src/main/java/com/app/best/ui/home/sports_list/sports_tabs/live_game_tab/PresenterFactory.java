/*
 * Supplies the live game tab presenter for dependency injection. get builds a new presenter on
 * every call by taking an ApiService and an ApiServiceTwo from their providers and passing them to
 * PresenterModule.providePresenter. Both creation paths reject a null result through
 * Preconditions.checkNotNull.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<LiveGameTabContract.Presenter> {
    private PresenterModule module;
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public PresenterFactory(PresenterModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }


    /**
     * Static path for callers that already hold the module and both services; no providers are
     * used.
     */
    public static LiveGameTabContract.Presenter proxyProvidePresenter(PresenterModule instance, ApiService apiService, ApiServiceTwo apiTwoService) {
        return Preconditions.checkNotNull(instance.providePresenter(apiService, apiTwoService), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LiveGameTabContract.Presenter get() {
        // Nothing is cached, so each call returns a separate presenter with its own handler.
        return newPresenter();
    }

    public LiveGameTabContract.Presenter newPresenter() {
        return Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(), apiServiceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
