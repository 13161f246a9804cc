/*
 * Gson model that maps the response's "items" object to MarketGroups.
 */
package com.app.best.ui.my_market.response;

import com.google.gson.annotations.SerializedName;

public class MarketData {

    @SerializedName("items")
    private MarketGroups items;

    public MarketGroups getItems() {
        return items;
    }

}
