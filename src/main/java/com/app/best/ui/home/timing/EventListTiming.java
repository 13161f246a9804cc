/*
 * Parses the app entry of the event list timing object; an absent or null value gives null.
 */
package com.app.best.ui.home.timing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventListTiming {
    @Expose
    @SerializedName("app")
    private Integer seconds;

    public Integer getSeconds() {
        return seconds;
    }
}
