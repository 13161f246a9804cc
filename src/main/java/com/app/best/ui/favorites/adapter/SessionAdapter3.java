/*
 * Shows favourite fancy markets, each with a back and lay rate, a suspended or ball-running
 * overlay, optional rule text, a book link and a favourite icon. The adapter keeps copies of the
 * market list and the live rate feed, and each bind copies the first feed entry with the same
 * market id into the market object before drawing it. Tapping a quoted rate stores the side and
 * market in AppConfig and opens FancyBetSheet2's bet dialog with the whole market list. The book
 * link and the favourite icon each send a JsonObject of the market's ids to the presenter, and
 * updateData replaces both lists before DiffUtil chooses which rows to redraw.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.ui.inplay_details.cricket_football_tenis.fancy2.FancyDiffCallback;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter3 extends RecyclerView.Adapter<SessionAdapter3.SessionViewHolder> {
    private Context context;
    private List<com.app.best.ui.inplay_details.detail.model.FancyMarket> sessions = new ArrayList<>();
    List<com.app.best.ui.inplay_details.response2.FancyOdds> bets = new ArrayList<>();
    com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter favoritesListener;
    Activity activity;

    public SessionAdapter3(Context context, Activity activity, List<com.app.best.ui.inplay_details.detail.model.FancyMarket> sessions,
                           com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter favoritesListener,
                           List<com.app.best.ui.inplay_details.response2.FancyOdds> betSlip) {
        this.sessions.addAll(sessions);
        this.context = context;
        this.favoritesListener = favoritesListener;
        this.bets.addAll(betSlip);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for the same row and its stored
        // rates belong to one market.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position) {
        bindSession(holder, position);
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Rates shown at this holder's previous bind; empty means no earlier bind, so the first
         * one never blinks.
         */
        String lastBackValue = "";
        String lastLayValue = "";
        TextView teamOne, backProfitLoss, backRate, layProfitLoss, layRate;
        LinearLayout backLayout, layLayout, openBookLayout;
        TextView bookText;
        FrameLayout suspendedFrame;
        TextView suspendedText, rulesText;
        ImageView favIcon;

        public SessionViewHolder(@NonNull View itemView) {
            super(itemView);
            teamOne = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backProfitLoss = itemView.findViewById(R.id.tvBackPL);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layProfitLoss = itemView.findViewById(R.id.tvLayPL);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookText = itemView.findViewById(R.id.tvBook);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }

    public void updateData(List<com.app.best.ui.inplay_details.detail.model.FancyMarket> sessions,
                           List<com.app.best.ui.inplay_details.response2.FancyOdds> bets) {
        // The diff is computed before clearing because the callback holds this.sessions itself;
        // cleared first, it would compare the new list with itself.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyDiffCallback(this.sessions, sessions));
        this.sessions.clear();
        this.sessions.addAll(sessions);
        this.bets.clear();
        this.bets.addAll(bets);
        diffResult.dispatchUpdatesTo(this);
    }

    public void bindSession(SessionViewHolder holder, int position) {
        final com.app.best.ui.inplay_details.detail.model.FancyMarket fm = sessions.get(position);
        // Copy the latest rates and states of the matching market into the row
        if (bets.size() > 0) {
            for (int i = 0; i < bets.size(); i++) {
                if (bets.get(i) != null) {
                    if (fm.getMarketId().equals(bets.get(i).getMarketId())) {
                        // Odd feeds the back cell and even the lay cell; the yes and no rates are
                        // stored here but not drawn by this adapter.
                        fm.setEven(bets.get(i).getEven());
                        fm.setNoRate(bets.get(i).getNoRate());
                        fm.setOdd(bets.get(i).getOdd());
                        fm.setYesRate(bets.get(i).getYesRate());
                        fm.setSuspended(bets.get(i).getSuspended());
                        fm.setBallRunning(bets.get(i).getBallRunning());
                        break;
                    }
                }
            }
        }
        // The icon is redrawn in its favourite state on every bind, which also undoes the
        // unfavourite icon set by an earlier tap once the row is rebound.
        AppUtils.setFavoriteIcon(holder.favIcon, 1, context);
        // Hands the market list to the bet sheet on every bind, so an open sheet sees the rates
        // just copied in.
        FancyBetSheet2.setMarketRowsG(sessions);

        // Suspended takes precedence: a market with both flags set to 1 shows "Suspended", not
        // "Ball Running".
        if (fm.getSuspended() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (fm.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }

        // Rule text appears only when it has something besides whitespace, after Java escape
        // sequences are turned back into characters.
        if (fm.getInfo() != null && !fm.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fm.getInfo()));
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }
        holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fm.getTitle()));
        // Only an isBook value of exactly "1" underlines the title, marking that the book link
        // will send a request.
        if ("1".equals(fm.getIsBook())) {
            holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // The book label is hidden on every bind.
        holder.bookText.setVisibility(View.GONE);
        // A null, blank or "-" odd is shown as "0.00" while the raw value stays on the market.
        holder.backRate.setText(fm.getOdd() != null && !fm.getOdd().trim().equals("") && !fm.getOdd().trim().equals("-") ? fm.getOdd() : "0.00");
        // Blink the cell when the rate changed since the last bind
        if (!holder.lastBackValue.equals("")) {
            String tm = (fm.getOdd() != null && !fm.getOdd().equals("")) ? fm.getOdd() : "";
            if (!holder.lastBackValue.equals(tm)) {
                AppUtils.blinkBackDark(context, holder.backLayout);
            }
        }
        holder.lastBackValue = ((fm.getOdd() != null && !fm.getOdd().equals("")) ? fm.getOdd() : "");
        holder.layRate.setText(fm.getEven() != null && !fm.getEven().equals("") && !fm.getEven().trim().equals("-") ? fm.getEven() : "0.00");
        // Example: the lay cell last showed "10" and even is now "11", so the cell blinks and "11"
        // is stored for the next bind.
        if (!holder.lastLayValue.equals("")) {
            String tm1 = (fm.getEven() != null && !fm.getEven().equals("")) ? fm.getEven() : "";
            if (!holder.lastLayValue.equals(tm1)) {
                AppUtils.blinkBackLay(context, holder.layLayout);
            }
        }
        holder.lastLayValue = ((fm.getEven() != null && !fm.getEven().equals("")) ? fm.getEven() : "");
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Opens nothing when offline or when the odd is blank, "-", "0" or "0.00";
                        // a null odd throws here, is logged, and the tap does nothing.
                        if ((!fm.getOdd().trim().equals("")) && (!fm.getOdd().trim().equals("-")) && (!fm.getOdd().trim().equals("0")) && (!fm.getOdd().trim().equals("0.00"))) {
                            // toggleS true marks a back bet and false in the lay listener a lay
                            // bet; searchQuery keeps the market so the sheet's rows can be matched
                            // to it.
                            AppConfig.toggleS = true;
                            AppConfig.searchQuery = fm.getMarketId();

                            FancyBetSheet2.setMarketRowsG(sessions);
                            // Unlike the match-odds adapter, no market type is passed to the
                            // dialog.
                            FancyBetSheet2.showBetDialog(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), sessions, fm.getMinStack(),
                                    fm.getMaxStack(), fm.getMaxProfitLimit(), favoritesListener);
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
                        if ((!fm.getEven().trim().equals("")) && (!fm.getEven().trim().equals("-")) && (!fm.getEven().trim().equals("0")) && (!fm.getEven().trim().equals("0.00"))) {
                            AppConfig.toggleS = false;
                            AppConfig.searchQuery = fm.getMarketId();

                            FancyBetSheet2.setMarketRowsG(sessions);
                            FancyBetSheet2.showBetDialog(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), sessions, fm.getMinStack(),
                                    fm.getMaxStack(), fm.getMaxProfitLimit(), favoritesListener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market whose isBook is not "1" only shows "Bet history not found"; an offline
                // tap shows the internet error toast instead of sending.
                if ("1".equals(fm.getIsBook())) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject params = new JsonObject();
                        params.addProperty("event_id", fm.getEventId());
                        params.addProperty("market_id", fm.getMarketId());
                        params.addProperty("session_type", fm.getMType());
                        // Sends the event id, market id and session type under snake_case keys,
                        // with the fixed label "oddeven".
                        favoritesListener.addFavoriteEvent(PrefsManager.getToken(), params, "oddeven");
                    } else {
                        Toasts.showShortFailureToast(((Activity) context),
                                context.getString(R.string.error_internet));
                    }
                } else {
                    Toasts.showShortFailureToast(((Activity) context),
                            "Bet history not found");
                }
            }
        });
        // The click reads the market captured at this bind, not the row's current position.
        holder.favIcon.setOnClickListener((v) -> addFavorite(holder, fm, v));
    }

    private void addFavorite(SessionViewHolder holder, com.app.best.ui.inplay_details.detail.model.FancyMarket fm, View view) {
        if (AppUtils.isNetworkConnected(context)) {
            // The icon flips to its unfavourite state before the presenter call, so the tap shows
            // at once; offline taps change neither the icon nor the favourites.
            AppUtils.setUnfavoriteIcon(holder.favIcon, 1, context);
            JsonObject params = new JsonObject();
            params.addProperty("marketId", fm.getMarketId());
            params.addProperty("eventId", fm.getEventId());
            params.addProperty("mType", fm.getMType());
            // Uses camelCase keys and a favourite value of 0, unlike the snake_case keys of the
            // book request above.
            params.addProperty("favourite", 0);
            favoritesListener.deleteFavorite(PrefsManager.getToken(), params);
        }
    }

    public SessionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_fancy3, parent, false);
        return new SessionViewHolder(view);
    }
}
