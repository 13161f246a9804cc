/*
 * Assigns a presenter directly to the fragment's package-private presenter field.
 */
package com.app.best.ui.inplay;

public final class InPlayFragmentInjector {
    public static void injectPresenter(InPlayFragment fragment, InPlayContract.Presenter presenter) {
        fragment.presenter = presenter;
    }
}
