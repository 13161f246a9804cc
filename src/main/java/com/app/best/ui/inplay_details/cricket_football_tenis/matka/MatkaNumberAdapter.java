/*
 * Draws the grid of MatkaSubRunner cells inside one header card; each cell shows the runner text
 * and an amount field. Typing in a cell writes the amount into that sub-runner's selection, or
 * clears it for empty or zero input. It then asks the hosting MatkaDetailActivity to recompute the
 * total for the current game type. The list belongs to the header card, which refills it in place
 * and notifies this adapter, so entered amounts live on the sub-runner objects rather than in the
 * views.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaSubRunner;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatkaNumberAdapter extends RecyclerView.Adapter {
    private Context context;

    List<MatkaSubRunner> items = new ArrayList<>();
    MatkaDetailActivity activity;
    MatkaContract.Presenter presenter;
    String title = "";
    /**
     * Holds the header adapter's game type and picks which total is refreshed after an edit; a
     * value outside the five handled ones refreshes nothing.
     */
    String betType;

    public MatkaNumberAdapter(Context context, MatkaDetailActivity activity, List<MatkaSubRunner> items, MatkaContract.Presenter presenter, String title, String betType) {
        this.context = context;
        this.presenter = presenter;
        this.items = items;
        this.activity = activity;
        this.title = title;
        this.betType = betType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a cell's holder only at
        // that same position, never at another one.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNumberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((NumberViewHolder) holder, position);
    }

    public void bindItem(NumberViewHolder holder, int position) {
        MatkaSubRunner model = items.get(position);

        // A null entry is skipped, leaving whatever the holder last showed.
        if (model == null) return;

        try {
            holder.runnerName.setText(model.getRunner());
            // The previous watcher is removed first. Otherwise a reused holder would keep writing
            // into the model it was bound to before, and the setText below would fire both
            // watchers.
            if (holder.watcher != null) holder.numberInput.removeTextChangedListener(holder.watcher);
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text that is empty or "0" after trimming clears the selection, so " 0 "
                    // stores "". Other text is stored untrimmed, so " 50" stores " 50" and "00"
                    // stores "00". The refresh goes through the adapter's context cast to
                    // MatkaDetailActivity, not the activity field, so that context must be the
                    // activity.
                    if (betType.equalsIgnoreCase("single")) {
                        if (holder.numberInput.getText().toString().trim().isEmpty() || holder.numberInput.getText().toString().trim().equalsIgnoreCase("0")) {
                            model.setSelection("");
                        } else {
                            model.setSelection(holder.numberInput.getText().toString());
                        }
                        ((MatkaDetailActivity) context).updateSingleTotal();
                    } else if (betType.equalsIgnoreCase("jodi")) {
                        if (holder.numberInput.getText().toString().trim().isEmpty() || holder.numberInput.getText().toString().trim().equalsIgnoreCase("0")) {
                            model.setSelection("");
                        } else {
                            model.setSelection(holder.numberInput.getText().toString());
                        }
                        ((MatkaDetailActivity) context).updateJodiTotal();
                    } else if (betType.equalsIgnoreCase("singlepatti")) {
                        if (holder.numberInput.getText().toString().trim().isEmpty() || holder.numberInput.getText().toString().trim().equalsIgnoreCase("0")) {
                            model.setSelection("");
                        } else {
                            model.setSelection(holder.numberInput.getText().toString());
                        }
                        ((MatkaDetailActivity) context).updateSinglePattiTotal();
                    } else if (betType.equalsIgnoreCase("doublepatti")) {
                        if (holder.numberInput.getText().toString().trim().isEmpty() || holder.numberInput.getText().toString().trim().equalsIgnoreCase("0")) {
                            model.setSelection("");
                        } else {
                            model.setSelection(holder.numberInput.getText().toString());
                        }
                        ((MatkaDetailActivity) context).updateDoublePattiTotal();
                    } else if (betType.equalsIgnoreCase("triplepatti")) {
                        if (holder.numberInput.getText().toString().trim().isEmpty() || holder.numberInput.getText().toString().trim().equalsIgnoreCase("0")) {
                            model.setSelection("");
                        } else {
                            model.setSelection(holder.numberInput.getText().toString());
                        }
                        ((MatkaDetailActivity) context).updateTriplePattiTotal();
                    }
                }
            };
            holder.numberInput.addTextChangedListener(holder.watcher);
            // The saved selection is restored after the watcher is attached, so the cell keeps the
            // model's amount and the tab total is refreshed (updateStake relies on this).
            holder.numberInput.setText(model.getSelection());
            holder.numberInput.clearFocus();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NumberViewHolder createNumberViewHolder(ViewGroup parent, int viewType) {
        // Get view from layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matka_list, parent, false);
        return new NumberViewHolder(view);
    }

    // Represents row in UI
    public class NumberViewHolder extends RecyclerView.ViewHolder {

        TextView runnerName;
        EditText numberInput;
        /**
         * The watcher currently attached to numberInput, kept so the next bind can detach it.
         */
        TextWatcher watcher;

        public NumberViewHolder(View itemView) {
            super(itemView);

            runnerName = itemView.findViewById(R.id.tvMatkaRunnerT);
            numberInput = itemView.findViewById(R.id.etMNumber);
        }
    }
}
