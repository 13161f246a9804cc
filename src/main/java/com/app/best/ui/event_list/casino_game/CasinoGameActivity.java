/*
 * Hosts a casino game in a web view, with the user's balance in the header. onCreate attaches this
 * activity to the presenter and calls initData, which asks for the balance and for a signed game
 * URL. The presenter answers through the View2 callbacks, chiefly showBalance and showGameUrl.
 * onPause blanks the web view and stops balance polling, and a later onResume requests a fresh URL
 * and restarts polling. The presenter reads the active flag to decide whether to keep polling, and
 * firstRun to decide whether to show the loading dialog.
 */
package com.app.best.ui.event_list.casino_game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import im.delight.android.webview.AdvancedWebView;

public class CasinoGameActivity extends BaseActivity3 implements View.OnClickListener, CasinoGameContract.View2 {

    /**
     * Gives page history to onBackPressed and receives results forwarded from onActivityResult.
     */
    AdvancedWebView webView;

    TextView headerAmountsText, balanceText, exposeText, eventTitleText, userNameText;

    LinearLayout refreshLayout, backButton;

    View noDataOrInternetView, noDataView;

    TextView tryAgainText;

    ImageView depositButton;

    /**
     * Created in initData and used by showLoader and hideLoader, so it must exist before the first
     * loadGameUrl call.
     */
    private Dialog loadingDialog5;

    /**
     * Stays true until the presenter's first loadGameUrl, so only that first request shows the
     * loading dialog. Reloads after a resume or a try-again run without it. recreate builds a new
     * instance, which starts with firstRun true again.
     */
    boolean firstRun = true;

    CasinoGameContract.Presenter presenter10;

    /**
     * Read by the presenter through isActive before it posts the next balance poll. Pause, refresh
     * and session expiry clear it, so replies still in flight end the polling cycle.
     */
    boolean active = false;

    String title = "";

    /**
     * Cached in initData and used only by setActive; other requests read PrefsManager.getToken()
     * again.
     */
    String token = "";

