/*
 * Runs the sign-up screen: onClick checks the form fields in a fixed order and, if they pass, asks
 * the presenter for the OTP settings, which come back through onOtpConfigReceived. For a +91
 * number with indOtpVerify set, a dialog collects the code and sends it to the server along with
 * the registration. For other numbers with mobileOtpVerify set, Firebase sends an SMS, onCodeSent
 * opens a dialog, and the code is checked with Firebase before registering with an empty OTP; in
 * every other case registration goes straight through. Both dialogs use one resend countdown held
 * in resendTimer, and showError writes into the OTP dialog's error view while otpPending is set,
 * or else under the password field. The presenter must be injected and attached, and the views
 * bound, before any of this runs, and onCreate does these in that order.
 */
package com.app.best.ui.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.FabMenuActivity;
import com.app.best.dialog.LoadingDialog;
import com.app.best.util.AppKeys;
import com.app.best.util.BookUtils;
import com.app.best.util.ViewAnimator;
import com.app.best.utility.AppUtils;
import com.app.best.utility.FormValidator;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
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

public class RegistrationActivity extends FabMenuActivity implements View.OnClickListener, RegistrationContract.RegistrationView {

    /**
     * Assigned from outside by RegistrationActivityInjector during injection in onCreate, so it is
     * not private and is null before that call.
     */
    RegistrationContract.RegistrationPresenter presenter;
    SearchableSpinner countrySpinner;
    TextView titleText;
    LinearLayout backButtonLayout;
    Dialog otpDialog;
    TextView otpErrorView;
    /**
     * Set when a code typed in the +91 dialog is sent with the registration; while true, showError
     * writes to otpErrorView instead of the form, and the first such error clears it.
     */
    boolean otpPending = false;
    /**
     * Kept parallel to countries: entry i of each describes the same country, which lets a spinner
     * position index straight into countries.
     */
    ArrayList<String> countryLabels = new ArrayList<>();
    List<Country> countries = new ArrayList<>();
    /**
     * Dial code of the chosen spinner entry, such as "+91"; it stays empty until an item is
     * selected, and onClick rejects it while empty.
     */
    String selectedCountryCode = "";
    private LoadingDialog loadingDialog;
    ConstraintLayout userNameLayout, fullNameLayout, contactNoLayout, emailLayout, passwordLayout;
    TextInputLayout userNameInputLayout, fullNameInputLayout, contactNoInputLayout, emailInputLayout, confirmPasswordInputLayout;
    TextInputEditText userNameEdit, fullNameEdit, contactNoEdit, emailEdit, passwordEdit, referralCodeEdit;
    ConstraintLayout referralLayout;
    LinearLayout referralCodeLayout;
    TextView errorUserName, errorFullName, errorContactNo, errorEmail, errorPassword, registerButton, errorConfirmPassword;
    /**
     * Firebase verification id saved in onCodeSent and paired with the typed code in
     * signInWithOtp.
     */
    String verificationId = "";
    /**
     * Only the most recent countdown is held here, so cancelResendTimer stops that one alone; it
     * is null until the first OTP dialog opens.
     */
    CountDownTimer resendTimer = null;

    /**
     * Resend from the +91 dialog closes it and repeats the OTP settings request with the request
     * code "resend", rather than asking Firebase for an SMS.
     */
    private void onResendClicked(Dialog dialog, View v) {
        dialog.dismiss();
        if (AppUtils.isNetworkConnected(RegistrationActivity.this))
            presenter.requestOtp(userNameEdit.getText().toString(),
                    contactNoEdit.getText().toString(),
                    emailEdit.getText().toString(),
                    selectedCountryCode,
                    referralCodeEdit.getText().toString(),
                    RegistrationActivity.this,
                    "resend");
        else
            Toasts.showFailureToast(RegistrationActivity.this, getString(R.string.error_internet), 0);
    }

