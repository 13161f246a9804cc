/*
 * Shows the user's favorite betting markets in a nested RecyclerView and acts as the view side of
 * a presenter that fetches and saves them. onCreate injects and attaches the presenter, binds
 * views and prepares dialogs. Each onResume calls setActive(true), which asks the presenter for
 * the favorite list and, once ids have arrived, sends them back as the favorite order. Presenter
 * callbacks such as showFavoriteIds, showEntries, showSelection and showOdds refill long-lived
 * lists in place; the same list objects are handed to MarketAdapter, so refilling them is how new
 * data reaches the rows. State is shared through instance flags (initialDataLoaded, favoritesSent,
 * loading, refreshRequested) and static AppConfig fields such as toggleC, walletBalance and
 * isTestMode.
 */
package com.app.best.ui.favorites;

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
import com.app.best.ui.favorites.adapter.BookmakerAdapter;
import com.app.best.ui.favorites.adapter.BookmakerAdapter2;
import com.app.best.ui.favorites.adapter.FavoriteBookmakerAdapter;
import com.app.best.ui.favorites.adapter.FavoriteMatchOddsAdapter;
import com.app.best.ui.favorites.adapter.MarketAdapter;
import com.app.best.ui.favorites.adapter.MatchOddAdapter;
import com.app.best.ui.favorites.adapter.MatchOddAdapter2;
import com.app.best.ui.favorites.adapter.MatchOddsAdapter;
import com.app.best.ui.favorites.adapter.MatchOddsAdapter2;
import com.app.best.ui.favorites.adapter.MatchOddsAdapter3;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.cashout.InplayDetailsItem;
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
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the back and try-again views and implements the FavoritesView callbacks
 * that the injected presenter invokes.
 */
public class FavoriteActivity extends BaseActivity3 implements View.OnClickListener, FavoritesContract.FavoritesView {

    /* ==========================================================
       UI Layer
       ========================================================== */
    LinearLayout backLayout;
    /**
     * Header texts for balance and exposure, written by updateAmounts, showMarket and
     * updateMarket.
     */
    TextView exposeText, headerAmounts, eventTitle;
    /**
     * Holds one MarketAdapter row per MarketEvent; showDetails relies on adapter position i being
     * the same as index i in markets.
     */
    RecyclerView recyclerView;
    /**
     * Clicking it reruns setActive(true), the same path as onResume.
     */
    TextView tryAgainButton;
    SwipeRefreshLayout swipeRefresh;
    /**
     * noInternetView is shown when the network check fails and hidden by setActive or showEntries;
     * noRecordsView is shown when showEntries gets a null or empty list; mainView anchors the
     * snackbars.
     */
    View noInternetView, noRecordsView, mainView;
    /**
     * Stays null until the first showEntries runs while AppConfig.toggleC is false; showDetails
     * and showSelection check for null before using it.
     */
    MarketAdapter adapter;
    /**
     * True from onResume until onPause or onDestroy; it starts true.
     */
    boolean resumed = true;

    /* ==========================================================
       Data Layer
       ========================================================== */
    List<MarketEvent> markets = new ArrayList<>();

    /**
     * Scratch list of match odds market ids, rebuilt on each showEntries; matchOddsList then
     * receives a copy and is what getSelectedIds returns and what is sent to the presenter.
     */
    ArrayList<String> matchOddsNames = new ArrayList<>();
    /**
     * Each *Names list below pairs with a *List list in the same way: the Names list is cleared
     * and filled while scanning events, and the List list is refilled from it afterwards.
     */
    ArrayList<String> matchOddsList = new ArrayList<>();

    /**
     * bookmakerList is what getFavoriteIds returns.
     */
    ArrayList<String> bookmakerNames = new ArrayList<>();
    ArrayList<String> bookmakerList = new ArrayList<>();

    ArrayList<String> bookmaker2Names = new ArrayList<>();
    ArrayList<String> bookmaker2List = new ArrayList<>();

    ArrayList<String> goalsNames = new ArrayList<>();
    ArrayList<String> goalsList = new ArrayList<>();

    ArrayList<String> setMarketNames = new ArrayList<>();
    ArrayList<String> setMarketList = new ArrayList<>();

    ArrayList<String> virtualCricketNames = new ArrayList<>();
    ArrayList<String> virtualCricketList = new ArrayList<>();

    ArrayList<String> tiedMatchNames = new ArrayList<>();
    ArrayList<String> tiedMatchList = new ArrayList<>();

    ArrayList<String> completedMatchNames = new ArrayList<>();
    ArrayList<String> completedMatchList = new ArrayList<>();
    /**
     * The JsonArray fields are rebuilt from the matching *List fields right before each
     * addFavorite call, in showEntries and in showMessage.
     */
    JsonArray matchOddsArray = new JsonArray();
    JsonArray bookmakerArray = new JsonArray();
    JsonArray bookmaker2Array = new JsonArray();
    JsonArray goalsArray = new JsonArray();
    JsonArray setMarketArray = new JsonArray();
    JsonArray virtualCricketArray = new JsonArray();
    JsonArray tiedMatchArray = new JsonArray();
    JsonArray completedMatchArray = new JsonArray();

    /**
     * Both lists receive the same items in showOdds and are passed to MarketAdapter.
     */
    List<ProfitLossItem> sessionMarkets = new ArrayList<>();
    List<ProfitLossItem> sessionMarketsCopy = new ArrayList<>();
    /**
     * Replaced with a new ladder on each showSportsDetails call.
     */
    List<FancyPrice> fancyMarkets = new ArrayList<>();

    /**
     * Filled in showSelection from MarketGroups: eventList from getMatchOdd, oddsRunners from
     * getFancy; the lists below map bookmaker, bookmaker2, virtualCricket, fancy2, fancy3,
     * ballByBall, khado, meter and oddEven in the order shown there.
     */
    List<MarketOdds> eventList = new ArrayList<>();
    List<FancyOdds> oddsRunners = new ArrayList<>();

    List<MarketRunners> fancySummary = new ArrayList<>();
    List<FancyOdds> tossMarkets = new ArrayList<>();
    List<FancyOdds> boundaryMarkets = new ArrayList<>();

