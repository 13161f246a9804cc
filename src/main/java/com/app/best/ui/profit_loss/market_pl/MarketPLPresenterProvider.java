/*
 * Supplies MarketPLContract.Presenter through Dagger's Factory interface by asking
 * MarketPLPresenterFactory to build one, and rejects a null result with
 * Preconditions.checkNotNull.
 */
package com.app.best.ui.profit_loss.market_pl;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MarketPLPresenterProvider implements Factory<MarketPLContract.Presenter> {
  private MarketPLPresenterFactory module;

  private Provider<ApiService> apiServiceProvider;

  public MarketPLPresenterProvider(MarketPLPresenterFactory module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  public MarketPLContract.Presenter getPresenter() {
    // apiServiceProvider.get() is called twice, once for the market service and once for the
    // balance service; whether both calls return the same instance depends on how the provider is
    // scoped.
    return Preconditions.checkNotNull(
        module.createPresenter(apiServiceProvider.get(), apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form for callers that already hold both services; it applies the same null check.
   */
  public static MarketPLContract.Presenter providePresenter(MarketPLPresenterFactory instance, ApiService marketApiService, ApiService balanceApiService) {
    return Preconditions.checkNotNull(
        instance.createPresenter(marketApiService, balanceApiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MarketPLContract.Presenter get(){
      return getPresenter();
  }
}
