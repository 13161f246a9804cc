/*
 * Gson model for one jackpot event, holding display titles, the sport, two runner names, a list of
 * jackpot markets, a setting object and a commentary. Gson fills fields by reflection from the
 * keys named in SerializedName, so Java names can differ from wire names, as with sub_title and
 * game_title. Any key missing from the reply leaves its field null.
 */
package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JackpotEvent {

    @SerializedName("title")
    private String title;

    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("game_title")
    private String gameTitle;
    @SerializedName("sport")
    private String sport;
    @SerializedName("runner1")
    private String runner1;
    @SerializedName("runner2")
    private String runner2;
    /**
     * This list is null when the reply has no jackpot key, so callers that iterate it must check
     * first.
     */
    @SerializedName("jackpot")
    private List<JackpotMarket> jackpot;

    @SerializedName("setting")
    private JackpotSetting setting;
    @SerializedName("commentary")
    private Commentary commentary;

    public Commentary getCommentary() {
        return commentary;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getSport() {
        return sport;
    }

    public List<JackpotMarket> getJackpot() {
        return jackpot;
    }

    public JackpotSetting getSetting() {
        return setting;
    }

    public String getRunner1() {
        return runner1;
    }

    public String getRunner2() {
        return runner2;
    }
}
