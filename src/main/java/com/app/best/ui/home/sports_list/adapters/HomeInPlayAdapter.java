/*
 * Shows home-screen event rows. Each row has a title, either an in-play badge or a date/time block
 * chosen by event type, up to three back/lay price pairs, and markers driven by the isFancy,
 * isBookmaker, isTv and isGoal flags. CricketSportsFragment and ListSportsFragment create it from
 * an AppConfig list on the first load. On later loads they call replaceItems, which diffs the old
 * and new contents with EventItemDiffCallback before swapping them. A tap stores the event's slug
 * and id in PrefsManager and calls HomeActivity.openDetail(), so the constructor's context must be
 * a HomeActivity.
 */
package com.app.best.ui.home.sports_list.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.fragments.EventItemDiffCallback;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.util.BookUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw adapter. onBindViewHolder's cast to HomeInPlayHolder holds because createHolder returns only
 * that type.
 */
public class HomeInPlayAdapter extends RecyclerView.Adapter {
    /**
     * Filled from a copy of the caller's list, so the fragments can clear and refill their own
     * buffer without changing what is shown until replaceItems runs.
     */
    private List<SportEvent> items = new ArrayList<>();
    private Context context;

    public HomeInPlayAdapter(Context context, List<SportEvent> items) {
        this.items.addAll(items);
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((HomeInPlayHolder) viewHolder, position);
    }


