/*
 * Turns a list of BetItem records into rows of the item_bet_account layout for a RecyclerView.
 * onCreateViewHolder hands off to buildViewHolder, which inflates the row and wraps it in a
 * BetViewHolder that looks up its text views once. onBindViewHolder hands off to bindItem, which
 * fills those views from the item at that position. The accountCode given to the constructor picks
 * one of two display modes. The adapter keeps the caller's list itself, not a copy, so changes to
 * that list appear after a notify call.
 */
package com.app.best.ui.account_statement.bets_account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.BookUtils;
import com.app.best.ui.account_statement.bets_account.model.BetItem;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetsAccountAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and never replaced; getItemCount needs it to be non-null.
     */
    private List<BetItem> items;
    private Context context;
    /**
     * Compared with "9991", ignoring case, in bindItem to choose which fields a row shows.
     */
    private String accountCode;

    public BetsAccountAdapter(Context context, String accountCode, List<BetItem> items) {
        this.items = items;
        this.context = context;
        this.accountCode =accountCode;
    }

    public  class BetViewHolder extends RecyclerView.ViewHolder {

        TextView idText;
        TextView descriptionText;
        TextView sideText;
        TextView priceText;
        TextView sizeText;
        TextView dateText;
        TextView profitLossText;
        TextView statusText;
        LinearLayout mainLayout;

        /**
         * Looks up each child view once so that binding a row needs no further findViewById calls.
         */
        public BetViewHolder(View itemView) {
            super(itemView);
            this.idText = (TextView) itemView.findViewById(R.id.tvID);
            this.descriptionText = (TextView) itemView.findViewById(R.id.tvDescription);
            this.sideText = (TextView) itemView.findViewById(R.id.tvSide);
            this.priceText = (TextView) itemView.findViewById(R.id.tvPrice);
            this.sizeText = (TextView) itemView.findViewById(R.id.tvSize);
            this.dateText = (TextView) itemView.findViewById(R.id.tvDate);
            this.profitLossText = (TextView) itemView.findViewById(R.id.tvPL);
            this.statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llMain);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only hands a recycled holder back to
        // the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not used here, so every position gets the same row layout.
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast always holds because every holder comes from buildViewHolder.
        bindItem((BetViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void bindItem(BetViewHolder holder, final int position) {

        final BetItem data = this.items.get(position);

        // getId() must not be null; the row shows its oid string.
        holder.idText.setText(data.getId().getOid());
        // unescapeJava turns escape sequences such as a backslash followed by n into the real
        // characters before display.
        holder.descriptionText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(data.getDescription()));
        // unescapeHtml4 decodes HTML entities, so "&amp;" is shown as "&".
        holder.sideText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getSide()));
        // In the 9991 mode the row shows the rate, a size and a date, puts "-" in profit/loss and
        // status, and shows status in black with a transparent background (colour 0).
        if (accountCode.equalsIgnoreCase("9991")){
            holder.priceText.setText(BookUtils.formatDecimal(data.getRate()));
            holder.profitLossText.setText("-");
            holder.statusText.setText("-");
            holder.statusText.setBackgroundColor(0);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            // Outside the 9991 mode getMarketType() must not be null. Markets named bookmaker or
            // bookmaker_2 show the rate, and all others show the price.
            if (data.getMarketType().equalsIgnoreCase("bookmaker") || data.getMarketType().equalsIgnoreCase("bookmaker_2")) {
                holder.priceText.setText(BookUtils.formatDecimal(data.getRate()));
            } else {
                holder.priceText.setText(BookUtils.formatDecimal(data.getPrice()));
            }
            holder.profitLossText.setText(data.getProfitLoss());

            holder.statusText.setText(data.getStatus());

            // Status WIN or CREDIT, in any case, is coloured with profit_color, and any other
            // status with loss_color; getStatus() must not be null.
            if (data.getStatus().equalsIgnoreCase("WIN") || data.getStatus().equalsIgnoreCase("CREDIT")){
                holder.statusText.setTextColor(context.getResources().getColor(R.color.profit_color));
            }else {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.loss_color));
            }
        }

        holder.sizeText.setText(BookUtils.formatDecimal(data.getSize()));

        holder.dateText.setText(BookUtils.formatTime(data.getDate()));

        //Background Color
        if (data.getSide().equalsIgnoreCase("back") || data.getSide().equalsIgnoreCase("yes") || data.getSide().equalsIgnoreCase("CREDIT")){
            // Sides back, yes and CREDIT, in any case, give the whole row back_color; getSide()
            // must not be null.
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
        }else if (data.getSide().equalsIgnoreCase("no") || data.getSide().equalsIgnoreCase("lay") || data.getSide().equalsIgnoreCase("DEBIT")){
            // Sides no, lay and DEBIT get lay_color. Any other side matches neither test, and the
            // row keeps whatever background it already had.
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }
    }




    public BetViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView adds it to the
        // parent itself.
        View betItemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_bet_account, parent, false);
        BetViewHolder viewHolder = new BetViewHolder(betItemView);
        return viewHolder;
    }

}
