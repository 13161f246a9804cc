/*
 * Gson model for a big jackpot reply, holding a status, a data block, an update stamp and a code.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

public class BigJackpotResponse {
    /**
     * Boxed Integer, so a reply with no status leaves it null, and comparing it to an int would
     * throw while unboxing.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("data")
    private JackpotData data;
    @SerializedName("updatedOn")
    private String updatedOn;
    /**
     * A primitive int, so a missing code reads as 0.
     */
    @SerializedName("code")
    private int code;

    public Integer getStatus() {
        return status;
    }

    public JackpotData getData() {
        return data;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public int getCode() {
        return code;
    }
}
