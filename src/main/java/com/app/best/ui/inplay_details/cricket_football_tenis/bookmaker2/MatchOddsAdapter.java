/*
 * Renders the runner rows of one market, each with a name, back and lay price and volume, a
 * suspended or ball-running overlay and the current profit/loss. On each bind the row's
 * RunnerState is updated in place with the matching prices, flags and profit/loss from the odds
 * and profit/loss lists. A price change since the holder's previous bind triggers a blink. Tapping
 * a live back or lay price stores the market ID in AppConfig and opens PlaceBetSheet with the
 * whole runner list. updateData replaces all three lists and dispatches a DiffUtil result keyed by
 * market ID.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends RecyclerView.Adapter {
    /**
     * Own lists filled from the constructor arguments and replaced by updateData; markets holds
     * one row per runner.
     */
    List<RunnerState> markets = new ArrayList<>();
    List<MarketRunners> oddsGroups = new ArrayList<>();
    List<ProfitLossItem> profitLossItems = new ArrayList<>();
    /**
     * Holds the constructor's mName argument and is passed unchanged to PlaceBetSheet.
     */
    String eventId = "";
    private Context context;
    DetailActivity activity;
    InplayDetailsContract.View2 listener;

    public MatchOddsAdapter(Context context, DetailActivity activity, List<RunnerState> markets, InplayDetailsContract.View2 listener, List<MarketRunners> oddsGroups, List<ProfitLossItem> profitLossItems, String mName) {
        this.context = context;
        this.listener = listener;
        this.markets.addAll(markets);
        this.oddsGroups.addAll(oddsGroups);
        this.activity = activity;
        this.profitLossItems.addAll(profitLossItems);
        this.eventId = mName;
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position, which keeps previousBack and previousLay comparing prices of one row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return buildViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((MatchOddsViewHolder) holder, position);
    }


    /**
     * The whole bind runs inside one try block, so an exception stops the remaining steps and
     * leaves the rest of the row as it was. The click listeners below are attached in any case.
     */
    public void bindRow(MatchOddsViewHolder holder, int position) {

        final RunnerState runner = markets.get(position);
        if (runner != null) {
            try {
                holder.teamOne.setText(StringEscapeUtils.unescapeHtml4(runner.getRunner()));

                // Copy the latest odds of this selection onto the runner
                if (oddsGroups != null && oddsGroups.size() > 0) {
                    for (int i = 0; i < oddsGroups.size(); i++) {
                        // IDs match ignoring case. The inner loop stops at the first matching
                        // runner, but every group with this market ID is visited, so the last
                        // matching group sets the values. A runner with no match keeps the prices
                        // and flags from earlier binds.
                        if (runner.getMarketId().equalsIgnoreCase(oddsGroups.get(i).getMarketId())) {
                            for (int l = 0; l < oddsGroups.get(i).getRunners().size(); l++) {
                                Runner tempRunners = (Runner) oddsGroups.get(i).getRunners().get(l);
                                if (tempRunners.getSecId().equalsIgnoreCase(runner.getSecId())) {
                                    runner.setBackPrice(tempRunners.getBack());
                                    runner.setLayPrice(tempRunners.getLay());
                                    runner.setSuspended(tempRunners.getSuspended());
                                    runner.setBallRunning(tempRunners.getBallRunning());
                                    break;
                                }
                            }
                        }
                    }
                }
                // Suspended wins over ball running when both are 1; either flag also blanks both
                // prices below.
                if (runner.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (runner.getBallRunning() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                if (profitLossItems.size() > 0) {
                    for (int k = 0; k < profitLossItems.size(); k++) {
                        // With no matching entry, the runner keeps the profit/loss set on an
                        // earlier bind.
                        if (profitLossItems.get(k).getMarketId().equalsIgnoreCase(runner.getMarketId()) && profitLossItems.get(k).getSecId().equalsIgnoreCase(runner.getSecId())) {
                            runner.setProfitLoss(profitLossItems.get(k).getProfitLoss());
                            break;
                        }
                    }
                }
                // An unparsable value is logged and treated as 0, which shows "0" in white.
                if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                    double pl = 0;
                    try {
                        pl = Double.parseDouble(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //** Check profit loss if positive or negative
                    if (pl > 0) {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (pl < 0) {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    // Trailing zeros are dropped: "150.50" shows 150.5, "100.0" shows 100 and
                    // "-20.0" shows -20.
                    holder.profitLossText.setText(java.math.BigDecimal.valueOf(pl).stripTrailingZeros().toPlainString());
                } else {
                    holder.profitLossText.setText("0");
                    holder.profitLossText.setTextColor(context.getResources().getColor(R.color.white));
                }

                //*** Refresh PlaceBetSheet details if this runner belongs to the selected market
                if (AppConfig.searchQuery.equals(runner.getMarketId())) {
                    PlaceBetSheet.setDetails(markets);
                }

                //*** Set back rate and volume
                holder.backRate.setText(runner.getBackPrice() == null || runner.getBackPrice().trim().equals("") || runner.getBackPrice().trim().equals("-") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "0" : runner.getBackPrice());
                holder.backVolume.setText(runner.getBackSize() == null || runner.getBackSize().trim().equals("") || runner.getBackSize().trim().equals("-") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "00" : runner.getBackSize());

                //*** Blink color if previous and current odds are different
                if (!holder.previousBack.equals("")) {
                    if (!holder.previousBack.equals(runner.getBackPrice() == null || runner.getBackPrice().equals("") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "" : runner.getBackPrice())) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                    holder.previousBack = runner.getBackPrice() == null || runner.getBackPrice().equals("") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "" : runner.getBackPrice();
                } else {
                    holder.previousBack = runner.getBackPrice() == null || runner.getBackPrice().equals("") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "" : runner.getBackPrice();
                }
                //** Assign lay rate and volume
                holder.layRate.setText(runner.getLayPrice() == null || runner.getLayPrice().trim().equals("") || runner.getLayPrice().trim().equals("-") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "0" : runner.getLayPrice());
                holder.layVolume.setText(runner.getLaySize() == null || runner.getLaySize().trim().equals("") || runner.getLaySize().trim().equals("-") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "00" : runner.getLaySize());

                //*** Blink color if previous and current odds are different
                if (!holder.previousLay.equals("")) {
                    if (!holder.previousLay.equals(runner.getLayPrice() == null || runner.getLayPrice().equals("") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "" : runner.getLayPrice())) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                    holder.previousLay = runner.getLayPrice() == null || runner.getLayPrice().equals("") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "" : runner.getLayPrice();
                } else {
                    holder.previousLay = runner.getLayPrice() == null || runner.getLayPrice().equals("") || runner.getSuspended() == 1 || runner.getBallRunning() == 1 ? "" : runner.getLayPrice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are set even for a null runner, whose clicks then do nothing. A sheet opens
        // only with a network connection, a price that is neither blank, "0" nor "-", and a runner
        // that is neither suspended nor ball running.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        if (runner != null && runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("0") && !runner.getBackPrice().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) {
                            // A back tap sets loggedIn to true before opening the sheet; the lay
                            // handler sets it false, and that is the only difference between the
                            // two handlers.
                            AppConfig.loggedIn = true;
                            // searchQuery is set before the sheet opens, so later binds of
                            // rows in this market keep the sheet's details refreshed.
                            AppConfig.searchQuery = runner.getMarketId();
                            PlaceBetSheet.setDetails(markets);
                            // The sheet gets the holder's adapter position at tap time, which is
                            // RecyclerView.NO_POSITION if the row has left the adapter.
                            PlaceBetSheet.showPlaceBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, eventId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        if (runner != null && runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("0") && !runner.getLayPrice().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) {
                            AppConfig.loggedIn = false;
                            AppConfig.searchQuery = runner.getMarketId();
                            PlaceBetSheet.setDetails(markets);
                            PlaceBetSheet.showPlaceBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, eventId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * previousBack and previousLay start empty, so the first bind of a holder never blinks.
     */
    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {
        TextView profitLossText, teamOne, backRate, backVolume, layRate, layVolume, suspendedText;
        public LinearLayout backLayout, layLayout;
        FrameLayout suspendedLayout;
        String previousBack = "";
        String previousLay = "";


        public MatchOddsViewHolder(View itemView) {
            super(itemView);
            teamOne = (TextView) itemView.findViewById(R.id.tv_team_one);
            profitLossText = (TextView) itemView.findViewById(R.id.tvCurrPL);
            backRate = (TextView) itemView.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) itemView.findViewById(R.id.tvBackVolum);
            backLayout = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRate = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) itemView.findViewById(R.id.tvLayVolum);
            layLayout = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            suspendedLayout = (FrameLayout) itemView.findViewById(R.id.flSuspended);
            suspendedText = (TextView) itemView.findViewById(R.id.tvSuspended);
        }
    }

    public MatchOddsViewHolder buildViewHolder(ViewGroup parent, int position) {
        return new MatchOddsViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_matchodd_list, parent, false)
        );
    }

    /**
     * The diff is taken before the lists are cleared because the callback reads markets directly.
     * Runners are matched by market ID alone and contents never compare equal, so each matched row
     * is rebound and new odds and profit/loss reach every visible row.
     */
    public void updateData(List<RunnerState> newStates, List<MarketRunners> newOdds, List<ProfitLossItem> newPL) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new BookmakerDiffCallback(markets, newStates));
        markets.clear();
        markets.addAll(newStates);
        oddsGroups.clear();
        oddsGroups.addAll(newOdds);
        profitLossItems.clear();
        profitLossItems.addAll(newPL);
        result.dispatchUpdatesTo(this);
    }

}
