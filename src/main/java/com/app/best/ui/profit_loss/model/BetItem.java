/*
 * Gson model of one bet from the profit/loss bet list, mapping short JSON keys to readable fields.
 * Every value is a String except the event reference under "_id". BetAccountAdapter formats and
 * compares these strings when binding a row.
 */
package com.app.best.ui.profit_loss.model;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

public class BetItem {

    @SerializedName("id")
    private String betId;

    /**
     * The "_id" object, whose getOid supplies the id column in two of BetAccountAdapter's three
     * formats.
     */
    @SerializedName("_id")
    private ObjectIdRef event;

    @SerializedName("mType")
    private String marketType;

    @SerializedName("rate")
    private String rate;

    @SerializedName("price")
    private String price;

    @SerializedName("size")
    private String size;

    @SerializedName("win")
    private String winAmount;

    @SerializedName("loss")
    private String lossAmount;

    /**
     * BetAccountAdapter compares this with back, yes, CREDIT, no, lay and DEBIT, ignoring case, to
     * choose the row colour.
     */
    @SerializedName("bType")
    private String betType;

    /**
     * Compared with WIN and CREDIT, ignoring case, to decide between win and loss amounts.
     */
    @SerializedName("result")
    private String result;

    @SerializedName("description")
    private String description;

    @SerializedName("created_on")
    private String createdOn;

    public String getBetId() { return betId; }
    public ObjectIdRef getEvent() { return event; }
    public String getMarketType() { return marketType; }
    public String getRate() { return rate; }
    public String getPrice() { return price; }
    public String getSize() { return size; }
    public String getWinAmount() { return winAmount; }
    public String getLossAmount() { return lossAmount; }
    public String getBetType() { return betType; }
    public String getResult() { return result; }
    public String getDescription() { return description; }
    public String getCreatedOn() { return createdOn; }
}
