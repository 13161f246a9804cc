/*
 * Supplies MyMarketContract.Presenter to the injector by building a MyMarketPresenter from the
 * three service types it needs.
 */
package com.app.best.ui.my_market.activity;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

import dagger.Module;
import dagger.Provides;

@Module
public class PresenterModule {

    @Provides
    public MyMarketContract.Presenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo, ApiService apiService2, ApiServiceOdds apiServiceOdds) {
        return new MyMarketPresenter(apiService, apiServiceTwo, apiService2, apiServiceOdds);
    }

}
