/*
 * Shows a list of markets as rows, each with a back price and amount, a fixed blank lay side, a
 * suspended or ball-running overlay, optional rules text and a book summary. The constructor and
 * updateItems copy three lists into the adapter: display items, live session odds and bet records.
 * On every bind, bindItem first copies the session odds whose market id matches onto the
 * FancyMarket row, changing it in place, and then draws it. The back button opens a bet sheet
 * through PlaceBetDialogs, and the book area asks the presenter for all bets on that market.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotContract;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado.KhadoDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetDialogs;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class KhadoAdapter extends RecyclerView.Adapter {


    /**
     * Receives the book request from the book area and is also passed to the bet sheet.
     */
    FancyJackpotContract.FancyJackpotPresenter listener;
    /**
     * Live odds matched to rows by market id during bind; the adapter keeps its own list, so items
     * the caller adds or removes later are not seen until updateItems.
     */
    List<FancyOdds> sessions = new ArrayList<>();
    /**
     * Bet records from which BookUtils builds the book text for each market id.
     */
    List<RunnerBet> bookmakers = new ArrayList<>();
    private Context context;
    FancyJackpotDetailsActivity activity;
    /**
     * Rows in display order; bindItem writes the merged session values into these objects.
     */
    private List<FancyMarket> items = new ArrayList<>();

    public KhadoAdapter(Context context, FancyJackpotDetailsActivity activity, List<FancyMarket> items, FancyJackpotContract.FancyJackpotPresenter listener,
                        List<FancyOdds> sessions, List<RunnerBet> bookmakers) {
        this.items.addAll(items);
        this.context = context;
        this.listener = listener;
        this.sessions.addAll(sessions);
        this.activity = activity;
        this.bookmakers.addAll(bookmakers);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKhadoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createKhadoViewHolder is the only place holders are created.
        bindItem((KhadoViewHolder) holder, position);
    }

    /**
     * Merges live odds into the row, publishes the rows to the bet dialog, then sets the overlay,
     * texts, book colour, back rate with blink, and both click listeners.
     */
    public void bindItem(final KhadoViewHolder holder, final int position) {
        final FancyMarket item = items.get(position);

        // The favourite icon is never shown in this list.
        if (holder.favouriteIcon.getVisibility() == View.VISIBLE) {
            holder.favouriteIcon.setVisibility(View.GONE);
        }


        // Copy the live session rates onto the matching market
        if (sessions.size() > 0) {
            // Linear scan where the first matching market id wins and the loop stops; if no
            // session matches, the row keeps its earlier values. Example: with three sessions and
            // a match at index 1, index 2 is never read.
            for (int j = 0; j < sessions.size(); j++) {
                if (sessions.get(j) != null && item.getMarketId().equals(this.sessions.get(j).getMarketId())) {
                    item.setNo(this.sessions.get(j).getNo());
                    item.setNoRate(sessions.get(j).getNoRate());
                    item.setYes(this.sessions.get(j).getYes());
                    item.setYesRate(this.sessions.get(j).getYesRate());
                    item.setSuspended(sessions.get(j).getSuspended());
                    item.setBallRunning(this.sessions.get(j).getBallRunning());
                    item.setDifference(this.sessions.get(j).getDifference());
                    break;
                }
            }
        }

        // Runs on every bind so the bet dialog sees the rates just merged.
        PlaceBetDialogs.setKhadoRunners(items);

        // Suspended wins over ball running: with both flags at 1 the overlay reads "Suspended".
        if (item.getSuspended() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        } else if (item.getBallRunning() == 1) {
            holder.suspendedLayout.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedLayout.setVisibility(View.GONE);
        }

        if (item.getInfo() != null && !item.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.VISIBLE);
            // unescapeJava turns escape sequences in the server text, such as a literal
            // backslash-n, into real characters.
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getInfo()));
        } else {
            holder.rulesText.setVisibility(View.GONE);
        }

        holder.teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));
        holder.ballText.setText(item.getDifference());

        // A value of "1" underlines the title and colours the book in the loss colour; any other
        // value gives white book text.
        if (item.getIsBook().equals("1")) {
            holder.teamOne.setPaintFlags(holder.teamOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.book.setTextColor(ContextCompat.getColor(context, R.color.loss_color));
        } else {
            holder.book.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.book.setText(BookUtils.findLowestPnlSummary(bookmakers, item.getMarketId()));

        // A null or blank rate or amount shows "00".
        holder.backRate.setText(item.getYes() != null && !item.getYes().trim().equals("") ? item.getYes() : "00");
        holder.backAmount.setText(item.getYesRate() != null && !item.getYesRate().trim().equals("") ? item.getYesRate() : "00");

        // Blink the back button when the rate changed since the last bind
        if (!holder.previousBackRate.equals("")) {
            if (!holder.previousBackRate.equals(item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "")) {
                AppUtils.blinkBackDark(context, holder.backButton);
            }
            holder.previousBackRate = item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "";
        } else {
            holder.previousBackRate = item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "";
        }

        // The lay side is fixed to dashes, and the lay button gets no listener.
        holder.layRate.setText("-");
        holder.layAmount.setText("--");

        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the sheet only when online and the yes rate is not blank, "-" or "0";
                    // a null rate throws inside the try and is caught, so nothing opens.
                    if (AppUtils.isNetworkConnected(context) && !item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                        // Sets the shared AppConfig flags, marking the sheet as shown and storing
                        // this market id in searchQuery, before the sheet opens.
                        AppConfig.betSheetShown = true;
                        AppConfig.searchQuery = item.getMarketId();
                        PlaceBetDialogs.setKhadoRunners(items);

                        PlaceBetDialogs.showKhadoBetSheet(
                                context,
                                activity,
                                AppConfig.bannersList,
                                holder.getAdapterPosition(),
                                items,
                                item.getMinStack(),
                                item.getMaxStack(),
                                item.getMaxProfitLimit(),
                                listener
                        );

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only markets with isBook "1" react; online sends event_id, market_id and
                // session_type with the saved token and type "khado", and offline shows a failure
                // toast.
                if (item.getIsBook().equals("1")) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty("event_id", item.getEventId());
                        formFields.addProperty("market_id", item.getMarketId());
                        formFields.addProperty("session_type", item.getMType());
                        listener.bookAllBets(PrefsManager.getToken(), formFields, "khado");
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the row without attaching it to the parent; viewType does not change the layout.
     */
    public KhadoViewHolder createKhadoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_in_play_khado, parent, false);
        KhadoViewHolder holder = new KhadoViewHolder(view);

        return holder;
    }

    /**
     * The diff is computed before items is cleared because KhadoDiffCallback keeps a reference to
     * this same list, and sessions and bookmakers are replaced before dispatch so that rebinding
     * reads the new rates.
     */
    public void updateItems(List<FancyMarket> newItems, List<FancyOdds> session, List<RunnerBet> bookmakers) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new KhadoDiffCallback(this.items, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        this.sessions.clear();
        this.sessions.addAll(session);
        this.bookmakers.clear();
        this.bookmakers.addAll(bookmakers);
        diffResult.dispatchUpdatesTo(this);
    }

    public class KhadoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Back rate last drawn by this holder; stays "" until a non-empty rate is bound.
         */
        String previousBackRate = "";
        String previousLayRate = "";
        TextView teamOne;
        TextView backRate;
        TextView backAmount;
        LinearLayout backButton;
        TextView layRate;
        TextView layAmount;
        LinearLayout layButton;
        TextView book;
        FrameLayout suspendedLayout;
        TextView suspendedText;
        TextView rulesText;
        TextView ballText;
        ImageView favouriteIcon;
        LinearLayout openBookLayout;

        /**
         * Finds every view of item_in_play_khado once, so binding does no lookups.
         */
        public KhadoViewHolder(View itemView) {
            super(itemView);
            teamOne = itemView.findViewById(R.id.tv_team_one);
            backRate = itemView.findViewById(R.id.tv_back_rate);
            backAmount = itemView.findViewById(R.id.tv_back_amount);
            backButton = itemView.findViewById(R.id.ll_back);
            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layAmount = itemView.findViewById(R.id.tv_lay_amount);
            layButton = itemView.findViewById(R.id.ll_lay);
            book = itemView.findViewById(R.id.tvBook);
            suspendedLayout = itemView.findViewById(R.id.flSuspended);
            suspendedText = itemView.findViewById(R.id.tvSuspended);
            rulesText = itemView.findViewById(R.id.tvRulesDes);
            ballText = itemView.findViewById(R.id.tvBall);
            favouriteIcon = itemView.findViewById(R.id.ivFavSession);
            openBookLayout = itemView.findViewById(R.id.llOpenBook);
        }
    }


}
