/*
 * Gson model for the market profit/loss response envelope: integer status and code fields wrapping
 * a MarketPLData payload under "data".
 */
package com.app.best.ui.profit_loss.market_pl.model;

import com.google.gson.annotations.SerializedName;

public class MarketPLResponse
{
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private MarketPLData data;

    public int getStatus() {
        return status;
    }
    public int getCode() {
        return code;
    }

    public MarketPLData getData() {
        return data;
    }
}
