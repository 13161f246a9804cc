/*
 * Creates a new PresenterImpl from the two given services on each call.
 */
package com.app.best.ui.livegame3_bet_history;

import com.app.best.service.ApiService;

public class PresenterModule {
    public LiveGame3Contract.Presenter providePresenter(ApiService apiService, ApiService historyService) {
        return new PresenterImpl(apiService, historyService);
    }
}
