/*
 * Sets the activity's presenter field, which onCreate uses after injection.
 */
package com.app.best.ui.inplay_details.cric_casino;

public final class CricCasinoPresenterInjector {

    public static void injectPresenter(CricCasinoDetailsActivity activity, CricCasinoContract.Presenter presenter) {
        activity.presenter18 = presenter;
    }

}
