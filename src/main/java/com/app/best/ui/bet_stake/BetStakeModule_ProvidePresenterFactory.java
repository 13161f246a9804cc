/*
 * Supplies stake presenters from BetStakeModule. A null result makes checkNotNull throw a
 * NullPointerException with the quoted message.
 */
package com.app.best.ui.bet_stake;

import com.app.best.service.ApiService;

/**
 * Factory for the stake presenter. get() delegates to getPresenter, so every request builds a fresh
 * presenter from the service provider's current value.
 */
public final class BetStakeModule_ProvidePresenterFactory implements dagger.internal.Factory<BetStakeContract.Presenter> {
    private BetStakeModule module;
    private javax.inject.Provider<ApiService> serviceProvider;

    public BetStakeModule_ProvidePresenterFactory(BetStakeModule module, javax.inject.Provider<ApiService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Works from an explicit module and service rather than the stored provider.
     */
    public static BetStakeContract.Presenter providePresenter(BetStakeModule instance, ApiService service) {
        return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(service), "Cannot return null from a non-@Nullable @Provides method");
    }

    public BetStakeContract.Presenter getPresenter() {
        // The service provider is queried on every request, so whether presenters share one
        // ApiService depends on how that provider is scoped.
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BetStakeContract.Presenter get() {
        return getPresenter();
    }
}
