/*
 * Gson envelope of an odds response, with a numeric status and code plus the per-category
 * profit/loss lists in data.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds2;

import com.google.gson.annotations.SerializedName;

public class OddsResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private BookmakerMarkets data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public BookmakerMarkets getData() {
        return data;
    }
}
