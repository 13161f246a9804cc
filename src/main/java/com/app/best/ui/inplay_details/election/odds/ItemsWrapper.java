/*
 * Wraps the odds payload found under key items in the odds response's data field.
 */
package com.app.best.ui.inplay_details.election.odds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemsWrapper {

    @Expose
    @SerializedName("items")
    private OddsData items;

    public OddsData getItems() {

        return items;
    }
}
