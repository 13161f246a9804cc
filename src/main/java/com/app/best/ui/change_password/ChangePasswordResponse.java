/*
 * Gson body of the change-password call. Status 1 means success; code is a boxed Integer, so a
 * missing code stays null, and the activity checks for that before comparing.
 */
package com.app.best.ui.change_password;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private Integer code;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
