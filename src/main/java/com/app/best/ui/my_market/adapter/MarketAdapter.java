/*
 * Shows one row per BookMarket: a header with the market name, optional rules text, favourite
 * icon, expand toggle and cashout link, plus a nested list of runners run by MarketOddsAdapter.
 * The constructor and updateData copy the markets, bookmaker runner prices and profit/loss entries
 * into lists the adapter owns. Each bind copies the last two into the holder, which hands them to
 * the nested adapter. Favourite and cashout clicks build Gson JSON and pass it, with the token
 * from PrefsManager, to the presenter's toggleFavorite or cashoutBet. updateData diffs the old
 * markets against the new ones before it swaps the lists, then dispatches the changes.
 */
package com.app.best.ui.my_market.adapter;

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

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Filled by copying, never by keeping the caller's list, because updateData clears and refills
     * it in place.
     */
    List<BookMarket> items=new ArrayList<>();
    MyMarketContract.Presenter listener;
    /**
     * Bookmaker markets whose runners hold the back and lay prices that submitBets looks up by
     * market id and selection id.
     */
    List<MarketRunners> bookmakers=new ArrayList<>();
    /**
     * Profit/loss entries that submitBets searches with AppUtils.findValueByTwoKeys using market
     * id and selection id.
     */
    List<ProfitLossItem> sports=new ArrayList<>();
    Activity activity;
    /**
     * Event title, passed unchanged to every nested MarketOddsAdapter.
     */
    String eventName;

    public MarketAdapter(Context context, Activity activity, List<BookMarket> items,
                         MyMarketContract.Presenter listener, List<MarketRunners> bookmaker,
                         String title, List<ProfitLossItem> sports) {
        this.context = context;
        this.items.addAll(items);
        this.listener = listener;
        this.activity=activity;
        this.bookmakers.addAll(bookmaker);
        this.eventName=title;
        this.sports.addAll(sports);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int bm) {
        // getItemViewType is not overridden, so bm is always the default type and every row
        // inflates the same layout.
        return createHeader(parent, bm);

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         // The cast holds because onCreateViewHolder only ever creates BookmakerHeaderHolder.
         bindHeader((BookmakerHeaderHolder) holder, position);

    }

    /**
     * Holds its own list objects, which bindHeader clears and refills instead of replacing, so the
     * same instances go to MarketOddsAdapter and later to updateItems.
     */
    public class BookmakerHeaderHolder extends RecyclerView.ViewHolder{
        TextView headerText,rulesText,cashoutText;
        MarketOddsAdapter runnerAdapter;
        LinearLayout  headerLayout,expandLayout;
        public RecyclerView headerRecycler;
        ImageView arrowImage,favouriteIcon;
        List<RunnerState> markets=new ArrayList<>();
        /**
         * Together with marketName, decides whether bindHeader builds a new nested adapter or
         * refreshes the existing one.
         */
        boolean initialized=false;
        List<MarketRunners> bookmakers=new ArrayList<>();
        List<ProfitLossItem> sports=new ArrayList<>();
        String marketName;


        public BookmakerHeaderHolder(@NonNull View itemView) {
            super(itemView);
            headerRecycler=itemView.findViewById(R.id.rvHeaderBookmaker);
            headerText=itemView.findViewById(R.id.tvBookmakerHeader);
            rulesText=itemView.findViewById(R.id.tvRulesDes);
            headerLayout=itemView.findViewById(R.id.llHeaderECBM);
            expandLayout=itemView.findViewById(R.id.llExpandBM);
            arrowImage=itemView.findViewById(R.id.ivBMArrow);
            favouriteIcon=itemView.findViewById(R.id.ivFavMO);
            cashoutText=itemView.findViewById(R.id.tvCashoutBM);
        }
    }
    public BookmakerHeaderHolder createHeader(ViewGroup parent, int bm){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_bookmaker_detail, parent, false);
        return new BookmakerHeaderHolder(v);
    }
    public void bindHeader(BookmakerHeaderHolder holder, int position){
        holder.headerText.setText(items.get(position).getMarketName());
        // Null or blank info hides the rules line. Otherwise unescapeJava turns escape sequences
        // in the text, such as a literal backslash followed by n, into real characters.
        if (items.get(position).getInfo()==null || items.get(position).getInfo().trim().isEmpty()) {
             holder.rulesText.setVisibility(View.GONE);
        }else {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(items.get(position).getInfo()));
        }
        holder.markets.clear();
        // Null runners become an empty list, so markets is never null and the cashout link stays
        // hidden.
        holder.markets.addAll(items.get(position).getRunners()==null ? new ArrayList<>() : items.get(position).getRunners());
        // The cashout link shows only with exactly two runners; a market with one or three runners
        // hides it.
        if (holder.markets.size()==2){
            holder.cashoutText.setVisibility(View.VISIBLE);
        }else {
            holder.cashoutText.setVisibility(View.GONE);
        }
        // Refreshed from the adapter-level lists on each bind, so a row rebound after updateData
        // gets the latest prices and profit/loss values.
        holder.bookmakers.clear();
        holder.bookmakers.addAll(bookmakers);
        holder.sports.clear();
        holder.sports.addAll(sports);
        // The nested list is set up once per holder and again when the market name changes. Other
        // binds reuse the same adapter through updateItems instead of creating a new one.
        if (!holder.initialized || !java.util.Objects.equals(holder.marketName, items.get(position).getMarketName())){
            holder.marketName=items.get(position).getMarketName();
            LinearLayoutManager linearlayoutManager;
            linearlayoutManager = new LinearLayoutManager(context);
            linearlayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.headerRecycler.setLayoutManager(linearlayoutManager);
            // With no item animator, refreshing the nested rows runs no item animations.
            holder.headerRecycler.setItemAnimator(null);
            holder.headerRecycler.setNestedScrollingEnabled(false);
            holder.runnerAdapter=new MarketOddsAdapter(context,activity,
                    holder.markets,listener,holder.bookmakers,eventName,
                    items.get(position).getMarketName(),
                    holder.sports);
            holder.headerRecycler.setAdapter(holder.runnerAdapter);
            holder.initialized=true;
        }else if (holder.runnerAdapter!=null){
            holder.runnerAdapter.updateItems(holder.markets,holder.bookmakers,holder.sports);
        }else {
            // Reached only when initialized is true but no adapter exists; clearing the flag makes
            // the next bind build one.
            holder.initialized=false;
        }


        // Listeners are set again on each bind so they act on the holder's current row.
        holder.headerLayout.setOnClickListener(v -> onExpandToggle(holder,v));

        AppUtils.setFavoriteIcon(holder.favouriteIcon,items.get(position).getFavourite(),context);

        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is no longer in the adapter, so the click is ignored.
                if (holder.getAdapterPosition()==RecyclerView.NO_POSITION) return;
                // Needs at least one runner, because mType is read from the first runner, and a
                // network connection; otherwise nothing happens.
                if (items.get(holder.getAdapterPosition()).getRunners()!=null && items.get(holder.getAdapterPosition()).getRunners().size()>0 && AppUtils.isNetworkConnected(context)){
                    // The icon is switched from the current favourite value before the request
                    // goes out.
                    AppUtils.setUnfavoriteIcon(holder.favouriteIcon,items.get(holder.getAdapterPosition()).getFavourite(),context);
                    JsonObject forms=new JsonObject();
                    forms.addProperty("marketId",items.get(holder.getAdapterPosition()).getMarketId());
                    forms.addProperty("eventId",items.get(holder.getAdapterPosition()).getEventId());
                    forms.addProperty("mType",((RunnerState) items.get(holder.getAdapterPosition()).getRunners().get(0)).getMType());
                    // A null or 0 favourite sends 1; any other value sends 0. For example, a
                    // favourite of 1 sends 0.
                    forms.addProperty("favourite",items.get(holder.getAdapterPosition()).getFavourite()==null
                            ||items.get(holder.getAdapterPosition()).getFavourite()==0 ? 1:0);
                    listener.toggleFavorite(PrefsManager.getToken(),forms);
                }
            }
        });
        holder.cashoutText.setOnClickListener(v -> onSubmitClick(holder,v));
    }


    /**
     * Toggles the expandable part: collapsing sets ic_expand_less and expanding sets
     * ic_expand_more. The state lives only in the views.
     */
    private void onExpandToggle(BookmakerHeaderHolder holder, View v){
        if (holder.expandLayout.getVisibility()==View.VISIBLE){
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_expand_less));
        }
        else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_expand_more));
        }
    }

     @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so a row's id changes when it moves.
        return position;
    }


    private void onSubmitClick(BookmakerHeaderHolder holder, View v){
        // Sends the runners of the clicked row only.
        submitBets(holder.markets);
    }

    /**
     * Builds one JSON object per runner, with marketId, selectionId, profit_loss, runnerName and,
     * when a matching bookmaker runner is found, backprice and layprice. It sends them all in one
     * cashoutBet call.
     */
    public void submitBets(List<RunnerState> markets) {
        JsonArray forms=new JsonArray();
        // If any of the three lists is empty, nothing is sent. The toast appears only when the
        // context is a MyMarketActivity.
        if (markets.isEmpty() || bookmakers.isEmpty() || sports.isEmpty()){
            if (context instanceof MyMarketActivity){
                ((MyMarketActivity)context).showToast("Book not available!");
            }
            return;
        }
        for (int i = 0; i < markets.size(); i++) {
            JsonObject form=new JsonObject();
            String value=AppUtils.findValueByTwoKeys(sports,
                    markets.get(i).getMarketId(),
                    markets.get(i).getSecId());
            // With no matching profit/loss entry, "0" is sent.
            String s= (value==null) ? "0":value;

            List<MarketRunners> list = bookmakers;
            if (list!=null && list.size()>0){
                for (int j = 0; j < bookmakers.size(); j++) {
                    // Market ids match case-insensitively. The inner loop stops at the first
                    // matching selection, but the outer loop keeps scanning, so a later bookmaker
                    // entry with the same market id overwrites the prices.
                    if (markets.get(i).getMarketId().equalsIgnoreCase(bookmakers.get(j).getMarketId())){
                        for (int k = 0; k < bookmakers.get(j).getRunners().size(); k++) {
                            Runner runner=(Runner) bookmakers.get(j).getRunners().get(k);
                            if (runner.getSecId().equalsIgnoreCase(markets.get(i).getSecId())){
                                // Null, blank or "-" prices become "0"; for example " - " trims to
                                // "-" and is sent as "0". Without a matching runner, both price
                                // keys are left out.
                                form.addProperty("backprice",( runner.getBack()==null || runner.getBack().trim().equals("") || runner.getBack().trim().equals("-")) ? "0" : runner.getBack());
                                form.addProperty("layprice",( runner.getLay()==null || runner.getLay().trim().equals("") || runner.getLay().trim().equals("-")) ? "0" : runner.getLay());
                                break;
                            }
                        }
                    }
                }

            }

            form.addProperty("marketId",markets.get(i).getMarketId());
            form.addProperty("selectionId",markets.get(i).getSecId());
            form.addProperty("profit_loss",s);
            form.addProperty("runnerName",markets.get(i).getRunner());
            forms.add(form);
        }
        // "bm" is passed as the third argument with every cashout from this adapter.
        listener.cashoutBet(PrefsManager.getToken(),forms,"bm");
    }



    /**
     * Computes the diff while items still holds the old list. Dispatching after the swap makes the
     * triggered binds read the new markets, bookmakers and sports.
     */
    public void updateData(
            List<BookMarket> newItems,
            List<MarketRunners> newBookmakers,
            List<ProfitLossItem> newSports) {

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new OddsDiffCallback(this.items, newItems)
        );

        this.items.clear();
        this.items.addAll(newItems);
        this.bookmakers.clear();
        this.bookmakers.addAll(newBookmakers);
        this.sports.clear();
        this.sports.addAll(newSports);

        diffResult.dispatchUpdatesTo(this);
    }
}
