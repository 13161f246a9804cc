/*
 * Wraps the balance object so data.balance parses into a BalanceDetail.
 */
package com.app.best.ui.home.balance2;

import com.google.gson.annotations.SerializedName;

public class BalanceWrapper {
    @SerializedName("balance")
    private BalanceDetail balance;

    public BalanceDetail getBalance() {
        return balance;
    }
}
