/*
 * Gson-mapped top-level reply for the rules data: a numeric status and code plus a list of
 * per-sport rule groups, exposed only through getters.
 */
package com.app.best.ui.rules_all.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RulesResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private List<SportRules> data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public List<SportRules> getData() {
        return data;
    }
}
