/*
 * Gson fills this class from a game-list reply: a status, a paging flag, a message, two name
 * lists, the games and an optional code. The presenter treats status 1 as success and compares
 * code with AppConfig.defaultTimeout to detect an expired session. It passes loadMore and
 * productArrays on to the view.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameTabResponse {

    @SerializedName("status")
    private int status;

    /**
     * 1 means another page can be requested, and the view shows its Load more control only then.
     */
    @SerializedName("loadMore")
    private int loadMore;

    @SerializedName("message")
    private String message;

    @SerializedName("tabs")
    private ArrayList<String> tabs;

    @SerializedName("productArr")
    private ArrayList<String> productArrays;

    @SerializedName("data")
    private List<GameTabItem> games;

    /**
     * Integer rather than int, so it stays null when the key is absent, while status falls back to
     * 0.
     */
    @SerializedName("code")
    private Integer code;

    public int getStatus() {
        return status;
    }

    public int getLoadMore() {
        return loadMore;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getTabs() {
        return tabs;
    }

    public ArrayList<String> getProductArrays() {
        return productArrays;
    }

    public List<GameTabItem> getGames() {
        return games;
    }

    public Integer getCode() {
        return code;
    }
}
