/*
 * Holds a minimum and a maximum amount read by Gson from Min_amount and Max_amount; the boxed
 * Doubles stay null when a key is absent.
 */
package com.app.best.ui.withdraw.model;

import com.google.gson.annotations.SerializedName;

public class AmountLimits {

  @SerializedName("Min_amount")
  private Double minAmount;

  @SerializedName("Max_amount")
  private Double maxAmount;

  public Double getMinAmount() {
    return minAmount;
  }

  public Double getMaxAmount() {
    return maxAmount;
  }
}
