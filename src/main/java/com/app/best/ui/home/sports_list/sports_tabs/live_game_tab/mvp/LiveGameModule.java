/*
 * Builds a new LiveGamePresenterImpl from the two API services on every call and keeps no state of
 * its own.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class LiveGameModule {
    public LiveGameContract.LiveGamePresenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return new LiveGamePresenterImpl(apiService, apiServiceTwo);
    }
}
