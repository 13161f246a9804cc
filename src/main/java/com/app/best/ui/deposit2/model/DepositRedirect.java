/*
 * Gson model holding the redirect URL, read from the JSON key redirectURL, which the activity
 * opens.
 */
package com.app.best.ui.deposit2.model;

import com.google.gson.annotations.SerializedName;

public class DepositRedirect {
    @SerializedName("redirectURL")
    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
