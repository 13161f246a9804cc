/*
 * Shows the user's live bets together with their balance and exposure. onCreate injects the
 * presenter, binds the views and then calls initData, which attaches this activity as the
 * presenter's view and, when a network is available, requests the balance and the bets with the
 * stored token. The presenter answers through the View2 callbacks: showBalance fills the amount
 * labels and stores the deposit and withdraw statuses in AppConfig, showBets refills the bets list
 * that backs the adapter, and showProgress and hideProgress toggle a loading dialog. The deposit
 * icon later reads AppConfig.minDeposit to choose which deposit screen to open.
 */
package com.app.best.ui.live_bets.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.live_bets.BetHistoryAdapter;
import com.app.best.ui.live_bets.model.Bet;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class LiveBetActivity extends BaseActivity3 implements View.OnClickListener, LiveBetContract.View2 {

    /**
     * Written by LiveBetInjector.setPresenter; onCreate calls inject before initData, and initData
     * depends on this field already being set.
     */
    LiveBetContract.Presenter presenter22;

    private Dialog progressDialog;
    Context context;
    TextView titleView, balanceView, exposeView, headerAmountsView;
    LinearLayout backButton;
    RecyclerView recyclerView;
    BetHistoryAdapter adapter;
    /**
     * Stays empty until initData reads the saved token; retry reuses this value instead of reading
     * preferences again.
     */
    String token = "";
    ImageView depositImage;
    /**
     * This same list instance is handed to the adapter, so showBets must change it in place rather
     * than replace it, or notifyDataSetChanged would not show the new rows.
     */
    List<Bet> bets = new ArrayList<>();
    View noDataView;
    View noRecordsView;
    TextView tryAgainView;

    private void initData() {

        // The view is attached first because loadBets calls view.showProgress on the presenter
        // right away.
        presenter22.attachView(this);

        new PrefsManager(this);
        token = PrefsManager.getToken();

        // Created once here; showProgress and hideProgress reuse it for every request.
        progressDialog = new LoadingDialog(this);

        titleView.setText("Live Bets");
        // Without a connection neither request is sent and the no-data view stays up until the
        // user taps try again.
        if (AppUtils.isNetworkConnected((Context) this)) {
            noDataView.setVisibility(View.GONE);
            presenter22.loadBalance(token);
            presenter22.loadBets(token);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the same requests as initData, but when offline it also shows the no-internet toast,
     * since this path starts from a user tap.
     */
    private void retry() {
        if (AppUtils.isNetworkConnected((Context) this)) {
            noDataView.setVisibility(View.GONE);
            presenter22.loadBalance(token);
            presenter22.loadBets(token);
        } else {
            showError(getString(R.string.error_internet));
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before initData, which writes to titleView and noDataView. It registers this
     * activity as the click handler for back, try again and deposit, and onClick tells these apart
     * by view id.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tvEventTitle);
        backButton = findViewById(R.id.llBack);
        headerAmountsView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposeView = findViewById(R.id.tvExpose);
        recyclerView = findViewById(R.id.rvLiveBest);
        noDataView = findViewById(R.id.viewNoDataOrInternet);
        noRecordsView = findViewById(R.id.viewNoRecords);
        tryAgainView = findViewById(R.id.tvTryAgain);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void showBalance(HomeData homunData) {
        // When the balance block is missing, nothing changes and the labels keep their previous
        // text. The header and balance labels both receive the same balance string.
        if (homunData.getBalance() != null) {
            headerAmountsView.setText(homunData.getBalance().getBalance());
            balanceView.setText(homunData.getBalance().getBalance());
            exposeView.setText(homunData.getBalance().getExpose());
        }
        // A null status is stored as "0". For example, a deposit with a null status stores "0", so
        // the deposit icon then opens DepositActivity rather than Deposit2Activity.
        if (homunData.getOnlinePaymentMethod() != null) {
            if (homunData.getOnlinePaymentMethod().getDeposit() != null)
                AppConfig.minDeposit = homunData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : homunData.getOnlinePaymentMethod().getDeposit().getStatus();
            if (homunData.getOnlinePaymentMethod().getWithdraw() != null)
                AppConfig.maxWithdraw = homunData.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? homunData.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
        }
    }

    @Override
    public void showBets(List<Bet> data) {
        bets.clear();
        // Null and empty input both leave the list empty, which makes the no-records view appear
        // below.
        bets.addAll(data == null || data.size() == 0 ? new ArrayList<>() : data);

        // Any list that reaches here hides the no-internet view, even one that was shown before a
        // retry.
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }

        if (bets.isEmpty()) {
            noRecordsView.setVisibility(View.VISIBLE);
        } else {
            noRecordsView.setVisibility(View.GONE);
        }
        // The layout manager and adapter are built on the first response only; later calls just
        // refresh, because the adapter already holds the bets list.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            // context was set to this in onCreate, before any request could return.
            adapter = new BetHistoryAdapter(context, bets);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String msg) {
        Toasts.showShortFailureToast(this, msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            retry();
        } else if (id == R.id.imgDeposit) {
            Intent intent;
            // The value "1" in any letter case selects Deposit2Activity; any other stored status,
            // including the "0" written by showBalance for a null status, selects DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1"))
                intent = new Intent(this, Deposit2Activity.class);
            else
                intent = new Intent(this, DepositActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views by id.
        setContentView(R.layout.live_bet_activity);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        context = this;
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        initData();
    }

    @Override
    public void handleLoginRedirect() {
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {
        // The guard keeps a repeated call from showing the dialog again while it is already
        // visible; hideProgress dismisses it without checking.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

}
