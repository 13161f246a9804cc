/*
 * Supplies presenters through Dagger's Factory interface by delegating to WithdrawPresenterModule.
 * The instance keeps one module and one service provider and reuses them on every get. Both paths
 * pass the result through Preconditions.checkNotNull, which throws a NullPointerException carrying
 * the given message if it is null.
 */
package com.app.best.ui.withdraw;

import com.app.best.service.ApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WithdrawPresenterModule_Factory
        implements Factory<WithdrawContract.Presenter> {
  private WithdrawPresenterModule module;

  private Provider<ApiService> apiServiceProvider;

  public WithdrawPresenterModule_Factory(WithdrawPresenterModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Static path for callers that already hold both services; no provider is involved.
   */
  public static WithdrawContract.Presenter providePresenter(WithdrawPresenterModule instance,
                                                            ApiService normalService,
                                                            ApiService fallbackService) {
    return Preconditions.checkNotNull(
            instance.providePresenter(normalService, fallbackService),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call yields a fresh presenter, since the module constructs one per call.
   */
  @Override
  public WithdrawContract.Presenter get() {
    // The same provider supplies both services.
    return Preconditions.checkNotNull(
            module.providePresenter(apiServiceProvider.get(), apiServiceProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
