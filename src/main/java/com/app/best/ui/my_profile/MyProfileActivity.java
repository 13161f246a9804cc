/*
 * Shows the signed-in user's profile. onCreate inflates the layout, injects the presenter through
 * the app component, binds the views and calls loadProfile, which attaches this activity and asks
 * the presenter to fetch the profile with the stored token. The presenter answers through
 * showProgress, hideProgress, showProfile and forceLogout, so the dialog and text views must exist
 * before the fetch starts. The back row finishes the screen with a fade, and the share row sends
 * the shown referral code through a system chooser.
 */
package com.app.best.ui.my_profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.FabMenuActivity;
import com.app.best.dialog.LoadingDialog;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;

public class MyProfileActivity extends FabMenuActivity implements View.OnClickListener, ProfileContract.View {
    /**
     * Set from outside by the injection in onCreate (see ProfileInjector) and null until then, so
     * loadProfile must run after the inject call.
     */
    ProfileContract.Presenter presenter;

    private Dialog progressDialog;
    ConstraintLayout rootLayout;
    TextView userNameText, walletText, headerUserName, personalUserName, dateText,
            nameText, mobileText, emailText, eventTitleText, referralCodeText, withdrawalAmountText;
    LinearLayout backLayout,shareCodeLayout;
    TextView balanceText, exposureText;
    View referralDivider;

    /**
     * Binds each field to its view in content_my_profile, and the casts assume those ids have
     * those widget types. Only the back and share rows get click listeners.
     */
    private void initViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayoutView);
        balanceText = (TextView) findViewById(R.id.tvProfileBalance);
        exposureText = (TextView) findViewById(R.id.tvProfileExposure);
        eventTitleText = (TextView) findViewById(R.id.tvEventTitle);

        headerUserName = (TextView) findViewById(R.id.tv_UserName);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        walletText = (TextView) findViewById(R.id.tvProfileMyWallet);
        personalUserName = (TextView) findViewById(R.id.tvPersonalUserName);
        dateText = (TextView) findViewById(R.id.tvPersonalDate);
        nameText = (TextView) findViewById(R.id.tvPersonalName);

        backLayout = (LinearLayout) findViewById(R.id.llBack);
        mobileText = (TextView) findViewById(R.id.tvMobileNo);
        emailText = (TextView) findViewById(R.id.tvEmailId);
        shareCodeLayout = (LinearLayout) findViewById(R.id.llShareCode);

        referralCodeText = (TextView) findViewById(R.id.tvReferralCode);
        referralDivider = (View) findViewById(R.id.viewLineRC);
        withdrawalAmountText = (TextView) findViewById(R.id.tvWithdrawalAmount);
        backLayout.setOnClickListener(this);
        shareCodeLayout.setOnClickListener(this);
    }

    /**
     * attachView comes first because fetchProfile calls showProgress on the view at once, and the
     * dialog is created before fetchProfile for the same reason. Without a connection no request
     * is made and only the internet error toast appears.
     */
    private void loadProfile() {

        presenter.attachView(this);

        new PrefsManager(MyProfileActivity.this);
        AppConfig.autoRefresh = true;
        progressDialog = new LoadingDialog(MyProfileActivity.this);
        String userName = PrefsManager.getUsername();
        headerUserName.setText(userName);
        eventTitleText.setText("My Profile");
        if (AppUtils.isNetworkConnected(this)) {
            presenter.fetchProfile(PrefsManager.getToken());
        } else {
            showMessage(getString(R.string.error_internet), true);
        }

    }

    /**
     * Fills the screen only when balance is non-null; otherwise every field keeps its earlier
     * text. A null bet or request exposure shows as "0", and the withdrawal row is filled from
     * request exposure.
     */
    @Override
    public void showProfile(UserProfile userProfile) {
        if(userProfile.getBalance()!=null)
        {
            exposureText.setText(userProfile.getBetExposure()==null?"0":userProfile.getBetExposure());
            balanceText.setText(userProfile.getBalance());
            userNameText.setText(userProfile.getUsername());
            personalUserName.setText(userProfile.getUsername());
            nameText.setText(userProfile.getName());
            dateText.setText(BookUtils.formatDateTimeUs(userProfile.getJoiningDate()));
            // String concatenation turns a null part into the text null. For example, dial code
            // +91 and mobile 9876543210 give "+91 9876543210".
            mobileText.setText(userProfile.getDialCode() + " " + userProfile.getMobile());
            emailText.setText(userProfile.getEmail());
            withdrawalAmountText.setText(userProfile.getRequestExposure()!=null?userProfile.getRequestExposure():"0");
            referralCodeText.setText(userProfile.getReferralCode());
        }
    }

    /**
     * Toasts only errors that have a message, so a call with error false or a null message shows
     * nothing.
     */
    public void showMessage(String message, boolean error) {
        if (message != null && error) {
            Toasts.showShortFailureToast(this, message);
        }
    }

    @Override
    public void showProgress() {
        // The isShowing check keeps a repeated fetch from showing the dialog a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void forceLogout() {
        AppUtils.showSessionExpiredDialog(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                onBackPressed();
                break;
            // Shares the code as it is currently displayed, so before showProfile fills it the
            // message carries the layout's default text. The chooser title is empty.
            case R.id.llShareCode:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Here is my Referral Code : " + referralCodeText.getText());
                startActivity(Intent.createChooser(sendIntent, ""));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_my_profile);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initViews(this);
        setTransparentStatusBar(this,R.color.status_bar_color);
        initViews();
        loadProfile();

    }
}
