package com.app.best.ui.transactional_report;

/**
 * Sets the given presenter on the activity's package-visible presenter field, replacing any
 * presenter it held before.
 */
public final class TransactionalRPresenterInjector {
    public static void injectPresenter(TransactionalRActivity activity, TransactionalRContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}
