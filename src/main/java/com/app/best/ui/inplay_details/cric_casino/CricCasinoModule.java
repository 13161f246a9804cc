/*
 * Builds the screen's presenter from four API services, passing them through in the same order.
 */
package com.app.best.ui.inplay_details.cric_casino;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public class CricCasinoModule {

    public CricCasinoContract.Presenter createPresenter(ApiService apiService, ApiService apiService1, ApiServiceOdds apiServiceOdds, ApiServiceTwo apiServiceTwo) {
        return new CricCasinoPresenter(apiService, apiService1, apiServiceOdds, apiServiceTwo);
    }
}
