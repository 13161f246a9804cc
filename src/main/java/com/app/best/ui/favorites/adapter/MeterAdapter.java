/*
 * Shows favourited fancy markets as rows with a title, No and Yes values with their rates, a
 * suspended or ball-running overlay, optional rules text and a favourite icon. updateData diffs
 * the old and new markets with MeterDiffCallback and replaces the adapter's copies of markets and
 * FancyOdds statuses. For each row, bindItem copies the matching status into its FancyMarket
 * before drawing it. Tapping the No cell or the Yes cell when it holds a usable value records the
 * side in AppConfig.toggleU and the market id in AppConfig.searchQuery, then opens
 * FancyBetSheet2.showFancyBetDialog. Tapping the icon sends an unfavourite request through the
 * presenter.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.app.best.ui.inplay_details.cricket_football_tenis.meter.MeterDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is raw, so onBindViewHolder casts each holder to MeterViewHolder, which is the only
 * type inflateViewHolder builds.
 */
public class MeterAdapter extends RecyclerView.Adapter {
    /**
     * These statuses are matched to markets by market id.
     */
    List<FancyOdds> meterStatuses = new ArrayList<>();
    FavoritesContract.FavoritesPresenter favouriteListener;
    /**
     * Only element references are copied into this list, so the FancyMarket objects are shared
     * with the caller, and bindItem writes status fields into them.
     */
    private List<FancyMarket> marketItems = new ArrayList<>();
    private Context context;
    Activity activity;

    public MeterAdapter(Context context, Activity activity, List<FancyMarket> marketItems, FavoritesContract.FavoritesPresenter favouriteListener, List<FancyOdds> meterStatuses) {
        this.marketItems.addAll(marketItems);
        this.context = context;
        this.favouriteListener = favouriteListener;
        this.meterStatuses.addAll(meterStatuses);
        this.activity = activity;
    }

    /**
     * When the device is offline, nothing changes. Otherwise the icon switches to the unfavourite
     * state before the request is sent, and the body carries marketId, eventId, mType and
     * favourite 0. The adapter removes no row itself; the list changes only when updateData is
     * called.
     */
    private void removeFavourite(MeterViewHolder holder, FancyMarket currMarket, View view) {
        if (!AppUtils.isNetworkConnected(context)) return;
        AppUtils.setUnfavoriteIcon(holder.favIcon, 1, context);
        com.google.gson.JsonObject formFields = new com.google.gson.JsonObject();
        formFields.addProperty("marketId", currMarket.getMarketId());
        formFields.addProperty("eventId", currMarket.getEventId());
        formFields.addProperty("mType", currMarket.getMType());
        formFields.addProperty("favourite", 0);
        favouriteListener.deleteFavorite(PrefsManager.getToken(), formFields);
    }

