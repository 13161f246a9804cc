/*
 * Gson model of a result row with plain getters; eventId, description and winner stay null if
 * their keys are missing, while date, a primitive long, falls back to 0.
 */
package com.app.best.ui.result.model;

import com.google.gson.annotations.SerializedName;

/**
 * One market result. winner is HTML; date is in milliseconds.
 */
public class ResultItem {

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("description")
    private String description;

    @SerializedName("winner")
    private String winner;

    @SerializedName("date")
    private long date;

    public String getEventId() { return eventId; }
    public String getDescription() { return description; }
    public String getWinner() { return winner; }
    public long getDate() { return date; }
}
