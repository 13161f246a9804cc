/*
 * Adapts BinaryPresenterFactory to Dagger's Factory interface. get() delegates to getPresenter,
 * which pulls services from the stored providers and asks the factory for a presenter, so each
 * call builds a new BinaryDetailsPresenter. The static providePresenter does the same with
 * services already in hand. Both paths pass the result through Preconditions.checkNotNull, which
 * throws with the given message if the factory returns null.
 */
package com.app.best.ui.inplay_details.binary;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BinaryPresenterProvider implements Factory<BinaryContract.Presenter> {
    private BinaryPresenterFactory factory;
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceOdds> oddsServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public BinaryPresenterProvider(BinaryPresenterFactory factory, Provider<ApiService> apiServiceProvider, Provider<ApiServiceOdds> oddsServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.factory = factory;
        this.apiServiceProvider = apiServiceProvider;
        this.oddsServiceProvider = oddsServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    public static BinaryContract.Presenter providePresenter(BinaryPresenterFactory factory, ApiService apiService, ApiService apiService1, ApiServiceOdds apiServiceOdds, ApiServiceTwo apiServiceTwo) {
        return Preconditions.checkNotNull(factory.createPresenter(apiService, apiService1, apiServiceOdds, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    public BinaryContract.Presenter getPresenter() {
        // Both ApiService arguments come from separate get() calls on the same provider; whether
        // they are one instance depends on that provider.
        return Preconditions.checkNotNull(factory.createPresenter(apiServiceProvider.get(), apiServiceProvider.get(), oddsServiceProvider.get(), apiServiceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BinaryContract.Presenter get() {
        return getPresenter();
    }
}
