/*
 * Tells DiffUtil how one list of race-market rows maps onto the next, so EventAdapter can dispatch
 * granular updates. Contents match only when name, suspended, ballrunning and favourite all agree.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.event;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

/**
 * Rows are matched by player game id, which may be missing. The old items' marketName, suspended
 * and ballRunning must be non-null, because equals is called on them.
 */
public class RaceMarketDiffCallback extends DiffUtil.Callback {
    private final List<RaceMarketItem> oldList;
    private final List<RaceMarketItem> newList;

    public RaceMarketDiffCallback(List<RaceMarketItem> oldList, List<RaceMarketItem> newList) {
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
        String oldId = oldList.get(oldItemPosition).getPlayerGameId();
        String newId = newList.get(newItemPosition).getPlayerGameId();
        // Objects.equals treats two null ids as equal, so rows without an id all count as the same
        // item.
        return Objects.equals(oldId, newId);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        RaceMarketItem oldMarkets = oldList.get(oldItemPosition);
        RaceMarketItem newMarkets = newList.get(newItemPosition);

        // On the new item a null name or flag compares unequal rather than throwing, so the row is
        // treated as changed and rebound.
        return oldMarkets.getMarketName().equals(newMarkets.getMarketName()) &&
                oldMarkets.getSuspended().equals(newMarkets.getSuspended()) &&
                oldMarkets.getBallRunning().equals(newMarkets.getBallRunning()) &&
                oldMarkets.isFavourite() == newMarkets.isFavourite();
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default null payload makes each changed row rebind in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
