/*
 * Shows one election event's markets (a bookmaker list, a session-style fancy list and a second
 * fancy list) and places bets through betCallback, which fetches data and answers through the
 * ElectionView methods below. onCreate binds the views, attaches this screen to betCallback and
 * runs setupScreen, which reads the token and event id from PrefsManager and sends the first
 * requests. showMarketData fills the market lists and builds the three RecyclerView adapters once.
 * After that, showOddsData refills the odds lists and pushes them into those adapters. Polling is
 * started in onResume, except on the first resume, and stopped in onPause through setPolling;
 * isRefreshing exposes the flag to the callback side. The shared lists are cleared and refilled in
 * place rather than reassigned, so the references handed to the adapters at construction stay the
 * same objects.
 */
package com.app.best.ui.inplay_details.election;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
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
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.BookmakerMarkets;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.election.adapter.FancyAdapter;
import com.app.best.ui.inplay_details.election.adapter.FancySessionAdapter;
import com.app.best.ui.inplay_details.election.event.MarketData;
import com.app.best.ui.inplay_details.election.odds.OddsData;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.BetSlipDialog;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import im.delight.android.webview.AdvancedWebView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// ===========================================================================
// ACTIVITY — Election event detail screen with live betting.
// Data fetching is delegated to the presenter.
// ===========================================================================

