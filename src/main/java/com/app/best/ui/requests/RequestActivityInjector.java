/*
 * Assigns the given presenter to the activity's package-private presenter field.
 */
package com.app.best.ui.requests;

public final class RequestActivityInjector {
  public static void injectPresenter(RequestActivity instance, RequestContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
