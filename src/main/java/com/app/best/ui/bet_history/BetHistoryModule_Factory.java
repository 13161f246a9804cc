package com.app.best.ui.bet_history;

import com.app.best.service.ApiService;

/**
 * get() and b() both build a new presenter on every call. Both ApiService arguments are drawn from
 * the one apiServiceProvider.
 */
public final class BetHistoryModule_Factory implements a.a.a_2<BetHistoryContract.Presenter> {

    private javax.a.a_2<ApiService> apiServiceProvider;
    private BetHistoryModule module;

    public BetHistoryContract.Presenter get() {
        return a.a.b_2.a(module.providePresenter(apiServiceProvider.b(),  apiServiceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as get(), but the module and services are passed in.
     */
    public static BetHistoryContract.Presenter proxyProvidePresenter(BetHistoryModule instance,
                                                               ApiService api,
                                                               ApiService api1) {
        return a.a.b_2.a(instance.providePresenter(api, api1),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return get();
    }


}
