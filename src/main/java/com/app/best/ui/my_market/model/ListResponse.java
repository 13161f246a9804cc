/*
 * Gson-parsed response pairing integer status and code with a list of ProfitLossItem entries,
 * exposed only through getters.
 */
package com.app.best.ui.my_market.model;

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse {

    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "code")
    private int code;

    @SerializedName(value = "data")
    List<ProfitLossItem> data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null if the JSON lacks a data key, since Gson leaves absent fields unset.
     */
    public List<ProfitLossItem> getData() {
        return data;
    }
}
