/*
 * Gson model for one event row of the profit/loss list, read only through getters; the mType key
 * maps to marketType, which the adapter stores before opening the bets screen.
 */
package com.app.best.ui.profit_loss.event_pl.model;

import com.google.gson.annotations.SerializedName;

public class EventPLItem {



    @SerializedName("mType")
    private String marketType;


    @SerializedName("eventId")
    private String eventId;

    @SerializedName("eventName")
    private String eventName;

    /**
     * A whole number; the adapter shows it as-is and treats zero or more as profit.
     */
    @SerializedName("profitLoss")
    private long profitLoss;

    @SerializedName("settled_date")
    private String settledDate;

    // ----------- Getters -----------

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public long getProfitLoss() {
        return profitLoss;
    }

    public String getMarketType() {
        return marketType;
    }

    public String getSettledDate() {
        return settledDate;
    }
}
