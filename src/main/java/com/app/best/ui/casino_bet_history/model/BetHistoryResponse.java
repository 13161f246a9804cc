/*
 * Gson envelope for a history reply, holding the status, the code and the data holder.
 */
package com.app.best.ui.casino_bet_history.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the casino and livegame3 histories. Status 1 means success; code is compared with
 * AppConfig.defaultTimeout otherwise.
 */
public class BetHistoryResponse {

    @SerializedName("status")
    private int status;

    /**
     * Both are primitive ints, so a reply without status reads as 0, which is not success, and a
     * reply without code also reads as 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private BetHistoryData data;

    public int getStatus() { return status; }
    public int getCode() { return code; }
    public BetHistoryData getData() { return data; }
}
