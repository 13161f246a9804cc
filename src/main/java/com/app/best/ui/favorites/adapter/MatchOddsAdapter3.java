/*
 * Binds a list of favourited runners to rows that show the runner name, its profit or loss, the
 * best back and lay price and size, and a suspended overlay. New data arrives through updateData,
 * which diffs the old and new runner lists with RunnerDiff and then replaces the adapter's copies
 * of runners, market statuses and profit/loss entries. For each row, bindItem first merges the
 * runner's market status and level-1 prices into its RunnerInfo and then draws it. Tapping a back
 * or lay cell that holds a usable price writes the side and event id into AppConfig statics and
 * opens the place-bet sheet through FancyBetSheet2 with the whole runner list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.my_market.diff.RunnerDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is raw, so onBindViewHolder casts each holder to MatchOddsViewHolder; the cast holds
 * because every holder comes from inflateViewHolder.
 */
public class MatchOddsAdapter3 extends RecyclerView.Adapter {

    Activity activity;
    FavoritesContract.FavoritesPresenter favouriteListener;
    /**
     * The constructor and updateData copy only element references into this list. Later changes to
     * the caller's list do not reach the adapter, but the RunnerInfo objects are shared, and
     * bindItem writes prices and status into them.
     */
    List<RunnerInfo> matches = new ArrayList<>();
    String betType;
    /**
     * These statuses are matched to runners by market id.
     */
    List<MarketOdds> marketStatuses = new ArrayList<>();
    String sportType = "";
    /**
     * These profit/loss entries are looked up by market id and selection id.
     */
    List<ProfitLossItem> favourites = new ArrayList<>();
    /**
     * Every bind overwrites this field, so it only holds the result of the most recent lookup.
     */
    String lastFavourite = "";
    private Context context;

