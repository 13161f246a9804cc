/*
 * Assigns the presenter straight into the activity's package-visible presenter25 field.
 */
package com.app.best.ui.profit_loss;

public final class PresenterInjector {

    public static void injectPresenter(BetsPLActivity activity, ProfitLossContract.Presenter presenter) {
        activity.presenter25 = presenter;
    }
}
