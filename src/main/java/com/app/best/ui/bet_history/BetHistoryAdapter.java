/*
 * Renders a list of settled bets as rows of the item_bet_account layout. RecyclerView asks
 * getItemCount for the size, then onCreateViewHolder, which hands off to inflateViewHolder, then
 * onBindViewHolder, which casts and hands off to bindItem. The adapter keeps the list reference it
 * was given, so changes the caller makes to that list appear after a notify call. Within a row,
 * the result sets the status color and profit/loss text, the market type sets the price format,
 * and the bet side sets the background.
 */
package com.app.best.ui.bet_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.bet_history.model.BetHistoryItem;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetHistoryAdapter extends RecyclerView.Adapter {
    private List<BetHistoryItem> betList;
    private Context context;

    public BetHistoryAdapter(Context context, List<BetHistoryItem> betList) {
        this.betList = betList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return betList.size();
    }

    @Override
    public int getItemViewType(int _index) {
        // Each position is its own view type, so a holder is only ever reused at the position it
        // was created for.
        return _index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int _index) {
        bindItem((BetHistoryViewHolder) holder, _index);
    }

    @Override
    public long getItemId(int _index) {
        // The position is used as the id. RecyclerView only relies on ids when stable ids are
        // enabled.
        return _index;
    }

    public BetHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bet_account, parent, false);
        return new BetHistoryViewHolder(view);
    }

    public void bindItem(BetHistoryViewHolder holder, int _index) {
        BetHistoryItem bet = betList.get(_index);
        holder.idText.setText(bet.getId().getOid());
        // The description is Java-unescaped, so a literal backslash-n in the data becomes a line
        // break. The side is HTML-unescaped, so "&amp;" shows as "&".
        holder.descriptionText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bet.getDescription()));
        holder.sideText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(bet.getBType()));
        holder.sizeText.setText(BookUtils.formatDecimal(bet.getSize()));

        holder.dateText.setText(BookUtils.formatDateTimeUs(bet.getUpdatedOn()));
        holder.statusText.setText(bet.getResult());
        // The match ignores case, and any result other than WIN gets the loss color and the loss
        // text.
        if (bet.getResult().equalsIgnoreCase("WIN")) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.profit_color));
            holder.profitLossText.setText(bet.getWin());
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.loss_color));
            holder.profitLossText.setText(bet.getLoss());
        }

        // For fancy, fancy2, khado and ballbyball markets the price shows as "price/rate", for
        // example price 45 and rate 90 give "45/90", unless the raw rate string is exactly "100"
        // or "100.00". Because this is a string comparison, a rate of "100.0" still shows both
        // parts. Bookmaker markets show only the rate, and every other market shows only the
        // price.
        if (bet.getMType().equalsIgnoreCase("fancy") || bet.getMType().equalsIgnoreCase("fancy2") || bet.getMType().equalsIgnoreCase("khado") || bet.getMType().equalsIgnoreCase("ballbyball")){
            if (bet.getRate().equalsIgnoreCase("100.00") || bet.getRate().equalsIgnoreCase("100"))
                holder.priceText.setText(BookUtils.formatDecimal(bet.getPrice()));
            else
                holder.priceText.setText((BookUtils.formatDecimal(bet.getPrice())+"/"+BookUtils.formatDecimal(bet.getRate())));
        }
        else if (bet.getMType().equalsIgnoreCase("bookmaker") || bet.getMType().equalsIgnoreCase("bookmaker_2"))
            holder.priceText.setText(BookUtils.formatDecimal(bet.getRate()));
        else
            holder.priceText.setText(BookUtils.formatDecimal(bet.getPrice()));

        // Back or yes bets get the back color and no or lay bets get the lay color. Any other side
        // sets no background, so the row keeps its previous or default color.
        if (bet.getBType().equalsIgnoreCase("back") || bet.getBType().equalsIgnoreCase("yes"))
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
        else if (bet.getBType().equalsIgnoreCase("no") || bet.getBType().equalsIgnoreCase("lay"))
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
    }

    /**
     * Looks up the nine child views once for each inflated row, so bindItem only sets their
     * values.
     */
    public class BetHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView idText;
        TextView descriptionText;
        TextView sideText;
        TextView sizeText;
        TextView priceText;
        TextView dateText;
        TextView profitLossText;
        TextView statusText;
        LinearLayout mainLayout;

        public BetHistoryViewHolder(View itemView) {
            super(itemView);

            idText = itemView.findViewById(R.id.tvID);
            descriptionText = itemView.findViewById(R.id.tvDescription);
            sideText = itemView.findViewById(R.id.tvSide);
            sizeText = itemView.findViewById(R.id.tvSize);
            priceText = itemView.findViewById(R.id.tvPrice);
            dateText = itemView.findViewById(R.id.tvDate);
            profitLossText = itemView.findViewById(R.id.tvPL);
            statusText = itemView.findViewById(R.id.tvStatus);
            mainLayout = itemView.findViewById(R.id.llMain);
        }
    }
}
