/*
 * DiffUtil callback that matches two FancyMarket lists by market id and reports every matched pair
 * as changed, so each row that stays in the list is rebound with fresh rates. It keeps references
 * to both lists rather than copies, so calculateDiff must finish before either list is changed.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class KhadoDiffCallback extends DiffUtil.Callback {

    private final List<FancyMarket> oldItems;
    private final List<FancyMarket> newItems;

    public KhadoDiffCallback(List<FancyMarket> oldItems, List<FancyMarket> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Example: an old row and a new row that both have market id "m1" count as the same item
        // even if their other fields differ, so the row moves or updates instead of being removed
        // and added.
        return oldItems.get(oldItemPosition).getMarketId()
                .equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    // Contents are always treated as changed so that rates get rebound
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
