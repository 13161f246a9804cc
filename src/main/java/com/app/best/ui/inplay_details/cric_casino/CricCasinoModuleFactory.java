/*
 * Supplies the screen's presenter to Dagger. It holds the module and providers for the three
 * service types, and each get builds a new presenter through createPresenter. A null result fails
 * Dagger's checkNotNull with the message shown below. The static proxy method does the same for
 * instances the caller supplies.
 */
package com.app.best.ui.inplay_details.cric_casino;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public final class CricCasinoModuleFactory implements dagger.internal.Factory<CricCasinoContract.Presenter> {

    private CricCasinoModule module;
    private javax.inject.Provider<ApiService> serviceProvider;
    private javax.inject.Provider<ApiServiceOdds> oddsProvider;
    private javax.inject.Provider<ApiServiceTwo> serviceTwoProvider;

    public CricCasinoModuleFactory(CricCasinoModule module, javax.inject.Provider<ApiService> serviceProvider, javax.inject.Provider<ApiServiceOdds> oddsProvider, javax.inject.Provider<ApiServiceTwo> serviceTwoProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
        this.oddsProvider = oddsProvider;
        this.serviceTwoProvider = serviceTwoProvider;
    }

    @Override
    public CricCasinoContract.Presenter get() {
        return getPresenter();
    }

    public CricCasinoContract.Presenter getPresenter() {
        // The single ApiService provider is called twice, once for each ApiService parameter of
        // createPresenter.
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(
                        serviceProvider.get(),
                        serviceProvider.get(),
                        oddsProvider.get(),
                        serviceTwoProvider.get()
                ),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static CricCasinoContract.Presenter proxyLiveCasinoPresenter(CricCasinoModule instance, ApiService apiService, ApiService apiService2, ApiServiceOdds apiServiceOdds, ApiServiceTwo apiServiceTwo) {
        return dagger.internal.Preconditions.checkNotNull(
                instance.createPresenter(
                        apiService,
                        apiService2,
                        apiServiceOdds,
                        apiServiceTwo
                ),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
