/*
 * Screen that shows the signed-in user's referral code, exposure, balance and referral terms.
 * onCreate injects the presenter and binds views, then loadReferralCode attaches this activity as
 * the presenter's view and asks it to load the profile. The presenter calls back through
 * showLoading, hideLoading, showProfile and onSessionExpired. The text in referralCodeView is the
 * state that the copy and share buttons read, and the deposit button opens one of two deposit
 * screens chosen by AppConfig.minDeposit.
 */
package com.app.best.ui.referral_code;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.my_profile.UserProfile;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import im.delight.android.webview.AdvancedWebView;

public class ReferralCodeActivity extends BaseActivity3 implements View.OnClickListener,
        ReferralContract.View {

    /**
     * Assigned by ReferralInjector during the inject call in onCreate; it must be set before
     * loadReferralCode runs, or attachView throws NullPointerException.
     */
    ReferralContract.Presenter presenter;

    LinearLayout backLayout, copyLayout, shareLayout;

    TextView headerAmountView, balanceView, exposeView;
    TextView referralCodeView, titleView;
    ImageView depositImage;
    AdvancedWebView termsWebView;

    /**
     * Created in loadReferralCode before loadProfile is called, because loadProfile calls
     * showLoading first and showLoading dereferences this field.
     */
    private Dialog loadingDialog;


    /**
     * Looks views up in content_referral_code, so it must run after setContentView; onClick tells
     * the four clickable views apart by their ids.
     */
    private void bindViews() {

        headerAmountView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposeView = findViewById(R.id.tvExpose);
        titleView = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);
        referralCodeView = findViewById(R.id.tvReferralCode);
        copyLayout = findViewById(R.id.llCopy);
        shareLayout = findViewById(R.id.llShareCode);
        depositImage = findViewById(R.id.imgDeposit);
        termsWebView = findViewById(R.id.wbTermsReferral);

        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

    }

    private void loadReferralCode() {
        // Attaching first lets the presenter call back into this view; the loading dialog below
        // must also exist before loadProfile, whose first step is showLoading.
        presenter.attachView(this);
        new PrefsManager(this);
        AppConfig.autoRefresh = true;
        loadingDialog = new LoadingDialog(this);
        titleView.setText("Referral Code");

        // Without a connection only a failure toast appears and no request is made, so the code
        // stays empty and copy or share report it as unavailable.
        if (AppUtils.isNetworkConnected(this)) {
            String token = PrefsManager.getToken();
            presenter.loadProfile(token);
        } else {
            Toasts.showShortFailureToast(this, getString(R.string.error_internet));
        }
    }

    @Override
    public void showProfile(UserProfile profile) {
        if (profile != null) {

            exposeView.setText(profile.getExposure());
            headerAmountView.setText(profile.getBalance());

            // A null code becomes empty text, which makes the copy and share checks in onClick
            // stop with a toast instead of acting.
            String codeText = profile.getReferralCode() == null ? "" : profile.getReferralCode();
            String htmlText = profile.getReferralTerms() == null ? "" :
                    profile.getReferralTerms();

            referralCodeView.setText(codeText);


            // The transparent background and the white body text in the wrapper below let the
            // terms HTML show over the layout behind the web view.
            termsWebView.setBackgroundColor(0x00000000);
            // The terms string is inserted into the body as it is, so any markup it carries is
            // rendered.
            String html = "<html><head><style type=\"text/css\">body{color: #fff;}"
                    + "</style></head>"
                    + "<body>"
                    + htmlText
                    + "</body></html>";

            termsWebView.loadHtml(html);


        }
    }

    /**
     * Shows a success toast only when text is non-null and show is true; otherwise it does
     * nothing.
     */
    public void showToast(String text, boolean show) {
        if (text == null || !show)
            return;
        Toasts.showShortSuccessToast(this, text);
    }

    /**
     * Runs the default back handling, applies the fade transition, then finishes; the back button
     * in onClick also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.llBack) {

            onBackPressed();

        } else if (viewId == R.id.llShareCode) {

            // Trimming means a code made only of spaces also counts as missing.
            if (referralCodeView.getText().toString().trim().length() == 0) {
                Toasts.showFailureToast(this, "Referral code not available!", 0);
                return;
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String shareMessage = "Here is my Referral Code : " + referralCodeView.getText()
                    .toString();
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // The chooser, given an empty title, lets the user pick the sharing app each time.
            Intent sendIntent2 = Intent.createChooser(sendIntent, "");
            startActivity(sendIntent2);

        } else if (viewId == R.id.llCopy) {

            if (referralCodeView.getText().toString().trim().length() == 0) {
                Toasts.showFailureToast(this, "Referral code not available!", 0);
                return;
            }

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("referral code", referralCodeView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toasts.showShortToast(this, "Code Copied");

        } else if (viewId == R.id.imgDeposit) {
            Intent intent1;
            // A minDeposit of "1", in any letter case, opens Deposit2Activity; any other value
            // opens DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                intent1 = new Intent(ReferralCodeActivity.this, Deposit2Activity.class);
            } else {
                intent1 = new Intent(ReferralCodeActivity.this, DepositActivity.class);
            }
            startActivity(intent1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_referral_code);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        // Must come after bindViews, because loadReferralCode writes to titleView.
        loadReferralCode();
    }

    @Override
    public void onSessionExpired() {
        AppUtils.showSessionExpiredDialog(ReferralCodeActivity.this);
    }

    @Override
    public void showLoading() {
        // Avoids calling show on a dialog that is already visible when loading is requested again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

}
