/*
 * Shows a list of bookmaker markets, each row holding a header, optional rules text, a favourite
 * icon and a nested list of runner rows drawn by MatchOddsAdapter4. The adapter keeps its own
 * copies of the markets, the live market runner prices and the profit/loss entries. Every bind
 * copies the row's runners and both shared lists into the holder, and those holder lists feed the
 * nested adapter. updateData swaps in new data and lets DiffUtil pick the rows to rebind, which
 * refreshes their nested lists in place. Tapping the favourite icon asks the presenter to remove
 * the market from favourites.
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

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.adapter2.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookmakerAdapter3 extends RecyclerView.Adapter<BookmakerAdapter3.BookmakerViewHolder> {

    /**
     * Filled from the caller's list in the constructor and replaced wholesale by updateData, so
     * later changes to the caller's list are not seen until the next updateData.
     */
    List<BookMarket> items = new ArrayList<>();

    /**
     * Live runner prices and profit/loss rows for all markets; every row's inner adapter receives
     * both whole lists and picks out its own entries by market and selection id.
     */
    List<MarketRunners> detailsList = new ArrayList<>();
    List<ProfitLossItem> extraItems = new ArrayList<>();

    FavoritesContract.FavoritesPresenter favouriteCallback;

    Context context;

    Activity activity;

    /**
     * Flips only the expandable body and the arrow icon; it leaves holder.expanded alone, which
     * tracks whether the nested adapter has been built, not whether the body is shown.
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

    public  class BookmakerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rulesList;
        TextView headerText,rulesText;
        LinearLayout headerLayout,expandLayout;
        ImageView arrowIcon,favouriteIcon;
        /**
         * Holder-owned buffers refilled on every bind; the nested adapter copies them when built
         * and again in its updateData.
         */
        List<MarketRunners> ruleDetails=new ArrayList<>();
        List<ProfitLossItem> extraItems=new ArrayList<>();
        MatchOddsAdapter4 innerAdapter;
        List<RunnerState> matches = new ArrayList<>();
        /**
         * Set once a nested adapter has been built for marketName; together the two decide whether
         * a bind rebuilds the nested list or only refreshes it.
         */
        boolean expanded = false;
        String marketName;

        public BookmakerViewHolder(View itemView) {
            super(itemView);
            rulesList = itemView.findViewById(R.id.rvHeaderBookmaker);
            headerText = itemView.findViewById(R.id.tvBookmakerHeader);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            headerLayout = itemView.findViewById(R.id.llHeaderECBM);
            expandLayout = itemView.findViewById(R.id.llExpandBM);
            arrowIcon = itemView.findViewById(R.id.ivBMArrow);
            favouriteIcon = itemView.findViewById(R.id.ivFavMO);
        }
    }



    public BookmakerAdapter3(Context context, Activity activity,List<BookMarket> items,
                             FavoritesContract.FavoritesPresenter casinoCallback,List<MarketRunners> detailsList,
                             List<ProfitLossItem> extraItems) {
        this.context = context;
        this.items.addAll(items);
        this.favouriteCallback = casinoCallback;
        this.activity = activity;
        this.detailsList.addAll(detailsList);
        this.extraItems.addAll(extraItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindHeader(BookmakerViewHolder holder, int position) {
        holder.headerText.setText(items.get(position).getMarketName());
        // Rules text is shown only when info is non-blank and the nested list is visible, with
        // Java escape sequences in info turned into real characters.
        if(items.get(position).getInfo()!=null && !items.get(position).getInfo().trim().isEmpty()) {
            if(holder.rulesList.getVisibility()==View.VISIBLE) {
                holder.rulesText.setVisibility(View.VISIBLE);
                holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(items.get(position).getInfo()));
            }
        }else{
            holder.rulesText.setVisibility(View.GONE);
        }


        // Each bind resets the icon to the favourite state, undoing an unfavourite icon left by an
        // earlier tap on a reused holder.
        AppUtils.setFavoriteIcon(holder.favouriteIcon, 1, context);

        holder.matches.clear();
        // A market without runners yields an empty inner list rather than null.
        holder.matches.addAll(items.get(position).getRunners()==null?new ArrayList<>():items.get(position).getRunners());

        holder.ruleDetails.clear();
        holder.ruleDetails.addAll(detailsList);

        holder.extraItems.clear();
        holder.extraItems.addAll(extraItems);

        // Only a holder's first bind, or a bind to another market, builds the layout manager and inner adapter. Later binds push
        // data through updateData, so inner holders keep lastBackRate and price changes can blink.
        // A null item animator stops diff updates from animating.
        if (!holder.expanded || !Objects.equals(holder.marketName, items.get(position).getMarketName())) {
            LinearLayoutManager layout = new LinearLayoutManager(activity);
            layout.setOrientation( LinearLayoutManager.VERTICAL);
            holder.rulesList.setLayoutManager(layout);
            holder.rulesList.setItemAnimator(null);
            holder.rulesList.setNestedScrollingEnabled(false);
            holder.innerAdapter = new MatchOddsAdapter4(context, activity, holder.matches,
                    favouriteCallback,holder.ruleDetails,holder.extraItems,items.get(position).getMarketName());
            holder.rulesList.setAdapter(holder.innerAdapter);
            holder.marketName = items.get(position).getMarketName();
            holder.expanded = true;
        } else {
            // A holder flagged as built but lacking an inner adapter is reset and gets no list
            // update this bind; its next bind takes the rebuild branch.
            if(holder.innerAdapter!=null){
                holder.innerAdapter.updateData(holder.matches, holder.ruleDetails, holder.extraItems);
            }else
                holder.expanded=false;
        }

        holder.headerLayout.setOnClickListener(view -> toggleExpand(holder, view));

        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at tap time, not taken from the bind, so a row moved by a
                // diff still maps to its current market.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Markets with no runners are skipped because mType is read from the first runner.
                if (items.get( holder.getAdapterPosition()).getRunners() != null && items.get( holder.getAdapterPosition()).getRunners().size() > 0) {
                    if (AppUtils.isNetworkConnected(context)) {
                        // The icon switches before the request is sent; nothing here restores it,
                        // and the next bind shows the favourite icon again.
                        AppUtils.setUnfavoriteIcon(holder.favouriteIcon, 1, context);

                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("marketId", items.get( holder.getAdapterPosition()).getMarketId());
                        formFields.addProperty("eventId", items.get( holder.getAdapterPosition()).getEventId());
                        formFields.addProperty("mType", items.get( holder.getAdapterPosition()).getRunners().get(0).getMType());
                        formFields.addProperty("favourite", 0);

                        favouriteCallback.deleteFavorite(PrefsManager.getToken(), formFields);
                    }
                }
            }
        });

    }



    @Override
    public void onBindViewHolder(BookmakerViewHolder holder, int position) {
        bindHeader(holder, position);
    }

    @Override
    public BookmakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void updateData(List<BookMarket> newData, List<MarketRunners> details, List<ProfitLossItem> extraItems) {
        // Computed first, while this.items still holds the old rows, since the callback is given
        // that same list; run after the refill, it would compare the new data with itself and
        // report no change.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookmakerDiffCallback(this.items, newData));
        this.items.clear();
        this.items.addAll(newData);
        this.detailsList.clear();
        this.detailsList.addAll(details);
        this.extraItems.clear();
        this.extraItems.addAll(extraItems);
        // Rows the diff reports as changed are rebound, and their holders take the refresh branch,
        // passing the new details and profit/loss lists to their nested adapters.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public BookmakerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new BookmakerViewHolder(itemView);
    }
}
