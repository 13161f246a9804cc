/*
 * Runner of a BookMarket read by Gson, holding ids, a sec_id, a runner name, mType, profit/loss,
 * suspended and ball-running flags, stake limits, back and lay price and size, and an int status.
 * Unlike RunnerInfo it also has setters for suspended and ballRunning. As a result, all its flags
 * and quote fields can be overwritten after parsing, while its ids, name and limits cannot.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.google.gson.annotations.SerializedName;

public class RunnerState {
    @SerializedName("sportId")
    private String sportId;

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("eventId")
    private String eventId;

    /**
     * The id comes from "sec_id" and the name from "runner", whereas RunnerInfo reads selectionId
     * and runnerName, so code handling both classes calls getSecId/getRunner here and
     * getSelectionId/getRunnerName there.
     */
    @SerializedName("sec_id")
    private String secId;

    @SerializedName("runner")
    private String runner;

    @SerializedName("mType")
    private String mType;

    /**
     * The JSON key is "profitloss" with no underscore.
     */
    @SerializedName("profitloss")
    private String profitLoss;

    /**
     * The int flags default to 0 when absent, and their setters store any int given.
     */
    @SerializedName("suspended")
    private int suspended;

    @SerializedName("ballrunning")
    private int ballRunning;

    @SerializedName("minStack")
    private String minStack;

    @SerializedName("maxStack")
    private String maxStack;

    @SerializedName("maxProfitLimit")
    private String maxProfitLimit;

    /**
     * Prices and sizes are strings as received; a missing key leaves null, so numeric parsing
     * needs a null check.
     */
    @SerializedName("backprice")
    private String backPrice;

    @SerializedName("backsize")
    private String backSize;

    @SerializedName("layprice")
    private String layPrice;

    @SerializedName("laysize")
    private String laySize;

    @SerializedName("status_api")
    private int statusApi;

    public String getSportId() {
        return sportId;
    }

    public void setSuspended(int suspended) {
        this.suspended = suspended;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setBallRunning(int ballRunning) {
        this.ballRunning = ballRunning;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

    public String getEventId() {
        return eventId;
    }

    public void setStatusApi(int statusApi) {
        this.statusApi = statusApi;
    }

    public void setBackSize(String backSize) {
        this.backSize = backSize;
    }

    public String getSecId() {
        return secId;
    }

    public void setLayPrice(String layPrice) {
        this.layPrice = layPrice;
    }

    public String getRunner() {
        return runner;
    }

    public void setLaySize(String laySize) {
        this.laySize = laySize;
    }

    public String getMType() {
        return mType;
    }

    public String getProfitLoss() {
        return profitLoss;
    }

    public int getSuspended() {
        return suspended;
    }

    public int getBallRunning() {
        return ballRunning;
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

    public String getBackPrice() {
        return backPrice;
    }

    public String getBackSize() {
        return backSize;
    }

    public String getLayPrice() {
        return layPrice;
    }

    public String getLaySize() {
        return laySize;
    }

    public int getStatusApi() {
        return statusApi;
    }
}
