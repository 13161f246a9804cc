/*
 * Shows a vertical list of bookmaker markets. Each row has a header, an optional rules text, a
 * favourite button and a collapsible section holding a nested list of runner odds drawn by
 * MatchOddsAdapter. The owner passes in market, odds and profit/loss lists, and later sends fresh
 * ones through updateData, which diffs the rows by market ID and rebinds each row. Every bind
 * gives the row's runners, plus the odds and profit/loss lists shared by all rows, to the nested
 * adapter. It does this either by building a new one or by calling the existing one's updateData.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.adapter2;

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
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One row per bookmaker market. Each row hosts a nested MatchOddsAdapter of its runners, created
 * on the holder's first bind or a bind to another market name, and refreshed through updateData
 * otherwise.
 */
public class BookmakerAdapter extends RecyclerView.Adapter {
    Context context;
    InplayDetailsContract.View2 callback;
    DetailActivity activity;
    /**
     * The adapter's own copies of the lists: the constructor and updateData copy the caller's
     * entries in, so later changes to the caller's lists show up only through updateData.
     */
    List<BookMarket> markets = new ArrayList<>();
    /**
     * rules holds the odds groups and extras the profit/loss entries; every row hands both,
     * unchanged, to its nested adapter.
     */
    List<MarketRunners> rules = new ArrayList<>();
    List<ProfitLossItem> extras = new ArrayList<>();

    public BookmakerAdapter(Context context, DetailActivity activity, List<BookMarket> data,
                            InplayDetailsContract.View2 callback, List<MarketRunners> rules,
                            List<ProfitLossItem> dummyItems) {
        this.context = context;
        this.markets.addAll(data);
        this.callback = callback;
        this.activity = activity;
        this.rules.addAll(rules);
        this.extras.addAll(dummyItems);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindRow((BookmakerHolder) holder, position);
    }

    /**
     * Besides the views, keeps the state that must survive recycling: the nested adapter, the
     * market name it was built for, and the flag bindRow checks before reusing it.
     */
    public class BookmakerHolder extends RecyclerView.ViewHolder {
        ImageView arrowIcon, favoriteIcon;
        TextView headerText, rulesText;
        RecyclerView headerRecycler;
        LinearLayout headerLayout, expandLayout;

        /**
         * Buffers refilled on each bind; the nested adapter copies their contents, so clearing
         * them on the next bind does not change what it already shows.
         */
        List<RunnerState> nestedMarkets = new ArrayList<>();
        List<MarketRunners> nestedRules = new ArrayList<>();
        List<ProfitLossItem> nestedExtras = new ArrayList<>();

        MatchOddsAdapter nestedAdapter;
        /**
         * Set true once a nested adapter has been built for marketName; set back to false only
         * when that adapter turns out to be missing, which forces a rebuild on the next bind.
         */
        boolean expanded = false;
        String marketName;

        public BookmakerHolder(View headerText) {
            super(headerText);

            headerRecycler = headerText.findViewById(R.id.rvHeaderBookmaker);
            this.headerText = headerText.findViewById(R.id.tvBookmakerHeader);
            rulesText = headerText.findViewById(R.id.tvRulesDes);
            headerLayout = headerText.findViewById(R.id.llHeaderECBM);
            expandLayout = headerText.findViewById(R.id.llExpandBM);
            arrowIcon = headerText.findViewById(R.id.ivBMArrow);
            favoriteIcon = headerText.findViewById(R.id.ivFavMO);
        }
    }

