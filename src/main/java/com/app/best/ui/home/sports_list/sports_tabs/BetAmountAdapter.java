/*
 * Shows stake chips from a list of AmountEntry items. Tapping a chip adds its amount to the
 * screen's amountView, and tapping "CLR" sets it to 0 and, depending on the host activity and
 * market type, also resets shared place amounts or P/L values through AppUtils. Chip colours
 * follow the back/yes or lay/no side, and the last tapped chip blinks. The selection lives in the
 * static selectedPosition, which the constructor and setSide clear; every tap sets it and rebinds
 * all rows.
 */
package com.app.best.ui.home.sports_list.sports_tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.election.ElectionDetailsActivity;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class BetAmountAdapter extends RecyclerView.Adapter<BetAmountAdapter.BetAmountViewHolder> {

    private List<AmountEntry> items;


    /**
     * Static, so every BetAmountAdapter instance shares it; -1 means no chip is highlighted, and
     * building a new adapter clears a selection left by an earlier one.
     */
    public static int selectedPosition = -1;
    private Context context;
    /**
     * Views owned by the host screen: amountView holds the running stake that each tap reads and
     * rewrites, and resetView gets "0" on CLR.
     */
    TextView amountView, oddsView, resetView;

    Fragment fragment;
    /**
     * marketType picks which AppUtils reset CLR runs ("MSMO" or "MO"); side picks the back or lay
     * palette, and any other value leaves the container background as the layout or the previous
     * binding left it.
     */
    String marketType = "", side = "";

    public BetAmountAdapter(Context context, List<AmountEntry> items, TextView amountView, TextView oddsView,
                            TextView resetView, Fragment fragment, String marketType, String side) {
        this.items = items;
        this.context = context;
        this.amountView = amountView;
        this.oddsView = oddsView;
        this.resetView = resetView;
        this.fragment = fragment;
        this.marketType = marketType;
        this.side = side;
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BetAmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BetAmountViewHolder holder, int position) {
        bind(holder, position);
    }

    public BetAmountViewHolder newViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_select_bet_amount, parent, false);
        return new BetAmountViewHolder(view);
    }


    public void bind(BetAmountViewHolder holder, int pos) {
        AmountEntry entry = items.get(pos);
        // Margins depend on the row and the last index, e.g. for 5 items the last index is 4.
        AppUtils.setViewMargins(context, holder.container, pos, items.size() - 1);

        // Unselected chips get a static drawable: the darker "clr" one for CLR and the light
        // rounded one for every other amount.
        if (side.equalsIgnoreCase("back") || side.equalsIgnoreCase("yes")) {
            if (selectedPosition != pos) {
                int colorRes = R.drawable.stack_back_clr, lightColorRes = R.drawable.stack_back_rounded;
                if (entry.getCode().equals("CLR")) {
                    holder.container.setBackground(ContextCompat.getDrawable(context, colorRes));
                } else {
                    holder.container.setBackground(ContextCompat.getDrawable(context, lightColorRes));
                }
            } else {
                // The selected chip blinks between both drawables, with the argument order swapped
                // for CLR to mirror its inverted static colours.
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
                // An empty field counts as 0, and the sum is cast to long, so fractions drop; e.g.
                // "100" plus a chip amount of "500" shows "600". Long.parseLong throws if the
                // entry amount is not whole-number text.
                double curPersistentValue = amountView.getText().toString().equals("") ? 0
                        : BookUtils.parseRoundedDouble(amountView.getText().toString());
                long finalPersistentValue = (long) (curPersistentValue +
                        Long.parseLong(entry.getAmount()));
                amountView.setText(finalPersistentValue + "");
            } else {
                // For DetailActivity, MyMarketActivity and FavoriteActivity, "MSMO" resets place
                // amounts and "MO" resets P/L values; ElectionDetailsActivity only handles "MSMO";
                // other hosts skip the resets but still get the text zeroed below.
                if (context instanceof DetailActivity) {
                    if (marketType.equals("MSMO")) {
                        AppUtils.resetPlaceAmounts();
                    } else if (marketType.equals("MO")) {
                        AppUtils.resetPlValues();
                    }
                } else if (context instanceof MyMarketActivity) {
                    if (marketType.equals("MSMO")) {
                        AppUtils.resetPlaceAmounts();
                    } else if (marketType.equals("MO")) {
                        AppUtils.resetPlValues();
                    }
                } else if (context instanceof FavoriteActivity) {
                    if (marketType.equals("MSMO")) {
                        AppUtils.resetPlaceAmounts();
                    } else if (marketType.equals("MO")) {
                        AppUtils.resetPlValues();
                    }
                } else if (context instanceof ElectionDetailsActivity) {
                    if (marketType.equals("MSMO")) {
                        AppUtils.resetPlaceAmounts();
                    }
                }
                AppUtils.setPlaceBetText(resetView, "0");
                amountView.setText("0");
            }
            // The position is read at click time rather than taken from pos, so it matches the
            // current adapter position; the full rebind lets the previously selected chip lose its
            // blink.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    /**
     * Switching side clears the selection and recolours every chip with the new palette.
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

    /**
     * Using the position as view type gives each row its own type, so RecyclerView never hands one
     * row's holder to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Caches the label and the clickable container from item_select_bet_amount.
     */
    public class BetAmountViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        LinearLayout container;


        public BetAmountViewHolder(View view) {
            super(view);
            amountText = view.findViewById(R.id.tvAmount);
            container = view.findViewById(R.id.llMain);
        }
    }
}
