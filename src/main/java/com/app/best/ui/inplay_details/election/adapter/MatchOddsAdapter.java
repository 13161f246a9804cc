/*
 * Renders one row per runner of the match-odds markets, showing name, profit/loss, back and lay
 * price and volume, and a suspended or ball-running overlay. Each bind first copies the live
 * prices of the matching runner from the fancies list into the RunnerState, then the profit/loss
 * from sportOdds. When the row's market is the one recorded in AppConfig.countryCode, the bind
 * also refreshes BetSlipDialog's list. Tapping back or lay records the side and market id in
 * AppConfig and opens the match-odds bet sheet with the whole markets list.
 */
package com.app.best.ui.inplay_details.election.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.election.ElectionDetailsActivity;
import com.app.best.ui.inplay_details.election.ElectionPanel;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.BetSlipDialog;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends RecyclerView.Adapter {

    Context context;
    ElectionDetailsActivity activity;
    /**
     * These are the caller's own list instances, not copies, so changes the caller makes appear on
     * the next bind; markets sets the row count.
     */
    List<RunnerState> markets = new ArrayList<>();
    /**
     * Live markets with their runners, merged into each RunnerState by market id and selection id.
     */
    List<MarketRunners> fancies = new ArrayList<>();
    /**
     * Profit/loss entries, matched to a row by both market id and selection id.
     */
    List<ProfitLossItem> sportOdds = new ArrayList<>();
    /**
     * Passed unchanged to the bet sheet.
     */
    String eventType = "";
    ElectionPanel.BetCallback listener;

    public MatchOddsAdapter(Context context, ElectionDetailsActivity activity, ElectionPanel.BetCallback listener, List<RunnerState> markets, List<MarketRunners> fancies , List<ProfitLossItem> sportOdds , String eventType) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
        this.markets = markets;
        this.fancies = fancies;
        this.sportOdds = sportOdds;
        this.eventType = eventType;
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((MatchOddsViewHolder) holder, position);
    }

    public void bindViewHolder(final MatchOddsViewHolder b, int i) {

        // The row is taken from the holder's layout position, not from the i argument.
        final RunnerState state = markets.get(b.getLayoutPosition());

        // A null state leaves the row's texts as they were. Everything inside sits in one try, so
        // an exception stops the remaining updates for this bind.
        if(state != null) {
            try {

                b.teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(state.getRunner()));

                // Copy the live rates of the matching runner into this row
                if(this.fancies != null) {
                    // Every market is scanned. For each one whose id matches (case ignored), the
                    // first runner with this selection id supplies back, lay, suspended and
                    // ball-running values; the break leaves only the runner loop.
                    for(int i1 = 0; i1 < fancies.size(); i1++){
                        if(state.getMarketId().equalsIgnoreCase(fancies.get(i1).getMarketId())){
                            for (int j = 0; j < fancies.get(i1).getRunners().size();j++){
                                Runner run = (Runner) fancies.get(i1).getRunners().get(j);
                                if(run.getSecId().equalsIgnoreCase(state.getSecId())){
                                    state.setBackPrice(run.getBack());
                                    state.setLayPrice(run.getLay());
                                    state.setSuspended(run.getSuspended());
                                    state.setBallRunning(run.getBallRunning());
                                    break;
                                }
                            }
                        }
                    }
                }


                // Suspended takes precedence over ball running; any other combination hides the
                // overlay.
                if (state.getSuspended() == 1) {
                    b.suspendedLayer.setVisibility(View.VISIBLE);
                    b.suspendedText.setText("Suspended");

                }  else if (state.getBallRunning() == 1) {
                    b.suspendedLayer.setVisibility(View.VISIBLE);
                    b.suspendedText.setText("Ball Running");
                } else {
                    b.suspendedLayer.setVisibility(View.GONE);
                }

                // The first entry matching both ids wins; with no match, the state keeps its
                // earlier profit/loss.
                if(sportOdds.size() > 0) {
                    for (int i1 = 0; i1 < sportOdds.size(); i1++) {
                        if(sportOdds.get(i1).getMarketId().equalsIgnoreCase(state.getMarketId()) && sportOdds.get(i1).getSecId().equalsIgnoreCase(state.getSecId())) {
                            state.setProfitLoss(sportOdds.get(i1).getProfitLoss());
                            break;
                        }
                    }
                }

                // countryCode holds the market last opened in the bet slip by the click handlers;
                // for that market, the slip's list is refreshed with the prices just merged.
                if(AppConfig.countryCode.equals(state.getMarketId())){
                    BetSlipDialog.setMatchOddsItems(markets);
                }


                // Profit/loss is parsed as an int to pick its colour: "150" gets the profit
                // colour, "-80" the loss colour, and "" is shown as 0 in white. Text that
                // Integer.parseInt rejects, such as "12.5", ends this bind's updates in the catch
                // below.
                if (state.getProfitLoss() != null) {
                    String pl = state.getProfitLoss().toString();
                    b.profitLoss.setText(pl.equals("") ? "0" : pl);
                    int profitLoss = Integer.parseInt(pl.equals("") ? "0" : pl);

                    if (profitLoss > 0) {
                        b.profitLoss.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if(profitLoss < 0) {
                        b.profitLoss.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        b.profitLoss.setTextColor(context.getResources().getColor(R.color.white));
                    }

                }

                // Price and volume fall back to 0.00 when they are null, blank or "-".
                b.backRate.setText((state.getBackPrice() != null && !state.getBackPrice().trim().equals("") && !state.getBackPrice().trim().equals("-") ? state.getBackPrice() : "0.00"));
                b.backVolume.setText((state.getBackSize() != null && !state.getBackSize().trim().equals("") && !state.getBackSize().trim().equals("-") ? state.getBackSize() : "0.00"));

                // Flash the cell when the price differs from the previous bind
                if (!b.lastBackValue.equals("")) {
                    if (!b.lastBackValue.equals("" + ((state.getBackPrice() != null && !state.getBackPrice().equals("") ? state.getBackPrice() : "")))) {
                        AppUtils.blinkBackDark(context, b.backLayout);
                    }
                    b.lastBackValue = "" + ((state.getBackPrice() != null && !state.getBackPrice().equals("") ? state.getBackPrice() : ""));

                } else {
                    b.lastBackValue = "" + ((state.getBackPrice() != null && !state.getBackPrice().equals("") ? state.getBackPrice() : ""));
                }

                b.layRate.setText((state.getLayPrice() != null && !state.getLayPrice().trim().equals("") && !state.getLayPrice().trim().equals("-") ? state.getLayPrice() : "0.00"));
                b.layVolume.setText((state.getLaySize() != null && !state.getLaySize().trim().equals("") && !state.getLaySize().trim().equals("-") ? state.getLaySize() : "0.00"));

                // The lay price uses the same rule, with the lay blink style.
                if (!b.lastLayValue.equals("")) {
                    if (!b.lastLayValue.equals("" + ((state.getLayPrice() != null && !state.getLayPrice().equals("") ? state.getLayPrice() : "")))) {
                        AppUtils.blinkBackLay(context, b.layLayout);
                    }
                    b.lastLayValue = "" + ((state.getLayPrice() != null && !state.getLayPrice().equals("") ? state.getLayPrice() : ""));
                } else {
                    b.lastLayValue = "" + ((state.getLayPrice() != null && !state.getLayPrice().equals("") ? state.getLayPrice() : ""));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are attached on every bind; they read the captured state, and the position is
        // taken at click time. Back needs a connection and a price other than null, blank, "-" or
        // "0". isBackSelected true marks the back side, and countryCode records the market.
        b.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkConnected(context) && state.getBackPrice() != null && !state.getBackPrice().trim().equals("") && !state.getBackPrice().trim().equals("-") && !state.getBackPrice().trim().equals("0")) {
                    AppConfig.isBackSelected = true;
                    AppConfig.countryCode = state.getMarketId();
                    BetSlipDialog.setMatchOddsItems(markets);
                    BetSlipDialog.showMatchOddsBetSheet(context,activity,AppConfig.bannersList,b.getAdapterPosition(),markets,state.getMinStack() , state.getMaxStack(),state.getMaxProfitLimit(),listener , eventType);
                }
            }
        });

        // Lay follows the back rules, with isBackSelected set to false.
        b.layLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkConnected(context) && state.getLayPrice() != null && !state.getLayPrice().trim().equals("") && !state.getLayPrice().trim().equals("-") && !state.getLayPrice().trim().equals("0")) {
                    AppConfig.isBackSelected = false;
                    AppConfig.countryCode = state.getMarketId();
                    BetSlipDialog.setMatchOddsItems(markets);
                    BetSlipDialog.showMatchOddsBetSheet(context,activity,AppConfig.bannersList,b.getAdapterPosition(),markets,state.getMinStack() , state.getMaxStack(),state.getMaxProfitLimit(),listener , eventType);
                }
            }
        });
    }

    public MatchOddsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new MatchOddsViewHolder(view);

    }

    /**
     * Holds the row views, plus the last back and lay prices recorded, which the bind compares
     * against to decide whether to flash.
     */
    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {

        String lastBackValue = "";
        String lastLayValue = "";
        TextView teamName;
        TextView profitLoss;
        TextView backRate;
        TextView backVolume;
        TextView layRate;
        TextView layVolume;
        LinearLayout backLayout;
        LinearLayout layLayout;
        FrameLayout suspendedLayer;
        TextView suspendedText;

        public MatchOddsViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView) itemView.findViewById(R.id.tv_team_one);
            profitLoss = (TextView) itemView.findViewById(R.id.tvCurrPL);
            backRate = (TextView) itemView.findViewById(R.id.tv_back_rate);
            backVolume = (TextView) itemView.findViewById(R.id.tvBackVolum);
            backLayout = (LinearLayout) itemView.findViewById(R.id.ll_back);
            layRate = (TextView) itemView.findViewById(R.id.tv_lay_rate);
            layVolume = (TextView) itemView.findViewById(R.id.tvLayVolum);
            layLayout = (LinearLayout) itemView.findViewById(R.id.ll_lay);
            suspendedLayer = (FrameLayout) itemView.findViewById(R.id.flSuspended);
            suspendedText = (TextView) itemView.findViewById(R.id.tvSuspended);
        }
    }


}
