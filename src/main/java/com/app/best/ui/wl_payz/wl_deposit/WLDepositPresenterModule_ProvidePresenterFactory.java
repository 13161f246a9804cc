/*
 * Dagger factory for the deposit presenter binding. get() fills both ApiService parameters from
 * one provider and passes them, with the module, to the static providePresenter. That method calls
 * the module method and throws a NullPointerException with the given message if the result is
 * null.
 */
package com.app.best.ui.wl_payz.wl_deposit;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WLDepositPresenterModule_ProvidePresenterFactory implements Factory<WLDepositContract.Presenter> {
  private final WLDepositPresenterModule module;

  private final Provider<ApiService> apiServiceProvider;

  public WLDepositPresenterModule_ProvidePresenterFactory(WLDepositPresenterModule module,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public WLDepositContract.Presenter get() {
    // The provider is called twice, once for each parameter. Whether the two calls return the same
    // instance depends on how ApiService is bound.
    return providePresenter(module, apiServiceProvider.get(), apiServiceProvider.get());
  }

  public static WLDepositContract.Presenter providePresenter(WLDepositPresenterModule instance,
      ApiService apiService, ApiService apiServiceRx) {
    return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceRx),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
