/*
 * Builds the live-bets presenter from the two API services, passing them through in the same
 * order.
 */
package com.app.best.ui.live_bets.activity;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class LiveBetModule {

    public LiveBetContract.Presenter createPresenter(ApiServiceTwo serviceTwo, ApiService service) {
        return new LiveBetPresenter(serviceTwo, service);
    }
}
