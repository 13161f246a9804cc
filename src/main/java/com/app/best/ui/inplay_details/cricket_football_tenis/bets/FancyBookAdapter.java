/*
 * Shows a list of FancyPrice rows in a RecyclerView, each row holding a price text and a
 * profit-or-loss text. onCreateViewHolder inflates the row layout through createFancyHolder.
 * onBindViewHolder casts the holder and hands it to bindFancyBook, which fills both texts and
 * colours the profit figure by its sign. The adapter keeps a reference to the caller's list rather
 * than a copy, so changes the caller makes to that list appear once the adapter is notified.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.wuwexchange.R;

import java.util.List;

public class FancyBookAdapter extends RecyclerView.Adapter {

    private List<FancyPrice> fancyItems;

    private Context context;

    public FancyBookAdapter(Context context, List<FancyPrice> fancyItems) {
        this.fancyItems = fancyItems;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return fancyItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (FancyBookHolder) createFancyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindFancyBook((FancyBookHolder) holder, position);
    }

    public void bindFancyBook(final FancyBookHolder holder, final int position) {

        final FancyPrice model = fancyItems.get(position);
        // A null or empty price shows as "--" so the cell is never blank.
        if (model.getPrice() != null && !model.getPrice().equals("")) {
            holder.ball.setText(model.getPrice());
        } else {
            holder.ball.setText("--");

        }

        if (model.getProfitLoss() != null && !model.getProfitLoss().equals("")) {
            // throws if the value is not a number
            Long.parseLong(model.getProfitLoss());
            holder.profit.setText(model.getProfitLoss());
        } else {
            // A missing profit figure shows as "00".
            holder.profit.setText("00");
        }

        // The sign picks the colour: "-250" parses to a negative number and gets loss_color, while
        // "120", "0" or a missing value get profit_colorPL.
        if (model.getProfitLoss() != null && !model.getProfitLoss().equals("") && !model.getProfitLoss().equals("no data")) {
            if (Integer.parseInt(model.getProfitLoss()) < 0){
                holder.profit.setTextColor(context.getResources().getColor(R.color.loss_color));
            }else{
                holder.profit.setTextColor(context.getResources().getColor(R.color.profit_colorPL));
            }
        } else {
            holder.profit.setTextColor(context.getResources().getColor(R.color.profit_colorPL));
        }



    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public FancyBookHolder createFancyHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_fancy_two, parent, false);
        return new FancyBookHolder(view);
    }

    /**
     * Holds the row's views, looked up once when a row is inflated so that each bind does not
     * search the layout again.
     */
    public class FancyBookHolder extends RecyclerView.ViewHolder {
        TextView ball, profit;
        View mainView;

        public FancyBookHolder(View itemView) {
            super(itemView);
            ball = (TextView) itemView.findViewById(R.id.tvBall);
            profit = (TextView) itemView.findViewById(R.id.tvProfit);
            mainView = (View) itemView.findViewById(R.id.mainView);
        }
    }
}
