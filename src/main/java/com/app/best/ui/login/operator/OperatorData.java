/*
 * Gson model of the operator data that token forwards: a site mode string and a message, each null
 * if absent.
 */
package com.app.best.ui.login.operator;

import com.google.gson.annotations.SerializedName;

public class OperatorData {
    @SerializedName("siteMode")
    private String siteMode;

    @SerializedName("message")
    private String message;

    public String getSiteMode() {
        return siteMode;
    }

    public String getMessage() {
        return message;
    }
}