public class ElectionDetailsActivity
        extends BaseActivity3
        implements View.OnClickListener, ElectionPanel.ElectionView {

    // -----------------------------------------------------------------------
    // Bound views — assigned in bindViews() / bindHeaderViews().
    // -----------------------------------------------------------------------

    FrameLayout eventClosedLayout;
    TextView eventClosedText;
    LinearLayout backLayout;
    /**
     * Header balance; set by showHomeData and again by the bet accept or cancel callbacks, which
     * also update exposeText.
     */
    TextView headerAmountsText;
    View noDataView;
    /**
     * Only showHomeData writes this balance; the accept and cancel callbacks update
     * headerAmountsText and exposeText instead.
     */
    TextView balanceText;
    TextView exposeText;
    /**
     * A pull gesture recreates the whole activity, and this layout is also the anchor view for the
     * success and cancel snackbars.
     */
    SwipeRefreshLayout refreshLayout;

    RecyclerView matchOddRecycler;
    RecyclerView fancyRecycler;

    LinearLayout bookmakerLayout;
    LinearLayout fancyHeaderLayout;
    LinearLayout fancy3Layout;
    RecyclerView fancy3Recycler;

    TextView eventTitleText;
    TextView userNameText;
    /**
     * Shown only while the event reports TV as 1 and the app is not in test mode; see
     * showMarketData.
     */
    ImageView tvButton;
    View recordsView;
    ImageView matchedUnmatchedIcon;
    ImageView closeTvIcon;
    FrameLayout tvViewLayout;
    /**
     * Renders tvUrl through loadHtml, so the TV value is treated as HTML markup rather than as an
     * address; it also receives forwarded activity results.
     */
    AdvancedWebView webView;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView depositImage;
    TextView tryAgainText;

    LinearLayout sessionHeaderLayout;
    LinearLayout fancy3HeaderLayout;
    ImageView sessionArrow;
    ImageView fancy3Arrow;
    LinearLayout expandSessionLayout;
    LinearLayout expandFancy3Layout;

    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------

    ElectionPanel.BetCallback betCallback;

    /** Whether RecyclerView adapters have been created yet. */
    boolean adaptersReady = false;
    private Dialog loadingDialog;
    private Dialog loadingAcceptDialog;
    /** True until the first resume has passed. */
    boolean firstLoad = true;
    /** True while polling is active. */
    boolean refreshing = false;

    /**
     * Ensures showMarketData asks for the TV link only once per activity instance, even though
     * market data arrives on every poll.
     */
    private boolean tvRequested;
    Context appContext;
    private LiveBetDbHelper liveBetDbHelper;
    /** Whether the first session load has been requested. */
    private boolean initialLoadDone;
    /**
     * An empty string means no event key has been seen yet; the first non-null key is stored
     * without causing a reload.
     */
    String lastEventKey = "";
    /**
     * The default notification sound, played when a bet is canceled.
     */
    Ringtone ringtone;

    Animation spinAnimation;
    /**
     * Market ids from the latest market data. When the list is non-empty, odds are requested for
     * these ids; otherwise a details refresh is scheduled.
     */
    List<String> sessionNames = new ArrayList<>();

    /**
     * Odds for the first fancy list, refilled in place by showOddsData and handed to fancyAdapter.
     */
    List<FancyOdds> fancyOdds = new ArrayList<>();
    /**
     * Odds for the second fancy list, handed to fancy3Adapter.
     */
    List<FancyOdds> fancy3Odds = new ArrayList<>();
    /**
     * Bookmaker runner odds, handed to matchOddsAdapter together with bookMarkets.
     */
    List<MarketRunners> marketRunners = new ArrayList<>();
    List<FancyMarket> fancyMarkets = new ArrayList<>();

    /**
     * Ladder built by BookUtils.buildBookLadder for the session book dialog; replaced by a new
     * empty list each time showFancyBets receives bets.
     */
    List<FancyPrice> sessionPrices = new ArrayList<>();
    private List<BookMarket> bookMarkets = new ArrayList<>();
    /**
     * Non-empty bet groups from the last match summary, shown in the matched/unmatched dialog.
     */
    List<MatchedGroup> matchedGroups = new ArrayList<>();
    private String detailEventId;
    ElectionOddsAdapter matchOddsAdapter;
    FancyAdapter fancyAdapter;
    /**
     * Bets from the group titled "Session". The same list instance is given to fancyAdapter, so it
     * is refilled rather than reassigned.
     */
    List<RunnerBet> sessionBets = new ArrayList<>();
    /**
     * Bets from the group titled "Other Market", given to fancy3Adapter.
     */
    List<RunnerBet> otherMarketBets = new ArrayList<>();

    String token = "";

    /**
     * "0" marks that no TV is available (setTvUrl maps null to it). An empty string means the link
     * has not arrived yet, and toggleTv shows a loading message in that case.
     */
    String tvUrl = "";

    /**
     * Channel id from the market data; a TV link is requested only when this and
     * AppConfig.lastSyncToken are both non-blank.
     */
    String tvChannel = "";
    List<FancyMarket> fancy3Markets = new ArrayList<>();
    FancySessionAdapter fancy3Adapter;

    /**
     * Profit/loss rows from showBookmakerMarkets, shared with matchOddsAdapter.
     */
    List<ProfitLossItem> profitLossItems = new ArrayList<>();

    private String eventSlug;

    /**
     * Set in setupScreen and used to load the arrow drawables in the section toggles.
     */
    public Context activityContext;
    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_election_detail);
        // Dagger field injection
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        // Runs after injection, so betCallback is already set when it is used just below.
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        appContext = this;

        // Attaching must happen before setupScreen, because its refreshData sends the first
        // requests and their results come back through this view.
        betCallback.attachView(this);
        setupScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, whose setupScreen has already loaded everything, so
        // polling starts only on later resumes; this avoids sending the initial requests twice.
        if (!firstLoad) {
            setPolling(true);
        }
        firstLoad = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the polling flag and cancels pending callbacks, then hides the player so playback
        // does not continue in the background.
        setPolling(false);
        stopTv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTv();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade transition and then finishes the activity explicitly.
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the web view component so it can handle results for activities it
        // started itself.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    // -----------------------------------------------------------------------
    // View binding
    // -----------------------------------------------------------------------

    private void bindViews() {
        // Must run before setupScreen and before any callback, because every later method reads
        // these fields without null checks (refreshData checks only noDataView).
        eventClosedLayout = findViewById(R.id.flEventClosed);
        eventClosedText = findViewById(R.id.tvEventClosed);
        backLayout = findViewById(R.id.llBack);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        refreshLayout = findViewById(R.id.pullToRefresh);
        noDataView = findViewById(R.id.viewNoDataOrInternet);
        matchOddRecycler = findViewById(R.id.rvElectionMatchOdd);
        fancyRecycler = findViewById(R.id.rvElectionFancy);
        bookmakerLayout = findViewById(R.id.llBookmaker);
        fancyHeaderLayout = findViewById(R.id.llFancyHeader);
        fancy3Layout = findViewById(R.id.llFancy3);
        fancy3Recycler = findViewById(R.id.rvElectionFancy3);
        eventTitleText = findViewById(R.id.tvEventTitle);
        userNameText = findViewById(R.id.tvUserName);
        tryAgainText = findViewById(R.id.tvTryAgain);
        recordsView = findViewById(R.id.viewRecords);
        matchedUnmatchedIcon = findViewById(R.id.tvMatchedUnM);
        tvButton = findViewById(R.id.ivTVButton);
        closeTvIcon = findViewById(R.id.ivCloseTV);
        tvViewLayout = findViewById(R.id.flTVView);
        webView = findViewById(R.id.webviewCust);
        collapsingToolbar = findViewById(R.id.ctlView);
        bindHeaderViews();

        depositImage = findViewById(R.id.imgDeposit);
        // These five listeners all go to the onClick switch below; the section headers and the
        // back button get their own listeners.
        depositImage.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        matchedUnmatchedIcon.setOnClickListener(this);
        tvButton.setOnClickListener(this);
        closeTvIcon.setOnClickListener(this);
    }

    /**
     * Binds the collapsible session / other-market headers and wires their toggles.
     */
    private void bindHeaderViews() {
        sessionHeaderLayout    = findViewById(R.id.llHeaderECSession);
        fancy3HeaderLayout     = findViewById(R.id.llHeaderECOtherF3);
        sessionArrow           = findViewById(R.id.ivSessionArrow);
        fancy3Arrow            = findViewById(R.id.ivOtherF3Arrow);
        expandSessionLayout    = findViewById(R.id.llExpandSession);
        expandFancy3Layout     = findViewById(R.id.llExpandOtherF3);

        // Method references send each header tap to its own expand/collapse toggle.
        sessionHeaderLayout.setOnClickListener(this::toggleSessionSection);
        fancy3HeaderLayout.setOnClickListener(this::toggleFancy3Section);
    }

    // -----------------------------------------------------------------------
    // Screen setup
    // -----------------------------------------------------------------------

    private void setupScreen() {


        // Scroll flags of 0 pin the collapsing toolbar while no TV is shown; toggleTv turns
        // scrolling on when the player opens, and stopTv sets the flags back to 0.
        AppBarLayout.LayoutParams overlay = (AppBarLayout.LayoutParams)
                collapsingToolbar.getLayoutParams();
        overlay.setScrollFlags(0);
        collapsingToolbar.setLayoutParams(overlay);

        activityContext = this;
        // Keeps the screen awake while this window is showing, since odds update continuously.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Init dialogs
        loadingDialog = new LoadingDialog(ElectionDetailsActivity.this);
        // Both dialogs are created once here; the show/hide methods only toggle them.
        loadingAcceptDialog = new LoadingAcceptDialog(ElectionDetailsActivity.this);

        setupWebView();
        // A global flag in AppConfig, set whenever this screen is set up.
        AppConfig.notificationsEnabled = true;

        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(this, notification);

        // Load session data
        new PrefsManager(this);
        token = PrefsManager.getToken();
        detailEventId = PrefsManager.getDetailEventId();
        eventSlug = PrefsManager.getEventSlug();

        liveBetDbHelper = new LiveBetDbHelper(this);
        // Seeds default entries only when the table is empty, so repeated opens do not add
        // duplicates.
        if (liveBetDbHelper.getEntryCount() <= 0) liveBetDbHelper.seedDefaults();

        String userName = PrefsManager.getUsername();
        userNameText.setText(userName);

        // One full turn around the view's centre, 2000 ms per turn, repeated without end.
        spinAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(2000);

        AppConfig.bannersList.clear();
        // The global list is first cleared and then replaced by the freshly read entries.
        AppConfig.bannersList = liveBetDbHelper.getEntriesWithClear();

        // Kick off initial data load
        refreshData();

        // Start polling loop
        refreshing = true;

        // A pull first stops the spinner and the polling flag and cancels pending callbacks, then
        // recreates the activity, so every list, adapter and flag is rebuilt through onCreate.
        // tvRequested is reset so the new instance asks for the TV link again.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;

                        betCallback.cancelPendingCallbacks();
                        tvRequested = false;
                        AppUtils.applyFadeTransition(ElectionDetailsActivity.this);
                        ElectionDetailsActivity.this.recreate();
                        AppUtils.applyFadeTransition(ElectionDetailsActivity.this);
                    }
                });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // -----------------------------------------------------------------------
    // Data loading
    // -----------------------------------------------------------------------

    private void refreshData() {
        // Guards against running before bindViews has set the views.
        if (noDataView == null) return;

        // When online, hides the no-data view and requests the balance, the sync token (only if
        // none is stored), profit/loss for this event, the event details and the user's bets. When
        // offline, it only shows the no-data view.
        if (AppUtils.isNetworkConnected(this)) {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }

            betCallback.loadBalance(token);

            // The token is stored later by setLastSyncToken, so once it arrives later refreshes
            // skip this request.
            if (AppConfig.lastSyncToken.trim().isEmpty()) {
                betCallback.loadIpAddress();
            }
            JsonObject params = new JsonObject();
            // The profit/loss request body has a single event_id property.
            params.addProperty("event_id", detailEventId);
            betCallback.loadProfitLoss(token, params);

            // At this point firstLoad is still true, because onResume has not yet run.
            betCallback.loadElectionDetails(token, detailEventId, firstLoad, true);
            betCallback.loadBalanceAndBets(token, detailEventId, true);
        } else {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    // -----------------------------------------------------------------------
    // WebView setup
    // -----------------------------------------------------------------------

    private void setupWebView() {
        // The listener only logs page errors; the other page events are ignored.
        webView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description,
                          String failingUrl) {
                Log.d("weErr : E : ", description);
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename,
                          String mimeType, long contentLength,
                          String contentDisposition, String userAgent) {

            }
        });

        // Clears the cache, including files on disk, so stale stream pages are not reused.
        webView.clearCache(true);
        // JavaScript is enabled because the TV content is loaded as HTML markup.
        webView.getSettings().setJavaScriptEnabled(true);
        // Sets a plain client whose overridden page callbacks do nothing.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
    }

    // -----------------------------------------------------------------------
    // TV toggle
    // -----------------------------------------------------------------------

    private void toggleTv() {
        // When the player is already open, this toggle closes it.
        if (tvViewLayout.getVisibility() == View.VISIBLE) {
            stopTv();
            return;
        }

        // "0" is the no-TV marker set by setTvUrl, so only a toast is shown.
        if (tvUrl.equalsIgnoreCase("0")) {
            showToastMessage("Tv not available for this event!");
            return;
        }

        // A background colour of 0 is fully transparent.
        this.webView.setBackgroundColor(0);

        // Lets the toolbar holding the player scroll and collapse while the user scrolls the
        // markets.
        AppBarLayout.LayoutParams overlay = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        overlay.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbar.setLayoutParams(overlay);

        if (tvViewLayout.getVisibility() == View.GONE) {
            tvViewLayout.setVisibility(View.VISIBLE);
            // An empty tvUrl means the link has not arrived yet. A white loading note is shown,
            // and setTvUrl later loads the real content if the panel is still open. For example,
            // "" gives the placeholder, "0" gives the toast above, and anything else is loaded as
            // HTML.
            if (tvUrl.trim().isEmpty()) {
                webView.loadHtml("<html> <body> <h5>"
                        + "<font color='#FFFFFF'> Loading TV channel. Please wait!</font> "
                        + "</h5> </body> </html>");
            } else {
                webView.loadHtml(tvUrl);
            }
        }
    }

    private void stopTv() {
        // Called from onPause, onDestroy and the toggles; any exception is printed and swallowed
        // so the lifecycle calls are not interrupted.
        try {
            if (tvViewLayout.getVisibility() == View.VISIBLE) {
                tvViewLayout.setVisibility(View.GONE);
                AppBarLayout.LayoutParams overlay = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                overlay.setScrollFlags(0);
                collapsingToolbar.setLayoutParams(overlay);
                webView.stopLoading();
                // Loading a blank page ends any playback that is still running in the web view.
                webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// -----------------------------------------------------------------------
// CallBack
// -----------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // The TV button and the close icon both call toggleTv, which opens or closes the player
        // depending on its current visibility.
        switch (view.getId()) {
            case R.id.ivTVButton:
            case R.id.ivCloseTV:
                toggleTv();
                break;

            case R.id.tvMatchedUnM:
                // Passes false as the last argument, while polling and the initial load pass true;
                // on a non-refresh summary, showMatchSummary opens the bets dialog or shows a
                // no-data toast.
                if (AppUtils.isNetworkConnected(this))
                    betCallback.loadBalanceAndBets(token, detailEventId, false);
                else
                    showToastMessage(getString(R.string.no_internet_conn));
                break;

            // Retries the initial requests without profit/loss and with true, false for the
            // details flags; when still offline, it keeps the no-data view visible.
            case R.id.tvTryAgain:
                if (AppUtils.isNetworkConnected(this)) {
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }

                    betCallback.loadBalance(token);

                    if (AppConfig.lastSyncToken.trim().isEmpty()) {
                        betCallback.loadIpAddress();
                    }

                    betCallback.loadElectionDetails(token, detailEventId, true, false);
                    betCallback.loadBalanceAndBets(token, detailEventId, true);
                } else {
                    if (noDataView.getVisibility() == View.GONE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.imgDeposit:
                Intent depositIntent;
                // minDeposit comes from the deposit status in showHomeData and defaults to "0".
                // Only "1" opens Deposit2Activity.
                if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                    depositIntent = new Intent(this, Deposit2Activity.class);
                } else {
                    depositIntent = new Intent(this, DepositActivity.class);
                }
                startActivity(depositIntent);
                break;
        }
    }

// -----------------------------------------------------------------------
// Dialog helpers
// -----------------------------------------------------------------------

    @Override
    public void showLoadingDialog() {
        // The work is posted to the UI thread so these methods can be called from any thread; the
        // isShowing check prevents showing the dialog twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });

    }

    @Override
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showAcceptDialog() {
        // Same pattern for the accept dialog, shown while a placed bet waits for acceptance.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingAcceptDialog.isShowing()) {
                    loadingAcceptDialog.show();
                }
            }
        });
    }

    @Override
    public void hideAcceptDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingAcceptDialog.dismiss();
            }
        });
    }

