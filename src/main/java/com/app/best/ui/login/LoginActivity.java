/*
 * Builds the login form, gets its presenter injected and attaches itself as the presenter's view.
 * When online, it asks for a token, a captcha and the config at start. The presenter answers only
 * through the view callbacks here. The last captcha text received is kept and sent back with the
 * user's typed answer on login. On success the user is saved, a logged-in pref is set, and the
 * screen finishes once the next one starts.
 */
package com.app.best.ui.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.best.app.MyApplication;
import com.app.best.base.FabMenuActivity;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.forgot_password.ForgotPasswordActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.login.captcha.CaptchaData;
import com.app.best.ui.login.operator.OperatorData;
import com.app.best.ui.login.update.UpdateInfo;
import com.app.best.ui.registration.RegistrationActivity;
import com.app.best.ui.term_condition.TermConditionActivity;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

/**
 * The login screen: asks for the site mode, a captcha and the version, then logs in. A user who
 * has not yet changed the first password goes through the terms screen, others straight home.
 */
public class LoginActivity extends FabMenuActivity implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Filled by the inject call in onCreate; it is null until then, so nothing may use it earlier.
     */
    public LoginContract.LoginPresenter presenter;

    EditText etUserName, etPassword, etCaptcha;
    TextView tvCaptcha, tvError, tvSiteMessage;
    private LoadingDialog loadingDialog;
    /**
     * Last captcha text from the presenter; it starts empty and is never null, because a null
     * captcha is stored as "".
     */
    private String captcha = "";
    /**
     * Starts true; this class never reads it itself and only exposes it through isSessionFlag and
     * setSessionFlag.
     */
    private boolean sessionFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTransparentStatusBar(this, R.color.status_bar_color);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        new PrefsManager(this);
        loadingDialog = new LoadingDialog(this);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        etCaptcha = findViewById(R.id.etCaptcha);
        tvCaptcha = findViewById(R.id.tvCaptcha);
        tvError = findViewById(R.id.tvError);
        tvSiteMessage = findViewById(R.id.tvSiteMessage);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.ivRefreshCaptcha).setOnClickListener(this);
        findViewById(R.id.tvSignUp).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);

        // Must come after injection and after the views are found, because the requests below can
        // answer through callbacks that touch those views.
        presenter.attachView(this);
        // Offline, none of the three requests is made, but the refresh icon can still ask for a
        // captcha later because that path has no network check.
        if (AppUtils.isNetworkConnected(this)) {
            presenter.token();
            presenter.refresh();
            presenter.loadConfig();
        } else showToast(getString(R.string.no_internet_conn));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                // Hides the previous error first, so a stale message never sits beside a new
                // attempt.
                tvError.setVisibility(View.GONE);
                String userName = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Both values are trimmed first, so input of only spaces counts as empty; the
                // blank check runs before the network check.
                if (userName.isEmpty() || password.isEmpty()) {
                    showLoginError(getString(R.string.core_enter_user_password));
                } else if (!AppUtils.isNetworkConnected(this)) {
                    showToast(getString(R.string.no_internet_conn));
                } else {
                    // recap is always empty and platform always "android"; captcha is the text
                    // that was shown, and the second-to-last argument is the user's trimmed
                    // answer.
                    presenter.login(userName, password, "", versionName(), "android", captcha,
                            etCaptcha.getText().toString().trim(), this);
                }
                break;
            case R.id.ivRefreshCaptcha:
                presenter.refresh();
                break;
            case R.id.tvSignUp:
                startActivity(new Intent(this, RegistrationActivity.class));
                AppUtils.applyFadeTransition(this);
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                AppUtils.applyFadeTransition(this);
                break;
        }
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClientIdReceived(OperatorData operatorData) {
        // Shows the message only when it is present; the view is never hidden here, so an earlier
        // message stays if a later one is empty.
        if (operatorData.getMessage() != null && !operatorData.getMessage().isEmpty()) {
            tvSiteMessage.setText(operatorData.getMessage());
            tvSiteMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClientIdReceived(CaptchaData captchaData) {
        captcha = captchaData.getCaptcha() == null ? "" : captchaData.getCaptcha();
        tvCaptcha.setText(captcha);
        // Clears the typed answer so an entry made for the previous captcha is not sent with the
        // new one.
        etCaptcha.setText("");
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated calls harmless, for example two overlapping requests
        // that each call showLoading.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onVersionCheck(UpdateInfo updateInfo) {
        try {
            int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The server code is a string parsed to int and compared with the installed
            // versionCode: server "12" against installed 11 shows the dialog, while an equal or
            // lower code shows nothing. A null or non-numeric code throws, is caught below, and no
            // dialog appears.
            if (Integer.parseInt(updateInfo.getVersionCode()) > current) {
                showUpdateDialog(getString(R.string.core_update_available), updateInfo.getLink());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(String message, String link) {
        // Not cancelable, so back or a tap outside cannot dismiss it; only the button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setCancelable(false);
        if (link != null && !link.isEmpty()) {
            // With a link, the button opens it through ACTION_VIEW; without one, as from
            // onUpdateRequired, the button is a plain OK.
            builder.setPositiveButton(R.string.core_update, (d, w) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }

    @Override
    public boolean isSessionFlag() {
        return sessionFlag;
    }

    @Override
    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    @Override
    public void onLoginSuccess(LoginData loginData) {
        PrefsManager.saveUser(loginData);
        new PrefsManager(this).setPref("IsLogedIn", "1");
        // Gson leaves isPasswordUpdated at 0 when the key is missing, so only an explicit 1 goes
        // home; any other value opens the terms screen.
        Intent intent = new Intent(this, loginData.getIsPasswordUpdated() == 1 ? HomeActivity.class : TermConditionActivity.class);
        startActivity(intent);
        AppUtils.applyFadeTransition(this);
        // Finishing removes the login screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    @Override
    public void showLoginError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateRequired(String message) {
        showUpdateDialog(message, null);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshData() {
        // Runs the same presenter refresh as the refresh icon, so the presenter can trigger it
        // through the view.
        presenter.refresh();
    }
}
