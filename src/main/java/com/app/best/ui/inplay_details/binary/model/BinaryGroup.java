/*
 * Holds a titled group read by Gson, whose markets under the JSON key "binary" are parsed as the
 * shared FancyMarket type from the detail model.
 */
package com.app.best.ui.inplay_details.binary.model;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BinaryGroup {
    @SerializedName("title")
    private String title;

    @SerializedName("binary")
    private List<FancyMarket> binary;

    public String getTitle() {
        return title;
    }

    public List<FancyMarket> getBinary() {
        return binary;
    }
}
