/*
 * Dagger factory for the in-play presenter. get() takes ApiService and ApiServiceTwo from its
 * providers and asks InPlayModule to build a presenter, so each call produces a new
 * InPlayPresenter. Preconditions.checkNotNull turns a null result from the module into a
 * NullPointerException carrying the given message. providePresenterStatic does the same with
 * services passed in directly instead of through providers.
 */
package com.app.best.ui.inplay;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InPlayPresenterFactory implements Factory<InPlayContract.Presenter> {
    private Provider<ApiService> apiServiceProvider;
    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    private InPlayModule module;

    public InPlayPresenterFactory(Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider, InPlayModule module) {
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
        this.module = module;
    }

    @Override
    public InPlayContract.Presenter get() {
        return Preconditions.checkNotNull(
                module.providePresenter(apiServiceProvider.get(),apiServiceTwoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static InPlayContract.Presenter providePresenterStatic(InPlayModule module,
                                                                  ApiService apiService,ApiServiceTwo apiServiceTwo) {
        return Preconditions.checkNotNull(
                module.providePresenter(apiService,apiServiceTwo),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
