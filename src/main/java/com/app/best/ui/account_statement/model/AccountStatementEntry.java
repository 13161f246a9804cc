/*
 * Gson model for one account statement line. Each field is read from the JSON key in its
 * annotation and exposed unchanged through a getter.
 */
package com.app.best.ui.account_statement.model;

import com.google.gson.annotations.SerializedName;

/**
 * One account statement row. type is "DEBIT" or "CREDIT"; status 1 is a normal entry, any other a
 * cancelled one. marketId and accountSid are null for entries without bets.
 */
public class AccountStatementEntry {

    @SerializedName("voucher_id")
    private String voucherId;

    @SerializedName("narration")
    private String narration;

    @SerializedName("amount")
    private String amount;

    /**
     * JSON balance maps to runningBalance and created_on maps to settledDate. Amount and balance
     * stay as strings.
     */
    @SerializedName("balance")
    private String runningBalance;

    @SerializedName("type")
    private String type;

    /**
     * Because this is an int, a missing status becomes 0, which under the rule above counts as
     * cancelled rather than normal.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("created_on")
    private String settledDate;

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("accountSid")
    private String accountSid;

    public String getVoucherId() { return voucherId; }
    public String getNarration() { return narration; }
    public String getAmount() { return amount; }
    public String getRunningBalance() { return runningBalance; }
    public String getType() { return type; }
    public int getStatus() { return status; }
    public String getSettledDate() { return settledDate; }
    public String getMarketId() { return marketId; }
    public String getAccountSid() { return accountSid; }
}
