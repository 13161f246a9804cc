/*
 * Shows match-odds runners as RecyclerView rows. During bind it merges live back and lay prices
 * from MarketRunners into each RunnerState, matching by market id and selection id. It also looks
 * up each runner's profit or loss in the ProfitLossItem list and colours it by sign. Blank, "-",
 * suspended or ball-running prices render as "0" with sizes "00", and each holder remembers the
 * last rendered price so a changed cell flashes. updateItems diffs the old rows with
 * BookmakerDiffCallback before replacing all three lists. Back and lay taps record the side and
 * market in AppConfig and open the BetSheets sheet with the whole row list.
 */
package com.app.best.ui.my_market.adapter;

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

import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.BetSheets;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MarketOddsAdapter extends RecyclerView.Adapter<MarketOddsAdapter.OddsViewHolder> {
    /**
     * Rows shown by the adapter. Prices and profit or loss merged during bind are written into
     * these objects, and this list is what BetSheets receives.
     */
    List<RunnerState> oddsItems = new ArrayList<>();
    /**
     * Live prices per market, each holding runners that are matched to rows by secId.
     */
    List<MarketRunners> fancyItems = new ArrayList<>();
    MyMarketContract.Presenter clickHandler;
    Activity activity;
    private Context context;
    String eventId, matchType;
    /**
     * Profit and loss entries, read by market id and selection id through
     * AppUtils.findValueByTwoKeys.
     */
    List<ProfitLossItem> betItems = new ArrayList<>();
    /**
     * Scratch field reused by every bind to hold the looked-up profit or loss. Null means no entry
     * was found.
     */
    String lastResult = "";
    /**
     * All three lists are copied with addAll into lists the adapter owns. The element objects are
     * shared with the caller.
     */
    public MarketOddsAdapter(Context context, Activity activity, List<RunnerState> messages, MyMarketContract.Presenter clickHandler, List<MarketRunners> fancy, String eventId, String matchType,List<ProfitLossItem> betProfitLoss) {
        this.context = context;
        this.clickHandler = clickHandler;
        this.oddsItems.addAll(messages);
        this.fancyItems.addAll(fancy);
        this.activity = activity;
        this.eventId = eventId;
        this.matchType = matchType;
        this.betItems.addAll(betProfitLoss);
    }

    @Override
    public int getItemCount() {
        return oddsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder bound to a single row, so lastBackRate and
        // lastLayRate compare values of the same runner.
        return position;
    }

    @NonNull
    @Override
    public OddsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new OddsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OddsViewHolder holder, int position) {
        RunnerState item = oddsItems.get(position);
        if (item != null) {
            try {

                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getRunner()));
                // Copy the live prices of the matching runner into this row
                if (fancyItems != null && fancyItems.size() > 0) {
                    // The outer loop has no break, so if several markets share the id, the last
                    // one with a matching runner wins. Inside a market, the first runner whose
                    // secId matches, ignoring case, is taken.
                    for (int i = 0; i < fancyItems.size(); i++) {
                        if (item.getMarketId().equals(fancyItems.get(i).getMarketId())) {
                            MarketRunners mRunners = fancyItems.get(i);
                            if (mRunners != null) {
                                for (int j = 0; j < mRunners.getRunners().size(); j++) {
                                    Runner fRunner = mRunners.getRunners().get(j);
                                    if (fRunner.getSecId().equalsIgnoreCase(item.getSecId())) {
                                        item.setBackPrice(fRunner.getBack());
                                        item.setLayPrice(fRunner.getLay());
                                        item.setSuspended(fRunner.getSuspended());
                                        item.setBallRunning(fRunner.getBallRunning());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
                // Suspended takes precedence over ball running. The overlay is hidden only when
                // neither flag is 1.
                if (item.getSuspended() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedLabel.setText("Suspended");
                } else if (item.getBallRunning() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedLabel.setText("Ball Running");
                } else {
                    holder.suspendedOverlay.setVisibility(View.GONE);
                }
                // A non-null lookup overwrites the row's profit or loss. A null result keeps the
                // value already on the item.
                lastResult = AppUtils.findValueByTwoKeys(betItems,item.getMarketId(),item.getSecId());
                if (lastResult != null){
                    item.setProfitLoss(lastResult);
                }

                if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
                    long lastResult1 = 0;
                    try {
                        // Only whole numbers parse. Values such as "12.5" or "abc" throw, are
                        // printed and leave 0, which shows as "0" in white.
                        lastResult1 = Long.parseLong(item.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: "250" shows 250 in profit_color, "-40" shows -40 in loss_color, and
                    // "0" shows 0 in white.
                    if (lastResult1 > 0) {
                        holder.currentPL.setTextColor(this.context.getResources().getColor(R.color.profit_color));
                    } else if (lastResult1 < 0) {
                        holder.currentPL.setTextColor(this.context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.currentPL.setTextColor(this.context.getResources().getColor(R.color.white));
                    }
                    holder.currentPL.setText(lastResult1 + "");
                } else {
                    holder.currentPL.setText("0");
                    holder.currentPL.setTextColor(this.context.getResources().getColor(R.color.white));
                }

                // msmoAuthHeader holds the market id set by the click handlers below. Only that
                // market hands its freshly merged rows to BetSheets on bind.
                if (AppConfig.msmoAuthHeader.equals(item.getMarketId())) {
                    BetSheets.setMsmoRunners(oddsItems);
                }
                // Rate shows "0" and size "00" when the value is null, blank or "-", or when the
                // row is suspended or ball running, so such a row shows no live prices.
                holder.backRate.setText(item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "0");
                holder.backVolume.setText(item.getBackSize() != null && !item.getBackSize().trim().equals("") && !item.getBackSize().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackSize() : "00");

                // Flash the back cell when its price changed since the last bind
                if (!holder.lastBackRate.equals("")) {
                    // The remembered value is "" when the price is null or empty or the row is
                    // suspended or ball running. Example: the last price was "1.9" and the row is
                    // now suspended. "1.9" differs from "", so the cell blinks and "" is stored.
                    // The next bind at "1.95" finds "" and only stores it.
                    if (!holder.lastBackRate.equals(item.getBackPrice() != null && !item.getBackPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "")) {
                        AppUtils.blinkBackDark(this.context, holder.backContainer);
                    }
                    holder.lastBackRate = item.getBackPrice() != null && !item.getBackPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "";
                } else {
                    holder.lastBackRate = item.getBackPrice() != null && !item.getBackPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getBackPrice() : "";
                }

                holder.layRate.setText(item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "0");
                holder.layVolume.setText(item.getLaySize() != null && !item.getLaySize().trim().equals("") && !item.getLaySize().trim().equals("-") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLaySize() : "00");

                // Flash the lay cell when its price changed since the last bind
                if (!holder.lastLayRate.equals("")) {
                    // Same rule as the back cell, blinking through blinkBackLay.
                    if (!holder.lastLayRate.equals(item.getLayPrice() != null && !item.getLayPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "")) {
                        AppUtils.blinkBackLay(this.context, holder.layContainer);
                    }
                    holder.lastLayRate = item.getLayPrice() != null && !item.getLayPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "";
                } else {
                    holder.lastLayRate = item.getLayPrice() != null && !item.getLayPrice().equals("") && item.getSuspended() != 1 && item.getBallRunning() != 1 ? item.getLayPrice() : "";
                }

            } catch (Exception e) {
                // Binding errors are printed. The click handlers below are still attached because
                // they sit outside this try.
                e.printStackTrace();
            }
        }

        // Attached on every bind and capturing this bind's item. The adapter position is read at
        // tap time.
        holder.backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap needs network and a back price that is non-null, not blank after
                    // trimming and not "0".
                    if (AppUtils.isNetworkConnected(MarketOddsAdapter.this.context) && (item.getBackPrice() != null && item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("0"))) {
                        // Back sets AppConfig.toggleO to true and the lay handler sets it to
                        // false, so the flag records the side tapped last.
                        AppConfig.toggleO = true;
                        // Storing the market id makes later binds of this market push oddsItems to
                        // BetSheets.
                        AppConfig.msmoAuthHeader = item.getMarketId();
                        BetSheets.setMsmoRunners(oddsItems);
                        BetSheets.showMsmoBetSheet(MarketOddsAdapter.this.context, activity, AppConfig.bannersList, oddsItems, holder.getAdapterPosition(), item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), MarketOddsAdapter.this.clickHandler, MarketOddsAdapter.this.eventId, MarketOddsAdapter.this.matchType);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        });
        holder.layContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Mirror of the back tap for the lay price, setting toggleO to false.
                    if (AppUtils.isNetworkConnected(MarketOddsAdapter.this.context) && (item.getLayPrice() != null && item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("0"))) {
                        AppConfig.toggleO = false;
                        AppConfig.msmoAuthHeader = item.getMarketId();
                        BetSheets.setMsmoRunners(oddsItems);
                        BetSheets.showMsmoBetSheet(MarketOddsAdapter.this.context, activity, AppConfig.bannersList, oddsItems, holder.getAdapterPosition(), item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), MarketOddsAdapter.this.clickHandler, MarketOddsAdapter.this.eventId, MarketOddsAdapter.this.matchType);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

    }


    public void updateItems(List<RunnerState> itemsList, List<MarketRunners> fancyList, List<ProfitLossItem> betProfitLoss) {
        // The diff is computed eagerly against the old rows, so it must run before oddsItems is
        // cleared. The dispatch runs after all three lists are refilled, so rebound rows read the
        // new prices and profit or loss.
        final DiffUtil.DiffResult diffCallback = DiffUtil.calculateDiff(new BookmakerDiffCallback(this.oddsItems, itemsList));
        oddsItems.clear();
        oddsItems.addAll(itemsList);
        this.fancyItems.clear();
        this.fancyItems.addAll(fancyList);
        betItems.clear();
        betItems.addAll(betProfitLoss);
        diffCallback.dispatchUpdatesTo(this);

    }

    @Override
    public long getItemId(int position) {
        // The id is the position, consistent with getItemViewType.
        return position;
    }

    /**
     * Holds the row's views plus the last back and lay price rendered in it, which drive the
     * change flash.
     */
    public class OddsViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne, currentPL;
        TextView backRate, backVolume, layRate, layVolume;
        public LinearLayout backContainer, layContainer;
        FrameLayout suspendedOverlay;
        TextView suspendedLabel;
        String lastBackRate = "";
        String lastLayRate = "";

        public OddsViewHolder(View itemView) {
            super(itemView);
            teamOne = itemView.findViewById(R.id.tv_team_one);
            currentPL = itemView.findViewById(R.id.tvCurrPL);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backVolume = itemView.findViewById(R.id.tvBackVolum);
            backContainer = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layVolume = itemView.findViewById(R.id.tvLayVolum);
            layContainer = itemView.findViewById(R.id.ll_lay);
            suspendedOverlay = itemView.findViewById(R.id.flSuspended);
            suspendedLabel = itemView.findViewById(R.id.tvSuspended);
        }
    }
}
