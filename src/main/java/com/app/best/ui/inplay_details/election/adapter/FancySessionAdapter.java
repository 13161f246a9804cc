/*
 * Renders one row per fancy (session) market: each bind copies the matching live rate into the
 * FancyMarket itself, then shows its title, rules, book figure, back and lay rates and any
 * suspended or ball-running overlay. The rows feed a shared bet slip. Every bind pushes the whole
 * sessionItems list to BetSlipDialog, and a tap on back or lay records the side and market id in
 * AppConfig before opening the slip. updateItems replaces the markets, rates and books together
 * and dispatches a DiffUtil result, which makes RecyclerView rebind the changed rows. The book
 * area asks the listener to load booked bets for that market.
 */
package com.app.best.ui.inplay_details.election.adapter;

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

import com.app.best.ui.inplay_details.election.ElectionDetailsActivity;
import com.app.best.ui.inplay_details.election.ElectionPanel;
import com.app.best.ui.inplay_details.election.FancyDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.BetSlipDialog;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FancySessionAdapter extends RecyclerView.Adapter {

    /**
     * Rows to show; the adapter fills this list by copying, in the constructor and in updateItems,
     * so later changes to the caller's list do not reach it until updateItems runs.
     */
    private List<FancyMarket> sessionItems = new ArrayList<>();
    /**
     * Live odds, looked up by market id on every bind and copied into the matching FancyMarket.
     */
    List<FancyOdds> fancyRates = new ArrayList<>();
    /**
     * Placed bets, passed whole to BookUtils, which produces each row's book text for one market
     * id.
     */
    List<RunnerBet> sessionBooks = new ArrayList<>();
    private Context context;
    ElectionPanel.BetCallback listener;
    ElectionDetailsActivity activity;

    public FancySessionAdapter(Context context ,ElectionDetailsActivity activity, List<FancyMarket> sessionItems, ElectionPanel.BetCallback listener, List<FancyOdds> fancyRates, List<RunnerBet> sessionBooks) {
        this.sessionItems.addAll(sessionItems);
        this.context = context;
        this.listener = listener;
        this.fancyRates.addAll(fancyRates);
        this.activity = activity;
        this.sessionBooks.addAll(sessionBooks);
    }

    @Override
    public int getItemCount() {
        return sessionItems.size();
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position; this keeps lastBackValue and lastLayValue tied to one market when the flash check
     * compares them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((FancySessionViewHolder) holder, position);
    }

    public void bindViewHolder(final FancySessionViewHolder b, int i) {

        // The FancyMarket is changed in place by the merge below, so sessionItems itself ends up
        // holding the latest rates.
        final FancyMarket market = sessionItems.get(i);

        // The favourite icon is hidden on every bind; nothing in this adapter shows it.
        if(b.favIcon.getVisibility() == View.VISIBLE) {
            b.favIcon.setVisibility(View.GONE);
        }

        // Copy the live rates of the matching market into this row
        if(fancyRates.size() > 0) {
            // Linear search where the first rate whose market id equals this market's wins; a
            // market with no matching rate keeps the values it already had.
            for(int j = 0; j < fancyRates.size(); j++){
                if(market.getMarketId().equals(fancyRates.get(j).getMarketId())){
                    market.setLay(fancyRates.get(j).getLay());
                    market.setNoRate(fancyRates.get(j).getNoRate());
                    market.setBack(fancyRates.get(j).getBack());
                    market.setYesRate(fancyRates.get(j).getYesRate());
                    market.setSuspended(fancyRates.get(j).getSuspended());
                    market.setBallRunning(fancyRates.get(j).getBallRunning());
                    break;
                }
            }
        }

        // This runs after the merge, so the bet slip's list holds the rates just copied.
        BetSlipDialog.setFancyItemsAlt(sessionItems);

        // Suspended takes precedence over ball running, so both flags at 1 show "Suspended". Any
        // other combination hides the overlay.
        if (market.getSuspended() == 1) {
            b.suspendedLayer.setVisibility(View.VISIBLE);
            b.suspendedText.setText("Suspended");

        } else if (market.getBallRunning() == 1) {
            b.suspendedLayer.setVisibility(View.VISIBLE);
            b.suspendedText.setText("Ball Running");
        } else {
            b.suspendedLayer.setVisibility(View.GONE);
        }


        // Info counts as absent when it is null or blank after toString; for example, "  " hides
        // the rules text.
        if (market.getInfo() == null || market.getInfo().toString().trim().isEmpty()) {
            // no rules available
            b.rulesText.setVisibility(View.GONE);
        } else {
            b.rulesText.setVisibility(View.VISIBLE);
            // unescapeJava turns escape sequences such as \n in the info text into real characters
            // before display.
            b.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo().toString()));
        }

        b.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getTitle()));

        // isBook "1" underlines the title and draws the book figure in the loss colour; any other
        // value uses white. getIsBook must not be null here.
        if(market.getIsBook().equals("1")){
            b.teamName.setPaintFlags(b.teamName.getPaintFlags()  | Paint.UNDERLINE_TEXT_FLAG);
            b.bookButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.loss_color));
        } else {
            b.bookButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        }
        // BookUtils computes the book text from all placed bets, filtered by this market id.
        b.bookButton.setText(BookUtils.calculateWorstCaseResult(sessionBooks, market.getMarketId()));

        // A null or blank back rate is displayed as 0.00.
        b.backRate.setText((market.getBack() != null && !market.getBack().trim().equals("") ? market.getBack() : "0.00"));

        // Flash the cell when the rate differs from the previous bind
        if (!b.lastBackValue.equals("")) {
            if (!b.lastBackValue.equals("" + ((market.getBack() != null && !market.getBack().equals("") ? market.getBack() : "")))) {
                AppUtils.blinkBackDark(context, b.backLayout);
            }
            b.lastBackValue = "" + ((market.getBack() != null && !market.getBack().equals("") ? market.getBack() : ""));

        } else {
            b.lastBackValue = "" + ((market.getBack() != null && !market.getBack().equals("") ? market.getBack() : ""));
        }

        b.layRate.setText((market.getLay() != null && !market.getLay().equals("") ? market.getLay() : "0.00"));

        // The lay cell uses the same flash rule, with the lay blink style.
        if (!b.lastLayValue.equals("")) {
            if (!b.lastLayValue.equals("" + ((market.getLay() != null && !market.getLay().equals("") ? market.getLay() : "")))) {
                AppUtils.blinkBackLay(context, b.layLayout);
            }
            b.lastLayValue = "" + ((market.getLay() != null && !market.getLay().equals("") ? market.getLay() : ""));

        } else {
            b.lastLayValue = "" + ((market.getLay() != null && !market.getLay().equals("") ? market.getLay() : ""));
        }

        // Listeners are replaced on every bind and read the market captured here, while the
        // position handed to the slip is read at click time.
        b.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back opens only with a network connection and a back rate that is not null,
                    // blank, "-" or "0". isSUF true marks the back side, and countryCode stores
                    // this market id for the slip.
                    if (AppUtils.isNetworkConnected(context) && market.getBack() != null && !market.getBack().trim().equals("") && !market.getBack().trim().equals("-") && !market.getBack().trim().equals("0")) {
                        AppConfig.isSUF = true;
                        AppConfig.countryCode = market.getMarketId();
                        BetSlipDialog.setFancyItemsAlt(sessionItems);
                        BetSlipDialog.showFancyBackLayBetSheet(context, activity, AppConfig.bannersList, b.getAdapterPosition(), sessionItems, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener);

                    }
                } catch (Exception e) {
                    // Any exception while opening the slip is caught and printed, so the tap then
                    // has no visible effect.
                    e.printStackTrace();
                }
            }
        });

        b.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Lay follows the back rules, with isSUF set to false.
                    if (AppUtils.isNetworkConnected(context) && market.getLay() != null && !market.getLay().trim().equals("") && !market.getLay().trim().equals("-") && !market.getLay().trim().equals("0")) {
                        AppConfig.isSUF = false;
                        AppConfig.countryCode = market.getMarketId();
                        BetSlipDialog.setFancyItemsAlt(sessionItems);
                        BetSlipDialog.showFancyBackLayBetSheet(context, activity, AppConfig.bannersList, b.getAdapterPosition(), sessionItems, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(), listener);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        b.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booked bets are requested only for isBook "1". The JSON carries event id, market
                // id and session type; it is sent with the stored token and the key "fancy3", and
                // the listener handles the result.
                if (market.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject ff = new JsonObject();
                        ff.addProperty("event_id",market.getEventId());
                        ff.addProperty("market_id",market.getMarketId());
                        ff.addProperty("session_type", market.getMType());
                        listener.loadBookedBets(PrefsManager.getToken(),ff,"fancy3");
                    } else {
                        // Both toasts cast context to ElectionDetailsActivity, so the adapter must
                        // be built with that activity as its context.
                        Toasts.showShortFailureToast((ElectionDetailsActivity)context, context.getString(R.string.error_internet));
                    }
                } else {
                    Toasts.showShortFailureToast((ElectionDetailsActivity)context,"Bet history not found");
                }
            }
        });

    }


    public FancySessionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_fancy3, parent, false);
        return new FancySessionViewHolder(view);

    }

    /**
     * Holds the row views, plus the last back and lay strings recorded, which the bind compares
     * against to decide whether to flash.
     */
    public class FancySessionViewHolder extends RecyclerView.ViewHolder {

        String lastBackValue = "";
        String lastLayValue = "";
        TextView teamName;
        LinearLayout backLayout,layLayout,openBookLayout;
        TextView backRate, backProfitLoss;
        TextView layRate, layProfitLoss;
        TextView rulesText;
        TextView bookButton;
        FrameLayout suspendedLayer;
        TextView suspendedText;
        ImageView favIcon;

        public FancySessionViewHolder(View itemView) {
            super(itemView);
            teamName         = (TextView) itemView.findViewById(R.id.tv_team_one);
            backRate         = (TextView) itemView.findViewById(R.id.tv_back_rate);
            backProfitLoss   = (TextView) itemView.findViewById(R.id.tvBackPL);
            backLayout       = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRate          = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layProfitLoss    = (TextView) itemView.findViewById(R.id.tvLayPL);
            layLayout        = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            bookButton       = (TextView) itemView.findViewById(R.id.tvBook);
            suspendedLayer   = (FrameLayout) itemView.findViewById(R.id.flSuspended);
            suspendedText    = (TextView) itemView.findViewById(R.id.tvSuspended);
            rulesText        = (TextView) itemView.findViewById(R.id.tvRulesDes);
            favIcon          = (ImageView) itemView.findViewById(R.id.ivFavSession);
            openBookLayout   = (LinearLayout) itemView.findViewById(R.id.llOpenBook);
        }
    }

    public void updateItems(List<FancyMarket> items, List<FancyOdds> rates, List<RunnerBet> books) {
        // The diff must be computed before sessionItems is replaced, because FancyDiffCallback
        // compares the current list with the new items.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyDiffCallback(this.sessionItems, items));

        this.sessionItems.clear();
        this.sessionItems.addAll(items);

        // Rates and books are swapped before the dispatch, so rows rebound by it merge from the
        // new rates and compute the new book text.
        fancyRates.clear();
        fancyRates.addAll(rates);

        sessionBooks.clear();
        sessionBooks.addAll(books);

        diffResult.dispatchUpdatesTo(this);
    }

}
