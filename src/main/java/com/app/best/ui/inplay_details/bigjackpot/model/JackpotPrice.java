/*
 * Gson model for one bet entry with price, size, win and description. All four are kept as strings
 * exactly as received, so numeric use needs parsing, and a missing key yields null.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

public class JackpotPrice {
    @SerializedName("price")
    private String price;
    @SerializedName("size")
    private String size;
    @SerializedName("win")
    private String win;
    @SerializedName("description")
    private String description;

    public String getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public String getWin() {
        return win;
    }

    public String getDescription() {
        return description;
    }
}
