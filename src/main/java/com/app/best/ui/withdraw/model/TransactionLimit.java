/*
 * Groups the withdraw and deposit amount limits from transaction_limit; FastWithdraw arrives as a
 * plain string, not a limit pair.
 */
package com.app.best.ui.withdraw.model;

import com.google.gson.annotations.SerializedName;

public class TransactionLimit {
  @SerializedName("Withdraw")
  private AmountLimits withdraw;

  @SerializedName("Deposit")
  private AmountLimits deposit;

  @SerializedName("FastWithdraw")
  private String fastWithdraw;

  public AmountLimits getDeposit() {
    return deposit;
  }


  public AmountLimits getWithdraw() {
    return withdraw;
  }


  public String getFastWithdraw() {
    return fastWithdraw;
  }
}
