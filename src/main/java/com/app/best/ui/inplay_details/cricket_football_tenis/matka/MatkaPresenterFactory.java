package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

/**
 * Builds the matka presenter through PresenterModule.
 */
public final class MatkaPresenterFactory implements a.a.a_2<MatkaContract.Presenter> {
    private PresenterModule module;

    private javax.a.a_2<ApiService> serviceProvider;

    private javax.a.a_2<ApiServiceTwo> serviceTwoProvider;

    public static MatkaContract.Presenter createPresenter(PresenterModule module, ApiService marketService, ApiService s, ApiServiceTwo serviceTwo) {
        return a.a.b_2.a(module.providePresenter(marketService, s, serviceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    public MatkaContract.Presenter provideInstance() {
        // Both ApiService parameters are filled from serviceProvider, so the market and balance
        // calls draw on the same source.
        return a.a.b_2.a(module.providePresenter(serviceProvider.b(), serviceProvider.b(), serviceTwoProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MatkaContract.Presenter b() {
        return provideInstance();
    }
}