    /**
     * getType() must not be null, because equalsIgnoreCase is called on it directly. The title is
     * HTML-unescaped, so "&amp;" is displayed as "&".
     */
    public void bindViewHolder(HomeInPlayHolder holder, int position) {
        final SportEvent event = items.get(position);
        holder.nameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getTitle()));

        if (event.getType().equalsIgnoreCase("IN_PLAY")) {
            // Visibility changes only when it differs, so a recycled holder switches between the
            // date block and the badge as its event's type changes.
            if (holder.dateTimeLayout.getVisibility() == View.VISIBLE) {
                holder.dateTimeLayout.setVisibility(View.GONE);
            }
            if (holder.inplayLayout.getVisibility() == View.GONE) {
                holder.inplayLayout.setVisibility(View.VISIBLE);
            }
            // Starts the endless 2000 ms reversing fade once per holder. A holder first bound to a
            // non-in-play event still starts it later, when it is reused for an in-play one.
            if (holder.firstBind) {
                holder.firstBind = false;
                YoYo.with(Techniques.FadeIn)
                        .duration(2000)
                        .delay(0)
                        .repeat(-1)
                        .repeatMode(ValueAnimator.REVERSE)
                        .playOn(holder.inplayView);
            }
        } else {
            if (holder.inplayLayout.getVisibility() == View.VISIBLE) {
                holder.inplayLayout.setVisibility(View.GONE);
            }
            if (holder.dateTimeLayout.getVisibility() == View.GONE) {
                holder.dateTimeLayout.setVisibility(View.VISIBLE);
            }
        }

        // Fills one back/lay pair per odds entry, for up to three entries, with null prices shown
        // as "0". Pairs without an entry show "0", as do all six for a null or empty list.
        if (event.getOdds() != null && !event.getOdds().isEmpty()) {

            if (event.getOdds().size() > 0) {
                holder.back1View.setText(orZero(event.getOdds().get(0).getBackPrice()));
                holder.lay1View.setText(orZero(event.getOdds().get(0).getLayPrice()));
            }
            // Every slot is set on every bind so a recycled row never keeps the previous event's
            // prices. For example, two odds entries fill pairs 1 and 2 and set pair 3 to "0".
            if (event.getOdds().size() > 1) {
                holder.back2View.setText(orZero(event.getOdds().get(1).getBackPrice()));
                holder.lay2View.setText(orZero(event.getOdds().get(1).getLayPrice()));
            } else {
                holder.back2View.setText("0");
                holder.lay2View.setText("0");
            }
            if (event.getOdds().size() > 2) {
                holder.back3View.setText(orZero(event.getOdds().get(2).getBackPrice()));
                holder.lay3View.setText(orZero(event.getOdds().get(2).getLayPrice()));
            } else {
                holder.back3View.setText("0");
                holder.lay3View.setText("0");
            }

        } else {
            holder.back1View.setText("0");
            holder.lay1View.setText("0");
            holder.back2View.setText("0");
            holder.lay2View.setText("0");
            holder.back3View.setText("0");
            holder.lay3View.setText("0");
        }


        try {
            // A null time becomes 0. A non-numeric string lands in the catch, and both fields show
            // "--". dateView receives formatTime and timeView receives formatMonthDay.
            long timestamp = 0;
            if (event.getTime() != null) {
                timestamp = Long.parseLong(event.getTime());
            }
            holder.dateView.setText(BookUtils.formatTime(timestamp));
            holder.timeView.setText(BookUtils.formatMonthDay(timestamp));

        } catch (Exception e) {
            holder.dateView.setText("--");
            holder.timeView.setText("--");
        }


        // Each marker is explicitly set VISIBLE or GONE on every bind, so recycled rows do not
        // keep the previous event's markers. A null flag hides the marker.
        if (event.getIsFancy() != null && event.getIsFancy().equals("1")) {
            holder.fancyView.setVisibility(View.VISIBLE);
        } else {
            holder.fancyView.setVisibility(View.GONE);
        }

        if (event.getIsBookmaker() != null && event.getIsBookmaker().equalsIgnoreCase("1")) {
            holder.bmView.setVisibility(View.VISIBLE);
        } else {
            holder.bmView.setVisibility(View.GONE);
        }
        // getIsTv() returns a boxed number, unlike the string flags. The null check comes first,
        // so the comparison with 1 never unboxes null.
        if (event.getIsTv() != null && event.getIsTv()==1) {
            holder.tvView.setVisibility(View.VISIBLE);
        } else {
            holder.tvView.setVisibility(View.GONE);
        }
        if (event.getIsGoal() != null && event.getIsGoal().equalsIgnoreCase("1")) {
            holder.gmView.setVisibility(View.VISIBLE);
        } else {
            holder.gmView.setVisibility(View.GONE);
        }


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only events with both a slug and an id open. The pair is stored before
                // openDetail() is called, so the detail screen finds this event's values.
                if (event.getSlug() != null && event.getEventId() != null) {
                    PrefsManager.setEventSlug(event.getSlug());
                    PrefsManager.setDetailEventId(event.getEventId());
                    ((HomeActivity) context).openDetail();
                }
            }
        });
    }


    /**
     * The diff is computed before items is cleared. Computing it afterwards would compare the new
     * list with itself and dispatch no changes.
     */
    public void replaceItems(List<SportEvent> newList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EventItemDiffCallback(items, newList));

        // Update internal data safely
        items.clear();
        items.addAll(newList);

        // Dispatch diffs
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Only null becomes "0"; an empty string is passed through unchanged.
     */
    private String orZero(String value) {
        return (value == null) ? "0" : value;
    }

    /**
     * The id is just the position and does not stay with an event when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * viewType is ignored; every row uses item_home_in_play.
     */
    public HomeInPlayHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_in_play, parent, false);
        return new HomeInPlayHolder(inflate);
    }

    /**
     * Looks up every row view once, when the holder is created. firstBind records whether the
     * badge fade has been started.
     */
    public class HomeInPlayHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout, inplayLayout;
        TextView nameView, dateView, timeView, fancyView;
        // Icons, as the event list's InPlayAdapter reads them from the same row layout.
        ImageView inplayView, bmView, tvView, gmView;
        /**
         * Three back/lay price cells, filled in order from odds entries 0, 1 and 2.
         */
        TextView back1View, lay1View, back2View, lay2View, back3View, lay3View;
        boolean firstBind = true;
        LinearLayout dateTimeLayout;


        public HomeInPlayHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.tvEventName);
            inplayView = (ImageView) view.findViewById(R.id.ivInplay);
            dateTimeLayout = (LinearLayout) view.findViewById(R.id.llDateTimeEvent);
            dateView = (TextView) view.findViewById(R.id.tvEventDate);
            timeView = (TextView) view.findViewById(R.id.tvEventTime);
            fancyView = (TextView) view.findViewById(R.id.tvIsFancy);
            mainLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
            tvView = (ImageView) view.findViewById(R.id.ivIstv);
            inplayLayout = (RelativeLayout) view.findViewById(R.id.llInplay);
            bmView = (ImageView) view.findViewById(R.id.ivBM);
            gmView = (ImageView) view.findViewById(R.id.ivGM);
            back1View = (TextView) view.findViewById(R.id.tvBack1);
            lay1View = (TextView) view.findViewById(R.id.tvLay1);
            back2View = (TextView) view.findViewById(R.id.tvBack2);
            lay2View = (TextView) view.findViewById(R.id.tvLay2);
            back3View = (TextView) view.findViewById(R.id.tvBack3);
            lay3View = (TextView) view.findViewById(R.id.tvLay3);
        }
    }
}
