/*
 * Lists jackpot events with their title, close time and three flag badges, and opens
 * JackpotDashActivity when a row is tapped. The adapter holds its own copy of the events.
 * updateItems diffs that copy against the new list with EventItemDiffCallback, replaces the
 * contents and notifies the RecyclerView. The event's slug and id reach the dashboard through
 * PrefsManager, written before the activity starts, not through the Intent.
 */
package com.app.best.ui.home.sports_list.adapters;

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

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.fragments.EventItemDiffCallback;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashActivity;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class JackpotAdapter extends RecyclerView.Adapter<JackpotAdapter.JackpotViewHolder> {

    private List<SportEvent> items = new ArrayList<>();
    private Context context;

    public JackpotAdapter(Context context, List<SportEvent> items) {
        // addAll copies the entries, so only updateItems changes what the adapter shows.
        this.items.addAll(items);
        this.context = context;
    }

    @NonNull
    @Override
    public JackpotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull JackpotViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class JackpotViewHolder extends RecyclerView.ViewHolder {

        TextView team1Text, jackpotBadge, ghodaBadge, fancyBadge, closeTimeText;
        RelativeLayout rootLayout;


        public JackpotViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rlMain);
            jackpotBadge = itemView.findViewById(R.id.tvIsJackpot);
            ghodaBadge = itemView.findViewById(R.id.tvIsGhoda);
            fancyBadge = itemView.findViewById(R.id.tvIsFancy);
            team1Text = itemView.findViewById(R.id.tvTeam1);
            closeTimeText = itemView.findViewById(R.id.tvCloseTime);

        }
    }

    public void bindItem(JackpotViewHolder holder, int position) {
        SportEvent sportEvent = items.get(position);
        holder.team1Text.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(sportEvent.getTitle()));
        // The close time is shown as the raw string after HTML unescaping; it is not parsed or
        // formatted.
        holder.closeTimeText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(sportEvent.getCloseTime()));
        // Each flag is checked by calling equals on the getter's result, so the jackpot, ghoda and
        // fancy values must be non-null; exactly "1" shows a badge and anything else hides it.
        // Both branches set visibility, so a recycled holder drops the previous row's badge.
        if (sportEvent.getIsJackpot().equals("1")) {
            holder.jackpotBadge.setVisibility(View.VISIBLE);
        } else {
            holder.jackpotBadge.setVisibility(View.GONE);
        }

        if (sportEvent.getIsGhoda().equals("1")) {
            holder.ghodaBadge.setVisibility(View.VISIBLE);
        } else {
            holder.ghodaBadge.setVisibility(View.GONE);
        }

        if (sportEvent.getIsFancy().equals("1")) {
            holder.fancyBadge.setVisibility(View.VISIBLE);
        } else {
            holder.fancyBadge.setVisibility(View.GONE);
        }


        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here: the slug and event id are stored as they are, null
                // included, and the activity starts either way.
                Intent intent = new Intent(context, JackpotDashActivity.class);
                PrefsManager.setEventSlug(sportEvent.getSlug());
                PrefsManager.setDetailEventId(sportEvent.getEventId());
                context.startActivity(intent);
                // Requires the adapter's context to be a HomeActivity; the cast runs after
                // startActivity has already been called.
                AppUtils.applyFadeTransition(((HomeActivity) context));
            }
        });
    }

    public JackpotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inplay_jackpot, parent, false);
        return new JackpotViewHolder(viewItem);
    }

    public void updateItems(List<SportEvent> newItems) {
        // calculateDiff reads the old rows, so it must run before items is cleared; the dispatch
        // follows the swap so the new count is in place.
        EventItemDiffCallback diffCallback = new EventItemDiffCallback(items, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are inserted or removed above.
        return position;
    }
}
