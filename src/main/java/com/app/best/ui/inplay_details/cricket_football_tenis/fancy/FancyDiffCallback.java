/*
 * Tells DiffUtil how a list of session markets changed between two snapshots. Rows are paired by
 * market id, and every pair counts as changed, so each one is rebound. Both lists are kept by
 * reference, without copying.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.fancy;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class FancyDiffCallback extends DiffUtil.Callback {

    private final List<FancyMarket> oldItems;
    private final List<FancyMarket> newItems;

    public FancyDiffCallback(List<FancyMarket> oldItems, List<FancyMarket> newItems) {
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
        // Because rows are matched by market id, a market that changes position is reported as a
        // move rather than a removal and insertion.
        return oldItems.get(oldItemPosition).getMarketId()
                .equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default returns null, so a changed row is rebound in full, with no partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    // Contents are always treated as changed, so every item is rebound
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
