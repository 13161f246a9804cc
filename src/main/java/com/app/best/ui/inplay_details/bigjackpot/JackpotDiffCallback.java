/*
 * Tells DiffUtil how to compare two lists of jackpot markets: two rows are the same row when their
 * market ids match, and unchanged when rate, suspension and profit/loss are all equal.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.bigjackpot.model.JackpotMarket;

public class JackpotDiffCallback extends DiffUtil.Callback {

    private final List<JackpotMarket> olList, newList;

    public JackpotDiffCallback(List<JackpotMarket> olList, List<JackpotMarket> newList) {
        this.olList = olList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return olList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int ol, int newItemPosition) {
        return olList.get(ol).getMarketId().equals(newList.get(newItemPosition).getMarketId());
    }

    @Override
    public boolean areContentsTheSame(int ol, int newItemPosition) {
        JackpotMarket oldRaceMarket = olList.get(ol);
        JackpotMarket newRaceMarket = newList.get(newItemPosition);
        // Team and player names are not compared, so a change in only those fields does not
        // trigger a rebind.
        return oldRaceMarket.getRate().equals(newRaceMarket.getRate())
                && oldRaceMarket.getSuspended() == newRaceMarket.getSuspended()
                && oldRaceMarket.getProfitLoss().equals(newRaceMarket.getProfitLoss());
    }


    @Override
    public Object getChangePayload(int ol, int newItemPosition) {
        // The base method returns null, so a changed row is rebound in full rather than partially.
        return super.getChangePayload(ol, newItemPosition);
    }
}
