/*
 * Shows a scrolling list of session markets, each row holding a back box, a lay box, a book
 * figure, a suspended overlay and a favourite icon. The adapter keeps its own lists of sessions,
 * live odds and runner bets. At bind time each session is first overwritten with the status and
 * rates of the odds entry that has the same market id, and only then drawn. Tapping a rate box
 * opens the bet sheet, while tapping the book row or the favourite icon sends a request through
 * the listener. updateData replaces all three lists and lets DiffUtil dispatch the row changes.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.fancy;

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

public class FancyAdapter extends RecyclerView.Adapter {
    /**
     * Only the list structure is copied in; the FancyMarket objects are shared with the caller,
     * and bindFancyItem changes them in place.
     */
    List<FancyMarket> sessions = new ArrayList<>();
    /**
     * Live odds, searched by market id on every bind; their order does not matter.
     */
    List<com.app.best.ui.inplay_details.response2.FancyMarket> odds = new ArrayList<>();
    /**
     * Runner bets passed whole to BookUtils.findLowestLadderValue, which picks out the ones for
     * each row's market.
     */
    List<RunnerBet> books = new ArrayList<>();
    private Context context;
    InplayDetailsContract.View2 listener;
    DetailActivity activity;

    public FancyAdapter(Context context, DetailActivity activity, InplayDetailsContract.View2 listener,
                        List<FancyMarket> sessions, List<com.app.best.ui.inplay_details.response2.FancyMarket> odds,
                        List<RunnerBet> books) {
        this.context = context;
        this.listener = listener;
        this.sessions.addAll(sessions);
        this.odds.addAll(odds);
        this.activity = activity;
        this.books.addAll(books);
    }

    @Override
    public int getItemCount() {
        // The row count follows sessions alone, so odds and books may be longer, shorter or empty.
        return sessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever rebound at the position
        // it was made for. This keeps lastBackRate and lastLayRate comparing values from the same
        // row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the position, so they name a slot rather than a market.
        return position;
    }

    @Override
    public FancyAdapter.FancyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFancyItem((FancyViewHolder) holder, position);
    }

    /**
     * A null session at pos is skipped entirely, and the holder keeps whatever it last showed.
     */
    public void bindFancyItem(FancyAdapter.FancyViewHolder holder, int pos) {
        final FancyMarket modal = sessions.get(pos);

        if (modal != null) {
            try {
                // Merge the live odds of the matching market into the session
                if (odds != null && odds.size()>0) {
                    // This is a linear scan, and the first odds entry with an equal market id
                    // wins. A session with no match keeps the rates it already held.
                    for (int pos2 = 0; pos2 < odds.size(); pos2++) {
                        if (odds.get(pos2) != null) {
                            if (modal.getMarketId().equals(odds.get(pos2).getMarketId())) {
                                if (odds.get(pos2) != null) {
                                    // Status flags are copied even when the odds entry has no data
                                    // block.
                                    modal.setSuspended(odds.get(pos2).getSuspended());
                                    modal.setBallRunning(odds.get(pos2).getBallRunning());

                                    // Without a data block, the four rate fields keep their
                                    // previous values.
                                    if (odds.get(pos2).getData() != null) {
                                        modal.setNo(odds.get(pos2).getData().getNo());
                                        modal.setNoRate(odds.get(pos2).getData().getNoRate());

                                        modal.setYes(odds.get(pos2).getData().getYes());
                                        modal.setYesRate(odds.get(pos2).getData().getYesRate());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // Hands the whole session list, now including the merged rates, to the bet sheet
                // on every bind.
                PlaceBetSheet.setRunners(sessions);
                // Suspended takes priority, so a market with both flags at 1 shows "Suspended".
                if (modal.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedView.setText("Suspended");
                } else if (modal.getBallRunning() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedView.setText("Ball Running");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }


                // Titles may carry HTML entities; for example "A &amp; B" is shown as "A & B".
                holder.teamOneView.setText(StringEscapeUtils.unescapeHtml4(modal.getTitle()));
                holder.rulesView.setVisibility(View.GONE);

                // Only an isBook value of "1" underlines the title and colours the book figure
                // with the loss colour.
                if (modal.getIsBook().equals("1")) {
                    holder.teamOneView.setPaintFlags(holder.teamOneView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder.bookView.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
                } else {
                    holder.bookView.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                /*
                 * SET BOOK VALUE
                 * */
                holder.bookView.setText(BookUtils.findLowestLadderValue(books,modal.getMarketId()));

                /*
                 * SET DATA RATES TO DISPLAY
                 * */

                holder.backRateView.setText((modal.getNo() != null && modal.getNo() != null && !modal.getNo().trim().equals("")) ? modal.getNo() : "00");
                holder.backAmountView.setText((modal.getNoRate() != null && modal.getNoRate() != null && !modal.getNoRate().trim().equals("")) ? modal.getNoRate() : "00");
                // Blink the back box when its rate changed since the last bind
                if (!holder.lastBackRate.equals(""))
                    if (!holder.lastBackRate.equals((modal.getNo() == null || modal.getNo().equals("")) ? "" : modal.getNo()))
                        AppUtils.blinkBackLay(context, holder.backLayout);
                // Null and "" are both stored as "". Because an empty last value suppresses the
                // blink, the first bind never blinks: a last value of "" and a new value of "46"
                // only stores "46", while "45" then "46" blinks the box.
                holder.lastBackRate = (modal.getNo() == null || modal.getNo().equals("")) ? "" : modal.getNo();

                holder.layRateView.setText((modal.getYes() != null && modal.getYes() != null && !modal.getYes().trim().equals("")) ? modal.getYes() : "00");
                holder.layAmountView.setText((modal.getYesRate() != null && modal.getYesRate() != null && !modal.getYesRate().trim().equals("")) ? modal.getYesRate() : "00");
                // Blink the lay box when its rate changed since the last bind
                if (!holder.lastLayRate.equals(""))
                    if (!holder.lastLayRate.equals((modal.getYes() == null || modal.getYes().equals("")) ? "" : modal.getYes()))
                        AppUtils.blinkBackDark(context, holder.layLayout);
                holder.lastLayRate = (modal.getYes() == null || modal.getYes().equals("")) ? "" : modal.getYes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener captures modal and holder, so it reads the rate as it is at click time,
            // not at bind time.
            holder.backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (AppUtils.isNetworkConnected(context)) {
                            // Nothing happens for an empty rate, "-" or "0". Before opening the
                            // sheet it sets the shared static fields on AppConfig: toggleT is true
                            // for the back side and searchQuery is the market id.
                            // getAdapterPosition is read at click time and is -1 if the row is no
                            // longer laid out.
                            if (!modal.getNo().trim().equals("") && !modal.getNo().trim().equals("-") && !modal.getNo().trim().equals("0")) {
                                AppConfig.toggleT = true;
                                AppConfig.searchQuery = modal.getMarketId();
                                PlaceBetSheet.setRunners(sessions);
                                PlaceBetSheet.openFancyBetDialog(context, activity, AppConfig.bannersList, holder.getAdapterPosition(),
                                        sessions, modal.getMinStack(), modal.getMaxStack(), modal.getMaxProfitLimit(), listener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.layLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (AppUtils.isNetworkConnected(context)) {
                            // Same rule as the back box, but for the yes rate, with toggleT set to
                            // false to mark the lay side.
                            if (!modal.getYes().trim().equals("") && !modal.getYes().trim().equals("-")&& !modal.getYes().trim().equals("0")) {
                                AppConfig.toggleT = false;
                                AppConfig.searchQuery = modal.getMarketId();
                                PlaceBetSheet.setRunners(sessions);
                                PlaceBetSheet.openFancyBetDialog(context, activity, AppConfig.bannersList, holder.getAdapterPosition(),
                                        sessions, modal.getMinStack(), modal.getMaxStack(), modal.getMaxProfitLimit(), listener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The book request is sent only for markets whose isBook is "1"; taps on other
                    // rows are ignored.
                    if (modal.getIsBook().equals("1")) {
                        if (AppUtils.isNetworkConnected(context)) {
                            JsonObject params = new JsonObject();
                            params.addProperty("event_id", modal.getEventId());
                            params.addProperty("market_id", modal.getMarketId());
                            params.addProperty("session_type", modal.getMType());
                            // The request uses snake_case keys and is tagged "fancyLive" so the
                            // listener can tell this response apart.
                            listener.showDataDialogWithTag(PrefsManager.getToken(), params, "fancyLive");
                        } else
                            Toasts.showShortFailureToast(
                                    (DetailActivity) context, context.getString(R.string.error_internet));
                    }
                }
            });

            // The holder's flag is replaced by whatever toggleFavoriteIcon derives from the
            // market's favourite value and the previous flag.
            holder.favourite = AppUtils.toggleFavoriteIcon(holder.favIconView, modal.getFavourite(), context, holder.favourite);
            holder.favIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkConnected(context)) {
                        // The icon is switched before the request is sent, not after a reply.
                        AppUtils.setUnfavoriteIcon(holder.favIconView, modal.getFavourite(), context);
                        JsonObject params = new JsonObject();
                        params.addProperty("marketId", modal.getMarketId());
                        params.addProperty("eventId", modal.getEventId());
                        params.addProperty("mType", modal.getMType());
                        // A favourite of null or 0 asks to add the market (1); any other value
                        // asks to remove it (0).
                        params.addProperty("favourite", (modal.getFavourite() == null || modal.getFavourite() == 0) ? 1 : 0);
                        listener.showDataDialog(PrefsManager.getToken(), params);
                    }
                }
            });
        }
    }

    public FancyAdapter.FancyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new FancyViewHolder(view);
    }

    public void updateData(List<FancyMarket> sessions, List<com.app.best.ui.inplay_details.response2.FancyMarket> odds,
                           List<RunnerBet> books) {
        // The diff must be computed before this.sessions is cleared. The callback keeps this same
        // list object, so clearing it first would make every old row look removed.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyDiffCallback(this.sessions, sessions));
        this.sessions.clear();
        this.sessions.addAll(sessions);

        this.odds.clear();
        this.odds.addAll(odds);

        this.books.clear();
        this.books.addAll(books);

        // Dispatch comes after all three lists are replaced, so rows rebound by the dispatch read
        // the new odds and books. Every row whose market id matches gets a change notification.
        diffResult.dispatchUpdatesTo(this);
    }

    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamOneView;
        TextView rulesView;
        TextView backRateView, layRateView, backAmountView, layAmountView, bookView;
        /**
         * The rate each box showed at the last bind; "" means none yet, which turns off the blink.
         */
        String lastBackRate = "", lastLayRate = "";
        LinearLayout backLayout, layLayout, openBookLayout;
        FrameLayout suspendedLayout;
        TextView suspendedView;
        ImageView favIconView;
        /**
         * The favourite state last returned by toggleFavoriteIcon for this row.
         */
        boolean favourite = false;

        public FancyViewHolder(final View itemView) {
            super(itemView);

            teamOneView = itemView.findViewById(R.id.tv_team_one);
            backRateView = itemView.findViewById(R.id.tv_back_rate);
            backAmountView = itemView.findViewById(R.id.tv_back_amount);
            backLayout = itemView.findViewById(R.id.ll_back);
            layRateView = itemView.findViewById(R.id.tv_lay_rate);
            layAmountView = itemView.findViewById(R.id.tv_lay_amount);
            layLayout = itemView.findViewById(R.id.ll_lay);
            bookView = itemView.findViewById(R.id.tvBook);
            suspendedLayout = itemView.findViewById(R.id.flSuspended);
            suspendedView = itemView.findViewById(R.id.tvSuspended);
            rulesView = itemView.findViewById(R.id.tvRulesDes);
            favIconView = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);

        }
    }
}
