/*
 * Binds the dashboard's JackpotItem list to grid tiles and opens a detail screen when a tile is
 * tapped. It keeps the list object passed in by JackpotDashActivity, so the activity's in-place
 * changes followed by notifyDataSetChanged are what it displays. Each tile shows its unescaped
 * title and, when its count is positive, an endlessly repeating fade-in indicator. A tap picks the
 * destination screen by slug and records that choice in static AppConfig fields.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model.JackpotItem;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.MultiJackpotActivity;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

public class JackpotDashAdapter extends RecyclerView.Adapter {

    private List<JackpotItem> items;
    private Context context;

    public JackpotDashAdapter(Context context, List<JackpotItem> items) {
        this.items = items;
       this.context = context;
    }

    /**
     * The two fixed slugs added by JackpotDashActivity open FancyJackpotDetailsActivity, with
     * AppConfig.lastError set to "fancy" or "khado". Any other slug opens MultiJackpotActivity.
     * The intent carries no extras, and the slug is stored in AppConfig.lastMessage in every case.
     */
    private void openJackpotDetails(JackpotItem item, View view){
        Intent intent;
        if (item.getSlug().equals("slug_fancy_jackpot")){
            AppConfig.lastError = "fancy";
            intent = new Intent(context, FancyJackpotDetailsActivity.class);
        }
        else  if (item.getSlug().equals("slug_khado_jackpot")){
            AppConfig.lastError = "khado";
            intent = new Intent(context, FancyJackpotDetailsActivity.class);
        }
        else{
            intent = new Intent(context, MultiJackpotActivity.class);

        }

        AppConfig.lastMessage = item.getSlug();
        context.startActivity(intent);
        // The cast needs the context to be a JackpotDashActivity; any other Context would throw
        // ClassCastException here.
        AppUtils.applyFadeTransition((JackpotDashActivity) context);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ItemViewHolder) holder, position);
    }





    public void bindItem(ItemViewHolder holder, int position){
        JackpotItem item = items.get(position);

        holder.amountText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(item.getTitle()));

        // A null or "" count hides the indicator, and so does "0", while "3" shows it. A
        // non-numeric count makes parseInt throw NumberFormatException.
        if (item.getTotalCount() != null && !item.getTotalCount().equals("") && Integer.parseInt(item.getTotalCount()) > 0){
            holder.countView.setVisibility(View.VISIBLE);

            // Start animations here
            YoYo.with(Techniques.FadeIn).duration(3000).delay(500).repeat(YoYo.INFINITE).playOn(holder.countView);

        }
        else{
            // Hidden explicitly because a recycled holder may still show the indicator from an
            // earlier item.
            holder.countView.setVisibility(View.GONE);

        }

        // The listener is replaced on every bind, so a recycled tile opens the item at its current
        // position.
        holder.itemContainer.setOnClickListener(v -> openJackpotDetails(item, v));




    }



    public ItemViewHolder createItemViewHolder(ViewGroup parent, final int viewType){

        // inflate the layout
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view                     = layoutInflater.inflate(R.layout.item_all_jackpot_layout, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }


    /**
     * Caches the tile's child views once per inflated layout, so binding does no view lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView amountText;
        RelativeLayout itemContainer;
        ImageView countView, jackpotImage;

        public ItemViewHolder(View itemView) {
            super(itemView);

            amountText = (TextView) itemView.findViewById(R.id.tvAmount);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.llItemView);
            countView = (ImageView) itemView.findViewById(R.id.tvCount);
            jackpotImage = (ImageView) itemView.findViewById(R.id.ivJackpotItem);

        }
    }
}
