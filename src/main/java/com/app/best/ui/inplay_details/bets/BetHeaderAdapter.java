/*
 * Shows bets grouped under headers: each row of the outer list shows one MatchedGroup's title and
 * holds a nested vertical list whose MatchedBetAdapter draws that group's RunnerBet items. Every
 * position is its own view type, so a holder is only reused for the same position. Each holder
 * keeps its own bet list, and its nested adapter is given that same list object. The first bind of
 * a holder builds the nested adapter; later binds refill the shared list and notify it.
 */
package com.app.best.ui.inplay_details.bets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class BetHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<MatchedGroup> headers;
    private Context context;

    public BetHeaderAdapter(Context context, List<MatchedGroup> headers) {
        this.context=context;
        this.headers=headers;
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    @Override
    public int getItemViewType(int position) {return position; }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_current_bet_header, parent, false);
        return new BetHeaderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BetHeaderViewHolder betHeaderViewHolder = (BetHeaderViewHolder) holder;
        MatchedGroup matchedGroup = headers.get(position);
        betHeaderViewHolder.titleView.setText(matchedGroup.getTitle());

        // Only a group titled "Player Race", in any letter case, shows the extra column header
        // row; every other group hides it.
        if (matchedGroup.getTitle().equalsIgnoreCase("Player Race"))
            betHeaderViewHolder.playerRaceTitle.setVisibility(View.VISIBLE);
        else
            betHeaderViewHolder.playerRaceTitle.setVisibility(View.GONE);

        // The list is cleared and refilled rather than replaced because the nested adapter holds
        // this same list object; a null data list leaves it empty.
        betHeaderViewHolder.bets.clear();
        betHeaderViewHolder.bets.addAll(matchedGroup.getDataList() == null ? new ArrayList<>() : matchedGroup.getDataList());

        // On a holder's first bind the nested list is set up once, and the nested adapter takes
        // the group title from that bind as its market type.
        if (!betHeaderViewHolder.loaded) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            betHeaderViewHolder.betsRecycler.setLayoutManager(linearLayoutManager);

            betHeaderViewHolder.betsRecycler.setNestedScrollingEnabled(false);
            betHeaderViewHolder.betAdapter = new MatchedBetAdapter(context, betHeaderViewHolder.bets, matchedGroup.getTitle());
            betHeaderViewHolder.betAdapter.setHasStableIds(true);
            betHeaderViewHolder.betsRecycler.setAdapter(betHeaderViewHolder.betAdapter);

            betHeaderViewHolder.loaded = true;
        } else {
            // A holder marked loaded but without an adapter has its flag reset, so the next bind
            // of that holder builds one.
            if (betHeaderViewHolder.betAdapter != null) {
                betHeaderViewHolder.betAdapter.notifyDataSetChanged();
            } else {
                betHeaderViewHolder.loaded = false;
            }
        }
    }


    class BetHeaderViewHolder extends RecyclerView.ViewHolder {

        RecyclerView betsRecycler;

        TextView titleView;

        MatchedBetAdapter betAdapter;

        List<RunnerBet> bets = new ArrayList<>();

        /**
         * Set once the nested list is wired, so later binds only refresh it.
         */
        boolean loaded = false;

        LinearLayout playerRaceTitle;

        public BetHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTypeTittle);
            betsRecycler = itemView.findViewById(R.id.rvBetList);
            playerRaceTitle = itemView.findViewById(R.id.llPlayerRaceTitle);
        }
    }
}
