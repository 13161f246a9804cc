/*
 * Shows the bets behind one account statement voucher, along with the user's balance and exposure.
 * Setup reads the market id, token and account sid from PrefsManager and the voucher id from the
 * a_id extra. If the network is up, it asks the presenter for bets and balance, and results come
 * back through the View methods. The account sid picks an optional type field for the request, and
 * the try-again action rebuilds the same request. Balance replies also set AppConfig.minDeposit
 * and maxWithdraw, and the deposit button reads minDeposit to choose a deposit screen.
 */
package com.app.best.ui.account_statement.bets_account;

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
import com.app.best.ui.account_statement.bets_account.model.BetItem;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BetsAccountActivity extends BaseActivity3 implements View.OnClickListener, BetsAccountContract.View {

    /**
     * Set through the component injection in onCreate before attachView runs.
     */
    BetsAccountContract.Presenter presenter;
    BetsAccountAdapter adapter;
    RecyclerView statementList;

    TextView headerAmountsView;
    TextView balanceView;
    TextView exposureView;

    View noDataOrInternetView;
    View noDataView;
    TextView tryAgainView;

    TextView userNameView;
    TextView eventTitleView;
    LinearLayout backLayout;
    private Dialog loadingDialog;

    /**
     * Passed by reference to the adapter, so showBets refills this same list instead of replacing
     * it.
     */
    private List<BetItem> items = new ArrayList<>();

    String marketId = "";

    String token = "";
    /**
     * Read in initData; the statement adapter stores "0" when the entry had no sid.
     */
    String accountSid = "";
    String accountId = "";
    ImageView depositImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bets_activity);

        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        bindViews();
        setStatusBarColor(this, R.color.status_bar_color);

        // Attach before initData, because loadBets calls view.showLoading straight away.
        presenter.attachView(this);
        initData();
    }

    private void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConfig.autoRefresh = true;

        // The instance is not kept; only the static getters below are used after it.
        new PrefsManager(this);
        marketId = PrefsManager.getDetailMarketId();
        token = PrefsManager.getToken();
        accountSid = PrefsManager.getAccountSid();
        String loginName = PrefsManager.getUsername();
        userNameView.setText(loginName);

        // Without extras the title stays empty; a bundle lacking a_id returns null from getString.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            accountId = extras.getString("a_id");
        }
        eventTitleView.setText(accountId);

        // Created before any request, since showLoading and hideLoading use it without a null
        // check.
        loadingDialog = new LoadingDialog(this);

        // When offline, the no-internet view shows and no request is sent; the try-again text
        // later calls retryLoad.
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
            return;
        }

        // market_id is always sent, and type only for four sid values. For example, "9999" adds
        // type casino, while "0" adds no type.
        JsonObject formFields = new JsonObject();
        formFields.addProperty("market_id", marketId);
        if(accountSid.equals("99")) {
            formFields.addProperty("type", "livegame1");
        }else if(accountSid.equals("999")) {
            formFields.addProperty("type", "livegame2");
        }else if(accountSid.equals("9999")) {
            formFields.addProperty("type", "casino");
        }else if(accountSid.equals("9991")) {
            formFields.addProperty("type", "livegame3");
        }
        // Both calls are asynchronous, so their replies may arrive in either order.
        presenter.loadBets(token, formFields);
        presenter.loadBalance(token);
    }

    /**
     * Repeats initData's network check and request body, so any change to the sid-to-type mapping
     * must be made in both places.
     */
    private void retryLoad() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
            return;
        }

        presenter.loadBalance(token);

        JsonObject formFields = new JsonObject();
        formFields.addProperty("market_id", marketId);
        if(accountSid.equals("99")) {
            formFields.addProperty("type", "livegame1");
        }else if(accountSid.equals("999")) {
            formFields.addProperty("type", "livegame2");
        }else if(accountSid.equals("9999")) {
            formFields.addProperty("type", "casino");
        }else if(accountSid.equals("9991")) {
            formFields.addProperty("type", "livegame3");
        }
        presenter.loadBets(token, formFields);
    }

    /**
     * The back, try-again and deposit views all route clicks to onClick.
     */
    private void bindViews() {
        statementList = (RecyclerView) findViewById(R.id.rvStatement);
        headerAmountsView = (TextView) findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposureView = findViewById(R.id.tvExpose);

        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        noDataView = findViewById(R.id.viewNoData);

        tryAgainView = (TextView) findViewById(R.id.tvTryAgain);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        eventTitleView = (TextView) findViewById(R.id.tvEventTitle);
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        depositImage = (ImageView) findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
    }

    @Override
    public void showBalance(HomeData data) {
        if (data.getBalance() != null) {
            headerAmountsView.setText(data.getBalance().getBalance());
            balanceView.setText(data.getBalance().getBalance());
            exposureView.setText(data.getBalance().getExpose());
        }
        if(data.getOnlinePaymentMethod() != null){
            if(data.getOnlinePaymentMethod().getDeposit()!=null){
                // A deposit status of "1" makes the deposit button open Deposit2Activity.
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if(data.getOnlinePaymentMethod().getWithdraw()!=null){
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getWithdraw().getStatus();
            }

        }


    }

    @Override
    public void showBets(List<BetItem> betData) {
        items.clear();

        if (betData == null) {
            betData = new ArrayList<>();
        }
        items.addAll(betData);

        // Hides the offline view in case a retry succeeded after it was shown.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (items.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The first call sets up the layout and an adapter over items with the sid read at setup;
        // later calls only notify it of the refilled list.
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            statementList.setLayoutManager(linearLayoutManager);
            statementList.setNestedScrollingEnabled(false);
            adapter = new BetsAccountAdapter(this, accountSid, items);
            statementList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the fade transition and then finishes, so both the back button and the back layout
     * close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.llBack) {
            onBackPressed();
        } else if (vId == R.id.tvTryAgain) {
            retryLoad();
        }else if (vId == R.id.imgDeposit) {
            // minDeposit holds the last deposit status from showBalance, or whatever AppConfig had
            // before. "1", compared ignoring case, opens Deposit2Activity; any other value opens
            // DepositActivity.
            if(AppConfig.minDeposit.equalsIgnoreCase("1")) {
                Intent intent = new Intent(this, Deposit2Activity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, DepositActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void showLoading() {
        // Avoids showing the dialog twice; hideLoading dismisses it without checking.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showSessionExpired() {
        AppUtils.showSessionExpiredDialog(this);
    }
}
