/*
 * DiffUtil callback for two FancyMarket lists that pairs items by equal event id. It never reports
 * equal contents, so every paired item is dispatched as changed and rebound.
 */
package com.app.best.ui.my_market.diff;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class FancyDiff extends DiffUtil.Callback{
    private final List<FancyMarket> oldItems;
    private final List<FancyMarket> newItems;

    public FancyDiff(List<FancyMarket> oldItems, List<FancyMarket> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses equals on the old item's event id, so two ids match only when they are equal
        // strings or objects.
        return oldItems.get(oldItemPosition).getEventId().equals(newItems.get(newItemPosition).getEventId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so each matched pair is reported as a change even when nothing differs.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Falls back to DiffUtil's default payload, which is null, so changed rows get a full
        // rebind.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
