/*
 * Gson wrapper pairing a status with captcha data. A missing status reads as 0, so refresh ignores
 * it.
 */
package com.app.best.ui.login.captcha;

import com.google.gson.annotations.SerializedName;

public class CaptchaResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private CaptchaData data;

    public int getStatus() {
        return status;
    }

    public CaptchaData getData() {
        return data;
    }
}
