/*
 * Shows a list of casino bet history entries as rows of the item_lg3_h_bets layout, one row per
 * CasinoHistoryItem. The adapter keeps the caller's list by reference, so its owner changes that
 * same list and then calls notifyDataSetChanged. The overridden create and bind callbacks only
 * delegate to createHolder and bindHolder, which do the actual work.
 */
package com.app.best.ui.livegame3_bet_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.casino_bet_history.model.CasinoHistoryItem;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetHistoryAdapter extends RecyclerView.Adapter<BetHistoryAdapter.BetViewHolder> {

    private Context context;
    private List<CasinoHistoryItem> bets;

    public BetHistoryAdapter(Context context, List<CasinoHistoryItem> bets) {
        this.bets = bets;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only hands a holder
     * back to the position it was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids are just row positions, so an id follows the slot, not the bet, when the list contents
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public BetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BetViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lg3_h_bets, parent, false);
        return new BetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BetViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Fills one row from the item at index i, and profit/loss and status always show "-". The
     * description is Java-unescaped and the side HTML-unescaped before display, but the back/lay
     * colour test below uses the raw side string.
     */
    public void bindHolder(BetViewHolder holder, int i) {
        CasinoHistoryItem bet = bets.get(i);

        holder.plView.setText("-");
        holder.statusView.setText("-");
        holder.idView.setText(bet.getId().getOid());
        holder.descriptionView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bet.getDescription()));
        holder.sideView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(bet.getSide()));
        holder.priceView.setText(bet.getPrice());
        holder.stakeView.setText(bet.getStake());
        holder.dateView.setText(BookUtils.formatDateTimeUs(bet.getCreatedDate()));

        // Only "back" or "lay", in any case, set a background colour. Any other side leaves the
        // row background unchanged.
        if (bet.getSide().equalsIgnoreCase("back")) {
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
        } else if (bet.getSide().equalsIgnoreCase("lay")) {
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }
    }

    /**
     * Looks up the row's views once per inflation so that bindHolder can set them directly.
     */
    public class BetViewHolder extends RecyclerView.ViewHolder {

        TextView idView, descriptionView, dateView, sideView;
        TextView priceView, stakeView, plView, statusView;
        LinearLayout mainLayout;

        public BetViewHolder(View view) {
            super(view);
            idView = view.findViewById(R.id.tvId);
            descriptionView = view.findViewById(R.id.tvDescription);
            dateView = view.findViewById(R.id.tvDate);
            sideView = view.findViewById(R.id.tvSide);
            priceView = view.findViewById(R.id.tvPrice);
            stakeView = view.findViewById(R.id.tvStake);
            plView = view.findViewById(R.id.tvPL);
            statusView = view.findViewById(R.id.tvStatus);
            mainLayout = view.findViewById(R.id.llMain);
        }
    }
}
