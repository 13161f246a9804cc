/*
 * Shows one row per runner of an odds market: the name, current profit/loss, best back and lay
 * price and size, a suspended overlay, and back/lay buttons that open the bet sheet. On each bind,
 * the row's RunnerInfo is updated in place from its matching price set and profit entry, so the
 * same objects carry the latest prices when passed to PlaceBetSheet. Each holder remembers the
 * last back and lay price it showed and flashes the cell when a different one arrives.
 * AppConfig.searchQuery and AppConfig.toggleS link the clicks to later binds and to the bet sheet.
 * updateData diffs with OddsDiffCallback and replaces rows, price sets and profit entries.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.odds;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class OddsAdapter extends RecyclerView.Adapter<OddsAdapter.OddsViewHolder> {

    private Context context;
    List<RunnerInfo> rows = new ArrayList<>();
    List<MarketOdds> priceSets = new ArrayList<>();
    List<ProfitLossItem> profitEntries = new ArrayList<>();
    InplayDetailsContract.View2 betListener;
    DetailActivity activity;
    /**
     * Passed unchanged to the bet sheet on every back or lay click.
     */
    String marketKey = "";
    /**
     * Adapter-wide and overwritten on each bind; it holds only the lookup result for the most
     * recently bound row.
     */
    String lastProfit = "";

    public OddsAdapter(Context context, InplayDetailsContract.View2 betListener, List<RunnerInfo> items, List<MarketOdds> sets, List<ProfitLossItem> pData, DetailActivity activity, String marketKey) {
        this.context = context;
        this.betListener = betListener;
        rows.addAll(items);
        priceSets.addAll(sets);
        this.activity = activity;
        profitEntries.addAll(pData);
        this.marketKey = marketKey;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position. Its
     * remembered back/lay prices therefore always belong to the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The second argument is the view type, which here equals the position.
     */
    @Override
    public OddsViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(OddsViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public class OddsViewHolder extends RecyclerView.ViewHolder {
        TextView teamName;
        TextView currentPL;
        TextView backRate;
        TextView backVolume;
        public LinearLayout backLayout;
        TextView layRate;
        TextView layVolume;
        public LinearLayout layLayout;
        FrameLayout suspendedLayout;
        TextView suspendedText;
        String lastBack = "";
        String lastLay = "";

        public OddsViewHolder(View view) {
            super(view);
            teamName = (TextView) view.findViewById(R.id.tv_team_one);
            currentPL = (TextView) view.findViewById(R.id.tvCurrPL);
            backRate = (TextView) view.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) view.findViewById(R.id.tvBackVolum);
            backLayout = (LinearLayout) view.findViewById(R.id.ll_back);
            layRate = (TextView) view.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) view.findViewById(R.id.tvLayVolum);
            layLayout = (LinearLayout) view.findViewById(R.id.ll_lay);
            suspendedLayout = (FrameLayout) view.findViewById(R.id.flSuspended);
            suspendedText = (TextView) view.findViewById(R.id.tvSuspended);
        }
    }

    public OddsViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matchodd_list, parent, false);
        return new OddsViewHolder(itemView);
    }

    /**
     * The diff must run before rows is cleared, because it reads the old list. Dispatching after
     * all lists are replaced lets rebinds see the new prices and profits.
     */
    public void updateData(List<RunnerInfo> newItems, List<MarketOdds> sets, List<ProfitLossItem> pData) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiffCallback(this.rows, newItems));
        this.rows.clear();
        this.rows.addAll(newItems);
        this.priceSets.clear();
        this.priceSets.addAll(sets);
        this.profitEntries.clear();
        this.profitEntries.addAll(pData);
        diffResult.dispatchUpdatesTo(this);
    }

    public void bindRow(OddsViewHolder holder, int position) {
        RunnerInfo runnerInfo = rows.get(position);
        if (runnerInfo != null) {
            try {
                // A matching price set copies its level-1 back/lay price and size and its status
                // onto the runner. With no match the runner is marked with API status 1, which
                // shows the suspended overlay.
                RunnerPrices matched = AppUtils.findSelection(priceSets, runnerInfo.getMarketId(), runnerInfo.getSelectionId());

                if (matched != null) {
                    runnerInfo.setBackPrice(matched.getBackPrice1());
                    runnerInfo.setBackSize(matched.getBackSize1());
                    runnerInfo.setLayPrice(matched.getLayPrice1());
                    runnerInfo.setLaySize(matched.getLaySize1());
                    runnerInfo.setStatusApi(matched.getIsStatus());
                }else {
                    runnerInfo.setStatusApi(1);
                }

                // Either the runner's own suspended flag or the API status being 1 covers the row.
                if (runnerInfo.getSuspended() == 1 || runnerInfo.getStatusApi() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                // Looks up profit by selection id only. A null result keeps whatever profit/loss
                // the runner already had.
                lastProfit = AppUtils.findValueByKey(profitEntries, runnerInfo.getSelectionId());
                if (lastProfit != null) {
                    runnerInfo.setProfitLoss(lastProfit);
                }

                // If the bet sheet was last opened for this market, its selections are refreshed
                // with these rows, which now hold the new prices.
                if (AppConfig.searchQuery.equals(runnerInfo.getMarketId())) {
                    PlaceBetSheet.replaceSelections(rows);
                }

                holder.teamName.setText(StringEscapeUtils.unescapeHtml4(runnerInfo.getRunnerName()));
                long plLong = 0;

                // The text is shown as received, while the colour comes from a whole-number parse.
                // "250" is green (profit_color), "-100" is loss_color, and "12.5" fails to parse,
                // so it shows as "12.5" in white.
                if (runnerInfo.getProfitLoss() != null && !runnerInfo.getProfitLoss().equals("")) {
                    try {
                        plLong = Long.parseLong(runnerInfo.getProfitLoss());
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                    holder.currentPL.setText(runnerInfo.getProfitLoss());
                } else holder.currentPL.setText("0");

                if (plLong > 0)
                    holder.currentPL.setTextColor(context.getResources().getColor(R.color.profit_color));
                else if (plLong < 0)
                    holder.currentPL.setTextColor(context.getResources().getColor(R.color.loss_color));
                else holder.currentPL.setTextColor(context.getResources().getColor(R.color.white));

                // A blank or "-" price or size is displayed as "0.00".
                String backRateText = "0.00";

                if (runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().trim().equals("") && !runnerInfo.getBackPrice().trim().equals("-")) {
                    backRateText = runnerInfo.getBackPrice();
                }

                holder.backRate.setText(backRateText);

                String backVolumText = "0.00";

                if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
                    backVolumText = runnerInfo.getBackSize();
                }

                holder.backVolume.setText(backVolumText);

                String lastBack = "";

                // Flash the back cell when its price changed since the previous bind.
                if (holder.lastBack.equals("")) {
                    // On a first bind, or after a blank price was recorded, the price is only
                    // stored and nothing flashes. For example, "1.95" then "2.00" flashes, "1.95"
                    // twice does not, and a blank value stores "" so the next price does not
                    // flash.
                    lastBack = (runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().equals("")) ? runnerInfo.getBackPrice() : "";
                } else {
                    if (!(holder.lastBack.equals((runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().equals("")) ? runnerInfo.getBackPrice() : "")))
                        AppUtils.blinkBackDark(context, holder.backLayout);

                    lastBack = (runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().equals("")) ? runnerInfo.getBackPrice() : "";
                }

                holder.lastBack = lastBack;

                String layRateText = "0.00";

                if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
                    layRateText = runnerInfo.getLayPrice();
                }

                holder.layRate.setText(layRateText);

                String layVolumeText = "0.00";

                if (runnerInfo.getLaySize() != null && !runnerInfo.getLaySize().trim().equals("") && !runnerInfo.getLaySize().trim().equals("-")) {
                    layVolumeText = runnerInfo.getLaySize();

                }

                holder.layVolume.setText(layVolumeText);

                String lastLay = "";

                // Flash the lay cell when its price changed since the previous bind.
                if (holder.lastLay.equals("")) {
                    // Same rules as the back cell: an empty stored lay price only records the new
                    // value.
                    lastLay = (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().equals("")) ? runnerInfo.getLayPrice() : "";
                } else {
                    if (!(holder.lastLay.equals((runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().equals("")) ? runnerInfo.getLayPrice() : "")))
                        AppUtils.blinkBackLay(context, holder.layLayout);

                    lastLay = (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().equals("")) ? runnerInfo.getLayPrice() : "";
                }

                holder.lastLay = lastLay;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Back opens the sheet only with a network connection and a usable price, so blank, "-",
        // "0" and "0.00" are ignored. toggleS is set true for back, and the market id recorded in
        // searchQuery keeps later binds syncing the sheet's selections.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkConnected(context) && runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().trim().equals("") && !runnerInfo.getBackPrice().trim().equals("-") && !runnerInfo.getBackPrice().trim().equals("0") && !runnerInfo.getBackPrice().trim().equals("0.00")) {
                    AppConfig.toggleS = true;
                    AppConfig.searchQuery = runnerInfo.getMarketId();
                    PlaceBetSheet.replaceSelections(rows);
                    PlaceBetSheet.showPlaceBetSheet3(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), rows, runnerInfo.getMinStack(), runnerInfo.getMaxStack(), runnerInfo.getMaxProfitLimit(), betListener, marketKey);
                }
            }
        });

        // Same checks as back, but toggleS is set false to mark a lay bet. The sheet receives this
        // holder's current position and every row of the market.
        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context) && runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-") && !runnerInfo.getLayPrice().trim().equals("0") && !runnerInfo.getLayPrice().trim().equals("0.00")) {
                    AppConfig.toggleS = false;
                    AppConfig.searchQuery = runnerInfo.getMarketId();
                    PlaceBetSheet.replaceSelections(rows);
                    PlaceBetSheet.showPlaceBetSheet3(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), rows, runnerInfo.getMinStack(), runnerInfo.getMaxStack(), runnerInfo.getMaxProfitLimit(), betListener, marketKey);
                }
            }
        });
    }
}
