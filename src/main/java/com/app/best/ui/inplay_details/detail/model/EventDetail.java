/*
 * Body of one in-play event as read by Gson, holding each market family the response can carry
 * plus TV, score and virtual settings. Single match-level markets (match odds, super over, winner,
 * completed and tied match) map to MatchMarket, the fancy-style lists to FancyMarket, the
 * bookmaker-style lists to BookMarket, and player_race to RaceMarketItem. Each family is read
 * independently, so a response may fill any subset, and absent keys leave their field null.
 */
package com.app.best.ui.inplay_details.detail.model;

import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.event.RaceMarketItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventDetail {
    @SerializedName("title")
    private String title;

    @SerializedName("sport_id")
    private String sportId;

    /**
     * One object per key, not a list: a null here means the response carried no such market.
     */
    @SerializedName("match_odd")
    private MatchMarket matchOdd;

    @SerializedName("super_over")
    private MatchMarket superOver;

    @SerializedName("winner")
    private MatchMarket winner;

    @SerializedName("completed_match")
    private MatchMarket completedMatch;

    @SerializedName("tied_match")
    private MatchMarket tiedMatch;

    /**
     * Lists stay null when the key is missing and become empty when it is an empty JSON array, so
     * iterating one needs a null check first.
     */
    @SerializedName("fancy")
    private List<FancyMarket> fancy;

    @SerializedName("fancy2")
    private List<FancyMarket> fancy2;

    @SerializedName("meter")
    private List<FancyMarket> meter;

    @SerializedName("khado")
    private List<FancyMarket> khado;

    /**
     * The JSON key is all lower case ("ballbyball") while the field is camelCase; a rename must
     * keep the annotation value as it is.
     */
    @SerializedName("ballbyball")
    private List<FancyMarket> ballByBall;

    @SerializedName("fancy3")
    private List<FancyMarket> fancy3;

    @SerializedName("line_market")
    private List<FancyMarket> lineMarket;

    @SerializedName("oddeven")
    private List<FancyMarket> oddEven;

    /**
     * The bookmaker-style keys share BookMarket, whose runners are RunnerState entries rather than
     * the RunnerInfo entries that MatchMarket carries.
     */
    @SerializedName("bookmaker")
    private List<BookMarket> bookmaker;

    @SerializedName("bookmaker2")
    private List<BookMarket> bookmaker2;

    @SerializedName("goals")
    private List<BookMarket> goals;

    @SerializedName("set_market")
    private List<BookMarket> setMarket;

    @SerializedName("virtual_cricket")
    private List<BookMarket> virtualCricket;

    @SerializedName("player_race")
    private List<RaceMarketItem> playerRace;

    /**
     * Flags arrive as ints; a missing key reads as 0, which is indistinguishable from an explicit
     * 0.
     */
    @SerializedName("is_tv")
    private int isTv;

    @SerializedName("isScore")
    private int isScore;

    /**
     * scoreData and channelId are kept as raw strings; nothing here parses them.
     */
    @SerializedName("scoreData")
    private String scoreData;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("is_virtual")
    private int isVirtual;

    // 1: the TV link is an iframe whose src is loaded; otherwise it is loaded as HTML.
    @SerializedName("streamType")
    private int streamType;

    /**
     * Returns 0 when the key is absent, which falls into the non-iframe, HTML branch described on
     * the field.
     */
    public int getStreamType() {
        return streamType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getIsTv() {
        return isTv;
    }

    public String getScoreData() {
        return scoreData;
    }

    public List<FancyMarket> getMeter() {
        return meter;
    }

    public List<BookMarket> getSetMarket() {
        return setMarket;
    }

    public MatchMarket getCompletedMatch() {
        return completedMatch;
    }

    public MatchMarket getTiedMatch() {
        return tiedMatch;
    }

    public String getTitle() {
        return title;
    }

    public String getSportId() {
        return sportId;
    }

    public MatchMarket getMatchOdd() {
        return matchOdd;
    }

    public List<FancyMarket> getFancy() {
        return fancy;
    }

    public List<FancyMarket> getFancy2() {
        return fancy2;
    }

    public List<FancyMarket> getKhado() {
        return khado;
    }

    public List<FancyMarket> getBallByBall() {
        return ballByBall;
    }

    public List<FancyMarket> getFancy3() {
        return fancy3;
    }

    public List<BookMarket> getBookmaker() {
        return bookmaker;
    }

    public List<BookMarket> getVirtualCricket() {
        return virtualCricket;
    }

    public List<FancyMarket> getOddEven() {
        return oddEven;
    }

    public MatchMarket getWinner() {
        return winner;
    }

    public List<BookMarket> getGoals() {
        return goals;
    }

    public int getIsScore() {
        return isScore;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public List<RaceMarketItem> getPlayerRace() {
        return playerRace;
    }

    public List<BookMarket> getBookmaker2() {
        return bookmaker2;
    }

    public MatchMarket getSuperOver() {
        return superOver;
    }

    public List<FancyMarket> getLineMarket() {
        return lineMarket;
    }
}
