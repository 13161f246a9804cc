/*
 * Assigns the presenter into LiveBetsFragment's package-private field.
 */
package com.app.best.ui.live_bets;

public final class LiveBetsInjector {
    public static void injectPresenter(LiveBetsFragment target, LiveBetsContract.Presenter presenter) {
        target.presenter = presenter;
    }
}
