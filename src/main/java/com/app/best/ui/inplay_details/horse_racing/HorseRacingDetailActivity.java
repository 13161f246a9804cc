/*
 * Shows one horse-racing market with its runners, odds, race status, balance and optional TV and
 * score panels. The event and market ids come from PrefsManager in initScreen, and every data
 * request goes through presenter21, whose results come back through the contract callbacks below.
 * handleOddsUpdate is the central callback: it stores the selection ids, starts the first odds
 * request, switches the TV and score buttons, fills the race header and builds the runner adapter
 * once. handleStreamData and handleCricketEvent refill the statusList and extraMarkets lists that
 * are passed to the adapter. onResume restarts requests after the first resume, and onPause and
 * onDestroy stop them and close both panels; static AppConfig fields such as isPolling,
 * lastSyncToken and isTestMode carry state between these steps.
 */
package com.app.best.ui.inplay_details.horse_racing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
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
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.BookmakerMarkets;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.InPlayMarketData;
import com.app.best.ui.inplay_details.detail.model.MatchMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.horse_racing.adapter.HorseRacingMarketAdapter;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.UnmatchedGroup;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import im.delight.android.webview.AdvancedWebView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class HorseRacingDetailActivity extends BaseActivity3 implements View.OnClickListener, HorseRacingContract.Presenter {

    /**
     * Receives every data request from this screen; attachView(this) in onCreate links it back to
     * this activity, and it must be set before initScreen runs because loadData calls it at once.
     */
    HorseRacingContract.View2 presenter21;
    NestedScrollView scrollView;
    TextView eventTitle;

    TextView tryAgainText;
    SwipeRefreshLayout swipeRefresh;
    View noDataView;

    FrameLayout eventClosedLayout;
    TextView eventClosedText;
    TextView headerAmounts;
    TextView amountText;
    TextView userName;
    TextView exposureText;
    ImageView initScreen;
    View recordsView;

    AdvancedWebView toggleTv;
    FrameLayout toggleScore;
    ImageView refreshScore;

    CoordinatorLayout hideTv;
    CollapsingToolbarLayout collapsingToolbar;

    FrameLayout loadData;
    AdvancedWebView scoreWebView;

    RecyclerView winnerRecycler;
    TextView rulesText;
    LinearLayout winnerLayout;

    ImageView depositButton;

    ImageView matchedButton;
    LinearLayout backLayout;

    /**
     * Read from PrefsManager in initScreen and sent with the event-details, market-details and
     * matched/unmatched bet requests.
     */
    String eventId = "";
    String marketId ="";
    /**
     * Set true when the first market data arrives and on later resumes, and false in onPause and
     * onDestroy.
     */
    boolean isActive = true;

    List<MatchedGroup> priceList = new ArrayList<>();
    List<UnmatchedGroup> extraList = new ArrayList<>();
    /**
     * Market ids from the latest handleOddsUpdate; when the list is empty, odds are requested with
     * getAllOdds instead of getOdds.
     */
    List<String> selectionIds = new ArrayList<>();
    /**
     * Runner rows of the current market, passed to the adapter's constructor and to updateData; it
     * is cleared and refilled on each market update.
     */
    List<RunnerInfo> raceRunners = new ArrayList<>();
    /**
     * Race status entries from handleStreamData; the first entry's status is shown in statusText.
     */
    List<MarketOdds> statusList = new ArrayList<>();

    HorseRacingMarketAdapter adapter;

    private LiveBetDbHelper cacheHelper;

    /**
     * Flags for the screen lifecycle: firstResume makes onResume skip the first call, loading is
     * what isLive reports, listLoaded limits the initial odds request to the first market
     * response, and marketSubscribed limits getRaceStatus from handleOddsUpdate to one call.
     */
    boolean showBack = true;
    boolean firstResume = true;
    boolean loading = false;
    boolean autoRefresh = true;
    private boolean listLoaded;
    private boolean marketSubscribed;
    
    /**
     * Empty until onLastUpdateId sees its first id, which is stored as the baseline.
     */
    String lastUpdateId= "";
    String authToken = "";
    List<ProfitLossItem> extraMarkets = new ArrayList<>();
    /**
     * "0" means no TV, and the empty string opens the panel with a loading message; any other
     * value is HTML, or the iframe whose src is loaded when streamType is 1.
     */
    String tvChannel  = "";
    /**
     * HTML fragment from the market items; an empty value means the score panel cannot open.
     */
    String scoreHtml = "";
    /**
     * Holds the items' channel id and is passed to getRaceStatus with the sync token; both must be
     * non-empty for that call.
     */
    String marketStatus  = "";
    int streamType = 0;

    public Context context;

    ImageView closeTvButton;

    TextView raceTitle;

    TextView startTimeText;
    TextView statusText;

    Ringtone ringtone;
    ProgressBar progressBar;
    private Dialog progressDialog;
    private Dialog errorDialog;


    /**
     * Every listener set here is this activity, so all taps go through onClick and are told apart
     * by view id.
     */
    private void bindViews() {
        scrollView =findViewById(R.id.clLiveMarketLayout);
        eventTitle =findViewById(R.id.tvEventTitle);
        swipeRefresh=findViewById(R.id.pullToRefresh);
        noDataView=findViewById(R.id.viewNoDataOrInternet);
        eventClosedLayout=findViewById(R.id.flEventClosed);
        eventClosedText=findViewById(R.id.tvEventClosed);
        headerAmounts=findViewById(R.id.tvHeaderAmounts);
        amountText=findViewById(R.id.tvBalance_new);
        userName=findViewById(R.id.tvUserName);
        exposureText=findViewById(R.id.tvExpose);
        initScreen=findViewById(R.id.ivTVButton);
        recordsView=findViewById(R.id.viewRecords);

        toggleTv = findViewById(R.id.webviewCust);
        toggleScore = findViewById(R.id.flTVView);
        refreshScore=findViewById(R.id.ivSCOREButton);

        hideTv = findViewById(R.id.main_content);
        collapsingToolbar = findViewById(R.id.ctlView);
        loadData = findViewById(R.id.flTVViewScore);
        scoreWebView=findViewById(R.id.webviewCustScore);

        winnerRecycler=findViewById(R.id.rvWinner);
        rulesText=findViewById(R.id.tvRulesWin);
        winnerLayout=findViewById(R.id.llWinnerMain);

        depositButton = findViewById(R.id.imgDeposit);

        matchedButton = findViewById(R.id.tvMatchedUnM);
        backLayout = findViewById(R.id.llBack);
        tryAgainText =findViewById(R.id.tvTryAgain);

        closeTvButton = findViewById(R.id.ivCloseTV);

        raceTitle=findViewById(R.id.tvHRMtitle);
        startTimeText=findViewById(R.id.tvHRstartTime);
        statusText=findViewById(R.id.tvHrstatus);


        depositButton.setOnClickListener(this);

        matchedButton.setOnClickListener(this);

        backLayout.setOnClickListener(this);

        tryAgainText.setOnClickListener(this);

        initScreen.setOnClickListener(this);

        refreshScore.setOnClickListener(this);

        closeTvButton.setOnClickListener(this);

    }


    // Returns the src of the first iframe in the given HTML, or "" if there is none.
    private String extractIframeSrc(String html){
        try {
            // first() gives null when there is no iframe, and the resulting exception lands in the
            // catch like any parse failure.
            return org.jsoup.Jsoup.parse(html).select("iframe").first().attr("src");
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Gives the presenter the market id, not eventId; getSelectedEventId is the method that
     * returns the event id.
     */
    @Override
    public String getEventId() {
        return  marketId;
    }

    /**
     * Sets up the screen after the views are bound. It reads the ids, resets shared AppConfig
     * state, creates the dialogs and the cache helper, sends the first requests through loadData,
     * and wires pull-to-refresh.
     */
    private void initScreen() {
        System.gc();

        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

        // Flag 0 keeps the toolbar from collapsing while no panel is open; the toggle methods set
        // 3 (SCROLL_FLAG_SCROLL | SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) when the TV or score panel
        // opens.
        params.setScrollFlags(0);
        collapsingToolbar.setLayoutParams(params);

        context = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        PrefsManager prefsManager = new PrefsManager(this);

        authToken = PrefsManager.getToken();

        eventId = PrefsManager.getDetailEventId();

        marketId = PrefsManager.getDetailHrMarketId();

        // Picks the score panel background by sport slug; horse_racing shares the football
        // background, and any slug not listed falls back to the cricket one.
        if(PrefsManager.getEventSlug().equals("cricket")){
            loadData.setBackground(ContextCompat.getDrawable(this, R.drawable.cricket_score_bg));
        }else  if(PrefsManager.getEventSlug().equals("tennis")){
            loadData.setBackground(ContextCompat.getDrawable(this, R.drawable.tennis_score_bg));
        }else if(PrefsManager.getEventSlug().equals("football") || PrefsManager.getEventSlug().equals("kabaddi") || PrefsManager.getEventSlug().equals("horse_racing")){
            loadData.setBackground(ContextCompat.getDrawable(this, R.drawable.football_score_bg));
        }else{
            loadData.setBackground(ContextCompat.getDrawable(this, R.drawable.cricket_score_bg));
        }


        showBack = true;

        initWebViews();

        // These AppConfig values are static, so they are reset here to stop state left by an
        // earlier screen from leaking into this one.
        AppConfig.autoRefresh = true;
        AppConfig.lastTabIndex = -1;
        AppConfig.sessionCookie = "";
        AppConfig.searchQuery = "";

        progressBar = new ProgressBar(this);
        // loading stays true until a pause, a refresh or a session expiry clears it.
        loading = true;

        progressDialog = new LoadingDialog(this);
        errorDialog = new LoadingAcceptDialog(this);

        String username = PrefsManager.getUsername();
        userName.setText(username);


        // Default notification sound, played by onResume3 after a bet is cancelled or fails.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        AppConfig.userName = "";

        cacheHelper = new LiveBetDbHelper(this);
        // Defaults are seeded only when the table is empty, so the entries read next always come
        // from a filled table.
        if (cacheHelper.getEntryCount() <= 0) {
            cacheHelper.seedDefaults();
        }
        AppConfig.bannersList.clear();

        AppConfig.bannersList = cacheHelper.getEntriesWithClear();


        AppUtils.resetBetState();
        AppUtils.resetPlaceAmounts();

        AppConfig.notificationsEnabled = true;
        // With isPolling false, the first market update that has a match market builds the runner
        // adapter.
        AppConfig.isPolling =false;
        loadData();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once because recreate() below restarts the activity and
                // loads everything again. Connection pools are emptied and pending requests
                // cancelled first, so no old response reaches the screen that is going away.
                swipeRefresh.setRefreshing(false);

                loading = false;

                TwoApiModule.connectionPool.evictAll();
                TvApiModule.connectionPool.evictAll();
                OddsApiModule.connectionPool.evictAll();
                ApiModule.connectionPool.evictAll();

                presenter21.cancelRequests();

                marketSubscribed = false;


                AppUtils.hideKeyboard(HorseRacingDetailActivity.this);

                recreate();
                AppUtils.hideKeyboard(HorseRacingDetailActivity.this);

            }
        });


    }

    /**
     * Configures both AdvancedWebViews. The listener and client callbacks are empty, so page
     * events are not acted on; JavaScript is turned on for both views, and the TV view's cache is
     * cleared each time.
     */
    private void initWebViews() {

        toggleTv.setListener(HorseRacingDetailActivity.this, new AdvancedWebView.Listener() {
            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimeType, String extra) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }
        });
        toggleTv.clearCache(true);
        toggleTv.setWebChromeClient(new WebChromeClient());
        toggleTv.getSettings().setJavaScriptEnabled(true);
        toggleTv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {


            }


            @Override
            public void onLoadResource(WebView view, String url) {


            }
        });


        {

            // The score view gets DOM storage and file access and loses its scroll bars, since it
            // shows a fixed score widget.
            scoreWebView.setHorizontalScrollBarEnabled(false);
            scoreWebView.setVerticalScrollBarEnabled(false);

            scoreWebView.getSettings().setJavaScriptEnabled(true);
            scoreWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            scoreWebView.getSettings().getDatabaseEnabled();
            scoreWebView.getSettings().setDomStorageEnabled(true);
            scoreWebView.getSettings().setAllowFileAccess(true);
            // Swallow move events so the score view cannot be scrolled.
            scoreWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only move events are consumed; taps and other events return false and still
                    // reach the page.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }

                    return false;
                }
            });
            scoreWebView.setListener(HorseRacingDetailActivity.this, new AdvancedWebView.Listener() {
                @Override
                public void onPageFinished(String url) {

                }

                @Override
                public void onPageStarted(String url, Bitmap favicon) {

                }

                @Override
                public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimeType, String extra) {

                }

                @Override
                public void onExternalPageRequest(String url) {

                }

                @Override
                public void onPageError(int errorCode, String description, String failingUrl) {

                }
            });
            scoreWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {


                }


                @Override
                public void onLoadResource(WebView view, String url)
                {


                }
            });

        }


    }

    /**
     * Opens or closes the TV panel. toggleScore is the TV frame (flTVView) that holds toggleTv,
     * and the score panel is closed before the TV opens so only one panel is ever open.
     */
    private void toggleTvView() {

        if (toggleScore.getVisibility() == View.VISIBLE) {
            hideTvView();
        } else {
            // The "0" check has no trim, unlike setTvChannel; before any channel arrives tvChannel
            // is "", so the panel still opens with the loading text.
            if (tvChannel.equalsIgnoreCase("0")) {
                showToast("Tv not available for this event!");
            } else{


                hideScoreView();

                toggleTv.setBackgroundColor(0x00000000);
                AppBarLayout.LayoutParams params =
                        (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

                params.setScrollFlags(3);
                collapsingToolbar.setLayoutParams(params);

                if (toggleScore.getVisibility() == View.GONE) {

                    toggleScore.setVisibility(View.VISIBLE);

                    if(tvChannel.trim().isEmpty()){
                        toggleTv.loadHtml("<html> <body> <h5><font color='#FFFFFF'> Loading TV channel. Please wait!</font> </h5> </body> </html>");
                    }else{

                        // For example, streamType 1 with an iframe tag loads its src as a URL,
                        // while any other stream type loads the whole string as HTML.
                        if(streamType == 1 && !extractIframeSrc(tvChannel).isEmpty()){

                            toggleTv.loadUrl(extractIframeSrc(tvChannel));

                        }else{
                            toggleTv.loadHtml(tvChannel);
                        }



                    }


                }
            }


        }
    }

    /**
     * Opens or closes the score panel; loadData is the score frame (flTVViewScore) that holds
     * scoreWebView, and the TV panel is closed first.
     */
    private void toggleScoreView() {

        if (loadData != null && loadData.getVisibility() == View.VISIBLE) {
            hideScoreView();
        } else {
            if (scoreHtml.trim().isEmpty()) {
                showToast("Score not available!");
            } else {

                hideTvView();

                AppBarLayout.LayoutParams params =
                        (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

                params.setScrollFlags(3);
                collapsingToolbar.setLayoutParams(params);

                if (loadData.getVisibility() == View.GONE)
                {
                    loadData.setVisibility(View.VISIBLE);
                    scoreWebView.setBackgroundColor(0x00000000);
                    // scoreHtml is a fragment, so it is wrapped in html and body tags before
                    // loading.
                    scoreWebView.loadHtml("<html> <body> " + scoreHtml + "</body> </html>");
                }
            }

        }
    }

    /**
     * Reloads the score only while its panel is open; with no score data it does nothing.
     */
    private void refreshScoreView() {

        if (scoreHtml.trim().isEmpty()) {
            return;
        } else {

            if (loadData.getVisibility() == View.VISIBLE)
            {
                scoreWebView.loadHtml("<html> <body> " + scoreHtml + "</body> </html>");
            }

        }
    }


    /**
     * Loading about:blank after stopLoading clears the stream, so the hidden TV view stops
     * playing; the toolbar goes back to not collapsing.
     */
    private void hideTvView() {
        try{

            if (toggleScore.getVisibility() == View.VISIBLE) {
                toggleScore.setVisibility(View.GONE);
                AppBarLayout.LayoutParams params =
                        (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

                params.setScrollFlags(0);

                collapsingToolbar.setLayoutParams(params);

                toggleTv.stopLoading();
                toggleTv.loadUrl("about:blank");

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only hides the frame and resets the toolbar; the score page stays loaded in scoreWebView.
     */
    private void hideScoreView() {

        try {
            if (loadData != null && loadData.getVisibility() == View.VISIBLE) {
                loadData.setVisibility(View.GONE);
                AppBarLayout.LayoutParams params =
                        (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

                params.setScrollFlags(0);

                collapsingToolbar.setLayoutParams(params);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the first requests when online: a sync token if none is stored, then market details,
     * event details and home data. Offline, it only shows the no-data view, which tvTryAgain in
     * onClick can retry.
     */
    private void loadData() {

        if (noDataView != null) {
            if (AppUtils.isNetworkConnected(HorseRacingDetailActivity.this)) {
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }

                if(AppConfig.lastSyncToken.trim().isEmpty()){
                    presenter21.fetchSyncToken();
                }

                JsonObject params = new JsonObject();
                params.addProperty("event_id", eventId);
                params.addProperty("marketId", marketId);

                presenter21.getMarketDetails(authToken, params);
                presenter21.getEventDetails(authToken, eventId,marketId);
                presenter21.getHomeData(authToken);


            } else {

                if (noDataView.getVisibility() == View.GONE) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * start true requests fresh odds, event details, home data and, when both the sync token and
     * marketStatus are known, race status; false clears loading and cancels requests through the
     * presenter.
     */
    private void startOrStopPolling(boolean start) {
        if (start) {
            loading = true;

            if (noDataView != null) {
                if (AppUtils.isNetworkConnected(HorseRacingDetailActivity.this)) {
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                } else {
                    if (noDataView.getVisibility() == View.GONE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }


            // The no-data view is updated above, but requests are sent only when the network check
            // passes.
            if (AppUtils.isNetworkConnected(HorseRacingDetailActivity.this)) {

                if(!selectionIds.isEmpty()){
                    presenter21.getOdds(authToken, selectionIds);
                }else{
                    presenter21.getAllOdds(authToken);
                }

                if(AppConfig.lastSyncToken.trim().isEmpty()){
                    presenter21.fetchSyncToken();
                }

                presenter21.getEventDetails(authToken, eventId, marketId);
                presenter21.getHomeData(authToken);

                if(!AppConfig.lastSyncToken.trim().isEmpty() && !marketStatus.trim().isEmpty()){
                    presenter21.getRaceStatus(authToken, AppConfig.lastSyncToken, marketStatus);
                }


            }


        } else {
            loading = false;

            presenter21.cancelRequests();

        }

    }


    /**
     * Plays the notification sound; any exception, such as a null ringtone when the device has no
     * default sound, is only logged.
     */
    @Override
    public void onResume3() {
        try{
            ringtone.play();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause3() {
        System.gc();

    }

    /**
     * Shows the loading dialog if it is not already showing; refresh() dismisses it. runOnUiThread
     * lets these callbacks be made off the main thread.
     */
    @Override
    public void onDestroy3() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if(progressDialog!=null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        });
    }


    @Override
    public void refresh() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        });


    }


    /**
     * Shows the LoadingAcceptDialog; stopPolling dismisses it.
     */
    @Override
    public void startPolling() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if(errorDialog!=null) {
                    if (!errorDialog.isShowing()) {
                        errorDialog.show();
                    }
                }

            }
        });


    }


    @Override
    public void stopPolling() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(errorDialog!=null) {
                    errorDialog.dismiss();
                }

            }
        });
    }



    /**
     * Shows the balance and exposure, decides test mode, stores the deposit and withdraw settings
     * and sets the refresh timings.
     */
    @Override
    public void handleSportSelected(HomeData homeData) {

        if(homeData.getBalance()!=null)
        {

            headerAmounts.setText(homeData.getBalance().getBalance());
            amountText.setText(homeData.getBalance().getBalance());
            exposureText.setText(homeData.getBalance().getExpose());


            try{

                // If either value fails to parse, the exception is logged and isTestMode keeps its
                // previous value.
                double balance = Double.parseDouble(homeData.getBalance().getBalance());
                double exposure = Double.parseDouble(homeData.getBalance().getExpose());

                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));


                // Amounts are rounded to two decimals before the test-mode check, so 0.004 becomes
                // "0" and counts as zero. The format always uses a decimal point, so parseDouble
                // reads it whatever the device locale.
                double walletBalance = Double.parseDouble(df.format(balance));
                double walletExposure =Double.parseDouble( df.format(exposure));


                double totalFunds = walletBalance;


                // Test mode holds only when both rounded amounts are zero or less; for example,
                // balance "150.5" with exposure "0" gives false.
                if(totalFunds>0 || walletExposure >0){
                    AppConfig.isTestMode = false;
                }else{
                    AppConfig.isTestMode = true;

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }


        if(homeData.getOnlinePaymentMethod()!=null)
        {

            if(homeData.getOnlinePaymentMethod().getDeposit()!=null)
            {


                // A null status becomes "0"; onClick opens Deposit2Activity only when this value
                // equals "1".
                AppConfig.minDeposit =  homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0": homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if(homeData.getOnlinePaymentMethod().getWithdraw()!=null)
            {
                AppConfig.maxWithdraw = homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0": homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }

        }

        // In test mode all three intervals take sessionTimeoutMs; otherwise each takes the
        // server's getSeconds() value, and only when that timing is present.
        if(AppConfig.isTestMode){
            AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
            AppConfig.refreshIntervalMs  = AppConfig.sessionTimeoutMs;
            AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
        }else{
            if(homeData.getBalanceRefreshTiming()!=null)
            {
                AppConfig.requestTimeoutMs = homeData.getBalanceRefreshTiming().getSeconds();
            }

            if(homeData.getEventDetailTiming()!=null)
            {
                AppConfig.refreshIntervalMs = homeData.getEventDetailTiming().getSeconds();
            }

            if(homeData.getOddsTiming()!=null)
            {
                AppConfig.clickDelayMs = homeData.getOddsTiming().getSeconds();
            }
        }

        // Set on every call, with no null check on the home data field.
        AppConfig.cacheDurationMs = homeData.getUserInactiveTime();





    }


    /**
     * Collects matched and unmatched bet groups and shows them in one dialog, or a failure toast
     * when there is nothing to show.
     */
    @Override
    public void handleEventSelected(MatchSummary matchSummary)
    {

        if(matchSummary!=null)
        {
            priceList.clear();

            if(matchSummary.getMatched()!=null)
            {
                for(int i=0; i<matchSummary.getMatched().size(); i++)
                {

                    // Groups with a null or empty data list are dropped, so the dialog only
                    // receives groups that have rows.
                    if(matchSummary.getMatched().get(i).getDataList()!=null && matchSummary.getMatched().get(i).getDataList().size()>0)
                    {
                        priceList.add(matchSummary.getMatched().get(i));
                    }

                }
            }else
            {
                priceList.addAll(new ArrayList<>());
            }



            extraList.clear();

            if(matchSummary.getUnmatched()!=null)
            {
                for(int i=0; i<matchSummary.getUnmatched().size(); i++)
                {

                    if(matchSummary.getUnmatched().get(i).getDataList()!=null && matchSummary.getUnmatched().get(i).getDataList().size()>0)
                    {
                        extraList.add(matchSummary.getUnmatched().get(i));
                    }

                }
            }else
            {
                extraList.addAll(new ArrayList<>());
            }


            if(priceList.isEmpty() && extraList.isEmpty())
            {

                Toasts.showShortFailureToast(this, getString(R.string.no_data));


            }else
            {
                AppUtils.showMatchedUnmatchedDialog(this, priceList, extraList, null, eventId);
            }


        }else
        {
            extraList.clear();
            priceList.clear();

            Toasts.showShortFailureToast(this, getString(R.string.no_data));
        }



    }


    /**
     * Central market callback. It hides the error views, stores the market ids, starts the first
     * odds request and applies the items' TV, score, title and match-odds data. With no data, a
     * non-null error is shown in the event-closed banner.
     */
    @Override
    public void handleOddsUpdate(InPlayMarketData marketData, String error)
    {
        if(marketData!=null)
        {
            if(noDataView.getVisibility() == View.VISIBLE)
            {
                noDataView.setVisibility(View.GONE);
            }


            if(eventClosedLayout.getVisibility() == View.VISIBLE)
            {
                eventClosedLayout.setVisibility(View.GONE);
            }

            // Replaced on every update, so getSelectedMarkets and the next polling round use the
            // latest ids.
            if(marketData.getMarketIdsArr()!=null && marketData.getMarketIdsArr().size()>0)
            {
                selectionIds.clear();
                selectionIds.addAll(marketData.getMarketIdsArr());
            }else
            {
                selectionIds.clear();
                selectionIds.addAll(new ArrayList<>());
            }

            // Only the first successful response sends odds; later rounds come from
            // startOrStopPolling on resume.
            if(!listLoaded){
                listLoaded = true;
                isActive = true;

                if(!selectionIds.isEmpty()){
                    presenter21.getOdds(authToken, selectionIds);
                }else{
                    presenter21.getAllOdds(authToken);
                }
            }


            if(marketData.getItems()!=null){

                streamType = marketData.getItems().getStreamType();

                marketStatus = marketData.getItems().getChannelId() == null ? "" : marketData.getItems().getChannelId();


                // Race status is requested here at most once per activity instance, and only after
                // both the channel id and the sync token are known; later status requests come
                // from startOrStopPolling.
                if(!marketSubscribed && !marketStatus.trim().isEmpty() && !AppConfig.lastSyncToken.trim().isEmpty()) {
                    marketSubscribed = true;

                    presenter21.getRaceStatus(authToken, AppConfig.lastSyncToken, marketStatus);
                }


                // The TV button appears only when isTv is 1 and the account is not in test mode;
                // otherwise it is hidden and any open TV panel is closed.
                if (marketData.getItems().getIsTv() == 1 && !AppConfig.isTestMode)
                {

                    if (initScreen.getVisibility() == View.GONE)
                    {
                        initScreen.setVisibility(View.VISIBLE);

                    }

                } else
                {


                    if (initScreen.getVisibility() == View.VISIBLE)
                    {

                        initScreen.setVisibility(View.GONE);
                        hideTvView();
                    }

                }


                scoreHtml = marketData.getItems().getScoreData() == null ? "" : marketData.getItems().getScoreData();

                // The first time the score button appears, the score panel opens by itself unless
                // the TV panel is open. On later updates the score is reloaded only while the TV
                // panel is closed, and refreshScoreView itself needs the score panel to be open.
                if (marketData.getItems().getIsScore() == 1 && !AppConfig.isTestMode)
                {


                    if (refreshScore.getVisibility() == View.GONE)
                    {
                        refreshScore.setVisibility(View.VISIBLE);

                        if (toggleScore.getVisibility() == View.GONE) {

                            toggleScoreView();
                        }

                    } else
                        {
                            if (toggleScore.getVisibility() == View.GONE)
                            {
                                refreshScoreView();
                            }

                    }

                } else
                    {
                        if (refreshScore.getVisibility() == View.VISIBLE)
                        {
                            refreshScore.setVisibility(View.GONE);
                            hideScoreView();
                        }
                }


                // The raw title goes to AppConfig.userName, while the header shows it with HTML
                // entities decoded, so "&amp;" shows as "&".
                AppConfig.userName = marketData.getItems().getTitle();
                eventTitle.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(marketData.getItems().getTitle()));


                MatchMarket market = marketData.getItems().getMatchOdd();

                if(market!=null){

                    raceTitle.setText(market.getMarketName());

                    try{
                        // A null time becomes 0; any text that is not a whole number makes
                        // parseLong throw, and the start time then shows "-".
                        long st = market.getTime() != null ? Long.parseLong(market.getTime()): 0L;
                        startTimeText.setText(BookUtils.formatEventDateTime(st));

                    }catch (Exception e){

                        startTimeText.setText("-");
                    }


                    if(winnerLayout.getVisibility()==View.GONE){
                        winnerLayout.setVisibility(View.VISIBLE);
                    }



                    raceRunners.clear();
                    raceRunners.addAll(market.getRunners());



                    // With no runners, the bet sheet's current bets are emptied.
                    if(raceRunners.isEmpty()){

                        PlaceBetSheet.setCurrentBets(new ArrayList<>());
                    }


                    // The static isPolling flag makes only the first update build the layout
                    // manager and adapter; later updates only refill raceRunners. If the flag is
                    // set while adapter is null, it is cleared so the next update builds the
                    // adapter.
                    if(!AppConfig.isPolling){
                        AppConfig.isPolling=true;

                        LinearLayoutManager horizontalLayoutManagaer
                                = new LinearLayoutManager(HorseRacingDetailActivity.this);
                        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.VERTICAL);
                        winnerRecycler.setLayoutManager(horizontalLayoutManagaer);
                        winnerRecycler.setItemAnimator(null);
                        winnerRecycler.setNestedScrollingEnabled(false);
                        // The adapter gets the raceRunners, statusList and extraMarkets lists that
                        // the callbacks refill, along with the presenter and this activity.
                        adapter = new HorseRacingMarketAdapter(this, presenter21, raceRunners,  statusList, extraMarkets,this, market.getMarketName());
                        winnerRecycler.setAdapter(adapter);
                    }else{

                        if(adapter==null){
                            AppConfig.isPolling = false;
                        }

                    }



                    if(market.getInfo()!=null && !market.getInfo().trim().isEmpty()){
                        rulesText.setVisibility(View.VISIBLE);
                        // unescapeJava turns escape sequences in the rules text, such as a
                        // backslash followed by n, into the characters they stand for.
                        rulesText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(market.getInfo()));
                    }else{
                        rulesText.setVisibility(View.GONE);
                    }



                }else{
                    // A missing match market clears the runners and the bet sheet and hides the
                    // winner section.
                    raceRunners.clear();
                    raceRunners.addAll(new ArrayList<>());


                    PlaceBetSheet.setCurrentBets(new ArrayList<>());

                    if(winnerLayout.getVisibility()==View.VISIBLE){
                        winnerLayout.setVisibility(View.GONE);
                    }





                }


                // The empty-records view shows exactly when there are no runners.
                if(raceRunners.isEmpty()){

                    if(recordsView.getVisibility()==View.GONE){
                        recordsView.setVisibility(View.VISIBLE);
                    }

                }else{
                    if(recordsView.getVisibility()==View.VISIBLE){
                        recordsView.setVisibility(View.GONE);
                    }
                }



            }else
            {

                if(recordsView.getVisibility()==View.GONE){
                    recordsView.setVisibility(View.VISIBLE);
                }

                raceRunners.clear();
                raceRunners.addAll(new ArrayList<>());

            }



        }else if(error!=null)
        {
            if(eventClosedLayout.getVisibility() == View.GONE)
            {
                eventClosedLayout.setVisibility(View.VISIBLE);
            }

            eventClosedText.setText(error);
        }
    }

    /**
     * Only stores the markets; the adapter receives them on the next handleStreamData through
     * updateData.
     */
    @Override
    public void handleCricketEvent(BookmakerMarkets bookmakerMarkets) {
        extraMarkets.clear();
        extraMarkets.addAll(bookmakerMarkets.getMatchOdd() == null ? new ArrayList<>() : bookmakerMarkets.getMatchOdd());

    }


    /**
     * Refills statusList, shows the first entry's status and pushes all three lists to the
     * adapter; a null stream pushes an empty status list.
     */
    @Override
    public void handleStreamData(OddsCollection stream) {

        statusList.clear();
        if(stream!=null){

            statusList.addAll(stream.getMatchOdd() == null ? new ArrayList<>() : stream.getMatchOdd());

            // A status equal to "upcomming" in any letter case is shown in lower case, so
            // "UPCOMMING" appears as "upcomming"; other statuses are shown as received.
            if (statusList.size() > 0 && statusList.get(0).getStatus().equalsIgnoreCase("upcomming")) {
                statusText.setText("upcomming");
            } else if (statusList.size() > 0) {
                statusText.setText(statusList.get(0).getStatus());
            }


        }else{
            statusList.addAll(new ArrayList<>());
        }


        if(adapter != null){
            adapter.updateData(raceRunners, statusList, extraMarkets);
        }


    }

    /**
     * Updates the header balance and exposure (amountText is left as it is) and shows a success
     * snackbar with the bet id.
     */
    @Override
    public void placeBet(String betId, BalanceDetail balanceDetail) {

        if(balanceDetail!=null){
            headerAmounts.setText(balanceDetail.getBalance());
            exposureText.setText(balanceDetail.getExpose());
        }

        Toasts.showDismissibleSuccessSnackbar(this, swipeRefresh, betId);

    }

    /**
     * Besides the cancelled snackbar, onResume3 plays the notification sound.
     */
    @Override
    public void cancelBet(String betId, BalanceDetail balanceDetail) {

        if(balanceDetail!=null){
            headerAmounts.setText(balanceDetail.getBalance());
            exposureText.setText(balanceDetail.getExpose());
        }

        Toasts.showDismissibleCanceledSnackbar(this, swipeRefresh, betId);
        onResume3();

    }


    public void showToast (String mgs) {
        Toast.makeText(this, mgs, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null channel counts as "0", meaning no TV. If the TV panel is already open, the new value
     * takes effect at once: "0" closes the panel with a toast, and anything else is reloaded the
     * same way toggleTvView loads it.
     */
    @Override
    public void setTvChannel(String channel) {
        tvChannel = channel == null ? "0" : channel;
        if (toggleScore.getVisibility() == View.VISIBLE) {
            if (tvChannel.trim().equalsIgnoreCase("0")) {
                showToast("Tv not available for this event!");
                hideTvView();
            } else if (streamType == 1 && !extractIframeSrc(tvChannel).isEmpty()) {
                toggleTv.loadUrl(extractIframeSrc(tvChannel));
            } else {
                toggleTv.loadHtml(tvChannel);
            }
        }
    }

    @Override
    public void onLastUpdateId(String updateId) {
        // For example, the ids "a", "a", "b" give: the first is stored as the baseline, the second
        // changes nothing, and the third reloads the data and becomes the new baseline; null ids
        // are ignored.
        if (updateId != null) {
            if (lastUpdateId.isEmpty()) {
                lastUpdateId = updateId;
            }
            // Reload balance and market details when the server reports a new update id.
            if (!updateId.equals(lastUpdateId)) {
                lastUpdateId = updateId;
                presenter21.getHomeData(authToken);
                JsonObject params = new JsonObject();
                params.addProperty("event_id", eventId);
                params.addProperty("marketId", marketId);
                presenter21.getMarketDetails(authToken, params);
            }
        }
    }

    @Override
    public void setSyncToken(String token) {
        // Null is stored as "", so the trim().isEmpty() checks on the token elsewhere never see
        // null.
        AppConfig.lastSyncToken = token == null ? "" : token;
    }

    @Override
    public void onBetError(String message) {
        // Uses the same cancelled-style snackbar and sound as cancelBet, with the error message as
        // its text.
        Toasts.showDismissibleCanceledSnackbar(this, swipeRefresh, message);
        onResume3();
    }


    /**
     * Forwards the result to both AdvancedWebViews after the normal handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        toggleTv.onActivityResult(requestCode, resultCode, intent);
        scoreWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // finish() after super ends the activity even when super.onBackPressed() does not.
        super.onBackPressed();
        AppUtils.hideKeyboard(HorseRacingDetailActivity.this);

        finish();
    }


    /**
     * Sends each tap to its action by view id. The TV button and the close-TV button both toggle
     * the TV panel, and the try-again button sends the same requests as loadData except event
     * details.
     */
    @Override
    public void onClick(View v)
    {

        int id = v.getId();
        if(id == R.id.tvMatchedUnM)
        {
            if(AppUtils.isNetworkConnected(HorseRacingDetailActivity.this))
            {
                presenter21.getMatchedUnmatchedBets(authToken, eventId, marketId);

            }else
            {
                showToast(getString(R.string.no_internet_conn));
            }
        }else if(id == R.id.llBack)
        {
            this.onBackPressed();
        }else if(id == R.id.tvTryAgain)
        {
            if(AppUtils.isNetworkConnected(HorseRacingDetailActivity.this))
            {

                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }

                presenter21.getHomeData(authToken);




                if(AppConfig.lastSyncToken.trim().isEmpty()){
                    presenter21.fetchSyncToken();
                }

                JsonObject params = new JsonObject();
                params.addProperty("event_id", eventId);
                params.addProperty("marketId", marketId);

                presenter21.getMarketDetails(authToken, params);

            }else
            {

                if (noDataView.getVisibility() == View.GONE) {
                    noDataView.setVisibility(View.VISIBLE);
                }

            }
        }
        else if(id == R.id.ivTVButton || id == R.id.ivCloseTV)
        {
            toggleTvView();

        } else if (id == R.id.ivSCOREButton) {
            toggleScoreView();
        }else if(id == R.id.imgDeposit){



            // minDeposit comes from handleSportSelected; "1" in any letter case opens
            // Deposit2Activity, and anything else, including the default, opens DepositActivity.
            if(AppConfig.minDeposit.equalsIgnoreCase("1")){

                startActivity(new Intent(this, Deposit2Activity.class));

            }else{

                startActivity(new Intent(this, DepositActivity.class));

            }

        }
    }


    /**
     * The order matters: the layout must be set before bindViews can find views, and attachView
     * must come before initScreen because initScreen sends requests at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horse_details_layout);

        ((MyApplication) getApplication()).getAppComponent().inject(this);

        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        presenter21.attachView(this);
        initScreen();


    }







    /**
     * Stops requests and closes both panels, the same steps as onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isActive = false;
        startOrStopPolling(false);
        hideTvView();
        hideScoreView();


    }

    /**
     * Requests are cancelled and both panels closed, so no stream plays while the screen is
     * hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isActive = false;
        startOrStopPolling(false);
        hideTvView();
        hideScoreView();


    }

    /**
     * The first resume is skipped because initScreen already sent the first requests; each later
     * resume sends a new round through startOrStopPolling(true).
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!firstResume)
        {
            isActive = true;
            startOrStopPolling(true);
        }

        firstResume = false;



    }

    /**
     * Clears loading so isLive reports false, then shows the session-expired dialog.
     */
    @Override
    public void onBackPressed2() {
        loading = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    /**
     * True from initScreen and each restart until a pause, refresh or session expiry.
     */
    @Override
    public boolean isLive() {

        return loading;
    }

    /**
     * Returns the selectionIds list itself, so later updates from handleOddsUpdate show through to
     * the caller.
     */
    @Override
    public List<String> getSelectedMarkets() {
        return selectionIds;
    }

    @Override
    public String getSelectedEventId() {
        return eventId;
    }
}
