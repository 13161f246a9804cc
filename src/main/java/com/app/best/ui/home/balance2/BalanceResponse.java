/*
 * Envelope for a balance-only reply: a BalanceWrapper under data, plus status, code and message.
 * Status and code are primitive ints, so missing keys read as 0.
 */
package com.app.best.ui.home.balance2;

import com.google.gson.annotations.SerializedName;

public class BalanceResponse {
    @SerializedName("data")
    private BalanceWrapper data;

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public BalanceWrapper getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
