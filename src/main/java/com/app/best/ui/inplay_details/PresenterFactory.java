package com.app.best.ui.inplay_details;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

public final class PresenterFactory implements a.a.a_2<InplayDetailsContract.View2> {
    private javax.a.a_2<ApiService> apiServiceProvider;
    private javax.a.a_2<ApiServiceTwo> apiServiceTwoProvider;
    private javax.a.a_2<ApiServiceOdds> apiServiceOddsProvider;
    private javax.a.a_2<ApiServiceTV> apiServiceTVProvider;
    private javax.a.a_2<ApiServiceIP> apiServiceIPProvider;

    private InplayDetailsModule module;

    @Override
    public InplayDetailsContract.View2 b() {
        return createPresenter();
    }

    /**
     * Static form of createPresenter for callers that already hold a module and the services. The
     * message states that providePresenter must not return null.
     */
    public static InplayDetailsContract.View2 proxyProvidePresenter(InplayDetailsModule instance,
                                                                    ApiService apiService, ApiServiceTwo apiServiceTwo, ApiServiceOdds apiServiceOdds, ApiService apiService1, ApiServiceTV apiServiceTV, ApiServiceIP apiServiceIP) {
        return a.a.b_2.a(instance.providePresenter(apiService, apiServiceTwo, apiServiceOdds, apiService1, apiServiceTV, apiServiceIP),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The ApiService provider is read twice, once for each ApiService parameter of
     * providePresenter, so both values come from the same provider.
     */
    public InplayDetailsContract.View2 createPresenter() {
        return a.a.b_2.a(module.providePresenter(apiServiceProvider.b(), apiServiceTwoProvider.b(),
                apiServiceOddsProvider.b(), apiServiceProvider.b(), apiServiceTVProvider.b(), apiServiceIPProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
