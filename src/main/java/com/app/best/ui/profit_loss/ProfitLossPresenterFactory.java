/*
 * A Dagger Factory that creates a new presenter from ProfitLossModule on every get, rejecting a
 * null result from the module.
 */
package com.app.best.ui.profit_loss;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfitLossPresenterFactory implements Factory<ProfitLossContract.Presenter> {

    private ProfitLossModule module;

    private Provider<ApiService> serviceProvider;

    public ProfitLossPresenterFactory(ProfitLossModule module, Provider<ApiService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    public static ProfitLossContract.Presenter providePresenter(ProfitLossModule instance,
                                                                  ApiService service,
                                                                  ApiService service2){
        // Dagger's checkNotNull throws with this message if the module returns null.
        return Preconditions.checkNotNull(instance.providePresenter(service, service2),
                "Cannot return null from a non-@Nullable @Provides method");

    }

    public ProfitLossContract.Presenter createPresenter() {
        // Both arguments come from the same provider through two separate get calls, so the bets
        // and balance services are whatever that provider yields each time.
        return Preconditions.checkNotNull(module.providePresenter(serviceProvider.get(),
                serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProfitLossContract.Presenter get() {
        return createPresenter();
    }
}
