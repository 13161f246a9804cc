/*
 * Gson model of an account statement reply. Status 1 means data holds the entries; otherwise the
 * presenter compares code with AppConfig.defaultTimeout. Fields missing from the JSON stay 0 or
 * null.
 */
package com.app.best.ui.account_statement.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountStatementResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private List<AccountStatementEntry> data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public List<AccountStatementEntry> getData() {
        return data;
    }
}
