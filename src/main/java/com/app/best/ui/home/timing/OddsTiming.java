/*
 * Keeps the odds timing's app value as a nullable Integer named seconds.
 */
package com.app.best.ui.home.timing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OddsTiming {
    @Expose
    @SerializedName("app")
    private Integer seconds;

    public Integer getSeconds() {
        return seconds;
    }
}
