/*
 * Gson model of one market: its ID, title, runners, stake limits and run-difference bounds, filled
 * by Gson and read-only afterwards.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketInfo {
    @SerializedName("marketId")
    private String marketId;

    @SerializedName("title")
    private String title;

    @SerializedName("runners")
    private List<RunnerInfo> runners;

    /**
     * Stake and run-difference limits arrive as strings and are returned unparsed, so callers must
     * convert them and handle null or non-numeric text.
     */
    @SerializedName("minStack")
    private String minStack;

    @SerializedName("maxStack")
    private String maxStack;

    @SerializedName("minRunDiff")
    private String minRunDiff;

    @SerializedName("maxRunDiff")
    private String maxRunDiff;

    public String getMarketId() {
        return marketId;
    }

    public String getTitle() {
        return title;
    }

    public List<RunnerInfo> getRunners() {
        return runners;
    }

    public String getMinStack() {
        return minStack;
    }

    public String getMaxStack() {
        return maxStack;
    }

    public String getMinRunDiff() {
        return minRunDiff;
    }

    public String getMaxRunDiff() {
        return maxRunDiff;
    }
}
