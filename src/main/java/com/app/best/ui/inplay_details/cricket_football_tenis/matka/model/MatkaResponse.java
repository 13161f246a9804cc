/*
 * Gson envelope of a matka response with a numeric status and code, a message, and the data
 * payload. data is null when the JSON has no data key.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka.model;

import com.google.gson.annotations.SerializedName;

public class MatkaResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private MatkaData data;
    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public MatkaData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
