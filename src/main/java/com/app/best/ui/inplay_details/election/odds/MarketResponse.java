/*
 * Gson envelope for the live odds call: a boxed status that stays null if absent, and data
 * wrapping the odds.
 */
package com.app.best.ui.inplay_details.election.odds;

import com.google.gson.annotations.SerializedName;

public class MarketResponse {

    @SerializedName("status")

    private Integer status;

    @SerializedName("data")

    private ItemsWrapper data;

    public Integer getStatus() {

        return status;

    }

    public ItemsWrapper getData() {

        return data;

    }

}
