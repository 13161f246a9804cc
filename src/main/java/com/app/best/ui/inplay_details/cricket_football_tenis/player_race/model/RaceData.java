/*
 * Gson wrapper whose only field maps the JSON key "items" to a MarketGroup.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model;

import com.google.gson.annotations.SerializedName;

public class RaceData {
    @SerializedName("items")
    private MarketGroup items;

    public MarketGroup getItems() {
        return items;
    }
}
