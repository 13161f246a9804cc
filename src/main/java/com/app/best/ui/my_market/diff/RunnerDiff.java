/*
 * DiffUtil callback for two RunnerInfo lists that treats runners as the same item when their event
 * ids are equal. Contents are never equal, so every paired runner is dispatched as changed and
 * rebound.
 */
package com.app.best.ui.my_market.diff;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.RunnerInfo;

import java.util.List;

public class RunnerDiff extends DiffUtil.Callback{
    private final List<RunnerInfo> oldItems;
    private final List<RunnerInfo> newItems;

    public RunnerDiff(List<RunnerInfo> oldItems, List<RunnerInfo> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Runners that share an event id are paired even if other fields differ.
        return oldItems.get(oldItemPosition).getEventId().equals(newItems.get(newItemPosition).getEventId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so DiffUtil reports each matched runner as changed.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Keeps DiffUtil's default null payload, so changed rows rebind fully.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
