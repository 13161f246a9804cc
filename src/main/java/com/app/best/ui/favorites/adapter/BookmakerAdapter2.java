/*
 * Shows a list of favourite markets, one row per market, each with a nested list of that market's
 * runners drawn by a MatchOddAdapter. The adapter keeps its own copies of the markets, the
 * MarketOdds prices and the ProfitLossItem figures, and passes each row holder-owned copies of the
 * last two. updateData diffs the markets and replaces all three lists before dispatching, so
 * rebound rows read the new prices. From a row, the favourite icon asks the presenter to remove
 * the market, and the cashout link builds one JSON entry per runner from the stored prices and
 * profit/loss and submits them in one call.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2.MatchOddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookmakerAdapter2 extends RecyclerView.Adapter {

    /**
     * Filled only by addAll, in the constructor and in updateData, so the adapter's lists stay
     * separate objects from the caller's lists.
     */
    List<BookMarket> markets=new ArrayList<>();
    List<MarketOdds> sessions=new ArrayList<>();
    List<ProfitLossItem> runners=new ArrayList<>();
    Context context;
    FavoritesPresenter favoritesService;
    Activity activity;

    public BookmakerAdapter2(Context context, Activity activity, List<BookMarket> markets, FavoritesPresenter favoritesService,List<MarketOdds> sessions,List<ProfitLossItem> runners) {
        this.context = context;
        this.markets.addAll(markets);
        this.favoritesService=favoritesService;
        this.activity=activity;
        this.sessions.addAll(sessions);
        this.runners.addAll(runners);
    }

    @Override
    public int getItemCount() {
        // One row per market; sessions and runners never change the row count.
        return markets.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMarket((BookmakerViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id belongs to a slot rather than to a market.
        return position;
    }

    public void bindMarket(BookmakerViewHolder holder, int position) {
        holder.headerText.setText(markets.get(position).getMarketName());
        // A null or blank info string hides the rules text.
        if (markets.get(position).getInfo() == null || markets.get(position).getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.GONE);

        }else {
            // Rules are only shown while the runner list is visible
            if (holder.headerRecycler.getVisibility() == View.VISIBLE) {
                holder.rulesText.setVisibility(View.VISIBLE);
                // unescapeJava turns escape sequences stored in the text, such as a backslash
                // followed by n, into the real characters.
                holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(markets.get(position).getInfo()));
            }
        }

        AppUtils.setFavoriteIcon(holder.favIcon, Integer.valueOf(1), context);

        // The holder's list object is the one the nested adapter was built with, so it is cleared
        // and refilled rather than replaced; a market with null runners yields an empty list.
        holder.selections.clear();
        holder.selections.addAll(markets.get(position).getRunners() == null ? new ArrayList<>() : markets.get(position).getRunners());

        // Cashout appears only for a market with exactly two runners; for example, three runners
        // or none hide it.
        if (holder.selections.size()==2){
            holder.cashoutText.setVisibility(View.VISIBLE);
        }else {
            holder.cashoutText.setVisibility(View.GONE);
        }

        // Each holder keeps its own copy of the shared prices and figures, refilled on every bind,
        // for its nested adapter.
        holder.sessions.clear();
        holder.sessions.addAll(sessions);

        holder.runners.clear();
        holder.runners.addAll(runners);

        // The nested list and adapter are built on a holder's first bind, or a bind to another
        // market name. Later binds, including binds to another position with the same market name
        // after recycling, pass fresh data through updateData.
        if (!holder.expanded || !Objects.equals(holder.marketName, markets.get(position).getMarketName())) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            holder.headerRecycler.setLayoutManager(layoutManager);
            // Turns off item animations in the nested list, so rows refreshed with new prices
            // redraw without change animations.
            holder.headerRecycler.setItemAnimator(null);
            holder.headerRecycler.setNestedScrollingEnabled(false);

            holder.adapter = new MatchOddAdapter(context,activity, holder.selections,  favoritesService,holder.sessions,holder.runners,markets.get(position).getMarketName());
            holder.headerRecycler.setAdapter(holder.adapter);

            holder.marketName = markets.get(position).getMarketName();
            holder.expanded = true;

        } else if (holder.adapter != null) {
            holder.adapter.updateData(holder.selections,holder.sessions,holder.runners);

        } else {
            // Expanded but without an adapter: clear the flag so the next bind takes the rebuild
            // branch.
            holder.expanded = false;
        }
        // Set again on every bind, replacing the previous listener; each click reads the current
        // visibility, so it alternates between shown and hidden.
        holder.headerLayout.setOnClickListener(view -> {
            if (holder.expandLayout.getVisibility() == View.VISIBLE) {
                holder.expandLayout.setVisibility(View.GONE);
                holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because rows can move after updateData;
                // NO_POSITION means the holder is no longer tied to a row.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Needs at least one runner, since the request takes its mType from the first
                // runner, and a network connection; otherwise the click does nothing and the icon
                // stays as it is.
                if (markets.get(holder.getAdapterPosition()).getRunners() != null && markets.get(holder.getAdapterPosition()).getRunners().size() > 0
                        && AppUtils.isNetworkConnected(context)) {
                    // The icon changes before the request is sent, without waiting for its result.
                    AppUtils.setUnfavoriteIcon(holder.favIcon, Integer.valueOf(1), context);
                    JsonObject params = new JsonObject();
                    params.addProperty("marketId", markets.get(holder.getAdapterPosition()).getMarketId());
                    params.addProperty("eventId", markets.get(holder.getAdapterPosition()).getEventId());
                    params.addProperty("mType", markets.get(holder.getAdapterPosition()).getRunners().get(0).getMType());
                    params.addProperty("favourite", Integer.valueOf(0));
                    favoritesService.deleteFavorite(PrefsManager.getToken(), params);
                }
            }
        });
        // Cashout uses the holder's current runner list, which the latest bind refilled.
        holder.cashoutText.setOnClickListener(view -> onCashoutClick(holder, view));

    }

    private void onCashoutClick(BookmakerViewHolder holder, View view) {
        placeBets(holder.selections);
    }

    // Builds one entry per runner with its current back/lay prices and profit/loss, then submits the list
    public void placeBets(List<RunnerState> selections) {
        JsonArray betListArray = new JsonArray();

        // All three lists must be non-empty; otherwise nothing is sent and the "Book not
        // available!" message shows only when the context is a FavoriteActivity.
        if (!selections.isEmpty() && !sessions.isEmpty() && !runners.isEmpty()){
        for (int i = 0; i < selections.size(); i++) {
        JsonObject betData = new JsonObject();
        // Profit/loss is looked up by the runner's market id and selection id; a miss gives "0".
        String amount = AppUtils.findValueByTwoKeys(runners, selections.get(i).getMarketId(),selections.get(i).getSecId());
        if (amount == null) {
            amount = "0";
        }

            // For each price entry with the same market id, ignoring case, the first odds entry
            // with the runner's selection id supplies the prices; a null, blank or "-" price
            // becomes "0".
            if (sessions != null && sessions.size() > 0) {
                for (int t = 0; t < sessions.size(); t++) {
                    if (selections.get(i).getMarketId().equalsIgnoreCase(sessions.get(t).getMarketId())) {
                        for (int a = 0; a < sessions.get(t).getOdds().size(); a++) {
                            if (sessions.get(t).getOdds().get(a).getSelectionId().equalsIgnoreCase(selections.get(i).getSecId())) {
                                betData.addProperty("backprice", sessions.get(t).getOdds().get(a).getBackPrice1() != null && !sessions.get(t).getOdds().get(a).getBackPrice1().trim().equals("") && !sessions.get(t).getOdds().get(a).getBackPrice1().trim().equals("-") ? sessions.get(t).getOdds().get(a).getBackPrice1() : "0");
                                betData.addProperty("layprice", sessions.get(t).getOdds().get(a).getLayPrice1() != null && !sessions.get(t).getOdds().get(a).getLayPrice1().trim().equals("") && !sessions.get(t).getOdds().get(a).getLayPrice1().trim().equals("-") ? sessions.get(t).getOdds().get(a).getLayPrice1() : "0");
                                // Leaves only the odds loop, so a later price entry with the same
                                // market id can overwrite both prices; with no match the entry
                                // carries no price keys.
                                break;
                            }
                        }
                    }

                }
            }

        betData.addProperty("marketId", selections.get(i).getMarketId());
        betData.addProperty("selectionId", selections.get(i).getSecId());
        betData.addProperty("profit_loss", amount );
        betData.addProperty("runnerName", selections.get(i).getRunner());

        betListArray.add(betData);
        }
            // One request carries the entries of all runners, built in runner order.
            favoritesService.submitFavorite(PrefsManager.getToken(),betListArray,"goalset");

        }else {
            if (context instanceof FavoriteActivity)
            ((FavoriteActivity) context).showSuccess("Book not available!");
        }
    }

    /**
     * The diff runs before markets is cleared because the callback is given this same list.
     * Sessions and runners are not diffed, so a row sees them only when DiffUtil reports a change
     * for it, which MatchOddsDiffCallback does for every row that stays.
     */
    public void updateData(List<BookMarket> newData, List<MarketOdds> sessions, List<ProfitLossItem> runners) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MatchOddsDiffCallback(this.markets, newData));
        this.markets.clear();
        this.markets.addAll(newData);

        this.sessions.clear();
        this.sessions.addAll(sessions);

        this.runners.clear();
        this.runners.addAll(runners);

        // Dispatched only after all three lists are replaced, so rows rebound by the diff read the
        // new prices and figures.
        result.dispatchUpdatesTo(this);
    }

    public BookmakerAdapter2.BookmakerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but attachToRoot is false because RecyclerView
        // attaches the view itself; viewType is not used.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new BookmakerAdapter2.BookmakerViewHolder(itemView);
    }

    /**
     * expanded and marketName record which market the nested adapter was built for; the three
     * lists belong to the holder and are shared with its nested adapter.
     */
    public class BookmakerViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView rulesText;
        LinearLayout headerLayout;
        LinearLayout expandLayout;
        ImageView arrowIcon, favIcon;
        TextView cashoutText;
        public RecyclerView headerRecycler;
        MatchOddAdapter adapter;
        boolean expanded = false;
        String marketName;
        List<RunnerState> selections = new ArrayList<>();
        List<MarketOdds> sessions = new ArrayList<>();
        List<ProfitLossItem> runners = new ArrayList<>();


        public BookmakerViewHolder(@NonNull View item) {
            super(item);
            headerRecycler = item.findViewById(R.id.rvHeaderBookmaker);
            headerText = item.findViewById(R.id.tvBookmakerHeader);
            rulesText = item.findViewById(R.id.tvRulesDes);
            headerLayout = item.findViewById(R.id.llHeaderECBM);
            expandLayout = item.findViewById(R.id.llExpandBM);
            arrowIcon = item.findViewById(R.id.ivBMArrow);
            favIcon = item.findViewById(R.id.ivFavMO);
            cashoutText = item.findViewById(R.id.tvCashoutBM);
        }
    }

}
