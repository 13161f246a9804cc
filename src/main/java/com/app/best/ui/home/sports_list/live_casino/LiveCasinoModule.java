/*
 * Builds a new LiveCasinoPresenter from both API services; LiveCasinoPresenterFactory calls
 * providePresenter on every get.
 */
package com.app.best.ui.home.sports_list.live_casino;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class LiveCasinoModule {

    public LiveCasinoContract.Presenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo){
        LiveCasinoContract.Presenter presenter = new LiveCasinoPresenter(apiService, apiServiceTwo);
        return  presenter;
    }
}
