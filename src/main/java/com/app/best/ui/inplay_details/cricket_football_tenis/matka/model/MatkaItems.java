/*
 * Gson model for a matka items block: a title plus five markets (jodi, single, single patti,
 * double patti and triple patti). Each is read from the JSON key named in its annotation. Any key
 * absent from the JSON leaves its field null.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka.model;

import com.google.gson.annotations.SerializedName;

public class MatkaItems {

    @SerializedName("title")
    private String title;
    @SerializedName("jodi")
    private MatkaMarket jodi;
    @SerializedName("single")
    private MatkaMarket single;
    @SerializedName("triplePatti")
    private MatkaMarket triplePatti;
    @SerializedName("singlePatti")
    private MatkaMarket singlePatti;
    @SerializedName("doublePatti")
    private MatkaMarket doublePatti;

    public String getTitle() {
        return title;
    }

    public MatkaMarket getSingle() {
        return single;
    }

    public MatkaMarket getJodi() {
        return jodi;
    }

    public MatkaMarket getSinglePatti() {
        return singlePatti;
    }

    public MatkaMarket getDoublePatti() {
        return doublePatti;
    }

    public MatkaMarket getTriplePatti() {
        return triplePatti;
    }
}
