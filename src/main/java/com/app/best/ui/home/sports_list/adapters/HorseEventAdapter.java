/*
 * Shows the markets of one event as rows with a name and a formatted time. On tap it records the
 * event and market in PrefsManager, then asks HomeActivity to open the horse racing detail. It
 * keeps its own copy of the markets plus the marketId string given by its owner, which
 * HeaderEventAdapter fills with the event's slug. updateItems replaces both and pushes a DiffUtil
 * result computed with SportItemDiffCallback.
 */
package com.app.best.ui.home.sports_list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.fragments.SportItemDiffCallback;
import com.app.best.ui.home.sports_list.model.Market;
import com.app.best.util.BookUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class HorseEventAdapter extends RecyclerView.Adapter<HorseEventAdapter.HorseEventViewHolder> {

    private List<Market> items = new ArrayList<>();
    private Context context;
    /**
     * Written to prefs as the event slug on tap; while it is null, taps do nothing.
     */
    private String marketId;

    public HorseEventAdapter(Context context, List<Market> items, String marketId) {
        // Copies the entries, so the caller's buffer can be cleared and refilled without touching
        // this list.
        this.items.addAll(items);
        this.context = context;
        this.marketId = marketId;

    }

    @NonNull
    @Override
    public HorseEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull HorseEventViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HorseEventViewHolder extends RecyclerView.ViewHolder {

        TextView eventName, eventDate,eventTime;
        RelativeLayout rootLayout;


        public HorseEventViewHolder(View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.tvEventName);
            eventDate = itemView.findViewById(R.id.tvEventDate);
            eventTime = itemView.findViewById(R.id.tvEventTime);
            rootLayout = itemView.findViewById(R.id.rlMain);

        }
    }

    public void bindItem(HorseEventViewHolder holder, int position) {
        Market market = items.get(position);
        holder.eventName.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(market.getMarketName()));

        try {
            long timestamp = market.getMarketTime() != null ? Long.parseLong(market.getMarketTime()) : 0;
            // The parsed value is multiplied by 1000 before formatting, so "1700000000" becomes
            // 1700000000000; a null time stays 0, and a non-numeric string falls into the catch
            // and shows "--".
            long correctedTimestamp = timestamp*1000;
            holder.eventDate.setText(BookUtils.formatTime(correctedTimestamp));
            holder.eventTime.setText(BookUtils.formatMonthDay(correctedTimestamp));
        } catch (Exception e) {
            holder.eventDate.setText("--");
            holder.eventTime.setText("--");
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both marketId and the market's event id must be non-null, while the market id is
                // stored unchecked; the adapter's context must be a HomeActivity, because the tap
                // casts it to call openHorseRacingDetail after the prefs are written.
                if (marketId != null && market.getEventId() != null) {
                    PrefsManager.setEventSlug(marketId);
                    PrefsManager.setDetailEventId(market.getEventId());
                    PrefsManager.setDetailHrMarketId(market.getMarketId());
                    ((HomeActivity) context).openHorseRacingDetail();
                }
            }
        });

    }

    public HorseEventViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horse_event, parent, false);
        return new HorseEventViewHolder(viewItem);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused at the same position.
        return position;
    }

    public void updateItems(List<Market> newItems, String marketId) {
        SportItemDiffCallback diffCallback = new SportItemDiffCallback(items, newItems);
        // The diff is computed before the list is cleared, since it needs the old rows.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        items.clear();
        items.addAll(newItems);
        // Click listeners read this field when tapped, so once it is replaced every row uses the
        // new value, even rows that are not rebound.
        this.marketId = marketId;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change when a market moves.
        return position;
    }
}
