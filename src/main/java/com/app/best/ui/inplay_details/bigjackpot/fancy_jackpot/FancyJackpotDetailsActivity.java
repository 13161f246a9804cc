/*
 * Shows the jackpot screen for one event in one of two modes, chosen by the text in
 * AppConfig.lastError: "fancy" fills a session list and an other-market list, and "khado" fills a
 * single khado list. onCreate injects the presenter, binds the views and calls setupScreen.
 * setupScreen reads the token, event id and account from PrefsManager and asks the presenter for
 * the balance, the jackpot markets and the placed bets. The presenter answers through the
 * FancyJackpotView callbacks: the jackpot callbacks store market ids, fire the first odds request
 * and build the RecyclerView adapters once, and showKhadoMarkets pushes later odds into those
 * adapters. Pausing cancels presenter callbacks and resuming reloads everything, while isLoading
 * tells the presenter whether the screen is active.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.adapter.FancyAdapter;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.adapter.KhadoAdapter;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.adapter.SessionAdapter;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets.KhadoMarkets;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado.KhadoPayload;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot.JackpotGroup;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.PlaceBetDialogs;
import com.app.best.wuwexchange.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The view side of FancyJackpotContract. The list fields below are cleared and refilled in place,
 * not reassigned, because these same list objects are handed to the adapters when the adapters are
 * created.
 */
public class FancyJackpotDetailsActivity extends BaseActivity3 implements View.OnClickListener, FancyJackpotContract.FancyJackpotView {

    TextView eventClosedText;
    TextView userNameText;
    TextView balanceText;
    TextView headerAmountsText;
    TextView eventTitleText;
    TextView exposeText;
    TextView headerTitleText;

    SwipeRefreshLayout refreshLayout;

    View noDataOrInternetView;
    View noRecordsView;

    FrameLayout eventClosedFrame;
    RecyclerView fancyJackpotRecycler;
    RecyclerView fancy3JackpotRecycler;
    RecyclerView khadoRecycler;
    TextView tryAgainText;
    ImageView matchedUnmatchedText;
    LinearLayout fancyHeaderLayout;
    LinearLayout fancy3Layout;
    LinearLayout backLayout;
    LinearLayout khadoLayout;
    ImageView depositImage;

    /**
     * Filled by the app component in onCreate, before setupScreen runs, because setupScreen at
     * once calls presenter methods through loadDataIfConnected.
     */
    @Inject
    FancyJackpotContract.FancyJackpotPresenter presenter;

    SessionAdapter fancyAdapter;
    FancyAdapter fancy3Adapter;
    KhadoAdapter khadoAdapter;
    /**
     * Set by the first jackpot payload once the recyclers and adapters are built; later payloads
     * only refill the lists.
     */
    boolean adaptersReady = false;
    /**
     * True until the first onResume. It lets onResume skip the load that setupScreen already
     * started, and it is passed to the presenter's jackpot loads.
     */
    boolean firstResume = true;
    /**
     * Returned to the presenter by isViewActive. It is set true by setupScreen and
     * requestData(true), and cleared by onPause, by pull to refresh and by an expired session.
     */
    boolean isLoading = false;
    /**
     * Last notice id seen by showNotice; it stays empty until the first non-null id arrives.
     */
    String lastSelectedId = "";
    /**
     * Market ids from the latest jackpot payload, used for odds requests; getSelectedBets returns
     * this same list object.
     */
    List<String> marketIds = new ArrayList<>();

    /**
     * Live odds for each section, refilled by showKhadoMarkets.
     */
    List<FancyOdds> fancyItems = new ArrayList<>();
    List<FancyOdds> fancy3Items = new ArrayList<>();
    List<FancyOdds> khadoItems = new ArrayList<>();

    /**
     * Jackpot market rows for each section, refilled by showFancyJackpot (session and other) and
     * showKhadoJackpot (khado).
     */
    List<FancyMarket> sessionItems = new ArrayList<>();
    List<FancyMarket> otherItems = new ArrayList<>();
    List<FancyMarket> khadoSessionItems = new ArrayList<>();

    /**
     * Ladder built for the last book dialog opened from showOpenBets.
     */
    List<FancyPrice> sessionDisplayItems = new ArrayList<>();

    /**
     * Matched-bet groups for the current mode only, passed to the matched/unmatched dialog in
     * showBetList.
     */
    List<MatchedGroup> filteredMarkets = new ArrayList<>();
    String authToken = "", eventId;

