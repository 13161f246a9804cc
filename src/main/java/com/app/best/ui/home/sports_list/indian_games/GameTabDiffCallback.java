/*
 * Compares an old and a new list of game tab items for DiffUtil, matching items by id.
 */
package com.app.best.ui.home.sports_list.indian_games;

import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabItem;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class GameTabDiffCallback extends DiffUtil.Callback {

    private final List<GameTabItem> oldList;
    private final List<GameTabItem> newList;

    public GameTabDiffCallback(List<GameTabItem> oldList, List<GameTabItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items match when their ids are equal, whatever their positions.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every matched pair counts as changed and is rebound, with no payload,
        // since the base getChangePayload returns null.
        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
