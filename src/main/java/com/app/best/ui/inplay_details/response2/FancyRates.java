/*
 * Nested yes/no values and their rates for a FancyMarket, read from that market's data object; all
 * are strings and stay null when absent.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class FancyRates {

    @SerializedName("no")
    private String no;

    @SerializedName("no_rate")
    private String noRate;

    @SerializedName("yes")
    private String yes;

    @SerializedName("yes_rate")
    private String yesRate;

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
}
