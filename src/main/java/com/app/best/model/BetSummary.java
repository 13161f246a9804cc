package com.app.best.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one bet type's summary: count, profit and loss tallies as ints plus newarray, a
 * list of BetDetail. Only count, bType and newArray have getters; the other fields are write-only
 * here.
 */
public class BetSummary {
    @SerializedName(value = "bType")
    private String betType;
    @SerializedName(value = "count")
    private int count;
    @SerializedName(value = "profitcount")
    private int profitCount;
    @SerializedName(value = "losscount")
    private int lossCount;
    @SerializedName(value = "profit")
    private int profit;
    @SerializedName(value = "loss")
    private int loss;
    /**
     * Gson leaves this null when the JSON has no newarray key, so callers of getNewArray should
     * expect null as well as an empty list.
     */
    @SerializedName(value = "newarray")
    private List<BetDetail> newArray;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBetType(String betType) {
        this.betType = betType;
    }

    public void setNewArray(List<BetDetail> newArray) {
        this.newArray = newArray;
    }

    public String getBetType() {
        return betType;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public List<BetDetail> getNewArray() {
        return newArray;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public void setProfitCount(int profitCount) {
        this.profitCount = profitCount;
    }

    public void setLossCount(int lossCount) {
        this.lossCount = lossCount;
    }
}
