package com.app.best.ui.bet_history;

import com.app.best.service.ApiService;

/**
 * Provides the presenter for the bet history screen
 */
public class BetHistoryModule {


    public BetHistoryModule() {

    }


    /**
     * Each call returns a new BetHistoryPresenter; nothing is cached here.
     */
    public BetHistoryContract.Presenter providePresenter(ApiService api, ApiService api1) {
        return new BetHistoryPresenter(api, api1);
    }
}
