/*
 * Renders one card per MatkaRunner for the chosen game type. Each card holds a three-column grid
 * of that runner's sub-runners, drawn by a nested MatkaNumberAdapter. gameType decides the card's
 * label and header text, and on the first card only it decides which stake range and profit limit
 * block is shown. Each card also has a collapsible stake field whose add and remove buttons send
 * the entered stake, or an empty one, to MatkaDetailActivity.updateStake with the runner's market
 * id, selection id and the card position. The nested adapter is built once per holder and then
 * reused by refilling the list it shares with the holder.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaRunner;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaSubRunner;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatkaHeaderAdapter extends RecyclerView.Adapter {

    Context context;
    List<MatkaRunner> items = new ArrayList<>();
    MatkaDetailActivity activity;
    /**
     * Passed to each nested MatkaNumberAdapter in its title argument.
     */
    String betType;
    MatkaContract.Presenter presenter;
    /**
     * Chooses the header layout in bindItem. It is also passed to the nested adapter in that
     * adapter's betType slot, so the grid's text watcher branches on this value.
     */
    String gameType;
    /**
     * Shown as the header text for the single and triplepatti game types, in place of the runner's
     * selection row.
     */
    String fixedStake;

    public MatkaHeaderAdapter(Context context, MatkaDetailActivity activity, MatkaContract.Presenter presenter, List<MatkaRunner> items, String betType, String gameType, String fixedStake) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        this.betType = betType;
        this.activity = activity;
        this.gameType = gameType;
        this.fixedStake = fixedStake;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they carry no identity across changes to the list.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((HeaderViewHolder) holder, position);
    }

    /**
     * Called from onBindViewHolder. It sets the header for the game type, refills the nested grid,
     * then sets the three click listeners, replacing any left by an earlier bind of this holder.
     */
    public void bindItem(HeaderViewHolder holder, int position) {

        // Game types are matched case-insensitively. single and triplepatti show fixedStake and
        // use the first min-max block; jodi, singlepatti and doublepatti show the runner's
        // selection row and use the second block. Any other value leaves the label and header as
        // inflated, but the grid and stake controls are still bound.
        if (gameType.equalsIgnoreCase("single")) {
            holder.gameLabel.setText("S");
            holder.headerText.setText(fixedStake);
            holder.headerText.setGravity(Gravity.CENTER_VERTICAL);

            // Only the first card fills the stake range and profit limit; with a min of 10 and a
            // max of 5000 it reads "Stake : 10 - 5000".
            if (position == 0) {
                holder.minMaxView.setVisibility(View.VISIBLE);
                holder.minMaxStake.setText("Stake : " + items.get(position).getMinStack() + " - " + items.get(position).getMaxStack());
                holder.profitLimit.setText("Max Profit Limit : " + items.get(position).getMaxProfitLimit());
            }

        } else if (gameType.equalsIgnoreCase("jodi")) {
            holder.gameLabel.setText("J");
            holder.headerText.setText(items.get(position).getSelectionRow());

            if (position == 0) {
                holder.minMaxView2.setVisibility(View.VISIBLE);
                holder.minMaxStake2.setText("Stake : " + items.get(position).getMinStack() + " - " + items.get(position).getMaxStack());
                holder.profitLimit2.setText("Max Profit Limit : " + items.get(position).getMaxProfitLimit());
            }

        } else if (gameType.equalsIgnoreCase("singlepatti")) {
            holder.gameLabel.setText("SP");
            holder.headerText.setText(items.get(position).getSelectionRow());

            if (position == 0) {
                holder.minMaxView2.setVisibility(View.VISIBLE);
                holder.minMaxStake2.setText("Stake : " + items.get(position).getMinStack() + " - " + items.get(position).getMaxStack());
                holder.profitLimit2.setText("Max Profit Limit : " + items.get(position).getMaxProfitLimit());
            }

        } else if (gameType.equalsIgnoreCase("doublepatti")) {
            holder.gameLabel.setText("DP");
            holder.headerText.setText(items.get(position).getSelectionRow());

            if (position == 0) {
                holder.minMaxView2.setVisibility(View.VISIBLE);
                holder.minMaxStake2.setText("Stake : " + items.get(position).getMinStack() + " - " + items.get(position).getMaxStack());
                holder.profitLimit2.setText("Max Profit Limit : " + items.get(position).getMaxProfitLimit());
            }

        } else if (gameType.equalsIgnoreCase("triplepatti")) {
            holder.gameLabel.setText("ALL-TRIO");
            holder.headerText.setText(fixedStake);
            holder.headerText.setGravity(Gravity.CENTER_VERTICAL);

            if (position == 0) {
                holder.minMaxView.setVisibility(View.VISIBLE);
                holder.minMaxStake.setText("Stake : " + items.get(position).getMinStack() + " - " + items.get(position).getMaxStack());
                holder.profitLimit.setText("Max Profit Limit : " + items.get(position).getMaxProfitLimit());
            }
        }

        // holder.numbers is the same list object the nested adapter was given, so it is cleared
        // and refilled in place rather than replaced. A null sub-runner list becomes an empty
        // grid.
        holder.numbers.clear();
        holder.numbers.addAll(items.get(position).getSubRunners() == null ? new ArrayList<>() : items.get(position).getSubRunners());

        // The first bind of a holder creates the grid's layout manager and adapter; later binds
        // only notify the existing adapter that its list was refilled.
        if (!holder.initialized) {
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            manager.setOrientation(RecyclerView.VERTICAL);
            holder.headerRecycler.setLayoutManager(manager);
            // No item animator is set, so changes to the grid are drawn without animation.
            holder.headerRecycler.setItemAnimator(null);
            // Nested scrolling is off, so the grid does not scroll on its own inside the outer
            // list.
            holder.headerRecycler.setNestedScrollingEnabled(false);
            holder.numberAdapter = new MatkaNumberAdapter(context, activity, holder.numbers, presenter, betType, gameType);
            holder.headerRecycler.setAdapter(holder.numberAdapter);
            holder.initialized = true;
        } else {
            if (holder.numberAdapter != null) {
                holder.numberAdapter.notifyDataSetChanged();
            } else {
                // An initialized holder with no adapter has its flag reset, so the grid is built
                // on the next bind of this holder.
                holder.initialized = false;
            }
        }

        holder.stakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the stake field. Opening it focuses and clears the input and turns the
                // arrow up. Closing it takes focus off the input, hides it and turns the arrow
                // down.
                if (holder.stakeContainer.getVisibility() == View.GONE) {
                    holder.stakeContainer.setVisibility(View.VISIBLE);
                    holder.stakeInput.requestFocus();
                    holder.stakeInput.setText("");
                    holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up));
                } else {
                    holder.stakeInput.requestFocus();
                    holder.stakeInput.clearFocus();
                    holder.stakeContainer.setVisibility(View.GONE);
                    holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down));
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing empties the input and then reuses the add button's handler, so the
                // activity receives an empty stake string for this runner.
                holder.stakeInput.setText("");
                holder.addButton.performClick();
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is moved onto and then off the input before it is read, so the field is
                // left unfocused.
                holder.stakeInput.requestFocus();
                holder.stakeInput.clearFocus();
                // The position is read when the button is clicked, not when the card was bound.
                // The runner looked up and the position passed on are therefore the card's current
                // ones.
                activity.updateStake(gameType, items.get(holder.getAdapterPosition()).getMarketId(), items.get(holder.getAdapterPosition()).getSecId(), holder.stakeInput.getText().toString(), false, holder.getAdapterPosition());
            }
        });

    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Get view from layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_makta_detail, parent, false);
        return new HeaderViewHolder(view);
    }

    // Represents row in UI
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        RecyclerView headerRecycler;
        MatkaNumberAdapter numberAdapter;
        List<MatkaSubRunner> numbers = new ArrayList<>();
        boolean initialized = false;

        TextView headerText;
        LinearLayout stakeView;
        TextView gameLabel;
        ImageView arrowIcon;
        ImageView removeButton;
        ImageView addButton;
        RelativeLayout stakeContainer;
        EditText stakeInput;

        /**
         * First min-max block, filled for single and triplepatti.
         */
        LinearLayout minMaxView;
        TextView minMaxStake;
        TextView profitLimit;

        /**
         * Second min-max block, filled for jodi, singlepatti and doublepatti.
         */
        LinearLayout minMaxView2;
        TextView minMaxStake2;
        TextView profitLimit2;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerRecycler = itemView.findViewById(R.id.rvHeaderMakta);
            headerText = itemView.findViewById(R.id.tvMatkaHeader);
            stakeView = itemView.findViewById(R.id.llStakeView);
            gameLabel = itemView.findViewById(R.id.tvSPDP);
            arrowIcon = itemView.findViewById(R.id.ivUpDownSP);
            removeButton = itemView.findViewById(R.id.ivRemoveStake);
            addButton = itemView.findViewById(R.id.ivAddStake);
            stakeContainer = itemView.findViewById(R.id.rlMatkaStakeView);
            stakeInput = itemView.findViewById(R.id.etMStackV);

            minMaxView = itemView.findViewById(R.id.llMinMaxView);
            minMaxStake = itemView.findViewById(R.id.tvMixMaxStake);
            profitLimit = itemView.findViewById(R.id.tvProfLimit);

            minMaxView2 = itemView.findViewById(R.id.llMinMaxView2);
            minMaxStake2 = itemView.findViewById(R.id.tvMixMaxStake2);
            profitLimit2 = itemView.findViewById(R.id.tvProfLimit2);
        }
    }
}
