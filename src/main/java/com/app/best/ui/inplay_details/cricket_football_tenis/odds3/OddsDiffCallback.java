/*
 * Tells DiffUtil how the runner list changed between two updates of MatchOddsAdapter. It matches
 * rows by market id and reports every matched pair as changed, so each one is rebound.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds3;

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
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Runners of the same market share a market id, so any old row can match any new row of
        // that market; identity here is per market, not per runner.
        return oldList.get(oldItemPosition).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // always rebind so that live prices are refreshed
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }


}
