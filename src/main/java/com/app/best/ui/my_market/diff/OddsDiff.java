/*
 * DiffUtil callback for two FancyMarket lists that pairs items by equal event id. Because
 * areContentsTheSame is always false, every paired item is dispatched as a change and rebound.
 */
package com.app.best.ui.my_market.diff;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class OddsDiff extends DiffUtil.Callback{
    private final List<FancyMarket> oldItems;
    private final List<FancyMarket> newItems;

    public OddsDiff(List<FancyMarket> oldItems, List<FancyMarket> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two markets count as the same item when their event ids are equal.
        return oldItems.get(oldItemPosition).getEventId().equals(newItems.get(newItemPosition).getEventId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Never equal, so every matched position gets a change notification.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Default payload is null, so changed rows rebind fully.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
