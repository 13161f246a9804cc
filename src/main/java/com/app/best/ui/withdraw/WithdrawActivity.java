/*
 * Runs the withdrawal screen. On creation it injects a presenter, binds the views and, when
 * online, asks the presenter for bank details and the balance. The presenter's callbacks fill a
 * list of withdrawal methods, add one image tab per method, set the min/max text, show or hide the
 * fast-transfer option and keep the last request so it can refill the form. Selecting a tab
 * chooses which input fields are visible from the method's slug. The two withdraw buttons check
 * their fields and pass them to presenter.requestWithdraw or presenter.requestWizWithdraw. The
 * callbacks and handlers share paymentGateways (indexed by tab position), lastWithdrawRequest,
 * transferSpeed and token.
 */
package com.app.best.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivityV2;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.ui.withdraw.model.LastWithdrawRequest;
import com.app.best.ui.withdraw.model.WithdrawMethod;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the single click listener for every view registered in initViews, so onClick branches on
 * the view id. Also acts as the WithdrawContract.View the presenter calls back into.
 */
public class WithdrawActivity extends BaseActivityV2 implements View.OnClickListener, WithdrawContract.View {
    LinearLayout backButton;
    TextView eventTitleText;
    TabLayout tabLayout;


    /**
     * Each layout shows the error message set by the validation in onClick, and the matching edit
     * text below holds the value. The fields ending in WisPay belong to formWisPayLayout and are
     * checked and sent apart from the rest.
     */
    TextInputLayout accountNumberLayout, phoneNumberLayout, ifscCodeLayout, accountNameLayout, amountLayout,
            bankNameLayout, branchNameLayout, amountWisPayLayout, accountNumberWisPayLayout, ifscCodeWisPayLayout, bankNameWisPayLayout;
    TextInputEditText accountNumberEdit,accountNumberWisPayEdit, phoneNumberEdit, ifscCodeEdit,ifscCodeWisPayEdit, accountNameEdit, amountEdit,
            amountWisPayEdit,bankNameEdit,bankNameWisPayEdit, branchNameEdit;
    TextView minMaxText;
    TextView withdrawButton,withdrawWisPayButton, statusClickText;
    LinearLayout formLayout,formWisPayLayout, formOthersLayout;
    View noDataOrInternetView;
    TextView notAvailableText, tryAgainText;
    /**
     * Order matches the tabs created by addPaymentTabs, so a tab position is used directly as an
     * index here by onTabSelected, onRetryClick and onClick.
     */
    List<WithdrawMethod> paymentGateways;
    RadioGroup rtGroup;
    RadioButton normalRadio, fastRadio;
    TextView fastMessageText;
    LinearLayout fastOptionLayout;
    ImageView depositImage;

    /**
     * Filled by the app component in onCreate; it must be injected before attachView and before
     * any fetch call.
     */
    @Inject WithdrawContract.Presenter presenter;

    private LoadingDialog loadingDialog;
    /**
     * Set from the bank-details response. Each tab selection copies its values into the form; when
     * it is null the form is not refilled.
     */
    private LastWithdrawRequest lastWithdrawRequest;

    /**
     * 0 - Normal; 1 - Fast
     */
    private int transferSpeed = 0;
    /**
     * True only when the response's fast-withdraw flag equals "1". It decides whether the saved
     * request type may choose the fast radio button.
     */
    boolean fastOptionEnabled = false;
    /**
     * Keeps the notice dialog to one showing per activity instance, since showBankDetails runs
     * again after every successful submit.
     */
    boolean firstMessagePending = true;

    TextView headerAmountsText,balanceText,exposeText;

    /**
     * Read once in onCreate and used for the bank-details and withdraw requests. Balance fetches
     * read PrefsManager.getToken() again each time.
     */
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns views only from
        // the content view.
        setContentView(R.layout.activity_withdraw);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        initViews();

