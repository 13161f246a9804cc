/*
 * Gson model for an error body with a message and an httpStatus. httpStatus is a boxed Integer, so
 * it is null, not 0, when absent.
 */
package com.app.best.ui.inplay_details.unmatched;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("httpStatus")
    private Integer httpStatus;

    public String getMessage() {
        return message;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }
}
