/*
 * Shows a balance header and a list of jackpot events for one event id and slug, with
 * JackpotPresenter as its data source. onCreate inflates the layout, binds views, attaches this
 * activity to the presenter and reads the token, event id and slug before setupScreen starts the
 * first load. loadData requests balance and jackpots together, and the presenter answers through
 * showHeader, showJackpots, showError, showNetworkError and the progress methods. Pull to refresh
 * recreates the activity, repeating the whole start sequence.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.adapter.JackpotAdapter;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model.JackpotEvent;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model.JackpotGroup;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class MultiJackpotActivity extends BaseActivity3 implements View.OnClickListener, JackpotContract.View2 {

    // Views
    LinearLayout llBack;
    TextView headerAmounts;
    TextView balanceText;
    TextView exposeText;
    View noDataOrInternetView;
    TextView tryAgainText;
    View noDataView;
    RecyclerView jackpotRecycler;
    SwipeRefreshLayout refreshLayout;
    TextView userNameText;
    TextView subTitleText;
    TextView eventTitleText;
    ImageView depositImage;

    private Dialog loadingDialog7;
    /**
     * Package-private so ActivityInjector can assign it; it must be set before onCreate calls
     * attachView on it.
     */
    JackpotContract.Presenter presenter14;


    // Data
    JackpotAdapter jackpotAdapter;
    /**
     * The list instance handed to the adapter when it is created; showJackpots refills this same
     * instance instead of replacing it.
     */
    List<JackpotEvent> jackpotList = new ArrayList<>();
    /**
     * Filled in onCreate from PrefsManager and AppConfig before the first load reads them.
     */
    String authToken = "";
