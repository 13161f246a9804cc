/*
 * Gson model for one element of ExposeData's exposearray, mapping bType, bet_price as an int and
 * expose as a string; it has setters only.
 */
package com.app.best.model;

import com.google.gson.annotations.SerializedName;

public class BetItem {
    @SerializedName(value = "bType")
    private String betType;
    @SerializedName(value = "bet_price")
    private int betPrice;
    @SerializedName(value = "expose")
    private String expose;


    public void setBetType(String betType) {
        this.betType = betType;
    }

    public void setBetPrice(int betPrice) {
        this.betPrice = betPrice;
    }

    public void setExpose(String expose) {
        this.expose = expose;
    }

}
