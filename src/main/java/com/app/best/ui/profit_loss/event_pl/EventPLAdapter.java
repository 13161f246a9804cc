/*
 * Shows event profit/loss rows in a RecyclerView and opens a more detailed profit/loss screen when
 * a row's detail area is tapped. Each bind fills one row from an EventPLItem, colours the amount
 * by its sign, resets the row to collapsed and wires two click listeners. The header listener
 * opens or closes the detail area, and the detail area's listener calls openEventDetails. That
 * method reads the global AppConfig.plSportId to choose between the bets screen and the market
 * screen, storing the tapped id in PrefsManager before starting it. The context passed in must be
 * an EventPLActivity, because the dates and the fade transition are taken from it by cast.
 */
package com.app.best.ui.profit_loss.event_pl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.profit_loss.BetsPLActivity;
import com.app.best.ui.profit_loss.event_pl.model.EventPLItem;
import com.app.best.ui.profit_loss.market_pl.MarketPLActivity;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.List;

public class EventPLAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so the adapter shows whatever the owner puts in this list;
     * the owner has to notify the adapter after changing it.
     */
    private List<EventPLItem> items;
    /**
     * Used for colour lookups and for starting activities; openEventDetails casts it to
     * EventPLActivity.
     */
    private Context context;


    public EventPLAdapter(Context ctx, List<EventPLItem> data) {
        this.items = data;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout, so viewType is ignored; inflating with attachToRoot false
     * lets the RecyclerView add the view itself.
     */
    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pl_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventViewHolder vh = (EventViewHolder) holder;
        bindEventView(vh, position);
    }


    public void bindEventView(EventViewHolder holder, int position) {
        EventPLItem event = items.get(position);

        // For P/L sport ids "99", "999" and "9999" the settled-date row is hidden. Both branches
        // set visibility because recycled holders keep their last state.
        if (AppConfig.plSportId.equals("99") || AppConfig.plSportId.equals("999") || AppConfig.plSportId.equals("9999")) {
            holder.settledDateLayout.setVisibility(View.GONE);
        } else {
            holder.settledDateLayout.setVisibility(View.VISIBLE);

            try {
                // Any exception from formatting the settled date leaves "-" in the cell instead of
                // breaking the whole bind.
                holder.dateText.setText(BookUtils.formatDateTimeUs(event.getSettledDate()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.dateText.setText("-");
            }
        }

        // The " >> " suffix is added before unescaping, so HTML entities in the event name turn
        // into their characters; the underline flag is OR-ed in so existing paint flags stay.
        holder.sportNameText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(event.getEventName() + " >> "));
        holder.sportNameText.setPaintFlags(holder.sportNameText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.eventIdText.setText(event.getEventId());
        // Concatenating with an empty string prints the raw long, e.g. -250 shows as "-250"; zero
        // counts as profit in the colour check below.
        holder.profitLossText.setText(event.getProfitLoss()+"");

        long balance=event.getProfitLoss();
        holder.profitLossText.setTextColor(balance >= 0
                ? context.getResources().getColor(R.color.profit_colorPL)
                : context.getResources().getColor(R.color.loss_color));

        // A recycled row starts collapsed, whatever state its previous entry left it in.
        holder.detailsLayout.setVisibility(View.GONE);
        holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);

        // A new listener is made on each bind and captures this holder, so the toggle acts on the
        // row being shown and keeps the arrow icon in step with the detail area.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.detailsLayout.getVisibility() == View.VISIBLE) {

                    holder.detailsLayout.setVisibility(View.GONE);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);
                } else {
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_up_white);
                }
            }
        });
        // The lambda captures this position's item, so a recycled holder opens the item it was
        // last bound to.
        holder.detailsLayout.setOnClickListener(v -> openEventDetails(event, v));
    }

    /**
     * Both branches write the tapped id to PrefsManager before starting the next screen, and the
     * same id becomes its toolbar title.
     */
    private void openEventDetails(EventPLItem eventItem, View view) {
        Intent intent;
        // Only id "99" goes to the bets screen together with the date range held by
        // EventPLActivity; every other id, including "999" and "9999", goes to the market list.
        if (AppConfig.plSportId.equals("99")) {
            PrefsManager.setDetailMarketId(eventItem.getEventId());
            PrefsManager.setMTypePl(eventItem.getMarketType());
            intent = new Intent(context, BetsPLActivity.class);
            intent.putExtra("toolbarTitle", eventItem.getEventId());
            intent.putExtra("startDate", ((EventPLActivity) context).startDate);
            intent.putExtra("endDate", ((EventPLActivity) context).endDate);
        } else {
            PrefsManager.setDetailEventId(eventItem.getEventId());
            intent = new Intent(context, MarketPLActivity.class);
            intent.putExtra("toolbarTitle", eventItem.getEventId());
        }
        context.startActivity(intent);
        // Runs after startActivity so the fade applies to this transition; the cast needs an
        // EventPLActivity context.
        AppUtils.applyFadeTransition((EventPLActivity) context);
    }

    /**
     * Looks up each child view once per inflated row so that binds avoid repeated findViewById
     * calls.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        LinearLayout headerLayout;
        LinearLayout detailsLayout;
        ImageView expandIcon;
        TextView sportNameText;
        TextView dateText;
        TextView eventIdText;
        TextView profitLossText;
        LinearLayout settledDateLayout;


        public EventViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.llEventPLDetailsID);
            detailsLayout = itemView.findViewById(R.id.llDetailsView);
            expandIcon = itemView.findViewById(R.id.ivIconExpandCollapse);
            sportNameText = itemView.findViewById(R.id.tvSName);
            dateText = itemView.findViewById(R.id.tvDate);
            eventIdText = itemView.findViewById(R.id.tvEventID);
            profitLossText = itemView.findViewById(R.id.tvPL);
            settledDateLayout = itemView.findViewById(R.id.llSettledDate);
        }
    }
}
