/*
 * Gson model for one race-market row, mapped by the serialized names. Every field except favourite
 * is a String, so suspended and ballrunning are compared as text.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.event;

import com.google.gson.annotations.SerializedName;

public class RaceMarketItem {

    @SerializedName("marketName")
    private String marketName;

    @SerializedName("player_game_id")
    private String playerGameId;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("suspended")
    private String suspended;

    @SerializedName("ballrunning")
    private String ballRunning;

    /**
     * isFavourite returns this raw int rather than a boolean, and the diff callback compares it
     * with ==.
     */
    @SerializedName("favourite")
    private int favourite;

    public String getMarketName() {
        return marketName;
    }

    public String getPlayerGameId() {
        return playerGameId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSuspended() {
        return suspended;
    }

    public String getBallRunning() {
        return ballRunning;
    }

    public int isFavourite() {
        return favourite;
    }
}
