/*
 * Shows election events as RecyclerView rows and opens a detail screen when a row is tapped. The
 * adapter keeps its own copy of the events. updateItems diffs that copy against a new list with
 * EventItemDiffCallback, swaps the contents, then sends the changes to the RecyclerView. Each bind
 * fills a row's title, badges and date and time, and attaches a click listener that stores the
 * slug and event id in PrefsManager before starting ElectionDetailsActivity.
 */
package com.app.best.ui.home.sports_list.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import com.app.best.ui.home.sports_list.fragments.EventItemDiffCallback;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.inplay_details.election.ElectionDetailsActivity;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class ElectionAdapter extends RecyclerView.Adapter<ElectionAdapter.ElectionViewHolder> {

    /**
     * The adapter's own copy of the rows; only updateItems replaces it, so the diff always
     * compares against what the RecyclerView was last told about.
     */
    private List<SportEvent> items = new ArrayList<>();
    private Context context;

    public ElectionAdapter(Context context, List<SportEvent> items) {
        // addAll copies the caller's entries, so later changes to the caller's list do not reach
        // the adapter until updateItems is called with them.
        this.items.addAll(items);
        this.context = context;
    }


    /**
     * Does nothing unless both the slug and the event id are present. The ids are stored in
     * PrefsManager rather than in the Intent, so they are written before the activity starts.
     */
    private void openElectionDetails(SportEvent sportEvent, View v) {
        if (sportEvent.getSlug() != null && sportEvent.getEventId() != null) {
            PrefsManager.setEventSlug(sportEvent.getSlug());
            PrefsManager.setDetailEventId(sportEvent.getEventId());
            Intent intent = new Intent(context, ElectionDetailsActivity.class);
            context.startActivity(intent);
            // The cast requires the adapter's context to be an Activity; any other context throws
            // ClassCastException after startActivity has already run.
            AppUtils.applyFadeTransition(((Activity) context));

        }

    }

    @NonNull
    @Override
    public ElectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ElectionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ElectionViewHolder extends RecyclerView.ViewHolder {

        TextView eventName, eventDate, eventTime, inplayIcon, fancyBadge, tvIcon;
        RelativeLayout rootLayout;
        /**
         * Starts true for each new holder and is cleared on its first bind, so the pulsing in-play
         * animation is started once per holder; a recycled holder keeps the animation it already
         * runs instead of getting another.
         */
        boolean animationPending = true;


        public ElectionViewHolder(View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.tvEventName);
            rootLayout = itemView.findViewById(R.id.rlMain);
            fancyBadge = itemView.findViewById(R.id.tvIsFancy);
            eventDate = itemView.findViewById(R.id.tvEventDate);
            eventTime = itemView.findViewById(R.id.tvEventTime);
            tvIcon = itemView.findViewById(R.id.ivIstv);
            inplayIcon = itemView.findViewById(R.id.ivInplay);
        }
    }

    /**
     * Runs for new and recycled holders alike, which is why every view below is set in each branch
     * rather than only when a condition holds.
     */
    public void bindItem(ElectionViewHolder holder, int position) {
        SportEvent sportEvent = items.get(position);
        // Titles may carry HTML entities; unescapeHtml4 turns "&amp;" into "&" before display.
        holder.eventName.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(sportEvent.getTitle()));
        if (holder.animationPending) {
            holder.animationPending = false;
            // A 2000 ms FadeIn repeated forever in REVERSE mode, so the icon fades in and back out
            // continuously.
            YoYo.AnimationComposer animationComposer = YoYo.with(Techniques.FadeIn)
                    .duration(2000)
                    .delay(0)
                    .repeat(ValueAnimator.INFINITE)
                    .repeatMode(ValueAnimator.REVERSE);
            animationComposer.playOn(holder.inplayIcon);
        }
        // The fancy flag is a string; only exactly "1" shows the badge, while null or any other
        // value hides it.
        if (sportEvent.getIsFancy() != null && sportEvent.getIsFancy().equals("1")) {
            holder.fancyBadge.setVisibility(View.VISIBLE);
        } else {
            holder.fancyBadge.setVisibility(View.GONE);
        }

        // The null check must come first, because comparing a null boxed value with 1 would unbox
        // it and throw.
        if (sportEvent.getIsTv() != null && sportEvent.getIsTv() == 1) {
            holder.tvIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvIcon.setVisibility(View.GONE);
        }

        try {
            // A null time becomes 0 and is still formatted; a non-numeric string throws
            // NumberFormatException, which the catch turns into "--" in both fields.
            long timestamp = sportEvent.getTime() != null ? Long.parseLong(sportEvent.getTime()) : 0;
            holder.eventDate.setText(BookUtils.formatDate(timestamp));
            holder.eventTime.setText(BookUtils.formatTime(timestamp));
        } catch (Exception e) {
            holder.eventDate.setText("--");
            holder.eventTime.setText("--");
        }

        // The lambda captures this bind's event, so rebinding a recycled holder replaces the
        // listener with one for the new row.
        holder.rootLayout.setOnClickListener(v -> {
            openElectionDetails(sportEvent,v);
        });
    }

    public ElectionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_election_in_play, parent, false);
        return new ElectionViewHolder(viewItem);
    }

    public void updateItems(List<SportEvent> newItems) {
        // calculateDiff runs while items still holds the old rows; dispatch comes after the swap
        // so the RecyclerView sees the new count while it handles the notifications.
        EventItemDiffCallback diffCallback = new EventItemDiffCallback(items, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an event's id changes whenever it moves in the list.
        return position;
    }
}
