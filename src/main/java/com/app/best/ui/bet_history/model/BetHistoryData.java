/*
 * Gson target for the history payload's data object, exposing its items array as a list.
 */
package com.app.best.ui.bet_history.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetHistoryData {
    @SerializedName("items")
    private List<BetHistoryItem> items;

    public List<BetHistoryItem> getItems() {
        return items;
    }
}
