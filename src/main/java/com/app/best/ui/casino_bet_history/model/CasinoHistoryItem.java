/*
 * Gson model shared by two histories; each getter returns its annotated JSON field as received.
 */
package com.app.best.ui.casino_bet_history.model;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

/**
 * One casino transaction (amount, CREDIT/DEBIT type) or livegame3 bet (side, price, stake).
 */
public class CasinoHistoryItem {

    @SerializedName("_id")
    private ObjectIdRef id;

    @SerializedName("description")
    private String description;

    @SerializedName("amount")
    private String amount;

    @SerializedName("type")
    private String type;

    @SerializedName("bType")
    private String side;

    /**
     * The keys are shifted against the field names: JSON rate fills price and JSON price fills
     * stake, unlike BetItem, where rate and price keep their own names.
     */
    @SerializedName("rate")
    private String price;

    @SerializedName("price")
    private String stake;

    /**
     * created_on stays a string; no date parsing happens here.
     */
    @SerializedName("created_on")
    private String createdDate;

    public ObjectIdRef getId() { return id; }
    public String getDescription() { return description; }
    public String getAmount() { return amount; }
    public String getType() { return type; }
    public String getSide() { return side; }
    public String getPrice() { return price; }
    public String getStake() { return stake; }
    public String getCreatedDate() { return createdDate; }
}
