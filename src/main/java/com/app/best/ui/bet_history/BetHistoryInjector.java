/*
 * Puts the given presenter into the activity's presenter3 field.
 */
package com.app.best.ui.bet_history;

public final class BetHistoryInjector {
    public static void injectPresenter(BetHistoryActivity view, BetHistoryContract.Presenter presenter) {
        view.presenter3 = presenter;
    }
}
