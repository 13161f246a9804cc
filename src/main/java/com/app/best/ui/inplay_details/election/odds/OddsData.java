/*
 * Live odds payload: runner prices for bookmaker markets and rate entries for the fancy2 and
 * fancy3 lists, of the same FancyOdds type that FancyAdapter matches by market id.
 */
package com.app.best.ui.inplay_details.election.odds;

import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OddsData {

    @Expose
    @SerializedName("bookmaker")
    private List<MarketRunners> bookmaker;

    @Expose
    @SerializedName("fancy3")
    private List<FancyOdds> fancy3;
    @Expose
    @SerializedName("fancy2")
    private List<FancyOdds> fancy2;



    public List<MarketRunners> getBookmaker() {
        return bookmaker;
    }

    public List<FancyOdds> getFancy2() {
        return fancy2;
    }

    public List<FancyOdds> getFancy3() {
        return fancy3;
    }
}
