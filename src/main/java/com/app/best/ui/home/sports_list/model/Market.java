/*
 * Gson model for one market under an event, keeping ids, name and time as raw strings from the
 * JSON; each getter returns null when its key is absent.
 */
package com.app.best.ui.home.sports_list.model;

import com.google.gson.annotations.SerializedName;

public class Market {

    @SerializedName(value = "marketId")
    private String marketId;

    @SerializedName(value = "eventId")
    private String eventId;

    @SerializedName(value = "marketName")
    private String marketName;

    @SerializedName(value = "marketTime")
    private String marketTime;

    public String getMarketId() {
        return marketId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getMarketTime() {
        return marketTime;
    }
}
