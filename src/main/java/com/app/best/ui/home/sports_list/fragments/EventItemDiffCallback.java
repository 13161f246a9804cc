/*
 * Tells DiffUtil how two SportEvent lists differ: rows match when their event ids are equal, and
 * each matched pair is reported as changed. Both sizes are read from the two lists held since
 * construction.
 */
package com.app.best.ui.home.sports_list.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.home.sports_list.model.SportEvent;

import java.util.List;

public class EventItemDiffCallback extends DiffUtil.Callback {

    private final List<SportEvent> oldItems;
    private final List<SportEvent> newItems;

    public EventItemDiffCallback(List<SportEvent> oldItems, List<SportEvent> newItems) {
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
        // equals is called on the old item's id, so that id must be non-null; equal ids let
        // DiffUtil keep or move a row instead of removing and re-adding it.
        return oldItems.get(oldItemPosition).getEventId().equals(newItems.get(newItemPosition).getEventId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every matched row gets a change notification and is rebound on each
        // diff.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base implementation returns null, so changes carry no payload and rows are rebound
        // in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
