/*
 * Tells DiffUtil how two RunnerState lists relate: rows count as the same item when their market
 * IDs are equal, and contents are never reported equal, so every matched row is dispatched as
 * changed and rebound without a payload.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.RunnerState;

import java.util.List;

public class BookmakerDiffCallback extends DiffUtil.Callback {
    private final List<RunnerState> oldList;
    private final List<RunnerState> newList;


    public BookmakerDiffCallback(List<RunnerState> oldList, List<RunnerState> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Runners of one market share a market ID, so any old row matches any new row of that
        // market.
        return oldList.get(oldItemPosition).getMarketId().equals(
                newList.get(newItemPosition).getMarketId()
        );
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
