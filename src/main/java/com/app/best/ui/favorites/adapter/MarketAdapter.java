/*
 * Shows each favourite event as one card in a RecyclerView, where the card stacks up to fourteen
 * market sections and each section is a nested RecyclerView with its own adapter. The constructor
 * and updateMarkets copy the caller's events into adapter fields, along with the shared odds,
 * runner and profit/loss lists. bindMarket copies slices of those shared lists into per-holder
 * lists. It then builds a section's nested adapter on the first bind of an event, or on later
 * binds passes the refilled lists to its updateData. On each card, headers expand or collapse
 * sections, favourite icons call deleteFavorite, and cash-out texts build a JSON book sent through
 * submitFavorite.
 */
package com.app.best.ui.favorites.adapter;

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
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.MatchMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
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
 * The adapter keeps its own ArrayList copies of every input list. Adding to or removing from the
 * lists a caller passed in has no effect here; what is shown changes only through updateMarkets.
 */
public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketViewHolder> {
    /**
     * Used for the nested layout managers, drawables, favourite icons, sport backgrounds and
     * network checks in bindMarket.
     */
    private Context context;
    /**
     * Passed into the nested adapters; the book builders also check it is a FavoriteActivity
     * before showing the no-book message.
     */
    Activity activity;
    /**
     * Receives deleteFavorite from the favourite icons and submitFavorite from the book builders,
     * and is handed to every nested adapter.
     */
    FavoritesPresenter presenter;
    /**
     * One event per card, indexed by adapter position. updateMarkets swaps its contents only after
     * the diff against the old contents has been computed.
     */
    List<MarketEvent> markets = new ArrayList<>();
    /**
     * Shared MarketOdds list. bindMarket copies the whole of it, not a per-event subset, into the
     * match-odds, goals/set, line-market, completed-match and tied-match sections; the book
     * builders look selections up in those copies.
     */
    List<MarketOdds> runnerInfos = new ArrayList<>();
    List<FancyOdds> marketInfos = new ArrayList<>();
    /**
     * Copied into each holder's multiBookmakerRunners for the section fed by getBookmaker.
     */
    List<MarketRunners> priceList = new ArrayList<>();
    /**
     * Copied into fancy1Runners, the runner list for the section fed by getFancy2.
     */
    List<FancyOdds> bookmakerList = new ArrayList<>();
    /**
     * Copied into fancy3Runners for the section fed by getFancy3.
     */
    List<FancyOdds> sessionList = new ArrayList<>();
    /**
     * Copied into bookmaker2Runners for the section fed by getBookmaker2.
     */
    List<MarketRunners> goalList = new ArrayList<>();
    /**
     * Copied into virtualCricketRunners for the section fed by getVirtualCricket.
     */
    List<MarketRunners> ballByBallList = new ArrayList<>();

    List<FancyOdds> khadoList = new ArrayList<>();
    /**
     * Copied into khadoRunners for the section fed by getKhado.
     */
    List<FancyOdds> oddEvenList = new ArrayList<>();
    /**
     * Copied into meterRunners for the section fed by getMeter.
     */
    List<FancyOdds> meterList = new ArrayList<>();
    /**
     * Copied into oddEvenRunners for the section fed by getOddEven.
     */
    List<FancyOdds> completedList = new ArrayList<>();

    /**
     * Profit/loss rows copied into goalPrices, which only the multi-bookmaker section receives.
     */
    List<ProfitLossItem> bookmakerPrices = new ArrayList<>();
    /**
     * Profit/loss rows copied into the match-odds, bookmaker2, goals/set, virtual-cricket,
     * completed-match and tied-match sections. The three book builders read the copies held in
     * marketPrices, completedMatchPrices and tiedMatchPrices.
     */
    List<ProfitLossItem> runnerPrices = new ArrayList<>();
    /**
     * Creates the adapter for the favourite markets together with the odds and profit/loss data they are shown with.
     *
     * @param markets       The favourite market events to show.
     */
    public MarketAdapter(Context context, FavoritesPresenter presenter, Activity activity, List<MarketEvent> markets, List<MarketOdds> runnerInfos, List<MarketRunners> priceList, List<MarketRunners> goalList, List<MarketRunners> ballByBallList, List<FancyOdds> bookmakerList, List<FancyOdds> marketInfos, List<FancyOdds> sessionList, List<FancyOdds> khadoList, List<FancyOdds> oddEvenList,List<FancyOdds> completedList,List<FancyOdds> meterList,  List<ProfitLossItem> bookmakerPrices, List<ProfitLossItem> runnerPrices) {
        // Each list is copied with addAll, so later structural changes to the caller's lists are
        // not seen. A null argument makes addAll throw a NullPointerException, so pass an empty
        // list when there is no data.
        this.markets.addAll(markets);
        this.context = context;
        this.activity = activity;
        this.presenter = presenter;
        this.runnerInfos.addAll(runnerInfos);
        this.priceList.addAll(priceList);
        this.goalList.addAll(goalList);
        this.ballByBallList.addAll(ballByBallList);
        this.bookmakerList.addAll(bookmakerList);
        this.marketInfos.addAll(marketInfos);
        this.sessionList.addAll(sessionList);
        this.khadoList.addAll(khadoList);
        this.oddEvenList.addAll(oddEvenList);
        this.completedList.addAll(completedList);
        this.meterList.addAll(meterList);
        this.runnerPrices.addAll(runnerPrices);
        this.bookmakerPrices.addAll(bookmakerPrices);
    }

    /**
     * It return the length of List<MarketEvent> markets.
     *
     * @return Integer | 0
     */
    @Override
    public int getItemCount() {
        // One card per event; an empty list shows no cards.
        return markets.size();
    }

    /**
     * It return the index of Item.
     *
     * @return Integer | position()
     */
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it identifies a slot rather than an event. An event
        // that moves from position 3 to 1 reports id 1.
        return position;
    }

    /**
     * It is automatically called when a new view holder is needed.
     *
     * @param parent   ViewGroup
     * @param viewType Integer
     * @return View Holder
     */
    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored here: every card comes from the same layout, and getItemViewType
        // only keeps holders tied to positions.
        return createMarketHeader(parent, viewType);
    }

    /**
     * It returns the viewType of item
     *
     * @param position Integer
     * @return position
     */
    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only hands a holder back to the
        // position it was created for. The nested adapters, the *Initialized flags, the stored
        // market ids and the expand/collapse state kept in a holder therefore stay with one
        // adapter position. If the list shifts, that position's holder is rebound with whatever
        // event now sits there, and bindMarket rebuilds its nested adapters as the event id differs.
        return position;
    }

    /**
     * It is automatically called to bind the data
     *
     * @param holder   ViewHolder
     * @param position Integer
     */
    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        // All binding work lives in bindMarket, which also reinstalls every click listener on each
        // call.
        bindMarket((MarketViewHolder) holder, position);

    }

    /**
     * It create new viewHolder
     * @param parent
     * @param viewType
     * @return {@link MarketAdapter.MarketViewHolder}
     */
    public com.app.best.ui.favorites.adapter.MarketAdapter.MarketViewHolder createMarketHeader(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the inflated root its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_market_header, parent, false);

        // The holder constructor resolves every sub-view once, so binds only read the cached
        // references.
        return new MarketViewHolder(view);
    }

    /**
     * It binds the market event at the given position to the holder.
     *
     * @param holder
     * @param position
     */
    public void bindMarket(MarketViewHolder holder, int position) {
        // This event decides which sections show; every block below reads from it and from the
        // adapter's shared lists.
        MarketEvent marketEvent = markets.get(position);
        // A holder rebound with a different event rebuilds its nested lists, so they take the new
        // event's title and market names.
        if (!Objects.equals(holder.boundEventId, marketEvent.getEventId())) {
            holder.marketInitialized = holder.multiBookmakerInitialized = holder.goalInitialized = holder.bookmaker2Initialized = false;
            holder.fancy3Initialized = holder.lineMarketInitialized = holder.virtualCricketInitialized = holder.oddEvenInitialized = false;
            holder.khadoInitialized = holder.meterInitialized = holder.completedMatchInitialized = holder.tiedMatchInitialized = false;
            holder.fancy2Initialized = holder.fancy1Initialized = false;
            // Storing the id after the reset means the next bind of the same event skips the reset
            // and takes the updateData paths. Example: a holder built for event A and rebound to B
            // clears all fourteen flags, records B, and builds each of B's present sections anew.
            // Objects.equals treats two null ids as equal, so null followed by null causes no
            // reset.
            holder.boundEventId = marketEvent.getEventId();
        }
        holder.matchTitle.setText(marketEvent.getTitle());
        // BookUtils picks the sport icon background from the event slug.
        BookUtils.setSportBackground(context, holder.sportTypeIcon, marketEvent.getSlug());
        List<MatchMarket> matchOdds = marketEvent.getMatchOdds();

        // Fixed at 1 for every card. The same value goes to setFavoriteIcon at bind time and to
        // setUnfavoriteIcon in the click handlers below.
        Integer isFav = 1;
        // Only the first match-odds market of an event is shown; any further entries in
        // getMatchOdds are ignored.
        if (matchOdds != null && matchOdds.size() > 0) {
            MatchMarket matchMarket = matchOdds.get(0);
            // The ids are kept on the holder rather than captured in the listener, so a favourite
            // click reads whatever the latest bind stored.
            holder.moMarketId = matchMarket.getMarketId();
            holder.moEventId = matchMarket.getEventId();
            holder.moMarketType = matchMarket.getMType();

            AppUtils.setFavoriteIcon(holder.moFavIcon, isFav, context);

            // Here and in every section below, visibility is changed only when it differs, so a
            // bind that keeps a section in the same state sets nothing.
            if (holder.matchOddsContainer.getVisibility() == View.GONE) {
                holder.matchOddsContainer.setVisibility(View.VISIBLE);
            }

            // The holder list is cleared and refilled rather than replaced. That way the same list
            // object given to the nested adapter at build time, and later passed to updateData and
            // the cash-out click, carries the new runners. A null runner list shows as an empty
            // section.
            holder.marketItems.clear();
            holder.marketItems.addAll(matchMarket.getRunners() == null ? new ArrayList<>() : matchMarket.getRunners());

            // Cash-out is offered only for exactly two runners. A market with 2 runners shows the
            // text; one with 3 runners, or with none, hides it.
            if (holder.marketItems.size() == 2){
                holder.moCashoutText.setVisibility(View.VISIBLE);
            }else {
                holder.moCashoutText.setVisibility(View.GONE);
            }

            // Both copies take the whole shared list. placeMatchOddsBook later looks entries up by
            // each runner's market id and selection id.
            holder.runnerInfos.clear();
            holder.runnerInfos.addAll(runnerInfos);

            holder.marketPrices.clear();
            holder.marketPrices.addAll(runnerPrices);

            // The first bind of a holder builds this nested list. Later binds of the same event only
            // push the refreshed holder lists through updateData. If the adapter reference is null, the
            // flag is cleared so the next bind builds it again.
            if (!holder.marketInitialized) {
                // The layout manager is vertical despite the variable's name. Nested scrolling is
                // off so the outer favourites list does the scrolling. The item animator is
                // removed so updated rows redraw without change animations.
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.marketList.setLayoutManager(horizontalLayoutManagaer);
                holder.marketList.setNestedScrollingEnabled(false);
                holder.marketList.setItemAnimator(null);

                // The event title and market name are fixed when the adapter is built. Later binds
                // of the same event id pass only lists to updateData, so a renamed market shows
                // its new name only after the holder is rebound to a different event.
                holder.marketAdapter = new MatchOddsAdapter3(context,
                        activity,
                        holder.marketItems,
                        presenter,
                        marketEvent.getTitle(),
                        holder.runnerInfos,
                        matchMarket.getMarketName(),
                        holder.marketPrices);
                holder.marketList.setAdapter(holder.marketAdapter);
                holder.marketInitialized = true;
            } else {
                if (holder.marketAdapter != null)
                    holder.marketAdapter.updateData(holder.marketItems, holder.runnerInfos, holder.marketPrices);
                else
                    holder.marketInitialized = false;
            }

            // Rules show only for non-blank info. unescapeJava turns escape sequences stored as
            // text into real characters, so info holding a backslash followed by n displays as a
            // line break.
            if (matchMarket.getInfo() != null && !matchMarket.getInfo().trim().isEmpty()) {
                holder.moRulesText.setVisibility(View.VISIBLE);
                holder.moRulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(matchMarket.getInfo()));
            } else {
                holder.moRulesText.setVisibility(View.GONE);
            }
        } else {

            // With no match-odds market the container is hidden and the nested list is not
            // touched.
            if (holder.matchOddsContainer.getVisibility() == View.VISIBLE) {
                holder.matchOddsContainer.setVisibility(View.GONE);
            }
        }
        // Here a null list and an empty list differ. Null only hides the container. An empty list
        // still clears the holder lists and builds or updates the nested adapter, which then has
        // no rows.
        List<BookMarket> bookmakers = marketEvent.getBookmaker();

        if (bookmakers != null) {
            holder.multiBookmakerItems.clear();
            holder.multiBookmakerItems.addAll(bookmakers);


            if (holder.multiBookmakerItems.isEmpty()) {
                if (holder.multiBookmakerContainer.getVisibility() == View.VISIBLE)
                    holder.multiBookmakerContainer.setVisibility(View.GONE);
            } else {
                if (holder.multiBookmakerContainer.getVisibility() == View.GONE)
                    holder.multiBookmakerContainer.setVisibility(View.VISIBLE);
            }

            // multiBookmakerRunners takes priceList, and goalPrices, which only this section uses,
            // takes bookmakerPrices.
            holder.multiBookmakerRunners.clear();
            holder.multiBookmakerRunners.addAll(priceList);

            holder.goalPrices.clear();
            holder.goalPrices.addAll(bookmakerPrices);

            if (!holder.multiBookmakerInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.multiBookmakerList.setLayoutManager(horizontalLayoutManagaer);
                holder.multiBookmakerList.setItemAnimator(null);
                holder.multiBookmakerList.setNestedScrollingEnabled(false);


                // Built from the holder lists rather than the shared fields, so each card's copy
                // is refilled on its own binds.
                holder.multiBookmakerAdapter = new FavoriteBookmakerAdapter(context,activity, holder.multiBookmakerItems, presenter, holder.multiBookmakerRunners,  marketEvent.getTitle(), holder.goalPrices);
                holder.multiBookmakerList.setAdapter(holder.multiBookmakerAdapter);

                holder.multiBookmakerInitialized = true;
            } else {
                if (holder.multiBookmakerAdapter != null)
                    holder.multiBookmakerAdapter.updateData(holder.multiBookmakerItems, holder.multiBookmakerRunners,holder.goalPrices);
                else
                    holder.multiBookmakerInitialized = false;
            }
        } else {
            if (holder.multiBookmakerContainer.getVisibility() == View.VISIBLE)
                holder.multiBookmakerContainer.setVisibility(View.GONE);
        }



        // As in the block above, null hides the section while an empty list still reaches the
        // nested adapter; this null branch also empties bookmaker2Items.
        List<BookMarket> bookmakers2 = marketEvent.getBookmaker2();

        if (bookmakers2 != null) {
            holder.bookmaker2Items.clear();
            holder.bookmaker2Items.addAll(bookmakers2);

            if (holder.bookmaker2Items.isEmpty()) {
                if (holder.bookmaker2Container.getVisibility() == View.VISIBLE)
                    holder.bookmaker2Container.setVisibility(View.GONE);
            } else {
                if (holder.bookmaker2Container.getVisibility() == View.GONE)
                    holder.bookmaker2Container.setVisibility(View.VISIBLE);
            }

            // bookmaker2Runners takes goalList, and bookmaker2Prices takes runnerPrices.
            holder.bookmaker2Runners.clear();
            holder.bookmaker2Runners.addAll(goalList);

            holder.bookmaker2Prices.clear();
            holder.bookmaker2Prices.addAll(runnerPrices);

            if (!holder.bookmaker2Initialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.bookmaker2List.setLayoutManager(horizontalLayoutManagaer);
                holder.bookmaker2List.setItemAnimator(null);
                holder.bookmaker2List.setNestedScrollingEnabled(false);


                holder.bookmaker2Adapter = new BookmakerAdapter(context, activity, holder.bookmaker2Items, presenter, holder.bookmaker2Runners, holder.bookmaker2Prices);
                // setHasStableIds must run before setAdapter, because RecyclerView throws
                // IllegalStateException when it is called once the adapter has observers. The same
                // order holds in every section below that sets it.
                holder.bookmaker2Adapter.setHasStableIds(true);
                holder.bookmaker2List.setAdapter(holder.bookmaker2Adapter);
                holder.bookmaker2Initialized = true;
            } else {
                if (holder.bookmaker2Adapter != null)
                    holder.bookmaker2Adapter.updateData(holder.bookmaker2Items, holder.bookmaker2Runners,holder.bookmaker2Prices);
                else
                    holder.bookmaker2Initialized = false;
            }
        } else {
            // Adding an empty list after clear leaves bookmaker2Items empty, so a later build or
            // updateData starts from no rows.
            List<BookMarket> setItems = new ArrayList<>();

            holder.bookmaker2Items.clear();
            holder.bookmaker2Items.addAll(setItems);
            if (holder.bookmaker2Container.getVisibility() == View.VISIBLE)
                holder.bookmaker2Container.setVisibility(View.GONE);
        }


        // Sport id picks the market: "1" reads getGoals and "2" reads getSetMarket, and both fill
        // the same goal section and BookmakerAdapter2. Any other id leaves goalsMarket null, so
        // the section is emptied and hidden and multiBookmakerPrices is not refreshed on that
        // bind. equalsIgnoreCase behaves like equals for these digit strings.
        List<BookMarket> goalsMarket =null;
        if (marketEvent.getSportId().equalsIgnoreCase("1")){
           goalsMarket = marketEvent.getGoals();

            holder.multiBookmakerPrices.clear();
            holder.multiBookmakerPrices.addAll(runnerPrices);

        }
        else if (marketEvent.getSportId().equalsIgnoreCase("2")){
            goalsMarket = marketEvent.getSetMarket();

            holder.multiBookmakerPrices.clear();
            holder.multiBookmakerPrices.addAll(runnerPrices);

        }

        // Null and empty differ here as in the bookmaker blocks: an empty goals or set list still
        // updates the nested adapter but hides the container.
        if (goalsMarket != null) {
            holder.goalItems.clear();
            holder.goalItems.addAll(goalsMarket);

            // The goal section pairs its items with the whole shared MarketOdds list, kept in
            // multiBookmakerRunnerList, and with the multiBookmakerPrices filled in the branch
            // above.
            holder.multiBookmakerRunnerList.clear();
            holder.multiBookmakerRunnerList.addAll(runnerInfos);

            if (holder.goalItems.isEmpty()) {
                if (holder.goalContainer.getVisibility() == View.VISIBLE)
                    holder.goalContainer.setVisibility(View.GONE);
            } else {
                if (holder.goalContainer.getVisibility() == View.GONE)
                    holder.goalContainer.setVisibility(View.VISIBLE);
            }


            if (!holder.goalInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.goalList.setLayoutManager(horizontalLayoutManagaer);
                holder.goalList.setItemAnimator(null);
                holder.goalList.setNestedScrollingEnabled(false);


                holder.goalAdapter = new BookmakerAdapter2(context,activity, holder.goalItems, presenter,  holder.multiBookmakerRunnerList, holder.multiBookmakerPrices);
                holder.goalAdapter.setHasStableIds(true);
                holder.goalList.setAdapter(holder.goalAdapter);
                holder.goalInitialized = true;
            } else {
                if (holder.goalAdapter != null)
                    holder.goalAdapter.updateData(holder.goalItems, holder.multiBookmakerRunnerList,holder.multiBookmakerPrices);
                else
                    holder.goalInitialized = false;
            }
        } else {
            // goalItems is emptied before the section is hidden.
            List<BookMarket> setItems = new ArrayList<>();
            holder.goalItems.clear();
            holder.goalItems.addAll(setItems);

            if (holder.goalContainer.getVisibility() == View.VISIBLE)
                holder.goalContainer.setVisibility(View.GONE);
        }

        // This section and the next three show only for a non-empty list. Otherwise the container
        // is hidden and their holder lists and nested adapter stay as they were.
        if (marketEvent.getFancy3() != null && marketEvent.getFancy3().size() > 0) {
            if (holder.fancy3Container.getVisibility() == View.GONE) {
                holder.fancy3Container.setVisibility(View.VISIBLE);
            }

            // fancy3Runners takes sessionList in full.
            holder.fancy3Runners.clear();
            holder.fancy3Runners.addAll(sessionList);

            holder.fancy3Items.clear();
            holder.fancy3Items.addAll(marketEvent.getFancy3() == null ? new ArrayList<>() : marketEvent.getFancy3());

            if (!holder.fancy3Initialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.fancy3List.setLayoutManager(horizontalLayoutManagaer);
                holder.fancy3List.setNestedScrollingEnabled(false);
                holder.fancy3List.setItemAnimator(null);

                // InPlayFancyAdapter gets the event title at build time; later binds of the same
                // event only pass lists to updateData.
                holder.fancy3Adapter = new InPlayFancyAdapter(context,activity, holder.fancy3Items, presenter, marketEvent.getTitle(), holder.fancy3Runners);
                holder.fancy3List.setAdapter(holder.fancy3Adapter);
                holder.fancy3Initialized = true;
            } else {
                if (holder.fancy3Adapter != null) {
                    holder.fancy3Adapter.updateData(holder.fancy3Items, holder.fancy3Runners);
                }
            }
        } else {
            if (holder.fancy3Container.getVisibility() == View.VISIBLE) {
                holder.fancy3Container.setVisibility(View.GONE);
            }
        }

        // Line-market rows are paired with the shared MarketOdds list rather than a FancyOdds
        // list.
        if (marketEvent.getLineMarket() != null && marketEvent.getLineMarket().size() > 0) {
            if (holder.lineMarketContainer.getVisibility() == View.GONE) {
                holder.lineMarketContainer.setVisibility(View.VISIBLE);
            }

            holder.lineMarketRunners.clear();
            holder.lineMarketRunners.addAll(runnerInfos);

            holder.lineMarketItems.clear();
            holder.lineMarketItems.addAll(marketEvent.getLineMarket() == null ? new ArrayList<>() : marketEvent.getLineMarket());

            if (!holder.lineMarketInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.lineMarketList.setLayoutManager(horizontalLayoutManagaer);
                holder.lineMarketList.setNestedScrollingEnabled(false);
                holder.lineMarketList.setItemAnimator(null);

                // FancyAdapter is built once per event, with the title fixed at that point.
                holder.lineMarketAdapter = new FancyAdapter(context,activity, holder.lineMarketItems, presenter, marketEvent.getTitle(), holder.lineMarketRunners);
                holder.lineMarketList.setAdapter(holder.lineMarketAdapter);
                holder.lineMarketInitialized = true;
            } else {
                if (holder.lineMarketAdapter != null) {
                    holder.lineMarketAdapter.updateData(holder.lineMarketItems, holder.lineMarketRunners);
                }
            }
        } else {
            if (holder.lineMarketContainer.getVisibility() == View.VISIBLE) {
                holder.lineMarketContainer.setVisibility(View.GONE);
            }
        }

        // getFancy2 feeds the holder's fancy1 fields: fancy1Items, fancy1Runners taken from
        // bookmakerList, fancy1Container and SessionAdapter2. Its expand button is
        // fancy2HeaderEcButton, which toggles fancy1DataContainer.
        if (marketEvent.getFancy2() != null && marketEvent.getFancy2().size() > 0) {
            if (holder.fancy1Container.getVisibility() == View.GONE) {
                holder.fancy1Container.setVisibility(View.VISIBLE);
            }

            holder.fancy1Runners.clear();
            holder.fancy1Runners.addAll(bookmakerList);

            holder.fancy1Items.clear();
            holder.fancy1Items.addAll(marketEvent.getFancy2() == null ? new ArrayList<>() : marketEvent.getFancy2());

            if (!holder.fancy1Initialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.fancy1List.setLayoutManager(horizontalLayoutManagaer);
                holder.fancy1List.setNestedScrollingEnabled(false);
                holder.fancy1List.setItemAnimator(null);

                holder.fancy1Adapter = new SessionAdapter2(context,activity, holder.fancy1Items, presenter, marketEvent.getTitle(), holder.fancy1Runners);
                holder.fancy1List.setAdapter(holder.fancy1Adapter);
                holder.fancy1Initialized = true;
            } else {
                if (holder.fancy1Adapter != null) {
                    holder.fancy1Adapter.updateData(holder.fancy1Items, holder.fancy1Runners);
                }
            }

        } else {
            if (holder.fancy1Container.getVisibility() == View.VISIBLE) {
                holder.fancy1Container.setVisibility(View.GONE);
            }
        }

        // getFancy feeds the holder's fancy2 fields, with marketInfos as runners and
        // Fancy2Adapter. Its expand button is otherF3HeaderEcButton, which toggles
        // fancy2DataContainer.
        if (marketEvent.getFancy() != null && marketEvent.getFancy().size() > 0) {
            if (holder.fancy2Container.getVisibility() == View.GONE) {
                holder.fancy2Container.setVisibility(View.VISIBLE);
            }

            holder.fancy2Runners.clear();
            holder.fancy2Runners.addAll(marketInfos);

            holder.fancy2Items.clear();
            holder.fancy2Items.addAll(marketEvent.getFancy() == null ? new ArrayList<>() : marketEvent.getFancy());

            if (!holder.fancy2Initialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.fancy2List.setLayoutManager(horizontalLayoutManagaer);
                holder.fancy2List.setNestedScrollingEnabled(false);
                holder.fancy2List.setItemAnimator(null);

                holder.fancy2Adapter = new Fancy2Adapter(context,activity, holder.fancy2Items, presenter, marketEvent.getTitle(), holder.fancy2Runners);
                holder.fancy2List.setAdapter(holder.fancy2Adapter);
                holder.fancy2Initialized = true;
            } else {
                if (holder.fancy2Adapter != null) {
                    holder.fancy2Adapter.updateData(holder.fancy2Items, holder.fancy2Runners);
                }
            }

        } else {
            if (holder.fancy2Container.getVisibility() == View.VISIBLE) {
                holder.fancy2Container.setVisibility(View.GONE);
            }
        }

        // Odd/even, khado and meter follow one pattern. A non-empty list shows the section; a null
        // or empty list empties the holder items and hides it.
        if (marketEvent.getOddEven() != null && marketEvent.getOddEven().size() > 0) {
            if (holder.oddEvenContainer.getVisibility() == View.GONE) {
                holder.oddEvenContainer.setVisibility(View.VISIBLE);
            }

            holder.oddEvenItems.clear();
            holder.oddEvenItems.addAll(marketEvent.getOddEven());

            // oddEvenRunners takes completedList.
            holder.oddEvenRunners.clear();
            holder.oddEvenRunners.addAll(completedList);

            if (!holder.oddEvenInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.oddEvenList.setLayoutManager(horizontalLayoutManagaer);
                holder.oddEvenList.setItemAnimator(null);
                holder.oddEvenList.setNestedScrollingEnabled(false);


                // SessionAdapter3 is built without the event title, with stable ids set before it
                // is attached.
                holder.oddEvenAdapter = new SessionAdapter3(context,activity, holder.oddEvenItems, presenter, holder.oddEvenRunners);
                holder.oddEvenAdapter.setHasStableIds(true);
                holder.oddEvenList.setAdapter(holder.oddEvenAdapter);
                ViewCompat.setNestedScrollingEnabled(holder.oddEvenList, false);
                holder.oddEvenInitialized = true;
            } else {
                if (holder.oddEvenAdapter != null)
                    holder.oddEvenAdapter.updateData(holder.oddEvenItems, holder.oddEvenRunners);
                else
                    holder.oddEvenInitialized = false;
            }
        } else {
            List<FancyMarket> setItems = new ArrayList<>();

            holder.oddEvenItems.clear();
            holder.oddEvenItems.addAll(setItems);
            if (holder.oddEvenContainer.getVisibility() == View.VISIBLE)
                holder.oddEvenContainer.setVisibility(View.GONE);
        }

        if (marketEvent.getKhado() != null && marketEvent.getKhado().size() > 0) {
            if (holder.khadoContainer.getVisibility() == View.GONE) {
                holder.khadoContainer.setVisibility(View.VISIBLE);
            }

            holder.khadoItems.clear();
            holder.khadoItems.addAll(marketEvent.getKhado());

            // khadoRunners takes oddEvenList.
            holder.khadoRunners.clear();
            holder.khadoRunners.addAll(oddEvenList);

            if (!holder.khadoInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.khadoList.setLayoutManager(horizontalLayoutManagaer);
                holder.khadoList.setItemAnimator(null);
                holder.khadoList.setNestedScrollingEnabled(false);


                // SessionAdapter is built without the event title, with stable ids set before it
                // is attached.
                holder.khadoAdapter = new SessionAdapter(context,activity, holder.khadoItems, presenter, holder.khadoRunners);
                holder.khadoAdapter.setHasStableIds(true);
                holder.khadoList.setAdapter(holder.khadoAdapter);
                ViewCompat.setNestedScrollingEnabled(holder.khadoList, false);
                holder.khadoInitialized = true;
            } else {
                if (holder.khadoAdapter != null)
                    holder.khadoAdapter.updateData(holder.khadoItems, holder.khadoRunners);
                else
                    holder.khadoInitialized = false;
            }
        } else {
            List<FancyMarket> setItems = new ArrayList<>();

            holder.khadoItems.clear();
            holder.khadoItems.addAll(setItems);
            if (holder.khadoContainer.getVisibility() == View.VISIBLE)
                holder.khadoContainer.setVisibility(View.GONE);
        }



        if (marketEvent.getMeter() != null && marketEvent.getMeter().size() > 0) {
            if (holder.meterContainer.getVisibility() == View.GONE) {
                holder.meterContainer.setVisibility(View.VISIBLE);
            }

            holder.meterItems.clear();
            holder.meterItems.addAll(marketEvent.getMeter());

            // meterRunners takes meterList.
            holder.meterRunners.clear();
            holder.meterRunners.addAll(meterList);

            if (!holder.meterInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.meterList.setLayoutManager(horizontalLayoutManagaer);
                holder.meterList.setItemAnimator(null);
                holder.meterList.setNestedScrollingEnabled(false);


                holder.meterAdapter = new MeterAdapter(context,activity, holder.meterItems, presenter, holder.meterRunners);
                holder.meterAdapter.setHasStableIds(true);
                holder.meterList.setAdapter(holder.meterAdapter);
                ViewCompat.setNestedScrollingEnabled(holder.meterList, false);
                holder.meterInitialized = true;
            } else {
                if (holder.meterAdapter != null)
                    holder.meterAdapter.updateData(holder.meterItems, holder.meterRunners);
                else
                    holder.meterInitialized = false;
            }
        } else {
            List<FancyMarket> setItems = new ArrayList<>();

            holder.meterItems.clear();
            holder.meterItems.addAll(setItems);
            if (holder.meterContainer.getVisibility() == View.VISIBLE)
                holder.meterContainer.setVisibility(View.GONE);
        }

        // Virtual cricket follows the bookmaker pattern. Null hides the section and empties its
        // items, while an empty list still reaches BookmakerAdapter3, which then has no rows.
        List<BookMarket> virtualCricket = marketEvent.getVirtualCricket();

        if (virtualCricket != null) {
            holder.virtualCricketItems.clear();
            holder.virtualCricketItems.addAll(virtualCricket);

            // virtualCricketRunners takes ballByBallList, and virtualCricketPrices takes
            // runnerPrices.
            holder.virtualCricketRunners.clear();
            holder.virtualCricketRunners.addAll(ballByBallList);

            holder.virtualCricketPrices.clear();
            holder.virtualCricketPrices.addAll(runnerPrices);

            if (holder.virtualCricketItems.isEmpty()) {
                if (holder.virtualCricketContainer.getVisibility() == View.VISIBLE)
                    holder.virtualCricketContainer.setVisibility(View.GONE);
            } else {
                if (holder.virtualCricketContainer.getVisibility() == View.GONE)
                    holder.virtualCricketContainer.setVisibility(View.VISIBLE);
            }

            if (!holder.virtualCricketInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.virtualCricketList.setLayoutManager(horizontalLayoutManagaer);
                holder.virtualCricketList.setItemAnimator(null);
                holder.virtualCricketList.setNestedScrollingEnabled(false);
                holder.virtualCricketAdapter = new BookmakerAdapter3(context,activity, holder.virtualCricketItems, presenter, holder.virtualCricketRunners, holder.virtualCricketPrices);
                holder.virtualCricketAdapter.setHasStableIds(true);
                holder.virtualCricketList.setAdapter(holder.virtualCricketAdapter);
                holder.virtualCricketInitialized = true;
            } else {
                if (holder.virtualCricketAdapter != null)
                    holder.virtualCricketAdapter.updateData(holder.virtualCricketItems, holder.virtualCricketRunners, holder.virtualCricketPrices);
                else
                    holder.virtualCricketInitialized = false;
            }
        } else {
            List<BookMarket> setItems = new ArrayList<>();

            holder.virtualCricketItems.clear();
            holder.virtualCricketItems.addAll(setItems);
            if (holder.virtualCricketContainer.getVisibility() == View.VISIBLE)
                holder.virtualCricketContainer.setVisibility(View.GONE);
        }

        // Completed-match mirrors the match-odds block on its own cm fields. Only the first market
        // is used, its ids go to the holder for the cm favourite click, and exactly two runners
        // show the cm cash-out text.
        List<MatchMarket> completedMatches = marketEvent.getCompletedMatch();

        if (completedMatches != null && completedMatches.size() > 0) {
            MatchMarket matchMarket = completedMatches.get(0);

            holder.cmMarketId = matchMarket.getMarketId();
            holder.cmEventId = matchMarket.getEventId();
            holder.cmMarketType = matchMarket.getMType();

            AppUtils.setFavoriteIcon(holder.cmFavIcon, isFav, context);

            if (holder.completedMatchContainer.getVisibility() == View.GONE) {
                holder.completedMatchContainer.setVisibility(View.VISIBLE);
            }

            holder.completedMatchItems.clear();
            holder.completedMatchItems.addAll(matchMarket.getRunners());

            if (holder.completedMatchItems.size() == 2){
                holder.cmCashoutText.setVisibility(View.VISIBLE);
            }else {
                holder.cmCashoutText.setVisibility(View.GONE);
            }

            holder.completedMatchRunners.clear();
            holder.completedMatchRunners.addAll(runnerInfos);

            holder.completedMatchPrices.clear();
            holder.completedMatchPrices.addAll(runnerPrices);

            if (!holder.completedMatchInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.completedMatchList.setLayoutManager(horizontalLayoutManagaer);
                holder.completedMatchList.setItemAnimator(null);
                holder.completedMatchList.setNestedScrollingEnabled(false);

                // MatchOddsAdapter2 takes presenter before the item list and activity near the
                // end, an argument order different from MatchOddsAdapter3 above.
                holder.completedMatchAdapter = new MatchOddsAdapter2(context, presenter, holder.completedMatchItems, holder.completedMatchRunners, holder.completedMatchPrices, activity, matchMarket.getMarketName());
                holder.completedMatchAdapter.setHasStableIds(true);
                holder.completedMatchList.setAdapter(holder.completedMatchAdapter);
                holder.completedMatchInitialized = true;
            } else {
                if (holder.completedMatchAdapter != null)
                    holder.completedMatchAdapter.updateData(holder.completedMatchItems, holder.completedMatchRunners, holder.completedMatchPrices);
                else
                    holder.completedMatchInitialized = false;
            }

            // Rules handling matches the match-odds block but writes to cmRulesText.
            if (matchMarket.getInfo() != null && !matchMarket.getInfo().trim().isEmpty()) {
                holder.cmRulesText.setVisibility(View.VISIBLE);
                holder.cmRulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(matchMarket.getInfo()));
            } else {
                holder.cmRulesText.setVisibility(View.GONE);
            }
        } else {
            // This local list, which shadows the runnerInfos field inside the block, is empty, so
            // the holder's completed-match items end up empty before the section hides.
            List<RunnerInfo> runnerInfos = new ArrayList<>();

            holder.completedMatchItems.clear();
            holder.completedMatchItems.addAll(runnerInfos);
            if (holder.completedMatchContainer.getVisibility() == View.VISIBLE)
                holder.completedMatchContainer.setVisibility(View.GONE);

        }

        // Tied-match repeats the completed-match block on the tm fields, with MatchOddAdapter2 as
        // its nested adapter.
        List<MatchMarket> tiedMatches = marketEvent.getTiedMatch();
        if (tiedMatches != null && tiedMatches.size() > 0) {
            MatchMarket matchMarket = tiedMatches.get(0);

            holder.tmMarketId = matchMarket.getMarketId();
            holder.tmEventId = matchMarket.getEventId();
            holder.tmMarketType = matchMarket.getMType();

            AppUtils.setFavoriteIcon(holder.tmFavIcon, isFav, context);

            if (holder.tiedMatchContainer.getVisibility() == View.GONE) {
                holder.tiedMatchContainer.setVisibility(View.VISIBLE);
            }

            holder.tiedMatchItems.clear();
            holder.tiedMatchItems.addAll(matchMarket.getRunners());

            if (holder.tiedMatchItems.size() == 2){
                holder.tmCashoutText.setVisibility(View.VISIBLE);
            }else {
                holder.tmCashoutText.setVisibility(View.GONE);
            }

            holder.tiedMatchRunners.clear();
            holder.tiedMatchRunners.addAll(runnerInfos);

            holder.tiedMatchPrices.clear();
            holder.tiedMatchPrices.addAll(runnerPrices);

            if (!holder.tiedMatchInitialized) {
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context);
                horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
                holder.tiedMatchList.setLayoutManager(horizontalLayoutManagaer);
                holder.tiedMatchList.setItemAnimator(null);
                holder.tiedMatchList.setNestedScrollingEnabled(false);

                // Built with the first tied market's name, which stays fixed until the holder is
                // rebound to another event.
                holder.tiedMatchAdapter = new MatchOddAdapter2(context, presenter, holder.tiedMatchItems, holder.tiedMatchRunners, holder.tiedMatchPrices,activity, matchMarket.getMarketName());
                holder.tiedMatchAdapter.setHasStableIds(true);
                holder.tiedMatchList.setAdapter(holder.tiedMatchAdapter);
                holder.tiedMatchInitialized = true;
            } else {
                if (holder.tiedMatchAdapter != null)
                    holder.tiedMatchAdapter.updateData(holder.tiedMatchItems, holder.tiedMatchRunners, holder.tiedMatchPrices);
                else
                    holder.tiedMatchInitialized = false;
            }

            if (matchMarket.getInfo() != null && !matchMarket.getInfo().trim().isEmpty()) {
                holder.tmRulesText.setVisibility(View.VISIBLE);
                holder.tmRulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(matchMarket.getInfo()));
            } else {
                holder.tmRulesText.setVisibility(View.GONE);
            }
        } else {
            // As in the completed-match branch, the local list is empty, so tiedMatchItems ends up
            // empty.
            List<RunnerInfo> runnerInfos = new ArrayList<>();

            holder.tiedMatchItems.clear();
            holder.tiedMatchItems.addAll(runnerInfos);
            if (holder.tiedMatchContainer.getVisibility() == View.VISIBLE)
                holder.tiedMatchContainer.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind, replacing the previous ones, so each lambda
        // refers to this holder's current views. Expand state lives only in view visibility.
        // bindMarket never resets the inner data containers, so a collapsed section stays
        // collapsed across rebinds of the same holder. A collapsed section shows ic_expand_less
        // and an expanded one ic_expand_more; before the first click, the icon comes from the
        // layout.
        holder.moHeaderEcButton.setOnClickListener(view -> {
            if (holder.moDataContainer.getVisibility() == View.VISIBLE) {
                holder.moDataContainer.setVisibility(View.GONE);
                holder.moHeaderMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.moDataContainer.setVisibility(View.VISIBLE);
                holder.moHeaderMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // The session header toggles sessionContainer, which none of the section blocks above
        // shows or hides.
        holder.sessionHeaderEcButton.setOnClickListener(view -> {
            if (holder.sessionContainer.getVisibility() == View.VISIBLE) {
                holder.sessionContainer.setVisibility(View.GONE);
                holder.sessionMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.sessionContainer.setVisibility(View.VISIBLE);
                holder.sessionMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // Only the inner line-market container is toggled; lineMarketContainer, which bindMarket
        // hides when there are no line markets, stays as the bind left it.
        holder.lineMarketHeaderEcButton.setOnClickListener(view -> {
            if (holder.lineMarketDataContainer.getVisibility() == View.VISIBLE) {
                holder.lineMarketDataContainer.setVisibility(View.GONE);
                holder.lineMarketMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.lineMarketDataContainer.setVisibility(View.VISIBLE);
                holder.lineMarketMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // fancy2HeaderEcButton expands or collapses fancy1DataContainer, the section fed by
        // getFancy2.
        holder.fancy2HeaderEcButton.setOnClickListener(view -> {
            if (holder.fancy1DataContainer.getVisibility() == View.VISIBLE) {
                holder.fancy1DataContainer.setVisibility(View.GONE);
                holder.fancy2MinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.fancy1DataContainer.setVisibility(View.VISIBLE);
                holder.fancy2MinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // otherF3HeaderEcButton expands or collapses fancy2DataContainer, the section fed by
        // getFancy.
        holder.otherF3HeaderEcButton.setOnClickListener(view -> {
            if (holder.fancy2DataContainer.getVisibility() == View.VISIBLE) {
                holder.fancy2DataContainer.setVisibility(View.GONE);
                holder.otherF3MinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.fancy2DataContainer.setVisibility(View.VISIBLE);
                holder.otherF3MinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // The byb header toggles bybDataContainer with the same icon rule as the other headers.
        holder.bybHeaderEcButton.setOnClickListener(view -> {
            if (holder.bybDataContainer.getVisibility() == View.VISIBLE) {
                holder.bybDataContainer.setVisibility(View.GONE);
                holder.bybMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.bybDataContainer.setVisibility(View.VISIBLE);
                holder.bybMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // The odd/even, khado, meter, completed and tied headers below use the same toggle. Each
        // collapses only its inner data container, while the outer container stays under
        // bindMarket's control.
        holder.oddEvenHeaderEcButton.setOnClickListener(view -> {
            if (holder.oddEvenDataContainer.getVisibility() == View.VISIBLE) {
                holder.oddEvenDataContainer.setVisibility(View.GONE);
                holder.oddEvenMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.oddEvenDataContainer.setVisibility(View.VISIBLE);
                holder.oddEvenMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        holder.khadoHeaderEcButton.setOnClickListener(view -> {
            if (holder.khadoDataContainer.getVisibility() == View.VISIBLE) {
                holder.khadoDataContainer.setVisibility(View.GONE);
                holder.khadoMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.khadoDataContainer.setVisibility(View.VISIBLE);
                holder.khadoMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        holder.meterHeaderEcButton.setOnClickListener(view -> {
            if (holder.meterDataContainer.getVisibility() == View.VISIBLE) {
                holder.meterDataContainer.setVisibility(View.GONE);
                holder.meterMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.meterDataContainer.setVisibility(View.VISIBLE);
                holder.meterMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        holder.completedHeaderEcButton.setOnClickListener(view -> {
            if (holder.completedMatchDataContainer.getVisibility() == View.VISIBLE) {
                holder.completedMatchDataContainer.setVisibility(View.GONE);
                holder.completedMatchMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.completedMatchDataContainer.setVisibility(View.VISIBLE);
                holder.completedMatchMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        holder.tiedHeaderEcButton.setOnClickListener(view -> {
            if (holder.tiedMatchDataContainer.getVisibility() == View.VISIBLE) {
                holder.tiedMatchDataContainer.setVisibility(View.GONE);
                holder.tiedMatchMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
            } else {
                holder.tiedMatchDataContainer.setVisibility(View.VISIBLE);
                holder.tiedMatchMinusPlus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
            }
        });

        // Unfavouriting happens only with a network connection; offline, the tap does nothing. The
        // icon flips before the request, and nothing here reverts it or removes the card, so the
        // list changes only when updateMarkets delivers new events. The body carries the ids that
        // the latest bind stored on the holder, plus favourite 0. The token is read from
        // PrefsManager at click time.
        holder.moFavIcon.setOnClickListener(view -> {
            if (AppUtils.isNetworkConnected(context)) {
                AppUtils.setUnfavoriteIcon(holder.moFavIcon, isFav, context);
                JsonObject formBody = new JsonObject();
                formBody.addProperty("marketId", holder.moMarketId);
                formBody.addProperty("eventId", holder.moEventId);
                formBody.addProperty("mType", holder.moMarketType);
                formBody.addProperty("favourite", 0);

                String accessToken = PrefsManager.getToken();

                presenter.deleteFavorite(accessToken, formBody);
            }
        });

        // Sends the same request for the completed-match market, using the cm ids.
        holder.cmFavIcon.setOnClickListener(view -> {
            if (AppUtils.isNetworkConnected(context)) {
                AppUtils.setUnfavoriteIcon(holder.cmFavIcon, isFav, context);
                JsonObject formBody = new JsonObject();
                formBody.addProperty("marketId", holder.cmMarketId);
                formBody.addProperty("eventId", holder.cmEventId);
                formBody.addProperty("mType", holder.cmMarketType);
                formBody.addProperty("favourite", 0);

                String accessToken = PrefsManager.getToken();

                presenter.deleteFavorite(accessToken, formBody);
            }
        });

        // Sends the same request for the tied-match market, using the tm ids.
        holder.tmFavIcon.setOnClickListener(view -> {
            if (AppUtils.isNetworkConnected(context)) {
                AppUtils.setUnfavoriteIcon(holder.tmFavIcon, isFav, context);
                JsonObject formBody = new JsonObject();
                formBody.addProperty("marketId", holder.tmMarketId);
                formBody.addProperty("eventId", holder.tmEventId);
                formBody.addProperty("mType", holder.tmMarketType);
                formBody.addProperty("favourite", 0);

                String accessToken = PrefsManager.getToken();

                presenter.deleteFavorite(accessToken, formBody);
            }
        });
        // The book is built from the holder lists as the latest bind left them, not from the
        // adapter's shared fields.
        holder.moCashoutText.setOnClickListener(view -> {
            placeMatchOddsBook(holder.marketItems, holder.runnerInfos, holder.marketPrices);

        });
        // Uses the completed-match copies that the latest bind placed on the holder.
        holder.cmCashoutText.setOnClickListener(view -> {
            placeCmBook(holder.completedMatchItems, holder.completedMatchRunners, holder.completedMatchPrices);
        });
        // Uses the tied-match copies that the latest bind placed on the holder.
        holder.tmCashoutText.setOnClickListener(view -> {
            placeTmBook(holder.tiedMatchItems, holder.tiedMatchRunners, holder.tiedMatchPrices);

        });
    }


    /**
     * Inner class to hold of the item of markets
     */
    public class MarketViewHolder extends RecyclerView.ViewHolder {
        /**
         * bindMarket shows or hides the three cash-out texts by runner count.
         */
        TextView matchTitle,moCashoutText, cmCashoutText, tmCashoutText;
        TextView moRulesText;
        TextView cmRulesText;
        TextView tmRulesText;
        ImageView sportTypeIcon;
        RelativeLayout headerSection;

        /**
         * Arrow icons swapped by the header listeners, plus the three favourite icons whose click
         * sends deleteFavorite.
         */
        ImageView moHeaderMinusPlus, sessionMinusPlus, lineMarketMinusPlus, fancy2MinusPlus,otherF3MinusPlus, bybMinusPlus, oddEvenMinusPlus, khadoMinusPlus,
                meterMinusPlus, completedMatchMinusPlus, tiedMatchMinusPlus,
                moFavIcon, cmFavIcon, tmFavIcon;

        /**
         * Inner containers that the header buttons expand or collapse; bindMarket itself never
         * changes their visibility.
         */
        LinearLayout moDataContainer, sessionContainer, lineMarketDataContainer,fancy1DataContainer, fancy2DataContainer, bybDataContainer, oddEvenDataContainer, khadoDataContainer,
                meterDataContainer, completedMatchDataContainer, tiedMatchDataContainer;
        LinearLayout moHeaderEcButton, tiedHeaderEcButton, completedHeaderEcButton, sessionHeaderEcButton, lineMarketHeaderEcButton,fancy2HeaderEcButton, otherF3HeaderEcButton,
                bybHeaderEcButton, oddEvenHeaderEcButton, khadoHeaderEcButton, meterHeaderEcButton;
        /**
         * Nested lists; each gets its layout manager and adapter on the first bind of an event
         * that shows its section.
         */
        public RecyclerView marketList, multiBookmakerList, goalList,bookmaker2List, completedMatchList, tiedMatchList;
        RecyclerView fancy2List, fancy1List, fancy3List, lineMarketList,  virtualCricketList, oddEvenList, khadoList, meterList, ballByBallList;

        /**
         * Nested adapters, null until their section is first built; the typed fields let
         * bindMarket call each one's updateData.
         */
        MatchOddsAdapter3 marketAdapter;
        FavoriteBookmakerAdapter multiBookmakerAdapter;
        BookmakerAdapter2 goalAdapter;
        InPlayFancyAdapter fancy3Adapter;
        FancyAdapter lineMarketAdapter;
        BookmakerAdapter3 virtualCricketAdapter;
        SessionAdapter3 oddEvenAdapter;
        SessionAdapter khadoAdapter;
        MeterAdapter meterAdapter;
        MatchOddsAdapter2 completedMatchAdapter;
        MatchOddAdapter2 tiedMatchAdapter;
        SessionAdapter2 fancy1Adapter;
        Fancy2Adapter fancy2Adapter;
        BookmakerAdapter bookmaker2Adapter;
        LinearLayout matchOddsContainer;
        /**
         * One flag per section. False means the next bind that reaches the section builds its
         * layout manager and adapter. bindMarket clears all of them when the event id changes, and
         * most blocks also clear their own flag when the adapter reference is null.
         */
        boolean marketInitialized, multiBookmakerInitialized, goalInitialized,bookmaker2Initialized, fancy3Initialized, lineMarketInitialized,  virtualCricketInitialized, oddEvenInitialized, khadoInitialized, meterInitialized, completedMatchInitialized, tiedMatchInitialized, fancy2Initialized, fancy1Initialized,bookmaker2Prepared;
        /**
         * Outer section containers, shown or hidden by bindMarket from the event's data.
         */
        LinearLayout multiBookmakerContainer,bookmaker2Container, fancy3Container, lineMarketContainer,fancy1Container, fancy2Container, virtualCricketContainer, oddEvenContainer, khadoContainer, meterContainer, completedMatchContainer, tiedMatchContainer, goalContainer, ballByBallContainer;

        /**
         * Market, event and type ids of the first match-odds, completed and tied market. The bind
         * stores them and the favourite clicks read them.
         */
        String moMarketId, moEventId, moMarketType;
        String cmMarketId, cmEventId, cmMarketType;
        String tmMarketId, tmEventId, tmMarketType;

        /**
         * Event id the nested lists were last built for.
         */
        String boundEventId;

        /**
         * Per-holder lists, cleared and refilled on every bind that shows their section, then
         * handed to the nested adapters and the cash-out builders. Because each holder has its own
         * lists, one card's refill never changes another card's lists.
         */
        List<RunnerInfo> marketItems = new ArrayList<>();
        List<MarketOdds> runnerInfos = new ArrayList<>();

        List<BookMarket> goalItems = new ArrayList<>();
        List<MarketOdds> multiBookmakerRunnerList = new ArrayList<>();

        List<BookMarket> bookmaker2Items = new ArrayList<>();
       List<MarketRunners> bookmaker2Runners = new ArrayList<>();
        List<FancyMarket> fancy3Items = new ArrayList<>();
        List<FancyOdds> fancy3Runners = new ArrayList<>();
        List<BookMarket> virtualCricketItems = new ArrayList<>();
        List<MarketRunners> virtualCricketRunners = new ArrayList<>();
        List<FancyMarket> oddEvenItems = new ArrayList<>();
        List<FancyOdds> oddEvenRunners = new ArrayList<>();
        List<FancyMarket> khadoItems = new ArrayList<>();
        List<FancyOdds> khadoRunners = new ArrayList<>();
        List<FancyMarket> meterItems = new ArrayList<>();
        List<FancyOdds> meterRunners = new ArrayList<>();
        List<FancyMarket> ballByBallItems = new ArrayList<>();
        List<FancyOdds> ballByBallRunners = new ArrayList<>();
        List<RunnerInfo> completedMatchItems = new ArrayList<>();
        List<MarketOdds> completedMatchRunners = new ArrayList<>();
        List<RunnerInfo> tiedMatchItems = new ArrayList<>();
        List<MarketOdds> tiedMatchRunners = new ArrayList<>();
        List<FancyMarket> lineMarketItems = new ArrayList<>();
        List<MarketOdds> lineMarketRunners = new ArrayList<>();
        List<FancyMarket> fancy2Items = new ArrayList<>();
        List<FancyOdds> fancy2Runners = new ArrayList<>();
        List<FancyMarket> fancy1Items = new ArrayList<>();
        List<FancyOdds> fancy1Runners = new ArrayList<>();
        List<BookMarket> multiBookmakerItems = new ArrayList<>();
        List<MarketRunners> multiBookmakerRunners = new ArrayList<>();

        /**
         * Profit/loss copies per section; the book builders read marketPrices,
         * completedMatchPrices and tiedMatchPrices.
         */
        List<ProfitLossItem>  multiBookmakerPrices = new ArrayList<>();
        List<ProfitLossItem> completedMatchPrices = new ArrayList<>();
        List<ProfitLossItem> marketPrices = new ArrayList<>();
        List<ProfitLossItem> tiedMatchPrices = new ArrayList<>();
        List<ProfitLossItem> bookmaker2Prices = new ArrayList<>();
        List<ProfitLossItem> goalPrices = new ArrayList<>();
        List<ProfitLossItem> virtualCricketPrices = new ArrayList<>();

        public MarketViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. Each id has to exist in item_market_header,
            // otherwise findViewById returns null and the field stays null.
            sportTypeIcon = itemView.findViewById(R.id.ivSportType);
            matchTitle = itemView.findViewById(R.id.tvMatchTittle);
            headerSection = itemView.findViewById(R.id.rlHeaderSection);
            marketList = itemView.findViewById(R.id.rvMarketList);
            fancy2List = itemView.findViewById(R.id.rvMarketListF2);
            fancy2Container = itemView.findViewById(R.id.clFancy2);
            matchOddsContainer = itemView.findViewById(R.id.clMatchOdds);
            fancy1List = itemView.findViewById(R.id.rvMarketListF1);
            fancy1Container = itemView.findViewById(R.id.clFancy1);
            multiBookmakerContainer = itemView.findViewById(R.id.llMatchOdds3);
            multiBookmakerList = itemView.findViewById(R.id.rvMultiBookmakerMarket);
            fancy3Container = itemView.findViewById(R.id.llFancy3);
            fancy3List = itemView.findViewById(R.id.rvFancy3);
            moRulesText = itemView.findViewById(R.id.tvRulesMarketMO);

            moHeaderEcButton = itemView.findViewById(R.id.llHeaderECMO);
            sessionHeaderEcButton = itemView.findViewById(R.id.llHeaderECSession);
            fancy2HeaderEcButton = itemView.findViewById(R.id.llHeaderECFancy2L);
            otherF3HeaderEcButton = itemView.findViewById(R.id.llHeaderECOtherF3);

            moDataContainer = itemView.findViewById(R.id.llExpandMO);
            sessionContainer = itemView.findViewById(R.id.llExpandSession);
            fancy1DataContainer = itemView.findViewById(R.id.llExpandFancy2L);
            fancy2DataContainer = itemView.findViewById(R.id.llExpandOtherF3);

            moHeaderMinusPlus = itemView.findViewById(R.id.ivMOArrow);
            sessionMinusPlus = itemView.findViewById(R.id.ivSessionArrow);
            fancy2MinusPlus = itemView.findViewById(R.id.ivFancy2LArrow);
            otherF3MinusPlus = itemView.findViewById(R.id.ivOtherF3Arrow);

            bookmaker2Container = itemView.findViewById(R.id.llMultiBookMaker2Main);
            goalContainer = itemView.findViewById(R.id.llGoalMain);
            ballByBallContainer = itemView.findViewById(R.id.llBallByBall);
            oddEvenContainer = itemView.findViewById(R.id.llOddEven);
            khadoContainer = itemView.findViewById(R.id.llKhado);
            meterContainer = itemView.findViewById(R.id.clMeterLayout);
            virtualCricketContainer = itemView.findViewById(R.id.llVirtualCricket);
            completedMatchContainer = itemView.findViewById(R.id.llCompletedMain);
            tiedMatchContainer = itemView.findViewById(R.id.llTiedMain);

            bookmaker2List = itemView.findViewById(R.id.rvBookmaker2);
            goalList = itemView.findViewById(R.id.rvGoal);
            ballByBallList = itemView.findViewById(R.id.rvBallByBall);
            oddEvenList = itemView.findViewById(R.id.rvOddEven);
            khadoList = itemView.findViewById(R.id.rvKhado);
            meterList = itemView.findViewById(R.id.rvMeterMarket);
            virtualCricketList = itemView.findViewById(R.id.rvVirtualCricket);
            completedMatchList = itemView.findViewById(R.id.rvCompletedMatch);
            tiedMatchList = itemView.findViewById(R.id.rvTiedMatch);

            tmRulesText = itemView.findViewById(R.id.tvRulesMTD);
            cmRulesText = itemView.findViewById(R.id.tvRulesMCM);

            bybHeaderEcButton = itemView.findViewById(R.id.llHeaderECByb);
            oddEvenHeaderEcButton = itemView.findViewById(R.id.llHeaderECOddEven);
            khadoHeaderEcButton = itemView.findViewById(R.id.llHeaderECKhado);
            meterHeaderEcButton = itemView.findViewById(R.id.llHeaderECMeter);
            completedHeaderEcButton = itemView.findViewById(R.id.llHeaderECCompleted);
            tiedHeaderEcButton = itemView.findViewById(R.id.llHeaderECTied);

            bybDataContainer = itemView.findViewById(R.id.llExpandBYB);
            oddEvenDataContainer = itemView.findViewById(R.id.llExpandOddEven);
            khadoDataContainer = itemView.findViewById(R.id.llExpandKhado);
            meterDataContainer = itemView.findViewById(R.id.llExpandMeter);
            completedMatchDataContainer = itemView.findViewById(R.id.llExpandCM);
            tiedMatchDataContainer = itemView.findViewById(R.id.llExpandTM);

            bybMinusPlus = itemView.findViewById(R.id.ivBybArrow);
            oddEvenMinusPlus = itemView.findViewById(R.id.ivOddEvenArrow);
            khadoMinusPlus = itemView.findViewById(R.id.ivKhadoArrow);
            meterMinusPlus = itemView.findViewById(R.id.ivMeterArrow);
            completedMatchMinusPlus = itemView.findViewById(R.id.ivCMArrow);
            tiedMatchMinusPlus = itemView.findViewById(R.id.ivTMArrow);

            moFavIcon = itemView.findViewById(R.id.ivFavMO);
            cmFavIcon = itemView.findViewById(R.id.ivFavCM);
            tmFavIcon = itemView.findViewById(R.id.ivFavTM);

            moCashoutText = itemView.findViewById(R.id.tvCashoutMO);
            cmCashoutText = itemView.findViewById(R.id.tvCashoutCM);
            tmCashoutText = itemView.findViewById(R.id.tvCashoutTM);

            lineMarketContainer = itemView.findViewById(R.id.clLineMarket);
            lineMarketHeaderEcButton = itemView.findViewById(R.id.llHeaderECLM);
            lineMarketDataContainer = itemView.findViewById(R.id.llExpandLineMarket);
            lineMarketMinusPlus = itemView.findViewById(R.id.ivLineMarketArrow);
            lineMarketList = itemView.findViewById(R.id.rvLineMarket);

            // Java already starts these at false. Together with a null boundEventId, this means a
            // fresh holder builds every section it shows on its first bind.
            marketInitialized = false;
            goalInitialized = false;
            bookmaker2Initialized = false;
            multiBookmakerInitialized = false;
            fancy2Initialized = false;
            fancy1Initialized = false;
            fancy3Initialized = false;
            lineMarketInitialized = false;
            virtualCricketInitialized = false;
            oddEvenInitialized = false;
            khadoInitialized = false;
            meterInitialized = false;
            completedMatchInitialized = false;
            tiedMatchInitialized = false;

        }
    }

    /**
     * Builds the cash-out book of the completed-match runners and submits it.
     *
     * @param runners
     * @param marketOdds
     * @param profitLosses
     */
    public void placeCmBook(List<RunnerInfo> runners, List<MarketOdds> marketOdds, List<ProfitLossItem> profitLosses) {
        // The book gets one entry per runner, and is built only when runners, odds and profit/loss
        // are all non-empty. Otherwise the user sees "Book not available!" if the activity is a
        // FavoriteActivity, and nothing is sent. Example: a runner with P/L "-250", back price
        // "1.85" and lay price "-" becomes backprice "1.85", layprice "0", profit_loss "-250",
        // plus its market id, selection id and name. The array is submitted with type "cm".
        JsonArray bookArray = new JsonArray();

        if (!runners.isEmpty() && !marketOdds.isEmpty() && !profitLosses.isEmpty()) {

            for (int i = 0; i < runners.size(); i++) {
                // Defaults are reset for each runner, so a missing value never carries over from
                // the previous runner.
                String pl = "0";
                String backPrice = "0";
                String layPrice = "0";
                JsonObject formBody = new JsonObject();

                // Profit/loss is matched by the runner's market id and selection id; with no
                // match, "0" is sent.
                String value = AppUtils.findValueByTwoKeys(profitLosses, runners.get(i).getMarketId(), runners.get(i).getSelectionId());
                if (value != null)
                    pl = value;
                else
                    pl = "0";

                // The price lookup uses the same two keys over the MarketOdds copies; with no
                // selection, both prices are "0".
                RunnerPrices selection = AppUtils.findSelection(marketOdds, runners.get(i).getMarketId(), runners.get(i).getSelectionId());
                if (selection != null) {
                    // Null, blank or "-" prices become "0". The checks trim, but the stored value
                    // is the untrimmed string, so " 1.85 " is sent with its spaces.
                    if (selection.getBackPrice1() != null && !selection.getBackPrice1().trim().equals("") && !selection.getBackPrice1().trim().equals("-"))
                        backPrice = selection.getBackPrice1();
                    else
                        backPrice = "0";

                    if (selection.getLayPrice1() != null && !selection.getLayPrice1().trim().equals("") && !selection.getLayPrice1().trim().equals("-"))
                        layPrice = selection.getLayPrice1();
                    else
                        layPrice = "0";
                } else {
                    backPrice = "0";
                    layPrice = "0";
                }

                formBody.addProperty("backprice", backPrice);
                formBody.addProperty("layprice", layPrice);
                formBody.addProperty("marketId", runners.get(i).getMarketId());
                formBody.addProperty("selectionId", runners.get(i).getSelectionId());
                formBody.addProperty("profit_loss", pl);
                formBody.addProperty("runnerName", runners.get(i).getRunnerName());

                bookArray.add(formBody);
            }

            // The token is read at submit time, not when the card was bound.
            String accessToken = PrefsManager.getToken();
            presenter.submitFavorite(accessToken, bookArray, "cm");
        } else {
            if (activity instanceof FavoriteActivity) {
                ((FavoriteActivity) activity).showSuccess("Book not available!");
            }
        }
        // The array is logged on both paths, so an unavailable book logs [].
        Log.d("CashODD : ", bookArray.toString());
    }
    /**
     * Builds the cash-out book of the tied-match runners and submits it.
     *
     * @param runners
     * @param marketOdds
     * @param profitLosses
     */
    public void placeTmBook(List<RunnerInfo> runners, List<MarketOdds> marketOdds, List<ProfitLossItem> profitLosses) {
        // Follows the same steps as placeCmBook for the tied-match lists: all three lists must be
        // non-empty, and each runner gets its P/L and level-one back and lay prices, "0" when
        // missing.
        JsonArray bookArray = new JsonArray();
        if (!runners.isEmpty() && !marketOdds.isEmpty() && !profitLosses.isEmpty()) {

            for (int i = 0; i < runners.size(); i++) {
                String pl = "0";
                String backPrice = "0";
                String layPrice = "0";
                JsonObject formBody = new JsonObject();

                // Profit/loss is matched by market id and selection id, with "0" when absent.
                String value = AppUtils.findValueByTwoKeys(profitLosses, runners.get(i).getMarketId(), runners.get(i).getSelectionId());
                if (value != null)
                    pl = value;
                else
                    pl = "0";

                RunnerPrices selection = AppUtils.findSelection(marketOdds, runners.get(i).getMarketId(), runners.get(i).getSelectionId());
                if (selection != null) {
                    // Null, blank or "-" prices become "0"; other values are sent untrimmed.
                    if (selection.getBackPrice1() != null && !selection.getBackPrice1().trim().equals("") && !selection.getBackPrice1().trim().equals("-"))
                        backPrice = selection.getBackPrice1();
                    else
                        backPrice = "0";

                    if (selection.getLayPrice1() != null && !selection.getLayPrice1().trim().equals("") && !selection.getLayPrice1().trim().equals("-"))
                        layPrice = selection.getLayPrice1();
                    else
                        layPrice = "0";
                } else {
                    backPrice = "0";
                    layPrice = "0";
                }

                formBody.addProperty("backprice", backPrice);
                formBody.addProperty("layprice", layPrice);
                formBody.addProperty("marketId", runners.get(i).getMarketId());
                formBody.addProperty("selectionId", runners.get(i).getSelectionId());
                formBody.addProperty("profit_loss", pl);
                formBody.addProperty("runnerName", runners.get(i).getRunnerName());

                bookArray.add(formBody);
            }

            String accessToken = PrefsManager.getToken();
            // Only the "tm" type separates this submission from the completed-match one.
            presenter.submitFavorite(accessToken, bookArray, "tm");
        } else {
            if (activity instanceof FavoriteActivity) {
                ((FavoriteActivity) activity).showSuccess("Book not available!");
            }
        }
        Log.d("CashODD : ", bookArray.toString());
    }

    /**
     * Builds the cash-out book of the match-odds runners and submits it.
     *
     * @param runners
     * @param marketOdds
     * @param profitLosses
     */
    public void placeMatchOddsBook(List<RunnerInfo> runners, List<MarketOdds> marketOdds, List<ProfitLossItem> profitLosses) {
        // Follows the same per-runner steps for the match-odds lists that the moCashoutText click
        // passes in, submitted with type "matchodds".
        JsonArray bookArray = new JsonArray();
        if (!runners.isEmpty() && !marketOdds.isEmpty() && !profitLosses.isEmpty()) {

            for (int i = 0; i < runners.size(); i++) {
                String pl = "0";
                String backPrice = "0";
                String layPrice = "0";
                JsonObject formBody = new JsonObject();

                // Profit/loss is matched by market id and selection id, with "0" when absent.
                String value = AppUtils.findValueByTwoKeys(profitLosses, runners.get(i).getMarketId(), runners.get(i).getSelectionId());
                if (value != null)
                    pl = value;
                else
                    pl = "0";

                RunnerPrices selection = AppUtils.findSelection(marketOdds, runners.get(i).getMarketId(), runners.get(i).getSelectionId());
                if (selection != null) {
                    // Null, blank or "-" prices become "0"; other values are sent untrimmed.
                    if (selection.getBackPrice1() != null && !selection.getBackPrice1().trim().equals("") && !selection.getBackPrice1().trim().equals("-"))
                        backPrice = selection.getBackPrice1();
                    else
                        backPrice = "0";

                    if (selection.getLayPrice1() != null && !selection.getLayPrice1().trim().equals("") && !selection.getLayPrice1().trim().equals("-"))
                        layPrice = selection.getLayPrice1();
                    else
                        layPrice = "0";
                } else {
                    backPrice = "0";
                    layPrice = "0";
                }

                formBody.addProperty("backprice", backPrice);
                formBody.addProperty("layprice", layPrice);
                formBody.addProperty("marketId", runners.get(i).getMarketId());
                formBody.addProperty("selectionId", runners.get(i).getSelectionId());
                formBody.addProperty("profit_loss", pl);
                formBody.addProperty("runnerName", runners.get(i).getRunnerName());

                bookArray.add(formBody);
            }

            String accessToken = PrefsManager.getToken();
            // Only the "matchodds" type separates this submission from the other two builders.
            presenter.submitFavorite(accessToken, bookArray, "matchodds");
        } else {
            if (activity instanceof FavoriteActivity) {
                ((FavoriteActivity) activity).showSuccess("Book not available!");
            }
        }
        Log.d("CashODD : ", bookArray.toString());
    }


    /**
     * It update the markets and the odds data shown with them.
     *
     * @param markets        The new favourite market events.
     */
    public void updateMarkets(List<MarketEvent> markets, List<MarketOdds> runnerInfos, List<MarketRunners> priceList, List<MarketRunners> goalList,
                              List<MarketRunners> ballByBallList, List<FancyOdds> bookmakerList, List<FancyOdds> marketInfos,
                              List<FancyOdds> sessionList, List<FancyOdds> khadoList, List<FancyOdds> oddEvenList,List<FancyOdds> completedList, List<FancyOdds> meterList,
                              List<ProfitLossItem> bookmakerPrices, List<ProfitLossItem> runnerPrices) {

        // The diff is computed first, while this.markets still holds the old events.
        // MarketItemDiff receives the list object itself, so refilling it beforehand would compare
        // the new events with themselves and report no change.
        MarketItemDiff marketItemDiff = new MarketItemDiff(this.markets, markets);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(marketItemDiff);

        // The shared lists are replaced before the dispatch, so any row rebound by it copies the
        // new odds. A row the diff reports as unchanged is not rebound by this dispatch, and its
        // holder lists keep the odds of its last bind.
        this.runnerInfos.clear();
        this.runnerInfos.addAll(runnerInfos);

        this.priceList.clear();
        this.priceList.addAll(priceList);

        this.goalList.clear();
        this.goalList.addAll(goalList);

        this.ballByBallList.clear();
        this.ballByBallList.addAll(ballByBallList);

        this.bookmakerList.clear();
        this.bookmakerList.addAll(bookmakerList);

        this.marketInfos.clear();
        this.marketInfos.addAll(marketInfos);

        this.sessionList.clear();
        this.sessionList.addAll(sessionList);

        this.khadoList.clear();
        this.khadoList.addAll(khadoList);

        this.oddEvenList.clear();
        this.oddEvenList.addAll(oddEvenList);

        this.completedList.clear();
        this.completedList.addAll(completedList);

        this.meterList.clear();
        this.meterList.addAll(meterList);

        this.bookmakerPrices.clear();
        this.bookmakerPrices.addAll(bookmakerPrices);

        this.runnerPrices.clear();
        this.runnerPrices.addAll(runnerPrices);

        // markets takes the new events just before dispatch, because DiffUtil needs the adapter's
        // data to match the new list when updates are dispatched.
        this.markets.clear();
        this.markets.addAll(markets);
        // Notifies only the inserted, removed, moved and changed positions, and like any
        // RecyclerView update it must run on the main thread.
        diffResult.dispatchUpdatesTo(this);
    }
}
