/*
 * Gson envelope of a sport profit and loss reply: a numeric status and code, a message, and the
 * SportPlData payload under "data", each exposed by a plain getter with no checks.
 */
package com.app.best.ui.profit_loss.sport_pl.model;

import com.google.gson.annotations.SerializedName;

public class SportPlResponse {

    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "code")
    private int code;

    @SerializedName(value = "data")
    private SportPlData data;

    @SerializedName(value = "message")
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public SportPlData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
