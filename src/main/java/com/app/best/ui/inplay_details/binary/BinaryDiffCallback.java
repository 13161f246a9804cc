/*
 * Lets DiffUtil match old and new fancy market lists by market id, so the adapter can turn a list
 * swap into moves, inserts and removals.
 */
package com.app.best.ui.inplay_details.binary;

import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

public class BinaryDiffCallback extends DiffUtil.Callback {
    private final List<FancyMarket> oldList;
    private final List<FancyMarket> newList;

    public BinaryDiffCallback(List<FancyMarket> oldList, List<FancyMarket> newList) {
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
        return oldList.get(oldItemPosition).getMarketId()
                .equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every market kept across an update counts as changed and is rebound,
        // which re-runs the adapter's odds merge and price blink.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
