/*
 * Lists the election's bookmaker-style markets as collapsible cards, one per BookMarket, each with
 * its name, optional rules text and a nested runner list drawn by a MatchOddsAdapter. The
 * constructor copies the incoming lists into the adapter's own lists. updateData later refills
 * those lists in place and dispatches a DiffUtil result from BookMarketDiffCallback, so only
 * changed cards rebind. Every nested adapter gets the same runners and profitLossItems list
 * objects and the bet callback, while each card's runner states live in a list owned by its
 * holder.
 */
package com.app.best.ui.inplay_details.election;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.election.adapter.MatchOddsAdapter;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

class ElectionOddsAdapter extends RecyclerView.Adapter {

    Context context;
    List<BookMarket> markets = new ArrayList<>();

    String eventId = "";

    String marketId = "";
    ElectionPanel.BetCallback listener;

    List<MarketRunners> runners = new ArrayList<>();

    List<ProfitLossItem> profitLossItems = new ArrayList<>();

    ElectionDetailsActivity activity;

    public ElectionOddsAdapter(Context context, ElectionDetailsActivity activity, ElectionPanel.BetCallback listener,
                               List<BookMarket> bookMarket, List<MarketRunners> runners, String eventId, String marketId,
                               List<ProfitLossItem> profitLossItems) {
        this.context = context;
        this.markets.addAll(bookMarket);
        this.listener = listener;
        this.activity = activity;
        this.eventId = eventId;
        this.marketId = marketId;
        this.runners.addAll(runners);
        this.profitLossItems.addAll(profitLossItems);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ElectionOddsViewHolder) holder,position);
    }

    private void toggleBookmaker(ElectionOddsViewHolder holder, View view){
        // Tapping the header flips the body: hiding it shows the expand-less icon, showing it
        // shows the expand-more icon.
        if (holder.expandLayout.getVisibility() == View.VISIBLE) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.ic_expand_less));
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.ic_expand_more));
        }
    }

    public ElectionOddsViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new ElectionOddsViewHolder(v);
    }


    public void bindViewHolder(final ElectionOddsViewHolder holder, int position){
        holder.headerText.setText(markets.get(position).getMarketName());
        BookMarket bookMarket = markets.get(position);

        // A visible favourite icon is switched to INVISIBLE, which keeps its space in the header;
        // one that is already hidden stays as it is.
        if (holder.favouriteIcon.getVisibility() == View.VISIBLE)
            holder.favouriteIcon.setVisibility(View.INVISIBLE);

        // Runner states are refilled in place because the nested adapter was given this same list
        // object; a market without runners yields an empty list.
        holder.runnerStates.clear();
        holder.runnerStates.addAll(markets.get(position).getRunners() == null ? new ArrayList<>() : markets.get(position).getRunners());
        // Blank or whitespace-only info hides the rules line. Otherwise Java escape sequences in
        // the text become real characters, so a literal backslash followed by n turns into a line
        // break.
        if (bookMarket.getInfo() != null && !bookMarket.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bookMarket.getInfo()));
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }

        // This adapter keeps the default single view type, so a holder can be reused for any
        // position. Its nested adapter is built on first bind with that market's name and is
        // afterwards only told to refresh from the refilled runner states.
        if (!holder.loaded) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setItemAnimator(null);
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.oddsAdapter = new MatchOddsAdapter(activity, activity, listener, holder.runnerStates, runners, profitLossItems, markets.get(position).getMarketName());
            holder.recyclerView.setAdapter(holder.oddsAdapter);

            holder.loaded = true;
        } else {
            if (holder.oddsAdapter != null) {
                holder.oddsAdapter.notifyDataSetChanged();
            } else {
                // A holder marked loaded but without an adapter is reset, so the next bind builds
                // one.
                holder.loaded = false;
            }
        }

        // Each bind installs a new click listener, replacing the one from the holder's previous
        // position.
        holder.headerLayout.setOnClickListener(v -> toggleBookmaker(holder,v));
    }

    public void updateData(List<BookMarket> newMarkets, List<MarketRunners> newRunners, List<ProfitLossItem> newProfitLossItems) {
        // The diff must be computed before markets is cleared, since the callback gets this same
        // list object as the old data. Dispatching after the swap makes rebinding cards read the
        // new markets, runners and profit/loss items.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookMarketDiffCallback(markets, newMarkets));
        markets.clear();
        markets.addAll(newMarkets);
        runners.clear();
        runners.addAll(newRunners);
        profitLossItems.clear();
        profitLossItems.addAll(newProfitLossItems);
        diffResult.dispatchUpdatesTo(this);
    }

    public class ElectionOddsViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        TextView headerText;

        TextView rulesText;

        MatchOddsAdapter oddsAdapter;

        /**
         * Owned by the holder and handed to its MatchOddsAdapter, so it must be refilled, never
         * replaced.
         */
        List<RunnerState> runnerStates = new ArrayList<>();

        boolean loaded = false;

        LinearLayout headerLayout;

        LinearLayout expandLayout;

        ImageView arrowIcon;

        ImageView favouriteIcon;

        public ElectionOddsViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rvHeaderBookmaker);
            headerText = itemView.findViewById(R.id.tvBookmakerHeader);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            headerLayout = itemView.findViewById(R.id.llHeaderECBM);
            expandLayout = itemView.findViewById(R.id.llExpandBM);
            arrowIcon = itemView.findViewById(R.id.ivBMArrow);
            favouriteIcon = itemView.findViewById(R.id.ivFavMO);
        }
    }
}
