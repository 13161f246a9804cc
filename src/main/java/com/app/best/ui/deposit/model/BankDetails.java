/*
 * Holds the bank account details carried by a deposit reply, filled by Gson from snake_case JSON
 * keys through @SerializedName. It has no setters, so every field takes its value from
 * deserialization. A key missing from the JSON leaves a String or the list null and leaves
 * payuStatus at 0.
 */
package com.app.best.ui.deposit.model;

import com.app.best.ui.withdraw.model.WithdrawOption;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankDetails {
    @SerializedName("account_name")
    private String accountName;

    @SerializedName("account_number")
    private String accountNumber;

    @SerializedName("ifsc_code")
    private String ifscCode;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("qr_code")
    private String qrCode;

    @SerializedName("branch_name")
    private String branchName;

    @SerializedName("payu_url")
    private String payuUrl;

    @SerializedName("payu_status")
    private int payuStatus;

    /**
     * Typed with the withdraw package's WithdrawOption, so deposit and withdraw replies share that
     * model for these entries.
     */
    @SerializedName("users")
    private List<WithdrawOption> users;

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public List<WithdrawOption> getUsers() { return users; }

    public int getPayuStatus() {
        return payuStatus;
    }

    public String getPayuUrl() {
        return payuUrl;
    }

    public String getQrCode() {
        return qrCode;
    }
}
