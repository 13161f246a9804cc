/*
 * Shows one header row per event, each holding a nested vertical list of that event's markets
 * drawn by HorseEventAdapter. Binding copies the event's markets into the holder's childItems. On
 * a holder's first bind it builds the nested list; on later binds it passes the new markets to the
 * inner adapter's updateItems. Tapping a header flips the nested list between shown and hidden and
 * swaps the arrow icon, and that open or closed state lives only in the view's visibility.
 */
package com.app.best.ui.home.sports_list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.model.Market;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderEventAdapter extends RecyclerView.Adapter<HeaderEventAdapter.HeaderEventViewHolder> {

    List<SportEvent> items = new ArrayList<>();
    private Context context;

    public HeaderEventAdapter(Context context, List<SportEvent> items) {
        this.context = context;
        // Keeps a reference to the caller's list, not a copy, so the rows show whatever that list
        // holds at the time of each bind.
        this.items = items;
    }

    @NonNull
    @Override
    public HeaderEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderEventViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HeaderEventViewHolder extends RecyclerView.ViewHolder {

        TextView matchTitle;
        RecyclerView detailsList;
        RelativeLayout headerLayout;
        /**
         * Created on the holder's first bind only; later binds hand it new markets instead of
         * replacing it.
         */
        HorseEventAdapter innerAdapter;
        /**
         * By the code, this flag records whether the nested list has been set up, not whether it
         * is shown.
         */
        boolean expanded = false;
        /**
         * A buffer owned by the holder for the current event's markets, cleared and refilled on
         * every bind.
         */
        List<Market> childItems = new ArrayList<>();
        ImageView arrowIcon;

        public HeaderEventViewHolder(View itemView) {
            super(itemView);
            matchTitle = itemView.findViewById(R.id.tvMatchTitle);
            detailsList = itemView.findViewById(R.id.rvDetailsList);
            headerLayout = itemView.findViewById(R.id.RlHeader);
            arrowIcon = itemView.findViewById(R.id.ivHrArrow);

        }
    }

    public void bindItem(HeaderEventViewHolder holder, int position) {
        SportEvent sportEvent = items.get(position);


        holder.matchTitle.setText(sportEvent.getTitle());
        // Clearing first stops markets from an earlier bind from piling up in the buffer.
        holder.childItems.clear();
        holder.childItems.addAll(sportEvent.getMarketList());

        // The nested list is set up once; later binds only refresh its items
        if (!holder.expanded) {
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
            ((LinearLayoutManager) manager).setOrientation(RecyclerView.VERTICAL);
            holder.detailsList.setLayoutManager(manager);
            holder.detailsList.setNestedScrollingEnabled(false);
            // With no item animator, refreshed market rows change in place without animation.
            holder.detailsList.setItemAnimator(null);
            holder.innerAdapter = new HorseEventAdapter(context, holder.childItems, sportEvent.getSlug());
            holder.detailsList.setAdapter(holder.innerAdapter);
            holder.expanded = true;
        } else if (holder.innerAdapter != null) {
            holder.innerAdapter.updateItems(holder.childItems, sportEvent.getSlug());
        } else {
            // Reached only when the flag is set but no inner adapter exists; clearing the flag
            // makes the next bind build the nested list again.
            holder.expanded = false;
        }

        holder.headerLayout.setOnClickListener(v -> {
            // Set again on every bind so the listener targets this holder.
            toggleExpand(holder,v);
        });

    }

    public HeaderEventViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hr_header_event, parent, false);
        return new HeaderEventViewHolder(viewItem);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder and its nested list are only reused
        // for the same position and never carry one event's markets into another row.
        return position;
    }

    private void toggleExpand(HeaderEventViewHolder holder, View view) {
        // Toggle visibility
        if (holder.detailsList.getVisibility() == View.VISIBLE) {
            // A list that is visible collapses and shows ic_hr_next; anything not VISIBLE opens
            // and shows ic_hr_down.
            holder.detailsList.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_hr_next));
        } else {
            holder.detailsList.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_hr_down));

        }
    }
}