    /**
     * The diff is calculated before markets is cleared because the callback holds that very list;
     * doing it afterwards would compare the new data with an empty list. Example: old [A, B] and
     * new [B, C] removes A, inserts C and rebinds B, because matched rows are never treated as
     * unchanged.
     */
    public void updateData(List<BookMarket> newData, List<MarketRunners> newRules,
                           List<ProfitLossItem> newExtras) {
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new BookmakerDiffCallback(this.markets, newData));
        this.markets.clear();
        this.markets.addAll(newData);
        this.rules.clear();
        this.rules.addAll(newRules);
        this.extras.clear();
        this.extras.addAll(newExtras);
        diff.dispatchUpdatesTo(BookmakerAdapter.this);
    }

    public BookmakerHolder createHolder(ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new BookmakerHolder(itemLayoutView);
    }

    public void bindRow(BookmakerHolder holder, int position) {
        holder.headerText.setText(markets.get(position).getMarketName());

        // Blank or null info hides the rules text; non-blank info is shown, HTML-unescaped, only
        // while the nested list is visible.
        if (markets.get(position).getInfo() == null ||
                markets.get(position).getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.GONE);
        } else {
            if (holder.headerRecycler.getVisibility() == View.VISIBLE) {
                holder.rulesText.setVisibility(View.VISIBLE);
                holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(markets.get(position).getInfo()));
            }
        }

        holder.nestedMarkets.clear();
        // A market with no runner list gets an empty nested list instead of a null one.
        holder.nestedMarkets.addAll((markets.get(position).getRunners() != null)
                ? markets.get(position).getRunners() : new ArrayList<RunnerState>());
        holder.nestedRules.clear();
        holder.nestedRules.addAll(rules);
        holder.nestedExtras.clear();
        holder.nestedExtras.addAll(extras);
        // A recycled holder bound to the same market name keeps its nested adapter and only gets
        // new data. Another market name builds a new nested adapter, so its sourceTag is current.
        if (!holder.expanded || !Objects.equals(holder.marketName, markets.get(position).getMarketName())) {
            // With the item animator removed, rebinding after updateData swaps rows without change
            // animations; with nested scrolling off, the nested list moves with the outer one.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.headerRecycler.setLayoutManager(linearLayoutManager);
            holder.headerRecycler.setItemAnimator(null);
            holder.headerRecycler.setNestedScrollingEnabled(false);
            // The market name passed last becomes the nested adapter's sourceTag, which it
            // forwards to the bet sheet.
            holder.nestedAdapter = new MatchOddsAdapter(context, activity, holder.nestedMarkets,
                    callback, holder.nestedRules, holder.nestedExtras, markets.get(position).getMarketName());
            holder.headerRecycler.setAdapter(holder.nestedAdapter);
            holder.marketName = markets.get(position).getMarketName();
            holder.expanded = true;
        } else {
            // A holder flagged as built but holding no nested adapter loses the flag, so the next
            // bind rebuilds it; this bind leaves the nested list as it was.
            if (holder.nestedAdapter != null) {
                holder.nestedAdapter.updateData(holder.nestedMarkets, holder.nestedRules,
                        holder.nestedExtras);
            } else {
                holder.expanded = false;
            }
        }

        holder.headerLayout.setOnClickListener(view -> toggleExpanded(holder, view));

        AppUtils.setFavoriteIcon(holder.favoriteIcon, markets.get(position).getFavourite(), context);
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, because rows may have shifted;
                // NO_POSITION means the holder no longer maps to a row, so the tap is dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The request needs mType from the first runner, so a market without runners
                // cannot be favourited.
                if (markets.get(holder.getAdapterPosition()).getRunners() == null
                        || markets.get(holder.getAdapterPosition()).getRunners().size() <= 0) {
                    return;
                }
                if (AppUtils.isNetworkConnected(context)) {
                    AppUtils.setUnfavoriteIcon(holder.favoriteIcon,
                            markets.get(holder.getAdapterPosition()).getFavourite(), context);
                    JsonObject builder = new JsonObject();
                    builder.addProperty("marketId", markets.get(holder.getAdapterPosition()).getMarketId());
                    builder.addProperty("eventId", markets.get(holder.getAdapterPosition()).getEventId());
                    builder.addProperty("mType",
                            ((RunnerState) markets.get(holder.getAdapterPosition()).getRunners().get(0)).getMType());
                    // A null or 0 favourite sends 1 and any other value sends 0; for example, a
                    // market with favourite 1 sends 0.
                    builder.addProperty("favourite", ((markets.get(holder.getAdapterPosition()).getFavourite() == null
                            || markets.get(holder.getAdapterPosition()).getFavourite() == 0) ? 1 : 0));
                    // markets is not changed here, so the stored favourite value stays the same
                    // until updateData brings new data.
                    callback.showDataDialog(PrefsManager.getToken(), builder);
                }
            }
        });
    }

    /**
     * Shows or hides the expandable section and swaps the arrow: ic_expand_less after collapsing,
     * ic_expand_more after expanding. The state lives only in the view, so bindRow neither reads
     * nor resets it.
     */
    private void toggleExpanded(BookmakerHolder holder, View view) {
        if (holder.expandLayout.getVisibility() == View.VISIBLE) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(ContextCompat
                    .getDrawable(context, R.drawable.ic_expand_less));
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(ContextCompat
                    .getDrawable(context, R.drawable.ic_expand_more));
        }
    }
}
