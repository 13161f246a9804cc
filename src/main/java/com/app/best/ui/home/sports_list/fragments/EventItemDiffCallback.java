package com.app.best.ui.home.sports_list.fragments;

import androidx.recyclerview.widget.f.a_2;

import com.app.best.ui.home.sports_list.model.SportEvent;

import java.util.List;

/**
 * Matches events by getEventId(). Both lists are held by reference, so changing them after
 * construction changes the sizes and ids compared here.
 */
public class EventItemDiffCallback extends a_2 {

    private final List<SportEvent> oldItems;
    private final List<SportEvent> newItems;

    public EventItemDiffCallback(List<SportEvent> oldItems, List<SportEvent> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int a() {
        return oldItems.size();
    }

    @Override
    public int b() {
        return newItems.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getEventId().equals(newItems.get(newItemPosition).getEventId());
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        // Returns false for every pair, whatever the two events hold.
        return false;
    }

    @Override
    public Object c(int oldItemPosition, int newItemPosition) {
        return super.c(oldItemPosition, newItemPosition);
    }
}
