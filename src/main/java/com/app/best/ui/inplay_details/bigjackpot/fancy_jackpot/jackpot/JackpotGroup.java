/*
 * Gson model for the data block of a jackpot response, holding a title, the market lists under
 * items, and the market ids from the JSON key marketIdsArr.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JackpotGroup {
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private JackpotSessions items;
    @SerializedName("marketIdsArr")
    private List<String> marketIdsArr;

    public String getTitle() {
        return title;
    }

    public JackpotSessions getItems() {
        return items;
    }

    public List<String> getMarketIds() {
        return marketIdsArr;
    }
}
