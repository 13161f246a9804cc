/*
 * Lists market runners, one row per runner, with best back and lay price and size, current profit
 * or loss, and a suspended overlay. Each bind looks up the runner's live prices in rates and its
 * profit/loss in marketList by market and selection id, writes both onto the RunnerInfo, then
 * renders it. updateData replaces all three lists and lets DiffUtil pick the rows to rebind.
 * Tapping a price records the side and market id in AppConfig, hands the runner list to
 * FancyBetSheet2 and opens its bet sheet.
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
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds.OddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter2 extends RecyclerView.Adapter<MatchOddsAdapter2.MatchOddsViewHolder> {
    private Context context;
    Activity activity;
    /**
     * Rows in display order; binding writes fresh prices, status and profit/loss into these
     * objects.
     */
    List<RunnerInfo> matches = new ArrayList<>();
    /**
     * Live prices searched by market and selection id on every bind.
     */
    List<MarketOdds> rates = new ArrayList<>();
    /**
     * Profit/loss entries looked up by market and selection id on every bind.
     */
    List<ProfitLossItem> marketList = new ArrayList<>();

    String tag = "";

    /**
     * Holds the profit/loss found by the most recent bind of any row, including null when none was
     * found.
     */
    String lastStatus = "";
    FavoritesContract.FavoritesPresenter callback;

    /**
     * All three lists are copied into the adapter's own ArrayLists; note the parameter order
     * differs from InPlayFancyAdapter.
     */
    public MatchOddsAdapter2(Context context, FavoritesContract.FavoritesPresenter callback,
                             List<RunnerInfo> matchList, List<MarketOdds> marketODDSArrayList, List<ProfitLossItem> marketList, Activity activity,
                             String tag) {
        this.context = context;
        this.callback = callback;
        matches.addAll(matchList);
        rates.addAll(marketODDSArrayList);
        this.activity = activity;
        this.marketList.addAll(marketList);
        this.tag = tag;
    }

    @Override
    public MatchOddsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchOddsViewHolder holder, int position) {
        RunnerInfo runner = matches.get(position);
        if (runner != null) {
            try {
                // Prices come from the first-level back and lay fields of the found entry; when
                // nothing is found the runner keeps its previous prices but is forced to show
                // suspended.
                RunnerPrices info = AppUtils.findSelection(rates, runner.getMarketId(), runner.getSelectionId());

                if (info != null) {

                    runner.setBackPrice(info.getBackPrice1());
                    runner.setBackSize(info.getBackSize1());

                    runner.setLayPrice(info.getLayPrice1());
                    runner.setLaySize(info.getLaySize1());

                    runner.setStatusApi(info.getIsStatus());
                } else {
                    // No live entry for this runner, so statusApi 1 makes the overlay show below.
                    runner.setStatusApi(1);
                }

                // Either the runner's own suspended flag or a feed status of 1 shows the overlay.
                if (runner.getSuspended() == 1 || runner.getStatusApi() == 1) {


                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {

                    holder.suspendedFrame.setVisibility(View.GONE);
                }


                // A null result keeps whatever profit/loss the runner already held.
                String status = AppUtils.findValueByTwoKeys(marketList, runner.getMarketId(), runner.getSelectionId());
                lastStatus = status;
                if (status != null) {
                    runner.setProfitLoss(status);
                }

                // AppConfig.searchQuery holds the market id set by the price click handlers; while
                // it matches, each bind re-sends the refreshed runner list to FancyBetSheet2.
                if (AppConfig.searchQuery.equals(runner.getMarketId())) {
                    FancyBetSheet2.setBetRowsO(matches);
                }

                holder.teamOne.setText(StringEscapeUtils.unescapeJava(runner.getRunnerName()));
                // plStatus only picks the text colour. Long.parseLong accepts whole numbers, e.g.
                // "-250" gives the loss colour and "300" the profit colour; "12.5" throws, is
                // printed, leaves plStatus 0 and shows white text that still reads "12.5".
                long plStatus = 0;
                if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                    try {
                        plStatus = Long.parseLong(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.currentPl.setText(runner.getProfitLoss());
                } else {
                    holder.currentPl.setText("0");
                }
                if (plStatus > 0) {
                    holder.currentPl.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (plStatus < 0) {
                    holder.currentPl.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.currentPl.setTextColor(context.getResources().getColor(R.color.white));
                }

                // Null, blank or "-" prices and sizes display as "0.00".
                holder.backRate.setText((runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") &&
                        !runner.getBackPrice().trim().equals("-") ? runner.getBackPrice() : "0.00"));
                holder.backVolume.setText((runner.getBackSize() != null && !runner.getBackSize().trim().equals("") &&
                        !runner.getBackSize().trim().equals("-") ? runner.getBackSize() : "0.00"));

                // Blink the back cell when its rate changed since the last bind
                if (!holder.lastBackRate.equals("")) {
                    // A blink needs an earlier non-empty price that differs from this one, e.g.
                    // "1.95" then "2.00" blinks the back cell once. An empty price resets the
                    // record, so the next non-empty price is stored without blinking.
                    String backRate = "";
                    if (runner.getBackPrice() != null && !runner.getBackPrice().equals("")) {
                        backRate = runner.getBackPrice();
                    }

                    if (!holder.lastBackRate.equals(backRate)) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }

                    holder.lastBackRate = backRate;
                } else {
                    String backRate = "";
                    if (runner.getBackPrice() != null && !runner.getBackPrice().equals("")) {
                        backRate = runner.getBackPrice();
                    }
                    holder.lastBackRate = backRate;
                }

                holder.layRate.setText((runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") &&
                        !runner.getLayPrice().trim().equals("-") ? runner.getLayPrice() : "0.00"));
                holder.layVolume.setText((runner.getLaySize() != null && !runner.getLaySize().trim().equals("") &&
                        !runner.getLaySize().trim().equals("-") ? runner.getLaySize() : "0.00"));

                // Blink the lay cell when its rate changed since the last bind
                if (!holder.lastLayRate.equals("")) {
                    // Same tracking for the lay price, blinking the lay cell with blinkBackLay.
                    String layRate = "";
                    if (runner.getLayPrice() != null && !runner.getLayPrice().equals("")) {
                        layRate = runner.getLayPrice();
                    }

                    if (!holder.lastLayRate.equals(layRate)) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }

                    holder.lastLayRate = layRate;
                } else {
                    String layRate = "";
                    if (runner.getLayPrice() != null && !runner.getLayPrice().equals("")) {
                        layRate = runner.getLayPrice();
                    }
                    holder.lastLayRate = layRate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The listeners are attached after the try, so they are set even when binding threw; they
        // capture this bind's runner and read the holder's position when tapped.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkConnected(context)) {
                    // Offline taps and prices that are null, blank, "-", "0" or "0.00" are
                    // ignored, so a cell showing the "0.00" placeholder does not open the sheet.
                    if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")
                            && !runner.getBackPrice().trim().equals("0") && !runner.getBackPrice().trim().equals("0.00")) {


                        // toggleS is true for the back cell and false for the lay cell;
                        // searchQuery is set before setBetRowsO so later binds for this market
                        // keep re-sending the list.
                        AppConfig.toggleS = true;
                        AppConfig.searchQuery = runner.getMarketId();
                        FancyBetSheet2.setBetRowsO(matches);

                        // Here the position comes before the list, and the stake and profit limits
                        // come from the runner.
                        FancyBetSheet2.showPlaceBetSheet2(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), matches, runner.getMinStack(),
                                runner.getMaxStack(), runner.getMaxProfitLimit(), callback, tag);
                    }
                }
            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")
                            && !runner.getLayPrice().trim().equals("0") && !runner.getLayPrice().trim().equals("0.00")) {


                        // Lay side: toggleS false, otherwise the same flow as the back handler.
                        AppConfig.toggleS = false;
                        AppConfig.searchQuery = runner.getMarketId();
                        FancyBetSheet2.setBetRowsO(matches);
                        FancyBetSheet2.showPlaceBetSheet2(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), matches, runner.getMinStack(),
                                runner.getMaxStack(), runner.getMaxProfitLimit(), callback, tag);
                    }
                }
            }
        });
    }

    /**
     * OddsDiffCallback compares the old matches with items, so the diff is computed before any
     * list is cleared. rates and marketList are replaced before dispatchUpdatesTo, so rebinding
     * rows look up the new prices and profit/loss; rows reported unchanged keep their old values
     * until their next bind.
     */
    public void updateData(List<RunnerInfo> items, List<MarketOdds> marketODDSArrayList,
                           List<ProfitLossItem> marketList) {
        // Calculate diff
        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new OddsDiffCallback(matches, items));
        // Update the internal list
        matches.clear();
        matches.addAll(items);
        rates.clear();
        rates.addAll(marketODDSArrayList);
        this.marketList.clear();
        this.marketList.addAll(marketList);
        // Dispatch updates to the adapter
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int i) {
        // Using the position as the view type gives each row its own type, so a holder is recycled
        // only back into its own position index and its price history stays with that row.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, not a value tied to the runner.
        return i;
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Holds the row's views and the last back and lay prices bound to it, for blink detection.
     */
    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout backLayout, layLayout;
        TextView teamOne, currentPl, backRate, backVolume, layRate, layVolume;
        FrameLayout suspendedFrame;
        TextView suspendedText;
        /**
         * Empty means no price has been recorded yet; the first non-empty price is stored without
         * blinking.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public MatchOddsViewHolder(View itemView) {
            super(itemView);
            teamOne = (TextView) itemView.findViewById(R.id.tv_team_one);
            currentPl = (TextView) itemView.findViewById(R.id.tvCurrPL);
            backRate = (TextView) itemView.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) itemView.findViewById(R.id.tvBackVolum);
            backLayout = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRate = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) itemView.findViewById(R.id.tvLayVolum);
            layLayout = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
        }
    }

}
