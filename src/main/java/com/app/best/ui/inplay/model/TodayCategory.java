/*
 * Gson model with a title and the events under the JSON key "list", the same shape as
 * EventCategory.
 */
package com.app.best.ui.inplay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayCategory {

    @SerializedName("title")
    private String title;

    @SerializedName("list")
    private List<Event> events;

    public String getTitle() {
        return title;
    }

    public List<Event> getEvents() {
        return events;
    }
}
