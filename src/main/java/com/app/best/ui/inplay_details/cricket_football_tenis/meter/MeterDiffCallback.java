/*
 * Compares the adapter's old market list with a new one for DiffUtil, so MeterAdapter.updateData
 * can post row-level updates.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.meter;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class MeterDiffCallback extends DiffUtil.Callback {
    private final List<FancyMarket> oldItems;
    private final List<FancyMarket> newItems;

    public MeterDiffCallback(List<FancyMarket> oldItems, List<FancyMarket> newItems) {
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
        // Rows match on market id alone, so a moved market counts as one row, not a removal plus
        // an insert.
        return oldItems.get(oldItemPosition).getMarketId().equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every matched row is reported changed and rebound with its latest
        // rates.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns the base-class null, so changed rows are rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
