/*
 * Assigns the presenter directly to the activity's package-visible presenter23 field.
 */
package com.app.best.ui.livegame3_bet_history;

public final class PresenterInjector {

    public static void injectPresenter(LiveGame3HistoryActivity activity, LiveGame3Contract.Presenter presenter) {
        activity.presenter23 = presenter;
    }
}
