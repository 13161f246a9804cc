package com.app.best.ui.my_market;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public final class MyMarketPresenterFactory implements a.a.a_2<MyMarketContract.Presenter> {
  private MyMarketModule module;

  private javax.a.a_2<ApiService> apiProvider;

  private javax.a.a_2<ApiServiceTwo> apiTwoProvider;

  private javax.a.a_2<ApiServiceOdds> oddsApiProvider;

  /**
   * apiProvider fills all three ApiService slots, so the session, market and profit-loss calls
   * share one provider. A null result is rejected with the message shown.
   */
  public MyMarketContract.Presenter getPresenter() {
    return a.a.b_2.a(module.providePresenter(apiProvider.b(), apiTwoProvider.b(), apiProvider.b(), apiProvider.b(), oddsApiProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return getPresenter();
  }

  /**
   * Same construction for callers that already hold the dependencies.
   */
  public static MyMarketContract.Presenter createPresenter(MyMarketModule module, ApiService api, ApiServiceTwo apiServiceTwo, ApiService market, ApiService profitLoss, ApiServiceOdds oddsService) {
    return a.a.b_2.a(module.providePresenter(api, apiServiceTwo, market, profitLoss, oddsService), "Cannot return null from a non-@Nullable @Provides method");
  }

}
