/*
 * Shows the deposit screen: balance, exposure, an amount field and a deposit button, with all
 * server work handed to a Deposit2Contract.Presenter. onCreate injects dependencies, binds the
 * views and attaches itself to the presenter, which then loads the balance; onResume reloads it on
 * later returns. A deposit tap builds a JSON form from string-resource keys and the typed amount
 * and sends it through the presenter. The presenter answers through openPaymentPage, which opens
 * the returned redirect URL in a browser. Balance replies also write the minimum deposit and
 * maximum withdraw values into the static AppConfig fields.
 */
package com.app.best.ui.deposit2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivityV2;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit2.model.DepositRedirect;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class Deposit2Activity extends BaseActivityV2 implements View.OnClickListener, Deposit2Contract.View2 {

    /**
     * Time in elapsedRealtime milliseconds of the last accepted deposit tap; starting at 0 lets
     * the first tap through.
     */
    private long lastClickTime = 0;
    private boolean firstResume = true;
    Deposit2Contract.Presenter presenter;

    ConstraintLayout rootLayout;
    private Dialog progressDialog;
    TextView titleView;
    LinearLayout backLayout;
    TextView headerAmounts;
    TextView balance;
    TextView exposure;
    LinearLayout viewRequestLayout;
    TextInputLayout amountLayout;
    TextView depositButton;
    TextInputEditText amountInput;

    /**
     * Username read from PrefsManager in initData and sent as the client name field of each
     * deposit form; stays empty until then.
     */
    String clientName="";

    /**
     * Opens the URI with a VIEW intent restricted to one browser package, and if no activity in
     * that package can take it, retries with an unrestricted VIEW intent so the system picks any
     * app that handles it.
     */
    public static void openUrl(Activity activity, Uri uri) {
        // Create a VIEW action intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Ensure it is treated as a new task

        // Try to resolve to Google Chrome
        intent.setPackage("com.android.chrome"); // For Google Chrome

        try {
            // Start Chrome if available
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If Chrome is not available, fallback to any browser
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    /**
     * Needs setContentView to have run first, since every findViewById here looks in that layout;
     * this activity handles clicks for back, deposit and view-requests.
     */
    private void initViews() {
        rootLayout=findViewById(R.id.constraintLayoutView);
        titleView = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);
        headerAmounts = findViewById(R.id.tvHeaderAmounts);
        balance = findViewById(R.id.tvBalance_new);
        exposure = findViewById(R.id.tvExpose);
        viewRequestLayout = findViewById(R.id.llViewReq);
        depositButton = findViewById(R.id.btnDeposit);
        amountLayout = findViewById(R.id.til_amount);
        amountInput = findViewById(R.id.edt_amount);

        backLayout.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        viewRequestLayout.setOnClickListener(this);


    }


    /**
     * attachView comes first so that callbacks from fetchBalance have a view to call, and
     * progressDialog must exist before any showLoading3; PrefsManager is constructed with this
     * context before its static getters are used.
     */
    private void initData() {
        presenter.attachView(this);
        new PrefsManager(this);
        AppConfig.autoRefresh=true;
        progressDialog=new LoadingDialog(this);

        clientName=PrefsManager.getUsername();
        titleView.setText(getString(R.string.deposit));
        if (AppUtils.isNetworkConnected(this)) {
            presenter.fetchBalance(PrefsManager.getToken());
        } else {
            showMessage(getString(R.string.error_internet), false);
        }
    }

    @Override
    public void openPaymentPage(DepositRedirect depositRedirect, String message) {
        // A null message skips the toast; the amount field is cleared either way before the
        // redirect URL is opened.
        if(message!=null)
        Toasts.showShortSuccessToast(this,message);
        amountInput.setText("");
        openUrl(this,Uri.parse(depositRedirect.getRedirectUrl()));
    }

    @Override
    public void showBalance(HomeData homeData) {
        // The same balance string fills both the header and the balance view; if any part of the
        // reply is absent, the matching views and AppConfig values keep their old contents.
        if (homeData.getBalance() != null) {
            headerAmounts.setText(homeData.getBalance().getBalance());
            balance.setText(homeData.getBalance().getBalance());
            exposure.setText(homeData.getBalance().getExpose());
        }
        if (homeData.getOnlinePaymentMethod() != null) {
            if (homeData.getOnlinePaymentMethod().getDeposit() != null) {
                // minDeposit takes the deposit entry's status string, falling back to "0" when it
                // is null; maxWithdraw below does the same with the withdraw entry.
                AppConfig.minDeposit = homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = homeData.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? homeData.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
            }
        }
    }

    @Override
    public void showMessage(java.lang.String message, boolean b) {
        // A success toast appears only when b is true and message is non-null; otherwise a failure
        // toast, so (null, true) shows the something_went_wrong string.
        if (message != null && b) {
            Toasts.showShortSuccessToast(this, message);
        } else
            Toasts.showFailureToast(this, message != null ? message : getString(R.string.something_went_wrong), 0);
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
        } else if (id == R.id.llViewReq) {
            startActivity(new Intent(Deposit2Activity.this, RequestActivity.class));
            AppUtils.applyFadeTransition(this);
        } else if (id == R.id.btnDeposit) {
            // ignore taps within one second of the previous one
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // Only accepted taps update this: taps at 5000 ms and 5600 ms drop the second (600 <
            // 1000), and a tap at 6100 ms is accepted because 6100 − 5000 = 1100.
            lastClickTime = SystemClock.elapsedRealtime();

            // Clears an earlier error so it goes away once a non-empty amount is sent.
            amountLayout.setError(null);
            // Only an exactly empty field is rejected; any other text, spaces included, is sent as
            // typed.
            if (amountInput.getText().toString().equals("")) {
                amountLayout.setError("Please Enter Amount");
            } else  if (AppUtils.isNetworkConnected(this)) {


                // The keys and the mode and type values come from string resources; the presenter
                // adds the tnp field to this same object before sending.
                JsonObject form = new JsonObject();
                form.addProperty(getString(R.string.depay_mode),getString(R.string.depay_mode_val));
                form.addProperty(getString(R.string.depay_type),getString(R.string.depay_type_val));
                form.addProperty(getString(R.string.depay_amount),amountInput.getText().toString());
                form.addProperty(getString(R.string.depay_client_name),clientName);
                form.addProperty(getString(R.string.depay_remark),"");
                form.addProperty(getString(R.string.depay_return_url),"AppUrl");
                presenter.deposit(PrefsManager.getToken(), form);
            } else {
                showMessage(getString(R.string.error_internet), false);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_deposit_two);

        MyApplication myApplication = (MyApplication) getApplication();
        // Injection runs before initViews and initData because initData calls methods on
        // presenter.
        myApplication.getAppComponent().inject(this);

        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);

        initViews();
        initData();

    }


    /**
     * Reloads the balance whenever the screen comes back to the foreground, for example after the
     * payment page opened by openUrl or after RequestActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // the first resume is skipped because initData already loads the balance
        if (!firstResume) {
            if (AppUtils.isNetworkConnected(this)) {
                presenter.fetchBalance(PrefsManager.getToken());
            } else {
                showMessage(getString(R.string.error_internet), false);
            }
        } else firstResume = false;
    }

    @Override
    public void showLoading3() {
        // The isShowing check keeps repeated calls to a single visible dialog; progressDialog is
        // created in initData.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading3() {
        progressDialog.dismiss();
    }
}
