/*
 * Assigns the given presenter to the bets activity's presenter field.
 */
package com.app.best.ui.account_statement.bets_account;

public final class BetsAccountInjector {

    public static void inject(BetsAccountActivity activity, BetsAccountContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}
