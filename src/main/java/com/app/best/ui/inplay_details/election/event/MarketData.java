/*
 * Payload inside FancyResponse pairing the event details, read from key items, with the market ids
 * from marketIdsArr.
 */
package com.app.best.ui.inplay_details.election.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketData {

    @SerializedName("items")
    private EventData items;

    @SerializedName("marketIdsArr")
    private List<String> marketIds;

    public EventData getItems() {
        return items;
    }

    public List<String> getMarketIds() {
        return marketIds;
    }
}
