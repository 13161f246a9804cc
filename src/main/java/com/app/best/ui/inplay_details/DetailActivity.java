/*
 * Gathers one event's markets, odds, profit/loss and placed bets from presenter callbacks into
 * fields, and redraws every market list from the latest mix of them. Because each callback stores
 * its part and then calls bindMarkets, the replies can arrive in any order. loadData starts the
 * requests. The market ids from onMarketSelected then start the odds request once, through
 * oddsLoaded. The live flag, read by the presenter through isLive, is raised in onCreate and on
 * later resumes, and dropped on pause, on pull-to-refresh and on session expiry. The tab strip is
 * rebuilt from the sections that hold data, and applyTabs shows the boxes that match the chosen
 * tab.
 */
package com.app.best.ui.inplay_details;

import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingAcceptDialog;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cashout.InplayDetailsItem;
import com.app.best.ui.inplay_details.cricket_football_tenis.adapter.MatchOddAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.ballbyball.BallByBallAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.e.FancyAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.f.Fancy3Adapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.match_odds_ui.MatchOddsAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.meter.MeterAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds.OddsAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.BookmakerMarkets;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceDetailActivity;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.event.EventAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.session.SessionAdapter;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.EventDetail;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.InPlayMarketData;
import com.app.best.ui.inplay_details.detail.model.MatchMarket;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.ui.inplay_details.response.UnmatchedGroup;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Match-detail screen of one event (cricket, football, tennis …). The event id comes from
 * PrefsManager.getDetailEventId, not from the Intent. DetailPresenter polls the markets and their
 * odds and reports back through the InplayDetailsContract.Presenter callbacks; each market family
 * has its own list, shown or hidden by the market tabs.
 */
public class DetailActivity extends BaseActivity3 implements InplayDetailsContract.Presenter, View.OnClickListener {

    /**
     * Calls go out through this field, and setPresenter(this) in onCreate makes this activity the
     * receiver of the replies.
     */
    InplayDetailsContract.View2 presenter;

    LinearLayout backLayout;
    TextView headerAmountsText;
    TextView balanceText;
    TextView exposeText;
    TextView eventTitleText;
    TextView tryAgainText;
    TextView userNameText;
    TextView eventClosedText;
    SwipeRefreshLayout refreshLayout;
    View noDataOrInternetView;
    View noDataView;
    ImageView matchedUnMatchedIcon;
    ImageView depositIcon;
    ImageView tvButton;
    ImageView scoreButton;
    FrameLayout eventClosedFrame;
    FrameLayout tvFrame;
    FrameLayout scoreFrame;
    AdvancedWebView tvWebView;
    AdvancedWebView scoreWebView;
    RecyclerView tabList;

    /**
     * One market family: its tab name, its box with a title and its list.
     */
    static class Section {
        /**
         * Several sections share one tab name; "Match Odds" alone covers five. The strip therefore
         * shows each name once, and choosing it shows every section that carries that name.
         */
        final String tab;
        LinearLayout box;
        TextView title;
        RecyclerView list;
        /**
         * Recomputed by show on every bindMarkets. Only sections with true get a tab or can become
         * visible.
         */
        boolean hasData;

        Section(String tab) {
            this.tab = tab;
        }
    }

    static final String TAB_ALL = "All";
    final Section matchOdd = new Section("Match Odds");
    final Section superOver = new Section("Match Odds");
    final Section winner = new Section("Match Odds");
    final Section completedMatch = new Section("Match Odds");
    final Section tiedMatch = new Section("Match Odds");
    final Section bookmaker = new Section("Bookmaker");
    final Section bookmaker2 = new Section("Bookmaker");
    final Section virtualCricket = new Section("Bookmaker");
    final Section goals = new Section("Goals");
    final Section setMarket = new Section("Set Market");
    final Section fancy = new Section("Fancy");
    final Section fancy2 = new Section("Fancy");
    final Section fancy3 = new Section("Fancy");
    final Section lineMarket = new Section("Fancy");
    final Section oddEven = new Section("Odd Even");
    final Section meter = new Section("Meter");
    final Section ballByBall = new Section("Ball By Ball");
    final Section khado = new Section("Khado");
    final Section playerRace = new Section("Player Race");
    /**
     * This order drives both the tab order and the applyTabs loop. For example, if only fancy2 and
     * bookmaker hold data, the tabs read All, Bookmaker, Fancy, because bookmaker comes earlier in
     * this array.
     */
    final Section[] sections = {matchOdd, superOver, winner, completedMatch, tiedMatch, bookmaker, bookmaker2, virtualCricket,
            goals, setMarket, fancy, fancy2, fancy3, lineMarket, oddEven, meter, ballByBall, khado, playerRace};

    MatchOddAdapter matchOddAdapter;
    MatchOddsAdapter superOverAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.odds4.MatchOddAdapter winnerAdapter;
    OddsAdapter completedMatchAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.odds3.MatchOddsAdapter tiedMatchAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerAdapter bookmakerAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2.BookmakerAdapter bookmaker2Adapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.adapter2.BookmakerAdapter virtualCricketAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3.BookmakerAdapter goalsAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3.BookmakerAdapter setMarketAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.fancy.FancyAdapter fancyAdapter;
    FancyAdapter fancy2Adapter;
    Fancy3Adapter fancy3Adapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.fancy_ui.FancyAdapter lineMarketAdapter;
    com.app.best.ui.inplay_details.cricket_football_tenis.fancy2.FancyAdapter oddEvenAdapter;
    MeterAdapter meterAdapter;
    BallByBallAdapter ballByBallAdapter;
    SessionAdapter khadoAdapter;
    EventAdapter playerRaceAdapter;

