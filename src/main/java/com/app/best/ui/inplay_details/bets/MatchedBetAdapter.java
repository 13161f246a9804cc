/*
 * Draws each RunnerBet of one group as a row with runner name, odds, stake and profit or loss,
 * coloured by bet side. The list and market type come from the constructor. The list object is
 * read on every count and bind, so its owner can refill it and call notifyDataSetChanged. Position
 * serves as both view type and stable id.
 */
package com.app.best.ui.inplay_details.bets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class MatchedBetAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<RunnerBet> bets;

    /**
     * Group title passed in by the header adapter; only the value "Matka", in any case, changes
     * how rows are labelled.
     */
    private String marketType;

    public MatchedBetAdapter(Context context, List<RunnerBet> bets, String marketType) {
        this.context=context;
        this.bets=bets;
        this.marketType = marketType;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // With stable ids switched on by the owner, ids are positions, so an id follows the slot
        // rather than the bet.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBet((MatchedBetAdapter.MatchedBetViewHolder) holder, position);
    }

    public MatchedBetAdapter.MatchedBetViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matched_inplay, parent, false);
        return new MatchedBetAdapter.MatchedBetViewHolder(v);
    }

    public void bindBet(MatchedBetAdapter.MatchedBetViewHolder holder, int position) {
        RunnerBet bet = bets.get(position);
        // For a Matka group the label joins market and runner, so market A with runner 5 reads "A
        // -> 5"; for other groups only the runner shows.
        if (marketType.equalsIgnoreCase("Matka"))
            holder.marketName.setText(bet.getMarket()+" -> "+ bet.getRunner());
        else
            holder.marketName.setText(bet.getRunner());

        // Session-style markets (fancy, fancy2, khado, ballbyball, matched case-sensitively) show
        // the price alone when the rate string is exactly "100.00" or "100". Otherwise price and
        // rate are each formatted and joined by "/", so price 45 with rate 90 shows as the two
        // values around a slash.
        if(bet.getMarketType().equals("fancy") || bet.getMarketType().equals("fancy2") || bet.getMarketType().equals("khado") || bet.getMarketType().equals("ballbyball")){
            if(bet.getRate().equals("100.00") || bet.getRate().equals("100")){
                holder.odds.setText(BookUtils.formatDecimal(bet.getPrice()));
            }else {
                holder.odds.setText(BookUtils.formatDecimal(bet.getPrice()) + "/" + BookUtils.formatDecimal(bet.getRate()));
            }
        }else {
            // Bookmaker markets show the rate as the odds; every other market shows the price.
            if (bet.getMarketType().equalsIgnoreCase("bookmaker") || bet.getMarketType().equalsIgnoreCase("bookmaker_2"))
                holder.odds.setText(BookUtils.formatDecimal(bet.getRate()));
            else
                holder.odds.setText(BookUtils.formatDecimal(bet.getPrice()));
        }
        holder.stack.setText(BookUtils.formatDecimal(bet.getSize()));
        // Back and yes bets show the win amount, no and lay bets the loss. A bet type outside
        // these four leaves the row's profit text and background as they were last set.
        if (bet.getBetType().equals("back") || bet.getBetType().equals("yes") ){

            // meter bets show no profit/loss value
            if (bet.getMarketType().equals("meter"))
                holder.profitLoss.setText("-");
            else
                holder.profitLoss.setText(BookUtils.formatDecimal(bet.getWin()));

            // Status 0 together with isMatch 1 greys the row out; any other combination gives it
            // the back colour.
            if (bet.getStatus() == 0 && bet.getIsMatch() == 1) {
                holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
            }else {
                holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.back_color));
            }
        }
        else if (bet.getBetType().equals("no") || bet.getBetType().equals("lay")){

            if (bet.getMarketType().equals("meter"))
                holder.profitLoss.setText("-");
            else
                holder.profitLoss.setText(BookUtils.formatDecimal(bet.getLoss()));

            // Same grey rule as the back branch, otherwise the lay colour.
            if (bet.getStatus() == 0 && bet.getIsMatch() == 1) {
                holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
            }else {
                holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
            }
        }
    }


    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class MatchedBetViewHolder extends RecyclerView.ViewHolder {

        TextView marketName;

        TextView odds;

        TextView stack;

        TextView profitLoss;

        LinearLayout mainView;

        public MatchedBetViewHolder(View itemView) {
            super(itemView);
            marketName = itemView.findViewById(R.id.tvMarketName);
            odds = itemView.findViewById(R.id.tvOdd);
            stack = itemView.findViewById(R.id.tvStack);
            profitLoss = itemView.findViewById(R.id.tvPL);
            mainView = itemView.findViewById(R.id.llMainView);

        }
    }
}
