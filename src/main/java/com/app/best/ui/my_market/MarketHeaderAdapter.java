/*
 * Renders one card per market event in a RecyclerView, and each card shows up to six sections:
 * match odds, bookmaker, F3, line market, F1 and F2, each with its own nested RecyclerView and
 * adapter. The adapter keeps copies of the event list and of shared price, runner and profit/loss
 * lists. Each bind copies the matching shared list and the event's own markets into per-holder
 * lists, creates a section's nested adapter on its first bind and pushes data through that
 * adapter's update method after that. refreshAll swaps in new shared lists and dispatches a
 * DiffUtil result computed against the old event list. Header taps fold sections, the star posts a
 * favourite toggle, and the cashout label sends a JSON book of the match odds runners to the
 * presenter.
 */
package com.app.best.ui.my_market;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.MatchMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.ui.my_market.adapter.FancyAdapter;
import com.app.best.ui.my_market.adapter.FancyListAdapter;
import com.app.best.ui.my_market.adapter.FancyListAdapter2;
import com.app.best.ui.my_market.adapter.LineMarketAdapter;
import com.app.best.ui.my_market.adapter.MarketAdapter;
import com.app.best.ui.my_market.adapter.MatchOddAdapter;
import com.app.best.ui.my_market.diff.MarketItemDiff;
import com.app.best.ui.my_market.model.MarketEvent;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder casts each holder to MarketHeaderViewHolder. This
 * works because createHeaderViewHolder is the only source of holders.
 */
