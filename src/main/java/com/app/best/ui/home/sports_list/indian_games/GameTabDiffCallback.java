package com.app.best.ui.home.sports_list.indian_games;

import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabItem;

import java.util.List;

/**
 * Compares the old and new tab lists, matching items only by id.
 */
public class GameTabDiffCallback extends androidx.recyclerview.widget.f.a_2 {

    private final List<GameTabItem> oldList;
    private final List<GameTabItem> newList;

    public GameTabDiffCallback(List<GameTabItem> oldList, List<GameTabItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int a() {
        return oldList.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Ids in the old list must not be null, or equals throws.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public int b() {
        return newList.size();
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        // Always false, so no matched pair is ever treated as unchanged here.
        return false;
    }

    @Override
    public Object c(int oldItemPosition, int newItemPosition) {
        return super.c(oldItemPosition, newItemPosition);
    }
}
