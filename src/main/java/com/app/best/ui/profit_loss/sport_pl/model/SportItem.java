/*
 * Gson model for one sport's profit and loss entry, read from the JSON keys sportName, sportId and
 * profitLoss; a missing key leaves its field null or zero.
 */
package com.app.best.ui.profit_loss.sport_pl.model;

import com.google.gson.annotations.SerializedName;

public class SportItem {

    @SerializedName(value = "sportName")
    private String sportName;

    @SerializedName(value = "sportId")
    private String sportId;

    @SerializedName(value = "profitLoss")
    private long profitLoss;

    public String getSportName() {
        return sportName;
    }

    public String getSportId() {
        return sportId;
    }

    public long getProfitLoss() {
        return profitLoss;
    }
}
