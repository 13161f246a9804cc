/*
 * Shows the jackpot dashboard, with the user's balance and exposure in the header and a two-column
 * grid of jackpot tiles below. onCreate injects presenter13, binds the views, attaches itself as
 * the presenter's view and reads the token and ids from PrefsManager. setupScreen then calls
 * fetchDashboard, which issues both the balance request and the jackpot request. The presenter
 * answers through the View2 callbacks: showBalance fills the header, showJackpots rebuilds
 * jackpotItems (the same list the adapter holds), and showProgress and hideProgress drive the
 * loading dialog. Pull-to-refresh recreates the whole activity instead of refetching in place.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model.DashboardData;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model.JackpotItem;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class JackpotDashActivity extends BaseActivity3 implements View.OnClickListener, JackpotDashContract.View2 {

    LinearLayout backLayout, jackpotContainer;
    TextView  headerAmounts, balanceText, exposeText, tryAgainText, userNameText, eventTitleText;
    ImageView depositImage;
    View noDataOrInternetView, noDataView;

    SwipeRefreshLayout refreshLayout;
    RecyclerView jackpotList;
    JackpotDashAdapter adapter;
    /**
     * The adapter holds this same list object, and showJackpots changes it in place with clear and
     * addAll. Assigning a new list here would leave the adapter showing the old one.
     */
    List<JackpotItem> jackpotItems = new ArrayList<>();

    private Dialog progressDialog;
    public Context context;

    JackpotDashContract.Presenter presenter13;

    String authToken = "";
    String userId = "";
    String eventKey = "";
    String sessionKey = "";
    /**
     * Set once the grid's layout manager and adapter exist, so later responses only notify the
     * adapter. A recreated activity is a new instance, so this starts false again.
     */
    boolean adapterInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jackpot_dashbord_layout);
        ((MyApplication)getApplication()).getAppComponent().inject(this);

        initialize(this);
        bindViews();
        setStatusBarColor(this, R.color.status_bar_color);
        // Must run before setupScreen, because fetchDashboard there makes the presenter call back
        // into this view.
        presenter13.attachView(this);
        context = this;
        // The instance is not kept; it is created before the static PrefsManager getters below are
        // read.
        new PrefsManager(this);

        // These values are read once. Later, fetchJackpots reuses these copies, while fetchBalance
        // rereads the token from PrefsManager on each call.
        authToken = PrefsManager.getToken();
        userId  = PrefsManager.getDetailEventId();
        sessionKey = PrefsManager.getEventSlug();

       setupScreen();

    }

    private void setupScreen(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConfig.autoRefresh = true;

        // Created before fetchDashboard(true) so that showProgress has a dialog to show.
        progressDialog = new LoadingDialog(this);

        String username = PrefsManager.getUsername();
        userNameText.setText(username);

        fetchDashboard(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because recreate rebuilds the activity, and the
                // new instance's onCreate loads again with the loading dialog.
                refreshLayout.setRefreshing(false);
                AppUtils.applyFadeTransition(JackpotDashActivity.this);
                JackpotDashActivity.this.recreate();
                AppUtils.applyFadeTransition(JackpotDashActivity.this);
            }
        });


    }

    /**
     * showProgress is true on first load and false from Try again, and it only decides whether the
     * jackpot request shows the loading dialog. When offline, no request is made and the
     * no-data-or-internet view is shown instead.
     */
    private void fetchDashboard(boolean showProgress){

        if (AppUtils.isNetworkConnected(this))
        {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                noDataOrInternetView.setVisibility(View.GONE);

            // Placeholders until showBalance replaces them. If the balance call fails or returns
            // no data, they stay as "..." because that path never calls the view.
            headerAmounts.setText("...");
            exposeText.setText("...");

            // The balance request uses the token fresh from PrefsManager; the jackpot request uses
            // the cached authToken and userId.
            presenter13.fetchBalance(PrefsManager.getToken());
            presenter13.fetchJackpots(authToken, userId, showProgress);
        }
        else {
            if (noDataOrInternetView.getVisibility() == View.GONE)
                noDataOrInternetView.setVisibility(View.VISIBLE);
        }

    }



    private void bindViews() {
        backLayout            = (LinearLayout) findViewById(R.id.llBack);
        headerAmounts         = (TextView) findViewById(R.id.tvHeaderAmounts);
        balanceText           = (TextView) findViewById(R.id.tvBalance_new);
        exposeText            = (TextView) findViewById(R.id.tvExpose);
        noDataOrInternetView  = findViewById(R.id.viewNoDataOrInternet);
        tryAgainText          = (TextView) findViewById(R.id.tvTryAgain);
        noDataView            = findViewById(R.id.viewNoData);
        jackpotContainer      = (LinearLayout) findViewById(R.id.llJackpotView);
        refreshLayout         = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        jackpotList           = (RecyclerView) findViewById(R.id.rvJackpotAllList);
        userNameText          = (TextView) findViewById(R.id.tvUserName);
        eventTitleText        = (TextView) findViewById(R.id.tvEventTitle);
        depositImage          = (ImageView) findViewById(R.id.imgDeposit);

        // All three clickable views route to onClick, which tells them apart by view id.
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);

    }

    @Override
    public void showBalance(HomeData data){
        headerAmounts.setText(data.getBalance().getBalance());
        exposeText.setText(data.getBalance().getExpose());
        // Stores the user inactive time from the response in the shared static
        // AppConfig.cacheDurationMs.
        AppConfig.cacheDurationMs = data.getUserInactiveTime();
    }




    /**
     * Rebuilds the tile list from a dashboard response. A null response only reveals the no-data
     * view and leaves any earlier tiles in place.
     */
    @Override
    public void showJackpots(DashboardData data) {

        if (data != null){

            // The title may contain HTML entities, for example &amp; becomes &, so it is unescaped
            // before display.
            eventTitleText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getTitle()));

            if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                noDataOrInternetView.setVisibility(View.GONE);

            // The list is cleared first so that a repeated response replaces the tiles instead of
            // appending duplicates.
            jackpotItems.clear();

            // Two fixed tiles always come first, Fancy then Khado, with "0" when the response
            // count is null. Their slugs are the ones JackpotDashAdapter checks to open the fancy
            // or khado details screen.
            JackpotItem item = new JackpotItem();
            item.setTitle("Fancy");
            item.setSlug("slug_fancy_jackpot");
            item.setIsFancy("0");
            item.setIsJackpot("0");
            item.setTotalCount(data.getFancyCount() == null ? "0" : data.getFancyCount());

            jackpotItems.add(item);

            item = new JackpotItem();
            item.setTitle("Khado");
            item.setSlug("slug_khado_jackpot");
            item.setIsFancy("0");
            item.setIsJackpot("0");
            item.setTotalCount(data.getKhadoCount() == null ? "0" : data.getKhadoCount());

            jackpotItems.add(item);

            // A null or empty server list adds nothing. For example, 3 server items give 5 tiles,
            // which fill 3 rows of the two-column grid.
            List<JackpotItem> finalData = data.getItems() == null ||
                    data.getItems().size() == 0 ?  new ArrayList<>() : data.getItems();

            jackpotItems.addAll(finalData);

            // The first response creates the grid. Later responses reuse the adapter, which
            // already sees the updated shared list.
            if (!adapterInitialized){
                GridLayoutManager mylayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

                jackpotList.setLayoutManager(mylayoutManager);
                jackpotList.setNestedScrollingEnabled(false);
                adapter = new JackpotDashAdapter(this, jackpotItems);
                jackpotList.setAdapter(adapter);

                adapterInitialized = true;

            }
            else{
                // If the bound list view is null, the flag is reset so that the next response
                // builds the adapter again.
                if (jackpotList != null){
                    adapter.notifyDataSetChanged();
                }
                else {
                    adapterInitialized = false;
                }
            }

            if (jackpotItems.isEmpty()){

                if (noDataView.getVisibility() == View.GONE)
                    noDataView.setVisibility(View.VISIBLE);

            }
            else{
                if (noDataView.getVisibility() == View.VISIBLE)
                    noDataView.setVisibility(View.GONE);
            }
        }
        else{
            if (noDataView.getVisibility() == View.GONE)
                noDataView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.tvTryAgain:
                // Retries without the loading dialog; the offline check inside fetchDashboard
                // still applies.
                fetchDashboard(false);
                break;
            case R.id.imgDeposit:
                Intent intent;
                // An AppConfig.minDeposit of "1", in any letter case, opens Deposit2Activity; any
                // other value opens DepositActivity.
                if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                    intent = new Intent(this, Deposit2Activity.class);
                } else {
                    intent = new Intent(this, DepositActivity.class);
                }

                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSessionExpired() {
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {
        // Guarded so that a second showProgress call does not show the dialog again.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }
}
