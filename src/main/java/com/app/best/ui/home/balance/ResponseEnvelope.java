/*
 * Wraps the home response as data, status and code. Status is a primitive that defaults to 0,
 * while a missing code stays null.
 */
package com.app.best.ui.home.balance;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope {
    @SerializedName("data")
    private HomeData data;

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private Integer code;

    public HomeData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }
}
