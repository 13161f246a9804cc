/*
 * Shows each runner of one market as a row with its name, current profit/loss, back and lay price
 * and volume, and a suspended or ball-running overlay. On each bind the row's RunnerState is
 * overwritten with matching live prices from priceGroups and profit/loss from marketMetas, so the
 * same runner objects are what FancyBetSheet2 receives. Holders remember the last shown back and
 * lay prices so the buttons blink when a price changes. A back or lay tap sets static AppConfig
 * fields and opens the bet sheet, and later binds of that market push the refreshed runners into
 * the open sheet. updateData diffs runners with BookmakerDiffCallback and replaces all three
 * lists.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.Runner;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMatchOddsAdapter extends RecyclerView.Adapter<FavoriteMatchOddsAdapter.MatchOddsViewHolder> {

    /**
     * The same RunnerState objects are mutated by each bind and handed to FancyBetSheet2.
     */
    List<RunnerState> runners = new ArrayList<>();
    List<MarketRunners> priceGroups = new ArrayList<>();
    List<ProfitLossItem> marketMetas = new ArrayList<>();
    FavoritesContract.FavoritesPresenter listener;
    String eventName, eventType;
    private Context context;
    Activity activity;
    /**
     * Scratch value shared by all rows and overwritten on every bind.
     */
    String profitLoss = "";

    /**
     * Copies the lists into adapter-owned lists; later caller changes reach the rows only through
     * updateData.
     */
    public FavoriteMatchOddsAdapter(Context context, Activity activity, List<RunnerState> runners, FavoritesContract.FavoritesPresenter listener, List<MarketRunners> priceGroups, String eventName, String eventType, List<ProfitLossItem> marketMetas) {
        this.context = context;
        this.listener = listener;
        this.runners.addAll(runners);
        this.priceGroups.addAll(priceGroups);
        this.activity = activity;
        this.eventName = eventName;
        this.eventType = eventType;
        this.marketMetas.addAll(marketMetas);
    }

    @NonNull
    @Override
    public FavoriteMatchOddsAdapter.MatchOddsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteMatchOddsAdapter.MatchOddsViewHolder holder, int position) {
        bindMatchOdds(holder, position);
    }

    @Override
    public int getItemCount() {
        return runners.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<RunnerState> runners, List<MarketRunners> priceGroups, List<ProfitLossItem> cashout) {
        // The diff runs before the old list is cleared, so it compares old and new runners. Prices
        // and profit/loss are not passed to the callback, so BookmakerDiffCallback alone decides
        // which rows rebind.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookmakerDiffCallback(this.runners, runners));
        this.runners.clear();
        this.runners.addAll(runners);
        this.priceGroups.clear();
        this.priceGroups.addAll(priceGroups);
        this.marketMetas.clear();
        this.marketMetas.addAll(cashout);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position. That keeps lastBackPrice and lastLayPrice tied to one row's history.
        return position;
    }

    public class MatchOddsViewHolder extends RecyclerView.ViewHolder {

        /**
         * An empty string means no price has been recorded yet, so the first bind records without
         * blinking.
         */
        String lastBackPrice = "";
        String lastLayPrice = "";

        TextView teamOneName, profitText, backRate, layRate, backVolume, layVolume, suspendedText;
        FrameLayout suspendedOverlay;

        public LinearLayout backButton, layButton;

        public MatchOddsViewHolder(View v) {
            super(v);

            this.teamOneName = v.findViewById(R.id.tv_team_one);
            this.profitText = v.findViewById(R.id.tvCurrPL);
            this.backRate = v.findViewById(R.id.tv_back_rate);
            this.backVolume = v.findViewById(R.id.tvBackVolum);
            this.backButton = v.findViewById(R.id.ll_back);
            this.layRate = v.findViewById(R.id.tv_lay_rate);
            this.layVolume = v.findViewById(R.id.tvLayVolum);
            this.layButton = v.findViewById(R.id.ll_lay);
            this.suspendedOverlay = v.findViewById(R.id.flSuspended);
            this.suspendedText = v.findViewById(R.id.tvSuspended);
        }
    }

    public void bindMatchOdds(@NonNull FavoriteMatchOddsAdapter.MatchOddsViewHolder h, int position) {

        // Captured for the click listeners; because binds mutate this object, a tap reads the
        // prices from the latest bind.
        final RunnerState runner = runners.get(position);

        if (runner != null) {

            // An exception here skips the rest of this row's display updates, but the click
            // listeners below are still attached.
            try {
                h.teamOneName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunner()));

                if (priceGroups != null && priceGroups.size() > 0) {
                    for (int i = 0; i < priceGroups.size(); i++) {
                        // Market ids must match exactly, while selection ids match ignoring case.
                        // Only price, suspended and ball-running flags are copied; back and lay
                        // sizes keep their earlier values. A runner with no match keeps its
                        // previous values.
                        if (runner.getMarketId().equals(priceGroups.get(i).getMarketId())) {
                            MarketRunners pruns = priceGroups.get(i);

                            if (pruns != null) {
                                for (int ii = 0; ii < pruns.getRunners().size(); ii++) {
                                    Runner runner1 = pruns.getRunners().get(ii);
                                    if (runner1.getSecId().equalsIgnoreCase(runner.getSecId())) {
                                        runner.setBackPrice(runner1.getBack());
                                        runner.setLayPrice(runner1.getLay());
                                        runner.setSuspended(runner1.getSuspended());
                                        runner.setBallRunning(runner1.getBallRunning());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Suspended takes precedence: a runner with both flags at 1 shows "Suspended".
                if (runner.getSuspended() == 1) {
                    h.suspendedOverlay.setVisibility(View.VISIBLE);
                    h.suspendedText.setText("Suspended");
                } else if (runner.getBallRunning() == 1) {
                    h.suspendedOverlay.setVisibility(View.VISIBLE);
                    h.suspendedText.setText("Ball Running");
                } else {
                    h.suspendedOverlay.setVisibility(View.GONE);
                }

                // Profit/loss is replaced only when an entry is found; otherwise the runner keeps
                // its previous value.
                profitLoss = AppUtils.findValueByTwoKeys(marketMetas, runner.getMarketId(), runner.getSecId());
                if (profitLoss != null) {
                    runner.setProfitLoss(profitLoss);
                }

                long plVal = 0;
                // The value is parsed as a whole number. "-300" shows red "-300", while "12.5"
                // fails to parse and shows a white "0".
                if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                    try {
                        plVal = Long.parseLong(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                        plVal = 0;
                    }
                    if (plVal > 0) {
                        h.profitText.setTextColor(context.getResources().getColor(R.color.profit_color));
                    } else if (plVal < 0) {
                        h.profitText.setTextColor(context.getResources().getColor(R.color.loss_color));
                    } else {
                        h.profitText.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    h.profitText.setText(plVal + "");
                } else {
                    h.profitText.setText("0");
                    h.profitText.setTextColor(context.getResources().getColor(R.color.white));
                }

                // When the bet sheet was last opened from this market, each bind pushes the
                // refreshed runners into it.
                if (AppConfig.lastMarketId.equals(runner.getMarketId())) {
                    FancyBetSheet2.replaceMarketBooks(runners);
                }

                // The rate shows "0" and the volume "00" when the value is null, blank or "-", or
                // the runner is suspended or ball running. For example, back "1.90" with suspended
                // 1 shows "0".
                h.backRate.setText((runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getBackPrice() : "0");
                h.backVolume.setText((runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getBackSize() : "00");

                // Blink the back button when the price differs from the last bound one
                if (!h.lastBackPrice.equals("")) {
                    // Only null or empty is blanked here, not "-". If the last price was "1.90"
                    // and the new one is "1.95", the button blinks and "1.95" is stored. When the
                    // runner becomes suspended, "" differs, so it blinks and stores "", and the
                    // next bind takes the else branch with no blink when prices resume.
                    if (!h.lastBackPrice.equals((runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getBackPrice() : "")) {
                        AppUtils.blinkBackDark(context, h.backButton);
                    }
                    h.lastBackPrice = (runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getBackPrice() : "";
                } else {
                    // The first bind, or the first after a blank, only records the price.
                    h.lastBackPrice = (runner.getBackPrice() != null && !runner.getBackPrice().equals("") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getBackPrice() : "";
                }

                h.layRate.setText((runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getLayPrice() : "0");
                h.layVolume.setText((runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getLaySize() : "00");

                // Blink the lay button when the price differs from the last bound one
                if (!h.lastLayPrice.equals("")) {
                    // Same rule as the back price: a change from a recorded lay price blinks the
                    // lay button, and a blank stored value suppresses the next blink.
                    if (!h.lastLayPrice.equals((runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getLayPrice() : "")) {
                        AppUtils.blinkBackLay(context, h.layButton);
                    }
                    h.lastLayPrice = (runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getLayPrice() : "";
                } else {
                    h.lastLayPrice = (runner.getLayPrice() != null && !runner.getLayPrice().equals("") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) ? runner.getLayPrice() : "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Back button click
        h.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The sheet opens only with a network connection, a stored back price that is
                    // non-blank and not "0" or "-" after trimming, and a runner that is neither
                    // suspended nor ball running.
                    if (AppUtils.isNetworkConnected(context) && runner.getBackPrice() != null && runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("0") && !runner.getBackPrice().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) {
                        // Configure app for (Back bets)
                        AppConfig.loggedIn = true;
                        // Lets later binds of this market find the open sheet through the
                        // lastMarketId check.
                        AppConfig.lastMarketId = runner.getMarketId(); // Store last market ID
                        FancyBetSheet2.replaceMarketBooks(runners); // Update market books
                        // The sheet gets the whole runner list, this row's position, and the
                        // runner's stake and profit limits.
                        FancyBetSheet2.showPlaceBetSheet(context, activity, AppConfig.bannersList, runners, h.getAdapterPosition(), runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, eventName, eventType); // Show betting sheet
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Lay button click
        h.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Mirrors the back button using the lay price, and sets AppConfig.loggedIn to
                    // false instead of true before opening the same sheet.
                    if (AppUtils.isNetworkConnected(context) && runner.getLayPrice() != null && runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("0") && !runner.getLayPrice().trim().equals("-") && runner.getSuspended() != 1 && runner.getBallRunning() != 1) {
                        // Configure app for (Lay bets)
                        AppConfig.loggedIn = false;
                        AppConfig.lastMarketId = runner.getMarketId(); // Store last market ID
                        FancyBetSheet2.replaceMarketBooks(runners); // Update market books
                        FancyBetSheet2.showPlaceBetSheet(context, activity, AppConfig.bannersList, runners, h.getAdapterPosition(), runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, eventName, eventType); // Show betting sheet
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public FavoriteMatchOddsAdapter.MatchOddsViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The same layout serves every view type; viewType only keeps holders from being reused at
        // other positions.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matchodd_list, parent, false);
        return new FavoriteMatchOddsAdapter.MatchOddsViewHolder(v);
    }
}
