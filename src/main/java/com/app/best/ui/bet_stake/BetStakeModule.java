/*
 * Builds a new BetStakePresenter around the given ApiService on every call.
 */
package com.app.best.ui.bet_stake;

import com.app.best.service.ApiService;

public class BetStakeModule {
    public BetStakeContract.Presenter providePresenter(ApiService service) {
        return new BetStakePresenter(service);
    }
}
