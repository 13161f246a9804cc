/*
 * Writes a ProfileContract presenter straight into the presenter field of a BaseActivity3.
 */
package com.app.best.base;

public final class ActivityPresenterInjector {
    public static void injectPresenter(BaseActivity3 activity, ProfileContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}
