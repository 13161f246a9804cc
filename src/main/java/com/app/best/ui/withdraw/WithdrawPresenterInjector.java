/*
 * Assigns a given presenter to a WithdrawActivity's presenter field, which must be reachable from
 * this package.
 */
package com.app.best.ui.withdraw;

public final class WithdrawPresenterInjector {
  public static void injectPresenter(final WithdrawActivity withdrawActivity,
                                     WithdrawContract.Presenter presenter) {
    withdrawActivity.presenter = presenter;
  }
}
