/*
 * Shows one row per fancy market, with a "No" cell and a "Yes" cell, and lets the user open a bet
 * sheet, fetch a book or toggle a favourite from it. The adapter keeps its own copies of the
 * market rows and of the latest FancyOdds quotes. Each bind copies any matching quote onto its
 * row, sets the suspended overlay and rate texts, and flashes a cell when its rate changed since
 * that holder's last bind. Clicks write the chosen side and event id into AppConfig and pass items
 * to BetSheets. updateData swaps both lists in and dispatches a DiffUtil result against the
 * previous rows.
 */
package com.app.best.ui.my_market.adapter;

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
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.ui.my_market.diff.OddsDiff;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.BetSheets;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancyListAdapter extends RecyclerView.Adapter<FancyListAdapter.FancyViewHolder> {
    /**
     * Rows in adapter order; bindItem writes quote fields onto these objects, so they always carry
     * the latest merged prices.
     */
    List<FancyMarket> items = new ArrayList<>();
    /**
     * Latest odds quotes, matched to rows by market id at bind time rather than stored per row.
     */
    List<FancyOdds> fancyItems = new ArrayList<>();
    private Context context;
    Activity activity;
    String eventName;
    MyMarketContract.Presenter callback;

    /**
     * Both lists are copied with addAll, so later changes to the caller's lists are not seen here;
     * passing null for either list throws NullPointerException.
     */
    public FancyListAdapter(Context context, Activity activity, List<FancyMarket> items,
                            MyMarketContract.Presenter callback, String eventName,
                            List<FancyOdds> fancyOdds) {
        this.context = context;
        this.activity = activity;
        this.items.addAll(items);
        this.callback = callback;
        this.eventName = eventName;
        this.fancyItems.addAll(fancyOdds);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position is its own view type, so RecyclerView creates a holder per position and
     * reuses a holder only for the same position number.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public FancyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FancyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Binds the row at position. Quote merging, texts and blink logic sit inside one try, so an
     * exception there skips the rest of that block but the click listeners below are still
     * attached.
     */
    public void bindItem(FancyViewHolder holder, int position) {
        FancyMarket fancyMarket = items.get(position);
        if (fancyMarket != null) {
            try {
                // Walks the whole quote list; if several quotes share this market id, the last one
                // wins. A row with a null market id throws here and is caught below.
                if (fancyItems != null && fancyItems.size() > 0) {
                    for (int i = 0; i < fancyItems.size(); i++) {
                        if (fancyItems.get(i) != null) {
                            if (fancyMarket.getMarketId().equals(fancyItems.get(i).getMarketId())) {
                                fancyMarket.setNo(fancyItems.get(i).getNo());
                                fancyMarket.setNoRate(fancyItems.get(i).getNoRate());
                                fancyMarket.setYes(fancyItems.get(i).getYes());
                                fancyMarket.setYesRate(fancyItems.get(i).getYesRate());
                                fancyMarket.setSuspended(fancyItems.get(i).getSuspended());
                                fancyMarket.setBallRunning(fancyItems.get(i).getBallRunning());
                            }
                        }
                    }
                }

                // AppConfig.authHeader holds the event id written by the last click that opened a
                // bet sheet; when this row belongs to that event the freshly merged items are
                // handed to BetSheets again.
                if (AppConfig.authHeader.equals(fancyMarket.getEventId())) {
                    BetSheets.setFancyListThree(items);
                }
                // Suspended takes priority over ball running: a row with both flags at 1 shows
                // "Suspended".
                if (fancyMarket.getSuspended() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (fancyMarket.getBallRunning() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedFrame.setVisibility(View.GONE);
                }

                holder.teamNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));
                holder.rulesView.setVisibility(View.GONE);

                // The underline flag is only ever added here, never cleared, so a holder keeps it
                // once set.
                if (fancyMarket.getIsBook().equals("1")) {
                    holder.teamNameView.setPaintFlags(holder.teamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                holder.bookView.setVisibility(View.GONE);

                // Blank, null or "-" values (checked after trimming) display as "00"; for example
                // " - " shows "00", while "0" is shown as is.
                holder.backRateView.setText(fancyMarket.getNo() != null && !fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") ? fancyMarket.getNo() : "00");
                holder.backAmountView.setText(fancyMarket.getNoRate() != null && !fancyMarket.getNoRate().trim().equals("") && !fancyMarket.getNoRate().trim().equals("-") ? fancyMarket.getNoRate() : "00");
                // Highlight the cell when the rate differs from the one shown at the previous bind
                if (!holder.lastBackValue.equals("")) {
                    if (!holder.lastBackValue.equals(fancyMarket.getNo() != null && !fancyMarket.getNo().equals("") ? fancyMarket.getNo() : "")) {
                        AppUtils.blinkBackLay(context, holder.backLayout);
                    }
                    holder.lastBackValue = fancyMarket.getNo() != null && !fancyMarket.getNo().equals("") ? fancyMarket.getNo() : "";
                } else {
                    holder.lastBackValue = fancyMarket.getNo() != null && !fancyMarket.getNo().equals("") ? fancyMarket.getNo() : "";
                }

                holder.layRateView.setText(fancyMarket.getYes() != null && !fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") ? fancyMarket.getYes() : "00");
                holder.layAmountView.setText(fancyMarket.getYesRate() != null && !fancyMarket.getYesRate().trim().equals("") && !fancyMarket.getYesRate().trim().equals("-") ? fancyMarket.getYesRate() : "00");

                // Same change tracking for the "Yes" side, using a separate stored value and the
                // darker blink on the lay cell.
                if (!holder.lastLayValue.equals("")) {
                    if (!holder.lastLayValue.equals(fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "")) {
                        AppUtils.blinkBackDark(context, holder.layLayout);
                    }
                    holder.lastLayValue = fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "";
                } else {
                    holder.lastLayValue = fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A back-cell tap opens a sheet only when online and the "No" rate is not
                        // blank, "-" or "0" after trimming. A null rate throws inside the try, so
                        // nothing opens.
                        if (AppUtils.isNetworkConnected(context) && !fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                            // toggleT true marks the "No" side for the sheet; the lay-cell
                            // listener sets it false for "Yes".
                            AppConfig.toggleT = true;
                            AppConfig.authHeader = fancyMarket.getEventId();
                            BetSheets.setFancyListThree(items);
                            // The sheet gets the full items list and the holder's current adapter
                            // position, not the position this bind was called with, so it follows
                            // the row after moves.
                            BetSheets.showFancyTwoBetSheet(context, activity, AppConfig.bannersList, items,
                                    holder.getAdapterPosition(), fancyMarket.getMinStack(), fancyMarket.getMaxStack(),
                                    fancyMarket.getMaxProfitLimit(), callback, eventName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.layLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (AppUtils.isNetworkConnected(context) && !fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                            AppConfig.toggleT = false;
                            AppConfig.authHeader = fancyMarket.getEventId();
                            BetSheets.setFancyListThree(items);
                            BetSheets.showFancyTwoBetSheet(context, activity, AppConfig.bannersList, items,
                                    holder.getAdapterPosition(), fancyMarket.getMinStack(), fancyMarket.getMaxStack(),
                                    fancyMarket.getMaxProfitLimit(), callback, eventName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network is checked first, so offline taps show the error toast even on
                    // rows that are not bookable; online taps do nothing unless isBook is "1".
                    if (AppUtils.isNetworkConnected(context)) {
                        if ("1".equals(fancyMarket.getIsBook())) {
                            JsonObject paramsNew = new JsonObject();
                            paramsNew.addProperty("event_id", fancyMarket.getEventId());
                            paramsNew.addProperty("market_id", fancyMarket.getMarketId());
                            paramsNew.addProperty("session_type", fancyMarket.getMType());
                            // "fancyLive" tags this request apart from the line-market adapter's
                            // "linemarket" one.
                            callback.bookAllBets(PrefsManager.getToken(), paramsNew, "fancyLive");
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                    }
                }
            });

            AppUtils.setFavoriteIcon(holder.favIcon, fancyMarket.getFavourite(), context);
            holder.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkConnected(context)) {
                        // The icon is switched at once, before the server call, using the
                        // favourite value held at bind time.
                        AppUtils.setUnfavoriteIcon(holder.favIcon, fancyMarket.getFavourite(), context);
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("marketId", fancyMarket.getMarketId());
                        formFields.addProperty("eventId", fancyMarket.getEventId());
                        formFields.addProperty("mType", fancyMarket.getMType());
                        // Sends the opposite of the current state: a favourite of 1 sends 0, while
                        // 0 or null sends 1.
                        formFields.addProperty("favourite", Integer.valueOf(fancyMarket.getFavourite() != null && fancyMarket.getFavourite() != 0 ? 0 : 1));
                        callback.toggleFavorite(PrefsManager.getToken(), formFields);
                    }
                }
            });
        }
    }

    /**
     * calculateDiff runs while items still holds the old rows. Both lists are then refilled in
     * place before dispatchUpdatesTo, so the rebinds it triggers read the new rows and quotes.
     */
    public void updateData(List<FancyMarket> newList, List<FancyOdds> fancyOdds) {
        OddsDiff oddsDiff = new OddsDiff(items, newList);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(oddsDiff);
        fancyItems.clear();
        fancyItems.addAll(fancyOdds);
        items.clear();
        items.addAll(newList);
        diff.dispatchUpdatesTo(this);
    }

    /**
     * The id is the position itself, so a row's id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    public FancyListAdapter.FancyViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fancy_list, parent, false);
        return new FancyViewHolder(view);
    }

    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamNameView;
        TextView backRateView, backAmountView;
        LinearLayout backLayout;
        TextView layRateView, layAmountView;
        LinearLayout layLayout;
        TextView bookView;
        FrameLayout suspendedFrame;
        TextView suspendedText, rulesView;
        ImageView favIcon;
        LinearLayout openBookLayout;
        /**
         * Rates shown at this holder's previous bind, "" before the first one; bindItem compares
         * against them to decide whether to flash.
         */
        String lastBackValue = "", lastLayValue = "";

        public FancyViewHolder(@NonNull View itemView) {
            super(itemView);
            teamNameView = itemView.findViewById(R.id.tv_team_one);
            backRateView = itemView.findViewById(R.id.tv_back_rate);
            backAmountView = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRateView = itemView.findViewById(R.id.tv_lay_rate);
            layAmountView = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookView = itemView.findViewById(R.id.tvBook);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesView = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }
}
