/*
 * Builds the bet history presenter, passing the first service for history and the second for
 * balance.
 */
package com.app.best.ui.teenpatti_bets;

import com.app.best.service.ApiService;

public class TeenpattiModule {
    public BetHistoryContract.Presenter providePresenter(ApiService service,
                                                         ApiService service2) {
        return new BetHistoryPresenter(service, service2);
    }
}
