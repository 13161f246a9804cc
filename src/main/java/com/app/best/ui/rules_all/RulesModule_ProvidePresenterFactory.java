/*
 * Dagger factory for the rules presenter: get() takes an ApiService from its provider and asks
 * RulesModule for a presenter. The static method rejects a null result with a NullPointerException
 * carrying the shown message, since the provides method is not marked nullable.
 */
package com.app.best.ui.rules_all;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RulesModule_ProvidePresenterFactory implements Factory<RulesContract.Presenter> {
  private RulesModule module;

  private Provider<ApiService> apiServiceProvider;

  public RulesModule_ProvidePresenterFactory(RulesModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RulesContract.Presenter get() {
    return proxyProvidePresenter(module, apiServiceProvider.get());
  }

  public static RulesContract.Presenter proxyProvidePresenter(
      RulesModule instance, ApiService apiService) {
    return Preconditions.checkNotNull(
        instance.providePresenter(apiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
