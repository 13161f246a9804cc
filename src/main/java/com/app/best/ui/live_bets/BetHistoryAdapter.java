/*
 * Lists the user's bets, one row per Bet, showing id, description, side, size, date, status, a
 * price text chosen by market type, and a profit/loss value picked by side. It keeps the list
 * passed to the constructor rather than a copy, so the owner can change that list and call
 * notifyDataSetChanged to redraw. The row background marks deleted bets, back/yes bets and no/lay
 * bets.
 */
package com.app.best.ui.live_bets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.live_bets.model.Bet;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller; LiveBetsFragment refills this same list in place.
     */
    private List<Bet> bets;
    private Context context;

    public BetHistoryAdapter(Context context, List<Bet> bets) {
        this.bets = bets;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createBetViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindBet((ViewHolder) holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView statusView;
        TextView dateView;
        TextView priceView;
        TextView sizeView;
        TextView idView;
        TextView descriptionView;
        TextView profitLossView;
        TextView sideView;
        LinearLayout mainLayout;


        public ViewHolder(View view) {
            super(view);
            this.idView = view.findViewById(R.id.tvID);
            this.descriptionView = view.findViewById(R.id.tvDescription);
            this.sideView = view.findViewById(R.id.tvSide);
            this.priceView = view.findViewById(R.id.tvPrice);
            this.sizeView = view.findViewById(R.id.tvSize);
            this.dateView = view.findViewById(R.id.tvDate);
            this.profitLossView = view.findViewById(R.id.tvPL);
            this.statusView = view.findViewById(R.id.tvStatus);
            this.mainLayout = view.findViewById(R.id.llMain);
        }

    }

    /**
     * Side, market type, rate, status and the deleted flag must be non-null here, since
     * equalsIgnoreCase is called on each of them.
     */
    public void bindBet(ViewHolder holder, int position) {
        Bet bet = bets.get(position);
        holder.idView.setText(bet.getId().getOid());
        holder.descriptionView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bet.getDescription()));
        holder.sideView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(bet.getSide()));
        holder.sizeView.setText(AppUtils.formatNumber(bet.getSize()));
        holder.dateView.setText(BookUtils.formatDate(bet.getDate()));

        // Meter markets show no profit/loss
        if (bet.getSide().equalsIgnoreCase("back") || bet.getSide().equalsIgnoreCase("yes")) {
            if (bet.getMarketType().equalsIgnoreCase("meter")) {
                holder.profitLossView.setText("-");
            } else {
                holder.profitLossView.setText(bet.getBackProfitLoss());
            }
        } else {
            if (bet.getMarketType().equalsIgnoreCase("meter")) {
                holder.profitLossView.setText("-");
            } else {
                holder.profitLossView.setText(bet.getLayProfitLoss());
            }
        }
        holder.statusView.setText(bet.getStatus());

        // For fancy-type markets, a rate of "100" or "100.00" shows the price alone; any other
        // rate, such as price 45 with rate 90, shows the formatted price, a "/" and then the
        // formatted rate.
        if (bet.getMarketType().equalsIgnoreCase("fancy") || bet.getMarketType().equalsIgnoreCase("fancy2") || bet.getMarketType().equalsIgnoreCase("khado") || bet.getMarketType().equalsIgnoreCase("ballbyball")) {
            if (bet.getRate().equalsIgnoreCase("100.00") || bet.getRate().equalsIgnoreCase("100")) {
                holder.priceView.setText(AppUtils.formatNumber(bet.getPrice()));
            } else {
                holder.priceView.setText(AppUtils.formatNumber(bet.getPrice()) + "/" + AppUtils.formatNumber(bet.getRate()));
            }
        } else if (bet.getMarketType().equalsIgnoreCase("bookmaker") || bet.getMarketType().equalsIgnoreCase("bookmaker_2")) {
            // Bookmaker markets show only the rate, formatted as a decimal.
            holder.priceView.setText(BookUtils.formatDecimal(bet.getRate()));
        } else {
            holder.priceView.setText(AppUtils.formatNumber(bet.getPrice()));
        }


        // A bet with status "0" and deleted flag "1" is greyed whatever its side; sides other than
        // back, yes, no or lay leave the background as it was.
        if (bet.getStatus().equalsIgnoreCase("0") && bet.getIsDeleted().equalsIgnoreCase("1")) {
            holder.mainLayout.setBackgroundColor(this.context.getResources().getColor(R.color.grey_dark));
        } else if (bet.getSide().equalsIgnoreCase("back") || bet.getSide().equalsIgnoreCase("yes")) {
            holder.mainLayout.setBackgroundColor(this.context.getResources().getColor(R.color.back_color));
        } else if (bet.getSide().equalsIgnoreCase("no") || bet.getSide().equalsIgnoreCase("lay")) {
            holder.mainLayout.setBackgroundColor(this.context.getResources().getColor(R.color.lay_color));
        }


    }

    @Override
    public long getItemId(int position) {
        // IDs mirror positions.
        return (long) position;
    }

    public ViewHolder createBetViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bet_history, parent, false));
    }
}
