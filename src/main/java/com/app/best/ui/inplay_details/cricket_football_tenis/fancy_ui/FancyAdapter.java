/*
 * Shows fancy market rows in a RecyclerView, each with yes and no price and size, a book value,
 * rules text, a suspended overlay and a favourite toggle. The adapter keeps its own copies of
 * three lists: the markets, the live session rates, and the runner bets used for book values.
 * updateItems replaces all three and dispatches a DiffUtil result. Each bind looks up the row's
 * rate and writes it onto the FancyMarket object, so binding both mutates the model and fills the
 * views. Yes and no taps write AppConfig.toggleU and AppConfig.searchQuery and open PlaceBetSheet;
 * while searchQuery holds a row's market id, each later bind passes the refreshed list to
 * PlaceBetSheet.setOutcomes.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.fancy_ui;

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
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class FancyAdapter extends RecyclerView.Adapter {
    /**
     * Rows owned by the adapter. The constructor and updateItems copy into this list, so changes
     * to the caller's list only show up after updateItems.
     */
    private List<FancyMarket> fancyItems = new ArrayList<>();
    /**
     * Live rates searched by market id on every bind; a market with no entry here is shown
     * suspended.
     */
    List<MarketOdds> sessionRates = new ArrayList<>();
    /**
     * Runner bets handed to BookUtils.findLowestLadderValue to fill each row's book value.
     */
    List<RunnerBet> markets = new ArrayList<>();
    private Context context;
    DetailActivity activity;
    InplayDetailsContract.View2 listener;
    /**
     * The lists are copied with addAll rather than kept as references. context must be a
     * DetailActivity, because the open-book tap casts it to one for the no-internet toast.
     */
    public FancyAdapter(Context context, DetailActivity activity, List<FancyMarket> fancyItems, InplayDetailsContract.View2 listener, List<MarketOdds> sessionRates, List<RunnerBet> markets) {
        this.fancyItems.addAll(fancyItems);
        this.context = context;
        this.listener = listener;
        this.sessionRates.addAll(sessionRates);
        this.activity = activity;
        this.markets.addAll(markets);
    }

    @Override
    public int getItemCount() {
        return fancyItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFancyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFancyRow((FancyViewHolder) holder, position);
    }
    public void bindFancyRow(final FancyViewHolder holder, final int position) {
        // The row is read through holder.getAdapterPosition(), not the position argument. The click handlers below
        // pass the same holder.getAdapterPosition() to the bet sheet.
        final FancyMarket market = fancyItems.get(holder.getAdapterPosition());

        // When a rate is found, its level-one back price and size become the yes values and its
        // lay price and size become the no values. These stay on the market object until
        // updateItems replaces it.
        RunnerPrices runnerPrices = AppUtils.findFirstSelection(sessionRates, market.getMarketId());
        if (runnerPrices != null) {
            // Update market fields
            market.setYes(runnerPrices.getBackPrice1());
            market.setYesRate(runnerPrices.getBackSize1());
            market.setNo(runnerPrices.getLayPrice1());
            market.setNoRate(runnerPrices.getLaySize1());
            market.setStatusApi(runnerPrices.getIsStatus());
        }else
        {
            // With no rate, statusApi is forced to 1, which the next check turns into the
            // suspended overlay.
            market.setStatusApi(1);
        }
        // A 1 in either the market's own suspended flag or the rate status covers the row; the
        // text is set on every bind because the holder is reused.
        if (market.getSuspended() == 1||market.getStatusApi() == 1) {
            holder.suspendedOverlay.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else {
            holder.suspendedOverlay.setVisibility(View.GONE);
        }

        // AppConfig.searchQuery must not be null here. It holds the market of the last yes or no
        // tap, so while it matches, each rebind passes the list with freshly copied rates to the
        // sheet.
        if (AppConfig.searchQuery.equals(market.getMarketId())){
            PlaceBetSheet.setOutcomes(fancyItems);
        }

        // Rules text is shown only when non-blank, after HTML entities are unescaped; null or
        // whitespace-only info hides the view.
        if(market.getInfo()!=null && !market.getInfo().trim().isEmpty()) {
            holder.rulesView.setVisibility(View.VISIBLE);
            holder.rulesView.setText(StringEscapeUtils.unescapeHtml4(market.getInfo()));
        }else {
            holder.rulesView.setVisibility(View.GONE);
        }
        holder.teamNameView.setText(StringEscapeUtils.unescapeHtml4(market.getTitle()));
        // getIsBook must not be null. A value of "1" underlines the title, colours the book value
        // with the loss colour and enables the open-book tap below.
        if (market.getIsBook().equals("1")){
            holder.teamNameView.setPaintFlags(holder.teamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookView.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        }else {
            holder.bookView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.bookView.setText(BookUtils.findLowestLadderValue(markets,market.getMarketId()));

        // A null or empty yes price or size shows as "00".
        holder.backRateView.setText(market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "00");
        holder.backProfitLossView.setText(market.getYesRate() != null && !market.getYesRate().equals("") ? market.getYesRate() : "00");

        // A blink needs a previously recorded price that differs; the first bind only records it.
        // Example: last "45" and new "46" blinks; new "" after "45" also blinks and records "", so
        // the next bind does not blink.
        if (!holder.lastBackValue.equals("")) {
            // Check if lastBack value is different
            if (!holder.lastBackValue.equals(market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "")) {
                // Apply blink animation
                AppUtils.blinkBackDark(context, holder.backButton);
            }
            holder.lastBackValue = market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "";
        } else {
            holder.lastBackValue = market.getYes() != null && !market.getYes().equals("") ? market.getYes() : "";
        }
        // Unlike the yes side, the no price and size are trimmed before the empty check, so
        // whitespace-only values also show "00".
        holder.layRateView.setText(market.getNo() != null && !market.getNo().trim().equals("") ? market.getNo() : "00");
        holder.layProfitLossView.setText(market.getNoRate() != null && !market.getNoRate().trim().equals("") ? market.getNoRate() : "00");

        if (!holder.lastLayValue.equals("")) {
            // Check if lastLay value is different
            if (!holder.lastLayValue.equals(market.getNo() != null && !market.getNo().equals("") ? market.getNo() : "")) {
                // Apply blink animation
                AppUtils.blinkBackLay(context, holder.layButton);
            }
            holder.lastLayValue = market.getNo() != null && !market.getNo().equals("") ? market.getNo() : "";
        } else {
            holder.lastLayValue = market.getNo() != null && !market.getNo().equals("") ? market.getNo() : "";
        }

        // Nothing happens, and no message is shown, without a network connection or when the yes
        // price is blank, "-" or "0". A null yes price throws inside the try and is only printed.
        // The sheet gets the holder's current adapter position.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {

                        if (!market.getYes().trim().equals("") && !market.getYes().trim().equals("-") && !market.getYes().trim().equals("0")){
                            AppConfig.toggleU = true;
                            AppConfig.searchQuery = market.getMarketId();
                            PlaceBetSheet.setOutcomes(fancyItems);
                            PlaceBetSheet.showFancyBet(context,activity,AppConfig.bannersList, holder.getAdapterPosition(),fancyItems,market.getMinStack(),market.getMaxStack(),market.getMaxProfitLimit(),listener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same checks as the back tap, but on the no price. It sets toggleU to false.
        holder.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkConnected(context)) {
                        // The same filter as the yes tap: blank, "-" and "0" no prices are ignored
                        // and a null one is caught.
                        if (!market.getNo().trim().equals("") && !market.getNo().trim().equals("-") && !market.getNo().trim().equals("0")) {
                            AppConfig.toggleU = false;
                            AppConfig.searchQuery = market.getMarketId();
                            PlaceBetSheet.setOutcomes(fancyItems);
                            PlaceBetSheet.showFancyBet(context,activity,AppConfig.bannersList,holder.getAdapterPosition(),fancyItems,market.getMinStack(),market.getMaxStack(),market.getMaxProfitLimit(),listener);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Only markets with isBook "1" react. The tap sends event_id, market_id and session_type
        // (from mType) with the stored token under the tag "linemarket"; without a network
        // connection it shows a failure toast instead.
        holder.openBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (market.getIsBook().equals("1")){
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", market.getEventId());
                        formFields.addProperty("market_id", market.getMarketId());
                        formFields.addProperty("session_type", market.getMType());
                        listener.showDataDialogWithTag(PrefsManager.getToken(), formFields, "linemarket");
                    } else {
                        Toasts.showShortFailureToast((DetailActivity) context, context.getString(R.string.error_internet));
                    }
                }
            }
        });
        // The icon reflects the market's current favourite value on every bind.
        AppUtils.setFavoriteIcon(holder.favouriteIcon, market.getFavourite(), context);

        // Handle button click to toggle favorite status
        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {

                                                         // The icon flips at once, before the request is
                                                         // sent. The request asks for the opposite value: a
                                                         // null or 0 favourite sends 1, any other value sends
                                                         // 0. The market's own field is left unchanged, so
                                                         // the next bind shows whatever the refreshed data
                                                         // holds.
                                                         if (AppUtils.isNetworkConnected(context)) {
                                                             AppUtils.setUnfavoriteIcon(holder.favouriteIcon, market.getFavourite(), context);
                                                             JsonObject formFields = new JsonObject();
                                                             formFields.addProperty("marketId",market.getMarketId());
                                                             formFields.addProperty("eventId",market.getEventId());
                                                             formFields.addProperty("mType",market.getMType());
                                                             formFields.addProperty("favourite",(market.getFavourite()!=null && market.getFavourite()!=0)?0:1);
                                                             listener.showDataDialog(PrefsManager.getToken(), formFields);
                                                         }

                                                     }
                                                 });
    }

    /**
     * The callback is given this.fancyItems itself, so calculateDiff must run before the list is
     * cleared. Rates and book bets are swapped too, so the rows rebound by dispatchUpdatesTo read
     * the new values.
     */
    public void updateItems(List<FancyMarket> newMatches,List<MarketOdds> newRates, List<RunnerBet> markets) {
        FancyDiffCallback diffCallback = new FancyDiffCallback(this.fancyItems, newMatches);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // Clear the old list and add all items from the new list
        fancyItems.clear();
        fancyItems.addAll(newMatches);

        sessionRates.clear();
        sessionRates.addAll(newRates);

        this.markets.clear();
        this.markets.addAll(markets);

        // Apply updates to the RecyclerView
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not market ids, so a row keeps its id only while it stays at the same
        // position.
        return position;
    }

    /**
     * The position parameter is the view type, which equals the adapter position; every row
     * inflates the same item_in_play_fancy3 layout.
     */
    public FancyViewHolder createFancyHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_in_play_fancy3, parent, false);
        FancyViewHolder holder = new FancyViewHolder(view);
        return holder;
    }

    /**
     * Holds one row's views plus the last yes and no prices seen, which decide whether a price
     * change blinks.
     */
    public class FancyViewHolder extends RecyclerView.ViewHolder {
        TextView teamNameView, backRateView, backProfitLossView, layRateView, layProfitLossView,bookView,suspendedText,rulesView;
        LinearLayout backButton,layButton,openBookButton;
        FrameLayout suspendedOverlay;
        ImageView favouriteIcon;
        public FancyViewHolder(View itemView) {
            super(itemView);
            teamNameView = itemView.findViewById(R.id.tv_team_one);
            backRateView = itemView.findViewById(R.id.tv_back_rate);
            backProfitLossView = itemView.findViewById(R.id.tvBackPL);
            backButton = itemView.findViewById(R.id.ll_back);
            layRateView = itemView.findViewById(R.id.tv_lay_rate);
            layProfitLossView = itemView.findViewById(R.id.tvLayPL);
            layButton = itemView.findViewById(R.id.ll_lay);
            bookView = itemView.findViewById(R.id.tvBook);
            suspendedOverlay = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesView = itemView.findViewById(R.id.tvRulesDes);
            favouriteIcon = itemView.findViewById(R.id.ivFavSession);
            openBookButton = itemView.findViewById(R.id.llOpenBook);
        }
        /**
         * An empty value means there is no earlier price to compare, so the first bind never
         * blinks.
         */
        String lastBackValue = "";
        String lastLayValue = "";

    }
}
