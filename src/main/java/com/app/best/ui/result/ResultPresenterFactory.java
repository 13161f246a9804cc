/*
 * Supplies the presenter for injection by delegating to ResultModule and rejecting a null result:
 * Preconditions.checkNotNull throws with the given message. get fills both service arguments from
 * the one ApiService provider, calling it once for each.
 */
package com.app.best.ui.result;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResultPresenterFactory implements Factory<ResultContract.ResultPresenter> {
  private ResultModule module;

  private Provider<ApiService> apiService;

  public ResultPresenterFactory(ResultModule module, Provider<ApiService> apiService) {
    this.module = module;
    this.apiService = apiService;
  }

  /**
   * Static form for callers that already hold both services, with the same null check.
   */
  public static ResultContract.ResultPresenter createPresenter(ResultModule module, ApiService resultService, ApiService balanceService) {
    return
        Preconditions.checkNotNull(
        module.createPresenter(resultService, balanceService),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ResultContract.ResultPresenter get() {
    return
        Preconditions.checkNotNull(
        module.createPresenter(apiService.get(), apiService.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
