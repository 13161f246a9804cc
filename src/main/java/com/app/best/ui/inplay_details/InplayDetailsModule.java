/*
 * Builds the in-play details object by constructing a DetailPresenter from six API service
 * arguments, typed as InplayDetailsContract.View2.
 */
package com.app.best.ui.inplay_details;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

public class InplayDetailsModule {

    /**
     * Two ApiService parameters are accepted and passed on in the same positions.
     */
    public InplayDetailsContract.View2 providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo,
                                                        ApiServiceOdds apiServiceOdds, ApiService apiService1, ApiServiceTV apiServiceTV, ApiServiceIP apiServiceIP) {
        return new DetailPresenter(apiService, apiServiceTwo, apiServiceOdds, apiService1, apiServiceTV, apiServiceIP);
    }
}
