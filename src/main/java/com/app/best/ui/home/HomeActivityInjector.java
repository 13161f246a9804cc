/*
 * Stores a supplied presenter directly in the activity's presenter field.
 */
package com.app.best.ui.home;

public final class HomeActivityInjector {
    public static void injectPresenter(HomeActivity instance, HomeContract.Presenter presenter) {
        instance.presenter = presenter;
    }
}
