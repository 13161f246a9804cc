/*
 * Binds SportEvent rows into item_casino_in_play views and opens CricCasinoDetailsActivity when a
 * row is tapped. The constructor copies the events into the adapter's own list. replaceItems swaps
 * in a new list after a DiffUtil pass against the old one. The badge fade is started on each
 * holder without looking at the event type, and every bind writes the time and month/day. A tap
 * hands the event over only by writing its slug and id to PrefsManager before the activity starts.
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

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.fragments.EventItemDiffCallback;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.inplay_details.cric_casino.CricCasinoDetailsActivity;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw adapter; onBindViewHolder's cast relies on createHolder always returning CasinoInPlayHolder.
 */
public class CasinoInPlayAdapter extends RecyclerView.Adapter {
    private List<SportEvent> items = new ArrayList<>();
    private Context context;

    public CasinoInPlayAdapter(Context context, List<SportEvent> items) {
        this.items.addAll(items);
        this.context = context;
    }

    /**
     * Ignores events that lack a slug or an id. Otherwise it stores both values, because the
     * Intent has no extras, and then starts the activity.
     */
    private void onItemClick(SportEvent event, View v) {
        if (event.getSlug() != null && event.getEventId() != null) {
            PrefsManager.setEventSlug(event.getSlug());
            PrefsManager.setDetailEventId(event.getEventId());
            Intent i = new Intent(this.context, CricCasinoDetailsActivity.class);
            this.context.startActivity(i);
            // The context must be a HomeActivity, so this adapter can only be used from that
            // screen; any other context fails this cast.
            AppUtils.applyFadeTransition((HomeActivity) this.context);

        }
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
        bindViewHolder((CasinoInPlayAdapter.CasinoInPlayHolder) viewHolder, position);
    }


    /**
     * The title is HTML-unescaped, so "&amp;" is displayed as "&".
     */
    public void bindViewHolder(CasinoInPlayAdapter.CasinoInPlayHolder holder, int position) {
        final SportEvent event = items.get(position);
        holder.team1View.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getTitle()));

        // Starts the endless 2000 ms reversing fade once per holder, so rebinding a recycled
        // holder does not stack animations.
        if (holder.firstBind) {
            holder.firstBind = false;
            YoYo.with(Techniques.FadeIn)
                    .duration(2000)
                    .delay(0)
                    .repeat(-1)
                    .repeatMode(ValueAnimator.REVERSE)
                    .playOn(holder.inplayView);
        }
        try {
            // A null time becomes 0. An unparseable string lands in the catch and shows "--" in
            // both fields.
            long timestamp = 0;
            if (event.getTime() != null) {
                timestamp = Long.parseLong(event.getTime());
            }
            // Uses the same pairing as HomeInPlayAdapter: formatTime goes into dateView and
            // formatMonthDay into timeView.
            holder.dateView.setText(BookUtils.formatTime(timestamp));
            holder.timeView.setText(BookUtils.formatMonthDay(timestamp));

        } catch (Exception e) {
            holder.dateView.setText("--");
            holder.timeView.setText("--");
        }

        // A fresh lambda on each bind captures this position's event, so a recycled row opens the
        // right event.
        holder.mainLayout.setOnClickListener(v -> onItemClick(event, v));
    }


    public void replaceItems(List<SportEvent> newList) {
        // The diff must be computed against the old contents before items is cleared; computing it
        // afterwards would compare the new list with itself.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EventItemDiffCallback(items, newList));

        // Update internal data safely
        items.clear();
        items.addAll(newList);

        // Dispatch diffs
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * The id is the position, so it does not stay with an event when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * viewType is ignored; one layout serves all rows.
     */
    public CasinoInPlayAdapter.CasinoInPlayHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_casino_in_play, parent, false);
        return new CasinoInPlayAdapter.CasinoInPlayHolder(inflate);
    }

    /**
     * Caches the row's views once per holder. firstBind records whether the badge fade is already
     * running.
     */
    public class CasinoInPlayHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        TextView team1View, inplayView, dateView, timeView;


        boolean firstBind = true;


        public CasinoInPlayHolder(View view) {
            super(view);

            mainLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
            team1View = (TextView) view.findViewById(R.id.tvTeam1);
            dateView = (TextView) view.findViewById(R.id.tvEventDate);
            timeView = (TextView) view.findViewById(R.id.tvEventTime);
            inplayView = (TextView) view.findViewById(R.id.ivInplay);


        }
    }
}
