/*
 * Gson model of one event: slug, eventId, title and time as strings, integer is_tv, and is_fancy,
 * is_bookmaker and is_goal kept as strings, plus a list of OddsPrice entries. There are no
 * setters, so values come only from deserialization. Keys absent from the JSON leave the strings
 * and the list null and tv zero.
 */
package com.app.best.ui.inplay.model;

import com.app.best.ui.home.sports_list.model.OddsPrice;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Event {

    @SerializedName("slug")
    private String slug;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("title")
    private String title;

    @SerializedName("time")
    private String time;

    @SerializedName("is_fancy")
    private String fancy;

    @SerializedName("is_tv")
    private int tv;

    @SerializedName("is_bookmaker")
    private String bookmaker;

    @SerializedName("is_goal")
    private String goal;

    @SerializedName("odds")
    private List<OddsPrice> odds;

    public String getSlug() {
        return slug;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getFancy() {
        return fancy;
    }

    public int getTv() {
        return tv;
    }

    public String getBookmaker() {
        return bookmaker;
    }

    public String getGoal() {
        return goal;
    }

    public List<OddsPrice> getOdds() {
        return odds;
    }
}
