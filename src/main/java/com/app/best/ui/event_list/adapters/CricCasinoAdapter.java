/*
 * Lists cricket-casino events with a decoded title and a start date and time, and opens the detail
 * screen when a row is tapped. A tap stores the event's slug and id in PrefsManager and then
 * starts CricCasinoDetailsActivity with no intent extras, so the selection travels only through
 * those stored values. The click path casts the context to EventListActivity for the fade
 * transition, so the adapter must be built with that activity.
 */
package com.app.best.ui.event_list.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.BookUtils;
import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.inplay_details.cric_casino.CricCasinoDetailsActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class CricCasinoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SportEvent> items;

    public CricCasinoAdapter(Context context, List<SportEvent> items) {
        this.items = items;
        this.context = context;

    }

    public CricCasinoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_casino_in_play, parent, false);

        return new CricCasinoViewHolder(view);
    }


    private void onItemClick(SportEvent item, View view) {
        // A row whose slug or event id is null ignores the tap, so nothing is stored and no screen
        // opens.
        if (item.getSlug() != null && item.getEventId() != null) {
            PrefsManager.setEventSlug(item.getSlug());
            PrefsManager.setDetailEventId(item.getEventId());

            Intent intent =new Intent(context, CricCasinoDetailsActivity.class);
            context.startActivity(intent);
            // Any other Context type throws ClassCastException here, after the detail activity has
            // already been started.
            AppUtils.applyFadeTransition((EventListActivity) context);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CricCasinoViewHolder) holder, position);
    }

    public void bindItem(CricCasinoViewHolder dataItemHolder, int position) {

        final SportEvent item = items.get(position);

        // HTML entities in the title are decoded for display; for example, "A &amp; B" shows as "A
        // & B".
        dataItemHolder.team1Text.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getTitle()));


        if (dataItemHolder.animated){
            dataItemHolder.animated = false;
        }
        try {
            // getTime holds epoch milliseconds as a string. A null time becomes 0, so the epoch
            // itself is formatted, while a non-numeric string throws NumberFormatException and
            // lands in the catch.
            long millisecond = (item.getTime() !=null)?Long.parseLong(item.getTime()):0;

            // The date text ends with a comma so it reads as a lead-in to the time text.
            dataItemHolder.dateText.setText(BookUtils.formatDate(millisecond)+",");
            dataItemHolder.timeText.setText(BookUtils.formatTime(millisecond));
        }catch (Exception ex){
            // Both fields fall back to "--", so a holder recycled from another row never keeps
            // that row's date and time.
            dataItemHolder.dateText.setText("--");
            dataItemHolder.timeText.setText("--");
        }

        dataItemHolder.root.setOnClickListener(view -> onItemClick(item, view));

    }



    @Override
    public long getItemId(int position) {
        return position;
    }


    public class CricCasinoViewHolder extends RecyclerView.ViewHolder {
        TextView  team1Text, dateText, timeText;
        RelativeLayout root;
        boolean animated = true;

        public CricCasinoViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.rlMain);
            team1Text = view.findViewById(R.id.tvTeam1);
            dateText = view.findViewById(R.id.tvEventDate);
            timeText = view.findViewById(R.id.tvEventTime);
        }
    }
}
