/*
 * Shows favourite session markets, one row per market, with a yes price and size, an overlay when
 * the market is suspended or a ball is running, and the market's rules. On each bind the latest
 * rates from the ratings list are copied onto the market object, and the back button blinks when
 * the yes price differs from the last one that holder showed. Taps open the bet sheet for the row,
 * request the market's book, or ask the presenter to remove the favourite. updateData diffs the
 * markets and replaces both lists before dispatching.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.inplay_details.cricket_football_tenis.e.FancyDiffCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter {

    private List<FancyMarket> sessions = new ArrayList<>();
    /**
     * Latest rates, matched to a market by market id on each bind; they are not diffed, so a row
     * shows new rates only when it is rebound.
     */
    List<FancyOdds> ratings = new ArrayList<>();
    private Context context;
    FavoritesPresenter favoritesService;
    Activity activity;

    public SessionAdapter(Context context, Activity activity, List<FancyMarket> sessions, FavoritesPresenter favoritesService, List<FancyOdds> ratings) {
        this.sessions.addAll(sessions);
        this.context = context;
        this.favoritesService = favoritesService;
        this.ratings.addAll(ratings);
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and lastPrice in the holder follows one row.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSession((SessionViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void bindSession(SessionViewHolder holder, int position) {
        // The market object held in the list itself, so the setters below change the list's
        // element and the values persist until the next match.
        FancyMarket session = sessions.get(position);

        // Copy the latest rates for this market onto the session
        if (ratings.size() > 0) {
            for (int y = 0; y < ratings.size(); y++) {
                // Null rate entries are skipped, and the first entry with the same market id wins.
                if (ratings.get(y)!=null) {
                    if (session.getMarketId().equals(ratings.get(y).getMarketId())) {

                        session.setNo(ratings.get(y).getNo());
                        session.setNoRate(ratings.get(y).getNoRate());
                        session.setYes(ratings.get(y).getYes());
                        session.setYesRate(ratings.get(y).getYesRate());
                        session.setSuspended(ratings.get(y).getSuspended());
                        session.setBallRunning(ratings.get(y).getBallRunning());
                        session.setDifference(ratings.get(y).getDifference());

                        break;
                    }
                }
            }
        }


        AppUtils.setFavoriteIcon(holder.favIcon, Integer.valueOf(1), context);

        // The current market list is handed to the bet sheet on every bind, as well as again when
        // it opens.
        FancyBetSheet2.setMarketRowsH(sessions);


        // Suspended takes precedence: a market with both flags at 1 shows "Suspended".
        if (session.getSuspended() == 1 ) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Suspended");
        }else if (session.getBallRunning() == 1) {
            holder.suspendedFrame.setVisibility(View.VISIBLE);
            holder.suspendedText.setText("Ball Running");
        } else {
            holder.suspendedFrame.setVisibility(View.GONE);
        }
        if (session.getInfo() == null || session.getInfo().trim().isEmpty()) {
            holder.rulesText.setVisibility(View.GONE);

        } else {
            holder.rulesText.setVisibility(View.VISIBLE);
            holder.rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(session.getInfo()));
        }

        holder.teamOneText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(session.getTitle()));
        holder.ballText.setText(session.getDifference());
        // Underlined only when the book flag is the string "1", the same test the open-book tap
        // uses.
        if ("1".equals(session.getIsBook())) {
            holder.teamOneText.setPaintFlags(holder.teamOneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // The book label is always hidden.
        holder.bookText.setVisibility(View.GONE);

        // A null or blank price or size shows "00".
        holder.backRateText.setText(session.getYes() != null && !session.getYes().trim().equals("") ? session.getYes() : "00");
        holder.backAmountText.setText(session.getYesRate() != null && !session.getYesRate().trim().equals("") ? session.getYesRate() : "00");
        // Blink the back button when the price changed since the last bind
        if (holder.lastPrice.equals("")) {
            // An empty lastPrice is treated as the first bind, so the price is stored without a
            // blink; a null or empty price is stored as "".
            holder.lastPrice = session.getYes() == null || session.getYes().equals("") ? "" : session.getYes();
        } else {
            // For example, lastPrice "45" and a new price "46" blink and store "46"; if the price
            // later becomes empty, "" is stored and the next non-empty price does not blink.
            if (!holder.lastPrice.equals(session.getYes() == null || session.getYes().equals("") ? "" : session.getYes())) {
                AppUtils.blinkBackDark(context, holder.backLayout);
            }
            holder.lastPrice = session.getYes() == null || session.getYes().equals("") ? "" : session.getYes();
        }

        // Only the yes side is priced; the lay side always shows placeholders.
        holder.layRateText.setText("-");
        holder.layAmountText.setText("--");

        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Opens only with a network connection and a price that is not blank, "-" or
                    // "0"; a null price throws inside the try, so the tap just prints the stack
                    // trace and opens nothing.
                    if (AppUtils.isNetworkConnected(context) && !session.getYes().trim().equals("") && !session.getYes().trim().equals("-") && !session.getYes().trim().equals("0")) {
                        // Static AppConfig fields are set before the sheet opens; the query is set
                        // to this market's id.
                        AppConfig.toggleU = true;
                        AppConfig.searchQuery = session.getMarketId();
                        FancyBetSheet2.setMarketRowsH(sessions);

                        // Passes the adapter position read at tap time, together with the market's
                        // min stake, max stake and max profit limit.
                        FancyBetSheet2.showPlaceBetSheet(context, activity,AppConfig.bannersList,holder.getAdapterPosition(), sessions,  session.getMinStack(), session.getMaxStack(), session.getMaxProfitLimit(),favoritesService);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        holder.openBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing unless the book flag is "1"; without a network connection a
                // failure toast is shown instead, which casts the context to an Activity.
                if ("1".equals(session.getIsBook())) {
                    if (AppUtils.isNetworkConnected(context)) {
                        JsonObject params = new JsonObject();
                        params.addProperty("event_id", session.getEventId());
                        params.addProperty("market_id", session.getMarketId());
                        params.addProperty("session_type", session.getMType());

                        favoritesService.addFavoriteEvent(PrefsManager.getToken(), params, "khado");

                    } else {
                        Toasts.showShortFailureToast(((Activity) context), context.getString(R.string.error_internet));

                    }
                }

            }
        });

        // The favourite icon sends the removal request through requestCashout.
        holder.favIcon.setOnClickListener(view -> requestCashout(holder,session,view));
    }

    /**
     * Sends a removal request with favourite set to 0 and switches the icon first; without a
     * network connection it does nothing.
     */
    private void requestCashout(SessionViewHolder holder,FancyMarket session, View view) {
        if (AppUtils.isNetworkConnected(context)) {
            AppUtils.setUnfavoriteIcon(holder.favIcon, Integer.valueOf(1), context);
            JsonObject params = new JsonObject();
            params.addProperty("marketId", session.getMarketId());
            params.addProperty("eventId", session.getEventId());
            params.addProperty("mType", session.getMType());
            params.addProperty("favourite", Integer.valueOf(0));
            favoritesService.deleteFavorite(PrefsManager.getToken(), params);
        }
    }

    public void updateData(List<FancyMarket> newData, List<FancyOdds> ratings) {
        // The diff must run before sessions is cleared, because the callback is given this same
        // list as the old data.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new FancyDiffCallback(this.sessions, newData));
        this.sessions.clear();
        this.sessions.addAll(newData);

        this.ratings.clear();
        this.ratings.addAll(ratings);

        // Dispatched after both lists are replaced, so rows rebound by the diff copy rates from
        // the new ratings.
        result.dispatchUpdatesTo(this);
    }

    public SessionViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; attachToRoot is false because RecyclerView
        // attaches the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_play_khado, parent, false);
        return new SessionViewHolder(itemView);
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView teamOneText, backRateText, backAmountText, layRateText, layAmountText, bookText, suspendedText, rulesText,ballText;
        FrameLayout suspendedFrame;
        LinearLayout backLayout, layLayout,openBookLayout;
        ImageView favIcon;
        /**
         * The yes price last shown by this holder, compared on the next bind to decide the blink;
         * empty means no price has been shown yet.
         */
        String lastPrice = "";
        String label = "";

        public SessionViewHolder(@NonNull View item) {
            super(item);
            teamOneText = item.findViewById(R.id.tv_team_one);
            backRateText = item.findViewById(R.id.tv_back_rate);
            backAmountText = item.findViewById(R.id.tv_back_amount);
            backLayout = item.findViewById(R.id.ll_back);
            layRateText = item.findViewById(R.id.tv_lay_rate);
            layAmountText = item.findViewById(R.id.tv_lay_amount);
            layLayout = item.findViewById(R.id.ll_lay);
            bookText = item.findViewById(R.id.tvBook);
            suspendedFrame = item.findViewById(R.id.flSuspended);
            suspendedText = item.findViewById(R.id.tvSuspended);
            rulesText = item.findViewById(R.id.tvRulesDes);
            ballText = item.findViewById(R.id.tvBall);
            favIcon = item.findViewById(R.id.ivFavSession);
            openBookLayout = item.findViewById(R.id.llOpenBook);
        }
    }
}
