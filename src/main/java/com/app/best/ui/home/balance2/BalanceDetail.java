/*
 * Balance and expose as strings; @Expose only matters for a Gson built with
 * excludeFieldsWithoutExposeAnnotation, where it keeps both.
 */
package com.app.best.ui.home.balance2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BalanceDetail {
    @Expose
    @SerializedName("balance")
    private String balance;

    @Expose
    @SerializedName("expose")
    private String expose;

    public String getBalance() {
        return balance;
    }

    public String getExpose() {
        return expose;
    }
}
