/*
 * Runner of a MatchMarket read by Gson, holding ids, a name, stake limits, profit/loss, back and
 * lay price and size, an int status and a ColoursConfig metaData object. Price, size, profit/loss
 * and statusApi have setters so later values can replace those parsed from JSON on the same
 * object. Ids, name, suspended, limits and metaData are only read after parsing.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.app.best.ui.inplay_details.response2.ColoursConfig;
import com.google.gson.annotations.SerializedName;

public class RunnerInfo {
    @SerializedName("sportId")
    private String sportId;

    @SerializedName("marketId")
    private String marketId;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("suspended")
    private int suspended;

    /**
     * selectionId is a String, so comparing two ids needs equals rather than ==.
     */
    @SerializedName("selectionId")
    private String selectionId;

    @SerializedName("runnerName")
    private String runnerName;

    @SerializedName("minStack")
    private String minStack;

    @SerializedName("maxStack")
    private String maxStack;

    @SerializedName("maxProfitLimit")
    private String maxProfitLimit;

    /**
     * The key is "profit_loss" here but "profitloss" in RunnerState; the field names match across
     * the two classes, the keys do not.
     */
    @SerializedName("profit_loss")
    private String profitLoss;

    @SerializedName("mType")
    private String mType;

    /**
     * Back and lay prices and sizes are four independent strings; setting a price does not touch
     * its size, so callers update both when both change.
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

    /**
     * metaData is a ColoursConfig from the response2 package and is null when the key is missing.
     */
    @SerializedName("metaData")
    private ColoursConfig metaData;

    public String getSportId() {
        return sportId;
    }

    /**
     * Overwrites the parsed value with no range check; suspended has no setter in this class, so
     * it keeps its parsed value.
     */
    public void setStatusApi(int statusApi) {
        this.statusApi = statusApi;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

    public String getEventId() {
        return eventId;
    }

    public void setBackSize(String backSize) {
        this.backSize = backSize;
    }

    public int getSuspended() {
        return suspended;
    }

    public void setLayPrice(String layPrice) {
        this.layPrice = layPrice;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setLaySize(String laySize) {
        this.laySize = laySize;
    }

    public String getRunnerName() {
        return runnerName;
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

    public String getProfitLoss() {
        return profitLoss;
    }

    public String getMType() {
        return mType;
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

    public ColoursConfig getMetaData() {
        return metaData;
    }
}
