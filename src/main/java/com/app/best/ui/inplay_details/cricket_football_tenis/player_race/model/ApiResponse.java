/*
 * Gson model of a response envelope with a status, a code, a message and a data object whose items
 * field holds one MarketGroup; fields missing from the JSON stay 0 or null.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private RaceData data;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public RaceData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
