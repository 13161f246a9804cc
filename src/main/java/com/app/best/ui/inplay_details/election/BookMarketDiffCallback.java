/*
 * Tells DiffUtil how an old BookMarket list maps onto a new one. Rows with equal market ids count
 * as the same row, and every such pair is then reported as changed. DiffUtil therefore emits
 * moves, inserts and removals by id, plus a full rebind of each kept row.
 */
package com.app.best.ui.inplay_details.election;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.BookMarket;

import java.util.List;

/**
 * Compares two lists of BookMarket rows. Rows are paired by market id, and both lists are held as
 * given, not copied.
 */
public class BookMarketDiffCallback extends DiffUtil.Callback {

    /**
     * Neither list may be edited while DiffUtil is computing, since it reads both by index through
     * the methods below.
     */
    private final List<BookMarket> oldItems;
    private final List<BookMarket> newItems;

    public BookMarketDiffCallback(List<BookMarket> oldItems, List<BookMarket> newItems) {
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
        // getMarketId must not be null on old items, or equals throws a NullPointerException.
        return oldItems.get(oldItemPosition).getMarketId().equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BookMarket oldItem = oldItems.get(oldItemPosition);
        BookMarket newItem = newItems.get(newItemPosition);

        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base callback returns null, so each changed row is rebound with no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
