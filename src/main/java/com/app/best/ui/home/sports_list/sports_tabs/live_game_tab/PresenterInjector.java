package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab;

/**
 * Assigns a package-private field directly, so this class must stay in the activity's package.
 */
public final class PresenterInjector {
    // Sets the presenter field of the activity
    public static void inject(LiveGameTabActivity activity, LiveGameTabContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}
