/*
 * DiffUtil callback that matches events by eventId string equality. areContentsTheSame always
 * returns false, so every matched pair is reported as changed and rebound. getChangePayload defers
 * to the default. Both lists are held by reference and must not change while the diff runs.
 */
package com.app.best.ui.inplay.model;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class EventDiffCallback extends DiffUtil.Callback {

    private final List<Event> oldList;
    private final List<Event> newList;

    public EventDiffCallback(List<Event> oldList, List<Event> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }


    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getEventId().equals(newList.get(newItemPosition).getEventId());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }



}
