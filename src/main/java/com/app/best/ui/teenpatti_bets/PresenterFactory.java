/*
 * Dagger factory that builds the bet history presenter through the module. It pulls two ApiService
 * instances from one provider, for the history and balance roles. A null result from the module is
 * rejected with a NullPointerException.
 */
package com.app.best.ui.teenpatti_bets;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<BetHistoryContract.Presenter> {
  private TeenpattiModule module;

  private Provider<ApiService> serviceProvider;

  public PresenterFactory(TeenpattiModule module, Provider<ApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BetHistoryContract.Presenter get() {
    // The provider is asked twice; whether the two services are one object depends on the
    // provider's scope.
    return providePresenter(module, serviceProvider.get(), serviceProvider.get());
  }

  public static BetHistoryContract.Presenter providePresenter(TeenpattiModule instance,
      ApiService service, ApiService service2) {
    return Preconditions.checkNotNull(instance.providePresenter(service, service2), "Cannot return null from a non-@Nullable @Provides method");
  }
}
