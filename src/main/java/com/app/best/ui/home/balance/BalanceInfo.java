/*
 * Balance and expose figures kept as strings, null when their keys are missing.
 */
package com.app.best.ui.home.balance;

import com.google.gson.annotations.SerializedName;

public class BalanceInfo {
    @SerializedName("balance")
    private String balance;

    @SerializedName("expose")
    private String expose;

    public String getBalance() {
        return balance;
    }

    public String getExpose() {
        return expose;
    }
}
