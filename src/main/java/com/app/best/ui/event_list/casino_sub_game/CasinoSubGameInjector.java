/*
 * Writes a given presenter directly into the activity's package-visible presenter11 field.
 */
package com.app.best.ui.event_list.casino_sub_game;

public final class CasinoSubGameInjector {
    public static void injectPresenter(CasinoSubGameActivity target, CasinoSubGameContract.CasinoSubGamePresenter presenter) {
        target.presenter11 = presenter;
    }
}