    Ringtone ringtone;

    LinearLayout sessionHeaderLayout, otherF3HeaderLayout, khadoHeaderLayout;
    LinearLayout sessionExpandLayout, otherF3ExpandLayout, khadoExpandLayout;
    ImageView sessionArrow, otherF3Arrow, khadoArrow;

    /**
     * Placed bets split by group title in showBetList, then passed to the adapters together with
     * the market rows and odds.
     */
    List<RunnerBet> sessionMarkets = new ArrayList<>();
    List<RunnerBet> otherMarkets = new ArrayList<>();
    List<RunnerBet> khadoMarkets = new ArrayList<>();

    private String clientId;

    Context activityRef;
    public Context activityContext;
    LiveBetDbHelper sessionHelper;

    /**
     * Set by the first jackpot payload so that only that payload fires the odds request; after
     * that, odds are requested by requestData when the screen resumes.
     */
    private boolean initialLoadDone;
    /**
     * progressDialog backs showProgress and hideProgress; refreshDialog backs showBetProgress and
     * hideBetProgress.
     */
    private Dialog progressDialog;
    private Dialog refreshDialog;

    /**
     * Binds the views and sends clicks on deposit, try again, back and the matched/unmatched icon
     * to onClick. It must run before setupScreen, which writes to these views.
     */
    private void initViews() {
        eventClosedFrame = findViewById(R.id.flEventClosed);
        eventClosedText = findViewById(R.id.tvEventClosed);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        refreshLayout = findViewById(R.id.pullToRefresh);
        headerTitleText = findViewById(R.id.tvHeaderTitle);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        noRecordsView = findViewById(R.id.viewNoRecords);
        fancyJackpotRecycler = findViewById(R.id.rvFancyJackpot);
        fancyHeaderLayout = findViewById(R.id.llFancyHeader);
        fancy3JackpotRecycler = findViewById(R.id.rvFancy3Jackpot);
        fancy3Layout = findViewById(R.id.llFancy3);
        khadoRecycler = findViewById(R.id.rvKhado);
        khadoLayout = findViewById(R.id.llKhado);
        userNameText = findViewById(R.id.tvUserName);
        eventTitleText = findViewById(R.id.tvEventTitle);
        tryAgainText = findViewById(R.id.tvTryAgain);
        backLayout = findViewById(R.id.llBack);
        matchedUnmatchedText = findViewById(R.id.tvMatchedUnM);
        // Binds the three collapsible section headers and their click handlers.
        initExpandHeaders();
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        matchedUnmatchedText.setOnClickListener(this);
    }

