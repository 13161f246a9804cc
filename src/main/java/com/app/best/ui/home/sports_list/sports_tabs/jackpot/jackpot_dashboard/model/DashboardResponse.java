/*
 * Top-level reply Gson builds from the dashboard JSON, pairing integer status and code fields with
 * the DashboardData payload found under the data key.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model;

import com.google.gson.annotations.SerializedName;

public class DashboardResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private DashboardData data;

    // Getters
    public int getStatus() { return status; }
    public int getCode() { return code; }
    public DashboardData getData() { return data; }
}
