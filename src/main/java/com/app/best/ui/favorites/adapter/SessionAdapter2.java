/*
 * Shows favourite session markets in a RecyclerView, each row with a No (back) and Yes (lay)
 * price, a suspended or ball-running overlay, an optional rules line and a favourite icon. Rows
 * come from the constructor and updateData. For each row, bindRow copies the first odds entry with
 * the same market id into the market object before drawing it. Tapping a price records the side
 * and event in AppConfig, hands the list to FancyBetSheet2 and opens its session bet sheet; later
 * binds for that event keep the sheet's list current. Book and favourite taps send JSON forms
 * through the presenter.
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

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.my_market.diff.OddsDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter2 extends RecyclerView.Adapter<SessionAdapter2.SessionViewHolder> {


    /**
     * Markets shown, one per row. The list holds the caller's FancyMarket references, so bindRow's
     * odds merge writes into the caller's objects too.
     */
    List<FancyMarket> items = new ArrayList<>();
    /**
     * Current odds snapshot, looked up by market id in bindRow and swapped out as a whole by
     * updateData.
     */
    List<FancyOdds> fancyOdds = new ArrayList<>();
    private Context context;
    Activity activity;
    FavoritesContract.FavoritesPresenter presenter;
    String eventType;


    /**
     * Copies both lists, so later edits to the caller's lists only reach the adapter through
     * updateData. Passing null for either list makes addAll throw.
     */
    public SessionAdapter2(Context context, Activity activity, List<FancyMarket> fancyMarketEventList, FavoritesContract.FavoritesPresenter presenter, String eventType, List<FancyOdds> fancyOdds) {
        this.context = context;
        this.activity = activity;
        items.addAll(fancyMarketEventList);
        this.presenter = presenter;
        this.eventType = eventType;
        this.fancyOdds.addAll(fancyOdds);
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only rebound at the
     * position it was created for. That keeps the stored last prices comparing one market with
     * itself.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {


        TextView teamOne, backRate, backAmount, layRate, layAmount, tvBook, tvSuspended, tvRulesDes;
        LinearLayout ll_back, ll_lay, llOpenBook;
        FrameLayout flSuspended;
        ImageView ivFavSession;
        /**
         * Prices from this holder's previous bind. An empty value means nothing has been seen yet,
         * which suppresses the blink on the first bind.
         */
        String lastBackRate = "", lastLayRate = "";


        public SessionViewHolder(View view) {
            super(view);
            teamOne = view.findViewById(R.id.tv_team_one);
            backRate = view.findViewById(R.id.tv_back_rate);
            backAmount = view.findViewById(R.id.tv_back_amount);
            ll_back = view.findViewById(R.id.ll_back);
            layRate = view.findViewById(R.id.tv_lay_rate);
            layAmount = view.findViewById(R.id.tv_lay_amount);
            ll_lay = view.findViewById(R.id.ll_lay);
            tvBook = view.findViewById(R.id.tvBook);
            flSuspended = view.findViewById(R.id.flSuspended);
            tvSuspended = view.findViewById(R.id.tvSuspended);
            tvRulesDes = view.findViewById(R.id.tvRulesDes);
            ivFavSession = view.findViewById(R.id.ivFavSession);
            llOpenBook = view.findViewById(R.id.llOpenBook);
        }

    }

    /**
     * Merges odds into the market, draws status, rules, title and prices, blinks price boxes whose
     * values changed, and installs the click listeners. All of this runs inside one try.
     */
    public void bindRow(@NonNull SessionViewHolder holder, int position) {
        FancyMarket fancyMarket = items.get(position);
        if (fancyMarket != null) {
            try {

                // A null entry in fancyOdds throws here, and the catch at the end skips the rest
                // of this bind, including the listeners.
                if (fancyOdds.size() > 0) {
                    for (int i = 0; i < fancyOdds.size(); i++) {
                        if (fancyMarket.getMarketId().equals(fancyOdds.get(i).getMarketId())) {

                            fancyMarket.setNo(fancyOdds.get(i).getNo());
                            fancyMarket.setNoRate(fancyOdds.get(i).getNoRate());
                            fancyMarket.setYes(fancyOdds.get(i).getYes());
                            fancyMarket.setYesRate(fancyOdds.get(i).getYesRate());
                            fancyMarket.setSuspended(fancyOdds.get(i).getSuspended());
                            fancyMarket.setBallRunning(fancyOdds.get(i).getBallRunning());
                            // Stopping here means the first odds entry with this market id wins.
                            break;
                        }
                    }
                }

                // Every row here is a favourite, so always show the favourite icon
                AppUtils.setFavoriteIcon(holder.ivFavSession, 1, context);
                // deviceId is set to the event id when a price is tapped, so rebinding that event
                // keeps FancyBetSheet2's session list in step with this adapter.
                if (AppConfig.deviceId.equals(fancyMarket.getEventId())) {
                    FancyBetSheet2.setFancyItems(items);
                }

                // Suspended takes priority: a market that is suspended and ball running at once
                // shows Suspended.
                if (fancyMarket.getSuspended() == 1) {
                    holder.flSuspended.setVisibility(View.VISIBLE);
                    holder.tvSuspended.setText("Suspended");
                } else if (fancyMarket.getBallRunning() == 1) {
                    holder.flSuspended.setVisibility(View.VISIBLE);
                    holder.tvSuspended.setText("Ball Running");
                } else {
                    holder.flSuspended.setVisibility(View.GONE);
                }

                // The rules line is shown only when info is non-blank. It is unescaped like the
                // title, so Java escape sequences in the stored text, such as \n, become the real
                // characters.
                if (fancyMarket.getInfo() == null || fancyMarket.getInfo().trim().isEmpty()) {
                    holder.tvRulesDes.setVisibility(View.GONE);
                } else {
                    holder.tvRulesDes.setVisibility(View.VISIBLE);
                    holder.tvRulesDes.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getInfo()));
                }
                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));
                // A null isBook throws here, and the catch skips every later step for this row.
                if (fancyMarket.getIsBook().equals("1")) {
                    holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }


                holder.tvBook.setVisibility(View.GONE);

                // Null, blank or "-" values show as 00; any other value is shown untrimmed.
                holder.backRate.setText((fancyMarket.getNo() != null && !fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-")) ? fancyMarket.getNo() : "00");
                holder.backAmount.setText((fancyMarket.getNoRate() != null && !fancyMarket.getNoRate().trim().equals("") && !fancyMarket.getNoRate().trim().equals("-")) ? fancyMarket.getNoRate() : "00");

                // Example: the previous bind stored "30" and No is now "32", so ll_back blinks and
                // "32" is stored. A null or empty No is stored as "", so the next bind records its
                // value without blinking.
                if (!holder.lastBackRate.equals("")) {

                    if (!holder.lastBackRate.equals((fancyMarket.getNo() != null && !fancyMarket.getNo().equals("")) ? fancyMarket.getNo() : "")) {
                        AppUtils.blinkBackLay(context, holder.ll_back);
                    }
                    holder.lastBackRate = (fancyMarket.getNo() != null && !fancyMarket.getNo().equals("")) ? fancyMarket.getNo() : "";
                } else {
                    holder.lastBackRate = (fancyMarket.getNo() != null && !fancyMarket.getNo().equals("")) ? fancyMarket.getNo() : "";
                }

                holder.layRate.setText((fancyMarket.getYes() != null && !fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-")) ? fancyMarket.getYes() : "00");
                holder.layAmount.setText((fancyMarket.getYesRate() != null && !fancyMarket.getYesRate().trim().equals("") && !fancyMarket.getYesRate().trim().equals("-")) ? fancyMarket.getYesRate() : "00");

                // The same check runs on the Yes price, using the dark blink on ll_lay.
                if (!holder.lastLayRate.equals("")) {

                    if (!holder.lastLayRate.equals((fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "")) {
                        AppUtils.blinkBackDark(context, holder.ll_lay);
                    }

                    holder.lastLayRate = (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "";
                } else {
                    holder.lastLayRate = (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "";
                }


                // These listeners are attached inside the try, so they are only replaced when the
                // display steps above finish without throwing.
                holder.ll_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AppUtils.isNetworkConnected(context)) {

                                // A No of "", "-" or "0" is not bettable and opens nothing. A null
                                // No throws and is caught below.
                                if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                                    AppConfig.sessionBackSelected = true;
                                    // deviceId is recorded before opening so that later binds of
                                    // this event refresh the sheet's list. The position is read at
                                    // tap time, so the sheet opens on the row's current index.
                                    AppConfig.deviceId = fancyMarket.getEventId();
                                    FancyBetSheet2.setFancyItems(items);
                                    FancyBetSheet2.showPlaceBetSheet(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(), fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), presenter, eventType);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The Yes side uses the same checks, with sessionBackSelected false to mark lay.
                holder.ll_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AppUtils.isNetworkConnected(context)) {
                                if (!fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                                    AppConfig.sessionBackSelected = false;
                                    AppConfig.deviceId = fancyMarket.getEventId();
                                    FancyBetSheet2.setFancyItems(items);
                                    FancyBetSheet2.showPlaceBetSheet(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(), fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), presenter, eventType);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Only book markets react. An offline tap on one shows a toast; a tap on a
                // non-book market does nothing, online or not. A null isBook throws inside the
                // listener.
                holder.llOpenBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fancyMarket.getIsBook().equals("1")) {
                            if (AppUtils.isNetworkConnected(context)) {
                                JsonObject formFields = new JsonObject();
                                formFields.addProperty("event_id", fancyMarket.getEventId());
                                formFields.addProperty("market_id", fancyMarket.getMarketId());
                                formFields.addProperty("session_type", fancyMarket.getMType());

                                // The form is passed to addFavoriteEvent tagged "session".
                                presenter.addFavoriteEvent(PrefsManager.getToken(), formFields, "session");
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            }
                        }
                    }
                });
                holder.ivFavSession.setOnClickListener(v -> onFavoriteClick(holder, fancyMarket, v));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The icon flips to unfavourite before the request is made, and the request carries favourite
     * 0 with the market's ids. Offline taps do nothing and show no message.
     */
    private void onFavoriteClick(SessionViewHolder holder, FancyMarket fancyMarket, View v) {
        if (AppUtils.isNetworkConnected(context)) {
            AppUtils.setUnfavoriteIcon(holder.ivFavSession, 1, context);
            JsonObject formFields = new JsonObject();
            formFields.addProperty("marketId", fancyMarket.getMarketId());
            formFields.addProperty("eventId", fancyMarket.getEventId());
            formFields.addProperty("mType", fancyMarket.getMType());
            formFields.addProperty("favourite", 0);

            presenter.deleteFavorite(PrefsManager.getToken(), formFields);
        }
    }


    /**
     * Swaps in the new markets and odds and posts DiffUtil's change events. The rebound rows merge
     * the new odds.
     */
    public void updateData(List<FancyMarket> newSessionList, List<FancyOdds> fancyOdds) {
        // Create a DiffResult using OddsDiff
        OddsDiff diffCallback = new OddsDiff(items, newSessionList);
        // The diff runs before items is cleared, because OddsDiff was given this same list object
        // and needs the old rows.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // Update the fancyOdds and items lists
        this.fancyOdds.clear();
        this.fancyOdds.addAll(fancyOdds);

        // The lists are replaced before dispatching, so the rebinds it triggers read the new
        // entries.
        this.items.clear();
        this.items.addAll(newSessionList);

        // Dispatch the updates to the adapter
        diffResult.dispatchUpdatesTo(SessionAdapter2.this);
    }

    /**
     * All view types share one row layout; the per-position view type only keeps recycling pools
     * apart.
     */
    public SessionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new SessionViewHolder(view);
    }
}
