/*
 * Gson model for one match-odds market: market id, inplay and status strings, and a RunnerPrices
 * list per selection.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketOdds {

    @SerializedName("inplay")
    private String inplay;

    @SerializedName("status")
    private String status;

    /**
     * MatchOddAdapter hands a list of these markets, with a market id and selection id, to
     * AppUtils.findSelection to get one runner's prices.
     */
    @SerializedName("odds")
    private List<RunnerPrices> odds;

    @SerializedName("market_id")
    private String marketId;

    public String getInplay() {
        return inplay;
    }

    public String getStatus() {
        return status;
    }

    public List<RunnerPrices> getOdds() {
        return odds;
    }

    public String getMarketId() {
        return marketId;
    }
}
