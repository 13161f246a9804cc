/*
 * Gson model for one price entry, reading only the backPrice1 and layPrice1 keys as strings; any
 * other keys in the object are ignored.
 */
package com.app.best.ui.home.sports_list.model;

import com.google.gson.annotations.SerializedName;

public class OddsPrice {
    @SerializedName(value = "backPrice1")
    private String backPrice;
    @SerializedName(value = "layPrice1")
    private String layPrice;

    public String getBackPrice() {
        return backPrice;
    }

    public String getLayPrice() {
        return layPrice;
    }
}
