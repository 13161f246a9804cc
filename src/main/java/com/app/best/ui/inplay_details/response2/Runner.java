/*
 * Gson model for one runner inside MarketRunners: back and lay values as strings, suspended and
 * ball-running flags as ints, and a string key under secId.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class Runner {

    @SerializedName("lay")
    private String lay;

    @SerializedName("back")
    private String back;

    @SerializedName("suspended")
    private int suspended;

    /**
     * The JSON key is all lower-case ballrunning here; missing flags decode as 0.
     */
    @SerializedName("ballrunning")
    private int ballRunning;

    @SerializedName("secId")
    private String secId;

    public String getLay() {
        return lay;
    }

    public String getBack() {
        return back;
    }

    public int getSuspended() {
        return suspended;
    }

    public int getBallRunning() {
        return ballRunning;
    }

    public String getSecId() {
        return secId;
    }
}
