/*
 * Sets the activity's package-private presenter field, so this class must share its package.
 */
package com.app.best.ui.profit_loss.sport_pl;

public final class SportsPLPresenterInjector {
    public static void injectPresenter(SportsPLActivity activity, PLSportsContract.Presenter presenter1) {
        activity.presenter = presenter1;
    }
}
