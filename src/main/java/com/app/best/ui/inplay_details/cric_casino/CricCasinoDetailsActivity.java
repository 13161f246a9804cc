/*
 * Shows a casino/lottery event screen that works through an injected presenter. The activity
 * attaches itself as the presenter's view, asks for balances and event details, and renders each
 * callback into views, dialogs and snackbars. The token, event id and slug are read from
 * PrefsManager once in setUp, and every later presenter call reuses them. Loading follows the
 * lifecycle: setUp triggers the first load, onPause stops the presenter, later resumes restart it,
 * and pull-to-refresh stops it and recreates the activity. Balance callbacks also write global
 * AppConfig values such as timings, deposit and withdraw status and a mode flag.
 */
package com.app.best.ui.inplay_details.cric_casino;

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
import com.app.best.ui.inplay_details.cric_casino.adapter.CricCasinoAdapter;
import com.app.best.ui.inplay_details.cric_casino.model.CasinoContent;
import com.app.best.ui.inplay_details.cric_casino.model.LotteryBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class CricCasinoDetailsActivity extends BaseActivity3 implements View.OnClickListener, CricCasinoContract.View2 {

    Context currentContext;
    CricCasinoContract.Presenter presenter18;
    String userToken = "";

    private Dialog loadingDialog11;
    private Dialog overlayDialog;
    private LiveBetDbHelper sessionHelper;


    public Context activityContext;
    /**
     * eventId is passed to every details and matched-bets request and is returned by getEventId.
     */
    private String sessionKey, eventId;

    CricCasinoAdapter adapter;
    FrameLayout eventClosedLayout;
    TextView eventClosedText;
    LinearLayout backLayout;

    TextView headerAmountsText;


    TextView balanceText, exposeText;
    View noDataOrInternetView, noDataView;
    RecyclerView casinoList;
    /**
     * The adapter receives this list when it is built; each non-null casino response clears and
     * refills it.
     */
    private List<LotteryBet> casinoItems = new ArrayList<>();
    TextView eventTitleText, tryAgainText, userNameText;
    LinearLayout titleLayout;

    ImageView depositImage;
    ImageView matchedIcon;
    SwipeRefreshLayout refreshLayout;
    /**
     * adapterReady ensures the adapter is built only once. firstResume stops onResume from
     * reloading right after setUp has already started the first load.
     */
    boolean adapterReady = false, firstResume = true, isLoading = false;
    /**
     * Holds the last non-null query seen by onQueryChanged; it stays empty until the first one
     * arrives.
     */
    String lastQuery = "";
    List<FancyPrice> sportItems = new ArrayList<>();
    List<MatchedGroup> marketItems = new ArrayList<>();
    Ringtone ringtone;

    /**
     * Binds the views and routes taps on try-again, the matched-bets icon and deposit to onClick.
     * It must run before setUp, which writes to userNameText and refreshLayout.
     */
    private void initViews() {

        eventClosedLayout = findViewById(R.id.flEventClosed);
        eventClosedText = findViewById(R.id.tvEventClosed);
        backLayout = findViewById(R.id.llBack);

        headerAmountsText = findViewById(R.id.tvHeaderAmounts);

        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);

        refreshLayout = findViewById(R.id.pullToRefresh);

        eventTitleText = findViewById(R.id.tvEventTitle);


        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        noDataView = findViewById(R.id.viewNoData);
        tryAgainText = findViewById(R.id.tvTryAgain);

        casinoList = findViewById(R.id.rvCasinoList);
        titleLayout = findViewById(R.id.llTitle);
        userNameText = findViewById(R.id.tvUserName);

        matchedIcon = findViewById(R.id.tvMatchedUnM);

        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);


        tryAgainText.setOnClickListener(this);
        matchedIcon.setOnClickListener(this);
    }

    private void setUp() {


        activityContext = this;

        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadingDialog11 = new LoadingDialog(this);
        overlayDialog = new LoadingAcceptDialog(this);


        AppConfig.cacheEnabled = true;
        AppConfig.notificationsEnabled = true;
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The instance is discarded; it is built only before the static getters below are used.
        new PrefsManager(this);
        userToken = PrefsManager.getToken();
        eventId = PrefsManager.getDetailEventId();
        sessionKey = PrefsManager.getEventSlug();

        sessionHelper = new LiveBetDbHelper(this);

        // Seeds the default entries only when the local table reports zero or fewer entries.
        if (sessionHelper.getEntryCount() <= 0) {
            LiveBetDbHelper helper = sessionHelper;
            helper.seedDefaults();
        }

        String name = PrefsManager.getUsername();
        userNameText.setText(name);

        // The old list object is cleared before the field is pointed at the entries the helper
        // returns.
        AppConfig.bannersList.clear();
        LiveBetDbHelper helper = sessionHelper;
        AppConfig.bannersList = helper.getEntriesWithClear();

        // The first load runs while firstResume is still true, so details are requested with
        // isOnResume true and with progress shown.
        refreshData();

        isLoading = true;


        // A pull does not reload in place. It hides the spinner, stops the presenter and recreates
        // the activity, so onCreate and setUp run again from scratch.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                presenter18.stop();
                AppUtils.applyFadeTransition(CricCasinoDetailsActivity.this);
                recreate();
                AppUtils.applyFadeTransition(CricCasinoDetailsActivity.this);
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
     * When online, it hides the no-connection view and requests balances and details. When
     * offline, it shows that view and requests nothing. It does nothing at all if the view was not
     * found in the layout.
     */
    private void refreshData() {
        if (noDataOrInternetView != null) {
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                    noDataOrInternetView.setVisibility(View.GONE);
                presenter18.loadEvent(userToken);
                presenter18.loadDetails(userToken, eventId, firstResume, true);
            } else if (noDataOrInternetView.getVisibility() == View.GONE)
                noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When enable is true, it reloads balances and details and clears firstResume, but only if the
     * device is online. When enable is false, it stops the presenter.
     */
    private void toggleAutoRefresh(boolean enable) {
        if (enable) {
            isLoading = true;
            if (AppUtils.isNetworkConnected(this)) {
                presenter18.loadEvent(userToken);
                presenter18.loadDetails(userToken, eventId, firstResume, true);
                firstResume = false;
            }
        } else {
            isLoading = false;
            presenter18.stop();
        }
    }

    @Override
    public void playAlert() {
        // Any exception from playing the sound is printed and swallowed, including the case where
        // getRingtone returned null, so callers such as showFailure still show their snackbar.
        try {
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public void onLoadFinished() {
        // Clears the loading flag and shows the session-expired dialog.
        isLoading = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showBalances(HomeData data) {
        // The balance texts and the mode flag are touched only when the response carries a balance
        // object.
        if (data.getBalance() != null) {
            headerAmountsText.setText(data.getBalance().getBalance());
            balanceText.setText(data.getBalance().getBalance());
            exposeText.setText(data.getBalance().getExpose());

            try {
                // Both values are rounded to two decimals with US symbols before comparing, so a
                // decimal point is always used. For example, balance "0.004" formats to "0" and
                // parses to 0.0; with exposure "0" the flag becomes true. If any parse throws, the
                // flag keeps its previous value.
                double b = Double.parseDouble(data.getBalance().getBalance());

                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                b = Double.parseDouble(df.format(b));
                double exp = Double.parseDouble(df.format(Double.parseDouble(data.getBalance().getExpose())));

                if (b > 0 || exp > 0) {
                    AppConfig.isTestMode = false;

                } else {
                    AppConfig.isTestMode = true;

                }
            } catch (Exception e) { e.printStackTrace();}

        }

        if (data.getOnlinePaymentMethod() != null) {
            if (data.getOnlinePaymentMethod().getDeposit() != null) {
                // A null status is stored as "0". The deposit tap later opens Deposit2Activity
                // only when this value is "1".
                String min = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
                AppConfig.minDeposit = min;
            }
            if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                String max = data.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getWithdraw().getStatus();
                AppConfig.maxWithdraw = max;
            }
        }

        // When the flag is true, all three timings are set to sessionTimeoutMs. Otherwise each
        // timing takes the server's seconds value when its timing object is present, and keeps its
        // current value when it is not.
        if (AppConfig.isTestMode) {
            AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
            AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
            AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
        } else {
            AppConfig.requestTimeoutMs = data.getBalanceRefreshTiming() != null ? data.getBalanceRefreshTiming().getSeconds() : AppConfig.requestTimeoutMs;
            AppConfig.refreshIntervalMs = data.getEventDetailTiming() != null ? data.getEventDetailTiming().getSeconds() : AppConfig.refreshIntervalMs;
            AppConfig.clickDelayMs = data.getOddsTiming() != null ? data.getOddsTiming().getSeconds() : AppConfig.clickDelayMs;
        }

        // This is overwritten with the user inactive time on every balance update.
        AppConfig.cacheDurationMs = data.getUserInactiveTime();

    }

    @Override
    public void showMarkets(MatchSummary json) {

        if (json != null) {
            marketItems.clear();
            if (json.getMatched() != null) {
                for (int i = 0; i < json.getMatched().size(); i++) {
                    if (json.getMatched().get(i).getDataList() != null && json.getMatched().get(i).getDataList().size() > 0) {
                        marketItems.add(json.getMatched().get(i));
                    }
                }
            } else {
                // This adds nothing, so marketItems stays empty and the no-data toast follows.
                marketItems.addAll(new ArrayList<>());
            }
            if (!marketItems.isEmpty()) {
                AppUtils.showMatchedUnmatchedDialog(this, marketItems, new ArrayList<>(), null, eventId);
            } else {
                Toasts.showShortFailureToast(this, getString(R.string.no_data));
            }
        } else {
            marketItems.clear();
            Toasts.showShortFailureToast(this, getString(R.string.no_data));
        }

    }

    @Override
    public void showCasinoList(CasinoContent json, String f_attr) {
        if (json != null && json.getItems() != null) {
            if (eventClosedLayout.getVisibility() == View.VISIBLE)
                eventClosedLayout.setVisibility(View.GONE);

            // The raw, still-escaped title is stored in the global AppConfig.userName.
            AppConfig.userName = json.getItems().getTitle();
            eventTitleText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(json.getItems().getTitle()));

            casinoItems.clear();
            // A null lottery list is treated as empty, which leads to the no-data view below.
            casinoItems.addAll(json.getItems().getLottery() == null ? new ArrayList() : json.getItems().getLottery());

            if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                noDataOrInternetView.setVisibility(View.GONE);

            if (casinoItems.isEmpty()) {
                if (noDataView.getVisibility() == View.GONE) noDataView.setVisibility(View.VISIBLE);
            } else {
                if (noDataView.getVisibility() == View.VISIBLE) noDataView.setVisibility(View.GONE);
            }

            // The first valid response builds the layout manager and an adapter that receives
            // casinoItems itself. Later responses hand the refreshed list over through setItems.
            if (!adapterReady) {
                titleLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                casinoList.setLayoutManager(manager);
                casinoList.setItemAnimator(null);
                casinoList.setNestedScrollingEnabled(false);
                adapter = new CricCasinoAdapter(this,
                        this, presenter18, casinoItems);
                casinoList.setAdapter(adapter);

                adapterReady = true;
            } else if (adapter != null) {
                adapter.setItems(casinoItems);

            }

        } else {
            // Missing content with a non-null f_attr hides the other states and shows f_attr in
            // the closed overlay. If f_attr is also null, the screen is left unchanged.
            if (f_attr != null) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                    noDataOrInternetView.setVisibility(View.GONE);
                if (noDataView.getVisibility() == View.VISIBLE)
                    noDataView.setVisibility(View.GONE);
                if (eventClosedLayout.getVisibility() == View.GONE)
                    eventClosedLayout.setVisibility(View.VISIBLE);
                eventClosedText.setText(f_attr);
            }
        }

    }

    @Override
    public void showSummaryError(String f_msg, BalanceDetail f_balanceDetail) {

        if (f_balanceDetail != null) {
            headerAmountsText.setText(f_balanceDetail.getBalance());
            exposeText.setText(f_balanceDetail.getExpose());
        }

        Toasts.showDismissibleSuccessSnackbar(this, refreshLayout, f_msg);

    }

    @Override
    public void showSports(List<MatchedBet> fancyList, String f_eventId) {
        sportItems = new ArrayList<>();
        sportItems = BookUtils.buildCasinoPnlList(fancyList);
        AppUtils.showBookFancyTwoDialog(CricCasinoDetailsActivity.this, sportItems, fancyList);
    }

    @Override
    public void showLoadError(String f_msg, BalanceDetail f_balanceDetail) {

        if (f_balanceDetail != null) {
            headerAmountsText.setText(f_balanceDetail.getBalance());
            exposeText.setText(f_balanceDetail.getExpose());
        }

        playAlert();

        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, f_msg);

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFailure(String msg) {
        playAlert();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, msg);
    }

    @Override
    public void onQueryChanged(String q) {
        if (q != null) {
            if (lastQuery.isEmpty())
                lastQuery = q;
            if (!q.equals(lastQuery)) {
                lastQuery = q;
                presenter18.loadEvent(userToken);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fade transition is applied after the default back handling, and finish closes the
        // activity.
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Try-again requests details with isOnResume true and isProgress false. If the device is
        // offline, it shows the no-connection view instead.
        if (id == R.id.tvTryAgain) {
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                    noDataOrInternetView.setVisibility(View.GONE);
                presenter18.loadEvent(userToken);
                presenter18.loadDetails(userToken, eventId, true, false);
            } else if (noDataOrInternetView.getVisibility() == View.GONE)
                noDataOrInternetView.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvMatchedUnM) {
            if (AppUtils.isNetworkConnected(this)) {
                presenter18.loadMatchedBets(userToken, eventId);
            } else showToast(getString(R.string.no_internet_conn));

        } else if (id == R.id.imgDeposit) {
            Intent in = new Intent(this, DepositActivity.class);
            // The comparison ignores case; any value other than "1" keeps the first deposit
            // screen.
            if (AppConfig.minDeposit.equalsIgnoreCase("1"))
                in = new Intent(this, Deposit2Activity.class);
            startActivity(in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Injection must set presenter18 before attachView. initViews must bind
        // the views before setUp writes to them. The view must be attached before setUp starts the
        // first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casino_detail);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        initViews();
        currentContext = this;
        presenter18.attachView(this);
        setUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toggleAutoRefresh(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (!firstResume) {
            toggleAutoRefresh(true);
        }
        firstResume = false;
    }

    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog11.isShowing()) {
                    loadingDialog11.show();
                }
            }
        });
    }


    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog11.dismiss();
            }
        });
    }

    @Override
    public void showOverlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!overlayDialog.isShowing()) {
                    overlayDialog.show();
                }
            }
        });
    }

    @Override
    public void hideOverlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overlayDialog.dismiss();
            }
        });
    }
}
