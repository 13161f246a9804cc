/*
 * Gson model for a bet call result. It may carry a success ApiMessage, an ErrorResponse and an
 * integer status. Whichever object the JSON lacks stays null, so it needs a null check before its
 * message is read.
 */
package com.app.best.ui.inplay_details.unmatched;

import com.google.gson.annotations.SerializedName;

public class BetApiResponse {
    @SerializedName("success")
    private ApiMessage success;

    public ApiMessage getSuccess() {
        return success;
    }

    public ErrorResponse getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }
    @SerializedName("error")
    private ErrorResponse error;

    @SerializedName("status")
    private int status;
}
