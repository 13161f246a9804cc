/*
 * Envelope for the fund request list response, holding status, code, message and the list of
 * FundRequestItem entries under data; Gson leaves any missing field null.
 */
package com.app.best.ui.requests.transactions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FundRequestListResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("code")
    private Integer code;

    /**
     * Null rather than empty when the response has no data key, so callers must check before
     * iterating.
     */
    @SerializedName("data")
    private List<FundRequestItem> data;

    @SerializedName("message")
    private String message;

    public Integer getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public List<FundRequestItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
