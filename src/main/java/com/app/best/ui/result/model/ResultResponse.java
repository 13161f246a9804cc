/*
 * Gson model of a result-list reply: the entries under "data" plus the numeric "status" and "code"
 * fields, exposed through getters only.
 */
package com.app.best.ui.result.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultResponse {


    @SerializedName("data")
    private List<ResultItem> data;

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    public List<ResultItem> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }


}
