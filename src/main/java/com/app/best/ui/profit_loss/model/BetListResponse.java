/*
 * Gson envelope for the bet list: integer status and code fields next to the data array of BetItem
 * records.
 */
package com.app.best.ui.profit_loss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetListResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private List<BetItem> data;

    public int getStatus() { return status; }
    public int getCode() { return code; }
    public List<BetItem> getData() { return data; }
}
