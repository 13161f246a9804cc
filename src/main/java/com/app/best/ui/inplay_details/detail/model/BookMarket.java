/*
 * Market read by Gson whose runners are RunnerState entries, with a name, market and event ids, an
 * info string and a favourite flag.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookMarket {
    @SerializedName("marketName")
    private String marketName;

    /**
     * Keys here are snake_case (market_id, event_id), while RunnerState uses camelCase
     * marketId/eventId, so a key rename has to be made in each class separately.
     */
    @SerializedName("market_id")
    private String marketId;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("info")
    private String info;

    /**
     * Boxed Integer, so a missing or null favourite stays null rather than 0; unboxing it without
     * a check throws NullPointerException.
     */
    @SerializedName("favourite")
    private Integer favourite;

    @SerializedName("runners")
    private List<RunnerState> runners;

    public String getMarketName() {
        return marketName;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getInfo() {
        return info;
    }

    public List<RunnerState> getRunners() {
        return runners;
    }

    public Integer getFavourite() {
        return favourite;
    }
}
