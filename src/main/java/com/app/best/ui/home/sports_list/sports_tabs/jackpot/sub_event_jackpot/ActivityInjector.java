/*
 * Assigns a presenter into the activity's package-private presenter14 field by direct assignment.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot;

public final class ActivityInjector {

    public static void injectPresenter(MultiJackpotActivity instance,JackpotContract.Presenter presenter) {
        instance.presenter14 = presenter;
    }
}
