/*
 * Places a presenter into the activity's package-visible presenter13 field, which onCreate uses
 * right after injection.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

public final class JackpotDashInjector {

    public static void injectPresenter(JackpotDashActivity activity, JackpotDashContract.Presenter presenter) {
        activity.presenter13 = presenter;
    }
}
