/*
 * Gson model of one cash-out offer, where marketId and selectionId together name the runner; every
 * value, price included, arrives and stays a string, so callers must parse it themselves.
 */
package com.app.best.ui.inplay_details.cashout;

import com.google.gson.annotations.SerializedName;

/**
 * The cash-out offer for one runner: the side ("BACK" or "LAY") and the stake to bet on it.
 */
public class InplayDetailsItem {

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("selectionId")
    private String selectionId;

    @SerializedName("type")
    private String type;

    @SerializedName("price")
    private String price;

    public String getMarketId() { return marketId; }

    public String getSelectionId() { return selectionId; }

    public String getType() { return type; }

    public String getPrice() { return price; }
}
