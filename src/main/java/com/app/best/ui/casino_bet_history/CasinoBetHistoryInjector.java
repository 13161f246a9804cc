/*
 * Assigns a presenter directly to the activity's package-private presenter5 field.
 */
package com.app.best.ui.casino_bet_history;

public final class CasinoBetHistoryInjector {
    public static void injectPresenter(CasinoBetHistoryActivity activity, CasinoBetHistoryContract.Presenter presenter) {
        activity.presenter5 = presenter;
    }
}
