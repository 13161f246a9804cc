/*
 * Shows each player-race market as a row with two tappable runner labels. The first runner in the
 * market's runner list fills the back label, and the second fills the lay label. When the network
 * check passes, a tap opens the shared place-bet dialog for that runner. The dialog gets the
 * market's stake and run-difference limits and uses the presenter as its listener. The adapter
 * keeps its own copy of the markets, and updateItems diffs that copy against the new list so
 * RecyclerView gets granular insert, remove and change events instead of a full refresh.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.MarketDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.MarketInfo;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.RunnerInfo;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetDialog;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerRaceAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned copy of the markets, filled by the constructor and by updateItems. Later edits to the
     * caller's list do not appear until updateItems is called.
     */
    List<MarketInfo> items = new ArrayList<>();
    PlayerRaceContract.Presenter listener;
    PlayerRaceDetailActivity activity;

    public PlayerRaceAdapter(Context context, PlayerRaceDetailActivity activity,
                             PlayerRaceContract.Presenter listener, List<MarketInfo> items) {
        this.context = context;
        this.listener = listener;
        this.items.addAll(items);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position as the view type gives every row its own type, so a holder built for
     * one position is only ever bound at that position; createHolder ignores the type and inflates
     * the same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds MarketViewHolder.
        bindViewHolder((MarketViewHolder) holder, position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public MarketViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playerrace_market, parent, false);
        return new PlayerRaceAdapter.MarketViewHolder(v);
    }

    /**
     * Stores the runner list on the holder so the click handlers use the runners from the latest
     * bind. With fewer than two runners, the missing label keeps the layout's or an earlier bind's
     * text, and its tap does nothing because the handlers check the same sizes. Runner names go
     * through unescapeJava so Java-style escape sequences in the text show as characters.
     */
    public void bindViewHolder(PlayerRaceAdapter.MarketViewHolder holder, int position) {
        MarketInfo item = items.get(position);
        holder.markets = item.getRunners();
        if (holder.markets != null) {
            if (holder.markets.size() > 0) {
                holder.backText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(holder.markets.get(0).getRunner()));
            }
            if (holder.markets.size() > 1) {
                holder.layText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(holder.markets.get(1).getRunner()));
            }
        }

        // Listeners are replaced on every bind so each tap captures the current item rather than
        // one from an earlier bind.
        holder.layText.setOnClickListener(view -> onLayClicked(holder, item, view));
        holder.backText.setOnClickListener(view -> onBackClicked(holder, item, view));
    }

    /**
     * Opens the bet dialog for the runner at index 0 only when a connection is reported and at
     * least one runner exists; otherwise the tap is silently ignored.
     */
    private void onBackClicked(PlayerRaceAdapter.MarketViewHolder holder, MarketInfo item, View view) {
        if (AppUtils.isNetworkConnected(context)) {
            if (holder.markets != null && holder.markets.size() > 0) {
                PlaceBetDialog.showPlaceBetDialog(context, activity, AppConfig.bannersList, holder.markets.get(0), item.getMinStack(),
                        item.getMaxStack(), "0", listener, item.getTitle(), item.getMinRunDiff(), item.getMaxRunDiff());
            }
        }
    }

    /**
     * Same as onBackClicked but for the runner at index 1, so it needs at least two runners.
     */
    private void onLayClicked(PlayerRaceAdapter.MarketViewHolder holder, MarketInfo item, View view) {
        if (AppUtils.isNetworkConnected(context)) {
            if (holder.markets != null && holder.markets.size() > 1) {
                PlaceBetDialog.showPlaceBetDialog(context, activity, AppConfig.bannersList, holder.markets.get(1), item.getMinStack(),
                        item.getMaxStack(), "0", listener, item.getTitle(), item.getMinRunDiff(), item.getMaxRunDiff());
            }
        }
    }

    /**
     * calculateDiff runs on the calling thread before items is cleared, while this.items still
     * holds the old rows handed to the callback. The results are dispatched only after the new
     * rows are in place, so rebinds read the new contents.
     */
    public void updateItems(List<MarketInfo> data) {
        MarketDiffCallback diffCallback = new MarketDiffCallback(this.items, data);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        this.items.clear();
        this.items.addAll(data);
        diffResult.dispatchUpdatesTo(PlayerRaceAdapter.this);
    }

    /**
     * backText is bound to tvPr1 and layText to tvPr2; markets is reassigned on each bind.
     */
    public class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView backText, layText;
        List<RunnerInfo> markets;

        public MarketViewHolder(View v) {
            super(v);
            backText = v.findViewById(R.id.tvPr1);
            layText = v.findViewById(R.id.tvPr2);
        }
    }
}
