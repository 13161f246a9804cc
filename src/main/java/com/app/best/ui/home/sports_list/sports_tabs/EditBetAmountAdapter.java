/*
 * Stake chip list like BetAmountAdapter, but it writes into an editable amount field, and "CLR"
 * only zeroes that field and resetView without any market resets. Selection is kept in its own
 * static selectedPosition; the constructor leaves it as it is, and only setSide clears it. side
 * starts empty, so chips are not recoloured until setSide is called. Each tap updates the field,
 * records the tapped position and rebinds all rows.
 */
package com.app.best.ui.home.sports_list.sports_tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class EditBetAmountAdapter extends RecyclerView.Adapter<EditBetAmountAdapter.EditBetAmountViewHolder> {

    private List<AmountEntry> items;


    /**
     * Static and shared across instances; unlike BetAmountAdapter the constructor does not reset
     * it, so a value from an earlier instance stays until setSide runs.
     */
    public static int selectedPosition = -1;
    private Context context;
    EditText amountEdit;
    TextView oddsView, resetView, stakeView;

    Fragment fragment;
    String marketType = "";
    String category = "";
    /**
     * Empty until setSide; an empty side matches neither colour branch in bind.
     */
    String side = "";

    public EditBetAmountAdapter(Context context, List<AmountEntry> items,
                                EditText amountEdit, TextView oddsView, TextView stakeView,
                                TextView resetView, Fragment fragment, String marketType, String category) {
        this.items = items;
        this.context = context;
        this.amountEdit = amountEdit;
        this.oddsView = oddsView;
        this.stakeView = stakeView;
        this.resetView = resetView;
        this.fragment = fragment;
        this.marketType = marketType;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EditBetAmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EditBetAmountViewHolder holder, int position) {
        bind(holder, position);
    }

    public EditBetAmountViewHolder newViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_select_bet_amount, parent, false);
        return new EditBetAmountViewHolder(view);
    }


    public void bind(EditBetAmountViewHolder holder, int pos) {
        AmountEntry entry = items.get(pos);
        // Margins are computed from the row against the last index, items.size() - 1.
        AppUtils.setViewMargins(context, holder.container, pos, items.size() - 1);

        // Back/yes palette: unselected CLR gets the darker drawable and the other chips the light
        // rounded one; the selected chip blinks instead.
        if (side.equalsIgnoreCase("back") || side.equalsIgnoreCase("yes")) {
            if (selectedPosition != pos) {
                int colorRes = R.drawable.stack_back_clr, lightColorRes = R.drawable.stack_back_rounded;
                if (entry.getCode().equals("CLR")) {
                    holder.container.setBackground(ContextCompat.getDrawable(context, colorRes));
                } else {
                    holder.container.setBackground(ContextCompat.getDrawable(context, lightColorRes));
                }
            } else {
                int colorRes = R.drawable.stack_back_clr, lightColorRes = R.drawable.stack_back_rounded;
                if (!entry.getCode().equals("CLR")) {
                    AppUtils.blinkBackground(context, holder.container, colorRes, lightColorRes);
                } else {
                    AppUtils.blinkBackground(context, holder.container, lightColorRes, colorRes);
                }
            }
        } else if (side.equalsIgnoreCase("lay") || side.equalsIgnoreCase("no")) {
            if (selectedPosition != pos) {
                int colorRes = R.drawable.stack_lay_clr, lightColorRes = R.drawable.stack_lay_rounded;
                if (entry.getCode().equals("CLR")) {
                    holder.container.setBackground(ContextCompat.getDrawable(context, colorRes));
                } else {
                    holder.container.setBackground(ContextCompat.getDrawable(context, lightColorRes));
                }
            } else {
                int colorRes = R.drawable.stack_lay_clr, lightColorRes = R.drawable.stack_lay_rounded;
                if (!entry.getCode().equals("CLR")) {
                    AppUtils.blinkBackground(context, holder.container, colorRes, lightColorRes);
                } else {
                    AppUtils.blinkBackground(context, holder.container, lightColorRes, colorRes);
                }
            }
        }
        holder.amountText.setText(entry.getCode());
        // "CLR" clears the amount; any other entry adds its value to the current amount
        holder.container.setOnClickListener(view -> {
            if (!entry.getCode().equals("CLR")) {
                // Empty text counts as 0; e.g. "250" plus a chip amount of "1000" writes "1250",
                // and any fraction is dropped by the long cast.
                double curPersistentValue = amountEdit.getText().toString().equals("") ? 0
                        : BookUtils.parseRoundedDouble(amountEdit.getText().toString());
                long finalPersistentValue = (long) (curPersistentValue + Long.parseLong(entry.getAmount()));
                amountEdit.setText(finalPersistentValue + "");
            } else {

                // CLR clears only the views; no AppUtils place-amount or P/L reset happens here.
                AppUtils.setPlaceBetText(resetView, "0");
                amountEdit.setText("0");
            }
            // Recorded at click time, then every row is rebound so only the new selection blinks.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    /**
     * The host calls this to choose back/lay colouring; it also drops the current selection.
     */
    public void setSide(String side) {
        this.side = side;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps holders from being recycled across rows.
        return position;
    }


    public class EditBetAmountViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        LinearLayout container;


        public EditBetAmountViewHolder(View view) {
            super(view);
            amountText = view.findViewById(R.id.tvAmount);
            container = view.findViewById(R.id.llMain);
        }
    }
}
