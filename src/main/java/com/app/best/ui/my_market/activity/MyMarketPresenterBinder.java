/*
 * Stores the given presenter in the activity's presenter24 field, replacing any previous value.
 */
package com.app.best.ui.my_market.activity;

/** Injects the presenter into MyMarketActivity. */
public final class MyMarketPresenterBinder {
  public static void bindPresenter(MyMarketActivity target, MyMarketContract.Presenter presenter) {
    target.presenter24 = presenter;
  }
}
