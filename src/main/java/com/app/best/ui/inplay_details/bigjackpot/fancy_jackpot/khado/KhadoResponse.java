/*
 * Gson model for the khado response envelope, with the same fields as JackpotResponse: code,
 * status, message and updatedOn around a KhadoPayload under data. Missing int keys read as 0 and
 * missing objects as null.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado;

import com.google.gson.annotations.SerializedName;

public class KhadoResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private KhadoPayload data;
    @SerializedName("updatedOn")
    private String updatedOn;
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public KhadoPayload getData() {
        return data;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