    // The first onResume is skipped because initData already starts loading
    boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casino_list_layout);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(CasinoGameActivity.this);
        bindViews();
        setStatusBarColor(CasinoGameActivity.this, R.color.status_bar_color);
        // Attached before initData, because loadGameUrl calls isFirstRun and showLoader on this
        // view synchronously.
        presenter10.attachView(this);
        initData();
    }

    private void bindViews() {
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        userNameText = findViewById(R.id.tvUserName);
        webView = findViewById(R.id.webCasino);
        eventTitleText = findViewById(R.id.tvEventTitle);
        noDataView = findViewById(R.id.viewNoData);
        backButton = findViewById(R.id.llBack);
        refreshLayout = findViewById(R.id.llRefreshView);
        tryAgainText = findViewById(R.id.tvTryAgain);
        depositButton = findViewById(R.id.imgDeposit);
        depositButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }


    private void initData() {
        AppConfig.isLiveEvent = true;
        // Keeps the display awake while this window is shown, even without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // PrefsManager is constructed with this context before its static getters are read.
        new PrefsManager(CasinoGameActivity.this);
        token = PrefsManager.getToken();
        // Created before loadGame, because the first loadGameUrl shows this dialog at once.
        loadingDialog5 = new LoadingDialog(this);
        String username = PrefsManager.getUsername();
        userNameText.setText(username);
        Bundle extras = getIntent().getExtras();
        // With no extras the title stays "". With extras but no cg_title key, the title becomes
        // null and setText shows empty text.
        if (extras != null) {
            title = extras.getString("cg_title");
        }
        eventTitleText.setText(title);
        active = true;
        setupWebView();
        loadGame();
    }

    /**
     * When online, hides the offline view, starts balance polling (activeStatus true) and requests
     * the game URL. The form carries the platform value, AppConfig.casinoGameId and a unique id,
     * under keys taken from string resources. When offline, it only shows the offline view; the
     * try-again text retries.
     */
    private void loadGame() {
        if (noDataOrInternetView != null) {
            if (AppUtils.isNetworkConnected((Context) this)) {
                noDataOrInternetView.setVisibility(View.GONE);
                presenter10.loadBalance(PrefsManager.getToken(), true);
                // A new id is made for each request. The signature is computed over that same id,
                // which is also sent in the form, so both must come from this one call.
                String uniqueId = BookUtils.generateUniqueId();
                String sign = BookUtils.signWithHmacSha256(uniqueId);
                JsonObject formFields = new JsonObject();
                formFields.addProperty(getString(R.string.CG_platform), getString(R.string.CG_APP));
                formFields.addProperty(getString(R.string.CG_gameid), AppConfig.casinoGameId);
                formFields.addProperty(getString(R.string.lgnTnp), uniqueId);
                presenter10.loadGameUrl(PrefsManager.getToken(), sign, formFields);
            } else {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every listener and client callback here is empty. clearCache(true) also drops disk files, so
     * the game's resources are fetched again.
     */
    private void setupWebView() {
        webView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap bitmap) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onDownloadRequested(String url, String filename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

        });
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

        });
    }

    /**
     * Replaces the game page with an empty one so the game stops running. Any exception is only
     * logged.
     */
    private void stopWebView() {
        try {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded so the web view receives results of activities it launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Steps back through the page history first. Only when no history is left does the activity
     * close, with a fade.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            AppUtils.applyFadeTransition(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.llBack) {
            onBackPressed();
        } else if (viewId == R.id.llRefreshView) {
            active = false;
            presenter10.stopRefresh();
            AppUtils.applyFadeTransition(CasinoGameActivity.this);
            recreate();
            AppUtils.applyFadeTransition(CasinoGameActivity.this);
        } else if (viewId == R.id.tvTryAgain) {
            if (AppUtils.isNetworkConnected((Context) this)) {
                noDataOrInternetView.setVisibility(View.GONE);
                presenter10.loadBalance(PrefsManager.getToken(), false);
                String uniqueId = BookUtils.generateUniqueId();
                String sign = BookUtils.signWithHmacSha256(uniqueId);
                JsonObject formFields = new JsonObject();
                formFields.addProperty(getString(R.string.CG_platform), getString(R.string.CG_APP));
                formFields.addProperty(getString(R.string.CG_gameid), AppConfig.casinoGameId);
                formFields.addProperty(getString(R.string.lgnTnp), uniqueId);
                presenter10.loadGameUrl(PrefsManager.getToken(), sign, formFields);
            } else {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.imgDeposit) {
            // A minDeposit of "1", in any letter case, opens Deposit2Activity; any other value
            // opens DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                startActivity(new Intent(CasinoGameActivity.this, Deposit2Activity.class));
            } else {
                startActivity(new Intent(CasinoGameActivity.this, DepositActivity.class));
            }
        }
    }

    /**
     * true is passed from every onResume after the first. Because onPause left about:blank, it
     * reloads the balance with polling and a freshly signed URL. When offline, it only sets active
     * and loads nothing. false clears active before stopRefresh, so a balance reply arriving later
     * sees isActive false and posts nothing.
     */
    private void setActive(boolean status) {
        if (status) {
            active = true;
            if (AppUtils.isNetworkConnected((Context) CasinoGameActivity.this)) {
                presenter10.loadBalance(token, true);
                String uniqueId = BookUtils.generateUniqueId();
                String sign = BookUtils.signWithHmacSha256(uniqueId);
                JsonObject formFields = new JsonObject();
                formFields.addProperty(getString(R.string.CG_platform), getString(R.string.CG_APP));
                formFields.addProperty(getString(R.string.CG_gameid), AppConfig.casinoGameId);
                formFields.addProperty(getString(R.string.lgnTnp), uniqueId);
                presenter10.loadGameUrl(PrefsManager.getToken(), sign, formFields);
                firstResume = false;
            }
        } else {
            active = false;
            presenter10.stopRefresh();
        }
    }

    @Override
    protected void onPause() {
        // The page is blanked first, then polling stops.
        stopWebView();
        setActive(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: onCreate then onResume finds firstResume true, skips loading and clears the
        // flag. A later pause and resume calls setActive(true) and reloads.
        if (!firstResume) {
            setActive(true);
        }
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        // Blanks the page again in case onPause did not.
        stopWebView();
        super.onDestroy();
    }

    @Override
    public void logoutUser() {
        // Clearing active ends the polling loop at its next reply.
        active = false;
        AppUtils.showSessionExpiredDialog(CasinoGameActivity.this);
    }

    @Override
    public void showLoader() {
        // The guard avoids calling show on a dialog that is already showing.
        if (!loadingDialog5.isShowing())
            loadingDialog5.show();
    }

    @Override
    public void hideLoader() {
        loadingDialog5.dismiss();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isFirstRun() {
        return firstRun;
    }

    @Override
    public void markFirstRunDone() {
        firstRun = false;
    }

    @Override
    public void showBalance(HomeData balanceData) {
        // Without a balance object the texts keep their previous values. The header and the
        // balance view show the same value.
        if (balanceData.getBalance() != null) {
            headerAmountsText.setText(balanceData.getBalance().getBalance());
            balanceText.setText(balanceData.getBalance().getBalance());
            exposeText.setText(balanceData.getBalance().getExpose());
        }
    }

    @Override
    public void showGameUrl(String gameUrl) {
        // A null gameUrl comes from status 0, from a failure, or from status 1 with no URL. In
        // that case the no-data view is shown and the page blanked.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }
        if (gameUrl != null) {
            try {
                // A colour of 0 is fully transparent (ARGB), so the layout behind shows until the
                // page draws.
                webView.setBackgroundColor(0);
                webView.loadUrl(gameUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
            stopWebView();
        }
    }

}
