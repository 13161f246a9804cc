/*
 * Holds one matched bet as Gson reads it from JSON, with every value kept as text, including
 * numeric ones such as rate, size, win and loss. The class has only getters, so the fields are
 * filled by Gson. The JSON keys "runner" and "bType" map to runnerName and betType.
 * MatchedBetAdapter reads the runner name, rate, price, size, win, loss and bet type to draw each
 * row.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bets;

import com.google.gson.annotations.SerializedName;

public class MatchedBet {

    @SerializedName(value = "runner")
    private String runnerName;

    @SerializedName(value = "rate")
    private String rate;

    @SerializedName(value = "price")
    private String price;

    @SerializedName(value = "size")
    private String size;

    @SerializedName(value = "win")
    private String win;

    @SerializedName(value = "loss")
    private String loss;


    @SerializedName(value = "bType")
    private String betType;

    @SerializedName(value = "diff")
    private String diff;

    @SerializedName(value = "secId")
    private String secId;


    public String getSecId() {
        return secId;
    }

    public String getRunnerName() {
        return runnerName;
    }

    public String getRate() {
        return rate;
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

    public String getBetType() {
        return betType;
    }

    public String getDiff() {
        return diff;
    }
}
