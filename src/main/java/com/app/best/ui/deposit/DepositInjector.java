/*
 * Assigns the given presenter to the activity's presenter7 field.
 */
package com.app.best.ui.deposit;

public final class DepositInjector {
    public static void injectPresenter(DepositActivity activity, DepositContract.Presenter presenter) {
        activity.presenter7 = presenter;
    }
}
