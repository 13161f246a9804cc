/*
 * Compares two lists of fancy markets for DiffUtil under the same rules as
 * FancyJackpotDiffCallback. Rows are matched by market id. Because contents are never equal, every
 * surviving row is rebound on each odds update.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;

import java.util.List;

public class FancyJackpotOddsDiffCallback extends DiffUtil.Callback {

    private final List<FancyMarket> oldList;
    private final List<FancyMarket> newList;

    public FancyJackpotOddsDiffCallback(List<FancyMarket> oldList, List<FancyMarket> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the market id alone, so two rows with the same id in one list would be
        // treated as the same item.
        return  oldList.get(oldItemPosition).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return  false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