    MarketTabAdapter tabAdapter;
    /**
     * Handed to MarketTabAdapter at creation. bindMarkets changes it in place with clear and
     * addAll and then notifies the adapter.
     */
    ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Set by onMarketTabSelected. bindMarkets moves it back to All when its tab no longer has any
     * section with data.
     */
    String selectedTab = TAB_ALL;

    String token = "";
    String eventId = "";
    /**
     * Reported by isLive(): true while the screen is shown, so both presenter loops keep running.
     */
    boolean live = false;
    boolean firstResume = true;
    /**
     * Set once the odds of the known markets are asked for; each odds reply queues the next poll.
     */
    boolean oddsLoaded = false;
    /**
     * Stays empty until the first loadScore, which only records a baseline.
     */
    String lastUpdatedOn = "";
    String tvChannel = "";
    /**
     * Cleared whenever the event's channel id changes, so the stream link of an old channel is
     * never reused.
     */
    String tvLink = "";
    /**
     * The last score content from the event. It is loaded into the score view when that frame
     * opens, or at once if the frame is open when the content changes.
     */
    String scoreData = "";

    EventDetail event;
    OddsCollection odds;
    BookmakerMarkets profitLoss;
    /**
     * The presenter reads this same list through getSelectedMarkets. onMarketSelected clears and
     * refills it on every event reply.
     */
    final List<String> marketIds = new ArrayList<>();
    /**
     * Holds only the bets of matched groups; onFavouriteToggled rebuilds it. The fancy-type
     * adapters and the khado adapter receive it on every bind.
     */
    final List<RunnerBet> placedBets = new ArrayList<>();

