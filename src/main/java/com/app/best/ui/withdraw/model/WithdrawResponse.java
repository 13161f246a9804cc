/*
 * Gson model of the bank-detail response that fetchBankDetails hands to the view. The presenter
 * reads only status, data and message: status 1 with a non-null data list means success, and
 * message is shown otherwise. The limits, impMsg, qr_path and last request are left for the view
 * to use.
 */
package com.app.best.ui.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawResponse {
  @SerializedName("status")
  private Integer status;
  @SerializedName("data")
  private List<WithdrawMethod> data;

  @SerializedName("transaction_limit")
  private TransactionLimit transactionLimit;

  @SerializedName("impMsg")
  private String impMsg;

  @SerializedName("qr_path")
  private String qrPath;

  @SerializedName("message")
  private String message;

  @SerializedName("lastWithdrawRequestData")
  private LastWithdrawRequest lastWithdrawRequest;


     public Integer getStatus() {
       return status;
     }

     public List<WithdrawMethod> getData() {
       return data;
     }

  public TransactionLimit getTransactionLimit() {
    return transactionLimit;
  }


  public String getMessage() {
    return message;
  }

  public LastWithdrawRequest getLastWithdrawRequest() {
    return lastWithdrawRequest;
  }

    public String getImpMsg() {
        return impMsg;
    }

    public String getQrPath() {
        return qrPath;
    }
}
