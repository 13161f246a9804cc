/*
 * DiffUtil callback over two MarketInfo lists. Entries match when their market IDs are equal, and
 * matched entries are never reported as unchanged, so each one is rebound. Both lists are kept by
 * reference, so the old list must still hold its entries while the diff is calculated.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class MarketDiffCallback extends DiffUtil.Callback {

    private final List<MarketInfo> oldMarkets;
    private final List<MarketInfo> newMarkets;

    public MarketDiffCallback(List<MarketInfo> oldMarkets, List<MarketInfo> newMarkets) {
        this.oldMarkets = oldMarkets;
        this.newMarkets = newMarkets;
    }

    @Override
    public int getOldListSize() {
        return oldMarkets.size();
    }

    @Override
    public int getNewListSize() {
        return newMarkets.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Case-sensitive comparison; a null market ID on an old item throws.
        return oldMarkets.get(oldItemPosition).getMarketId()
                .equals(newMarkets.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents are always treated as changed so every row is rebound
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
