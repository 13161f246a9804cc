/*
 * Shows one row per fancy market in a RecyclerView, merges live odds into each market as it binds,
 * and wires the row's back, lay, book and favourite taps. The adapter keeps its own lists of
 * markets, live odds and placed bets, and updateData replaces all three together after diffing the
 * old markets against the new ones with FancyDiffCallback. Binding writes prices straight into the
 * FancyMarket objects and passes the whole market list to PlaceBetSheet, so a bet sheet opened
 * from a row sees the same merged prices. Bet taps set shared AppConfig fields before the sheet
 * opens, and book and favourite taps send JSON requests through the View2 listener.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.e;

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
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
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

public class FancyAdapter extends RecyclerView.Adapter<FancyAdapter.FancyViewHolder> {

    private Context context;
    /**
     * Filled with addAll in the constructor and in updateData, so the caller's list objects are
     * never kept and later changes to them reach the adapter only through updateData.
     */
    private List<FancyMarket> marketList = new ArrayList<>();
    private InplayDetailsContract.View2 listener;
    private DetailActivity activity;
    /**
     * Live odds. During binding, the first non-null entry whose market id equals the row's market
     * id overrides that market's prices and status flags.
     */
    List<FancyOdds> oddsList = new ArrayList<>();
    /**
     * Placed bets, read only to work out each row's book figure.
     */
    List<RunnerBet> runnerBetList = new ArrayList<>();

    public FancyAdapter(Context context, DetailActivity activity, List<FancyMarket> marketList, InplayDetailsContract.View2 listener, List<FancyOdds> oddsList,
                        List<RunnerBet> runnerBetList) {
        this.marketList.addAll(marketList);
        this.context = context;
        this.listener = listener;
        this.oddsList.addAll(oddsList);
        this.activity = activity;
        this.runnerBetList.addAll(runnerBetList);
    }

    @Override
    public int getItemCount() {
        return marketList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position, and lastBack and lastLay always compare prices seen
        // at that position.
        return position;
    }

    @Override
    public FancyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFancyViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(FancyViewHolder viewHolder, int position) {
        bindFancyViewHolder(viewHolder, position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public void bindFancyViewHolder(FancyViewHolder holder, int position) {
        FancyMarket fancyMarket = marketList.get(holder.getAdapterPosition());

        // The market object in marketList is changed in place, so the merged no, yes, rates,
        // suspended and ball-running values stay on it after this bind and are what PlaceBetSheet
        // receives below. The loop stops at the first match, and a market with no matching odds
        // keeps the values it already had.
        if (oddsList.size() > 0) {
            for (int i = 0; i < oddsList.size(); i++) {
                if (oddsList.get(i) != null && fancyMarket.getMarketId().equals(oddsList.get(i).getMarketId())) {
                    fancyMarket.setNo(oddsList.get(i).getNo());
                    fancyMarket.setNoRate(oddsList.get(i).getNoRate());
                    fancyMarket.setYes(oddsList.get(i).getYes());
                    fancyMarket.setYesRate(oddsList.get(i).getYesRate());
                    fancyMarket.setSuspended(oddsList.get(i).getSuspended());
                    fancyMarket.setBallRunning(oddsList.get(i).getBallRunning());
                    break;
                }
            }
        }
        // Runs after the merge, so the sheet's selections carry this row's fresh prices.
        PlaceBetSheet.setSelections(marketList);
        // Suspended wins: a market flagged both suspended and ball running shows "Suspended", and
        // the overlay is hidden only when neither flag is 1.
        if (fancyMarket.getSuspended() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (fancyMarket.getBallRunning() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedLayout.setVisibility(View.GONE);
        }

        // Rules text shows only when info is non-null and not all whitespace. It is
        // HTML-unescaped, so an entity such as &amp; displays as &.
        if (fancyMarket.getInfo() != null && !fancyMarket.getInfo().trim().isEmpty()) {
            holder.rulesDesc.setVisibility(View.VISIBLE);
            holder.rulesDesc.setText(StringEscapeUtils.unescapeHtml4(fancyMarket.getInfo()));
        } else {
            holder.rulesDesc.setVisibility(View.GONE);
        }

        holder.teamOne.setText(StringEscapeUtils.unescapeHtml4(fancyMarket.getTitle()));
        // getIsBook must be non-null here, because equals is called on it. This bind only ever
        // adds the underline; the else branch changes only the book colour.
        if (fancyMarket.getIsBook().equals("1")) {
            holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookView.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            holder.bookView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The book text comes from BookUtils, using the placed bets and this market's id.
        holder.bookView.setText(BookUtils.findLowestLadderValue(runnerBetList, fancyMarket.getMarketId()));

        // The back column shows the "no" price and its rate, and the lay column shows the "yes"
        // price and its rate. A null or blank value shows as "00".
        holder.backRate.setText(fancyMarket.getNo() != null && !fancyMarket.getNo().trim().equals("") ? fancyMarket.getNo() : "00");
        holder.backAmount.setText(fancyMarket.getNoRate() != null && !fancyMarket.getNoRate().trim().equals("") ? fancyMarket.getNoRate() : "00");

        // Blink the cell when the price differs from the one shown at the last bind
        if (!holder.lastBack.equals("")) {
            // Worked example: with lastBack "45" and a new no of "46", the back cell blinks and
            // lastBack becomes "46". If no then turns null, "" differs from "46", so the cell
            // blinks once and lastBack becomes "". The next bind then only records the price and
            // does not blink, just as on a first bind.
            String newLastBack = fancyMarket.getNo() != null && !fancyMarket.getNo().equals("") ? fancyMarket.getNo() : "";
            if (!holder.lastBack.equals(newLastBack)) {
                AppUtils.blinkBackLay(context, holder.backLayout);
            }
            holder.lastBack = (fancyMarket.getNo() != null && !fancyMarket.getNo().equals("")) ? fancyMarket.getNo() : "";
        } else {
            holder.lastBack = (fancyMarket.getNo() != null && !fancyMarket.getNo().equals("")) ? fancyMarket.getNo() : "";
        }
        holder.layRate.setText(fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "00");
        holder.layAmount.setText(fancyMarket.getYesRate() != null && !fancyMarket.getYesRate().equals("") ? fancyMarket.getYesRate() : "00");

        // The lay cell follows the same record-and-compare rule with the "yes" price, but blinks
        // with blinkBackDark.
        if (!holder.lastLay.equals("")) {
            String newLastLay = fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "";
            if (!holder.lastLay.equals(newLastLay)) {
                AppUtils.blinkBackDark(context, holder.layLayout);
            }
            holder.lastLay = (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "";
        } else {
            holder.lastLay = (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "";
        }

        // The listeners are created again on every bind and capture this bind's fancyMarket, so a
        // tap acts on the market last bound to the holder.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The sheet opens only when the device is online and the trimmed no price is
                    // not "", "-" or "0". A null price throws inside the try, the exception is
                    // only printed, and nothing opens.
                    if (AppUtils.isNetworkConnected(context) && !fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                        // toggleU true marks the back side. It and searchQuery, which carries the
                        // market id, are shared static fields set before the sheet is shown with
                        // the holder's adapter position and this market's stake and profit limits.
                        AppConfig.toggleU = true;
                        AppConfig.searchQuery = fancyMarket.getMarketId();
                        PlaceBetSheet.setSelections(marketList);
                        PlaceBetSheet.showBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), marketList, fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), listener);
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

                    // Same gate as the back cell, but checked against the yes price; toggleU false
                    // marks the lay side.
                    if (AppUtils.isNetworkConnected(context) && !fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                        AppConfig.toggleU = false;
                        AppConfig.searchQuery = fancyMarket.getMarketId();
                        PlaceBetSheet.setSelections(marketList);
                        PlaceBetSheet.showBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), marketList, fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only markets with isBook "1" respond. When online, the tap sends event_id,
                // market_id and session_type under the "session" tag; when offline, it shows the
                // internet error toast, and the cast requires the context to be a DetailActivity.
                if (fancyMarket.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event_id", fancyMarket.getEventId());
                        jsonObject.addProperty("market_id", fancyMarket.getMarketId());
                        jsonObject.addProperty("session_type", fancyMarket.getMType());
                        listener.showDataDialogWithTag(PrefsManager.getToken(), jsonObject, "session");
                    } else {
                        Toasts.showShortFailureToast((DetailActivity) context, context.getString(R.string.error_internet));
                    }
                }
            }
        });

        // toggleFavoriteIcon receives the state the holder kept from the previous bind and returns
        // the state to keep for the next one.
        holder.favourite = AppUtils.toggleFavoriteIcon(holder.favIcon, fancyMarket.getFavourite(), context, holder.favourite);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // The icon changes before the request is sent. The request flips the current
                    // value: a favourite of null or 0 sends 1, and any other value, such as 1,
                    // sends 0.
                    AppUtils.setUnfavoriteIcon(holder.favIcon, fancyMarket.getFavourite(), context);

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("marketId", fancyMarket.getMarketId());
                    jsonObject.addProperty("eventId", fancyMarket.getEventId());
                    jsonObject.addProperty("mType", fancyMarket.getMType());
                    jsonObject.addProperty("favourite", fancyMarket.getFavourite() == null || fancyMarket.getFavourite() == 0 ? 1 : 0);
                    listener.showDataDialog(PrefsManager.getToken(), jsonObject);
                }
            }
        });
    }

    public FancyViewHolder createFancyViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fancy_list, viewGroup, false);

        return new FancyViewHolder(view);
    }

    /**
     * Holds the row's views and the two prices from the previous bind. Since each position has its
     * own view type, this state belongs to a single position.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne;
        TextView backRate, layRate, backAmount, layAmount;
        LinearLayout backLayout, layLayout, openBookLayout;
        TextView bookView;
        FrameLayout suspendedLayout;
        TextView suspendedText, rulesDesc;
        /**
         * An empty string means no price has been recorded yet, which stops a blink on the next
         * bind.
         */
        String lastBack = "", lastLay = "";
        ImageView favIcon;
        boolean favourite = false;

        public FancyViewHolder(View v) {
            super(v);
            teamOne = v.findViewById(R.id.tv_team_one);
            backRate = v.findViewById(R.id.tv_back_rate);
            backAmount = v.findViewById(R.id.tv_back_amount);
            backLayout = v.findViewById(R.id.ll_back);
            layRate = v.findViewById(R.id.tv_lay_rate);
            layAmount = v.findViewById(R.id.tv_lay_amount);
            layLayout = v.findViewById(R.id.ll_lay);
            bookView = v.findViewById(R.id.tvBook);
            suspendedLayout = v.findViewById(R.id.flSuspended);
            suspendedText = v.findViewById(R.id.tvSuspended);
            rulesDesc = v.findViewById(R.id.tvRulesDes);
            favIcon = v.findViewById(R.id.ivFavSession);
            openBookLayout = v.findViewById(R.id.llOpenBook);
        }
    }

    public void updateData(List<FancyMarket> newData, List<FancyOdds> newOddsData, List<RunnerBet> newPlacedBets) {
        // The diff must be computed before marketList is cleared, because the callback holds a
        // reference to that same list and would otherwise compare the new data with itself.
        // newData must not be marketList itself, since clear would empty it before addAll.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyDiffCallback(marketList, newData));

        marketList.clear();
        marketList.addAll(newData);

        // Odds and bets are replaced before dispatch, so rows rebound after the change
        // notifications merge the new odds and compute book from the new bets.
        oddsList.clear();
        oddsList.addAll(newOddsData);

        runnerBetList.clear();
        runnerBetList.addAll(newPlacedBets);

        // Markets matched by id are all notified as changed, and unmatched ones are inserted or
        // removed.
        diffResult.dispatchUpdatesTo(this);
    }
}
