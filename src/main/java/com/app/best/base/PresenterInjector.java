/*
 * Writes a ProfileContract presenter straight into a BaseActivityV2's presenter field.
 */
package com.app.best.base;

public final class PresenterInjector {
    public static void injectPresenter(BaseActivityV2 activity, ProfileContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}