    /**
     * Verify handler of the +91 dialog. An empty code only shows a prompt; any other code is
     * passed on with the dialog so the server can check it as part of registration.
     */
    private void storeOtpInput(EditText etOtp, TextView otpErrorView, Dialog dialog, View v) {
        String otp = etOtp.getText().toString();
        if (otp.isEmpty()) {
            otpErrorView.setText("Please enter OTP!");
        } else {
            otpErrorView.setText("");
            rememberOtpDialog(otp, dialog, otpErrorView);
        }
    }

    /**
     * Checks the typed code against the verification id from onCodeSent by signing in with
     * Firebase. Registration is sent only on success, and with an empty OTP, because Firebase has
     * already checked the code.
     */
    private void signInWithOtp(String otp, Dialog dialog, TextView otpErrorView) {
        showProgress();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
        // Passing the activity ties the listener to its lifecycle, so the listener is removed when
        // the activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                hideProgress();
                if (task.isSuccessful()) {
                    Log.d("FCSOTP : ", "signInWithCredential:success");
                    // The countdown is stopped with the dialog so it does not keep running for
                    // views that are no longer shown.
                    cancelResendTimer();
                    otpErrorView.setText("");
                    dialog.dismiss();
                    sendRegistration("");
                } else {
                    // Every failure shows this same message and leaves the dialog open, so the
                    // user can try again.
                    otpErrorView.setText("The OTP entered is incorrect!");
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                    }
                }
            }
        });
    }

    /**
     * Close icon of the +91 dialog; the countdown is cancelled first so it ends together with the
     * dialog.
     */
    private void closeOtpDialog(Dialog dialog, View v) {
        cancelResendTimer();
        dialog.dismiss();
    }

    /**
     * Verify handler of the Firebase dialog. It rejects an empty code and otherwise checks the
     * code with Firebase through signInWithOtp.
     */
    private void verifyOtpInput(EditText etOtp, TextView otpErrorView, Dialog dialog, View trueView) {
        String otp = etOtp.getText().toString();
        if (otp.isEmpty()) {
            otpErrorView.setText("Please enter OTP!");
        } else {
            otpErrorView.setText("");
            signInWithOtp(otp, dialog, otpErrorView);
        }
    }

    /**
     * The dialog and its error view are kept in fields because the server's answer arrives later.
     * It comes through showError or onRegisterSuccess, which need them to show the error inside
     * the dialog or to close it.
     */
    private void rememberOtpDialog(String otp, Dialog dialog, TextView otpErrorView) {
        otpPending = true;
        otpDialog = dialog;
        this.otpErrorView  = otpErrorView;
        sendRegistration(otp);
    }

    /**
     * Resend from the Firebase dialog closes it and asks Firebase for a new SMS; onCodeSent then
     * opens a fresh dialog with a new countdown.
     */
    private void onResendFromDialog(Dialog dialog, View v) {
        dialog.dismiss();
        resendOtp();
    }

    private void dismissOtpDialog(Dialog dialog, View v) {
        cancelResendTimer();
        dialog.dismiss();
    }

    /**
     * Builds the dialog for the Firebase path. Because it is not cancelable, back and outside taps
     * do not close it; only the close icon, resend or a successful check does.
     */
    private void showOtpDialog(String formattedNumber) {
        Dialog d1 = new Dialog(RegistrationActivity.this, R.style.D1NoTitleDim);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.setContentView(R.layout.otplayout);
        d1.setCancelable(false);
        TextView btnOTPVerify = (TextView) d1.findViewById(R.id.btnVerifyOtp);
        LinearLayout btnResend = d1.findViewById(R.id.btnResend);
        TextView otpErrorView = (TextView) d1.findViewById(R.id.tvErrorOTP);
        TextView tvOtpTitle = d1.findViewById(R.id.tvOtpTitle);
        LinearLayout btnTimer = d1.findViewById(R.id.btnTimer);
        TextView tvTimerCount = d1.findViewById(R.id.tvTimerCount);

        // The resend button stays hidden until the countdown's onFinish swaps it in for the timer.
        btnTimer.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.GONE);
        startResendCountdown(btnTimer, tvTimerCount, btnResend);
        tvOtpTitle.setText("Enter the OTP sent to  " + formattedNumber);

        EditText etOtp = (EditText) d1.findViewById(R.id.etOtp);
        ImageView ivClose = (ImageView) d1.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> dismissOtpDialog(d1, v));
        btnResend.setOnClickListener(v -> onResendFromDialog(d1, v));
        d1.show();
        btnOTPVerify.setOnClickListener(view -> verifyOtpInput(etOtp, otpErrorView, d1, view));
    }

    /**
     * Uses the same layout and countdown as showOtpDialog, but no SMS is involved. Its verify,
     * resend and close buttons use the +91 handlers, which leave the code check to the server.
     */
    private void showIndianOtpDialog(String formattedNumber) {
        Dialog d1 = new Dialog(RegistrationActivity.this, R.style.D1NoTitleDim);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.setContentView(R.layout.otplayout);
        d1.setCancelable(false);
        TextView btnOTPVerify = (TextView) d1.findViewById(R.id.btnVerifyOtp);
        LinearLayout btnResend = d1.findViewById(R.id.btnResend);
        TextView otpErrorView = (TextView) d1.findViewById(R.id.tvErrorOTP);
        TextView tvOtpTitle = d1.findViewById(R.id.tvOtpTitle);
        LinearLayout btnTimer = d1.findViewById(R.id.btnTimer);
        TextView tvTimerCount = d1.findViewById(R.id.tvTimerCount);

        btnTimer.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.GONE);
        startResendCountdown(btnTimer, tvTimerCount, btnResend);
        tvOtpTitle.setText("Enter the OTP sent to  " + formattedNumber);

        EditText etOtp = (EditText) d1.findViewById(R.id.etOtp);
        ImageView ivClose = (ImageView) d1.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> closeOtpDialog(d1, v));
        btnResend.setOnClickListener(v -> onResendClicked(d1, v));
        d1.show();
        btnOTPVerify.setOnClickListener(view -> storeOtpInput(etOtp, otpErrorView, d1, view));
    }

    /**
     * Sends every form value plus the OTP to the presenter. The OTP is empty when Firebase already
     * checked the code or no check is needed, and holds the typed code on the +91 path. Without a
     * network nothing is sent and only a toast is shown.
     */
    private void sendRegistration(String otp) {
        if (AppUtils.isNetworkConnected(RegistrationActivity.this))
            presenter.submitRegistration(userNameEdit.getText().toString(),
                    fullNameEdit.getText().toString(),
                    contactNoEdit.getText().toString(),
                    emailEdit.getText().toString(),
                    passwordEdit.getText().toString(),
                    selectedCountryCode,
                    referralCodeEdit.getText().toString(),
                    otp,
                    RegistrationActivity.this);
        else
            Toasts.showFailureToast(RegistrationActivity.this, getString(R.string.error_internet), 0);
    }

    /**
     * Reads the bundled countrylist.json, parses it with Gson into Country objects, and builds one
     * spinner label per country in the form "dial code : name". It runs once, from onCreate.
     */
    private void loadCountryCodes() {
        String jsonCountryArrayList = BookUtils.readAssetFile(RegistrationActivity.this, "countrylist.json");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The anonymous TypeToken subclass keeps the generic type List<Country>, so Gson builds
        // Country objects rather than plain maps.
        Type type = new com.google.gson.reflect.TypeToken<List<Country>>() {
        }.getType();
        countries.clear();
        countries = (List<Country>) gson.fromJson(jsonCountryArrayList, type);
        // Index of the last entry whose dial code is +880, used to preselect it below; it stays 0
        // if no entry matches.
        int location = 0;
        for (int i = 0; i < countries.size(); i++) {
            countryLabels.add(countries.get(i).getDialCode() + " : " + countries.get(i).getName());
            if (countries.get(i).getDialCode().equalsIgnoreCase("+880")) {
                location = i;
            }
        }
        countrySpinner.setTitle("Select Country Code");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(RegistrationActivity.this, R.layout.spinner_layout_country, R.id.text, countryLabels);
        countrySpinner.setAdapter(spinnerArrayAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes countries because the labels were built from it in the same
                // order. The selected view is then rewritten to show only the dial code, for
                // example "+91" instead of the full label.
                selectedCountryCode = countries.get(i).getDialCode();
                ((TextView) adapterView.getChildAt(0)).setText(selectedCountryCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The preselection happens only when AppKeys.appCode is 10006; otherwise the spinner keeps
        // its default position.
        if (AppKeys.appCode == 10006) {
            countrySpinner.setSelection(location);
        }
    }

    /**
     * Looks up every form view once and routes taps on register, back and the referral toggle to
     * onClick. It must run before loadCountryCodes, which uses countrySpinner.
     */
    private void bindViews() {
        userNameLayout = findViewById(R.id.clUserName);
        fullNameLayout = findViewById(R.id.clFullName);
        contactNoLayout = findViewById(R.id.clContactNo);
        emailLayout = findViewById(R.id.clEmail);
        passwordLayout = findViewById(R.id.clPassword);
        countrySpinner = (SearchableSpinner) findViewById(R.id.sspin);
        titleText = findViewById(R.id.tvEventTitle);
        backButtonLayout = findViewById(R.id.llBack);
        userNameInputLayout = findViewById(R.id.tilUser);
        fullNameInputLayout = findViewById(R.id.tilUserFullName);
        contactNoInputLayout = findViewById(R.id.til_contact_no);
        emailInputLayout = findViewById(R.id.til_email);
        confirmPasswordInputLayout = findViewById(R.id.tilCPassword);
        userNameEdit = findViewById(R.id.edt_user_name);
        fullNameEdit = findViewById(R.id.edt_user_full_name);
        contactNoEdit = findViewById(R.id.edt_contact_no);
        emailEdit = findViewById(R.id.edt_email_address);
        passwordEdit = findViewById(R.id.edt_old_password);
        errorUserName = (TextView) findViewById(R.id.tvErrorUserName);
        errorFullName = (TextView) findViewById(R.id.tvErrorFullName);
        errorContactNo = (TextView) findViewById(R.id.tvErrorContactNo);
        errorEmail = (TextView) findViewById(R.id.tvErrorEmail);
        errorPassword = (TextView) findViewById(R.id.tvErrorPassword);
        referralCodeEdit = findViewById(R.id.edt_refeCode);
        referralLayout = findViewById(R.id.clRefeView);
        referralCodeLayout = findViewById(R.id.llRefeCode);
        registerButton = findViewById(R.id.tvRegister);
        errorConfirmPassword = findViewById(R.id.tvErrorCP);
        titleText.setText("Registration");
        registerButton.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);
        referralCodeLayout.setOnClickListener(this);
    }

    /**
     * Builds the number as dial code, a space, then the typed digits, the same form that
     * onOtpConfigReceived passes to sendOtp.
     */
    private void resendOtp() {
        sendOtp(selectedCountryCode + " " + contactNoEdit.getText().toString());
    }

    /**
     * Runs a 180000 ms (three-minute) countdown that ticks every 1000 ms and shows the time left
     * as hh:mm:ss. When it ends, it hides the timer and shows the resend button.
     */
    void startResendCountdown(LinearLayout btnTimer,TextView tvTimerCount,LinearLayout btnResend) {
        resendTimer = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Worked case with 125000 ms left: hour is 125000/3600000 = 0, min is 125000/60000
                // = 2, and sec is 125000/1000 % 60 = 5, shown as "00:02:05". The hour part stays
                // 00 over a three-minute span.
                long hour = (millisUntilFinished / 3600000) % 24;
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (millisUntilFinished / 1000) % 60;
                tvTimerCount.setText(f.format(hour) + ":" + f.format(min) + ":" + f.format(sec));
            }

            public void onFinish() {
                btnTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);
            }

        }.start();
    }

    @Override
    public void onOtpConfigReceived(com.google.gson.JsonObject response) {
        // The +91 test uses the code picked in the spinner, not the typed digits, and a flag
        // counts as on only when the server string is "1". For example, with "+91" selected and
        // indOtpVerify "0", neither branch matches, so registration goes out with no OTP even if
        // mobileOtpVerify is "1".
        if (response.get("indOtpVerify").getAsString().equals("1") && selectedCountryCode.equals("+91")) {
            showIndianOtpDialog(selectedCountryCode + " " + contactNoEdit.getText().toString());
        } else if (response.get("mobileOtpVerify").getAsString().equals("1") && !selectedCountryCode.equals("+91")) {
            sendOtp(selectedCountryCode + " " + contactNoEdit.getText().toString());
        } else {
            // No OTP check is asked for this number, so the sign-up goes straight through.
            sendRegistration("");
        }
    }

    /**
     * Starts Firebase phone verification for a number that already carries its dial code. Results
     * come back through phoneAuthCallbacks, and each callback path there hides the progress dialog
     * shown here.
     */
    public void sendOtp(String mobilenumber) {
        if (AppUtils.isNetworkConnected(RegistrationActivity.this)) {
            showProgress();
            // The 60000 ms timeout is how long Firebase waits for automatic SMS retrieval before
            // it calls onCodeAutoRetrievalTimeOut.
            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber(mobilenumber)
                            .setTimeout(Long.valueOf(60000L), TimeUnit.MILLISECONDS)
                            .setActivity(RegistrationActivity.this)
                            .setCallbacks(phoneAuthCallbacks)
                            .build());
        } else
            Toasts.showFailureToast(RegistrationActivity.this, getString(R.string.error_internet), 0);
    }

    /**
     * Null messages are ignored. While otpPending is set, the message goes to the +91 dialog's
     * error view and the flag is cleared, so later errors go back to the field under the password;
     * any exception from the view calls is printed rather than thrown.
     */
    @Override
    public void showError(String errorMessage) {
        if (errorMessage != null) {
            try {
                if (otpPending) {
                    otpErrorView.setText(errorMessage);
                    otpPending = false;
                } else {
                    errorConfirmPassword.setVisibility(View.VISIBLE);
                    errorConfirmPassword.setText(errorMessage);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stops the resend countdown before leaving, then plays the slide-out animation and finishes
     * the activity; onRegisterSuccess also leaves through here.
     */
    @Override
    public void onBackPressed() {
        cancelResendTimer();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order and stop at the first failure: username, country code,
        // phone, email, then password. Each failure shows that field's error, hides all the others
        // and moves focus to the field.
        if (v.getId() == R.id.tvRegister) {
            if (userNameEdit.getText().toString().equals("")) {
                errorUserName.setVisibility(View.VISIBLE);
                errorUserName.setText("Please enter username");
                errorUserName.requestFocus();
                errorFullName.setVisibility(View.INVISIBLE);
                errorContactNo.setVisibility(View.INVISIBLE);
                errorEmail.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfirmPassword.setVisibility(View.INVISIBLE);
                userNameEdit.requestFocus();
            } else if (userNameEdit.getText().toString().trim().length() >= 3) {
                if (selectedCountryCode.isEmpty()) {
                    errorContactNo.setVisibility(View.VISIBLE);
                    errorContactNo.setText("Please select country code!");
                    errorContactNo.requestFocus();
                    errorUserName.setVisibility(View.INVISIBLE);
                    errorFullName.setVisibility(View.INVISIBLE);
                    errorEmail.setVisibility(View.INVISIBLE);
                    errorPassword.setVisibility(View.INVISIBLE);
                    errorConfirmPassword.setVisibility(View.INVISIBLE);
                    contactNoEdit.requestFocus();
                } else if (contactNoEdit.getText().toString().equals("")) {
                    errorContactNo.setVisibility(View.VISIBLE);
                    errorContactNo.setText("Please enter phone number");
                    errorContactNo.requestFocus();
                    errorUserName.setVisibility(View.INVISIBLE);
                    errorFullName.setVisibility(View.INVISIBLE);
                    errorEmail.setVisibility(View.INVISIBLE);
                    errorPassword.setVisibility(View.INVISIBLE);
                    errorConfirmPassword.setVisibility(View.INVISIBLE);
                    contactNoEdit.requestFocus();
                } else if (!FormValidator.isValidPhone(contactNoEdit, "")) {
                    errorContactNo.setText("Invalid Phone Number!");
                    errorContactNo.setVisibility(View.VISIBLE);
                    errorFullName.setVisibility(View.INVISIBLE);
                    errorUserName.setVisibility(View.INVISIBLE);
                    errorEmail.setVisibility(View.INVISIBLE);
                    errorPassword.setVisibility(View.INVISIBLE);
                    errorConfirmPassword.setVisibility(View.INVISIBLE);
                } else {
                    // Email is optional: an empty or blank field passes, and only a non-empty
                    // value must satisfy isValidEmail.
                    if (emailEdit.getText().toString().trim().isEmpty() || FormValidator.isValidEmail(emailEdit)) {
                        if (passwordEdit.getText().toString().equals("")) {
                            errorPassword.setVisibility(View.VISIBLE);
                            errorPassword.setText("Please enter password");
                            errorPassword.requestFocus();
                            errorUserName.setVisibility(View.INVISIBLE);
                            errorFullName.setVisibility(View.INVISIBLE);
                            errorContactNo.setVisibility(View.INVISIBLE);
                            errorEmail.setVisibility(View.INVISIBLE);
                            errorConfirmPassword.setVisibility(View.INVISIBLE);
                            passwordEdit.requestFocus();
                        } else {
                            if (AppUtils.isValidPassword(passwordEdit.getText().toString())) {
                                errorPassword.setVisibility(View.INVISIBLE);
                                errorUserName.setVisibility(View.INVISIBLE);
                                errorFullName.setVisibility(View.INVISIBLE);
                                errorContactNo.setVisibility(View.INVISIBLE);
                                errorEmail.setVisibility(View.INVISIBLE);
                                errorConfirmPassword.setVisibility(View.INVISIBLE);
                                // Passing every check only asks the presenter for the OTP
                                // settings, with an empty request code. The reply comes back
                                // through onOtpConfigReceived, which chooses the OTP path and
                                // leads on to registration.
                                if (AppUtils.isNetworkConnected(RegistrationActivity.this))
                                    presenter.requestOtp(userNameEdit.getText().toString(),
                                            contactNoEdit.getText().toString(),
                                            emailEdit.getText().toString(),
                                            selectedCountryCode,
                                            referralCodeEdit.getText().toString(),
                                            RegistrationActivity.this,
                                            "");
                                else
                                    Toasts.showFailureToast(RegistrationActivity.this, getString(R.string.error_internet), 0);
                            } else {
                                errorPassword.setVisibility(View.VISIBLE);
                                errorPassword.setText("Invalid password!");
                                errorPassword.requestFocus();
                                errorUserName.setVisibility(View.INVISIBLE);
                                errorFullName.setVisibility(View.INVISIBLE);
                                errorContactNo.setVisibility(View.INVISIBLE);
                                errorEmail.setVisibility(View.INVISIBLE);
                                errorConfirmPassword.setVisibility(View.INVISIBLE);
                                passwordEdit.requestFocus();
                            }
                        }
                    } else {
                        errorEmail.setText("Invalid Email Id!");
                        errorEmail.setVisibility(View.VISIBLE);
                        errorFullName.setVisibility(View.INVISIBLE);
                        errorContactNo.setVisibility(View.INVISIBLE);
                        errorUserName.setVisibility(View.INVISIBLE);
                        errorPassword.setVisibility(View.INVISIBLE);
                        errorConfirmPassword.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                errorUserName.setVisibility(View.VISIBLE);
                errorUserName.setText("Username must be 3 characters!");
                errorUserName.requestFocus();
                errorFullName.setVisibility(View.INVISIBLE);
                errorContactNo.setVisibility(View.INVISIBLE);
                errorEmail.setVisibility(View.INVISIBLE);
                errorPassword.setVisibility(View.INVISIBLE);
                errorConfirmPassword.setVisibility(View.INVISIBLE);
                userNameEdit.requestFocus();
            }
        } else if (v.getId() == R.id.llBack) {
            onBackPressed();
        } else if (v.getId() == R.id.llRefeCode) {
            // The referral tap toggles the section. Collapsing also clears the code, so the
            // requests read an empty referral code while the section is hidden.
            if (referralLayout.getVisibility() == View.GONE) {
                ViewAnimator.expand(referralLayout);
            } else {
                referralCodeEdit.setText("");
                ViewAnimator.collapse(referralLayout);
            }
        }
    }

    /**
     * The order matters: injection sets presenter before attachView uses it, loadingDialog exists
     * before any showProgress, and views are bound before loadCountryCodes fills the spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        setTransparentStatusBar(RegistrationActivity.this, R.color.status_bar_color);
        presenter.attachView(this);
        loadingDialog = new LoadingDialog(this);
        bindViews();
        loadCountryCodes();
    }

    /**
     * Does nothing when no countdown has been started yet.
     */
    void cancelResendTimer() {
        if (resendTimer != null)
            resendTimer.cancel();
    }

    /**
     * The isShowing check keeps repeated calls from showing the dialog a second time.
     */
    @Override
    public void showProgress() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();

    }

    /**
     * An exception from dismiss is printed rather than thrown.
     */
    @Override
    public void hideProgress() {
        try {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * otpDialog is stored only on the +91 path. On the Firebase path it may be null, and that
     * dialog was already closed in signInWithOtp.
     */
    @Override
    public void onRegisterSuccess() {
        errorConfirmPassword.setVisibility(View.INVISIBLE);
        if(otpDialog != null){
            otpDialog.dismiss();
        }
        Toasts.showLongSuccessToast(RegistrationActivity.this,"Register Successfully");
        onBackPressed();
    }

    /**
     * Receives Firebase's results for sendOtp. Every path hides the progress dialog first, and
     * errors are reported through showError.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneAuthCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationFailed(FirebaseException e) {
            hideProgress();
            // Maps the exception type to a message: a malformed number, too many requests, or
            // anything else reported as an invalid number.
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                showError("The format of the phone number provided is incorrect.");
            } else if (e instanceof FirebaseTooManyRequestsException) {
                showError("Too many request! PLease try after some time.");
            } else {
                showError("Invalid mobile number!");
            }
        }

        @Override
        public void onCodeAutoRetrievalTimeOut(String s) {
            hideProgress();
            showError("Sms auto retrieval timed-out. Please try again!");
            super.onCodeAutoRetrievalTimeOut(s);
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            hideProgress();
            errorConfirmPassword.setVisibility(View.INVISIBLE);
            // The id is stored for signInWithOtp, which pairs it with the code typed in the dialog
            // opened next.
            RegistrationActivity.this.verificationId = verificationId;
            showOtpDialog(selectedCountryCode + " " + contactNoEdit.getText().toString());
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        }
    };
}
