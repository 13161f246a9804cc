/*
 * Builds a new CasinoGamePresenterImpl from the two given API services on each call.
 */
package com.app.best.ui.event_list.casino_game;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class CasinoGamePresenterFactory {
    public CasinoGameContract.Presenter createPresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return new CasinoGamePresenterImpl(apiService, apiServiceTwo);
    }
}
