package com.app.best.ui.casino_bet_history;

import com.app.best.service.ApiService;

/**
 * Builds the presenter; the first service backs bet history and the second the balance.
 */
public class CasinoBetHistoryModule {

    /**
     * Provides the presenter of the module.
     * @return Presenter
     */
    public CasinoBetHistoryContract.Presenter providePresenter(ApiService service, ApiService service2) {
        return new CasinoBetHistoryPresenter(service, service2);
    }
}
