package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The event header together with its jackpot markets, display setting and commentary. Any nested
 * object or list is null when its key is absent.
 */
public class JackpotEvent {

    @c_2(a = "title")
    private String title;

    /**
     * The keys use underscores while the fields are camelCase. Renaming a field leaves its key
     * unchanged.
     */
    @c_2(a = "sub_title")
    private String subTitle;
    @c_2(a = "game_title")
    private String gameTitle;
    @c_2(a = "sport")
    private String sport;
    @c_2(a = "runner1")
    private String runner1;
    @c_2(a = "runner2")
    private String runner2;
    @c_2(a = "jackpot")
    private List<JackpotMarket> jackpot;

    @c_2(a = "setting")
    private JackpotSetting setting;
    @c_2(a = "commentary")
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
