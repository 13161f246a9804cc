/*
 * Gson-parsed payload pairing a list of MarketEvent items with market id strings read from the
 * marketIdsArr key.
 */
package com.app.best.ui.my_market.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketData {

    @SerializedName(value = "items")
    private List<MarketEvent> items;

    @SerializedName(value = "marketIdsArr")
    private List<String> marketIds;

    public List<MarketEvent> getItems() {
        return items;
    }

    public List<String> getMarketIds() {
        return marketIds;
    }
}
