/*
 * Pairs the deposit and withdraw entries, each a StatusInfo holding a string status; a missing
 * entry stays null.
 */
package com.app.best.ui.home.balance;

import com.google.gson.annotations.SerializedName;

public class PaymentMethod {
    @SerializedName("deposit")
    private StatusInfo deposit;

    @SerializedName("withdraw")
    private StatusInfo withdraw;

    public StatusInfo getDeposit() {
        return deposit;
    }

    public StatusInfo getWithdraw() {
        return withdraw;
    }
}
