/*
 * Gson fills this holder from the JSON keys status, code and data; getData gives the parsed
 * BetItem list, or null when the key is absent.
 */
package com.app.best.ui.account_statement.bets_account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetsAccountResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private List<BetItem> data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public List<BetItem> getData() {
        return data;
    }

}
