/*
 * Shows one binary-market event. It reads the token and event id from PrefsManager, asks the
 * presenter for event data, odds and markets, and renders the results through BinaryAdapter. The
 * presenter answers through the View2 methods. The first success in showBinaryData fills
 * binaryList and marketIds and starts the market load, while showOddsFancy and showFancyList
 * refresh fancyList and sessionList. Loading repeats on every resume after the first, and onPause
 * clears the refreshing flag the presenter reads through isRefreshing. Balance updates also
 * rewrite shared AppConfig settings such as test mode and refresh timings.
 */
package com.app.best.ui.inplay_details.binary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingAcceptDialog;
import com.app.best.dialog.LoadingDialog;
import com.app.best.base.BaseActivity3;
import com.app.best.util.AppConfig;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.binary.adapter.BinaryAdapter;
import com.app.best.ui.inplay_details.binary.model.BinaryData;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.utility.betting.FancyBetSheet;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click listener for the try-again, matched-bets and deposit views and as the
 * View2 the presenter reports to.
 */
public class BinaryDetailsActivity extends BaseActivity3 implements View.OnClickListener, BinaryContract.View2 {


    LinearLayout backLayout;
    private String eventId;
    SwipeRefreshLayout refreshLayout;
    TextView textEventTitle;
    TextView textEventClosed;
    FrameLayout frameEventClosed;
    TextView textExpose;
    TextView textBalance;
    TextView textUserName;
    LinearLayout bodyLayout;
    RecyclerView recyclerFancy;
    View noDataView;
    TextView textTryAgain;
    public Context activityContext;


    Animation rotateAnimation;
    Context currentContext;


    /**
     * Set once the RecyclerView and BinaryAdapter are built, so later data only updates the
     * existing adapter.
     */
    boolean adapterReady = false;
    /**
     * Last search keyword seen by updateSearch; stays empty until the first non-null keyword
     * arrives.
     */
    String lastKey = "";
    /**
     * True until the first onResume ends, so that resume does not repeat the load setupViews
     * already started; also passed to loadOddsWithFlag.
     */
    boolean firstResume = true;
    /**
     * Read by the presenter through isRefreshing; set true after the first load and on later
     * resumes, cleared on pause, on swipe refresh and in stopRefresh.
     */
    boolean refreshing = false;


    /**
     * Market ids from the latest binary data, read back through getMarketIds; when it is
     * non-empty, loadMarketList is used instead of loadMarkets.
     */
    List<String> marketIds = new ArrayList<>();
    BinaryAdapter adapter;
    /**
     * fancyList, binaryList and sessionList are the instances passed to the BinaryAdapter
     * constructor and to updateItems; the code clears and refills them rather than reassigning
     * them.
     */
    List<FancyOdds> fancyList = new ArrayList<>();
    List<FancyMarket> binaryList = new ArrayList<>();
    List<FancyPrice> gameList = new ArrayList<>();
    List<MatchedGroup> filteredList = new ArrayList<>();
    List<RunnerBet> sessionList = new ArrayList<>();

    String token = "";

    ImageView depositImage;

    View recordsView;
    TextView textHeaderAmounts;
    ImageView matchedImage;
    Ringtone ringtone;
    /**
     * Assigned by BinaryPresenterInjector; it must be set before onCreate calls attachView.
     */
    BinaryContract.Presenter presenter17;
    private Dialog progressDialog, loadingDialog10;

    private LiveBetDbHelper sessionHelper;

