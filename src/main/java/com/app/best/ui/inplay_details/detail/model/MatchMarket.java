/*
 * Single match-level market read by Gson, with ids, a time string, a name, info, a favourite flag
 * and its RunnerInfo runners.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchMarket {
    @SerializedName("mType")
    private String mType;

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("eventId")
    private String eventId;

    /**
     * time is kept as the raw string; no date parsing happens here.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("marketName")
    private String marketName;

    /**
     * Runners are RunnerInfo entries with price and size fields per selection; the list is null if
     * the key is absent.
     */
    @SerializedName("runners")
    private List<RunnerInfo> runners;

    @SerializedName("info")
    private String info;

    /**
     * Boxed Integer: null when missing, and unboxing it then throws NullPointerException.
     */
    @SerializedName("favourite")
    private Integer favourite;

    public String getMType() {
        return mType;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTime() {
        return time;
    }

    public String getMarketName() {
        return marketName;
    }

    public List<RunnerInfo> getRunners() {
        return runners;
    }

    public String getInfo() {
        return info;
    }

    public Integer getFavourite() {
        return favourite;
    }
}
