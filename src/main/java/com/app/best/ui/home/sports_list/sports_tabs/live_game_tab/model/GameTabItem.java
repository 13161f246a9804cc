/*
 * Plain Gson data holder: each field is filled only from the JSON key named in its
 * @SerializedName, and the class has getters but no setters. Its values therefore come only from
 * deserialization, and a key missing from the JSON leaves its field at the Java default.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model;

import com.google.gson.annotations.SerializedName;

/**
 * One game of GameTabResponse.data: a tile of the casino game grid. gameType is "LG1", "LG3" or
 * "CASINO"; favourite is 1 when the user marked the game.
 */
public class GameTabItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    @SerializedName("gameId")
    private String gameId;

    @SerializedName("gameCode")
    private String gameCode;

    @SerializedName("provider")
    private String provider;

    @SerializedName("gameType")
    private String gameType;

    /**
     * Declared as int, so a reply without this key reads as 0, which means not marked.
     */
    @SerializedName("favourite")
    private int favourite;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getProvider() {
        return provider;
    }

    public String getGameType() {
        return gameType;
    }

    public int getFavourite() {
        return favourite;
    }
}
