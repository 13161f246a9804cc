/*
 * Gson model for the data part of the event profit/loss reply: the rows under the key item, plus a
 * total.
 */
package com.app.best.ui.profit_loss.event_pl.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventPLListData {

    @SerializedName("item")
    private List<EventPLItem> items;

    /**
     * The total arrives as text, not as a number.
     */
    @SerializedName("totalAmount")
    private String totalAmount;

    public List<EventPLItem> getItems() {
        return items;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
