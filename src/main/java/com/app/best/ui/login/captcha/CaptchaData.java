/*
 * Gson model of the captcha payload; it holds one string read from the captcha key.
 */
package com.app.best.ui.login.captcha;

import com.google.gson.annotations.SerializedName;

public class CaptchaData {
    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
