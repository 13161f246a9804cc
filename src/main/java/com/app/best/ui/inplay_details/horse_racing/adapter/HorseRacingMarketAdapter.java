/*
 * Renders one row per horse-racing runner with its back and lay prices, profit/loss and silk
 * image, and opens the bet sheet when a usable price is tapped. The adapter owns its own copies of
 * three lists: runner rows, market odds and per-selection profit/loss. bindMarket merges the odds
 * and profit/loss into each RunnerInfo before drawing it. updateData replaces all three lists and
 * lets DiffUtil dispatch row changes, which run bindMarket again. Taps write the chosen side and
 * market into AppConfig static fields and hand the whole runner list to PlaceBetSheet.
 */
package com.app.best.ui.inplay_details.horse_racing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.match_odds_ui.OddsDiffCallback;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingContract;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingDetailActivity;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.ColoursConfig;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HorseRacingMarketAdapter extends RecyclerView.Adapter {

    HorseRacingContract.View2 listener;
    /**
     * Rows shown by the adapter, one per runner; bindMarket writes merged prices, status and
     * profit/loss back into these same objects.
     */
    List<RunnerInfo> markets = new ArrayList<>();
    /**
     * Price feed searched by market ID and selection ID to fill each runner's first back and lay
     * levels and its status.
     */
    List<MarketOdds> runners = new ArrayList<>();
    /**
     * Profit/loss values looked up by selection ID during each bind.
     */
    List<ProfitLossItem> prices = new ArrayList<>();
    /**
     * marketId is passed unchanged to the bet sheet; selectionPrice only holds the lookup result
     * from the most recent bind.
     */
    String marketId = "", selectionPrice = "";

    HorseRacingDetailActivity activity;
    private String silkBaseUrl = "https://content-cache.cdnbf.net/feeds_images/Horses/SilkColours/";
    private Context context;

    /**
     * Copies the elements of the given lists into the adapter's own lists, so later changes to the
     * caller's lists do not reach the adapter until updateData is called.
     */
    public HorseRacingMarketAdapter(Context context, HorseRacingContract.View2 listener, List<RunnerInfo> markets, List<MarketOdds> runners, List<ProfitLossItem> prices, HorseRacingDetailActivity activity, String marketId) {
        this.context = context;
        this.listener = listener;
        this.markets.addAll(markets);
        this.runners.addAll(runners);
        this.activity = activity;
        this.prices.addAll(prices);
        this.marketId = marketId;
    }

    @Override
    public int getItemCount() {
        return markets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position; this keeps lastBackRate and lastLayRate tied to one runner across rebinds.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createMarketViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindMarket((ViewHolder) holder, position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView teamNameView;
        TextView profitLossView;
        TextView backRateView;
        TextView backVolumeView;
        LinearLayout backButton;
        TextView layRateView;
        TextView layVolumeView;
        LinearLayout layButton;
        FrameLayout suspendedOverlay;
        ImageView silkImageView;
        TextView suspendedLabel;
        /**
         * Last back and lay prices bound into this holder; an empty value means nothing is
         * recorded yet, so the next bind only stores a value without blinking.
         */
        String lastBackRate = "";
        String lastLayRate = "";

        public ViewHolder(View view) {
            super(view);
            this.teamNameView = view.findViewById(R.id.tv_team_one);
            this.profitLossView = view.findViewById(R.id.tvCurrPL);
            this.backRateView = view.findViewById(R.id.tv_back_rate);
            this.backVolumeView = view.findViewById(R.id.tvBackVolum);
            this.backButton = view.findViewById(R.id.ll_back);
            this.layRateView = view.findViewById(R.id.tv_lay_rate);
            this.layVolumeView = view.findViewById(R.id.tvLayVolum);
            this.layButton = view.findViewById(R.id.ll_lay);
            this.suspendedOverlay = view.findViewById(R.id.flSuspended);
            this.suspendedLabel = view.findViewById(R.id.tvSuspended);
            this.silkImageView = view.findViewById(R.id.ivHrImg);
        }


    }

    /**
     * Draws one runner: loads the silk, merges fresh prices and profit/loss into the RunnerInfo,
     * sets the suspended overlay, prices and colours, then attaches tap handlers that read the
     * same runner object.
     */
    public void bindMarket(final ViewHolder holder, int position) {
        final RunnerInfo runner = this.markets.get(position);
        String silkFilename = "";
        ColoursConfig meta = runner.getMetaData();
        if (meta == null) {
            silkFilename = "";
        } else {
            silkFilename = runner.getMetaData().getColoursFilename();
        }
        // A missing metadata object, a null filename or an empty filename hides the image;
        // otherwise the filename is appended to the fixed silk base URL and loaded with a
        // placeholder.
        if (silkFilename == null || silkFilename.equalsIgnoreCase("")) {
            holder.silkImageView.setVisibility(View.GONE);
        } else {
            holder.silkImageView.setVisibility(View.VISIBLE);
            RequestOptions galleryPhotoOptions = new RequestOptions().placeholder(R.drawable.ic_loading_images);
            Glide.with(context).load(this.silkBaseUrl + silkFilename).apply(galleryPhotoOptions).into(holder.silkImageView);
        }



        if (runner != null) {

            try {
                // When no price entry matches this runner's market and selection, the runner gets
                // API status 1, which shows it as suspended below; prices already on the object
                // are kept.
                final RunnerPrices runnerPrices = AppUtils.findSelection(this.runners, runner.getMarketId(), runner.getSelectionId());
                if (runnerPrices != null) {
                    runner.setBackPrice(runnerPrices.getBackPrice1());
                    runner.setBackSize(runnerPrices.getBackSize1());
                    runner.setLayPrice(runnerPrices.getLayPrice1());
                    runner.setLaySize(runnerPrices.getLaySize1());
                    runner.setStatusApi(runnerPrices.getIsStatus());
                } else {
                    runner.setStatusApi(1);
                }



                // Either the runner's own suspended flag or a feed status of 1 covers the row with
                // the overlay; the prices underneath are still written.
                if (runner.getSuspended() == 1 || runner.getStatusApi() == 1) {
                    holder.suspendedOverlay.setVisibility(View.VISIBLE);
                    holder.suspendedLabel.setText("Suspended");
                } else {
                    holder.suspendedOverlay.setVisibility(View.GONE);
                }

                // A null lookup result leaves the runner's previous profit/loss in place.
                this.selectionPrice = AppUtils.findValueByKey(this.prices, runner.getSelectionId());
                String selVal = this.selectionPrice;
                if (selVal != null){
                    runner.setProfitLoss(selVal);
                }

                // When this runner's market is the one last chosen for betting, PlaceBetSheet
                // receives the list that now holds the merged prices.
                if (AppConfig.selectedMarketId.equals(runner.getMarketId())) {
                    PlaceBetSheet.setCurrentBets(this.markets);
                }

                holder.teamNameView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));
                // The text is shown as received, but its colour comes from a whole-number parse:
                // "250" is green and "-40" red, while "12.5" fails to parse, leaves pl at 0 and is
                // drawn white.
                long pl = 0;
                if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                    try {
                        pl = Long.parseLong(runner.getProfitLoss());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.profitLossView.setText(runner.getProfitLoss());
                } else {
                    holder.profitLossView.setText("0");
                }
                if (pl > 0) {
                    holder.profitLossView.setTextColor(this.context.getResources().getColor(R.color.profit_color));
                } else if (pl < 0) {
                    holder.profitLossView.setTextColor(this.context.getResources().getColor(R.color.loss_color));
                } else {
                    holder.profitLossView.setTextColor(this.context.getResources().getColor(R.color.white));
                }

                // Null, blank or "-" prices and sizes are displayed as "0.00".
                holder.backRateView.setText((runner.getBackPrice() == null || runner.getBackPrice().trim().equals("") || runner.getBackPrice().trim().equals("-")) ? "0.00" : runner.getBackPrice());
                holder.backVolumeView.setText((runner.getBackSize() == null || runner.getBackSize().trim().equals("") || runner.getBackSize().trim().equals("-")) ? "0.00" : runner.getBackSize());

                // Blink the back button when the back rate has changed since the last bind
                if (!holder.lastBackRate.equals("")) {
                    // The comparison uses the untrimmed price. Example: stored "2.50" and new
                    // "2.52" blink and store "2.52"; a new empty price stores "", so the next
                    // non-empty price is only recorded, not blinked.
                    if (!holder.lastBackRate.equals(((runner.getBackPrice() == null || runner.getBackPrice().equals("")) ? "" : runner.getBackPrice()))) {
                        AppUtils.blinkBackDark(context, holder.backButton);
                    }
                    holder.lastBackRate = ((runner.getBackPrice() == null || runner.getBackPrice().equals("")) ? "" : runner.getBackPrice());
                } else {
                    holder.lastBackRate = ((runner.getBackPrice() == null || runner.getBackPrice().equals("")) ? "" : runner.getBackPrice());
                }


                holder.layRateView.setText((runner.getLayPrice() == null || runner.getLayPrice().trim().equals("") || runner.getLayPrice().trim().equals("-")) ? "0.00" : runner.getLayPrice());
                holder.layVolumeView.setText((runner.getLaySize() == null || runner.getLaySize().trim().equals("") || runner.getLaySize().trim().equals("-")) ? "0.00" : runner.getLaySize());


                // Blink the lay button when the lay rate has changed since the last bind
                if (!holder.lastLayRate.equals("")) {
                    // Same rule as the back side, applied to lay prices.
                    if (!holder.lastLayRate.equals(((runner.getLayPrice() == null || runner.getLayPrice().equals("")) ? "" : runner.getLayPrice()))) {
                        AppUtils.blinkBackLay(context, holder.layButton);
                    }
                    holder.lastLayRate = ((runner.getLayPrice() == null || runner.getLayPrice().equals("")) ? "" : runner.getLayPrice());
                } else {
                    holder.lastLayRate = ((runner.getLayPrice() == null || runner.getLayPrice().equals("")) ? "" : runner.getLayPrice());
                }

            } catch (Exception e) {
                // An exception here skips the rest of the row update for this bind, but the click
                // handlers below are still attached.
                e.printStackTrace();
            }
        }


        // A back tap proceeds only when the device is connected and the current back price is not
        // null, blank, "-", "0" or "0.00"; it sets toggleS to true (false in the lay handler) and
        // records the market before opening the sheet at this holder's adapter position.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkConnected(HorseRacingMarketAdapter.this.context)) {
                    if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-") && !runner.getBackPrice().trim().equals("0") && !runner.getBackPrice().trim().equals("0.00")) {
                        AppConfig.toggleS = true;
                        AppConfig.selectedMarketId = runner.getMarketId();
                        PlaceBetSheet.setCurrentBets(markets);
                        PlaceBetSheet.showBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, marketId);
                    }
                }
            }
        });
        // Same checks as the back handler, applied to the lay price, with toggleS set to false.
        holder.layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkConnected(HorseRacingMarketAdapter.this.context)) {
                    if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-") && !runner.getLayPrice().trim().equals("0") && !runner.getLayPrice().trim().equals("0.00")) {
                        AppConfig.toggleS = false;
                        AppConfig.selectedMarketId = runner.getMarketId();
                        PlaceBetSheet.setCurrentBets(markets);
                        PlaceBetSheet.showBetSheet(context, activity, AppConfig.bannersList, holder.getAdapterPosition(), markets, runner.getMinStack(), runner.getMaxStack(), runner.getMaxProfitLimit(), listener, marketId);
                    }
                }
            }
        });
    }

    public void updateData(List<RunnerInfo> markets2, List<MarketOdds> runners2, List<ProfitLossItem> prices2) {
        // The diff is calculated before this.markets is cleared, because this.markets is the old
        // list handed to the callback; runners and prices are replaced before dispatch so that
        // rebound rows read the new odds.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OddsDiffCallback(this.markets, markets2));
        this.markets.clear();
        this.markets.addAll(markets2);
        this.runners.clear();
        this.runners.addAll(runners2);
        this.prices.clear();
        this.prices.addAll(prices2);
        diffResult.dispatchUpdatesTo(this);
    }


    @Override
    public long getItemId(int position) {
        // IDs are the positions themselves.
        return (long) position;
    }

    public ViewHolder createMarketViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_hr_market_list without attaching it, since RecyclerView adds the view
        // itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hr_market_list, parent, false));
    }
}
