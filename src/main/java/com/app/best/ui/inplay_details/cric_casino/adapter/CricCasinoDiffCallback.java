/*
 * Tells DiffUtil how the casino card list changed between two loads. Cards match by market id, and
 * every matched pair counts as changed, so all remaining cards are rebound with fresh data.
 */
package com.app.best.ui.inplay_details.cric_casino.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.cric_casino.model.LotteryBet;

import java.util.List;

public class CricCasinoDiffCallback extends DiffUtil.Callback {

    private final List<LotteryBet> oldItems;
    private final List<LotteryBet> newItems;

    public CricCasinoDiffCallback(List<LotteryBet> oldItems, List<LotteryBet> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getMarketId().equals(newItems.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so DiffUtil reports each matched item as changed and the adapter rebinds
        // it even when nothing differs.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The DiffUtil.Callback default returns null, so changes are dispatched without a payload
        // and cause a full rebind.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
