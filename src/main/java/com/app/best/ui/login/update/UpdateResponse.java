/*
 * Gson wrapper for the update check. loadConfig passes the data on only when status is 1 and data
 * is not null.
 */
package com.app.best.ui.login.update;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("data")
    private UpdateInfo data;

    @SerializedName("status")
    private int status;

    public UpdateInfo getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
