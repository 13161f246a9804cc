/*
 * Gson model for the ip string of a response; getIp returns null when the field is absent.
 */
package com.app.best.ui.inplay_details.response3;

import com.google.gson.annotations.SerializedName;

public class IpResponse {
    @SerializedName("ip")
    private String ip;

    public String getIp() {
        return ip;
    }
}
