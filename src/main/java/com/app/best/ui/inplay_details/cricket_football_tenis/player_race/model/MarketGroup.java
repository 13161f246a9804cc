/*
 * Gson model of a titled group of markets, read from the JSON keys "title" and "market_list"; the
 * list is null when that key is missing.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketGroup {
    @SerializedName("title")
    private String title;

    @SerializedName("market_list")
    private List<MarketInfo> marketList;

    public String getTitle() {
        return title;
    }

    public List<MarketInfo> getMarketList() {
        return marketList;
    }
}
