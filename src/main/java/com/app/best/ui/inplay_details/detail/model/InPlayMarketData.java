/*
 * Holds the data object of the detail response, read by Gson: one EventDetail under "items" and a
 * list of market id strings under "marketIdsArr".
 */
package com.app.best.ui.inplay_details.detail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InPlayMarketData {
    @SerializedName("items")
    private EventDetail items;

    @SerializedName("marketIdsArr")
    private List<String> marketIdsArr;

    public EventDetail getItems() {
        return items;
    }

    public List<String> getMarketIdsArr() {
        return marketIdsArr;
    }
}
