/*
 * Gson response model: a missing status reads as 0, a missing code reads as null, and data holds
 * the InplayDetailsItem payload.
 */
package com.app.best.ui.inplay_details.cashout;

import com.google.gson.annotations.SerializedName;

public class CashoutResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private Integer code;

    @SerializedName("data")
    private InplayDetailsItem data;

    public int getStatus() { return status; }
    public Integer getCode() { return code; }
    public InplayDetailsItem getData() { return data; }
}
