/*
 * Top-level Gson model with an integer status and a data object; a missing status reads 0 and a
 * missing data reads null.
 */
package com.app.best.ui.my_market.response;

import com.google.gson.annotations.SerializedName;

public class MarketResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private MarketData data;

    public MarketData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

}
