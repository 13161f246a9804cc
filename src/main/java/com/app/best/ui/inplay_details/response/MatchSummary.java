/*
 * Gson model splitting bets into matched and unmatched groups; either list is null when its key is
 * absent from the JSON.
 */
package com.app.best.ui.inplay_details.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchSummary {
    @SerializedName("matched")
    private List<MatchedGroup> matched;
    @SerializedName("unmatched")
    private List<UnmatchedGroup> unmatched;

    public List<MatchedGroup> getMatched() {
        return matched;
    }


    public List<UnmatchedGroup> getUnmatched() {
        return unmatched;
    }


}
