/*
 * Dagger factory that supplies the race presenter: get() calls the module with services drawn from
 * the providers and rejects a null result with a NullPointerException.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerRacePresenterFactory implements Factory<PlayerRaceContract.Presenter> {
    private PlayerRaceModule module;
    private Provider<ApiService> serviceProvider;
    private Provider<ApiServiceTwo> serviceTwoProvider;

    public PlayerRacePresenterFactory(PlayerRaceModule module, Provider<ApiService> serviceProvider, Provider<ApiServiceTwo> serviceTwoProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
        this.serviceTwoProvider = serviceTwoProvider;
    }

    /**
     * Static variant for callers that already hold the services; it applies the same null check.
     */
    public static PlayerRaceContract.Presenter proxyProvideRacePresenter(PlayerRaceModule playerRaceModule, ApiService apiService, ApiService apiService2, ApiServiceTwo apiServiceTwo) {
        return Preconditions.checkNotNull(playerRaceModule.provideRacePresenter(apiService, apiService2, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }


    public PlayerRaceContract.Presenter getRacePresenter() {
        // Both ApiService parameters come from the same provider through two separate get() calls,
        // so whether they are one instance depends on that provider's scope.
        return Preconditions.checkNotNull(module.provideRacePresenter(serviceProvider.get(), serviceProvider.get(), serviceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PlayerRaceContract.Presenter get() {
        return getRacePresenter();
    }
}
