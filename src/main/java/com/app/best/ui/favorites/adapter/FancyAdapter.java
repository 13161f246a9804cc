/*
 * Shows favourited fancy markets in a RecyclerView, one row per FancyMarket, and prices each row
 * at bind time from the MarketOdds list. bindRow copies the first matching RunnerPrices into the
 * FancyMarket itself. It then draws the suspended overlay, the rules text and the yes/no prices,
 * and blinks a button when its price differs from the one that holder last showed. Yes and no taps
 * record the side in AppConfig.toggleU and the event id in AppConfig.deviceId before opening
 * FancyBetSheet2, and later binds for that event pass the markets list to FancyBetSheet2 again.
 * updateData swaps both lists and lets DiffUtil pick which rows to rebind; favourite and book taps
 * go to the presenter.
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

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.my_market.diff.OddsDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class FancyAdapter extends RecyclerView.Adapter<FancyAdapter.FancyViewHolder> {
    /**
     * Rows of the list; getItemCount and every position follow this list, and bindRow writes
     * prices and statusApi into its elements.
     */
    List<FancyMarket> markets =new ArrayList<>();
    /**
     * Price feed searched by market id in bindRow; its order has no link to the row positions.
     */
    List<MarketOdds> fancies = new ArrayList<>();
    FavoritesContract.FavoritesPresenter listener;
    Activity activity;
    String sportName;

    private Context context;

    public FancyAdapter(Context context , Activity activity,List<FancyMarket> markets, FavoritesContract.FavoritesPresenter listener, String sportName,List<MarketOdds> fancies) {
        this.context = context;
        this.activity = activity;
        // Both lists are copied into the adapter's own ArrayLists, so later changes to the
        // caller's lists don't change the row count; the FancyMarket objects themselves are shared
        // and get mutated by bindRow.
        this.markets.addAll(markets);
        this.listener = listener;
        this.sportName = sportName;
        this.fancies.addAll(fancies);
    }

    @Override
    public FancyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FancyViewHolder holder, int position) {
        bindRow(holder, position);

    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position, which keeps lastBackRate and lastLayRate tied to one
        // row.
        return position;
    }


    public void bindRow(final FancyAdapter.FancyViewHolder holder, int position) {
        final FancyMarket market = markets.get(position);
        if (market != null) {
            try {
                // Looks up the feed entry by market id. When one exists, its first back price and
                // size become yes/yesRate and its first lay price and size become no/noRate. When
                // none exists, statusApi is forced to 1, so the row shows as suspended.
                RunnerPrices runnerPrices = AppUtils.findFirstSelection(fancies,market.getMarketId());
                if(runnerPrices !=null){
                    market.setYes(runnerPrices.getBackPrice1());
                    market.setYesRate(runnerPrices.getBackSize1());
                    market.setNo(runnerPrices.getLayPrice1());
                    market.setNoRate(runnerPrices.getLaySize1());
                    market.setStatusApi(runnerPrices.getIsStatus());
                }else {
                    market.setStatusApi(1);
                }
                // Runs on every bind, so an icon changed by removeFavourite is set again whenever
                // this row is rebound.
                AppUtils.setFavoriteIcon(holder.favIcon, 1,context);
                // AppConfig.deviceId holds the event id stored by the last yes/no tap; rows of
                // that event hand the sheet the markets list, whose elements now carry the prices
                // written just above.
                if (AppConfig.deviceId.equals(market.getEventId())) {
                    FancyBetSheet2.replaceSelections(markets);
                }
                // The row is covered when either the market's own suspended flag or the feed
                // status is 1, including the forced 1 when no feed entry matched.
                if (market.getSuspended() == 1 || market.getStatusApi() == 1) {
                    holder.suspendedLayer.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedLayer.setVisibility(View.GONE);
                }
                // Info is shown only when it has non-blank text; Java escape sequences inside the
                // stored string are turned into real characters first.
                if (market.getInfo() != null && !market.getInfo().trim().isEmpty()) {
                        holder.rulesText.setVisibility(View.VISIBLE);
                        holder.rulesText.setText(StringEscapeUtils.unescapeJava(market.getInfo()));
                } else {
                    holder.rulesText.setVisibility(View.GONE);
                }
                holder.teamName.setText(StringEscapeUtils.unescapeJava(market.getTitle()));
                // isBook of "1" underlines the title, and the same value enables the book button
                // further down; a null isBook throws here and the outer catch skips the rest of
                // the row.
                if (market.getIsBook().equals("1")) {
                    holder.teamName.setPaintFlags(holder.teamName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                holder.bookText.setVisibility(View.GONE);
                // set odds
                holder.backRate.setText(market.getYes()!=null && !market.getYes().trim().equals("") && !market.getYes().trim().equals("-") ? market.getYes() : "00");
                holder.backProfit.setText(market.getYesRate()!=null && !market.getYesRate().trim().equals("") && !market.getYesRate().trim().equals("-") ? market.getYesRate() : "00");

                // An empty lastBackRate means this holder has not shown a yes price yet, so the
                // value is only recorded. After that, any change blinks: last "85" and now "86"
                // blinks and stores "86", while "86" again does nothing. A null or empty price is
                // compared as "", so a price disappearing also blinks.
                if (!holder.lastBackRate.equals("")) {
                    if (!holder.lastBackRate.equals(market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "")) {
                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackRate = market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "";
                } else {
                    holder.lastBackRate = market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "";
                }

                holder.layRate.setText(market.getNo()!=null && !market.getNo().trim().equals("") && !market.getNo().trim().equals("-") ? market.getNo() : "00");
                holder.layProfit.setText(market.getNoRate()!=null && !market.getNoRate().trim().equals("") && !market.getNoRate().trim().equals("-") ? market.getNoRate() : "00");
                // The no price follows the same record-then-compare rule, blinking the lay button.
                if (!holder.lastLayRate.equals("")) {
                if (!holder.lastLayRate.equals(market.getNo() != null && !market.getNo().equals("") ? market.getNo() : "")) {
                     AppUtils.blinkBackLay(context, holder.layButton);
                    }
                    holder.lastLayRate = market.getNo() != null && !market.getNo().equals("") ? market.getNo() : "";
                } else {
                    holder.lastLayRate = market.getNo() != null && !market.getNo().equals("") ? market.getNo() : "";
                }

                // The listener captures this bind's market and holder; getAdapterPosition is read
                // at tap time, so the sheet gets the holder's current position even after DiffUtil
                // moves rows.
                holder.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens only when online and the trimmed yes price is not blank, "-"
                            // or "0"; a null yes price throws, the exception is printed, and no
                            // sheet opens.
                            if (AppUtils.isNetworkConnected(context) && !market.getYes().trim().equals("") && !market.getYes().trim().equals("-") && !market.getYes().trim().equals("0")) {
                                AppConfig.toggleU = true;  //  yes
                                // Stored so that later binds of rows in this event refresh the
                                // sheet's selections through the check near the top of bindRow.
                                AppConfig.deviceId = market.getEventId();
                                FancyBetSheet2.replaceSelections(markets);
                                FancyBetSheet2.showPlaceBetSheet(context, activity, AppConfig.bannersList, markets, holder.getAdapterPosition(), market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener, sportName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.layButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Mirror of the yes tap for the no side, with the same checks applied
                            // to getNo.
                            if (AppUtils.isNetworkConnected(context) && !market.getNo().trim().equals("") && !market.getNo().trim().equals("-") && !market.getNo().trim().equals("0")) {
                                AppConfig.toggleU = false;  //  no
                                AppConfig.deviceId = market.getEventId();
                                FancyBetSheet2.replaceSelections(markets);
                                FancyBetSheet2.showPlaceBetSheet(context, activity, AppConfig.bannersList, markets, holder.getAdapterPosition(), market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener, sportName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                holder.openBookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only markets with isBook "1" react; the request carries the event id,
                        // market id and session type, and is sent with the "linemarket" tag.
                        if (market.getIsBook().equals("1")) {
                            if (AppUtils.isNetworkConnected(context)) {
                                JsonObject nameValuePairs3 = new JsonObject();
                                nameValuePairs3.addProperty("event_id", market.getEventId());
                                nameValuePairs3.addProperty("market_id", market.getMarketId());
                                nameValuePairs3.addProperty("session_type", market.getMType());
                                listener.addFavoriteEvent(PrefsManager.getToken(), nameValuePairs3, "linemarket");

                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            }
                        }
                    }
                });

                // The holder is passed so removeFavourite can change this row's icon.
                holder.favIcon.setOnClickListener(view -> removeFavourite(holder, market, view));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateData(List<FancyMarket> remoteOdds, List<MarketOdds> fancies) {
        // OddsDiff reads the old this.markets, so the diff has to be computed before the clear;
        // calculateDiff returns its result before any list is changed.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiff(this.markets, remoteOdds));
        // fancies is replaced before dispatch so that rows rebound by dispatchUpdatesTo read the
        // new prices.
        this.fancies.clear();
        this.fancies.addAll(fancies);
        this.markets.clear();
        this.markets.addAll(remoteOdds);
        // Dispatch comes last because the notifications lead to onBindViewHolder, which must see
        // both new lists.
        diffResult.dispatchUpdatesTo(this);

    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public FancyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_in_play_fancy3, parent, false);
        return new FancyViewHolder(view);
    }


    /**
     * Holds the row's views plus the last yes/no prices shown, which bindRow compares against to
     * decide whether to blink.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, backRate, backProfit, layRate, layProfit,bookText;
        LinearLayout backButton, layButton;
        LinearLayout openBookButton;

        FrameLayout suspendedLayer;
        TextView suspendedText;
        TextView rulesText;
        ImageView favIcon;
        String lastBackRate = "", lastLayRate = "";
        public FancyViewHolder(View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backProfit = itemView.findViewById(R.id.tvBackPL);
            backButton = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layProfit = itemView.findViewById(R.id.tvLayPL);
            layButton = itemView.findViewById(R.id.ll_lay);
            bookText = itemView.findViewById(R.id.tvBook);

            suspendedLayer = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookButton = itemView.findViewById(R.id.llOpenBook);
        }
    }
    /**
     * Does nothing when offline. Otherwise it changes the icon first, then asks the presenter to
     * delete the favourite with marketId, eventId, mType and favourite 0. The row stays in markets
     * until updateData replaces the list.
     */
    private void removeFavourite(FancyAdapter.FancyViewHolder holder,  FancyMarket market, View view) {
        if (AppUtils.isNetworkConnected(context)) {
            AppUtils.setUnfavoriteIcon(holder.favIcon, 1,context);
            JsonObject nameValuePairs3 = new JsonObject();
            nameValuePairs3.addProperty("marketId", market.getMarketId());
            nameValuePairs3.addProperty("eventId", market.getEventId());
            nameValuePairs3.addProperty("mType", market.getMType());
            nameValuePairs3.addProperty("favourite", 0);
            listener.deleteFavorite(PrefsManager.getToken(), nameValuePairs3);
        }
    }


}
