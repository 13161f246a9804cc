/*
 * Lists a market's runners with back and lay prices, volumes, a suspended or ball-running overlay
 * and the user's profit or loss. Each bind first copies the latest prices and status from the
 * matching feed runner into the RunnerState and then derives the display from that row, so rows
 * are changed in place. Holders remember the last back and lay prices shown, and a change triggers
 * a blink. Tapping a live price opens FancyBetSheet2 with all rows and records the market in
 * AppConfig.searchQuery. Later binds of that market push the refreshed rows to the sheet.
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

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends RecyclerView.Adapter<MatchOddsAdapter.MatchOddsViewHolder> {
    Activity activity;
    /**
     * Runner rows; bindRow writes prices, status and profit/loss back into these objects.
     */
    List<RunnerState> items = new ArrayList<>();
    /**
     * Market feed searched by marketId and secId on every bind for current prices and status.
     */
    List<MarketRunners> markets = new ArrayList<>();
    /**
     * Profit/loss entries; the first one matching a row's marketId and secId is used.
     */
    List<ProfitLossItem> profitLossEntries = new ArrayList<>();
    /**
     * Passed unchanged to the bet sheet when a price is tapped.
     */
    String eventTitle = "";
    private final Context context;
    FavoritesPresenter favoriteListener;

    /**
     * Copies each list, so the caller can clear or refill its own lists afterwards without
     * affecting this adapter.
     */
    public MatchOddsAdapter(
            Context context,
            Activity activity,
            List<RunnerState> inPlayMatches,
            FavoritesPresenter listener,
            List<MarketRunners> marketRunnes,
            List<ProfitLossItem> profitLossItems,
            String eventTitle) {
        this.context = context;
        this.favoriteListener = listener;
        this.items.addAll(inPlayMatches);
        this.markets.addAll(marketRunnes);
        this.activity = activity;
        this.profitLossEntries.addAll(profitLossItems);
        this.eventTitle = eventTitle;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position is its own view type, so a recycled holder only comes back for the same
     * position, keeping lastBackRate and lastLayRate tied to one runner.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MatchOddsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MatchOddsViewHolder holder, int position) {
        bindRow(holder, position);
    }

    /**
     * When the item is null, only the click listeners are set, and both of them check item for
     * null before acting. Any exception while binding the display is only logged, which can leave
     * the row partly updated.
     */
    public void bindRow(MatchOddsViewHolder holder, int position) {
        RunnerState item = items.get(position);


        if (item != null) {
            try {
                holder.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getRunner()));
                // Copy the latest prices and status from the market feed into the row
                if (markets != null && markets.size() > 0) {

                    for (int i = 0; i < markets.size(); i++) {
                        // On a match the inner loop stops at the first runner with the same secId,
                        // but the outer loop keeps scanning the remaining markets.
                        if (item.getMarketId().equalsIgnoreCase(markets.get(i).getMarketId())) {
                            for (int j = 0; j < markets.get(i).getRunners().size(); j++) {

                                Runner runner = (Runner) markets.get(i).getRunners().get(j);
                                if (runner.getSecId().equalsIgnoreCase(item.getSecId())) {
                                    item.setBackPrice(runner.getBack());
                                    item.setLayPrice(runner.getLay());
                                    item.setSuspended(runner.getSuspended());
                                    item.setBallRunning(runner.getBallRunning());
                                    break;
                                }

                            }

                        }
                    }

                }

                // Suspended takes precedence over ball running when both are 1.
                if (item.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (item.getBallRunning() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                if (profitLossEntries.size() > 0) {

                    for (int i = 0; i < profitLossEntries.size(); i++) {

                        // Without a match the row keeps the profit/loss it had from an earlier
                        // bind.
                        if (profitLossEntries.get(i).getMarketId().equalsIgnoreCase(item.getMarketId())
                                && profitLossEntries.get(i).getSecId().equalsIgnoreCase(item.getSecId())) {
                            item.setProfitLoss(profitLossEntries.get(i).getProfitLoss());
                            break;
                        }

                    }

                }


                // The value is parsed as a whole number: "-250" shows "-250" in the loss color,
                // while "12.5" fails to parse, is logged, and shows "0" in white.
                if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
                    long x = 0;
                    try {
                        x = Long.parseLong(item.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (x > 0) {
                        holder.profitLossText.setTextColor(this.context.getResources().getColor(R.color.profit_color));
                    } else if (x < 0) {
                        holder.profitLossText.setTextColor(this.context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.profitLossText.setTextColor(this.context.getResources().getColor(R.color.white));
                    }

                    holder.profitLossText.setText("" + x);
                } else {
                    holder.profitLossText.setText("0");
                    holder.profitLossText.setTextColor(this.context.getResources().getColor(R.color.white));
                }

                // Once a price sheet has been opened for this market, each bind of its rows
                // refreshes the sheet's rows with the updated items.
                if (AppConfig.searchQuery.equals(item.getMarketId())) {

                    FancyBetSheet2.setBetRowsK(items);
                }


                //--------------Update the current Rates--------------------
                holder.backRateText.setText(item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "0");
                // Like the rate above, the volume falls back to "00" when it is blank or "-", or
                // when the runner is suspended or ball running.
                holder.backVolumeText.setText(item.getBackSize() != null && !item.getBackSize().trim().equals("") && !item.getBackSize().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackSize() : "00");

                //---------------Blink Back Layout --------------
                if (!holder.lastBackRate.equals("")) {
                    // The compared value excludes only null and empty, not "-". If the last price
                    // was "1.80" and the new one is "1.90", the row blinks and stores "1.90". A
                    // suspension turns the value into "", which blinks once and clears
                    // lastBackRate, so the next bind only records the price without blinking.
                    String backPrice = item.getBackPrice() != null && !item.getBackPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "";
                    if (!holder.lastBackRate.equals(backPrice)) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                    holder.lastBackRate = item.getBackPrice() != null && !item.getBackPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "";

                } else {
                    // On the first bind, or after a blank, the price is recorded without blinking.
                    holder.lastBackRate = item.getBackPrice() != null && !item.getBackPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "";
                }


                holder.layRateText.setText(item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "0");
                holder.layVolumeText.setText(item.getLaySize() != null && !item.getLaySize().trim().equals("") && !item.getLaySize().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLaySize() : "00");


                //-------------------TO Blink Lay Section---------------------
                if (!holder.lastLayRate.equals("")) {
                    // Same rule as the back side, using the lay price and its own blink.
                    String layPrice = item.getLayPrice() != null && !item.getLayPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "";
                    if (!holder.lastLayRate.equals(layPrice)) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                    holder.lastLayRate = item.getLayPrice() != null && !item.getLayPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "";

                } else {
                    holder.lastLayRate = item.getLayPrice() != null && !item.getLayPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        // The listener captures item from this bind, so a click acts on the row data from the last
        // bind, while holder.getAdapterPosition() is read at click time.
        holder.backLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The sheet opens only when online, when the stored price is non-blank, not
                    // "0" and not "-", and the runner is neither suspended nor ball running. Any
                    // failure inside is only logged.
                    if (AppUtils.isNetworkConnected(MatchOddsAdapter.this.context)) {
                        if (item != null && item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("0") && !item.getBackPrice().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1) {
                            // Back taps set AppConfig.loggedIn to true and lay taps set it to
                            // false. Both store the marketId in searchQuery and then hand every
                            // row and the tapped position to the sheet.
                            AppConfig.loggedIn = true;
                            AppConfig.searchQuery = item.getMarketId();
                            FancyBetSheet2.setBetRowsK(MatchOddsAdapter.this.items);
                            FancyBetSheet2.showPlaceBetSheet(context,
                                    activity,
                                    AppConfig.bannersList,
                                    holder.getAdapterPosition(),
                                    MatchOddsAdapter.this.items,
                                    item.getMinStack(),
                                    item.getMaxStack(),
                                    item.getMaxProfitLimit(),
                                    MatchOddsAdapter.this.favoriteListener,
                                    eventTitle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.layLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(MatchOddsAdapter.this.context)) {
                        // Same checks as the back tap, applied to the lay price.
                        if (item != null && item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("0") && !item.getLayPrice().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1) {
                            AppConfig.loggedIn = false;
                            AppConfig.searchQuery = item.getMarketId();

                            FancyBetSheet2.setBetRowsK(MatchOddsAdapter.this.items);

                            FancyBetSheet2.showPlaceBetSheet(context,
                                    activity,
                                    AppConfig.bannersList,
                                    holder.getAdapterPosition(),
                                    MatchOddsAdapter.this.items,
                                    item.getMinStack(),
                                    item.getMaxStack(),
                                    item.getMaxProfitLimit(),
                                    MatchOddsAdapter.this.favoriteListener,
                                    eventTitle);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The diff runs before items is cleared because the callback receives the live list. The
     * market and profit/loss lists are replaced without diffing, and later binds read the new
     * values from them.
     */
    public void updateData(
            List<RunnerState> newItems,
            List<MarketRunners> newMarkets,
            List<ProfitLossItem> newProfitLossItems) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookmakerDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        markets.clear();
        markets.addAll(newMarkets);
        profitLossEntries.clear();
        profitLossEntries.addAll(newProfitLossItems);
        diffResult.dispatchUpdatesTo(this);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public MatchOddsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsViewHolder(itemView);
    }

    /**
     * Views of one runner row, plus the last back and lay prices shown, used to decide whether to
     * blink.
     */
    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {
        TextView teamName;
        TextView profitLossText;
        TextView backRateText;
        TextView backVolumeText;
        public LinearLayout backLayout;
        TextView layRateText;
        TextView layVolumeText;
        public LinearLayout layLayout;
        FrameLayout suspendedLayout;
        TextView suspendedText;
        /**
         * Empty means nothing has been recorded yet; bindRow then records the price without
         * blinking.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public MatchOddsViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView) itemView.findViewById(R.id.tv_team_one);
            profitLossText = (TextView) itemView.findViewById(R.id.tvCurrPL);
            backRateText = (TextView) itemView.findViewById(R.id.tv_back_rate);
            backVolumeText = (TextView) itemView.findViewById(R.id.tvBackVolum);
            backLayout = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRateText = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layVolumeText = (TextView) itemView.findViewById(R.id.tvLayVolum);
            layLayout = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            suspendedLayout = (FrameLayout) itemView.findViewById(R.id.flSuspended);
            suspendedText = (TextView) itemView.findViewById(R.id.tvSuspended);

        }
    }
}
