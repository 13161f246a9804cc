/*
 * Assigns a presenter directly into the activity's package-visible presenter22 field.
 */
package com.app.best.ui.live_bets.activity;

public final class LiveBetInjector {

    public static void setPresenter(LiveBetActivity activity, LiveBetContract.Presenter presenter) {
        activity.presenter22 = presenter;
    }
}
