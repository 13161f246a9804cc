/*
 * Gson model for a response envelope that holds an integer status and code plus a data object,
 * which carries a bet list; only getters are exposed.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bet_models;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private BetListResponse data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public BetListResponse getData() {
        return data;
    }
}
