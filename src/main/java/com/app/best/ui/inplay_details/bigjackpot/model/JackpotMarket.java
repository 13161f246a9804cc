/*
 * Gson model for one jackpot market row. It holds ids for sport, event, market and selection, the
 * two teams and their players, a slug, a rate, a suspended flag and a profit-loss figure. Except
 * for suspended, every value is kept as the string received.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

public class JackpotMarket {
    @SerializedName("sportId")
    private String sportId;
    @SerializedName("event_id")
    private String eventId;
    /**
     * DiffUtil-style matching elsewhere in this screen keys rows on a market id, so this value is
     * expected to be unique per row.
     */
    @SerializedName("market_id")
    private String marketId;
    @SerializedName("sec_id")
    private String secId;
    @SerializedName("team_a")
    private String teamA;
    @SerializedName("team_a_player")
    private String teamAPlayer;
    @SerializedName("team_b")
    private String teamB;
    @SerializedName("team_b_player")
    private String teamBPlayer;
    @SerializedName("slug")
    private String slug;
    /**
     * Kept as text, so any arithmetic needs parsing first, and a missing key gives null.
     */
    @SerializedName("rate")
    private String rate;
    /**
     * A primitive int, so a missing suspended key reads as 0. A value Gson cannot read as an int
     * makes the whole parse fail.
     */
    @SerializedName("suspended")
    private int suspended;
    @SerializedName("profitloss")
    private String profitLoss;

    public String getSportId() {
        return sportId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getSecId() {
        return secId;
    }

    public String getTeamA() {
        return teamA;
    }

    public String getTeamAPlayer() {
        return teamAPlayer;
    }

    public String getTeamB() {
        return teamB;
    }

    public String getTeamBPlayer() {
        return teamBPlayer;
    }

    public String getSlug() {
        return slug;
    }

    public String getRate() {
        return rate;
    }

    public int getSuspended() {
        return suspended;
    }

    public String getProfitLoss() {
        return profitLoss;
    }
}
