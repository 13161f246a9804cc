/*
 * Gson model wrapping a single message string; BetApiResponse uses it for its success payload.
 */
package com.app.best.ui.inplay_details.unmatched;

import com.google.gson.annotations.SerializedName;

public class ApiMessage {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
