/*
 * Sets the activity's presenter17 field, which onCreate needs before attachView.
 */
package com.app.best.ui.inplay_details.binary;

public final class BinaryPresenterInjector {
    public static void injectPresenter(BinaryDetailsActivity activity, BinaryContract.Presenter presenter) {
        activity.presenter17 = presenter;
    }
}
