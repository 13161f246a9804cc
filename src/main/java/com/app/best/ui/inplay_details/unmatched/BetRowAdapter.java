/*
 * Shows one row per RunnerBet inside a nested list and lets a bet be cancelled from its row. Each
 * bind fills in the runner, price, size and a profit or loss figure, colours the row by bet side
 * and status, and wires up the delete area. A click on the delete area dismisses the owning dialog
 * and sends the bet's id to listener.showResultWithTag, together with the current token and the
 * stored eventId. The bets list is kept by reference, so MarketHeaderAdapter can refill that same
 * list and call notifyDataSetChanged.
 */
package com.app.best.ui.inplay_details.unmatched;

import com.app.best.util.BookUtils;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.List;

public class BetRowAdapter extends RecyclerView.Adapter {
    /**
     * the context
     */
    private Context context;
    /**
     * The Bets.
     */
    private List<RunnerBet> bets;
    /**
     * The Listener.
     */
    InplayDetailsContract.View2 listener;
    /**
     * Overwritten by the constructor and sent with every cancel request.
     */
    String eventId = "";
    /**
     * Dismissed before the cancel request is sent.
     */
    Dialog dialog;

    /**
     * Instantiates a new Bet row adapter.
     *
     * @param context   the context
     * @param listener  the listener
     * @param bets      the bets
     */
    public BetRowAdapter(Context context, InplayDetailsContract.View2 listener, List<RunnerBet> bets, String eventId, Dialog dialog) {
        this.bets = bets;
        this.listener = listener;
        this.context = context;
        this.eventId = eventId;
        this.dialog = dialog;
    }


    @Override
    public int getItemCount() {

        // bets must not be null; a null list makes size() throw.
        return bets.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so a holder is only reused for the same position;
        // onCreateViewHolder ignores the type.
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createBetViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createBetViewHolder is the only kind of holder this adapter
        // creates.
        bindBet((BetViewHolder) viewHolder, i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position. With setHasStableIds(true), which MarketHeaderAdapter sets,
        // ids therefore stay stable only while the order of the bets does not change.
        return i;
    }

    public BetViewHolder createBetViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_unmatched_inplay, viewGroup, false);
        return new BetViewHolder(view);
    }


    public void bindBet(BetViewHolder betViewHolder, int position) {
        RunnerBet bet = bets.get(position);
        betViewHolder.marketNameText.setText(bet.getRunner());
        betViewHolder.oddsText.setText(BookUtils.formatDecimal(bet.getPrice()));
        betViewHolder.stakeText.setText(BookUtils.formatDecimal(bet.getSize()));
        // Back and "yes" bets show the win amount; lay and "no" bets show the loss amount. A bet
        // type outside these four leaves the profit text, delete visibility and background as they
        // were set on the last bind.
        if (bet.getBetType().equals("back") || bet.getBetType().equals("yes")) {
            betViewHolder.profitLossText.setText(BookUtils.formatDecimal(bet.getWin()));
            // A nonzero status shows the delete area and the side colour; status 0 hides the
            // delete area and greys the row. For example, a lay bet with status 1 gets lay_color
            // and a visible delete button. INVISIBLE keeps the space so the columns stay aligned.
            if (bet.getStatus() != 0) {
                betViewHolder.deleteLayout.setVisibility(View.VISIBLE);
                betViewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.back_color));
            } else {
                betViewHolder.deleteLayout.setVisibility(View.INVISIBLE);
                betViewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
            }
        } else if (bet.getBetType().equals("no") || bet.getBetType().equals("lay")) {
            betViewHolder.profitLossText.setText(BookUtils.formatDecimal(bet.getLoss()));
            if (bet.getStatus() != 0) {
                betViewHolder.deleteLayout.setVisibility(View.VISIBLE);
                betViewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lay_color));
            } else {
                betViewHolder.deleteLayout.setVisibility(View.INVISIBLE);
                betViewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
            }
        }

        // The listener is replaced on every bind. An invisible view receives no clicks, so only
        // rows with a visible delete area can start a cancel.
        betViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When connected, the dialog closes first and the request body is {"id": <oid>}.
                // When offline, context is cast to DetailActivity to show the error, so this
                // adapter's context must be a DetailActivity or the cast throws
                // ClassCastException.
                if (AppUtils.isNetworkConnected(context)) {
                    dialog.dismiss();
                    JsonObject data = new JsonObject();
                    data.addProperty("id", bet.getId().getOid());
                    // The token is read at click time, not when the row is bound.
                    listener.showResultWithTag(PrefsManager.getToken(), data, eventId);
                } else {
                    ((DetailActivity) context).showError(context.getString(R.string.error_internet));
                }
            }
        });


    }


    /**
     * The type Bet view holder.
     */
    public class BetViewHolder extends RecyclerView.ViewHolder {
        TextView marketNameText, oddsText, stakeText, profitLossText;
        LinearLayout mainLayout, deleteLayout;

        /**
         * Instantiates a new Bet view holder.
         *
         * @param itemView the item view
         */
        public BetViewHolder(View itemView) {
            // The row layout must contain all six of these ids, or the matching field stays null.
            super(itemView);
            marketNameText = (TextView) itemView.findViewById(R.id.tvMarketName);
            oddsText = (TextView) itemView.findViewById(R.id.tvOdd);
            stakeText = (TextView) itemView.findViewById(R.id.tvStack);
            profitLossText = (TextView) itemView.findViewById(R.id.tvPL);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llMain);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.llDelete);
        }
    }
}
