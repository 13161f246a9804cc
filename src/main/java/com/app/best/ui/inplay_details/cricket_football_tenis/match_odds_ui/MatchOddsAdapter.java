/*
 * Shows match-odds runners, one row per RunnerInfo, with back and lay price and size, the runner's
 * profit or loss, and a suspended overlay. The adapter keeps copies of the runners, the live rates
 * and the profit/loss items. Each bind looks up the rate by market and selection id and the
 * profit/loss by selection id, writes them onto the runner, then fills the views. Back and lay
 * taps set AppConfig.toggleS and AppConfig.searchQuery and open PlaceBetSheet.showBetSheet; while
 * searchQuery holds this market, every later bind passes the runner list to
 * PlaceBetSheet.setPendingItems. updateItems swaps all three lists and dispatches an
 * OddsDiffCallback result.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.match_odds_ui;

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
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends RecyclerView.Adapter {
    /**
     * Runner rows owned by the adapter; they are mutated on bind with the latest prices and
     * profit/loss.
     */
    List<RunnerInfo> matches = new ArrayList<>();
    /**
     * Live rates searched by market and selection id; a runner without a match is shown suspended.
     */
    List<MarketOdds> rates = new ArrayList<>();
    /**
     * Profit/loss entries keyed by selection id that feed each runner's profit view.
     */
    List<ProfitLossItem> oddsMarkets = new ArrayList<>();
    private Context context;
    InplayDetailsContract.View2 listener;
    DetailActivity activity;
    /**
     * Passed unchanged to showBetSheet on every back or lay tap.
     */
    String eventId = "";

    /**
     * All three lists are copied with addAll, so later changes to the caller's lists only show up
     * through updateItems.
     */
    public MatchOddsAdapter(Context context, InplayDetailsContract.View2 view, List<RunnerInfo> matches, List<MarketOdds> rates, List<ProfitLossItem> oddsMarkets, DetailActivity activity, String eventId) {
        this.context = context;
        this.listener = view;
        this.matches.addAll(matches);
        this.rates.addAll(rates);
        this.activity = activity;
        this.oddsMarkets.addAll(oddsMarkets);
        this.eventId = eventId;
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only reused for its own row, so the stored
        // last prices always belong to the same runner.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMatchOddsHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMatchOdds((MatchOddsViewHolder) holder, position);
    }

    String marketName = "";

    public void bindMatchOdds(final MatchOddsViewHolder holder, final int position) {

        final RunnerInfo runnerInfo = matches.get(position);
        if (runnerInfo != null) {
            try {
                // Find runnerPrices and update runner fields if available
                RunnerPrices runnerPrices = AppUtils.findSelection(rates, runnerInfo.getMarketId(), runnerInfo.getSelectionId());

                if (runnerPrices != null) {
                    // Update runner fields
                    runnerInfo.setBackPrice(runnerPrices.getBackPrice1());
                    runnerInfo.setBackSize(runnerPrices.getBackSize1());
                    runnerInfo.setLayPrice(runnerPrices.getLayPrice1());
                    runnerInfo.setLaySize(runnerPrices.getLaySize1());
                    runnerInfo.setStatusApi(runnerPrices.getIsStatus());
                } else {
                    // No matching runner prices found: treat as suspended
                    runnerInfo.setStatusApi(1);
                }

                // A 1 in either the runner's suspended flag or the rate status shows the overlay;
                // anything else hides it.
                if (runnerInfo.getSuspended() == 1 || runnerInfo.getStatusApi() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedOverlay.setVisibility(View.GONE);
                }

                // Find value for key
                String value = AppUtils.findValueByKey(oddsMarkets, runnerInfo.getSelectionId());
                marketName = value;
                if (value != null) {
                    runnerInfo.setProfitLoss(value);
                }

                // AppConfig.searchQuery must not be null here. While a tap on this market is in
                // effect, each bind hands the refreshed runners to the sheet.
                if (AppConfig.searchQuery.equals(runnerInfo.getMarketId())){
                    PlaceBetSheet.setPendingItems(matches);
                }
                holder.teamNameView.setText(StringEscapeUtils.unescapeHtml4(runnerInfo.getRunnerName()));

                // val only sets the colour. "150" parses to 150 and gets the profit colour, and
                // "-75" gets the loss colour. "12.5" fails Long.parseLong and falls back to 0, so
                // it is shown in white while its text still appears.
                long val = 0;
                if (runnerInfo.getProfitLoss() != null && !runnerInfo.getProfitLoss().equals("")) {
                    try {
                        val = Long.parseLong(runnerInfo.getProfitLoss());
                    } catch (Exception e) {
                        val = 0;
                        e.printStackTrace();
                    }

                    holder.profitView.setText(runnerInfo.getProfitLoss());
                } else {
                    // A null or empty profitLoss shows "0" in white.
                    holder.profitView.setText("0");
                }

                if (val > 0) {
                    holder.profitView.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (val < 0) {
                    holder.profitView.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitView.setTextColor(context.getResources().getColor(R.color.white));
                }

                // A null, blank or "-" back price or size shows as "0.00".
                holder.backRateView.setText(runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().trim().equals("") && !runnerInfo.getBackPrice().trim().equals("-") ? runnerInfo.getBackPrice() : "0.00");
                holder.backVolumeView.setText(runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-") ? runnerInfo.getBackSize() : "0.00");

                // A "-" price counts as a real value here, so a change from "1.95" to "-" blinks
                // even though the view shows "0.00". The first bind only records the price.
                if (!holder.lastBackValue.equals("")) {
                    // Check if lastBack value is different
                    if (!holder.lastBackValue.equals(runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().equals("") ? runnerInfo.getBackPrice() : "")) {
                        // Apply blink animation
                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackValue = runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().equals("") ? runnerInfo.getBackPrice() : "";
                } else {
                    holder.lastBackValue = runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().equals("") ? runnerInfo.getBackPrice() : "";
                }

                holder.layRateView.setText(runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-") ? runnerInfo.getLayPrice() : "0.00");
                holder.layVolumeView.setText(runnerInfo.getLaySize() != null && !runnerInfo.getLaySize().trim().equals("") && !runnerInfo.getLaySize().trim().equals("-") ? runnerInfo.getLaySize() : "0.00");

                // The same rule as the back side, applied to the lay price and the lay button.
                if (!holder.lastLayValue.equals("")) {
                    // Check if lastLay value is different
                    if (!holder.lastLayValue.equals(runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().equals("") ? runnerInfo.getLayPrice() : "")) {
                        // Apply blink animation
                        AppUtils.blinkBackLay(context, holder.layButton);
                    }
                    holder.lastLayValue = (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().equals("") ? runnerInfo.getLayPrice() : "");
                } else {
                    holder.lastLayValue = (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().equals("") ? runnerInfo.getLayPrice() : "");
                }
            } catch (Exception e) {
                // Any exception in the lookups or view updates is printed and ends the view
                // updates for this bind, leaving the rest of the views as they were; the listeners
                // below are still attached.
                e.printStackTrace();
            }
        }

        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // Taps are ignored for a null, blank, "-", "0" or "0.00" back price. Without a
                    // network connection, nothing happens and no message is shown.
                    if(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().trim().equals("") || runnerInfo.getBackPrice().trim().equals("-")  || runnerInfo.getBackPrice().trim().equals("0") || runnerInfo.getBackPrice().trim().equals("0.00")){
                        return;
                    }
                    // toggleS and searchQuery are set before the sheet opens. Later binds of
                    // rows in this market then keep passing refreshed runners to the sheet.
                    AppConfig.toggleS = true;
                    AppConfig.searchQuery = runnerInfo.getMarketId();
                    PlaceBetSheet.setPendingItems(matches);

                    // The sheet receives the holder's current adapter position and the whole
                    // runner list, along with this runner's stake and profit limits.
                    PlaceBetSheet.showBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(),matches,runnerInfo.getMinStack(),runnerInfo.getMaxStack(),runnerInfo.getMaxProfitLimit(),listener,eventId);
                }
            }
        });

        holder.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // Same checks as the back tap, but on the lay price. It sets toggleS to
                    // false.
                    if(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().trim().equals("") || runnerInfo.getLayPrice().trim().equals("-")  || runnerInfo.getLayPrice().trim().equals("0") || runnerInfo.getLayPrice().trim().equals("0.00")){
                        return;
                    }
                    AppConfig.toggleS = false;
                    AppConfig.searchQuery = runnerInfo.getMarketId();
                    PlaceBetSheet.setPendingItems(matches);
                    PlaceBetSheet.showBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(),matches,runnerInfo.getMinStack(),runnerInfo.getMaxStack(),runnerInfo.getMaxProfitLimit(),listener,eventId);
                }
            }
        });
    }

    /**
     * The callback holds this.matches itself, so the diff must be computed before the list is
     * cleared. Rates and profit/loss are swapped before dispatch, so rebound rows read the new
     * data.
     */
    public void updateItems(List<RunnerInfo> newMatches, List<MarketOdds> newRates, List<ProfitLossItem> newSelections ) {
        OddsDiffCallback diffCallback = new OddsDiffCallback(this.matches, newMatches);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // Clear the old list and add all items from the new list
        matches.clear();
        matches.addAll(newMatches);

        rates.clear();
        rates.addAll(newRates);

        oddsMarkets.clear();
        oddsMarkets.addAll(newSelections);
        // Apply updates to the RecyclerView
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a runner moves.
        return position;
    }

    /**
     * The position parameter is the view type, which equals the adapter position; every row uses
     * the item_matchodd_list layout.
     */
    public MatchOddsViewHolder createMatchOddsHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_matchodd_list, parent, false);
        MatchOddsViewHolder holder = new MatchOddsViewHolder(view);
        return holder;
    }

    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {
        TextView teamNameView, profitView, backRateView, backVolumeView, layRateView, layVolumeView, suspendedText;
        public LinearLayout backButton;
        public LinearLayout layButton;
        FrameLayout suspendedOverlay;

        public MatchOddsViewHolder(View itemView) {
            super(itemView);
            teamNameView = itemView.findViewById(R.id.tv_team_one);
            profitView = itemView.findViewById(R.id.tvCurrPL);
            backRateView = itemView.findViewById(R.id.tv_back_rate);
            backVolumeView = itemView.findViewById(R.id.tvBackVolum);
            backButton = itemView.findViewById(R.id.ll_back);
            layRateView = itemView.findViewById(R.id.tv_lay_rate);
            layVolumeView = itemView.findViewById(R.id.tvLayVolum);
            layButton = itemView.findViewById(R.id.ll_lay);
            suspendedOverlay = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
        }
        /**
         * Empty until the first bind, which records the price without blinking.
         */
        String lastBackValue = "";
        String lastLayValue = "";
    }
}
