/*
 * Shows a list of FancyMarket rows in a RecyclerView, each with a back rate, a lay rate, a book
 * figure and a suspended or ball-running overlay. The adapter keeps its own lists of markets, odds
 * updates and runner bets, and updateData replaces all three before DiffUtil notifies the list. On
 * each bind, the matching odds update is written into the FancyMarket itself and the row is filled
 * from that market. The holder remembers the rates it last showed, so a changed rate makes its
 * cell blink. Taps on the back or lay cell open a bet sheet through PlaceBetDialogs, and a tap on
 * the book area asks the presenter for the market's bets.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotContract;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetDialogs;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancyAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned list in display order; bindView changes its elements in place, and the click
     * handlers pass the whole list to the bet sheet.
     */
    private List<FancyMarket> items = new ArrayList<>();
    /**
     * Latest odds snapshots, matched to rows by market id; only the first match for a market is
     * applied.
     */
    List<FancyOdds> marketUpdates = new ArrayList<>();
    /**
     * Runner bets from which the per-market book figure is computed.
     */
    List<RunnerBet> bookItems = new ArrayList<>();
    FancyJackpotContract.FancyJackpotPresenter listener;
    private Context context;
    FancyJackpotDetailsActivity activity;

    /**
     * Copies the incoming lists into the adapter's own lists, so replacing the caller's lists
     * changes nothing shown until updateData runs. The context is later cast to
     * FancyJackpotDetailsActivity for toasts, so it must be that activity.
     */
    public FancyAdapter(Context context, FancyJackpotDetailsActivity activity, List<FancyMarket> items, FancyJackpotContract.FancyJackpotPresenter listener, List<FancyOdds> odds, List<RunnerBet> books) {
        this.items.addAll(items);
        this.context = context;
        this.listener = listener;
        this.marketUpdates.addAll(odds);
        this.activity = activity;
        this.bookItems.addAll(books);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, and RecyclerView only reuses a holder for the same
        // type, so a holder's remembered rates stay tied to one position.
        return position;
    }

    @Override
    public long getItemId(int index) {
        // The id is only the position, so a different market moving into a position keeps the same
        // id.
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is really the view type, which equals the position here;
        // buildViewHolder does not use it.
        return buildViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Every holder comes from buildViewHolder, so the cast to FancyViewHolder holds.
        bindView((FancyViewHolder) viewHolder,pos);
    }


    /**
     * Runs on every bind, so each call re-applies odds, text, colours and click listeners from the
     * adapter's current lists.
     */
    public void bindView(final FancyViewHolder h, final int position){
        final FancyMarket market = items.get(position);

        // Only ever hidden here; no code in this adapter shows the icon.
        if (h.favIcon.getVisibility() == View.VISIBLE) {
            h.favIcon.setVisibility(View.GONE);
        }
        // apply the latest odds update for this market
        if (marketUpdates.size() > 0) {
            // Linear scan by market id; the FancyMarket in items is overwritten, so the new rates
            // stay in the list used by later binds and by the bet sheet.
            for (int i = 0; i < marketUpdates.size(); i++) {
                if (market.getMarketId().equals(marketUpdates.get(i).getMarketId())) {
                    market.setLay(marketUpdates.get(i).getLay());
                    market.setNoRate(marketUpdates.get(i).getNoRate());
                    market.setBack(marketUpdates.get(i).getBack());
                    market.setYesRate(marketUpdates.get(i).getYesRate());
                    market.setSuspended(marketUpdates.get(i).getSuspended());
                    market.setBallRunning(marketUpdates.get(i).getBallRunning());
                    break;
                }
            }
        }

        // Hands the current market list, with this row's odds applied, to PlaceBetDialogs on each
        // bind.
        PlaceBetDialogs.setSecondRunners(items);

        //suspended and ball running layout
        if (market.getSuspended() == 1) {
            h.suspendedLayout.setVisibility(View.VISIBLE);
            h.suspendedLabel.setText("Suspended");
        } else {
            if (market.getBallRunning() == 1) {
                h.suspendedLayout.setVisibility(View.VISIBLE);
                h.suspendedLabel.setText("Ball Running");
            } else {
                h.suspendedLayout.setVisibility(View.GONE);
            }
        }

        if (market.getInfo() != null && !market.getInfo().toString().trim().isEmpty()) {
            h.rulesText.setVisibility(View.VISIBLE);
            // unescapeJava turns escape sequences such as a backslash followed by n into real
            // characters, so escaped line breaks in the rules show as new lines.
            h.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo().toString()));
        } else {
            h.rulesText.setVisibility(View.GONE);
        }

        h.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getTitle()));

        // getIsBook must not be null, or the bind throws. A market flagged "1" gets an underlined
        // title and a book figure in the loss colour.
        if (market.getIsBook().equals("1")) {
            h.teamName.setPaintFlags(h.teamName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            h.bookView.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            h.bookView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The figure comes from BookUtils for this market id, computed over all current runner
        // bets.
        h.bookView.setText(BookUtils.calculateWorstCaseResult(bookItems, market.getMarketId()));

        // A null or blank back rate shows as 0.00.
        h.backRate.setText(market.getBack() == null || market.getBack().trim().equals("") ? "0.00" : market.getBack());

        String newValue = market.getBack() == null || market.getBack().equals("") ? "" : market.getBack();
        // An empty previous value means this holder has shown no back rate yet, so the first bind
        // never blinks. Example: a previous value of 1.50 and a new one of 1.60 blink the back
        // cell, while 1.50 to 1.50 does not.
        if (! h.previousBackRate.equals("")) {
            if (! h.previousBackRate.equals(newValue)) {
                AppUtils.blinkBackDark(context, h.backLayout);
            }
        }
        // Stored after the comparison, so the next bind compares against this bind's raw value.
        h.previousBackRate = market.getBack() == null || market.getBack().equals("") ? "" : market.getBack();

        h.layRate.setText(market.getLay() == null || market.getLay().equals("") ? "0.00" : market.getLay());

        String layNewValue = market.getLay() == null || market.getLay().equals("") ? "" : market.getLay();
        // Same rule as the back cell, but the lay blink is applied to the lay layout.
        if (!h.previousLayRate.equals("")) {
            if (!h.previousLayRate.equals(layNewValue)) {
                AppUtils.blinkBackLay(context, h.layLayout);
            }
        }

        h.previousLayRate = market.getLay() == null || market.getLay().equals("") ? "" : market.getLay();

        // The listener captures this bind's market, so a tap uses the rates from the last bind.
        // h.getAdapterPosition() gives the sheet the holder's current position.
        h.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // Null, blank, "-", "0" or "0.00" means there is no price, so the tap does
                        // nothing.
                        if (market.getBack() == null || market.getBack().trim().equals("0.00") || market.getBack().trim().equals("") || market.getBack().trim().equals("-")
                            || market.getBack().trim().equals("0")) return;
                        // true here and false in the lay handler is the only difference between
                        // the two taps before the same sheet opens.
                        AppConfig.toggleU = true;
                        PlaceBetDialogs.setSecondRunners(items);
                        PlaceBetDialogs.showBackLayBetSheet(context, activity, AppConfig.bannersList, h.getAdapterPosition(), items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        h.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When offline the tap does nothing and shows no message.
                    if (AppUtils.isNetworkConnected(context)) {
                        if(market.getLay() == null || market.getLay().trim().equals("0.00") || market.getLay().trim().equals("") || market.getLay().trim().equals("-")
                            || market.getLay().trim().equals("0")) return;
                        AppConfig.toggleU = false;
                        PlaceBetDialogs.setSecondRunners(items);
                        PlaceBetDialogs.showBackLayBetSheet(context, activity, AppConfig.bannersList, h.getAdapterPosition(), items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // Only markets flagged "1" send a request. It carries the event id, market id and session
        // type, plus the stored token and the fancy3 tag.
        h.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (market.getIsBook().equals("1")){
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", market.getEventId());
                        formFields.addProperty("market_id", market.getMarketId());
                        formFields.addProperty("session_type", market.getMType());
                        listener.bookAllBets(PrefsManager.getToken(), formFields, "fancy3");
                    } else {
                        // This cast throws ClassCastException unless the context is
                        // FancyJackpotDetailsActivity.
                        Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, context.getString(R.string.error_internet));
                    }
                } else {
                    Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, "Bet history not found");
                }
            }
        });

    }

    /**
     * calculateDiff compares the old and new lists at once, so it must run before items is
     * cleared. Odds and books are swapped in before dispatch, so rows rebound by the notifications
     * read the new data.
     */
    public void updateData(List<FancyMarket> updatedItems, List<FancyOdds> odds, List<RunnerBet> books) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyJackpotDiffCallback(this.items, updatedItems));
        this.items.clear();
        this.items.addAll(updatedItems);
        this.marketUpdates.clear();
        this.marketUpdates.addAll(odds);
        this.bookItems.clear();
        this.bookItems.addAll(books);
        diffResult.dispatchUpdatesTo(this);
    }

    public FancyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the layout params of item_in_play_fancy3 apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_fancy3, parent, false);
        return new FancyViewHolder(itemView);
    }

    /**
     * Holds the row's views and the last back and lay rates shown in them.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, backRate, backProfitLoss, layRate, suspendedLabel, layProfitLoss, bookView, rulesText;
        LinearLayout backLayout, layLayout, openBookLayout;
        FrameLayout suspendedLayout;
        ImageView favIcon;
        /**
         * An empty string means no rate has been recorded yet; bindView updates both after each
         * comparison.
         */
        String previousBackRate = "", previousLayRate = "";

        public FancyViewHolder(View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backProfitLoss = itemView.findViewById(R.id.tvBackPL);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layProfitLoss = itemView.findViewById(R.id.tvLayPL);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookView = itemView.findViewById(R.id.tvBook);
            suspendedLayout = itemView.findViewById(R.id.flSuspended);
            suspendedLabel = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }
}
