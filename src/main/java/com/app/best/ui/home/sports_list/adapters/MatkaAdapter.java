/*
 * Lists matka events as rows with a title, an alternating logo and a formatted time. It opens
 * MatkaDetailActivity when a row with both a slug and an event id is tapped. The adapter's own
 * copy of the events is replaced only by updateItems, which computes an EventItemDiffCallback diff
 * against the old contents, swaps the list and dispatches the changes. The selected event reaches
 * the detail screen through PrefsManager, not through the Intent.
 */
package com.app.best.ui.home.sports_list.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import com.app.best.ui.home.sports_list.fragments.EventItemDiffCallback;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.MatkaDetailActivity;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatkaAdapter extends RecyclerView.Adapter<MatkaAdapter.MatkaViewHolder> {

    private List<SportEvent> items = new ArrayList<>();
    private Context context;

    public MatkaAdapter(Context context, List<SportEvent> items) {
        // Copies the entries, so the caller's list can change freely without affecting the rows.
        this.items.addAll(items);
        this.context = context;
    }

    @NonNull
    @Override
    public MatkaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MatkaViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MatkaViewHolder extends RecyclerView.ViewHolder {

        TextView eventName, eventDate, eventTime;
        RelativeLayout rootLayout;
        ImageView logoImage;

        public MatkaViewHolder(View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.tvEventName);
            eventTime = itemView.findViewById(R.id.tvEventTime);
            eventDate = itemView.findViewById(R.id.tvEventDate);
            rootLayout = itemView.findViewById(R.id.rlMain);
            logoImage = itemView.findViewById(R.id.ivLogo);
        }
    }

    public void bindItem(MatkaViewHolder holder, int position) {
        SportEvent sportEvent = items.get(position);
        // unescapeHtml4 turns entities such as "&amp;" into "&" before the title is shown.
        holder.eventName.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(sportEvent.getTitle()));
        // Clips the logo's drawing to the view's outline, which comes from its background shape
        // when one is set.
        holder.logoImage.setClipToOutline(true);
        // The logo depends only on position parity: positions 0, 2 and 4 get ic_matka_2, and 1, 3
        // and 5 get ic_matka. After updateItems, a row that moves to a position of the other
        // parity changes logo when it is rebound.
        if(position %2 == 0){
            holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_matka_2));
        }else {
            holder.logoImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_matka));
        }

        try {
            // The parsed value is passed on without scaling; null becomes 0 and is formatted,
            // while a non-numeric string leads to "--" in both fields.
            long timestamp = sportEvent.getTime() != null ? Long.parseLong(sportEvent.getTime()) : 0;
            // The view named eventDate receives the formatTime text and eventTime receives the
            // formatMonthDay text.
            holder.eventDate.setText(BookUtils.formatTime(timestamp));
            holder.eventTime.setText(BookUtils.formatMonthDay(timestamp));
        } catch (Exception e) {
            holder.eventDate.setText("--");
            holder.eventTime.setText("--");
        }

        // The lambda captures this bind's event, so a recycled holder's listener always points at
        // its current row.
        holder.rootLayout.setOnClickListener(v -> {
            openMatkaDetail(sportEvent,v);
        });
    }

    /**
     * Does nothing unless both the slug and the event id are present. The prefs are written before
     * the activity starts.
     */
    private void openMatkaDetail(SportEvent sportEvent,View view){
        if (sportEvent.getSlug() != null && sportEvent.getEventId() != null) {
            PrefsManager.setEventSlug(sportEvent.getSlug());
            PrefsManager.setDetailEventId(sportEvent.getEventId());
            Intent intent = new Intent(context, MatkaDetailActivity.class);
            context.startActivity(intent);
            // The cast requires the adapter's context to be an Activity, or it throws after the
            // activity has already been started.
            AppUtils.applyFadeTransition(((Activity) context));

        }
    }

    public MatkaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matka_event, parent, false);
        return new MatkaViewHolder(viewItem);
    }

    public void updateItems(List<SportEvent> newItems) {
        // The diff must be computed while items still holds the old rows; dispatching after the
        // swap keeps the adapter's count in step with the notifications.
        EventItemDiffCallback diffCallback = new EventItemDiffCallback(items, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change when an event moves.
        return position;
    }
}
