/*
 * Shows a matka event's five bet markets (single, jodi, single patti, double patti, triple patti)
 * as tabs. Each tab has its own runner list and MatkaHeaderAdapter, and the user types stakes and
 * submits them as a batch. onCreate injects and attaches the presenter, then setupScreen reads the
 * stored token and event id from PrefsManager and asks the presenter for market data and balance.
 * The presenter answers through the View2 callbacks, chiefly showEventDetails and showBalance.
 * showEventDetails refills the five list fields in place and creates each adapter once;
 * updateStake and the total methods edit and sum the selections in those lists. Loading is
 * cancelled in onPause and requested again in onResume, except on the first resume after creation.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.dialog.MatkaBetDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaData;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaMarket;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaRunner;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.UnmatchedGroup;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MatkaDetailActivity extends BaseActivity3 implements MatkaContract.View2, View.OnClickListener {

    /**
     * Static, so the one-second submit guard in placeBets is shared by every instance of this
     * activity, not only the current one. It holds the SystemClock.elapsedRealtime() value of the
     * last submit that passed the guard.
     */
    public static long lastClickTime;
    /**
     * Set to this activity in onCreate; placeBets uses it to resolve the string resources that
     * name each JSON bet field.
     */
    Context activityContext;
    /**
     * Assigned at the top of setupScreen. selectTab and the stake-panel icons read drawables and
     * colours through it, so it must be set before the first selectTab call.
     */
    public Context context;
    LinearLayout backLayout;
    TextView balanceText;
    TextView exposeText;
    SwipeRefreshLayout refreshLayout;
    TextView eventTitleText;
    View noDataOrInternetView;
    View noDataView;
    TextView tryAgainText;
    TextView userNameText;
    ImageView matchedUnMatchedIcon;
    TextView singleTabText;
    TextView jodiTabText;
    TextView singlePattiTabText;
    TextView doublePattiTabText;
    TextView triplePattiTabText;
    TextView totalSingleText;
    TextView submitSingleText;
    RecyclerView singleList;
    LinearLayout jodiView;
    LinearLayout singlePattiView;
    LinearLayout doublePattiView;
    LinearLayout triplePattiView;
    LinearLayout singleView;
    TextView singlePattiTitleText;
    TextView doublePattiTitleText;
    RecyclerView jodiList;
    RecyclerView singlePattiList;
    RecyclerView doublePattiList;
    RecyclerView triplePattiList;
    TextView totalJodiText;
    TextView totalSinglePattiText;
    TextView totalDoublePattiText;
    TextView totalTriplePattiText;
    TextView submitJodiText;
    TextView submitSinglePattiText;
    TextView submitDoublePattiText;
    TextView submitTriplePattiText;
    LinearLayout spStakeViewButton;
    ImageView spUpDownIcon;
    ImageView spAddStakeIcon;
    ImageView spRemoveStakeIcon;
    RelativeLayout spStakeView;
    EditText spStakeEdit;
    LinearLayout dpStakeViewButton;
    ImageView dpUpDownIcon;
    ImageView dpAddStakeIcon;
    ImageView dpRemoveStakeIcon;
    RelativeLayout dpStakeView;
    EditText dpStakeEdit;
    TextView jodiTitleText;
    ImageView depositIcon;
    FrameLayout eventClosedFrame;
    TextView eventClosedText;
    TextView headerAmountsText;

    @Inject
    MatkaContract.Presenter presenter;
    /**
     * Filled from PrefsManager.getDetailEventId() in setupScreen, not from a token getter. It is
     * the second argument to loadMarket and loadBalanceAndBets and the value returned by getToken.
     */
    private String accessToken = "";
    private Dialog loadingDialog;
    /**
     * Created once in setupScreen and replaced in placeBets by a dialog whose text carries the bet
     * count; showBetProgress and hideBetProgress act on whichever instance the field holds at that
     * moment.
     */
    private Dialog betAcceptingDialog;
    boolean isRefreshPending = false;
    /**
     * Starts true so that the onResume which follows onCreate does not repeat the load that
     * setupScreen has already issued. Every onResume sets it back to false.
     */
    boolean skipNextResume = true;
    /**
     * Set true after the first load and when loading is enabled; set false on pull-to-refresh, on
     * pause and when onBetClosed runs.
     */
    boolean isLoading = false;
    String eventKey = "";
    /**
     * After each showMarkets call, holds only the matched groups whose data list is non-empty; it
     * is cleared at the start of every call.
     */
    List<MatchedGroup> marketList = new ArrayList<>();
    private LiveBetDbHelper sessionHelper;
    /**
     * Each adapter stays null until the first response that contains its market, so every later
     * use checks for null before notifying.
     */
    MatkaHeaderAdapter singleAdapter, jodiAdapter, singlePattiAdapter, doublePattiAdapter, triplePattiAdapter;
    /**
     * Token from PrefsManager.getToken(), passed as the first argument to every presenter request.
     */
    String sessionKey = "";
    /**
     * One runner list per tab. Each list object lives as long as the activity, because that same
     * object is handed to its adapter; showEventDetails clears and refills it rather than
     * assigning a new list.
     */
    private List<MatkaRunner> singleBets = new ArrayList<>();
    private List<MatkaRunner> jodiBets = new ArrayList<>();
    private List<MatkaRunner> singlePattiBets = new ArrayList<>();
    private List<MatkaRunner> doublePattiBets = new ArrayList<>();
    private List<MatkaRunner> triplePattiBets = new ArrayList<>();
    /**
     * Set from each market's getMarketName() in showEventDetails and sent as the market name of
     * every bet submitted from that tab; empty until data arrives.
     */
    String singleMarketId = "";
    String jodiMarketId = "";
    String singlePattiMarketId = "";
    String doublePattiMarketId = "";
    String triplePattiMarketId = "";

    /**
     * The default notification sound, fetched once in setupScreen and played by onBetPlaced.
     */
    Ringtone ringtone;

    /**
     * Binds every view by id and sends clicks from tabs, submit buttons, stake controls, retry and
     * deposit to the single onClick dispatcher. The back row gets its own listener in setupScreen.
     * This must run before setupScreen, which uses these fields.
     */
    private void initViews() {
        eventClosedFrame = findViewById(R.id.flEventClosed);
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
        userNameText = findViewById(R.id.tvUserName);
        matchedUnMatchedIcon = findViewById(R.id.tvMatchedUnM);
        singleTabText = findViewById(R.id.tvMsingle);
        jodiTabText = findViewById(R.id.tvMjodi);
        singlePattiTabText = findViewById(R.id.tvMsinglePatti);
        doublePattiTabText = findViewById(R.id.tvMdoublePatti);
        triplePattiTabText = findViewById(R.id.tvMtriplePatti);
        totalSingleText = findViewById(R.id.tvTotalSingle);
        submitSingleText = findViewById(R.id.tvSubmitSingle);
        singleList = findViewById(R.id.rvListSingle);
        jodiView = findViewById(R.id.llViewJodi);
        singlePattiView = findViewById(R.id.llViewSinglePatti);
        doublePattiView = findViewById(R.id.llViewDoublePatti);
        triplePattiView = findViewById(R.id.llViewTriplePatti);
        singleView = findViewById(R.id.llViewSingle);
        singlePattiTitleText = findViewById(R.id.tvTitleSinglePatti);
        doublePattiTitleText = findViewById(R.id.tvTitleDoublePatti);
        jodiList = findViewById(R.id.rvListJodi);
        singlePattiList = findViewById(R.id.rvListSinglePatti);
        doublePattiList = findViewById(R.id.rvListDoublePatti);
        triplePattiList = findViewById(R.id.rvListTriplePatti);
        totalJodiText = findViewById(R.id.tvTotalJodi);
        totalSinglePattiText = findViewById(R.id.tvTotalSinglePatti);
        totalDoublePattiText = findViewById(R.id.tvTotalDoublePatti);
        totalTriplePattiText = findViewById(R.id.tvTotalTriplePatti);
        submitJodiText = findViewById(R.id.tvSubmitJodi);
        submitSinglePattiText = findViewById(R.id.tvSubmitSinglePatti);
        submitDoublePattiText = findViewById(R.id.tvSubmitDoublePatti);
        submitTriplePattiText = findViewById(R.id.tvSubmitTriplePatti);
        spStakeViewButton = findViewById(R.id.llSPStakeViewButton);
        spUpDownIcon = findViewById(R.id.ivSPUpDown);
        spAddStakeIcon = findViewById(R.id.ivSPAddStake);
        spRemoveStakeIcon = findViewById(R.id.ivSPRemoveStake);
        spStakeView = findViewById(R.id.rlSPStakeView);
        spStakeEdit = findViewById(R.id.etSPStackV);
        dpStakeViewButton = findViewById(R.id.llDPStakeViewButton);
        dpUpDownIcon = findViewById(R.id.ivDPUpDown);
        dpAddStakeIcon = findViewById(R.id.ivDPAddStake);
        dpRemoveStakeIcon = findViewById(R.id.ivDPRemoveStake);
        dpStakeView = findViewById(R.id.rlDPStakeView);
        dpStakeEdit = findViewById(R.id.etDPStackV);
        jodiTitleText = findViewById(R.id.tvTitleJodi);
        depositIcon = findViewById(R.id.imgDeposit);
        depositIcon.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        matchedUnMatchedIcon.setOnClickListener(this);
        singleTabText.setOnClickListener(this);
        jodiTabText.setOnClickListener(this);
        singlePattiTabText.setOnClickListener(this);
        doublePattiTabText.setOnClickListener(this);
        triplePattiTabText.setOnClickListener(this);
        submitSingleText.setOnClickListener(this);
        submitJodiText.setOnClickListener(this);
        submitSinglePattiText.setOnClickListener(this);
        submitDoublePattiText.setOnClickListener(this);
        submitTriplePattiText.setOnClickListener(this);
        spStakeViewButton.setOnClickListener(this);
        spAddStakeIcon.setOnClickListener(this);
        spRemoveStakeIcon.setOnClickListener(this);
        dpStakeViewButton.setOnClickListener(this);
        dpAddStakeIcon.setOnClickListener(this);
        dpRemoveStakeIcon.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matka_detail);
        ((MyApplication) getApplication()).getAppComponent().inject(this); // @Inject presenter
        // The order below matters: views are bound before activityContext and the presenter are
        // set up, and setupScreen runs last because its first load calls the presenter, which
        // answers through this attached view.
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        initViews();
        activityContext = this;
        // Attaching after injection and before setupScreen ensures the presenter has a view to
        // call back when the first load's responses arrive.
        presenter.attachView(this);
        setupScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops loading while the screen is hidden: setPolling(false) clears isLoading and cancels
        // pending presenter work.
        setPolling(false);
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Skipped on the first resume after onCreate, since setupScreen already requested market
        // and balance. Later resumes, e.g. returning from the deposit screen, request both again.
        if (!skipNextResume) setPolling(true);
        skipNextResume = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds the dialogs, shows the single tab, reads the stored credentials and local entries,
     * starts the first load and installs the refresh and back listeners.
     */
    private void setupScreen() {
        context = this;
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingDialog = new LoadingDialog(this);
        betAcceptingDialog = new MatkaBetDialog(this,
                "Bet Accepting.. PleaseWait");
        // Runs before any data has arrived, so singleBets is empty and the no-data view is shown
        // until showEventDetails fills the list.
        selectTab(singleView, singleTabText, "single");
        // Global switch in AppConfig, turned on whenever this screen is set up.
        AppConfig.notificationsEnabled = true;
        Uri notificationUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(this, notificationUri);

        new PrefsManager(this);
        sessionKey = PrefsManager.getToken();
        // This event id is what loadMarket receives as its second argument and what getToken
        // returns.
        accessToken = PrefsManager.getDetailEventId();
        sessionHelper = new LiveBetDbHelper(this);
        // Seeds default entries only when the local table reports zero or fewer rows, so existing
        // entries are left as they are.
        if (sessionHelper.getEntryCount() <= 0) sessionHelper.seedDefaults();
        String name = PrefsManager.getUsername();
        userNameText.setText(name);
        AppConfig.bannersList.clear();
        // The shared banner list is emptied and then replaced by the entries read back from the
        // helper.
        AppConfig.bannersList = sessionHelper.getEntriesWithClear();
        loadData();
        // Set after loadData returns, so it is true even when loadData issued no request because
        // the device was offline.
        isLoading = true;
        // Pull-to-refresh does not reload in place. It stops the spinner, cancels pending
        // presenter requests and recreates the activity, so onCreate runs the whole setup again
        // with fresh fields, including skipNextResume set back to true.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                presenter.cancelPending();
                AppUtils.applyFadeTransition(MatkaDetailActivity.this);
                recreate();
                AppUtils.applyFadeTransition(MatkaDetailActivity.this);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requests market data and balance only when connected; offline it shows the
     * no-data/no-internet view and sends nothing. Nothing happens at all if that view was never
     * bound.
     */
    private void loadData() {
        if (noDataOrInternetView != null) {
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                    noDataOrInternetView.setVisibility(View.GONE);
                presenter.loadMarket(sessionKey, accessToken);

                presenter.fetchBalance(sessionKey);
            } else if (noDataOrInternetView.getVisibility() == View.GONE)
                noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used on tab switches. It reloads market data only, not balance, and unlike loadData it
     * leaves the offline view untouched when there is no connection.
     */
    private void reloadIfConnected() {
        if (AppUtils.isNetworkConnected(this)) {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                noDataOrInternetView.setVisibility(View.GONE);
            presenter.loadMarket(sessionKey, accessToken);
        }
    }


    /**
     * Hides all five panes and resets all five tab styles before showing the chosen one, so only
     * one pane is visible afterwards. type must be one of the lowercase keys used below; an
     * unknown key leaves empty false, which hides the no-data view.
     */
    private void selectTab(LinearLayout view, TextView tv, String type) {
        //Unselect all
        jodiView.setVisibility(View.GONE);
        singlePattiView.setVisibility(View.GONE);
        doublePattiView.setVisibility(View.GONE);
        triplePattiView.setVisibility(View.GONE);
        singleView.setVisibility(View.GONE);
        singleTabText.setBackground(ContextCompat.getDrawable(context, R.drawable.matka_tab_unselected));
        jodiTabText.setBackground(ContextCompat.getDrawable(context, R.drawable.matka_tab_unselected));
        singlePattiTabText.setBackground(ContextCompat.getDrawable(context, R.drawable.matka_tab_unselected));
        doublePattiTabText.setBackground(ContextCompat.getDrawable(context, R.drawable.matka_tab_unselected));
        triplePattiTabText.setBackground(ContextCompat.getDrawable(context, R.drawable.matka_tab_unselected));
        singleTabText.setTextColor(ContextCompat.getColor(context, R.color.white));
        jodiTabText.setTextColor(ContextCompat.getColor(context, R.color.white));
        singlePattiTabText.setTextColor(ContextCompat.getColor(context, R.color.white));
        doublePattiTabText.setTextColor(ContextCompat.getColor(context, R.color.white));
        triplePattiTabText.setTextColor(ContextCompat.getColor(context, R.color.white));
        //Select current
        view.setVisibility(View.VISIBLE);
        tv.setBackground(ContextCompat.getDrawable(context, R.drawable.matched_bg));
        tv.setTextColor(ContextCompat.getColor(context, R.color.theme_grad_text));

        // The no-data view reflects the chosen list at the moment of switching. For example,
        // switching to jodi before any jodi runners have arrived shows it, and it stays shown
        // until a later response refreshes it.
        boolean empty = false;
        if (type.equals("single")) {
            empty = singleBets.isEmpty();
        } else if (type.equals("jodi")) {
            empty = jodiBets.isEmpty();
        } else if (type.equals("singlepatti")) {
            empty = singlePattiBets.isEmpty();
        } else if (type.equals("doublepatti")) {
            empty = doublePattiBets.isEmpty();
        } else if (type.equals("triplepatti")) {
            empty = triplePattiBets.isEmpty();
        }
        if (empty) {
            if (noDataView.getVisibility() == View.GONE) noDataView.setVisibility(View.VISIBLE);
        } else {
            if (noDataView.getVisibility() == View.VISIBLE) noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition is applied and the activity finished after the default back
        // handling.
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public String getToken() {
        // Returns the event id read from preferences, not the session token held in sessionKey.
        return accessToken;
    }

    @Override
    public void onBetClosed() {
        // Called when the presenter reports the bet session closed: loading is flagged off and the
        // session-expired dialog is shown.
        isLoading = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showBalance(HomeData result) {
        // A null balance object leaves all three amount texts unchanged. The header and the
        // balance text both show the same balance string.
        if (result.getBalance() != null) {
            headerAmountsText.setText(result.getBalance().getBalance());
            balanceText.setText(result.getBalance().getBalance());
            exposeText.setText(result.getBalance().getExpose());
        }
        // Each timing object is copied into its AppConfig global only when present, so a missing
        // one keeps the previous value.
        if (result.getBalanceRefreshTiming() != null)
            AppConfig.requestTimeoutMs = result.getBalanceRefreshTiming().getSeconds();
        if (result.getEventDetailTiming() != null)
            AppConfig.refreshIntervalMs = result.getEventDetailTiming().getSeconds();
        if (result.getOddsTiming() != null) {
            AppConfig.clickDelayMs = result.getOddsTiming().getSeconds();
        }
        // The inactivity value is copied without a null check, unlike the timings above.
        AppConfig.cacheDurationMs = result.getUserInactiveTime();
    }

    @Override
    public void showMarkets(MatchSummary result) {
        // Keeps only matched groups that have at least one data entry. For example, groups with 3,
        // 0 and null entries leave one group in marketList. A null matched list leaves marketList
        // empty.
        if (result != null) {
            marketList.clear();
            if (result.getMatched() != null) {
                for (int i = 0; i < result.getMatched().size(); i++) {
                    if (result.getMatched().get(i).getDataList() != null && result.getMatched().get(i).getDataList().size() > 0) {
                        marketList.add(result.getMatched().get(i));
                    }
                }
            } else marketList.addAll(new ArrayList<MatchedGroup>());

            if (!marketList.isEmpty()) {
                // Only matched groups are passed to the dialog; the unmatched list is always empty
                // and the fourth argument is null.
                AppUtils.showMatchedUnmatchedDialog(this, marketList, new ArrayList<UnmatchedGroup>(), null, accessToken);
            } else {
                Toasts.showShortFailureToast(this,
                        getString(R.string.no_data));
            }
        } else {
            marketList.clear();
            Toasts.showShortFailureToast(this,
                    getString(R.string.no_data));
        }

    }

    @Override
    public void showEventDetails(MatkaData result, String message) {
        // A null result or null items means the event is closed and is handled in the final else
        // branch. Otherwise each of the five markets is processed the same way: its list is
        // refilled, its adapter is built on first arrival or notified afterwards, and a missing
        // market empties its list.
        if (result != null && result.getItems() != null) {
            if (eventClosedFrame.getVisibility() == View.VISIBLE) {
                eventClosedFrame.setVisibility(View.GONE);
            }
            // The title is kept globally in AppConfig.userName; placeBets sends it as every bet's
            // event name, so bets submitted before the first response carry whatever value that
            // field held before.
            AppConfig.userName = result.getItems().getTitle();
            // Java-style escape sequences in the title are turned into real characters for display
            // only; AppConfig.userName keeps the raw title.
            eventTitleText.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(result.getItems().getTitle()));
            if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                noDataOrInternetView.setVisibility(View.GONE);

            //Single
            MatkaMarket single = result.getItems().getSingle();
            if (single != null) {
                singleMarketId = single.getMarketName();
                // For single, the "name (info)" text is not set on a view here but passed to the
                // adapter as its header text.
                String singleTxt = single.getMarketName() + " (" + single.getInfo() + ")";
                singleBets.clear();
                // A null runner list from the response becomes an empty list, so the list is never
                // null and the adapter sees zero rows.
                singleBets.addAll(single.getRunners() == null ? new ArrayList<MatkaRunner>() : single.getRunners());
                // First arrival only: a vertical layout manager is installed, item animations and
                // nested scrolling are turned off, and an adapter with stable ids is built over
                // singleBets. Later responses only notify, because the adapter was built over this
                // same list object.
                if (singleAdapter == null) {

                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    singleList.setLayoutManager(llm);
                    singleList.setItemAnimator(null);
                    singleList.setNestedScrollingEnabled(false);
                    singleAdapter = new MatkaHeaderAdapter(this, this,
                            presenter, singleBets,
                            single.getMarketName(), "single", singleTxt);
                    singleAdapter.setHasStableIds(true);
                    singleList.setAdapter(singleAdapter);
                } else {
                    singleAdapter.notifyDataSetChanged();
                }

            } else {
                // Clearing on a missing market removes runners left over from an earlier response.
                singleBets.clear();
                if (singleAdapter != null) singleAdapter.notifyDataSetChanged();
            }
            // Only the single tab's no-data state is re-evaluated on each response; the other tabs
            // update it only when they are selected through selectTab.
            if (singleView.getVisibility() == View.VISIBLE) {
                if (singleBets.isEmpty()) {
                    if (noDataView.getVisibility() == View.GONE)
                        noDataView.setVisibility(View.VISIBLE);
                } else {
                    if (noDataView.getVisibility() == View.VISIBLE)
                        noDataView.setVisibility(View.GONE);
                }
            }

            //Jodi
            MatkaMarket jodi = result.getItems().getJodi();
            if (jodi != null) {
                jodiMarketId = jodi.getMarketName();
                // Unlike single and triple patti, jodi writes its "name (info)" title to a view
                // and gives the adapter an empty header text.
                jodiTitleText.setText(jodi.getMarketName() + " (" + jodi.getInfo() + ")");
                jodiBets.clear();
                jodiBets.addAll(jodi.getRunners() == null ? new ArrayList<MatkaRunner>() : jodi.getRunners());
                if (jodiAdapter == null) {

                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    jodiList.setLayoutManager(llm);
                    jodiList.setItemAnimator(null);
                    jodiList.setNestedScrollingEnabled(false);
                    jodiAdapter = new MatkaHeaderAdapter(this, this,
                            presenter, jodiBets,
                            jodi.getMarketName(), "jodi", "");
                    jodiAdapter.setHasStableIds(true);
                    jodiList.setAdapter(jodiAdapter);
                } else {
                    jodiAdapter.notifyDataSetChanged();
                }

            } else {
                jodiBets.clear();
                if (jodiAdapter != null) jodiAdapter.notifyDataSetChanged();
            }

            //Single patti
            MatkaMarket singlePatti = result.getItems().getSinglePatti();
            if (singlePatti != null) {
                singlePattiMarketId = singlePatti.getMarketName();
                // Single patti follows the jodi pattern: its title goes to singlePattiTitleText
                // and the adapter header text is empty.
                singlePattiTitleText.setText(singlePatti.getMarketName() + " (" + singlePatti.getInfo() + ")");
                singlePattiBets.clear();
                singlePattiBets.addAll(singlePatti.getRunners() == null ? new ArrayList<MatkaRunner>() : singlePatti.getRunners());
                if (singlePattiAdapter == null) {

                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    singlePattiList.setLayoutManager(llm);
                    singlePattiList.setItemAnimator(null);
                    singlePattiList.setNestedScrollingEnabled(false);
                    singlePattiAdapter = new MatkaHeaderAdapter(this, this,
                            presenter, singlePattiBets,
                            singlePatti.getMarketName(), "singlepatti", "");
                    singlePattiAdapter.setHasStableIds(true);
                    singlePattiList.setAdapter(singlePattiAdapter);
                } else {
                    singlePattiAdapter.notifyDataSetChanged();
                }


            } else {
                singlePattiBets.clear();
                if (singlePattiAdapter != null) singlePattiAdapter.notifyDataSetChanged();
            }
            // Double patti also sets its title view and passes an empty header text.
            MatkaMarket doublePatti = result.getItems().getDoublePatti();
            if (doublePatti != null) {
                doublePattiMarketId = doublePatti.getMarketName();
                doublePattiTitleText.setText(doublePatti.getMarketName() + " (" + doublePatti.getInfo() + ")");
                doublePattiBets.clear();
                doublePattiBets.addAll(doublePatti.getRunners() == null ? new ArrayList<MatkaRunner>() : doublePatti.getRunners());
                if (doublePattiAdapter == null) {

                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    doublePattiList.setLayoutManager(llm);
                    doublePattiList.setItemAnimator(null);
                    doublePattiList.setNestedScrollingEnabled(false);
                    doublePattiAdapter = new MatkaHeaderAdapter(this, this,
                            presenter, doublePattiBets,
                            doublePatti.getMarketName(), "doublepatti", "");
                    doublePattiAdapter.setHasStableIds(true);
                    doublePattiList.setAdapter(doublePattiAdapter);
                } else {
                    doublePattiAdapter.notifyDataSetChanged();
                }


            } else {
                doublePattiBets.clear();
                if (doublePattiAdapter != null) doublePattiAdapter.notifyDataSetChanged();
            }

            //Triple patti
            MatkaMarket tripPatti = result.getItems().getTriplePatti();
            if (tripPatti != null) {
                triplePattiMarketId = tripPatti.getMarketName();
                // Triple patti, like single, passes "name (info)" to the adapter instead of
                // setting a title view.
                String triplePattiTxt = tripPatti.getMarketName() + " (" + tripPatti.getInfo() + ")";
                triplePattiBets.clear();
                triplePattiBets.addAll(tripPatti.getRunners() == null ? new ArrayList<MatkaRunner>() : tripPatti.getRunners());
                if (triplePattiAdapter == null) {

                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    triplePattiList.setLayoutManager(llm);
                    triplePattiList.setItemAnimator(null);
                    triplePattiList.setNestedScrollingEnabled(false);
                    triplePattiAdapter = new MatkaHeaderAdapter(this, this,
                            presenter, triplePattiBets,
                            tripPatti.getMarketName(), "triplepatti", triplePattiTxt);
                    triplePattiAdapter.setHasStableIds(true);
                    triplePattiList.setAdapter(triplePattiAdapter);
                } else {
                    triplePattiAdapter.notifyDataSetChanged();
                }

            } else {
                triplePattiBets.clear();
                if (triplePattiAdapter != null) triplePattiAdapter.notifyDataSetChanged();
            }
        } else {
            // Closed-event state: the other state views are hidden so only the overlay shows. The
            // server message is displayed, or the no_data string when the message is null.
            if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
                noDataOrInternetView.setVisibility(View.GONE);
            }
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
            if (eventClosedFrame.getVisibility() == View.GONE) {
                eventClosedFrame.setVisibility(View.VISIBLE);
            }
            if (message != null) {
                eventClosedText.setText(message);
            } else {
                eventClosedText.setText(getString(R.string.no_data));
            }
        }
    }

    @Override
    public void showBalanceError(String message, BalanceDetail balanceDetail) {
        // Updates only the header and expose texts, leaving balanceText as it was, then shows the
        // message in a dismissible snackbar on the refresh layout.
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }

        Toasts.showDismissibleSuccessSnackbar(this,
                refreshLayout, message);
    }

    @Override
    public void onBalanceFailure(String message, BalanceDetail balanceDetail) {

        // Same amount update as showBalanceError, but onBetPlaced plays the notification sound and
        // the message is shown in the cancelled-style snackbar.
        if (balanceDetail != null) {
            headerAmountsText.setText(balanceDetail.getBalance());
            exposeText.setText(balanceDetail.getExpose());
        }
        onBetPlaced();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, message);
    }

    /**
     * Recomputes the sum from scratch by adding every non-empty sub-runner selection across all
     * single runners. Each selection must parse as a long; for example, selections "100", "" and
     * "50" give 150. An empty list gives 0.
     */
    public void updateSingleTotal() {
        long total = 0;
        for (int i = 0; i < singleBets.size(); i++) {
            for (int j = 0; j < singleBets.get(i).getSubRunners().size(); j++) {
                if (!singleBets.get(i).getSubRunners().get(j).getSelection().isEmpty())
                    total += Long.parseLong(singleBets.get(i).getSubRunners().get(j).getSelection());
            }
        }
        totalSingleText.setText(String.valueOf(total));
    }

    /**
     * Same summation as updateSingleTotal, applied to jodiBets and written to totalJodiText.
     */
    public void updateJodiTotal() {
        long total = 0;
        for (int i = 0; i < jodiBets.size(); i++) {
            for (int j = 0; j < jodiBets.get(i).getSubRunners().size(); j++) {
                if (!jodiBets.get(i).getSubRunners().get(j).getSelection().isEmpty())
                    total += Long.parseLong(jodiBets.get(i).getSubRunners().get(j).getSelection());
            }
        }
        totalJodiText.setText(String.valueOf(total));
    }

    /**
     * Same summation over singlePattiBets, written to totalSinglePattiText.
     */
    public void updateSinglePattiTotal() {
        long total = 0;
        for (int i = 0; i < singlePattiBets.size(); i++) {
            for (int j = 0; j < singlePattiBets.get(i).getSubRunners().size(); j++) {
                if (!singlePattiBets.get(i).getSubRunners().get(j).getSelection().isEmpty())
                    total += Long.parseLong(singlePattiBets.get(i).getSubRunners().get(j).getSelection());
            }
        }
        totalSinglePattiText.setText(String.valueOf(total));
    }

    /**
     * Same summation over doublePattiBets, written to totalDoublePattiText.
     */
    public void updateDoublePattiTotal() {
        long total = 0;
        for (int i = 0; i < doublePattiBets.size(); i++) {
            for (int j = 0; j < doublePattiBets.get(i).getSubRunners().size(); j++) {
                if (!doublePattiBets.get(i).getSubRunners().get(j).getSelection().isEmpty())
                    total += Long.parseLong(doublePattiBets.get(i).getSubRunners().get(j).getSelection());
            }
        }
        totalDoublePattiText.setText(String.valueOf(total));
    }

    /**
     * Same summation over triplePattiBets, written to totalTriplePattiText.
     */
    public void updateTriplePattiTotal() {
        long total = 0;
        for (int i = 0; i < triplePattiBets.size(); i++) {
            for (int j = 0; j < triplePattiBets.get(i).getSubRunners().size(); j++) {
                if (!triplePattiBets.get(i).getSubRunners().get(j).getSelection().isEmpty())
                    total += Long.parseLong(triplePattiBets.get(i).getSubRunners().get(j).getSelection());
            }
        }
        totalTriplePattiText.setText(String.valueOf(total));
    }

    /**
     * Builds one JSON object per sub-runner with a non-empty selection. Runner-level values
     * (price, market, event, type, sport, row) repeat in each object, while size, runner and
     * selection id come from the sub-runner. For example, two runners with two and one filled
     * sub-runners give three objects.
     */
    private void placeBets(List<MatkaRunner> betsList, String marketName) {
        // Ignore repeated submits within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The time is recorded before validation, so a submit rejected for having no amount or no
        // connection still blocks another submit for one second.
        lastClickTime = SystemClock.elapsedRealtime();
        List<JsonObject> fields = new ArrayList<>();
        for (int i = 0; i < betsList.size(); i++) {
            for (int j = 0; j < betsList.get(i).getSubRunners().size(); j++) {
                if(!betsList.get(i).getSubRunners().get(j).getSelection().isEmpty()){
                    JsonObject betJson = new JsonObject();
                    // The price and rate fields both carry the runner's back price, and the bet
                    // type is always "back".
                    betJson.addProperty(activityContext.getString(R.string.pkprice), betsList.get(i).getBackPrice());
                    betJson.addProperty(activityContext.getString(R.string.pksize), betsList.get(i).getSubRunners().get(j).getSelection());
                    betJson.addProperty(activityContext.getString(R.string.pkrunner), betsList.get(i).getSubRunners().get(j).getRunner());
                    betJson.addProperty(activityContext.getString(R.string.pkbettype), "back");
                    betJson.addProperty(activityContext.getString(R.string.pkselectionid), betsList.get(i).getSubRunners().get(j).getSecId());
                    betJson.addProperty(activityContext.getString(R.string.pkmarketid), betsList.get(i).getMarketId());
                    betJson.addProperty(activityContext.getString(R.string.pkeventid), betsList.get(i).getEventId());
                    betJson.addProperty(activityContext.getString(R.string.pkmtype), betsList.get(i).getMarketType());
                    // Event name comes from the title that showEventDetails stored in
                    // AppConfig.userName.
                    betJson.addProperty(activityContext.getString(R.string.pkeventname), AppConfig.userName);
                    betJson.addProperty(activityContext.getString(R.string.pkmarketname), marketName);
                    betJson.addProperty(activityContext.getString(R.string.pkrate), betsList.get(i).getBackPrice());
                    betJson.addProperty(activityContext.getString(R.string.pksportsid), betsList.get(i).getSportId());
                    betJson.addProperty(activityContext.getString(R.string.pksecraw), betsList.get(i).getSelectionRow());
                    fields.add(betJson);
                }
            }
        }
        // With no filled selection, no request is made and the user is asked to enter an amount.
        if (fields.isEmpty()) {
            showMessage(getString(R.string.enter_amount));
        } else {
            if (AppUtils.isNetworkConnected(this)) {
                // A fresh dialog with the bet count, e.g. "Total Bet : 3", replaces the field, so
                // showBetProgress shows this text for the current batch.
                betAcceptingDialog = new MatkaBetDialog(this,
                        "Bet Accepting..Total Bet : " + fields.size());
                presenter.placeBets(sessionKey, 0, fields);
            } else{
                showMessage(getString(R.string.no_internet_conn));
            }
        }
    }

    @Override
    public void onBetPlaced() {
        try {
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No repeating schedule is set up here. Enabling issues one market and one balance request
     * when connected, and nothing when offline; disabling cancels pending presenter work.
     */
    private void setPolling(boolean enable) {
        if (enable) {
            isLoading = true;
            if (AppUtils.isNetworkConnected(this)) {
                presenter.loadMarket(sessionKey, accessToken);
                presenter.fetchBalance(sessionKey);
                skipNextResume = false;
            }
        } else {
            isLoading = false;
            presenter.cancelPending();
        }
    }

    /**
     * Writes stake into sub-runner selections of the list chosen by type, compared
     * case-insensitively; an unknown type changes nothing. With isAll every sub-runner of every
     * runner gets stake. Otherwise only the first runner whose market id and sec id match marketId
     * and selRow, ignoring case, is changed, and the loop stops there. With no match nothing
     * changes, but the adapter is still notified.
     */
    public void updateStake(String type, String marketId, String selRow, String stake, boolean isAll, int max) {

        int i = 0;
        if (type.equalsIgnoreCase("single")) {

            while (i < singleBets.size()) {
                if (isAll) {
                    for (int j = 0; j < singleBets.get(i).getSubRunners().size(); j++) {
                        singleBets.get(i).getSubRunners().get(j).setSelection(stake);
                    }
                } else {
                    if (singleBets.get(i).getMarketId().equalsIgnoreCase(marketId) && singleBets.get(i).getSecId().equalsIgnoreCase(selRow)) {
                        for (int j = 0; j < singleBets.get(i).getSubRunners().size(); j++) {
                            singleBets.get(i).getSubRunners().get(j).setSelection(stake);
                        }
                        break;
                    }
                }
                i++;
            }
            if (singleAdapter != null)
                singleAdapter.notifyDataSetChanged();

        } else if (type.equalsIgnoreCase("jodi")) {

            while (i < jodiBets.size()) {
                if (isAll) {
                    for (int j = 0; j < jodiBets.get(i).getSubRunners().size(); j++) {
                        jodiBets.get(i).getSubRunners().get(j).setSelection(stake);
                    }
                } else {
                    if (jodiBets.get(i).getMarketId().equalsIgnoreCase(marketId) && jodiBets.get(i).getSecId().equalsIgnoreCase(selRow)) {
                        for (int j = 0; j < jodiBets.get(i).getSubRunners().size(); j++) {
                            jodiBets.get(i).getSubRunners().get(j).setSelection(stake);
                        }
                        break;
                    }
                }
                i++;
            }
            if (jodiAdapter != null)
                jodiAdapter.notifyDataSetChanged();

        } else if (type.equalsIgnoreCase("singlepatti")) {

            while (i < singlePattiBets.size()) {
                if (isAll) {
                    for (int j = 0; j < singlePattiBets.get(i).getSubRunners().size(); j++) {
                        singlePattiBets.get(i).getSubRunners().get(j).setSelection(stake);
                    }
                } else {
                    if (singlePattiBets.get(i).getMarketId().equalsIgnoreCase(marketId) && singlePattiBets.get(i).getSecId().equalsIgnoreCase(selRow)) {
                        for (int j = 0; j < singlePattiBets.get(i).getSubRunners().size(); j++) {
                            singlePattiBets.get(i).getSubRunners().get(j).setSelection(stake);
                        }
                        break;
                    }
                }
                i++;
            }
            if (singlePattiAdapter != null)
                singlePattiAdapter.notifyDataSetChanged();

        } else if (type.equalsIgnoreCase("doublepatti")) {

            while (i < doublePattiBets.size()) {
                if (isAll) {
                    for (int j = 0; j < doublePattiBets.get(i).getSubRunners().size(); j++) {
                        doublePattiBets.get(i).getSubRunners().get(j).setSelection(stake);
                    }
                } else {
                    if (doublePattiBets.get(i).getMarketId().equalsIgnoreCase(marketId) && doublePattiBets.get(i).getSecId().equalsIgnoreCase(selRow)) {
                        for (int j = 0; j < doublePattiBets.get(i).getSubRunners().size(); j++) {
                            doublePattiBets.get(i).getSubRunners().get(j).setSelection(stake);
                        }
                        break;
                    }
                }
                i++;
            }
            if (doublePattiAdapter != null)
                doublePattiAdapter.notifyDataSetChanged();

        } else if (type.equalsIgnoreCase("triplepatti")) {

            while (i < triplePattiBets.size()) {
                if (isAll) {
                    for (int j = 0; j < triplePattiBets.get(i).getSubRunners().size(); j++) {
                        triplePattiBets.get(i).getSubRunners().get(j).setSelection(stake);
                    }
                } else {
                    if (triplePattiBets.get(i).getMarketId().equalsIgnoreCase(marketId) && triplePattiBets.get(i).getSecId().equalsIgnoreCase(selRow)) {
                        for (int j = 0; j < triplePattiBets.get(i).getSubRunners().size(); j++) {
                            triplePattiBets.get(i).getSubRunners().get(j).setSelection(stake);
                        }
                        break;
                    }
                }
                i++;
            }
            if (triplePattiAdapter != null)
                triplePattiAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showMessage(String message) {
        // Short toast used for validation and connectivity messages.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {

        // Plays the notification sound and shows the error in the cancelled-style snackbar on the
        // refresh layout.
        onBetPlaced();
        Toasts.showDismissibleCanceledSnackbar(this, refreshLayout, message);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Tab clicks switch panes and reload markets, submit clicks send
        // that tab's list, and the stake panels fill single or double patti selections in bulk.
        int viewId = view.getId();
        if (viewId == R.id.tvTryAgain) {
            // Retry mirrors loadData: it reloads market and balance when connected and otherwise
            // keeps the offline view showing.
            if (AppUtils.isNetworkConnected(this)) {
                if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                    noDataOrInternetView.setVisibility(View.GONE);
                presenter.loadMarket(sessionKey, accessToken);
                presenter.fetchBalance(sessionKey);
            } else if (noDataOrInternetView.getVisibility() == View.GONE)
                noDataOrInternetView.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.tvMatchedUnM) {
            if (AppUtils.isNetworkConnected(this)) {
                // Asks the presenter for balance and bets for this event; offline, only a toast is
                // shown.
                presenter.loadBalanceAndBets(sessionKey, accessToken);
            } else {
                showMessage(getString(R.string.no_internet_conn));
            }
        } else if (viewId == R.id.tvMsingle) {
            //Single
            selectTab(singleView, singleTabText, "single");
            // Switching tabs reloads market data so the newly shown list is current; balance is
            // not requested.
            reloadIfConnected();
        } else if (viewId == R.id.tvMjodi) {
            //Jodi
            selectTab(jodiView, jodiTabText, "jodi");
            reloadIfConnected();
        } else if (viewId == R.id.tvMsinglePatti) {
            //Single Patti
            selectTab(singlePattiView, singlePattiTabText, "singlepatti");
            reloadIfConnected();
        } else if (viewId == R.id.tvMdoublePatti) {
            //Double Patti
            selectTab(doublePattiView, doublePattiTabText, "doublepatti");
            reloadIfConnected();
        } else if (viewId == R.id.tvMtriplePatti) {
            //Triple Patti
            selectTab(triplePattiView, triplePattiTabText, "triplepatti");
            reloadIfConnected();
        } else if (viewId == R.id.tvSubmitSingle) {
            //Submit bets
            placeBets(singleBets, singleMarketId);
        } else if (viewId == R.id.tvSubmitJodi) {
            //Submit bets
            placeBets(jodiBets, jodiMarketId);
        } else if (viewId == R.id.tvSubmitSinglePatti) {
            //Submit bets
            placeBets(singlePattiBets, singlePattiMarketId);
        } else if (viewId == R.id.tvSubmitDoublePatti) {
            //Submit bets
            placeBets(doublePattiBets, doublePattiMarketId);
        } else if (viewId == R.id.tvSubmitTriplePatti) {
            //Submit bets
            placeBets(triplePattiBets, triplePattiMarketId);
        } else if (viewId == R.id.llSPStakeViewButton) {
            //Toggle stake view
            if (spStakeView.getVisibility() == View.GONE) {
                spStakeView.setVisibility(View.VISIBLE);
                spStakeEdit.requestFocus();
                spStakeEdit.setText("");
                spUpDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up));
            } else {
                spStakeEdit.requestFocus();
                spStakeEdit.clearFocus();
                spStakeView.setVisibility(View.GONE);
                spUpDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down));
            }
        } else if (viewId == R.id.ivSPAddStake) {
            // Applies the typed text to every single patti sub-runner. An empty field writes "" to
            // all of them, which clears them, since the totals and placeBets skip empty
            // selections.
            spStakeEdit.requestFocus();
            spStakeEdit.clearFocus();
            String stake = spStakeEdit.getText().toString();
            updateStake("singlepatti", "", "", stake, true, 0);
        } else if (viewId == R.id.ivSPRemoveStake) {
            // Clears the field and then reuses the add button's path, so every single patti stake
            // is set to "".
            spStakeEdit.setText("");
            spAddStakeIcon.performClick();
        } else if (viewId == R.id.llDPStakeViewButton) {
            //Toggle stake view
            if (dpStakeView.getVisibility() == View.GONE) {
                dpStakeView.setVisibility(View.VISIBLE);
                dpStakeEdit.requestFocus();
                dpStakeEdit.setText("");
                dpUpDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up));
            } else {
                dpStakeEdit.requestFocus();
                dpStakeEdit.clearFocus();
                dpStakeView.setVisibility(View.GONE);
                dpUpDownIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down));
            }
        } else if (viewId == R.id.ivDPAddStake) {
            // Applies the typed text to every double patti sub-runner; an empty field clears them
            // all.
            dpStakeEdit.requestFocus();
            dpStakeEdit.clearFocus();
            String stake = dpStakeEdit.getText().toString();
            updateStake("doublepatti", "", "", stake, true, 0);

        } else if (viewId == R.id.ivDPRemoveStake) {
            // Clears the field and triggers the add button, blanking every double patti stake.
            dpStakeEdit.setText("");
            dpAddStakeIcon.performClick();

        } else if (viewId == R.id.imgDeposit) {
            // The global minDeposit flag picks the deposit screen: "1", compared ignoring case,
            // opens Deposit2Activity, and any other value opens DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1"))
                startActivity(new Intent(MatkaDetailActivity.this, Deposit2Activity.class));
            else
                startActivity(new Intent(MatkaDetailActivity.this, DepositActivity.class));
        }
    }

    @Override
    public void showProgress() {
        // Posted to the UI thread so the presenter can call it from any thread; the isShowing
        // check prevents showing the same dialog twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog.isShowing()) loadingDialog.show();
            }
        });
    }

    @Override
    public void hideProgress() {
        // Also posted to the UI thread, and dismisses the loading dialog without checking whether
        // it is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showBetProgress() {
        // Shows whichever bet dialog the field currently holds, which after a submit is the one
        // placeBets built with the bet count.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!betAcceptingDialog.isShowing())
                    betAcceptingDialog.show();
            }
        });
    }

    @Override
    public void hideBetProgress() {
        // Dismisses the dialog that the field holds when the runnable executes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                betAcceptingDialog.dismiss();
            }
        });
    }
}
