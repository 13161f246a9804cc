/*
 * Shows a list of result entries in a RecyclerView, one inflated item_result row per entry, with a
 * tap area that opens or closes a detail section. onCreateViewHolder inflates the row, and
 * ResultViewHolder looks up its views once. onBindViewHolder fills the texts for the entry at that
 * position and applies its expanded state. Which entries are open is kept in one set shared by all
 * rows, so the state follows the entry and not the recycled row view.
 */
package com.app.best.ui.result;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.result.model.ResultItem;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {


    /**
     * Stored as given by the constructor, not copied; it is read at every bind and for the item
     * count.
     */
    private List<ResultItem> results;
    private Context context;
    /**
     * Entries whose details are open. The HashSet matches entries through ResultItem's equals and
     * hashCode, so two equal entries share one open or closed state.
     */
    private final Set<ResultItem> expandedItems = new HashSet<>();

    public ResultAdapter(Context context, List<ResultItem> results) {

        this.results = results;
        this.context = context;

    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        bindResult(holder, position);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


    public void bindResult(final ResultViewHolder holder, int position) {


        final ResultItem result = results.get(position);

        holder.eventId.setText(result.getEventId());
        // HTML entities in the description are turned back into characters, so "&amp;" becomes
        // "&"; tags are not parsed here, unlike the winner text below.
        holder.description.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(result.getDescription()));



        // The flag-taking fromHtml exists from API 24; older devices fall back to the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= 24) {

            holder.winner.setText(Html.fromHtml(result.getWinner(), Html.FROM_HTML_MODE_COMPACT));
        }
        else {

            holder.winner.setText(Html.fromHtml(result.getWinner()));

        }


        holder.date.setText(BookUtils.formatTime(result.getDate()));


        // The listener is replaced on every bind, so it always refers to this holder. The expanded
        // state is kept per item in expandedItems and applied on every bind.
        if (expandedItems.contains(result)) {
            holder.details.setVisibility(View.VISIBLE);
            holder.expandIcon.setBackgroundResource(R.drawable.ic_up_white);
        } else {
            holder.details.setVisibility(View.GONE);
            holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);
        }
        // The toggle decides by the details view's current visibility, not by the set. It then
        // updates the set, the details view and the arrow together, so a later bind restores the
        // same look.
        holder.detailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.details.getVisibility() == View.VISIBLE) {

                    expandedItems.remove(result);
                    holder.details.setVisibility(View.GONE);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_down_white);

                } else {

                    expandedItems.add(result);
                    holder.details.setVisibility(View.VISIBLE);
                    holder.expandIcon.setBackgroundResource(R.drawable.ic_up_white);
                }
            }
        });
    }


    /**
     * The attach flag is false because RecyclerView adds the row to itself; attaching here would
     * add it twice.
     */
    public ResultViewHolder newViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_result, parent, false);

        return new ResultViewHolder(itemView);

    }


 /**
  * Holds the row's views, found once per inflated row so that each bind only sets values.
  */
 public class ResultViewHolder extends RecyclerView.ViewHolder {

     LinearLayout container, details, detailsToggle;
     TextView description, winner, eventId, date;
     ImageView expandIcon;

     public ResultViewHolder(View view) {
         super(view);

         container = (LinearLayout) view.findViewById(R.id.llResultsMain);
         description = (TextView) view.findViewById(R.id.tvResultDesc);
         date = (TextView) view.findViewById(R.id.tvResultsDate);
         winner = (TextView) view.findViewById(R.id.tvResultsWinner);
         eventId = (TextView) view.findViewById(R.id.tvEventID);
         detailsToggle = (LinearLayout) view.findViewById(R.id.llEventPLDetailsID);
         expandIcon = (ImageView) view.findViewById(R.id.ivIconExpandCollapse);
         details = (LinearLayout) view.findViewById(R.id.llDetailsView);



     }


 }


}
