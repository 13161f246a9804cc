/*
 * Groups Runner entries under a market id; OddsCollection uses it for the bookmaker, bookmaker2
 * and virtual_cricket lists.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketRunners {

    @SerializedName("runners")
    private List<Runner> runners;

    @SerializedName("market_id")
    private String marketId;

    public List<Runner> getRunners() {
        return runners;
    }

    public String getMarketId() {
        return marketId;
    }
}
