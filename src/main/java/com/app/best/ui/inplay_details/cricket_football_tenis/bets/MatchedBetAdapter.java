/*
 * Lists the user's matched bets in a RecyclerView, one row per MatchedBet, showing the runner
 * name, odds, stake and the win or loss figure. onCreateViewHolder inflates a row through
 * createBetHolder. onBindViewHolder casts the holder and passes it to bindBetHolder, which formats
 * the numbers through BookUtils.formatDecimal and tints the row by the side of the bet. The
 * adapter keeps a reference to the caller's list rather than a copy.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.bets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class MatchedBetAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MatchedBet> betItems;

    public MatchedBetAdapter(Context context, List<MatchedBet> betItems) {
        this.context = context;

        this.betItems = betItems;
    }
    @Override
    public int getItemCount() {
        return betItems.size();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (MatchedBetHolder) createBetHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindBetHolder((MatchedBetHolder) holder, position);
    }

    public void bindBetHolder(final MatchedBetHolder holder, final int position) {

        final MatchedBet model = betItems.get(position);

        holder.marketName.setText(model.getRunnerName());

        holder.stakeValue.setText(BookUtils.formatDecimal(model.getSize()));

        // A rate of "100" or "100.00" is shown as the price alone. Any other rate is appended to
        // the price, so price "45" with rate "90" reads as "45/90" after formatting.
        if (model.getRate() != null && !model.getRate().equals("100.00") && !model.getRate().equals("100")) {
            holder.oddValue.setText(BookUtils.formatDecimal(model.getPrice()) + "/" + BookUtils.formatDecimal(model.getRate()));
        } else {
            holder.oddValue.setText(BookUtils.formatDecimal(model.getPrice()));
        }

        // The match ignores case. Back and yes bets show the win amount on the back colour, and
        // lay and no bets show the loss amount on the lay colour. Any other type leaves the row's
        // text and background as they were.
        if (model.getBetType().equalsIgnoreCase("yes") || model.getBetType().equalsIgnoreCase("back")) {
            holder.profitLossValue.setText(BookUtils.formatDecimal(model.getWin()));
            holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.back_color));

        }else if (model.getBetType().equalsIgnoreCase("no") ||  model.getBetType().equalsIgnoreCase("lay")) {

            holder.profitLossValue.setText(BookUtils.formatDecimal(model.getLoss()));
            holder.mainView.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MatchedBetHolder createBetHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matched_inplay, parent, false);
        return new MatchedBetHolder(view);
    }

    public class MatchedBetHolder extends RecyclerView.ViewHolder {

        TextView marketName, oddValue, stakeValue, profitLossValue;
        LinearLayout mainView;

        public MatchedBetHolder(View itemView) {
            super(itemView);

            marketName = (TextView) itemView.findViewById(R.id.tvMarketName);
            oddValue = (TextView) itemView.findViewById(R.id.tvOdd);
            stakeValue = (TextView) itemView.findViewById(R.id.tvStack);
            profitLossValue = (TextView) itemView.findViewById(R.id.tvPL);
            mainView = (LinearLayout) itemView.findViewById(R.id.llMainView);

        }
    }
}
