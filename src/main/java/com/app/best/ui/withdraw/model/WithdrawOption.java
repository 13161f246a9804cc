/*
 * Minimal Gson model pairing an id with a display name; both are null when absent.
 */
package com.app.best.ui.withdraw.model;

import com.google.gson.annotations.SerializedName;

public class WithdrawOption {
  @SerializedName("id")
  private Integer id;

  @SerializedName("name")
  private String name;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
