/*
 * Tells DiffUtil how the old and new RunnerState lists in OddsAdapter.updateOdds line up. Rows
 * count as the same item when their market ids match, and they are always reported as changed, so
 * every matched row is rebound. No payload is supplied, so each rebind is a full bind.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.RunnerState;

import java.util.List;

public class OddsDiffCallback extends DiffUtil.Callback {

    private final List<RunnerState> oldList;
    private final List<RunnerState> newList;

    public OddsDiffCallback(List<RunnerState> oldList, List<RunnerState> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items match when their market ids are equal.
        String oldid = oldList.get(oldItemPosition).getMarketId();
        String newId = newList.get(newItemPosition).getMarketId();
        // Runners of one market share a market id, so this check does not tell them apart from one
        // another.
        return oldid.equals(newId);
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always return false to force updates,
        // ensuring onBindViewHolder() is always called.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The inherited payload is null, so DiffUtil requests a full bind instead of a partial
        // one.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
