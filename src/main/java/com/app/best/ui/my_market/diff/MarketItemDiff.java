/*
 * DiffUtil callback for two MarketEvent lists that pairs events whose event ids are equal.
 * Contents never compare equal, so every paired event is dispatched as changed and rebound.
 */
package com.app.best.ui.my_market.diff;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.my_market.model.MarketEvent;

import java.util.List;

public class MarketItemDiff extends DiffUtil.Callback{
    private final List<MarketEvent> oldItems;
    private final List<MarketEvent> newItems;

    public MarketItemDiff(List<MarketEvent> oldItems, List<MarketEvent> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the event id alone; positions and other fields play no part.
        return oldItems.get(oldItemPosition).getEventId().equals(newItems.get(newItemPosition).getEventId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning false makes DiffUtil report each matched event as changed.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Keeps DiffUtil's default null payload, so changed rows get a full rebind.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
