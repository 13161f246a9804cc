/*
 * Supplies presenters to Dagger by calling the module with services pulled from two providers.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BigJackpotModule_PresenterFactory implements Factory<BigJackpotContract.Presenter> {
    private BigJackpotModule module;

    private Provider<ApiService> apiServiceProvider;

    private Provider<ApiServiceTwo> apiServiceTwoProvider;

    public BigJackpotModule_PresenterFactory(BigJackpotModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
    }

    @Override
    public BigJackpotContract.Presenter get() {
        // Each of the three ApiService slots gets its own get() call on the same provider. Whether
        // they share one instance depends on that provider's scope.
        return proxyProvidePresenter(module, apiServiceProvider.get(), apiServiceProvider.get(), apiServiceProvider.get(), apiServiceTwoProvider.get());
    }

    public static BigJackpotContract.Presenter proxyProvidePresenter(BigJackpotModule instance, ApiService apiService, ApiService apiService2, ApiService apiService3, ApiServiceTwo apiService4) {
        // A null from the module becomes a NullPointerException with this message instead of
        // reaching the injection site.
        return Preconditions.checkNotNull(instance.providePresenter(apiService, apiService2, apiService3, apiService4), "Cannot return null from a non-@Nullable @Provides method");
    }
}
