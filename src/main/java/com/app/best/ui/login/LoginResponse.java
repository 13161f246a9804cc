/*
 * Gson wrapper read after a login call; status is a primitive int, so a missing key reads as 0,
 * while message and data stay null when missing.
 */
package com.app.best.ui.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login answer: status 1 carries the user in data, status 5 asks for an update.
 */
public class LoginResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private LoginData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginData getData() {
        return data;
    }
}
