package com.app.best.ui.event_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A Dagger factory that makes event-list presenters through EventListModule. get() pulls both API
 * services from their providers on every call and asks the module for a new presenter. The static
 * providePresenter does the same with services passed in directly. Both reject a null presenter
 * through Preconditions.checkNotNull.
 */
public final class EventListPresenterFactory implements Factory<EventListContract.Presenter> {
    private EventListModule module;
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public EventListPresenterFactory(EventListModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    @Override
    public EventListContract.Presenter get() {
        return createPresenter();
    }

    /**
     * Takes the services directly instead of through providers, and uses the same null check as
     * createPresenter.
     */
    public static EventListContract.Presenter providePresenter(EventListModule module, ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return Preconditions.checkNotNull(module.providePresenter(apiService, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
    }

    public EventListContract.Presenter createPresenter() {
        return Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(), apiServiceTwoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
