/*
 * Sets the activity's presenter field directly, so that field must be visible within this package.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

public final class FancyJackpotMembersInjector {

    public static void injectPresenter(
            FancyJackpotDetailsActivity instance,
            FancyJackpotContract.FancyJackpotPresenter presenter) {
        instance.presenter = presenter;
    }
}
