/*
 * Gson model of one open bet whose getters hand back the parsed values unchanged; nothing is
 * parsed or checked here, so a missing key leaves a string null and date at 0.
 */
package com.app.best.ui.live_bets.model;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

/**
 * One open bet of the current-bets list. Amounts and rates stay the strings received; side is
 * "back"/"lay" or "yes"/"no", isDeleted "1" for a deleted bet, date a time in milliseconds.
 */
public class Bet {
    /**
     * The JSON key "_id" maps to an ObjectIdRef object, not a plain string.
     */
    @SerializedName("_id")
    private ObjectIdRef id;

    @SerializedName("description")
    private String description;

    @SerializedName("side")
    private String side;

    @SerializedName("size")
    private String size;

    @SerializedName("mType")
    private String marketType;

    /**
     * Key "win" fills backProfitLoss and key "loss" fills layProfitLoss; the Java names differ
     * from the JSON keys, so match server data by key.
     */
    @SerializedName("win")
    private String backProfitLoss;

    @SerializedName("loss")
    private String layProfitLoss;

    @SerializedName("status")
    private String status;

    @SerializedName("rate")
    private String rate;

    @SerializedName("price")
    private String price;

    @SerializedName("is_deleted")
    private String isDeleted;

    @SerializedName("date")
    private long date;

    public ObjectIdRef getId() { return id; }
    public String getDescription() { return description; }
    public String getSide() { return side; }
    public String getSize() { return size; }
    public String getMarketType() { return marketType; }
    public String getBackProfitLoss() { return backProfitLoss; }
    public String getLayProfitLoss() { return layProfitLoss; }
    public String getStatus() { return status; }
    public String getRate() { return rate; }
    public String getPrice() { return price; }
    public String getIsDeleted() { return isDeleted; }
    public long getDate() { return date; }
}
