/*
 * Sets the activity's package-private presenter field, which the activity uses for every load.
 */
package com.app.best.ui.rules_all;

public final class RulesInjector {

    public static void injectPresenter(final RulesAllActivity activity, final RulesContract.Presenter presenter) {

        activity.presenter32 = presenter;

    }
}
