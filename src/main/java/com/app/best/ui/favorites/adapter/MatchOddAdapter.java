/*
 * Shows favourited match-odds runners in a RecyclerView, one row per RunnerState, filling each
 * row's prices, status and profit/loss at bind time from two lookup lists. bindRow finds the
 * runner's market in statuses by market id and its selection by secId, and copies the best
 * back/lay price and size into the RunnerState. It then takes profit/loss from scores by market id
 * and secId. Back and lay taps store the side in AppConfig.toggleS and the market id in
 * AppConfig.searchQuery before opening FancyBetSheet2.showPlaceBetSheet3, and later binds for that
 * market hand the markets list to FancyBetSheet2.setBetRowsL again. updateData replaces all three
 * lists and lets DiffUtil choose which rows rebind.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3.OddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchOddAdapter extends RecyclerView.Adapter<MatchOddAdapter.MatchOddViewHolder> {
    /**
     * Rows; positions and count follow this list, and bindRow writes prices, statusApi and
     * profit/loss into its elements.
     */
    List<RunnerState> markets =new ArrayList<>();
    /**
     * Market feed searched by market id, ignoring case; only the first match is used for a runner.
     */
    List<MarketOdds> statuses =new ArrayList<>();
    /**
     * Profit/loss entries, matched to a runner by market id plus secId.
     */
    List<ProfitLossItem> scores = new ArrayList<>();
    FavoritesContract.FavoritesPresenter listener;
    Activity activity;
    String sportName = "";
    /**
     * Scratch value shared by all binds. It is set from the matched market's status and copied
     * into statusApi. When no market matches, it keeps its last value but is not copied anywhere.
     */
    private int suspended = 1;

    private Context context;
    public MatchOddAdapter(Context context , Activity activity, List<RunnerState> markets,  FavoritesContract.FavoritesPresenter listener,List<MarketOdds> statuses ,List<ProfitLossItem> scores,String sportName) {
        this.context = context;
        this.listener = listener;
        // Lists are copied into the adapter's own ArrayLists, while the RunnerState objects are
        // shared with the caller and mutated by bindRow.
        this.markets.addAll( markets);
        this.statuses.addAll( statuses);
        this.activity = activity;
        this.scores.addAll(scores);
        this.sportName = sportName;
    }

    @Override
    public MatchOddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MatchOddViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for the same position and its
        // remembered prices belong to one row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public void bindRow(MatchOddViewHolder holder, int position) {
        final RunnerState runner = markets.get(position);
        if (runner!= null) {
            try {

                holder.teamName.setText(StringEscapeUtils.unescapeJava(runner.getRunner()));
                // Stops at the first market with the same id. A status of "SUSPENDED" or "CLOSED"
                // in any case gives 1, and anything else gives 0; "OPEN", for example, gives 0.
                if (statuses != null && statuses.size() > 0) {
                    for (int k = 0; k < statuses.size(); k++) {
                        if (runner.getMarketId().equalsIgnoreCase(statuses.get(k).getMarketId())) {
                            suspended = 1;
                            if (statuses.get(k).getStatus().equalsIgnoreCase("SUSPENDED") || statuses.get(k).getStatus().equalsIgnoreCase("CLOSED")) {
                                suspended = 1;
                            } else {
                                suspended = 0;
                            }
                            // Within that market, the first odds entry whose selectionId equals
                            // the runner's secId supplies prices, sizes and status; if none
                            // matches, the runner keeps its earlier prices and statusApi.
                            for (int j = 0; j < statuses.get(k).getOdds().size(); j++) {
                                final RunnerPrices runnerPrices = statuses.get(k).getOdds().get(j);
                                if (runnerPrices.getSelectionId().equalsIgnoreCase(runner.getSecId())) {
                                    runner.setBackPrice(runnerPrices.getBackPrice1());
                                    runner.setBackSize(runnerPrices.getBackSize1());
                                    runner.setLayPrice(runnerPrices.getLayPrice1());
                                    runner.setLaySize(runnerPrices.getLaySize1());
                                    runner.setStatusApi(suspended);
                                    break;
                                }
                            }
                            break;

                        }
                    }
                }


                // The row is covered when either the runner's own flag or the feed status is 1.
                if (runner.getSuspended() == 1 || runner.getStatusApi() == 1) {
                    holder.suspendedLayer.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedLayer.setVisibility(View.GONE);
                }

                // The first entry matching both market id and secId sets profitLoss; with no
                // match, the runner keeps any value set on an earlier bind.
                if (scores.size() > 0) {
                    for (int j = 0; j < scores.size(); j++) {
                        if (scores.get(j).getMarketId().equalsIgnoreCase(runner.getMarketId()) && scores.get(j).getSecId().equalsIgnoreCase(runner.getSecId())) {
                            runner.setProfitLoss(scores.get(j).getProfitLoss());
                            break;
                        }
                    }
                }

                // profitLoss must parse as a whole number. "-250" shows -250 in loss_color and
                // "300" shows 300 in profit_color. "12.5" fails Long.parseLong and leaves 0 in
                // white, and null or empty shows "0" in white.
                if(runner.getProfitLoss()!=null && !runner.getProfitLoss().equals("")) {
                    long executeVal = 0;
                    try {
                        executeVal = Long.parseLong(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (executeVal > 0) {
                        holder.profitText.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (executeVal < 0) {
                        holder.profitText.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.profitText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    holder.profitText.setText(executeVal + "");
                }else{
                    holder.profitText.setText("0");
                    holder.profitText.setTextColor(context.getResources().getColor(R.color.white));
                }

                // AppConfig.searchQuery holds the market id stored by the last back/lay tap; rows
                // of that market pass the freshly updated markets list to
                // FancyBetSheet2.setBetRowsL.
                if (AppConfig.searchQuery.equals(runner.getMarketId())) {
                    FancyBetSheet2.setBetRowsL(markets);
                }
                // set odds
                holder.backRate.setText(runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-") && runner.getSuspended() != 1 ? runner.getBackPrice() : "0");
                holder.backVolume.setText(runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-") && runner.getSuspended() != 1 ? runner.getBackSize() : "00");

                // blinker
                if (!holder.lastBackRate.equals("")) {
                    // The first value seen is only stored, and later a different value blinks. A
                    // runner with suspended 1 is compared as "", so suspending a runner whose
                    // price was shown blinks once.
                    if (!holder.lastBackRate.equals(runner.getBackPrice() != null && !runner.getBackPrice().equals("")  && runner.getSuspended() != 1  ? runner.getBackPrice() : "")) {
                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackRate = runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1  ? runner.getBackPrice() : "";
                } else {
                    holder.lastBackRate = runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1 ? runner.getBackPrice() : "";
                }

                holder.layRate.setText(runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-") && runner.getSuspended() != 1 ? runner.getLayPrice() : "0");
                holder.layVolume.setText(runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-") && runner.getSuspended() != 1 ? runner.getLaySize() : "00");

                // The lay side follows the same rule against lastLayRate, blinking the lay button.
                if (!holder.lastLayRate.equals("")) {
                    if (!holder.lastLayRate.equals(runner.getLayPrice() != null && ! runner.getLayPrice().equals("") && runner.getSuspended() != 1  ? runner.getLayPrice() : "")) {
                        AppUtils.blinkBackLay(context, holder.layButton);
                    }
                    holder.lastLayRate = runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1  ? runner.getLayPrice() : "";
                } else {
                    holder.lastLayRate = runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1 ? runner.getLayPrice() : "";
                }


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // Listeners are attached even when runner is null or a bind step threw, hence the null
        // check inside; getAdapterPosition is read at tap time so moved rows pass their current
        // position.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens only when online and the back price is non-null, not blank and not
                    // "0"; any exception from the sheet is caught and printed.
                    if (AppUtils.isNetworkConnected(context) && runner!=null && runner.getBackPrice()!=null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("0")) {
                        AppConfig.toggleS = true;  // Back
                        // Stored so that later binds of this market's rows refresh the sheet's
                        // rows through the check in bindRow.
                        AppConfig.searchQuery = runner.getMarketId();
                        FancyBetSheet2.setBetRowsL(markets);
                        FancyBetSheet2.showPlaceBetSheet3(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets,runner.getMinStack(),runner.getMaxStack(),runner.getMaxProfitLimit(),listener,sportName);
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
                    // Mirror of the back tap using the lay price, with toggleS set to false.
                    if (AppUtils.isNetworkConnected(context) && runner!=null && runner.getLayPrice()!=null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("0")) {
                        AppConfig.toggleS = false;  // lay
                        AppConfig.searchQuery = runner.getMarketId();
                        FancyBetSheet2.setBetRowsL(markets);
                        FancyBetSheet2.showPlaceBetSheet3(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets,runner.getMinStack(),runner.getMaxStack(),runner.getMaxProfitLimit(),listener,sportName);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void updateData(List<RunnerState> remoteOdds ,List<MarketOdds> statuses , List<ProfitLossItem> scores) {
        // OddsDiffCallback reads the old this.markets, so the diff is computed before the clear;
        // calculateDiff returns before any list changes.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiffCallback(this.markets, remoteOdds));
        this.markets.clear();
        this.markets.addAll(remoteOdds);
        this.statuses.clear();
        this.statuses.addAll(statuses);
        this.scores.clear();
        this.scores.addAll(scores);
        // Dispatched only after all three lists are replaced, so rebinding reads the new statuses
        // and scores as well as the new runners.
        diffResult.dispatchUpdatesTo(this);
    }


    public MatchOddViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddViewHolder(view);
    }


    /**
     * Row views plus the last back/lay prices shown; bindRow compares against these to decide
     * whether to blink.
     */
    public class MatchOddViewHolder extends RecyclerView.ViewHolder {

        TextView teamName, backRate, backVolume,  layRate, layVolume,profitText;
        public LinearLayout backButton, layButton;
        FrameLayout suspendedLayer;
        TextView suspendedText;
        String lastBackRate="";
        String lastLayRate="";
        public MatchOddViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView) itemView.findViewById(R.id.tv_team_one);
            profitText = (TextView) itemView.findViewById(R.id.tvCurrPL);
            backRate = (TextView) itemView.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) itemView.findViewById(R.id.tvBackVolum);
            backButton = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRate = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) itemView.findViewById(R.id.tvLayVolum);
            layButton = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            suspendedLayer = (FrameLayout) itemView.findViewById(R.id.flSuspended);
            suspendedText = (TextView) itemView.findViewById(R.id.tvSuspended);

        }
    }
}
