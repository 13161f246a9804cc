/*
 * Top-level envelope of a binary response, read by Gson: status and code ints, an update stamp
 * string, the BinaryData payload and a message.
 */
package com.app.best.ui.inplay_details.binary.model;

import com.google.gson.annotations.SerializedName;

public class BinaryResponse {
    /**
     * Absent int keys leave status and code at 0, so a missing key cannot be told apart from an
     * explicit 0; absent data or message stay null.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("updatedOn")
    private String updatedOn;

    @SerializedName("data")
    private BinaryData data;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public BinaryData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

}