public class MarketHeaderAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * One card per entry, in order; getItemCount and every positional lookup read this list.
     */
    List<MarketEvent> marketItems = new ArrayList<>();
    /**
     * Shared prices, copied into both the match odds section and the line market section of every
     * card on each bind.
     */
    List<MarketOdds> priceGroups = new ArrayList<>();
    List<MarketRunners> bookmakerItems = new ArrayList<>();
    /**
     * Runner data for the F1 region, which itself renders the event's getFancy2 markets.
     */
    List<FancyOdds> fancyOneItems = new ArrayList<>();
    /**
     * Runner data for the F2 region (getFancy markets, sport "4" only), despite the field name.
     */
    List<FancyOdds> fancyThreeItems = new ArrayList<>();
    /**
     * Runner data for the F3 region (getFancy3 markets), despite the field name.
     */
    List<FancyOdds> fancyTwoItems = new ArrayList<>();
    /**
     * Profit/loss entries handed to the bookmaker adapter.
     */
    List<ProfitLossItem> oddsSelections = new ArrayList<>();
    /**
     * Profit/loss entries handed to the match odds adapter and also read by sendOddsBook to fill
     * profit_loss.
     */
    List<ProfitLossItem> lineSelections = new ArrayList<>();
    private Context context;
    MyMarketContract.Presenter presenter;

    /**
     * Each incoming list is copied into this adapter's own ArrayList, so the caller can later add
     * to or remove from its lists without changing what this adapter holds. The element objects
     * are still shared with the caller.
     */
    public MarketHeaderAdapter(
            Context context, MyMarketContract.Presenter presenter,Activity activity,List<MarketEvent> marketItems,List<MarketOdds> priceGroups,List<MarketRunners> bookmakerItems,List<FancyOdds> fontGroups,List<FancyOdds> fontGroups1,List<FancyOdds> fontGroups2
            ,List<ProfitLossItem> _oddsSelections,List<ProfitLossItem> _lineSelections

    ) {
        this.marketItems.addAll(marketItems);
        this.context = context;
        this.activity=activity;
        this.presenter = presenter;
        this.priceGroups.addAll(priceGroups);
        this.bookmakerItems.addAll(bookmakerItems);
        this.fancyOneItems.addAll(fontGroups);
        this.fancyThreeItems.addAll(fontGroups1);
        this.fancyTwoItems.addAll(fontGroups2);
        this.lineSelections.addAll(_lineSelections);
        this.oddsSelections.addAll(_oddsSelections);
    }

    /**
     * Uses the lists this holder was last bound with, not the adapter-level ones, so the book
     * reflects what the card shows.
     */
    private void onCashoutClicked(MarketHeaderViewHolder h, View v) {
        sendOddsBook(h.oddsRunners, h.oddsPrices,h.lineMarketSelections);

    }

    /**
     * Does nothing when there is no network, so the icon and the stored flag stay in sync with the
     * server. The icon is updated from the old value, then the flag flips. For example, 0 becomes
     * 1 and the request carries favourite 1. Any non-zero value flips to 0. The market, event and
     * type sent are those stored by the last match odds bind.
     */
    private void onFavouriteClicked(MarketHeaderViewHolder h, View v) {
        if (AppUtils.isNetworkConnected(context)) {
            AppUtils.setUnfavoriteIcon(h.favouriteIcon, Integer.valueOf(h.favourite), context);
            h.favourite = h.favourite == 0 ? 1 : 0;
            JsonObject formBody = new JsonObject();
            formBody.addProperty("marketId", h.marketId);
            formBody.addProperty("eventId", h.eventId);
            formBody.addProperty("mType", h.marketType);
            formBody.addProperty("favourite", Integer.valueOf(h.favourite));
            presenter.toggleFavorite(PrefsManager.getToken(), formBody);
        }
    }

    /**
     * Each of these toggles treats anything but VISIBLE, including INVISIBLE, as folded: it shows
     * the body and sets the expand-more arrow. A VISIBLE body is hidden and gets the expand-less
     * arrow.
     */
    private void toggleOtherF3Section(MarketHeaderViewHolder h, View view) {
        if (h.fancyThreeExpand.getVisibility() == View.VISIBLE) {
            h.fancyThreeExpand.setVisibility(View.GONE);
            h.fancyThreeArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));

        } else {
            h.fancyThreeExpand.setVisibility(View.VISIBLE);
            h.fancyThreeArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));

        }
    }

    private void toggleFancyTwoLSection(MarketHeaderViewHolder h, View view) {
        if (h.fancyTwoExpand.getVisibility() == View.VISIBLE) {
            h.fancyTwoExpand.setVisibility(View.GONE);
            h.fancyTwoArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));

        } else {
            h.fancyTwoExpand.setVisibility(View.VISIBLE);
            h.fancyTwoArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));

        }
    }

    private void toggleLineMarketSection(MarketHeaderViewHolder h, View view) {
        if (h.lineMarketExpand.getVisibility() == View.VISIBLE) {
            h.lineMarketExpand.setVisibility(View.GONE);
            h.lineMarketArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));

        } else {
            h.lineMarketExpand.setVisibility(View.VISIBLE);
            h.lineMarketArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));

        }
    }

    /**
     * Only toggles the session body; none of the bind regions fill or hide a session section.
     */
    private void toggleSessionSection(MarketHeaderViewHolder h, View view) {
        if (h.sessionExpand.getVisibility() == View.VISIBLE) {
            h.sessionExpand.setVisibility(View.GONE);
            h.sessionArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));

        } else {
            h.sessionExpand.setVisibility(View.VISIBLE);
            h.sessionArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));

        }

    }

    private void toggleMatchOddsSection(MarketHeaderViewHolder h, View view) {
        if (h.matchOddsExpand.getVisibility() == View.VISIBLE) {
            h.matchOddsExpand.setVisibility(View.GONE);
            h.matchOddsArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));

        } else {
            h.matchOddsExpand.setVisibility(View.VISIBLE);
            h.matchOddsArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));

        }
    }

    @Override
    public int getItemCount() {
        // One row per event; an empty list gives an empty view.
        return marketItems.size();
    }

    /**
     * Each position gets its own view type. RecyclerView pools holders by type, so a holder built
     * for one position is only reused at that same position. This keeps the per-holder bound flags
     * and nested adapters tied to one slot.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the position, because getItemViewType returns it; createHeaderViewHolder
        // does not read it.
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMarketHeader((MarketHeaderViewHolder) holder, position);
    }

    /**
     * Sections are handled in a fixed order. Each one shows its container when it has data and
     * hides it otherwise, so a reused card never keeps a stale section. Visibility is only set
     * when it actually changes state.
     */
    public void bindMarketHeader(MarketHeaderViewHolder h, int position) {
        MarketEvent item = marketItems.get(position);
        // A new title means a different event has landed in this holder. Clearing every bound flag
        // forces all nested lists to get fresh layout managers and adapters built with the new
        // title.
        if (!Objects.equals(h.boundTitle, item.getTitle())) {
            h.oddsBound = h.bookmakerBound = h.fancyOneBound = h.lineMarketBound = h.fancyTwoBound = h.fancyThreeBound = false;
            h.boundTitle = item.getTitle();
        }
        h.matchTitle.setText(item.getTitle());
        BookUtils.setSportBackground(context, h.sportTypeIcon, item.getSlug());

        // region Match Odds
        List<MatchMarket> matchOddsList = item.getMatchOdds();
        if (matchOddsList != null && matchOddsList.size() > 0) {
            // Only the first match odds market is shown. Any later entries in the list are
            // ignored, including for favourite and cashout.
            MatchMarket matchMarket = matchOddsList.get(0); // Take first odds

            if (h.matchOddsContainer.getVisibility() == View.GONE) h.matchOddsContainer.setVisibility(View.VISIBLE);
            h.marketId = matchMarket.getMarketId();
            h.eventId = matchMarket.getEventId();
            h.marketType = matchMarket.getMType();
            // A null favourite from the model is treated as 0 (not a favourite).
            h.favourite = matchMarket.getFavourite() == null ? 0 : matchMarket.getFavourite();

            AppUtils.setFavoriteIcon(h.favouriteIcon, Integer.valueOf(h.favourite), context);


            h.oddsRunners.clear();
            h.oddsRunners.addAll(matchMarket.getRunners() == null ? new ArrayList<>() : matchMarket.getRunners());
            // The cashout label shows only when the market has exactly two runners. With three
            // runners, for example, it is hidden and cannot be tapped.
            if (h.oddsRunners.size() == 2) {
                h.cashoutText.setVisibility(View.VISIBLE);
            } else {
                h.cashoutText.setVisibility(View.GONE);
            }
            h.oddsPrices.clear();
            // The holder's lists are the same objects passed to the nested adapter when it is
            // created, and they are refilled in place here on later binds.
            h.oddsPrices.addAll(priceGroups);
            h.lineMarketSelections.clear();
            h.lineMarketSelections.addAll(lineSelections);


            // Layout manager and nested adapter are set up once per event and market name. Later
            // binds only push fresh data into the existing adapter.
            if (!Objects.equals(h.oddsMarketName, matchMarket.getMarketName())) h.oddsBound = false;
            h.oddsMarketName = matchMarket.getMarketName();
            // First bind for this event and market name: build a vertical layout with nested
            // scrolling and item animation off, then attach a new MatchOddAdapter.
            if (!h.oddsBound) {
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                h.oddsList.setLayoutManager(llm);
                h.oddsList.setNestedScrollingEnabled(false);
                h.oddsList.setItemAnimator(null);
                h.oddsAdapter = new MatchOddAdapter(context,activity, h.oddsRunners, presenter, item.getTitle(), h.oddsPrices, matchMarket.getMarketName(),h.lineMarketSelections);
                h.oddsList.setAdapter(h.oddsAdapter);
                h.oddsBound = true;
            } else {
                // If the flag is set but no adapter exists, the flag is cleared so the next bind
                // builds one. This bind leaves the list without a fresh update.
                if (h.oddsAdapter != null)
                h.oddsAdapter.updateList(h.oddsRunners, h.oddsPrices,h.lineMarketSelections);
                else
                    h.oddsBound = false;

            }

            // Rules text is hidden when it is null or only whitespace. Otherwise Java escape
            // sequences in it are turned into real characters, so a literal backslash-n shows as a
            // line break.
            if (matchMarket.getInfo() == null || matchMarket.getInfo().trim().isEmpty()) {
                h.matchOddsRules.setVisibility(View.GONE);
            } else {
                h.matchOddsRules.setVisibility(View.VISIBLE);
                h.matchOddsRules.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(matchMarket.getInfo()));
            }
        }else{
            if (h.matchOddsContainer.getVisibility() == View.VISIBLE){
                h.matchOddsContainer.setVisibility(View.GONE);
            }
        }

        // endregion

        // region Bookmaker
        List<BookMarket> bookmakerList = item.getBookmaker();
        // A non-null but empty bookmaker list hides the container but still creates or updates the
        // nested adapter with empty data; only null skips the adapter work.
        if (bookmakerList != null) {

            h.bookmakerOdds.clear();
            h.bookmakerOdds.addAll(bookmakerList);
            if (h.bookmakerOdds.isEmpty()){
                if (h.bookmakerContainer.getVisibility() == View.VISIBLE){
                    h.bookmakerContainer.setVisibility(View.GONE);
                }
            }else{
                if (h.bookmakerContainer.getVisibility() == View.GONE){
                    h.bookmakerContainer.setVisibility(View.VISIBLE);
                }


            }

            h.bookmakerRunners.clear();
            // Bookmaker runners and profit/loss data come from the adapter-level lists, not from
            // the event, so every card receives the same full lists.
            h.bookmakerRunners.addAll(bookmakerItems);
            h.oddsSelections.clear();
            h.oddsSelections.addAll(oddsSelections);

            if (!h.bookmakerBound) {
                LinearLayoutManager llm2 = new LinearLayoutManager(context);
                llm2.setOrientation(LinearLayoutManager.VERTICAL);
                h.bookmakerList.setLayoutManager(llm2);
                h.bookmakerList.setItemAnimator(null);
                h.bookmakerList.setNestedScrollingEnabled(false);

                h.bookmakerAdapter = new MarketAdapter(context,activity, h.bookmakerOdds, presenter, h.bookmakerRunners, item.getTitle(),h.oddsSelections);
                h.bookmakerList.setAdapter(h.bookmakerAdapter);
                h.bookmakerBound = true;
            } else {
                // Same recovery as match odds: a set flag with a null adapter is cleared so the
                // next bind recreates it.
                if (h.bookmakerAdapter != null)
                h.bookmakerAdapter.updateData(h.bookmakerOdds, h.bookmakerRunners,h.oddsSelections);
                else
                    h.bookmakerBound = false;
            }
        }else{
            if (h.bookmakerContainer.getVisibility() == View.VISIBLE){
                h.bookmakerContainer.setVisibility(View.GONE);
            }
        }
        // endregion

        // region F3
        if (item.getFancy3() != null && item.getFancy3().size() > 0) {
            if (h.fancyThreeContainer.getVisibility() == View.GONE) h.fancyThreeContainer.setVisibility(View.VISIBLE);

            h.fancyTwoRunners.clear();
            h.fancyTwoRunners.addAll(fancyTwoItems);
            h.fancyTwoItems.clear();
            h.fancyTwoItems.addAll(item.getFancy3() == null ? new ArrayList<>() : item.getFancy3());

            if (!h.fancyThreeBound) {
                LinearLayoutManager fancyLayout = new LinearLayoutManager(context);
                fancyLayout.setOrientation(LinearLayoutManager.VERTICAL);
                h.fancyThreeList.setLayoutManager(fancyLayout);
                h.fancyThreeList.setNestedScrollingEnabled(false);
                h.fancyThreeList.setItemAnimator(null);

                h.fancyTwoAdapter = new FancyAdapter(context,activity, h.fancyTwoItems, presenter, item.getTitle(), h.fancyTwoRunners);
                h.fancyThreeList.setAdapter(h.fancyTwoAdapter);
                h.fancyThreeBound = true;
            } else {
                if (h.fancyTwoAdapter != null)
                h.fancyTwoAdapter.updateItems(h.fancyTwoItems, h.fancyTwoRunners);
            }
        }else{
            if (h.fancyThreeContainer.getVisibility() == View.VISIBLE){
                h.fancyThreeContainer.setVisibility(View.GONE);
            }
        }
        // endregion

        // region Line Market
        if (item.getLineMarket() != null && item.getLineMarket().size() > 0) {
            if (h.lineMarketContainer.getVisibility() == View.GONE) h.lineMarketContainer.setVisibility(View.VISIBLE);
            h.lineMarketPrices.clear();
            h.lineMarketPrices.addAll(priceGroups);

            h.lineMarketItems.clear();
            h.lineMarketItems.addAll(item.getLineMarket() == null ? new ArrayList<>() : item.getLineMarket());

            if (!h.lineMarketBound) {
                LinearLayoutManager lineMarketLayout = new LinearLayoutManager(context);
                lineMarketLayout.setOrientation(LinearLayoutManager.VERTICAL);
                h.lineMarketList.setLayoutManager(lineMarketLayout);
                h.lineMarketList.setNestedScrollingEnabled(false);
                h.lineMarketList.setItemAnimator(null);
                h.lineMarketAdapter = new LineMarketAdapter(context,activity, h.lineMarketItems, presenter, item.getTitle(), h.lineMarketPrices);
                h.lineMarketList.setAdapter(h.lineMarketAdapter);
                h.lineMarketBound = true;
            } else {
                if (h.lineMarketAdapter != null)
                h.lineMarketAdapter.updateData(h.lineMarketItems, h.lineMarketPrices);
            }
        }else{
            if (h.lineMarketContainer.getVisibility() == View.VISIBLE){
                h.lineMarketContainer.setVisibility(View.GONE);
            }
        }
        // endregion

        // region F1
        if (item.getFancy2() != null && item.getFancy2().size() > 0) {
            if (h.fancyOneContainer.getVisibility() == View.GONE) h.fancyOneContainer.setVisibility(View.VISIBLE);
            h.fancyOneRunners.clear();
            h.fancyOneRunners.addAll(fancyOneItems);

            h.fancyOneItems.clear();
            h.fancyOneItems.addAll(item.getFancy2() == null ? new ArrayList<>() : item.getFancy2());

            if (!h.fancyOneBound) {
                LinearLayoutManager fancyLayout = new LinearLayoutManager(context);
                fancyLayout.setOrientation(LinearLayoutManager.VERTICAL);
                h.fancyOneList.setLayoutManager(fancyLayout);
                h.fancyOneList.setNestedScrollingEnabled(false);
                h.fancyOneList.setItemAnimator(null);
                h.fancyOneAdapter = new FancyListAdapter2(context,activity, h.fancyOneItems, presenter, item.getTitle(), h.fancyOneRunners);
                h.fancyOneList.setAdapter(h.fancyOneAdapter);
                h.fancyOneBound = true;
            } else {
                if (h.fancyOneAdapter != null)
                h.fancyOneAdapter.updateList(h.fancyOneItems, h.fancyOneRunners);
            }
        }else{
            if (h.fancyOneContainer.getVisibility() == View.VISIBLE){
                h.fancyOneContainer.setVisibility(View.GONE);
            }
        }
        // endregion

        // region F2 (Only for sportId == 4)
        if (item.getSportId().equals("4")) {
            if (item.getFancy() != null && item.getFancy().size() > 0) {
                if (h.fancyTwoContainer.getVisibility() == View.GONE) h.fancyTwoContainer.setVisibility(View.VISIBLE);
                h.fancyThreeRunners.clear();
                h.fancyThreeRunners.addAll(fancyThreeItems);

                h.fancyThreeItems.clear();
                h.fancyThreeItems.addAll(item.getFancy() == null ? new ArrayList<>() : item.getFancy());

                if (!h.fancyTwoBound) {
                    LinearLayoutManager fancy2Layout = new LinearLayoutManager(context);
                    fancy2Layout.setOrientation(LinearLayoutManager.VERTICAL);
                    h.fancyTwoList.setLayoutManager(fancy2Layout);
                    h.fancyTwoList.setNestedScrollingEnabled(false);
                    h.fancyTwoList.setItemAnimator(null);
                    h.fancyThreeAdapter = new FancyListAdapter(context,activity, h.fancyThreeItems, presenter, item.getTitle(), h.fancyThreeRunners);
                    h.fancyTwoList.setAdapter(h.fancyThreeAdapter);
                    h.fancyTwoBound = true;
                } else {
                    if (h.fancyThreeAdapter != null)
                    h.fancyThreeAdapter.updateData(h.fancyThreeItems, h.fancyThreeRunners);
                }
            }else{
                if (h.fancyTwoContainer.getVisibility() == View.VISIBLE){
                    h.fancyTwoContainer.setVisibility(View.GONE);
                }
            }
        } else {
            if (h.fancyTwoContainer.getVisibility() == View.VISIBLE){
                h.fancyTwoContainer.setVisibility(View.GONE);
            }
        }
        // endregion


        // region Listeners
        h.matchOddsHeader.setOnClickListener(v -> toggleMatchOddsSection(h, v));
        h.sessionHeader.setOnClickListener(v -> toggleSessionSection(h, v));
        h.lineMarketHeader.setOnClickListener(v -> toggleLineMarketSection(h, v));
        h.fancyTwoHeader.setOnClickListener(v -> toggleFancyTwoLSection(h, v));
        h.fancyThreeHeader.setOnClickListener(v -> toggleOtherF3Section(h, v));
        h.favouriteIcon.setOnClickListener(v -> onFavouriteClicked(h, v));
        h.cashoutText.setOnClickListener(v -> onCashoutClicked(h, v));
    }

    /**
     * All three lists must be non-empty, or no request is sent and a toast is shown instead. The
     * toast requires the activity to be a MyMarketActivity. One JSON object is built per runner,
     * in runner order.
     */
    public void sendOddsBook(List<RunnerInfo> result, List<MarketOdds> initialData,List<ProfitLossItem> lineMarketSelections) {


        JsonArray formBody = new JsonArray();

        if (!result.isEmpty() && !initialData.isEmpty() && !lineMarketSelections.isEmpty()) {
            for (int i = 0; i < result.size(); i++) {
                JsonObject model = new JsonObject();
                // Profit/loss is matched on both market id and selection id. A runner with no
                // entry is sent with profit_loss "0".
                String profit = AppUtils.findValueByTwoKeys(lineMarketSelections, result.get(i).getMarketId(),result.get(i).getSelectionId());
                if (profit == null)
                    profit = "0";
                RunnerPrices s = AppUtils.findSelection(initialData, result.get(i).getMarketId(), result.get(i).getSelectionId());
                if (s != null) {
                    // Back and lay prices that are null, empty or "-" after trimming are sent as
                    // "0". For example, " - " trims to "-" and becomes "0". Any other value is
                    // sent untrimmed.
                    model.addProperty("backprice", (s.getBackPrice1() == null || s.getBackPrice1().trim().equals("") || s.getBackPrice1().trim().equals("-")) ? "0" : s.getBackPrice1());
                    model.addProperty("layprice", (s.getLayPrice1() == null || s.getLayPrice1().trim().equals("") || s.getLayPrice1().trim().equals("-")) ? "0" : s.getLayPrice1());
                } else {
                    model.addProperty("backprice", "0");
                    model.addProperty("layprice", "0");

                }
                model.addProperty("marketId", result.get(i).getMarketId());
                model.addProperty("selectionId", result.get(i).getSelectionId());
                model.addProperty("profit_loss",profit);
                model.addProperty("runnerName", result.get(i).getRunnerName());

                formBody.add(model);

            }
 // Sends the whole array in one call, tagged as a match odds cashout.
 presenter.cashoutBet(PrefsManager.getToken(), formBody, "matchodds");
        } else {
            ((MyMarketActivity) activity).showToast("Book not available!");


        }
        // Logged on both paths; when the book is unavailable the array is empty.
        Log.d("CashODD : ", formBody.toString());

    }

    /**
     * Replaces every adapter-level list, then applies the change to the view.
     */
    public void refreshAll(
            List<MarketEvent> marketItems,
            List<MarketOdds> priceGroups,
            List<MarketRunners> bookmakerItems,
            List<FancyOdds> fancyOneItems,
            List<FancyOdds> fancyThreeItems,
            List<FancyOdds> fancyTwoItems,
            List<ProfitLossItem> oddsData,
            List<ProfitLossItem> lineData


    ) {


        // The diff must be computed before this.marketItems is cleared, because the callback is
        // given that list object as the old data. Clearing it first would compare an empty list
        // against the new one.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MarketItemDiff(this.marketItems, marketItems));

        // Shared lists are swapped before the diff is dispatched, so rows rebound as a result
        // already read the new prices and selections. Rows the diff leaves untouched keep showing
        // their older copies until they are rebound.
        this.priceGroups.clear();
        this.priceGroups.addAll(priceGroups);

        this.bookmakerItems.clear();
        this.bookmakerItems.addAll(bookmakerItems);

        this.fancyOneItems.clear();
        this.fancyOneItems.addAll(fancyOneItems);

        this.fancyThreeItems.clear();
        this.fancyThreeItems.addAll(fancyThreeItems);

        this.fancyTwoItems.clear();
        this.fancyTwoItems.addAll(fancyTwoItems);

        this.oddsSelections.clear();
        this.oddsSelections.addAll(oddsData);
        this.lineSelections.clear();
        this.lineSelections.addAll(lineData);
        this.marketItems.clear();
        this.marketItems.addAll(marketItems);

        // Dispatch comes last, after marketItems holds the new events, so positions reported to
        // the view line up with getItemCount and marketItems.get.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    /**
     * Each holder gets its own freshly inflated card, not attached to the parent; RecyclerView
     * attaches it.
     */
    public MarketHeaderViewHolder createHeaderViewHolder(ViewGroup parent, int position) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_header, parent, false);
        return new MarketHeaderViewHolder(v);
    }

    /**
     * Holds the card's views, the nested adapter for each section, and per-section lists that are
     * refilled on every bind. It also keeps the ids and favourite flag of the first match odds
     * market, which the favourite and cashout clicks use.
     */
    public class MarketHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView sportTypeIcon;
        TextView matchTitle;
        RelativeLayout headerSection;
        // Match odds list
        public RecyclerView oddsList;

        // Fancy F2 Type
        RecyclerView fancyTwoList;
        LinearLayout fancyTwoContainer;

        // Match Odds Type
        LinearLayout matchOddsContainer;

        // Fancy F1 Type
        RecyclerView fancyOneList;
        LinearLayout fancyOneContainer;

        // Multi Bookmaker Odds Type
        LinearLayout bookmakerContainer;
        public RecyclerView bookmakerList;

        LinearLayout fancyThreeContainer;
        RecyclerView fancyThreeList;

        TextView matchOddsRules;

        LinearLayout matchOddsHeader;
        LinearLayout sessionHeader;
        LinearLayout fancyTwoHeader;
        LinearLayout fancyThreeHeader;

        LinearLayout matchOddsExpand;
        LinearLayout sessionExpand;
        LinearLayout fancyTwoExpand;
        LinearLayout fancyThreeExpand;

        ImageView matchOddsArrow;
        ImageView sessionArrow;
        ImageView fancyTwoArrow;
        ImageView fancyThreeArrow;

        ImageView favouriteIcon;
        TextView cashoutText;
        LinearLayout lineMarketContainer;
        LinearLayout lineMarketHeader;
        LinearLayout lineMarketExpand;
        ImageView lineMarketArrow;
        RecyclerView lineMarketList;

        MatchOddAdapter oddsAdapter;
        MarketAdapter bookmakerAdapter;
        FancyListAdapter2 fancyOneAdapter;
        LineMarketAdapter lineMarketAdapter;
        FancyAdapter fancyTwoAdapter;
        FancyListAdapter fancyThreeAdapter;
        /**
         * Event markets for the F1 region (from getFancy2), refilled on each bind.
         */
        List<FancyMarket> fancyOneItems = new ArrayList<>();
        /**
         * Each flag is set once the matching nested list has its layout manager and adapter. All
         * flags are cleared when the holder is bound to an event with a different title.
         */
        String boundTitle, oddsMarketName;
        boolean oddsBound = false;
        boolean bookmakerBound = false;
        boolean fancyOneBound = false;
        boolean lineMarketBound = false;
        boolean fancyTwoBound = false;
        boolean fancyThreeBound = false;
        /**
         * Event markets for the F2 region (from getFancy), refilled on each bind.
         */
        List<FancyMarket> fancyThreeItems = new ArrayList<>();
        /**
         * Runners of the first match odds market. Its size decides whether cashout shows, and
         * sendOddsBook walks it.
         */
        List<RunnerInfo> oddsRunners = new ArrayList<>();
        List<MarketOdds> oddsPrices = new ArrayList<>();
        List<MarketRunners> bookmakerRunners = new ArrayList<>();
        List<FancyOdds> fancyOneRunners = new ArrayList<>();
        List<FancyOdds> fancyThreeRunners = new ArrayList<>();
        List<FancyOdds> fancyTwoRunners = new ArrayList<>();
        List<BookMarket> bookmakerOdds = new ArrayList<>();
        /**
         * Event markets for the F3 region (from getFancy3), refilled on each bind.
         */
        List<FancyMarket> fancyTwoItems = new ArrayList<>();
        List<FancyMarket> lineMarketItems = new ArrayList<>();
        List<MarketOdds> lineMarketPrices = new ArrayList<>();
        List<ProfitLossItem> oddsSelections = new ArrayList<>();
        /**
         * Copy of the adapter's line selections, read by sendOddsBook for profit_loss.
         */
        List<ProfitLossItem> lineMarketSelections = new ArrayList<>();

        /**
         * Set only when the event has match odds. A card with no match odds keeps the values from
         * its previous bind.
         */
        String marketId = "", eventId = "", marketType = "";
        /**
         * The flag sent by the favourite toggle; the click handler flips it between 0 and 1.
         */
        int favourite = 0;

        /**
         * Every view is looked up once here; binds only change content and visibility.
         */
        public MarketHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            sportTypeIcon = itemView.findViewById(R.id.ivSportType);
            matchTitle = itemView.findViewById(R.id.tvMatchTittle);
            headerSection = itemView.findViewById(R.id.rlHeaderSection);
            oddsList = itemView.findViewById(R.id.rvMarketList);
            fancyTwoList = itemView.findViewById(R.id.rvMarketListF2);
            fancyTwoContainer = itemView.findViewById(R.id.clFancy2);
            matchOddsContainer = itemView.findViewById(R.id.clMatchOdds);
            fancyOneList = itemView.findViewById(R.id.rvMarketListF1);
            fancyOneContainer = itemView.findViewById(R.id.clFancy1);
            bookmakerContainer = itemView.findViewById(R.id.llMatchOdds3);
            bookmakerList = itemView.findViewById(R.id.rvMultiBookmakerMarket);
            fancyThreeContainer = itemView.findViewById(R.id.llFancy3);
            fancyThreeList = itemView.findViewById(R.id.rvFancy3);
            matchOddsRules = itemView.findViewById(R.id.tvRulesMarketMO);
            matchOddsHeader = itemView.findViewById(R.id.llHeaderECMO);
            sessionHeader = itemView.findViewById(R.id.llHeaderECSession);
            fancyTwoHeader = itemView.findViewById(R.id.llHeaderECFancy2L);
            fancyThreeHeader = itemView.findViewById(R.id.llHeaderECOtherF3);

            matchOddsExpand = itemView.findViewById(R.id.llExpandMO);
            sessionExpand = itemView.findViewById(R.id.llExpandSession);
            fancyTwoExpand = itemView.findViewById(R.id.llExpandFancy2L);
            fancyThreeExpand = itemView.findViewById(R.id.llExpandOtherF3);

            matchOddsArrow = itemView.findViewById(R.id.ivMOArrow);
            sessionArrow = itemView.findViewById(R.id.ivSessionArrow);
            fancyTwoArrow = itemView.findViewById(R.id.ivFancy2LArrow);
            fancyThreeArrow = itemView.findViewById(R.id.ivOtherF3Arrow);

            favouriteIcon = itemView.findViewById(R.id.ivFavMO);
            cashoutText = itemView.findViewById(R.id.tvCashoutMO);
            lineMarketContainer = itemView.findViewById(R.id.clLineMarket);
            lineMarketHeader = itemView.findViewById(R.id.llHeaderECLM);
            lineMarketExpand = itemView.findViewById(R.id.llExpandLineMarket);
            lineMarketArrow = itemView.findViewById(R.id.ivLineMarketArrow);
            lineMarketList = itemView.findViewById(R.id.rvLineMarket);

        }
    }
}
