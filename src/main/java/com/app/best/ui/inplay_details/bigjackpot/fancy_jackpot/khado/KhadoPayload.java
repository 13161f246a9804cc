/*
 * Gson model for the data block of a khado response, holding a title, a KhadoList under items and
 * the market ids from marketIdsArr. It has the same shape as JackpotGroup, except that items holds
 * a KhadoList.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KhadoPayload {
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private KhadoList items;
    @SerializedName("marketIdsArr")
    private List<String> marketIdsArr;

    public String getTitle() {
        return title;
    }

    public KhadoList getItems() {
        return items;
    }

    public List<String> getMarketIds() {
        return marketIdsArr;
    }
}
