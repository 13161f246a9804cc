/*
 * Gson model for a matka runner row, exposed through read-only getters. The ids, stakes, profit
 * limit and back price all arrive as strings, so callers must parse them. The key sec_id maps to
 * secId, selection_row to selectionRow, sub_runners to subRunners and mType to marketType. Absent
 * keys leave their fields null, including the subRunners list.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatkaRunner {

    @SerializedName("sportId")
    private String sportId;
    @SerializedName("marketId")
    private String marketId;
    @SerializedName("eventId")
    private String eventId;
    @SerializedName("sec_id")
    private String secId;
    @SerializedName("selection_row")
    private String selectionRow;
    @SerializedName("sub_runners")
    private List<MatkaSubRunner> subRunners;
    @SerializedName("minStack")
    private String minStack;
    @SerializedName("maxStack")
    private String maxStack;
    @SerializedName("maxProfitLimit")
    private String maxProfitLimit;
    @SerializedName("mType")
    private String marketType;
    @SerializedName("backprice")
    private String backPrice;

    public String getSportId() { return sportId; }
    public String getMarketId() { return marketId; }
    public String getEventId() { return eventId; }
    public String getSecId() { return secId; }
    public String getSelectionRow() { return selectionRow; }
    public List<MatkaSubRunner> getSubRunners() { return subRunners; }
    public String getMinStack() { return minStack; }
    public String getMaxStack() { return maxStack; }
    public String getMaxProfitLimit() { return maxProfitLimit; }
    public String getMarketType() { return marketType; }
    public String getBackPrice() { return backPrice; }
}
