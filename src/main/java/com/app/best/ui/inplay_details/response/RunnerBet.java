/*
 * Gson model for one bet row, readable only through getters. Amounts such as price, rate, size,
 * win, loss and diff stay strings as sent, while status and is_match are ints that read as 0 when
 * absent. Several JSON keys differ from the field names: _id maps to id, bType to betType, mType
 * to marketType and is_match to isMatch.
 */
package com.app.best.ui.inplay_details.response;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

public class RunnerBet {
    /**
     * The _id value is parsed into an ObjectIdRef object rather than kept as a plain string.
     */
    @SerializedName("_id")
    private ObjectIdRef id;
    @SerializedName("price")
    private String price;
    @SerializedName("rate")
    private String rate;
    @SerializedName("size")
    private String size;
    @SerializedName("win")
    private String win;
    @SerializedName("loss")
    private String loss;
    @SerializedName("bType")
    private String betType;
    @SerializedName("status")
    private int status;
    @SerializedName("mType")
    private String marketType;
    @SerializedName("runner")
    private String runner;
    @SerializedName("is_match")
    private int isMatch;
    @SerializedName("diff")
    private String diff;
    @SerializedName("market")
    private String market;
    @SerializedName("mid")
    private String mid;


    public String getDiff() {
        return diff;
    }

    public ObjectIdRef getId() {
        return id;
    }


    public String getPrice() {
        return price;
    }


    public String getRate() {
        return rate;
    }


    public String getSize() {
        return size;
    }


    public String getWin() {
        return win;
    }


    public String getLoss() {
        return loss;
    }


    public String getBetType() {
        return betType;
    }


    public int getStatus() {
        return status;
    }


    public String getMarketType() {
        return marketType;
    }


    public String getRunner() {
        return runner;
    }


    public int getIsMatch() {
        return isMatch;
    }


    public String getMarket() {
        return market;
    }


    public String getMid() {
        return mid;
    }
}
