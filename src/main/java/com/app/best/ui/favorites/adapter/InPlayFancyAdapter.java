/*
 * Shows a list of FancyMarket rows, each with back and lay rate cells, a suspended overlay,
 * optional rules text, a book link and a favourite icon. The adapter keeps its own copies of the
 * market list and of a separate list of live session rates. Each bind first copies the matching
 * session's rates and flags onto the market object, then renders it. updateData swaps both lists
 * and lets DiffUtil pick the rows to rebind. Tapping a rate records the side and event id in
 * AppConfig, hands the full list to FancyBetSheet2 and opens its bet sheet, while book and
 * unfavourite taps go to the presenter.
 */
package com.app.best.ui.favorites.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.my_market.diff.FancyDiff;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class InPlayFancyAdapter extends RecyclerView.Adapter<InPlayFancyAdapter.FancyViewHolder> {
    private Context context;
    Activity activity;
    /**
     * Rows in display order; onBindViewHolder writes the session rates into these objects in
     * place.
     */
    List<FancyMarket> matches = new ArrayList<>();
    /**
     * Latest session rates, matched to rows by market id; read only during bind and replaced as a
     * whole by updateData.
     */
    List<FancyOdds> sessions = new ArrayList<>();

    /**
     * Receives book and unfavourite requests and is also handed to the bet sheet.
     */
    FavoritesContract.FavoritesPresenter callback;
    /**
     * Passed through unchanged to FancyBetSheet2.showPlaceBetSheet3.
     */
    String tag = "";

    /**
     * Copies both lists into the adapter's own ArrayLists, so later changes to the caller's lists
     * reach the adapter only through updateData; a null list makes addAll throw.
     */
    public InPlayFancyAdapter(Context context, Activity activity,
                              List<FancyMarket> matchList, FavoritesContract.FavoritesPresenter callback,
                              String tag, List<FancyOdds> sessionList) {
        this.context = context;
        this.activity = activity;
        matches.addAll(matchList);
        this.callback = callback;
        this.tag = tag;
        sessions.addAll(sessionList);
    }

    @Override
    public FancyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_fancy3, parent, false);
        return new FancyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FancyViewHolder holder, int position) {
        FancyMarket market = matches.get(position);
        // A null entry leaves the holder exactly as it was last bound, including its old click
        // listeners.
        if (market != null) {
            // Any exception below, such as a null market id or isBook value, is printed and ends
            // this row's bind early.
            try {
                // Copy the latest session rates onto the matching market
                if (sessions.size() > 0) {
                    // Linear scan where the first session with an equal market id wins and break
                    // stops the search; with no match the market keeps the rates it already
                    // carried.
                    for (int i = 0; i < sessions.size(); i++) {
                        if (market.getMarketId().equals(sessions.get(i).getMarketId())) {
                            market.setLay(sessions.get(i).getLay());
                            market.setNoRate(sessions.get(i).getNoRate());
                            market.setBack(sessions.get(i).getBack());
                            market.setYesRate(sessions.get(i).getYesRate());
                            market.setSuspended(sessions.get(i).getSuspended());
                            market.setBallRunning(sessions.get(i).getBallRunning());
                            break;
                        }
                    }
                }

                // Every bind resets the icon to the favourite state, which also replaces the
                // unfavourite icon an earlier tap set on this holder.
                AppUtils.setFavoriteIcon(holder.favIcon, 1, context);

                // AppConfig.deviceId holds the event id written by the rate click handlers below;
                // while it equals this row's event id, each bind re-sends the refreshed list to
                // FancyBetSheet2.
                if (AppConfig.deviceId.equals(market.getEventId())) {
                    FancyBetSheet2.setMarketRowsF(matches);
                }
                // Suspended is checked first, so a market with both flags at 1 shows "Suspended"
                // rather than "Ball Running".
                if (market.getSuspended() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                } else if (market.getBallRunning() == 1) {
                    holder.suspendedFrame.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                } else {
                    holder.suspendedFrame.setVisibility(View.GONE);
                }

                // Rules text appears only when info has non-blank content; unescapeJava turns
                // escape sequences such as \n in the text into real characters.
                if (market.getInfo()!=null && !market.getInfo().trim().isEmpty()){
                    holder.rulesText.setVisibility(View.VISIBLE);
                    holder.rulesText.setText(StringEscapeUtils.unescapeJava(market.getInfo()));
                }else {
                    holder.rulesText.setVisibility(View.GONE);
                }


                holder.teamOne.setText(StringEscapeUtils.unescapeJava(market.getTitle()));

                // Markets whose isBook is "1" get an underlined title, the same condition the book
                // click handler checks.
                if (market.getIsBook().equals("1")) {
                    holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                // The book text view is always hidden in this adapter.
                holder.bookText.setVisibility(View.GONE);

                // Null, blank or "-" rates display as "0.00"; any other value is shown as
                // received, e.g. "85" shows "85".
                holder.backRate.setText((market.getBack() != null && !market.getBack().trim().equals("") &&
                        !market.getBack().trim().equals("-") ? market.getBack() : "0.00"));

                // Blink the back cell when its rate changed since the last bind
                if (!holder.lastBackRate.equals("")) {
                    // lastBackRate is empty only on the holder's first bind or after a bind with
                    // no back rate, and then the value is recorded without blinking. Example:
                    // binds with "90" then "92" blink once, and a further "92" does not blink.
                    String backRate = "";
                    if (market.getBack() != null && !market.getBack().equals("")) {
                        backRate = market.getBack();
                    }

                    if (!holder.lastBackRate.equals(backRate)) {
                        AppUtils.blinkBackDark(context, holder.backLayout);
                    }

                    holder.lastBackRate = backRate;
                } else {
                    // With nothing recorded yet the rate is only stored, so a newly created row
                    // does not flash; a null or empty rate stores "" and resets this state.
                    String backRate = "";
                    if (market.getBack() != null && !market.getBack().equals("")) {
                        backRate = market.getBack();
                    }
                    holder.lastBackRate = backRate;
                }


                // Same display rule as the back rate: null, blank or "-" shows "0.00".
                holder.layRate.setText((market.getLay() != null && !market.getLay().trim().equals("") &&
                        !market.getLay().trim().equals("-") ? market.getLay() : "0.00"));


                // Blink the lay cell when its rate changed since the last bind
                if (!holder.lastLayRate.equals("")) {
                    // Mirrors the back-rate tracking, using lastLayRate and blinkBackLay on the
                    // lay cell.
                    String layRate = "";
                    if (market.getLay() != null && !market.getLay().equals("")) {
                        layRate = market.getLay();
                    }

                    if (!holder.lastLayRate.equals(layRate)) {
                        AppUtils.blinkBackLay(context, holder.layLayout);
                    }

                    holder.lastLayRate = layRate;
                } else {
                    String layRate = "";
                    if (market.getLay() != null && !market.getLay().equals("")) {
                        layRate = market.getLay();
                    }
                    holder.lastLayRate = layRate;
                }
                // Listeners are replaced on every bind and capture this bind's market; the
                // position is read from the holder at tap time, so it follows moves dispatched by
                // updateData.
                holder.backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AppUtils.isNetworkConnected(context)) {
                                // The tap does nothing offline or when the back rate is null,
                                // blank, "-" or "0"; e.g. "-" is ignored while "1.25" opens the
                                // sheet.
                                if (market.getBack() != null && !market.getBack().trim().equals("") && !market.getBack().trim().equals("-")
                                        && !market.getBack().trim().equals("0")) {


                                    // toggleU is true for taps on the back cell and false for the
                                    // lay cell; deviceId is set before setMarketRowsF so later
                                    // binds of rows with this event id keep re-sending the list.
                                    AppConfig.toggleU = true;
                                    AppConfig.deviceId = market.getEventId();
                                    FancyBetSheet2.setMarketRowsF(matches);

                                    // The sheet gets the whole list plus this row's adapter
                                    // position, along with the market's stake and profit limits.
                                    FancyBetSheet2.showPlaceBetSheet3(context, activity, AppConfig.bannersList, matches, holder.getAdapterPosition(),
                                            market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), callback, tag);
                                }
                            }
                        } catch (Exception e) {
                            // A failure while opening the sheet is printed and the tap has no
                            // further effect.
                            e.printStackTrace();
                        }
                    }
                });

                holder.layLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (AppUtils.isNetworkConnected(context)) {
                                if (market.getLay() != null && !market.getLay().trim().equals("") && !market.getLay().trim().equals("-")
                                        && !market.getLay().trim().equals("0")) {

                                    // Same flow as the back handler, with toggleU false for the
                                    // lay side.
                                    AppConfig.toggleU = false;
                                    AppConfig.deviceId = market.getEventId();
                                    FancyBetSheet2.setMarketRowsF(matches);

                                    FancyBetSheet2.showPlaceBetSheet3(context, activity, AppConfig.bannersList, matches, holder.getAdapterPosition(),
                                            market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), callback, tag);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only markets with isBook "1" send a request; the others get a failure
                        // toast.
                        if (market.getIsBook().equals("1")) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // The request fields event_id, market_id and session_type come
                                // from this market, and "fancy3" is passed with them to the
                                // presenter's addFavoriteEvent.
                                com.google.gson.JsonObject formFields = new com.google.gson.JsonObject();
                                formFields.addProperty("event_id", market.getEventId());
                                formFields.addProperty("market_id", market.getMarketId());
                                formFields.addProperty("session_type", market.getMType());
                                callback.addFavoriteEvent(PrefsManager.getToken(), formFields, "fancy3");
                            } else
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                        } else
                            Toasts.showShortFailureToast(activity, "Bet history not found");
                    }
                });


                // The icon switches to unfavourite at once, before the presenter's deleteFavorite
                // call; offline taps do nothing and show no toast.
                holder.favIcon.setOnClickListener(view -> {
                    if (AppUtils.isNetworkConnected(context)) {
                        AppUtils.setUnfavoriteIcon(holder.favIcon, 1, context);
                        com.google.gson.JsonObject formFields = new com.google.gson.JsonObject();
                        formFields.addProperty("marketId", market.getMarketId());
                        formFields.addProperty("eventId", market.getEventId());
                        formFields.addProperty("mType", market.getMType());
                        // favourite is sent as the number 0, not as a string.
                        formFields.addProperty("favourite", Integer.valueOf(0));

                        callback.deleteFavorite(PrefsManager.getToken(), formFields);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The diff must be computed before matches is cleared, because FancyDiff compares the old list
     * with items. Sessions are replaced before dispatchUpdatesTo, so rows it rebinds merge the new
     * rates. Rows the diff reports as unchanged are not rebound, so new rates reach them only at
     * their next bind. calculateDiff runs on the calling thread.
     */
    public void updateData(List<FancyMarket> items, List<FancyOdds> sessionList) {
        // Calculate diff
        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new FancyDiff(matches, items));
        // Update the internal list
        sessions.clear();
        sessions.addAll(sessionList);
        // Update the internal list
        matches.clear();
        matches.addAll(items);

        // Dispatch updates to the adapter
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position makes every position its own view type, so RecyclerView recycles
        // a holder only back into the same position index and lastBackRate/lastLayRate stay tied
        // to that row's history.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so it does not follow a market when rows move.
        return i;
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Caches the row's views once and keeps the last back and lay rate bound to it, which the bind
     * compares against to decide whether to blink.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne, backRate, backPl, layRate, layPl, bookText, suspendedText, rulesText;
        FrameLayout suspendedFrame;
        LinearLayout backLayout, layLayout, openBookLayout;
        ImageView favIcon;
        /**
         * Empty means no rate has been recorded for this holder yet.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public FancyViewHolder(View itemView) {
            super(itemView);
            teamOne = (TextView) itemView.findViewById(R.id.tv_team_one);
            backRate = (TextView) itemView.findViewById(R.id.tv_back_rate);

            backPl = (TextView) itemView.findViewById(R.id.tvBackPL);
            backLayout = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRate = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layPl = (TextView) itemView.findViewById(R.id.tvLayPL);
            layLayout = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            bookText = (TextView) itemView.findViewById(R.id.tvBook);
            suspendedFrame = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }

}