    List<MarketRunners> sessionOdds = new ArrayList<>();
    List<MarketRunners> lineMarkets = new ArrayList<>();
    List<FancyOdds> overUnderMarkets = new ArrayList<>();
    List<FancyOdds> specialMarkets = new ArrayList<>();
    List<FancyOdds> otherMarkets = new ArrayList<>();
    List<FancyOdds> wideMarkets = new ArrayList<>();

    /**
     * Favorite ids from showFavoriteIds and the list getFavoriteNames returns; when it is
     * non-empty the presenter gets updateFavoriteOrder, when empty it gets removeFavorite, and
     * while it is non-empty showEntries does not push updates to the adapter.
     */
    List<String> selectedMarkets = new ArrayList<>();


    /**
     * Set to this in initViews and passed to MarketAdapter.
     */
    Context context;
    /* ==========================================================
       Helpers / Infra
       ========================================================== */
    private Dialog progressDialog, alertDialog;
    /**
     * Created in setupScreen; setActive also reads it, so setupScreen has to run before the first
     * onResume, which onCreate ensures.
     */
    private LiveBetDbHelper cacheHelper;

    // Core
    private boolean initialDataLoaded = false;   // favorite ids received
    /**
     * showEntries posts the market ids only while this is false; later posts come from
     * showMessage. Only a new instance, as after recreate, starts it at false again.
     */
    private boolean favoritesSent = false;       // market ids sent to presenter
    /**
     * Holds the first non-null message from showMessage; a later message that differs replaces it
     * and triggers a resend of the market ids.
     */
    private String lastEventId = "";
    /**
     * Played by hideLoading5, which runs on updateMarket and showError.
     */
    Ringtone ringtone;
    /**
     * Set true by setActive(true), false on pause, destroy, pull-to-refresh and redirectToLogin;
     * isFirstLoad returns it to the presenter.
     */
    boolean loading = false;
    /**
     * Reset to an empty string on pull-to-refresh.
     */
    String pendingMarketId = "";

    /* ---------- Flags ---------- */
    boolean refreshRequested = false;


    /* ==========================================================
       MVP
       ========================================================== */
    FavoritesContract.FavoritesPresenter presenter12;
    /**
     * Login token read in setupScreen and passed to the presenter calls that fetch, clear, order,
     * remove or add favorites.
     */
    String sessionKey = "";

    /* ==========================================================
       View Initialization
       ========================================================== */
    private void initViews() {
        // Assigned before anything else, so the adapter built later gets this activity as its
        // context.
        context = this;

        // These lookups work only after setContentView, which onCreate calls before initViews.
        recyclerView = findViewById(R.id.rvCricketMyMarket);
        swipeRefresh = findViewById(R.id.pullToRefresh);
        noInternetView = findViewById(R.id.viewNoDataOrInternet);
        noRecordsView = findViewById(R.id.viewNoRecords);
        mainView = findViewById(R.id.clMyMainView);
        tryAgainButton = findViewById(R.id.tvTryAgain);

        backLayout = findViewById(R.id.llBack);
        exposeText = findViewById(R.id.tvExpose);
        headerAmounts = findViewById(R.id.tvHeaderAmounts);
        eventTitle = findViewById(R.id.tvEventTitle);

        // Both listeners route to onClick, which branches on the view id.
        tryAgainButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /* ==========================================================
       Screen Setup
       ========================================================== */
    private void setupScreen() {

        // Asks the runtime to collect garbage before building the screen; the JVM is free to
        // ignore the request.
        System.gc();

        String name = "Favorite Market";
        eventTitle.setText(name);

        // Read once per instance; every presenter call below uses this stored value, not a fresh
        // read.
        sessionKey = PrefsManager.getToken();

        // Init cache/db
        cacheHelper = new LiveBetDbHelper(this);
        // When the helper reports zero or fewer entries, seedDefaults runs before the entries are
        // read.
        if (cacheHelper.getEntryCount() <= 0) {
            cacheHelper.seedDefaults();
        }
        // clear() empties the old list object, which any other code holding that same reference
        // also sees; the field is then pointed at the new list from the helper.
        AppConfig.bannersList.clear();
        AppConfig.bannersList = cacheHelper.getEntriesWithClear();

        // Reset env
        AppConfig.lastMarketId = "";

        // UI helpers
        progressDialog = new LoadingDialog(this);
        // Two dialogs with separate controls: progressDialog is shown by resetFavorites and
        // dismissed by refreshList, and alertDialog is shown by markLoaded and dismissed by
        // showLoading5.
        alertDialog = new LoadingAcceptDialog(this);
        // Uses the device's default notification sound; any failure to play is caught in
        // hideLoading5.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // toggleC false makes the next showEntries build a new adapter and layout manager for this
        // instance.
        AppConfig.toggleC = false;
        AppConfig.notificationsEnabled = true;

        // Pull-to-refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same stop step as setActive(false): loading goes false and the presenter's
                // loadFavorites is called.
                loading = false;
                presenter12.loadFavorites();
                // Resets the shared wallet value that showDetails writes, then evicts pooled
                // connections in all four API modules so later requests open new ones.
                AppConfig.walletBalance = "0";
                ApiModule.connectionPool.evictAll();
                OddsApiModule.connectionPool.evictAll();
                TvApiModule.connectionPool.evictAll();
                TwoApiModule.connectionPool.evictAll();
                AppUtils.applyFadeTransition(FavoriteActivity.this);
                // recreate() builds a new activity instance, so onCreate runs again and all
                // instance fields, including favoritesSent and initialDataLoaded, start from their
                // defaults.
                FavoriteActivity.this.recreate();
                AppUtils.applyFadeTransition(FavoriteActivity.this);
                // These lines still run on the old instance after recreate is requested;
                // setRefreshing(false) stops its spinner.
                refreshRequested = false;
                pendingMarketId = "";
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /* ==========================================================
       Lifecycle
       ========================================================== */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initViews, because every findViewById there needs the
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_market);

        ((MyApplication) getApplication()).getAppComponent().inject(this);
        // presenter12 is set by the inject call above, so attachView must follow it.
        presenter12.attachView(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);

        // initViews runs first because setupScreen uses eventTitle and swipeRefresh.
        initViews();
        setupScreen();
    }

