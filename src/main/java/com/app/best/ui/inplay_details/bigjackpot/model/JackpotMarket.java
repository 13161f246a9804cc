package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One jackpot market row. Ids, rate and profit/loss arrive as text, so parse them wherever numbers
 * are needed.
 */
public class JackpotMarket {
    @c_2(a = "sportId")
    private String sportId;
    @c_2(a = "event_id")
    private String eventId;
    @c_2(a = "market_id")
    private String marketId;
    @c_2(a = "sec_id")
    private String secId;
    /**
     * The snake_case keys map onto camelCase fields, so renaming a field does not change the key
     * read.
     */
    @c_2(a = "team_a")
    private String teamA;
    @c_2(a = "team_a_player")
    private String teamAPlayer;
    @c_2(a = "team_b")
    private String teamB;
    @c_2(a = "team_b_player")
    private String teamBPlayer;
    @c_2(a = "slug")
    private String slug;
    @c_2(a = "rate")
    private String rate;
    /**
     * This is the only numeric field, and it stays 0 when the key is absent.
     */
    @c_2(a = "suspended")
    private int suspended;
    @c_2(a = "profitloss")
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
