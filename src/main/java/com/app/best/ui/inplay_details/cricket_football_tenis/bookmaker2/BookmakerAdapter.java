/*
 * Shows a list of bookmaker markets. Each row has the market name, optional rules text, a nested
 * runner list drawn by MatchOddsAdapter, a favourite toggle and a book button. The adapter keeps
 * its own copies of the markets, price sets and profit/loss entries. bindRow copies the shared
 * prices and profits into each holder, then either builds the nested adapter or pushes the new
 * data into the one it already has. updateData replaces all three lists and dispatches a DiffUtil
 * result so changed rows rebind. Favourite and book clicks build Gson JSON payloads and pass them,
 * with the token from PrefsManager, to the View2 listener.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BookmakerAdapter extends RecyclerView.Adapter<BookmakerAdapter.BookmakerViewHolder> {

    /**
     * One row per market; prices and profits below are not split per market and are shared by
     * every row.
     */
    List<BookMarket> markets = new ArrayList<BookMarket>();
    List<MarketRunners> prices = new ArrayList<>();
    List<ProfitLossItem> profits = new ArrayList<>();
    InplayDetailsContract.View2 betListener;
    DetailActivity activity;
    Context context;

    /**
     * addAll copies the elements into the adapter's own lists, so later changes to the caller's
     * lists are not shown until updateData is called.
     */
    public BookmakerAdapter(Context context, DetailActivity activity, List<BookMarket> markets, InplayDetailsContract.View2 betListener, List<MarketRunners> sets, List<ProfitLossItem> profitLoss) {
        this.context = context;
        this.markets.addAll(markets);
        this.betListener = betListener;
        this.activity = activity;
        this.prices.addAll(sets);
        this.profits.addAll(profitLoss);
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public BookmakerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(BookmakerViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public class BookmakerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView runnerRecycler;
        TextView marketName;
        TextView rulesText;
        LinearLayout headerLayout;
        LinearLayout expandLayout;
        ImageView arrowIcon;
        TextView cashOutText;
        ImageView favIcon;
        List<RunnerState> runners = new ArrayList<>();
        MatchOddsAdapter runnerAdapter;

        /**
         * Marks that this holder already has its layout manager and nested adapter; after that,
         * binds for the same market name only push new data through updateData.
         */
        boolean bound = false;
        String boundMarketName;
        List<MarketRunners> priceList = new ArrayList<>();
        List<ProfitLossItem> profitList = new ArrayList<>();

        public BookmakerViewHolder(View view) {
            super(view);
            runnerRecycler = (RecyclerView) view.findViewById(R.id.rvHeaderBookmaker);
            marketName = (TextView) view.findViewById(R.id.tvBookmakerHeader);
            rulesText = (TextView) view.findViewById(R.id.tvRulesDes);
            headerLayout = (LinearLayout) view.findViewById(R.id.llHeaderECBM);
            expandLayout = (LinearLayout) view.findViewById(R.id.llExpandBM);
            arrowIcon = (ImageView) view.findViewById(R.id.ivBMArrow);
            favIcon = (ImageView) view.findViewById(R.id.ivFavMO);
            cashOutText = (TextView) view.findViewById(R.id.tvCashoutBM);
        }
    }

    /**
     * The position argument is unused; every row inflates the same bookmaker layout.
     */
    public BookmakerViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new BookmakerViewHolder(itemView);
    }

    public void bindRow(BookmakerViewHolder holder, int position) {
        holder.marketName.setText(markets.get(position).getMarketName());

        // Rules text is shown only when the info string is non-blank and the runner list is
        // visible, with HTML entities unescaped. Blank or null info hides it, and non-blank info
        // with a hidden runner list leaves the visibility as it was.
        if (markets.get(position).getInfo() != null && !markets.get(position).getInfo().trim().isEmpty()){
            if (holder.runnerRecycler.getVisibility() == View.VISIBLE){
                holder.rulesText.setVisibility(View.VISIBLE);
                holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(markets.get(position).getInfo()));
            }
        }else {
            holder.rulesText.setVisibility(View.GONE);
        }

        holder.runners.clear();
        // A market with null runners is treated as having none, so the nested list renders empty.
        List<RunnerState> list = markets.get(position).getRunners() == null ? new ArrayList<>() : markets.get(position).getRunners();
        holder.runners.addAll(list);

        // Each holder gets its own copy of every price set and profit entry, unfiltered by market.
        // The nested adapter can then hold these lists without seeing later adapter-level clears.
        holder.priceList.clear();
        holder.priceList.addAll(prices);

        holder.profitList.clear();
        holder.profitList.addAll(profits);

        // The cash-out text appears only for exactly two runners; one runner or three runners hide
        // it.
        if (holder.runners.size() == 2){
            holder.cashOutText.setVisibility(View.VISIBLE);
        }else {
            holder.cashOutText.setVisibility(View.GONE);
        }

        if (!holder.bound || !TextUtils.equals(holder.boundMarketName, markets.get(position).getMarketName())) {
            // First bind or a different market name: vertical list, no item animator so price
            // refreshes do not animate, and nested scrolling off so it scrolls with the outer list.
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            holder.runnerRecycler.setLayoutManager(manager);
            holder.runnerRecycler.setItemAnimator(null);
            holder.runnerRecycler.setNestedScrollingEnabled(false);

            // The market name is fixed when the nested adapter is created; later binds of this
            // holder for the same market name pass only runners, prices and profits.
            holder.runnerAdapter = new MatchOddsAdapter(context,activity, holder.runners, betListener, holder.priceList, holder.profitList, markets.get(position).getMarketName());
            holder.runnerRecycler.setAdapter(holder.runnerAdapter);

            holder.boundMarketName = markets.get(position).getMarketName();
            holder.bound = true;
        } else {
            // Same market name as last time: the existing nested adapter receives the holder's
            // refreshed lists instead of being rebuilt.
            if (holder.runnerAdapter != null) {
                holder.runnerAdapter.updateData(holder.runners, holder.priceList, holder.profitList);
            } else {
                // With no nested adapter, this bind pushes no data, but clearing the flag makes
                // the next bind build one.
                holder.bound = false;
            }
        }

        // Listeners are set again on every bind so the lambdas act on this holder's current state.
        holder.headerLayout.setOnClickListener(view -> toggleExpand(holder, view));

        AppUtils.setFavoriteIcon(holder.favIcon, markets.get(position).getFavourite(), context);

        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holder can be detached from the adapter while a click is pending; NO_POSITION
                // means it has no row to act on.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // At least one runner is required because mType is read from the first runner, and
                // the request needs a network connection.
                if (markets.get(holder.getAdapterPosition()).getRunners() != null && markets.get(holder.getAdapterPosition()).getRunners().size() > 0 && AppUtils.isNetworkConnected(context)){
                    AppUtils.setUnfavoriteIcon(holder.favIcon, markets.get(holder.getAdapterPosition()).getFavourite(), context);

                    JsonObject form = new JsonObject();
                    form.addProperty("marketId", markets.get(holder.getAdapterPosition()).getMarketId());
                    form.addProperty("eventId", markets.get(holder.getAdapterPosition()).getEventId());
                    form.addProperty("mType", markets.get(holder.getAdapterPosition()).getRunners().get(0).getMType());
                    // Flips the favourite flag: null or 0 becomes 1, and any other value becomes
                    // 0.
                    form.addProperty("favourite", (markets.get(holder.getAdapterPosition()).getFavourite() == null || markets.get(holder.getAdapterPosition()).getFavourite() == 0) ? 1 : 0);
                    betListener.showDataDialog(PrefsManager.getToken(), form);
                }
            }
        });

        holder.cashOutText.setOnClickListener(view -> onCashOutClick(holder, view));
    }

    /**
     * Toggles the expand area between visible and gone. Collapsing shows ic_expand_less and
     * expanding shows ic_expand_more; the header argument is unused.
     */
    private void toggleExpand(BookmakerViewHolder holder, View header) {
        if (holder.expandLayout.getVisibility() == View.VISIBLE) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
        }
    }

    /**
     * Books the runners held by this row's holder, not the adapter's full market list.
     */
    private void onCashOutClick(BookmakerViewHolder holder, View header) {
        placeBets(holder.runners);
    }

    // Sends each runner's current profit/loss and back/lay prices as the book request.
    public void placeBets(List<RunnerState> rList) {
        JsonArray list = new JsonArray();

        // All three lists must be non-empty. Otherwise no request is sent, and the message appears
        // only when the context is a DetailActivity.
        if (!rList.isEmpty() && !prices.isEmpty() && !profits.isEmpty()) {
            for (int k = 0; k < rList.size(); k++) {
                JsonObject form = new JsonObject();

                String profitLoss = "0";

                if (profits.size() > 0) {
                    for (int j = 0; j < profits.size(); j++) {
                        // Takes the first profit entry whose market id and selection id both
                        // match, ignoring case; with no match the value stays "0".
                        if (profits.get(j).getMarketId().equalsIgnoreCase(rList.get(k).getMarketId())
                                && profits.get(j).getSecId().equalsIgnoreCase(rList.get(k).getSecId())) {
                            profitLoss = profits.get(j).getProfitLoss();

                            break;
                        }
                    }
                }

                // A matched entry can carry a null profit/loss, which is also sent as "0".
                if (profitLoss == null)
                    profitLoss = "0";

                if (prices != null && prices.size() > 0) {
                    for (int l = 0; l < prices.size(); l++) {
                        // For each price set with the same market id, looks for the runner with
                        // the same selection id. The break leaves only the runner loop, so a later
                        // set with the same market id overwrites the prices already added. With no
                        // matching runner, backprice and layprice are left out of the object.
                        if (rList.get(k).getMarketId().equalsIgnoreCase(prices.get(l).getMarketId())) {
                            for (int m = 0; m < prices.get(l).getRunners().size(); m++) {
                                Runner r = prices.get(l).getRunners().get(m);
                                if (r.getSecId().equalsIgnoreCase(rList.get(k).getSecId())) {
                                    String backPrice = "0";
                                    String layPrice = "0";

                                    // A blank or "-" price is sent as "0"; a price of "1.95" is
                                    // sent as "1.95".
                                    if (r.getBack() != null && !r.getBack().trim().equals("") && !r.getBack().trim().equals("-")) {
                                        backPrice = r.getBack();
                                    }

                                    if (r.getLay() != null && !r.getLay().trim().equals("") && !r.getLay().trim().equals("-")) {
                                        layPrice = r.getLay();
                                    }

                                    form.addProperty("backprice", backPrice);
                                    form.addProperty("layprice", layPrice);

                                    break;
                                }
                            }
                        }
                    }
                }

                // A finished entry looks like
                // {"backprice":"1.95","layprice":"2.0","marketId":…,"selectionId":…,"profit_loss":"-50","runnerName":…}.
                form.addProperty("marketId", rList.get(k).getMarketId());
                form.addProperty("selectionId", rList.get(k).getSecId());
                form.addProperty("profit_loss", profitLoss);
                form.addProperty("runnerName", rList.get(k).getRunner());
                list.add(form);
            }

            // The whole array goes out in one call, tagged "bm2".
            betListener.showResponse(PrefsManager.getToken(), list, "bm2");
        } else {
            if (context instanceof DetailActivity)
                ((DetailActivity)context).showMessage("Book not available!");
        }
    }

    /**
     * The diff is computed while markets still holds the old rows. Prices and profits are replaced
     * before dispatch, so rows rebound by the dispatch read the new data.
     */
    public void updateData(List<BookMarket> newItems, List<MarketRunners> sets, List<ProfitLossItem> profitLoss) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MatchOddsDiffCallback(this.markets, newItems));
        this.markets.clear();
        this.markets.addAll(newItems);
        this.prices.clear();
        this.prices.addAll(sets);
        this.profits.clear();
        this.profits.addAll(profitLoss);
        diffResult.dispatchUpdatesTo(this);
    }
}
