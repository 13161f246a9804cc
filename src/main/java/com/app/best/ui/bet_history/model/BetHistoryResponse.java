/*
 * Gson envelope for the bet-history call. Status 1 means the data is usable. Otherwise the
 * presenter compares code with AppConfig.defaultTimeout.
 */
package com.app.best.ui.bet_history.model;

import com.google.gson.annotations.SerializedName;

public class BetHistoryResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private BetHistoryData data;

    public int getStatus() {
        return status;
    }

    public int getCode() { return code; }

    public BetHistoryData getData() {
        return data;
    }
}
