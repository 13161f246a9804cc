/*
 * Adapts a list of today categories for a RecyclerView. Each row shows the category title and a
 * nested vertical RecyclerView of its events, driven by an InplaySubAdapter. The constructor keeps
 * the list reference it is given, so the owner refills that list in place and then calls
 * notifyDataSetChanged. Each holder creates its nested adapter once and passes data to it through
 * setItems on later binds.
 */
package com.app.best.ui.inplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay.model.Event;
import com.app.best.ui.inplay.model.TodayCategory;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class InPlayMatchAdapter extends RecyclerView.Adapter {

    private Context context;
    List<TodayCategory> matches = new ArrayList<>();
    InPlayContract.Presenter presenter;
    FragmentManager fragmentManager;
    InPlayFragment fragment;


    public InPlayMatchAdapter(Context cT, FragmentManager fragmentManager,
                              InPlayContract.Presenter presenter, InPlayFragment fragment,
                              List<TodayCategory> matchList) {
        this.context = cT;
        this.presenter = presenter;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
        this.matches = matchList;
    }

    @Override
    public int getItemCount() {

        return matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type. RecyclerView
        // recycles holders per view type, so a holder is only reused for the same position, and
        // onCreateViewHolder receives the position as viewType.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int holderPosition) {
        MatchViewHolder itemHolder = null;


        // Every view type reaches the default case, so each holder is cast to MatchViewHolder.
        switch (holder.getItemViewType()) {
            default: {
                itemHolder = (MatchViewHolder) holder;

                bindMatchViewHolder(itemHolder, holderPosition);
            }
            break;
        }
    }


    /**
     * Copies the category's events into the holder's own list. On the first bind of a holder, the
     * nested adapter is built over that list with nested scrolling and item animations off. Later
     * binds pass the refreshed list through setItems.
     */
    public void bindMatchViewHolder(final MatchViewHolder holder, int holderPosition) {

        final TodayCategory matchItem = matches.get(holderPosition);

        holder.titleView.setText(matchItem.getTitle());

        holder.detailMatches.clear();
        holder.detailMatches.addAll(matchItem.getEvents());


        if (!holder.adapterReady) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.detailsList.setLayoutManager(layoutManager);
            holder.detailsList.setNestedScrollingEnabled(false);
            holder.detailsList.setItemAnimator(null);
            holder.detailAdapter = new InplaySubAdapter(context, fragment, presenter, holder.detailMatches);
            holder.detailsList.setAdapter(holder.detailAdapter);
            holder.adapterReady = true;
        } else {

            if (holder.detailAdapter != null) {
                holder.detailAdapter.setItems(holder.detailMatches);
            } else {
                // A holder marked ready but without an adapter clears the flag, so the next bind
                // creates the adapter.
                holder.adapterReady = false;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MatchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inplay_main, parent, false);

        return new MatchViewHolder(itemView);
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView detailsList;
        List<Event> detailMatches = new ArrayList<>();
        boolean adapterReady = false;
        InplaySubAdapter detailAdapter;

        public MatchViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvMatchTitle);
            detailsList = view.findViewById(R.id.rvDetailsList);
        }
    }

}
