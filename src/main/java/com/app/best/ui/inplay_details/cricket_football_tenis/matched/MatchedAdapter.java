/*
 * Lists matched bets one per row, showing runner name, size, price and a profit or loss figure.
 * Back and yes bets show their win amount on the back colour, while lay and no bets show their
 * loss on the lay colour. The list is kept by reference, not copied, so changes to it appear only
 * after the adapter is notified.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matched;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class MatchedAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MatchedBet> items;

    public MatchedAdapter(Context context, List<MatchedBet> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MatchedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMatchedItem((MatchedViewHolder) holder, position);
    }

    public void bindMatchedItem(MatchedViewHolder holder, int pos) {
        MatchedBet modal = items.get(pos);
        holder.marketNameView.setText(modal.getRunnerName());
        // Size and price both pass through BookUtils.formatDecimal before display.
        holder.stackView.setText(BookUtils.formatDecimal(modal.getSize()));
        holder.oddView.setText(BookUtils.formatDecimal(modal.getPrice()));
        // The bet type is compared ignoring case, so "BACK" and "back" both match. Any other type
        // leaves the P/L text and the row colour as they were.
        if (modal.getBetType().equalsIgnoreCase("yes") || modal.getBetType().equalsIgnoreCase("back")) {
            holder.plView.setText(BookUtils.formatDecimal(modal.getWin()));
            holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.back_color));
        } else if (modal.getBetType().equalsIgnoreCase("no") || modal.getBetType().equalsIgnoreCase("lay")) {
            holder.plView.setText(BookUtils.formatDecimal(modal.getLoss()));
            holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }
    }

    /**
     * viewType is not used here, because every row inflates the same layout.
     */
    public MatchedAdapter.MatchedViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matched_inplay, parent, false);
        return new MatchedViewHolder(view);
    }

    public class MatchedViewHolder extends RecyclerView.ViewHolder {
        TextView marketNameView, oddView, stackView, plView;
        LinearLayout mainView;

        public MatchedViewHolder(final View itemView) {
            super(itemView);

            marketNameView = itemView.findViewById(R.id.tvMarketName);
            oddView = itemView.findViewById(R.id.tvOdd);
            stackView = itemView.findViewById(R.id.tvStack);
            plView = itemView.findViewById(R.id.tvPL);
            mainView = itemView.findViewById(R.id.llMainView);
        }

    }
}
