/*
 * Hands a presenter to the activity by assigning its presenter16 field directly.
 */
package com.app.best.ui.inplay_details.bigjackpot;

public final class BigJackpotInjector {

    public static void injectPresenter(BigJackpotDetailsActivity activity, BigJackpotContract.Presenter presenter) {
        activity.presenter16 = presenter;
    }
}
