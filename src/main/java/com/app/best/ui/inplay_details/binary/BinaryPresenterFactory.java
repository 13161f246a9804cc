/*
 * Builds the binary details presenter from the API services, passing the arguments unchanged to a
 * new BinaryDetailsPresenter on every call.
 */
package com.app.best.ui.inplay_details.binary;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public class BinaryPresenterFactory {
    /**
     * apiService and apiService1 share a type, and the provider fills both from one Provider.
     */
    public BinaryContract.Presenter createPresenter(ApiService apiService,
                                                   ApiService apiService1,
                                                   ApiServiceOdds apiServiceOdds,
                                                   ApiServiceTwo apiServiceTwo ) {
        return new BinaryDetailsPresenter(apiService, apiService1, apiServiceOdds, apiServiceTwo);
    }
}
