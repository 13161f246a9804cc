/*
 * Gson model holding three HTML strings for a jackpot; each field stays null when its key is
 * missing from the JSON, and the getters return it unchanged.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

/**
 * The jackpot's min, max and win texts (HTML), shown in the details header.
 */
public class JackpotSetting {
    @SerializedName("min")
    private String min;
    @SerializedName("max")
    private String max;
    @SerializedName("win")
    private String win;

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getWin() {
        return win;
    }
}
