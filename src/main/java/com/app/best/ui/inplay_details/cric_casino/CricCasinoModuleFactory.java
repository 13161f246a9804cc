package com.app.best.ui.inplay_details.cric_casino;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

/**
 * Supplies the presenter through CricCasinoModule. Both ApiService arguments come from
 * serviceProvider, which is called twice.
 */
public final class CricCasinoModuleFactory implements a.a.a_2<CricCasinoContract.Presenter> {

    private CricCasinoModule module;
    private javax.a.a_2<ApiService> serviceProvider;
    private javax.a.a_2<ApiServiceOdds> oddsProvider;
    private javax.a.a_2<ApiServiceTwo> serviceTwoProvider;

    @Override
    public CricCasinoContract.Presenter b() {
        return getPresenter();
    }

    /**
     * Takes every service from its provider on each call.
     */
    public CricCasinoContract.Presenter getPresenter() {
        return a.a.b_2.a(
                module.createPresenter(
                        serviceProvider.b(),
                        serviceProvider.b(),
                        oddsProvider.b(),
                        serviceTwoProvider.b()
                ),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Same construction as getPresenter, but the caller passes the module and all four services.
     */
    public static CricCasinoContract.Presenter proxyLiveCasinoPresenter(CricCasinoModule instance, ApiService apiService, ApiService apiService2, ApiServiceOdds apiServiceOdds, ApiServiceTwo apiServiceTwo) {
        return a.a.b_2.a(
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
