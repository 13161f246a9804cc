/*
 * Runs a deposit through an external payment page shown in a WebView. In onCreate the activity is
 * injected, binds its views along with a fresh order id, attaches to the presenter, and then loads
 * the balance and the deposit limits. The pay button asks for confirmation. submitPayment then
 * sends the order id, the typed amount and returnUrl to the presenter, which answers through
 * showPaymentPage with the page URL. The WebView shows that page until it navigates to returnUrl,
 * and the status query of that URL decides which result panel replaces it.
 */
package com.app.best.ui.wl_payz.wl_deposit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivityV2;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.snackbar.Snackbar;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.util.Date;

import javax.inject.Inject;

public class WLDepositActivity extends BaseActivityV2 implements View.OnClickListener, WLDepositContract.View2 {

    @Inject
    WLDepositContract.Presenter presenter;

    LinearLayout backLayout, payFailLayout, paySuccessLayout, payLayout;
    TextView titleText, orderIdText, dasText, dasFText, tryAgainText, minMaxText, depositButton;
    TextView headerAmountText, balanceText, exposeText;
    EditText amountInput;
    WebView webView;
    StateProgressBar progressBar;
    private LoadingDialog progressDialog;
    View noInternetView;
    LinearLayout formLayout;
    ImageView depositImage;

    /**
     * Holds the auth token from PrefsManager, set in onCreate. It is passed as clientId to both
     * loadBalance and submitPayment.
     */
    String clientId = "";
    /**
     * Generated once per activity instance in initViews, so every submit from this screen reuses
     * the same id.
     */
    String orderId = "";
    /**
     * Raw text of the amount field, kept up to date by the text watcher.
     */
    String amount = "";
    /**
     * Set by showPaymentPage before loadPaymentWebView reads it.
     */
    String paymentUrl = "";
    /**
     * The payment page returns here with a status query ("success" or another value) when done.
     */
    String returnUrl = AppConfig.siteUrl + "wl-return";

