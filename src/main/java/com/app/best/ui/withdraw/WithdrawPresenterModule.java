/*
 * Builds a new WithdrawPresenter on each call; the second service becomes the balance service.
 */
package com.app.best.ui.withdraw;

import com.app.best.service.ApiService;

public class WithdrawPresenterModule {
  public WithdrawContract.Presenter providePresenter(
          ApiService apiService,
          ApiService fallbackService) {
    return new WithdrawPresenter(apiService, fallbackService);
  }
}
