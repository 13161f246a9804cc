/*
 * Sets the fragment's package-level presenter field, which must be filled before onCreateView
 * runs.
 */
package com.app.best.ui.home.sports_list.live_casino;

public final class LiveCasinoFragmentInjector {
    public static void injectPresenter(LiveCasinoFragment liveCasinoFragment, LiveCasinoContract.Presenter presenter){
        liveCasinoFragment.presenter = presenter;
    }
}
