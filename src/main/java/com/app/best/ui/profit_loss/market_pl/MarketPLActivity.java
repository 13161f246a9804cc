/*
 * Screen that lists the markets of one event with their profit or loss, a total and the user's
 * balance. onCreate injects the presenter, binds the views, attaches itself as the presenter's
 * view and then calls initData. initData reads the event id and token from PrefsManager and, when
 * online, asks the presenter for the market list and the balance. The presenter answers through
 * showMarketPLList and showBalance, which refill a shared markets list and set the total and
 * header amounts. The try-again button repeats both requests, and the deposit icon picks one of
 * two deposit screens using a value that showBalance stores in AppConfig.
 */
package com.app.best.ui.profit_loss.market_pl;

import android.app.Dialog;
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

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.profit_loss.market_pl.model.MarketPLData;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MarketPLActivity extends BaseActivity3 implements MarketPLContract.View2, View.OnClickListener {

    /**
     * Package-private so that injection or MarketPLPresenterBinder can set it; it must be set
     * before onCreate calls setView.
     */
    MarketPLContract.Presenter presenter;
    LinearLayout backLayout;
    TextView eventTitleText;
    TextView plTotalText;
    TextView headerAmountsText;
    TextView balanceText;
    TextView exposeText;
    TextView userNameText;
    ImageView depositImage;
    RecyclerView marketRecyclerView;
    View noDataOrInternetView;
    TextView tryAgainButton;
    View noDataView;
    String authToken = "";
    MarketPLAdapter adapter;
    /**
     * Owned here and handed to MarketPLAdapter by reference; showMarketPLList refills it in place
     * so the adapter sees the new rows after a notify.
     */
    private List<com.app.best.ui.profit_loss.market_pl.model.MarketPLItem> markets = new ArrayList<>();
    /**
     * Read from PrefsManager, where the event list stores it before starting this screen; sent as
     * eid in every market request.
     */
    String eventId = "";
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_pl_activity);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        // The presenter must already be injected here. The view is attached before initData starts
        // requests, because fetchMarketPL calls showLoading at once and both requests call the
        // view from their callbacks.
        presenter.setView(this);
        initData();
    }

    private void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Constructed before the static PrefsManager reads below; the instance itself is not kept.
        new PrefsManager(this);
        eventId = PrefsManager.getDetailEventId();
        authToken = PrefsManager.getToken();
        AppConfig.autoRefresh = true;

        loadingDialog = new LoadingDialog(this);

        String user = PrefsManager.getUsername();
        userNameText.setText(user);


        //Fetch intent data
        Bundle bundle = getIntent().getExtras();
        // The title is the id passed in as toolbarTitle; without extras, the title keeps its
        // layout text.
        if (bundle != null) {
            eventTitleText.setText(bundle.getString("toolbarTitle"));
        }


        // When offline, the requests are skipped and the no-internet view is shown; tapping try
        // again calls reloadData, which checks the network again.
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject formFields = new JsonObject();
            formFields.addProperty("eid", eventId);
            presenter.fetchMarketPL(authToken, formFields);
            presenter.fetchBalance(authToken);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the same two requests as initData but fetches the balance first; both run
     * asynchronously and update separate views.
     */
    private void reloadData() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter.fetchBalance(authToken);
            JsonObject formFields = new JsonObject();
            formFields.addProperty("eid", eventId);
            presenter.fetchMarketPL(authToken, formFields);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        marketRecyclerView = findViewById(R.id.rvMarketList);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        userNameText = findViewById(R.id.tvUserName);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainButton = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        plTotalText = findViewById(R.id.tvPlTotal);
        eventTitleText = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }

    @Override
    public void showBalance(HomeData data) {
        // A missing balance block leaves all three amounts as they were.
        if (data.getBalance() != null){
            headerAmountsText.setText(data.getBalance().getBalance());
            balanceText.setText(data.getBalance().getBalance());
            exposeText.setText(data.getBalance().getExpose());
        }
        if (data.getOnlinePaymentMethod()!=null){
           StatusInfo statusInfo=data.getOnlinePaymentMethod().getDeposit();
            if (statusInfo!=null){
                // Stores the deposit status globally, or "0" when it is null; onClick opens
                // Deposit2Activity only when this reads "1", ignoring case.
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if (data.getOnlinePaymentMethod().getWithdraw()!=null){
                // The withdraw status is stored the same way, defaulting to "0".
                AppConfig.maxWithdraw=data.getOnlinePaymentMethod().getWithdraw().getStatus()==null ? "0" : data.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }

    @Override
    public void showMarketPLList(MarketPLData data) {
        markets.clear();
        // Cleared and refilled rather than replaced, because the adapter keeps a reference to this
        // same list; null data or a null item list leaves it empty.
        markets.addAll(data != null && data.getItems() != null ? data.getItems() : new ArrayList<>());

        if (data != null) {
            // A null total shows "00" and counts as 0 below, so it takes the profit colour; e.g.
            // "-40" shows in the loss colour and "0" in the profit colour.
            plTotalText.setText(data.getTotalAmount() != null ? data.getTotalAmount() : "00");
            // parseLong needs whole-number text: a total such as "12.5" would throw
            // NumberFormatException here.
            long total = Long.parseLong(data.getTotalAmount() == null ? "0" : data.getTotalAmount());
            plTotalText.setTextColor(total < 0
                    ? getResources().getColor(R.color.loss_color)
                    : getResources().getColor(R.color.profit_colorPL));
        } else {
            plTotalText.setText("00");
            plTotalText.setTextColor(getResources().getColor(R.color.profit_colorPL));
        }

        // A reply that reaches this method hides the no-internet view, which an earlier offline
        // check may have left visible.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        // The no-data view follows whether the refilled list is empty.
        if (markets.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The first reply builds the layout manager and the adapter; later replies only notify,
        // because the adapter already holds this same markets list.
        if (adapter == null) {
            // create and attach the adapter
            LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(this);
            mlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            marketRecyclerView.setLayoutManager(mlinearLayoutManager);
            marketRecyclerView.setNestedScrollingEnabled(false);
            adapter = new MarketPLAdapter(this,markets);
            marketRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String message) {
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
        int id = v.getId();
        if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            reloadData();
        } else if(id == R.id.imgDeposit) {
            Intent intent;
            // minDeposit is set by showBalance; before any balance reply, this compares against
            // whatever value AppConfig already held.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                intent=new Intent(MarketPLActivity.this,Deposit2Activity.class);
            } else {
                intent=new Intent(MarketPLActivity.this, DepositActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void showLoginScreen() {
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showLoading() {
        // The guard keeps an already showing dialog from being shown again when requests overlap,
        // e.g. a quick try-again tap while a list request is still running.
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
