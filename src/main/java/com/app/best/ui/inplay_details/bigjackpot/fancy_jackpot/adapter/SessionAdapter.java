/*
 * Shows session markets in a RecyclerView. The back cell holds each market's No value and No rate,
 * and the lay cell holds its Yes value and Yes rate. The adapter owns copies of the markets, odds
 * updates and runner bets, and updateData replaces all three together before DiffUtil issues the
 * change notifications. Each bind copies the first odds update with a matching market id into the
 * FancyMarket, renders the row from it, and compares the values against what the holder showed
 * last time so that changed cells blink. Taps open the fancy bet sheet, or ask the presenter for
 * the market's bets under the session tag.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.adapter;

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

import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotContract;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotOddsDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetDialogs;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned list in display order; binds write odds into its elements, and the bet sheet
     * receives the whole list.
     */
    private List<FancyMarket> items = new ArrayList<>();
    /**
     * Odds snapshots, matched to rows by market id.
     */
    List<FancyOdds> marketUpdates = new ArrayList<>();
    /**
     * Runner bets used for each row's book figure.
     */
    List<RunnerBet> bookItems = new ArrayList<>();
    FancyJackpotContract.FancyJackpotPresenter listener;
    private Context context;
    FancyJackpotDetailsActivity activity;

    /**
     * Copies the lists into the adapter's own lists. The context is later cast to
     * FancyJackpotDetailsActivity for toasts, so it must be that activity.
     */
    public SessionAdapter(Context context, FancyJackpotDetailsActivity activity, List<FancyMarket> items, FancyJackpotContract.FancyJackpotPresenter listener, List<FancyOdds> odds, List<RunnerBet> books) {
        this.items.addAll(items);
        this.context = context;
        this.listener = listener;
        this.marketUpdates.addAll(odds);
        this.activity = activity;
        this.bookItems.addAll(books);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is only reused at the same
        // position, which keeps its previous No and Yes values tied to that position.
        return position;
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, whichever market sits there.
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int received is the view type, equal to the position; buildViewHolder ignores it.
        return buildViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Holders come only from buildViewHolder, so this cast always matches.
        bindView((SessionAdapter.SessionViewHolder) viewHolder,pos);
    }


    /**
     * Called on every bind, so odds, text, colours and listeners are all reapplied from the
     * current lists each time.
     */
    public void bindView(final SessionAdapter.SessionViewHolder h, final int position) {
        final FancyMarket market = items.get(position);

        // This adapter only ever hides the icon.
        if (h.favIcon.getVisibility() == View.VISIBLE) {
            h.favIcon.setVisibility(View.GONE);
        }
        // apply the latest odds update for this market
        if (marketUpdates.size() > 0) {
            for (int i = 0; i < marketUpdates.size(); i++) {
                // The first update with the same market id wins. Its values are written into the
                // shared FancyMarket, so they persist for later binds and for the bet sheet.
                if (market.getMarketId().equals(marketUpdates.get(i).getMarketId())) {
                    market.setNo(marketUpdates.get(i).getNo());
                    market.setNoRate(marketUpdates.get(i).getNoRate());
                    // The update's Yes value must not be null here, because it is converted with
                    // toString.
                    market.setYes(marketUpdates.get(i).getYes().toString());
                    market.setYesRate(marketUpdates.get(i).getYesRate());
                    market.setSuspended(marketUpdates.get(i).getSuspended());
                    market.setBallRunning(marketUpdates.get(i).getBallRunning());
                    break;
                }
            }
        }

        // Passes the market list, now carrying this row's odds, to PlaceBetDialogs on each bind.
        PlaceBetDialogs.setFirstRunners(items);

        //suspended and ball running layout
        if (market.getSuspended() == 1) {
            h.suspendedLayout.setVisibility(View.VISIBLE);
            h.suspendedLabel.setText("Suspended");
        } else {
            if (market.getBallRunning() == 1) {
                h.suspendedLayout.setVisibility(View.VISIBLE);
                h.suspendedLabel.setText("Ball Running");
            } else {
                h.suspendedLayout.setVisibility(View.GONE);
            }
        }

        if (market.getInfo() != null && !market.getInfo().toString().trim().isEmpty()) {
            h.rulesText.setVisibility(View.VISIBLE);
            // Escaped sequences in the rules text, such as a backslash followed by n, become real
            // characters.
            h.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo().toString()));
        } else {
            h.rulesText.setVisibility(View.GONE);
        }

        h.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getTitle()));

        // getIsBook must not be null. The value "1" underlines the title and colours the book
        // figure with the loss colour.
        if (market.getIsBook().equals("1")) {
            h.teamName.setPaintFlags(h.teamName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            h.bookView.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            h.bookView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // BookUtils derives the figure from all runner bets for this market id.
        h.bookView.setText(BookUtils.findLowestLadderValue(bookItems, market.getMarketId()));

        // A null or blank No value or No rate displays as 00.
        h.backRate.setText(market.getNo() == null || market.getNo().trim().equals("")? "00" : market.getNo());
        h.backAmount.setText(market.getNoRate() == null || market.getNoRate().trim().equals("")? "00" : market.getNoRate());

        String newValue = market.getNo() == null || market.getNo().equals("") ? "" : market.getNo();
        // No blink on the holder's first bind, when the previous value is still empty. Example: a
        // previous value of 45 and a new one of 46 blink the No cell, which uses the lay blink
        // here.
        if (! h.previousBackRate.equals("")) {
            if (! h.previousBackRate.equals(newValue)) {
                AppUtils.blinkBackLay(context, h.backLayout);
            }
        }
        // Stored after the comparison so that the next bind compares against this bind's raw
        // value.
        h.previousBackRate = market.getNo() == null || market.getNo().equals("") ? "" : market.getNo();

        h.layRate.setText(market.getYes() == null || market.getYes().equals("") ? "00" : market.getYes());
        h.layAmount.setText(market.getYesRate() == null || market.getYesRate().equals("") ? "00" : market.getYesRate());

        String layNewValue = market.getYes() == null || market.getYes().equals("") ? "" : market.getYes();
        // Same rule for the Yes cell, which uses the dark blink.
        if (! h.previousLayRate.equals("")) {
            if (! h.previousLayRate.equals(layNewValue)) {
                AppUtils.blinkBackDark(context, h.layLayout);
            }
        }

        h.previousLayRate = market.getYes() == null || market.getYes().equals("") ? "" : market.getYes();

        // Captures this bind's market. h.getAdapterPosition() supplies the holder's position at
        // tap time.
        h.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Set before the guard, so toggleU becomes true even when the tap then
                        // returns early.
                        AppConfig.toggleU = true;
                        // A blank, "-" or "0" No value leaves the tap without effect. A null one
                        // throws inside the try, and the exception is only printed.
                        if (market.getNo().trim().equals("") || market.getNo().trim().equals("-")
                            || market.getNo().trim().equals("0")) return;
                        AppConfig.toggleU = true;
                        PlaceBetDialogs.setFirstRunners(items);
                        // Opens the fancy sheet with the full list, the tapped position and this
                        // market's stake and profit limits.
                        PlaceBetDialogs.showFancyBetSheet(context, activity, AppConfig.bannersList, h.getAdapterPosition(), items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        h.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // false marks the Yes side, and like the No handler it is set before the
                        // guard runs.
                        AppConfig.toggleU = false;
                        if (market.getYes().trim().equals("") || market.getYes().trim().equals("-")
                            || market.getYes().trim().equals("0")) return;
                        AppConfig.toggleU = false;
                        PlaceBetDialogs.setFirstRunners(items);
                        PlaceBetDialogs.showFancyBetSheet(context, activity, AppConfig.bannersList, h.getAdapterPosition(), items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener);
                    }
                } catch (Exception ex) {
                    // Failures are printed and swallowed, so nothing is shown to the user.
                    ex.printStackTrace();
                }
            }
        });


        h.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a market flagged "1" requests bets, sending event id, market id, session
                // type and the stored token under the session tag.
                if (market.getIsBook().equals("1")){
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", market.getEventId());
                        formFields.addProperty("market_id", market.getMarketId());
                        formFields.addProperty("session_type", market.getMType());
                        listener.bookAllBets(PrefsManager.getToken(), formFields, "session");
                    } else {
                        // The cast throws ClassCastException unless the context is
                        // FancyJackpotDetailsActivity.
                        Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, context.getString(R.string.error_internet));
                    }
                } else {
                    Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, "Bet history not found");
                }
            }
        });

    }

    /**
     * The diff is computed from the old and new lists before items is cleared. Odds and books are
     * replaced before dispatch, so rebound rows see the new values.
     */
    public void updateData(List<FancyMarket> updatedItems, List<FancyOdds> odds, List<RunnerBet> books) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyJackpotOddsDiffCallback(this.items, updatedItems));
        this.items.clear();
        this.items.addAll(updatedItems);
        this.marketUpdates.clear();
        this.marketUpdates.addAll(odds);
        this.bookItems.clear();
        this.bookItems.addAll(books);
        diffResult.dispatchUpdatesTo(this);
    }

    public SessionAdapter.SessionViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // The row is created from item_fancy_list with the parent's layout params; RecyclerView
        // attaches it later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new SessionAdapter.SessionViewHolder(itemView);
    }

    /**
     * Holds a session row's views and the last No and Yes values it displayed.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, backRate, backAmount, layRate, layAmount, suspendedLabel, rulesText, bookView;
        LinearLayout backLayout, layLayout, openBookLayout;
        FrameLayout suspendedLayout;
        ImageView favIcon;
        /**
         * An empty string means nothing has been shown yet, so the first bind cannot blink.
         */
        String previousBackRate = "", previousLayRate = "";

        public SessionViewHolder(View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backAmount = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layAmount = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookView = itemView.findViewById(R.id.tvBook);
            suspendedLayout = itemView.findViewById(R.id.flSuspended);
            suspendedLabel = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);

        }
    }
}
