/*
 * Gson model for one bet in the bets account list, filled from the JSON keys named in the
 * annotations and read through plain getters.
 */
package com.app.best.ui.account_statement.bets_account.model;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

/**
 * One bet behind an account statement entry. date is in milliseconds.
 */
public class BetItem {

    @SerializedName("_id")
    private ObjectIdRef id;

    @SerializedName("description")
    private String description;

    /**
     * JSON bType lands in side and JSON result lands in status. Code that reads the raw JSON must
     * use the annotation keys, not the field names.
     */
    @SerializedName("bType")
    private String side;

    @SerializedName("rate")
    private String rate;

    @SerializedName("mType")
    private String marketType;

    /**
     * Price, size and profitLoss stay as text; callers parse them where they need numbers.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("size")
    private String size;

    @SerializedName("profitLoss")
    private String profitLoss;

    @SerializedName("result")
    private String status;

    /**
     * A missing date leaves this primitive at 0, not null.
     */
    @SerializedName("date")
    private long date;

    public ObjectIdRef getId() { return id; }
    public String getDescription() { return description; }
    public String getSide() { return side; }
    public String getRate() { return rate; }
    public String getMarketType() { return marketType; }
    public String getPrice() { return price; }
    public String getSize() { return size; }
    public String getProfitLoss() { return profitLoss; }
    public String getStatus() { return status; }
    public long getDate() { return date; }
}
