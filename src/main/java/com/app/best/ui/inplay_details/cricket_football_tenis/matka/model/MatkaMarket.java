/*
 * Gson model for one matka market, holding its name, an info string and its runners. Any field
 * missing from the JSON stays null.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatkaMarket {

    @SerializedName("marketName")
    private String marketName;
    @SerializedName("info")
    private String info;
    @SerializedName("runners")
    private List<MatkaRunner> runners;

    public String getMarketName() {
        return marketName;
    }

    public String getInfo() {
        return info;
    }

    public List<MatkaRunner> getRunners() {
        return runners;
    }
}
