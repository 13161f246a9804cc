/*
 * Creates a new LiveGameTabPresenter from the two API services each time providePresenter is
 * called.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class PresenterModule {
    public LiveGameTabContract.Presenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return new LiveGameTabPresenter(apiService, apiServiceTwo);
    }
}
