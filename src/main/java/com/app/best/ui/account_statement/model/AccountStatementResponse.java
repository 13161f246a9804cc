package com.app.best.ui.account_statement.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Status 1 means success. code is checked only when status is not 1, against
 * AppConfig.defaultTimeout.
 */
public class AccountStatementResponse {

    @c_2(a = "status")
    private int status;

    @c_2(a = "code")
    private int code;

    @c_2(a = "data")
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
