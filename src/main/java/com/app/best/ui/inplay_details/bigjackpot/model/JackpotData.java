/*
 * Gson model that pairs one JackpotEvent, read from the key items as a single object rather than a
 * list, with a list of JackpotPrice entries under betList.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JackpotData {
    @SerializedName("items")
    private JackpotEvent items;
    @SerializedName("betList")
    private List<JackpotPrice> betList;

    public JackpotEvent getItems() {
        return items;
    }


    public List<JackpotPrice> getBetList() {
        return betList;
    }


}
