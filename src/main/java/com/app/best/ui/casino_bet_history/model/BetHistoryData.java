/*
 * Gson holder for the items list inside data; getItems returns null when the key is absent.
 */
package com.app.best.ui.casino_bet_history.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetHistoryData {

    @SerializedName("items")
    private List<CasinoHistoryItem> items;

    public List<CasinoHistoryItem> getItems() { return items; }
}
