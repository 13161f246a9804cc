/*
 * Supplies InplayDetailsContract.View2 instances for Dagger injection by pulling each API service
 * from its javax.inject.Provider and handing them to InplayDetailsModule.providePresenter. get
 * builds a new instance on every call. Both paths reject a null result from the module.
 */
package com.app.best.ui.inplay_details;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

public final class PresenterFactory implements dagger.internal.Factory<InplayDetailsContract.View2> {
    private javax.inject.Provider<ApiService> apiServiceProvider;
    private javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider;
    private javax.inject.Provider<ApiServiceOdds> apiServiceOddsProvider;
    private javax.inject.Provider<ApiServiceTV> apiServiceTVProvider;
    private javax.inject.Provider<ApiServiceIP> apiServiceIPProvider;

    private InplayDetailsModule module;

    public PresenterFactory(javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider, javax.inject.Provider<ApiServiceOdds> apiServiceOddsProvider, javax.inject.Provider<ApiServiceTV> apiServiceTVProvider, javax.inject.Provider<ApiServiceIP> apiServiceIPProvider, InplayDetailsModule module) {
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
        this.apiServiceOddsProvider = apiServiceOddsProvider;
        this.apiServiceTVProvider = apiServiceTVProvider;
        this.apiServiceIPProvider = apiServiceIPProvider;
        this.module = module;
    }

    @Override
    public InplayDetailsContract.View2 get() {
        return createPresenter();
    }

    public static InplayDetailsContract.View2 proxyProvidePresenter(InplayDetailsModule instance,
                                                                    ApiService apiService, ApiServiceTwo apiServiceTwo, ApiServiceOdds apiServiceOdds, ApiService apiService1, ApiServiceTV apiServiceTV, ApiServiceIP apiServiceIP) {
        // This static variant takes ready service instances instead of providers. checkNotNull
        // throws a NullPointerException with this message if the module returns null.
        return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo, apiServiceOdds, apiService1, apiServiceTV, apiServiceIP),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public InplayDetailsContract.View2 createPresenter() {
        // apiServiceProvider.get() is called twice to fill both ApiService parameters; whether the
        // two are the same object depends on how that provider is bound. Each call to get repeats
        // all six lookups.
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(), apiServiceTwoProvider.get(),
                apiServiceOddsProvider.get(), apiServiceProvider.get(), apiServiceTVProvider.get(), apiServiceIPProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