// -----------------------------------------------------------------------
// Polling loop
// -----------------------------------------------------------------------

    private void setPolling(boolean start) {
        // Starting sets the flag and, if online, sends the same requests as refreshData except
        // profit/loss, plus odds or a scheduled refresh and the TV link. When offline, the flag is
        // set but no request is sent.
        if (start) {
            refreshing = true;
            if (AppUtils.isNetworkConnected(this)) {

                betCallback.loadBalance(token);

                if (AppConfig.lastSyncToken.trim().isEmpty()) {
                    betCallback.loadIpAddress();
                }

                betCallback.loadElectionDetails(
                        token, detailEventId, firstLoad, true);

                betCallback.loadBalanceAndBets(
                        token, detailEventId, true);

                // Same choice as the first successful load in showMarketData: odds for known
                // market ids, otherwise a scheduled details refresh.
                if (!sessionNames.isEmpty()) {
                    betCallback.loadElectionOdds(token, sessionNames);
                } else {
                    betCallback.scheduleDetailsRefresh(token);
                }

                // The TV link needs both the sync token and a channel id.
                if (!AppConfig.lastSyncToken.trim().isEmpty()
                        && !tvChannel.trim().isEmpty()) {
                    betCallback.loadTvLink(
                            token, AppConfig.lastSyncToken, tvChannel);
                }

                firstLoad = false;
            }
        } else {
            // Stopping clears the flag and cancels callbacks that are already queued.
            refreshing = false;
            betCallback.cancelPendingCallbacks();
        }
    }

