/*
 * Gson envelope for the event-details call: status, code and message describe the outcome,
 * updatedOn is kept as a raw string, and data wraps the event. A missing status stays null because
 * it is boxed, while a missing code reads as 0.
 */
package com.app.best.ui.inplay_details.election.event;

import com.google.gson.annotations.SerializedName;

public class FancyResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("updatedOn")
    private String updatedOn;

    @SerializedName("data")
    private MarketData data;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public Integer getStatus() {
        return status;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public MarketData getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
