/*
 * Supplies referral presenters by asking ReferralPresenterProvider to build one from an
 * ApiService, and rejects null results.
 */
package com.app.best.ui.referral_code;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReferralPresenterFactory implements Factory<ReferralContract.Presenter> {
  private ReferralPresenterProvider module;
  private Provider<ApiService> apiServiceProvider;

  public ReferralPresenterFactory(ReferralPresenterProvider module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Static path for callers that already hold an ApiService; it applies the same null check as
   * get.
   */
  public static ReferralContract.Presenter proxyProvidePresenter(ReferralPresenterProvider instance,
                                                                 ApiService apiService) {
    return Preconditions.checkNotNull(
        instance.providePresenter(apiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }


  @Override
  public ReferralContract.Presenter get() {
    // Each call resolves the ApiService from its provider and asks the module again, which builds
    // a new ReferralPresenterImpl every time; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.providePresenter(apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
