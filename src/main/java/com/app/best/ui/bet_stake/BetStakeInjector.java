/*
 * Puts the given presenter into the activity's presenter4 field.
 */
package com.app.best.ui.bet_stake;

public final class BetStakeInjector {
    public static void injectPresenter(BetStakeActivity view, BetStakeContract.Presenter presenter) {
        view.presenter4 = presenter;
    }
}