        // The presenter is attached before the fetches below so that their callbacks have a view
        // to deliver to.
        presenter.attachView(this);
        eventTitleText.setText(R.string.withdraw);
        loadingDialog = new LoadingDialog(this);

        token = PrefsManager.getToken();
        // Created before the first fetch, because showBankDetails appends to this list rather than
        // creating it.
        paymentGateways = new ArrayList<>();

        // When offline at start, only the no-data view is shown. Its try-again text runs the same
        // two fetches from onClick.
        if (AppUtils.isNetworkConnected(this)) {
            onRefreshClick(getWindow().getDecorView());
            presenter.fetchBalance(PrefsManager.getToken());
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the method list with isSubmit false, so showBankDetails builds tabs and limits from
     * the answer. When offline, the snackbar's RETRY action calls this method again, and it keeps
     * offering retries until a connection exists.
     */
    private void onRefreshClick(View decorView) {
        if (AppUtils.isNetworkConnected(this)) {
            presenter.fetchBankDetails(token, false);
        } else {
            Snackbar.make(decorView, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG)
                    .setAction("RETRY", (View v) -> retryLoadData(decorView, v))
                    .show();
        }
    }

    private void retryLoadData(View view, View v) {
        onRefreshClick(view);
    }

    /**
     * Builds the standard withdrawal request for the selected tab. Slugs that need an account
     * number send accountNumberEdit, the phone and wallet slugs send phoneNumberEdit, and any
     * other slug sends an empty string. For example, on a "bank-transfer" tab it sends the account
     * number with the bank and branch names, and the IFSC value is empty because onClick cleared
     * it.
     */
    private void onRetryClick(View decorView) {
        String phoneNumberOrAccountNo = "";

        // The tab position doubles as the list index, so tabs and paymentGateways must stay in the
        // same order.
        int position = tabLayout.getSelectedTabPosition();
        String slug = paymentGateways.get(position).getSlug();
        int id = paymentGateways.get(position).getId();
        if (slug.equalsIgnoreCase("imps")) {
            phoneNumberOrAccountNo = accountNumberEdit.getText().toString();
        } else if (slug.equalsIgnoreCase("bank-transfer")) {
            phoneNumberOrAccountNo = accountNumberEdit.getText().toString();
        } else if (slug.equalsIgnoreCase("gpay")||(slug.equalsIgnoreCase("phonepay")
        )||slug.equalsIgnoreCase("paytm")|| (slug.equalsIgnoreCase("bkash-mfs"))||(slug.equalsIgnoreCase("nagad-mfs")
        )||(slug.equalsIgnoreCase("rocket-mfs"))) {
            phoneNumberOrAccountNo = phoneNumberEdit.getText().toString();
        }

        if (AppUtils.isNetworkConnected(this)) {
            // Every field is sent whatever the slug. onClick empties the fields the slug does not
            // use before calling here, so those go as empty strings.
            presenter.requestWithdraw(token, this, accountNameEdit.getText().toString(),
                    phoneNumberOrAccountNo, amountEdit.getText().toString(),
                    ifscCodeEdit.getText().toString(), slug, id, bankNameEdit.getText().toString(), branchNameEdit.getText().toString(), transferSpeed);
        } else {
            Snackbar.make(decorView, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG)
                    .setAction("RETRY", (View v) -> retrySubmitWithdraw(decorView, v))
                    .show();
        }
    }
    /**
     * Sends the separate form with a fixed "payout" type and the username from PrefsManager. No
     * tab slug or method id is involved. The snackbar retry calls back into this method with the
     * same view.
     */
    private void onMyMarketClick(View decorView) {
        String amount =  amountWisPayEdit.getText().toString();
        String accountNo = accountNumberWisPayEdit.getText().toString();
        String ifsc = ifscCodeWisPayEdit.getText().toString();
        String bankname = bankNameWisPayEdit.getText().toString();
        String username = PrefsManager.getUsername();

        if (AppUtils.isNetworkConnected(this)) {
            presenter.requestWizWithdraw(token, amount,"payout",username
                    , accountNo, ifsc,bankname);
        } else {
            Snackbar.make(decorView, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG)
                    .setAction("RETRY", (View v) -> retrySubmitWisPay(decorView, v))
                    .show();
        }
    }

    /**
     * The snackbar's own clicked view is ignored. The submit is rerun against the view that first
     * triggered it.
     */
    private void retrySubmitWithdraw(View decorView, View v) {
        onRetryClick(decorView);
    }
    private void retrySubmitWisPay(View decorView, View v) {
        onMyMarketClick(decorView);
    }

    /**
     * Binds all views and registers the listeners; it must run after setContentView.
     */
    private void initViews() {
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        eventTitleText = findViewById(R.id.tvEventTitle);
        backButton = findViewById(R.id.llBack);
        tabLayout = findViewById(R.id.tabLayout_withdraw);
        fastOptionLayout = findViewById(R.id.llFastWOptionView);
        accountNumberLayout = findViewById(R.id.til_account_number);
        accountNumberWisPayLayout = findViewById(R.id.til_account_number_wispay);
        phoneNumberLayout = findViewById(R.id.til_phone_number);
        ifscCodeLayout = findViewById(R.id.til_ifsc_code);
        ifscCodeWisPayLayout = findViewById(R.id.til_ifsc_code_wispay);
        accountNameLayout = findViewById(R.id.til_account_name);
        amountLayout = findViewById(R.id.til_amount);
        amountWisPayLayout = findViewById(R.id.til_amount_wispay);
        accountNumberEdit = findViewById(R.id.edt_account_no);
        accountNumberWisPayEdit = findViewById(R.id.edt_account_no_wispay);
        phoneNumberEdit = findViewById(R.id.edt_phone_number);
        ifscCodeEdit = findViewById(R.id.edt_ifsc_code);
        ifscCodeWisPayEdit = findViewById(R.id.edt_ifsc_code_wispay);
        accountNameEdit = findViewById(R.id.edt_account_name);
        amountEdit = findViewById(R.id.edt_amount);
        amountWisPayEdit = findViewById(R.id.edt_amount_wispay);

        minMaxText = findViewById(R.id.tvMinMaxValue);
        withdrawButton = findViewById(R.id.btnWithdraw);
        withdrawWisPayButton = findViewById(R.id.btnWithdraw_wispay);
        statusClickText = findViewById(R.id.tvStatusClick);
        formLayout = findViewById(R.id.llFormLayout);
        formWisPayLayout = findViewById(R.id.llFormLayout_WisPay);
        formOthersLayout = findViewById(R.id.llFormLayout_Others);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        notAvailableText = findViewById(R.id.tvNotAvailable);
        tryAgainText = findViewById(R.id.tvTryAgain);

        bankNameLayout = findViewById(R.id.til_bank_name);
        bankNameWisPayLayout = findViewById(R.id.til_bank_name_wispay);
        branchNameLayout = findViewById(R.id.til_branch_name);
        bankNameEdit = findViewById(R.id.edt_bank_name);
        bankNameWisPayEdit = findViewById(R.id.edt_bank_name_wispay);
        branchNameEdit = findViewById(R.id.edt_branch_name);

        rtGroup = findViewById(R.id.rgRT);
        normalRadio = findViewById(R.id.rbNormal);
        fastRadio = findViewById(R.id.rbFast);
        fastMessageText = findViewById(R.id.tvMessageFast);
        // This is checked before the group's listener is registered, so the listener does not fire
        // here and transferSpeed keeps its initial 0, which matches "Normal".
        normalRadio.setChecked(true);

        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);

        backButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        withdrawWisPayButton.setOnClickListener(this);
        statusClickText.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        // Maps the checked button to transferSpeed (0 normal, 1 fast) and shows the fast
        // explanation only for fast. It also fires when showBankDetails checks a radio button in
        // code, so restoring the last request type updates transferSpeed as well.
        rtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbNormal) {
                    transferSpeed = 0;
                    fastMessageText.setVisibility(View.GONE);
                } else if (i == R.id.rbFast) {
                    transferSpeed = 1;
                    fastMessageText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Registered before any tab exists. When addPaymentTabs adds the first tab, TabLayout
        // selects it, so this callback also runs during the first load with paymentGateways
        // already filled.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int currentTabPosition = tab.getPosition();
                // Refills the form on every selection and overwrites anything typed. The one
                // stored account number goes into both the account and phone fields, so it serves
                // whichever field the slug shows.
                if (lastWithdrawRequest != null) {
                    accountNumberEdit.setText(lastWithdrawRequest.getAccountNumber() == null ? "" : lastWithdrawRequest.getAccountNumber());
                    phoneNumberEdit.setText(lastWithdrawRequest.getAccountNumber() == null ? "" : lastWithdrawRequest.getAccountNumber());
                    accountNameEdit.setText(lastWithdrawRequest.getAccountName() == null ? "" : lastWithdrawRequest.getAccountName());
                    ifscCodeEdit.setText(lastWithdrawRequest.getIfscCode() == null ? "" : lastWithdrawRequest.getIfscCode());
                    bankNameEdit.setText(lastWithdrawRequest.getBankName() == null ? "" : lastWithdrawRequest.getBankName());
                    branchNameEdit.setText(lastWithdrawRequest.getBranchName() == null ? "" : lastWithdrawRequest.getBranchName());
                }

                // The hint is reset on each selection because one wallet slug replaces it below;
                // otherwise that hint would stay when moving to another phone-based tab.
                phoneNumberLayout.setHint("Phone No./UPI Id");

                // The slug chooses the fields. "imps" shows account number and IFSC.
                // "bank-transfer" shows account number, bank and branch, and renames the name
                // hint. The listed phone and wallet slugs show only the phone field.
                if (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("imps")) {
                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);
                    accountNumberLayout.setVisibility(View.VISIBLE);
                    ifscCodeLayout.setVisibility(View.VISIBLE);
                    phoneNumberLayout.setVisibility(View.GONE);
                    bankNameLayout.setVisibility(View.GONE);
                    branchNameLayout.setVisibility(View.GONE);
                    accountNameLayout.setHint("Account Name");
                } else if (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("bank-transfer")) {
                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);
                    accountNumberLayout.setVisibility(View.VISIBLE);
                    ifscCodeLayout.setVisibility(View.GONE);
                    phoneNumberLayout.setVisibility(View.GONE);
                    accountNameLayout.setHint("Account Holder Name");
                    bankNameLayout.setVisibility(View.VISIBLE);
                    branchNameLayout.setVisibility(View.VISIBLE);
                } else if (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("gpay")
                        || (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("phonepay")) ||
                        (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("paytm")) ||
                       (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("bkash-mfs")) ||
                        (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("nagad-mfs")) ||
                        (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("rocket-mfs"))) {
                    if (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("paytm")) {
                        phoneNumberLayout.setHint("Paytm (Wallet Only)");
                    }
                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);
                    accountNumberLayout.setVisibility(View.GONE);
                    ifscCodeLayout.setVisibility(View.GONE);
                    phoneNumberLayout.setVisibility(View.VISIBLE);
                    bankNameLayout.setVisibility(View.GONE);
                    branchNameLayout.setVisibility(View.GONE);
                    accountNameLayout.setHint("Account Name");
                } else if (paymentGateways.get(currentTabPosition).getSlug().equalsIgnoreCase("wispay")) {
                    formOthersLayout.setVisibility(View.GONE);
                    formWisPayLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    formLayout.setVisibility(View.GONE);
                    notAvailableText.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached only by the three standard branches above. It brings back the standard
                // form in case the separate form was shown by an earlier tab.
                formOthersLayout.setVisibility(View.VISIBLE);
                formWisPayLayout.setVisibility(View.GONE);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The fade transition is applied after the default back handling, and then the activity is
        // finished.
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    /**
     * Dispatches by view id. The back arrow reuses onBackPressed so that both routes apply the
     * same transition.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.btnWithdraw_wispay) {
            String amountWis = amountWisPayEdit.getText().toString();
            String accountNoWis = accountNumberWisPayEdit.getText().toString();
            String ifscWis = ifscCodeWisPayEdit.getText().toString();
            String bankNameWis = bankNameWisPayEdit.getText().toString();

            // Old errors are cleared first. The checks then stop at the first empty field, so only
            // one error shows at a time. For example, with both amount and account number empty,
            // only the amount error appears.
            amountWisPayLayout.setError(null);
            accountNumberWisPayLayout.setError(null);
            ifscCodeWisPayLayout.setError(null);
            bankNameWisPayLayout.setError(null);

            if (amountWis.equals("")) {
                amountWisPayLayout.setError("Please Enter Amount");
            } else if (accountNoWis.equals("")) {
                accountNumberWisPayLayout.setError("Please Enter Account Number");

            } else if (ifscWis.equals("")) {
                ifscCodeWisPayLayout.setError("Please Enter IFSC Code");

            } else if (bankNameWis.equals("")) {
                bankNameWisPayLayout.setError("Please Enter Bank Name");
            } else {

                onMyMarketClick(v);
            }

        }  else if (id == R.id.btnWithdraw) {
            // Validation depends on the slug of the currently selected tab, read through the same
            // position-to-index mapping.
            int position = tabLayout.getSelectedTabPosition();
            String slug = paymentGateways.get(position).getSlug();

            accountNumberLayout.setError(null);
            ifscCodeLayout.setError(null);
            accountNameLayout.setError(null);
            amountLayout.setError(null);
            phoneNumberLayout.setError(null);
            bankNameLayout.setError(null);
            branchNameLayout.setError(null);


            if (slug.equalsIgnoreCase("imps")) {
                // Fields this method does not use are emptied before validation so that
                // onRetryClick sends them blank. The next tab selection refills them from
                // lastWithdrawRequest.
                phoneNumberEdit.setText("");
                bankNameEdit.setText("");
                branchNameEdit.setText("");
                if (accountNumberEdit.getText().toString().equals("")) {
                    accountNumberLayout.setError("Please Enter Account Number");
                } else if (ifscCodeEdit.getText().toString().equals("")) {
                    ifscCodeLayout.setError("Please Enter IFSC Code");
                } else if (accountNameEdit.getText().toString().equals("")) {
                    accountNameLayout.setError("Please Enter Account Name");
                } else if (amountEdit.getText().toString().equals("")) {
                    amountLayout.setError("Please Enter Amount");
                } else {
                    onRetryClick(v);
                }
            } else if (slug.equalsIgnoreCase("bank-transfer")) {
                // For bank transfer, IFSC and phone are emptied. The required order is account
                // number, holder name, bank, branch, then amount.
                ifscCodeEdit.setText("");
                phoneNumberEdit.setText("");
                if (accountNumberEdit.getText().toString().equals("")) {
                    accountNumberLayout.setError("Please Enter Account Number");
                } else if (accountNameEdit.getText().toString().equals("")) {
                    accountNameLayout.setError("Please Enter Account Holder Name");
                } else if (bankNameEdit.getText().toString().equals("")) {
                    bankNameLayout.setError("Please Enter Bank Name");
                } else if (branchNameEdit.getText().toString().equals("")) {
                    branchNameLayout.setError("Please Enter Branch Name");
                } else if (amountEdit.getText().toString().equals("")) {
                    amountLayout.setError("Please Enter Amount");
                } else {
                    onRetryClick(v);
                }
            } else {
                // Every remaining slug is treated as phone-based: the account, IFSC, bank and
                // branch fields are emptied, and phone, name and amount are required.
                accountNumberEdit.setText("");
                ifscCodeEdit.setText("");
                bankNameEdit.setText("");
                branchNameEdit.setText("");
                if (phoneNumberEdit.getText().toString().equals("")) {
                    phoneNumberLayout.setError("Please Enter Phone No./UPI ID");
                } else if (accountNameEdit.getText().toString().equals("")) {
                    accountNameLayout.setError("Please Enter Account Name");
                } else if (amountEdit.getText().toString().equals("")) {
                    amountLayout.setError("Please Enter Amount");
                } else {
                    onRetryClick(v);
                }
            }
        } else if (id == R.id.tvStatusClick) {
            // Opens the request-status screen with the same fade transition used when leaving.
            startActivity(new Intent(WithdrawActivity.this, RequestActivity.class));
            AppUtils.applyFadeTransition(this);
        } else if (id == R.id.tvTryAgain) {
            // Repeats the fetches from onCreate and hides the no-data view only when online;
            // otherwise the view stays up.
            if (AppUtils.isNetworkConnected(this)) {
                onRefreshClick(getWindow().getDecorView());
                presenter.fetchBalance(PrefsManager.getToken());
                noDataOrInternetView.setVisibility(View.GONE);
            } else {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.imgDeposit) {
            // AppConfig.minDeposit holds the deposit status stored by showBalance. "1" opens
            // Deposit2Activity and any other value opens DepositActivity; a missing status was
            // stored as "0", so it takes the second route.
            if(AppConfig.minDeposit.equalsIgnoreCase("1") ){
            startActivity(new Intent(WithdrawActivity.this, Deposit2Activity.class));
        }else {
            startActivity(new Intent(WithdrawActivity.this, DepositActivity.class));

        }
    }
    }

    @Override
    public void showBalance(HomeData response) {
        if (response.getBalance() != null){
            headerAmountsText.setText(response.getBalance().getBalance());
            balanceText.setText(response.getBalance().getBalance());
            exposeText.setText(response.getBalance().getExpose());
        }
        if (response.getOnlinePaymentMethod() != null) {

            StatusInfo statusInfo = response.getOnlinePaymentMethod().getDeposit();
            if (statusInfo != null) {
                // A null status is stored as "0" rather than null, so later equalsIgnoreCase calls
                // on this field have a string to work with.
                AppConfig.minDeposit = response.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : response.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (response.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = response.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : response.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }

    @Override
    public void showBankDetails(WithdrawResponse response, boolean isSubmit) {
        // The notice shows only for a non-blank message and only on the first response that has
        // one.
        if (firstMessagePending && response.getImpMsg() != null && !response.getImpMsg().trim().isEmpty()) {
            firstMessagePending = false;
            AppUtils.showNoticeDialog(this, response.getImpMsg());
        }

        // Fast service.
        if (response.getTransactionLimit() != null && response.getTransactionLimit().getFastWithdraw() != null
                && response.getTransactionLimit().getFastWithdraw().equalsIgnoreCase("1")) {
            // The fast option's visibility is recomputed on every response, so it can appear or
            // disappear after a submit refresh.
            fastOptionEnabled = true;
            fastOptionLayout.setVisibility(View.VISIBLE);
        } else {
            fastOptionEnabled = false;
            fastOptionLayout.setVisibility(View.GONE);
        }

        // After a successful submit, only the saved request and the radio choice are refreshed.
        // Tabs, limits and form visibility are left as they are, so no tabs are added on this
        // path.
        if (isSubmit) {
            lastWithdrawRequest = (response == null || response.getLastWithdrawRequest() == null ? null : response.getLastWithdrawRequest());

            if (lastWithdrawRequest != null) {
                // Request type "1" restores fast; anything else, including null, restores normal.
                // This happens only while fastOptionEnabled is true.
                if (fastOptionEnabled && lastWithdrawRequest != null) {
                    RadioButton rb = lastWithdrawRequest.getRequestType() != null &&
                            lastWithdrawRequest.getRequestType().equalsIgnoreCase("1") ? fastRadio : normalRadio;
                    rb.setChecked(true);
                }
            }
        } else {
            // On the initial or try-again load, methods are appended to the list and then a tab is
            // added for each entry.
            if (response != null) {
                // Preferred transfer type. 0 - Normal; 1 - Fast.
                lastWithdrawRequest = response.getLastWithdrawRequest();
                if (lastWithdrawRequest != null) {
                    if (fastOptionEnabled && lastWithdrawRequest != null) {
                        RadioButton rb = lastWithdrawRequest.getRequestType() != null &&
                                lastWithdrawRequest.getRequestType().equalsIgnoreCase("1") ? fastRadio : normalRadio;
                        rb.setChecked(true);
                    }
                }

                if (response.getData() != null) {
                    for (int i = 0; i < response.getData().size(); i++) {
                        paymentGateways.add(response.getData().get(i));
                    }
                    // addPaymentTabs adds one tab for each entry in the whole list, in list order,
                    // which keeps tab positions equal to list indexes.
                    addPaymentTabs();
                }

                if (response.getTransactionLimit() != null && response.getTransactionLimit().getWithdraw() != null) {
                    // For example, min 500 and max 50000 give "Min : 500  Max : 50000", with two
                    // spaces between the parts.
                    minMaxText.setText("Min : " + response.getTransactionLimit().getWithdraw().getMinAmount() + "  " +
                            "Max : " + response.getTransactionLimit().getWithdraw().getMaxAmount());
                }
            }

            // The form's visibility depends only on whether any methods are held. The
            // slug-specific layout is left to onTabSelected.
            if (paymentGateways.size() > 0) {
                formLayout.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
            } else {
                formLayout.setVisibility(View.GONE);
                notAvailableText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showWithdrawSuccess(JsonObject encryptedBody) {
        // The message is read before the status. Status 1 shows a success toast; status 0 shows a
        // failure toast and closes the screen. Any other status does nothing.
        String message = encryptedBody.get("message").getAsString();
        if (encryptedBody.get("status").getAsInt() == 1) {
            Toasts.showLongSuccessToast(this, message);

        } else if (encryptedBody.get("status").getAsInt() == 0) {
            Toasts.showLongFailureToast(this, message);

            finish();

        }
    }

    /**
     * Inflates a custom tab view for each method and lets Glide load the method's image as a
     * bitmap into it. Each tab is appended, so tab i shows paymentGateways entry i.
     */
    public void addPaymentTabs() {
        for (int i = 0; i < paymentGateways.size(); i++) {
            Log.e("TAG", "size of paymentGatewayList : " + i + paymentGateways.size());
            LinearLayout view = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_withdraw_tab, null);

            ImageView gatewayImage = view.findViewById(R.id.iv_paymentGateway);

            Glide.with(this)
                    .asBitmap()
                    .load(paymentGateways.get(i).getImage())
                    .into(gatewayImage);

            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }


    @Override
    public void showError(String errorMessage) {
        // A null message is ignored, and any exception thrown while showing the toast is caught
        // and printed instead of propagating.
        if (errorMessage != null) {
            try {
                Toasts.showFailureToast(this, errorMessage, Toast.LENGTH_SHORT);

            } catch (Exception e) {
                e.printStackTrace();            }
        }
    }

    @Override
    public void showLoading() {
        // The check keeps repeated showLoading calls from showing the dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // The dismiss is wrapped so that an exception thrown while dismissing is printed rather
        // than propagating.
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();        }
    }

    @Override
    public void showSuccess() {
        // After the toast, bank details are fetched with isSubmit true to refresh the saved
        // request and fast choice, and the balance is fetched again. Only the amount is cleared,
        // so the account details stay for the next request.
        Toasts.showLongSuccessToast(this, "Withdrawal Successfully!");
        presenter.fetchBankDetails(token, true);
        presenter.fetchBalance(PrefsManager.getToken());
        amountEdit.setText("");
    }

}
