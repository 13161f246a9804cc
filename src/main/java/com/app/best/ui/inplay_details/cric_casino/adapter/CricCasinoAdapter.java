/*
 * Binds each LotteryBet into an expandable card showing its title, its rate, a book button and a
 * number the user steps within 0 to 9 with down and up buttons. The book button asks the presenter
 * for filtered book data. The place-bet button opens a bet sheet with the item's stake limits and
 * the presenter as its callback. The adapter keeps its own copy of the items; setItems diffs a new
 * list against it by market id and swaps it in, so each refresh rebinds the matched cards.
 */
package com.app.best.ui.inplay_details.cric_casino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.ui.inplay_details.cric_casino.CricCasinoContract;
import com.app.best.ui.inplay_details.cric_casino.CricCasinoDetailsActivity;
import com.app.best.ui.inplay_details.cric_casino.model.LotteryBet;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.CasinoBetSheet;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CricCasinoAdapter extends RecyclerView.Adapter<CricCasinoAdapter.ViewHolder> {

    /**
     * Owned by the adapter: the constructor and setItems copy into it, and the stepper buttons
     * write the chosen number back into these objects.
     */
    List<LotteryBet> items = new ArrayList<>();
    CricCasinoContract.Presenter listener;
    CricCasinoDetailsActivity activity;
    private Context context;

    public CricCasinoAdapter(Context context, CricCasinoDetailsActivity activity,
                             CricCasinoContract.Presenter listener, @NonNull List<LotteryBet> items) {
        this.context = context;
        this.listener = listener;
        this.items.addAll(items);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position. Expansion state set on a card therefore stays with that position across
        // rebinds.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottery_new_layout, parent, false);
        return new ViewHolder(view);
    }

    private static void toggleBody(ViewHolder viewHolder, View v) {
        // Flips the body between shown and hidden and sets the arrow to match.
        if (viewHolder.bodyLayout.getVisibility() == View.VISIBLE) {
            viewHolder.bodyLayout.setVisibility(View.GONE);
            viewHolder.headerArrow.setBackgroundResource(R.drawable.ic_down_white);
        } else {
            viewHolder.bodyLayout.setVisibility(View.VISIBLE);
            viewHolder.headerArrow.setBackgroundResource(R.drawable.ic_up_white);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LotteryBet item = items.get(position);

        holder.headerTitle.setText(item.getTitle());
        // Listeners are set on every bind, each capturing this holder and the current item, so
        // clicks act on the item last bound at this position.
        holder.headerLayout.setOnClickListener(v -> toggleBody(holder, v));

        holder.numberText.setText(String.valueOf(item.getNumber()));
        holder.rateText.setText("Rate : " + item.getRate());

        // A book value of "1" marks a book as available. It selects the highlighted style here and
        // also gates onRateClicked.
        if (item.getIsBook().equals("1")) {
            holder.bookText.setBackground(ContextCompat.getDrawable(context, R.drawable.book_casino_selected));
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.theme_grad_text));
        } else {
            holder.bookText.setBackground(ContextCompat.getDrawable(context, R.drawable.book_casino));
            holder.bookText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // While the flag is set only the first item is expanded; the flag is cleared after the last item
        if (AppConfig.cacheEnabled) {
            if (position == 0) {
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.headerArrow.setBackgroundResource(R.drawable.ic_up_white);
            } else {
                holder.bodyLayout.setVisibility(View.GONE);
                holder.headerArrow.setBackgroundResource(R.drawable.ic_down_white);
            }
            // AppConfig.cacheEnabled is global, so clearing it here stops the reset for every
            // later bind, and cards bound afterwards keep whatever expansion the user set. Setting
            // the flag again before a new list opens only the first card once more.
            if (position == (items.size() - 1))
                AppConfig.cacheEnabled = false;
        }

        holder.downNumberText.setOnClickListener(view -> decreaseStake(holder, item, view));
        holder.upNumberText.setOnClickListener(view -> increaseStake(holder, item, view));
        holder.bookText.setOnClickListener(view -> onRateClicked(item, view));
        holder.placeBetText.setOnClickListener(view -> onBookClicked(holder, item, view));
    }

    private void onBookClicked(ViewHolder holder, LotteryBet item, View view) {
        if (AppUtils.isNetworkConnected(context)) {
            // The sheet opens only when online and the number field has text. Offline taps do
            // nothing here, unlike the book button, which shows a toast.
            if (!holder.numberText.getText().toString().isEmpty()) {
                CasinoBetSheet.showCasinoBetSheet(context, activity, AppConfig.bannersList, item, item.getMinStack(),
                        item.getMaxStack(), item.getMaxProfitLimit(), listener);
            }
        }
    }

    private void onRateClicked(LotteryBet item, View view) {
        if (item.getIsBook().equals("1")) {
            if (AppUtils.isNetworkConnected(context)) {
                JsonObject formBody = new JsonObject();
                formBody.addProperty("event_id", item.getEventId());
                formBody.addProperty("market_id", item.getMarketId());
                formBody.addProperty("session_type", item.getMType());
                // price carries the currently chosen number, which the stepper buttons keep in
                // sync with the item.
                formBody.addProperty("price", item.getNumber());
                // The request goes through the presenter, which adds tnp to this body and passes
                // the result to showSports with the sport name "casino".
                listener.loadFiltered(PrefsManager.getToken(), formBody, "casino");
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
            }
        } else {
            Toasts.showShortFailureToast(activity, "Book Not Available!");
        }
    }

    private void increaseStake(ViewHolder holder, LotteryBet item, View v) {
        if (!holder.numberText.getText().toString().trim().isEmpty()) {
            // The value is read back from the displayed text rather than from the item. Example:
            // "3" becomes 4, stored in the item and shown; at "9" only a toast appears.
            int stake = Integer.parseInt(holder.numberText.getText().toString());
            if (stake < 9) {
                stake += 1;
                item.setNumber(stake);
                holder.numberText.setText(String.valueOf(stake));
            } else {
                Toasts.showShortFailureToast(activity, "Maximum number limit is 9!");
            }
        }
    }

    private static void decreaseStake(ViewHolder holder, LotteryBet item, View v) {
        if (!holder.numberText.getText().toString().trim().isEmpty()) {
            int stake = Integer.parseInt(holder.numberText.getText().toString());
            // Stops at 0 without any message, so the number never goes below zero from here.
            if (stake > 0) {
                stake -= 1;
                item.setNumber(stake);
                holder.numberText.setText(String.valueOf(stake));
            }
        }
    }

    public void setItems(@NonNull List<LotteryBet> updated) {
        // The callback keeps a reference to this.items itself, not a copy, so the diff must be
        // computed before the list is cleared and refilled below.
        final CricCasinoDiffCallback diffCallback = new CricCasinoDiffCallback(this.items, updated);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        this.items.clear();
        this.items.addAll(updated);
        // Dispatching after the swap lets the notified positions read the new contents when they
        // rebind.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's views once per holder; every field is set in the constructor and used by
     * onBindViewHolder and the click handlers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView downNumberText, numberText, upNumberText, bookText, rateText, placeBetText,headerTitle;
        LinearLayout bodyLayout;
        RelativeLayout headerLayout;
        ImageView headerArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            downNumberText = itemView.findViewById(R.id.tvDownNumber);
            numberText = itemView.findViewById(R.id.tvNumber);
            upNumberText = itemView.findViewById(R.id.tvUpNumber);
            bookText = itemView.findViewById(R.id.tvBook);
            rateText = itemView.findViewById(R.id.tvRate);
            placeBetText = itemView.findViewById(R.id.tvPlaceBet);
            bodyLayout = itemView.findViewById(R.id.llBodyCasino);
            headerLayout = itemView.findViewById(R.id.rlHeader);
            headerArrow = itemView.findViewById(R.id.ivHeaderArrow);
            headerTitle = itemView.findViewById(R.id.tvHeaderTitle);
        }
    }
}
