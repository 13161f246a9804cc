/*
 * Tells DiffUtil how two BookMarket lists relate: rows count as the same item when their market
 * ids are equal. Contents are never reported equal, so every matched row is dispatched as changed
 * and rebound.
 */
package com.app.best.ui.my_market.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.BookMarket;

import java.util.List;

public class OddsDiffCallback extends DiffUtil.Callback {

    private final List<BookMarket> oldItems;
    private final List<BookMarket> newItems;

    public OddsDiffCallback(List<BookMarket> oldItems, List<BookMarket> newItems) {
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
        return oldItems.get(oldItemPosition).getMarketId().equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so each update rebinds every matched market and its live prices refresh.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base Callback returns null, so changed rows get a full rebind without a payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
