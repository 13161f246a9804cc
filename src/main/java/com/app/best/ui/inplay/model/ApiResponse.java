/*
 * Gson model for the top-level reply: event groups under "data", plus integer "status" and "code"
 * fields.
 */
package com.app.best.ui.inplay.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("data")
    private EventGroups data;

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    public EventGroups getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }
}
