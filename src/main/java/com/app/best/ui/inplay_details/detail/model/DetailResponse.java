/*
 * Envelope of the in-play detail response, read by Gson, wrapping InPlayMarketData with status,
 * code, a message and an update stamp.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.google.gson.annotations.SerializedName;

public class DetailResponse {
    @SerializedName("data")
    private InPlayMarketData data;

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    /**
     * The message comes from "msg" here, whereas BinaryResponse reads "message"; the ints default
     * to 0 when absent.
     */
    @SerializedName("msg")
    private String msg;

    @SerializedName("updatedOn")
    private String updatedOn;

    public InPlayMarketData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public int getCode() {
        return code;
    }

}
