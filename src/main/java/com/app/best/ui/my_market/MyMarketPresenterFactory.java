/*
 * A Dagger factory that produces the presenter through MyMarketModule.providePresenter. It holds
 * one provider per service type, and Preconditions.checkNotNull throws a NullPointerException if
 * the module returns null.
 */
package com.app.best.ui.my_market;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public final class MyMarketPresenterFactory implements dagger.internal.Factory<MyMarketContract.Presenter> {
  private MyMarketModule module;

  private javax.inject.Provider<ApiService> apiProvider;

  private javax.inject.Provider<ApiServiceTwo> apiTwoProvider;

  private javax.inject.Provider<ApiServiceOdds> oddsApiProvider;

  public MyMarketPresenterFactory(MyMarketModule module, javax.inject.Provider<ApiService> apiProvider, javax.inject.Provider<ApiServiceTwo> apiTwoProvider, javax.inject.Provider<ApiServiceOdds> oddsApiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.apiTwoProvider = apiTwoProvider;
    this.oddsApiProvider = oddsApiProvider;
  }

  public MyMarketContract.Presenter getPresenter() {
    // The single ApiService provider is queried three times to fill the api, market and profitLoss
    // parameters, so each argument is a separate get() result.
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(apiProvider.get(), apiTwoProvider.get(), apiProvider.get(), apiProvider.get(), oddsApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MyMarketContract.Presenter get() {
    return getPresenter();
  }

  /**
   * A static variant for callers that already hold the dependencies; it applies the same null
   * check.
   */
  public static MyMarketContract.Presenter createPresenter(MyMarketModule module, ApiService api, ApiServiceTwo apiServiceTwo, ApiService market, ApiService profitLoss, ApiServiceOdds oddsService) {
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(api, apiServiceTwo, market, profitLoss, oddsService), "Cannot return null from a non-@Nullable @Provides method");
  }

}
