/*
 * Assigns the presenter straight into PlayerRaceDetailActivity's package-visible field, which must
 * happen before onCreate calls attachView.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

public final class PlayerRaceInjector {
    public static void injectPresenter(PlayerRaceDetailActivity playerRaceDetailActivity, PlayerRaceContract.Presenter racePresenter) {
        playerRaceDetailActivity.presenter20 = racePresenter;
    }

}
