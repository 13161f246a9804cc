/*
 * Dagger module that builds the event P/L presenter from two ApiService instances taken from the
 * graph.
 */
package com.app.best.ui.profit_loss.event_pl;

import com.app.best.service.ApiService;

import dagger.Module;
import dagger.Provides;

@Module
public class EventPLModule {
    @Provides
    EventPLContract.EventPLPresenter providePresenter(ApiService apiService, ApiService apiService2) {
        return new EventPLPresenter(apiService, apiService2);
    }
}
