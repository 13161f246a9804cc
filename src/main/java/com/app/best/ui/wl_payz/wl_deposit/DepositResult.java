/*
 * Gson maps the server's deposit reply onto this class: a success flag, a message, a checkout URL
 * and a transaction id, each read only through its getter.
 */
package com.app.best.ui.wl_payz.wl_deposit;

import com.google.gson.annotations.SerializedName;

public class DepositResult {
    @SerializedName(value = "status")
    private boolean status;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "checkout_url")
    private String checkoutUrl;

    @SerializedName(value = "transaction_id")
    private String transactionId;

    /**
     * True when the server reports success. The presenter then opens the payment page instead of
     * showing the message.
     */
    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
