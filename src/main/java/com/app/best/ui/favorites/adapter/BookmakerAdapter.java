/*
 * Shows favourite bookmaker markets as expandable cards, each holding a nested MatchOddsAdapter
 * list of that market's runners. Every card gets its own copies of the shared market-feed and
 * profit/loss lists, and the nested adapter uses them to fill in live prices. updateData replaces
 * all three lists and lets DiffUtil decide which cards rebind. A rebound card either rebuilds its
 * nested adapter or pushes the new data into the existing one. Card taps toggle the expanded area,
 * send a favourite-removal request through the presenter, or send the runners' current prices and
 * profit/loss to the presenter as one batch.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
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

import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2.MatchOddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookmakerAdapter extends RecyclerView.Adapter<BookmakerAdapter.BookmakerViewHolder> {

    /**
     * One entry per card; getItemCount and every position lookup read this list.
     */
    List<BookMarket> matches = new ArrayList<>();
    /**
     * Live market feed shared by all cards; it is copied into each holder and searched by marketId
     * in submitBets to read prices.
     */
    List<MarketRunners> markets = new ArrayList<>();
    /**
     * Profit/loss entries shared by all cards, copied into each holder and looked up by marketId
     * and secId when bets are submitted.
     */
    List<ProfitLossItem> runners = new ArrayList<>();

    Context context;
    FavoritesPresenter favoriteListener;
    Activity activity;

    /**
     * Each list is copied with addAll into this adapter's own ArrayList, so later changes to the
     * caller's lists don't reach it; updateData is how the adapter is refreshed.
     */
    public BookmakerAdapter(
            Context context,
            Activity activity,
            List<BookMarket> inPlayMatches,
            FavoritesPresenter listener,
            List<MarketRunners> marketRunnes,
            List<ProfitLossItem> runners) {
        this.context = context;
        this.matches.addAll(inPlayMatches);
        this.favoriteListener = listener;
        this.activity = activity;
        this.markets.addAll(marketRunnes);
        this.runners.addAll(runners);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public BookmakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BookmakerViewHolder holder, int position) {
        bindRow(holder, position);
    }

    /**
     * Binds one card: header, rules text, favourite icon, cashout action and the nested runner
     * list, then reattaches the click listeners to act on this holder.
     */
    public void bindRow(BookmakerViewHolder holder, int position) {
        holder.headerText.setText(matches.get(position).getMarketName());
        // Rules show only when info has non-whitespace text and the runner list is visible; with
        // text but a hidden runner list, the rules view keeps whatever visibility it already had.
        // unescapeJava turns escape sequences such as a backslash followed by n into real
        // characters before display.
        if (matches.get(position).getInfo() != null && !matches.get(position).getInfo().trim().isEmpty()) {
            if (holder.runnerRecycler.getVisibility() == View.VISIBLE) {
                holder.rulesText.setVisibility(View.VISIBLE);
                holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(matches.get(position).getInfo()));
            }
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }

        // Runs on every bind, overriding the icon that onFavouriteClick switches to.
        AppUtils.setFavoriteIcon(holder.favIcon, 1, context);

        holder.selections.clear();
        // A null runner list becomes an empty one, so selections is never null and the cashout
        // check below sees size 0.
        holder.selections.addAll(matches.get(position).getRunners() == null ? new ArrayList<>() : matches.get(position).getRunners());

        // The cashout action appears only for markets with exactly two runners; one or three
        // runners hide it.
        if (holder.selections.size() == 2) {
            holder.cashoutText.setVisibility(View.VISIBLE);
        } else {
            holder.cashoutText.setVisibility(View.GONE);
        }
        // Holder-owned copies of the shared lists; these are what the nested adapter is built or
        // updated with.
        holder.marketList.clear();
        holder.marketList.addAll(markets);
        holder.runnerList.clear();
        holder.runnerList.addAll(runners);
        // The nested adapter is created once per holder, and again when a reused holder is bound to
        // another market name. Otherwise a reused holder diffs from the old runners to the new ones.
        if (!holder.bound || !Objects.equals(holder.marketName, matches.get(position).getMarketName())) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.runnerRecycler.setLayoutManager(linearLayoutManager);

            holder.runnerRecycler.setItemAnimator(null);
            holder.runnerRecycler.setNestedScrollingEnabled(false);
            // The nested adapter copies these lists into its own, so later clears of the holder
            // lists don't empty it.
            holder.marketAdapter = new MatchOddsAdapter(context, activity, holder.selections, favoriteListener, holder.marketList, holder.runnerList, matches.get(position).getMarketName());
            holder.runnerRecycler.setAdapter(holder.marketAdapter);
            holder.marketName = matches.get(position).getMarketName();
            holder.bound = true;
        } else {
            // A holder marked bound but lacking an adapter is reset to unbound, so its next bind
            // builds one; this bind leaves the runner list untouched.
            if (holder.marketAdapter != null) {
                holder.marketAdapter.updateData(holder.selections, holder.marketList, holder.runnerList);
            } else {
                holder.bound = false;

            }
        }




        // Listeners are replaced on every bind; the favourite handler reads the adapter position
        // at click time, while the cashout handler uses the holder's selections from the last
        // bind.
        holder.headerLayout.setOnClickListener(v -> onToggleExpand(holder, v));
        holder.favIcon.setOnClickListener(v -> onFavouriteClick(holder, v));
        holder.cashoutText.setOnClickListener(v -> onSubmitClick(holder, v));


    }

    /**
     * Flips the expanded area between visible and gone and swaps the arrow drawable to match; the
     * state is kept only in the view itself.
     */
    private void onToggleExpand(BookmakerViewHolder holder, View v) {
        if (holder.expandLayout.getVisibility() == View.VISIBLE) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
        }
    }

    private void onSubmitClick(BookmakerViewHolder holder, View v) {
        submitBets(holder.selections);
    }

    private void onFavouriteClick(BookmakerViewHolder holder, View v) {
        // A holder being removed or not yet laid out has no position, and indexing matches with
        // NO_POSITION (-1) would throw.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (matches.get(holder.getAdapterPosition()).getRunners() != null && matches.get(holder.getAdapterPosition()).getRunners().size() > 0) {

            // Offline taps do nothing. The icon switches before the request is made, and mType is
            // read from the first runner, which is why an empty runner list is skipped above.
            if (AppUtils.isNetworkConnected(context)) {
                AppUtils.setUnfavoriteIcon(holder.favIcon, 1, context);
                com.google.gson.JsonObject params = new com.google.gson.JsonObject();
                params.addProperty("marketId", matches.get(holder.getAdapterPosition()).getMarketId());
                params.addProperty("eventId", matches.get(holder.getAdapterPosition()).getEventId());
                params.addProperty("mType", ((RunnerState) matches.get(holder.getAdapterPosition()).getRunners().get(0)).getMType());
                params.addProperty("favourite", 0);

                favoriteListener.deleteFavorite(PrefsManager.getToken(), params);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public BookmakerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new BookmakerViewHolder(itemView);
    }

    /**
     * Builds one JSON object per selection and sends them together with the market type "bm2".
     * Nothing is sent when the selections, the market feed or the profit/loss list is empty; in
     * that case a message appears only if the context is a FavoriteActivity.
     */
    public void submitBets(List<RunnerState> selections) {
        com.google.gson.JsonArray favBetFormFields = new com.google.gson.JsonArray();
        if (!selections.isEmpty() && !markets.isEmpty() && !runners.isEmpty()) {

            for (int j = 0; j < selections.size(); j++) {
                com.google.gson.JsonObject formFields = new com.google.gson.JsonObject();


                // A selection with no entry in runners gets "0" on the next line.
                String profitLossValue = AppUtils.findValueByTwoKeys(runners, selections.get(j).getMarketId(), selections.get(j).getSecId());


                if (profitLossValue == null) profitLossValue = "0";

                if (markets != null && markets.size() > 0) {

                    // Finds the feed runner with the same marketId and secId, both compared
                    // ignoring case. Blank or "-" prices are sent as "0": back "1.85" with lay "-"
                    // gives backprice "1.85" and layprice "0". With no matching runner, both price
                    // keys are left out of the object.
                    for (int i = 0; i < markets.size(); i++) {
                        if (selections.get(j).getMarketId().equalsIgnoreCase(markets.get(i).getMarketId())) {
                            for (int k = 0; k < markets.get(i).getRunners().size(); k++) {

                                Runner runner = (Runner) markets.get(i).getRunners().get(k);
                                if (runner.getSecId().equalsIgnoreCase(selections.get(j).getSecId())) {
                                    formFields.addProperty("backprice", runner.getBack() != null && !runner.getBack().trim().equals("") && !runner.getBack().trim().equals("-") ? runner.getBack() : "0");
                                    formFields.addProperty("layprice", runner.getLay() != null && !runner.getLay().trim().equals("") && !runner.getLay().trim().equals("-") ? runner.getLay() : "0");
                                    break;
                                }

                            }
                        }
                    }
                }


                formFields.addProperty("marketId", selections.get(j).getMarketId());
                formFields.addProperty("selectionId", selections.get(j).getSecId());
                formFields.addProperty("profit_loss", profitLossValue);
                formFields.addProperty("runnerName", selections.get(j).getRunner());
                favBetFormFields.add(formFields);
            }

            favoriteListener.submitFavorite(PrefsManager.getToken(), favBetFormFields, "bm2");
        } else {
            if (BookmakerAdapter.this.context instanceof FavoriteActivity) {
                ((FavoriteActivity) BookmakerAdapter.this.context).showSuccess("Book not available!");
            }
        }
    }


    /**
     * The diff is computed before the lists are cleared because the callback receives the live
     * matches list; computing it afterwards would compare the new data with itself. markets and
     * runners are replaced without diffing and reach the cards only through the rebinds the diff
     * dispatches.
     */
    public void updateData(
            List<BookMarket> newMatches,
            List<MarketRunners> newMarkets,
            List<ProfitLossItem> newRunners) {

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MatchOddsDiffCallback(matches, newMatches));
        matches.clear();
        matches.addAll(newMatches);

        markets.clear();
        markets.addAll(newMarkets);

        runners.clear();
        runners.addAll(newRunners);

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Besides its views, holds the nested adapter, the market name that adapter was built for, and
     * its own copies of the lists handed to it.
     */
    public class BookmakerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView runnerRecycler;
        MatchOddsAdapter marketAdapter;
        TextView headerText;
        LinearLayout headerLayout;
        LinearLayout expandLayout;
        ImageView arrowIcon;
        ImageView favIcon;
        TextView rulesText;
        TextView cashoutText;
        List<RunnerState> selections = new ArrayList<>();
        /**
         * bound and marketName decide whether bindRow rebuilds the nested adapter or updates the
         * existing one.
         */
        boolean bound = false;
        String marketName;

        List<MarketRunners> marketList = new ArrayList<>();
        List<ProfitLossItem> runnerList = new ArrayList<>();

        public BookmakerViewHolder(View itemView) {
            super(itemView);
            runnerRecycler = (RecyclerView) itemView.findViewById(R.id.rvHeaderBookmaker);
            headerText = (TextView) itemView.findViewById(R.id.tvBookmakerHeader);
            rulesText = (TextView) itemView.findViewById(R.id.tvRulesDes);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.llHeaderECBM);
            expandLayout = (LinearLayout) itemView.findViewById(R.id.llExpandBM);
            arrowIcon = (ImageView) itemView.findViewById(R.id.ivBMArrow);
            favIcon = (ImageView) itemView.findViewById(R.id.ivFavMO);
            cashoutText = (TextView) itemView.findViewById(R.id.tvCashoutBM);
        }
    }

}
