/*
 * Renders market tab names in a RecyclerView and tracks one selected tab by both index and name,
 * highlighting it and reporting changes to the hosting activity. The name decides: bindTab moves
 * selectedIndex to wherever selectedName is bound, so the highlight follows a tab whose position
 * changes. The context must be a DetailActivity, since it is cast to one.
 */
package com.app.best.ui.inplay_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.wuwexchange.R;

import java.util.ArrayList;

public class MarketTabAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is kept by reference, not copied.
     */
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Index 0 with an empty name means the tab bound at position 0 adopts its own name as the
     * selection.
     */
    public int selectedIndex = 0;
    public String selectedName = "";
    private Context context;

    public MarketTabAdapter(Context context, ArrayList<String> list) {
        this.items = list;
        this.context = context;

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView tabName;

        public TabViewHolder(View view) {
            super(view);
            tabName = view.findViewById(R.id.tvTabName);
        }
    }


    public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_tab_layout, parent, false);
        return new TabViewHolder(view);

    }

    public void bindTab(TabViewHolder holder, int position) {
        final String tabName = items.get(position);
        holder.tabName.setText(tabName);
        // At the selected index, an empty name is filled from this tab; the tab is highlighted
        // only if the names match ignoring case.
        if (selectedIndex == position) {
            if (selectedName.isEmpty()) {
                selectedName = tabName;
            }
            if (selectedName.equalsIgnoreCase(tabName)) {
                holder.tabName.setBackground(ContextCompat.getDrawable(context, R.drawable.cric_bg_select));
                holder.tabName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.tabName.setBackground(ContextCompat.getDrawable(context, R.drawable.cric_bg_unselect_new));
                holder.tabName.setTextColor(ContextCompat.getColor(context, R.color.white));

            }
        } else {
            // A tab elsewhere whose name matches takes over selectedIndex and is reported to the
            // activity again; e.g. a selected "Odds" moved from index 0 to 2 is re-highlighted at
            // 2.
            if (selectedName.equalsIgnoreCase(tabName)) {
                selectedIndex = holder.getAdapterPosition();
                selectedName = tabName;
                holder.tabName.setBackground(ContextCompat.getDrawable(context, R.drawable.cric_bg_select));
                holder.tabName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

                ((DetailActivity) context).onMarketTabSelected(selectedName);
            } else {
                holder.tabName.setBackground(ContextCompat.getDrawable(context, R.drawable.cric_bg_unselect_new));
                holder.tabName.setTextColor(ContextCompat.getColor(context, R.color.white));

            }
        }

        // A tap always moves selectedIndex, but the activity is told only when the name changes;
        // the listener triggers no rebind itself.
        holder.tabName.setOnClickListener(v -> {
            selectedIndex = holder.getAdapterPosition();
            if (!selectedName.equalsIgnoreCase(tabName)) {
                selectedName = tabName;
                ((DetailActivity) context).onMarketTabSelected(tabName);
            }

        });
    }
}
