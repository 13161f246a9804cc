/*
 * Draws one odds row per RunnerState, showing the team name, the best back and lay price and size,
 * the user's current profit or loss, and a suspended overlay. A tap on the back or lay cell opens
 * the place-bet sheet. bindOddsHolder first copies the latest prices and market status from
 * marketList, and the profit or loss from extraList, into the RunnerState itself, then draws from
 * those merged values. updateOdds replaces all three lists together and lets DiffUtil choose which
 * rows to rebind. A tap writes the chosen side and market into shared AppConfig fields before
 * PlaceBetSheet is shown, and binding a row of that market later passes the current list back to
 * PlaceBetSheet.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class OddsAdapter extends RecyclerView.Adapter {

    /**
     * These are the adapter's own lists, filled by addAll in the constructor and in updateOdds.
     * The RunnerState elements are still shared with the caller, and bindOddsHolder writes prices
     * and profit into them.
     */
    List<RunnerState> oddsList = new ArrayList<>();
    List<MarketOdds> marketList = new ArrayList<>();
    List<ProfitLossItem> extraList = new ArrayList<>();
    String matchKey = "";
    DetailActivity activity;

    private Context context;
    /**
     * One value is shared by every bind: each bind that finds the runner's market overwrites it,
     * and it reaches a runner through setStatusApi only when that runner's selection is found
     * among the market's odds.
     */
    private int suspendedState = 1;

    InplayDetailsContract.View2 callback;
    public OddsAdapter(Context context, DetailActivity activity, List<RunnerState> oddsList, InplayDetailsContract.View2 callback, List<MarketOdds> marketList, List<ProfitLossItem> extraList, String matchKey) {
        this.context = context;
        this.callback = callback;
        this.oddsList.addAll(oddsList);
        this.marketList.addAll(marketList);
        this.activity = activity;
        this.extraList.addAll(extraList);
        this.matchKey = matchKey;

    }

    @Override
    public int getItemCount() {
        return oddsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        // This keeps lastBackValue and lastLayValue tied to one row, which the flash on a price
        // change relies on.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (OddsHolder) createOddsHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final OddsHolder odds = (OddsHolder) holder;
        bindOddsHolder(odds, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void bindOddsHolder(final OddsHolder holder, final int position) {
        final RunnerState runner = oddsList.get(position);

        if (runner != null) {
            // An exception while drawing is printed and the rest of the row is left as it was; the
            // click listeners below are still set.
            try {

                holder.teamName.setText(StringEscapeUtils.unescapeHtml4(runner.getRunner()));
                //**********************Odds Block********************************
                if (marketList != null && marketList.size() > 0) {
                    // Finds the runner's market by id, ignoring case, and takes its status. It
                    // then looks for the runner's selection id among that market's odds and copies
                    // the first-level back and lay price and size into the runner. Both loops stop
                    // at the first match, and a runner with no matching market keeps its earlier
                    // prices and status.
                    for (int i = 0; i < marketList.size(); i++) {

                        if (runner.getMarketId().equalsIgnoreCase(marketList.get(i).getMarketId())) {
                            // SUSPENDED or CLOSED, in any case, count as suspended (1); every
                            // other status counts as open (0).
                            if (marketList.get(i).getStatus().equalsIgnoreCase("SUSPENDED") || marketList.get(i).getStatus().equalsIgnoreCase("CLOSED")) {
                                suspendedState = 1;

                            } else {
                                suspendedState = 0;
                            }

                            for (int k = 0; k < marketList.get(i).getOdds().size(); k++) {
                                RunnerPrices item = (RunnerPrices) marketList.get(i).getOdds().get(k);

                                if (item.getSelectionId().equalsIgnoreCase(runner.getSecId())) {

                                    runner.setBackPrice(item.getBackPrice1());
                                    runner.setBackSize(item.getBackSize1());
                                    runner.setLayPrice(item.getLayPrice1());
                                    runner.setLaySize(item.getLaySize1());
                                    runner.setStatusApi(suspendedState);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // Either flag shows the overlay: getSuspended comes from the runner's own data,
                // and statusApi from the market status merged above.
                if (runner.getSuspended() == 1 || runner.getStatusApi() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedLabel.setText("Suspended");
                } else {
                    holder.suspendedOverlay.setVisibility(View.GONE);
                }

                //*****************************Profit Loss Block***************************************
                if (extraList.size() > 0) {
                    // The profit or loss comes from the first extraList item whose market id and
                    // selection id both match the runner; without a match the runner keeps the
                    // value it already held.
                    for (int k = 0; k < extraList.size(); k++) {
                        if (extraList.get(k).getMarketId().equalsIgnoreCase(runner.getMarketId())) {
                            if (extraList.get(k).getSecId().equalsIgnoreCase(runner.getSecId())) {

                                runner.setProfitLoss(extraList.get(k).getProfitLoss());
                                break;
                            }
                        }
                    }
                }
                if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {

                    // A value that does not parse falls back to 0, shown in white.
                    double profitLossValue = 0;
                    try {
                        profitLossValue = Double.parseDouble(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (profitLossValue > 0) {
                        holder.currentPl.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (profitLossValue < 0) {
                        holder.currentPl.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.currentPl.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    // Trailing zeros are dropped and no exponent is used, so an input of "12.50"
                    // shows as "12.5" and 100.0 shows as "100".
                    final String value = java.math.BigDecimal.valueOf(profitLossValue).stripTrailingZeros().toPlainString();


                    holder.currentPl.setText(value);
                } else {
                    holder.currentPl.setText("0");
                    holder.currentPl.setTextColor(context.getResources().getColor(R.color.white));
                }

                //************************Place bet block*************************************************
                if (AppConfig.searchQuery.equals(runner.getMarketId()))
                    PlaceBetSheet.setPrimaryGroups(oddsList);

                // back rate and volume
                if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-") && runner.getSuspended() != 1) {
                    // A price is shown only when it is present, not "-", and the runner's own
                    // suspended flag is off; otherwise the price cell reads "0" and the size cell
                    // "00". The statusApi flag from the market does not blank these cells.
                    holder.backRate.setText(runner.getBackPrice());
                } else {
                    holder.backRate.setText("0");
                }
                if (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-") && runner.getSuspended() != 1) {
                    holder.backVolume.setText(runner.getBackSize());
                } else {
                    holder.backVolume.setText("00");
                }

                // lastBackValue holds the back price this holder drew last, with "" standing for
                // absent or suspended. A bind with an empty record only stores the value. Later
                // binds flash the back cell when the value differs, for example "1.85" then
                // "1.90", and then store the new value. Because "" also means nothing recorded, a
                // price that appears after an empty one is stored without a flash, while a price
                // that disappears does flash.
                if (holder.lastBackValue.equals("")) {
                    holder.lastBackValue = (runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1) ? runner.getBackPrice() : "";
                } else {
                    if (!holder.lastBackValue.equals((runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1) ? runner.getBackPrice() : "")) {
                        // flash

                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackValue = (runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1) ? runner.getBackPrice() : "";
                }

                // lay rate and volume
                if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-") && runner.getSuspended() != 1) {
                    // Lay price and size follow the same display rules as the back side.
                    holder.layRate.setText(runner.getLayPrice());

                } else {
                    holder.layRate.setText("0");
                }
                if (runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-") && runner.getSuspended() != 1) {
                    holder.layVolume.setText(runner.getLaySize());
                } else {
                    holder.layVolume.setText("00");
                }


                // The lay side follows the same record-then-compare rule and flashes the lay cell
                // through blinkBackLay.
                if (holder.lastLayValue.equals("")) {

                    holder.lastLayValue = (runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1) ? runner.getLayPrice() : "";

                } else {
                    if (!holder.lastLayValue.equals((runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1) ? runner.getLayPrice() : "")) {

                        AppUtils.blinkBackLay(context, holder.layButton);
                    }

                    holder.lastLayValue = (runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1) ? runner.getLayPrice() : "";

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listeners are set again on every bind and capture this bind's runner, so a tap acts
        // on the runner last bound to the holder.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (AppUtils.isNetworkConnected(context) && runner != null) {
                        // A tap does nothing offline, for a suspended runner, or with an empty, "0" or "-" back price.
                        if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("0") && !runner.getBackPrice().trim().equals("-") && runner.getSuspended() != 1) {
                            // toggleS is true for a back bet and false for a lay bet. searchQuery
                            // records the market, so later binds of that market refresh
                            // PlaceBetSheet's runner list.
                            AppConfig.toggleS = true;
                            AppConfig.searchQuery = runner.getMarketId();
                            PlaceBetSheet.setPrimaryGroups(oddsList);

                            // The sheet receives the holder's current adapter position, the full
                            // runner list, and this runner's minimum stake, maximum stake and
                            // maximum profit limit.
                            PlaceBetSheet.showPlaceBetSheet4(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), oddsList, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), callback, matchKey);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context) && runner != null) {

                        if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("0") && !runner.getLayPrice().trim().equals("-") && runner.getSuspended() != 1) {
                            // This follows the same path as the back tap, with toggleS false for a
                            // lay bet; the lay price must be present and must not be "0" or "-".
                            AppConfig.toggleS = false;
                            AppConfig.searchQuery = runner.getMarketId();
                            PlaceBetSheet.setPrimaryGroups(oddsList);
                            PlaceBetSheet.showPlaceBetSheet4(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), oddsList, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), callback, matchKey);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updateOdds(List<RunnerState> oddsList, List<MarketOdds> marketList, List<ProfitLossItem> extraList) {

       // calculateDiff runs here while this.oddsList still holds the old rows. The callback keeps
       // a reference to that same list, so clearing it first would diff the new rows against
       // themselves.
       final OddsDiffCallback oddsDiffCallback = new OddsDiffCallback(this.oddsList, oddsList);
       final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(oddsDiffCallback);

        // All three lists are replaced before dispatching, because the rebinds that follow read
        // marketList and extraList as well as oddsList.
        this.oddsList.clear();
        this.oddsList.addAll(oddsList);

        this.marketList.clear();
        this.marketList.addAll(marketList);

        this.extraList.clear();
        this.extraList.addAll(extraList);

        // Dispatch the computed diff to the adapter.
        diffResult.dispatchUpdatesTo(this);
    }

    public OddsHolder createOddsHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new OddsHolder(view);
    }

    /**
     * Besides the views, the holder keeps the last back and lay prices it drew, which
     * bindOddsHolder compares to decide when to flash.
     */
    public class OddsHolder extends RecyclerView.ViewHolder {

        TextView currentPl, teamName, backRate, backVolume, layRate, layVolume;
        FrameLayout suspendedOverlay;
        TextView   suspendedLabel;

        public LinearLayout backButton;
        public LinearLayout layButton;

        String lastBackValue = "";
        String lastLayValue = "";

        public OddsHolder(View v) {
            super(v);
            teamName = (TextView) v.findViewById(R.id.tv_team_one);
            currentPl = (TextView) v.findViewById(R.id.tvCurrPL);
            backRate = (TextView) v.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) v.findViewById(R.id.tvBackVolum);
            backButton = (LinearLayout) v.findViewById(R.id.ll_back);
            layRate = (TextView) v.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) v.findViewById(R.id.tvLayVolum);
            layButton = (LinearLayout) v.findViewById(R.id.ll_lay);
            suspendedOverlay = (FrameLayout) itemView.findViewById(R.id.flSuspended);
            suspendedLabel =  (TextView) itemView.findViewById(R.id.tvSuspended);
        }
    }
}
