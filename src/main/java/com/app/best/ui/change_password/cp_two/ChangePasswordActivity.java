/*
 * Lets the user change the password. onCreate wires the views and click handlers after the
 * component has filled apiService. onClick validates the three fields in a fixed order, and only
 * when all checks pass does changePassword send them. The request carries a fresh tnp in its body,
 * the value BookUtils.signWithHmacSha256 returns for that tnp, and the stored token as a Bearer
 * value. The callbacks close the loading dialog, then either finish, show the session-expired
 * dialog or put a message in tvError.
 */
package com.app.best.ui.change_password.cp_two;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.best.app.MyApplication;
import com.app.best.base.FabMenuActivity;
import com.app.best.dialog.LoadingDialog;
import com.app.best.service.ApiService;
import com.app.best.ui.change_password.ChangePasswordResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the old and the new password (twice) and sends them to change-password.
 */
public class ChangePasswordActivity extends FabMenuActivity implements View.OnClickListener {

    /**
     * Assigned by AppComponent.inject during onCreate; it is null before then, so changePassword
     * must not run earlier.
     */
    public ApiService apiService;

    EditText etOldPassword, etNewPassword, etConfirmPassword;
    TextView tvError;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTransparentStatusBar(this, R.color.status_bar_color);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        new PrefsManager(this);
        loadingDialog = new LoadingDialog(this);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvError = findViewById(R.id.tvError);
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only llBack and tvSubmit have this listener, so any click that is not Back is a submit.
        if (v.getId() == R.id.llBack) {
            finish();
            AppUtils.applyFadeTransition(this);
            return;
        }
        // Fields are trimmed before checking and sending, so "  abc123 " is sent as "abc123". The
        // confirm field is trimmed the same way, so trailing spaces never cause a mismatch.
        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        // The checks run in this order and stop at the first failure. With an empty old password
        // and mismatched new ones, only the old-password message appears. The network check comes
        // last, after all the local checks pass.
        if (oldPassword.isEmpty()) {
            showError(getString(R.string.core_enter_old_password));
        } else if (!AppUtils.isValidPassword(newPassword)) {
            showError(getString(R.string.core_password_rule));
        } else if (!newPassword.equals(etConfirmPassword.getText().toString().trim())) {
            showError(getString(R.string.core_password_mismatch));
        } else if (!AppUtils.isNetworkConnected(this)) {
            showError(getString(R.string.no_internet_conn));
        } else {
            // Hides any earlier message before the request; a failed reply shows it again through
            // showError.
            tvError.setVisibility(View.GONE);
            changePassword(oldPassword, newPassword);
        }
    }

    private void changePassword(String oldPassword, String newPassword) {
        // The dialog stays up until one of the two callbacks runs, and each callback dismisses it
        // first.
        loadingDialog.show();
        // A new tnp is made for each attempt. It goes in the body and, through
        // BookUtils.signWithHmacSha256, into the second call argument, so both must come from the
        // same value.
        String tnp = BookUtils.generateUniqueId();
        JsonObject body = new JsonObject();
        body.addProperty("old_password", oldPassword);
        body.addProperty("new_password", newPassword);
        body.addProperty("tnp", tnp);
        // The token is read from PrefsManager at send time and prefixed with "Bearer ". enqueue
        // sends the call without blocking, and the result arrives in one of the two callbacks.
        apiService.changePassword("Bearer " + PrefsManager.getToken(), BookUtils.signWithHmacSha256(tnp), body)
                .enqueue(new Callback<ChangePasswordResponse>() {
                    @Override
                    public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                        loadingDialog.dismiss();
                        ChangePasswordResponse result = response.body();
                        // Status 1 toasts the server's message and closes the screen. Retrofit
                        // gives a null body for non-2xx replies, so those fall through to the
                        // generic message.
                        if (result != null && result.getStatus() == 1) {
                            Toast.makeText(ChangePasswordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (result != null && result.getCode() != null && result.getCode() == AppConfig.sessionExpiredCode) {
                            AppUtils.showSessionExpiredDialog(ChangePasswordActivity.this);
                        } else {
                            // Prefers the server's message; with no body or no message, the fixed
                            // fallback text is shown.
                            showError(result != null && result.getMessage() != null ? result.getMessage() : "Something went wrong..");
                        }
                    }

                    @Override
                    public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                        // Called for network errors and for bodies that cannot be converted; both
                        // show the same fallback text.
                        loadingDialog.dismiss();
                        showError("Something went wrong..");
                    }
                });
    }

    /**
     * Shared by validation and the callbacks. The text stays visible until the next successful
     * validation hides it.
     */
    private void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }
}