    /**
     * Prepares dialogs, the sound and session values, fills the local entries and starts the first
     * load. It must run after initViews and after the presenter is attached.
     */
    private void setupScreen() {
        activityContext = this;
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog = new LoadingDialog(FancyJackpotDetailsActivity.this);
        refreshDialog = new LoadingAcceptDialog(FancyJackpotDetailsActivity.this);
        AppConfig.notificationsEnabled = true;
        // Default notification sound, later played by refreshBalance.
        ringtone = RingtoneManager.getRingtone(FancyJackpotDetailsActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        new PrefsManager(this);
        // Session values are read once here; every presenter call in this class reuses them.
        authToken = PrefsManager.getToken();
        eventId = PrefsManager.getDetailEventId();
        clientId = PrefsManager.getAccountSid();

        sessionHelper = new LiveBetDbHelper(this);
        // Seeds the helper's defaults only when it reports zero or fewer entries.
        if (sessionHelper.getEntryCount() <= 0) {
            sessionHelper.seedDefaults();
        }

        String name = PrefsManager.getUsername();
        userNameText.setText(name);

        // AppConfig.lastError carries the mode. Any value other than "fancy" or "khado" leaves the
        // title unchanged, and no jackpot load is started anywhere in this class.
        if (AppConfig.lastError.equals("fancy")) {
            eventTitleText.setText("JACKPOT FANCY");
        } else if (AppConfig.lastError.equals("khado")) {
            eventTitleText.setText("JACKPOT KHADO");
        }
        // The shared banner list is emptied first, then the field is pointed at the entries
        // returned by the helper.
        AppConfig.bannersList.clear();
        AppConfig.bannersList = sessionHelper.getEntriesWithClear();

        // Starts the first load. Because of it, onResume skips its first call, since firstResume
        // is still true at that point.
        loadDataIfConnected();
        isLoading = true;

        // Pull to refresh rebuilds the whole activity. It stops the spinner, clears isLoading and
        // cancels pending presenter callbacks, then calls recreate with a fade transition applied
        // before and after.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                presenter.cancelPendingCallbacks();
                AppUtils.applyFadeTransition(FancyJackpotDetailsActivity.this);
                recreate(); // Recreate the current activity
                AppUtils.applyFadeTransition(FancyJackpotDetailsActivity.this);
            }
        });


    }

    /**
     * Each header toggles its own body. The handler names do not match their sections:
     * onMyMarketClick drives the session body, onRetryClick the other-F3 body and onRefreshClick
     * the khado body.
     */
    private void initExpandHeaders() {
        sessionHeaderLayout = findViewById(R.id.llHeaderECSession);
        otherF3HeaderLayout = findViewById(R.id.llHeaderECOtherF3);
        khadoHeaderLayout = findViewById(R.id.llHeaderECKhado);
        sessionArrow = findViewById(R.id.ivSessionArrow);
        otherF3Arrow = findViewById(R.id.ivOtherF3Arrow);
        khadoArrow = findViewById(R.id.ivKhadoArrow);
        sessionExpandLayout = findViewById(R.id.llExpandSession);
        otherF3ExpandLayout = findViewById(R.id.llExpandOtherF3);
        khadoExpandLayout = findViewById(R.id.llExpandKhado);

        sessionHeaderLayout.setOnClickListener(view -> onMyMarketClick(view));
        otherF3HeaderLayout.setOnClickListener(view -> onRetryClick(view));
        khadoHeaderLayout.setOnClickListener(view -> onRefreshClick(view));
    }

    /**
     * Returns early if the views are not bound. With a network it hides the no-internet view and
     * requests the balance, the jackpot for the current mode and the placed bets; without one it
     * shows the no-internet view. It does not request odds; the first jackpot payload does that.
     */
    private void loadDataIfConnected() {
        if (noDataOrInternetView == null) {
            return;
        }

        if (AppUtils.isNetworkConnected(this)) {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                noDataOrInternetView.setVisibility(View.GONE);
            }

            presenter.loadBalance(authToken);
            if (AppConfig.lastError.equals("fancy")) {
                // On this first load firstResume is still true, and the last argument is true as
                // in requestData.
                presenter.loadFancyJackpot(authToken, eventId, firstResume, true);
            } else if (AppConfig.lastError.equals("khado")) {
                presenter.loadKhadoJackpot(authToken, eventId, firstResume, true);
            }
            presenter.loadBalanceAndBets(authToken, eventId, true);
        } else {
            if (noDataOrInternetView.getVisibility() == View.GONE) {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the khado body: a visible body is hidden and its arrow set to ic_expand_less, and a
     * hidden body is shown with ic_expand_more.
     */
    private void onRefreshClick(View view) {
        if (khadoExpandLayout.getVisibility() == View.VISIBLE) {
            khadoExpandLayout.setVisibility(View.GONE);
            khadoArrow.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_expand_less));
        } else {
            khadoExpandLayout.setVisibility(View.VISIBLE);
            khadoArrow.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_expand_more));
        }
    }

    /**
     * With true it marks the screen active and reloads the balance, the jackpot, the bets and also
     * the odds. With false it marks the screen inactive and cancels pending presenter callbacks.
     * onResume passes true and onPause passes false.
     */
    private void requestData(boolean display) {
        if (display) {
            isLoading = true;

            if (AppUtils.isNetworkConnected(this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                    noDataOrInternetView.setVisibility(View.GONE);
                }
                presenter.loadBalance(authToken);
                if (AppConfig.lastError.equals("fancy")) {
                    presenter.loadFancyJackpot(authToken, eventId, firstResume, true);
                } else if (AppConfig.lastError.equals("khado")) {
                    presenter.loadKhadoJackpot(authToken, eventId, firstResume, true);
                }
                presenter.loadBalanceAndBets(authToken, eventId, true);
                // With stored ids the odds are fetched for those ids. With none, for example when
                // the last payload carried no ids, the presenter's refreshOdds path is used
                // instead.
                if (!marketIds.isEmpty()) {
                    presenter.loadJackpotOdds(authToken, marketIds);
                } else {
                    presenter.refreshOdds(authToken);
                }
                // The jackpot calls above already received the old value of firstResume; it is
                // cleared only after them.
                firstResume = false;
            } else {
                if (noDataOrInternetView.getVisibility() == View.GONE) {
                    noDataOrInternetView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            isLoading = false;
            presenter.cancelPendingCallbacks();
        }
    }

    /**
     * Toggles the other-F3 body and its arrow in the same way as onRefreshClick does for khado.
     */
    private void onRetryClick(View view) {
        if (otherF3ExpandLayout.getVisibility() == View.VISIBLE) {
            otherF3ExpandLayout.setVisibility(View.GONE);
            otherF3Arrow.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_expand_less));
        } else {
            otherF3ExpandLayout.setVisibility(View.VISIBLE);
            otherF3Arrow.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_expand_more));
        }
    }
    /**
     * Toggles the session body and its arrow in the same way as onRefreshClick does for khado.
     */
    private void onMyMarketClick(View view) {
        if (sessionExpandLayout.getVisibility() == View.VISIBLE) {
            sessionExpandLayout.setVisibility(View.GONE);
            sessionArrow.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_expand_less));
        } else {
            sessionExpandLayout.setVisibility(View.VISIBLE);
            sessionArrow.setImageDrawable(ContextCompat.getDrawable(activityContext, R.drawable.ic_expand_more));
        }
    }

    /**
     * Only plays the notification sound; showBetError and showMessage call it. Any failure while
     * playing, including a null ringtone, is caught and printed.
     */
    @Override
    public void refreshBalance() {
        try {
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the balance and the placed bets with the same true flag used by the background
     * loads.
     */
    @Override
    public void clearBetSlip() {
        presenter.loadBalanceAndBets(authToken, eventId, true);
    }

    @Override
    public void onSessionExpired() {
        isLoading = false;
        AppUtils.showSessionExpiredDialog(FancyJackpotDetailsActivity.this);
    }

    /**
     * Returns the live list, not a copy, so the caller sees every later refill by the jackpot
     * callbacks.
     */
    @Override
    public List<String> getSelectedBets() {
        return marketIds;
    }

    /**
     * The presenter reads this to tell whether the screen is still in front; it mirrors isLoading.
     */
    @Override
    public boolean isViewActive() {
        return isLoading;
    }

    /**
     * Only asks the VM for a garbage collection; the VM may ignore the request.
     */
    @Override
    public void onRefreshStarted() {
        System.gc();
    }

    /**
     * Shows the balance and exposure, updates the test-mode flag and deposit settings, and copies
     * the server timings into AppConfig.
     */
    @Override
    public void showBalance(HomeData homeData) {
        // Without a balance block the texts and AppConfig.isTestMode keep their previous values.
        if (homeData.getBalance() != null) {
            headerAmountsText.setText(homeData.getBalance().getBalance());
            balanceText.setText(homeData.getBalance().getBalance());
            exposeText.setText(homeData.getBalance().getExpose());

            try {
                double balance = Double.parseDouble(homeData.getBalance().getBalance());
                // US symbols force a dot as the decimal separator, so parseDouble can read the
                // formatted text back. The pattern "#.##" keeps at most two decimals, so 0.004
                // becomes 0 and 12.5 stays 12.5.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                balance = Double.parseDouble(df.format(balance));

                double currBalance = Double.parseDouble(homeData.getBalance().getExpose());
                currBalance = Double.parseDouble(df.format(currBalance));

                // Test mode holds when neither the rounded balance nor the rounded exposure is
                // above zero. For example, balance "0.004" and exposure "0" both round to 0, so
                // isTest is true. Text that cannot be parsed jumps to the catch and leaves the old
                // flag.
                final boolean isTest = !(balance > 0.0) && !(currBalance > 0.0);
                AppConfig.isTestMode = isTest;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing status becomes "0". onClick compares minDeposit with "1" to pick the deposit
        // screen.
        if (homeData.getOnlinePaymentMethod() != null) {
            if(homeData.getOnlinePaymentMethod().getDeposit() != null) {
                AppConfig.minDeposit = (homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null) ? "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = (homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null) ? "0" : homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }

        // In test mode all three timings take sessionTimeoutMs. Otherwise each takes the server
        // value only when its block is present, and keeps its old value when the block is absent.
        if (AppConfig.isTestMode) {
            AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
            AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
            AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
        } else {
            if (homeData.getBalanceRefreshTiming() != null) {
                AppConfig.requestTimeoutMs = homeData.getBalanceRefreshTiming().getSeconds();
            }
            if (homeData.getEventDetailTiming() != null) {
                AppConfig.refreshIntervalMs = homeData.getEventDetailTiming().getSeconds();
            }
            if (homeData.getOddsTiming() != null) {
                AppConfig.clickDelayMs = homeData.getOddsTiming().getSeconds();
            }
        }
        // Overwritten on every call, whichever branch ran above.
        AppConfig.cacheDurationMs = homeData.getUserInactiveTime();
    }

    @Override
    public void showBetList(MatchSummary openMatch, boolean isFromRefresh) {
        if (openMatch != null) {
            filteredMarkets.clear();
            sessionMarkets.clear();
            otherMarkets.clear();
            khadoMarkets.clear();
            if(openMatch.getMatched() != null) {
                for (int i = 0; i < openMatch.getMatched().size(); i++) {
                    if(openMatch.getMatched().get(i).getDataList() != null && openMatch.getMatched().get(i).getDataList().size() > 0) {
                        if (openMatch.getMatched().get(i).getTitle().equalsIgnoreCase("Session")) {
                            sessionMarkets.addAll(openMatch.getMatched().get(i).getDataList());
                        }
                        if (openMatch.getMatched().get(i).getTitle().equalsIgnoreCase("Other Market")) {
                            otherMarkets.addAll(openMatch.getMatched().get(i).getDataList());
                        }
                        if (openMatch.getMatched().get(i).getTitle().equalsIgnoreCase("Khado")) {
                            khadoMarkets.addAll(openMatch.getMatched().get(i).getDataList());
                        }

                        if (AppConfig.lastError.equals("fancy")) {
                            if (openMatch.getMatched().get(i).getTitle().equalsIgnoreCase("Session") ||
                                    openMatch.getMatched().get(i).getTitle().equalsIgnoreCase("Other Market")) {
                                filteredMarkets.add(openMatch.getMatched().get(i));
                            }
                        } else if (AppConfig.lastError.equals("khado")) {
                            if (openMatch.getMatched().get(i).getTitle().equalsIgnoreCase("Khado")) {
                                filteredMarkets.add(openMatch.getMatched().get(i));
                            }
                        }
                    }
                }
            }else{
                // With no matched groups, all lists end up empty.
                filteredMarkets.addAll(new ArrayList<>());
                sessionMarkets.clear();
                otherMarkets.clear();
                khadoMarkets.clear();
            }

            // Only a call with isFromRefresh false opens the matched dialog or, when nothing
            // matched, shows a no-data toast. Refresh calls update the lists silently.
            if (!isFromRefresh) {
                if (!filteredMarkets.isEmpty()) {
                    AppUtils.showMatchedUnmatchedDialog(this, filteredMarkets, new ArrayList<>(), null, eventId);
                } else {
                    Toasts.showShortFailureToast(this, getString(R.string.no_data));
                }
            }
        } else {
            // A null summary empties every list. A no-data toast appears only when isFromRefresh
            // is false.
            filteredMarkets.clear();
            sessionMarkets.clear();
            otherMarkets.clear();
            khadoMarkets.clear();
            if (!isFromRefresh) {
                Toasts.showShortFailureToast(this, getString(R.string.no_data));
            }
        }
    }

    @Override
    public void showKhadoMarkets(KhadoMarkets jackpotOddsData) {
        if (AppConfig.lastError.equals("fancy")) {
            fancyItems.clear();
            fancy3Items.clear();
            if (jackpotOddsData != null) {
                fancyItems.addAll((jackpotOddsData.getFancy2() == null) ? new ArrayList<FancyOdds>() : jackpotOddsData.getFancy2());
                fancy3Items.addAll((jackpotOddsData.getFancy3() == null) ? new ArrayList<FancyOdds>() : jackpotOddsData.getFancy3());
            } else {
                fancyItems.addAll(new ArrayList<FancyOdds>());
                fancy3Items.addAll(new ArrayList<FancyOdds>());
            }
            if (fancyAdapter != null) {
                // fancyAdapter is the SessionAdapter for the fancy2 rows; fancy3Adapter below is
                // the FancyAdapter for the fancy3 rows.
                fancyAdapter.updateData(sessionItems, fancyItems, sessionMarkets);
            }
            if (fancy3Adapter != null) {
                fancy3Adapter.updateData(otherItems, fancy3Items, otherMarkets);
            }
        } else if (AppConfig.lastError.equals("khado")) {
            khadoItems.clear();
            if (jackpotOddsData != null) {
                khadoItems.addAll((jackpotOddsData.getKhado() == null) ? new ArrayList<FancyOdds>() : jackpotOddsData.getKhado());
            } else {
                khadoItems.addAll(new ArrayList<FancyOdds>());
            }
            if (khadoAdapter != null) {
                khadoAdapter.updateItems(khadoSessionItems, khadoItems, khadoMarkets);
            }
        }
    }

    @Override
    public void showKhadoJackpot(KhadoPayload jackpotData, String error) {
        if (jackpotData != null && jackpotData.getItems() != null) {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                noDataOrInternetView.setVisibility(View.GONE);
            }
            if (eventClosedFrame.getVisibility() == View.VISIBLE) {
                eventClosedFrame.setVisibility(View.GONE);
            }

            // The jackpot title is also stored in AppConfig.userName.
            AppConfig.userName = jackpotData.getTitle();

            // The khado section is visible only when the payload holds at least one khado market.
            if(jackpotData.getItems().getKhado() != null && jackpotData.getItems().getKhado().size() > 0) {
                khadoLayout.setVisibility(View.VISIBLE);
            }else {
                khadoLayout.setVisibility(View.GONE);
            }

            khadoSessionItems.clear();
            khadoSessionItems.addAll((jackpotData.getItems().getKhado() == null) ? new ArrayList<FancyMarket>() : jackpotData.getItems().getKhado());

            // Ids are replaced by the payload's list, or cleared when the payload has none.
            if (jackpotData.getMarketIds() != null && jackpotData.getMarketIds().size() > 0) {
                marketIds.clear();
                marketIds.addAll(jackpotData.getMarketIds());
            } else {
                marketIds.clear();
                marketIds.addAll(new ArrayList<>());
            }

            // Only the first payload fires the odds request, and it runs after marketIds is
            // filled, so the request uses the new ids.
            if (!initialLoadDone) {
                initialLoadDone = true;
                if (!marketIds.isEmpty()){
                    presenter.loadJackpotOdds(authToken, marketIds);
                }else {
                    presenter.refreshOdds(authToken);
                }
            }

            // The no-records view is shown exactly when the khado list is empty.
            if (khadoSessionItems.isEmpty()) {
                if (noRecordsView.getVisibility() == View.GONE) {
                    noRecordsView.setVisibility(View.VISIBLE);
                }
            } else {
                if (noRecordsView.getVisibility() == View.VISIBLE) {
                    noRecordsView.setVisibility(View.GONE);
                }
            }

            // The recycler is built once. Later payloads reach the adapter only through the
            // refilled khadoSessionItems list and showKhadoMarkets.
            if (!adaptersReady) {
                headerTitleText.setVisibility(View.VISIBLE);
                headerTitleText.setText(jackpotData.getTitle());
                if (khadoSessionItems.isEmpty()) {
                    // An empty khado list also resets the khado runners held by PlaceBetDialogs.
                    PlaceBetDialogs.setKhadoRunners(new ArrayList<>());
                }
                LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this);
                firstLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                khadoRecycler.setLayoutManager(firstLayoutManager);
                // No item animator, so changed rows are redrawn without animation when odds
                // refresh.
                khadoRecycler.setItemAnimator(null);
                khadoRecycler.setNestedScrollingEnabled(false);
                khadoAdapter = new KhadoAdapter(this, FancyJackpotDetailsActivity.this, khadoSessionItems, presenter, khadoItems, khadoMarkets);
                // Stable ids must be set before setAdapter. RecyclerView rejects the change once
                // the adapter has observers.
                khadoAdapter.setHasStableIds(true);
                khadoRecycler.setAdapter(khadoAdapter);
                ViewCompat.setNestedScrollingEnabled(khadoRecycler, false);
                adaptersReady = true;
            } else if(khadoAdapter == null){
                adaptersReady = false;
            }
            if (khadoSessionItems.isEmpty()) {
                PlaceBetDialogs.setKhadoRunners(new ArrayList<>());
            }
        } else if (error != null) {
            if (noRecordsView.getVisibility() == View.VISIBLE) {
                noRecordsView.setVisibility(View.GONE);
            }
            if (eventClosedFrame.getVisibility() == View.GONE) {
                eventClosedFrame.setVisibility(View.VISIBLE);
            }
            eventClosedText.setText(error);
        }
    }

    @Override
    public void showFancyJackpot(JackpotGroup jackpotData, String error) {
        if (jackpotData != null && jackpotData.getItems() != null) {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                noDataOrInternetView.setVisibility(View.GONE);
            }
            if (eventClosedFrame.getVisibility() == View.VISIBLE) {
                eventClosedFrame.setVisibility(View.GONE);
            }

            AppConfig.userName = jackpotData.getTitle();

            sessionItems.clear();
            otherItems.clear();

            sessionItems.addAll((jackpotData.getItems().getFancy2() == null) ? new ArrayList<FancyMarket>() : jackpotData.getItems().getFancy2());
            otherItems.addAll((jackpotData.getItems().getFancy3() == null) ? new ArrayList<FancyMarket>() : jackpotData.getItems().getFancy3());

            // Each section header is hidden when its list is empty.
            if (sessionItems.isEmpty()) {
                fancyHeaderLayout.setVisibility(View.GONE);
            } else {
                fancyHeaderLayout.setVisibility(View.VISIBLE);
            }
            if (otherItems.isEmpty()) {
                fancy3Layout.setVisibility(View.GONE);
            } else {
                fancy3Layout.setVisibility(View.VISIBLE);
            }
            if (jackpotData.getMarketIds() != null && jackpotData.getMarketIds().size() > 0) {
                marketIds.clear();
                marketIds.addAll(jackpotData.getMarketIds());
            } else {
                marketIds.clear();
                marketIds.addAll(new ArrayList<>());
            }

            // Only the first payload fires the odds request, after marketIds has been refilled.
            if (!initialLoadDone) {
                initialLoadDone = true;
                if (!marketIds.isEmpty()){
                    presenter.loadJackpotOdds(authToken, marketIds);
                }else {
                    presenter.refreshOdds(authToken);
                }
            }

            // No-records is shown only when both sections are empty.
            if (sessionItems.isEmpty() && otherItems.isEmpty()) {
                if (noRecordsView.getVisibility() == View.GONE) {
                    noRecordsView.setVisibility(View.VISIBLE);
                }
            } else {
                if (noRecordsView.getVisibility() == View.VISIBLE) {
                    noRecordsView.setVisibility(View.GONE);
                }
            }

            // Both recyclers are built together, once, with stable ids set before each setAdapter.
            // The adaptersReady flag is shared with the khado path.
            if (!adaptersReady) {
                headerTitleText.setVisibility(View.VISIBLE);
                headerTitleText.setText(jackpotData.getTitle());
                LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this);
                firstLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                fancyJackpotRecycler.setLayoutManager(firstLayoutManager);
                fancyJackpotRecycler.setItemAnimator(null);
                fancyJackpotRecycler.setNestedScrollingEnabled(false);
                fancyAdapter = new SessionAdapter(this, FancyJackpotDetailsActivity.this, sessionItems, presenter, fancyItems, sessionMarkets);
                fancyAdapter.setHasStableIds(true);
                fancyJackpotRecycler.setAdapter(fancyAdapter);
                ViewCompat.setNestedScrollingEnabled(fancyJackpotRecycler, false);

                LinearLayoutManager secondLayoutManager = new LinearLayoutManager(this);
                secondLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                fancy3JackpotRecycler.setLayoutManager(secondLayoutManager);
                fancy3JackpotRecycler.setItemAnimator(null);
                fancy3JackpotRecycler.setNestedScrollingEnabled(false);
                fancy3Adapter = new FancyAdapter(this, FancyJackpotDetailsActivity.this, otherItems, presenter, fancy3Items, otherMarkets);
                fancy3Adapter.setHasStableIds(true);
                fancy3JackpotRecycler.setAdapter(fancy3Adapter);
                ViewCompat.setNestedScrollingEnabled(fancy3JackpotRecycler, false);

                adaptersReady = true;
            }

            // An empty section resets its runner list in PlaceBetDialogs.
            if (sessionItems.isEmpty()) {
                PlaceBetDialogs.setFirstRunners(new ArrayList<>());
            }
            if (otherItems.isEmpty()) {
                PlaceBetDialogs.setSecondRunners(new ArrayList<>());
            }
        } else if (error != null) {
            if (noRecordsView.getVisibility() == View.VISIBLE) {
                noRecordsView.setVisibility(View.GONE);
            }

            if (eventClosedFrame.getVisibility() == View.GONE) {
                eventClosedFrame.setVisibility(View.VISIBLE);
            }
            eventClosedText.setText(error);
        }
    }

    @Override
    public void showBetPlaced(String type, BalanceDetail balanceDetail) {
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }
        Toasts.showDismissibleSuccessSnackbar(this, refreshLayout, type);
    }

    @Override
    public void showOpenBets(List<MatchedBet> matchedBets, String betType) {
        try {
            if (matchedBets != null && !matchedBets.isEmpty()) {
                List<MatchedBet> bookBets = new ArrayList<>();
                bookBets.clear();
                bookBets.addAll(matchedBets);

                sessionDisplayItems = new ArrayList<>();
                if (betType.equalsIgnoreCase("khado")) {
                    sessionDisplayItems = BookUtils.buildPriceLadder(bookBets);
                    AppUtils.showBookFancyTwoDialog(FancyJackpotDetailsActivity.this, sessionDisplayItems, bookBets);
                } else if (betType.equalsIgnoreCase("fancy3")) {
                    AppUtils.showBookFancyThreeDialog(FancyJackpotDetailsActivity.this, BookUtils.calculateMarketTotals(bookBets), bookBets);
                } else if (betType.equalsIgnoreCase("session")) {
                    sessionDisplayItems = BookUtils.buildBookLadder(bookBets);
                    AppUtils.showBookFancyTwoDialog(FancyJackpotDetailsActivity.this, sessionDisplayItems, bookBets);
                }
            } else {
                // A null or empty bet list gives a no-data toast instead of a dialog.
                Toasts.showShortFailureToast(FancyJackpotDetailsActivity.this, getString(R.string.no_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBetError(String type, BalanceDetail balanceDetail) {
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }
        refreshBalance();
        Toasts.showDismissibleCanceledSnackbar(FancyJackpotDetailsActivity.this, refreshLayout, type);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        refreshBalance();
        Toasts.showDismissibleCanceledSnackbar(FancyJackpotDetailsActivity.this, refreshLayout, message);
    }

    @Override
    public void showNotice(String noticeId) {
        if (noticeId != null) {
            if (lastSelectedId.isEmpty()) {
                lastSelectedId = noticeId;
            }
            if (!noticeId.equals(lastSelectedId)) {
                lastSelectedId = noticeId; //update value
                presenter.loadBalance(authToken);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(123, new Intent());
        super.onBackPressed();
        AppUtils.applyFadeTransition(FancyJackpotDetailsActivity.this);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvTryAgain) {
            // Try again loads the jackpot with true then false as the last two arguments, unlike
            // the load paths, and like loadDataIfConnected it does not request odds.
            if (AppUtils.isNetworkConnected(FancyJackpotDetailsActivity.this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                    noDataOrInternetView.setVisibility(View.GONE);
                }
                presenter.loadBalance(authToken);
                if (AppConfig.lastError.equals("fancy")) {
                    presenter.loadFancyJackpot(authToken, eventId, true, false);
                } else if (AppConfig.lastError.equals("khado")) {
                    presenter.loadKhadoJackpot(authToken, eventId, true, false);
                }
                presenter.loadBalanceAndBets(authToken, eventId, true);
            } else {
                if (noDataOrInternetView.getVisibility() == View.GONE) {
                    noDataOrInternetView.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvMatchedUnM) {
            if (AppUtils.isNetworkConnected(FancyJackpotDetailsActivity.this)) {
                // Passes false where every background load passes true.
                presenter.loadBalanceAndBets(authToken, eventId, false);
            } else {
                showError(getString(R.string.no_internet_conn));
            }
        } else if (id == R.id.imgDeposit) {
            // minDeposit is set from the deposit status in showBalance; "1" selects
            // Deposit2Activity, any other value selects DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                startActivity(new Intent(this, Deposit2Activity.class));
            } else {
                startActivity(new Intent(this, DepositActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fancy_jackpot_detail_layout);

        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        initViews();
        activityRef = this;
        presenter.attachView(this);
        setupScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        requestData(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            requestData(true);
        }
        firstResume = false;
    }

    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });

    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showBetProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!refreshDialog.isShowing()) {
                    refreshDialog.show();
                }
            }
        });
    }

    @Override
    public void hideBetProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDialog.dismiss();
            }
        });
    }
}
