/*
 * Gson model for a flat odds line shared by several market lists in OddsCollection. One class
 * covers yes/no with rates, difference, back/lay and odd/even values; keys absent from a payload
 * stay null.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class FancyOdds {

    @SerializedName("market_id")
    private String marketId;

    /**
     * Missing int keys decode as 0.
     */
    @SerializedName("suspended")
    private int suspended;

    /**
     * This class reads the snake-case key ball_running.
     */
    @SerializedName("ball_running")
    private int ballRunning;

    /**
     * Yes and no hold the line values, each with its own rate string under yes_rate and no_rate.
     */
    @SerializedName("yes")
    private String yes;

    @SerializedName("yes_rate")
    private String yesRate;

    @SerializedName("no")
    private String no;

    @SerializedName("no_rate")
    private String noRate;


    @SerializedName("difference")
    private String difference;

    @SerializedName("back")
    private String back;

    @SerializedName("lay")
    private String lay;

    @SerializedName("odd")
    private String odd;

    @SerializedName("even")
    private String even;


    public String getBack() {
        return back;
    }

    public String getLay() {
        return lay;
    }

    public String getMarketId() {
        return marketId;
    }

    public int getSuspended() {
        return suspended;
    }

    public int getBallRunning() {
        return ballRunning;
    }

    public String getYes() {
        return yes;
    }

    public String getYesRate() {
        return yesRate;
    }

    public String getNo() {
        return no;
    }

    public String getNoRate() {
        return noRate;
    }

    public String getDifference() {
        return difference;
    }

    public String getOdd() {
        return odd;
    }

    public String getEven() {
        return even;
    }
}
