/*
 * Supplies presenters for injection. Each get() takes an ApiService and an ApiServiceTwo from
 * their providers and asks the module to build a presenter. Preconditions.checkNotNull throws
 * rather than handing on a null result. proxyProvidePresenter does the same with services passed
 * in directly instead of providers.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveGamePresenterFactory implements Factory<LiveGameContract.LiveGamePresenter> {
    private LiveGameModule module;
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public LiveGamePresenterFactory(LiveGameModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    public static LiveGameContract.LiveGamePresenter proxyProvidePresenter(LiveGameModule instance, ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Both providers' get() run on every call, so whether the presenters share services depends on
     * how those providers are scoped.
     */
    public LiveGameContract.LiveGamePresenter createPresenter() {
        return Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(), apiServiceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LiveGameContract.LiveGamePresenter get() {
        return this.createPresenter();
    }
}
