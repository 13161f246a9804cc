/*
 * Dagger module that supplies a new LiveBetsPresenterImpl, built from both API services, whenever
 * a presenter is requested.
 */
package com.app.best.ui.live_bets;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.Module;
import dagger.Provides;

@Module
public class LiveBetsModule {

    @Provides
    public LiveBetsContract.Presenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo){
        return new LiveBetsPresenterImpl(apiService, apiServiceTwo);
    }
}
