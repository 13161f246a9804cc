/*
 * Tells DiffUtil how two BookMarket lists relate: markets count as the same item when their IDs
 * are equal, and contents are never reported equal, so every matched market is dispatched as
 * changed and rebound without a payload.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.BookMarket;

import java.util.List;

public class MatchOddsDiffCallback extends DiffUtil.Callback {
    private final List<BookMarket> oldList;
    private final List<BookMarket> newList;


    public MatchOddsDiffCallback(List<BookMarket> oldList, List<BookMarket> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // IDs compare with case-sensitive equals; a market whose ID is absent from the new list is
        // dispatched as removed.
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
