/*
 * Builds the presenter as a FancyJackpotPresenterImpl from four service dependencies.
 * FancyJackpotPresenterProvider fills both ApiService slots from the same provider.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public class FancyJackpotPresenterFactory {

    public FancyJackpotContract.FancyJackpotPresenter createPresenter(
            ApiService apiService,
            ApiService balanceApiService,
            ApiServiceOdds oddsApiService,
            ApiServiceTwo betApiService) {
        return new FancyJackpotPresenterImpl(apiService, balanceApiService, oddsApiService, betApiService);
    }
}
