/*
 * Gson model holding one commentary text, read from the JSON key commentry.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

public class Commentary {
    @SerializedName("commentry")
    private String text;
    public String getText() {
        return text;
    }
}
