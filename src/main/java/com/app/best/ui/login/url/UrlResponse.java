/*
 * Gson model holding one url string. @Expose only matters when the Gson instance is built to
 * require it.
 */
package com.app.best.ui.login.url;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlResponse {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
