/*
 * RecyclerView adapter that shows one card per SportItem with its name and signed profit/loss,
 * coloured by sign, and opens a detail screen on tap. It reads the list the activity owns, so
 * changes made there appear after notifyDataSetChanged. openDetails stores the chosen sport id in
 * AppConfig and PrefsManager and forwards the activity's current date range, so the context must
 * be a SportsPLActivity.
 */
package com.app.best.ui.profit_loss.sport_pl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.profit_loss.BetsPLActivity;
import com.app.best.ui.profit_loss.event_pl.EventPLActivity;
import com.app.best.ui.profit_loss.sport_pl.model.SportItem;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.List;

public class SportsPLAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SportItem> items;

    /**
     * Sport ids "9999" and "9991" go straight to BetsPLActivity, storing the id as the detail
     * market id and "casino" or "livegame3" as the P/L type; every other id opens EventPLActivity.
     * Each path passes the sport name as the toolbar title plus the activity's startDate and
     * endDate, as loadStatement last set them.
     */
    private void openDetails(SportItem sportItem, View view) {

        Intent intent;

        AppConfig.plSportId = sportItem.getSportId();

        PrefsManager.setSportsId(sportItem.getSportId());

        if(AppConfig.plSportId.equals("9999")) {

            PrefsManager.setDetailMarketId(sportItem.getSportId());
            PrefsManager.setMTypePl("casino");
            intent = new Intent(context, BetsPLActivity.class);
            intent.putExtra("toolbarTitle", sportItem.getSportName());
            intent.putExtra("startDate", ((SportsPLActivity)context).startDate);
            intent.putExtra("endDate", ((SportsPLActivity)context).endDate);
        }
        else if(AppConfig.plSportId.equals("9991"))
        {
            PrefsManager.setDetailMarketId(sportItem.getSportId());
            PrefsManager.setMTypePl("livegame3");
            intent = new Intent(context, BetsPLActivity.class);
            intent.putExtra("toolbarTitle", sportItem.getSportName());
            intent.putExtra("startDate", ((SportsPLActivity)context).startDate);
            intent.putExtra("endDate", ((SportsPLActivity)context).endDate);

        }
        else {
            intent = new Intent(context, EventPLActivity.class);
            intent.putExtra("startDate", ((SportsPLActivity)context).startDate);
            intent.putExtra("endDate", ((SportsPLActivity)context).endDate);
            intent.putExtra("toolbarTitle", sportItem.getSportName());
        }
        context.startActivity(intent);
        AppUtils.applyFadeTransition((SportsPLActivity) context);
    }

    public SportsPLAdapter(Context context, List<SportItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so holders are never recycled
     * between positions; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SportsPLViewHolder) holder, position);
    }

    public SportsPLViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pl_sports, parent, false);
        return new SportsPLViewHolder(view);
    }

    public void bindItem(SportsPLViewHolder holder, int position) {
        final SportItem sportItem = items.get(position);

        holder.tvSportName.setText(sportItem.getSportName());
        holder.tvProfitOrLossValue.setText("\u20B9 " + sportItem.getProfitLoss());

        // Zero counts as profit: 0 and 250 get the profit colour, while -40 gets the loss colour.
        // The text is a symbol, a space and the raw value, so -40 keeps its minus sign.
        long pl = sportItem.getProfitLoss();
        if (pl >= 0) {
            holder.tvProfitOrLossValue.setTextColor(context.getResources().getColor(R.color.profit_colorPL));
        } else {
            holder.tvProfitOrLossValue.setTextColor(context.getResources().getColor(R.color.loss_color));
        }

        // The listener is reset on every bind so it captures this row's item.
        holder.container.setOnClickListener(view -> openDetails(sportItem, view));
    }

    /**
     * Holds the card container, which receives the click, and the two text views that bindItem
     * fills.
     */
    public class SportsPLViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout container;
        TextView tvProfitOrLossValue;
        TextView tvSportName;

        public SportsPLViewHolder(View view)
        {
            super(view);
            container  = view.findViewById(R.id.llSportView);
            tvSportName = view.findViewById(R.id.tvSportName);
            tvProfitOrLossValue = view.findViewById(R.id.tvProfitLossValue);
        }
    }
}
