/*
 * Hands a presenter to a MatkaDetailActivity by assigning its presenter field directly.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

public final class PresenterInjector {

    public static void injectPresenter(MatkaDetailActivity activity, MatkaContract.Presenter presenter19) {
        activity.presenter = presenter19;
    }
}
