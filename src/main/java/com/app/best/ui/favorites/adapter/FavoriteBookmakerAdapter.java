/*
 * Shows each favorite bookmaker market as a card with its title, optional rules text, a favorite
 * icon and a nested runner list run by FavoriteMatchOddsAdapter. The adapter keeps its own copies
 * of the markets, the live price groups and the profit/loss entries. updateData diffs the markets,
 * replaces all three lists and lets RecyclerView rebind cards through bindBookmaker, which hands
 * each holder's copies to its nested adapter. Tapping the favorite icon asks the presenter to
 * delete the favorite, and tapping the cashout text sends every runner's book through
 * submitFavorite with "bm".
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
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.my_market.adapter.OddsDiffCallback;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FavoriteBookmakerAdapter extends RecyclerView.Adapter<FavoriteBookmakerAdapter.BookmakerViewHolder> {

    Context context;
    FavoritesContract.FavoritesPresenter listener;
    /**
     * One card per entry; getItemCount returns this list's size.
     */
    List<BookMarket> markets = new ArrayList<>();
    /**
     * Live prices for all markets; every card and placeBook match entries by market id, then by
     * selection id.
     */
    List<MarketRunners> priceGroups = new ArrayList<>();
    /**
     * Profit/loss entries, looked up with AppUtils.findValueByTwoKeys by market id and selection
     * id.
     */
    List<ProfitLossItem> marketMetas = new ArrayList<>();
    String eventType;
    Activity activity;

    /**
     * The lists are copied into adapter-owned lists, so later changes to the caller's lists reach
     * the cards only through updateData; passing a null list makes addAll throw.
     */
    public FavoriteBookmakerAdapter(Context context, Activity activity, List<BookMarket> markets,
                                    FavoritesContract.FavoritesPresenter listener, List<MarketRunners> priceGroups,
                                    String eventType, List<ProfitLossItem> marketMetas) {
        this.context = context;
        this.markets.addAll(markets);
        this.listener = listener;
        this.activity = activity;
        this.priceGroups.addAll(priceGroups);
        this.eventType = eventType;
        this.marketMetas.addAll(marketMetas);
    }

    @NonNull
    @Override
    public BookmakerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BookmakerViewHolder holder, int position) {
        bindBookmaker(holder, position);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<BookMarket> markets, List<MarketRunners> priceGroups, List<ProfitLossItem> cashout) {
        // The diff is computed before the old list is cleared; clearing first would make every row
        // look newly inserted. Prices and profit/loss are not given to the callback, so only what
        // OddsDiffCallback compares on the markets decides which cards rebind and pick up new
        // prices.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiffCallback(this.markets, markets));
        this.markets.clear();
        this.markets.addAll(markets);
        this.priceGroups.clear();
        this.priceGroups.addAll(priceGroups);
        this.marketMetas.clear();
        this.marketMetas.addAll(cashout);
        diffResult.dispatchUpdatesTo(this);
    }

    public class BookmakerViewHolder extends RecyclerView.ViewHolder {

        LinearLayout headerRow;
        TextView title;
        TextView rulesText;
        TextView cashoutText;
        public RecyclerView recycler;
        LinearLayout expandRow;
        ImageView arrowIcon;
        ImageView favIcon;

        /**
         * Built once per market name and reused on later binds of the same market.
         */
        FavoriteMatchOddsAdapter nestedAdapter;
        List<RunnerState> selections = new ArrayList<>();
        /**
         * Marks that the nested list has been set up for marketName; it is not the visible expand
         * state, which toggleExpand reads from expandRow's visibility.
         */
        boolean expanded = false;
        String marketName;
        List<MarketRunners> priceGroups = new ArrayList<>();
        List<ProfitLossItem> marketMetas = new ArrayList<>();

        public BookmakerViewHolder(@NonNull View v) {
            super(v);
            this.recycler = v.findViewById(R.id.rvHeaderBookmaker);
            this.title = v.findViewById(R.id.tvBookmakerHeader);
            this.rulesText = v.findViewById(R.id.tvRulesDes);
            this.headerRow = v.findViewById(R.id.llHeaderECBM);
            this.expandRow = v.findViewById(R.id.llExpandBM);
            this.arrowIcon = v.findViewById(R.id.ivBMArrow);
            this.favIcon = v.findViewById(R.id.ivFavMO);
            this.cashoutText = v.findViewById(R.id.tvCashoutBM);
        }
    }

    public void bindBookmaker(@NonNull BookmakerViewHolder h, int position) {

        h.title.setText(markets.get(position).getMarketName());

        // Rules show only when info is non-null and non-blank after trimming; unescapeJava turns
        // escape sequences such as \n into real characters before display.
        if (markets.get(position).getInfo() != null && !markets.get(position).getInfo().trim().isEmpty()) {
            h.rulesText.setVisibility(View.VISIBLE);
            h.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava((markets.get(position).getInfo())));
        } else {
            h.rulesText.setVisibility(View.GONE);
        }

        // Each bind resets the icon through setFavoriteIcon, so a recycled holder does not keep
        // the icon set by an earlier unfavorite tap.
        AppUtils.setFavoriteIcon(h.favIcon, 1, context);

        h.selections.clear();
        // A null runner list becomes empty, so the nested list shows no rows.
        h.selections.addAll(markets.get(position).getRunners() == null ? new ArrayList<>() : markets.get(position).getRunners());

        // The cashout text, and with it placeBook, is offered only for markets with exactly two
        // runners; a three-runner market hides it.
        if (h.selections.size() == 2) {
            h.cashoutText.setVisibility(View.VISIBLE);
        } else {
            h.cashoutText.setVisibility(View.GONE);
        }

        // Every card gets the full price and profit/loss lists; the nested adapter picks out its
        // own market by id.
        h.priceGroups.clear();
        h.priceGroups.addAll(priceGroups);

        h.marketMetas.clear();
        h.marketMetas.addAll(marketMetas);

        // Set up the nested runner list on the first bind or a bind to another market name; later binds only update its data
        if (!h.expanded || !Objects.equals(h.marketName, markets.get(position).getMarketName())) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            h.recycler.setLayoutManager(layoutManager);
            // With no item animator, frequent price rebinds redraw rows without change animations.
            h.recycler.setItemAnimator(null);
            // The inner list does not scroll on its own, so it scrolls with the outer list.
            h.recycler.setNestedScrollingEnabled(false);

            h.nestedAdapter = new FavoriteMatchOddsAdapter(context, activity, h.selections, listener, h.priceGroups, eventType, markets.get(position).getMarketName(), h.marketMetas);
            h.recycler.setAdapter(h.nestedAdapter);
            // Remembered so a recycled holder later bound to a different market builds a fresh
            // nested adapter instead of reusing this one.
            h.marketName = markets.get(position).getMarketName();
            h.expanded = true;
        } else {
            // A holder marked as set up but with no nested adapter gets its flag cleared, so its
            // next bind builds one.
            if (h.nestedAdapter != null)
                h.nestedAdapter.updateData(h.selections, h.priceGroups, h.marketMetas);
            else
                h.expanded = false;
        }

        // Listeners are reassigned on every bind, replacing those attached for the holder's
        // previous position.
        h.headerRow.setOnClickListener((v) -> toggleExpand(h, v));

        h.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is detached or awaiting layout; reading markets
                // with it would fail.
                if (h.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The first runner must exist because its mType goes into the request, and a
                // network connection is required. The icon switches to unfavorite before the
                // presenter call, and nothing shown here restores it.
                if (markets.get(h.getAdapterPosition()).getRunners() != null && markets.get(h.getAdapterPosition()).getRunners().size() > 0 && AppUtils.isNetworkConnected(context)) {
                    AppUtils.setUnfavoriteIcon(h.favIcon, 1, context);

                    JsonObject homeForm = new JsonObject();
                    homeForm.addProperty("marketId", markets.get(h.getAdapterPosition()).getMarketId());
                    homeForm.addProperty("eventId", markets.get(h.getAdapterPosition()).getEventId());
                    homeForm.addProperty("mType", markets.get(h.getAdapterPosition()).getRunners().get(0).getMType());
                    homeForm.addProperty("favourite", 0);
                    listener.deleteFavorite(PrefsManager.getToken(), homeForm);
                }
            }
        });

        h.cashoutText.setOnClickListener((v) -> onBookAllClick(h, v));
    }


    /**
     * Flips expandRow between visible and gone and sets the arrow icon to match. The state lives
     * only on the view, so a recycled holder keeps whatever visibility its previous card had.
     */
    private void toggleExpand(BookmakerViewHolder h, View v) {

        if (h.expandRow.getVisibility() == View.VISIBLE) {
            h.expandRow.setVisibility(View.GONE);
            h.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
        } else {
            h.expandRow.setVisibility(View.VISIBLE);
            h.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
        }
    }

    private void onBookAllClick(BookmakerViewHolder h, View v) {
        placeBook(h.selections);
    }

    // Sends each runner with its current back/lay price and profit/loss for the bookmaker book
    public void placeBook(List<RunnerState> list) {

        // Uses the adapter-level price and profit/loss lists, not the holder copies. All three
        // lists must be non-empty; otherwise "Book not available!" is shown, and only when the
        // context is a FavoriteActivity.
        List<RunnerState> newList = list;
        JsonArray jsonArray = new JsonArray();

        if (!newList.isEmpty() && !priceGroups.isEmpty() && !marketMetas.isEmpty()) {

            for (int b = 0; b < newList.size(); b++) {

                JsonObject object = new JsonObject();
                String profitLoss = AppUtils.findValueByTwoKeys(marketMetas, newList.get(b).getMarketId(), newList.get(b).getSecId());

                // A runner with no profit/loss entry is sent with "0".
                if (profitLoss == null) {
                    profitLoss = "0";
                }

                if (this.priceGroups != null && this.priceGroups.size() > 0) {
                    // Outer and inner lookups run per runner. For example, back "1.95" and lay "-"
                    // become backprice "1.95" and layprice "0". A runner with no matching price
                    // gets no backprice or layprice keys, and break ends only the inner loop, so a
                    // later group with the same market id overwrites earlier values.
                    for (int p = 0; p < this.priceGroups.size(); p++) {
                        if (newList.get(b).getMarketId().equalsIgnoreCase(this.priceGroups.get(p).getMarketId()))
                            for (int c = 0; c < this.priceGroups.get(p).getRunners().size(); c++) {
                                Runner runner1 = this.priceGroups.get(p).getRunners().get(c);
                                if (runner1.getSecId().equalsIgnoreCase(newList.get(b).getSecId())) {
                                    object.addProperty("backprice", (runner1.getBack() != null && !runner1.getBack().trim().equals("") && !runner1.getBack().trim().equals("-")) ? runner1.getBack() : "0");
                                    object.addProperty("layprice", (runner1.getLay() != null && !runner1.getLay().trim().equals("") && !runner1.getLay().trim().equals("-")) ? runner1.getLay() : "0");
                                    break;
                                }
                            }
                    }
                }

                object.addProperty("marketId", newList.get(b).getMarketId());
                object.addProperty("selectionId", newList.get(b).getSecId());
                object.addProperty("profit_loss", profitLoss);
                object.addProperty("runnerName", newList.get(b).getRunner());

                jsonArray.add(object);
            }

            // The whole book goes out in one call tagged "bm".
            listener.submitFavorite(PrefsManager.getToken(), jsonArray, "bm");

        } else {
            if (context instanceof FavoriteActivity) {
                ((FavoriteActivity) context).showSuccess("Book not available!");
            }
        }
    }

    public BookmakerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches holders itself; viewType is unused.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new FavoriteBookmakerAdapter.BookmakerViewHolder(v);
    }
}
