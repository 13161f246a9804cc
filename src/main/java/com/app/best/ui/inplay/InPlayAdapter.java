/*
 * RecyclerView adapter for a list of titled categories, each row holding a nested vertical list of
 * events shown by InplaySubAdapter. bindCategory copies the category's events into the holder's
 * own list. It creates the inner adapter once per holder and afterwards hands the refreshed list
 * to it with setItems. The presenter and fragment given to the constructor reach every inner
 * adapter.
 */
package com.app.best.ui.inplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay.model.Event;
import com.app.best.ui.inplay.model.TomorrowCategory;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class InPlayAdapter extends RecyclerView.Adapter {

    List<TomorrowCategory> categories = new ArrayList<>();

    InPlayContract.Presenter listener;
    InPlayFragment callback;
    private Context context;
    FragmentManager fragmentManager;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later changes show after
     * a notify.
     */
    public InPlayAdapter(Context context, FragmentManager fragmentManager, InPlayContract.Presenter listener, InPlayFragment callback, List<TomorrowCategory> categories) {
        this.context = context;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holders are pooled by view type, and each position is its own type, so a recycled holder
     * only ever comes back at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCategory((ViewHolder) holder, position);
    }

    /**
     * The events are copied into the holder's own list, and the inner adapter is always given that
     * same list.
     */
    public void bindCategory(@NonNull InPlayAdapter.ViewHolder holder, int position) {

        TomorrowCategory category = categories.get(position);

        holder.titleView.setText(category.getTitle());

        holder.events.clear();
        holder.events.addAll(category.getEvents());

        // False on a holder's first bind, or after the fallback below reset it. That bind leaves
        // the row without an inner adapter, and the holder's next bind creates one.
        if (!holder.bound) {
            LinearLayoutManager innerLayout = new LinearLayoutManager(context);
            innerLayout.setOrientation(RecyclerView.VERTICAL);

            holder.eventList.setLayoutManager(innerLayout);
            holder.eventList.setNestedScrollingEnabled(false);
            holder.eventList.setItemAnimator(null); // optional: avoid flicker

            holder.innerAdapter = new InplaySubAdapter(context, callback, listener, holder.events);
            holder.eventList.setAdapter(holder.innerAdapter);
            holder.bound = true;
        } else {
            // Reuse adapter — do not recreate
            if (holder.innerAdapter != null) {
                holder.innerAdapter.setItems(holder.events);
            } else {
                // fallback safety
                holder.bound = false;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ViewHolder createItemHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.item_inplay_main, group, false);
        return new ViewHolder(view);
    }

    /**
     * bound, innerAdapter and events live as long as the holder, which is what lets later binds
     * reuse the inner adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView eventList;
        InplaySubAdapter innerAdapter;

        boolean bound = false;
        List<Event> events = new ArrayList<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tvMatchTitle);
            this.eventList = itemView.findViewById(R.id.rvDetailsList);
        }
    }


}
