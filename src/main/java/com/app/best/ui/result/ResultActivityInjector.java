/*
 * Lets injection code set the activity's package-private presenter field directly; it must stay in
 * the same package as ResultActivity to reach that field.
 */
package com.app.best.ui.result;

public final class ResultActivityInjector {

    public static void injectPresenter(ResultActivity activity, ResultContract.ResultPresenter presenter) {
        activity.presenter31 = presenter;
    }
}
