/*
 * Assigns a presenter directly to the activity's package-visible injected field.
 */
package com.app.best.ui.wl_payz.wl_deposit;

public final class WLDepositInjector {
  public static void injectPresenter(WLDepositActivity activity, WLDepositContract.Presenter presenter) {
    activity.presenter = presenter;
  }
}
