/*
 * Renders RunnerState rows with back and lay prices and volumes, a profit/loss figure and a
 * suspended overlay. Each bind first copies live prices and status from the MarketRunners runner
 * with the same market id and secId, and profit/loss from the matching ProfitLossItem, into the
 * item itself. It then draws the row and blinks a price cell whose value changed since the holder
 * last showed it. Taps set AppConfig.loggedIn and AppConfig.searchQuery, then open
 * PlaceBetSheet.showBetSheet2 with the adapter's eventId. updateData replaces all three lists and
 * dispatches a DiffUtil result built with BookmakerDiffCallback.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends RecyclerView.Adapter {
    DetailActivity activity;
    List<RunnerState> items = new ArrayList<>();
    List<MarketRunners> rateRows = new ArrayList<>();
    private Context context;
    List<ProfitLossItem> volumeRows = new ArrayList<>();
    String eventId = "";
    InplayDetailsContract.View2 listener;

    /**
     * Copies the three lists into the adapter's own lists and keeps eventId, which is passed
     * unchanged to every bet sheet this adapter opens.
     */
    public MatchOddsAdapter(Context context, DetailActivity activity, List<RunnerState> items, InplayDetailsContract.View2 listener, List<MarketRunners> rateRows, List<ProfitLossItem> volumeList, String eventId) {
        this.context = context;
        this.listener = listener;
        this.items.addAll(items);
        this.rateRows.addAll(rateRows);
        this.activity = activity;
        this.volumeRows.addAll(volumeList);
        this.eventId = eventId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so pooled holders are only reused at the same
        // position number and the lastBackPrice/lastLayPrice comparison stays per position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        bindItem((MatchOddsViewHolder) xVar, i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Most of the bind sits in one try, so an exception there leaves the rest of the row as it
     * was. The click handlers are attached anyway, because they come after the try.
     */
    public void bindItem(final MatchOddsViewHolder holder, int position) {

        final RunnerState runnerState = items.get(position);
        try {
            if (runnerState != null) {
                holder.teamOneText.setText(StringEscapeUtils.unescapeHtml4(runnerState.getRunner()));

                if (rateRows != null) {
                    if (rateRows.size() > 0) {

                        // Market ids and secIds are compared ignoring case. The break leaves only
                        // the inner runner loop, so the outer loop keeps scanning and a later rate
                        // row with the same market id and secId overwrites the values. Back and
                        // lay sizes are not merged here; they come from the item as it is.
                        for (int ii = 0; ii < rateRows.size(); ii++) {
                            if (runnerState.getMarketId().equalsIgnoreCase(rateRows.get(ii).getMarketId())) {

                                for (int jj = 0; jj < rateRows.get(ii).getRunners().size(); jj++) {

                                    if (rateRows.get(ii).getRunners().get(jj).getSecId().equalsIgnoreCase(runnerState.getSecId())) {
                                        runnerState.setBackPrice(rateRows.get(ii).getRunners().get(jj).getBack());
                                        runnerState.setLayPrice(rateRows.get(ii).getRunners().get(jj).getLay());
                                        runnerState.setSuspended(rateRows.get(ii).getRunners().get(jj).getSuspended());
                                        runnerState.setBallRunning(rateRows.get(ii).getRunners().get(jj).getBallRunning());
                                        break;
                                    }

                                }

                            }
                        }
                    }
                }

                // Suspended wins over ball running when both are 1.
                if (runnerState.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (runnerState.getBallRunning() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                // The first ProfitLossItem matching both market id and secId, ignoring case, sets
                // the item's profit/loss; with no match the item keeps the value it already had.
                if (volumeRows.size() > 0) {

                    for (int i = 0; i < volumeRows.size(); i++) {

                        if (volumeRows.get(i).getMarketId().equalsIgnoreCase(runnerState.getMarketId()) &&
                                volumeRows.get(i).getSecId().equalsIgnoreCase(runnerState.getSecId())) {

                            runnerState.setProfitLoss(volumeRows.get(i).getProfitLoss());
                            break;
                        }
                    }
                }

                // A null or empty profit/loss shows "0" in white. Otherwise it is parsed as a
                // double, and an unparsable string counts as 0 after its stack trace is printed.
                // The sign then picks profit_color, loss_color or white.
                if (runnerState.getProfitLoss() != null && !runnerState.getProfitLoss().equals("")) {
                    double profitLoss = 0;
                    try {
                        profitLoss = Double.parseDouble(runnerState.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (profitLoss > 0) {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (profitLoss < 0) {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.profitLossText.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    // BigDecimal drops trailing zeros and avoids exponent form: "150.50" shows
                    // "150.5", "200.0" shows "200", and 1.0E7 shows "10000000".
                    holder.profitLossText.setText(java.math.BigDecimal.valueOf(profitLoss).stripTrailingZeros().toPlainString());
                }else {
                    holder.profitLossText.setText("0");
                    holder.profitLossText.setTextColor(context.getResources().getColor(R.color.white));
                }

                // When this row belongs to the market a tap stored in AppConfig.searchQuery, the
                // whole list is handed to PlaceBetSheet again, carrying this row's merged values.
                if (AppConfig.searchQuery.equals(runnerState.getMarketId())) {
                    PlaceBetSheet.setFancyBetList(items);
                }

                // A back price is shown only when it is non-null, not blank or "-" after trimming,
                // and the runner is neither suspended nor ball running; otherwise the rate shows
                // "0" and the volume "00".
                holder.backRateText.setText(runnerState.getBackPrice() != null && !runnerState.getBackPrice().trim().equals("") && !runnerState.getBackPrice().trim().equals("-") &&
                        runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1 ? runnerState.getBackPrice() : "0");
                holder.backVolumeText.setText(runnerState.getBackSize() != null && !runnerState.getBackSize().trim().equals("") && !runnerState.getBackSize().trim().equals("-") &&
                        runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1 ? runnerState.getBackSize() : "00");

                // Blink rule: newPrice is the back price, or "" when it is null, empty, suspended
                // or ball running. The cell blinks only when the remembered price is non-empty and
                // differs. For example, a last price of "1.85" followed by suspension gives "" and
                // blinks; the next bind back at "1.85" does not blink, because the memory is then
                // empty. A "-" price counts as a real value here.
                String backPrice = "";
                if (!holder.lastBackPrice.equals("")) {

                    String newPrice;
                    if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().equals("") &&
                            runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1)
                        newPrice = runnerState.getBackPrice();
                    else {
                        newPrice = "";
                    }
                    if (!holder.lastBackPrice.equals(newPrice))
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().equals("") &&
                            runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1)
                        backPrice = runnerState.getBackPrice();
                    else backPrice = "";
                } else {

                    if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().equals("") &&
                            runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1)
                        backPrice = runnerState.getBackPrice();
                    else backPrice = "";

                }
                holder.lastBackPrice = backPrice;

                // The lay cells follow the same display rule, using the lay price and lay size.
                holder.layRateText.setText(runnerState.getLayPrice() != null && !runnerState.getLayPrice().trim().equals("") && !runnerState.getLayPrice().trim().equals("-") &&
                        runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1 ? runnerState.getLayPrice() : "0");
                holder.layVolumeText.setText(runnerState.getLaySize() != null && !runnerState.getLaySize().trim().equals("") && !runnerState.getLaySize().trim().equals("-") &&
                        runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1 ? runnerState.getLaySize() : "00");

                String layPrice = "";
                // Same blink rule for the lay price, but using blinkBackLay on the lay layout, the
                // reverse of the back side's blinkBackDark.
                if (!holder.lastLayPrice.equals("")) {

                    String newPrice;
                    if (runnerState.getLayPrice() != null && !runnerState.getLayPrice().equals("") &&
                            runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1)
                        newPrice = runnerState.getLayPrice();
                    else {
                        newPrice = "";
                    }
                    if (!holder.lastLayPrice.equals(newPrice))
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    if (runnerState.getLayPrice() != null && !runnerState.getLayPrice().equals("") &&
                            runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1)
                        layPrice = runnerState.getLayPrice();
                    else layPrice = "";
                } else {

                    if (runnerState.getLayPrice() != null && !runnerState.getLayPrice().equals("") &&
                            runnerState.getSuspended() != 1 && runnerState.getBallRunning() != 1)
                        layPrice = runnerState.getLayPrice();
                    else layPrice = "";

                }

                holder.lastLayPrice = layPrice;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back tap: after the network check and the guards below, it sets AppConfig.loggedIn to
        // true, stores this market id in AppConfig.searchQuery and refreshes the bet sheet's list.
        // It then opens showBetSheet2 at the holder's current adapter position with this runner's
        // stake and profit limits.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isNetworkConnected(context))
                        return;
                    if (runnerState != null) {
                        // The tap is ignored when there is no runner, when the back price is
                        // null, blank, "0" or "-", or when the runner is suspended or ball running.
                        if (runnerState.getBackPrice() == null || runnerState.getBackPrice().trim().equals("") || runnerState.getBackPrice().trim().equals("0") || runnerState.getBackPrice().trim().equals("-") || runnerState.getSuspended() == 1 || runnerState.getBallRunning() == 1) {
                            return;
                        }
                    } else
                        return;
                    AppConfig.loggedIn = true;
                    AppConfig.searchQuery = runnerState.getMarketId();
                    PlaceBetSheet.setFancyBetList(items);
                    PlaceBetSheet.showBetSheet2(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items,
                            runnerState.getMinStack(), runnerState.getMaxStack(), runnerState.getMaxProfitLimit(), listener, eventId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.layLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isNetworkConnected(context))
                        return;
                    // Same guards as the back tap, applied to the lay price.
                    if (runnerState != null) {
                        if (runnerState.getLayPrice() == null || runnerState.getLayPrice().trim().equals("") || runnerState.getLayPrice().trim().equals("0") || runnerState.getLayPrice().trim().equals("-") || runnerState.getSuspended() == 1 || runnerState.getBallRunning() == 1) {
                            return;
                        }
                    } else
                        return;
                    // Setting this to false is the only thing that marks a lay tap; the arguments
                    // passed to showBetSheet2 are otherwise the same as for a back tap.
                    AppConfig.loggedIn = false;
                    AppConfig.searchQuery = runnerState.getMarketId();
                    PlaceBetSheet.setFancyBetList(items);
                    PlaceBetSheet.showBetSheet2(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items,
                            runnerState.getMinStack(), runnerState.getMaxStack(), runnerState.getMaxProfitLimit(), listener, eventId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameters share the field names, so this. is what reaches the adapter's lists; without
     * it the clear and addAll calls would act on the caller's lists. The diff is computed while
     * items still holds the old rows, because calculateDiff compares immediately.
     */
    public void updateData(List<RunnerState> newItems, List<MarketRunners> rateRows, List<ProfitLossItem> volumeRows) {

        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookmakerDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        this.rateRows.clear();
        this.rateRows.addAll(rateRows);
        this.volumeRows.clear();
        this.volumeRows.addAll(volumeRows);
        diffResult.dispatchUpdatesTo(this);

    }

    public MatchOddsViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsViewHolder(view);
    }

    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {

        TextView teamOneText, backRateText, backVolumeText, layRateText, layVolumeText, profitLossText, suspendedText;
        public LinearLayout backLayout, layLayout;
        FrameLayout suspendedLayout;
        /**
         * Last drawn prices, empty at first so a new holder never blinks on its first bind.
         */
        String lastBackPrice = "", lastLayPrice = "";


        public MatchOddsViewHolder(View inflate) {
            super(inflate);

            teamOneText = inflate.findViewById(R.id.tv_team_one);
            profitLossText = inflate.findViewById(R.id.tvCurrPL);

            backRateText = inflate.findViewById(R.id.tv_back_rate);
            backVolumeText = inflate.findViewById(R.id.tvBackVolum);
            backLayout = inflate.findViewById(R.id.ll_back);

            layRateText = inflate.findViewById(R.id.tv_lay_rate);
            layVolumeText = inflate.findViewById(R.id.tvLayVolum);
            layLayout = inflate.findViewById(R.id.ll_lay);

            suspendedLayout = inflate.findViewById(R.id.flSuspended);
            suspendedText = inflate.findViewById(R.id.tvSuspended);
        }
    }
}
