/*
 * Data holder for one payout entry, filled by Gson from the keys named in the SerializedName
 * annotations and returned through plain getters. Every field is a String, including the amount,
 * so callers parse or format values themselves. Missing keys read as null.
 */
package com.app.best.ui.requests.transactions;

import com.google.gson.annotations.SerializedName;

public class PayoutItem {

    /**
     * Kept as the raw String from the JSON; any numeric use needs parsing by the caller.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("mode")
    private String mode;

    @SerializedName("type")
    private String type;

    @SerializedName("account_number")
    private String accountNumber;

    @SerializedName("ifsc")
    private String ifsc;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("ref_id")
    private String refId;

    /**
     * Free-form text from the server; nothing here restricts it to a fixed set of values.
     */
    @SerializedName("order_status")
    private String orderStatus;

    @SerializedName("created_on")
    private String createdOn;

    @SerializedName("updated_on")
    private String updatedOn;

    public String getAmount() {
        return amount;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRefId() {
        return refId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }
}
