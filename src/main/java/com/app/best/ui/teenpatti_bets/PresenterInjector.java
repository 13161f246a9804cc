/*
 * Field-injects the presenter into the activity by assigning its package-private presenter33
 * field.
 */
package com.app.best.ui.teenpatti_bets;

public final class PresenterInjector {
    public static void injectPresenter(TeenpattiBetHistoryActivity instance,
                                       BetHistoryContract.Presenter presenter) {
        instance.presenter33 = presenter;
    }
}
