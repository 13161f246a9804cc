/*
 * Gson model for the home event response. A missing status or code key leaves that int at 0, which
 * the presenter reads as status 0 and answers with an empty list.
 */
package com.app.best.ui.home.sports_list.model;

import com.google.gson.annotations.SerializedName;

public class EventListResponse {

    @SerializedName(value = "data")
    private SportsData data;

    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "code")
    private int code;

    public SportsData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }
}
