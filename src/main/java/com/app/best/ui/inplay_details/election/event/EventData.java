/*
 * Gson model for one event's details: title, sport, bookmaker markets, two fancy market lists
 * under keys fancy2 and fancy3, a TV flag and channel id. Fields are set only by deserialization
 * and read through getters; absent keys leave lists null and the TV flag 0.
 */
package com.app.best.ui.inplay_details.election.event;

import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventData {

    @SerializedName("title")
    private String title;

    @SerializedName("sport")
    private String sport;

    @SerializedName("bookmaker")
    private List<BookMarket> bookmaker;

    @SerializedName("fancy2")
    private List<FancyMarket> fancy2;

    @SerializedName("fancy3")
    private List<FancyMarket> fancy3;

    @SerializedName("is_tv")
    private int isTv;

    @SerializedName("channelId")
    private String channelId;

    public String getTitle() {
        return title;
    }

    public String getSport() {
        return sport;
    }

    public List<BookMarket> getBookmaker() {
        return bookmaker;
    }

    public List<FancyMarket> getFancy2() {
        return fancy2;
    }

    public List<FancyMarket> getFancy3() {
        return fancy3;
    }


    /**
     * Returns the raw is_tv integer rather than a boolean.
     */
    public int isTv() {
        return isTv;
    }

    public String getChannelId() {
        return channelId;
    }
}
