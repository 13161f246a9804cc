/*
 * Carries one fancy price line as Gson reads it from the JSON keys "price" and "profitLoss", both
 * kept as strings; FancyBookAdapter reads them to fill and colour each row.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bets;

import com.google.gson.annotations.SerializedName;

public class FancyPrice {

    @SerializedName(value = "price")
    private String price;

    @SerializedName(value = "profitLoss")
    private String profitLoss;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }
}
