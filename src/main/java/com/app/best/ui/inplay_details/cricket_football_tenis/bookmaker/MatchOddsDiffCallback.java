package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker;

import androidx.recyclerview.widget.f;

import com.app.best.ui.inplay_details.model.MarketItem;

import java.util.List;

/**
 * Matches MarketItem rows by their id. It holds the two lists it is given, not copies, so they
 * must stay unchanged while the callback is in use.
 */
public class MatchOddsDiffCallback extends f.a_2 {

    private final List<MarketItem> oldList;
    private final List<MarketItem> newList;

    public MatchOddsDiffCallback(List<MarketItem> oldList, List<MarketItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int a() {
        return oldList.size();
    }

    @Override
    public int b() {
        return newList.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Items are the same row when their getId() values are equal.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        // Contents are never treated as equal, so matching items are always rebound.
        return false;
    }

    @Override
    public Object c(int oldItemPosition, int newItemPosition) {
        return super.c(oldItemPosition, newItemPosition);
    }
}
