/*
 * Sets the fragment's package-private presenter field, which onResume needs already set.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

public final class LiveGameInjector {
    public static void injectPresenter(LiveGameTabFragment frag, LiveGameContract.LiveGamePresenter presenter) {
        frag.presenter = presenter;
    }
}
