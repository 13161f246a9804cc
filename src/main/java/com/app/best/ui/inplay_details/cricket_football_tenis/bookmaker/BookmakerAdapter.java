/*
 * Shows one expandable card per bookmaker market, each holding a nested vertical list of that
 * market's runners driven by an inner MatchOddsAdapter. Each bind copies the market's runners and
 * the whole odds and profit/loss lists into the holder. The first bind of a holder builds the
 * inner adapter, and later binds pass it the refreshed lists through updateData. This adapter's
 * own updateData replaces its three lists and dispatches a DiffUtil result keyed by market ID. The
 * header toggles expansion, the star sends a favourite toggle through the listener, and the
 * cashout label sends one JSON entry per runner through listener.showResponse.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BookmakerAdapter extends RecyclerView.Adapter {

    /**
     * Own lists, filled from the constructor arguments and replaced wholesale by updateData. Each
     * entry of markets gives one card, while the full odds and profit/loss lists are handed to
     * every card.
     */
    List<BookMarket> markets = new ArrayList<>();
    Context context;
    InplayDetailsContract.View2 listener;
    DetailActivity activity;
    List<MarketRunners> oddsGroups = new ArrayList<>();
    List<ProfitLossItem> profitLossItems = new ArrayList<>();

    public BookmakerAdapter(Context context, DetailActivity activity, List<BookMarket> markets, InplayDetailsContract.View2 listener, List<MarketRunners> oddsGroups, List<ProfitLossItem> profitLossItems) {
        this.context = context;
        this.markets.addAll(markets);
        this.listener = listener;
        this.activity = activity;
        this.oddsGroups.addAll(oddsGroups);
        this.profitLossItems.addAll(profitLossItems);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return buildViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((BookmakerViewHolder) holder, position);
    }

    /**
     * Binds one market card. It runs on every updateData dispatch as well as on scrolling, because
     * the diff never reports equal contents, so each step here must be safe to repeat on the same
     * holder.
     */
    public void bindHeader(BookmakerViewHolder holder, int position) {

        holder.title.setText(markets.get(position).getMarketName());
        // Rules text appears only for a non-blank info string while the runner list is visible.
        // With non-blank info and a hidden list, the rules view keeps the visibility and text from
        // its last bind.
        if (markets.get(position).getInfo() != null && !markets.get(position).getInfo().trim().isEmpty()) {
            if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                holder.rules.setVisibility(View.VISIBLE);
                holder.rules.setText(StringEscapeUtils.unescapeHtml4(markets.get(position).getInfo()));
            }
        } else {
            holder.rules.setVisibility(View.GONE);
        }

        // The holder's lists are cleared and refilled rather than replaced, so the same list
        // objects stay with the holder across binds; a null runner list becomes empty.
        holder.bets.clear();
        holder.bets.addAll(markets.get(position).getRunners() == null ? new ArrayList<>() : markets.get(position).getRunners());
        holder.oddsGroups.clear();
        holder.oddsGroups.addAll(oddsGroups);
        holder.profitLossItems.clear();
        holder.profitLossItems.addAll(profitLossItems);


        // Cashout shows only for a market with exactly two runners; with three runners, or none,
        // it is hidden.
        if (holder.bets.size() == 2) {
            holder.cashoutView.setVisibility(View.VISIBLE);
        } else {
            holder.cashoutView.setVisibility(View.GONE);
        }

        // The first bind of a holder sets up the nested list and its adapter. Later binds only
        // push the refreshed lists through updateData, so the layout manager and adapter are built
        // once per holder.
        if (!holder.bound) {
            LinearLayoutManager staggeredGrid = new LinearLayoutManager(activity);
            staggeredGrid.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(staggeredGrid);
            // No item animator, so the frequent change dispatches redraw rows without change
            // animations; nested scrolling is turned off so the inner list moves with the outer
            // one.
            holder.recyclerView.setItemAnimator(null);
            holder.recyclerView.setNestedScrollingEnabled(false);
            // The inner adapter receives the holder's lists and, as its last argument, this
            // market's name.
            holder.innerAdapter = new MatchOddsAdapter(context, activity, holder.bets, listener, holder.oddsGroups, holder.profitLossItems, markets.get(position).getMarketName());
            holder.recyclerView.setAdapter(holder.innerAdapter);
            holder.bound = true;
        } else {
            if (holder.innerAdapter != null) {
                holder.innerAdapter.updateData(holder.bets, holder.oddsGroups, holder.profitLossItems);
            } else {
                // A holder marked bound but lacking an inner adapter is reset, so the next bind
                // builds one.
                holder.bound = false;
            }
        }

        // Event handler to expand and collapse recyclerview
        holder.headerLayout.setOnClickListener(view1 -> toggleExpand(holder, view1));
        AppUtils.setFavoriteIcon(holder.favouriteIcon, markets.get(position).getFavourite(), context);
        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, because later
                // diffs can move this card; a holder no longer in the adapter ignores the click.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Needs at least one runner, since mType is read from the first runner, and a
                // network connection; otherwise the click does nothing.
                if (markets.get(holder.getAdapterPosition()).getRunners() != null && markets.get(holder.getAdapterPosition()).getRunners().size() > 0 && AppUtils.isNetworkConnected(context)) {
                    // The icon is changed from the current favourite value before the request is
                    // sent.
                    AppUtils.setUnfavoriteIcon(holder.favouriteIcon, markets.get(holder.getAdapterPosition()).getFavourite(), context);
                    JsonObject fields = new JsonObject();
                    fields.addProperty("marketId", markets.get(holder.getAdapterPosition()).getMarketId());
                    fields.addProperty("eventId", markets.get(holder.getAdapterPosition()).getEventId());
                    fields.addProperty("mType", ((RunnerState) markets.get(holder.getAdapterPosition()).getRunners().get(0)).getMType());
                    // Toggles the flag: a null or 0 favourite sends 1 and any other value sends 0,
                    // so favourite 1 sends 0.
                    fields.addProperty("favourite", markets.get(holder.getAdapterPosition()).getFavourite() == null || markets.get(holder.getAdapterPosition()).getFavourite() == 0 ? 1 : 0);
                    listener.showDataDialog(PrefsManager.getToken(), fields);
                }
            }
        });
        // Cashout sends the holder's runner list as refreshed at the start of this bind.
        holder.cashoutView.setOnClickListener(view -> onCashoutClick(holder, view));
    }

    private void onCashoutClick(BookmakerViewHolder holder, View view) {
        placeBets(holder.bets);
    }

    /**
     * Flips the expand section between visible and gone; hiding it shows ic_expand_less and
     * showing it shows ic_expand_more.
     */
    private void toggleExpand(BookmakerViewHolder holder, View view) {
        if (holder.expandLayout.getVisibility() == View.VISIBLE) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
        }
    }

    /**
     * Besides its views, each holder keeps its own runner, odds and profit/loss lists plus the
     * inner adapter built for it; bound records whether that adapter was set up.
     */
    public class BookmakerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        LinearLayout headerLayout, expandLayout;
        TextView title, rules, cashoutView;
        ImageView arrowIcon, favouriteIcon;

        MatchOddsAdapter innerAdapter;
        List<RunnerState> bets = new ArrayList<>();
        boolean bound = false;
        List<MarketRunners> oddsGroups = new ArrayList<>();
        List<ProfitLossItem> profitLossItems = new ArrayList<>();

        public BookmakerViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.rvHeaderBookmaker);
            title = (TextView) view.findViewById(R.id.tvBookmakerHeader);
            rules = (TextView) view.findViewById(R.id.tvRulesDes);
            headerLayout = (LinearLayout) view.findViewById(R.id.llHeaderECBM);
            expandLayout = (LinearLayout) view.findViewById(R.id.llExpandBM);
            arrowIcon = (ImageView) view.findViewById(R.id.ivBMArrow);
            favouriteIcon = (ImageView) view.findViewById(R.id.ivFavMO);
            cashoutView = (TextView) view.findViewById(R.id.tvCashoutBM);
        }
    }

    public BookmakerViewHolder buildViewHolder(ViewGroup parent, int position) {
        return new BookmakerViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_main_bookmaker_detail, parent, false)
        );
    }

    /**
     * Builds one JSON object per runner for a cashout request and sends the array with the tag
     * "bm". If the runner, odds or profit/loss list is empty, nothing is sent; instead a message
     * is shown when the context is a DetailActivity.
     */
    public void placeBets(List<RunnerState> tempStateList) {
        JsonArray formFields = new JsonArray();
        if (!tempStateList.isEmpty() && !oddsGroups.isEmpty() && !profitLossItems.isEmpty()) {
            for (int i = 0; i < tempStateList.size(); i++) {
                JsonObject cashoutParams = new JsonObject();
                String profitLossValue = "0";
                //** Check if profit loss is present for this team.
                if (profitLossItems.size() > 0) {
                    for (int k = 0; k < profitLossItems.size(); k++) {
                        // The first profit/loss entry whose market and selection IDs match,
                        // ignoring case, wins. With no match, or a null value, the runner sends
                        // "0".
                        if (profitLossItems.get(k).getMarketId().equalsIgnoreCase(tempStateList.get(i).getMarketId()) && profitLossItems.get(k).getSecId().equalsIgnoreCase(tempStateList.get(i).getSecId())) {
                            profitLossValue = profitLossItems.get(k).getProfitLoss();
                            break;
                        }
                    }
                }
                if (profitLossValue == null) {
                    profitLossValue = "0";
                }
                //** Check mapping of odds to get odds values for corresponding market id and selection id
                if (oddsGroups != null && oddsGroups.size() > 0) {
                    for (int j = 0; j < oddsGroups.size(); j++) {
                        // Every odds group with this market ID is searched, so if two groups hold
                        // the runner, the later group's prices overwrite the earlier ones. If none
                        // holds it, backprice and layprice are left out of the object.
                        if (tempStateList.get(i).getMarketId().equalsIgnoreCase(oddsGroups.get(j).getMarketId())) {
                            for (int l = 0; l < oddsGroups.get(j).getRunners().size(); l++) {
                                Runner tempRunners = (Runner) oddsGroups.get(j).getRunners().get(l);
                                if (tempRunners.getSecId().equalsIgnoreCase(tempStateList.get(i).getSecId())) {
                                    // Blank or "-" prices are sent as "0": back "-" and lay "2.5"
                                    // give backprice "0" and layprice "2.5".
                                    cashoutParams.addProperty("backprice", tempRunners.getBack() == null || tempRunners.getBack().trim().equals("") || tempRunners.getBack().trim().equals("-") ? "0" : tempRunners.getBack());
                                    cashoutParams.addProperty("layprice", tempRunners.getLay() == null || tempRunners.getLay().trim().equals("") || tempRunners.getLay().trim().equals("-") ? "0" : tempRunners.getLay());
                                    break;
                                }
                            }
                        }
                    }
                }
                cashoutParams.addProperty("marketId", tempStateList.get(i).getMarketId());
                cashoutParams.addProperty("selectionId", tempStateList.get(i).getSecId());
                cashoutParams.addProperty("profit_loss", profitLossValue);
                cashoutParams.addProperty("runnerName", tempStateList.get(i).getRunner());
                formFields.add(cashoutParams);
            }
            listener.showResponse(PrefsManager.getToken(), formFields, "bm");
        } else {
            if (context instanceof DetailActivity) {
                ((DetailActivity) context).showMessage("Book not available!");
            }
        }

    }

    /**
     * The diff is computed before the lists are replaced, because the callback reads the markets
     * list itself; after clear it would compare the new list with itself. Contents never compare
     * equal, so every market whose ID survives is rebound, which pushes the new odds and
     * profit/loss into its inner adapter.
     */
    public void updateData(final List<BookMarket> newStates, final List<MarketRunners> newOdds, final List<ProfitLossItem> newPL) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MatchOddsDiffCallback(markets, newStates));
        markets.clear();
        markets.addAll(newStates);
        oddsGroups.clear();
        oddsGroups.addAll(newOdds);
        profitLossItems.clear();
        profitLossItems.addAll(newPL);
        result.dispatchUpdatesTo(this);
    }


}
