package com.app.best.ui.bet_history.model;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

/**
 * One row of bet history. All amounts, rates and dates are kept as the strings received and are
 * only formatted when shown.
 */
public class BetHistoryItem {
    @c_2(a = "_id")
    private ObjectIdRef id;

    @c_2(a = "price")
    private String price;

    @c_2(a = "size")
    private String size;

    @c_2(a = "win")
    private String win;

    @c_2(a = "loss")
    private String loss;

    @c_2(a = "bType")
    private String bType;

    @c_2(a = "result")
    private String result;

    @c_2(a = "description")
    private String description;

    @c_2(a = "updated_on")
    private String updatedOn;

    @c_2(a = "mType")
    private String mType;

    @c_2(a = "rate")
    private String rate;

    public ObjectIdRef getId() {
        return id;
    }

    public String getPrice() {
        return price;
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

    public String getBType() {
        return bType;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getMType() {
        return mType;
    }

    public String getRate() {
        return rate;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }
}
