/*
 * Envelope for the payout list response, with status, code, message and a data list of PayoutItem;
 * Gson leaves absent fields null, including the list.
 */
package com.app.best.ui.requests.transactions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayoutListResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("code")
    private Integer code;

    @SerializedName("data")
    private List<PayoutItem> data;

    @SerializedName("message")
    private String message;

    public Integer getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public List<PayoutItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
