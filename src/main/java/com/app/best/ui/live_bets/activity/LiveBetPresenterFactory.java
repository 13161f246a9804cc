/*
 * Supplies the live-bets presenter through Dagger's Factory interface. get() pulls both API
 * services from their providers and has the module build a presenter, while providePresenter does
 * the same with instances passed in directly. Both reject a null result from createPresenter with
 * a NullPointerException carrying the shown message.
 */
package com.app.best.ui.live_bets.activity;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LiveBetPresenterFactory implements Factory<LiveBetContract.Presenter> {
    private LiveBetModule module;
    private Provider<ApiServiceTwo> serviceTwoProvider;
    private Provider<ApiService> serviceProvider;

    public LiveBetPresenterFactory(LiveBetModule module, Provider<ApiServiceTwo> serviceTwoProvider, Provider<ApiService> serviceProvider) {
        this.module = module;
        this.serviceTwoProvider = serviceTwoProvider;
        this.serviceProvider = serviceProvider;
    }

    public static LiveBetContract.Presenter providePresenter(LiveBetModule instance, ApiServiceTwo serviceTwo, ApiService service) {
        return Preconditions.checkNotNull(instance.createPresenter(serviceTwo, service), "Cannot return null from a non-@Nullable @Provides method");
    }


    @Override
    public LiveBetContract.Presenter get() {
        // Each call builds a new presenter, because nothing is cached in this factory.
        return Preconditions.checkNotNull(module.createPresenter(serviceTwoProvider.get(), serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
