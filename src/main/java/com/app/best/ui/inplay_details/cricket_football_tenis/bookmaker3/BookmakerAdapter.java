/*
 * Renders bookmaker markets as collapsible rows, each with a title, optional rules text, a
 * favourite icon, a cashout button and a nested list of runners drawn by an OddsAdapter.
 * updateData diffs the old and new markets with MatchOddsDiffCallback, replaces the market, odds
 * and profit/loss lists, and only then dispatches the changes, so rebound rows read the new data.
 * Each holder builds its nested adapter on its first bind and afterwards only pushes fresh
 * runners, odds and bets into it. Favourite and cashout clicks end in calls on the View2 listener
 * with the token from PrefsManager.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3;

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
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.MatchOddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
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

    Context context;
    /**
     * The three lists are filled by copying the caller's lists, so clearing them in updateData
     * leaves the caller's lists untouched.
     */
    List<BookMarket> markets = new ArrayList<>();
    List<MarketOdds> odds = new ArrayList<>();
    List<ProfitLossItem> bets = new ArrayList<>();
    InplayDetailsContract.View2 listener;
    DetailActivity activity;

    public BookmakerAdapter(Context context, DetailActivity activity, List<BookMarket> markets, InplayDetailsContract.View2 listener, List<MarketOdds> odds, List<ProfitLossItem> bets) {
        this.context = context;
        this.markets.addAll(markets);
        this.listener = listener;
        this.activity = activity;
        this.odds.addAll(odds);
        this.bets.addAll(bets);
    }

    public void updateData(List<BookMarket> newMarkets, List<MarketOdds> newOdds, List<ProfitLossItem> newBets) {
        // The diff must be computed against the old list before it is cleared below, and
        // dispatched only after all three lists are replaced, because dispatch can trigger binds
        // that read them.
        MatchOddsDiffCallback callback = new MatchOddsDiffCallback(markets, newMarkets);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        markets.clear();
        markets.addAll(newMarkets);
        odds.clear();
        odds.addAll(newOdds);
        bets.clear();
        bets.addAll(newBets);
        result.dispatchUpdatesTo(this);
    }

    public BookmakerHolder createHolder(ViewGroup parent, int viewType) {
        return new BookmakerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_bookmaker_detail, parent, false));
    }

    public void bindBookmakerHolder(BookmakerHolder holder, int position) {
        holder.titleText.setText(markets.get(position).getMarketName());

        // Rules text is shown only when info is non-blank and the runner list is visible; blank or
        // null info hides it.
        if (markets.get(position).getInfo() != null && !markets.get(position).getInfo().trim().isEmpty()) {
            if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                holder.rulesText.setVisibility(View.VISIBLE);
                holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(markets.get(position).getInfo()));
            }

        } else {
            holder.rulesText.setVisibility(View.GONE);
        }

        // The holder's runner list is cleared and refilled in place, so it stays the same instance
        // that was handed to the nested adapter on the first bind; a null runner list becomes
        // empty.
        holder.bets.clear();
        holder.bets.addAll(markets.get(position).getRunners() == null ? new ArrayList<>() : markets.get(position).getRunners());

        // Cashout is offered only for markets with exactly two runners.
        if (holder.bets.size() == 2) {
            holder.cashoutText.setVisibility(View.VISIBLE);
        } else {
            holder.cashoutText.setVisibility(View.GONE);
        }

        // The first bind sets up the nested list and its adapter; later binds reuse them and only
        // update the data. If a bound holder has no adapter, the flag is reset so the next bind
        // builds one.
        if (!holder.bound) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setItemAnimator(null);
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.marketAdapter = new OddsAdapter(context, activity, holder.bets, listener, odds, bets, markets.get(position).getMarketName());
            holder.recyclerView.setAdapter(holder.marketAdapter);
            holder.bound = true;
        } else if (holder.marketAdapter != null) {
            holder.marketAdapter.updateOdds(holder.bets, odds, bets);
        } else {
            holder.bound = false;
        }

        // Listeners are set again on every bind because the holder can be rebound to another
        // market. A collapsed body shows the expand-less icon and an open one shows expand-more.
        holder.headerLayout.setOnClickListener(view -> {
            if (holder.expandLayout.getVisibility() == View.VISIBLE) {
                holder.expandLayout.setVisibility(View.GONE);
                holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        AppUtils.setFavoriteIcon(holder.favIcon, markets.get(position).getFavourite(), context);

        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks read the current adapter position instead of the bound one, so they
                // follow moves made by the diff; a row already removed gives NO_POSITION and is
                // ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Requires at least one runner because mType is taken from the first runner, and a
                // network connection.
                if (markets.get(holder.getAdapterPosition()).getRunners() != null && markets.get(holder.getAdapterPosition()).getRunners().size() > 0 && AppUtils.isNetworkConnected(context)) {
                    AppUtils.setUnfavoriteIcon(holder.favIcon, markets.get(holder.getAdapterPosition()).getFavourite(), context);
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty("marketId", markets.get(holder.getAdapterPosition()).getMarketId());
                    formFields.addProperty("eventId", markets.get(holder.getAdapterPosition()).getEventId());
                    formFields.addProperty("mType", markets.get(holder.getAdapterPosition()).getRunners().get(0).getMType());
                    // Sends the opposite state: favourite null or 0 sends 1, and 1 sends 0.
                    formFields.addProperty("favourite", markets.get(holder.getAdapterPosition()).getFavourite() == null || markets.get(holder.getAdapterPosition()).getFavourite() == 0 ? 1 : 0);
                    listener.showDataDialog(PrefsManager.getToken(), formFields);
                }
            }
        });

        holder.cashoutText.setOnClickListener(v -> {
            placeBets(holder.bets);
        });
    }

    // Builds one entry per runner with its profit/loss and current back/lay prices
    public void placeBets(List<RunnerState> nbets) {
        JsonArray betArray = new JsonArray();
        // All three lists must be non-empty or no request is sent and a message is shown instead.
        if (!nbets.isEmpty() && !odds.isEmpty() && !bets.isEmpty()) {
            for (int i = 0; i < nbets.size(); i++) {
                JsonObject formFields = new JsonObject();
                String pnl = "0";
                if (bets.size() > 0) {
                    // The first bet whose market and selection ids match ignoring case supplies
                    // the profit/loss; with no match or a null value it stays "0".
                    for (int j = 0; j < bets.size(); j++) {
                        if (bets.get(j).getMarketId().equalsIgnoreCase(nbets.get(i).getMarketId()) && bets.get(j).getSecId().equalsIgnoreCase(nbets.get(i).getSecId())) {
                            pnl = bets.get(j).getProfitLoss();
                            break;
                        }
                    }
                }
                if (pnl == null) {
                    pnl = "0";
                }

                // Prices come from the odds market with the same id, then the runner whose
                // selectionId equals secId; if none matches, backprice and layprice are left out
                // of the entry.
                if (odds != null && odds.size() > 0) {
                    for (int j = 0; j < odds.size(); j++) {
                        if (nbets.get(i).getMarketId().equalsIgnoreCase(odds.get(j).getMarketId())) {
                            for (int k = 0; k < odds.get(j).getOdds().size(); k++) {
                                RunnerPrices runnerPrices = (RunnerPrices) (odds.get(j).getOdds().get(k));
                                if (runnerPrices.getSelectionId().equalsIgnoreCase(nbets.get(i).getSecId())) {
                                    // Level-1 prices that are null, blank or "-" are sent as "0".
                                    // Example: back "1.9", lay "-", profit/loss "-150" for secId
                                    // "12" gives backprice "1.9", layprice "0", selectionId "12",
                                    // profit_loss "-150".
                                    formFields.addProperty("backprice", runnerPrices.getBackPrice1() == null || runnerPrices.getBackPrice1().trim().equals("") || runnerPrices.getBackPrice1().trim().equals("-") ? "0" : runnerPrices.getBackPrice1());
                                    formFields.addProperty("layprice", runnerPrices.getLayPrice1() == null || runnerPrices.getLayPrice1().trim().equals("") || runnerPrices.getLayPrice1().trim().equals("-") ? "0" : runnerPrices.getLayPrice1());
                                    break;
                                }
                            }
                        }
                    }
                }

                formFields.addProperty("marketId", nbets.get(i).getMarketId());
                formFields.addProperty("selectionId", nbets.get(i).getSecId());
                formFields.addProperty("profit_loss", pnl);
                formFields.addProperty("runnerName", nbets.get(i).getRunner());
                betArray.add(formFields);
            }
            // The whole array goes out in one call tagged "goalset".
            listener.showResponse(PrefsManager.getToken(), betArray, "goalset");
        } else {
            // The message is shown only when the context is a DetailActivity.
            if (context instanceof DetailActivity) {
                ((DetailActivity) context).showMessage("Book not available!");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookmakerHolder((BookmakerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    /**
     * Holds one row's views, its nested OddsAdapter and its own runner list, which persist across
     * rebinds of the same holder.
     */
    public class BookmakerHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        LinearLayout headerLayout;
        LinearLayout expandLayout;
        ImageView arrowIcon;
        ImageView favIcon;
        TextView titleText;
        TextView rulesText;
        TextView cashoutText;
        OddsAdapter marketAdapter;
        /**
         * Runner list owned by this holder and shared with its nested adapter.
         */
        List<RunnerState> bets = new ArrayList<>();
        /**
         * Becomes true once the nested list and adapter are created for this holder.
         */
        boolean bound = false;

        public BookmakerHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rvHeaderBookmaker);
            titleText = itemView.findViewById(R.id.tvBookmakerHeader);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            headerLayout = itemView.findViewById(R.id.llHeaderECBM);
            expandLayout = itemView.findViewById(R.id.llExpandBM);
            arrowIcon = itemView.findViewById(R.id.ivBMArrow);
            favIcon = itemView.findViewById(R.id.ivFavMO);
            cashoutText = itemView.findViewById(R.id.tvCashoutBM);
        }
    }
}
