/*
 * Gson model of the profile reply. An absent status or code stays 0, which the presenter does not
 * treat as success (status 1).
 */
package com.app.best.ui.my_profile;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private UserProfile data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public UserProfile getData() {
        return data;
    }
}
