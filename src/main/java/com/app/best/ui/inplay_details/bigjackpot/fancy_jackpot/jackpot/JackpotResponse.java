/*
 * Gson model for the jackpot response envelope, holding status, code, message and updatedOn around
 * a JackpotGroup under data. Gson fills the fields, so int fields stay 0 and object fields stay
 * null when their keys are missing.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot;

import com.google.gson.annotations.SerializedName;

public class JackpotResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("updatedOn")
    private String updatedOn;

    @SerializedName("data")
    private JackpotGroup data;

    public JackpotGroup getData() {
        return data;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
