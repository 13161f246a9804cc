/*
 * Gson model of one jackpot entry, holding its title and its market, event and game ids as read
 * from JSON keys. There are no setters, and any key missing from the JSON leaves its field null.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model;

import com.google.gson.annotations.SerializedName;

public class JackpotEvent {
    @SerializedName("title")
    String title;
    @SerializedName("market_id")
    String marketId;
    @SerializedName("event_id")
    String eventId;
    @SerializedName("gameid")
    private String gameId;

    public JackpotEvent() {
    }

    public String getGameId() {
        return gameId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getTitle() {
        return title;
    }
}
