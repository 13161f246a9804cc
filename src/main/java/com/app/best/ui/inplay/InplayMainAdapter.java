/*
 * Shows event categories as rows, each with a title and a nested vertical list of that category's
 * events drawn by InplayFadeSubAdapter. A holder builds its nested list and adapter on its first
 * bind. Later binds pass the category's current events to setItems, so the inner rows are diffed
 * rather than rebuilt.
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
import com.app.best.ui.inplay.model.EventCategory;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class InplayMainAdapter extends RecyclerView.Adapter {
    List<EventCategory> items = new ArrayList<>();
    private Context context;

    InPlayContract.Presenter callback;
    FragmentManager fragment;
    InPlayFragment target;

    public InplayMainAdapter(Context context, FragmentManager fragment, InPlayContract.Presenter cb, InPlayFragment target, List<EventCategory> list) {
        this.context = context;
        this.callback = cb;
        this.fragment = fragment;
        this.target = target;
        // Stores the caller's list object itself, so the rows reflect that list as it stands
        // whenever RecyclerView next asks for them.
        this.items = list;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {
        RecyclerView detailsList;
        TextView title;
        /**
         * Becomes true once detailsList has its layout manager and sub adapter; bindRow uses it to
         * choose between setup and refresh.
         */
        boolean expanded = false;
        /**
         * Refilled from the category on every bind. The sub adapter copies it at construction, so
         * refilling it changes the inner rows only through setItems.
         */
        List<Event> subItems = new ArrayList<>();
        InplayFadeSubAdapter subAdapter;

        public MainViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvMatchTitle);
            detailsList = (RecyclerView) itemView.findViewById(R.id.rvDetailsList);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder and its nested adapter stay with one
        // category position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((MainViewHolder) holder, position);
    }

    public void bindRow(final MainViewHolder holder, final int position) {
        final EventCategory item = items.get(position);
        holder.title.setText(item.getTitle());

        holder.subItems.clear();
        holder.subItems.addAll(item.getEvents());
        // The nested list is set up once per holder; later binds only refresh its items
        if(!holder.expanded){
            // With nested scrolling off, the outer list handles the scrolling. With no item
            // animator, diffed updates redraw inner rows without change animations.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.detailsList.setLayoutManager(layoutManager);
            holder.detailsList.setNestedScrollingEnabled(false);
            holder.detailsList.setItemAnimator(null);

            holder.subAdapter = new InplayFadeSubAdapter(context, target, callback, holder.subItems);
            holder.detailsList.setAdapter(holder.subAdapter);
            holder.expanded = true;
        }else {
            if(holder.subAdapter != null) {
                holder.subAdapter.setItems(holder.subItems);
            }else{
                // Clearing the flag makes the next bind build the nested list from scratch.
                holder.expanded = false;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public MainViewHolder newViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_inplay_main, viewGroup, false);
        return new MainViewHolder(view);
    }
}
