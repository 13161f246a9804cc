/*
 * Displays a list of runners with their best back and lay prices, a profit-or-loss figure and a
 * suspended overlay, and opens a bet sheet when a quoted price is tapped. The adapter keeps its
 * own copies of the runner list, the live price feed and the profit-or-loss entries, and
 * updateData replaces all three before DiffUtil decides which rows to redraw. Each bind writes the
 * matching live prices into the runner object itself, so the runner list handed to the bet sheet
 * carries the latest state. A tap records the chosen side and market in AppConfig, and later binds
 * of that market push the refreshed runner list to FancyBetSheet2.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds3.OddsDiffCallback;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddAdapter2 extends RecyclerView.Adapter<MatchOddAdapter2.MatchOddViewHolder> {
    private Context context;
    List<com.app.best.ui.inplay_details.detail.model.RunnerInfo> sessions = new ArrayList<>();
    List<com.app.best.ui.inplay_details.response2.MarketOdds> odds = new ArrayList<>();
    List<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem> matchOdds = new ArrayList<>();
    com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter favoritesListener;
    Activity activity;
    /**
     * marketType is passed unchanged to the bet sheet; lastAmount is shared scratch space that
     * every bind overwrites with the profit-or-loss lookup for the row being bound.
     */
    String marketType = "", lastAmount = "";
    /**
     * Reset to zero on every bind and used only to pick the text colour of the row being bound.
     */
    long profit = 0;

    public MatchOddAdapter2(Context context, com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter presenter,
                            List<com.app.best.ui.inplay_details.detail.model.RunnerInfo> sessions,
                            List<com.app.best.ui.inplay_details.response2.MarketOdds> odds,
                            List<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem> matchOdds,
                            Activity activity, String marketType) {
        this.context = context;
        favoritesListener = presenter;
        this.sessions.addAll(sessions);
        this.odds.addAll(odds);
        this.activity = activity;
        this.matchOdds.addAll(matchOdds);
        this.marketType = marketType;
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position; this keeps a holder's stored prices tied to one runner, which the blink check
        // depends on.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public MatchOddViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchOddViewHolder holder, int position) {
        bindMatchOdd(holder, position);
    }

    public class MatchOddViewHolder extends RecyclerView.ViewHolder {
        /**
         * Prices shown at this holder's previous bind; empty means nothing has been bound yet, so
         * the first bind never blinks.
         */
        String lastBackValue = "";
        String lastLayValue = "";
        TextView teamOne, backRate, currentProfitLoss, layRate, backVolume, layVolume;
        public LinearLayout backLayout, layLayout;
        FrameLayout suspendedFrame;
        TextView suspendedText;

        public MatchOddViewHolder(@NonNull View itemView) {
            super(itemView);
            teamOne = itemView.findViewById(R.id.tv_team_one);
            currentProfitLoss = itemView.findViewById(R.id.tvCurrPL);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backVolume = itemView.findViewById(R.id.tvBackVolum);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layVolume = itemView.findViewById(R.id.tvLayVolum);
            layLayout = itemView.findViewById(R.id.ll_lay);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
        }
    }

    public void updateData(List<com.app.best.ui.inplay_details.detail.model.RunnerInfo> sessions,
                           List<com.app.best.ui.inplay_details.response2.MarketOdds> odds,
                           List<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem> matchOdds) {
        // The diff is computed before the lists are replaced because the callback receives
        // this.sessions itself; clearing first would make it compare the new list with itself.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiffCallback(this.sessions, sessions));
        this.sessions.clear();
        this.sessions.addAll(sessions);
        this.odds.clear();
        this.odds.addAll(odds);
        this.matchOdds.clear();
        this.matchOdds.addAll(matchOdds);
        // Dispatching after the lists hold the new data makes the rebound rows read the new
        // runners, prices and profit-or-loss values.
        diffResult.dispatchUpdatesTo(this);
    }

    public void bindMatchOdd(MatchOddViewHolder holder, int position) {
        com.app.best.ui.inplay_details.detail.model.RunnerInfo sesh = sessions.get(position);
        if (sesh != null) {
            try {
                // Take the live prices of this runner; a runner without prices counts as suspended
                RunnerPrices events = AppUtils.findSelection(odds, sesh.getMarketId(), sesh.getSelectionId());
                if (events != null) {
                    sesh.setBackPrice(events.getBackPrice1());
                    sesh.setBackSize(events.getBackSize1());
                    sesh.setLayPrice(events.getLayPrice1());
                    sesh.setLaySize(events.getLaySize1());
                    sesh.setStatusApi(events.getIsStatus());
                } else {
                    // Status 1 is what the suspended check below looks for, so a runner missing
                    // from the feed shows the overlay while keeping the prices it held before.
                    sesh.setStatusApi(1);
                }
                if (sesh.getSuspended() == 1 || sesh.getStatusApi() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedFrame.setVisibility(View.GONE);
                }
                // Looked up by market id and selection id; when nothing is found the runner keeps
                // the profit-or-loss it already had.
                lastAmount = AppUtils.findValueByTwoKeys(matchOdds, sesh.getMarketId(), sesh.getSelectionId());
                if (lastAmount != null) {
                    sesh.setProfitLoss(lastAmount);
                }
                // searchQuery holds the market id of the last tapped price cell, so this keeps the
                // bet sheet's rows in step with the runners this bind just updated.
                if (AppConfig.searchQuery.equals(sesh.getMarketId())) {
                    FancyBetSheet2.setBetRowsN(sessions);
                }
                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(sesh.getRunnerName()));

                profit = 0l;
                // A null or empty value shows as "0", and the same fallback is what the parse
                // below receives.
                holder.currentProfitLoss.setText((sesh.getProfitLoss() != null && !sesh.getProfitLoss().equals("")) ? sesh.getProfitLoss() : "0");
                try {
                    // Long.parseLong accepts only whole numbers: "-250" gives -250 and the loss
                    // colour, while "12.5" throws, is logged, and leaves profit at 0, so the text
                    // stays white.
                    profit = Long.parseLong((sesh.getProfitLoss() != null && !sesh.getProfitLoss().equals("")) ? sesh.getProfitLoss() : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (profit > 0) {
                    holder.currentProfitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (profit < 0) {
                    holder.currentProfitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.currentProfitLoss.setTextColor(context.getResources().getColor(R.color.white));
                }

                // A null, blank or "-" price or size is displayed as "0.00", while the raw value
                // stays on the runner.
                holder.backRate.setText(sesh.getBackPrice() != null && !sesh.getBackPrice().trim().equals("") && !sesh.getBackPrice().trim().equals("-") ? sesh.getBackPrice() : "0.00");
                holder.backVolume.setText(sesh.getBackSize() != null && !sesh.getBackSize().trim().equals("") && !sesh.getBackSize().trim().equals("-") ? sesh.getBackSize() : "0.00");
                // Blink the cell when the price changed since the last bind
                if (!holder.lastBackValue.equals("")) {
                    String tm = (sesh.getBackPrice() != null && !sesh.getBackPrice().equals("")) ? sesh.getBackPrice() : "";
                    // Example: the holder last showed "1.85" and the feed now gives "1.90", so the
                    // back cell blinks and "1.90" is stored; an unchanged "1.85" is stored again
                    // without a blink.
                    if (!holder.lastBackValue.equals(tm)) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                }
                holder.lastBackValue = ((sesh.getBackPrice() != null && !sesh.getBackPrice().equals("")) ? sesh.getBackPrice() : "");
                holder.layRate.setText(sesh.getLayPrice() != null && !sesh.getLayPrice().trim().equals("") && !sesh.getLayPrice().trim().equals("-") ? sesh.getLayPrice() : "0.00");
                holder.layVolume.setText(sesh.getLaySize() != null && !sesh.getLaySize().trim().equals("") && !sesh.getLaySize().trim().equals("-") ? sesh.getLaySize() : "0.00");
                // Same check for the lay side, with its own stored value and blink style.
                if (!holder.lastLayValue.equals("")) {
                    String tm1 = (sesh.getLayPrice() != null && !sesh.getLayPrice().equals("")) ? sesh.getLayPrice() : "";
                    if (!holder.lastLayValue.equals(tm1)) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                }
                holder.lastLayValue = ((sesh.getLayPrice() != null && !sesh.getLayPrice().equals("")) ? sesh.getLayPrice() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both listeners sit outside the null check and the try block, and they read the runner
        // object captured at this bind.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // Nothing opens when there is no network or the price is blank, "-", "0" or
                    // "0.00", so only a quoted price can start a bet.
                    if ((sesh.getBackPrice() != null && !sesh.getBackPrice().trim().equals("")) && (!sesh.getBackPrice().trim().equals("-")) &&
                            (!sesh.getBackPrice().trim().equals("0")) && (!sesh.getBackPrice().trim().equals("0.00"))) {
                        // toggleS true marks a back bet and false in the lay listener marks a lay
                        // bet; searchQuery keeps the market so later binds refresh the sheet's
                        // rows.
                        AppConfig.toggleS = true;
                        AppConfig.searchQuery = sesh.getMarketId();

                        FancyBetSheet2.setBetRowsN(sessions);
                        // getAdapterPosition gives the holder's position at tap time, which can
                        // differ from the bound position after the list changes.
                        FancyBetSheet2.showPlaceBetSheet4(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), sessions,
                                sesh.getMinStack(), sesh.getMaxStack(), sesh.getMaxProfitLimit(), favoritesListener, marketType);
                    }
                }
            }
        });
        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    if ((sesh.getLayPrice() != null && !sesh.getLayPrice().trim().equals("")) && (!sesh.getLayPrice().trim().equals("-")) &&
                            (!sesh.getLayPrice().trim().equals("0")) && (!sesh.getLayPrice().trim().equals("0.00"))) {
                        AppConfig.toggleS = false;
                        AppConfig.searchQuery = sesh.getMarketId();

                        FancyBetSheet2.setBetRowsN(sessions);
                        FancyBetSheet2.showPlaceBetSheet4(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), sessions,
                                sesh.getMinStack(), sesh.getMaxStack(), sesh.getMaxProfitLimit(), favoritesListener, marketType);
                    }
                }
            }
        });
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    public MatchOddViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddViewHolder(view);
    }
}
