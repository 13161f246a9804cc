/*
 * Gson model of the deposit reply: status, message and a DepositRedirect under data. The presenter
 * treats status 1 as success and opens data when present.
 */
package com.app.best.ui.deposit2.model;

import com.google.gson.annotations.SerializedName;

public class DepositResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DepositRedirect data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DepositRedirect getData() {
        return data;
    }
}
