/*
 * Gson model for one lottery bet entry. It holds sport, event and market ids, a title, stake and
 * profit limits, a book flag, a rate and an mType, all as strings, plus an int number. number is
 * the one field with a setter, so it is the only value here that can be changed after parsing.
 */
package com.app.best.ui.inplay_details.cric_casino.model;

import com.google.gson.annotations.SerializedName;

public class LotteryBet {

    @SerializedName("sportId")
    private String sportId;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("market_id")
    private String marketId;

    @SerializedName("title")
    private String title;

    @SerializedName("minStack")
    private String minStack;

    @SerializedName("maxStack")
    private String maxStack;

    @SerializedName("maxProfitLimit")
    private String maxProfitLimit;

    @SerializedName("is_book")
    private String isBook;

    /**
     * When the "number" key is absent, this keeps Java's int default of 0, while a missing string
     * field stays null.
     */
    @SerializedName("number")
    private int number;

    @SerializedName("rate")
    private String rate;

    @SerializedName("mType")
    private String mType;

    public String getSportId() {
        return sportId;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getTitle() {
        return title;
    }

    public String getMinStack() {
        return minStack;
    }

    public String getMaxStack() {
        return maxStack;
    }

    public String getMaxProfitLimit() {
        return maxProfitLimit;
    }

    public String getIsBook() {
        return isBook;
    }

    public int getNumber() {
        return number;
    }

    public String getRate() {
        return rate;
    }

    public String getMType() {
        return mType;
    }
}
