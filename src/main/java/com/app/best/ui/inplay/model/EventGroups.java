/*
 * Gson model for the "data" object: lists under "inplay", "today" and "tomorrow", holding
 * EventCategory, TodayCategory and TomorrowCategory entries. All three share the same
 * title-and-list shape.
 */
package com.app.best.ui.inplay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventGroups {

    @SerializedName("inplay")
    private List<EventCategory> inplay;

    @SerializedName("today")
    private List<TodayCategory> today;

    @SerializedName("tomorrow")
    private List<TomorrowCategory> tomorrow;

    public List<EventCategory> getInplay() {
        return inplay;
    }

    public List<TodayCategory> getToday() {
        return today;
    }

    public List<TomorrowCategory> getTomorrow() {
        return tomorrow;
    }
}