    private Dialog loadingDialog;
    private Dialog betDialog;
    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: injection fills presenter, bindViews must run before anything touches
        // a view, and setPresenter must come before initScreen, because loadData already sends
        // requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        presenter.setPresenter(this);
        initScreen();
    }

    private void bindViews() {
        backLayout = findViewById(R.id.llBack);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        refreshLayout = findViewById(R.id.pullToRefresh);
        eventTitleText = findViewById(R.id.tvEventTitle);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        noDataView = findViewById(R.id.viewNoData);
        tryAgainText = findViewById(R.id.tvTryAgain);
        userNameText = findViewById(R.id.tvUserName);
        matchedUnMatchedIcon = findViewById(R.id.tvMatchedUnM);
        depositIcon = findViewById(R.id.imgDeposit);
        eventClosedFrame = findViewById(R.id.flEventClosed);
        eventClosedText = findViewById(R.id.tvEventClosed);
        tvButton = findViewById(R.id.ivTVButton);
        scoreButton = findViewById(R.id.ivSCOREButton);
        tvFrame = findViewById(R.id.flTVView);
        scoreFrame = findViewById(R.id.flTVViewScore);
        tvWebView = findViewById(R.id.webviewCust);
        scoreWebView = findViewById(R.id.webviewCustScore);
        tabList = findViewById(R.id.rvMarketTabs);

        // Every section starts hidden inside bindSection and stays hidden until bindMarkets finds
        // data for it.
        bindSection(matchOdd, R.id.llMatchOdd, R.id.tvMatchOddTitle, R.id.rvMatchOdd);
        bindSection(superOver, R.id.llSuperOver, R.id.tvSuperOverTitle, R.id.rvSuperOver);
        bindSection(winner, R.id.llWinner, R.id.tvWinnerTitle, R.id.rvWinner);
        bindSection(completedMatch, R.id.llCompletedMatch, R.id.tvCompletedMatchTitle, R.id.rvCompletedMatch);
        bindSection(tiedMatch, R.id.llTiedMatch, R.id.tvTiedMatchTitle, R.id.rvTiedMatch);
        bindSection(bookmaker, R.id.llBookmaker, R.id.tvBookmakerTitle, R.id.rvBookmaker);
        bindSection(bookmaker2, R.id.llBookmaker2, R.id.tvBookmaker2Title, R.id.rvBookmaker2);
        bindSection(virtualCricket, R.id.llVirtualCricket, R.id.tvVirtualCricketTitle, R.id.rvVirtualCricket);
        bindSection(goals, R.id.llGoals, R.id.tvGoalsTitle, R.id.rvGoals);
        bindSection(setMarket, R.id.llSetMarket, R.id.tvSetMarketTitle, R.id.rvSetMarket);
        bindSection(fancy, R.id.llFancy, R.id.tvFancyTitle, R.id.rvFancy);
        bindSection(fancy2, R.id.llFancy2, R.id.tvFancy2Title, R.id.rvFancy2);
        bindSection(fancy3, R.id.llFancy3, R.id.tvFancy3Title, R.id.rvFancy3);
        bindSection(lineMarket, R.id.llLineMarket, R.id.tvLineMarketTitle, R.id.rvLineMarket);
        bindSection(oddEven, R.id.llOddEven, R.id.tvOddEvenTitle, R.id.rvOddEven);
        bindSection(meter, R.id.llMeter, R.id.tvMeterTitle, R.id.rvMeter);
        bindSection(ballByBall, R.id.llBallByBall, R.id.tvBallByBallTitle, R.id.rvBallByBall);
        bindSection(khado, R.id.llKhado, R.id.tvKhadoTitle, R.id.rvKhado);
        bindSection(playerRace, R.id.llPlayerRace, R.id.tvPlayerRaceTitle, R.id.rvPlayerRace);

        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        matchedUnMatchedIcon.setOnClickListener(this);
        depositIcon.setOnClickListener(this);
        tvButton.setOnClickListener(this);
        scoreButton.setOnClickListener(this);
    }

    private void bindSection(Section section, int boxId, int titleId, int listId) {
        section.box = findViewById(boxId);
        section.title = findViewById(titleId);
        section.list = findViewById(listId);
        section.list.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the frequent poll updates redraw the rows without change
        // animations.
        section.list.setItemAnimator(null);
        // The list does not scroll on its own as a nested child.
        section.list.setNestedScrollingEnabled(false);
        section.box.setVisibility(View.GONE);
    }

    private void initScreen() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Constructed before the static getters below are read.
        new PrefsManager(this);
        token = PrefsManager.getToken();
        eventId = PrefsManager.getDetailEventId();
        userNameText.setText(PrefsManager.getUsername());

        loadingDialog = new LoadingDialog(this);
        betDialog = new LoadingAcceptDialog(this);
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        LiveBetDbHelper chipsHelper = new LiveBetDbHelper(this);
        // The helper's table is seeded with defaults only when it is empty, and then its entries
        // are copied into AppConfig.bannersList.
        if (chipsHelper.getEntryCount() <= 0) {
            chipsHelper.seedDefaults();
        }
        AppConfig.bannersList = chipsHelper.getEntriesWithClear();
        // The first showText shows the progress dialog once; a session expiry may show its dialog.
        AppConfig.notificationsEnabled = true;
        AppConfig.autoRefresh = true;
        AppConfig.searchQuery = "";

        LinearLayoutManager tabLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(tabLayout);
        tabAdapter = new MarketTabAdapter(this, tabNames);
        tabList.setAdapter(tabAdapter);

        initWebView(tvWebView);
        initWebView(scoreWebView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops live so the running loops stop, calls showLoading as
                // onPause does, and then recreate() builds the activity again. The new onCreate
                // raises live and loads everything afresh.
                refreshLayout.setRefreshing(false);
                live = false;
                presenter.showLoading();
                recreate();
            }
        });
        // Raised before loadData, so the first replies already see isLive() as true.
        live = true;
        loadData();
    }

    private void initWebView(AdvancedWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // A fully transparent background.
        webView.setBackgroundColor(0x00000000);
    }

    /**
     * Offline, nothing is requested and the no-data-or-internet view shows; tvTryAgain repeats this.
     */
    private void loadData() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            // The event's markets are asked for first, then the balance, the profit/loss and,
            // quietly, the placed bets.
            presenter.showText(token, eventId);
            presenter.showMessage(token);
            loadProfitLoss();
            presenter.showFlag(token, eventId, true);
            // The flag is reset so the odds are asked for again. requestOdds fires at once only if
            // market ids are already known, as on a later resume; otherwise it waits for
            // onMarketSelected.
            oddsLoaded = false;
            requestOdds();
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    // The odds are asked for as soon as the market ids are known, not a poll interval later.
    private void requestOdds() {
        // For example, the first event reply carries ids [a, b]: the flag is false and the list is
        // non-empty, so one request goes out and the flag is set. Later event replies with the
        // same ids send nothing until loadData or loadStats reset the flag. The ids are passed as
        // a new list, so a later refill of marketIds does not change what was handed over.
        if (!oddsLoaded && !marketIds.isEmpty()) {
            oddsLoaded = true;
            presenter.showList(token, new ArrayList<>(marketIds));
        }
    }

    private void loadProfitLoss() {
        JsonObject params = new JsonObject();
        // The profit/loss request body holds only the event id under "event_id". Its result is
        // stored by onTabSelected.
        params.addProperty("event_id", eventId);
        presenter.showResult(token, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already started both loops; later resumes start them again.
        if (!firstResume) {
            live = true;
            loadData();
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping live stops both loops at their next isLive check. hideTv stops the stream and
        // blanks the TV view, so nothing keeps playing while the screen is paused.
        live = false;
        presenter.showLoading();
        hideTv();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            loadData();
        } else if (id == R.id.tvMatchedUnM) {
            if (AppUtils.isNetworkConnected(this)) {
                // Passing false here means not quiet: onFavouriteToggled will then show the
                // matched/unmatched dialog, or a no-data toast when there are no groups.
                presenter.showFlag(token, eventId, false);
            } else {
                showError(getString(R.string.error_internet));
            }
        } else if (id == R.id.imgDeposit) {
            // When AppConfig.minDeposit is "1" (case ignored), Deposit2Activity opens; otherwise
            // DepositActivity does.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                startActivity(new Intent(this, Deposit2Activity.class));
            } else {
                startActivity(new Intent(this, DepositActivity.class));
            }
        } else if (id == R.id.ivTVButton) {
            if (tvFrame.getVisibility() == View.VISIBLE) {
                hideTv();
            } else {
                // Opening the TV closes the score frame, so only one web view is shown at a time.
                tvFrame.setVisibility(View.VISIBLE);
                scoreFrame.setVisibility(View.GONE);
                // The link is asked for each time the TV opens: first the IP, then the stream.
                presenter.hideLoading();
            }
        } else if (id == R.id.ivSCOREButton) {
            if (scoreFrame.getVisibility() == View.VISIBLE) {
                scoreFrame.setVisibility(View.GONE);
            } else {
                // Opening the score frame closes the TV first and then loads the stored scoreData.
                // Empty content leaves the view as it was, because loadInto returns early.
                hideTv();
                scoreFrame.setVisibility(View.VISIBLE);
                loadInto(scoreWebView, scoreData);
            }
        }
    }

    private void hideTv() {
        // Acts only while the TV frame is visible, so onPause and onMarketSelected can call it
        // repeatedly. The null check covers a call that comes before bindViews has set the frame.
        if (tvFrame != null && tvFrame.getVisibility() == View.VISIBLE) {
            tvFrame.setVisibility(View.GONE);
            tvWebView.stopLoading();
            // Loading a blank page after stopLoading clears the old stream from the view.
            tvWebView.loadUrl("about:blank");
        }
    }

    private static void loadInto(AdvancedWebView webView, String content) {
        // Null or blank content loads nothing and keeps whatever the view already shows.
        if (content == null || content.trim().isEmpty()) {
            return;
        }
        // Trimmed content that starts with "http" is loaded as an address. Anything else, such as
        // an embed snippet, is wrapped as the body of a small HTML page; that path uses the
        // content without trimming.
        if (content.trim().startsWith("http")) {
            webView.loadUrl(content.trim());
        } else {
            webView.loadHtml("<html><body>" + content + "</body></html>");
        }
    }

    // Called by MarketTabAdapter, also while it binds a row: the tab list is redrawn on a later frame.
    public void onMarketTabSelected(String name) {
        selectedTab = name;
        tabList.post(new Runnable() {
            @Override
            public void run() {
                tabAdapter.notifyDataSetChanged();
            }
        });
        // The sections are shown or hidden at once, while the redraw of the tab list itself waits
        // for the posted runnable.
        applyTabs();
    }

    public void showMessage(String message) {
        Toasts.showShortFailureToast(this, message);
    }

    public void showError(String message) {
        Toasts.showShortFailureToast(this, message);
    }

    public void openPlayerRace() {
        startActivity(new Intent(this, PlayerRaceDetailActivity.class));
    }

    // ---- InplayDetailsContract.Presenter ----

    @Override
    public void onSessionExpired() {
        // Dropping live first stops the loops before the expiry dialog appears.
        live = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public List<String> getSelectedMarkets() {
        // Returns the live list, not a copy, so the presenter sees every refill that
        // onMarketSelected makes.
        return marketIds;
    }

    @Override
    public String getGameId() {
        return eventId;
    }

    /**
     * After a fancy bet: the placed bets are read again quietly, as they feed the book columns.
     */
    @Override
    public void onResume2() {
        presenter.showFlag(token, eventId, true);
    }

    /**
     * After every bet reply: the notification sound.
     */
    @Override
    public void onPause2() {
        playRingtone();
    }

    private void playRingtone() {
        try {
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Before each market poll is queued, as its siblings do.
    @Override
    public void onStop2() {
        System.gc();
    }

    @Override
    public void onDestroy2() {
        // Dialog calls are put on the UI thread, so they work whichever thread the presenter calls
        // from. The isFinishing check keeps a dialog from being shown over an activity that is
        // closing, and the isShowing check keeps it from being shown twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dismiss call is made even when the dialog is not showing.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void startTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !betDialog.isShowing()) {
                    betDialog.show();
                }
            }
        });
    }

    @Override
    public void stopTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                betDialog.dismiss();
            }
        });
    }

    @Override
    public void onSportSelected(HomeData result) {
        // The balance is written to both the header text and the balance text; the exposure goes
        // to its own text.
        if (result.getBalance() != null) {
            headerAmountsText.setText(result.getBalance().getBalance());
            balanceText.setText(result.getBalance().getBalance());
            exposeText.setText(result.getBalance().getExpose());
        }
        // Each timing is copied into AppConfig only when the reply carries it. The inactive time
        // is always copied.
        if (result.getBalanceRefreshTiming() != null) {
            AppConfig.requestTimeoutMs = result.getBalanceRefreshTiming().getSeconds();
        }
        if (result.getEventDetailTiming() != null) {
            AppConfig.refreshIntervalMs = result.getEventDetailTiming().getSeconds();
        }
        if (result.getOddsTiming() != null) {
            AppConfig.clickDelayMs = result.getOddsTiming().getSeconds();
        }
        AppConfig.cacheDurationMs = result.getUserInactiveTime();
    }

    @Override
    public void onMarketSelected(InPlayMarketData marketData, String message) {
        if (marketData != null && marketData.getItems() != null) {
            eventClosedFrame.setVisibility(View.GONE);
            noDataOrInternetView.setVisibility(View.GONE);
            // The ids are replaced on every reply, but requestOdds sends nothing after the first
            // request until oddsLoaded is reset.
            marketIds.clear();
            if (marketData.getMarketIdsArr() != null) {
                marketIds.addAll(marketData.getMarketIdsArr());
            }
            requestOdds();
            event = marketData.getItems();
            // The event title is stored in AppConfig.userName and also shown as the screen title.
            AppConfig.userName = event.getTitle();
            eventTitleText.setText(event.getTitle());
            // The TV button shows only when isTv is 1. An event that loses TV also closes a TV
            // frame that is open.
            tvButton.setVisibility(event.getIsTv() == 1 ? View.VISIBLE : View.GONE);
            if (event.getIsTv() != 1) {
                hideTv();
            }
            // A null channel id keeps the old channel. A new channel clears tvLink, so the next
            // stream link is fetched for the new channel.
            if (event.getChannelId() != null && !event.getChannelId().equals(tvChannel)) {
                tvChannel = event.getChannelId();
                tvLink = "";
            }
            scoreButton.setVisibility(event.getIsScore() == 1 ? View.VISIBLE : View.GONE);
            // The score view is reloaded at once only when the content changed and its frame is
            // open. For example, if the score changes from A to B while the frame is hidden, B is
            // only stored and then loaded when the frame opens. If isScore is no longer 1, the
            // frame closes.
            String newScore = event.getScoreData() == null ? "" : event.getScoreData();
            if (event.getIsScore() != 1) {
                scoreFrame.setVisibility(View.GONE);
            } else if (!newScore.equals(scoreData) && scoreFrame.getVisibility() == View.VISIBLE) {
                loadInto(scoreWebView, newScore);
            }
            scoreData = newScore;
            bindMarkets();
        } else if (marketData == null && message != null) {
            noDataView.setVisibility(View.GONE);
            eventClosedFrame.setVisibility(View.VISIBLE);
            eventClosedText.setText(message);
        }
    }

    @Override
    public void onFavouriteToggled(MatchSummary summary, boolean quiet) {
        List<MatchedGroup> matched = new ArrayList<>();
        List<UnmatchedGroup> unmatched = new ArrayList<>();
        placedBets.clear();
        if (summary != null) {
            if (summary.getMatched() != null) {
                // Groups with an empty or null bet list are dropped. For example, matched groups
                // g1 with two bets and g2 with none give one matched group and two placed bets.
                for (MatchedGroup group : summary.getMatched()) {
                    if (group.getDataList() != null && !group.getDataList().isEmpty()) {
                        matched.add(group);
                        placedBets.addAll(group.getDataList());
                    }
                }
            }
            if (summary.getUnmatched() != null) {
                for (UnmatchedGroup group : summary.getUnmatched()) {
                    if (group.getDataList() != null && !group.getDataList().isEmpty()) {
                        // Unmatched groups only feed the dialog; their bets never enter
                        // placedBets.
                        unmatched.add(group);
                    }
                }
            }
        }
        // In a quiet reply (from loadData, onResume2 or loadScore), only the placed bets and the
        // market lists are refreshed; no dialog or toast appears.
        if (!quiet) {
            if (matched.isEmpty() && unmatched.isEmpty()) {
                Toasts.showShortFailureToast(this, getString(R.string.no_data));
            } else {
                AppUtils.showMatchedUnmatchedDialog(this, matched, unmatched, presenter, eventId);
            }
        }
        // Rebinding passes the new placedBets to the fancy-type and khado adapters.
        bindMarkets();
    }

    /**
     * The cash-out offer taps the back or lay cell of its runner, as a user would, with the
     * offered stake put in AppConfig.walletBalance first.
     */
    @Override
    public void onOutcomeSelected(InplayDetailsItem item, String tag) {
        if (item == null || event == null) {
            return;
        }
        // Only the tags bm, bm2 and goalset are handled, with case ignored. Any other tag does
        // nothing.
        if (tag.equalsIgnoreCase("bm")) {
            tapCashoutCell(bookmaker.list, event.getBookmaker(), item);
        } else if (tag.equalsIgnoreCase("bm2")) {
            tapCashoutCell(bookmaker2.list, event.getBookmaker2(), item);
        } else if (tag.equalsIgnoreCase("goalset")) {
            // A goalset offer is looked for in the goals markets first and in the set markets only
            // when no runner matched there.
            if (!tapCashoutCell(goals.list, event.getGoals(), item)) {
                tapCashoutCell(setMarket.list, event.getSetMarket(), item);
            }
        }
    }

    /**
     * Returns true as soon as the market id and the selection id both match a runner, even when
     * the tap itself failed. Returns false when no runner matched.
     */
    private boolean tapCashoutCell(RecyclerView list, List<BookMarket> markets, InplayDetailsItem item) {
        if (markets == null) {
            return false;
        }
        for (int i = 0; i < markets.size(); i++) {
            BookMarket market = markets.get(i);
            if (market.getRunners() == null || !item.getMarketId().equalsIgnoreCase(market.getMarketId())) {
                continue;
            }
            for (int j = 0; j < market.getRunners().size(); j++) {
                if (!item.getSelectionId().equalsIgnoreCase(market.getRunners().get(j).getSecId())) {
                    continue;
                }
                try {
                    // Market index i and runner index j are used as adapter positions in the outer
                    // list and in the row's runner list. If either row is not laid out,
                    // findViewHolderForAdapterPosition returns null and the click is skipped
                    // through the catch.
                    RecyclerView runners = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rvHeaderBookmaker);
                    View row = runners.findViewHolderForAdapterPosition(j).itemView;
                    AppConfig.walletBalance = item.getPrice();
                    // A type other than BACK or LAY taps nothing, although the price has already
                    // been stored.
                    if (item.getType().equalsIgnoreCase("BACK")) {
                        row.findViewById(R.id.ll_back).performClick();
                    } else if (item.getType().equalsIgnoreCase("LAY")) {
                        row.findViewById(R.id.ll_lay).performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTabSelected(BookmakerMarkets marketData) {
        // Each of these callbacks replaces one input of bindMarkets and then redraws, so the P/L
        // columns and the odds refresh independently.
        profitLoss = marketData;
        bindMarkets();
    }

    @Override
    public void onItemClicked(OddsCollection list) {
        odds = list;
        bindMarkets();
    }

    @Override
    public void onBetPlaced(String message, BalanceDetail balanceDetail) {
        showBalance(balanceDetail);
        Toasts.showDismissibleSuccessSnackbar(this, refreshLayout, message);
    }

    @Override
    public void onOddsUpdated(List<MatchedBet> matchedBets, String tag) {
        try {
            // An empty or null bet list shows a no-data toast instead of a book.
            if (matchedBets == null || matchedBets.isEmpty()) {
                Toasts.showShortFailureToast(this, getString(R.string.no_data));
            } else if (tag.equalsIgnoreCase("fancy3") || tag.equalsIgnoreCase("oddeven")) {
                // Two outcomes at odds (yes/no, odd/even): their totals, not a run ladder.
                AppUtils.showBookFancyThreeDialog(this, BookUtils.calculateMarketTotals(matchedBets), matchedBets);
            } else if (tag.equalsIgnoreCase("khado")) {
                // Khado bets are shown as a price ladder; all other tags get a book ladder built
                // from the bets.
                AppUtils.showBookFancyTwoDialog(this, BookUtils.buildPriceLadder(matchedBets), matchedBets);
            } else {
                AppUtils.showBookFancyTwoDialog(this, BookUtils.buildBookLadder(matchedBets), matchedBets);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBetCancelled(String message, BalanceDetail balanceDetail) {
        showBalance(balanceDetail);
        // A cancelled bet plays the notification sound as well as showing its snackbar.
        playRingtone();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, message);
    }

    private void showBalance(BalanceDetail balanceDetail) {
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            balanceText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }
    }

    @Override
    public void loadMarket(String message) {
        Toasts.showShortFailureToast(this, message);
    }

    @Override
    public void onEventSelected(String link) {
        // A null or blank link shows the not-available toast and closes the TV. loadOdds takes
        // this path for an event without a channel.
        if (link == null || link.trim().isEmpty()) {
            Toasts.showShortFailureToast(this, getString(R.string.detail_tv_not_available));
            hideTv();
            return;
        }
        // The link is always stored, but it is loaded only if the TV frame is still open; the user
        // may have closed the frame while the link was being fetched.
        tvLink = link;
        if (tvFrame.getVisibility() == View.VISIBLE) {
            loadInto(tvWebView, tvLink);
        }
    }

    /**
     * A new updated-on value means the event changed on the server: balance, P/L and bets are read
     * again. The first value only sets the baseline.
     */
    @Override
    public void loadScore(String updatedOn) {
        // A null value is ignored and the baseline is kept.
        if (updatedOn == null) {
            return;
        }
        // For example, the sequence "", t1, t2 refreshes nothing on t1, which becomes the
        // baseline, and refreshes the balance, P/L and bets on t2. A repeated t2 changes nothing.
        if (!lastUpdatedOn.isEmpty() && !updatedOn.equals(lastUpdatedOn)) {
            presenter.showMessage(token);
            loadProfitLoss();
            presenter.showFlag(token, eventId, true);
        }
        lastUpdatedOn = updatedOn;
    }

    @Override
    public void loadOdds(String ip) {
        // A null, blank or "0" channel counts as no TV; otherwise the channel's stream is asked
        // for using the ip passed in.
        if (tvChannel == null || tvChannel.trim().isEmpty() || tvChannel.equals("0")) {
            onEventSelected(null);
        } else {
            presenter.showTitledMessage(token, ip, tvChannel);
        }
    }

    @Override
    public void loadStats(String message) {
        Toasts.showShortSuccessToast(this, message);
        // The list is read again now: both polls are stopped and started again, so each stays one.
        presenter.showLoading();
        presenter.showText(token, eventId);
        // The flag is reset so the odds are asked for again with the current market ids.
        oddsLoaded = false;
        requestOdds();
    }

    @Override
    public void loadStream(String message) {
        // The notification sound plays along with a cancel-style snackbar.
        playRingtone();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, message);
    }

    // ---- markets ----

    private static <T> List<T> nn(List<T> list) {
        // Replaces a null list with a new empty one, so the adapters below never receive null.
        return list == null ? new ArrayList<T>() : list;
    }

    private boolean show(Section section, List<?> items, String title) {
        // A section has data only when its list is non-null and non-empty. Its title is set even
        // when the section stays hidden.
        section.hasData = items != null && !items.isEmpty();
        if (section.title != null) {
            section.title.setText(title == null ? "" : title);
        }
        return section.hasData;
    }

    private boolean show(Section section, MatchMarket market) {
        // A null market counts as no data and gets an empty title.
        return show(section, market == null ? null : market.getRunners(), market == null ? "" : market.getMarketName());
    }

    /**
     * Builds each market family's adapter on its first data and updates it afterwards, from the
     * latest event, odds, P/L and placed bets.
     */
    void bindMarkets() {
        // Nothing is drawn before the first event arrives. Replies for odds, P/L or bets are kept
        // until then and are used by the first bind after the event is set.
        if (event == null) {
            return;
        }
        // Missing P/L or odds become empty objects, so the markets can show before those replies
        // arrive.
        BookmakerMarkets pl = profitLoss == null ? new BookmakerMarkets() : profitLoss;
        OddsCollection oc = odds == null ? new OddsCollection() : odds;
        // These match-odds prices are shared by the match-odds, goals, set-market and line-market
        // sections.
        List<MarketOdds> matchOdds = nn(oc.getMatchOdd());

        MatchMarket m = event.getMatchOdd();
        if (show(matchOdd, m)) {
            // Each adapter is created on the first bind that finds data and is only updated after
            // that. If a section later loses its data, its adapter stays in place, and applyTabs
            // hides the box.
            if (matchOddAdapter == null) {
                matchOddAdapter = new MatchOddAdapter(this, presenter, m.getRunners(), matchOdds, nn(pl.getMatchOdd()), this, m.getMarketName());
                matchOdd.list.setAdapter(matchOddAdapter);
            } else {
                matchOddAdapter.updateItems(m.getRunners(), matchOdds, nn(pl.getMatchOdd()));
            }
        }
        m = event.getSuperOver();
        if (show(superOver, m)) {
            if (superOverAdapter == null) {
                superOverAdapter = new MatchOddsAdapter(this, presenter, m.getRunners(), matchOdds, nn(pl.getSuperOver()), this, m.getMarketName());
                superOver.list.setAdapter(superOverAdapter);
            } else {
                superOverAdapter.updateItems(m.getRunners(), matchOdds, nn(pl.getSuperOver()));
            }
        }
        m = event.getWinner();
        if (show(winner, m)) {
            if (winnerAdapter == null) {
                winnerAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.odds4.MatchOddAdapter(this, presenter, m.getRunners(), matchOdds, nn(pl.getWinner()), this, m.getMarketName());
                winner.list.setAdapter(winnerAdapter);
            } else {
                winnerAdapter.updateData(m.getRunners(), matchOdds, nn(pl.getWinner()));
            }
        }
        m = event.getCompletedMatch();
        if (show(completedMatch, m)) {
            if (completedMatchAdapter == null) {
                completedMatchAdapter = new OddsAdapter(this, presenter, m.getRunners(), matchOdds, nn(pl.getCompletedMatch()), this, m.getMarketName());
                completedMatch.list.setAdapter(completedMatchAdapter);
            } else {
                completedMatchAdapter.updateData(m.getRunners(), matchOdds, nn(pl.getCompletedMatch()));
            }
        }
        m = event.getTiedMatch();
        if (show(tiedMatch, m)) {
            if (tiedMatchAdapter == null) {
                tiedMatchAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.odds3.MatchOddsAdapter(this, presenter, m.getRunners(), matchOdds, nn(pl.getTiedMatch()), this, m.getMarketName());
                tiedMatch.list.setAdapter(tiedMatchAdapter);
            } else {
                tiedMatchAdapter.updateItems(m.getRunners(), matchOdds, nn(pl.getTiedMatch()));
            }
        }

        List<BookMarket> books = event.getBookmaker();
        if (show(bookmaker, books, getString(R.string.detail_bookmaker))) {
            if (bookmakerAdapter == null) {
                bookmakerAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker.BookmakerAdapter(this, this, books, presenter, nn(oc.getBookmaker()), nn(pl.getBookmaker()));
                bookmaker.list.setAdapter(bookmakerAdapter);
            } else {
                bookmakerAdapter.updateData(books, nn(oc.getBookmaker()), nn(pl.getBookmaker()));
            }
        }
        books = event.getBookmaker2();
        if (show(bookmaker2, books, getString(R.string.detail_bookmaker))) {
            if (bookmaker2Adapter == null) {
                bookmaker2Adapter = new com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker2.BookmakerAdapter(this, this, books, presenter, nn(oc.getBookmaker2()), nn(pl.getBookmaker2()));
                bookmaker2.list.setAdapter(bookmaker2Adapter);
            } else {
                bookmaker2Adapter.updateData(books, nn(oc.getBookmaker2()), nn(pl.getBookmaker2()));
            }
        }
        books = event.getVirtualCricket();
        if (show(virtualCricket, books, getString(R.string.detail_virtual_cricket))) {
            if (virtualCricketAdapter == null) {
                virtualCricketAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.adapter2.BookmakerAdapter(this, this, books, presenter, nn(oc.getVirtualCricket()), nn(pl.getVirtualCricket()));
                virtualCricket.list.setAdapter(virtualCricketAdapter);
            } else {
                virtualCricketAdapter.updateData(books, nn(oc.getVirtualCricket()), nn(pl.getVirtualCricket()));
            }
        }
        books = event.getGoals();
        if (show(goals, books, getString(R.string.detail_goals))) {
            if (goalsAdapter == null) {
                goalsAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3.BookmakerAdapter(this, this, books, presenter, matchOdds, nn(pl.getGoals()));
                goals.list.setAdapter(goalsAdapter);
            } else {
                goalsAdapter.updateData(books, matchOdds, nn(pl.getGoals()));
            }
        }
        books = event.getSetMarket();
        if (show(setMarket, books, getString(R.string.detail_set_market))) {
            if (setMarketAdapter == null) {
                setMarketAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.bookmaker3.BookmakerAdapter(this, this, books, presenter, matchOdds, nn(pl.getSetMarket()));
                setMarket.list.setAdapter(setMarketAdapter);
            } else {
                setMarketAdapter.updateData(books, matchOdds, nn(pl.getSetMarket()));
            }
        }

        List<FancyMarket> rows = event.getFancy();
        if (show(fancy, rows, getString(R.string.detail_fancy))) {
            if (fancyAdapter == null) {
                fancyAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.fancy.FancyAdapter(this, this, presenter, rows, nn(oc.getFancy()), placedBets);
                fancy.list.setAdapter(fancyAdapter);
            } else {
                fancyAdapter.updateData(rows, nn(oc.getFancy()), placedBets);
            }
        }
        rows = event.getFancy2();
        if (show(fancy2, rows, getString(R.string.detail_fancy2))) {
            if (fancy2Adapter == null) {
                fancy2Adapter = new FancyAdapter(this, this, rows, presenter, nn(oc.getFancy2()), placedBets);
                fancy2.list.setAdapter(fancy2Adapter);
            } else {
                fancy2Adapter.updateData(rows, nn(oc.getFancy2()), placedBets);
            }
        }
        rows = event.getFancy3();
        if (show(fancy3, rows, getString(R.string.detail_fancy3))) {
            if (fancy3Adapter == null) {
                fancy3Adapter = new Fancy3Adapter(this, this, rows, presenter, nn(oc.getFancy3()), placedBets);
                fancy3.list.setAdapter(fancy3Adapter);
            } else {
                fancy3Adapter.updateData(rows, nn(oc.getFancy3()), placedBets);
            }
        }
        rows = event.getLineMarket();
        if (show(lineMarket, rows, getString(R.string.detail_line_market))) {
            if (lineMarketAdapter == null) {
                lineMarketAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.fancy_ui.FancyAdapter(this, this, rows, presenter, matchOdds, placedBets);
                lineMarket.list.setAdapter(lineMarketAdapter);
            } else {
                lineMarketAdapter.updateItems(rows, matchOdds, placedBets);
            }
        }
        rows = event.getOddEven();
        if (show(oddEven, rows, getString(R.string.detail_odd_even))) {
            if (oddEvenAdapter == null) {
                oddEvenAdapter = new com.app.best.ui.inplay_details.cricket_football_tenis.fancy2.FancyAdapter(this, this, rows, presenter, nn(oc.getOddEven()), placedBets);
                oddEven.list.setAdapter(oddEvenAdapter);
            } else {
                oddEvenAdapter.updateData(rows, nn(oc.getOddEven()), placedBets);
            }
        }
        rows = event.getMeter();
        if (show(meter, rows, getString(R.string.detail_meter))) {
            if (meterAdapter == null) {
                meterAdapter = new MeterAdapter(this, this, rows, presenter, nn(oc.getMeter()));
                meter.list.setAdapter(meterAdapter);
            } else {
                meterAdapter.updateData(rows, nn(oc.getMeter()));
            }
        }
        rows = event.getBallByBall();
        if (show(ballByBall, rows, getString(R.string.detail_ball_by_ball))) {
            if (ballByBallAdapter == null) {
                ballByBallAdapter = new BallByBallAdapter(this, this, rows, presenter, nn(oc.getBallByBall()), placedBets);
                ballByBall.list.setAdapter(ballByBallAdapter);
            } else {
                ballByBallAdapter.updateData(rows, nn(oc.getBallByBall()), placedBets);
            }
        }
        rows = event.getKhado();
        if (show(khado, rows, getString(R.string.detail_khado))) {
            if (khadoAdapter == null) {
                khadoAdapter = new SessionAdapter(this, this, rows, presenter, nn(oc.getKhado()), placedBets);
                khado.list.setAdapter(khadoAdapter);
            } else {
                khadoAdapter.updateData(rows, nn(oc.getKhado()), placedBets);
            }
        }
        // The player-race adapter gets only the race rows, with no odds, P/L or presenter.
        if (show(playerRace, event.getPlayerRace(), getString(R.string.detail_player_race))) {
            if (playerRaceAdapter == null) {
                playerRaceAdapter = new EventAdapter(this, event.getPlayerRace());
                playerRace.list.setAdapter(playerRaceAdapter);
            } else {
                playerRaceAdapter.updateItems(event.getPlayerRace());
            }
        }

        // The names start with All, followed by each tab name once, in the order of sections. For
        // example, data only in bookmaker2 and khado gives All, Bookmaker, Khado.
        ArrayList<String> names = new ArrayList<>();
        names.add(TAB_ALL);
        for (Section section : sections) {
            if (section.hasData && !names.contains(section.tab)) {
                names.add(section.tab);
            }
        }
        // The tab list is rebuilt only when its names change, so regular polls do not redraw the
        // strip or lose the current selection.
        if (!names.equals(tabNames)) {
            tabNames.clear();
            tabNames.addAll(names);
            // If the chosen tab has vanished, both this activity and the adapter's own selection
            // fields move back to All at index 0.
            if (!tabNames.contains(selectedTab)) {
                selectedTab = TAB_ALL;
                tabAdapter.selectedIndex = 0;
                tabAdapter.selectedName = TAB_ALL;
            }
            tabAdapter.notifyDataSetChanged();
        }
        applyTabs();
    }

    private void applyTabs() {
        boolean any = false;
        for (Section section : sections) {
            // A section is visible only when it has data and either All or its own tab is chosen.
            // For example, with Fancy chosen, fancy, fancy2, fancy3 and lineMarket may show, and
            // all other sections are hidden.
            boolean visible = section.hasData && (TAB_ALL.equals(selectedTab) || section.tab.equals(selectedTab));
            section.box.setVisibility(visible ? View.VISIBLE : View.GONE);
            any |= visible;
        }
        // The no-data view shows only when an event exists and no section is visible; before the
        // first event it stays hidden.
        noDataView.setVisibility(any || event == null ? View.GONE : View.VISIBLE);
    }
}