    private void bindViews() {

        frameEventClosed = findViewById(R.id.flEventClosed);
        textEventClosed = findViewById(R.id.tvEventClosed);
        backLayout = findViewById(R.id.llBack);
        textHeaderAmounts = findViewById(R.id.tvHeaderAmounts);
        textBalance = findViewById(R.id.tvBalance_new);
        textExpose = findViewById(R.id.tvExpose);
        refreshLayout = findViewById(R.id.pullToRefresh);
        noDataView = findViewById(R.id.viewNoDataOrInternet);
        recyclerFancy = findViewById(R.id.rvBinaryFancy);
        bodyLayout = findViewById(R.id.llBinaryBody);
        textEventTitle = findViewById(R.id.tvEventTitle);
        textUserName = findViewById(R.id.tvUserName);
        textTryAgain = findViewById(R.id.tvTryAgain);
        recordsView = findViewById(R.id.viewRecords);
        matchedImage = findViewById(R.id.tvMatchedUnM);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        textTryAgain.setOnClickListener(this);
        matchedImage.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binary_detail);

        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);

        // Views are bound before setupViews, which writes the user name and sets listeners on
        // them.
        bindViews();
        currentContext = this;
        // Attaching before setupViews lets the callbacks from the loads in loadData reach this
        // activity.
        presenter17.attachView(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toggleRefresh(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the first resume is covered by the initial load
        if (!firstResume) toggleRefresh(true);
        // Cleared after the check, so every later resume runs a full reload through
        // toggleRefresh(true).
        firstResume = false;

    }

    private String userId;

    /**
     * Reads session values, prepares the dialogs, ringtone and local bet store, then starts the
     * first load and wires swipe-to-refresh and back navigation.
     */
    private void setupViews() {
        activityContext = BinaryDetailsActivity.this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingDialog10 = new LoadingDialog(this);
        progressDialog = new LoadingAcceptDialog(this);
        AppConfig.notificationsEnabled = true;
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Constructed before the static getters below are called; the instance itself is not kept.
        new PrefsManager(this);
        token = PrefsManager.getToken();
        eventId = PrefsManager.getDetailEventId();
        userId = PrefsManager.getEventSlug();
        sessionHelper = new LiveBetDbHelper(this);
        // Seeds defaults only when the local store is empty, so existing entries are kept across
        // launches.
        if (sessionHelper.getEntryCount() <= 0) {
            sessionHelper.seedDefaults();
        }
        String username = PrefsManager.getUsername();
        textUserName.setText(username);

        // Full turn about the view's centre, two seconds per turn, repeating without end.
        rotateAnimation = new RotateAnimation(0, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);

        // Clears the shared list, then replaces the reference with the entries read back from the
        // store.
        AppConfig.bannersList.clear();
        AppConfig.bannersList = sessionHelper.getEntriesWithClear();

        // Runs while firstResume is still true, so loadOddsWithFlag receives true on this first
        // load.
        loadData();
        refreshing = true;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh does not reload in place. It clears the spinner and the refreshing
                // flag, calls presenter17.refresh(), then recreates the activity, which runs
                // onCreate and the first load again between fade transitions.
                refreshLayout.setRefreshing(false);
                refreshing = false;

                presenter17.refresh();
                AppUtils.applyFadeTransition(BinaryDetailsActivity.this);

                recreate();
                AppUtils.applyFadeTransition(BinaryDetailsActivity.this);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Starts the event and odds requests when a network is available; otherwise it only shows the
     * no-data view, whose try-again button repeats them. The market load is not started here but
     * after the first binary data arrives in showBinaryData.
     */
    private void loadData() {
        if (noDataView != null) {
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataView.getVisibility() == View.VISIBLE) noDataView.setVisibility(View.GONE);
                presenter17.loadEvents(token, false);
                new JsonObject().addProperty("event_id", eventId);
                presenter17.loadOddsWithFlag(token, eventId, firstResume, true);
                presenter17.loadOdds(token, eventId, true);
            } else {
                if (noDataView.getVisibility() == View.GONE) noDataView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * When start is true and a network is available, this repeats the event and odds loads and
     * also reloads markets, by id list when marketIds is known and otherwise in full. Without a
     * network only the flag is set. When start is false it clears the flag and calls
     * presenter17.refresh().
     */
    private void toggleRefresh(boolean start) {

        if (start) {
            refreshing = true;
            if (AppUtils.isNetworkConnected(this)) {

                presenter17.loadEvents(token, false);

                presenter17.loadOddsWithFlag(token, eventId, firstResume, true);
                presenter17.loadOdds(token, eventId, true);

                if (!marketIds.isEmpty()) {
                    presenter17.loadMarketList(token, marketIds);
                } else {
                    presenter17.loadMarkets(token);
                }
                firstResume = false;
            }
        } else {
            refreshing = false;
            presenter17.refresh();
        }
    }

    @Override
    public void refreshOdds() {
        presenter17.loadOdds(token, eventId, true);
    }

    @Override
    public void playRingtone() {
        // Any exception from playing is printed and swallowed, so the snackbar that callers show
        // next still appears.
        try { ringtone.play();}
        catch (Exception e) { e.printStackTrace();}

    }

    @Override
    public void stopRefresh() {

        // Clearing the flag is visible to the presenter through isRefreshing; the session-expired
        // dialog follows.
        refreshing = false;
        AppUtils.showSessionExpiredDialog(this);

    }

    @Override
    public List<String> getMarketIds() {
        return marketIds;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void requestGc() {

        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();

    }

    @Override
    public void updateBalance(HomeData homeData) {
        // Writes balance and exposure to the header, then recomputes AppConfig.isTestMode, the
        // shared timings and the deposit settings from the same response.
        if (homeData.getBalance() != null) {

            textHeaderAmounts.setText(homeData.getBalance().getBalance());
            textBalance.setText(homeData.getBalance().getBalance());
            textExpose.setText(homeData.getBalance().getExpose());

            // Values are rounded to two decimals with a US-locale format, so the text uses a dot
            // that parseDouble accepts; for example "0.004" formats to "0" and counts as zero. A
            // null or non-numeric value throws inside this block, is printed, and leaves
            // isTestMode unchanged.
            try {
                double amountToRound = Double.parseDouble(homeData.getBalance().getBalance());
                DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                double finalBalance = Double.parseDouble(decimalFormat.format(amountToRound));
                double finalExpose = Double.parseDouble(decimalFormat.format(Double.parseDouble(homeData.getBalance().getExpose())));


                // Test mode turns on only when both the rounded balance and the rounded exposure
                // are zero or less; any positive value turns it off.
                if (finalBalance > 0) {AppConfig.isTestMode = false;}
                else if (finalExpose > 0) {AppConfig.isTestMode = false;}
                else {AppConfig.isTestMode = true;}
            } catch (Exception e) {e.printStackTrace();}
        }

        if (homeData.getOnlinePaymentMethod() != null) {
            if (homeData.getOnlinePaymentMethod().getDeposit() != null) {
                // A missing status is stored as "0"; onClick compares minDeposit with "1" to
                // choose between the two deposit screens.
                AppConfig.minDeposit = homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }

        // no balance and no exposure: use the default intervals
        if (AppConfig.isTestMode) {
            AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
            AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
            AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
        } else {
            // Outside test mode each timing is overwritten only when the response carries it; a
            // missing timing keeps its previous AppConfig value.
            if (homeData.getBalanceRefreshTiming() != null) {
                int timeInSeconds = homeData.getBalanceRefreshTiming().getSeconds();
                AppConfig.requestTimeoutMs = timeInSeconds;
            }
            if (homeData.getEventDetailTiming() != null) {
                int timeInSeconds = homeData.getEventDetailTiming().getSeconds();
                AppConfig.refreshIntervalMs = timeInSeconds;
            }
            if (homeData.getOddsTiming() != null) {
                int timeInSeconds = homeData.getOddsTiming().getSeconds();
                AppConfig.clickDelayMs = timeInSeconds;
            }
        }

        // Copied on every call, whether or not balance data was present.
        AppConfig.cacheDurationMs = homeData.getUserInactiveTime();


    }

    @Override
    public void showFancyList(MatchSummary data3, boolean fancy_and_binary) {
        if (data3 != null) {
            filteredList.clear();
            sessionList.clear();
            if (data3.getMatched() != null) {
                for (int i = 0; i < data3.getMatched().size(); i++) {
                    if (data3.getMatched().get(i).getDataList() != null && data3.getMatched().get(i).getDataList().size() > 0) {
                        filteredList.add(data3.getMatched().get(i));
                        if (data3.getMatched().get(i).getTitle().equalsIgnoreCase("Session")) {
                            sessionList.addAll(data3.getMatched().get(i).getDataList());
                        }
                    }
                }
            } else {
                filteredList.addAll(new ArrayList<>());
                sessionList.clear();
            }
            if (!fancy_and_binary) {
                if (!filteredList.isEmpty()) {
                    AppUtils.showMatchedUnmatchedDialog(this, filteredList, new ArrayList<>(), null, eventId);
                } else {
                    Toasts.showShortFailureToast(this, getString(R.string.no_data));
                }
            }
        } else {
            filteredList.clear();
            sessionList.clear();
            if (!fancy_and_binary) {
                Toasts.showShortFailureToast(this, getString(R.string.no_data));
            }
        }


    }

    @Override
    public void showBinaryData(BinaryData binaryData, String errorInfo) {
        // With usable items this hides the closed-event and no-data views and refreshes the title,
        // binaryList and marketIds. With no items but an errorInfo, it shows errorInfo in the
        // closed-event frame instead. When both are missing, nothing changes.
        if (binaryData != null && binaryData.getItems() != null) {

            if (frameEventClosed.getVisibility() == View.VISIBLE)
                frameEventClosed.setVisibility(View.GONE);
            if (noDataView.getVisibility() == View.VISIBLE)
                noDataView.setVisibility(View.GONE);


            AppConfig.userName = binaryData.getItems().getTitle();
            // The title is HTML-unescaped for display, while AppConfig.userName keeps the raw
            // text.
            textEventTitle.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(binaryData.getItems().getTitle()));
            binaryList.clear();
            // A null binary list leaves binaryList empty rather than null.
            binaryList.addAll(binaryData.getItems().getBinary() == null ? new ArrayList<>() : binaryData.getItems().getBinary());
            if (binaryData.getMarketIdsArr() != null && binaryData.getMarketIdsArr().size() > 0) {
                marketIds.clear();
                marketIds.addAll(binaryData.getMarketIdsArr());
            } else {
                marketIds.clear();
                marketIds.addAll(new ArrayList<>());
            }

            if (binaryData.getItems().getBinary() != null && binaryData.getItems().getBinary().size() > 0) {
                bodyLayout.setVisibility(View.VISIBLE);
            } else {
                bodyLayout.setVisibility(View.GONE);
            }
            // recordsView is visible exactly when binaryList is empty.
            if (binaryList.isEmpty()) {
                if (recordsView.getVisibility() == View.GONE)
                    recordsView.setVisibility(View.VISIBLE);
            } else {
                if (recordsView.getVisibility() == View.VISIBLE)
                    recordsView.setVisibility(View.GONE);
            }

            // Built once with a vertical layout, no item animator, nested scrolling off and stable
            // ids; later odds reach it through updateItems with the same lists.
            if (!adapterReady) {
                LinearLayoutManager llManager = new LinearLayoutManager(this);
                llManager.setOrientation(RecyclerView.VERTICAL);
                recyclerFancy.setLayoutManager(llManager);
                recyclerFancy.setItemAnimator(null);
                recyclerFancy.setNestedScrollingEnabled(false);
                adapter = new BinaryAdapter(this, this, binaryList, presenter17, fancyList, sessionList);
                adapter.setHasStableIds(true);
                recyclerFancy.setAdapter(adapter);
                ViewCompat.setNestedScrollingEnabled(recyclerFancy, false);
                adapterReady = true;
            }

            if (binaryList.isEmpty()) FancyBetSheet.setFancyEntries(new ArrayList<>());

            // The market load runs only after the first successful binary data, because it needs
            // marketIds; later market loads come from toggleRefresh.
            if (!dataLoaded) {
                dataLoaded = true;

                if (!marketIds.isEmpty()) {
                    presenter17.loadMarketList(token, marketIds);
                } else presenter17.loadMarkets(token);

            }
        } else if (errorInfo != null) {
            if (noDataView.getVisibility() == View.VISIBLE)
                noDataView.setVisibility(View.GONE);
            if (recordsView.getVisibility() == View.VISIBLE)
                recordsView.setVisibility(View.GONE);
            if (frameEventClosed.getVisibility() == View.GONE)
                frameEventClosed.setVisibility(View.VISIBLE);

            textEventClosed.setText(errorInfo);
        }


    }

    /**
     * False until showBinaryData first succeeds and never reset here; a swipe refresh recreates
     * the activity, which gives a fresh instance.
     */
    private boolean dataLoaded;

    @Override
    public void showOddsFancy(OddsCollection fancyOdds) {
        // Replaces fancyList with the binary entries of the odds, and leaves it empty when the
        // odds or entries are null. If the adapter is not built yet, the list is picked up when
        // showBinaryData constructs it with this same fancyList.
        fancyList.clear();
        if (fancyOdds != null) {
            fancyList.addAll(fancyOdds.getBinary() == null ? new ArrayList<>() : fancyOdds.getBinary());
        } else {
            fancyList.addAll(new ArrayList<>());
        }
        if (adapter != null) {
            adapter.updateItems(binaryList, fancyList, sessionList);
        }
    }

    @Override
    public void showError(String error, BalanceDetail balanceDetail) {
        // Unlike updateBalance, this refreshes only the header amount and exposure, not
        // textBalance, and shows the message in a success-styled snackbar without sound.
        if (balanceDetail != null) {
            textHeaderAmounts.setText(balanceDetail.getBalance());
            textExpose.setText(balanceDetail.getExpose());
        }
        Toasts.showDismissibleSuccessSnackbar(this, refreshLayout, error);
    }

    @Override
    public void showGameList(List<MatchedBet> list, String type) {
        // Only type "binary", in any case, builds a book ladder from a copy of the bets and shows
        // it. Other types with bets show nothing, and a null or empty list shows a no-data toast.
        if (list != null && !list.isEmpty()) {
            List<MatchedBet> back = new ArrayList<>();
            back.clear();
            back.addAll(list);
            gameList = new ArrayList<>();
            if (type.equalsIgnoreCase("binary")) {
                gameList = BookUtils.buildBookLadder(back);
                AppUtils.showBookFancyTwoDialog(this, gameList, back);
            } 
        } else {
            Toasts.showShortFailureToast(this, getString(R.string.no_data));
        }
    }

    @Override
    public void showErrorAndStop(String error, BalanceDetail balanceDetail) {
        // Same amount update as showError, but it plays the notification sound and uses the
        // canceled-style snackbar.
        if (balanceDetail != null) {
            textHeaderAmounts.setText(balanceDetail.getBalance());
            textExpose.setText(balanceDetail.getExpose());
        }
        playRingtone();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, error);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorMessage(String error) {
        playRingtone();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, error);
    }

    @Override
    public void updateSearch(String key_word) {
        // The first non-null keyword is only recorded, and a later, different keyword reloads
        // events. For example, "a", then "a", then "b" gives one loadEvents call, on "b".
        if (key_word != null) {
            if (lastKey.isEmpty()) lastKey = key_word;
            if (!key_word.equals(lastKey)) {
                lastKey = key_word;
                presenter17.loadEvents(token, false);
            }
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
        switch (v.getId()) {
            // Repeats the initial requests, but passes true and false to loadOddsWithFlag instead
            // of firstResume and true.
            case R.id.tvTryAgain:
                if (AppUtils.isNetworkConnected(this)) {
                    if (noDataView.getVisibility() == View.VISIBLE)
                        noDataView.setVisibility(View.GONE);
                    presenter17.loadEvents(token, false);
                    presenter17.loadOddsWithFlag(token, eventId, true, false);
                    presenter17.loadOdds(token, eventId, true);
                } else {
                    if (noDataView.getVisibility() == View.GONE)
                        noDataView.setVisibility(View.VISIBLE);
                }
                break;
            // Requests odds with the silent flag false, unlike the background reloads.
            case R.id.tvMatchedUnM:
                if (AppUtils.isNetworkConnected(this)) {
                    presenter17.loadOdds(token, eventId, false);
                } else {showToast(getString(R.string.no_internet_conn));}
                break;
            case R.id.imgDeposit:
                // Chooses the screen from minDeposit, which updateBalance sets from the deposit
                // status.
                Intent depositActivity = AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class);
                startActivity(depositActivity);
                break;
        }
    }



    @Override
    public void showLoading7() {

        // Posted to the UI thread so callers on any thread can use it; the check stops repeated
        // calls from showing the dialog twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog10.isShowing()) loadingDialog10.show();
            }
        });
    }

    @Override
    public void hideLoading8() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog10.dismiss();
            }
        });
    }

    @Override
    public void showProgress() {
        // Same pattern as showLoading7, applied to the LoadingAcceptDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!progressDialog.isShowing()) progressDialog.show();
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
}
