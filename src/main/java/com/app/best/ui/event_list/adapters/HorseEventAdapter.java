/*
 * Shows horse-racing markets as rows with a decoded name and a market time, and on a tap records
 * the selection and asks the host EventListActivity to open the horse-racing detail. Every row
 * shares the eventKey given to the constructor, which is stored as the event slug, while each
 * Market supplies its own event id and market id. HrHeaderAdapter uses it as the inner list of
 * each header, passing a list that it refills in place.
 */
package com.app.best.ui.event_list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.BookUtils;
import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.home.sports_list.model.Market;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.List;

public class HorseEventAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Slug of the parent event; when it is null, every tap in this adapter is ignored.
     */
    private String eventKey;
    private List<Market> items;

    public HorseEventAdapter(Context context, List<Market> items, String eventKey) {
        this.items = items;
        this.context = context;
        this.eventKey = eventKey;

    }

    public HorseEventViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horse_event, parent, false);

        return new HorseEventViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so a holder is
        // only rebound to the same position index; the viewType value is otherwise unused when
        // inflating.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HorseEventViewHolder) holder, position);
    }

    public void bindItem(HorseEventViewHolder dataItemHolder, int position) {

        final Market item = items.get(position);

        dataItemHolder.nameText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getMarketName()));

        try {
            // A null market time becomes 0, and a non-numeric one throws into the catch, which
            // shows "--" in both fields.
            long millisecond = (item.getMarketTime() !=null)?Long.parseLong(item.getMarketTime()):0;
            // market time comes in seconds
            millisecond*=1000;
            // With the seconds scaled, a value of "90" becomes 90000 ms before formatting; the
            // first view gets formatTime and the second gets formatMonthDay.
            dataItemHolder.dateText.setText(BookUtils.formatTime(millisecond));
            dataItemHolder.timeText.setText(BookUtils.formatMonthDay(millisecond));
        }catch (Exception ex){
            dataItemHolder.dateText.setText("--");
            dataItemHolder.timeText.setText("--");
        }


        dataItemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the slug or the event id the detail screen would lack its keys, so the
                // tap does nothing.
                if (eventKey == null || item.getEventId()== null){
                    return;
                }
                // All three values are stored before openHorseRacingDetail runs, so they are in
                // place when it does; the context must be an EventListActivity, or the cast below
                // throws.
                PrefsManager.setEventSlug(eventKey);
                PrefsManager.setDetailEventId(item.getEventId());
                PrefsManager.setDetailHrMarketId(item.getMarketId());

                ((EventListActivity) context).openHorseRacingDetail();
            }
        });

    }



    @Override
    public long getItemId(int position) {
        // Ids are plain positions, matching the one-type-per-position scheme above.
        return position;
    }


    public class HorseEventViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, dateText, timeText;
        RelativeLayout root;

        public HorseEventViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvEventName);
            dateText = view.findViewById(R.id.tvEventDate);
            timeText = view.findViewById(R.id.tvEventTime);
            root = view.findViewById(R.id.rlMain);
        }
    }
}
