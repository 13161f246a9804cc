/*
 * Lists jackpot events with a decoded title and close time, plus jackpot, ghoda and fancy badges
 * that blink while shown. The constructor builds one AlphaAnimation that every badge in every row
 * shares, and per-holder flags keep it from being started again on the same badge. A tap stores
 * the event's slug and id in PrefsManager and starts JackpotDashActivity with a fade, which
 * requires the context to be an EventListActivity.
 */
package com.app.best.ui.event_list.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;

import java.util.List;

public class JackpotAdapter extends RecyclerView.Adapter {
    private Context context;
    Animation animation1;
    private List<SportEvent> items;

    public JackpotAdapter(Context context, List<SportEvent> items) {
        this.items = items;
        this.context = context;

        // Opacity runs from 0.5 to 1.0 over 1000 ms after a 35 ms offset, then back in reverse
        // without end, giving a blink between half and full opacity.
        animation1 = new AlphaAnimation(0.5f, 1.0f);
        animation1.setDuration(1000); //You can manage the blinking time with this parameter
        animation1.setStartOffset(35);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(Animation.INFINITE);

    }

    public JackpotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inplay_jackpot, parent, false);

        return new JackpotViewHolder(view);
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
        bindItem((JackpotViewHolder) holder, position);
    }

    public void bindItem(JackpotViewHolder dataItemHolder, int position) {

        final SportEvent item = items.get(position);

        dataItemHolder.team1Text.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getTitle()));
        // The close time is shown as the text received, with only HTML entities decoded.
        dataItemHolder.closeTimeText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getCloseTime()));

        // getIsJackpot, getIsGhoda and getIsFancy are called on directly, so each must be
        // non-null; only the exact string "1" shows a badge, and any other value hides it.
        if(item.getIsJackpot().equals("1")){
            dataItemHolder.jackpotBadge.setVisibility(View.VISIBLE);
            // The flag means rebinding the holder does not start the animation on this badge
            // again.
            if (dataItemHolder.animateJackpot){
                dataItemHolder.animateJackpot = false;
                dataItemHolder.jackpotBadge.startAnimation(animation1);
            }

        }else{
            dataItemHolder.jackpotBadge.setVisibility(View.GONE);
        }

        // Same rule as the jackpot badge, with its own flag.
        if (item.getIsGhoda().equals("1")){
            dataItemHolder.ghodaBadge.setVisibility(View.VISIBLE);
            if (dataItemHolder.animateGhoda){
                dataItemHolder.animateGhoda = false;
                dataItemHolder.ghodaBadge.startAnimation(animation1);
            }

        }else{
            dataItemHolder.ghodaBadge.setVisibility(View.GONE);
        }

        // Same rule again, for the fancy badge.
        if (item.getIsFancy().equals("1")){
            dataItemHolder.fancyBadge.setVisibility(View.VISIBLE);
            if (dataItemHolder.animateFancy){
                dataItemHolder.animateFancy = false;
                dataItemHolder.fancyBadge.startAnimation(animation1);
            }

        }else{
            dataItemHolder.fancyBadge.setVisibility(View.GONE);
        }
        // Unlike the other lists, this tap does not check the slug or event id before storing them
        // and opening the dashboard.
        dataItemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JackpotDashActivity.class);
                PrefsManager.setEventSlug(item.getSlug());
                PrefsManager.setDetailEventId(item.getEventId());

                // Both values are stored before startActivity, even though the intent was created
                // first, so they are set by the time the dashboard starts.
                context.startActivity(intent);
                AppUtils.applyFadeTransition((EventListActivity) context);
            }
        });

    }



    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the slot rather than the event.
        return position;
    }


    public class JackpotViewHolder extends RecyclerView.ViewHolder {
        TextView jackpotBadge, team1Text,  ghodaBadge, fancyBadge, closeTimeText;
        RelativeLayout root;
        /**
         * Each flag guards one badge; it starts true and flips to false once that badge's blink
         * has started.
         */
        boolean animateJackpot = true, animateGhoda = true, animateFancy = true;

        public JackpotViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.rlMain);

            jackpotBadge = view.findViewById(R.id.tvIsJackpot);
            ghodaBadge = view.findViewById(R.id.tvIsGhoda);
            fancyBadge = view.findViewById(R.id.tvIsFancy);
            team1Text = view.findViewById(R.id.tvTeam1);
            closeTimeText = view.findViewById(R.id.tvCloseTime);
        }
    }
}
