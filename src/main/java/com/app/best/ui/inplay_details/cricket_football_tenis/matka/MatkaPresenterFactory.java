/*
 * Factory that builds the presenter through PresenterModule, either from its stored providers via
 * get, or from explicit services via the static createPresenter. Both paths reject a null from the
 * module with the shown message.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public final class MatkaPresenterFactory implements dagger.internal.Factory<MatkaContract.Presenter> {
    private PresenterModule module;

    private javax.inject.Provider<ApiService> serviceProvider;

    private javax.inject.Provider<ApiServiceTwo> serviceTwoProvider;

    public MatkaPresenterFactory(PresenterModule module, javax.inject.Provider<ApiService> serviceProvider, javax.inject.Provider<ApiServiceTwo> serviceTwoProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
        this.serviceTwoProvider = serviceTwoProvider;
    }

    public static MatkaContract.Presenter createPresenter(PresenterModule module, ApiService marketService, ApiService s, ApiServiceTwo serviceTwo) {
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(marketService, s, serviceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    public MatkaContract.Presenter provideInstance() {
        // serviceProvider is read twice, once for the market service slot and once for the balance
        // service slot; whether they are the same instance depends on that provider.
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(serviceProvider.get(), serviceProvider.get(), serviceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MatkaContract.Presenter get() {
        return provideInstance();
    }
}
