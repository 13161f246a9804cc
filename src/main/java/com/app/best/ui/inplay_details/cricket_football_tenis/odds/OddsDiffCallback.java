/*
 * Tells DiffUtil how an old and a new runner list relate. Rows with equal market ids count as the
 * same item whatever their selection; contents are never equal, so each matched row is reported
 * changed and rebinds with fresh prices.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.RunnerInfo;

import java.util.List;

public class OddsDiffCallback extends DiffUtil.Callback {

    private final List<RunnerInfo> oldList;
    private final List<RunnerInfo> newList;

    public OddsDiffCallback(List<RunnerInfo> oldList, List<RunnerInfo> newList) {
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
        return oldList.get(oldItemPosition).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so no matched row is skipped during a price refresh.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns the base result, so no partial payload is sent and changed rows rebind fully.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
