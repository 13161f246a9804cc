/*
 * Shows a flat list of jackpot bet entries, one row per JackpotPrice, in a RecyclerView.
 * onCreateViewHolder inflates the jackpot_bet_list row through createBetViewHolder, whose holder
 * looks up the four text views once. onBindViewHolder then fills them from the item at the same
 * position in the list handed to the constructor.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.bigjackpot.model.JackpotPrice;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<JackpotPrice> items;

    public BetListAdapter(Context context, List<JackpotPrice> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the row
        // at the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBetViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Market item
        bindBetViewHolder((BetViewHolder) holder, position);
    }

    /**
     * The cast in onBindViewHolder holds because createBetViewHolder is the only holder factory
     * here. Size and price go through BookUtils.formatDecimal, while win is shown as received.
     */
    public void bindBetViewHolder(BetViewHolder holder, int position) {
        JackpotPrice item = items.get(position);

        holder.marketNameView.setText(item.getDescription());
        holder.stackView.setText(BookUtils.formatDecimal(item.getSize()));
        holder.oddView.setText(BookUtils.formatDecimal(item.getPrice()));
        holder.plView.setText(item.getWin());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public BetViewHolder createBetViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jackpot_bet_list, parent, false);
        return new BetViewHolder(view);
    }

    public class BetViewHolder extends RecyclerView.ViewHolder {
        TextView marketNameView, oddView, stackView, plView;

        public BetViewHolder(View itemView) {
            super(itemView);
            marketNameView = itemView.findViewById(R.id.tvMarketName);
            oddView = itemView.findViewById(R.id.tvOdd);
            stackView = itemView.findViewById(R.id.tvStack);
            plView = itemView.findViewById(R.id.tvPL);

        }
    }
}
