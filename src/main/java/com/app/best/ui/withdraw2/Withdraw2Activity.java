/*
 * Displays the user's balance and a bank-detail form, and sends the filled form to the presenter
 * as a payment request. In onCreate, Dagger injects the presenter and the views are bound.
 * initData then attaches this activity as the presenter's view and asks for the balance. The
 * presenter answers through showBalance, and after a submit through onDepositResult or
 * showMessage. showBalance also stores the deposit and withdraw status values in the static
 * AppConfig, and the deposit icon reads one of them to choose between two deposit screens.
 */
package com.app.best.ui.withdraw2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivityV2;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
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

import javax.inject.Inject;

public class
Withdraw2Activity extends BaseActivityV2 implements View.OnClickListener, Withdraw2Contract.View2 {
   /**
    * Filled by Dagger during the inject call in onCreate, or by Withdraw2Injector. It is null
    * until then, so initData must run after injection.
    */
   @Inject
    Withdraw2Contract.Presenter presenter36;

    private Dialog progressDialog;
    LinearLayout backLayout,viewRequestLayout;
    TextView titleText,headerAmountText,balanceText,exposeText;
    TextView depositButton;
    ImageView depositImage;
    ConstraintLayout rootLayout;
    TextInputLayout amountLayout,accountNoLayout,ifscLayout,bankNameLayout;
    TextInputEditText amountInput,accountNoInput,ifscInput,bankNameInput;
    /**
     * Read from PrefsManager in initData and sent as the client name in every submit. It stays
     * empty until then.
     */
    String clientName = "";

    //Prevent Multiple clicks..
    private long lastClickTime = 0;


    /**
     * Binds every view by id and registers this activity as the click listener on four of them.
     * onClick tells them apart by id, so a new clickable view also needs a branch there.
     */
    private void initViews(){
        rootLayout = findViewById(R.id.constraintLayoutView);
        titleText = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);
        headerAmountText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        depositButton=findViewById(R.id.btnDeposit);
        viewRequestLayout=findViewById(R.id.llViewReq);

        amountLayout=findViewById(R.id.til_amount);
        amountInput=findViewById(R.id.edt_amount);
        accountNoLayout=findViewById(R.id.til_acc_no);
        ifscLayout=findViewById(R.id.til_ifsc);
        bankNameLayout=findViewById(R.id.til_bank_name);
        accountNoInput=findViewById(R.id.edt_acc_no);
        ifscInput=findViewById(R.id.edt_ifsc);
        bankNameInput=findViewById(R.id.edt_bank_name);

        depositImage=findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        viewRequestLayout.setOnClickListener(this);

    }

    private void initData() {
        // Attaching first lets the presenter's callbacks reach this activity, and the loadBalance
        // call below relies on that.
        presenter36.attachView(this);
        PrefsManager prefsManager = new PrefsManager(this);
        // Sets a shared static flag in AppConfig that any screen reading AppConfig sees.
        AppConfig.autoRefresh=true;
        // The loading dialog exists only from this point, so showProgress and hideProgress must
        // not be reached before initData.
        progressDialog = new LoadingDialog(this);
        clientName = PrefsManager.getUsername();

        titleText.setText(getString(R.string.withdraw));

        // When offline, the balance is not requested: the user gets a failure toast and the
        // balance texts stay unchanged.
        if (AppUtils.isNetworkConnected(this)) {
            presenter36.loadBalance(PrefsManager.getToken());
        } else {
            showMessage(getString(R.string.error_internet),false);
        }
    }



    @Override
    public void onDepositResult(DepositRedirect depositRedirect,String msg) {
        // The server message is optional. In both cases all four inputs are cleared, leaving the
        // form empty for the next request.
        if (msg!=null){
            Toasts.showShortSuccessToast(this,msg);
        }
        amountInput.setText("");
        accountNoInput.setText("");
        ifscInput.setText("");
        bankNameInput.setText("");
    }

    /**
     * Every part of homeData is optional. A missing balance leaves the texts unchanged, and a
     * missing deposit or withdraw entry leaves the matching AppConfig value as it was. An entry
     * whose status is null is stored as "0", so a later equalsIgnoreCase("1") check takes the
     * DepositActivity branch.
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
    public void showMessage(String message,boolean status) {
        // Only a non-null message with status true gives a success toast. For example, (null,
        // true) and ("x", false) both give a failure toast, and the first one uses the
        // something_went_wrong text.
        if (message != null && status) {
            Toasts.showShortSuccessToast(this,message);
        }else {
            Toasts.showFailureToast(this, message == null ? getString(R.string.something_went_wrong) : message,0);
        }

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the fade transition is applied and finish is called
        // explicitly.
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBack) {
            onBackPressed();
        } else if (view.getId() == R.id.llViewReq) {
            Intent intent=new Intent(Withdraw2Activity.this, RequestActivity.class);
            startActivity(intent);
            AppUtils.applyFadeTransition(this);
        } else if (view.getId() == R.id.btnDeposit) {
            // Debounces by elapsedRealtime. If lastClickTime is 5000, a click at 5600 (600 < 1000)
            // is ignored, while a click at 6100 goes through and becomes the new lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Old errors are cleared first. The fields are then checked in screen order and only
            // the first empty one is marked. The test is an exact compare with "", so a field
            // holding only spaces counts as filled.
            amountLayout.setError(null);
            accountNoLayout.setError(null);
            ifscLayout.setError(null);
            bankNameLayout.setError(null);

            if (amountInput.getText().toString().equals("")) {
                amountLayout.setError("Please Enter Amount");
            } else if (accountNoInput.getText().toString().equals("")){
                accountNoLayout.setError("Please Enter Account No.");
            } else if (ifscInput.getText().toString().equals("")){
                ifscLayout.setError("Please Enter IFSC");
            }else if (bankNameInput.getText().toString().equals("")){
                bankNameLayout.setError("Please Enter Bank Name");
            } else {
                // At this point all four fields are filled. When offline, nothing is sent and a
                // failure toast is shown instead.
                if (AppUtils.isNetworkConnected(this)) {
                    // The keys and the mode and type values come from string resources. The remark
                    // is always empty and the return URL is the literal "AppUrl". The presenter
                    // adds tnp to this same object before sending it.
                    final JsonObject fields = new JsonObject();
                    fields.addProperty(getString(R.string.depay_mode), getString(R.string.depay_mode_val));
                    fields.addProperty(getString(R.string.depay_type), getString(R.string.depay_type_withd_val));
                    fields.addProperty(getString(R.string.depay_amount),amountInput.getText().toString());
                    fields.addProperty(getString(R.string.depay_client_name),clientName);
                    fields.addProperty(getString(R.string.depay_remark), "");
                    fields.addProperty(getString(R.string.depay_acc_no), accountNoInput.getText().toString());
                    fields.addProperty(getString(R.string.depay_acc_ifsc), ifscInput.getText().toString());
                    fields.addProperty(getString(R.string.depay_bank_nm), bankNameInput.getText().toString());
                    fields.addProperty(getString(R.string.depay_return_url), "AppUrl");
                    presenter36.requestDeposit(PrefsManager.getToken(), fields);
                } else {
                    showMessage(getString(R.string.error_internet),false);
                }
            }
        } else if (view.getId() == R.id.imgDeposit) {
            Intent intentNew;
            // minDeposit holds the deposit status stored by the most recent showBalance call on
            // any screen, through AppConfig. Exactly "1", in any case, opens Deposit2Activity; any
            // other value opens DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                intentNew = new Intent(this, Deposit2Activity.class);
            } else {
                intentNew = new Intent(this, DepositActivity.class);
            }
            startActivity(intentNew);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_withdraw_two);

        // Initialize dependency injection (field injection)
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        // Order matters: the layout must be set before initViews looks up ids, and injection must
        // fill presenter36 before initData attaches to it.
        initViews();

        initData();

    }

    @Override
    public void showProgress() {
        // Show is skipped when the dialog is already visible, so repeated calls open only one
        // dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses without checking. The presenter calls this on both the response and the
        // failure of a submit.
        progressDialog.dismiss();
    }
}
