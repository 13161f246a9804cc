/*
 * Gson model for one runner's profit or loss within a market, identified by market id, runner name
 * and secId. profit_loss is kept as a string, like the ids, so any numeric use needs parsing by
 * the caller.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds2;

import com.google.gson.annotations.SerializedName;

public class ProfitLossItem {

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("runner")
    private String runner;

    @SerializedName("secId")
    private String secId;

    @SerializedName("profit_loss")
    private String profitLoss;

    public String getMarketId() {
        return marketId;
    }

    public String getRunner() {
        return runner;
    }

    public String getSecId() {
        return secId;
    }

    public String getProfitLoss() {
        return profitLoss;
    }
}
