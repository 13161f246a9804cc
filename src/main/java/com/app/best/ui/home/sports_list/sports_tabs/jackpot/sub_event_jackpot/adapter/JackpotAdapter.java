/*
 * Shows jackpot events in a RecyclerView, one row each, with the event title shown after HTML
 * unescaping. Tapping a row saves that event's event, market and game ids through PrefsManager,
 * opens BigJackpotDetailsActivity and applies a fade transition. The adapter keeps the list
 * reference it was given, so the row count and bindings follow that list.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.MultiJackpotActivity;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model.JackpotEvent;
import com.app.best.ui.inplay_details.bigjackpot.BigJackpotDetailsActivity;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.List;

public class JackpotAdapter extends RecyclerView.Adapter<JackpotAdapter.JackpotViewHolder> {
    /**
     * Same list object the caller passed in, not a copy, so getItemCount and bindItem see any
     * later changes to it.
     */
    private List<JackpotEvent> jackpots;
    /**
     * Used to start the details screen and cast to MultiJackpotActivity on click, so any other
     * Context type throws ClassCastException when a row is tapped.
     */
    private Context context;

    public JackpotAdapter(Context context, List<JackpotEvent> jackpots) {
        this.jackpots = jackpots;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return jackpots.size();
    }

    @Override
    public JackpotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(JackpotViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(JackpotViewHolder jackpotViewHolder, int i) {
        final JackpotEvent event = this.jackpots.get(i);
        // unescapeHtml4 turns entities back into characters, so a title of "A &amp; B" is shown as
        // "A & B".
        jackpotViewHolder.titleText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getTitle()));
        // The listener captures this row's event, and each rebind replaces it, so a recycled row
        // opens the event it currently shows.
        jackpotViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JackpotAdapter.this.context, BigJackpotDetailsActivity.class);
                // The details screen reads the selected jackpot from the stored preferences
                PrefsManager.setEventIdJackpot(event.getEventId());
                PrefsManager.setMarketIdJackpot(event.getMarketId());
                PrefsManager.setGameIdJackpot(event.getGameId());
                // The three ids are written before the activity starts.
                JackpotAdapter.this.context.startActivity(intent);
                AppUtils.applyFadeTransition((MultiJackpotActivity) JackpotAdapter.this.context);
            }
        });
    }

    public JackpotViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params apply.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multi_jackpot_tab_list, viewGroup, false);

        return new JackpotViewHolder(inflate);
    }

    public class JackpotViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RelativeLayout mainLayout;

        public JackpotViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused on every bind.
            titleText = view.findViewById(R.id.tvTitle);
            mainLayout = view.findViewById(R.id.llMain);
        }
    }
}
