package com.app.best.ui.account_statement.bets_account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the bets account response. getData returns the stored list as it is, so it can be null.
 */
public class BetsAccountResponse {

    @c_2(a = "status")
    private int status;

    @c_2(a = "code")
    private int code;

    @c_2(a = "data")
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
