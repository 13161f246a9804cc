/*
 * Gson model for one settled market row, whose getters return the parsed fields unchanged.
 */
package com.app.best.ui.profit_loss.market_pl.model;

import com.google.gson.annotations.SerializedName;

public class MarketPLItem {

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("mType")
    private String mType;

    @SerializedName("description")
    private String description;

    /**
     * The JSON key is snake_case (settled_time) unlike the other camelCase keys, so this
     * annotation is what binds it to settledTime.
     */
    @SerializedName("settled_time")
    private String settledTime;

    /**
     * Held as a long, so the JSON value is expected to be a whole number.
     */
    @SerializedName("profitLoss")
    private long profitLoss;

    public String getMarketId() {
        return marketId;
    }

    public String getMType() {
        return mType;
    }

    public String getDescription() {
        return description;
    }

    public String getSettledTime() {
        return settledTime;
    }

    public long getProfitLoss() {
        return profitLoss;
    }
}
