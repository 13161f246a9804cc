/*
 * Runs the jackpot detail screen. onCreate reads stored ids, and each resume asks the injected
 * presenter for the balance and the jackpot details, which come back through the View2 callbacks.
 * showWalletData updates the header amounts and the global test-mode and timing values in
 * AppConfig. showJackpotSummary fills the match header, range, headline and market list, and keeps
 * the user's own bets for the bets dialog. The loading flag, set on resume and cleared on pause,
 * pull-to-refresh or session expiry, is what isViewActive reports.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.util.AppConfig;
import com.app.best.dialog.LoadingAcceptDialog;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.helper.ScrollViewText;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.inplay_details.bigjackpot.model.Commentary;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotData;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotMarket;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotPrice;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotSetting;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class BigJackpotDetailsActivity extends BaseActivity3 implements View.OnClickListener, BigJackpotContract.View2 {

    /**
     * Filled by the injection call in onCreate; it must be set before attachView and any load
     * request.
     */
    @Inject
    BigJackpotContract.Presenter presenter16;

    BigJackpotAdapter jackpotAdapter;

    /**
     * Default notification sound, played by onBetPlaced and therefore also by showBetError.
     */
    Ringtone ringtone;

    Context activityContext;

    LinearLayout backLayout;
    TextView headerAmountsText, balanceText, exposeText;

    SwipeRefreshLayout swipeRefresh;
    View noDataView;
    RecyclerView betsList;

    TextView teamOneName, vsTitle, teamTwoName, minJackpot, maxJackpot, winJackpot, eventTitle, userName, subTitle;
    View noRecordsView;
    ScrollViewText headline;
    LinearLayout headerView;

    private Dialog loadingDialog9;
    private Dialog progressDialog;
    private LiveBetDbHelper prefs;
    TextView tryAgainButton;
    TextView betsButton;
    ImageView depositImage;

    /**
     * The same list instance is handed to the adapter on first build and is then cleared and
     * refilled by every summary.
     */
    private List<JackpotMarket> bets = new ArrayList<>();
    /**
     * False until the first summary builds the adapter; later summaries only pass the refilled
     * list to it.
     */
    boolean adapterReady = false;
    /**
     * True only for the first load request made from refreshData, where it is passed as the
     * presenter's third argument.
     */
    boolean firstLoad = true;

    /**
     * Read from PrefsManager in setUpViews; this competitionId field is separate from the local of
     * the same name in showJackpotSummary.
     */
    private String competitionId, sessionId, userToken, gameId;

    /**
     * The user's bets from the latest summary, shown by the bets dialog.
     */
    List<JackpotPrice> betList = new ArrayList<>();
    boolean loading = false;
    /**
     * headlineText holds the last headline set on the marquee; marketName holds the last header
     * seen by showMessage.
     */
    String headlineText = "", marketName = "", eventId = "";

    /**
     * Needs the layout set by setContentView. This activity is the click listener for the
     * try-again, bets and deposit views, all handled in onClick.
     */
    private void bindViews() {
        // Header
        backLayout = findViewById(R.id.llBack);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);

        // Views
        swipeRefresh = findViewById(R.id.pullToRefresh);
        noDataView = findViewById(R.id.viewNoDataOrInternet);
        betsList = findViewById(R.id.rvBigJackpotDetails);

        teamOneName = findViewById(R.id.tvTeamOneName);
        vsTitle = findViewById(R.id.tvVSTitle);
        teamTwoName = findViewById(R.id.tvTeamTwoName);

        headline = findViewById(R.id.tvJackpotHeadline);
        minJackpot = findViewById(R.id.tvMinJack);
        maxJackpot = findViewById(R.id.tvMaxJack);
        winJackpot = findViewById(R.id.tvWinJack);

        eventTitle = findViewById(R.id.tvEventTitle);
        userName = findViewById(R.id.tvUserName);
        subTitle = findViewById(R.id.tvJackpotSubTitle);
        noRecordsView = findViewById(R.id.viewNoRecords);
        headerView = findViewById(R.id.llHeaderView);

        tryAgainButton = findViewById(R.id.tvTryAgain);
        betsButton = findViewById(R.id.tvBets);
        depositImage =  findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);

        tryAgainButton.setOnClickListener(this);
        betsButton.setOnClickListener(this);

    }

    /**
     * Runs after bindViews, since it reads noDataView, headline, swipeRefresh and other bound
     * views.
     */
    private void setUpViews() {

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadingDialog9 = new LoadingDialog(this);
        progressDialog = new LoadingAcceptDialog(this);

        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        new PrefsManager(this);
        // eventId holds the stored token; it is the first argument of every fetchBalance and
        // loadJackpotDetails call here.
        eventId = PrefsManager.getToken();
        competitionId = PrefsManager.getEventSlug();
        sessionId = PrefsManager.getEventIdJackpot();
        userToken = PrefsManager.getMarketIdJackpot();
        gameId = PrefsManager.getGameIdJackpot();


        headline.setRndDuration(AppConfig.maxRetries);
        headline.resetScroll();

        // initialize prefs
        prefs = new LiveBetDbHelper(this);

        // Seeds default entries when the store holds none, before the entries are read into the
        // banner list.
        if (prefs.getEntryCount() <= 0) {
            prefs.seedDefaults();
        }

        AppConfig.bannersList.clear();
        // The old list is cleared before the reference is replaced with the entries just read.
        AppConfig.bannersList = prefs.getEntriesWithClear();

        // Shows the no-data view at start when offline; refreshData repeats the same check on
        // resume.
        if (AppUtils.isNetworkConnected(this)) {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once, since the recreated activity loads again from
                // onResume. It then marks the view inactive and detaches the presenter before
                // recreate() rebuilds the screen between two fade transitions.
                swipeRefresh.setRefreshing(false);

                loading = false;
                presenter16.detach();
                AppUtils.applyFadeTransition(BigJackpotDetailsActivity.this);
                recreate();
                AppUtils.applyFadeTransition(BigJackpotDetailsActivity.this);
            }
        });

        String username = PrefsManager.getUsername();
        userName.setText(username);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headline.isStopped()) headline.startScrolling();
                else headline.stopScrolling();
            }
        });

    }

    /**
     * Starts loading the jackpot details when the view becomes active, or detaches the presenter when it doesn't.
     *
     * @param isViewActive if view is active or not
     */
    private void refreshData(boolean isViewActive) {
        if (isViewActive) {
            // Set before the request, so isViewActive reports true while the presenter loads.
            loading = true;
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }
                presenter16.fetchBalance(eventId);
                presenter16.loadJackpotDetails(eventId, sessionId, firstLoad, true, userToken, gameId);
                // Cleared after the first request, so later resumes pass false as the third
                // argument; offline resumes leave it true.
                firstLoad = false;
            } else {
                if (noDataView.getVisibility() == View.GONE) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            loading = false;
            // Marks the view inactive and detaches the presenter; the next onResume loads again.
            presenter16.detach();
        }
    }

    /**
     * Opens a cancelable, titleless dialog listing rateList through BetListAdapter; onClick passes
     * betList, the bets from the last summary.
     */
    public void showBetsDialog(Activity activity, List<JackpotPrice> rateList) {
        Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.jackpot_bet_list_dialog);

        ImageView closeIcon = dialog.findViewById(R.id.ivCloseView);
        View noDataView = dialog.findViewById(R.id.viewNoData);
        RecyclerView rateListRv = dialog.findViewById(R.id.rvJackpotBets);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rateListRv.setLayoutManager(layoutManager);

        BetListAdapter adapter = new BetListAdapter(this, rateList);
        rateListRv.setAdapter(adapter);

        // A null or empty list shows the dialog's no-data view instead.
        noDataView.setVisibility(rateList != null && rateList.size() > 0 ? View.GONE : View.VISIBLE);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void clearPendingRefresh() {
        // Only requests a garbage collection, which the runtime may defer or ignore.
        System.gc();
    }

    @Override
    public void showWalletData(HomeData data) {
        // Balance and exposure are shown as the received strings; only the test-mode check parses
        // them.
        if (data.getBalance() != null) {
            headerAmountsText.setText(data.getBalance().getBalance());
            balanceText.setText(data.getBalance().getBalance());
            exposeText.setText(data.getBalance().getExpose());

            try {
                double amountsText = Double.parseDouble(data.getBalance().getBalance());
                double exposes = Double.parseDouble(data.getBalance().getExpose());

                // Rounds to two decimals, so a balance of "0.004" formats as "0" and counts as
                // zero. US symbols keep a dot separator, so parseDouble can read the
                // formatted value.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                double rightRound = Double.parseDouble(df.format(amountsText));
                double exposeRound = Double.parseDouble(df.format(exposes));

                // Test mode is on only when both rounded values are zero or less. Example: balance
                // "12.5" and exposure "0" give 12.5 and 0, so test mode turns off; "0.001" and "0"
                // both round to 0, so it turns on.
                if (rightRound > 0 || exposeRound > 0) {
                    AppConfig.isTestMode = false;
                } else {
                    AppConfig.isTestMode = true;
                }

            } catch (Exception ex) {
                // A value that fails to parse leaves isTestMode as it was.
                ex.printStackTrace();
            }
        }

        if (data.getOnlinePaymentMethod() != null) {
            if (data.getOnlinePaymentMethod().getDeposit() != null) {
                // A null status becomes "0"; onClick opens Deposit2Activity only when this value
                // equals "1" ignoring case.
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? data.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
            }
        }

        // Test mode sets all three intervals to sessionTimeoutMs; otherwise each comes from its
        // server timing and keeps its old value when that timing is absent.
        if (AppConfig.isTestMode) {
            AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
            AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
            AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
        } else {
            if (data.getBalanceRefreshTiming() != null) {
                AppConfig.requestTimeoutMs = data.getBalanceRefreshTiming().getSeconds();
            }

            if (data.getEventDetailTiming() != null) {
                AppConfig.refreshIntervalMs = data.getEventDetailTiming().getSeconds();
            }

            if (data.getOddsTiming() != null) {
                AppConfig.clickDelayMs = data.getOddsTiming().getSeconds();
            }
        }

        // Set on every call, whatever the test mode.
        AppConfig.cacheDurationMs = data.getUserInactiveTime();
    }

    @Override
    public void showBetResult(String result, BalanceDetail balanceDetail) {
        // Without a balance detail only the success snackbar appears.
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }

        Toasts.showDismissibleSuccessSnackbar(this, swipeRefresh, result);
    }

    @Override
    public void showBetError(String error) {
        // Plays the same notification sound as a placed bet before showing the error snackbar.
        onBetPlaced();
        Toasts.showDismissibleCanceledSnackbar(this, swipeRefresh, error);
    }

    @Override
    public void showMessage(String header) {

        // Stores the first non-null header without fetching; a later header that differs refreshes
        // the balance. Example: "A" stores A, "A" again does nothing, "B" stores B and calls
        // fetchBalance.
        if (header != null) {
            if (marketName.isEmpty()) {
                marketName = header;
            }

            if (!header.equals(marketName)) {
                marketName = header;
                presenter16.fetchBalance(eventId);
            }
        }

    }

    @Override
    public void showJackpotSummary(JackpotData jackpotData) {
        // Rebuilt from scratch on each call, so it holds only the latest summary's markets.
        bets.clear();

        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }

        // These locals shadow the fields of the same name and feed only the adapter constructor;
        // the eventId field used for presenter calls is unchanged.
        String sportId = "";
        String competitionId = "";
        String eventId = "";

        if (jackpotData != null && jackpotData.getItems() != null) {
            if (headerView.getVisibility() == View.GONE) {
                headerView.setVisibility(View.VISIBLE);
            }

            eventId = jackpotData.getItems().getSubTitle();
            competitionId = jackpotData.getItems().getGameTitle();
            sportId = jackpotData.getItems().getSport();

            // Sport and title are joined by two spaces, an arrow character and two more spaces.
            eventTitle.setText(jackpotData.getItems().getSport() + "  \u27a4  " + jackpotData.getItems().getTitle());
            teamOneName.setText(jackpotData.getItems().getRunner1());
            teamTwoName.setText(jackpotData.getItems().getRunner2());
            subTitle.setText(jackpotData.getItems().getSubTitle());
            // These markets drive the list and the empty-records check below.
            bets.addAll(jackpotData.getItems().getJackpot());


            // --- Parse and update jackpot range ---
            JackpotSetting jackpotRange = jackpotData.getItems().getSetting();
            // Min, max and win arrive as HTML and are rendered as styled text; without a setting
            // the previous values stay.
            if (jackpotRange != null) {
                String min = jackpotRange.getMin();
                String max = jackpotRange.getMax();
                String win = jackpotRange.getWin();

                // API 24 and up take a mode flag; older releases use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    minJackpot.setText(Html.fromHtml(min, Html.FROM_HTML_MODE_COMPACT));
                    maxJackpot.setText(Html.fromHtml(max, Html.FROM_HTML_MODE_COMPACT));
                    winJackpot.setText(Html.fromHtml(win, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    minJackpot.setText(Html.fromHtml(min));
                    maxJackpot.setText(Html.fromHtml(max));
                    winJackpot.setText(Html.fromHtml(win));
                }
            }

            // --- Parse and update headline (commentary) ---
            Commentary commentary = jackpotData.getItems().getCommentary();
            if (commentary != null) {
                // A null commentary text shows as "...".
                String newHeadline = commentary.getText() == null ? "..." : commentary.getText();

                // Only a changed headline, compared ignoring case, resets the marquee, so repeated
                // polls with the same text do not restart its scroll.
                if (!headlineText.equalsIgnoreCase(newHeadline)) {
                    headlineText = newHeadline;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        headline.setText(Html.fromHtml(headlineText, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        headline.setText(Html.fromHtml(headlineText));
                    }

                    headline.stopScrolling();
                    headline.startScrolling();
                }
            }


        } else {
            // Adds nothing, so bets stays empty and the no-records view is shown.
            bets.addAll(new ArrayList<>());
        }

        betList.clear();
        // Null data or a null bet list leaves betList empty, so the bets dialog shows its no-data
        // view.
        betList.addAll(jackpotData != null && jackpotData.getBetList() != null ? jackpotData.getBetList() : new ArrayList<>());

        if (jackpotData != null && jackpotData.getItems() != null)
            AppConfig.jackpotTitle = jackpotData.getItems().getTitle();
        else AppConfig.jackpotTitle = "";

        // Show empty message if no bets
        if (bets.isEmpty()) {
            if (noRecordsView.getVisibility() == View.GONE) {
                noRecordsView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noRecordsView.getVisibility() == View.VISIBLE) {
                noRecordsView.setVisibility(View.GONE);
            }
        }

        // Initialize adapter ONLY ONCE
        if (!adapterReady) {
            // The first summary builds the list with a vertical layout, no item animator so
            // refreshed rows do not animate, and nested scrolling off.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            betsList.setLayoutManager(layoutManager);
            betsList.setItemAnimator(null);
            betsList.setNestedScrollingEnabled(false);

            // eventId, competitionId and sportId here are this summary's locals, and they reach
            // the adapter only this once; later summaries do not pass them again.
            jackpotAdapter = new BigJackpotAdapter(this, this, presenter16, bets, eventId, competitionId, gameId, sportId);
            betsList.setAdapter(jackpotAdapter);

            adapterReady = true;
        } else {
            // LIGHT UPDATE
            if (jackpotAdapter != null) {
                // Later summaries hand the refilled list to the existing adapter.
                jackpotAdapter.updateItems(bets);
            } else {
                // Safety fallback: force full rebuild next time
                adapterReady = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fade transition is applied after super.onBackPressed, then finish() closes the
        // activity.
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);

        finish();
    }

    @Override
    public void onClick(View v) {
        int view = v.getId();
        if (view == R.id.tvTryAgain) {
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }

                presenter16.fetchBalance(eventId);
                // Unlike refreshData, passes true as the third argument and false as the fourth,
                // and leaves firstLoad and loading unchanged.
                presenter16.loadJackpotDetails(eventId, sessionId, true, false, userToken, gameId);
            } else {
                if (noDataView.getVisibility() == View.GONE) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        } else if (view == R.id.tvBets) {
            // Shows the bets kept by the last summary.
            showBetsDialog(this, betList);
        } else if (view==R.id.imgDeposit){

            Intent depositIntent;

            // Chosen from minDeposit as set by showWalletData; before any wallet data arrives, the
            // AppConfig value decides.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                depositIntent = new Intent(this, Deposit2Activity.class);
            } else {
                depositIntent = new Intent(this, DepositActivity.class);
            }

            startActivity(depositIntent);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout comes before bindViews, injection before attachView, and
        // bindViews before setUpViews; loading starts later in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_jackpot_details);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();

        activityContext = this;
        presenter16.attachView(this);
        setUpViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops loading while the view is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // refreshData(false) clears loading and detaches the presenter; onResume starts loading
        // again.
        refreshData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and after each return from a pause.
        refreshData(true);
    }

    /**
     * Shows loading dialog
     */
    @Override
    public void showLoading() {
        // Posted to the UI thread, so callers may come from any thread; a dialog already showing
        // is not shown again.
        runOnUiThread(() -> {
            if (loadingDialog9 != null && !loadingDialog9.isShowing()) {
                loadingDialog9.show();
            }
        });
    }

    /**
     * Hides loading dialog
     */
    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            // Dismisses whether or not the dialog is showing.
            if (loadingDialog9 != null) {
                loadingDialog9.dismiss();
            }
        });
    }

    @Override
    public void showBetProgress() {
        runOnUiThread(() -> {
            // Same UI-thread handling as showLoading, applied to the bet progress dialog.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        });
    }

    @Override
    public void hideBetProgress() {
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * @return true if  activity is active.
     */
    @Override
    public boolean isViewActive() {
        // Reports the loading flag rather than lifecycle state: true after refreshData(true),
        // false after a pause, pull-to-refresh or session expiry.
        return loading;
    }

    @Override
    public void onSessionExpired() {
        // Clears loading before the session-expired dialog appears.
        loading = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void onBetPlaced() {
        try {
            // Exceptions from playback, including a null ringtone when no default sound is found,
            // are only logged.
            ringtone.play();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
