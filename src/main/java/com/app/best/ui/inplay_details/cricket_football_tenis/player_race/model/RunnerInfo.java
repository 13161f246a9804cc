/*
 * Gson model of one runner in a market: its sport, market, event and selection IDs, its display
 * name and mType, all held as strings. There are no setters, so the values Gson fills in are only
 * read.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model;

import com.google.gson.annotations.SerializedName;

public class RunnerInfo {
    @SerializedName("sportId")
    private String sportId;

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("secId")
    private String secId;

    @SerializedName("runner")
    private String runner;

    @SerializedName("mType")
    private String mType;

    public String getSportId() {
        return sportId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSecId() {
        return secId;
    }

    public String getRunner() {
        return runner;
    }

    public String getMType() {
        return mType;
    }
}
