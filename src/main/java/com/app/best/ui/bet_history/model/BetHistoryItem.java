/*
 * Gson model of one bet-history entry. Every numeric value, including price, size, win, loss and
 * rate, arrives as a String and is formatted only when displayed. The id is a nested object whose
 * oid the adapter shows. Fields are bound by their @SerializedName values, so renaming a Java
 * field is harmless, but changing an annotation value stops that key from parsing. A key missing
 * from the JSON leaves its field null.
 */
package com.app.best.ui.bet_history.model;

import com.app.best.ui.inplay_details.unmatched.ObjectIdRef;
import com.google.gson.annotations.SerializedName;

public class BetHistoryItem {
    @SerializedName("_id")
    private ObjectIdRef id;

    @SerializedName("price")
    private String price;

    @SerializedName("size")
    private String size;

    @SerializedName("win")
    private String win;

    @SerializedName("loss")
    private String loss;

    @SerializedName("bType")
    private String bType;

    @SerializedName("result")
    private String result;

    @SerializedName("description")
    private String description;

    @SerializedName("updated_on")
    private String updatedOn;

    /**
     * The adapter compares mType, ignoring case, to choose how the price cell is formatted.
     */
    @SerializedName("mType")
    private String mType;

    @SerializedName("rate")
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
