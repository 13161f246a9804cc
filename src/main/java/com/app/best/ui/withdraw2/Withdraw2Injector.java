/*
 * Assigns a presenter directly to the activity's package-visible injected field.
 */
package com.app.best.ui.withdraw2;

public final class Withdraw2Injector {
  public static void injectPresenter(Withdraw2Activity activity, Withdraw2Contract.Presenter presenter) {
    activity.presenter36 = presenter;
  }
}