// -----------------------------------------------------------------------
// Accessor methods for polling loop
// -----------------------------------------------------------------------

    @Override
    public String getEventId() {
        return detailEventId;
    }

    @Override
    public List<String> getSessionNames() {
        // Returns the live list that showMarketData refills, not a copy.
        return sessionNames;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void refreshBets() {
        betCallback.loadBalanceAndBets(token, detailEventId, true);
    }

    @Override
    public void playRingtone() {
        try {
            // Play failures are printed and ignored so the bet callbacks continue.
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestGc() {
        // Only a request; the runtime may ignore it.
        System.gc();
    }

// -----------------------------------------------------------------------
// Data display
// -----------------------------------------------------------------------

    @Override
    public void showHomeData(HomeData homeResponse) {

        // Header information
        if (homeResponse.getBalance() != null) {
            // Both text views show the raw balance string from the response.
            headerAmountsText.setText(homeResponse.getBalance().getBalance());
            balanceText.setText(homeResponse.getBalance().getBalance());
            exposeText.setText(homeResponse.getBalance().getExpose());

            try {
                // Parses both amounts, rounds them to at most two decimals with US symbols (so '.'
                // is the separator) and parses them again. For example, an exposure of "0.001"
                // formats to "0" and counts as zero.
                double balance = Double.parseDouble(homeResponse.getBalance().getBalance());
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                balance = Double.parseDouble(df.format(balance));
                double expose = Double.parseDouble(homeResponse.getBalance().getExpose());
                expose = Double.parseDouble(df.format(expose));

                // Test mode is on only when the rounded balance and exposure are both at most
                // zero. A parse failure leaves the previous mode unchanged.
                if (balance > 0 || expose > 0) {
                    AppConfig.isTestMode = false;
                } else {
                    AppConfig.isTestMode = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Config refresh
        if (homeResponse.getOnlinePaymentMethod() != null) {
            if (homeResponse.getOnlinePaymentMethod().getDeposit() != null) {
                // A missing status becomes "0", which the deposit button treats as the default
                // deposit screen.
                AppConfig.minDeposit = homeResponse.getOnlinePaymentMethod().getDeposit().getStatus() == null
                        ? "0" : homeResponse.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if (homeResponse.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = homeResponse.getOnlinePaymentMethod().getWithdraw().getStatus() == null
                        ? "0" : homeResponse.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }


        // In test mode all three intervals use sessionTimeoutMs. Otherwise each one is copied from
        // its timing object when present, and absent objects keep the previous values.
        if (AppConfig.isTestMode) {
            AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
            AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
            AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
        } else {
            if (homeResponse.getBalanceRefreshTiming() != null) {
                AppConfig.requestTimeoutMs = homeResponse.getBalanceRefreshTiming().getSeconds();
            }
            if (homeResponse.getEventDetailTiming() != null) {
                AppConfig.refreshIntervalMs = homeResponse.getEventDetailTiming().getSeconds();
            }
            if (homeResponse.getOddsTiming() != null) {
                AppConfig.clickDelayMs = homeResponse.getOddsTiming().getSeconds();
            }
        }
        // Set on every response, with no null check.
        AppConfig.cacheDurationMs = homeResponse.getUserInactiveTime();

    }

    @Override
    public void showMatchSummary(MatchSummary matchedData, boolean isRefresh) {
        // Clears the three bet lists in place, because sessionBets and otherMarketBets are shared
        // with the fancy adapters.
        if (matchedData != null) {
            matchedGroups.clear();
            sessionBets.clear();
            otherMarketBets.clear();

            // Populate grouped bets
            if (matchedData.getMatched() != null) {
                for (int i = 0; i < matchedData.getMatched().size(); i++) {

                    // Keeps only groups with bets. For example, groups "Session" with 2 bets and
                    // "Odds" with none give 1 group and 2 session bets.
                    if (matchedData.getMatched().get(i).getDataList() != null
                            && matchedData.getMatched().get(i).getDataList().size() > 0) {

                        matchedGroups.add(matchedData.getMatched().get(i));

                        // Titles are matched ignoring case; a group can feed at most one of the
                        // two lists.
                        if (matchedData.getMatched().get(i).getTitle()
                                .equalsIgnoreCase("Session")) {
                            sessionBets.addAll(matchedData.getMatched().get(i).getDataList());
                        }

                        if (matchedData.getMatched().get(i).getTitle()
                                .equalsIgnoreCase("Other Market")) {
                            otherMarketBets.addAll(matchedData.getMatched().get(i).getDataList());
                        }
                    }
                }
            } else {
                matchedGroups.addAll(new ArrayList<>());
                sessionBets.clear();
                otherMarketBets.clear();
            }

            // Refresh calls only update the lists silently; a user-requested call opens the dialog
            // or shows a no-data toast.
            if (isRefresh) return;

            if (!matchedGroups.isEmpty()) {
                AppUtils.showMatchedUnmatchedDialog(ElectionDetailsActivity.this, matchedGroups, new ArrayList<>(), null, detailEventId);
            } else {
                Toasts.showShortFailureToast(ElectionDetailsActivity.this, getString(R.string.no_data));
            }

        } else {
            matchedGroups.clear();
            sessionBets.clear();
            otherMarketBets.clear();

            // On a null summary the lists stay empty, and only a user-requested call shows the
            // toast.
            if (isRefresh) return;
            Toasts.showShortFailureToast(ElectionDetailsActivity.this, getString(R.string.no_data));

        }

    }

    @Override
    public void showBookmakerMarkets(BookmakerMarkets responseData) {
        // Refilled in place; a null response or a null bookmaker list leaves the list empty.
        profitLossItems.clear();
        profitLossItems.addAll(
                responseData != null && responseData.getBookmaker() != null ?
                        responseData.getBookmaker() : new ArrayList<>());

    }


    @Override
    public void showMarketData(final MarketData responseData, final String eventMessage) {

        // The success path needs both the response and its items. Otherwise, with a message, the
        // event-closed panel is shown.
        if (responseData != null && responseData.getItems() != null) {

            if (eventClosedLayout.getVisibility() == View.VISIBLE) {
                eventClosedLayout.setVisibility(View.GONE);
            }

            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }

            // AppConfig.userName receives the raw event title, before HTML unescaping.
            AppConfig.userName = responseData.getItems().getTitle();
            // Populate event title
            String event_name = org.apache.commons.text.StringEscapeUtils.unescapeHtml4(responseData.getItems().getTitle());
            eventTitleText.setText(event_name);

            // The market lists are cleared and refilled rather than replaced, because the adapters
            // hold these same list objects.
            fancyMarkets.clear();
            fancy3Markets.clear();
            bookMarkets.clear();

            fancyMarkets.addAll(responseData.getItems().getFancy2() == null ? new ArrayList<>() : responseData.getItems().getFancy2());
            fancy3Markets.addAll(responseData.getItems().getFancy3() == null ? new ArrayList<>() : responseData.getItems().getFancy3());
            bookMarkets.addAll(responseData.getItems().getBookmaker() == null ? new ArrayList<>() : responseData.getItems().getBookmaker());


            // An empty or null id list leaves sessionNames empty, which makes polling schedule a
            // details refresh instead of an odds request.
            if (responseData.getMarketIds() != null && responseData.getMarketIds().size() > 0) {
                this.sessionNames.clear();
                this.sessionNames.addAll(responseData.getMarketIds());
            } else {
                this.sessionNames.clear();
                this.sessionNames.addAll(new ArrayList<>());
            }

            // TV setup — only request if not already requested
            this.tvChannel = responseData.getItems().getChannelId() == null ? "" : responseData.getItems().getChannelId();
            if (!tvRequested && !tvChannel.trim().isEmpty() && !AppConfig.lastSyncToken.trim().isEmpty()) {
                tvRequested = true;
                betCallback.loadTvLink(token, AppConfig.lastSyncToken, tvChannel);
            }

            // The TV button needs TV set to 1 and test mode off. When it is hidden again, any open
            // player is stopped too.
            if (responseData.getItems().isTv() == 1 && !AppConfig.isTestMode) {
                if (tvButton.getVisibility() == View.GONE) tvButton.setVisibility(View.VISIBLE);
            } else {
                if (tvButton.getVisibility() == View.VISIBLE) {
                    tvButton.setVisibility(View.GONE);
                    stopTv();
                }
            }

            // Section visibility follows the raw response lists, checked for null and size.
            if (responseData.getItems().getBookmaker() != null && responseData.getItems().getBookmaker().size() > 0) {
                bookmakerLayout.setVisibility(View.VISIBLE);
            } else {
                bookmakerLayout.setVisibility(View.GONE);
            }
            if (responseData.getItems().getFancy2() != null && responseData.getItems().getFancy2().size() > 0) {
                fancyHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                fancyHeaderLayout.setVisibility(View.GONE);
            }

            if (responseData.getItems().getFancy3() != null && responseData.getItems().getFancy3().size() > 0) {
                if (fancy3Layout.getVisibility() == View.GONE)
                    fancy3Layout.setVisibility(View.VISIBLE);
            } else {
                if (fancy3Layout.getVisibility() == View.VISIBLE)
                    fancy3Layout.setVisibility(View.GONE);
            }

            // The no-records view appears only when all three market lists are empty.
            if (fancyMarkets.isEmpty() && fancy3Markets.isEmpty() && bookMarkets.isEmpty()) {
                if (recordsView.getVisibility() == View.GONE)
                    recordsView.setVisibility(View.VISIBLE);
            } else {
                if (recordsView.getVisibility() == View.VISIBLE)
                    recordsView.setVisibility(View.GONE);
            }


            // ── Create adapters on first successful load ────────────────────
            if (!adaptersReady) {
                LinearLayoutManager mainManager = new LinearLayoutManager(this);
                mainManager.setOrientation(LinearLayoutManager.VERTICAL);
                matchOddRecycler.setLayoutManager(mainManager);
                // Item animations are turned off for this list, and its nested scrolling is
                // disabled.
                matchOddRecycler.setItemAnimator(null);
                matchOddRecycler.setNestedScrollingEnabled(false);
                matchOddsAdapter = new ElectionOddsAdapter(this, this, betCallback, bookMarkets, marketRunners, responseData.getItems().getTitle(), responseData.getItems().getSport(), profitLossItems);
                matchOddRecycler.setAdapter(matchOddsAdapter);

                LinearLayoutManager fancyManager = new LinearLayoutManager(this);
                fancyManager.setOrientation(LinearLayoutManager.VERTICAL);
                fancyRecycler.setLayoutManager(fancyManager);
                fancyRecycler.setItemAnimator(null);
                fancyRecycler.setNestedScrollingEnabled(false);
                fancyAdapter = new FancyAdapter(this, this, fancyMarkets, betCallback, fancyOdds, sessionBets);
                // Stable ids must be set before setAdapter; RecyclerView refuses the change once
                // the adapter has observers.
                fancyAdapter.setHasStableIds(true);
                fancyRecycler.setAdapter(fancyAdapter);
                ViewCompat.setNestedScrollingEnabled(fancyRecycler, false);

                LinearLayoutManager fancy3Manager = new LinearLayoutManager(this);
                fancy3Manager.setOrientation(LinearLayoutManager.VERTICAL);
                fancy3Recycler.setLayoutManager(fancy3Manager);
                fancy3Recycler.setItemAnimator(null);
                fancy3Recycler.setNestedScrollingEnabled(false);
                fancy3Adapter = new FancySessionAdapter(this, this, fancy3Markets, betCallback, fancy3Odds, otherMarketBets);
                fancy3Adapter.setHasStableIds(true);
                fancy3Recycler.setAdapter(fancy3Adapter);
                ViewCompat.setNestedScrollingEnabled(fancy3Recycler, false);

                adaptersReady = true;
            }

            // When a market list is empty, the matching static fancy items in BetSlipDialog are
            // reset to an empty list.
            if (fancyMarkets.isEmpty()) {
                BetSlipDialog.setFancyItems(new ArrayList<>());
            }
            if (fancy3Markets.isEmpty()) {
                BetSlipDialog.setFancyItemsAlt(new ArrayList<>());
            }

            // Kick off session loading on our first successful data fetch
            if (!initialLoadDone) {
                // Runs once per instance: the first successful fetch starts odds loading, and
                // setPolling handles later rounds.
                initialLoadDone = true;
                if (!sessionNames.isEmpty()) {
                    betCallback.loadElectionOdds(token, sessionNames);
                } else {
                    betCallback.scheduleDetailsRefresh(token);
                }
            }

        } else {
            // A failed load with a null message leaves the screen unchanged.
            if (eventMessage != null) {

                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }

                if (recordsView.getVisibility() == View.VISIBLE)
                    recordsView.setVisibility(View.GONE);

                if (eventClosedLayout.getVisibility() == View.GONE) {
                    eventClosedLayout.setVisibility(View.VISIBLE);
                }
                // Shows the message from the failed load inside the event-closed panel.
                eventClosedText.setText(eventMessage);
            }
        }

    }

    @Override
    public void showOddsData(OddsData responseData) {

        // Cleared first, so a null response leaves all three odds lists empty and the adapters are
        // given empty odds.
        marketRunners.clear();
        fancyOdds.clear();
        fancy3Odds.clear();

        if (responseData != null) {
            marketRunners.addAll(responseData.getBookmaker() == null ? new ArrayList<>() : responseData.getBookmaker());
            fancyOdds.addAll(responseData.getFancy2() == null ? new ArrayList<>() : responseData.getFancy2());
            fancy3Odds.addAll(responseData.getFancy3() == null ? new ArrayList<>() : responseData.getFancy3());
        } else {
            marketRunners.addAll(new ArrayList<>());
            fancyOdds.addAll(new ArrayList<>());
            fancy3Odds.addAll(new ArrayList<>());
        }

        // The null checks cover odds that arrive before showMarketData has built the adapters.
        if (matchOddsAdapter != null) matchOddsAdapter.updateData(bookMarkets, marketRunners, profitLossItems);
        if (fancyAdapter != null) fancyAdapter.updateData(fancyMarkets, fancyOdds, sessionBets);
        if (fancy3Adapter != null) fancy3Adapter.updateItems(fancy3Markets, fancy3Odds, otherMarketBets);
    }

// -----------------------------------------------------------------------
// Status messages
// -----------------------------------------------------------------------

    @Override
    public void showBalanceSuccess(String message, BalanceDetail accept_data) {
        // Updates the header and exposure but not balanceText.
        if (accept_data != null) {
            headerAmountsText.setText(accept_data.getBalance());
            exposeText.setText(accept_data.getExpose());
        }
        // The snackbar is anchored to refreshLayout.
        Toasts.showDismissibleSuccessSnackbar(this,refreshLayout,message);
    }

    @Override
    public void showBalanceCanceled(String message, BalanceDetail accept_data) {
        if (accept_data != null) {
            headerAmountsText.setText(accept_data.getBalance());
            exposeText.setText(accept_data.getExpose());
        }
        // A canceled bet also plays the notification sound.
        playRingtone();
        Toasts.showDismissibleCanceledSnackbar(this,refreshLayout,message);
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCanceledMessage(String message) {
        playRingtone();
        Toasts.showDismissibleCanceledSnackbar(this,refreshLayout,message);
    }

// -----------------------------------------------------------------------
// TV and event updates
// -----------------------------------------------------------------------

    @Override
    public void setTvUrl(String url) {
        // Null becomes the "0" no-TV marker. The value is always stored, but only an open player
        // reacts now; otherwise toggleTv uses it later.
        tvUrl = url == null ? "0" : url;
        if (tvViewLayout.getVisibility() == View.VISIBLE) {
            // The marker is compared after trimming; "0" closes the open player with a toast.
            if (tvUrl.trim().equalsIgnoreCase("0")) {
                showToastMessage("Tv not available for this event!");
                stopTv();
            } else {
                webView.loadHtml(tvUrl);
            }
        }
    }

    @Override
    public void setLastSyncToken(String token) {
        // Null becomes "" so the trim().isEmpty() checks elsewhere work.
        AppConfig.lastSyncToken = token == null ? "" : token;
    }

    @Override
    public void onSessionExpired() {
        // Clears the polling flag before showing the session-expired dialog.
        refreshing = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    /** Reloads the event when its key differs from the last one seen. */
    @Override
    public void onEventChanged(String newEventKey) {
        if (newEventKey == null) return;
        // For example, a first key "A" is only stored; "A" again does nothing; "B" is stored and
        // reloads the balance and profit/loss.
        if (lastEventKey.isEmpty()) lastEventKey = newEventKey;
        if (!newEventKey.equals(lastEventKey)) {
            this.lastEventKey = newEventKey;
            betCallback.loadBalance(token);
            JsonObject params = new JsonObject();
            params.addProperty("event_id", detailEventId);
            betCallback.loadProfitLoss(token, params);
        }
    }

    @Override
    public void showFancyBets(List<MatchedBet> listMatchedBets, String marketName) {

        if (listMatchedBets != null && !listMatchedBets.isEmpty()) {

            // Copies the incoming bets into a new list before building the dialogs.
            List<MatchedBet> bets = new ArrayList<>();
            bets.clear();
            bets.addAll(listMatchedBets);

            sessionPrices = new ArrayList<>();

            // "fancy3" opens a totals dialog and "session" opens a ladder dialog, both matched
            // ignoring case. Other names reach only the sessionPrices reset above.
            if (marketName.equalsIgnoreCase("fancy3")) {

                AppUtils.showBookFancyThreeDialog(
                        ElectionDetailsActivity.this, BookUtils.calculateMarketTotals(bets), bets);

            } else if (marketName.equalsIgnoreCase("session")) {

                sessionPrices = BookUtils.buildBookLadder(bets);
                AppUtils.showBookFancyTwoDialog(
                        ElectionDetailsActivity.this, sessionPrices, bets);
            }

        } else {
            // A null or empty bet list gives a no-data toast.
            Toasts.showShortFailureToast(ElectionDetailsActivity.this, getString(R.string.no_data));
        }
    }

    // -----------------------------------------------------------------------
    // Toggle helpers for collapsible header sections
    // -----------------------------------------------------------------------

    private void toggleSessionSection(View v) {
        // A collapsed section shows ic_expand_less and an expanded one ic_expand_more;
        // activityContext is set in setupScreen, before any tap can arrive.
        if (expandSessionLayout.getVisibility() == View.VISIBLE) {
            expandSessionLayout.setVisibility(View.GONE);
            sessionArrow.setImageDrawable(ContextCompat.getDrawable(
                    activityContext, R.drawable.ic_expand_less));
        } else {
            expandSessionLayout.setVisibility(View.VISIBLE);
            sessionArrow.setImageDrawable(ContextCompat.getDrawable(
                    activityContext, R.drawable.ic_expand_more));
        }
    }

    private void toggleFancy3Section(View v) {
        // Same toggle for the second fancy section, with its own layout and arrow.
        if (expandFancy3Layout.getVisibility() == View.VISIBLE) {
            expandFancy3Layout.setVisibility(View.GONE);
            fancy3Arrow.setImageDrawable(ContextCompat.getDrawable(
                    activityContext, R.drawable.ic_expand_less));
        } else {
            expandFancy3Layout.setVisibility(View.VISIBLE);
            fancy3Arrow.setImageDrawable(ContextCompat.getDrawable(
                    activityContext, R.drawable.ic_expand_more));
        }
    }
}
