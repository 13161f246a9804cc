/*
 * Shows one row per runner of a match-odds market and merges market status, best back and lay
 * prices and the runner's profit or loss into each RunnerInfo as the row binds. The adapter keeps
 * its own copies of the runners, odds and profit/loss lists. updateList diffs the old runners
 * against the new ones, swaps all three lists and dispatches the changes. Clicking a priced back
 * or lay cell sets AppConfig.toggleS and authHeader and opens the match-odds bet sheet through
 * BetSheets, passing along the presenter, tag and sportKey.
 */
package com.app.best.ui.my_market.adapter;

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

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.ui.my_market.diff.RunnerDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.BetSheets;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddAdapter extends RecyclerView.Adapter<MatchOddAdapter.MatchOddViewHolder> {
    private Context context;
    Activity activity;
    /**
     * RunnerInfo objects are shared with the caller; bindHolder writes status, prices and
     * profit/loss into them.
     */
    List<RunnerInfo> items = new ArrayList<>();
    List<MarketOdds> oddsList = new ArrayList<>();
    /**
     * Only passed on to showMoBetSheet.
     */
    String sportKey = "";
    MyMarketContract.Presenter listener;
    String tag;
    /**
     * Profit/loss entries, looked up by market id and selection id during each bind.
     */
    List<ProfitLossItem> bookmakerList = new ArrayList<>();
    String bookmakerName = "";

    public MatchOddAdapter(Context context, Activity activity, List<RunnerInfo> items,
                           MyMarketContract.Presenter listener, String tag,
                           List<MarketOdds> oddsList, String sportKey,
                           List<ProfitLossItem> bookmakerList) {
        this.context = context;
        this.activity = activity;
        this.items.addAll(items);
        this.listener = listener;
        this.tag = tag;
        this.oddsList.addAll(oddsList);
        this.sportKey = sportKey;
        this.bookmakerList.addAll(bookmakerList);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position,
        // and the stored last rates belong to that slot.
        return position;
    }

    @Override
    public MatchOddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MatchOddViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions rather than identifying a runner.
        return position;
    }

    public class MatchOddViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne,profitLoss, backRate, backVolume, layRate, layVolume;
        public LinearLayout backLayout, layLayout;
        FrameLayout suspendedLayout;
        TextView suspendedText;
        /**
         * Empty means no rate has been recorded yet; the first bind stores the rate without
         * blinking.
         */
        String lastBackRate = "", lastLayRate = "";

        public MatchOddViewHolder(View itemView) {
            super(itemView);
            this.teamOne = itemView.findViewById(R.id.tv_team_one);
            this.profitLoss = itemView.findViewById(R.id.tvCurrPL);
            this.backRate = itemView.findViewById(R.id.tv_back_rate);
            this.backVolume = itemView.findViewById(R.id.tvBackVolum);
            this.backLayout = itemView.findViewById(R.id.ll_back);
            this.layRate = itemView.findViewById(R.id.tv_lay_rate);
            this.layVolume = itemView.findViewById(R.id.tvLayVolum);
            this.layLayout = itemView.findViewById(R.id.ll_lay);
            this.suspendedLayout = itemView.findViewById(R.id.flSuspended);
            this.suspendedText = itemView.findViewById(R.id.tvSuspended);
        }
    }

    /**
     * Binds the runner at position. Exceptions inside the try stop the remaining display steps,
     * but the click listeners after it are still attached.
     */
    public void bindHolder(MatchOddViewHolder holder, int position) {
        RunnerInfo item = items.get(position);
        if (item != null) {
            try {
                // Apply the latest market status and runner prices
                if (oddsList != null && oddsList.size() > 0) {
                    for (int j = 0; j < oddsList.size(); j++) {
                        if (oddsList.get(j) != null) {
                            // There is no break here, so every odds entry with this market id is
                            // applied in turn, and the last matching entry decides the status and
                            // prices.
                            if (item.getMarketId().equals(oddsList.get(j).getMarketId())) {
                                // SUSPENDED or CLOSED, in any case, sets statusApi to 1; any other
                                // status sets it to 0.
                                if (oddsList.get(j).getStatus().equalsIgnoreCase("SUSPENDED")
                                        || oddsList.get(j).getStatus().equalsIgnoreCase("CLOSED")) {
                                    item.setStatusApi(1);
                                } else {
                                    item.setStatusApi(0);
                                }
                                for (int k = 0; k < oddsList.get(j).getOdds().size(); k++) {
                                    RunnerPrices prices = oddsList.get(j).getOdds().get(k);
                                    // The runner is matched by selection id ignoring case, and
                                    // only the level-1 back and lay price and size are copied.
                                    if (prices.getSelectionId().equalsIgnoreCase(item.getSelectionId())) {
                                        item.setBackPrice(prices.getBackPrice1());
                                        item.setBackSize(prices.getBackSize1());
                                        item.setLayPrice(prices.getLayPrice1());
                                        item.setLaySize(prices.getLaySize1());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Either the API status or the model's own suspended flag shows the overlay.
                if (item.getStatusApi() == 1 || item.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }
                // A null lookup keeps the profit/loss the model already had. The field is reused by
                // every bind.
                bookmakerName = AppUtils.findValueByTwoKeys(bookmakerList, item.getMarketId(), item.getSelectionId());
                if (bookmakerName != null)
                    item.setProfitLoss(bookmakerName);
                // Refreshes the open bet sheet's runners while this event is the one whose sheet
                // was last opened.
                if (AppConfig.authHeader.equals(item.getEventId()))
                    BetSheets.setMoRunners(items);
                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getRunnerName()));
                long available;
                if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
                    // The profit/loss text is parsed as a whole number and its sign picks the
                    // colour: "-250" gets the loss colour, "300" the profit colour, and "0" or an
                    // empty value shows "0" in white.
                    available = Long.parseLong(item.getProfitLoss());
                    holder.profitLoss.setText(item.getProfitLoss());
                } else {
                    holder.profitLoss.setText("0");
                    available = 0;
                }
                if (available > 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (available < 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                }

                // The back cell shows the best back price and size; null, blank or "-" is shown as
                // "0.00".
                holder.backRate.setText(item.getBackPrice() != null && !item.getBackPrice().trim().equals("")
                        && !item.getBackPrice().trim().equals("-") ? item.getBackPrice() : "0.00");
                holder.backVolume.setText(item.getBackSize() != null && !item.getBackSize().trim().equals("")
                        && !item.getBackSize().trim().equals("-") ? item.getBackSize() : "0.00");
                // Blink the cell when the rate changed since the last bind
                if (!holder.lastBackRate.equals("")) {
                    // Compares the raw back price, with null or empty mapped to "". A change from
                    // "1.85" to "1.90" blinks with blinkBackDark and stores "1.90".
                    if (!holder.lastBackRate.equals(item.getBackPrice() != null && !item.getBackPrice().equals("")
                            ? item.getBackPrice() : "")) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                    holder.lastBackRate = item.getBackPrice() != null && !item.getBackPrice().equals("")
                            ? item.getBackPrice() : "";
                } else {
                    holder.lastBackRate = item.getBackPrice() != null && !item.getBackPrice().equals("")
                            ? item.getBackPrice() : "";
                }

                // The lay cell follows the same pattern, with a "0.00" fallback, and blinks with
                // blinkBackLay.
                holder.layRate.setText(item.getLayPrice() != null && !item.getLayPrice().trim().equals("")
                        && !item.getLayPrice().trim().equals("-") ? item.getLayPrice() : "0.00");
                holder.layVolume.setText(item.getLaySize() != null && !item.getLaySize().trim().equals("")
                        && !item.getLaySize().trim().equals("-") ? item.getLaySize() : "0.00");
                if (!holder.lastLayRate.equals("")) {
                    if (!holder.lastLayRate.equals(item.getLayPrice() != null && !item.getLayPrice().equals("")
                            ? item.getLayPrice() : "")) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                    holder.lastLayRate = item.getLayPrice() != null && !item.getLayPrice().equals("")
                            ? item.getLayPrice() : "";
                } else {
                    holder.lastLayRate = item.getLayPrice() != null && !item.getLayPrice().equals("")
                            ? item.getLayPrice() : "";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Listeners sit outside the try, so they are set even when binding throws partway. They
        // capture this bind's item and are replaced on each bind.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // Opens only for a back price that is non-blank, not "-" and not the "0.00"
                    // placeholder. toggleS is set true for the back side and false for the lay
                    // side below.
                    if (item.getBackPrice() != null && !item.getBackPrice().trim().equals("")
                            && !item.getBackPrice().trim().equals("-") && !item.getBackPrice().trim().equals("0.00")) {
                        AppConfig.toggleS = true;
                        AppConfig.authHeader = item.getEventId();
                        BetSheets.setMoRunners(items);
                        BetSheets.showMoBetSheet(context, activity, AppConfig.bannersList,
                                holder.getAdapterPosition(),item.getMinStack(),item.getMaxStack(),item.getMaxProfitLimit(), items,
                                listener, tag, sportKey);
                    }
                }
            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // The lay check tests emptiness on the untrimmed value and has no "0.00" test.
                    if (item.getLayPrice() != null && !item.getLayPrice().equals("") &&
                            !item.getLayPrice().trim().equals("-")) {
                        AppConfig.toggleS = false;
                        AppConfig.authHeader = item.getEventId();
                        BetSheets.setMoRunners(items);
                        BetSheets.showMoBetSheet(context, activity, AppConfig.bannersList,
                                holder.getAdapterPosition(),item.getMinStack(),item.getMaxStack(),item.getMaxProfitLimit(), items,
                                listener, tag, sportKey);
                    }
                }
            }
        });
    }

    public MatchOddViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates item_matchodd_list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddViewHolder(v);
    }

    public void updateList(List<RunnerInfo> models, List<MarketOdds> oddsList,
                  List<ProfitLossItem> bookmakerList) {
        // The diff is computed before items is cleared, because RunnerDiff receives that same list
        // object and would otherwise compare the new contents against themselves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RunnerDiff(items, models));
        items.clear();
        items.addAll(models);
        // Odds and profit/loss lists are swapped before dispatch so that rows rebound by the
        // dispatch read the new values.
        this.oddsList.clear();
        this.oddsList.addAll(oddsList);
        this.bookmakerList.clear();
        this.bookmakerList.addAll(bookmakerList);
        diffResult.dispatchUpdatesTo(MatchOddAdapter.this);
    }
}
