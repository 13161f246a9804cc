/*
 * Shows the user's open markets in a list with balance and exposure in the header, and acts as the
 * view for an injected MyMarketContract.Presenter that loads data and pushes results back through
 * the View2 callbacks. Each onResume calls loadData(true), which requests markets and the event;
 * setMarkets then gathers market ids, asks once for profit/loss and builds the
 * MarketHeaderAdapter. The first setSelectedEventIds callback starts the odds or bookmaker load,
 * and showMarketData feeds those groups into the adapter. onPause and onDestroy call
 * loadData(false), which clears the refreshing flag that the presenter can read through
 * isRefreshing. Static AppConfig fields carry flags, timings and the wallet value shared with
 * other screens.
 */
package com.app.best.ui.my_market.activity;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingAcceptDialog;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.service.ApiModule;
import com.app.best.service.OddsApiModule;
import com.app.best.service.TvApiModule;
import com.app.best.service.TwoApiModule;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.cashout.InplayDetailsItem;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.my_market.MarketHeaderAdapter;
import com.app.best.ui.my_market.adapter.MarketAdapter;
import com.app.best.ui.my_market.adapter.MarketOddsAdapter;
import com.app.best.ui.my_market.adapter.MatchOddAdapter;
import com.app.best.ui.my_market.model.MarketEvent;
import com.app.best.ui.my_market.response.MarketGroups;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class MyMarketActivity extends BaseActivity3
        implements View.OnClickListener, MyMarketContract.View2 {

    /**
     * Both constants are compared case-insensitively with the type argument of clickBetButton to
     * choose which nested list is searched.
     */
    private static final String MARKET_TYPE_MATCH_ODDS = "matchodds";
    private static final String MARKET_TYPE_BOOKMAKER = "bm";

    Context context;
    Ringtone ringtone;
    /**
     * Set true in onResume and false in onPause and onDestroy.
     */
    boolean resumed = true;
    SwipeRefreshLayout swipeRefresh;

    TextView headerAmountsText;

    TextView exposeText;

    TextView eventTitleText;

    View mainView;

    View noDataView;

    View noRecordsView;

    TextView tryAgainText;

    RecyclerView recyclerView;

    LinearLayout backLayout;

    @Inject
    MyMarketContract.Presenter presenter24;
    /**
     * setMarkets clears and refills this same object, which is the one passed to the
     * MarketHeaderAdapter constructor and to every refreshAll call.
     */
    List<MarketEvent> markets = new ArrayList<>();
    /**
     * Filled in setMarkets with the market id of every bookmaker entry across all events.
     */
    ArrayList<String> bookmakerIds = new ArrayList<>();
    /**
     * Filled in setMarkets with the market id of every match odds entry across all events.
     */
    ArrayList<String> matchOddsIds = new ArrayList<>();
    JsonArray bookmakerJson = new JsonArray();
    JsonArray matchOddsJson = new JsonArray();
    /**
     * Copies of the id lists. They are returned live, not copied, by the getters the presenter
     * calls, and they form the body of each profit/loss request.
     */
    ArrayList<String> bookmakerSelection = new ArrayList<>();
    ArrayList<String> matchOddsSelection = new ArrayList<>();
    /**
     * setSessionItems fills this list and sessionItemsCopy from the same input, so both start with
     * the same elements.
     */
    List<ProfitLossItem> sessionItems = new ArrayList<>();
    List<ProfitLossItem> sessionItemsCopy = new ArrayList<>();
    List<FancyOdds> lineMarketItems = new ArrayList<>();
    List<FancyOdds> sessionMarketItems = new ArrayList<>();
    List<MarketRunners> fancyItems = new ArrayList<>();
    List<FancyOdds> bookmakerItems = new ArrayList<>();
    /**
     * True from loadData(true) until loadData(false), the swipe refresh listener or cancelRefresh
     * clears it; the presenter reads it through isRefreshing.
     */
    boolean refreshing = false;
    boolean betSlipOpen = false;
    List<FancyPrice> fancyDetails = new ArrayList<>();
    /**
     * Limits setMarkets to one profit/loss request per activity instance; recreate() builds a new
     * instance, so the flag starts false again.
     */
    private boolean oddsRequested = false;
    MarketHeaderAdapter marketAdapter;
    /**
     * Stays false until the first setSelectedEventIds callback. Until then loadData leaves the
     * odds and bookmaker request to that callback.
     */
    private boolean initialLoaded = false;
    private LiveBetDbHelper oddsHelper;
    List<MarketOdds> matchOddsItems = new ArrayList<>();
    List<String> selectedEventIds = new ArrayList<>();
    private Dialog progressDialog;
    private Dialog loadingDialog14;
    /**
     * Starts empty so that setEventId adopts the first id it receives without reloading.
     */
    private String currentEventId = "";

    /**
     * Must run after setContentView, because it looks up views in the inflated layout and attaches
     * the click listeners that onClick dispatches.
     */
    private void bindViews() {
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.rvCricketMyMarket);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        noDataView = findViewById(R.id.viewNoDataOrInternet);
        noRecordsView = findViewById(R.id.viewNoRecords);
        mainView = findViewById(R.id.clMyMainView);
        tryAgainText = (TextView) findViewById(R.id.tvTryAgain);
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        exposeText = (TextView) findViewById(R.id.tvExpose);
        headerAmountsText = (TextView) findViewById(R.id.tvHeaderAmounts);
        eventTitleText = (TextView) findViewById(R.id.tvEventTitle);
        tryAgainText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    String selectedKey = "";

    /**
     * Reads the token used by every presenter call, prepares the local database helper, both
     * dialogs and the notification ringtone, and resets the static adapter flags for this screen.
     */
    private void setupViews() {
        System.gc();
        eventTitleText.setText("My Market");
        sessionToken = PrefsManager.getToken();
        oddsHelper = new LiveBetDbHelper(this);
        // Seeds defaults only when the table is empty, then publishes its entries through the
        // static AppConfig.bannersList.
        if (oddsHelper.getEntryCount() <= 0) {
            oddsHelper.seedDefaults();
        }
        AppConfig.bannersList.clear();
        AppConfig.bannersList = oddsHelper.getEntriesWithClear();
        AppConfig.selectedIndex = -1;
        AppConfig.selectedValue = "";
        loadingDialog14 = new LoadingDialog(this);
        progressDialog = new LoadingAcceptDialog(this);
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Clearing isAdapterSet makes the next setMarkets build a new adapter on this instance's
        // RecyclerView, rather than refreshing one from an earlier screen.
        AppConfig.isAdapterSet = false;
        AppConfig.isMyMarket = true;
        AppConfig.isDetailAdapterSet = false;
        AppConfig.isInplayAdapterSet = false;
        // A pull to refresh resets the wallet value, evicts pooled connections from all four API
        // modules and recreates the activity, which reloads everything through onCreate and
        // onResume.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = false;
                presenter24.refresh();
                AppConfig.walletBalance = "0";
                ApiModule.connectionPool.evictAll();
                OddsApiModule.connectionPool.evictAll();
                TvApiModule.connectionPool.evictAll();
                TwoApiModule.connectionPool.evictAll();
                AppUtils.applyFadeTransition(MyMarketActivity.this);
                MyMarketActivity.this.recreate();
                AppUtils.applyFadeTransition(MyMarketActivity.this);
                betSlipOpen = false;
                selectedKey = "";
                // Stops the spinner right away, because the recreated activity shows its own
                // loading state.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * With true it fetches data when a network is available and otherwise shows the no-data view.
     * With false it only clears the refreshing state and closes the bet slip flag.
     */
    private void loadData(boolean shouldLoad) {
        if (shouldLoad) {
            refreshing = true;
            if (AppUtils.isNetworkConnected(this)) {
                noDataView.setVisibility(View.GONE);
                // Results come back asynchronously through setMarkets and the event callbacks such
                // as setSelectedEventIds and setEventId.
                presenter24.loadMarkets(sessionToken);
                presenter24.loadEvent(sessionToken);
                try {
                    // The same seed and reload done in setupViews. A failure here is printed and
                    // the loads continue.
                    if (oddsHelper.getEntryCount() <= 0) {
                        oddsHelper.seedDefaults();
                    }
                    AppConfig.bannersList.clear();
                    AppConfig.bannersList = oddsHelper.getEntriesWithClear();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Only after the first setSelectedEventIds has run. Later resumes and retries then
                // request odds for the selected events, or bookmakers when none are selected.
                if (initialLoaded) {
                    if (!selectedEventIds.isEmpty())
                        presenter24.loadOdds(sessionToken, selectedEventIds);
                    else presenter24.loadBookmakers(sessionToken);
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // Used by onPause and onDestroy, so leaving the screen always calls the presenter's
            // refresh.
            refreshing = false;
            presenter24.refresh();
            betSlipOpen = false;
        }
    }

    @Override
    public void playRingtone() {
        try {
            // Any exception from playing, including one caused by a missing ringtone, is printed
            // and ignored so that the message after it still shows.
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This getter and the three after it return the live fields, so the presenter sees any later
     * change made by setMarkets or setSelectedEventIds.
     */
    @Override
    public ArrayList<String> getMatchOddsSelection() {
        return matchOddsSelection;
    }

    @Override
    public ArrayList<String> getBookmakerSelection() {
        return bookmakerSelection;
    }

    @Override
    public boolean isBetSlipOpen() {
        return betSlipOpen;
    }

    @Override
    public List<String> getSelectedEventIds() {
        return selectedEventIds;
    }

    @Override
    public void showLoading8() {
        // The isShowing check keeps repeated calls from stacking a second show on the same dialog.
        if (!loadingDialog14.isShowing())
            loadingDialog14.show();
    }

    @Override
    public void hideLoading9() {
        loadingDialog14.dismiss();
    }

    @Override
    public void updateHomeState(final HomeData homeData) {
        if (homeData != null) {

            if (homeData.getBalance() != null) {
                updateAmounts(homeData.getBalance().getBalance(), homeData.getBalance().getExpose());
            }
            AppConfig.cacheDurationMs = homeData.getUserInactiveTime();
            if (homeData.getOnlinePaymentMethod() != null) {
                if (homeData.getOnlinePaymentMethod().getDeposit() != null) {
                    // A null deposit status is stored as "0"; the withdraw status below follows
                    // the same rule.
                    AppConfig.minDeposit = homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ?
                            "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();
                }
                if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                    AppConfig.maxWithdraw = homeData.getOnlinePaymentMethod().getWithdraw().getStatus() != null ?
                            homeData.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
                }
            }
            // isTestMode is set by updateAmounts just above, when neither rounded balance nor
            // exposure is above zero. In that case all four timings take sessionTimeoutMs instead
            // of the server values.
            if (AppConfig.isTestMode) {
                AppConfig.idleTimeoutMs = AppConfig.sessionTimeoutMs;
                AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
                AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
                AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
            } else {
                if (homeData.getEventListTiming() != null) {
                    AppConfig.idleTimeoutMs = homeData.getEventListTiming().getSeconds();
                }
                if (homeData.getBalanceRefreshTiming() != null) {
                    AppConfig.requestTimeoutMs = homeData.getBalanceRefreshTiming().getSeconds();
                }
                if (homeData.getEventDetailTiming() != null) {
                    AppConfig.refreshIntervalMs = homeData.getEventDetailTiming().getSeconds();
                }
                // A missing odds timing returns early. Since it is the last step, only
                // clickDelayMs is left unchanged.
                if (homeData.getOddsTiming() == null) {
                    return;
                }
                AppConfig.clickDelayMs = homeData.getOddsTiming().getSeconds();
            }
        }
    }

    @Override
    public void clickBetButton(final InplayDetailsItem inplayDetailsItem, String type) {
        Boolean isSelected = false;
        if (type.equalsIgnoreCase(MARKET_TYPE_MATCH_ODDS)) {
            // Without an adapter there are no rows to tap.
            if (marketAdapter == null)
                return;
            for (int i = 0; i < markets.size(); i++) {
                if (!isSelected)
                    if (markets.get(i).getMatchOdds() != null && markets.get(i).getMatchOdds().size() > 0) {
                        // Only the runners of the first match odds entry of each market are
                        // searched, and j doubles as the inner adapter position.
                        for (int j = 0; j < markets.get(i).getMatchOdds().get(0).getRunners().size(); j++) {

                            if (markets.get(i).getMatchOdds().get(0).getRunners().get(j).getMarketId()
                                    .equalsIgnoreCase(inplayDetailsItem.getMarketId())) {

                                if (markets.get(i).getMatchOdds().get(0).getRunners().get(j).getSelectionId()
                                        .equalsIgnoreCase(inplayDetailsItem.getSelectionId())) {
                                    // A type other than BACK or LAY still marks the search as
                                    // done, with no tap.
                                    if (inplayDetailsItem.getType().equalsIgnoreCase("BACK")) {
                                        AppConfig.walletBalance = inplayDetailsItem.getPrice();
                                        try {
                                            ((MatchOddAdapter.MatchOddViewHolder) ((MarketHeaderAdapter.MarketHeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).oddsList.findViewHolderForAdapterPosition(j)).backLayout.performClick();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (inplayDetailsItem.getType().equalsIgnoreCase("LAY")) {
                                        AppConfig.walletBalance = inplayDetailsItem.getPrice();
                                        try {
                                            ((MatchOddAdapter.MatchOddViewHolder) ((MarketHeaderAdapter.MarketHeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).oddsList.findViewHolderForAdapterPosition(j)).layLayout.performClick();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    isSelected = true;
                                    // The break leaves only the runner loop; isSelected is what
                                    // stops the outer loop from doing more work.
                                    break;
                                }
                            }
                        }
                    }
            }
        } else if (type.equalsIgnoreCase(MARKET_TYPE_BOOKMAKER)) {
            for (int i = 0; i < markets.size(); i++) {
                if (!isSelected)
                    for (int j = 0; markets.get(i).getBookmaker() != null && j < markets.get(i).getBookmaker().size(); j++) {
                        if (!isSelected)
                            for (int k = 0; k < markets.get(i).getBookmaker().get(j).getRunners().size(); k++) {
                                if (markets.get(i).getBookmaker().get(j).getRunners().get(k).getMarketId()
                                        .equalsIgnoreCase(inplayDetailsItem.getMarketId())) {

                                    if (markets.get(i).getBookmaker().get(j).getRunners().get(k).getSecId()
                                            .equalsIgnoreCase(inplayDetailsItem.getSelectionId())) {
                                        if (inplayDetailsItem.getType().equalsIgnoreCase("BACK")) {
                                            AppConfig.walletBalance = inplayDetailsItem.getPrice();
                                            try {
                                                ((MarketOddsAdapter.OddsViewHolder) ((MarketAdapter.BookmakerHeaderHolder) ((MarketHeaderAdapter.MarketHeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).bookmakerList.findViewHolderForAdapterPosition(j)).headerRecycler.findViewHolderForAdapterPosition(k)).backContainer.performClick();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (inplayDetailsItem.getType().equalsIgnoreCase("LAY")) {
                                            AppConfig.walletBalance = inplayDetailsItem.getPrice();
                                            try {
                                                ((MarketOddsAdapter.OddsViewHolder) ((MarketAdapter.BookmakerHeaderHolder) ((MarketHeaderAdapter.MarketHeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).bookmakerList.findViewHolderForAdapterPosition(j)).headerRecycler.findViewHolderForAdapterPosition(k)).layContainer.performClick();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        isSelected = true;
                                        break;
                                    }
                                }
                            }
                    }
            }
        }
    }

    @Override
    public void showMarketData(MarketGroups marketData) {
        if (!matchOddsItems.isEmpty())
            matchOddsItems.clear();
        if (!bookmakerItems.isEmpty())
            bookmakerItems.clear();
        if (!fancyItems.isEmpty())
            fancyItems.clear();
        if (!sessionMarketItems.isEmpty())
            sessionMarketItems.clear();
        if (!lineMarketItems.isEmpty())
            lineMarketItems.clear();
        if (marketData != null) {
            // The mapping crosses names: getBookmaker fills fancyItems and getFancy fills
            // bookmakerItems. The adapter receives them in that argument order.
            matchOddsItems.addAll(marketData.getMatchOdd() == null ? new ArrayList<MarketOdds>() : marketData.getMatchOdd());
            fancyItems.addAll(marketData.getBookmaker() == null ? new ArrayList<MarketRunners>() : marketData.getBookmaker());
            sessionMarketItems.addAll(marketData.getFancy2() == null ? new ArrayList<FancyOdds>() : marketData.getFancy2());
            bookmakerItems.addAll(marketData.getFancy() == null ? new ArrayList<FancyOdds>() : marketData.getFancy());
            lineMarketItems.addAll(marketData.getFancy3() == null ? new ArrayList<FancyOdds>() : marketData.getFancy3());
        } else {
            // A null response leaves all five lists empty, because adding an empty list adds
            // nothing.
            matchOddsItems.addAll(new ArrayList<MarketOdds>());
            bookmakerItems.addAll(new ArrayList<FancyOdds>());
            fancyItems.addAll(new ArrayList<MarketRunners>());
            sessionMarketItems.addAll(new ArrayList<FancyOdds>());
            lineMarketItems.addAll(new ArrayList<FancyOdds>());
        }
        // Before setMarkets has built the adapter, or while there are no markets, the data is only
        // stored; the adapter constructor picks it up later.
        if (marketAdapter == null || markets.size() <= 0)
            return;
        marketAdapter.refreshAll(markets, matchOddsItems, fancyItems, sessionMarketItems, bookmakerItems, lineMarketItems, sessionItems, sessionItemsCopy);
    }

    @Override
    public void showResult(String message, BalanceDetail balanceDetail) {
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }
        Toasts.showSuccessSnackbar(this, mainView, message);
    }


    /**
     * Shows both values as given, then sets AppConfig.isTestMode from them rounded to two places.
     * Example: "0.004" and "-50" become 0 and -50, neither above zero, so zeroBalance becomes
     * true. If either string fails to parse, the flag keeps its previous value.
     */
    public void updateAmounts(String balance, String expose) {
        // Concatenating with "" shows a null value as the text "null" instead of throwing.
        headerAmountsText.setText("" + balance);
        exposeText.setText("" + expose);
        try {
            double balInt = Double.parseDouble(balance);
            // Locale.ROOT keeps the decimal separator a dot, so parseDouble can read the formatted
            // string back on devices whose locale uses a comma.
            DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            balInt = Double.parseDouble(format.format(balInt));
            double exInt = Double.parseDouble(format.format(Double.parseDouble(expose)));
            if (balInt > 0 || exInt > 0) {
                AppConfig.isTestMode = false;
            } else {
                AppConfig.isTestMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMarkets(List<MarketEvent> marketResponse) {
        if (!markets.isEmpty())
            markets.clear();
        // Any response, even an empty one, means the server was reached, so the no-data view is
        // hidden.
        if (noDataView.getVisibility() == View.VISIBLE)
            noDataView.setVisibility(View.GONE);
        // Null and empty responses are treated alike: the no-records view is shown and markets
        // stays empty.
        if (marketResponse != null) {
            if (marketResponse.size() > 0) {
                if (noRecordsView.getVisibility() == View.VISIBLE)
                    noRecordsView.setVisibility(View.GONE);
                markets.addAll(marketResponse);
            } else {
                if (noRecordsView.getVisibility() == View.GONE)
                    noRecordsView.setVisibility(View.VISIBLE);
                List<MarketEvent> marketTypes = new ArrayList<>();
                markets.addAll(marketTypes);
            }
        } else {
            if (noRecordsView.getVisibility() == View.GONE)
                noRecordsView.setVisibility(View.VISIBLE);
            List<MarketEvent> emptyMarket = new ArrayList<>();
            markets.addAll(emptyMarket);
        }
        if (!bookmakerIds.isEmpty())
            bookmakerIds.clear();
        if (!matchOddsIds.isEmpty())
            matchOddsIds.clear();
        // Example: two events, each with one match odds entry and no bookmaker, give two ids in
        // matchOddsIds and none in bookmakerIds.
        for (int i = 0; i < markets.size(); i++) {
            if (markets.get(i).getBookmaker() != null && markets.get(i).getBookmaker().size() > 0) {
                for (int j = 0; j < markets.get(i).getBookmaker().size(); j++) {
                    bookmakerIds.add(markets.get(i).getBookmaker().get(j).getMarketId());
                }
            }
            if (markets.get(i).getMatchOdds() != null && markets.get(i).getMatchOdds().size() > 0) {
                for (int j = 0; j < markets.get(i).getMatchOdds().size(); j++) {
                    matchOddsIds.add(markets.get(i).getMatchOdds().get(j).getMarketId());
                }
            }
        }
        if (!bookmakerSelection.isEmpty())
            bookmakerSelection.clear();
        if (!matchOddsSelection.isEmpty())
            matchOddsSelection.clear();
        matchOddsSelection.addAll(matchOddsIds);
        bookmakerSelection.addAll(bookmakerIds);
        // Sends the body {"match_odd": [ids], "bookmaker": [ids]}, where either array can be
        // empty.
        if (!oddsRequested) {
            matchOddsJson = new JsonArray();
            for (int i = 0; i < matchOddsSelection.size(); i++) {
                matchOddsJson.add(matchOddsSelection.get(i));
            }
            bookmakerJson = new JsonArray();
            for (int i = 0; i < bookmakerSelection.size(); i++) {
                bookmakerJson.add(bookmakerSelection.get(i));
            }
            JsonObject param = new JsonObject();
            param.add("match_odd", matchOddsJson);
            param.add("bookmaker", bookmakerJson);
            presenter24.loadProfitLoss(sessionToken, param);
            oddsRequested = true;
        }
        // Builds the adapter only while the static flag is clear. setupViews clears it, so each
        // new activity instance creates its own adapter.
        if (!AppConfig.isAdapterSet) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.setItemViewCacheSize(50);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setNestedScrollingEnabled(false);
            marketAdapter = new MarketHeaderAdapter(context, presenter24, this, markets, matchOddsItems, fancyItems, sessionMarketItems, bookmakerItems, lineMarketItems, sessionItems, sessionItemsCopy);
            recyclerView.setAdapter(marketAdapter);
            AppConfig.isAdapterSet = true;
        } else {
            if (marketAdapter != null) {
                // While event ids are selected, refreshing is left to showMarketData when the odds
                // arrive.
                if (selectedEventIds.isEmpty())
                    marketAdapter.refreshAll(markets, matchOddsItems, fancyItems, sessionMarketItems, bookmakerItems, lineMarketItems, sessionItems, sessionItemsCopy);
            } else {
                // If the static flag says set but this instance has no adapter, the flag is
                // cleared so that the next setMarkets call builds one.
                AppConfig.isAdapterSet = false;
            }
        }
    }

    @Override
    public void showFancyList(List<MatchedBet> fancyList, String type) {
        try {
            if (fancyList != null && !fancyList.isEmpty()) {
                // The dialogs receive this separate list rather than the caller's.
                List<MatchedBet> betList = new ArrayList<>();
                betList.clear();
                betList.addAll(fancyList);
                fancyDetails = new ArrayList<>();
                if (type.equalsIgnoreCase("fancy3")) {
                    AppUtils.showBookFancyThreeDialog(this, BookUtils.calculateMarketTotals(betList), betList);
                } else if (type.equalsIgnoreCase("session") || type.equalsIgnoreCase("linemarket") || type.equalsIgnoreCase("fancyLive")) {
                    fancyDetails = BookUtils.buildBookLadder(betList);
                    AppUtils.showBookFancyTwoDialog(this, fancyDetails, betList);
                }
            } else {
                Toasts.showShortFailureToast(this, getString(R.string.no_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBetSlipOpen(boolean isBetSlipOpen) {
        betSlipOpen = isBetSlipOpen;
    }

    @Override
    public void showErrorResult(String message, BalanceDetail balanceDetail) {
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }
        playRingtone();
        Toasts.showCanceledSnackbar(this, mainView, message);
    }

    @Override
    public void setSelectedEventIds(List<String> eventIds) {
        selectedEventIds.clear();
        selectedEventIds.addAll(eventIds == null ? new ArrayList<String>() : eventIds);
        if (!initialLoaded) {
            initialLoaded = true;
            if (!selectedEventIds.isEmpty()) {
                presenter24.loadOdds(sessionToken, selectedEventIds);
            } else {
                presenter24.loadBookmakers(sessionToken);
            }
        }
    }

    @Override
    public void setEventId(String eventId) {
        if (eventId != null) {
            if (currentEventId.isEmpty())
                currentEventId = eventId;
            // A changed event reloads the event and requests profit/loss for the current markets again
            if (!eventId.equals(currentEventId)) {
                currentEventId = eventId;
                presenter24.loadEvent(sessionToken);
                this.matchOddsJson = new JsonArray();
                // The JSON arrays are rebuilt from the current selections, so the request reflects
                // the latest setMarkets call.
                for (int i = 0; i < matchOddsSelection.size(); i++) {
                    this.matchOddsJson.add(matchOddsSelection.get(i));
                }
                this.bookmakerJson = new JsonArray();
                for (int i = 0; i < bookmakerSelection.size(); i++) {
                    this.bookmakerJson.add(bookmakerSelection.get(i));
                }
                JsonObject param = new JsonObject();
                param.add("match_odd", this.matchOddsJson);
                param.add("bookmaker", this.bookmakerJson);

                presenter24.loadProfitLoss(sessionToken, param);
            }
        }
    }

    @Override
    public void setSessionItems(List<ProfitLossItem> itemList) {
        if (!sessionItems.isEmpty())
            sessionItems.clear();
        sessionItems.addAll(itemList == null ? new ArrayList<ProfitLossItem>() : itemList);

        if (!sessionItemsCopy.isEmpty())
            sessionItemsCopy.clear();
        sessionItemsCopy.addAll(itemList == null ? new ArrayList<ProfitLossItem>() : itemList);
    }

    @Override
    public void showErrorMessage(String message) {
        playRingtone();
        Toasts.showCanceledSnackbar(this, mainView, message);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        if (message != null) {
            Toasts.showShortSuccessToast(this, message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back row and the retry text are the only views registered with this listener, in
        // bindViews.
        if (v.getId() == R.id.llBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvTryAgain) {
            // Retrying runs the same load path as onResume.
            loadData(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_market);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        presenter24.attachView(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        setupViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
        loadData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        loadData(true);
    }

    /**
     * Set in setupViews from PrefsManager and passed to every presenter request.
     */
    String sessionToken = "";

    @Override
    public void cancelRefresh() {
        refreshing = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }
}
