/*
 * Holds the data object of a binary response, read by Gson: one BinaryGroup under "items" and a
 * list of market id strings under "marketIdsArr".
 */
package com.app.best.ui.inplay_details.binary.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BinaryData {
    @SerializedName("items")
    private BinaryGroup items;

    @SerializedName("marketIdsArr")
    private List<String> marketIdsArr;

    public BinaryGroup getItems() {
        return items;
    }

    public List<String> getMarketIdsArr() {
        return marketIdsArr;
    }
}
