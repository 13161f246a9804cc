/*
 * Gson maps the server's code, data and status fields onto this class; LiveBetPresenter treats
 * status 1 as success and compares code with AppConfig.defaultTimeout.
 */
package com.app.best.ui.live_bets.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveBetResponse {
    @SerializedName(value = "code")
    private int code;

    @SerializedName(value = "data")
    private List<Bet> data;

    @SerializedName(value = "status")
    private int status;

    public int getCode() {
        return code;
    }

    public List<Bet> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
