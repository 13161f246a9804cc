/*
 * Dagger factory for the sports P/L presenter: get() asks the module for a presenter, supplying
 * both ApiService arguments from the one provider, and rejects a null result through
 * Preconditions.checkNotNull.
 */
package com.app.best.ui.profit_loss.sport_pl;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SportsPLModule_ProvidePresenterFactory implements Factory<PLSportsContract.Presenter> {

    private SportsPLModule module;
    private Provider<ApiService> apiServiceProvider;

    public SportsPLModule_ProvidePresenterFactory(SportsPLModule module, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    /**
     * Static path for callers that already hold the module and both services, bypassing the stored
     * provider.
     */
    public static PLSportsContract.Presenter proxyProvidePresenter(
            SportsPLModule instance,ApiService apiService,ApiService apiService1) {
        return Preconditions.checkNotNull(instance.providePresenter(apiService,apiService1),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the provider twice, so whether both services are one instance depends on the
     * provider's scope.
     */
    public PLSportsContract.Presenter createPresenter() {
        return Preconditions.checkNotNull(
                module.providePresenter(
                        apiServiceProvider.get(),apiServiceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PLSportsContract.Presenter get() {
        return createPresenter();
    }
}
