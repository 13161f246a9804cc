/*
 * Gson wrapper placing a KhadoMarkets object under the JSON key items.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets;

import com.google.gson.annotations.SerializedName;

public class ItemsWrapper {
    @SerializedName("items")
    private KhadoMarkets items;

    public KhadoMarkets getItems() {
        return items;
    }
}
