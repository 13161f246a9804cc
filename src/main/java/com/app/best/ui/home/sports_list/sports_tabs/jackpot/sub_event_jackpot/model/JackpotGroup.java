/*
 * Gson model of a jackpot group: a title, a game title and its list of JackpotEvent items. If the
 * items key is missing, getItems returns null rather than an empty list.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JackpotGroup {
    @SerializedName("title")
    private String title;
    @SerializedName("game_title")
    private String gameTitle;
    @SerializedName("items")
    private List<JackpotEvent> items;

    public String getTitle() {
        return title;
    }

    public List<JackpotEvent> getItems() {
        return items;
    }

    public String getGameTitle() {
        return gameTitle;
    }
}
