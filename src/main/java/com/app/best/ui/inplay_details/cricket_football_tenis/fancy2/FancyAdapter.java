/*
 * Shows fancy markets as RecyclerView rows, each with an Odd cell and an Even cell, a suspension
 * overlay, rules text, a favourite icon and a book link. The adapter keeps its own copies of the
 * market, live-rate and bet lists. updateData replaces all three and lets FancyDiffCallback decide
 * which rows change. On each bind, bindItem merges the matching live rate into the market, redraws
 * the row and flashes a cell whose value moved. It also wires taps that open PlaceBetSheet or send
 * favourite and book requests through the InplayDetailsContract.View2 listener.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.fancy2;

import org.apache.commons.text.StringEscapeUtils;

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

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FancyMarket> items = new ArrayList<>();
    /**
     * Live rates, matched to markets by market id in bindItem; null entries are skipped.
     */
    List<FancyOdds> rates = new ArrayList<>();
    InplayDetailsContract.View2 listener;
    DetailActivity activity;

    /**
     * Bets handed to BookUtils to build each row's book text.
     */
    List<RunnerBet> bets = new ArrayList<>();

    /**
     * Copies the elements of each list into the adapter's own lists, so later changes to the
     * caller's lists don't reach the adapter. The FancyMarket objects themselves are shared, and
     * bindItem writes live rates into them.
     */
    public FancyAdapter(Context context, DetailActivity activity, List<FancyMarket> items, InplayDetailsContract.View2 listener, List<FancyOdds> rates, List<RunnerBet> bets) {
        this.items.addAll(items);
        this.context = context;
        this.listener = listener;
        this.rates.addAll(rates);
        this.activity = activity;
        this.bets.addAll(bets);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so RecyclerView only binds a pooled holder at the
        // position whose type it was created with.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder builds every holder as a FancyViewHolder.
        bindItem((FancyViewHolder) holder, position);
    }

    public FancyViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_fancy3, parent, false);
        return new FancyViewHolder(view);
    }

    public void bindItem(FancyViewHolder holder, int position) {

        FancyMarket item = items.get(position);
        // Copy the latest live rates for this market onto the item
        if (rates.size() > 0) {
            // The first rate with an equal market id wins and the loop stops. Its values are
            // written into the item itself, so they stay even when a later rates list lacks this
            // market.
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i) != null && item.getMarketId().equals(rates.get(i).getMarketId())) {
                    item.setEven(rates.get(i).getEven());
                    item.setNoRate(rates.get(i).getNoRate());
                    item.setOdd(rates.get(i).getOdd());
                    item.setYesRate(rates.get(i).getYesRate());
                    item.setSuspended(rates.get(i).getSuspended());
                    item.setBallRunning(rates.get(i).getBallRunning());
                    break;
                }
            }
        }

        // Hands the whole list, including the rates just merged into this row, to PlaceBetSheet on
        // every bind.
        PlaceBetSheet.setOffers(items);

        // Only the value 1 counts. Suspension takes precedence, so a market with both flags set
        // shows Suspended.
        if (item.getSuspended() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (item.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }

        // Rules text is hidden when it is missing or only whitespace. Otherwise HTML entities are
        // turned back into characters before display.
        if (item.getInfo() == null || item.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.GONE);
        } else {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(item.getInfo()));
        }

        holder.teamName.setText(StringEscapeUtils.unescapeHtml4(item.getTitle()));

        // Only the exact string "1" marks a book. The book text then takes the loss colour and the
        // title is underlined.
        if (item.getIsBook().equals("1")) {
            holder.teamName.setPaintFlags(holder.teamName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The book text comes from BookUtils, given every bet the adapter holds and this row's
        // market id.
        holder.bookText.setText(BookUtils.calculateWorstCaseResult(bets, item.getMarketId()));

        // The cell shows 0.00 when Odd is null, or blank or "-" after trimming. For example, " - "
        // shows 0.00, while "1.5" is shown as is.
        holder.backRate.setText((item.getOdd() != null && !item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-")) ? item.getOdd() : "0.00");

        // Flash the cell when the value changed since the last bind
        if (!holder.lastBackValue.equals("")) {
            // The stored value is the raw Odd, or "" when Odd is null or empty. A blink happens
            // only when the stored value is non-empty and differs from the new one. For example,
            // stored "1.5" then new "1.7" blinks and stores "1.7". A new null blinks once and
            // stores "", and the next value, say "1.9", is then stored without a blink.
            if (!holder.lastBackValue.equals((item.getOdd() != null && !item.getOdd().equals("")) ? item.getOdd() : ""))
                AppUtils.blinkBackDark(context, holder.backLayout);
            holder.lastBackValue = (item.getOdd() != null && !item.getOdd().equals("")) ? item.getOdd() : "";
        } else {
            holder.lastBackValue = (item.getOdd() != null && !item.getOdd().equals("")) ? item.getOdd() : "";
        }

        // Same fallback as the Odd cell, but the empty check uses the untrimmed value, so an Even
        // made only of spaces is shown as those spaces.
        holder.layRate.setText((item.getEven() != null && !item.getEven().equals("") && !item.getEven().trim().equals("-")) ? item.getEven() : "0.00");

        if (!holder.lastLayValue.equals("")) {
            // The Even cell follows the same blink rule as the Odd cell, with its own stored
            // value.
            if (!holder.lastLayValue.equals((item.getEven() != null && !item.getEven().equals("")) ? item.getEven() : ""))
                AppUtils.blinkBackLay(context, holder.layLayout);
            holder.lastLayValue = (item.getEven() != null && !item.getEven().equals("")) ? item.getEven() : "";
        } else {
            holder.lastLayValue = (item.getEven() != null && !item.getEven().equals("")) ? item.getEven() : "";
        }

        // Each bind replaces the previous listener with one that captures this bind's item and
        // holder. The row position is read when the tap happens, through getAdapterPosition.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null Odd makes trim throw, and the catch swallows the exception, so the tap
                // does nothing.
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Taps are ignored when the trimmed value is blank, "-", "0" or "0.00".
                        // isBackClick and searchQuery are written before the sheet opens and
                        // keep the side and market of the latest tap.
                        if (!item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") && !item.getOdd().trim().equals("0") && !item.getOdd().trim().equals("0.00")) {
                            AppConfig.isBackClick = true;
                            AppConfig.searchQuery = item.getMarketId();
                            PlaceBetSheet.setOffers(items);
                            // Opens the sheet with the full list, the tapped row's current
                            // position, and the item's min, max and profit-limit values.
                            PlaceBetSheet.openBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items, item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), listener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Same rules as the back side, with isBackClick false for the Even side.
                        if (!item.getEven().trim().equals("") && !item.getEven().trim().equals("-") && !item.getEven().trim().equals("0") && !item.getEven().trim().equals("0.00")) {
                            AppConfig.isBackClick = false;
                            AppConfig.searchQuery = item.getMarketId();
                            PlaceBetSheet.setOffers(items);
                            PlaceBetSheet.openBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items, item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), listener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The stored flag is passed in and replaced by what toggleFavoriteIcon returns.
        holder.isFavourite = AppUtils.toggleFavoriteIcon(holder.favIcon, item.getFavourite(), context, holder.isFavourite);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap does nothing here and shows no message, unlike the book link.
                if (AppUtils.isNetworkConnected(context)) {
                    AppUtils.setUnfavoriteIcon(holder.favIcon, item.getFavourite(), context);
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty("marketId", item.getMarketId());
                    formFields.addProperty("eventId", item.getEventId());
                    formFields.addProperty("mType", item.getMType());
                    // Sends the opposite of the current flag: a favourite of 1 sends 0, while null
                    // or 0 sends 1.
                    formFields.addProperty("favourite", (item.getFavourite() != null && item.getFavourite() != 0) ? 0 : 1);
                    // The saved token and the form go to the listener; the adapter makes no
                    // request itself.
                    listener.showDataDialog(PrefsManager.getToken(), formFields);
                }

            }
        });

        holder.bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a book only gets a failure toast. A row with a book gets the
                // internet error toast when offline.
                if (item.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", item.getEventId());
                        formFields.addProperty("market_id", item.getMarketId());
                        formFields.addProperty("session_type", item.getMType());
                        // The "oddeven" tag is sent with the event, market and session type
                        // fields.
                        listener.showDataDialogWithTag(PrefsManager.getToken(), formFields, "oddeven");
                    } else {
                        // The adapter must be built with a DetailActivity as its context, or this
                        // cast throws.
                        Toasts.showShortFailureToast((DetailActivity) context, context.getString(R.string.error_internet));
                    }

                } else {
                    Toasts.showShortFailureToast((DetailActivity) context, "Bet history not found");
                }

            }
        });
    }

    /**
     * Replaces markets, rates and bets together, then lets DiffUtil post insert, remove, move and
     * change events.
     */
    public void updateData(List<FancyMarket> newList, List<FancyOdds> rates, List<RunnerBet> bets) {
        // The diff must run before items is cleared, because FancyDiffCallback keeps this same
        // list as its old side. Clearing first would leave the old side empty.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyDiffCallback(items, newList));
        items.clear();
        items.addAll(newList);
        this.rates.clear();
        this.rates.addAll(rates);
        this.bets.clear();
        this.bets.addAll(bets);
        // Dispatched after the lists are refilled, so the rebinds it triggers read the new
        // markets, rates and bets.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Holds the row's views plus per-holder state: the last Odd and Even values for the blink
     * check, and the favourite flag that is fed back into toggleFavoriteIcon.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, backRate, backProfit, layRate, layProfit, suspendedText, rulesText, bookText;
        LinearLayout backLayout, layLayout, bookLayout;
        String lastBackValue = "", lastLayValue = "";
        FrameLayout suspendedFrame;
        ImageView favIcon;
        boolean isFavourite = false;

        public FancyViewHolder(View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backProfit = itemView.findViewById(R.id.tvBackPL);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layProfit = itemView.findViewById(R.id.tvLayPL);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookText = itemView.findViewById(R.id.tvBook);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            bookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }
}
