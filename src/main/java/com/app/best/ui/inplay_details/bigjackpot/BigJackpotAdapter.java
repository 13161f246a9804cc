/*
 * Shows one row per jackpot market in a RecyclerView and opens the jackpot bet sheet when a row's
 * value area is tapped. The adapter keeps its own list. The constructor fills it, and updateItems
 * replaces it after diffing old rows against new ones, so only changed rows rebind. Each bind sets
 * the suspended overlay, the names, the rate and a profit/loss figure coloured by its sign. The
 * click handler passes the row, the stored event, market, game and sport ids, the presenter and
 * the activity to PlaceBetDialogs.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.bigjackpot.model.JackpotMarket;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetDialogs;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

class BigJackpotAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: the constructor and updateItems copy entries into it rather than
     * keeping the caller's list, so edits to the caller's list change nothing on screen until
     * updateItems runs.
     */
    List<JackpotMarket> items = new ArrayList<>();
    Context context;
    BigJackpotContract.Presenter presenter;
    BigJackpotDetailsActivity activity;
    /**
     * These are fixed for the adapter's life and passed unchanged to every bet sheet opened from
     * any row.
     */
    String eventId = "", marketId = "", gameId = "", sportId = "";


    public BigJackpotAdapter(Context context, BigJackpotDetailsActivity activity, BigJackpotContract.Presenter presenter, List<JackpotMarket> items, String eventId, String marketId, String gameId, String sportId) {
        this.context = context;
        this.items.addAll(items);
        this.presenter = presenter;
        this.activity = activity;
        this.eventId = eventId;
        this.marketId = marketId;
        this.gameId = gameId;
        this.sportId = sportId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateItemView, so this cast holds for every holder this
        // adapter creates.
        bindItem((BigJackpotViewHolder) holder, position);
    }

    public void bindItem(BigJackpotViewHolder viewHolder, int position) {
        final JackpotMarket item = items.get(position);

        // The overlay is touched only when its visibility differs from the wanted state: a
        // suspended value of 1 shows it, and any other value hides it.
        if (item.getSuspended() == 1) {
            if (viewHolder.suspendedOverlay.getVisibility() == View.GONE) {
                viewHolder.suspendedOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.suspendedOverlay.getVisibility() == View.VISIBLE) {
                viewHolder.suspendedOverlay.setVisibility(View.GONE);
            }
        }

        viewHolder.team1Name.setText(item.getTeamA());
        viewHolder.team2Name.setText(item.getTeamB());
        viewHolder.player1Name.setText(item.getTeamAPlayer());
        viewHolder.player2Name.setText(item.getTeamBPlayer());
        viewHolder.valueText.setText(item.getRate());
        // A blank or whitespace-only value displays as "00" and counts as 0 below. For example
        // "-250" shows as is, parses to -250 and takes the loss colour, while "" shows "00" and
        // takes the profit colour.
        viewHolder.profitLossText.setText(item.getProfitLoss().trim().equals("") ? "00" : item.getProfitLoss());
        long profitLossxvalue = Long.parseLong(item.getProfitLoss().trim().equals("") ? "0" : item.getProfitLoss());

        if (profitLossxvalue > 0) {

            viewHolder.profitLossText.setTextColor(context.getResources().getColor(R.color.profit_colorPL));
        } else if (profitLossxvalue >= 0) {

            // Zero lands here and gets the same colour as positive values, so only negative
            // figures use the loss colour.
            viewHolder.profitLossText.setTextColor(context.getResources().getColor(R.color.profit_colorPL));
        } else {

            viewHolder.profitLossText.setTextColor(context.getResources().getColor(R.color.loss_color));
        }

        // The listener captures this bind's item, so a recycled holder gets a fresh listener for
        // its current row.
        viewHolder.valueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection the tap does nothing.
                if (AppUtils.isNetworkConnected(context)) {
                    PlaceBetDialogs.showJackpotBetSheet(context, activity, AppConfig.bannersList, item, presenter, eventId, marketId, gameId, sportId);
                }
            }
        });
    }

    public void updateItems(List<JackpotMarket> newItems) {
        // The diff must be computed before items is cleared, because the callback reads this same
        // list object as its old list. Clearing first would leave it comparing the new rows with
        // themselves.
        final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new JackpotDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        // Dispatching after the swap lets RecyclerView rebind positions against the new contents.
        diffResult.dispatchUpdatesTo(this);
    }

    public BigJackpotViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jackpot_details, parent, false);
        return new BigJackpotViewHolder(itemView);
    }

    public class BigJackpotViewHolder extends RecyclerView.ViewHolder {

        TextView team1Name;
        TextView player1Name;
        TextView player2Name;
        TextView team2Name;
        TextView valueText;
        LinearLayout leftLayout;
        RelativeLayout rateLayout;
        FrameLayout suspendedOverlay;
        TextView profitLossText;
        LinearLayout valueLayout;

        public BigJackpotViewHolder(View itemView) {
            super(itemView);
            team1Name = itemView.findViewById(R.id.tvTeam1);
            player1Name = itemView.findViewById(R.id.tvPlayer1);
            player2Name = itemView.findViewById(R.id.tvPlayer2);
            team2Name = itemView.findViewById(R.id.tvTeam2);
            valueText = itemView.findViewById(R.id.tvValue);
            leftLayout = itemView.findViewById(R.id.ll_JackLeft);
            rateLayout = itemView.findViewById(R.id.llJackRate);
            suspendedOverlay = itemView.findViewById(R.id.flSuspended);
            profitLossText = itemView.findViewById(R.id.tvJackpotPL);
            valueLayout = itemView.findViewById(R.id.llValue);
        }
    }
}
