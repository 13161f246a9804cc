/*
 * Dagger module that supplies the casino sub-game presenter, building a new
 * CasinoSubGamePresenterImpl from the two injected API services on each call.
 */
package com.app.best.ui.event_list.casino_sub_game;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.Module;
import dagger.Provides;

@Module
public class CasinoSubGameModule {
    @Provides
    public CasinoSubGameContract.CasinoSubGamePresenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return new CasinoSubGamePresenterImpl(apiService, apiServiceTwo);
    }
}
