/*
 * Shows each saved stake's label in a grid cell that has a delete icon. The adapter holds the
 * activity's stakeList by reference, so refreshStakes changes appear after notifyDataSetChanged. A
 * delete click casts the context to BetStakeActivity and calls removeStake, so the adapter must be
 * built with that activity as its context.
 */
package com.app.best.ui.bet_stake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetStakeAdapter extends RecyclerView.Adapter {
    private List<AmountEntry> stakeItems;
    private Context context;

    public BetStakeAdapter(Context context, List<AmountEntry> stakeItems) {
        this.stakeItems = stakeItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stakeItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int _index) {
        bindItem((BetStakeViewHolder) holder, _index);
    }

    public BetStakeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_bet_amount, parent, false);
        return new BetStakeViewHolder(view);
    }

    public void bindItem(BetStakeViewHolder holder, int _index) {
        AmountEntry stake = stakeItems.get(_index);
        holder.amountText.setText(stake.getCode());
        holder.amountText.setTextColor(context.getResources().getColor(R.color.white));
        // The listener captures this bind's entry, not its position, and is replaced on each
        // rebind. A tap therefore deletes the entry that was shown in that cell.
        holder.deleteImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((BetStakeActivity) context).removeStake(stake);
            }
        });
    }

    /**
     * Looks up the cell's amount text and delete icon once, when the view is inflated.
     */
    public class BetStakeViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        ImageView deleteImage;

        public BetStakeViewHolder(View itemView) {
            super(itemView);

            amountText = itemView.findViewById(R.id.tvStakeAmount);
            deleteImage = itemView.findViewById(R.id.ivDeleteStake);
        }
    }
}
