/*
 * Gson model for a market profit/loss payload: a list of MarketPLItem rows plus a total amount
 * kept as a raw string.
 */
package com.app.best.ui.profit_loss.market_pl.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketPLData
{
    @SerializedName("items")
    private List<MarketPLItem> items;

    @SerializedName("totalAmount")
    private String totalAmount;

    public List<MarketPLItem> getItems() {
        return items;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
