/*
 * Shows fancy markets as RecyclerView rows. During bind it merges the live odds from the runners
 * list into each FancyMarket, then renders the back and lay rates, the suspension state, the rules
 * text and a favourite icon. The constructor and updateItems copy both lists into lists the
 * adapter owns. updateItems diffs the old rows with FancyDiff before replacing them, then
 * dispatches the changes so only affected rows rebind. Taps on the back or lay cell record the
 * side and event in AppConfig and hand the whole row list and the tapped position to BetSheets.
 * Book and favourite taps send a JsonObject through the presenter, and each holder keeps the last
 * rendered back and lay values to flash cells that changed.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.ui.my_market.diff.FancyDiff;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.BetSheets;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancyAdapter extends RecyclerView.Adapter<FancyAdapter.FancyViewHolder> {
    /**
     * Rows shown by the adapter. Odds merged in onBindViewHolder are written into these same
     * objects, so the merged values stay in the list handed to BetSheets.
     */
    List<FancyMarket> fancyItems = new ArrayList<>();
    /**
     * Live odds per market, matched to rows by market id and replaced as a whole by updateItems.
     */
    List<FancyOdds> runners = new ArrayList<>();
    MyMarketContract.Presenter clickHandler;
    String eventId;
    Activity activity;
    private Context context;

    /**
     * Both lists are copied with addAll, so later changes to the caller's lists don't reach the
     * adapter, but the FancyMarket objects themselves are shared.
     */
    public FancyAdapter(Context context, Activity activity, List<FancyMarket> messages, MyMarketContract.Presenter clickHandler, String eventId, List<FancyOdds> runList) {
        this.context = context;
        this.activity = activity;
        this.fancyItems.addAll(messages);
        this.clickHandler = clickHandler;
        this.eventId = eventId;
        this.runners.addAll(runList);
    }

    @Override
    public int getItemCount() {
        return fancyItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView pools holders per
        // type, so a holder is only reused for the same position, and its lastBackValue and
        // lastLayValue keep tracking one row.
        return position;
    }

    @NonNull
    @Override
    public FancyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_fancy3, parent, false);
        return new FancyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FancyViewHolder holder, int position) {
        FancyMarket item = fancyItems.get(position);
        if (item != null) {
            try {
                // Copy the live odds of the matching market into this row
                if (runners.size() > 0) {
                    for (int i = 0; i < runners.size(); i++) {
                        // The first runner with the same market id wins. A row with no match keeps
                        // whatever odds it already carries.
                        if (item.getMarketId().equals(runners.get(i).getMarketId())) {
                            item.setLay(runners.get(i).getLay());
                            item.setNoRate(runners.get(i).getNoRate());
                            item.setBack(runners.get(i).getBack());
                            item.setYesRate(runners.get(i).getYesRate());
                            item.setSuspended(runners.get(i).getSuspended());
                            item.setBallRunning(runners.get(i).getBallRunning());
                            break;
                        }
                    }
                }

                // authHeader holds the event id stored by the back and lay tap handlers below.
                // Rows of that event refresh BetSheets with the list that now holds the merged
                // odds.
                if (AppConfig.authHeader.equals(item.getEventId())) {
                    BetSheets.setFancyListFour(fancyItems);
                }
                // Suspended takes precedence over ball running. Both show the same overlay with a
                // different label, and the overlay is hidden only when neither flag is 1.
                if (item.getSuspended() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedLabel.setText("Suspended");
                } else if (item.getBallRunning() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedLabel.setText("Ball Running");
                } else {
                    holder.suspendedOverlay.setVisibility(View.GONE);
                }
                if (item.getInfo() != null && !item.getInfo().trim().isEmpty()) {
                    holder.rulesText.setVisibility(View.VISIBLE);
                    // unescapeJava turns Java escape sequences, such as a literal backslash
                    // followed by n, into real characters before display.
                    holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getInfo()));
                } else {
                    holder.rulesText.setVisibility(View.GONE);
                }

                holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));
                // An isBook of "1" underlines the title, the same condition the book tap checks
                // below.
                if (item.getIsBook().equals("1")) {
                    holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }

                holder.bookButton.setVisibility(View.GONE);

                // A null, blank or "-" back value displays as "0.00". The remembered value below
                // is compared untrimmed and keeps "-" as is.
                holder.backRate.setText(item.getBack() != null && !item.getBack().trim().equals("") && !item.getBack().trim().equals("-") ? item.getBack() : "0.00");
                // Flash the back cell when its value changed since the last bind
                if (!holder.lastBackValue.equals("")) {
                    // Example: lastBackValue "5.5" and a new back of "6" differ, so the cell
                    // blinks and "6" is stored. A first bind, with lastBackValue "", only stores.
                    // A null or empty value is stored as "", so the next change after it does not
                    // blink.
                    if (!holder.lastBackValue.equals(item.getBack() != null && !item.getBack().equals("") ? item.getBack() : "")) {
                        AppUtils.blinkBackDark(this.context, holder.backContainer);
                    }
                    holder.lastBackValue = item.getBack() != null && !item.getBack().equals("") ? item.getBack() : "";
                } else {
                    holder.lastBackValue = item.getBack() != null && !item.getBack().equals("") ? item.getBack() : "";
                }
                holder.layRate.setText(item.getLay() != null && !item.getLay().trim().equals("") && !item.getLay().trim().equals("-") ? item.getLay() : "0.00");
                // Flash the lay cell when its value changed since the last bind
                if (!holder.lastLayValue.equals("")) {
                    // Same rule as the back cell, blinking through blinkBackLay.
                    if (!holder.lastLayValue.equals(item.getLay() != null && !item.getLay().equals("") ? item.getLay() : "")) {
                        AppUtils.blinkBackLay(this.context, holder.layContainer);
                    }
                    holder.lastLayValue = item.getLay() != null && !item.getLay().equals("") ? item.getLay() : "";
                } else {
                    holder.lastLayValue = item.getLay() != null && !item.getLay().equals("") ? item.getLay() : "";
                }

                // Listeners are reattached on every bind and capture this bind's item.
                // holder.getAdapterPosition() is read at tap time, so the sheet opens at the row's
                // current position.
                holder.backContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // A tap needs network and a back value that is not blank, "-" or "0".
                            // toggleU records the side: true for back, false for lay.
                            if (AppUtils.isNetworkConnected(FancyAdapter.this.context) && (item.getBack() != null && !item.getBack().trim().equals("") && !item.getBack().trim().equals("-") && !item.getBack().trim().equals("0"))) {
                                AppConfig.toggleU = true;
                                // Storing the event id here makes later binds of rows from the
                                // same event push fancyItems to BetSheets.
                                AppConfig.authHeader = item.getEventId();
                                BetSheets.setFancyListFour(fancyItems);
                                BetSheets.showFancyThreeBetSheet(FancyAdapter.this.context, activity, AppConfig.bannersList, fancyItems, holder.getAdapterPosition(), item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), FancyAdapter.this.clickHandler, eventId);
                            }

                        } catch (Exception e) {

                            // Any exception during the tap is printed and the sheet is not shown.
                            e.printStackTrace();
                        }
                    }
                });

                holder.layContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Mirror of the back tap for the lay side: the same checks on the lay
                            // value, with toggleU set to false.
                            if (AppUtils.isNetworkConnected(FancyAdapter.this.context) && (item.getLay() != null && !item.getLay().trim().equals("") && !item.getLay().trim().equals("-") && !item.getLay().trim().equals("0"))) {
                                AppConfig.toggleU = false;
                                AppConfig.authHeader = item.getEventId();
                                BetSheets.setFancyListFour(fancyItems);
                                BetSheets.showFancyThreeBetSheet(FancyAdapter.this.context, activity, AppConfig.bannersList, fancyItems, holder.getAdapterPosition(), item.getMinStack(), item.getMaxStack(), item.getMaxProfitLimit(), FancyAdapter.this.clickHandler, eventId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.openBookContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows flagged isBook "1" request the book. Other rows get a failure
                        // toast without a network check.
                        if (item.getIsBook().equals("1")) {
                            if (AppUtils.isNetworkConnected(FancyAdapter.this.context)) {
                                JsonObject formFields = new JsonObject();
                                formFields.addProperty("event_id", item.getEventId());
                                formFields.addProperty("market_id", item.getMarketId());
                                formFields.addProperty("session_type", item.getMType());
                                // Sends event_id, market_id and session_type with the token and
                                // the "fancy3" tag to the presenter's bookAllBets.
                                FancyAdapter.this.clickHandler.bookAllBets(PrefsManager.getToken(), formFields, "fancy3");

                            } else {
                                Toasts.showShortFailureToast(activity, FancyAdapter.this.context.getString(R.string.error_internet));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, "Bet history not found");
                        }
                    }
                });

                AppUtils.setFavoriteIcon(holder.favIcon, item.getFavourite(), this.context);
                holder.favIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isNetworkConnected(FancyAdapter.this.context)) {
                            // The icon is switched from the current favourite value before the
                            // request is sent.
                            AppUtils.setUnfavoriteIcon(holder.favIcon, item.getFavourite(), FancyAdapter.this.context);
                            JsonObject formFields = new JsonObject();
                            formFields.addProperty("marketId", item.getMarketId());
                            formFields.addProperty("eventId", item.getEventId());
                            formFields.addProperty("mType", item.getMType());
                            // Toggle: send 1 to add a favourite, 0 to remove it
                            formFields.addProperty("favourite", item.getFavourite() == null || item.getFavourite() == 0 ? 1 : 0);
                            FancyAdapter.this.clickHandler.toggleFavorite(PrefsManager.getToken(), formFields);
                        }
                    }
                });

            } catch (Exception e) {

                // Any exception while binding, such as a null market id or isBook, is printed, and
                // the views not yet set keep their earlier state.
                e.printStackTrace();
            }
        }
    }


    public void updateItems(List<FancyMarket> itemsList, List<FancyOdds> runnersList) {
        // calculateDiff runs immediately against the old contents, so it must come before
        // fancyItems is cleared. dispatchUpdatesTo comes last, after both lists hold the new data,
        // so rebound rows see the new runners.
        final DiffUtil.DiffResult diffCallback = DiffUtil.calculateDiff(new FancyDiff(this.fancyItems, itemsList));
        this.runners.clear();
        this.runners.addAll(runnersList);
        this.fancyItems.clear();
        this.fancyItems.addAll(itemsList);
        diffCallback.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, consistent with getItemViewType.
        return position;
    }

    /**
     * Holds the row's views plus the last back and lay values rendered in it, which drive the
     * change flash.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamOne;
        TextView backRate, backPL, layRate, layPL, bookButton, suspendedLabel, rulesText;
        LinearLayout backContainer, layContainer, openBookContainer;
        FrameLayout suspendedOverlay;
        /**
         * Start as "" so the first bind only records a value and never blinks.
         */
        String lastBackValue = "", lastLayValue = "";
        ImageView favIcon;

        public FancyViewHolder(View itemView) {
            super(itemView);

            teamOne = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backPL = itemView.findViewById(R.id.tvBackPL);
            backContainer = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layPL = itemView.findViewById(R.id.tvLayPL);
            layContainer = itemView.findViewById(R.id.ll_lay);
            bookButton = itemView.findViewById(R.id.tvBook);
            suspendedOverlay = itemView.findViewById(R.id.flSuspended);
            suspendedLabel = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            favIcon = itemView.findViewById(R.id.ivFavSession);
            openBookContainer = itemView.findViewById(R.id.llOpenBook);
        }
    }
}
