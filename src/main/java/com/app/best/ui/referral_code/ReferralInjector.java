/*
 * Puts a presenter directly into the activity's package-private presenter field.
 */
package com.app.best.ui.referral_code;

public final class ReferralInjector{

    public static void injectPresenter(ReferralCodeActivity activity, ReferralContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}
