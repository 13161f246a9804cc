/*
 * Gson model of one entry in the bank-detail response's data list: a method's id, name, slug and
 * image, with the saved bank accounts under it as BankDetails from the deposit package. The
 * Integer fields are boxed, so they read as null when absent.
 */
package com.app.best.ui.withdraw.model;

import com.app.best.ui.deposit.model.BankDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawMethod {


  @SerializedName("default_account_id")
  private Integer defaultAccountId;

  @SerializedName("id")
  private Integer id;

  @SerializedName("name")
  private String name;

  @SerializedName("slug")
  private String slug;

  @SerializedName("image")
  private String image;

  @SerializedName("bank_accounts")
  private List<BankDetails> bankAccounts;

  public Integer getDefaultAccountId() {
    return defaultAccountId;
  }

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getSlug() {
    return slug;
  }

  public String getImage() {
    return image;
  }

  public List<BankDetails> getBankAccounts() {
    return bankAccounts;
  }
}
