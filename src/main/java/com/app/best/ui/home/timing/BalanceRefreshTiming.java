/*
 * Reads the integer under JSON key app into seconds; Integer keeps a missing value null.
 */
package com.app.best.ui.home.timing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BalanceRefreshTiming {
    @Expose
    @SerializedName("app")
    private Integer seconds;

    public Integer getSeconds() {
        return seconds;
    }

}
