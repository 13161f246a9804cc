/*
 * Supplies DiffUtil with a comparison of two FancyMarket lists, so a RecyclerView can animate an
 * odds update. Rows are matched by market id only.
 */
package com.app.best.ui.inplay_details.election;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class ElectionOddsDiffCallback extends DiffUtil.Callback {

    private final List<FancyMarket> oldOdds;
    private final List<FancyMarket> newOdds;

    public ElectionOddsDiffCallback(List<FancyMarket> oldOdds, List<FancyMarket> newOdds) {
        this.oldOdds = oldOdds;
        this.newOdds = newOdds;
    }

    @Override
    public int getOldListSize() {
        return oldOdds.size();
    }

    @Override
    public int getNewListSize() {
        return newOdds.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Rows count as the same item when their market ids are equal by equals, whatever their
        // position in either list.
        return oldOdds.get(oldItemPosition).getMarketId().equals(newOdds.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // False means every matched row is dispatched as changed on each diff, so its odds are
        // rebound even when nothing differs.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The DiffUtil default returns null, so no partial payload is sent and a changed row is
        // rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
