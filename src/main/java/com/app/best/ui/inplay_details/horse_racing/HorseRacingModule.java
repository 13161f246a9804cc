/*
 * Builds the horse racing View2 by constructing a new HorseRacingPresenter from six API services
 * on every call. apiServiceUm is a second ApiService that is passed separately from apiService.
 */
package com.app.best.ui.inplay_details.horse_racing;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

public class HorseRacingModule {

    public HorseRacingContract.View2 provideView(ApiService apiService, ApiServiceTwo apiServiceTwo, ApiServiceOdds apiServiceOdds, ApiService apiServiceUm, ApiServiceTV apiServiceTv, ApiServiceIP apiServiceIp) {
        return new HorseRacingPresenter(apiService, apiServiceTwo, apiServiceOdds, apiServiceUm, apiServiceTv, apiServiceIp);
    }
}
