/*
 * Lets DiffUtil pair markets in the old and new lists by market id while treating every pair as
 * changed, so each retained row is rebound in full.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.f;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class Fancy3DiffCallback extends DiffUtil.Callback {
    private final List<FancyMarket> oldList;
    private final List<FancyMarket> newList;

    public Fancy3DiffCallback(List<FancyMarket> oldList, List<FancyMarket> newList) {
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
        // The old item's market id must be non-null. Equal ids count as the same row even after a
        // move.
        return oldList.get(oldItemPosition).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every matched item produces a change event.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base implementation returns null, so changes carry no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
