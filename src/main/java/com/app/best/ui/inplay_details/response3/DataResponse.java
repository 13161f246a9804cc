/*
 * Gson model holding an integer status and a string data. A field missing from the JSON leaves
 * status at 0 and data null.
 */
package com.app.best.ui.inplay_details.response3;

import com.google.gson.annotations.SerializedName;

public class DataResponse {
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
