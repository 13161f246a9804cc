/*
 * Builds the race presenter from two ApiService instances and one ApiServiceTwo; each call creates
 * a new PlayerRacePresenter.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class PlayerRaceModule {
    public PlayerRaceContract.Presenter provideRacePresenter(ApiService apiService, ApiService apiService3, ApiServiceTwo apiServiceTwo) {
        return new PlayerRacePresenter(apiService, apiService3, apiServiceTwo);
    }
}
