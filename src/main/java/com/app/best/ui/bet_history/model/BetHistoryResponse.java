package com.app.best.ui.bet_history.model;

import com.google.gson.annotations.SerializedName;

/**
 * Status 1 marks success. The code is only checked against AppConfig.defaultTimeout when the
 * status is not 1.
 */
public class BetHistoryResponse {
    @c_2(a = "status")
    private int status;

    @c_2(a = "code")
    private int code;

    @c_2(a = "data")
    private BetHistoryData data;

    public int getStatus() {
        return status;
    }

    public int getCode() { return code; }

    public BetHistoryData getData() {
        return data;
    }
}
