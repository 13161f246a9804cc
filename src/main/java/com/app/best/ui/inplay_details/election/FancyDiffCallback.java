/*
 * Drives DiffUtil for FancyMarket rows. The two list sizes bound the positions DiffUtil asks
 * about, and pairs with equal market ids count as one row. The content check never lets a row
 * count as unchanged.
 */
package com.app.best.ui.inplay_details.election;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

/**
 * Diffs FancyMarket lists, matching items by marketId.
 */
public class FancyDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are kept by reference; editing either during the diff would make the positions
     * DiffUtil asks for point at other rows, or past the end of the list.
     */
    private final List<FancyMarket> oldItems;
    private final List<FancyMarket> newItems;

    public FancyDiffCallback(List<FancyMarket> oldItems, List<FancyMarket> newItems) {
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
        // marketId must be non-null on old items, or this throws.
        return oldItems.get(oldItemPosition).getMarketId().equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every item kept by id is reported changed and rebound on each update.
        // Inserts, removals and moves still follow marketId.
        return false;
    }
    /**
     * Returning the base result, which is null, means each changed row is rebound as a whole
     * rather than in part.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // You can return specific payloads instead of the whole item if needed
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
