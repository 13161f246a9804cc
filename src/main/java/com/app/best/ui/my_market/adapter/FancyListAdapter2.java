/*
 * Shows one row per fancy market in a RecyclerView and merges the latest odds into each market
 * model as the row binds. The adapter keeps its own lists of markets and odds. updateList diffs
 * the old markets against the new ones, swaps both lists and lets RecyclerView rebind the changed
 * rows. Each bind writes the matched odds into the shared FancyMarket object, draws the No and Yes
 * cells with a blink when they change, and attaches click handlers. Those handlers open the book,
 * toggle the favourite, or open a bet sheet through BetSheets and the presenter. The static
 * AppConfig.authHeader and toggleU values are shared with the bet sheet.
 */
package com.app.best.ui.my_market.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.ui.my_market.diff.OddsDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.BetSheets;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancyListAdapter2 extends RecyclerView.Adapter<FancyListAdapter2.FancyListViewHolder> {
    private Context context;
    Activity activity;
    /**
     * Filled with addAll, so the list belongs to the adapter, but the FancyMarket objects are
     * shared with the caller, and bindHolder writes odds into them.
     */
    List<FancyMarket> items = new ArrayList<>();
    /**
     * Latest odds; bindHolder looks entries up by market id, so an entry whose marketId matches no
     * row has no effect.
     */
    List<FancyOdds> fancyResults = new ArrayList<>();
    MyMarketContract.Presenter listener;
    /**
     * Passed unchanged to BetSheets when a bet sheet opens.
     */
    String tag;

    public FancyListAdapter2(Context context, Activity activity, List<FancyMarket> items,
                             MyMarketContract.Presenter listener, String tag,
                             List<FancyOdds> fancyResults) {
        this.context = context;
        this.activity = activity;
        this.items.addAll(items);
        this.listener = listener;
        this.tag = tag;
        this.fancyResults.addAll(fancyResults);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position, and the last-value comparison in bindHolder runs against that slot's earlier
        // values.
        return position;
    }

    @Override
    public FancyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FancyListViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify a slot rather than a particular market.
        return position;
    }

    public class FancyListViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne, bookText, backRate, backAmount, layRate, layAmount;
        LinearLayout backLayout, layLayout, openBookLayout;
        ImageView favouriteIcon;
        TextView suspendedText, rulesText;
        FrameLayout suspendedLayout;
        /**
         * Empty means no value has been recorded yet, so the first bind of a holder never blinks.
         */
        String lastBackAmount = "", lastLayAmount = "";

        public FancyListViewHolder(View itemView) {
            super(itemView);
            this.teamOne = itemView.findViewById(R.id.tv_team_one);
            this.backRate = itemView.findViewById(R.id.tv_back_rate);
            this.backAmount = itemView.findViewById(R.id.tv_back_amount);
            this.backLayout = itemView.findViewById(R.id.ll_back);
            this.layRate = itemView.findViewById(R.id.tv_lay_rate);
            this.layAmount = itemView.findViewById(R.id.tv_lay_amount);
            this.layLayout = itemView.findViewById(R.id.ll_lay);
            this.bookText = itemView.findViewById(R.id.tvBook);
            this.suspendedLayout = itemView.findViewById(R.id.flSuspended);
            this.suspendedText = itemView.findViewById(R.id.tvSuspended);
            this.rulesText = itemView.findViewById(R.id.tvRulesDes);
            this.favouriteIcon = itemView.findViewById(R.id.ivFavSession);
            this.openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }

    /**
     * Binds the market at position. Any exception thrown inside the try is caught at the end and
     * stops the rest of the binding for that row, so its views keep whatever they showed before.
     */
    public void bindHolder(FancyListViewHolder holder, int position) {
        FancyMarket item = items.get(position);
        if (item != null) {
            try {
                // Apply the latest odds received for this market
                if (fancyResults.size() > 0) {
                    for (int j = 0; j < fancyResults.size(); j++) {
                        // Only the first odds entry with the same market id is used, and break
                        // skips the rest. The model is changed in place, so the copied values stay
                        // on the item even if a later odds list lacks that market.
                        if (item.getMarketId().equals(fancyResults.get(j).getMarketId())) {
                            item.setNo(fancyResults.get(j).getNo());
                            item.setNoRate(fancyResults.get(j).getNoRate());
                            item.setYes(fancyResults.get(j).getYes());
                            item.setYesRate(fancyResults.get(j).getYesRate());
                            item.setSuspended(fancyResults.get(j).getSuspended());
                            item.setBallRunning(fancyResults.get(j).getBallRunning());
                            break;
                        }
                    }
                }
                // authHeader holds the event id set by the back/lay clicks below. While this row's
                // event is that one, the bet sheet's market list is refreshed with the items just
                // updated.
                if (AppConfig.authHeader.equals(item.getEventId()))
                    BetSheets.setFancyListOne(items);
                // Suspended takes precedence over ball running, so a row with both flags set shows
                // "Suspended".
                if (item.getSuspended() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (item.getBallRunning() == 1) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }
                if (item.getInfo() != null && !item.getInfo().trim().isEmpty()) {
                    holder.rulesText.setVisibility(View.VISIBLE);
                    // unescapeJava turns escape sequences in the text, such as a backslash
                    // followed by n, into the real characters before display; the title below is
                    // handled the same way.
                    holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getInfo()));
                } else {
                    holder.rulesText.setVisibility(View.GONE);
                }
                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));
                // An isBook of "1" underlines the title and is the same flag the open-book click
                // checks before sending a request.
                if (item.getIsBook().equals("1")) {
                    holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                holder.bookText.setVisibility(View.GONE);
                // The back cell shows the No value and its rate; null, blank or "-" is shown as
                // "00", so a No of "-" appears as "00".
                holder.backRate.setText(item.getNo() != null && !item.getNo().trim().equals("") && !item.getNo().trim().equals("-")
                        ? item.getNo() : "00");
                holder.backAmount.setText(item.getNoRate() != null && !item.getNoRate().trim().equals("") && !item.getNoRate().trim().equals("-")
                        ? item.getNoRate() : "00");
                // Blink the cell when the value changed since the last bind
                if (!holder.lastBackAmount.equals("")) {
                    // Compares against the raw No, with null or empty mapped to "". For example, a
                    // last value of "45" and a new No of "46" blinks and stores "46", while an
                    // empty No stores "" so the next bind counts as a first value.
                    if (!holder.lastBackAmount.equals(item.getNo() != null && !item.getNo().equals("") ? item.getNo() : "")) {
                        AppUtils.blinkBackLay(context, holder.backLayout);
                    }
                    holder.lastBackAmount = item.getNo() != null && !item.getNo().equals("") ? item.getNo() : "";
                } else {
                    holder.lastBackAmount = item.getNo() != null && !item.getNo().equals("") ? item.getNo() : "";
                }
                // The lay cell shows Yes and its rate with the same "00" fallback, and blinks with
                // blinkBackDark where the back cell uses blinkBackLay.
                holder.layRate.setText(item.getYes() != null && !item.getYes().trim().equals("") && !item.getYes().trim().equals("-")
                        ? item.getYes() : "00");
                holder.layAmount.setText(item.getYesRate() != null && !item.getYesRate().trim().equals("") && !item.getYesRate().trim().equals("-")
                        ? item.getYesRate() : "00");
                if (!holder.lastLayAmount.equals("")) {
                    if (!holder.lastLayAmount.equals(item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "")) {
                        AppUtils.blinkBackDark(context, holder.layLayout);
                    }
                    holder.lastLayAmount = item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "";
                } else {
                    holder.lastLayAmount = item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "";
                }
                // Listeners are replaced on every bind and capture this bind's item, so a click
                // acts on the market last bound to the holder.
                holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIsBook().equals("1")) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // Book request body holds the event id, the market id and the
                                // market's mType as session_type, and is sent with the stored
                                // token and the "session" type.
                                JsonObject listModal = new JsonObject();
                                listModal.addProperty("event_id", item.getEventId());
                                listModal.addProperty("market_id", item.getMarketId());
                                listModal.addProperty("session_type", item.getMType());
                                listener.bookAllBets(PrefsManager.getToken(), listModal, "session");
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            }
                        }
                    }
                });
                AppUtils.setFavoriteIcon(holder.favouriteIcon, item.getFavourite(), context);
                holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network connection the favourite click does nothing.
                        if (AppUtils.isNetworkConnected(context)) {
                            // The icon is flipped before the request is sent; the item's own
                            // favourite value is not changed here.
                            AppUtils.setUnfavoriteIcon(holder.favouriteIcon, item.getFavourite(), context);
                            JsonObject formFields2 = new JsonObject();
                            formFields2.addProperty("marketId", item.getMarketId());
                            formFields2.addProperty("eventId", item.getEventId());
                            formFields2.addProperty("mType", item.getMType());
                            // Requests the opposite state: a null or 0 favourite sends 1, and any
                            // other value sends 0.
                            formFields2.addProperty("favourite", item.getFavourite() == null || item.getFavourite() == 0 ? 1 : 0);
                            listener.toggleFavorite(PrefsManager.getToken(), formFields2);
                        }
                    }
                });
                holder.backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The sheet opens only for a No that is non-blank and not "-" or "0".
                            // A null No throws inside the try and is swallowed, so nothing opens.
                            if (AppUtils.isNetworkConnected(context) && !item.getNo().trim().equals("")
                                    && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                                // toggleU picks the side for the sheet. authHeader ties this
                                // event to the refresh in bindHolder.
                                AppConfig.toggleU = true;
                                AppConfig.authHeader = item.getEventId();
                                BetSheets.setFancyListOne(items);
                                // getAdapterPosition gives the row's current position, which can
                                // differ from the position it was bound at after an update.
                                BetSheets.showFancyNoYesBetSheet(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(),
                                        item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), listener, tag);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                holder.layLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same as the back cell, but for the Yes value, with toggleU
                            // false.
                            if (AppUtils.isNetworkConnected(context) && !item.getYes().trim().equals("")
                                    && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                                AppConfig.toggleU = false;
                                AppConfig.authHeader = item.getEventId();
                                BetSheets.setFancyListOne(items);
                                BetSheets.showFancyNoYesBetSheet(context, activity, AppConfig.bannersList, items, holder.getAdapterPosition(),
                                        item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), listener, tag);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public FancyListViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates item_fancy_list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fancy_list, parent, false);
        return new FancyListViewHolder(v);
    }

    public void updateList(List<FancyMarket> models, List<FancyOdds> fancyResults) {
        // The diff is computed first because OddsDiff receives the items list object itself.
        // Clearing it first would make the old and new contents identical, and no change would be
        // dispatched.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiff(items, models));
        // Odds are replaced before dispatch so that rows rebound by the dispatch read the new
        // odds.
        this.fancyResults.clear();
        this.fancyResults.addAll(fancyResults);
        items.clear();
        items.addAll(models);
        diffResult.dispatchUpdatesTo(FancyListAdapter2.this);
    }
}
