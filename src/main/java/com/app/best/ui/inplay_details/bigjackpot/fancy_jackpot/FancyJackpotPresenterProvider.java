/*
 * Supplies the fancy jackpot presenter as a Dagger Factory. get() pulls dependencies from the
 * providers on every call and passes them to FancyJackpotPresenterFactory, so each call yields a
 * new FancyJackpotPresenterImpl. The static method does the same from arguments that are already
 * resolved. Both reject a null presenter through Preconditions.checkNotNull.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FancyJackpotPresenterProvider implements Factory<FancyJackpotContract.FancyJackpotPresenter> {

    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceOdds> apiServiceOddsProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;
    private FancyJackpotPresenterFactory presenterFactory;

    public FancyJackpotPresenterProvider(Provider<ApiService> apiServiceProvider, Provider<ApiServiceOdds> apiServiceOddsProvider, Provider<ApiServiceTwo> apiServiceTwoProvider, FancyJackpotPresenterFactory presenterFactory) {
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceOddsProvider = apiServiceOddsProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
        this.presenterFactory = presenterFactory;
    }

    /**
     * Lets generated or calling code build the presenter without a provider instance. Each
     * argument goes straight to the factory in the same order.
     */
    public static FancyJackpotContract.FancyJackpotPresenter provideFancyJackpotPresenter(
            FancyJackpotPresenterFactory module,
            ApiService apiService,
            ApiService balanceApiService,
            ApiServiceOdds oddsApiService,
            ApiServiceTwo betApiService) {

        return Preconditions.checkNotNull(
                module.createPresenter(apiService, balanceApiService, oddsApiService, betApiService),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FancyJackpotContract.FancyJackpotPresenter get() {
        return Preconditions.checkNotNull(
                presenterFactory.createPresenter(
                        apiServiceProvider.get(),
                        apiServiceProvider.get(),
                        apiServiceOddsProvider.get(),
                        apiServiceTwoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
