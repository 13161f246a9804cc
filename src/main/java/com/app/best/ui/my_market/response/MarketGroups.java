/*
 * Gson model holding market lists by JSON key; a key's list type is FancyOdds, MarketRunners or
 * MarketOdds. A key absent from the JSON leaves its field null, and every getter returns its field
 * unchanged, so callers must handle null lists.
 */
package com.app.best.ui.my_market.response;

import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketGroups {

    @SerializedName("fancy2")
    private List<FancyOdds> fancy2;

    @SerializedName("fancy")
    private List<FancyOdds> fancy;

    /**
     * Shares MarketRunners with bookmaker2 and virtual_cricket, so the three can be read the same
     * way.
     */
    @SerializedName("bookmaker")
    private List<MarketRunners> bookmaker;

    @SerializedName("fancy3")
    private List<FancyOdds> fancy3;

    /**
     * The JSON key is match_odd, and it is the only list of MarketOdds.
     */
    @SerializedName("match_odd")
    private List<MarketOdds> matchOdd;

    /**
     * The JSON key is ballbyball; the Java name only changes its casing.
     */
    @SerializedName("ballbyball")
    private List<FancyOdds> ballByBall;

    @SerializedName("khado")
    private List<FancyOdds> khado;

    @SerializedName("bookmaker2")
    private List<MarketRunners> bookmaker2;

    @SerializedName("oddeven")
    private List<FancyOdds> oddEven;

    @SerializedName("meter")
    private List<FancyOdds> meter;

    /**
     * Read from virtual_cricket as MarketRunners, the same type as the bookmaker lists.
     */
    @SerializedName("virtual_cricket")
    private List<MarketRunners> virtualCricket;

    public List<FancyOdds> getFancy2() { return fancy2; }
    public List<FancyOdds> getFancy() { return fancy; }
    public List<MarketRunners> getBookmaker() { return bookmaker; }
    public List<FancyOdds> getFancy3() { return fancy3; }
    public List<MarketOdds> getMatchOdd() { return matchOdd; }
    public List<FancyOdds> getBallByBall() { return ballByBall; }
    public List<FancyOdds> getKhado() { return khado; }
    public List<MarketRunners> getBookmaker2() { return bookmaker2; }
    public List<FancyOdds> getOddEven() { return oddEven; }
    public List<FancyOdds> getMeter() { return meter; }
    public List<MarketRunners> getVirtualCricket() { return virtualCricket; }
}
