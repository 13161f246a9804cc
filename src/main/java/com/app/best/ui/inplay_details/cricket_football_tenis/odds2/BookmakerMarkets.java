/*
 * Gson model grouping profit/loss items by market category: bookmaker, match odds, completed and
 * tied match, virtual cricket, winner, goals, set market, a second bookmaker and super over. Each
 * category is a list of ProfitLossItem read from the JSON key on its field. A category missing
 * from the response makes its getter return null, not an empty list.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmakerMarkets {

    @SerializedName("bookmaker")
    private List<ProfitLossItem> bookmaker;

    @SerializedName("match_odd")
    private List<ProfitLossItem> matchOdd;

    @SerializedName("completed_match")
    private List<ProfitLossItem> completedMatch;

    @SerializedName("tied_match")
    private List<ProfitLossItem> tiedMatch;

    @SerializedName("virtual_cricket")
    private List<ProfitLossItem> virtualCricket;

    @SerializedName("winner")
    private List<ProfitLossItem> winner;

    @SerializedName("goals")
    private List<ProfitLossItem> goals;

    @SerializedName("set_market")
    private List<ProfitLossItem> setMarket;

    /**
     * Read from the separate bookmaker2 key, independent of the bookmaker list.
     */
    @SerializedName("bookmaker2")
    private List<ProfitLossItem> bookmaker2;

    @SerializedName("super_over")
    private List<ProfitLossItem> superOver;

    public List<ProfitLossItem> getBookmaker() { return bookmaker; }

    public List<ProfitLossItem> getMatchOdd() { return matchOdd; }

    public List<ProfitLossItem> getCompletedMatch() { return completedMatch; }

    public List<ProfitLossItem> getTiedMatch() { return tiedMatch; }

    public List<ProfitLossItem> getVirtualCricket() { return virtualCricket; }

    public List<ProfitLossItem> getWinner() { return winner; }

    public List<ProfitLossItem> getGoals() { return goals; }

    public List<ProfitLossItem> getSetMarket() { return setMarket; }

    public List<ProfitLossItem> getBookmaker2() {
        return bookmaker2;
    }

    public List<ProfitLossItem> getSuperOver() {
        return superOver;
    }
}
