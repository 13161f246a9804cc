/*
 * Renders session (fancy) markets as rows showing the yes price and rate, a suspended or
 * ball-running overlay, rules text, the difference value and a lowest profit/loss book summary. At
 * bind time the latest live values from sessionUpdates are copied into the matching FancyMarket,
 * so the item list itself carries the newest prices. updateData diffs old and new markets with
 * FancyDiffCallback and swaps all three lists before dispatching. Row clicks open the place-bet
 * sheet, request a book dialog or toggle the favourite, each only when the network is connected.
 * Every position has its own view type, so a holder stays with one row and can compare its
 * previous yes value.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.session;

import org.apache.commons.text.StringEscapeUtils;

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

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.e.FancyDiffCallback;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter {
    /**
     * Items are copied from the caller's list on construction and update, but the FancyMarket
     * objects themselves are shared and get mutated during binding.
     */
    private List<FancyMarket> items = new ArrayList<>();
    private Context context;
    InplayDetailsContract.View2 betListener;
    DetailActivity activity;
    List<FancyOdds> sessionUpdates = new ArrayList<>();
    List<RunnerBet> sessionBets = new ArrayList<>();

    public SessionAdapter(Context context, DetailActivity activity, List<FancyMarket> items, InplayDetailsContract.View2 betListener, List<FancyOdds> sessionUpdates, List<RunnerBet> sessionBets) {
        this.items.addAll(items);
        this.context = context;
        this.betListener = betListener;
        this.sessionUpdates.addAll(sessionUpdates);
        this.activity = activity;
        this.sessionBets.addAll(sessionBets);
    }

    /**
     * The diff uses the old list, so it is computed before clearing; dispatch comes last so
     * rebinding rows read the new updates and bets.
     */
    public void updateData(List<FancyMarket> newItems, List<FancyOdds> newUpdates, List<RunnerBet> newBets) {
        FancyDiffCallback callback = new FancyDiffCallback(items, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
        items.clear();
        items.addAll(newItems);
        sessionUpdates.clear();
        sessionUpdates.addAll(newUpdates);
        sessionBets.clear();
        sessionBets.addAll(newBets);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SessionHolder createHolder(ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_khado, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSessionHolder((SessionHolder) holder, position);
    }

    public void bindSessionHolder(SessionHolder holder, int position) {
        FancyMarket fancyMarket = items.get(position);

        // Copy the latest live values of this market into the item before binding
        if (this.sessionUpdates.size() > 0) {

            // The first non-null update with the same market id wins. Because the values are
            // written into the item, they remain after later updates stop mentioning this market.
            for (int j = 0; j < this.sessionUpdates.size(); j++) {
                if (this.sessionUpdates.get(j) != null) {
                    if (fancyMarket.getMarketId().equals(this.sessionUpdates.get(j).getMarketId())) {
                        fancyMarket.setNo(this.sessionUpdates.get(j).getNo());
                        fancyMarket.setNoRate(this.sessionUpdates.get(j).getNoRate());
                        fancyMarket.setYes(this.sessionUpdates.get(j).getYes());
                        fancyMarket.setYesRate(this.sessionUpdates.get(j).getYesRate());
                        fancyMarket.setSuspended(this.sessionUpdates.get(j).getSuspended());
                        fancyMarket.setBallRunning(this.sessionUpdates.get(j).getBallRunning());
                        fancyMarket.setDifference(this.sessionUpdates.get(j).getDifference());
                        break;
                    }
                }
            }
        }

        // The sheet receives the whole item list after this row's merge, on every bind.
        PlaceBetSheet.setExtras(items);

        // Suspended takes priority: a market both suspended and ball-running shows "Suspended".
        if (fancyMarket.getSuspended() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (fancyMarket.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }

        if (fancyMarket.getInfo() != null && !fancyMarket.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(fancyMarket.getInfo()));
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }

        holder.teamOneText.setText(StringEscapeUtils.unescapeHtml4(fancyMarket.getTitle()));

        holder.ballText.setText(fancyMarket.getDifference());

        // Only a market whose isBook is "1" gets an underlined title and the loss colour for its
        // book text.
        if (fancyMarket.getIsBook().equals("1")) {
            holder.teamOneText.setPaintFlags(holder.teamOneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The book text is the lowest profit/loss summary of the bets placed on this market id.
        holder.bookText.setText(BookUtils.findLowestPnlSummary(sessionBets, fancyMarket.getMarketId()));

        // Null or blank yes values display as "00".
        holder.backRateText.setText(fancyMarket.getYes() == null || fancyMarket.getYes().trim().equals("") ? "00" : fancyMarket.getYes());
        holder.backAmountText.setText(fancyMarket.getYesRate() == null || fancyMarket.getYesRate().trim().equals("") ? "00" : fancyMarket.getYesRate());

        // Blink the back button when the value changed since the last bind
        String oddsPresent = "";
        // The first bind, or a bind after the value was empty, never blinks and only stores the
        // value. Later binds blink when the value differs, null or empty counting as "". Example:
        // stored "45", new "46" blinks and stores "46"; new null blinks and stores "", so the next
        // bind does not blink.
        if (holder.lastOdds.equals("")) {
            if (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) {
                oddsPresent = fancyMarket.getYes();
            }
        } else {
            if (!holder.lastOdds.equals(fancyMarket.getYes() == null || fancyMarket.getYes().equals("") ? "" : fancyMarket.getYes())) {
                AppUtils.blinkBackDark(context, holder.backLayout);
            }
            if (fancyMarket.getYes() != null && !fancyMarket.getYes().equals("")) {
                oddsPresent = fancyMarket.getYes();
            }
        }
        holder.lastOdds = oddsPresent;

        // This row has no lay side, so fixed placeholders are shown.
        holder.layRateText.setText("-");
        holder.layAmountText.setText("--");

        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Bets open only for a yes value that is not blank, "-" or "0". An exception
                    // here, such as from a null yes value, is printed and the click does nothing.
                    if (AppUtils.isNetworkConnected(context) && !fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                        // Static AppConfig fields are set before the sheet opens, which receives
                        // the items, the row's current position and this market's stake and profit
                        // limits.
                        AppConfig.toggleU = true;
                        AppConfig.searchQuery = fancyMarket.getMarketId();
                        PlaceBetSheet.setExtras(items);
                        PlaceBetSheet.showPlaceBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items, fancyMarket.getMinStack(), fancyMarket.getMaxStack(), fancyMarket.getMaxProfitLimit(), betListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows not marked as bookable ignore the click. When offline a failure toast is
                // shown, which needs the context to be a DetailActivity.
                if (fancyMarket.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", fancyMarket.getEventId());
                        formFields.addProperty("market_id", fancyMarket.getMarketId());
                        formFields.addProperty("session_type", fancyMarket.getMType());
                        betListener.showDataDialogWithTag(PrefsManager.getToken(), formFields, "khado");
                    } else {
                        Toasts.showShortFailureToast((DetailActivity) context, context.getString(R.string.error_internet));
                    }
                }
            }
        });

        // The flag returned by the helper is kept on the holder and passed back on the next bind.
        holder.initialized = AppUtils.toggleFavoriteIcon(holder.favIcon, fancyMarket.getFavourite(), context, holder.initialized);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(context)) {
                    AppUtils.setUnfavoriteIcon(holder.favIcon, fancyMarket.getFavourite(), context);
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty("marketId", fancyMarket.getMarketId());
                    formFields.addProperty("eventId", fancyMarket.getEventId());
                    formFields.addProperty("mType", fancyMarket.getMType());
                    // Sends the opposite state: null or 0 sends 1, anything else sends 0.
                    formFields.addProperty("favourite", fancyMarket.getFavourite() == null || fancyMarket.getFavourite() == 0 ? 1 : 0);
                    betListener.showDataDialog(PrefsManager.getToken(), formFields);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they name a slot rather than a market.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only for the same view type, so returning the position
        // keeps each holder tied to a single row; per-holder state such as lastOdds therefore
        // always refers to that row.
        return position;
    }

    public class SessionHolder extends RecyclerView.ViewHolder {
        TextView bookText;
        TextView teamOneText;
        TextView backRateText;
        TextView backAmountText;
        LinearLayout backLayout;
        TextView layRateText;
        TextView layAmountText;
        LinearLayout layLayout;
        FrameLayout suspendedFrame;
        TextView suspendedText;
        TextView rulesText;
        TextView ballText;
        ImageView favIcon;
        LinearLayout openBookLayout;
        /**
         * Last yes value seen by this holder, "" when none has been stored yet.
         */
        String lastOdds = "";
        String lastValue = "";
        /**
         * Favourite-icon state handed back and forth with AppUtils.toggleFavoriteIcon.
         */
        boolean initialized = false;

        public SessionHolder(View itemView) {
            super(itemView);
            teamOneText = itemView.findViewById(R.id.tv_team_one);
            backRateText = itemView.findViewById(R.id.tv_back_rate);
            backAmountText = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);

            layRateText = itemView.findViewById(R.id.tv_lay_rate);
            layAmountText = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);

            bookText = itemView.findViewById(R.id.tvBook);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            ballText = itemView.findViewById(R.id.tvBall);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
            favIcon = itemView.findViewById(R.id.ivFavSession);
        }
    }
}
