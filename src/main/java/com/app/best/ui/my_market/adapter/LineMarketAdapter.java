/*
 * Shows one row per line market, with a "Yes" cell in the back slot and a "No" cell in the lay
 * slot, and handles bet-sheet, book and favourite taps. At each bind the row's prices are filled
 * from the first selection found for its market id in the MarketOdds list. When no selection is
 * found, the row is marked suspended. Rate changes since the holder's previous bind make a cell
 * flash. Taps set AppConfig.toggleU and authHeader before handing items to BetSheets. updateData
 * replaces both lists and dispatches a DiffUtil result.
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
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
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

public class LineMarketAdapter extends RecyclerView.Adapter<LineMarketAdapter.LineMarketViewHolder> {

    /**
     * Rows in adapter order; bindItem overwrites their Yes/No prices and API status from lineItems
     * on every bind.
     */
    List<FancyMarket> items = new ArrayList<>();
    /**
     * Latest market odds, looked up by market id when each row is bound.
     */
    List<MarketOdds> lineItems = new ArrayList<>();
    private Context context;
    Activity activity;
    String eventName;
    MyMarketContract.Presenter callback;

    /**
     * Both inputs are copied with addAll, so the adapter does not follow later changes to the
     * caller's lists; a null list throws NullPointerException.
     */
    public LineMarketAdapter(Context context, Activity activity,  List<FancyMarket> items,
                             MyMarketContract.Presenter callback, String eventName, List<MarketOdds> fancyOdds) {
        this.context = context;
        this.activity = activity;
        this.items.addAll(items);
        this.callback = callback;
        this.eventName = eventName;
        this.lineItems.addAll(fancyOdds);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position gets its own view type, so holders are created per position and reused only
     * for that same position number.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public LineMarketAdapter.LineMarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull LineMarketAdapter.LineMarketViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Binds one row. Unlike the fancy adapter, the click listeners are set inside the try, so an
     * exception while binding also leaves this holder's previous listeners in place.
     */
    public void bindItem(LineMarketAdapter.LineMarketViewHolder holder, int position) {
        FancyMarket yesNoMarket = items.get(position);

        if (yesNoMarket != null) {
            try {
                // Back price and size become "Yes" and lay price and size become "No". A missing
                // selection forces status 1, which shows the row as suspended until a selection
                // arrives.
                RunnerPrices runnerPrices = AppUtils.findFirstSelection(lineItems, yesNoMarket.getMarketId());
                if (runnerPrices != null) {
                    yesNoMarket.setYes(runnerPrices.getBackPrice1());
                    yesNoMarket.setYesRate(runnerPrices.getBackSize1());
                    yesNoMarket.setNo(runnerPrices.getLayPrice1());
                    yesNoMarket.setNoRate(runnerPrices.getLaySize1());
                    yesNoMarket.setStatusApi(runnerPrices.getIsStatus());
                } else {
                    yesNoMarket.setStatusApi(1);
                }

                // Either the row's own suspended flag or the API status at 1 shows the overlay;
                // the text here is always "Suspended".
                if (yesNoMarket.getSuspended() == 1 || yesNoMarket.getStatusApi() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedFrame.setVisibility(View.GONE);
                }

                // When this row's event matches the one whose sheet was last opened, BetSheets
                // receives the updated items, so an open sheet sees the merged prices.
                if (AppConfig.authHeader.equals(yesNoMarket.getEventId())) {
                    BetSheets.setFancyListTwo(items);
                }

                // Rules text shows only when info has non-blank content and is unescaped first;
                // otherwise it is hidden.
                if (yesNoMarket.getInfo() != null && !yesNoMarket.getInfo().trim().isEmpty()) {
                    holder.rulesView.setVisibility(View.VISIBLE);
                    holder.rulesView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(yesNoMarket.getInfo()));
                } else {
                    holder.rulesView.setVisibility(View.GONE);
                }

                holder.teamNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(yesNoMarket.getTitle()));

                // The underline is added when isBook is "1" and never removed for this holder; a
                // null isBook throws and skips the rest of the bind.
                if (yesNoMarket.getIsBook().equals("1")) {
                    holder.teamNameView.setPaintFlags(holder.teamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                holder.bookView.setVisibility(View.GONE);

                // The back slot shows the "Yes" values; null, blank or "-" after trimming display
                // as "00".
                holder.backRateView.setText(yesNoMarket.getYes() != null && !yesNoMarket.getYes().trim().equals("") && !yesNoMarket.getYes().trim().equals("-") ? yesNoMarket.getYes() : "00");
                holder.backAmountView.setText(yesNoMarket.getYesRate() != null && !yesNoMarket.getYesRate().trim().equals("") && !yesNoMarket.getYesRate().trim().equals("-") ? yesNoMarket.getYesRate() : "00");

                // Highlight the cell when the rate differs from the one shown at the previous bind
                if (!holder.lastLayValue.equals("")) {
                    if (!holder.lastLayValue.equals(yesNoMarket.getYes() != null && !yesNoMarket.getYes().equals("") ? yesNoMarket.getYes() : "")) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                    holder.lastLayValue = yesNoMarket.getYes() != null && !yesNoMarket.getYes().equals("") ? yesNoMarket.getYes() : "";
                } else {
                    holder.lastLayValue = yesNoMarket.getYes() != null && !yesNoMarket.getYes().equals("") ? yesNoMarket.getYes() : "";
                }

                // The lay slot shows the "No" values with the same "00" fallback.
                holder.layRateView.setText(yesNoMarket.getNo() != null && !yesNoMarket.getNo().trim().equals("") && !yesNoMarket.getNo().trim().equals("-") ? yesNoMarket.getNo() : "00");
                holder.layAmountView.setText(yesNoMarket.getNoRate() != null && !yesNoMarket.getNoRate().trim().equals("") && !yesNoMarket.getNoRate().trim().equals("-") ? yesNoMarket.getNoRate() : "00");

                // lastBackValue follows the "No" rate and flashes the lay cell, in the mirror
                // image of the block above.
                if (!holder.lastBackValue.equals("")) {
                    if (!holder.lastBackValue.equals(yesNoMarket.getNo() != null && !yesNoMarket.getNo().equals("") ? yesNoMarket.getNo() : "")) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                    holder.lastBackValue = yesNoMarket.getNo() != null && !yesNoMarket.getNo().equals("") ? yesNoMarket.getNo() : "";
                } else {
                    holder.lastBackValue = yesNoMarket.getNo() != null && !yesNoMarket.getNo().equals("") ? yesNoMarket.getNo() : "";
                }


                holder.backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the sheet for the "Yes" side only when online and the rate is
                            // not blank, "-" or "0"; toggleU true records that side.
                            if (AppUtils.isNetworkConnected(context) && !yesNoMarket.getYes().trim().equals("") && !yesNoMarket.getYes().trim().equals("-") && !yesNoMarket.getYes().trim().equals("0")) {
                                AppConfig.toggleU = true;
                                AppConfig.authHeader = yesNoMarket.getEventId();
                                BetSheets.setFancyListTwo(items);
                                // Passes the holder's current adapter position so the sheet opens
                                // on the row as it sits now.
                                BetSheets.showFancyBetSheet(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(),
                                        yesNoMarket.getMinStack(), yesNoMarket.getMaxStack(),
                                        yesNoMarket.getMaxProfitLimit(), callback, eventName);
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
                            // A lay-cell tap mirrors the back one for the "No" rate, with toggleU
                            // false.
                            if (AppUtils.isNetworkConnected(context) && !yesNoMarket.getNo().trim().equals("") && !yesNoMarket.getNo().trim().equals("-") && !yesNoMarket.getNo().trim().equals("0")) {
                                AppConfig.toggleU = false;
                                AppConfig.authHeader = yesNoMarket.getEventId();
                                BetSheets.setFancyListTwo(items);
                                BetSheets.showFancyBetSheet(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(),
                                        yesNoMarket.getMinStack(), yesNoMarket.getMaxStack(),
                                        yesNoMarket.getMaxProfitLimit(), callback, eventName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isBook is checked before the network, so taps on non-bookable rows do
                        // nothing even offline; only bookable rows show the no-internet toast.
                        if (yesNoMarket.getIsBook().equals("1")) {
                            if (AppUtils.isNetworkConnected(context)) {
                                JsonObject paramsNew = new JsonObject();
                                paramsNew.addProperty("event_id", yesNoMarket.getEventId());
                                paramsNew.addProperty("market_id", yesNoMarket.getMarketId());
                                paramsNew.addProperty("session_type", yesNoMarket.getMType());
                                // "linemarket" tags the request as coming from this adapter rather
                                // than the fancy one.
                                callback.bookAllBets(PrefsManager.getToken(), paramsNew, "linemarket");
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));

                            }
                        }
                    }
                });

                AppUtils.setFavoriteIcon(holder.favIcon, yesNoMarket.getFavourite(), context);
                holder.favIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isNetworkConnected(context)) {
                            // The icon flips right away from the favourite value read at bind
                            // time; the request follows.
                            AppUtils.setUnfavoriteIcon(holder.favIcon, yesNoMarket.getFavourite(), context);
                            JsonObject formFields = new JsonObject();
                            formFields.addProperty("marketId", yesNoMarket.getMarketId());
                            formFields.addProperty("eventId", yesNoMarket.getEventId());
                            formFields.addProperty("mType", yesNoMarket.getMType());
                            // The requested state is the inverse: non-zero sends 0, while 0 or
                            // null sends 1.
                            formFields.addProperty("favourite", Integer.valueOf(yesNoMarket.getFavourite() != null && yesNoMarket.getFavourite() != 0 ? 0 : 1));
                            callback.toggleFavorite(PrefsManager.getToken(), formFields);

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The diff is computed against the old rows before any list is cleared. Then lineItems and
     * items are refilled in place so that the rebinds from dispatchUpdatesTo see the new prices.
     */
    public void updateData(List<FancyMarket> newList, List<MarketOdds> fancyOdds) {
        OddsDiff oddsDiff = new OddsDiff(items, newList);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(oddsDiff);
        lineItems.clear();
        lineItems.addAll(fancyOdds);
        items.clear();
        items.addAll(newList);
        diff.dispatchUpdatesTo(this);
    }

    /**
     * Returns the position as the id, so ids follow position, not market.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the three-column fancy row layout; viewType is unused because every row uses the
     * same layout.
     */
    @NonNull
    public LineMarketAdapter.LineMarketViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_in_play_fancy3, parent, false);
        return new LineMarketAdapter.LineMarketViewHolder(view);
    }

    public class LineMarketViewHolder extends RecyclerView.ViewHolder {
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
         * Both values start empty so the first bind records rates without flashing; in this
         * adapter lastLayValue tracks "Yes" and lastBackValue tracks "No".
         */
        String lastBackValue = "", lastLayValue = "";

        public LineMarketViewHolder(@NonNull View itemView) {
            super(itemView);
            teamNameView = itemView.findViewById(R.id.tv_team_one);
            backRateView = itemView.findViewById(R.id.tv_back_rate);
            // The amount views read the tvBackPL and tvLayPL ids of this layout, not the amount
            // ids the fancy row uses.
            backAmountView = itemView.findViewById(R.id.tvBackPL);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRateView = itemView.findViewById(R.id.tv_lay_rate);
            layAmountView = itemView.findViewById(R.id.tvLayPL);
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