    /**
     * All three lists must be non-null, because addAll throws NullPointerException on null.
     */
    public MatchOddsAdapter3(Context context, Activity activity, List<RunnerInfo> matches, FavoritesContract.FavoritesPresenter favouriteListener, String betType, List<MarketOdds> marketStatuses,
                             String sportType, List<ProfitLossItem> favourites) {
        this.context = context;
        this.activity = activity;
        this.matches.addAll(matches);

        this.favouriteListener = favouriteListener;
        this.betType = betType;
        this.marketStatuses.addAll(marketStatuses);
        this.sportType = sportType;
        this.favourites.addAll(favourites);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only within the same view type, so each holder comes back
        // only to its own position. That keeps previousBackRate and previousLayRate tied to a
        // single runner.
        return position; // each position is its own view type
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MatchOddsViewHolder) viewHolder, position);
    }

    /**
     * The result depends on the statuses and favourites currently stored, so updateData must
     * replace them before the rebinds it dispatches.
     */
    public void bindItem(MatchOddsViewHolder holder, final int position) {
        final RunnerInfo info = matches.get(position);
        try {
            if (info != null) {
                // Every status whose market id equals the runner's is applied, with no break, so a
                // later duplicate overwrites an earlier one. statusApi becomes 1 for "SUSPENDED"
                // or "CLOSED" in any case, for example "closed"; any other status gives 0.
                if (marketStatuses != null && marketStatuses.size() > 0) {
                    for (int i = 0; i < marketStatuses.size(); i++) {
                        if (marketStatuses.get(i) != null && info.getMarketId().equals(marketStatuses.get(i).getMarketId())) {
                            if (marketStatuses.get(i).getStatus().equalsIgnoreCase("SUSPENDED") || marketStatuses.get(i).getStatus().equalsIgnoreCase("CLOSED")) {
                                info.setStatusApi(1);
                            } else {
                                info.setStatusApi(0);
                            }
                            // Each odds entry is cast to RunnerPrices. Selection ids are compared
                            // ignoring case, only the level-1 back and lay price and size are
                            // copied, and the scan stops at the first match.
                            for (int j = 0; j < marketStatuses.get(i).getOdds().size(); j++) {
                                RunnerPrices runnerPrices = (RunnerPrices) marketStatuses.get(i).getOdds().get(j);
                                if (runnerPrices.getSelectionId().equalsIgnoreCase(info.getSelectionId())) {
                                    info.setBackPrice(runnerPrices.getBackPrice1());
                                    info.setBackSize(runnerPrices.getBackSize1());
                                    info.setLayPrice(runnerPrices.getLayPrice1());
                                    info.setLaySize(runnerPrices.getLaySize1());
                                    break;
                                }
                            }
                        }
                    }
                }

                // The overlay shows if either the runner's own suspended flag or the status merged
                // above is 1.
                if (info.getSuspended() == 1 || info.getStatusApi() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else {
                    holder.suspendedFrame.setVisibility(View.GONE);
                }

                // A null result leaves the runner's previous profit/loss in place instead of
                // clearing it.
                lastFavourite = AppUtils.findValueByTwoKeys(favourites, info.getMarketId(), info.getSelectionId());
                if (lastFavourite != null) {
                    info.setProfitLoss(lastFavourite);
                }
                // AppConfig.deviceId is set to an event id by the click handlers below. When it
                // matches this runner's event, the freshly merged list is handed to
                // replaceActiveItems, the same call the handlers make before opening the sheet.
                if (AppConfig.deviceId.equals(info.getEventId())) {
                    FancyBetSheet2.replaceActiveItems(matches);
                }
                holder.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(info.getRunnerName()));

                // A null or empty value shows "0" in white. For "-250", the parsed value is -250,
                // so the text is "-250" in loss_color. A value Long.parseLong cannot read, such as
                // "12.5", jumps to the catch block, and the price cells below are not updated on
                // this bind.
                long profitLoss1 = 0L;
                if (info.getProfitLoss() != null && !info.getProfitLoss().equals("")) {
                    profitLoss1 = Long.parseLong(info.getProfitLoss());
                    holder.profitLoss.setText(info.getProfitLoss());

                } else {
                    holder.profitLoss.setText("0");
                }
                if (profitLoss1 > 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                } else if (profitLoss1 < 0) {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                }
                // A null, blank or "-" price shows "0.00"; any other price is shown untrimmed.
                holder.backRate.setText((info.getBackPrice() == null || info.getBackPrice().trim().equals("") || info.getBackPrice().trim().equals("-")) ? "0.00" : info.getBackPrice());
                holder.backVolume.setText((info.getBackSize() == null || info.getBackSize().trim().equals("") || info.getBackSize().trim().equals("-")) ? "0.00" : info.getBackSize());
                // flash the back cell when its price changed since the last bind
                if (!holder.previousBackRate.equals("")) {
                    if (!holder.previousBackRate.equals((info.getBackPrice() == null || info.getBackPrice().equals("")) ?
                            "" : info.getBackPrice())) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }
                }
                // The stored value is the raw, untrimmed price, so the next comparison sees
                // whitespace changes as price changes.
                holder.previousBackRate = (info.getBackPrice() == null || info.getBackPrice().equals("")) ?
                        "" : info.getBackPrice();
                holder.layRate.setText((info.getLayPrice() == null || info.getLayPrice().trim().equals("") || info.getLayPrice().trim().equals("-")) ? "0.00" : info.getLayPrice());
                holder.layVolume.setText((info.getLaySize() == null || info.getLaySize().trim().equals("") || info.getLaySize().trim().equals("-")) ? "0.00" : info.getLaySize());
                // flash the lay cell when its price changed since the last bind
                if (!holder.previousLayRate.equals("")) {
                    if (!holder.previousLayRate.equals((info.getLayPrice() == null || info.getLayPrice().equals("")) ?
                            "" : info.getLayPrice())) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }
                }
                holder.previousLayRate = (info.getLayPrice() == null || info.getLayPrice().equals("")) ?
                        "" : info.getLayPrice();
            }
        } catch (Exception e) {
            // An exception anywhere in the merge or drawing ends the bind here. The click
            // listeners below are still attached because they sit outside the try.
            e.printStackTrace();
        }


        // The sheet opens only when the device is online and the back price is not null, blank,
        // "-" or "0.00". AppConfig.deviceId is set to this runner's event id, which bindItem later
        // checks against every runner.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    if (info.getBackPrice() != null && !info.getBackPrice().trim().equals("") && !info.getBackPrice().trim().equals("-") && !info.getBackPrice().trim().equals("0.00")) {
                        AppConfig.toggleS = true; // "back" clicked
                        AppConfig.deviceId =  info.getEventId();
                        FancyBetSheet2.replaceActiveItems(matches);
                        // getAdapterPosition is read at tap time, so the sheet gets the row's
                        // current position rather than the position captured at bind.
                        FancyBetSheet2.showPlaceBetSheet(
                                context,
                                activity,
                                AppConfig.bannersList,
                                holder.getAdapterPosition(),
                                info.getMinStack(),
                                info.getMaxStack(),
                                info.getMaxProfitLimit(),
                                matches,
                                favouriteListener,
                                betType,
                                sportType
                        );
                    }
                }
            }
        });

        holder.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    // The lay check is narrower than the back check: it does not reject "0.00",
                    // and it tests for the empty string before trimming.
                    if (info.getLayPrice() != null && !info.getLayPrice().equals("") && !info.getLayPrice().trim().equals("-")) {
                        AppConfig.toggleS = false; // "lay" clicked
                        AppConfig.deviceId = info.getEventId();
                        FancyBetSheet2.replaceActiveItems(matches);
                        FancyBetSheet2.showPlaceBetSheet(
                                context,
                                activity,
                                AppConfig.bannersList,
                                holder.getAdapterPosition(),
                                info.getMinStack(),
                                info.getMaxStack(),
                                info.getMaxProfitLimit(),
                                matches,
                                favouriteListener,
                                betType,
                                sportType
                        );
                    }
                }
            }
        });
    }

    /**
     * The diff is computed while matches still holds the old rows, because RunnerDiff receives
     * this same list object and clearing it first would compare against an empty list. Updates are
     * dispatched only after all three lists are replaced, so the rebinds read the new statuses and
     * favourites. Passing null for any argument throws NullPointerException.
     */
    public void updateData(List<RunnerInfo> newItems, List<MarketOdds> newStatuses, List<ProfitLossItem> newFavourites) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RunnerDiff(matches, newItems));
        matches.clear();
        matches.addAll(newItems);
        marketStatuses.clear();
        marketStatuses.addAll(newStatuses);
        favourites.clear();
        favourites.addAll(newFavourites);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * viewType is ignored; every position inflates the same layout.
     */
    public MatchOddsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsViewHolder(view);
    }

    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout backLayout;
        public LinearLayout layLayout;
        TextView teamName, profitLoss, backRate, backVolume, layRate, layVolume, suspendedText;
        FrameLayout suspendedFrame;
        /**
         * These start empty so that a new holder never flashes on its first bind.
         */
        String previousBackRate = "", previousLayRate = "";

        public MatchOddsViewHolder(@NonNull View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.tv_team_one);
            profitLoss = itemView.findViewById(R.id.tvCurrPL);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backVolume = itemView.findViewById(R.id.tvBackVolum);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layVolume = itemView.findViewById(R.id.tvLayVolum);
            layLayout = itemView.findViewById(R.id.ll_lay);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
        }
    }
}
