/*
 * Maps the event detail timing's app key to an Integer, null when the key is absent.
 */
package com.app.best.ui.home.timing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDetailTiming {
    @Expose
    @SerializedName("app")
    private Integer seconds;

    public Integer getSeconds() {
        return seconds;
    }
}
