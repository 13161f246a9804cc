/*
 * Gson model for a fancy market whose yes/no values and rates sit nested under data, beside flags.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class FancyMarket {

    @SerializedName("market_id")
    private String marketId;

    @SerializedName("suspended")
    private int suspended;

    /**
     * The JSON key is ballRunning here, unlike ball_running in FancyOdds and ballrunning in
     * Runner.
     */
    @SerializedName("ballRunning")
    private int ballRunning;

    @SerializedName("data")
    private FancyRates data;

    public String getMarketId() {
        return marketId;
    }

    public int getSuspended() {
        return suspended;
    }

    public int getBallRunning() {
        return ballRunning;
    }

    public FancyRates getData() {
        return data;
    }
}
