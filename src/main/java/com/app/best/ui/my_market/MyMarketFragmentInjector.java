/*
 * Assigns the presenter directly into MyMarketFragment's package-visible presenter field.
 */
package com.app.best.ui.my_market;

public final class MyMarketFragmentInjector {
    public static void injectPresenter(
            MyMarketFragment instance, MyMarketContract.Presenter presenter) {
        instance.presenter = presenter;
    }
}
