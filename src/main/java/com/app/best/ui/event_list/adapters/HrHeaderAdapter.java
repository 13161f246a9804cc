/*
 * Renders horse-racing events as collapsible headers, each holding a nested vertical RecyclerView
 * of that event's markets, driven by HorseEventAdapter. Each holder owns a detailItems list that
 * bindItem clears and refills from the event's market list. The inner adapter is built once over
 * that same list, so later binds only need notifyDataSetChanged. Tapping a header toggles its
 * nested list between visible and gone and swaps the arrow icon.
 */
package com.app.best.ui.event_list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.model.Market;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class HrHeaderAdapter extends RecyclerView.Adapter {
    private Context context;
    List<SportEvent> items = new ArrayList<>();

    public HrHeaderAdapter(Context context, List<SportEvent> items) {
        this.context = context;
        this.items = items;
    }

    public HrHeaderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hr_header_event, parent, false);

        return new HrHeaderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The state is read from the nested list's current visibility rather than kept in a field, so
     * a holder keeps its expanded or collapsed state across rebinds.
     */
    private void toggleDetails(HrHeaderViewHolder holder,  View view) {
        if (holder.detailsList.getVisibility() == View.VISIBLE) {
            holder.detailsList.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_hr_next));
        } else {
            holder.detailsList.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_hr_down));
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder, together with the inner adapter it
        // created using that position's slug, is only rebound to the same position index.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HrHeaderViewHolder) holder, position);
    }

    public void bindItem(HrHeaderViewHolder dataItemHolder, int position) {

        final SportEvent item = items.get(position);

        dataItemHolder.titleText.setText(item.getTitle());

        dataItemHolder.detailItems.clear();
        // getMarketList must not return null, since addAll on null throws NullPointerException.
        // Refilling in place keeps the very list the inner adapter already holds.
        dataItemHolder.detailItems.addAll(item.getMarketList());

        // On the first bind of a holder, the layout manager and inner adapter are set up once.
        // Nested scrolling is turned off so the outer list handles the scrolling.
        if (!dataItemHolder.initialized){
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(RecyclerView.VERTICAL);
            dataItemHolder.detailsList.setLayoutManager(llm);
            dataItemHolder.detailsList.setNestedScrollingEnabled(false);

            // The slug given here stays fixed for the inner adapter's lifetime and becomes the
            // event slug for every market tap in this header.
            dataItemHolder.innerAdapter = new HorseEventAdapter(context, dataItemHolder.detailItems, item.getSlug());

            dataItemHolder.detailsList.setAdapter(dataItemHolder.innerAdapter);

            dataItemHolder.initialized = true;
        }else {
            if (dataItemHolder.innerAdapter !=null){
                // The inner adapter already points at detailItems, so a notify is enough to show
                // the refilled markets.
                dataItemHolder.innerAdapter.notifyDataSetChanged();
            }else {
                // Clearing the flag sends the next bind through the setup branch, which creates
                // the inner adapter.
                dataItemHolder.initialized = false;
            }

        }


        // The listener is replaced on every bind and acts only on this holder's own views.
        dataItemHolder.headerLayout.setOnClickListener(view -> toggleDetails(dataItemHolder,view));

    }



    @Override
    public long getItemId(int position) {
        return position;
    }


    public class HrHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView detailsList;
        ImageView arrowIcon;
        RelativeLayout headerLayout;
        List<Market> detailItems = new ArrayList<>();
        HorseEventAdapter innerAdapter;
        boolean initialized = false;

        public HrHeaderViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.tvMatchTitle);
            detailsList = view.findViewById(R.id.rvDetailsList);
            headerLayout = view.findViewById(R.id.RlHeader);
            arrowIcon = view.findViewById(R.id.ivHrArrow);

        }
    }
}
