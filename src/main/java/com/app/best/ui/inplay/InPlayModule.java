/*
 * Dagger module that provides InPlayContract.Presenter as a new InPlayPresenter built from the two
 * injected API services on each request.
 */
package com.app.best.ui.inplay;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.Module;
import dagger.Provides;

@Module
public class InPlayModule {

    @Provides
    public InPlayContract.Presenter providePresenter(ApiService apiService,  ApiServiceTwo apiServiceTwo) {
        return new InPlayPresenter(apiService, apiServiceTwo);
    }
}