    private void initViews() {
        // Generated first so that the order id label further down can show it.
        orderId = generateOrderId();
        headerAmountText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        titleText = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);
        orderIdText = findViewById(R.id.tvOrdId);
        amountInput = findViewById(R.id.etAmount);
        webView = findViewById(R.id.wvLink);
        dasText = findViewById(R.id.tvDas);
        dasFText = findViewById(R.id.tvDasF);
        payFailLayout = findViewById(R.id.llpayFail);
        paySuccessLayout = findViewById(R.id.llpaySucess);
        payLayout = findViewById(R.id.llpay1);
        progressBar = findViewById(R.id.spBar);
        minMaxText = findViewById(R.id.tvMinMaxValue);
        depositButton = findViewById(R.id.btnDeposit);
        formLayout = findViewById(R.id.llFormLayout);
        noInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainText = findViewById(R.id.tvTryAgain);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        dasText.setOnClickListener(this);
        dasFText.setOnClickListener(this);
        orderIdText.setText("OrderId  :  " + orderId);
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);

        // The pay label mirrors the field. Blank or whitespace-only input shows "Pay ₹ 0"; any
        // other text is shown as typed, e.g. "250" gives "Pay ₹ 250".
        amountInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                amount = s.toString();
                if (s.toString().trim().isEmpty()) {
                    depositButton.setText("Pay ₹ 0");
                }else {
                    depositButton.setText("Pay ₹ " + s.toString());
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    /**
     * Only YES goes on to submitPayment. Cancel, or back because the dialog is cancelable, just
     * closes the dialog.
     */
    private void confirmDeposit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure!");
        builder.setCancelable(true);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                submitPayment();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Switches the visible panel: hides the fail, pay and success panels and the WebView, then
     * shows the given view, which may be one of those four.
     */
    private void onRefreshClick(View view) {
        payFailLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
        paySuccessLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the balance with clientId. When offline, it shows a snackbar whose RETRY action
     * calls back into this method through retryLoad, so each tap checks the network again.
     */
    private void onRetryClick(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            presenter.loadBalance(clientId);
        } else {
            Snackbar.make(view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG)
                    .setAction("RETRY", v -> retryLoad(view, v)).show();
        }
    }

    /**
     * v, the clicked snackbar view, is ignored; the original anchor view is reused for any further
     * snackbar.
     */
    private void retryLoad(View view, View v) {
        onRetryClick(view);
    }

    /**
     * When offline, nothing is sent and no message is shown. The body pairs the fixed orderId with
     * the current amount text and with the returnUrl that the WebView later watches for.
     */
    private void submitPayment() {
        if (AppUtils.isNetworkConnected(this)) {
            JsonObject fields = new JsonObject();
            fields.addProperty("order_id", orderId);
            fields.addProperty("transaction_amount", amount);
            fields.addProperty("return_url", returnUrl);
            presenter.submitPayment(clientId, fields);
        }
    }

    /**
     * JavaScript and DOM and database storage are enabled for the payment page. The WebViewClient
     * keeps link navigation inside this WebView, and the return to returnUrl shows the success or
     * the failure panel in its place.
     */
    private void loadPaymentWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other URLs return false, so the WebView loads them itself. For the return URL, a
                // status of "success" in any case shows the success panel, and any other value or
                // a missing status shows the failure panel. For example, ?status=SUCCESS gives
                // success and ?status=failed gives failure. Returning true stops the WebView from
                // loading the return page.
                if (!url.startsWith(returnUrl)) return false;
                onRefreshClick("success".equalsIgnoreCase(Uri.parse(url).getQueryParameter("status")) ? paySuccessLayout : payFailLayout);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(paymentUrl);
    }

    /**
     * Appends the current time in milliseconds to a fixed prefix, e.g. timestamp 123456 gives
     * "BLALPXX123456". Ids created in the same millisecond are therefore equal.
     */
    private String generateOrderId() {
        long timestamp = new Date().getTime();
        return "BLALPXX" + timestamp;
    }

    /**
     * Missing parts of homeData leave the views and the AppConfig values unchanged. A present
     * entry whose status is null is stored as "0".
     */
    @Override
    public void showBalance(HomeData homeData) {
        if (homeData.getBalance()!=null){
            headerAmountText.setText(homeData.getBalance().getBalance());
            balanceText.setText(homeData.getBalance().getBalance());
            exposeText.setText(homeData.getBalance().getExpose());
        }
        if (homeData.getOnlinePaymentMethod()!=null){
            if (homeData.getOnlinePaymentMethod().getDeposit()!=null){
                AppConfig.minDeposit=homeData.getOnlinePaymentMethod().getDeposit().getStatus()==null ? "0" :homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (homeData.getOnlinePaymentMethod().getWithdraw()!=null){
                AppConfig.maxWithdraw=homeData.getOnlinePaymentMethod().getWithdraw().getStatus()==null ? "0" :homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }


    @Override
    public void showLimits(WithdrawResponse withdrawResponse) {
        // Each level of the response is checked for null; if any level is missing, the label keeps
        // its previous text. Limits of 100 and 5000 give "Min : 100  and  Max : 5000".
        if (withdrawResponse!=null && withdrawResponse.getTransactionLimit() !=null && withdrawResponse.getTransactionLimit().getDeposit() !=null){
            minMaxText.setText("Min : "+ withdrawResponse.getTransactionLimit().getDeposit().getMinAmount() + "  and  Max : "+withdrawResponse.getTransactionLimit().getDeposit().getMaxAmount());
        }
    }

    @Override
    public void showPaymentPage(String url, String paymentPageUrl, String requestId) {
        // paymentUrl must be set before loadPaymentWebView reads it. The WebView is made visible
        // in place of the panels first, and then the step bar is marked fully complete.
        paymentUrl = url;
        onRefreshClick(webView);
        loadPaymentWebView();
        progressBar.setAllStatesCompleted(true);
    }

    @Override
    public void showMessage(String message) {
        // Always shows a failure toast. A null message shows nothing, and any error from the toast
        // is printed instead of thrown.
        if (message !=null){
            try {
                Toasts.showFailureToast(this,message,0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses only a dialog that is showing; any exception is printed instead of being
        // passed on.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wl_deposit);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        initViews();
        // attachView runs after injection and before any presenter call below.
        presenter.attachView(this);

        titleText.setText(R.string.deposit);
        progressDialog = new LoadingDialog(this);
        // onRetryClick reads clientId, so it must be set before the network block below.
        clientId = PrefsManager.getToken();

        // When offline, only the no-internet view is shown; tvTryAgain repeats the balance and
        // limits load later.
        if (AppUtils.isNetworkConnected(this)) {
            onRetryClick(getWindow().getDecorView());
            presenter.loadLimits(PrefsManager.getToken());
        }else {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBack) {
            onBackPressed();
        } else if (view.getId() == R.id.tvTryAgain) {
            // While offline, the no-internet view simply stays visible. Otherwise balance and
            // limits are reloaded and the view is hidden.
            if (!AppUtils.isNetworkConnected(this)) {
                noInternetView.setVisibility(View.VISIBLE);
            } else {
                onRetryClick(getWindow().getDecorView());
                presenter.loadLimits(PrefsManager.getToken());
                noInternetView.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.btnDeposit) {
            // Only an exactly empty amount is rejected here; any other text reaches the
            // confirmation dialog.
            if (amount.isEmpty()) {
                showMessage("Please enter amount!");
            } else {
                confirmDeposit();
            }
        } else if (view.getId() == R.id.tvDas || view.getId() == R.id.tvDasF) {
            // Either of these two labels closes the screen with finish alone, without the fade
            // transition that back applies.
            finish();
        }else if (view.getId() == R.id.imgDeposit){
            Intent intentNew;
            // minDeposit comes from the most recent showBalance on any screen. Exactly "1", in any
            // case, opens Deposit2Activity; any other value opens DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")){
                intentNew=new Intent(this, Deposit2Activity.class);
            }else {
                intentNew=new Intent(this, DepositActivity.class);
            }
            startActivity(intentNew);
        }
    }

}
