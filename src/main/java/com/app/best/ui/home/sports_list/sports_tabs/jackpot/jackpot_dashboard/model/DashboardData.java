/*
 * Holds the jackpot dashboard payload that Gson fills from JSON: a title, a list of JackpotItem
 * entries and two counts kept as strings, all read through getters.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardData {
    @SerializedName("title")
    private String title;

    /**
     * Null when the JSON has no items key, because Gson leaves absent fields unset.
     */
    @SerializedName("items")
    private List<JackpotItem> items;

    @SerializedName("fancycount")
    private String fancyCount;

    @SerializedName("khadocount")
    private String khadoCount;

    // Getters
    public String getTitle() { return title; }
    public List<JackpotItem> getItems() { return items; }
    public String getFancyCount() { return fancyCount; }
    public String getKhadoCount() { return khadoCount; }
}
