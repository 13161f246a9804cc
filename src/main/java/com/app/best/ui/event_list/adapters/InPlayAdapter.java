/*
 * Lists sport events with alternating row backgrounds, a decoded title, a start date and time, and
 * status icons for in-play, fancy, TV, bookmaker and goal markets. Two of the icons get looping
 * animations that are started at most once per holder, guarded by flags in InPlayViewHolder. A tap
 * on a row that has both a slug and an event id stores them in PrefsManager and calls openDetail
 * on the host, so the context must be an EventListActivity.
 */
package com.app.best.ui.event_list.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.BookUtils;
import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class InPlayAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SportEvent> items = new ArrayList<>();

    public InPlayAdapter(Context context, List<SportEvent> items) {
        this.items = items;
        this.context = context;
    }

    public InPlayViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_in_play, parent, false);

        return new InPlayViewHolder(view);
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
        bindItem((InPlayViewHolder) holder, position);
    }

    public void bindItem(InPlayViewHolder dataItemHolder, int position) {

        final SportEvent item = items.get(position);

        dataItemHolder.eventNameText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getTitle()));

        // Even positions get the event_list_bg colour and odd ones are transparent, so positions 0
        // and 2 are shaded and 1 is clear. Both branches set a colour, so a recycled row never
        // keeps the wrong shade.
        if (position%2==0){
            dataItemHolder.root.setBackgroundColor(context.getResources().getColor(R.color.event_list_bg));
        }else{
            dataItemHolder.root.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
        }

        // getType must be non-null here; any value other than "IN_PLAY", ignoring case, hides the
        // icon.
        if (item.getType().equalsIgnoreCase("IN_PLAY")) {
            dataItemHolder.inPlayIcon.setVisibility(View.VISIBLE);

            // The flash repeats without end (3000 ms per flash after a 500 ms delay), so it is
            // started only on the first in-play bind of a holder, and a rebind does not start a
            // second loop. Once started, it keeps running even while the icon is hidden for a row
            // that is not in play.
            if (dataItemHolder.shouldFlashInPlay) {
                dataItemHolder.shouldFlashInPlay = false;
                YoYo.with(Techniques.Flash).duration(3000).delay(500).repeat(-1).playOn(dataItemHolder.inPlayIcon);

            }
        } else {
            dataItemHolder.inPlayIcon.setVisibility(View.GONE);
        }

        try {
            // getTime holds epoch milliseconds as a string. Null gives 0, and a non-numeric value
            // goes to the catch, which shows "--" in both fields.
            long millisecond = (item.getTime() !=null)?Long.parseLong(item.getTime()):0;

            dataItemHolder.eventDateText.setText(BookUtils.formatDate(millisecond));
            // Here the separator sits on the time text, which ends with ", ", while the date text
            // has none.
            dataItemHolder.eventTimeText.setText(BookUtils.formatTime(millisecond)+", ");
        }catch (Exception ex){
            dataItemHolder.eventDateText.setText("--");
            dataItemHolder.eventTimeText.setText("--");
        }

        // These flags are null-checked, so a missing value hides the icon instead of throwing.
        // getIsTv is then compared as a number.
        if (item.getIsFancy() !=null && item.getIsFancy().equals("1")){
            dataItemHolder.fancyText.setVisibility(View.VISIBLE);

            if (dataItemHolder.shouldFadeFancy){
                dataItemHolder.shouldFadeFancy = false;
                // FadeIn with REVERSE repeat mode makes the fancy label fade in and back out on a
                // loop; as with the flash, the flag starts it only once per holder.
                YoYo.with(Techniques.FadeIn).duration(1500).delay(500).repeat(-1).repeatMode(ValueAnimator.REVERSE).playOn(dataItemHolder.fancyText);
            }

        }else {
            dataItemHolder.fancyText.setVisibility(View.GONE);
        }
        if (item.getIsTv() != null && item.getIsTv() == 1){
            dataItemHolder.tvIcon.setVisibility(View.VISIBLE);
        }else {
            dataItemHolder.tvIcon.setVisibility(View.GONE);
        }
        if (item.getIsBookmaker() != null && item.getIsBookmaker().equalsIgnoreCase("1")){
            dataItemHolder.bmIcon.setVisibility(View.VISIBLE);
        }else {
            dataItemHolder.bmIcon.setVisibility(View.GONE);
        }
        if (item.getIsGoal() !=null && item.getIsGoal().equalsIgnoreCase("1")){
            dataItemHolder.gmIcon.setVisibility(View.VISIBLE);
        }else {
            dataItemHolder.gmIcon.setVisibility(View.GONE);
        }

        dataItemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row missing either key does nothing on a tap, so openDetail never runs without
                // both values stored.
                if (item.getSlug() == null || item.getEventId() == null){
                    return;
                }
                PrefsManager.setEventSlug(item.getSlug());
                PrefsManager.setDetailEventId(item.getEventId());

                ((EventListActivity) context).openDetail();
            }
        });

    }



    @Override
    public long getItemId(int position) {
        // Delegating to the base class returns RecyclerView.NO_ID for every position.
        return super.getItemId(position);
    }


    public class InPlayViewHolder extends RecyclerView.ViewHolder {
        TextView eventNameText, eventDateText, eventTimeText, fancyText;
        ImageView bmIcon, tvIcon, gmIcon, inPlayIcon;
        LinearLayout dateTimeLayout;
        RelativeLayout root;

        /**
         * Both flags start true and only ever flip to false, so each holder starts each animation
         * at most once in its lifetime.
         */
        boolean shouldFadeFancy = true;
        boolean shouldFlashInPlay = true;

        public InPlayViewHolder(View view) {
            super(view);
            eventNameText = view.findViewById(R.id.tvEventName);

            inPlayIcon = view.findViewById(R.id.ivInplay);

            dateTimeLayout = view.findViewById(R.id.llDateTimeEvent);
            eventDateText = view.findViewById(R.id.tvEventDate);
            eventTimeText = view.findViewById(R.id.tvEventTime);
            fancyText = view.findViewById(R.id.tvIsFancy);

            root = view.findViewById(R.id.rlMain);

            tvIcon = view.findViewById(R.id.ivIstv);
            bmIcon = view.findViewById(R.id.ivBM);
            gmIcon = view.findViewById(R.id.ivGM);
        }
    }
}
