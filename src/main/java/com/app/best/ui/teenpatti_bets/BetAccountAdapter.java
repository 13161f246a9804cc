/*
 * Binds a list of bet history items to RecyclerView rows, inflating one item_bet_account layout
 * per row. For each row it fills the id, description, side, size, price, date and result text. It
 * colors the status and picks the profit or loss figure from the result. It tints the row
 * background from the bet side. The adapter keeps the list reference it was given, so it reads
 * changes made to that list once the RecyclerView is notified.
 */
package com.app.best.ui.teenpatti_bets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.bet_history.model.BetHistoryItem;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetAccountAdapter extends RecyclerView.Adapter<BetAccountAdapter.BetAccountViewHolder> {

    private List<BetHistoryItem> bets;
    private Context context;

    public BetAccountAdapter(Context context, List<BetHistoryItem> bets) {
        this.bets = bets;
        this.context = context;
    }

    /**
     * The item id is the position, so ids follow rows rather than particular bets when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public BetAccountViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bet_account, parent, false);

        return new BetAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BetAccountViewHolder holder, int position) {
        // getId(), getResult() and getBType() are dereferenced below with no null checks, so an
        // item missing any of them throws during binding.
        BetHistoryItem item = bets.get(position);
        holder.idText.setText(item.getId().getOid());
        holder.descriptionText.setText(item.getDescription());
        holder.sideText.setText(item.getBType());
        holder.sizeText.setText(BookUtils.formatDecimal(item.getSize()));
        holder.dateText.setText(BookUtils.formatDateTimeUs(item.getUpdatedOn()));
        holder.statusText.setText(item.getResult());
        // WIN is matched in any letter case; every other result takes the loss color and shows
        // getLoss() instead of getWin().
        if(item.getResult().equalsIgnoreCase("WIN")){
            holder.statusText.setTextColor(context.getResources().getColor(R.color.profit_color));
            holder.plText.setText(item.getWin());
        }else{
            holder.statusText.setTextColor(context.getResources().getColor(R.color.loss_color));
            holder.plText.setText(item.getLoss());
        }
        holder.priceText.setText(BookUtils.formatDecimal(item.getPrice()));
        // Back and yes share one tint, no and lay the other; any other side leaves the background
        // as the layout set it.
        if(item.getBType().equalsIgnoreCase("back") || item.getBType().equalsIgnoreCase("yes")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
        }else if(item.getBType().equalsIgnoreCase("no") || item.getBType().equalsIgnoreCase("lay")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }



    }

    /**
     * Looks up each row view once at creation so onBindViewHolder only sets text and colors.
     */
    public class BetAccountViewHolder extends RecyclerView.ViewHolder {

       LinearLayout mainLayout;
       TextView idText;
       TextView descriptionText;
       TextView sideText;
       TextView priceText;
       TextView sizeText;
       TextView dateText;
       TextView plText;
       TextView statusText;


        public BetAccountViewHolder(View view) {
            super(view);
            this.idText=  (TextView) view.findViewById(R.id.tvID);
            this.descriptionText=  (TextView) view.findViewById(R.id.tvDescription);
            this.sideText= (TextView) view.findViewById(R.id.tvSide);
            this.priceText= (TextView) view.findViewById(R.id.tvPrice);
            this.sizeText= (TextView) view.findViewById(R.id.tvSize);
            this.dateText= (TextView) view.findViewById(R.id.tvDate);
            this.plText= (TextView) view.findViewById(R.id.tvPL);
            this.statusText= (TextView) view.findViewById(R.id.tvStatus);
            this.mainLayout= (LinearLayout) view.findViewById(R.id.llMain);
        }


    }}
