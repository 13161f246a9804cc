/*
 * Same shape as MatchedGroup, a title plus its RunnerBet entries under dataList, used for the
 * unmatched side of a MatchSummary.
 */
package com.app.best.ui.inplay_details.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnmatchedGroup {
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
