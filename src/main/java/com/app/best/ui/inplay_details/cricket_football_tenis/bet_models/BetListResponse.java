/*
 * Gson model for the data payload that maps the JSON "betList" array to a list of MatchedBet;
 * getBetList returns the field as it is.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bet_models;

import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetListResponse {
    @SerializedName("betList")
    private List<MatchedBet> betList;

    public List<MatchedBet> getBetList() {
        return betList;
    }
}
