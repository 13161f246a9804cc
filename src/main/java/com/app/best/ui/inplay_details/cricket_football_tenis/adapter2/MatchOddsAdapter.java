/*
 * Draws one market's runners as rows showing a name, profit/loss, back price and volume, with an
 * overlay for suspended or ball-running runners. On each bind, a runner's prices and status are
 * refreshed from the matching odds-group entry and its profit/loss from the matching profit/loss
 * entry. Both lookups match by market ID and selection ID, and the values are written back into
 * the RunnerState itself. A back price that changed since this row's previous bind makes the back
 * cell blink. Tapping the back cell opens PlaceBetSheet with the whole runner list and the
 * sourceTag given by BookmakerAdapter.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.adapter2;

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
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends RecyclerView.Adapter {
    private Context context;
    InplayDetailsContract.View2 callback;
    List<RunnerState> matches = new ArrayList<>();
    List<MarketRunners> oddsGroups = new ArrayList<>();
    List<ProfitLossItem> favourites = new ArrayList<>();
    DetailActivity activity;
    /**
     * Market name of the BookmakerAdapter row that owns this adapter; it is only forwarded to the
     * bet sheet.
     */
    String sourceTag = "";

    public MatchOddsAdapter(Context context, DetailActivity activity, List<RunnerState> data,
                            InplayDetailsContract.View2 callback,
                            List<MarketRunners> odds, List<ProfitLossItem> favDummy, String tag) {
        this.context = context;
        this.callback = callback;
        this.matches.addAll(data);
        this.oddsGroups.addAll(odds);
        this.activity = activity;
        this.favourites.addAll(favDummy);
        this.sourceTag = tag;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the row at the
     * same position, and lastBackRate always compares prices of that one row.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public long getItemId(final int pos) {
        return pos;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindRow((MatchOddsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public class MatchOddsHolder extends RecyclerView.ViewHolder {
        TextView teamOneText, backRateText, layRateText, backVolumeText, layVolumeText, profitLossText, suspendedText;
        LinearLayout backLayout, layLayout;
        FrameLayout suspendedLayout;
        /**
         * Back price shown at this holder's previous bind, or empty when none was available; the
         * blink check below compares against it.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public MatchOddsHolder(View teamOneText) {
            super(teamOneText);
            this.teamOneText = teamOneText.findViewById(R.id.tv_team_one);
            profitLossText = teamOneText.findViewById(R.id.tvCurrPL);
            backRateText = teamOneText.findViewById(R.id.tv_back_rate);
            backVolumeText = teamOneText.findViewById(R.id.tvBackVolum);
            backLayout = teamOneText.findViewById(R.id.ll_back);
            layRateText = teamOneText.findViewById(R.id.tv_lay_rate);
            layVolumeText = teamOneText.findViewById(R.id.tvLayVolum);
            layLayout = teamOneText.findViewById(R.id.ll_lay);
            suspendedLayout = teamOneText.findViewById(R.id.flSuspended);
            suspendedText = teamOneText.findViewById(R.id.tvSuspended);
        }
    }

    /**
     * The diff is calculated from this.matches before the clear, so it compares the outgoing
     * runners with the new ones. newData must not be this adapter's own matches list, because that
     * list is cleared before the copy.
     */
    public void updateData(List<RunnerState> newData, List<MarketRunners> newOdds,
                           List<ProfitLossItem> newFav) {
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new BookmakerDiffCallback(this.matches, newData));
        this.matches.clear();
        this.matches.addAll(newData);
        this.oddsGroups.clear();
        this.oddsGroups.addAll(newOdds);
        this.favourites.clear();
        this.favourites.addAll(newFav);
        diff.dispatchUpdatesTo(MatchOddsAdapter.this);
    }

    /**
     * viewType is ignored; every position uses the same row layout.
     */
    public MatchOddsHolder createHolder(ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsHolder(itemLayoutView);
    }

    public void bindRow(MatchOddsHolder holder, int position) {
        // data is the RunnerState object held in matches, so the setters below change the same
        // objects that are later handed to PlaceBetSheet.
        RunnerState data = matches.get(position);

        if (data != null) {
            try {
                holder.teamOneText.setText(StringEscapeUtils.unescapeHtml4(data.getRunner()));

                // Handle odds data
                if (oddsGroups != null && oddsGroups.size() > 0) {
                    for (int i = 0; i < oddsGroups.size(); i++) {
                        if (data.getMarketId().equalsIgnoreCase(oddsGroups.get(i).getMarketId())) {
                            for (int j = 0; j < oddsGroups.get(i).getRunners().size(); j++) {
                                Runner odds = (Runner) oddsGroups.get(i).getRunners().get(j);
                                if (odds.getSecId().equalsIgnoreCase(data.getSecId())) {
                                    data.setBackPrice(odds.getBack());
                                    data.setLayPrice(odds.getLay());
                                    data.setSuspended(odds.getSuspended());
                                    data.setBallRunning(odds.getBallRunning());
                                    break;
                                }
                            }
                        }
                    }
                }

                // Handle suspended state
                if (data.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (data.getBallRunning() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                // The first entry matching both market ID and selection ID wins; with no match,
                // data keeps whatever profit/loss it already held.
                if (favourites.size() > 0) {
                    for (int i = 0; i < favourites.size(); i++) {
                        if (favourites.get(i).getMarketId().equalsIgnoreCase(data.getMarketId()) &&
                                favourites.get(i).getSecId().equalsIgnoreCase(data.getSecId())) {
                            data.setProfitLoss(favourites.get(i).getProfitLoss());
                            break;
                        }
                    }
                }

                // Handle profit/loss
                if (data.getProfitLoss() != null && !data.getProfitLoss().equals("")) {
                    // Text that cannot be parsed counts as 0 and is shown as "0" in white.
                    // BigDecimal drops trailing zeros without scientific notation: "150.50" shows
                    // as 150.5 and "-20.00" shows as -20.
                    double rate;
                    try {
                        rate = Double.parseDouble(data.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                        rate = 0;
                    }

                    if (rate > 0) {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (rate < 0) {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    holder.profitLossText.setText(java.math.BigDecimal.valueOf(rate).stripTrailingZeros().toPlainString());
                } else {
                    holder.profitLossText.setText("0");
                    holder.profitLossText.setTextColor(context.getResources().getColor(R.color.white));
                }

                // searchQuery holds the market ID stored by the last back tap that passed the
                // checks below, so each bind of that market hands the refreshed runner list to
                // PlaceBetSheet.
                if (AppConfig.searchQuery.equals(data.getMarketId())) {
                    PlaceBetSheet.setSecondaryGroups(matches);
                }
                // Set odds values
                holder.backRateText.setText((data.getBackPrice() != null
                        && !data.getBackPrice().trim().equals("")
                        && !data.getBackPrice().trim().equals("-")
                        && data.getSuspended() != 1
                        && data.getBallRunning() != 1) ? data.getBackPrice() : "0");
                holder.backVolumeText.setText((data.getBackSize() != null
                        && !data.getBackSize().trim().equals("")
                        && !data.getBackSize().trim().equals("-")
                        && data.getSuspended() != 1
                        && data.getBallRunning() != 1) ? data.getBackSize() : "00");

                // Animate back odds
                if (!holder.lastBackRate.equals("")) {
                    if (!holder.lastBackRate.equals((data.getBackPrice() != null
                            && !data.getBackPrice().equals("")
                            && data.getSuspended() != 1
                            && data.getBallRunning() != 1) ? data.getBackPrice() : "")) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                    holder.lastBackRate = (data.getBackPrice() != null
                            && !data.getBackPrice().equals("")
                            && data.getSuspended() != 1
                            && data.getBallRunning() != 1) ? data.getBackPrice() : "";
                } else {
                    if (data.getBackPrice() != null
                            && !data.getBackPrice().equals("")
                            && data.getSuspended() != 1
                            && data.getBallRunning() != 1) {
                        holder.lastBackRate = data.getBackPrice();
                    }
                }

                // Set lay odds
                holder.layRateText.setText("0");
                holder.layVolumeText.setText("00");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Click listeners
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Listeners are recreated on every bind and capture this bind's data. The
                        // bet sheet opens only when online, the runner is neither suspended nor
                        // ball-running, and the stored back price is neither blank nor "0".
                        if (data != null && data.getBackPrice() != null
                                && !data.getBackPrice().trim().equals("")
                                && !data.getBackPrice().trim().equals("0")
                                && data.getSuspended() != 1
                                && data.getBallRunning() != 1) {
                            // Both values are static AppConfig fields, so they are shared across
                            // the app and outlive this adapter; searchQuery is what bindRow
                            // compares against.
                            AppConfig.loggedIn = true;
                            AppConfig.searchQuery = data.getMarketId();
                            PlaceBetSheet.setSecondaryGroups(matches);
                            // Gets the holder's position at tap time, the whole runner list, this
                            // runner's stake and profit limits, and the sourceTag naming the
                            // market.
                            PlaceBetSheet.showBetSheet4(context, activity, AppConfig.bannersList,
                                    holder.getAdapterPosition(), matches, data.getMinStack(),
                                    data.getMaxStack(), data.getMaxProfitLimit(), MatchOddsAdapter.this.callback,
                                    MatchOddsAdapter.this.sourceTag);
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
            }
        });
    }
}
