/*
 * Shows SportEvent rows in item_binary_home_in_play views and opens BinaryDetailsActivity when a
 * row is tapped. The adapter keeps its own list of events. The constructor fills it, and
 * replaceItems refills it after DiffUtil compares the old and new contents through
 * EventItemDiffCallback. Each bind writes the unescaped title and chooses between the pulsing
 * in-play badge and the date/time block from the event type. It then formats the event time. A tap
 * stores the event's slug and id in PrefsManager before the activity starts, because the Intent
 * carries no extras.
 */
package com.app.best.ui.home.sports_list.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import android.content.Intent;
import com.app.best.ui.inplay_details.binary.BinaryDetailsActivity;
import com.app.best.utility.AppUtils;
import com.app.best.ui.home.sports_list.fragments.EventItemDiffCallback;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.util.BookUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder casts each holder to BinaryInPlayHolder. The cast
 * holds because createHolder only ever builds that type.
 */
public class BinaryInPlayAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is copied element by element, so later changes to the caller's list are
     * not shown until replaceItems is called.
     */
    private List<SportEvent> items = new ArrayList<>();
    /**
     * Used to start the details activity and cast to Activity for the transition, so it must be an
     * Activity rather than an application context.
     */
    private Context context;

    public BinaryInPlayAdapter(Context context, List<SportEvent> items) {
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BinaryInPlayAdapter.BinaryInPlayHolder) viewHolder, position);
    }


    /**
     * getType() must not be null, because equalsIgnoreCase is called on it directly.
     */
    public void bindViewHolder(BinaryInPlayAdapter.BinaryInPlayHolder holder, int position) {
        final SportEvent event = items.get(position);
        // Titles may contain HTML entities; for example "&amp;" is displayed as "&".
        holder.nameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getTitle()));

        if (event.getType().equalsIgnoreCase("IN_PLAY")) {
            // Visibility is changed only when it differs, so a recycled holder flips between the
            // date block and the badge as the type of its current event changes.
            if (holder.dateTimeLayout.getVisibility() == View.VISIBLE) {
                holder.dateTimeLayout.setVisibility(View.GONE);
            }
            if (holder.inplayLayout.getVisibility() == View.GONE) {
                holder.inplayLayout.setVisibility(View.VISIBLE);
            }
            // firstBind belongs to the holder, so the endless reversing fade (2000 ms, repeat -1)
            // starts once per holder instead of stacking on every rebind. A holder first bound to
            // a non-in-play event still starts the fade later, when it is reused for an in-play
            // one.
            if (holder.firstBind) {
                holder.firstBind = false;
                YoYo.with(Techniques.FadeIn)
                        .duration(2000)
                        .delay(0)
                        .repeat(-1)
                        .repeatMode(ValueAnimator.REVERSE)
                        .playOn(holder.inplayView);
            }
        } else {
            if (holder.inplayLayout.getVisibility() == View.VISIBLE) {
                holder.inplayLayout.setVisibility(View.GONE);
            }
            if (holder.dateTimeLayout.getVisibility() == View.GONE) {
                holder.dateTimeLayout.setVisibility(View.VISIBLE);
            }

        }
        try {
            // A null time falls back to 0. A non-numeric string makes parseLong throw, and the
            // catch then puts "--" in both fields.
            long timestamp = 0;
            if (event.getTime() != null) {
                timestamp = Long.parseLong(event.getTime());
            }
            holder.dateView.setText((BookUtils.formatDate(timestamp)));
            // The time text always ends with ", " after the formatted value.
            holder.timeView.setText(BookUtils.formatTime(timestamp) + ", ");

        } catch (Exception e) {
            holder.dateView.setText("--");
            holder.timeView.setText("--");
        }

        // A new listener is set on every bind so it captures this position's event; a recycled row
        // never opens the previous event.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless the event has both a slug and an event id.
                if (event.getSlug() != null && event.getEventId() != null) {
                    // Both values are written before startActivity because they are the only way
                    // the event reaches the details screen.
                    PrefsManager.setEventSlug(event.getSlug());
                    PrefsManager.setDetailEventId(event.getEventId());
                    context.startActivity(new Intent(context, BinaryDetailsActivity.class));
                    // Throws ClassCastException if the context passed to the constructor is not an
                    // Activity.
                    AppUtils.applyFadeTransition((Activity) context);
                }
            }
        });
    }


    /**
     * The diff is computed while items still holds the old contents. Computing it after the clear
     * would compare the new list with itself.
     */
    public void replaceItems(List<SportEvent> newList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EventItemDiffCallback(items, newList));

        // Update internal data safely
        items.clear();
        items.addAll(newList);

        // Dispatch diffs
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * The id is just the position, so it does not follow an event when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public BinaryInPlayAdapter.BinaryInPlayHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_binary_home_in_play, parent, false);
        return new BinaryInPlayAdapter.BinaryInPlayHolder(inflate);
    }

    /**
     * Caches the row's views, found once when the holder is created. firstBind records whether the
     * badge animation has been started on this holder.
     */
    public class BinaryInPlayHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout, inplayLayout;
        TextView nameView, inplayView, dateView, timeView;
        boolean firstBind = true;
        LinearLayout dateTimeLayout;


        public BinaryInPlayHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.tvEventName);
            inplayView = (TextView) view.findViewById(R.id.ivInplay);
            dateView = (TextView) view.findViewById(R.id.tvEventDate);
            timeView = (TextView) view.findViewById(R.id.tvEventTime);
            mainLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
            inplayLayout = (RelativeLayout) view.findViewById(R.id.llInplay);
            dateTimeLayout = (LinearLayout) view.findViewById(R.id.llDateTimeEvent);

        }
    }
}
