/*
 * Shows events as rows with their date and time instead of the in-play badge, up to three back/lay
 * price pairs and flag labels. Events are copied into the adapter's own list at construction and
 * replaced through setItems, which dispatches a DiffUtil result so that only changed rows rebind.
 * bindRow sets every view of the holder from the Event at that position. Tapping a row saves the
 * event's slug and id in PrefsManager before the hosting HomeActivity opens the detail screen.
 */
package com.app.best.ui.inplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay.model.Event;
import com.app.best.ui.inplay.model.EventDiffCallback;
import com.app.best.util.BookUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class InplaySubAdapter extends RecyclerView.Adapter {
    /**
     * Private copy of the events; only the constructor and setItems fill it, so later edits to a
     * caller's list do not reach the rows by themselves.
     */
    private List<Event> items = new ArrayList<>();

    private Context context;
    InPlayFragment target;

    InPlayContract.Presenter callback;

    /**
     * A null price is shown as "0"; any other string, including an empty one, is shown unchanged.
     */
    private String valueOrZero(String s){
        return s == null ? "0" : s;
    }

    public InplaySubAdapter(Context context, InPlayFragment target, InPlayContract.Presenter callback, List<Event> eventList) {
        items.addAll(eventList);
        this.context = context;
        this.target = target;
        this.callback = callback;
    }


    public class SubViewHolder extends RecyclerView.ViewHolder {
        TextView eventName;
        TextView inplayIcon;
        LinearLayout dateTimeLayout;
        TextView eventDate;
        TextView eventTime;
        TextView fancyLabel;
        RelativeLayout rootLayout;
        TextView tvIcon;
        RelativeLayout inplayLayout;

        TextView bmLabel;
        TextView gmLabel;

        TextView back1;
        TextView lay1;

        TextView back2;
        TextView lay2;

        TextView back3;
        TextView lay3;

        public SubViewHolder(View itemView) {
            super(itemView);

            eventName = (TextView) itemView.findViewById(R.id.tvEventName);
            inplayIcon = (TextView) itemView.findViewById(R.id.ivInplay);
            dateTimeLayout = (LinearLayout) itemView.findViewById(R.id.llDateTimeEvent);
            eventDate = (TextView) itemView.findViewById(R.id.tvEventDate);
            eventTime = (TextView) itemView.findViewById(R.id.tvEventTime);
            fancyLabel = (TextView) itemView.findViewById(R.id.tvIsFancy);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvIcon = (TextView) itemView.findViewById(R.id.ivIstv);
            inplayLayout = (RelativeLayout) itemView.findViewById(R.id.llInplay);
            bmLabel =  itemView.findViewById(R.id.ivBM);
            gmLabel =  itemView.findViewById(R.id.ivGM);

            back1 = itemView.findViewById(R.id.tvBack1);
            lay1 = itemView.findViewById(R.id.tvLay1);

            back2 = itemView.findViewById(R.id.tvBack2);
            lay2 = itemView.findViewById(R.id.tvLay2);

            back3 = itemView.findViewById(R.id.tvBack3);
            lay3 = itemView.findViewById(R.id.tvLay3);
        }
    }

    /**
     * No view type override here, so holders are recycled across positions, and bindRow has to
     * reset every view it touches.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SubViewHolder) holder, position);
    }

    /**
     * Each bind sets both the visible and the hidden state of every label and every price field,
     * so that nothing from a previous event stays on a recycled holder.
     */
    public void bindRow(final SubViewHolder holder, final int position) {
        final Event event = items.get(position);
        holder.eventName.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getTitle()));

        // Upcoming events show date and time instead of the in-play badge
        if(holder.inplayLayout.getVisibility() == View.VISIBLE){
            holder.inplayLayout.setVisibility(View.GONE);
        }

        if(holder.dateTimeLayout.getVisibility() == View.GONE) {
            holder.dateTimeLayout.setVisibility(View.VISIBLE);
        }

        // A null time is formatted as 0. A time such as "abc" fails Long.parseLong, and that or
        // any formatter exception puts "--" in both the date and the time field; otherwise the
        // time gets a trailing comma.
        try {
            long epochSeconds = (event.getTime() != null) ?
                    Long.parseLong(event.getTime()) : 0;
            holder.eventDate.setText(BookUtils.formatDate(epochSeconds));
            holder.eventTime.setText(BookUtils.formatTime(epochSeconds) + ",");
        }catch (Exception ex){
            holder.eventDate.setText("--");
            holder.eventTime.setText("--");
        }

        // Pairs are filled from the first three odds entries in order. With no entries, all six
        // fields read "0"; with one entry, only the first pair shows prices.
        if (event.getOdds() == null || event.getOdds().isEmpty()) {

            holder.back1.setText("0");
            holder.lay1.setText("0");

            holder.back2.setText("0");
            holder.lay2.setText("0");

            holder.back3.setText("0");
            holder.lay3.setText("0");

        } else {

            if (event.getOdds().size() > 0) {
                holder.back1.setText(valueOrZero(event.getOdds().get(0).getBackPrice()));
                holder.lay1.setText(valueOrZero(event.getOdds().get(0).getLayPrice()));
            }

            if (event.getOdds().size() > 1) {
                holder.back2.setText(valueOrZero(event.getOdds().get(1).getBackPrice()));
                holder.lay2.setText(valueOrZero(event.getOdds().get(1).getLayPrice()));
            } else {
                holder.back2.setText("0");
                holder.lay2.setText("0");
            }

            if (event.getOdds().size() > 2) {
                holder.back3.setText(valueOrZero(event.getOdds().get(2).getBackPrice()));
                holder.lay3.setText(valueOrZero(event.getOdds().get(2).getLayPrice()));
            } else {
                holder.back3.setText("0");
                holder.lay3.setText("0");
            }

        }

        // A label is visible only when its field equals "1"; null hides it. The tv flag is an int
        // and is compared with 1.
        if(event.getFancy() != null && event.getFancy().equals("1")){
            holder.fancyLabel.setVisibility(View.VISIBLE);
        }else{
            holder.fancyLabel.setVisibility(View.GONE);
        }

        if(event.getTv() == 1){
            holder.tvIcon.setVisibility(View.VISIBLE);
        }else{
            holder.tvIcon.setVisibility(View.GONE);
        }

        if(event.getBookmaker() != null && event.getBookmaker().equalsIgnoreCase("1")){
            holder.bmLabel.setVisibility(View.VISIBLE);
        }else{
            holder.bmLabel.setVisibility(View.GONE);
        }


        if(event.getGoal() !=null && event.getGoal().equalsIgnoreCase("1")){
            holder.gmLabel.setVisibility(View.VISIBLE);
        }else{
            holder.gmLabel.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and holds that bind's event. A tap needs both
        // slug and id, saves them before openDetail, and throws ClassCastException if context is
        // not a HomeActivity.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(event.getSlug() == null || event.getEventId() == null)
                    return;
                PrefsManager.setEventSlug(event.getSlug());
                PrefsManager.setDetailEventId(event.getEventId());
                ((HomeActivity)context).openDetail();
            }
        });

    }

    /**
     * calculateDiff runs synchronously against the old contents before items is cleared and
     * refilled; dispatchUpdatesTo then sends the insert, remove, move and change calls.
     */
    public void setItems(List<Event> newItems) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new EventDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        result.dispatchUpdatesTo(this);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * RecyclerView attaches the inflated row, so attachToRoot is false; the second parameter
     * receives the view type and is not read.
     */
    public SubViewHolder newViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_inplay_sub, viewGroup, false);
        return new SubViewHolder(view);
    }

}