String eventId="";
String slug="";
String extra="";

    /**
     * Guards the one-time RecyclerView setup, so later showJackpots calls only notify the adapter.
     */
    boolean adapterCreated = false;
    /**
     * Receives the global commentary list in showHeader; cleared and refilled on each balance
     * reply.
     */
    List<Object> headerItems = new ArrayList<>();

    // ---------------- INITIALIZATION ----------------

    /** Keeps the screen on, creates the loading dialog, loads data and sets up pull to refresh */
    private void setupScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConfig.autoRefresh = true;

        // Created before loadData(true), because showProgress calls isShowing on it straight away.
        loadingDialog7 = new LoadingDialog(this);
         loadData(true);
        // Refresh drops the spinner at once and recreates the activity, so onCreate runs again and
        // reloads everything rather than calling loadData directly.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            AppUtils.applyFadeTransition(MultiJackpotActivity.this);
            MultiJackpotActivity.this.recreate();
            AppUtils.applyFadeTransition(MultiJackpotActivity.this);
        });

        //Setting UserName

        String userName= PrefsManager.getUsername();
        userNameText.setText(userName);

    }


    // ---------------- API DATA LOADING ----------------

    private void loadData(boolean b) {
        // Online, hides the offline view, shows "..." for balance and exposure until showHeader
        // replaces them, and starts both requests; b only controls the progress dialog, true on
        // first open and false from Try again. Offline, only the offline view appears.
        if (AppUtils.isNetworkConnected(this)) {
            if(noDataOrInternetView.getVisibility()==View.VISIBLE) noDataOrInternetView.setVisibility(View.GONE);
            headerAmounts.setText("...");
            exposeText.setText("...");
            // The balance call reads the token from PrefsManager again, while the jackpot call
            // uses the authToken field captured in onCreate.
            presenter14.fetchBalance(PrefsManager.getToken());
            presenter14.fetchJackpots(authToken,eventId,slug,b);
        } else {
            if(noDataOrInternetView.getVisibility()== View.GONE) noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    // ---------------- VIEW BINDING ----------------

    /** Binds all XML views and click listeners */
    private void bindViews() {
        llBack = findViewById(R.id.llBack);
        headerAmounts=findViewById(R.id.tvHeaderAmounts);
        balanceText=findViewById(R.id.tvBalance_new);
        exposeText=findViewById(R.id.tvExpose);
        noDataOrInternetView=findViewById(R.id.viewNoDataOrInternet);
        tryAgainText=findViewById(R.id.tvTryAgain);
        noDataView=findViewById(R.id.viewNoData);
        jackpotRecycler=findViewById(R.id.rvJackpotList);
        refreshLayout=findViewById(R.id.pullToRefresh);
        userNameText=findViewById(R.id.tvUserName);
        subTitleText=findViewById(R.id.tvSubTtile);
        eventTitleText=findViewById(R.id.tvEventTitle);
        depositImage=findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    // ---------------- SHOW HEADER ----------------

    /** Displays header info (balance + commentary list) */
    @Override
    public void showHeader(HomeData homeData) {
        // Assumes getBalance is non-null; the presenter checks only the data object itself.
        headerAmounts.setText(homeData.getBalance().getBalance());
        exposeText.setText(homeData.getBalance().getExpose());
        if (homeData.getGlobalCommentary() != null) {
            String joinedText = homeData.getGlobalCommentary();
        }
        headerItems.clear();
        // A missing commentary list becomes an empty one, so headerItems never keeps entries from
        // an earlier reply.
        headerItems.addAll(
                homeData.getGlobalCommentaryList() != null ? homeData.getGlobalCommentaryList() : new ArrayList<>()
        );
        // Stores the user inactive time in the static AppConfig.cacheDurationMs on every balance
        // reply.
        AppConfig.cacheDurationMs = homeData.getUserInactiveTime();
    }

    // ---------------- SHOW JACKPOTS ----------------

    /** Displays the jackpot items and configures RecyclerView */
    @Override
    public void showJackpots(JackpotGroup jackpotGroup) {
        // A null group, possible when status is 1 with no data, is ignored and leaves the screen
        // as it was.
        if (jackpotGroup != null) {
            if (noDataOrInternetView.getVisibility() == View.VISIBLE)
                noDataOrInternetView.setVisibility(View.GONE);

            eventTitleText.setVisibility(View.VISIBLE);
            subTitleText.setVisibility(View.VISIBLE);

            // Titles are HTML-unescaped with Apache Commons Text, so an entity such as &amp; is
            // shown as &.
            eventTitleText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(jackpotGroup.getGameTitle()));
            subTitleText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(jackpotGroup.getTitle()));
            jackpotList.clear();
            // Null and empty items both end as an empty list, which then shows the no-data view
            // below.
            jackpotList.addAll((jackpotGroup.getItems() == null || jackpotGroup.getItems().size() == 0) ? new ArrayList<>() : jackpotGroup.getItems());

            if (!adapterCreated) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                jackpotRecycler.setLayoutManager(layoutManager);
                jackpotRecycler.setNestedScrollingEnabled(false);
                jackpotAdapter = new JackpotAdapter(context, jackpotList);
                jackpotRecycler.setAdapter(jackpotAdapter);
                adapterCreated=true;
            } else {
                if (jackpotAdapter != null)
                    jackpotAdapter.notifyDataSetChanged();
                else
                    adapterCreated = false;
            }

            if (jackpotList.isEmpty()) {
                if (noDataView.getVisibility() == View.GONE)
                    noDataView.setVisibility(View.VISIBLE);
            } else {
                if (noDataView.getVisibility() == View.VISIBLE)
                    noDataView.setVisibility(View.GONE);
            }
        }
    }

    // ---------------- ERROR HANDLING ----------------

    /** Displays error toast in case of API failure */
    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // ---------------- NAVIGATION ----------------

    /** Handles system back button */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(MultiJackpotActivity.this);
        finish();
    }

    /** Handles clicks for back, try again and deposit */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.llBack){
            onBackPressed();
        } else if (id==R.id.tvTryAgain) {
            // Retries without the progress dialog, since showProgress is false here.
            loadData(false);
        }else if (id==R.id.imgDeposit) {
            // AppConfig.minDeposit picks the deposit screen: "1" in any letter case opens
            // Deposit2Activity, any other value DepositActivity.
            startActivity(AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(MultiJackpotActivity.this, Deposit2Activity.class) :
                    new Intent(MultiJackpotActivity.this, DepositActivity.class));
        }
    }

    // ---------------- LAUNCH POINT ----------------

    /** Called when the activity is starting. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jackpot_multi_layout);


        MyApplication app = (MyApplication) getApplication();
        // presenter14 must hold a presenter by this point, since attachView is called on it a few
        // lines below.
        app.getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);

        bindViews();
        // Attached before setupScreen triggers any request, so callbacks find a view.
        presenter14.attachView(this);

        this.context = MultiJackpotActivity.this;
        PrefsManager preferenceManager = new PrefsManager(this);
        authToken = PrefsManager.getToken();
        eventId = PrefsManager.getDetailEventId();
        // The slug is read once from the static AppConfig.lastMessage; a later change there
        // reaches this screen only after it is recreated.
        slug=AppConfig.lastMessage;

        setupScreen();

    }

    public Context context;

    @Override
    public void showNetworkError() {
        // The presenter calls this when the jackpot reply's code equals AppConfig.defaultTimeout.
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {
        // The isShowing check avoids showing the dialog again when a request starts while it is
        // already up.
        if (!loadingDialog7.isShowing()) loadingDialog7.show();
    }

    @Override
    public void hideProgress() {
        // Dismissed without a check, since the presenter's failure callback calls this even when
        // no progress was requested.
        loadingDialog7.dismiss();
    }
}
