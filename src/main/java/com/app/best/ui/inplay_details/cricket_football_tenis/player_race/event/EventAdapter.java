/*
 * Lists race markets as rows showing the market name. Tapping a row that has both a player game id
 * and an event id writes those ids to PrefsManager, then asks the hosting DetailActivity to open
 * the player-race screen. updateItems swaps the list through a DiffUtil pass driven by
 * RaceMarketDiffCallback.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned copy of the rows; the caller's list is copied in, not kept.
     */
    private List<RaceMarketItem> items = new ArrayList<>();

    public EventAdapter(Context context, List<RaceMarketItem> items) {
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EventViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public EventViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_race_event, parent, false);
        return new EventViewHolder(v);
    }

    /**
     * context must be a DetailActivity, because the click handler casts it; any other Context
     * throws ClassCastException on tap. The market name goes through unescapeJava so escape
     * sequences show as characters.
     */
    public void bindViewHolder(EventViewHolder holder, int position) {
        RaceMarketItem item = items.get(position);
        holder.nameText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getMarketName()));
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows missing either id ignore taps, and the ids are stored before openPlayerRace
                // is called.
                if (item.getPlayerGameId() != null && item.getEventId() != null) {
                    PrefsManager.setPrEventId(item.getEventId());
                    PrefsManager.setPrGameId(item.getPlayerGameId());
                    ((DetailActivity) context).openPlayerRace();
                }
            }
        });
    }

    /**
     * The diff is calculated before items is cleared, while it still holds the old rows passed to
     * the callback.
     */
    public void updateItems(List<RaceMarketItem> data) {
        RaceMarketDiffCallback diffCallback = new RaceMarketDiffCallback(this.items, data);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        this.items.clear();
        this.items.addAll(data);
        diffResult.dispatchUpdatesTo(EventAdapter.this);
    }

    /**
     * nameText is bound to tvPlayerTeamN and rowLayout, the tap target, to rlMain.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RelativeLayout rowLayout;

        public EventViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tvPlayerTeamN);
            rowLayout = v.findViewById(R.id.rlMain);
        }
    }
}
