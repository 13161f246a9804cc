/*
 * Gson model of the account details from the previous withdrawal, read from
 * lastWithdrawRequestData in WithdrawResponse. Every field is a string and stays null when its key
 * is missing.
 */
package com.app.best.ui.withdraw.model;

import com.google.gson.annotations.SerializedName;

public class LastWithdrawRequest {

  @SerializedName("account_number")
  private String accountNumber;

  @SerializedName("ifsc_code")
  private String ifscCode;

  @SerializedName("account_name")
  private String accountName;

  @SerializedName("bank_name")
  private String bankName;

  @SerializedName("branch_name")
  private String branchName;

  /**
   * Kept as a string, while requestWithdraw takes its request type as an int, so reusing it there
   * needs a conversion.
   */
  @SerializedName("isRequestType")
  private String requestType;

  public String getAccountNumber() {
    return accountNumber;
  }

  public String getIfscCode() {
    return ifscCode;
  }

  public String getAccountName() {
    return accountName;
  }

  public String getBankName() {
    return bankName;
  }

  public String getBranchName() {
    return branchName;
  }

  public String getRequestType() {
    return requestType;
  }
}
