/*
 * Shows one row per fancy market in a RecyclerView, overlaying the newest live rates onto each
 * market at bind time and letting the user open a bet sheet or request booked bets from the row.
 * The constructor and updateData fill three adapter-owned lists: market definitions, live rate
 * entries matched by market id, and runner bets from which each row's book value is computed.
 * updateData diffs old and new markets before swapping the lists, then dispatches the changes so
 * rows rebind. Binding and taps also write shared static state in AppConfig and BetSlipDialog that
 * the bet sheet reads.
 */
package com.app.best.ui.inplay_details.election.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.ui.inplay_details.election.ElectionDetailsActivity;
import com.app.best.ui.inplay_details.election.FancyDiffCallback;
import com.app.best.ui.inplay_details.election.ElectionPanel;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.BetSlipDialog;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancyAdapter extends RecyclerView.Adapter<FancyAdapter.ViewHolder> {
    /**
     * Adapter-owned list, but addAll copies references, so the FancyMarket objects are shared with
     * the caller and the rate overlay in bindItem changes them too.
     */
    private List<FancyMarket> items = new ArrayList<>();
    private Context context;
    ElectionPanel.BetCallback listener;
    /**
     * Live rate entries; bindItem searches them linearly by market id for every row.
     */
    List<FancyOdds> marketRates = new ArrayList<>();
    /**
     * Passed with a market id to BookUtils.findLowestLadderValue to produce the book figure in
     * each row.
     */
    List<RunnerBet> bookmakers = new ArrayList<>();

    ElectionDetailsActivity activity;

    /**
     * Copies each list into the adapter's own lists, so later changes to the caller's lists do not
     * reach the rows until updateData runs; a null list makes addAll throw here.
     */
    public FancyAdapter(Context context, ElectionDetailsActivity activity, List<FancyMarket> items ,ElectionPanel.BetCallback listener,List<FancyOdds> marketRates,List<RunnerBet> bookmakers) {
        this.items.addAll(items);
          this.context = context;
        this.listener = listener;
        this.marketRates.addAll(marketRates);
        this.activity = activity;
        this.bookmakers.addAll(bookmakers);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only at the same
     * position, keeping the holder's previous-price strings tied to one row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
       }

    /**
     * Fills one row: overlays live rates onto the market, sets the suspended overlay, rules,
     * title, book value and both price cells, flashes a cell whose price changed, and attaches
     * click handlers that capture this market and holder.
     */
    public void bindItem(final ViewHolder holder, int position) {
     final FancyMarket market = items.get(position);
        if (holder.favIcon.getVisibility() == View.VISIBLE) {
            holder.favIcon.setVisibility(View.GONE);
        }
        // Apply the latest live rates for this market
        if (marketRates.size() > 0) {
            // The first rate entry with a matching market id wins; with rates [A, B], market B
            // copies B's six fields and the loop stops. getMarketId must be non-null or equals
            // throws.
            for (int i=0;i<marketRates.size();i++){
                if (market.getMarketId().equals(marketRates.get(i).getMarketId())) {
                    market.setNo(marketRates.get(i).getNo());
                    market.setNoRate(marketRates.get(i).getNoRate());
                    market.setYes(marketRates.get(i).getYes().toString());
                    market.setYesRate(marketRates.get(i).getYesRate());
                    market.setSuspended(marketRates.get(i).getSuspended());
                    market.setBallRunning(marketRates.get(i).getBallRunning());
                    break;
                }
            }

        }
        // Hands the bet slip this adapter's list on every bind, so it sees the rates just applied.
        BetSlipDialog.setFancyItems(items);
        // Suspended takes priority: a market with both flags at 1 shows "Suspended", not "Ball
        // Running".
        if (market.getSuspended() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (market.getBallRunning() == 1){
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedLayout.setVisibility(View.GONE);
        }

        // Info is shown only when non-blank, after unescaping Java escape sequences so they render
        // as real characters.
        if (market.getInfo() != null && !market.getInfo().toString().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo().toString()));
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }
        holder.teamOneText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getTitle()));

        // Only an isBook of "1" underlines the title and uses the loss colour for the book value;
        // getIsBook must not be null.
        if (market.getIsBook().equals("1")) {
            holder.teamOneText.setPaintFlags(holder.teamOneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookText.setTextColor(ContextCompat.getColor(context,R.color.loss_color));
        } else {
            holder.bookText.setTextColor(ContextCompat.getColor(context,R.color.white));
        }

        holder.bookText.setText(BookUtils.findLowestLadderValue(bookmakers,market.getMarketId()));


        // Missing or blank prices show "00"; the No price and its rate fill the back cell.
        holder.backRateText.setText(market.getNo() != null && !market.getNo().trim().equals("") ? market.getNo() : "00");
        holder.backAmountText.setText(market.getNoRate() != null && !market.getNoRate().trim().equals("") ?  market.getNoRate() : "00");

        // Flash the cell when the rate changed since the last bind
        if (!holder.previousBackRate.equals("")) {
            if (!holder.previousBackRate.equals(market.getNo() != null && !market.getNo().equals("") ? market.getNo():"")){
                AppUtils.blinkBackLay(context,holder.backLayout);
            }
            holder.previousBackRate = market.getNo() != null && !market.getNo().equals("") ? market.getNo():"";
        } else {
            holder.previousBackRate = market.getNo() != null && !market.getNo().equals("") ? market.getNo():"";
        }

        // The Yes price and its rate fill the lay cell with the same "00" fallback.
        holder.layRateText.setText(market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "00");
        holder.layAmountText.setText(market.getYesRate() != null &&  !market.getYesRate().equals("") ? market.getYesRate() : "00");

        // Same change detection as the back cell, using the dark blink on the lay cell.
        if (!holder.previousLayRate.equals("")) {
            if (!holder.previousLayRate.equals(market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "")){
                AppUtils.blinkBackDark(context,holder.layLayout);
            }
            holder.previousLayRate = market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "";
        } else {
            holder.previousLayRate = market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "";
        }


        // Tapping the back cell selects the No side: when online, it sets the static
        // AppConfig.isNoSelected, and when the No price is not empty, "-" or "0", it sets
        // countryCode and opens the bet sheet. Exceptions are caught and printed, so a failed tap
        // just ends.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        AppConfig.isNoSelected = true;
                        if (!market.getNo().trim().equals("") && !market.getNo().trim().equals("-") && !market.getNo().trim().equals("0")) {
                            AppConfig.isNoSelected = true;
                            AppConfig.countryCode = market.getMarketId();
                            BetSlipDialog.setFancyItems(items);
                            // The holder's current adapter position is passed, so the sheet
                            // targets the row as it stands after any diff updates.
                            BetSlipDialog.showFancyBetSheet(context,activity, AppConfig.bannersList,holder.getAdapterPosition(),items,market.getMinStack(),market.getMaxStack(),market.getMaxProfitLimit(),listener);
                        }
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirror of the back handler for the Yes side: isNoSelected becomes false and the Yes
        // price gates the sheet.
        holder.layLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AppUtils.isNetworkConnected(context)) {
                                AppConfig.isNoSelected = false;
                                if (!market.getYes().trim().equals("") && !market.getYes().trim().equals("-") && !market.getYes().trim().equals("0")) {
                                    AppConfig.isNoSelected = false;
                                    AppConfig.countryCode = market.getMarketId();
                                    BetSlipDialog.setFancyItems(items);
                                    BetSlipDialog.showFancyBetSheet(context,activity, AppConfig.bannersList,holder.getAdapterPosition(),items,market.getMinStack(),market.getMaxStack(),market.getMaxProfitLimit(),listener);
                                }
                             }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // When the book flag is "1" and the device is online, asks the listener for booked bets
        // with event id, market id and session type as JSON and type "session"; otherwise shows a
        // failure toast. The toasts cast context to ElectionDetailsActivity, so the adapter must
        // be built with that activity as context.
        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (market.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject fields = new JsonObject();
                        fields.addProperty("event_id",market.getEventId());
                        fields.addProperty("market_id",market.getMarketId());
                        fields.addProperty("session_type",market.getMType());
                        listener.loadBookedBets(PrefsManager.getToken(),fields,"session");

                    } else {
                        Toasts.showShortFailureToast((ElectionDetailsActivity) context,context.getString(R.string.error_internet));
                    }
                } else {
                    Toasts.showShortFailureToast((ElectionDetailsActivity) context,"Bet history not found");
                }

            }
        });

    }

    /**
     * Caches the row's views and the last price shown in each cell, which bindItem compares
     * against to decide whether to flash.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView teamOneText,backRateText, backAmountText, layRateText, layAmountText,
                   bookText,suspendedText,rulesText;
        LinearLayout backLayout, layLayout;
        LinearLayout openBookLayout;
        FrameLayout suspendedLayout;
        ImageView favIcon;
        /**
         * Both start empty so a holder's first bind never flashes.
         */
        String previousBackRate = "", previousLayRate = "";

        public ViewHolder(View itemView) {
            super(itemView);
            teamOneText = itemView.findViewById(R.id.tv_team_one);
            backRateText = itemView.findViewById(R.id.tv_back_rate);
            backAmountText = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRateText = itemView.findViewById(R.id.tv_lay_rate);
            layAmountText = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookText = itemView.findViewById(R.id.tvBook);
            suspendedLayout = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);

        }
    }
    /**
     * The diff is computed before items is cleared because FancyDiffCallback holds this same list
     * as the old one; all three lists are then swapped before dispatch, so rebinding rows read the
     * new rates and books.
     */
    public void updateData(List<FancyMarket> newItems,List<FancyOdds> newRates ,List<RunnerBet> newBooks) {
        final FancyDiffCallback callback = new FancyDiffCallback(items, newItems);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
        items.clear();
        items.addAll(newItems);
        marketRates.clear();
        marketRates.addAll(newRates);
        bookmakers.clear();
        bookmakers.addAll(newBooks);
        diffResult.dispatchUpdatesTo(this);
    }

}
