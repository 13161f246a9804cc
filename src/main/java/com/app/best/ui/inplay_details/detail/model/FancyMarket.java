/*
 * Row shared by the fancy-style market lists and by the binary group, read by Gson, holding ids,
 * title, limits and the quote fields (no/yes with rates, back/lay, odd/even, ball, difference).
 * Quote and status fields have setters, so an object already built from JSON can have those values
 * overwritten in place, while ids, title, limits and favourite are only read. Every
 * numeric-looking value except the int flags is kept as the String received.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.google.gson.annotations.SerializedName;

public class FancyMarket {
    @SerializedName("marketId")
    private String marketId;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("title")
    private String title;

    @SerializedName("info")
    private String info;

    /**
     * suspended, ballRunning and statusApi are primitive ints, so they default to 0 when a key is
     * absent, and their setters store any int with no range check.
     */
    @SerializedName("suspended")
    private int suspended;

    @SerializedName("ballrunning")
    private int ballRunning;

    @SerializedName("mType")
    private String mType;

    @SerializedName("sportId")
    private String sportId;

    /**
     * is_book is a String, not an int like the other flags, so it is null when missing rather than
     * 0.
     */
    @SerializedName("is_book")
    private String isBook;

    /**
     * Stake and profit limits are strings; a missing key gives null, so any numeric parsing by
     * callers must handle null.
     */
    @SerializedName("minStack")
    private String minStack;

    @SerializedName("maxStack")
    private String maxStack;

    @SerializedName("maxProfitLimit")
    private String maxProfitLimit;

    /**
     * The rate fields map snake_case keys (no_rate, yes_rate) to camelCase names, while no and yes
     * map directly.
     */
    @SerializedName("no")
    private String no;

    @SerializedName("no_rate")
    private String noRate;

    @SerializedName("yes")
    private String yes;

    @SerializedName("yes_rate")
    private String yesRate;

    @SerializedName("difference")
    private String difference;

    @SerializedName("ball")
    private String ball;

    @SerializedName("back")
    private String back;

    @SerializedName("lay")
    private String lay;

    @SerializedName("odd")
    private String odd;

    @SerializedName("even")
    private String even;

    /**
     * Boxed Integer so a missing favourite stays null; unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("favourite")
    private Integer favourite;

    @SerializedName("status_api")
    private int statusApi;

    public String getMarketId() {
        return marketId;
    }

    /**
     * Setters accept any value, including null for the string fields, and none updates a related
     * field: setting yes leaves yesRate as it was, so both must be set when both change.
     */
    public void setSuspended(int suspended) {
        this.suspended = suspended;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getEventId() {
        return eventId;
    }

    public void setBallRunning(int ballRunning) {
        this.ballRunning = ballRunning;
    }

    public void setNoRate(String noRate) {
        this.noRate = noRate;
    }

    public String getTitle() {
        return title;
    }

    public void setStatusApi(int statusApi) {
        this.statusApi = statusApi;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    public String getInfo() {
        return info;
    }

    public void setYesRate(String yesRate) {
        this.yesRate = yesRate;
    }

    public int getSuspended() {
        return suspended;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public int getBallRunning() {
        return ballRunning;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getMType() {
        return mType;
    }

    public void setLay(String lay) {
        this.lay = lay;
    }

    public String getSportId() {
        return sportId;
    }

    public void setOdd(String odd) {
        this.odd = odd;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setEven(String even) {
        this.even = even;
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

    public String getNo() {
        return no;
    }

    public String getNoRate() {
        return noRate;
    }

    public String getYes() {
        return yes;
    }

    public String getYesRate() {
        return yesRate;
    }

    public String getDifference() {
        return difference;
    }

    public String getBall() {
        return ball;
    }

    public String getBack() {
        return back;
    }

    public String getLay() {
        return lay;
    }

    public String getOdd() {
        return odd;
    }

    public String getEven() {
        return even;
    }

    public Integer getFavourite() {
        return favourite;
    }

    public int getStatusApi() {
        return statusApi;
    }

}
