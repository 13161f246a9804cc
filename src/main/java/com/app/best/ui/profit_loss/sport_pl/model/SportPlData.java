/*
 * Gson payload of a sport profit and loss reply: the SportItem entries under the JSON key "item",
 * and the total as a string.
 */
package com.app.best.ui.profit_loss.sport_pl.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SportPlData {

    @SerializedName(value = "item")
    private List<SportItem> items;

    @SerializedName(value = "totalAmount")
    private String totalAmount;

    public List<SportItem> getItems() {
        return items;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
