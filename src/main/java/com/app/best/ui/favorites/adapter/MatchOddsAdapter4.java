/*
 * Renders the runners of one market as rows with a name, back price and volume, a fixed zero lay
 * side, a suspended or ball-running overlay and the user's profit or loss. Each bind first
 * overwrites the row's RunnerState with the live prices from marketList and the profit/loss from
 * extraList, then draws it, so drawing mutates the RunnerState objects in oddsList. Tapping an
 * open back price opens FancyBetSheet2 with the whole oddsList and stores the market id in
 * AppConfig.searchQuery; after that, every bind of a row from that market pushes oddsList to the
 * bet sheet again. updateData replaces all three lists and lets DiffUtil pick the rows to rebind.
 */
package com.app.best.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter4 extends RecyclerView.Adapter<MatchOddsAdapter4.MatchOddsViewHolder> {
    /**
     * The lists are this adapter's own copies; the RunnerState objects inside them are the ones
     * the caller passed.
     */
    List<RunnerState> oddsList=new ArrayList<>();
    List<MarketRunners> marketList=new ArrayList<>();

    FavoritesContract.FavoritesPresenter favouriteCallback;

    Activity activity;

    List<ProfitLossItem> extraList=new ArrayList<>();
    /**
     * Holds whatever the caller passes (BookmakerAdapter3 passes the market name) and is only
     * forwarded to FancyBetSheet2.placeBet.
     */
    String eventType="";

    private Context context;

    public MatchOddsAdapter4(Context context, Activity activity, List<RunnerState> matchList,
                             FavoritesContract.FavoritesPresenter casinoCallback,
                             List<MarketRunners> marketList, List<ProfitLossItem> extraList, String eventType) {
        this.context = context;
        this.favouriteCallback = casinoCallback;
        this.oddsList.addAll(matchList);
        this.marketList.addAll(marketList);
        this.activity = activity;
        this.extraList.addAll(extraList);
        this.eventType = eventType;
    }

    @Override
    public int getItemCount() {
        return oddsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView reuses a holder only for the same
        // type, so a holder stays with one position and its lastBackRate compares prices of the
        // same runner.
        return position;
    }

    public MatchOddsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsViewHolder(itemView);
    }

    public void bindMatch(MatchOddsViewHolder holder, int position) {
        RunnerState data= oddsList.get(position);

        try {
            if(data!=null){
                holder.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(data.getRunner()));

                // Every market with a matching id is scanned, since only the inner runner loop
                // breaks; if two entries share the id, the later one's prices win.
                if(marketList!=null && marketList.size()>0){
                    for(int i = 0; i< marketList.size(); i++){
                        if(data.getMarketId().equalsIgnoreCase(marketList.get(i).getMarketId())){

                            for(int j=0;j< marketList.get(i).getRunners().size();j++){
                                Runner run=marketList.get(i).getRunners().get(j);

                                if(run.getSecId().equalsIgnoreCase(data.getSecId())){
                                    data.setBackPrice(run.getBack());
                                    data.setLayPrice(run.getLay());
                                    data.setSuspended(run.getSuspended());
                                    data.setBallRunning(run.getBallRunning());
                                    break;
                                }
                            }
                        }
                    }
                }

                // Suspended takes precedence: a runner both suspended and ball running shows
                // "Suspended".
                if(data.getSuspended()==1){
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Suspended");
                }else if(data.getBallRunning()==1){
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.suspendedText.setText("Ball Running");
                }else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                }

                // Without a matching entry the runner keeps the profit/loss set by an earlier
                // bind, because the value is stored on the RunnerState itself.
                if(extraList.size()>0){
                    for(int i = 0; i< extraList.size(); i++){
                        if(extraList.get(i).getMarketId().equalsIgnoreCase(data.getMarketId())
                                && extraList.get(i).getSecId().equalsIgnoreCase(data.getSecId())){
                            data.setProfitLoss(extraList.get(i).getProfitLoss());
                            break;
                        }
                    }
                }

                if(data.getProfitLoss()!=null && !data.getProfitLoss().equals("")){

                    long profitLossValue = 0;
                    // Only whole numbers parse: "-150" shows -150 in the loss colour, while "12.5"
                    // fails, stays 0 and is shown as 0 in white.
                    try {
                        profitLossValue = Long.parseLong(data.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (profitLossValue > 0) {
                        holder.profitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (profitLossValue < 0) {
                        holder.profitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        holder.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    holder.profitLoss.setText(profitLossValue + "");
                } else {
                    holder.profitLoss.setText("0");
                    holder.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                }



                // Once a back tap has set searchQuery to this market, each bind of its rows hands
                // the refreshed oddsList to the bet sheet.
                if (AppConfig.searchQuery.equals(data.getMarketId())) {
                    FancyBetSheet2.setBetRowsM(oddsList);
                }

                // A blank or "-" price, or a suspended or ball-running runner, shows "0" with
                // volume "00"; a literal "0" price is shown as is.
                holder.backRate.setText((data.getBackPrice()!=null && !data.getBackPrice().trim().equals("") && !data.getBackPrice().trim().equals("-")
                        && data.getSuspended()!=1 && data.getBallRunning()!=1) ? data.getBackPrice() : "0");

                holder.backVolume.setText((data.getBackSize()!=null && !data.getBackSize().trim().equals("") && !data.getBackSize().trim().equals("-")
                        && data.getSuspended()!=1 && data.getBallRunning()!=1) ? data.getBackSize() : "00");

                // lastBackRate holds the effective price, blank when unavailable, and an empty
                // value is only recorded, never blinked: 1.85 then 1.90 blinks; 1.85 then
                // suspended also blinks and stores blank, so a later 1.90 is only recorded.
                if (holder.lastBackRate.equals("")) {
                    holder.lastBackRate = ((data.getBackPrice()!=null && !data.getBackPrice().equals("") && data.getSuspended()!=1 && data.getBallRunning()!=1) ? data.getBackPrice() : "");
                } else {
                    if (!holder.lastBackRate.equals(((data.getBackPrice()!=null && !data.getBackPrice().equals("")
                            && data.getSuspended()!=1 && data.getBallRunning()!=1) ? data.getBackPrice() : ""))) {
                        AppUtils.blinkBackDark(context,holder.backLayout);
                    }
                    holder.lastBackRate = ((data.getBackPrice()!=null && !data.getBackPrice().equals("")
                            && data.getSuspended()!=1 && data.getBallRunning()!=1) ? data.getBackPrice() : "");
                }


                // The lay side is always drawn as zero, whatever lay price was copied from
                // marketList.
                holder.layRate.setText("0");
                holder.layVolume.setText("00");

            }

        }catch (Exception e){
            // Reached when anything above throws, for example on a null market or selection id;
            // the rest of the row keeps its earlier drawing, but the listeners below are still
            // set.
            e.printStackTrace();
        }

        // The listener keeps the RunnerState from this bind. Taps do nothing without network,
        // when the back price is blank, "0" or "-", or while the runner is suspended or ball
        // running.
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isNetworkConnected(context)) {
                        return;
                    }

                    if (data != null && data.getBackPrice()!=null && !data.getBackPrice().trim().equals("")
                            && !data.getBackPrice().trim().equals("0") && !data.getBackPrice().trim().equals("-")
                            && data.getSuspended()!=1 && data.getBallRunning()!=1) {
                        AppConfig.loggedIn=true;
                        AppConfig.searchQuery=data.getMarketId();
                        FancyBetSheet2.setBetRowsM(oddsList);
                        FancyBetSheet2.placeBet(context, activity, AppConfig.bannersList,holder.getAdapterPosition(), oddsList,
                                data.getMinStack(),data.getMaxStack(),data.getMaxProfitLimit(),favouriteCallback, eventType);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Clicks on the lay side are consumed without action.
        holder.layLayout.setOnClickListener(v -> {
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<RunnerState> newData, List<MarketRunners> marketList, List<ProfitLossItem> extraList) {
        // As in the outer adapter, the diff runs before the clear because the callback holds
        // this.oddsList itself; this callback class comes from the bookmaker package, not the one
        // BookmakerAdapter3 uses.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookmakerDiffCallback(this.oddsList, newData));
        this.oddsList.clear();
        this.oddsList.addAll(newData);
        this.marketList.clear();
        this.marketList.addAll(marketList);
        this.extraList.clear();
        this.extraList.addAll(extraList);
        diffResult.dispatchUpdatesTo(this);
    }


    @Override
    public void onBindViewHolder(MatchOddsViewHolder holder, int position) {
        bindMatch(holder, position);

    }

    @Override
    public MatchOddsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }



    public  class MatchOddsViewHolder extends RecyclerView.ViewHolder {

        TextView teamName,layRate,layVolume,backVolume,backRate,suspendedText,profitLoss;

        LinearLayout backLayout,layLayout;

        FrameLayout suspendedLayout;

        /**
         * Back price seen at this holder's previous bind; empty until a price is first available.
         */
        String lastBackRate="";

        public MatchOddsViewHolder(View itemView) {
            super(itemView);

            teamName = itemView.findViewById(R.id.tv_team_one);

            profitLoss = itemView.findViewById(R.id.tvCurrPL);

            backRate = itemView.findViewById(R.id.tv_back_rate);
            backVolume = itemView.findViewById(R.id.tvBackVolum);
            backLayout=itemView.findViewById(R.id.ll_back);

            layRate = itemView.findViewById(R.id.tv_lay_rate);
            layVolume = itemView.findViewById(R.id.tvLayVolum);
            layLayout = itemView.findViewById(R.id.ll_lay);

            suspendedLayout=itemView.findViewById(R.id.flSuspended);
            suspendedText=itemView.findViewById(R.id.tvSuspended);

        }
    }

}
