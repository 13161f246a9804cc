/*
 * Gson-mapped rule entry holding a title and its detail text, read only through its two getters.
 */
package com.app.best.ui.rules_all.response;

import com.google.gson.annotations.SerializedName;

public class RuleItem {
    @SerializedName("title")
    private String title;

    @SerializedName("detail")
    private String detail;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
