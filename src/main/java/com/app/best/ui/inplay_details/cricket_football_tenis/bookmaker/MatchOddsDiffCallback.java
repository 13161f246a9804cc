package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.BookMarket;

import java.util.List;

/**
 * Matches BookMarket rows by their id. It holds the two lists it is given, not copies, so they
 * must stay unchanged while the callback is in use.
 */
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
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items are the same row when their getMarketId() values are equal.
        return oldList.get(oldItemPosition).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents are never treated as equal, so matching items are always rebound.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
