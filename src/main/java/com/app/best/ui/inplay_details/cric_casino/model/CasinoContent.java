/*
 * Gson model for the response's data object, holding one LotteryGroup read from the "items" key.
 */
package com.app.best.ui.inplay_details.cric_casino.model;

import com.google.gson.annotations.SerializedName;

public class CasinoContent {
    @SerializedName("items")
    private LotteryGroup items;
    
    public LotteryGroup getItems() {
        return items;
    }
}
