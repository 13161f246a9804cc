/*
 * Shows the markets of one event as expandable rows and opens the bets screen for a tapped market.
 * Each bind fills a row from a MarketPLItem and colours the amount by its sign. It wires a header
 * click that opens or closes the detail area and a detail click that calls openMarketDetails.
 * openMarketDetails stores the market id and type in PrefsManager, then starts the bets screen
 * with a fade. The context must be a MarketPLActivity because of the cast in that method.
 */
package com.app.best.ui.profit_loss.market_pl;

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
import com.app.best.ui.profit_loss.market_pl.model.MarketPLItem;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.List;

public class MarketPLAdapter extends RecyclerView.Adapter {

    private List<MarketPLItem> items;
    private Context context;

    public MarketPLAdapter(Context ctx, List<MarketPLItem> data) {
        this.items = data;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type, so RecyclerView pools holders per position and
        // a holder is only ever bound again to the position it was created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; they only matter when stable ids are turned on, which nothing here
        // does.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMarketViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored when inflating: every row uses the same layout even though each position
     * has its own type.
     */
    public MarketViewHolder createMarketViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pl_market, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarketViewHolder vh = (MarketViewHolder) holder;
        bindMarketView(vh, position);
    }

    public void bindMarketView(MarketViewHolder holder, int position) {
        MarketPLItem market = items.get(position);
        // As in the event list, the description plus " >> " is HTML-unescaped and underlined.
        holder.sportNameText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(market.getDescription() + " >> "));
        holder.sportNameText.setPaintFlags(holder.sportNameText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Uses BookUtils.formatDateTime directly, unlike the event list, which calls
        // formatDateTimeUs inside a try/catch.
        holder.dateText.setText(BookUtils.formatDateTime(market.getSettledTime()));
        holder.eventIdText.setText(market.getMarketId());
        // Shown as the raw long; e.g. 0 takes profit_colorPL and -1 takes loss_color.
        holder.profitLossText.setText(market.getProfitLoss()+"");
        long balance=market.getProfitLoss();
        holder.profitLossText.setTextColor(balance >= 0
                ? context.getResources().getColor(R.color.profit_colorPL)
                : context.getResources().getColor(R.color.loss_color));


        // The expanded state is not reset on bind; since a holder only returns to its own
        // position, a row opened earlier stays open when it is scrolled back into view.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
                    holder.detailsLayout.setVisibility(View.GONE);
                    (holder.expandIcon).setBackgroundResource(R.drawable.ic_down_white);
                } else {
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    (holder.expandIcon).setBackgroundResource(R.drawable.ic_up_white);
                }
            }
        });
        // The lambda captures this position's item and passes it to openMarketDetails.
        holder.detailsLayout.setOnClickListener(v -> openMarketDetails(market, v));
    }

    /**
     * Writes the market id and mType to PrefsManager before starting BetsPLActivity; the market id
     * is also passed as the toolbar title.
     */
    private void openMarketDetails(MarketPLItem marketItem, View view) {
        PrefsManager.setDetailMarketId(marketItem.getMarketId());
        PrefsManager.setMTypePl(marketItem.getMType());
        Intent intent = new Intent(context, BetsPLActivity.class);
        intent.putExtra("toolbarTitle", marketItem.getMarketId());
        context.startActivity(intent);
        // The cast requires a MarketPLActivity context; the fade is applied after startActivity.
        AppUtils.applyFadeTransition((MarketPLActivity) context);
    }

    /**
     * Caches the row's child views; detailsLayout keeps its visibility across binds.
     */
    public class MarketViewHolder extends RecyclerView.ViewHolder {
        LinearLayout headerLayout;
        LinearLayout detailsLayout;
        ImageView expandIcon;
        TextView sportNameText;
        TextView dateText;
        TextView eventIdText;
        TextView profitLossText;

        public MarketViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.llMarketPLDetailsID);
            detailsLayout = itemView.findViewById(R.id.llDetailsView);
            expandIcon = itemView.findViewById(R.id.ivIconExpandCollapse);
            sportNameText = itemView.findViewById(R.id.tvSName);
            dateText = itemView.findViewById(R.id.tvDate);
            eventIdText = itemView.findViewById(R.id.tvEventID);
            profitLossText = itemView.findViewById(R.id.tvPL);
        }
    }
}