    @Override
    public int getItemCount() {
        return marketItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own type keeps each holder's previous values tied to one
        // market.
        return position; // each position is its own view type
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MeterViewHolder) viewHolder, position);
    }

    public void bindItem(MeterViewHolder holder, final int position) {
        final FancyMarket market = marketItems.get(position);

        // Null statuses are skipped. The first status with an equal market id supplies No, NoRate,
        // Yes, YesRate, suspended and ball-running, and the scan stops there.
        if (meterStatuses.size() > 0) {
            for (int i = 0; i < meterStatuses.size(); i++) {
                if (meterStatuses.get(i) != null) {
                    if (market.getMarketId().equals(meterStatuses.get(i).getMarketId())) {
                        market.setNo(meterStatuses.get(i).getNo());
                        market.setNoRate(meterStatuses.get(i).getNoRate());
                        market.setYes(meterStatuses.get(i).getYes());
                        market.setYesRate(meterStatuses.get(i).getYesRate());
                        market.setSuspended(meterStatuses.get(i).getSuspended());
                        market.setBallRunning(meterStatuses.get(i).getBallRunning());
                        break;
                    }
                }

            }
        }

        // The icon is reset to favourite on every bind, so the unfavourite icon set by
        // removeFavourite lasts only until this row is rebound.
        AppUtils.setFavoriteIcon(holder.favIcon, 1, context);
        // The current market list is handed to FancyBetSheet2 on every bind, in the same way the
        // click handlers do before opening the dialog.
        FancyBetSheet2.replaceMarketRowsJ(marketItems);
        // Suspended takes precedence: a market with both flags set to 1 shows "Suspended".
        if (market.getSuspended() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (market.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }
        // Rules text that is null or only whitespace is hidden.
        if (market.getInfo() == null || market.getInfo().trim().isEmpty()) {
            holder.rulesDescription.setVisibility(View.GONE);
        } else {
            holder.rulesDescription.setVisibility(View.VISIBLE);
            String rule = org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo());
            holder.rulesDescription.setText(rule);
        }


        holder.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getTitle()));

        // A null or blank No or NoRate shows "00". The Yes side below checks only for the empty
        // string, so a value of spaces is shown as it is.
        holder.backRate.setText((market.getNo() == null || market.getNo().trim().equals("")) ? "00" : market.getNo());
        holder.backAmount.setText((market.getNoRate() == null || market.getNoRate().trim().equals("")) ? "00" : market.getNoRate());
        // flash the back cell when its value changed since the last bind
        if (!holder.previousBackRate.equals("")) {
            // The comparison uses the raw value, not the "00" shown on screen, so a No value that
            // goes from "50" to null is compared as "" and flashes.
            if (!holder.previousBackRate.equals((market.getNo() == null || market.getNo().equals("")) ? "" : market.getNo())) {
                AppUtils.blinkBackLay(context, holder.backLayout);
            }
        }
        holder.previousBackRate = market.getNo() == null || market.getNo().equals("") ? "" : market.getNo();
        holder.layRate.setText((market.getYes() == null || market.getYes().equals("")) ? "00" : market.getYes());
        holder.layAmount.setText((market.getYesRate() == null || market.getYesRate().equals("")) ? "00" : market.getYesRate());
        // flash the lay cell when its value changed since the last bind
        if (!holder.previousLayRate.equals("")) {
            if (!holder.previousLayRate.equals((market.getYes() == null || market.getYes().equals("")) ? "" : market.getYes())) {
                AppUtils.blinkBackDark(context, holder.layLayout);
            }
        }
        holder.previousLayRate = market.getYes() == null || market.getYes().equals("") ? "" : market.getYes();
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try catches the NullPointerException that trim throws when No is null. In
                // that case no dialog opens.
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // The dialog opens only for a No value that is not blank, "-" or "0". The
                        // value "0.00" is not excluded here.
                        if (!market.getNo().trim().equals("") && !market.getNo().trim().equals("-") && !market.getNo().trim().equals("0")) {
                            AppConfig.toggleU = true; // "back" clicked
                            AppConfig.searchQuery = market.getMarketId();
                            FancyBetSheet2.replaceMarketRowsJ(marketItems);
                            // getAdapterPosition is taken at tap time, so the dialog gets the
                            // row's current position.
                            FancyBetSheet2.showFancyBetDialog(context,
                                    activity,
                                    AppConfig.bannersList,
                                    holder.getAdapterPosition(),
                                    marketItems,
                                    market.getMinStack(),
                                    market.getMaxStack(),
                                    market.getMaxProfitLimit(),
                                    favouriteListener);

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
                        // The same rules as the No side apply to the Yes value, with toggleU set
                        // to false.
                        if (!market.getYes().trim().equals("") && !market.getYes().trim().equals("-") && !market.getYes().trim().equals("0")) {
                            AppConfig.toggleU = false; // "lay" clicked
                            AppConfig.searchQuery = market.getMarketId();
                            FancyBetSheet2.replaceMarketRowsJ(marketItems);
                            FancyBetSheet2.showFancyBetDialog(context,
                                    activity,
                                    AppConfig.bannersList,
                                    holder.getAdapterPosition(),
                                    marketItems,
                                    market.getMinStack(),
                                    market.getMaxStack(),
                                    market.getMaxProfitLimit(),
                                    favouriteListener);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The lambda captures this bind's market, so a tap always unfavourites the market that was
        // last bound to the holder.
        holder.favIcon.setOnClickListener(v -> removeFavourite(holder, market, v));
    }

    /**
     * The diff is computed before marketItems is cleared, because MeterDiffCallback receives this
     * same list object. Updates are dispatched after both lists are replaced, so the rebinds see
     * the new statuses.
     */
    public void updateData(List<FancyMarket> newItems, List<FancyOdds> newStatuses) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MeterDiffCallback(marketItems, newItems));
        marketItems.clear();
        marketItems.addAll(newItems);
        meterStatuses.clear();
        meterStatuses.addAll(newStatuses);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * viewType is ignored; every position inflates item_meter_list.
     */
    public MeterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meter_list, parent, false);
        return new MeterViewHolder(view);
    }

    public class MeterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout backLayout;
        public LinearLayout layLayout;
        TextView teamName, backRate, backAmount, layRate, layAmount, suspendedText, rulesDescription;
        FrameLayout suspendedFrame;
        /**
         * These start empty so that the first bind of a holder never flashes.
         */
        String previousBackRate = "", previousLayRate = "";
        ImageView  favIcon;

        public MeterViewHolder(@NonNull View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backAmount = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layAmount = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesDescription = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
        }
    }
}
