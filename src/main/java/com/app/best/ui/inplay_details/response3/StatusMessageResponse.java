/*
 * Gson model pairing an integer status with a message string. Absent fields leave status at 0 and
 * message null.
 */
package com.app.best.ui.inplay_details.response3;

import com.google.gson.annotations.SerializedName;

public class StatusMessageResponse {
    @SerializedName("status")  private int status;
    public int getStatus() { return status; }
    @SerializedName("message") private String message;
    public String getMessage() { return message; }
}
