/*
 * Top-level Gson-parsed envelope wrapping MarketData with integer status and code and an updatedOn
 * string, all read-only through getters.
 */
package com.app.best.ui.my_market.model;

import com.google.gson.annotations.SerializedName;

public class MarketResponse {

    @SerializedName(value = "data")
    private MarketData data;

    @SerializedName(value = "status")
    private int status;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName(value = "updatedOn")
    private String updatedOn;

    @SerializedName(value = "code")
    private int code;

    public int getCode() {
        return code;
    }

    public MarketData getData() {
        return data;
    }


    public int getStatus() {
        return status;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }
}
