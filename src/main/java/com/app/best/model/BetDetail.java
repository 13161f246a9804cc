/*
 * Gson model for one element of BetSummary's newarray: @SerializedName maps each JSON key to a
 * field, with price and expose as strings and count and totalbetcount as ints. expose is the only
 * field with a getter; the others can be set but not read back here.
 */
package com.app.best.model;

import com.google.gson.annotations.SerializedName;

public class BetDetail {
    @SerializedName(value = "bType")
    private String betType;
    @SerializedName(value = "price")
    private String price;
    @SerializedName(value = "count")
    private int count;
    @SerializedName(value = "totalbetcount")
    private int totalBetCount;
    @SerializedName(value = "expose")
    private String expose;


    public String getExpose() {
        return expose;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotalBetCount(int totalBetCount) {
        this.totalBetCount = totalBetCount;
    }

    public void setBetType(String betType) {
        this.betType = betType;
    }

    public void setExpose(String expose) {
        this.expose = expose;
    }

}
