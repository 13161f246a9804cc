/*
 * Gson model for the data object of a matka response, wrapping its items block.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka.model;

import com.google.gson.annotations.SerializedName;

public class MatkaData {

    @SerializedName("items")
    private MatkaItems items;

    public MatkaItems getItems() {
        return items;
    }
}
