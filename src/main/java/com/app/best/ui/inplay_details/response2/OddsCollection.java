/*
 * Holds every market list of the items object, one field per JSON key. Gson leaves a list null
 * when its key is missing, so callers must check each getter. Seven keys share FancyOdds, three
 * share MarketRunners, fancy uses FancyMarket and match_odd uses MarketOdds, so one model change
 * can affect several market types.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OddsCollection {

    /**
     * fancy2 decodes to the flat FancyOdds shape, while fancy below uses the nested FancyMarket
     * shape.
     */
    @SerializedName("fancy2")
    private List<FancyOdds> fancy2;

    @SerializedName("fancy")
    private List<FancyMarket> fancy;

    @SerializedName("bookmaker")
    private List<MarketRunners> bookmaker;

    @SerializedName("bookmaker2")
    private List<MarketRunners> bookmaker2;

    @SerializedName("fancy3")
    private List<FancyOdds> fancy3;

    @SerializedName("oddeven")
    private List<FancyOdds> oddEven;

    @SerializedName("match_odd")
    private List<MarketOdds> matchOdd;
    /**
     * meter, ballbyball, khado and binary also decode as FancyOdds, so each fills only the
     * FancyOdds fields whose keys its payload sends.
     */
    @SerializedName("meter")
    private List<FancyOdds> meter;
    @SerializedName("ballbyball")
    private List<FancyOdds> ballByBall;

    @SerializedName("khado")
    private List<FancyOdds> khado;

    @SerializedName("virtual_cricket")
    private List<MarketRunners> virtualCricket;


    @SerializedName("binary")
    private List<FancyOdds> binary;



    public List<FancyOdds> getMeter() {
        return meter;
    }

    public List<FancyOdds> getFancy2() {
        return fancy2;
    }

    public List<FancyMarket> getFancy() {
        return fancy;
    }

    public List<MarketRunners> getBookmaker() {
        return bookmaker;
    }

    public List<FancyOdds> getFancy3() {
        return fancy3;
    }

    public List<MarketOdds> getMatchOdd() {
        return matchOdd;
    }

    public List<FancyOdds> getBallByBall() {
        return ballByBall;
    }

    public List<FancyOdds> getKhado() {
        return khado;
    }

    public List<MarketRunners> getVirtualCricket() {
        return virtualCricket;
    }

    public List<FancyOdds> getOddEven() {
        return oddEven;
    }

    public List<FancyOdds> getBinary() {
        return binary;
    }

    public List<MarketRunners> getBookmaker2() {
        return bookmaker2;
    }
}
