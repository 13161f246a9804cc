/*
 * Screen for one player race event: it loads the event's market list and the user's balance
 * through the injected PlayerRaceContract presenter and lists the markets with PlayerRaceAdapter.
 * onCreate injects, binds the views and attaches the presenter before setupScreen reads the ids
 * from PrefsManager and makes the first load. onPause detaches the presenter, later resumes fetch
 * again, and pull to refresh recreates the whole activity. The presenter calls back into
 * showMarket, showBalance, showBetList and the bet result methods, which update the header
 * amounts, overlays and snackbars, and it switches the loaders, which run on the UI thread.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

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
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.MarketInfo;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.RaceData;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerRaceDetailActivity extends BaseActivity3
        implements View.OnClickListener, PlayerRaceContract.View {
    FrameLayout eventClosedLayout;
    TextView eventClosedText;
    LinearLayout backButton;
    TextView headerAmountsText;
    TextView balanceText;
    TextView exposeText;
    SwipeRefreshLayout refreshLayout;
    TextView eventTitleView;
    View noDataOrInternetView;
    View noDataView;
    TextView tryAgainButton;
    RecyclerView raceListView;
    LinearLayout titleLayout;
    TextView userNameView;
    ImageView matchedButton;
    TextView htpButton;
    ImageView depositButton;
    /**
     * Set by PlayerRaceInjector.injectPresenter; every fetch and detach goes through it, so it has
     * to be in place before onCreate calls attachView.
     */
    PlayerRaceContract.Presenter presenter20;
    public Context hostActivity;
    private Dialog loadingDialog13;
    private Dialog refreshDialog;
    private LiveBetDbHelper sessionHelper;
    /**
     * Values read from PrefsManager in setupScreen and passed to the presenter's fetch calls; they
     * are empty until then.
     */
    private String eventId = "";
    private String userToken = "";
    private String accountKey = "";
    PlayerRaceAdapter adapter;
    /**
     * False until the first usable market data creates the adapter; later data only updates it.
     */
    boolean adapterReady = false;
    /**
     * Starts true so the first onResume, which follows the load already made in onCreate, does not
     * fetch a second time.
     */
    boolean skipResume = true;
    boolean loadingEnabled = false;
    Context activityContext;
    String pendingText = "";
    Ringtone ringtone;
    List<FancyPrice> marketGroups = new ArrayList<>();
    /**
     * The very list object given to PlayerRaceAdapter; showMarket refills it instead of replacing
     * it.
     */
    private List<MarketInfo> raceItems = new ArrayList<>();
    /**
     * Matched groups that have at least one entry, rebuilt by each showBetList call.
     */
    List<MatchedGroup> filteredMarkets = new ArrayList<>();


    /**
     * Must run before setupScreen and loadData, which use these views. The deposit, try again,
     * matched and rules buttons route to onClick, while the back button gets its own listener in
     * setupScreen.
     */
    private void bindViews() {
        eventClosedLayout = findViewById(R.id.flEventClosed);
        eventClosedText = findViewById(R.id.tvEventClosed);
        backButton = findViewById(R.id.llBack);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        refreshLayout = findViewById(R.id.pullToRefresh);
        eventTitleView = findViewById(R.id.tvEventTitle);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        noDataView = findViewById(R.id.viewNoData);
        tryAgainButton = findViewById(R.id.tvTryAgain);
        raceListView = findViewById(R.id.rvCasinoList);
        titleLayout = findViewById(R.id.llTitle);
        userNameView = findViewById(R.id.tvUserName);
        matchedButton = findViewById(R.id.tvMatchedUnM);
        htpButton = findViewById(R.id.tvHTP);
        depositButton = findViewById(R.id.imgDeposit);
        depositButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        matchedButton.setOnClickListener(this);
        htpButton.setOnClickListener(this);
    }

    /**
     * Prepares the two dialogs, the notification ringtone that onBetPlaced plays and the ids from
     * PrefsManager, then loads data once and installs the refresh and back handlers.
     */
    private void setupScreen() {
        hostActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingDialog13 = new LoadingDialog(this);
        refreshDialog = new LoadingAcceptDialog(this);
        AppConfig.notificationsEnabled = true;
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // PrefsManager is constructed with this activity before its static getters are read.
        new PrefsManager(this);
        eventId = PrefsManager.getToken();
        userToken = PrefsManager.getPrEventId();
        accountKey = PrefsManager.getPrGameId();
        sessionHelper = new LiveBetDbHelper(this);
        // Seeds the helper's store when it reports no entries, before bannersList is read from it.
        if (sessionHelper.getEntryCount() <= 0) {
            sessionHelper.seedDefaults();
        }
        String username = PrefsManager.getUsername();
        userNameView.setText(username);
        // bannersList is global state; it is replaced here and MatchOddsAdapter later passes it to
        // the bet sheet.
        AppConfig.bannersList.clear();
        AppConfig.bannersList = sessionHelper.getEntriesWithClear();
        loadData();
        loadingEnabled = true;
        // A refresh stops the spinner at once, detaches the presenter from this instance and
        // recreates the activity between two fade transitions, so the whole screen is rebuilt
        // rather than refetched in place.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                loadingEnabled = false;
                presenter20.detach();
                AppUtils.applyFadeTransition(PlayerRaceDetailActivity.this);
                recreate();
                AppUtils.applyFadeTransition(PlayerRaceDetailActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches market and balance when connected, hiding the no-internet view; offline it shows
     * that view and fetches nothing. If that view was not found in the layout, nothing happens.
     */
    private void loadData() {
        if (noDataOrInternetView != null) {
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                    noDataOrInternetView.setVisibility(View.GONE);
                }
                presenter20.fetchMarket(eventId, userToken, accountKey);
                presenter20.fetchBalance(eventId);
            } else {
                if (noDataOrInternetView.getVisibility() == View.GONE) {
                    noDataOrInternetView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * true refetches market and balance when connected and clears skipResume; false only detaches
     * the presenter. onResume and onPause are its callers.
     */
    private void setLoading(boolean flag) {
        if (flag) {
            loadingEnabled = true;
            if (AppUtils.isNetworkConnected(this)) {
                presenter20.fetchMarket(eventId, userToken, accountKey);
                presenter20.fetchBalance(eventId);
                skipResume = false;
            }
        } else {
            loadingEnabled = false;
            presenter20.detach();
        }
    }

    /**
     * Plays the notification ringtone, printing and ignoring any failure; bet failures and
     * messages reuse it as an alert sound.
     */
    @Override
    public void onBetPlaced() {
        try {
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBetError() {
        loadingEnabled = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    /**
     * Copies balance and exposure into the header, balance and exposure views. Each timing block
     * is optional: a missing one leaves the earlier AppConfig value unchanged, and a present one
     * stores its seconds value as it arrives. The user inactive time is copied on every call.
     */
    @Override
    public void showBalance(HomeData homeData) {
        if (homeData.getBalance() != null) {
            headerAmountsText.setText(homeData.getBalance().getBalance());
            balanceText.setText(homeData.getBalance().getBalance());
            exposeText.setText(homeData.getBalance().getExpose());
        }
        if (homeData.getBalanceRefreshTiming() != null) {
            int value = homeData.getBalanceRefreshTiming().getSeconds();
            AppConfig.requestTimeoutMs = value;
        }
        if (homeData.getEventDetailTiming() != null) {
            int value2 = homeData.getEventDetailTiming().getSeconds();
            AppConfig.refreshIntervalMs = value2;
        }
        if (homeData.getOddsTiming() != null) {
            int value3 = homeData.getOddsTiming().getSeconds();
            AppConfig.clickDelayMs = value3;
        }
        AppConfig.cacheDurationMs = homeData.getUserInactiveTime();
    }

    /**
     * Keeps only matched groups whose data list is non-empty. For example groups with 0, 2 and 0
     * entries leave one group and open the matched/unmatched dialog with an empty second list. A
     * null summary, a null matched list or all-empty groups end in the no-data toast.
     */
    @Override
    public void showBetList(MatchSummary matchSummary) {
        if (matchSummary != null) {
            filteredMarkets.clear();
            if (matchSummary.getMatched() != null) {
                for (int i = 0; i < matchSummary.getMatched().size(); i++) {
                    if (matchSummary.getMatched().get(i).getDataList() != null &&
                            matchSummary.getMatched().get(i).getDataList().size() > 0) {
                        filteredMarkets.add(matchSummary.getMatched().get(i));
                    }
                }
            } else {
                filteredMarkets.addAll(new ArrayList<>());
            }
            if (!filteredMarkets.isEmpty()) {
                AppUtils.showMatchedUnmatchedDialog(this, filteredMarkets, new ArrayList<>(), null, userToken);
                return;
            }
        } else {
            filteredMarkets.clear();
        }
        Toasts.showShortFailureToast(this, getString(R.string.no_data));
    }

    /**
     * With no race data or no items, a non-null message shows the event-closed overlay with that
     * text and hides the other placeholders; a null message changes nothing.
     */
    @Override
    public void showMarket(RaceData raceData, String str) {
        if (raceData == null || raceData.getItems() == null) {
            if (str != null) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                    noDataOrInternetView.setVisibility(View.GONE);
                }
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }
                if (eventClosedLayout.getVisibility() == View.GONE) {
                    eventClosedLayout.setVisibility(View.VISIBLE);
                }
                eventClosedText.setText(str);
            }
        } else {
            if (eventClosedLayout.getVisibility() == View.VISIBLE) {
                eventClosedLayout.setVisibility(View.GONE);
            }
            // The title is also stored in AppConfig.userName before it is shown with its Java
            // escape sequences unescaped.
            AppConfig.userName = raceData.getItems().getTitle();
            eventTitleView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(raceData.getItems().getTitle()));
            // raceItems is refilled in place because the adapter was built with this same list
            // object. A null market list becomes empty, which brings up the no-data view.
            List<MarketInfo> list = raceItems;
            list.clear();
            List<MarketInfo> markets = raceData.getItems().getMarketList();
            List<MarketInfo> arrayList = new ArrayList<>();
            if (markets == null) {
                markets = arrayList;
            }
            list.addAll(markets);
            if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                noDataOrInternetView.setVisibility(View.GONE);
            }
            if (raceItems.isEmpty()) {
                if (noDataView.getVisibility() == View.GONE) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
            // The first data sets up the list: a vertical layout, no item animator so frequent
            // refreshes redraw rows without change animations, and nested scrolling off. It
            // returns right away because the new adapter already holds raceItems; later calls go
            // to updateItems instead.
            if (!adapterReady) {
                titleLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                raceListView.setLayoutManager(layoutManager);
                raceListView.setItemAnimator(null);
                raceListView.setNestedScrollingEnabled(false);
                adapter = new PlayerRaceAdapter(this, this, presenter20, raceItems);
                raceListView.setAdapter(adapter);
                adapterReady = true;
                return;
            }
            PlayerRaceAdapter playerRaceAdapter = adapter;
            if (playerRaceAdapter != null) {
                playerRaceAdapter.updateItems(raceItems);
            }
        }
    }

    /**
     * Updates the header balance and exposure when a balance came back, then shows the message in
     * a dismissible success snackbar.
     */
    @Override
    public void showBetSuccess(String value, BalanceDetail balanceResponse) {
        if (balanceResponse != null) {
            headerAmountsText.setText(balanceResponse.getBalance());
            exposeText.setText(balanceResponse.getExpose());
        }
        Toasts.showDismissibleSuccessSnackbar(this, refreshLayout, value);
    }

    /**
     * Like showBetSuccess, but it plays the alert sound and uses the cancelled snackbar.
     */
    @Override
    public void showBetFailure(String value, BalanceDetail balanceResponse) {
        if (balanceResponse != null) {
            headerAmountsText.setText(balanceResponse.getBalance());
            exposeText.setText(balanceResponse.getExpose());
        }
        onBetPlaced();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, value);
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        onBetPlaced();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, message);
    }

    /**
     * Applies the fade transition and finishes explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    /**
     * Try again repeats loadData's work: fetch when connected, otherwise show the no-internet
     * view. Matched/unmatched fetches the bet list or shows a no-internet toast, and how to play
     * opens the rules dialog. Deposit opens Deposit2Activity when AppConfig.minDeposit equals "1"
     * ignoring case, otherwise DepositActivity; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.tvTryAgain) {
            if (id == R.id.tvMatchedUnM) {
                if (AppUtils.isNetworkConnected(this)) {
                    presenter20.fetchBetList(eventId, userToken);
                    return;
                } else {
                    showToast(getString(R.string.no_internet_conn));
                    return;
                }
            } else if (id == R.id.tvHTP) {
                AppUtils.showPrRulesDialog(this, "How To Play");
                return;
            } else if (id == R.id.imgDeposit) {
                Intent intent = AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class);
                startActivity(intent);
                return;
            } else {
                return;
            }
        } else if (AppUtils.isNetworkConnected(this)) {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                noDataOrInternetView.setVisibility(View.GONE);
            }
            presenter20.fetchMarket(eventId, userToken, accountKey);
            presenter20.fetchBalance(eventId);
            return;
        } else if (noDataOrInternetView.getVisibility() == View.GONE) {
            noDataOrInternetView.setVisibility(View.VISIBLE);
            return;
        } else {
            return;
        }
    }

    /**
     * Order matters: the layout must exist before bindViews, injection must set presenter20 before
     * attachView, and attachView must come before setupScreen makes the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_race_detail);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        activityContext = this;
        presenter20.attachView(this);
        setupScreen();
    }

    /**
     * Runs on the UI thread so it can be called from any thread; the isShowing check stops the
     * dialog from being shown twice.
     */
    @Override
    public void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog13.isShowing()) {
                    loadingDialog13.show();
                }
            }
        });
    }

    @Override
    public void hideLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog13.dismiss();
            }
        });
    }

    /**
     * Same pattern as showLoader, for the bet placement dialog.
     */
    @Override
    public void showPlaceBetLoader() {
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
    public void hidePlaceBetLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Skips the fetch on the first resume after onCreate and refetches on each later one, pairing
     * with onPause, which detaches the presenter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipResume) {
            setLoading(true);
        }
        skipResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        setLoading(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean z) {
    }

    /**
     * Returns the value read from PrefsManager.getPrEventId in setupScreen.
     */
    @Override
    public String getStake() {
        return userToken;
    }

    /**
     * Returns the value read from PrefsManager.getPrGameId in setupScreen.
     */
    @Override
    public String getOdds() {
        return accountKey;
    }
}
