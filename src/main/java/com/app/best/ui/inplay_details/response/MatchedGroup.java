/*
 * Gson model for one titled group of matched bets, with its RunnerBet entries under the dataList
 * key.
 */
package com.app.best.ui.inplay_details.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchedGroup {
    @SerializedName("dataList")
    private List<RunnerBet> dataList;
    @SerializedName("title")
    private String title;

    public List<RunnerBet> getDataList() {
        return dataList;
    }


    public String getTitle() {
        return title;
    }


}
