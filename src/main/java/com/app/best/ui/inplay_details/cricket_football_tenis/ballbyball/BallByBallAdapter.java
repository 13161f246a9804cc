/*
 * Renders FancyMarket rows for ball-by-ball markets, with the No price in the back cell and the
 * Yes price in the lay cell. Each bind first refreshes the row from its matching FancyOdds entry.
 * It then draws the row's status, rules text, book value and prices, and blinks a price cell whose
 * value differs from what that holder showed before. Taps set the shared AppConfig.toggleU and
 * AppConfig.searchQuery before opening PlaceBetSheet's fancy bet sheet, or ask the listener for a
 * book dialog. updateData swaps all three lists and lets DiffUtil drive the refresh.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.ballbyball;

import org.apache.commons.text.StringEscapeUtils;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.e.FancyDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BallByBallAdapter extends RecyclerView.Adapter {
    DetailActivity activity;
    private List<FancyMarket> items = new ArrayList();
    List<FancyOdds> rateRows = new ArrayList<>();
    List<RunnerBet> priceRows = new ArrayList<>();
    private Context context;
    InplayDetailsContract.View2 listener;

    /**
     * Copies each list's elements into the adapter's own lists, so later changes to the caller's
     * lists are not seen until updateData is called.
     */
    public BallByBallAdapter(Context context, DetailActivity activity, List<FancyMarket> items, InplayDetailsContract.View2 listener, List<FancyOdds> rateRows, List<RunnerBet> priceRows) {
        this.items.addAll(items);
        this.context = context;
        this.listener = listener;
        this.rateRows.addAll(rateRows);
        this.activity = activity;
        this.priceRows.addAll(priceRows);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every position its own view type, so a pooled holder is
        // only reused at that same position number; lastBackPrice and lastLayPrice therefore
        // compare against that position's own earlier prices.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        bindItem((BallByBallViewHolder)xVar, i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs on every bind, so the three click listeners are replaced each time along with the drawn
     * values.
     */
    public void bindItem(final BallByBallViewHolder holder, int position) {
        FancyMarket fancyMarket = items.get(position);

        // Takes the first non-null FancyOdds whose market id equals this row's and copies its
        // prices, rates, suspended and ball-running values into the item itself; a later bind with
        // no matching row keeps these values.
        if (rateRows.size() > 0) {
            for (int i = 0; i < rateRows.size(); i++) {
                if (rateRows.get(i) != null) {
                    if (fancyMarket.getMarketId().equals(rateRows.get(i).getMarketId())) {
                        fancyMarket.setNo(rateRows.get(i).getNo());
                        fancyMarket.setNoRate(rateRows.get(i).getNoRate());
                        fancyMarket.setYes(rateRows.get(i).getYes());
                        fancyMarket.setYesRate(rateRows.get(i).getYesRate());
                        fancyMarket.setSuspended(rateRows.get(i).getSuspended());
                        fancyMarket.setBallRunning(rateRows.get(i).getBallRunning());
                        break;
                    }
                }
            }
        }

        // Hands the whole items list to PlaceBetSheet after the merge above, so what it receives
        // already carries this row's merged odds.
        PlaceBetSheet.setPreviews(items);

        // Suspended is checked before ball running, so a row with both flags at 1 shows
        // "Suspended"; any other values hide the overlay.
        if (fancyMarket.getSuspended() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (fancyMarket.getBallRunning() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedLayout.setVisibility(View.GONE);
        }

        // Rules text is hidden when null or only whitespace; otherwise HTML entities are decoded,
        // so "&amp;" shows as "&".
        if (fancyMarket.getInfo() == null || fancyMarket.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.GONE);
        } else {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(StringEscapeUtils.unescapeHtml4(fancyMarket.getInfo()));
        }

        holder.teamOneText.setText(StringEscapeUtils.unescapeHtml4(fancyMarket.getTitle()));

        holder.ballText.setText(fancyMarket.getBall());

        // An is_book value of "1" underlines the title and colours the book text with loss_color;
        // any other value only sets the book text white.
        if (fancyMarket.getIsBook().equals("1")) {
            holder.teamOneText.setPaintFlags(holder.teamOneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.bookText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.loss_color));
        } else {
            holder.bookText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        }
        holder.bookText.setText(BookUtils.findLowestLadderValue(priceRows,fancyMarket.getMarketId()));

        // The back cell shows No and NoRate, falling back to "00" when a value is null or blank
        // after trimming.
        holder.backRateText.setText(fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("") ? "00" : fancyMarket.getNo());
        holder.backAmountText.setText(fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("") ? "00" : fancyMarket.getNoRate());

        // Blink rule: the holder remembers the last No it drew, or "" for none. A blink happens
        // only when that memory is non-empty and differs from the new value. For example, last
        // "45" with new "46" blinks and stores "46"; new null blinks and stores ""; the bind after
        // that never blinks, because the memory is empty. This check does not trim.
        String backPrice = "";
        if (!holder.lastBackPrice.equals("")) {

            String newPrice;
            if (fancyMarket.getNo() != null && !fancyMarket.getNo().equals(""))
                newPrice = fancyMarket.getNo();
            else newPrice = "";
            if (!holder.lastBackPrice.equals(newPrice))
                AppUtils.blinkBackLay(context, holder.backLayout);
            if (fancyMarket.getNo() != null && !fancyMarket.getNo().equals(""))
                backPrice = fancyMarket.getNo();
            else backPrice = "";
        } else {

            if (fancyMarket.getNo() != null && !fancyMarket.getNo().equals(""))
                backPrice = fancyMarket.getNo();
            else backPrice = "";

        }
        holder.lastBackPrice = backPrice;

        // The lay cell shows Yes and YesRate, but blank is tested without trimming here, so a
        // value of only spaces is shown as it is.
        holder.layRateText.setText(fancyMarket.getYes() == null || fancyMarket.getYes().equals("") ? "00" : fancyMarket.getYes());
        holder.layAmountText.setText(fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("") ? "00" : fancyMarket.getYesRate());

        String layPrice = "";
        // Same blink rule as the back side, applied to Yes and using blinkBackDark on the lay
        // layout.
        if (!holder.lastLayPrice.equals("")) {
            String newPrice;
            if (fancyMarket.getYes() != null && !fancyMarket.getYes().equals(""))
                newPrice = fancyMarket.getYes();
            else newPrice = "";
            if (!holder.lastLayPrice.equals(newPrice))
                AppUtils.blinkBackDark(context, holder.layLayout);
            if (fancyMarket.getYes() != null && !fancyMarket.getYes().equals(""))
                layPrice = fancyMarket.getYes();
            else layPrice = "";
        } else {
            if (fancyMarket.getYes() != null && !fancyMarket.getYes().equals(""))
                layPrice = fancyMarket.getYes();
            else layPrice = "";
        }

        holder.lastLayPrice = layPrice;

        // The handlers capture the item bound now, but pass holder.getAdapterPosition(), the
        // holder's position at tap time, to the bet sheet.
        final int pos = position;
        final FancyMarket market = items.get(pos);
        // Back tap is ignored when offline or when No, trimmed, is "", "-" or "0"; a null No ends
        // the handler through the catch. Otherwise toggleU becomes true, searchQuery becomes this
        // market id, and the fancy bet sheet opens with this market's stake and profit limits.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isNetworkConnected(context))
                        return;
                    if (market.getNo().trim().equals("") || market.getNo().trim().equals("-") || market.getNo().trim().equals("0"))
                        return;
                    AppConfig.toggleU = true;
                    AppConfig.searchQuery = market.getMarketId();
                    PlaceBetSheet.setPreviews(items);
                    PlaceBetSheet.showFancyBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), items,
                            market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(),listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Lay tap runs the same checks on Yes and sets toggleU to false; that is the only
        // difference in what reaches the bet sheet.
        holder.layLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isNetworkConnected(context))
                        return;
                    if (market.getYes().trim().equals("") || market.getYes().trim().equals("-") || market.getYes().trim().equals("0"))
                        return;
                    AppConfig.toggleU = false;
                    AppConfig.searchQuery = market.getMarketId();
                    PlaceBetSheet.setPreviews(items);
                    PlaceBetSheet.showFancyBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(),
                            items, market.getMinStack(), market.getMaxStack(), market.getMaxProfitLimit(),listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Does nothing unless is_book is "1". When online, it sends event_id, market_id and
        // session_type (the item's mType) with the saved token to the listener under the tag
        // "byb". When offline, the failure toast casts context to DetailActivity, so that path
        // needs a DetailActivity as context.
        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (market.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", market.getEventId());
                        formFields.addProperty("market_id", market.getMarketId());
                        formFields.addProperty("session_type", market.getMType());
                        listener.showDataDialogWithTag(PrefsManager.getToken(), formFields, "byb");
                    } else
                        Toasts.showShortFailureToast((DetailActivity) context, context.getString(R.string.error_internet));
                }
            }
        });
    }

    /**
     * The diff is computed before items is cleared because DiffUtil.calculateDiff compares
     * immediately, while items still holds the old rows. The side lists are replaced before
     * dispatchUpdatesTo, so any rebind that follows merges the new odds and prices.
     */
    public void updateData(List<FancyMarket> newItems, List<FancyOdds> rateItems, List<RunnerBet> priceItems) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FancyDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        rateRows.clear();
        rateRows.addAll(rateItems);
        priceRows.clear();
        priceRows.addAll(priceItems);
        diffResult.dispatchUpdatesTo(this);
    }

    public BallByBallViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ballbyball_list, parent, false);
        return new BallByBallViewHolder(view);
    }

    public class BallByBallViewHolder extends RecyclerView.ViewHolder {

        TextView teamOneText, backRateText, backAmountText, layRateText, layAmountText, bookText, suspendedText,rulesText,ballText;
        LinearLayout backLayout, layLayout,openBookLayout;
        /**
         * Start empty, so a holder never blinks on its first bind.
         */
        String lastBackPrice = "", lastLayPrice = "";
        FrameLayout suspendedLayout;


        public BallByBallViewHolder(View inflate) {
            super(inflate);

            teamOneText = inflate.findViewById(R.id.tv_team_one);

            backRateText = inflate.findViewById(R.id.tv_back_rate);
            backAmountText = inflate.findViewById(R.id.tv_back_amount);
            backLayout = inflate.findViewById(R.id.ll_back);

            layRateText = inflate.findViewById(R.id.tv_lay_rate);
            layAmountText = inflate.findViewById(R.id.tv_lay_amount);
            layLayout = inflate.findViewById(R.id.ll_lay);
            bookText = inflate.findViewById(R.id.tvBook);
            suspendedLayout = inflate.findViewById(R.id.flSuspended);
            suspendedText = inflate.findViewById(R.id.tvSuspended);
            rulesText = inflate.findViewById(R.id.tvRulesDes);
            ballText = inflate.findViewById(R.id.tvBall);
            openBookLayout = inflate.findViewById(R.id.llOpenBook);

        }
    }
}
