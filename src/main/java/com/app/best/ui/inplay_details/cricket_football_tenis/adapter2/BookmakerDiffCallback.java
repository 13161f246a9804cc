/*
 * Tells DiffUtil how an old and a new list of bookmaker markets relate. Entries are the same
 * market when their market IDs are equal, and their contents are never reported as equal.
 * BookmakerAdapter.updateData uses it, so every market found in both lists is rebound and the rest
 * are inserted or removed.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.adapter2;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.BookMarket;

import java.util.List;

public class BookmakerDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are held by reference, not copied, so the old list must still hold its entries
     * while the diff is calculated.
     */
    private final List<BookMarket> oldBookmakers;
    private final List<BookMarket> newBookmakers;

    public BookmakerDiffCallback(List<BookMarket> oldBookmakers, List<BookMarket> newBookmakers) {
        this.oldBookmakers = oldBookmakers;
        this.newBookmakers = newBookmakers;
    }

    @Override
    public int getOldListSize() {
        return oldBookmakers.size();
    }

    @Override
    public int getNewListSize() {
        return newBookmakers.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        BookMarket oldItem = oldBookmakers.get(oldItemPosition);
        BookMarket newItem = newBookmakers.get(newItemPosition);
        // Case-sensitive comparison; a null market ID on an old item throws.
        return oldItem.getMarketId().equals(newItem.getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents are always treated as changed so every row is rebound
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base class gives no payload, so each rebound row goes through a full bind.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
