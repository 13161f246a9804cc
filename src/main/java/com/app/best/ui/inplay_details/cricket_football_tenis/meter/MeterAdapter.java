/*
 * Shows FancyMarket rows, each with a No cell and a Yes cell that carry a value and its rate, plus
 * a suspension overlay, rules text and a favourite icon. The adapter keeps copies of the market
 * and live-rate lists. updateData replaces both and lets MeterDiffCallback decide which rows
 * change. On each bind, bindItem merges the matching live rate into the market, redraws the row
 * and flashes a cell whose value moved. It also wires taps that open PlaceBetSheet's dialog or
 * send a favourite request through the listener. Unlike FancyAdapter, it holds no bets and has no
 * book link.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.meter;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MeterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FancyMarket> items = new ArrayList<>();
    List<FancyOdds> rates = new ArrayList<>();
    InplayDetailsContract.View2 listener;
    DetailActivity activity;

    /**
     * Copies list elements into the adapter's own lists. The FancyMarket objects stay shared with
     * the caller, and bindItem writes into them.
     */
    public MeterAdapter(Context context, DetailActivity activity, List<FancyMarket> items, InplayDetailsContract.View2 listener, List<FancyOdds> rates) {
        this.items.addAll(items);
        this.context = context;
        this.listener = listener;
        this.rates.addAll(rates);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so a pooled holder is only rebound at the position
        // it was created for.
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
        bindItem((MeterViewHolder) holder, position);
    }

    public MeterViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meter_list, parent, false);
        return new MeterViewHolder(view);
    }

    public void bindItem(MeterViewHolder holder, int position) {

        FancyMarket item = items.get(position);
        // Copy the latest live rates for this market onto the item
        if (rates.size() > 0) {
            // The first rate with an equal market id wins. Its No and Yes values and rates are
            // stored in the item and persist across later binds.
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i) != null && item.getMarketId().equals(rates.get(i).getMarketId())) {
                    item.setNo(rates.get(i).getNo());
                    item.setNoRate(rates.get(i).getNoRate());
                    item.setYes(rates.get(i).getYes());
                    item.setYesRate(rates.get(i).getYesRate());
                    item.setSuspended(rates.get(i).getSuspended());
                    item.setBallRunning(rates.get(i).getBallRunning());
                    break;
                }
            }
        }

        // Hands the whole list, with this row's merged rates, to PlaceBetSheet on every bind.
        PlaceBetSheet.setMarkets(items);

        // Suspension takes precedence over ball running. Only the value 1 shows the overlay.
        if (item.getSuspended() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (item.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }

        if (item.getInfo() == null || item.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.GONE);
        } else {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(item.getInfo()));
        }

        holder.teamName.setText(StringEscapeUtils.unescapeHtml4(item.getTitle()));
        // Both No fields fall back to "00" when null or blank after trimming, so "  " shows 00.
        holder.backRate.setText((item.getNo() != null && !item.getNo().trim().equals("")) ? item.getNo() : "00");
        holder.backAmount.setText((item.getNoRate() != null && !item.getNoRate().trim().equals("")) ? item.getNoRate() : "00");

        // Flash the cell when the value changed since the last bind
        if (!holder.lastBackValue.equals("")) {
            // A blink happens only when the stored No is non-empty and differs from the new one.
            // For example, "45" then "46" blinks, while the first bind only records "45".
            if (!holder.lastBackValue.equals((item.getNo() != null && !item.getNo().equals("")) ? item.getNo() : ""))
                AppUtils.blinkBackLay(context, holder.backLayout);
            holder.lastBackValue = (item.getNo() != null && !item.getNo().equals("")) ? item.getNo() : "";
        } else {
            holder.lastBackValue = (item.getNo() != null && !item.getNo().equals("")) ? item.getNo() : "";
        }

        // The Yes fields check the untrimmed value, so a value of only spaces is shown as is
        // rather than as 00.
        holder.layRate.setText((item.getYes() != null && !item.getYes().equals("")) ? item.getYes() : "00");
        holder.layAmount.setText((item.getYesRate() != null && !item.getYesRate().equals("")) ? item.getYesRate() : "00");

        if (!holder.lastLayValue.equals("")) {
            // The Yes cell follows the same blink rule with its own stored value.
            if (!holder.lastLayValue.equals((item.getYes() != null && !item.getYes().equals("")) ? item.getYes() : ""))
                AppUtils.blinkBackDark(context, holder.layLayout);
            holder.lastLayValue = (item.getYes() != null && !item.getYes().equals("")) ? item.getYes() : "";
        } else {
            holder.lastLayValue = (item.getYes() != null && !item.getYes().equals("")) ? item.getYes() : "";
        }


        // Each bind installs a new listener that captures this bind's item and holder. The
        // position is read at tap time.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null No makes trim throw, and the catch drops the tap.
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Taps are ignored when the trimmed No is blank, "-" or "0". "0.00" is not
                        // in that list, so it opens the dialog.
                        if (!item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                            // toggleU and searchQuery are written before the dialog opens and keep
                            // the side and market of the latest tap.
                            AppConfig.toggleU = true;
                            AppConfig.searchQuery = item.getMarketId();
                            PlaceBetSheet.setMarkets(items);
                            PlaceBetSheet.showPlaceBetDialog2(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items, item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), listener);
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
                        // Same rules as the back side, with toggleU false for the Yes side.
                        if (!item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                            AppConfig.toggleU = false;
                            AppConfig.searchQuery = item.getMarketId();
                            PlaceBetSheet.setMarkets(items);
                            PlaceBetSheet.showPlaceBetDialog2(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items, item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), listener);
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
                // An offline tap does nothing here and shows no message.
                if (AppUtils.isNetworkConnected(context)) {
                    AppUtils.setUnfavoriteIcon(holder.favIcon, item.getFavourite(), context);
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty("marketId", item.getMarketId());
                    formFields.addProperty("eventId", item.getEventId());
                    formFields.addProperty("mType", item.getMType());
                    // Sends the opposite of the current flag: 1 sends 0, while null or 0 sends 1.
                    formFields.addProperty("favourite", (item.getFavourite() != null && item.getFavourite() != 0) ? 0 : 1);
                    listener.showDataDialog(PrefsManager.getToken(), formFields);
                }

            }
        });
    }

    public void updateData(List<FancyMarket> newList, List<FancyOdds> rates) {
        // The diff runs before items is cleared, because MeterDiffCallback holds this same list as
        // its old side.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MeterDiffCallback(items, newList));
        items.clear();
        items.addAll(newList);
        this.rates.clear();
        this.rates.addAll(rates);
        // Dispatched after both lists are refilled, so the triggered rebinds read the new data.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Keeps the row's views plus the last No and Yes values used for blinking, and the favourite
     * flag fed back into toggleFavoriteIcon.
     */
    public class MeterViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, backRate, backAmount, layRate, layAmount, suspendedText, rulesText;
        LinearLayout backLayout, layLayout;
        String lastBackValue = "", lastLayValue = "";
        FrameLayout suspendedFrame;
        ImageView favIcon;
        boolean isFavourite = false;

        public MeterViewHolder(View itemView) {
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
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
        }
    }
}
