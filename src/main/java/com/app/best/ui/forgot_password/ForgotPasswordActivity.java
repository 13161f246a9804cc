/*
 * Runs the password reset screen in three stages: form checks, a server lookup, then phone-code
 * confirmation before the new password is sent. A valid form goes to the presenter's requestOtp,
 * and when the server answers with status 1 the presenter calls back resendOtp, which starts
 * Firebase phone verification through phoneCallbacks. onCodeSent stores verificationId and opens a
 * code dialog with a three-minute countdown. A correct code signs in with Firebase, and only then
 * does submitReset ask the presenter to change the password; success closes the screen.
 * countryCode, verificationId and otpTimer are shared across these steps, and the form fields are
 * read again at each stage.
 */
package com.app.best.ui.forgot_password;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.best.app.MyApplication;
import com.app.best.base.FabMenuActivity;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.registration.Country;
import com.app.best.util.AppKeys;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.FormValidator;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ForgotPasswordActivity extends FabMenuActivity implements View.OnClickListener, ForgotPasswordContract.View2 {

    /**
     * Filled by the injection in onCreate (or by ForgotPasswordInjector) and null until then, so
     * it must be set before setView is called.
     */
    ForgotPasswordContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    TextInputEditText userNameInput;
    TextInputEditText contactNoInput;
    TextInputEditText newPasswordInput;
    TextInputEditText confirmPasswordInput;
    SearchableSpinner countrySpinner;
    TextView errorUserName;
    TextView errorContactNo;
    TextView errorPassword;
    TextView errorConfPassword;
    TextView errorCp;
    TextView sendPasswordView;
    TextView titleView;
    LinearLayout backLayout;
    /**
     * Parsed from the asset file in loadCountryCodes; its positions match countryLabels one for
     * one, which lets a spinner position index both lists.
     */
    List<Country> countries = new ArrayList<>();
    ArrayList<String> countryLabels = new ArrayList<>();
    /**
     * Dial code of the chosen spinner item. It stays empty until a selection happens, and the form
     * check refuses to continue while it is empty; it is also put in front of the number for phone
     * verification and sent to the server.
     */
    String countryCode = "";
    /**
     * Id handed back by Firebase in onCodeSent; verifyOtp pairs it with the typed code, so
     * onCodeSent must have run before a code is checked.
     */
    String verificationId = "";
    /**
     * Latest countdown started by startOtpTimer, kept so the close icon, a successful check and
     * leaving the screen can cancel it.
     */
    CountDownTimer otpTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        setTransparentStatusBar(this, R.color.status_bar_color);
        // presenter is filled by the injection call above, so setView has to follow it; from here
        // on the presenter drives this screen through the View2 methods.
        presenter.setView(this);
        loadingDialog = new LoadingDialog(this);
        // Views must be bound before loadCountryCodes, which fills the spinner.
        bindViews();
        loadCountryCodes();
    }

    private void bindViews() {
        userNameInput = findViewById(R.id.edt_user_name);
        contactNoInput = findViewById(R.id.edt_contact_no);
        newPasswordInput = findViewById(R.id.edt_new_password);
        confirmPasswordInput = findViewById(R.id.edt_Conf_password);
        countrySpinner = findViewById(R.id.sspin);
        errorUserName = findViewById(R.id.tvErrorUserName);
        errorContactNo = findViewById(R.id.tvErrorContactNo);
        errorPassword = findViewById(R.id.tvErrorPassword);
        errorConfPassword = findViewById(R.id.tvErrorConfPassword);
        titleView = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);
        errorCp = findViewById(R.id.tvErrorCP);
        sendPasswordView = findViewById(R.id.tvSendPassword);
        titleView.setText("Forgot Password");
        sendPasswordView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * Builds the dial-code picker from the countrylist.json asset: Gson turns the JSON into
     * Country objects, each gets a label of the form dial code, " : ", name, and the spinner shows
     * these labels. While labelling, it remembers the last entry whose dial code is +880 as a
     * preselection candidate.
     */
    private void loadCountryCodes() {
        String json = BookUtils.readAssetFile(this, "countrylist.json");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<List<Country>>() {
        }.getType();
        countries.clear();
        // The cleared list is replaced by Gson's result, while labels are only appended, so this
        // method relies on running once per screen.
        countries = gson.fromJson(json, listType);
        int bdIndex = 0;
        for (int i = 0; i < countries.size(); i++) {
            countryLabels.add(countries.get(i).getDialCode() + " : " + countries.get(i).getName());
            if (countries.get(i).getDialCode().equalsIgnoreCase("+880")) {
                bdIndex = i;
            }
        }

        countrySpinner.setTitle("Select Country Code");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_layout_country, R.id.text, countryLabels);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes countries directly because the labels were built in the
                // same order. The collapsed spinner's first child is then overwritten so it shows
                // only the code, such as "+1", instead of the full label.
                countryCode = countries.get(position).getDialCode();
                ((TextView) parent.getChildAt(0)).setText(countryCode);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The +880 entry is preselected only for this app code; otherwise no selection is set
        // here.
        if (AppKeys.appCode == 10006)
            countrySpinner.setSelection(bdIndex);
    }

    @Override
    public void onClick(View v) {
        // Checks run top to bottom and stop at the first failure. Each failing branch shows only
        // its own error text, hides the other three, and usually moves focus to the field at
        // fault, so a blank username is reported even when every other field is also wrong.
        if (v.getId() == R.id.tvSendPassword) {
            errorCp.setVisibility(View.INVISIBLE);
            if (userNameInput.getText().toString().equals("")) {
                errorUserName.setVisibility(View.VISIBLE);
                errorUserName.setText("Please enter username");
                errorContactNo.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
                userNameInput.requestFocus();
            } else if (countryCode.isEmpty()) {
                errorContactNo.setVisibility(View.VISIBLE);
                errorContactNo.setText("Please select country code!");
                errorUserName.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
                contactNoInput.requestFocus();
            } else if (contactNoInput.getText().toString().equals("")) {
                errorContactNo.setVisibility(View.VISIBLE);
                errorContactNo.setText("Please enter phone number");
                errorUserName.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
                contactNoInput.requestFocus();
            } else if (!FormValidator.isValidPhone(contactNoInput, "")) {
                errorContactNo.setText("Invalid Phone Number!");
                errorContactNo.setVisibility(View.VISIBLE);
                errorUserName.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
            } else if (newPasswordInput.getText().toString().equals("")) {
                errorPassword.setVisibility(View.VISIBLE);
                errorPassword.setText("Please enter new password");
                errorContactNo.setVisibility(View.INVISIBLE);
                errorUserName.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
                newPasswordInput.requestFocus();
            } else if (!AppUtils.isValidPassword(newPasswordInput.getText().toString())) {
                errorPassword.setVisibility(View.VISIBLE);
                errorPassword.setText("Invalid new password!");
                errorContactNo.setVisibility(View.INVISIBLE);
                errorUserName.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
                newPasswordInput.requestFocus();
            } else if (confirmPasswordInput.getText().toString().trim().equals("")) {
                errorConfPassword.setVisibility(View.VISIBLE);
                errorConfPassword.setText("Please enter confirm password");
                errorContactNo.setVisibility(View.INVISIBLE);
                errorUserName.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                confirmPasswordInput.requestFocus();
            } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                errorConfPassword.setVisibility(View.VISIBLE);
                errorConfPassword.setText(getString(R.string.password_not_match));
                errorContactNo.setVisibility(View.INVISIBLE);
                errorUserName.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                confirmPasswordInput.requestFocus();
            } else {
                errorContactNo.setVisibility(View.INVISIBLE);
                errorUserName.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfPassword.setVisibility(View.INVISIBLE);
                // With all checks passed, the presenter asks the server whether this user and
                // phone exist; a status 1 answer comes back through resendOtp to start phone
                // verification. Offline, only a failure toast is shown.
                if (AppUtils.isNetworkConnected(this))
                    presenter.requestOtp(userNameInput.getText().toString(), contactNoInput.getText().toString(), countryCode, this);
                else
                    Toasts.showFailureToast(this, getString(R.string.error_internet), 0);
            }

        } else if (v.getId() == R.id.llBack) {
            onBackPressed();
        }
    }


    @Override
    public void showError(String msg) {
        // Any exception while updating the shared error text is printed and dropped instead of
        // reaching the presenter or Firebase callback that called this.
        try {
            errorCp.setVisibility(View.VISIBLE);
            errorCp.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSuccess(String msg) {
        // Called by the presenter after the reset succeeds: the server's message is toasted and
        // the screen closes through onBackPressed.
        errorCp.setVisibility(View.INVISIBLE);
        Toasts.showLongSuccessToast(this, msg);
        onBackPressed();
    }

    @Override
    public void hideLoading() {
        try {
            // dismiss runs only while the dialog is up, so the several callbacks that call this
            // can each do so.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    private void sendOtp() {
        // The Firebase number is the dial code, a space and the typed number; "+1" and "5550100"
        // give "+1 5550100".
        startPhoneVerification(countryCode + " " + contactNoInput.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // The countdown is cancelled before leaving so its ticks and onFinish stop touching the
        // dialog's views; the slide-out transition is then applied and the activity finished.
        stopOtpTimer();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    /**
     * Receives the results of verifyPhoneNumber started in startPhoneVerification. The failure,
     * code-sent and timeout paths hide the loading dialog first, and the outcome is written to the
     * screen's shared error text or opens the code dialog.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            hideLoading();
            // The exception type picks the message: a malformed number, a rate limit, or a generic
            // invalid-number text for anything else.
            if (e instanceof FirebaseAuthInvalidCredentialsException)
                showError("The format of the phone number provided is incorrect.");
            else if (e instanceof FirebaseTooManyRequestsException)
                showError("Too many request! PLease try after some time.");
            else
                showError("Invalid mobile number!");
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            hideLoading();
            errorCp.setVisibility(View.INVISIBLE);
            // The parameter hides the field of the same name, so the activity's field is named
            // explicitly; verifyOtp later reads it.
            ForgotPasswordActivity.this.verificationId = verificationId;
            // A new dialog is opened for every code sent, including after a resend.
            showOtpDialog(countryCode + " " + contactNoInput.getText().toString());

        }

        @Override
        public void onCodeAutoRetrievalTimeOut(String verificationId) {
            hideLoading();
            showError("Sms auto retrieval timed-out. Please try again!");
            super.onCodeAutoRetrievalTimeOut(verificationId);
        }
    };

    /**
     * Builds the code dialog: the countdown starts with the timer row visible and resend hidden,
     * and resend appears only when the timer finishes. Close stops the timer, resend asks Firebase
     * for a new code whose onCodeSent opens a fresh dialog, and verify checks the typed code.
     */
    private void showOtpDialog(String phoneNo) {

        Dialog otpDialog = new Dialog(this, R.style.D1NoTitleDim);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.otplayout);
        // Not cancelable, so back presses and outside taps are ignored; only the close icon,
        // resend or a successful check dismiss it.
        otpDialog.setCancelable(false);
        TextView btnVerifyOtp = otpDialog.findViewById(R.id.btnVerifyOtp);
        LinearLayout btnResend = otpDialog.findViewById(R.id.btnResend);
        TextView tvErrorOTP = otpDialog.findViewById(R.id.tvErrorOTP);
        TextView tvOtpTitle = otpDialog.findViewById(R.id.tvOtpTitle);
        LinearLayout btnTimer = otpDialog.findViewById(R.id.btnTimer);
        TextView tvTimerCount = otpDialog.findViewById(R.id.tvTimerCount);
        btnTimer.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.GONE);
        startOtpTimer(btnTimer, tvTimerCount, btnResend);
        tvOtpTitle.setText("Enter the OTP sent to  " + phoneNo);
        EditText etOtp = otpDialog.findViewById(R.id.etOtp);
        ImageView imgclose = otpDialog.findViewById(R.id.ivClose);
        imgclose.setOnClickListener(view -> closeOtpDialog(otpDialog, view));
        btnResend.setOnClickListener(view -> dismissAndResendOtp(otpDialog, view));
        otpDialog.show();
        btnVerifyOtp.setOnClickListener(view -> verifyOtpFromDialog(etOtp, tvErrorOTP, otpDialog, view));
    }

    private void closeOtpDialog(Dialog dialog, View view) {
        stopOtpTimer();
        dialog.dismiss();
    }

    private void dismissAndResendOtp(Dialog otpDialog, View view) {
        // Resend is visible only after the countdown finished, so no timer of this dialog is still
        // running; the new request repeats the flow from startPhoneVerification.
        otpDialog.dismiss();
        sendOtp();
    }

    private void verifyOtpFromDialog(EditText etOtp, TextView tvErrorOTP, Dialog otpDialog, View view) {
        String otpStr = etOtp.getText().toString();
        // An empty code only sets the dialog's error text and makes no Firebase call.
        if (otpStr.isEmpty())
            tvErrorOTP.setText("Please enter OTP!");
        else {
            tvErrorOTP.setText("");
            verifyOtp(otpStr, otpDialog, tvErrorOTP);
        }
    }

    void startOtpTimer(LinearLayout btnTimer, TextView tvCountdown, LinearLayout btnResend) {


        // 180000 ms counts down three minutes, ticking every 1000 ms. Each tick writes HH:MM:SS:
        // with 125000 ms left, hour is 0, min is 125000 / 60000 = 2 and sec is 125 % 60 = 5, shown
        // as "00:02:05".
        otpTimer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                long hour = (millisUntilFinished / 3600000) % 24;
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (millisUntilFinished / 1000) % 60;
                tvCountdown.setText(f.format(hour) + ":" + f.format(min) + ":" + f.format(sec));

            }

            // At zero the countdown row is swapped for the resend button.
            public void onFinish() {
                btnTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);
            }

        }.start();
    }

    /**
     * The null check lets this run from onBackPressed even when no code was ever sent.
     */
    void stopOtpTimer() {
        if (otpTimer != null)
            otpTimer.cancel();
    }

    /**
     * Pairs the stored verificationId with the typed code and signs in with Firebase; submitReset
     * is called only from a successful sign-in, so the password change is never sent without a
     * confirmed code.
     */
    private void verifyOtp(String OTP, Dialog otpDialog, TextView tvErrorOTP) {
        showLoading();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, OTP);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        hideLoading();
                        // Success stops the countdown and closes the dialog before the reset
                        // request, so a reset failure appears in the main screen's error text.
                        if (task.isSuccessful()) {
                            stopOtpTimer();
                            tvErrorOTP.setText("");
                            otpDialog.dismiss();
                            submitReset();

                        } else {
                            // Any failure shows the same incorrect-code text and leaves the dialog
                            // open for another try.
                            tvErrorOTP.setText("The OTP entered is incorrect!");
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                        }
                    }
                });
    }

    private void submitReset() {
        // The fields are read again at this point and sent with the stored countryCode; offline,
        // the dialog is already closed and only a toast is shown.
        if (AppUtils.isNetworkConnected(this))
            presenter.resetPassword(userNameInput.getText().toString(), contactNoInput.getText().toString(), newPasswordInput.getText().toString(), countryCode, this);
        else
            Toasts.showFailureToast(this, getString(R.string.error_internet), 0);
    }

    public void startPhoneVerification(String contactNo) {
        if (AppUtils.isNetworkConnected(this)) {
            showLoading();
            // Asks Firebase to send a code to this number with a 60-second timeout, bound to this
            // activity; results arrive in phoneCallbacks, which hides the loading dialog shown
            // just above.
            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                    .setPhoneNumber(contactNo)
                    .setTimeout(60000L, TimeUnit.MILLISECONDS)
                    .setActivity(this)
                    .setCallbacks(phoneCallbacks)
                    .build());
        } else {
            Toasts.showFailureToast(this, getString(R.string.error_internet), 0);
        }
    }

    @Override
    public void resendOtp() {
        // Called by the presenter when the server confirms the user; it builds the number the same
        // way as sendOtp.
        startPhoneVerification(countryCode + " " + contactNoInput.getText().toString());
    }
}
