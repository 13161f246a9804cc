/*
 * Gson model of update details forwarded by loadConfig: a version code kept as a string and a
 * link, each null when absent.
 */
package com.app.best.ui.login.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("version_code")
    private String versionCode;

    @SerializedName("link")
    private String link;

    public String getVersionCode() {
        return versionCode;
    }

    public String getLink() {
        return link;
    }
}
