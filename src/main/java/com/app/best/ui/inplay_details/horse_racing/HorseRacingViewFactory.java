/*
 * Supplies View2 instances to Dagger. get delegates to createView, which takes one service from
 * each Provider and asks HorseRacingModule.provideView to build the object. proxyProvideView does
 * the same with services passed in directly. Both reject a null result through
 * Preconditions.checkNotNull. Each get call goes back to the module, so every call yields a
 * freshly constructed presenter.
 */
package com.app.best.ui.inplay_details.horse_racing;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HorseRacingViewFactory implements Factory<HorseRacingContract.View2> {
    private Provider<ApiService> apiServiceProvider;

        private Provider<ApiServiceTwo> apiServiceTwoProvider;

        private Provider<ApiServiceOdds> apiServiceOddsProvider;

        private Provider<ApiServiceTV> apiServiceTvProvider;

        private Provider<ApiServiceIP> apiServiceIpProvider;

        private HorseRacingModule module;

    public HorseRacingViewFactory(Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider, Provider<ApiServiceOdds> apiServiceOddsProvider, Provider<ApiServiceTV> apiServiceTvProvider, Provider<ApiServiceIP> apiServiceIpProvider, HorseRacingModule module) {
        this.apiServiceProvider = apiServiceProvider;
        this.apiServiceTwoProvider = apiServiceTwoProvider;
        this.apiServiceOddsProvider = apiServiceOddsProvider;
        this.apiServiceTvProvider = apiServiceTvProvider;
        this.apiServiceIpProvider = apiServiceIpProvider;
        this.module = module;
    }

    public static HorseRacingContract.View2 proxyProvideView(HorseRacingModule instance
        , ApiService apiService,  ApiServiceTwo apiServiceTwo,  ApiServiceOdds apiServiceOdds, ApiService apiServiceUm, ApiServiceTV apiServiceTv, ApiServiceIP apiServiceIp) {
        // checkNotNull throws a NullPointerException with this message if provideView returns
        // null.
        return Preconditions.checkNotNull(instance.provideView(apiService,  apiServiceTwo, apiServiceOdds, apiServiceUm, apiServiceTv, apiServiceIp), "Cannot return null from a non-@Nullable @Provides method");
    }

    public HorseRacingContract.View2 createView() {
        // apiServiceProvider.get() is called twice, once for apiService and once for apiServiceUm,
        // because the factory has no separate provider for the second ApiService.
        return Preconditions.checkNotNull(module.provideView(apiServiceProvider.get(),
            apiServiceTwoProvider.get(),
          apiServiceOddsProvider.get(),
        apiServiceProvider.get(), apiServiceTvProvider.get(), apiServiceIpProvider.get())
                , "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HorseRacingContract.View2 get() {
        return createView();
    }
    
}
