/*
 * Renders one row per runner of a match-odds market in a RecyclerView, showing back and lay price
 * and size, the runner's profit or loss, and a suspended overlay. The adapter keeps its own copies
 * of three lists: runners, live market prices and profit/loss items. On every bind it merges the
 * matching price and profit/loss entries into that row's RunnerInfo object before drawing it.
 * updateItems replaces all three lists together and lets DiffUtil dispatch the row changes.
 * Tapping back or lay records the side and the market in AppConfig, then opens PlaceBetSheet with
 * the full runner list.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.adapter;

import org.apache.commons.text.StringEscapeUtils;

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

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.match_odds_ui.OddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    DetailActivity activity;
    /**
     * Runner rows in display order, and getItemCount is the size of this list. The list itself
     * belongs to the adapter, but the RunnerInfo objects in it are the caller's, and bind writes
     * prices, status and profit/loss into them.
     */
    List<RunnerInfo> bets = new ArrayList<>();
    /**
     * Latest prices, searched by market id and selection id in bind. A runner with no entry here
     * is shown as suspended.
     */
    List<MarketOdds> marketInfos = new ArrayList<>();
    /**
     * Profit/loss entries searched by selection id in bind. A runner without an entry keeps
     * whatever profit/loss it already held.
     */
    List<ProfitLossItem> profitLossItems = new ArrayList<>();
    InplayDetailsContract.View2 listener;
    String eventId = "";
    /**
     * Holds the profit/loss string of the most recently bound row. Every bind overwrites it,
     * including with null.
     */
    String profitLossText = "";

    public MatchOddAdapter(Context context, InplayDetailsContract.View2 listener, List<RunnerInfo> bets,
                           List<MarketOdds> marketOdds, List<ProfitLossItem> profitLoss, DetailActivity activity, String eventId) {
        this.context = context;
        this.listener = listener;
        // Copies the contents, so the caller can later change its own lists without touching the
        // adapter's. updateItems is the way to change the adapter's lists.
        this.bets.addAll(bets);
        this.marketInfos.addAll(marketOdds);
        this.activity = activity;
        this.profitLossItems.addAll(profitLoss);
        this.eventId = eventId;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(viewGroup, viewType);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        bind((MatchOddViewHolder) holder, position);

    }


    /**
     * Merges the live data for this position into its RunnerInfo, then draws it. The drawing runs
     * inside a try, so a failure in one row is logged and leaves that row partly drawn. Click
     * listeners are set again on every bind, so each one captures the current RunnerInfo.
     */
    public void bind(MatchOddViewHolder holder, int position) {
        RunnerInfo bet = bets.get(position);

        if (bet != null) {
            try {

                RunnerPrices info = AppUtils.findSelection(marketInfos, bet.getMarketId(), bet.getSelectionId());
                if (info != null) {
                    bet.setBackPrice(info.getBackPrice1());
                    bet.setBackSize(info.getBackSize1());
                    bet.setLayPrice(info.getLayPrice1());
                    bet.setLaySize(info.getLaySize1());
                    bet.setStatusApi(info.getIsStatus());
                } else {
                     // No price entry exists for this market and selection, so status 1 marks the
                     // runner as suspended in the check below.
                     bet.setStatusApi(1);
                }
                // If either flag equals 1, the suspended overlay covers the row. Any other value
                // hides the overlay.
                if (bet.getSuspended() == 1 || bet.getStatusApi() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedOverlay.setVisibility(View.GONE);
                }

                String selection = AppUtils.findValueByKey(profitLossItems, bet.getSelectionId());

                this.profitLossText = selection;
                // A null result keeps the runner's previous profit/loss, so a missing entry does
                // not reset the value shown.
                if (selection != null) {
                    bet.setProfitLoss(selection);
                }


                // AppConfig.searchQuery holds the market of the last tapped back or lay button.
                // Rows of that market pass the freshly priced list to
                // PlaceBetSheet.replaceCachedBets on each bind.
                if (AppConfig.searchQuery.equals(bet.getMarketId())) {
                    PlaceBetSheet.replaceCachedBets(bets);
                }

                holder.teamOne.setText(StringEscapeUtils.unescapeHtml4(bet.getRunnerName()));

                // This value only picks the colour. Long.parseLong accepts whole numbers: "250"
                // turns green and "-40" red. "12.5" throws, is logged and stays 0, so it shows in
                // white while its text is still printed.
                long profitLoss = 0;
                if (bet.getProfitLoss() != null && !bet.getProfitLoss().equals("")) {
                    try {
                        profitLoss = Long.parseLong(bet.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.profitLoss.setText(bet.getProfitLoss());
                } else {
                    holder.profitLoss.setText("0");
                }
                if (profitLoss > 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (profitLoss < 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                }
                // A null, blank or "-" price or size is displayed as "0.00". The stored value on
                // the runner is left unchanged.
                holder.backRate.setText(bet.getBackPrice() == null || bet.getBackPrice().trim().equals("") || bet.getBackPrice().trim().equals("-") ? "0.00" : bet.getBackPrice());
                holder.backVolume.setText(bet.getBackSize() == null || bet.getBackSize().trim().equals("") || bet.getBackSize().trim().equals("-") ? "0.00" : bet.getBackSize());

                // Blink the button when the rate differs from the one shown at the previous bind
                if (!holder.lastBackRate.equals("")) {
                    // An empty lastBackRate means no earlier price was recorded, so the first bind
                    // never blinks. For example, with last "1.85" and now "1.90", the button
                    // blinks and "1.90" is stored. A null or empty price stores "", so the next
                    // change will not blink. This comparison is untrimmed, unlike the display.
                    if (!holder.lastBackRate.equals(bet.getBackPrice() == null || bet.getBackPrice().equals("") ? "" : bet.getBackPrice())) {
                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackRate = (bet.getBackPrice() == null || bet.getBackPrice().equals("") ? "" : bet.getBackPrice());
                } else {
                    holder.lastBackRate = (bet.getBackPrice() == null || bet.getBackPrice().equals("") ? "" : bet.getBackPrice());
                }
                holder.layRate.setText(bet.getLayPrice() == null || bet.getLayPrice().trim().equals("") || bet.getLayPrice().trim().equals("-") ? "0.00" : bet.getLayPrice());
                holder.layVolume.setText(bet.getLaySize() == null || bet.getLaySize().trim().equals("") || bet.getLaySize().trim().equals("-") ? "0.00" : bet.getLaySize());

                // Same change check for the lay button, using lastLayRate and
                // AppUtils.blinkBackLay.
                if (!holder.lastLayRate.equals("")) {
                    if (!holder.lastLayRate.equals(bet.getLayPrice() == null || bet.getLayPrice().equals("") ? "" : bet.getLayPrice())) {
                        AppUtils.blinkBackLay(context, holder.layButton);
                    }
                    holder.lastLayRate = (bet.getLayPrice() == null || bet.getLayPrice().equals("") ? "" : bet.getLayPrice());
                } else {
                    holder.lastLayRate = (bet.getLayPrice() == null || bet.getLayPrice().equals("") ? "" : bet.getLayPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Does nothing without a network, or when the back price is null, blank, "-", "0" or
        // "0.00". Otherwise it marks the side as back (toggleS true) and records the market in
        // AppConfig.searchQuery, which the bind check relies on. It then opens the bet sheet at
        // the holder's current adapter position with this runner's stake and profit limits.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    if (bet.getBackPrice() == null || bet.getBackPrice().trim().equals("") || bet.getBackPrice().trim().equals("-") || bet.getBackPrice().trim().equals("0") || bet.getBackPrice().trim().equals("0.00"))
                        return;

                    AppConfig.toggleS = true;
                    AppConfig.searchQuery = bet.getMarketId();
                    PlaceBetSheet.replaceCachedBets(bets);
                    PlaceBetSheet.showFancyBet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), bets, bet.getMinStack(), bet.getMaxStack(), bet.getMaxProfitLimit(), listener, eventId);
                }
            }
        });

        holder.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    if (bet.getLayPrice() == null || bet.getLayPrice().trim().equals("") || bet.getLayPrice().trim().equals("-") || bet.getLayPrice().trim().equals("0") || bet.getLayPrice().trim().equals("0.00"))
                        return;


                    // Lay side sets toggleS to false. The rest mirrors the back handler.
                    AppConfig.toggleS = false;
                    AppConfig.searchQuery = bet.getMarketId();
                    PlaceBetSheet.replaceCachedBets(bets);
                    PlaceBetSheet.showFancyBet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), bets, bet.getMinStack(), bet.getMaxStack(), bet.getMaxProfitLimit(), listener, eventId);


                }

            }
        });


    }

    /**
     * Replaces runners, prices and profit/loss together. The diff must be computed while bets
     * still holds the old rows, so calculateDiff runs before the clear. Dispatching only after all
     * lists are refilled makes the resulting rebinds read the new data.
     */
    public void updateItems(List<RunnerInfo> newList, List<MarketOdds> marketInfos, List<ProfitLossItem> profitLossItems) {

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new OddsDiffCallback(bets, newList)
        );
        bets.clear();
        bets.addAll(newList);
        this.marketInfos.clear();
        this.marketInfos.addAll(marketInfos);
        this.profitLossItems.clear();
        this.profitLossItems.addAll(profitLossItems);
        diffResult.dispatchUpdatesTo(this);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the row's views plus the last back and lay prices it displayed. bind compares against
     * these to decide whether to blink.
     */
    public class MatchOddViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne, backRate, backVolume, layRate, layVolume,
                profitLoss;
        FrameLayout suspendedOverlay;
        TextView suspendedText;
        public LinearLayout backButton, layButton;
        /**
         * Empty until the first bind stores a price. It becomes empty again whenever the bound
         * price is null or empty.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public MatchOddViewHolder(@NonNull View itemView) {
            super(itemView);

            teamOne = itemView.findViewById(R.id.tv_team_one);
            profitLoss = itemView.findViewById(R.id.tvCurrPL);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backVolume = itemView.findViewById(R.id.tvBackVolum);
            backButton = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layVolume = itemView.findViewById(R.id.tvLayVolum);
            layButton = itemView.findViewById(R.id.ll_lay);
            suspendedOverlay = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);

        }
    }

    public MatchOddViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from item_matchodd_list apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddViewHolder(view);
    }

}
