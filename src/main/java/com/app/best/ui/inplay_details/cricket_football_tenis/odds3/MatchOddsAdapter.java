/*
 * Shows one row per runner of a match-odds market in a RecyclerView: runner name, profit or loss,
 * best back and lay price and size, and a suspended overlay. The host passes runners, market
 * prices and exposure entries to the constructor and later to updateItems. On each bind, bindOdds
 * copies the matching live prices and exposure onto the RunnerInfo, draws the row and calls a
 * blink helper on a button whose price changed since the holder last drew it. Back and lay taps
 * record the side and market in AppConfig and open the bet sheet through
 * PlaceBetSheet.showPlaceBetSheet2.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds3;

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

public class MatchOddsAdapter extends RecyclerView.Adapter<MatchOddsAdapter.OddsViewHolder> {
    /**
     * Rows to show. The RunnerInfo objects are changed in place during binding, and this same list
     * is handed to PlaceBetSheet on taps and on rebinds of the tapped market.
     */
    List<RunnerInfo> items = new ArrayList<>();
    /**
     * Live price snapshot, searched by market id and selection id on each bind.
     */
    List<MarketOdds> marketItems = new ArrayList<>();
    /**
     * Exposure entries, searched by selection id to fill each runner's profit or loss.
     */
    List<ProfitLossItem> exposureItems = new ArrayList<>();
    /**
     * Scratch values shared by all rows rather than kept per row; bindOdds overwrites them for
     * each position it draws.
     */
    String selectedOdds = "";
    long profitLoss = 0;
    String matchId = "";
    DetailActivity activity;
    private Context context;
    InplayDetailsContract.View2 listener;

    /**
     * Copies the elements of the three lists into the adapter's own lists, so later changes to the
     * caller's lists are not seen until updateItems is called.
     */
    public MatchOddsAdapter(Context context, InplayDetailsContract.View2 listener, List<RunnerInfo> items, List<MarketOdds> marketItems, List<ProfitLossItem> profitLossItemList, DetailActivity activity, String matchId) {
        this.context = context;
        this.listener = listener;
        this.items.addAll(items);
        this.marketItems.addAll(marketItems);
        this.activity = activity;
        exposureItems.addAll(profitLossItemList);
        this.matchId = matchId;
    }

    /**
     * The diff is computed first because OddsDiffCallback keeps a reference to this.items, which
     * the clear() below empties. Only then are all three lists replaced and the changes
     * dispatched, so the rebinds that dispatchUpdatesTo triggers read the new prices and exposure
     * along with the new runners.
     */
    public void updateItems(List<RunnerInfo> newItems, List<MarketOdds> marketOdds, List<ProfitLossItem> profitLossItemList) {
        OddsDiffCallback diffCallback = new OddsDiffCallback(this.items, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        items.clear();
        items.addAll(newItems);
        marketItems.clear();
        marketItems.addAll(marketOdds);
        exposureItems.clear();
        exposureItems.addAll(profitLossItemList);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates item_matchodd_list for every view type; the viewType value itself is not used.
     */
    public OddsViewHolder createOddsViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matchodd_list, parent, false);
        return new OddsViewHolder(v);
    }

    /**
     * Merges live data into the runner, draws the row and wires the two bet buttons. Exceptions
     * while drawing are caught and printed, leaving that row partly drawn instead of failing the
     * whole bind.
     */
    public void bindOdds(final OddsViewHolder holder, int position) {
        RunnerInfo item = items.get(position);
        if (item != null) {
            try {
                // When no price entry matches this runner's market and selection, the runner is
                // treated as suspended by setting its API status to 1.
                RunnerPrices runnerPrices = AppUtils.findSelection(marketItems, item.getMarketId(), item.getSelectionId());
                if (runnerPrices != null) {
                    item.setBackPrice(runnerPrices.getBackPrice1());
                    item.setBackSize(runnerPrices.getBackSize1());
                    item.setLayPrice(runnerPrices.getLayPrice1());
                    item.setLaySize(runnerPrices.getLaySize1());
                    item.setStatusApi(runnerPrices.getIsStatus());
                } else {
                    item.setStatusApi(1);
                }

                // Either the runner's own suspended flag or the API status being 1 shows the
                // overlay over the prices.
                if (item.getSuspended() == 1 || item.getStatusApi() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }
                // A null lookup result leaves whatever profit or loss the runner already held.
                selectedOdds = AppUtils.findValueByKey(exposureItems, item.getSelectionId());
                if (selectedOdds != null) {
                    item.setProfitLoss(selectedOdds);
                }
                // searchQuery holds the market id stored by the last back or lay tap, so only rows
                // of that market hand the rebound runner list to PlaceBetSheet.replaceBets.
                if (AppConfig.searchQuery.equals(item.getMarketId())) {
                    PlaceBetSheet.replaceBets(items);
                }
                holder.teamNameView.setText(StringEscapeUtils.unescapeHtml4(item.getRunnerName()));

                // profit/loss of this runner, coloured by sign
                profitLoss = 0;
                // profitLoss is an adapter field shared by all rows, so the reset just above keeps
                // the previous row's value from colouring this one.
                String pl = "0";
                if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
                    try {
                        // Only whole numbers parse. For example "-250" is coloured with loss_color
                        // and "300" with profit_color, while "12.5" throws, is printed and leaves
                        // profitLoss at 0, so 12.5 is shown in white.
                        long pProfitLoss = Long.parseLong(item.getProfitLoss());
                        profitLoss = pProfitLoss;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pl = item.getProfitLoss();
                }
                holder.profitLossView.setText(pl);
                if (profitLoss > 0) {
                    holder.profitLossView.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (profitLoss < 0) {
                    holder.profitLossView.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitLossView.setTextColor(context.getResources().getColor(R.color.white));

                }

                //for back value
                holder.backRateView.setText(item.getBackPrice() == null || item.getBackPrice().trim().equals("") || item.getBackPrice().trim().equals("-") ? "0.00" : item.getBackPrice());
                // As with the rate, a null, blank or "-" size is shown as 0.00.
                holder.backVolumeView.setText(item.getBackSize() == null || item.getBackSize().trim().equals("") || item.getBackSize().trim().equals("-") ? "0.00" : item.getBackSize());
                // An empty lastBackRate means this holder has not yet recorded a price, so that
                // bind only stores it. Afterwards any change calls the blink helper: stored "1.85"
                // and new "1.90" blinks and stores "1.90". A price that turns null or empty also
                // counts as a change and stores "", so the next bind only records again.
                if (!holder.lastBackRate.equals("")) {
                    if (!holder.lastBackRate.equals((item.getBackPrice() == null || item.getBackPrice().equals("")) ? "" : item.getBackPrice())) {
                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackRate = item.getBackPrice() == null || item.getBackPrice().equals("") ? "" : item.getBackPrice();
                } else {
                    holder.lastBackRate = item.getBackPrice() == null || item.getBackPrice().equals("") ? "" : item.getBackPrice();
                }

                //for lay value
                holder.layRateView.setText(item.getLayPrice() == null || item.getLayPrice().trim().equals("") || item.getLayPrice().trim().equals("-") ? "0.00" : item.getLayPrice());
                holder.layVolumeView.setText(item.getLaySize() == null || item.getLaySize().trim().equals("") || item.getLaySize().trim().equals("-") ? "0.00" : item.getLaySize());
                // Same change check as for the back side, calling blinkBackLay on the lay button.
                if (!holder.lastLayRate.equals("")) {
                    if (!holder.lastLayRate.equals((item.getLayPrice() == null || item.getLayPrice().equals("")) ? "" : item.getLayPrice())) {
                        AppUtils.blinkBackLay(context, holder.layButton);
                    }
                    holder.lastLayRate = item.getLayPrice() == null || item.getLayPrice().equals("") ? "" : item.getLayPrice();
                } else {
                    holder.lastLayRate = item.getLayPrice() == null || item.getLayPrice().equals("") ? "" : item.getLayPrice();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener captures this bind's RunnerInfo, so a tap reads the prices this bind copied
        // onto it.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing offline or when the back price is null, blank, "-", "0" or
                // "0.00". Otherwise toggleS = true marks the back side, searchQuery records the
                // market for later rebinds, and the sheet opens at the holder's current adapter
                // position with the runner's stake and profit limits.
                if (AppUtils.isNetworkConnected(context)) {
                    if (item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-") && !item.getBackPrice().trim().equals("0") && !item.getBackPrice().trim().equals("0.00")) {
                        AppConfig.toggleS = true;
                        AppConfig.searchQuery = item.getMarketId();
                        PlaceBetSheet.replaceBets(items);

                        PlaceBetSheet.showPlaceBetSheet2(context,
                                activity,
                                AppConfig.bannersList,
                                holder.getAdapterPosition(),
                                items,
                                item.getMinStack(),
                                item.getMaxStack(),
                                item.getMaxProfitLimit(),
                                listener, matchId);

                    }
                }
            }
        });

        holder.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the back handler, guarding on the lay price and setting toggleS to false
                // for the lay side.
                if (AppUtils.isNetworkConnected(context)) {
                    if (item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-") && !item.getLayPrice().trim().equals("0") && !item.getLayPrice().trim().equals("0.00")) {
                        AppConfig.toggleS = false;
                        AppConfig.searchQuery = item.getMarketId();
                        PlaceBetSheet.replaceBets(items);

                        PlaceBetSheet.showPlaceBetSheet2(context,
                                activity,
                                AppConfig.bannersList,
                                holder.getAdapterPosition(), items,
                                item.getMinStack(), item.getMaxStack(),
                                item.getMaxProfitLimit(), listener, matchId);
                    }
                }
            }
        });
    }

    /**
     * Holds one row's views plus the last back and lay prices drawn on it, which bindOdds compares
     * against to decide when to blink.
     */
    public class OddsViewHolder extends RecyclerView.ViewHolder {

        TextView teamNameView, profitLossView, backRateView, layRateView, backVolumeView, layVolumeView;
        public LinearLayout backButton, layButton;
        String lastBackRate = "";
        String lastLayRate = "";
        FrameLayout suspendedLayout;
        TextView suspendedText;

        public OddsViewHolder(View itemView) {
            super(itemView);
            teamNameView = itemView.findViewById(R.id.tv_team_one);
            profitLossView = itemView.findViewById(R.id.tvCurrPL);
            backRateView = itemView.findViewById(R.id.tv_back_rate);
            backVolumeView = itemView.findViewById(R.id.tvBackVolum);
            backButton = itemView.findViewById(R.id.ll_back);
            layRateView = itemView.findViewById(R.id.tv_lay_rate);
            layVolumeView = itemView.findViewById(R.id.tvLayVolum);
            layButton = itemView.findViewById(R.id.ll_lay);
            suspendedLayout = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);

        }
    }

    /**
     * Both RecyclerView entry points delegate to createOddsViewHolder and bindOdds.
     */
    @NonNull
    @Override
    public OddsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOddsViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(@NonNull OddsViewHolder holder, int position) {
        bindOdds(holder, position);
    }
}
