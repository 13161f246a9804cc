/*
 * Stores the injected View2 into the activity's presenter21 field; until this runs, that field
 * keeps whatever value it already held.
 */
package com.app.best.ui.inplay_details.horse_racing;

public final class HorseRacingViewInjector {

    public static void injectView( HorseRacingDetailActivity targetHorseRacingDetailActivity, HorseRacingContract.View2 view21) {
        targetHorseRacingDetailActivity.presenter21 = view21;
    }
}