    @Override
    public void onDestroy() {
        // Runs the same stop path as onPause.
        super.onDestroy();
        resumed = false;
        setActive(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // setActive(false) asks the presenter to loadFavorites and clears refreshRequested, so
        // isSessionActive returns false while paused.
        resumed = false;
        setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume repeats the full load and handshake in setActive(true).
        resumed = true;
        setActive(true);
    }

    /**
     * With true, it loads data when online or shows the no-internet view; with false, it stops
     * loading.
     */
    private void setActive(boolean active) {
        if (active) {
            // Set before the network check, so isFirstLoad returns true even when the device is
            // offline.
            loading = true;
            if (AppUtils.isNetworkConnected(this)) {
                noInternetView.setVisibility(View.GONE);
                // The list is requested first, then clearFavorites, both with the stored token.
                presenter12.loadFavoriteList(sessionKey);
                presenter12.clearFavorites(sessionKey);
                // Errors while refreshing banners are caught so the handshake below still runs.
                try {
                    if (cacheHelper.getEntryCount() <= 0) {
                        cacheHelper.seedDefaults();
                    }
                    AppConfig.bannersList.clear();
                    AppConfig.bannersList = cacheHelper.getEntriesWithClear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Skipped on the first resume because showFavoriteIds sends the ids itself when
                // they first arrive; on later resumes, for example after returning to the screen
                // with ids [A, B], updateFavoriteOrder is sent again with [A, B].
                if (initialDataLoaded) {// only once favorite ids have arrived
                    if (!selectedMarkets.isEmpty()) {
                        presenter12.updateFavoriteOrder(sessionKey, selectedMarkets);
                    } else {
                        presenter12.removeFavorite(sessionKey);
                    }
                }
            } else {
                // No internet → show placeholder view
                noInternetView.setVisibility(View.VISIBLE);
            }
        } else {
            // stop polling
            loading = false;
            // The same call is used on the refresh path; refreshRequested is cleared so
            // isSessionActive reports false.
            presenter12.loadFavorites();
            refreshRequested = false;
        }
    }

    /* ==========================================================
       Interface Implementations (Presenter → Activity)
       ========================================================== */
    @Override
    public void hideLoading5() {
        // Plays the notification sound; an exception from play, including one from a null
        // ringtone, is caught and logged.
        try {
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        // Returns the live matchOddsList, so the caller sees later refills made by showEntries.
        return matchOddsList;
    }

    @Override
    public ArrayList<String> getFavoriteIds() {
        // Returns the live bookmakerList of bookmaker market ids.
        return bookmakerList;
    }

    @Override
    public boolean isSessionActive() {
        // Reports the flag set by setLoading and cleared by setActive(false) and pull-to-refresh.
        return refreshRequested;
    }

    @Override
    public List<String> getFavoriteNames() {
        // Returns the live favorite id list that showFavoriteIds refills.
        return selectedMarkets;
    }

    /* ---------------- Loading Controls ---------------- */
    @Override
    public void resetFavorites() {
        // Shows the progress dialog only when it is not already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void refreshList() {
        // Dismisses the dialog that resetFavorites shows.
        progressDialog.dismiss();
    }

    /* ---------------- Balance & Timers ---------------- */
    @Override
    public void showBalance(HomeData data) {
        // A null data object changes nothing.
        if (data != null) {
            if (data.getBalance() != null) {
                // updateAmounts sets AppConfig.isTestMode from these amounts, and it runs before
                // the timer block below, so the block sees the flag computed from this balance.
                updateAmounts(data.getBalance().getBalance(), data.getBalance().getExpose());
            }
            // Global settings timers
            AppConfig.cacheDurationMs = data.getUserInactiveTime();
            if (data.getOnlinePaymentMethod() != null) {
                StatusInfo depositStatus = data.getOnlinePaymentMethod().getDeposit();
                // fallback is used for withdraw; the deposit branch uses its own literal "0".
                String fallback = "0";
                if (depositStatus != null) {
                    // Deposit status falls back to "0" when the status is null; a null deposit
                    // object leaves minDeposit unchanged.
                    AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
                }
                if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                    AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? data.getOnlinePaymentMethod().getWithdraw().getStatus() : fallback;
                }
            }

            // In test mode all four timings take sessionTimeoutMs; otherwise each takes
            // getSeconds() from its own timing object, and a null timing object leaves that value
            // unchanged.
            if (AppConfig.isTestMode) {
                AppConfig.idleTimeoutMs = AppConfig.sessionTimeoutMs;
                AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
                AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
                AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
            } else {
                if (data.getEventListTiming() != null)
                    AppConfig.idleTimeoutMs = data.getEventListTiming().getSeconds();
                if (data.getBalanceRefreshTiming() != null)
                    AppConfig.requestTimeoutMs = data.getBalanceRefreshTiming().getSeconds();
                if (data.getEventDetailTiming() != null)
                    AppConfig.refreshIntervalMs = data.getEventDetailTiming().getSeconds();
                if (data.getOddsTiming() != null) AppConfig.clickDelayMs = data.getOddsTiming().getSeconds();
            }
        }
    }

    /* ---------------- Detail Navigation ---------------- */
    @Override
    public void showDetails(InplayDetailsItem list, String name) {
        // Finds the runner whose market id and selection id match the item, ignoring case, among
        // the markets of type name (matchodds, bm, bm2, goalset, cm, tm). It sets walletBalance to
        // the item's price and clicks that runner's back or lay view; other names do nothing.
        if (name.equalsIgnoreCase("matchodds")) {
            // With no adapter there are no rows to click, so the search is skipped.
            if (adapter == null) return;

            boolean found = false;
            for (int i = 0; i < markets.size(); i++) {
                if (found) break;
                // Only the first match odds market of each event is searched, and runner index j
                // is used as the position inside that row's marketList.
                if (markets.get(i).getMatchOdds() != null && markets.get(i).getMatchOdds().size() > 0) {
                    for (int j = 0; j < markets.get(i).getMatchOdds().get(0).getRunners().size(); j++) {
                        if (markets.get(i).getMatchOdds().get(0).getRunners().get(j).getMarketId().equalsIgnoreCase(list.getMarketId())
                                && markets.get(i).getMatchOdds().get(0).getRunners().get(j).getSelectionId().equalsIgnoreCase(list.getSelectionId())) {
                            // A type other than BACK or LAY still counts as found but sets nothing
                            // and clicks nothing.
                            if (list.getType().equalsIgnoreCase("BACK")) {
                                AppConfig.walletBalance = list.getPrice();
                                // findViewHolderForAdapterPosition returns null for a row that is
                                // not laid out, such as one scrolled off screen; the cast chain
                                // then throws, the catch logs it, and walletBalance stays set with
                                // no click.
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    MatchOddsAdapter3.MatchOddsViewHolder matchOddsViewHolder = (MatchOddsAdapter3.MatchOddsViewHolder) viewHolder.marketList.findViewHolderForAdapterPosition(j);
                                    matchOddsViewHolder.backLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (list.getType().equalsIgnoreCase("LAY")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    MatchOddsAdapter3.MatchOddsViewHolder matchOddsViewHolder = (MatchOddsAdapter3.MatchOddsViewHolder) viewHolder.marketList.findViewHolderForAdapterPosition(j);
                                    matchOddsViewHolder.layLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The break ends the runner loop; the check on found at the top of the
                            // outer loop ends the event loop.
                            found = true;
                            break;
                        }
                    }
                }
            }
        } else if (name.equalsIgnoreCase("bm")) {
            // Every bookmaker market j of each event is searched, with runners matched on getSecId
            // instead of getSelectionId.
            boolean found = false;
            boolean foundChild = false;
            for (int i = 0; i < markets.size(); i++) {
                if (found) break;
                if (markets.get(i).getBookmaker() == null) continue;
                for (int j = 0; j < markets.get(i).getBookmaker().size(); j++) {
                    // foundChild stops the market loop after a match, and found stops the event
                    // loop on its next pass.
                    if (foundChild) break;
                    for (int k = 0; k < markets.get(i).getBookmaker().get(j).getRunners().size(); k++) {
                        if (markets.get(i).getBookmaker().get(j).getRunners().get(k).getMarketId().equalsIgnoreCase(list.getMarketId())
                                && markets.get(i).getBookmaker().get(j).getRunners().get(k).getSecId().equalsIgnoreCase(list.getSelectionId())) {
                            if (list.getType().equalsIgnoreCase("BACK")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    // The views are reached in three levels: event row i, then
                                    // bookmaker row j in multiBookmakerList, then runner row k in
                                    // that row's recycler.
                                    FavoriteBookmakerAdapter.BookmakerViewHolder viewHolder1 = (FavoriteBookmakerAdapter.BookmakerViewHolder) viewHolder.multiBookmakerList.findViewHolderForAdapterPosition(j);
                                    // find layout in multiBookmakerList
                                    FavoriteMatchOddsAdapter.MatchOddsViewHolder matchOddsViewHolder = (FavoriteMatchOddsAdapter.MatchOddsViewHolder) viewHolder1.recycler.findViewHolderForAdapterPosition(k);
                                    matchOddsViewHolder.backButton.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (list.getType().equalsIgnoreCase("LAY")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    FavoriteBookmakerAdapter.BookmakerViewHolder viewHolder1 = (FavoriteBookmakerAdapter.BookmakerViewHolder) viewHolder.multiBookmakerList.findViewHolderForAdapterPosition(j);
                                    // find layout in multiBookmakerList
                                    FavoriteMatchOddsAdapter.MatchOddsViewHolder matchOddsViewHolder = (FavoriteMatchOddsAdapter.MatchOddsViewHolder) viewHolder1.recycler.findViewHolderForAdapterPosition(k);
                                    matchOddsViewHolder.layButton.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            found = true;
                            foundChild = true;
                            break;
                        }
                    }
                }
            }
        } else if (name.equalsIgnoreCase("bm2")) {
            // Same search as bm, but over getBookmaker2 and the bookmaker2List rows, with runners
            // in runnerRecycler.
            boolean found = false;
            boolean foundChild = false;
            for (int i = 0; i < markets.size(); i++) {
                if (found) break;
                if (markets.get(i).getBookmaker2() == null) continue;
                for (int j = 0; j < markets.get(i).getBookmaker2().size(); j++) {
                    if (foundChild) break;
                    for (int k = 0; k < markets.get(i).getBookmaker2().get(j).getRunners().size(); k++) {
                        if (markets.get(i).getBookmaker2().get(j).getRunners().get(k).getMarketId().equalsIgnoreCase(list.getMarketId())
                                && markets.get(i).getBookmaker2().get(j).getRunners().get(k).getSecId().equalsIgnoreCase(list.getSelectionId())) {
                            if (list.getType().equalsIgnoreCase("BACK")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    // Position j here is the index in getBookmaker2, which has to
                                    // match the row order in bookmaker2List.
                                    BookmakerAdapter.BookmakerViewHolder viewHolder1 = (BookmakerAdapter.BookmakerViewHolder) viewHolder.bookmaker2List.findViewHolderForAdapterPosition(j);
                                    MatchOddsAdapter.MatchOddsViewHolder matchOddsViewHolder = (MatchOddsAdapter.MatchOddsViewHolder) viewHolder1.runnerRecycler.findViewHolderForAdapterPosition(k);
                                    matchOddsViewHolder.backLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (list.getType().equalsIgnoreCase("LAY")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    BookmakerAdapter.BookmakerViewHolder viewHolder1 = (BookmakerAdapter.BookmakerViewHolder) viewHolder.bookmaker2List.findViewHolderForAdapterPosition(j);
                                    MatchOddsAdapter.MatchOddsViewHolder matchOddsViewHolder = (MatchOddsAdapter.MatchOddsViewHolder) viewHolder1.runnerRecycler.findViewHolderForAdapterPosition(k);
                                    matchOddsViewHolder.layLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            found = true;
                            foundChild = true;
                            break;
                        }
                    }
                }
            }
        } else if (name.equalsIgnoreCase("goalset")) {
            // One list reused for each event, so the same j index can refer to goal markets for
            // one event and set markets for another.
            List<BookMarket> goalList = new ArrayList<>();
            boolean found = false;
            boolean foundChild = false;
            for (int i = 0; i < markets.size(); i++) {
                if (found) break;
                goalList.clear();
                // Sport "1" searches the goal markets and sport "2" the set markets. Events of any
                // other sport, or without that list, add nothing. goalList is reused and cleared
                // for each event.
                if (markets.get(i).getSportId().equalsIgnoreCase("1") && markets.get(i).getGoals() != null) {
                    goalList.addAll(markets.get(i).getGoals());
                } else if (markets.get(i).getSportId().equalsIgnoreCase("2") && markets.get(i).getSetMarket() != null) {
                    goalList.addAll(markets.get(i).getSetMarket());
                }
                // Index j in goalList is used as the position in viewHolder.goalList, for goals
                // and set markets alike.
                for (int j = 0; j < goalList.size(); j++) {
                    if (foundChild) break;
                    for (int k = 0; k < goalList.get(j).getRunners().size(); k++) {
                        if (goalList.get(j).getRunners().get(k).getMarketId().equalsIgnoreCase(list.getMarketId())
                                && goalList.get(j).getRunners().get(k).getSecId().equalsIgnoreCase(list.getSelectionId())) {
                            if (list.getType().equalsIgnoreCase("BACK")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    // Goal and set rows use BookmakerAdapter2 holders with runners
                                    // in headerRecycler.
                                    BookmakerAdapter2.BookmakerViewHolder viewHolder1 = (BookmakerAdapter2.BookmakerViewHolder) viewHolder.goalList.findViewHolderForAdapterPosition(j);
                                    MatchOddAdapter.MatchOddViewHolder matchOddsViewHolder = (MatchOddAdapter.MatchOddViewHolder) viewHolder1.headerRecycler.findViewHolderForAdapterPosition(k);
                                    matchOddsViewHolder.backButton.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (list.getType().equalsIgnoreCase("LAY")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    BookmakerAdapter2.BookmakerViewHolder viewHolder1 = (BookmakerAdapter2.BookmakerViewHolder) viewHolder.goalList.findViewHolderForAdapterPosition(j);
                                    MatchOddAdapter.MatchOddViewHolder matchOddsViewHolder = (MatchOddAdapter.MatchOddViewHolder) viewHolder1.headerRecycler.findViewHolderForAdapterPosition(k);
                                    matchOddsViewHolder.layButton.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            found = true;
                            foundChild = true;
                            break;
                        }
                    }
                }
            }
        } else if (name.equalsIgnoreCase("cm")) {
            // Same single-market search as matchodds, over the first completed match market and
            // the completedMatchList rows.
            if (adapter == null) return;

            boolean found = false;
            for (int i = 0; i < markets.size(); i++) {
                if (found) break;
                if (markets.get(i).getCompletedMatch() != null && markets.get(i).getCompletedMatch().size() > 0) {
                    for (int j = 0; j < markets.get(i).getCompletedMatch().get(0).getRunners().size(); j++) {
                        if (markets.get(i).getCompletedMatch().get(0).getRunners().get(j).getMarketId().equalsIgnoreCase(list.getMarketId())
                                && markets.get(i).getCompletedMatch().get(0).getRunners().get(j).getSelectionId().equalsIgnoreCase(list.getSelectionId())) {
                            if (list.getType().equalsIgnoreCase("BACK")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    // Runner index j is the position in completedMatchList.
                                    MatchOddsAdapter2.MatchOddsViewHolder matchOddsViewHolder = (MatchOddsAdapter2.MatchOddsViewHolder) viewHolder.completedMatchList.findViewHolderForAdapterPosition(j);
                                    matchOddsViewHolder.backLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (list.getType().equalsIgnoreCase("LAY")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    MatchOddsAdapter2.MatchOddsViewHolder matchOddsViewHolder = (MatchOddsAdapter2.MatchOddsViewHolder) viewHolder.completedMatchList.findViewHolderForAdapterPosition(j);
                                    matchOddsViewHolder.layLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            found = true;
                            break;
                        }
                    }
                }
            }
        } else if (name.equalsIgnoreCase("tm")) {
            // Same single-market search over the first tied match market and the tiedMatchList
            // rows.
            if (adapter == null) return;

            boolean found = false;
            for (int i = 0; i < markets.size(); i++) {
                if (found) break;
                if (markets.get(i).getTiedMatch() != null && markets.get(i).getTiedMatch().size() > 0) {
                    for (int j = 0; j < markets.get(i).getTiedMatch().get(0).getRunners().size(); j++) {
                        if (markets.get(i).getTiedMatch().get(0).getRunners().get(j).getMarketId().equalsIgnoreCase(list.getMarketId())
                                && markets.get(i).getTiedMatch().get(0).getRunners().get(j).getSelectionId().equalsIgnoreCase(list.getSelectionId())) {
                            if (list.getType().equalsIgnoreCase("BACK")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    // Runner index j is the position in tiedMatchList.
                                    MatchOddAdapter2.MatchOddViewHolder matchOddsViewHolder = (MatchOddAdapter2.MatchOddViewHolder) viewHolder.tiedMatchList.findViewHolderForAdapterPosition(j);
                                    matchOddsViewHolder.backLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (list.getType().equalsIgnoreCase("LAY")) {
                                AppConfig.walletBalance = list.getPrice();
                                try {
                                    MarketAdapter.MarketViewHolder viewHolder = (MarketAdapter.MarketViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    MatchOddAdapter2.MatchOddViewHolder matchOddsViewHolder = (MatchOddAdapter2.MatchOddViewHolder) viewHolder.tiedMatchList.findViewHolderForAdapterPosition(j);
                                    matchOddsViewHolder.layLayout.performClick();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /* ---------------- Market List Updates ---------------- */
    @Override
    public void showSelection(MarketGroups list) {
        // Clears all eleven odds lists and refills them in place; they are the same objects given
        // to the adapter constructor, so the adapter reads the new data without new references.
        eventList.clear();
        fancySummary.clear();
        sessionOdds.clear();
        lineMarkets.clear();
        tossMarkets.clear();
        oddsRunners.clear();
        boundaryMarkets.clear();
        overUnderMarkets.clear();
        specialMarkets.clear();
        wideMarkets.clear();
        otherMarkets.clear();
        // A null MarketGroups, or a null sub-list within it, leaves the matching list empty; for
        // example, getMatchOdd() returning null gives an empty eventList.
        eventList.addAll(list == null ? new ArrayList<>() : list.getMatchOdd() == null ? new ArrayList<>() : list.getMatchOdd());
        fancySummary.addAll(list == null ? new ArrayList<>() : list.getBookmaker() == null ? new ArrayList<>() : list.getBookmaker());
        sessionOdds.addAll(list == null ? new ArrayList<>() : list.getBookmaker2() == null ? new ArrayList<>() : list.getBookmaker2());
        lineMarkets.addAll(list == null ? new ArrayList<>() : list.getVirtualCricket() == null ? new ArrayList<>() : list.getVirtualCricket());
        tossMarkets.addAll(list == null ? new ArrayList<>() : list.getFancy2() == null ? new ArrayList<>() : list.getFancy2());
        oddsRunners.addAll(list == null ? new ArrayList<>() : list.getFancy() == null ? new ArrayList<>() : list.getFancy());
        boundaryMarkets.addAll(list == null ? new ArrayList<>() : list.getFancy3() == null ? new ArrayList<>() : list.getFancy3());
        overUnderMarkets.addAll(list == null ? new ArrayList<>() : list.getBallByBall() == null ? new ArrayList<>() : list.getBallByBall());
        specialMarkets.addAll(list == null ? new ArrayList<>() : list.getKhado() == null ? new ArrayList<>() : list.getKhado());
        wideMarkets.addAll(list == null ? new ArrayList<>() : list.getOddEven() == null ? new ArrayList<>() : list.getOddEven());
        otherMarkets.addAll(list == null ? new ArrayList<>() : list.getMeter() == null ? new ArrayList<>() : list.getMeter());

        // The new odds reach the adapter only when it exists and at least one event is loaded;
        // otherwise the lists are kept for the next updateMarkets or adapter build.
        if (adapter != null && markets.size() > 0) {
            adapter.updateMarkets(markets, eventList, fancySummary, sessionOdds, lineMarkets, tossMarkets, oddsRunners, boundaryMarkets, overUnderMarkets, specialMarkets, wideMarkets, otherMarkets, sessionMarkets, sessionMarketsCopy);
        }
    }

    /* ---------------- Info / Errors / Toast ---------------- */
    @Override
    public void showMarket(String message1, BalanceDetail data) {
        // Updates the header only when data is present, then shows the message as a success
        // snackbar.
        if (data != null) {
            headerAmounts.setText(data.getBalance());
            exposeText.setText(data.getExpose());
        }
        Toasts.showSuccessSnackbar(this, mainView, message1);
    }

    /**
     * Writes the two values to the header, then clears isTestMode when either amount, rounded to
     * two decimals, is above zero. Example: balance "0.004" and exposure "-12.5" round to 0 and
     * -12.5, so isTestMode becomes true.
     */
    public void updateAmounts(String balance, String exposure) {
        // String concatenation shows a null amount as the text "null".
        headerAmounts.setText("" + balance);
        exposeText.setText("" + exposure);
        try {
            // A null or non-numeric value throws here; the catch leaves isTestMode unchanged.
            double bal = Double.parseDouble(balance);
            double pnl = Double.parseDouble(exposure);
            // US symbols keep '.' as the decimal separator, so the formatted text parses back with
            // Double.parseDouble in any device locale.
            DecimalFormat f1 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            double roundedBalance = Double.parseDouble(f1.format(bal));
            double roundedPnl = Double.parseDouble(f1.format(pnl));
            if (roundedBalance > 0 || roundedPnl > 0) {
                AppConfig.isTestMode = false;
            } else {
                AppConfig.isTestMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEntries(List<MarketEvent> markets1) {
        // markets is the list held by the adapter, so it is cleared and refilled in place rather
        // than replaced.
        markets.clear();
        // Show/hide lists
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
        // Null or empty input leaves markets empty and shows the no-records view.
        if (markets1 != null && markets1.size() > 0) {
            if (noRecordsView.getVisibility() == View.VISIBLE) {
                noRecordsView.setVisibility(View.GONE);
            }
            markets.addAll(markets1);
        } else {
            if (noRecordsView.getVisibility() == View.GONE) {
                noRecordsView.setVisibility(View.VISIBLE);
            }
            markets.addAll(new ArrayList<>());
        }

        // Ids are gathered per category in event order and market order, with duplicates kept; for
        // example, events with match odds [A] and [B, C] give matchOddsNames [A, B, C].
        bookmakerNames.clear();
        matchOddsNames.clear();
        bookmaker2Names.clear();
        goalsNames.clear();
        setMarketNames.clear();
        virtualCricketNames.clear();
        tiedMatchNames.clear();
        completedMatchNames.clear();
        for (int i = 0; i < markets.size(); i++) {

            // Every match odds market of an event is collected here, while showDetails searches
            // only the first.
            if (markets.get(i).getMatchOdds() != null && markets.get(i).getMatchOdds().size() > 0) {
                for (int j = 0; j < markets.get(i).getMatchOdds().size(); j++) {
                    matchOddsNames.add(markets.get(i).getMatchOdds().get(j).getMarketId());
                }
            }
            if (markets.get(i).getBookmaker() != null && markets.get(i).getBookmaker().size() > 0) {
                for (int j = 0; j < markets.get(i).getBookmaker().size(); j++) {
                    bookmakerNames.add(markets.get(i).getBookmaker().get(j).getMarketId());
                }
            }
            if (markets.get(i).getBookmaker2() != null && markets.get(i).getBookmaker2().size() > 0) {
                for (int j = 0; j < markets.get(i).getBookmaker2().size(); j++) {
                    bookmaker2Names.add(markets.get(i).getBookmaker2().get(j).getMarketId());
                }
            }
            if (markets.get(i).getGoals() != null && markets.get(i).getGoals().size() > 0) {
                for (int j = 0; j < markets.get(i).getGoals().size(); j++) {
                    goalsNames.add(markets.get(i).getGoals().get(j).getMarketId());
                }
            }
            if (markets.get(i).getSetMarket() != null && markets.get(i).getSetMarket().size() > 0) {
                for (int j = 0; j < markets.get(i).getSetMarket().size(); j++) {
                    setMarketNames.add(markets.get(i).getSetMarket().get(j).getMarketId());
                }
            }
            if (markets.get(i).getVirtualCricket() != null && markets.get(i).getVirtualCricket().size() > 0) {
                for (int j = 0; j < markets.get(i).getVirtualCricket().size(); j++) {
                    virtualCricketNames.add(markets.get(i).getVirtualCricket().get(j).getMarketId());
                }
            }
            if (markets.get(i).getTiedMatch() != null && markets.get(i).getTiedMatch().size() > 0) {
                for (int j = 0; j < markets.get(i).getTiedMatch().size(); j++) {
                    tiedMatchNames.add(markets.get(i).getTiedMatch().get(j).getMarketId());
                }
            }
            if (markets.get(i).getCompletedMatch() != null && markets.get(i).getCompletedMatch().size() > 0) {
                for (int j = 0; j < markets.get(i).getCompletedMatch().size(); j++) {
                    completedMatchNames.add(markets.get(i).getCompletedMatch().get(j).getMarketId());
                }
            }
        }

        // The public lists are refilled from the scratch lists; getSelectedIds and getFavoriteIds
        // return these.
        bookmakerList.clear();
        matchOddsList.clear();
        bookmaker2List.clear();
        goalsList.clear();
        setMarketList.clear();
        virtualCricketList.clear();
        tiedMatchList.clear();
        completedMatchList.clear();
        matchOddsList.addAll(matchOddsNames);
        bookmakerList.addAll(bookmakerNames);
        bookmaker2List.addAll(bookmaker2Names);
        goalsList.addAll(goalsNames);
        setMarketList.addAll(setMarketNames);
        virtualCricketList.addAll(virtualCricketNames);
        tiedMatchList.addAll(tiedMatchNames);
        completedMatchList.addAll(completedMatchNames);

        // Runs once per instance: each id list is turned into a JsonArray under its key, giving
        // for example {"match_odd":["A","B"],"bookmaker":[],...}, and sent with addFavorite.
        if (!favoritesSent) {
            matchOddsArray = new JsonArray();
            for (int i = 0; i < matchOddsList.size(); i++) {
                matchOddsArray.add(matchOddsList.get(i));
            }
            bookmakerArray = new JsonArray();
            for (int i = 0; i < bookmakerList.size(); i++) {
                bookmakerArray.add(bookmakerList.get(i));
            }
            bookmaker2Array = new JsonArray();
            for (int i = 0; i < bookmaker2List.size(); i++) {
                bookmaker2Array.add(bookmaker2List.get(i));
            }
            goalsArray = new JsonArray();
            for (int i = 0; i < goalsList.size(); i++) {
                goalsArray.add(goalsList.get(i));
            }
            setMarketArray = new JsonArray();
            for (int i = 0; i < setMarketList.size(); i++) {
                setMarketArray.add(setMarketList.get(i));
            }
            virtualCricketArray = new JsonArray();
            for (int i = 0; i < virtualCricketList.size(); i++) {
                virtualCricketArray.add(virtualCricketList.get(i));
            }
            tiedMatchArray = new JsonArray();
            for (int i = 0; i < tiedMatchList.size(); i++) {
                tiedMatchArray.add(tiedMatchList.get(i));
            }
            completedMatchArray = new JsonArray();
            for (int i = 0; i < completedMatchList.size(); i++) {
                completedMatchArray.add(completedMatchList.get(i));
            }
            JsonObject formFields = new JsonObject();
            formFields.add("match_odd", matchOddsArray);
            formFields.add("bookmaker", bookmakerArray);
            formFields.add("bookmaker2", bookmaker2Array);
            formFields.add("goals", goalsArray);
            formFields.add("set_market", setMarketArray);
            formFields.add("virtual_cricket", virtualCricketArray);
            formFields.add("tied_match", tiedMatchArray);
            formFields.add("completed_match", completedMatchArray);
            presenter12.addFavorite(sessionKey, formFields);
            // Later showEntries calls skip the post; showMessage sends again when its value
            // changes.
            favoritesSent = true;
        }

        // Adapter lifecycle
        if (!AppConfig.toggleC) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // With no item animator, updates redraw rows without change animations.
            recyclerView.setItemAnimator(null);
            // Up to 50 off-screen view holders are kept, which also keeps more rows that
            // showDetails can find by position.
            recyclerView.setItemViewCacheSize(50);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setNestedScrollingEnabled(false);
            // The adapter gets the presenter and this view, along with every shared list that the
            // callbacks refill.
            adapter = new MarketAdapter(context, presenter12, this, markets, eventList, fancySummary, sessionOdds, lineMarkets, tossMarkets, oddsRunners, boundaryMarkets, overUnderMarkets, specialMarkets, wideMarkets, otherMarkets, sessionMarkets, sessionMarketsCopy);
            recyclerView.setAdapter(adapter);
            AppConfig.toggleC = true;
        } else {
            if (adapter != null) {
                // While favorite ids are present, changes to markets are not pushed here;
                // showSelection still pushes when it runs.
                if (selectedMarkets.isEmpty()) {
                    adapter.updateMarkets(markets, eventList, fancySummary, sessionOdds, lineMarkets, tossMarkets, oddsRunners, boundaryMarkets, overUnderMarkets, specialMarkets, wideMarkets, otherMarkets, sessionMarkets, sessionMarketsCopy);
                }
            } else {
                // The flag is set but this instance has no adapter, so it is cleared and the next
                // showEntries builds one.
                AppConfig.toggleC = false;
            }
        }
    }

    /* ---------------- Book Position ---------------- */
    @Override
    public void showSportsDetails(List<MatchedBet> result, String name) {
        try {
            // A null or empty result shows a toast and opens no dialog. Names other than the five
            // handled below do nothing.
            if (result == null || result.isEmpty()) {
                Toasts.showShortFailureToast(FavoriteActivity.this, getString(R.string.no_data));
                return;
            }
            // A shallow copy of the result, used both for the calculation and for the dialog.
            List<MatchedBet> sortedList = new ArrayList<>();
            sortedList.clear();
            sortedList.addAll(result);
            // Reset on each call, so fancy3 leaves an empty ladder instead of the previous one.
            fancyMarkets = new ArrayList<>();
            // fancy3 shows market totals; session, linemarket and fancyLive use buildBookLadder
            // and khado uses buildPriceLadder, and the last two groups share the same dialog.
            if (name.equalsIgnoreCase("fancy3")) {
                AppUtils.showBookFancyThreeDialog(FavoriteActivity.this, BookUtils.calculateMarketTotals(sortedList), sortedList);
            } else if (name.equalsIgnoreCase("session") || name.equalsIgnoreCase("linemarket") || name.equalsIgnoreCase("fancyLive")) {
                fancyMarkets = BookUtils.buildBookLadder(sortedList);
                AppUtils.showBookFancyTwoDialog(FavoriteActivity.this, fancyMarkets, sortedList);
            } else if (name.equalsIgnoreCase("khado")) {
                fancyMarkets = BookUtils.buildPriceLadder(sortedList);
                AppUtils.showBookFancyTwoDialog(FavoriteActivity.this, fancyMarkets, sortedList);
            }
        } catch (Exception e) {
            // Any exception from the calculation or the dialog is logged, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /* ==========================================================
       Base Events
       ========================================================== */
    @Override
    public boolean isFirstLoad() {
        // The presenter reads this as the loading flag set by setActive.
        return loading;
    }

    @Override
    public void setLoading(boolean value) {
        // Stores the presenter's flag, which isSessionActive later returns.
        refreshRequested = value;
    }

    @Override
    public void updateMarket(String message, BalanceDetail data) {
        // Updates the header when data is present, plays the sound, then shows the message as a
        // canceled snackbar.
        if (data != null) {
            headerAmounts.setText(data.getBalance());
            exposeText.setText(data.getExpose());
        }
        hideLoading5();
        Toasts.showCanceledSnackbar(this, mainView, message);
    }

    /* ---------------- Favorites Handshake ---------------- */
    @Override
    public void showFavoriteIds(List<String> ids) {
        // Replaces the favorite ids in place; a null list leaves them empty.
        selectedMarkets.clear();
        selectedMarkets.addAll(ids == null ? new ArrayList<>() : ids);

        // Send favorites to presenter only once
        if (!initialDataLoaded) {
            // The flag is set before the call, so later calls only refresh the list;
            // setActive(true) resends on later resumes.
            initialDataLoaded = true;
            if (!selectedMarkets.isEmpty()) {
                presenter12.updateFavoriteOrder(sessionKey, selectedMarkets);
            } else {
                presenter12.removeFavorite(sessionKey);
            }
        }
    }

    @Override
    public void showMessage(final String message) {
        // A null message is ignored. The first message is stored; a repeat of the same value does
        // nothing, and a different value, for example "X" then "Y", clears favorites and posts the
        // current ids again.
        if (message != null) {
            if (lastEventId.isEmpty()) {
                lastEventId = message;
            }
            if (!message.equals(lastEventId)) {
                // Value changed → clear and resend market ids
                lastEventId = message;
                // Clears before adding, the same order setActive uses.
                presenter12.clearFavorites(sessionKey);
                // Re-save custom list
                matchOddsArray = new JsonArray();
                for (int i = 0; i < matchOddsList.size(); i++) {
                    matchOddsArray.add(matchOddsList.get(i));
                }
                bookmakerArray = new JsonArray();
                for (int i = 0; i < bookmakerList.size(); i++) {
                    bookmakerArray.add(bookmakerList.get(i));
                }
                bookmaker2Array = new JsonArray();
                for (int i = 0; i < bookmaker2List.size(); i++) {
                    bookmaker2Array.add(bookmaker2List.get(i));
                }
                goalsArray = new JsonArray();
                for (int i = 0; i < goalsList.size(); i++) {
                    goalsArray.add(goalsList.get(i));
                }
                setMarketArray = new JsonArray();
                for (int i = 0; i < setMarketList.size(); i++) {
                    setMarketArray.add(setMarketList.get(i));
                }
                virtualCricketArray = new JsonArray();
                for (int i = 0; i < virtualCricketList.size(); i++) {
                    virtualCricketArray.add(virtualCricketList.get(i));
                }
                tiedMatchArray = new JsonArray();
                for (int i = 0; i < tiedMatchList.size(); i++) {
                    tiedMatchArray.add(tiedMatchList.get(i));
                }
                completedMatchArray = new JsonArray();
                for (int i = 0; i < completedMatchList.size(); i++) {
                    completedMatchArray.add(completedMatchList.get(i));
                }
                JsonObject formFields = new JsonObject();
                formFields.add("match_odd", matchOddsArray);
                formFields.add("bookmaker", bookmakerArray);
                formFields.add("bookmaker2", bookmaker2Array);
                formFields.add("goals", goalsArray);
                formFields.add("set_market", setMarketArray);
                formFields.add("virtual_cricket", virtualCricketArray);
                formFields.add("tied_match", tiedMatchArray);
                formFields.add("completed_match", completedMatchArray);
                presenter12.addFavorite(sessionKey, formFields);
            }
        }
    }

    /* ---------------- Odds from presenter ---------------- */
    @Override
    public void showOdds(List<ProfitLossItem> odds) {
        // Both lists are refilled in place with the same items, and a null list empties them; no
        // adapter update is triggered here.
        sessionMarkets.clear();
        sessionMarkets.addAll(odds == null ? new ArrayList<>() : odds);
        sessionMarketsCopy.clear();
        sessionMarketsCopy.addAll(odds == null ? new ArrayList<>() : odds);
    }

    @Override
    public void showError(String message) {
        // Plays the sound, then shows the error as a canceled snackbar.
        hideLoading5();
        Toasts.showCanceledSnackbar(this, mainView, message);
    }

    @Override
    public void showSuccess(String message) {
        // A plain platform toast, unlike the snackbars used for results.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInfo(String message) {
        // A null message shows nothing.
        if (message != null) {
            Toasts.showShortSuccessToast(this, message);
        }
    }

    @Override
    public void redirectToLogin() {
        // loading is cleared before the session expired dialog, so isFirstLoad reports false from
        // then on.
        loading = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showLoading5() {
        // Dismisses the dialog that markLoaded shows.
        alertDialog.dismiss();
    }

    @Override
    public void markLoaded() {
        // Shows the accept dialog only when it is not already visible.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /* ==========================================================
       Click Handling
       ========================================================== */
    @Override
    public void onBackPressed() {
        // The fade transition is applied after the default back handling and before finish.
        super.onBackPressed();
        AppUtils.applyFadeTransition(FavoriteActivity.this);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The back view and the hardware back button follow the same path.
        if (view.getId() == R.id.llBack) {
            onBackPressed();
        } else if (view.getId() == R.id.tvTryAgain) {
            // Retries the full resume path, which hides the no-internet view when the network is
            // now available.
            setActive(true);
        }
    }
}
