/*
 * Shows one row per runner of a match-odds market in a RecyclerView: runner name, current profit
 * or loss, best back and lay price and size, and a suspended overlay. Each bind merges live prices
 * from the market-odds list and profit figures from the profit/loss list into that row's
 * RunnerInfo, then paints the row from it. Tapping a back or lay cell with a tradeable price
 * records the side and market id in AppConfig and opens PlaceBetSheet with the whole runner list.
 * updateData swaps all three lists together and lets DiffUtil pick the rows to rebind.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds4;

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

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.match_odds_ui.OddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddAdapter extends RecyclerView.Adapter<MatchOddAdapter.MatchOddViewHolder> {

    private Context context;
    InplayDetailsContract.View2 listener;
    DetailActivity activity;
    /**
     * Row source; bindRow writes prices, status and profit into these RunnerInfo objects, and this
     * list is what PlaceBetSheet.replaceRunners and openBetSheet receive.
     */
    List<RunnerInfo> markets = new ArrayList<>();
    /**
     * Live prices, searched on each bind by market id and selection id and replaced wholesale in
     * updateData.
     */
    List<MarketOdds> marketOdds = new ArrayList<>();
    /**
     * Profit/loss entries, looked up by selection id in bindRow.
     */
    List<ProfitLossItem> runnerList = new ArrayList<>();
    String eventType = "";
    /**
     * Holds the profit/loss string found for the most recently bound row, or null when that row
     * had none.
     */
    String lastStatus = "";

    /**
     * Copies the elements into the adapter's own lists, so later changes to the caller's lists do
     * not reach the adapter until updateData is called.
     */
    public MatchOddAdapter(Context context, InplayDetailsContract.View2 listener, List<RunnerInfo> markets, List<MarketOdds> marketOdds, List<ProfitLossItem> runnerList, DetailActivity activity, String eventType) {
        this.context = context;
        this.listener = listener;
        this.markets.addAll(markets);
        this.marketOdds.addAll(marketOdds);
        this.activity = activity;
        this.runnerList.addAll(runnerList);
        this.eventType = eventType;
    }

    public int getItemCount() {
        return this.markets.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position; that keeps lastBackRate and lastLayRate comparing prices of one
     * runner.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return (long) position;
    }

    @Override
    public MatchOddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MatchOddViewHolder holder, int position) {
        this.bindRow(holder, position);
    }

    /**
     * Caches the row's views plus the last back and lay price shown, which bindRow compares
     * against to decide whether to flash a cell.
     */
    public class MatchOddViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne, profitLoss, backVolume;
        TextView backRate, layRate, layVolume;
        LinearLayout backLayout, layLayout;
        FrameLayout suspendedLayout;
        TextView suspendedText;
        /**
         * Empty means no price has been recorded yet, so the next bind only stores one without
         * flashing.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public MatchOddViewHolder(View convertView) {

            super(convertView);

            teamOne = (TextView) convertView.findViewById(R.id.tv_team_one);
            profitLoss = (TextView) convertView.findViewById(R.id.tvCurrPL);

            backRate = (TextView) convertView.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) convertView.findViewById(R.id.tvBackVolum);
            backLayout = (LinearLayout) convertView.findViewById(R.id.ll_back);

            layRate = (TextView) convertView.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) convertView.findViewById(R.id.tvLayVolum);
            layLayout = (LinearLayout) convertView.findViewById(R.id.ll_lay);


            suspendedLayout = (FrameLayout) convertView.findViewById(R.id.flSuspended);
            suspendedText = (TextView) convertView.findViewById(R.id.tvSuspended);
        }
    }

    public MatchOddViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same layout without attaching it, whatever viewType is.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        MatchOddViewHolder viewHolder = new MatchOddViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Refreshes the RunnerInfo at position from the live lists and draws it; the reading and
     * drawing run inside one try, and the click listeners are attached after it.
     */
    public void bindRow(MatchOddViewHolder holder, int position) {

        RunnerInfo runner = markets.get(position);

        if (runner != null) {
            try {
                // A found price entry overrides the runner's back and lay price and size and its
                // API status; when none is found the runner is forced to status 1.
                RunnerPrices runnerPrice = AppUtils.findSelection(marketOdds, runner.getMarketId(), runner.getSelectionId());
                if (runnerPrice != null) {
                    runner.setBackPrice(runnerPrice.getBackPrice1());
                    runner.setBackSize(runnerPrice.getBackSize1());
                    runner.setLayPrice(runnerPrice.getLayPrice1());
                    runner.setLaySize(runnerPrice.getLaySize1());
                    runner.setStatusApi(runnerPrice.getIsStatus());
                } else {
                    // No live odds for this selection: show it as suspended
                    runner.setStatusApi(1);
                }

                // Either the runner's own suspended flag or an API status of 1 shows the overlay;
                // both must be other than 1 to hide it.
                if (runner.getSuspended() == 1 || runner.getStatusApi() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                // A null result leaves the runner's previous profit/loss string in place rather
                // than clearing it.
                String status = AppUtils.findValueByKey(runnerList, runner.getSelectionId());
                lastStatus = status;
                if (status != null) {
                    runner.setProfitLoss(status);
                }

                // When AppConfig.searchQuery holds this row's market id, as set by a back or lay
                // tap, each bind passes the freshly updated runner list to PlaceBetSheet again.
                if (AppConfig.searchQuery.equals(runner.getMarketId())) {
                    PlaceBetSheet.replaceRunners(markets);
                }

                // HTML entities in the runner name are decoded before display.
                holder.teamOne.setText(StringEscapeUtils.unescapeHtml4(runner.getRunnerName()));
                // Only the sign of a whole-number string picks the colour: "250" shows in the
                // profit colour and "-40" in the loss colour; "12.5" fails Long.parseLong, stays 0
                // and shows white while its text is still displayed as given. Null or empty shows
                // "0".
                long mProfitLoss = 0;
                if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                    try {
                        mProfitLoss = Long.parseLong(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.profitLoss.setText(runner.getProfitLoss());
                } else {
                    holder.profitLoss.setText("0");
                }
                if (mProfitLoss > 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (mProfitLoss < 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                }

                // Null, blank or "-" prices and sizes display as "0.00"; other values display
                // untrimmed.
                holder.backRate.setText(runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-") ? runner.getBackPrice() : "0.00");
                holder.backVolume.setText(runner.getBackSize() != null  && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-") ? runner.getBackSize() : "0.00");

                // Flash the back cell when its rate changed since the previous bind
                if(!holder.lastBackRate.equals("")){
                    // Example: last "1.85", now "1.90" flashes; now null compares as "" and
                    // flashes too, then stores "", so the following bind with any price only
                    // records it.
                    if(!holder.lastBackRate.equals(runner.getBackPrice() != null && !runner.getBackPrice().equals("") ? runner.getBackPrice() : "")){
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }

                    holder.lastBackRate = runner.getBackPrice() != null && !runner.getBackPrice().equals("") ? runner.getBackPrice() : "";
                }else  {
                    holder.lastBackRate = runner.getBackPrice() != null && !runner.getBackPrice().equals("") ? runner.getBackPrice() : "";
                }

                holder.layRate.setText(runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-") ? runner.getLayPrice() : "0.00");
                holder.layVolume.setText(runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-") ? runner.getLaySize() : "0.00");

                // Flash the lay cell when its rate changed since the previous bind
                if(!holder.lastLayRate.equals("")){
                    // Same rule as the back side, applied to the lay layout with blinkBackLay.
                    if(!holder.lastLayRate.equals(runner.getLayPrice() != null && !runner.getLayPrice().equals("") ? runner.getLayPrice() : "")){
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                    holder.lastLayRate =  runner.getLayPrice() != null && !runner.getLayPrice().equals("") ? runner.getLayPrice() : "";
                }else {
                    holder.lastLayRate = runner.getLayPrice() != null && !runner.getLayPrice().equals("") ? runner.getLayPrice() : "";
                }

            } catch (Exception e) {
                // Failures are only logged; views set before the failure keep their new values and
                // the rest keep what the holder last showed.
                e.printStackTrace();
            }
        }
        // Listeners are reset on every bind and capture this bind's runner object; the sheet gets
        // holder.getAdapterPosition() read at tap time, not the bound position.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored offline and when the price is null, blank, "-", "0" or "0.00".
                if (AppUtils.isNetworkConnected(context)) {
                    if (runner.getBackPrice() != null &&
                            !runner.getBackPrice().trim().equals("") &&
                            !runner.getBackPrice().trim().equals("-") &&
                            !runner.getBackPrice().trim().equals("0") &&
                            !runner.getBackPrice().trim().equals("0.00")) {

                        // true marks a back selection; the lay listener sets false.
                        AppConfig.toggleS = true;

                        // Recording the market id here is what makes later binds of rows in this
                        // market push updates to the sheet.
                        AppConfig.searchQuery = runner.getMarketId();
                        PlaceBetSheet.replaceRunners(markets);
                        PlaceBetSheet.openBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, eventType);

                    }
                }
            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkConnected(context)) {
                    if (runner.getLayPrice() != null &&
                            !runner.getLayPrice().trim().equals("") &&
                            !runner.getLayPrice().trim().equals("-") &&
                            !runner.getLayPrice().trim().equals("0") &&
                            !runner.getLayPrice().trim().equals("0.00")) {

                        AppConfig.toggleS = false;

                        AppConfig.searchQuery = runner.getMarketId();
                        PlaceBetSheet.replaceRunners(markets);

                        PlaceBetSheet.openBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, eventType);
                    }
                }
            }
        });
    }

    /**
     * Replaces the runner, price and profit/loss lists and notifies only the rows that DiffUtil,
     * comparing old and new runners through OddsDiffCallback, finds changed.
     */
    public void updateData(List<RunnerInfo> newMarkets, List<MarketOdds> newOdds, List<ProfitLossItem> newProfitLoss) {
        // The diff runs while this.markets still holds the old rows; clearing it first would empty
        // the list passed as the old side.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiffCallback(this.markets, newMarkets));
        this.markets.clear();
        this.markets.addAll(newMarkets);

        this.marketOdds.clear();
        this.marketOdds.addAll(newOdds);

        this.runnerList.clear();
        this.runnerList.addAll(newProfitLoss);

        // Dispatched after the lists are replaced, so any rebind reads the new prices and
        // profit/loss.
        diffResult.dispatchUpdatesTo(this);
    }
}
