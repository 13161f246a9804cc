/*
 * Supplies the event-list presenter built from the two API services.
 */
package com.app.best.ui.event_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.Module;
import dagger.Provides;

@Module
public class EventListModule {
    @Provides
    public EventListContract.Presenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return new EventListPresenter(apiService, apiServiceTwo);
    }
}
