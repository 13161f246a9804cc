/*
 * Shows favourite fancy markets in a RecyclerView, each row with a No (back) and Yes (lay) price,
 * a suspended or ball-running overlay and a favourite icon. The constructor and updateData copy
 * the market and odds lists into the adapter's own lists. For each row, bindRow copies the
 * matching odds entry's prices and status flags into the market object before drawing it. Tapping
 * a price records the side and event in AppConfig, hands the whole list to FancyBetSheet2 and
 * opens its bet sheet; later binds for that event keep the sheet's rows current. Book and
 * favourite taps build JSON forms and pass them to the presenter.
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
import com.app.best.ui.my_market.diff.FancyDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Fancy2Adapter extends RecyclerView.Adapter<Fancy2Adapter.FancyViewHolder> {


    /**
     * Markets shown, one per row. The list holds the caller's own FancyMarket references, so the
     * odds merge in bindRow also writes into the caller's objects.
     */
    List<FancyMarket> items = new ArrayList<>();
    /**
     * Latest odds snapshot, matched to markets by market id during bindRow and replaced as a whole
     * by updateData.
     */
    List<FancyOdds> fancyOdds = new ArrayList<>();
    private Context context;
    Activity activity;
    FavoritesContract.FavoritesPresenter presenter;
    String eventType;


    /**
     * Copies both lists into the adapter's own lists, so later changes to the caller's lists don't
     * reach the adapter until updateData. A null list makes addAll throw.
     */
    public Fancy2Adapter(Context context, Activity activity, List<FancyMarket> fancyMarketEventList, FavoritesContract.FavoritesPresenter presenter, String eventType, List<FancyOdds> fancyOdds) {
        this.context = context;
        this.activity = activity;
        items.addAll(fancyMarketEventList);
        this.presenter = presenter;
        this.eventType = eventType;
        this.fancyOdds.addAll(fancyOdds);
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position. That keeps lastBackRate and lastLayRate tied to one market row.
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
    public FancyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FancyViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public class FancyViewHolder extends RecyclerView.ViewHolder {


        TextView teamOne, backRate, backAmount, layRate, layAmount, tvBook, tvSuspended, tvRulesDes;
        LinearLayout ll_back, ll_lay, llOpenBook;
        FrameLayout flSuspended;
        ImageView ivFavSession;
        /**
         * Prices seen at this holder's previous bind. An empty value means none has been seen yet,
         * so the first bind only records the price and does not blink.
         */
        String lastBackRate = "", lastLayRate = "";


        public FancyViewHolder(View view) {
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
     * Merges odds into the market at position and draws its status, title and prices. It blinks a
     * price box whose value changed since this holder's last bind, then installs the click
     * listeners.
     */
    public void bindRow(@NonNull FancyViewHolder holder, int position) {
        FancyMarket fancyMarket = items.get(position);
        if (fancyMarket != null) {
            try {

                // There is no break, so if several odds entries share the market id, the last
                // one's values win.
                if (fancyOdds != null && fancyOdds.size() > 0) {
                    for (int i = 0; i < fancyOdds.size(); i++) {
                        if (fancyOdds.get(i) != null) {
                            if (fancyMarket.getMarketId().equals(fancyOdds.get(i).getMarketId())) {
                                fancyMarket.setNo(fancyOdds.get(i).getNo());
                                fancyMarket.setNoRate(fancyOdds.get(i).getNoRate());
                                fancyMarket.setYes(fancyOdds.get(i).getYes());
                                fancyMarket.setYesRate(fancyOdds.get(i).getYesRate());
                                fancyMarket.setSuspended(fancyOdds.get(i).getSuspended());
                                fancyMarket.setBallRunning(fancyOdds.get(i).getBallRunning());
                            }
                        }
                    }
                }

                // Every row here is a favourite, so always show the favourite icon
                AppUtils.setFavoriteIcon(holder.ivFavSession, 1, context);
                // deviceId holds the event id set by the last price tap in this adapter. Rebinding
                // a market of that event pushes the refreshed list to the open sheet.
                if (AppConfig.deviceId.equals(fancyMarket.getEventId())) {
                    FancyBetSheet2.setRunnerRows3(items);
                }

                // Suspended is checked first, so a market that is both suspended and ball running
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

                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));

                holder.tvRulesDes.setVisibility(View.GONE);
                // A null isBook throws here, and the catch below skips the remaining display steps
                // for this row.
                if (fancyMarket.getIsBook().equals("1")) {
                    holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }


                holder.tvBook.setVisibility(View.GONE);

                // Null, blank or "-" prices show as 00; any other value is shown untrimmed.
                holder.backRate.setText((fancyMarket.getNo() != null && !fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-")) ? fancyMarket.getNo() : "00");
                holder.backAmount.setText((fancyMarket.getNoRate() != null && !fancyMarket.getNoRate().trim().equals("") && !fancyMarket.getNoRate().trim().equals("-")) ? fancyMarket.getNoRate() : "00");

                // Example: the last bind saw "45" and No is now "46", so ll_back blinks and "46"
                // is stored. If No turns null or empty, the box blinks once and "" is stored, so
                // the next change is only recorded, not blinked.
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

                // The same change check runs for the Yes price, blinking ll_lay with the dark
                // effect instead.
                if (!holder.lastLayRate.equals("")) {

                    if (!holder.lastLayRate.equals((fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "")) {
                        AppUtils.blinkBackDark(context, holder.ll_lay);
                    }

                    holder.lastLayRate = (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "";
                } else {
                    holder.lastLayRate = (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) ? fancyMarket.getYes() : "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // These listeners are set outside the try, so they are attached even if a display step
            // above threw. They are replaced on every bind.
            holder.ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppUtils.isNetworkConnected(context)) {

                            // A No of "", "-" or "0" opens nothing. A null No throws and is caught
                            // below, so nothing opens in that case either.
                            if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                                AppConfig.fancyBackSelected = true;
                                // deviceId is set before the sheet opens so that later binds of
                                // this event refresh the sheet's rows through the check above.
                                // getAdapterPosition gives the row's current position, not the one
                                // captured at bind time.
                                AppConfig.deviceId = fancyMarket.getEventId();
                                FancyBetSheet2.setRunnerRows3(items);
                                FancyBetSheet2.showPlaceBetSheet2(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(), fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), presenter, eventType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.ll_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppUtils.isNetworkConnected(context)) {

                            // Lay mirrors back on the Yes price, with fancyBackSelected false to
                            // mark the Yes side.
                            if (!fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                                AppConfig.fancyBackSelected = false;
                                AppConfig.deviceId = fancyMarket.getEventId();
                                FancyBetSheet2.setRunnerRows3(items);
                                FancyBetSheet2.showPlaceBetSheet2(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(), fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), presenter, eventType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.llOpenBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An offline tap shows a toast whatever the book flag is; an online tap only
                    // sends when isBook is "1".
                    if (AppUtils.isNetworkConnected(context)) {
                        if ("1".equals(fancyMarket.getIsBook())) {
                            JsonObject formFields = new JsonObject();
                            formFields.addProperty("event_id", fancyMarket.getEventId());
                            formFields.addProperty("market_id", fancyMarket.getMarketId());
                            formFields.addProperty("session_type", fancyMarket.getMType());

                            // The form goes to the presenter's addFavoriteEvent tagged
                            // "fancyLive".
                            presenter.addFavoriteEvent(PrefsManager.getToken(), formFields, "fancyLive");
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                    }
                }
            });

            holder.ivFavSession.setOnClickListener(v -> onFavoriteClick(holder, fancyMarket, v));
        }

    }

    /**
     * Swaps to the unfavourite icon before the request is made, then sends the market's ids with
     * favourite 0. When offline it does nothing and shows no toast.
     */
    private void onFavoriteClick(FancyViewHolder holder, FancyMarket fancyMarket, View v) {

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
     * Replaces both lists and lets DiffUtil post fine-grained change events. The rows it rebinds
     * then merge the new odds in bindRow.
     */
    public void updateData(List<FancyMarket> newFancyMarketListEventList, List<FancyOdds> fancyOdds) {
        // Create a DiffResult using FancyDiff
        FancyDiff diffCallback = new FancyDiff(items, newFancyMarketListEventList);
        // The diff is computed before items is cleared, because the callback was handed this same
        // list object and must see the old rows.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // Update the fancyOdds and items lists
        this.fancyOdds.clear();
        this.fancyOdds.addAll(fancyOdds);

        // Both lists are replaced before the dispatch below, so the rebinds it triggers read the
        // new data.
        this.items.clear();
        this.items.addAll(newFancyMarketListEventList);

        // Dispatch the updates to the adapter
        diffResult.dispatchUpdatesTo(Fancy2Adapter.this);
    }

    /**
     * Every view type inflates the same row layout; viewType only separates the recycling pools.
     */
    public FancyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new FancyViewHolder(view);
    }
}
