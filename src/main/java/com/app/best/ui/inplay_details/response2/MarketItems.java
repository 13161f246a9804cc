/*
 * Wrapper that Gson reads from data.items, holding the OddsCollection.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class MarketItems {

    @SerializedName("items")
    private OddsCollection items;

    public OddsCollection getItems() {
        return items;
    }
}
