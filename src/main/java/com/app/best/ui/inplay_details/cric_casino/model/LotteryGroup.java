/*
 * Gson model pairing a title with the LotteryBet entries under "lottery"; the list is null when
 * that key is absent.
 */
package com.app.best.ui.inplay_details.cric_casino.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LotteryGroup {

    @SerializedName("lottery")
    private List<LotteryBet> lottery;

    @SerializedName("title")
    private String title;

    public List<LotteryBet> getLottery() {
        return lottery;
    }

    public String getTitle() {
        return title;
    }
}
