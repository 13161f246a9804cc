/*
 * Supplies DiffUtil with the old and new runner lists for MatchOddsAdapter.updateItems. Both lists
 * are held by reference, so the caller must compute the diff before changing either of them.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.match_odds_ui;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.RunnerInfo;

import java.util.List;

public class OddsDiffCallback extends DiffUtil.Callback {

    private final List<RunnerInfo> oldList;
    private final List<RunnerInfo> newList;

    public OddsDiffCallback(List<RunnerInfo> oldList, List<RunnerInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // getMarketId must be non-null on old entries. All runners of one market share an id, so
        // any old row matches any new row of that market.
        return oldList.get(oldItemPosition).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning false reports every matched pair as changed, so each such row rebinds and
        // picks up new prices.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
