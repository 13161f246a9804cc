/*
 * Shows search hits as rows of market label, event title and start time inside a popup, and opens
 * the detail screen for a tapped event. The list given to the constructor or to setItems is kept
 * by reference, not copied. A tap always dismisses the popup, and the chosen event reaches the
 * detail screen only through PrefsManager.
 */
package com.app.best.ui.home.sports_list.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<SportEvent> sportItems = new ArrayList<>();
    PopupWindow popupWindow;

    public SearchResultAdapter(Activity activity, List<SportEvent> users, PopupWindow popupWindow) {
        sportItems = users;
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getItemCount() {
        return sportItems.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from newViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(final ViewHolder holder, int position) {
        final SportEvent event = sportItems.get(position);
        // Suffixes come from the two string flags, which count only when exactly "1": both give "
        // | BM | F", bookmaker alone " | BM ", fancy alone " | F ", trailing spaces kept. The slug
        // is HTML-unescaped first, so "A &amp; B" shows as "A & B".
        if (event.getIsBookmaker() != null && event.getIsBookmaker().equals("1") && event.getIsFancy() != null && event.getIsFancy().equals("1")) {
            holder.marketNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getSlug()) + " | BM | F");
        } else if (event.getIsBookmaker() != null && event.getIsBookmaker().equals("1")) {
            holder.marketNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getSlug()) + " | BM ");
        } else if (event.getIsFancy() != null && event.getIsFancy().equals("1")) {
            holder.marketNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getSlug()) + " | F ");
        } else {
            holder.marketNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getSlug()));
        }

        holder.eventNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getTitle()));
        try {
            // A null time becomes 0 and is formatted as that instant; a value that is not a number
            // throws NumberFormatException, caught below so the row shows "-".
            long time = event.getTime() != null ? Long.parseLong(event.getTime()) : 0;
            holder.dateView.setText(BookUtils.formatMonthDay(time) + " " + BookUtils.formatTime(time));
        } catch (Exception e) {
            holder.dateView.setText("-");
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Without both slug and event id nothing is stored and no screen opens, though the
                // popup is already dismissed.
                if (event.getSlug() != null && event.getEventId() != null) {
                    // The intent carries no extras; the slug and id are saved here before the
                    // activity starts.
                    PrefsManager.setEventSlug(event.getSlug());
                    PrefsManager.setDetailEventId(event.getEventId());
                    Intent intent = new Intent(activity, DetailActivity.class);
                    activity.startActivity(intent);
                    AppUtils.applyFadeTransition(activity);
                }
            }
        });
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(List<SportEvent> users) {
        sportItems = users;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.seachview_item_list, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView marketNameView, dateView, eventNameView;

        public ViewHolder(View view) {
            super(view);
            marketNameView = (TextView) view.findViewById(R.id.tvMarketName);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            eventNameView = (TextView) view.findViewById(R.id.tvEventName);
            itemLayout = (LinearLayout) view.findViewById(R.id.llMain);
        }
    }
}
