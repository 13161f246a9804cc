/*
 * A Dagger factory that gets its presenter from GameListModule. get resolves both API services
 * from their providers on every call and returns a new presenter. The static proxy does the same
 * with services that are already resolved. In both paths a null from the module throws with the
 * given message.
 */
package com.app.best.ui.home.sports_list.indian_games;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameListModule_ProvidePresenterFactory implements Factory<GameListContract.Presenter> {
    private GameListModule module;
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public GameListModule_ProvidePresenterFactory(GameListModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    public static GameListContract.Presenter proxyProvidePresenter(
            GameListModule instance, ApiService apiService, ApiServiceTwo apiServiceTwo) {
        // Resolution is left to the caller; the instance passed in must be non-null, since its
        // method is called directly.
        return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public GameListContract.Presenter get() {
        // Each call resolves the services again and builds a separate presenter, so callers do not
        // share one.
        return Preconditions.checkNotNull(
                module.providePresenter(apiServiceProvider.get(), apiServiceTwoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
