/*
 * Assigns the given presenter to the activity's presenter2 field.
 */
package com.app.best.ui.account_statement;

public final class AccountStatementInjector {

    public static void inject(AccountStatementActivity activity, AccountStatementContract.Presenter presenter) {
        activity.presenter2 = presenter;
    }
}
