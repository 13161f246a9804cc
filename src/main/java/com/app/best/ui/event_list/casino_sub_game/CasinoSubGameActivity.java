/*
 * Shows a two-column grid of casino games for one category, plus the user's name, balance and
 * exposure, with the title taken from the launching intent's "cg_title" extra. onCreate binds the
 * views, gets the presenter through Dagger, attaches itself to it and builds the loading dialog.
 * Every onResume then asks the presenter for the balance and the events using the stored token, or
 * shows the offline view if there is no network. The presenter calls back into showBalance,
 * showEvents, the loading methods and redirectToLogin, and reads and clears firstLoad so that only
 * the first load of each activity instance blocks with a dialog.
 */
package com.app.best.ui.event_list.casino_sub_game;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.event_list.adapters.CasinoGameAdapter;
import com.app.best.ui.event_list.response.GameItem;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CasinoSubGameActivity extends BaseActivity3 implements CasinoSubGameContract.CasinoSubGameView, View.OnClickListener {
    /**
     * Created in initViews during onCreate; showLoading4 and hideLoading4 use it, so neither may
     * run before onCreate has finished.
     */
    private  Dialog loadingDialog6;

    @Inject
    CasinoSubGameContract.CasinoSubGamePresenter presenter11;

    TextView eventTitleView, tryAgainButton,  headerAmountsView, balanceView, exposureView, userNameView;
    RecyclerView eventRecyclerView;

    CasinoGameAdapter eventAdapter;

    SwipeRefreshLayout refreshLayout;

    /**
     * The same instance for the activity's whole life: showEvents clears and refills it and never
     * assigns a new list.
     */
    List<GameItem> events = new ArrayList<>();

    LinearLayout backLayout;
    ImageView depositButton;
    View noDataView, noDataOrInternetView;
    /**
     * Stays true until the presenter calls markLoaded in the first loadEvents. A recreated
     * activity starts at true again, so a pull-to-refresh shows the loading dialog once more.
     */
    boolean firstLoad = true;
    String gameTitle = "";

    /**
     * Must run after setContentView and before initViews, which writes to userNameView and
     * refreshLayout found here.
     */
    private void bindViews() {
        headerAmountsView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposureView = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        userNameView = findViewById(R.id.tvUserName);
        eventRecyclerView = findViewById(R.id.rvEvent);
        eventTitleView = findViewById(R.id.tvEventTitle);
        refreshLayout = findViewById(R.id.pullToRefresh);
        noDataView = findViewById(R.id.viewNoData);
        backLayout = findViewById(R.id.llBack);
        tryAgainButton = findViewById(R.id.tvTryAgain);
        depositButton = findViewById(R.id.imgDeposit);
        depositButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }
    private void initViews() {
        AppConfig.autoRefresh = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // PrefsManager is constructed with this activity before its static getters, such as
        // getUsername and getToken, are used.
        new PrefsManager(this);
        loadingDialog6 = new LoadingDialog(this);
        String usernameField = PrefsManager.getUsername();
        userNameView.setText(usernameField);

        // With no extras the title stays the empty default; with extras, the "cg_title" value
        // replaces it.
        Bundle b = getIntent().getExtras();
        if(b != null){
            gameTitle = b.getString("cg_title");
        }
        eventTitleView.setText(gameTitle);
        // A refresh rebuilds the whole activity, so onCreate and onResume run again and both
        // requests are repeated. The spinner is switched off before recreate is called.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                AppUtils.applyFadeTransition(CasinoSubGameActivity.this);
                recreate();
                AppUtils.applyFadeTransition(CasinoSubGameActivity.this);
            }
        });
    }
    @Override
    public void hideLoading4() {
        loadingDialog6.dismiss();
    }

    @Override
    public void showBalance(HomeData balance) {

        // Both the outer data and its nested balance object must be non-null; otherwise the three
        // text views and AppConfig.cacheDurationMs keep their previous values. The header and the
        // balance row show the same string.
        if (balance != null && balance.getBalance() != null) {
            headerAmountsView.setText(balance.getBalance().getBalance());
            this.balanceView.setText(balance.getBalance().getBalance());
            this.exposureView.setText(balance.getBalance().getExpose());
            // Copies the server's user-inactive time into a static AppConfig field, so the value
            // outlives this screen.
            AppConfig.cacheDurationMs = balance.getUserInactiveTime();
        }
    }

    @Override
    public void showEvents(List<GameItem> events) {
        this.events.clear();
        // The presenter passes null on status 0 and on request failure. Null becomes an empty list
        // here, which leads to the no-data view below.
        if (events == null) events = new ArrayList<>();

        this.events.addAll(events);

        // Every call, including the null one from a failed request, hides the offline view. An
        // empty result then shows the no-data view instead.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) noDataOrInternetView.setVisibility(View.GONE);

        if (this.events.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) noDataView.setVisibility(View.VISIBLE);
        } else if (noDataView.getVisibility() == View.VISIBLE) noDataView.setVisibility(View.GONE);
        // The grid and adapter are built only on the first call. Later calls reuse them through
        // eventAdapter.notifyDataSetChanged() on the shared list.
        if (eventAdapter == null) {
            // Two columns, scrolling vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(CasinoSubGameActivity.this, 2);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            eventAdapter = new CasinoGameAdapter(CasinoSubGameActivity.this,CasinoSubGameActivity.this,
                    this.events,false,"","");
            eventRecyclerView.setAdapter(eventAdapter);
        } else eventAdapter.notifyDataSetChanged();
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
            // Try again repeats what onResume does: when connected, hide the offline view and
            // request the balance and the events; otherwise show the offline view.
            if (AppUtils.isNetworkConnected(CasinoSubGameActivity.this)) {
                noDataOrInternetView.setVisibility(View.GONE);
                String token = PrefsManager.getToken();
                presenter11.loadBalance(token);
                String token2 = PrefsManager.getToken();
                presenter11.loadEvents(token2);
            } else noDataOrInternetView.setVisibility(View.VISIBLE);
        } else if (id == R.id.imgDeposit) {
            // The value of AppConfig.minDeposit picks the deposit screen. "1" in any letter case
            // opens Deposit2Activity, and any other value opens DepositActivity.
            if(AppConfig.minDeposit.equalsIgnoreCase("1")){
                startActivity(new Intent(CasinoSubGameActivity.this, Deposit2Activity.class));
            }else{
                startActivity(new Intent(CasinoSubGameActivity.this, DepositActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casino_sub_game_list_activity);

        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        bindViews();

        setStatusBarColor(this, R.color.status_bar_color);
        // presenter11 is filled by the Dagger inject call earlier in onCreate. Attaching here
        // comes before any load in onResume, and loadEvents reads the view's first-load flag, so
        // it needs this attach first.
        presenter11.attachView(this);
        // Runs after bindViews because it writes into the bound views, and it creates the loading
        // dialog before onResume can ask for it.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance and the events are fetched each time.
        // Only the first fetch shows the loading dialog, because of firstLoad.
        if (AppUtils.isNetworkConnected(CasinoSubGameActivity.this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            String token = PrefsManager.getToken();
            presenter11.loadBalance(token);
            String token2 = PrefsManager.getToken();
            presenter11.loadEvents(token2);
        } else noDataOrInternetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void redirectToLogin() {
        AppUtils.showSessionExpiredDialog(CasinoSubGameActivity.this);
    }

    /**
     * The presenter reads this at the start of loadEvents and calls markLoaded right after, before
     * it shows the dialog.
     */
    @Override
    public boolean isFirstLoad() {
        return firstLoad;
    }

    @Override
    public void markLoaded() {
        firstLoad = false;
    }


    @Override
    public void showLoading4() {
        // A call while the dialog is already showing does nothing.
        if (!loadingDialog6.isShowing()) {
            loadingDialog6.show();
        }
    }
}
