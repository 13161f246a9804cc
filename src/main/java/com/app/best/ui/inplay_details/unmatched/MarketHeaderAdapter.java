/*
 * Lists unmatched-bet groups, each as a title above its own nested RecyclerView of BetRowAdapter
 * rows. Every holder owns an items list, and binding replaces its contents with the group's data
 * list. The first bind then sets up the nested list; later binds notify the existing
 * BetRowAdapter. BetRowAdapter holds a reference to holder.items, so refilling that list in place
 * is what lets notifyDataSetChanged show the new rows. The listener, eventId and dialog are handed
 * unchanged to every row adapter.
 */
package com.app.best.ui.inplay_details.unmatched;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.ui.inplay_details.response.UnmatchedGroup;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MarketHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    List<UnmatchedGroup> groups = new ArrayList<>();
    InplayDetailsContract.View2 listener;
    String eventId = "";
    Dialog dialog;

    public MarketHeaderAdapter(Context context, InplayDetailsContract.View2 listener, List<UnmatchedGroup> groups, String eventId, Dialog dialog) {
        this.context = context;
        this.listener = listener;
        this.groups = groups;
        this.eventId = eventId;
        this.dialog = dialog;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Position is used as the view type, so each group keeps its own holder and its nested
     * adapter.
     */
    public int getItemViewType(int i) {
        return i;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_current_bet_header_um, viewGroup, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        UnmatchedGroup group = groups.get(pos);
        holder.titleText.setText(group.getTitle());
        // A null data list leaves the nested list empty rather than keeping the previous group's
        // rows.
        if (group.getDataList() != null) {
            holder.items.clear();
            holder.items.addAll(group.getDataList());
        } else {
            holder.items.clear();
            holder.items.addAll(new ArrayList<>());
        }
        // setHasStableIds has to come before setAdapter, since RecyclerView refuses to change it
        // once the adapter has observers. Nested scrolling is turned off so the inner list scrolls
        // along with the outer one instead of separately.
        if (holder.initialized == false) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.betList.setLayoutManager(layoutManager);
            holder.betList.setNestedScrollingEnabled(false);
            holder.adapter = new BetRowAdapter(context, listener, holder.items, eventId, dialog);
            holder.adapter.setHasStableIds(true);
            holder.betList.setAdapter(holder.adapter);
            holder.initialized = true;
        } else {
            if (holder.adapter != null) {
                holder.adapter.notifyDataSetChanged();
            } else {
                // Resetting the flag makes the next bind build the nested adapter again.
                holder.initialized = false;
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView betList;
        BetRowAdapter adapter;
        /**
         * False until the first bind has wired betList to an adapter.
         */
        boolean initialized = false;
        /**
         * The same list object lives for the whole life of the holder; only its contents change.
         */
        List<RunnerBet> items = new ArrayList<>();

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTypeTittle);
            betList = (RecyclerView) itemView.findViewById(R.id.rvBetList);
        }
    }
}
