/*
 * Gson envelope whose data key holds a MatchSummary; a missing status reads as 0.
 */
package com.app.best.ui.inplay_details.response;

import com.google.gson.annotations.SerializedName;

public class BetsResponse {

    @SerializedName("data")
    private MatchSummary data;
    @SerializedName("status")
    private int status;

    public MatchSummary getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
