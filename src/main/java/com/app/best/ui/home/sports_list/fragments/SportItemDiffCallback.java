/*
 * Tells DiffUtil how two Market lists differ: items match when their market ids are equal, and
 * each matched pair counts as changed. Both sizes come from the lists held since construction.
 */
package com.app.best.ui.home.sports_list.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.home.sports_list.model.Market;

import java.util.List;

public class SportItemDiffCallback extends DiffUtil.Callback {

    private final List<Market> oldItems;
    private final List<Market> newItems;

    public SportItemDiffCallback(List<Market> oldItems, List<Market> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // equals is called on the old market's id, so that id must be non-null; equal ids let a
        // row be kept or moved instead of replaced.
        return oldItems.get(oldItemPosition).getMarketId().equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so each matched row gets a change notification and is rebound.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base implementation returns null, so no payload is sent and changed rows are rebound
        // in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
