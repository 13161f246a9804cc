/*
 * Sets the activity's presenter10 field directly, which works because both share this package.
 */
package com.app.best.ui.event_list.casino_game;

public final class PresenterInjector {

    public static void injectPresenter(CasinoGameActivity view, CasinoGameContract.Presenter presenter) {
        view.presenter10 = presenter;
    }
}
