/*
 * Top level of the odds response as Gson maps it: a status code and a data object whose items hold
 * every market list.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("data")
    private MarketItems data;

    @SerializedName("status")
    private int status;

    public MarketItems getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
