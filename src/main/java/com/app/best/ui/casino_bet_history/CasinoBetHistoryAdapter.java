/*
 * Renders each casino history entry as a row with its id, description, formatted amount, type and
 * date, and tints the row by credit or debit type. It reads the list passed in by the activity
 * directly, so changes the activity makes to that list appear after notifyDataSetChanged.
 * onCreateViewHolder and onBindViewHolder only hand off to createHolder and bindHolder.
 */
package com.app.best.ui.casino_bet_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.casino_bet_history.model.CasinoHistoryItem;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class CasinoBetHistoryAdapter extends RecyclerView.Adapter {

    private List<CasinoHistoryItem> bets;
    private Context context;

    public CasinoBetHistoryAdapter(Context context, List<CasinoHistoryItem> list) {
        this.bets = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    /**
     * Each position is its own view type, so a holder is recycled only into the row at the same
     * position, and createHolder receives the position as vt.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BetViewHolder) holder, position);
    }

    /**
     * Binding the views with respect to your list
     *
     * @param holder   the row's view holder
     * @param position list index
     */
    public void bindHolder(BetViewHolder holder, int position) {
        // The id is read through getId().getOid(); amount and date pass through BookUtils
        // formatters.
        CasinoHistoryItem bet = bets.get(position);

        holder.idView.setText(bet.getId().getOid());
        holder.descriptionView.setText(bet.getDescription());
        holder.amountView.setText(BookUtils.formatDecimal(bet.getAmount()));
        holder.typeView.setText(bet.getType());
        holder.dateView.setText(BookUtils.formatDateTimeUs(bet.getCreatedDate()));

        // The type is matched ignoring case; any other type leaves the row and type colours as
        // they were.
        if (bet.getType().equalsIgnoreCase("CREDIT")) {

            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
            holder.typeView.setTextColor(context.getResources().getColor(R.color.profit_color));

        } else if (bet.getType().equalsIgnoreCase("DEBIT")) {

            holder.typeView.setTextColor(context.getResources().getColor(R.color.loss_color));

            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }



    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever the list is reordered or refilled.
        return position;
    }

    /**
     * @param parent the view
     * @param vt     the view type
     * @return ViewHolder
     */
    public BetViewHolder createHolder(ViewGroup parent, final int vt) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_casino_bets, parent, false);
        return new BetViewHolder(inflate);
    }

    /**
     * Holds the row's views, looked up once by id from the item_casino_bets layout.
     */
    public class BetViewHolder extends RecyclerView.ViewHolder {

        TextView idView, descriptionView, amountView, dateView, typeView;
        LinearLayout rowLayout;

        public BetViewHolder(@NonNull View itemView) {
            super(itemView);
            idView = itemView.findViewById(R.id.tvId);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            amountView =  itemView.findViewById(R.id.tvAmount);
            dateView =  itemView.findViewById(R.id.tvDate);
            typeView =  itemView.findViewById(R.id.tvType);
            rowLayout = itemView.findViewById(R.id.llMain);

        }
    }
    

}
