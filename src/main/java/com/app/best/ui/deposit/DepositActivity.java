/*
 * Drives a deposit screen. On creation it loads the balance and the list of payment gateways
 * through presenter7, builds one tab per gateway in depositTabs and, when a gateway is picked, one
 * tab per bank account of that gateway in bankTabs. Selecting a bank tab fills read-only account
 * fields, a QR image and an account dropdown, and picks which form shows according to the gateway
 * slug. A deposit is sent either with a picked screenshot, which is compressed and scanned by
 * on-device text recognition to prefill the UTR field, or with a typed UTR, as chosen by the radio
 * group. Shared fields such as gateways, depositGroups, accounts, selectedAccountId,
 * screenshotFile and qrUrl are written by the tab listeners and read by the submit, copy and
 * download paths, so a gateway tab must be selected before submitting.
 */
package com.app.best.ui.deposit;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivityV2;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.model.BankDetails;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.ui.withdraw.model.WithdrawMethod;
import com.app.best.ui.withdraw.model.WithdrawOption;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.FileUtils;
import com.app.best.util.ImageCompressor;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Implements DepositContract.View2, so the balance, bank details, payment-link, success, error and
 * loading callbacks below are the view side of the injected presenter7; View.OnClickListener
 * serves every widget wired with setOnClickListener(this) in bindViews.
 */
public class DepositActivity extends BaseActivityV2 implements View.OnClickListener, DepositContract.View2{

    /**
     * Created in onCreate after bindViews; showLoading2 and hideLoading2 check isShowing first, so
     * repeated calls neither stack dialogs nor dismiss one that is not shown.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until the application component injects it in onCreate, which happens before attachView
     * and before any load call.
     */
    @Inject
    DepositContract.Presenter presenter7;


    /**
     * Filled by showBalance; headerAmountsText and balanceText both receive the same balance
     * string.
     */
    TextView headerAmountsText, balanceText, exposeText;
    TextView eventTitleText;
    LinearLayout backLayout;

    /**
     * depositTabs holds one tab per entry of gateways, in the same order. bankTabs holds one tab
     * per entry of depositGroups and is rebuilt each time a gateway tab is selected.
     */
    TabLayout depositTabs;
    TabLayout bankTabs;

    /**
     * Used for field hints and validation errors; onClick clears the errors of the five input
     * layouts before checking again.
     */
    TextInputLayout accountNumberLayout;
    TextInputLayout phoneNumberLayout;
    TextInputLayout ifscCodeLayout;
    TextInputLayout accountNameLayout;
    TextInputLayout utrNoLayout;
    TextInputLayout senderNameLayout;
    TextInputLayout receiverNameLayout;
    TextInputLayout amountLayout;
    TextInputLayout indPayAmountLayout;
    TextInputLayout accountHolderLayout;
    TextInputLayout bankNameLayout;
    TextInputLayout branchNameLayout;
    TextInputLayout selectAccountLayout;

    /**
     * Shown or hidden per gateway slug by the bankTabs listener, so only the account details that
     * apply to the selected gateway are visible.
     */
    RelativeLayout accountNumberContainer;
    RelativeLayout phoneNumberContainer;
    RelativeLayout ifscCodeContainer;
    RelativeLayout accountNameContainer;
    RelativeLayout accountHolderContainer;
    RelativeLayout bankNameContainer;
    RelativeLayout branchNameContainer;
    RelativeLayout indPayContainer;
    /**
     * Each icon copies the text of its matching edit field through copyToClipboard.
     */
    ImageView copyAccountNumberIcon, copyPhoneNumberIcon, copyIfscIcon;
    ImageView copyAccountNameIcon, copyAccountHolderIcon, copyBankNameIcon, copyBranchNameIcon;


    /**
     * The account number, phone, IFSC, account name, holder, bank and branch fields are filled
     * from the selected BankDetails; UTR, sender, receiver and amount are user input and are
     * cleared on every bank tab change and after a successful deposit.
     */
    TextInputEditText accountNoEdit;
    TextInputEditText phoneNumberEdit;
    TextInputEditText ifscCodeEdit;
    TextInputEditText accountNameEdit;
    TextInputEditText utrNoEdit;
    TextInputEditText senderNameEdit;
    TextInputEditText receiverNameEdit;
    TextInputEditText amountEdit;
    TextInputEditText accountHolderEdit;
    TextInputEditText bankNameEdit;
    TextInputEditText branchNameEdit;
    TextInputEditText indPayAmountEdit;
    /**
     * Dropdown of the selected bank account's users; its adapter is rebuilt by
     * resetAccountDropdown and picking an entry sets selectedAccountId through onAccountSelected.
     */
    AutoCompleteTextView accountSelection;

    TextView infoText;
    TextView minMaxText;
    TextView depositButton, statusClick;

    /**
     * formLayout wraps the whole form; formLayoutIndPay is the amount-only form used by the two
     * redirect slugs, and formLayoutOthers is the bank details form used by every other supported
     * slug.
     */
    LinearLayout formLayout, formLayoutIndPay, formLayoutOthers;
    View noDataView;
    TextView notAvailableText, tryAgainText;

    /**
     * Filled only by appending in showBankDetails. Tab position i in depositTabs must stay
     * index i here, since both tab listeners and onRetryClick look gateways up by the selected
     * position.
     */
    List<WithdrawMethod>  gateways;
    /**
     * accounts points to the getUsers list of the selected BankDetails and may be null;
     * accountNames holds their names in the same order for the dropdown adapter.
     */
    List<WithdrawOption> accounts;
    List<String> accountNames;

    /**
     * Toggles isScreenshotMode through the listener set at the end of bindViews.
     */
    RadioGroup screenshotRadioGroup;
    RadioButton utrRadio, screenshotRadio;

    LinearLayout pickImageLayout;
    TextView chooseImageText,chooseImageIndPayText, imageNameText, payUText;
    LinearLayout preImageLayout;
    /**
     * Visible only while a screenshot is held; the image picker callback, the radio listener and
     * showSuccess keep it in step with screenshotFile.
     */
    View isImageView;

    LinearLayout qrCodeLayout;
    ImageView qrCodeImage;

    /**
     * Read once in onCreate and sent with the balance, deposit and payment calls; loadBankDetails
     * reads the token from PrefsManager again instead.
     */
    String userToken = "";

    /**
     * Refilled in place by the gateway tab listener; index i is bank tab position i, and the bank
     * tab listener looks accounts up by that position.
     */
    List<BankDetails> depositGroups = new ArrayList<>();

    /**
     * Reset to 0 and "" whenever the dropdown is rebuilt and set only by onAccountSelected; the id
     * is sent as a string, so "0" goes out when no entry was picked.
     */
    int selectedAccountId=0;
    String selectedAccountName = "";

    /**
     * True by default, matching the screenshot radio that bindViews checks; it decides whether
     * validation needs a screenshot or a UTR number and is passed on with the deposit.
     */
    boolean isScreenshotMode = true;
    /**
     * screenshotFile is the compressed copy that is uploaded, while screenshotUri is the picked
     * content URI used for the preview and for text recognition; both are set and cleared
     * together.
     */
    File screenshotFile = null;
    Uri screenshotUri = null;
    /**
     * payUrl comes from the selected BankDetails and is opened by tvPayU. baseUrl is the
     * response's qrPath and qrUrl is baseUrl plus the account's QR code name, e.g. qrPath
     * "/media/qr/" and code "abc.png" give "/media/qr/abc.png".
     */
    String payUrl = "";
    String baseUrl = "";
    String qrUrl = "";
    /**
     * fileNamePrefix is the gateway name put in front of a downloaded QR file name. gatewayName is
     * set only to one of the two redirect slugs and decides which payment call the amount-only
     * form makes.
     */
    String fileNamePrefix = "";
    String gatewayName = "";

    /**
     * Id of the most recently enqueued QR download; a new download replaces it, so only the latest
     * one is matched by the receiver and the polling thread.
     */
    private long downloadId;

    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the completion
     * broadcast whose id equals downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which no enqueued id equals, so no toast appears for it.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                Toasts.showShortToast(DepositActivity.this,"Download Completed, Check Download Folder!");
            }
        }
    };

    @Override
    public void showBalance(HomeData homeData) {
        // Without a balance object the header, balance and exposure texts keep their previous
        // values.
        if (homeData.getBalance() != null) {
            headerAmountsText.setText(homeData.getBalance().getBalance());
            balanceText.setText(homeData.getBalance().getBalance());
            exposeText.setText(homeData.getBalance().getExpose());
        }

        // The deposit entry's status string is stored as AppConfig.minDeposit and the withdraw
        // entry's status as AppConfig.maxWithdraw, with "0" in place of null; both are static
        // fields, so the values outlive this activity.
        if(homeData.getOnlinePaymentMethod() !=null){
            if(homeData.getOnlinePaymentMethod().getDeposit()!=null)
                AppConfig.minDeposit = homeData.getOnlinePaymentMethod().getDeposit().getStatus() ==null ? "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();

            if(homeData.getOnlinePaymentMethod().getWithdraw()!=null)
                AppConfig.maxWithdraw= homeData.getOnlinePaymentMethod().getWithdraw().getStatus() ==null ? "0" : homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
        }
    }

    @Override
    public void showBankDetails(WithdrawResponse response) {
        // A null response skips straight to the visibility check below, which then depends only on
        // gateways loaded earlier.
        if(response!=null) {
            if(response.getImpMsg()!=null && !response.getImpMsg().trim().isEmpty())
                AppUtils.showNoticeDialog(DepositActivity.this, response.getImpMsg());

            // Appends rather than replaces, and a null data list adds nothing. addGatewayTabs then
            // adds a tab for every entry; adding the first tab to an empty TabLayout selects it,
            // which runs the gateway listener and, through addPaymentTabs, the bank listener.
            gateways.addAll(response.getData()==null ? new ArrayList<>() : response.getData());
            addGatewayTabs();

            if(response.getTransactionLimit()!=null) {
                if(response.getTransactionLimit().getDeposit()!=null)
                    minMaxText.setText("Min : "+ response.getTransactionLimit().getDeposit().getMinAmount() + "  Max : "+response.getTransactionLimit().getDeposit().getMaxAmount());
            }

            // Kept for the bank tab listener, which prefixes it to the selected account's QR code
            // name.
            baseUrl = response.getQrPath() == null ? "" : response.getQrPath();

        }
        // Visibility here depends only on whether any gateway has been loaded, whatever the tab
        // listeners set while the tabs were being added.
        if(gateways.size()>0) {
            formLayout.setVisibility(View.VISIBLE);
            notAvailableText.setVisibility(View.GONE);
        } else {
            notAvailableText.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWizPayResult(JsonObject formFields) {
        // formFields must carry a "redirectURL" string; the link is opened in any app that handles
        // ACTION_VIEW.
        String paymentLink = formFields.get("redirectURL").getAsString();

        Uri uri = Uri.parse(paymentLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The activity finishes only when a handler was found. Otherwise it stays open and
            // first tries the Play Store app link for Chrome, then the web store page.
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException ex1) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException ex2) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    @Override
    public void showIndPayResult(JsonObject formFields) {
        // Same flow as showWizPayResult, but the link is read from the "payment_link" key.
        String paymentLink = formFields.get("payment_link").getAsString();

        Uri uri = Uri.parse(paymentLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException ex1) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException ex2) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    @Override
    public void showError(String message) {

        // A null message is ignored, and any exception thrown while showing the toast is only
        // logged.
        if (message != null) {
            try {
                Toasts.showToast(this, message, Toast.LENGTH_SHORT);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The fade transition is applied after super.onBackPressed, and finish is called in case
        // the superclass did not end the activity.
        super.onBackPressed();
        AppUtils.applyFadeTransition(DepositActivity.this);
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.llBack){
            onBackPressed();
        } else if(view.getId() == R.id.btnDeposit){

            // All five errors are cleared first so that only the first failing check below is
            // flagged.
            utrNoLayout.setError(null);
            senderNameLayout.setError(null);
            receiverNameLayout.setError(null);
            amountLayout.setError(null);
            selectAccountLayout.setError(null);

            // Checks run in a fixed order and stop at the first failure: UTR text or screenshot
            // depending on mode, then sender, receiver, account and amount. With sender and amount
            // both empty, only the sender error shows.
            if(!isScreenshotMode && utrNoEdit.getText().toString().equals("")){
                utrNoLayout.setError("Please Enter Utr Number");
            }else if(isScreenshotMode && screenshotFile==null){
                Toasts.showToast(this, "Please choose screenshot!", Toast.LENGTH_LONG);
            }else if(senderNameEdit.getText().toString().equals("")){
                senderNameLayout.setError("Please Enter Sender Name");
            }else if(receiverNameEdit.getText().toString().equals("")){
                receiverNameLayout.setError("Please Enter Receiver Name");
            }else if(accountSelection.getText().toString().equals("")){
                selectAccountLayout.setError("Please Select Account");
            }else if(amountEdit.getText().toString().equals("")){
                amountLayout.setError("Please Enter Amount");
            }else{
                // Passes validation on to the submit path, which reads the selected gateway tab
                // and all form fields.
                onRetryClick(view);
            }
        } else if(view.getId() == R.id.tvStatusClick){
            startActivity(new Intent(this, RequestActivity.class));
            AppUtils.applyFadeTransition(DepositActivity.this);
        } else if(view.getId() == R.id.tvTryAgain){
            // Reloads balance and bank details only when online and hides the no-data view;
            // offline it shows the no-data view again.
            if (AppUtils.isNetworkConnected(DepositActivity.this)) {
                onRefreshClick(getWindow().getDecorView());
                presenter7.loadBankDetails(PrefsManager.getToken());
                noDataView.setVisibility(View.GONE);
            } else{
                noDataView.setVisibility(View.VISIBLE);
            }
        } else if(view.getId()==R.id.tvChooseImage){
            openImagePicker();

        }else if(view.getId()==R.id.tvChooseImage_IndPay){
            // The amount-only form needs a non-blank amount; gatewayName then picks payWithWizPay
            // for the first redirect slug and payWithIndPay for any other value.
            if(Objects.requireNonNull(indPayAmountEdit.getText()).toString().trim().equals(""))
                indPayAmountLayout.setError("Please Enter Amount");
            else {
                indPayAmountLayout.setError(null);
                if (gatewayName.equals("wispay"))
                    onMyMarketClick(view);
                else
                    onFavoriteClick(view);
            }

        }else if(view.getId()==R.id.llPreImage){
            // The preview opens only after a screenshot was picked successfully.
            if(screenshotUri!=null)
                AppUtils.showImagePreviewDialog(this, "", screenshotUri);

        }else if(view.getId()==R.id.tvPayU){
            // payUrl is the link of the selected bank tab, which the tab listener sets and makes
            // the tvPayU link visible for when getPayuStatus is 1.
            Uri uri = Uri.parse(payUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Chrome is probably not installed
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
                } catch (ActivityNotFoundException d) {
                    // Play Store is not available, open the web page
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and injection must happen before
        // presenter7.attachView.
        setContentView(R.layout.activity_deposit);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);

        bindViews();
        // Listens for DownloadManager completions so the receiver can toast when the QR download
        // with downloadId finishes.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        presenter7.attachView(this);

        eventTitleText.setText(getString(R.string.deposit));

        loadingDialog = new LoadingDialog(this);

        userToken = PrefsManager.getToken();

        // The lists are created before loadBankDetails runs, since showBankDetails and the tab
        // listeners use them.
        gateways = new ArrayList<>();
        accounts = new ArrayList<>();
        accountNames = new ArrayList<>();


        String infoText1 = getString(R.string.deposit_screen_text);
        String infoText2 = getString(R.string.deposit_screen_text_two);
        // Joins the two info strings around the app name with single spaces.
        String infoText3 = infoText1 + " " + getString(R.string.app_name) + " " + infoText2;
        infoText.setText(infoText3);

        // Offline, nothing is loaded and the no-data view with its try-again link is shown
        // instead.
        if (AppUtils.isNetworkConnected(DepositActivity.this)) {
            onRefreshClick(getWindow().getDecorView());
            presenter7.loadBankDetails(PrefsManager.getToken());
        } else{
            noDataView.setVisibility(View.VISIBLE);
        }

        // Tapping the QR image starts the storage permission check and then the download.
        qrCodeImage.setOnClickListener(view -> onQrDownloadClick(view));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 112 and 113 are the codes passed to requestStoragePermissions by openImagePicker and
            // onQrDownloadClick. Only the write grant is checked (from Android 13, which has none,
            // the image grant), and a denial does nothing.
            case 112:
                // Image picker permission request
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED){
                        launchGalleryIntent();
                    }
                }
                break;
            case 113:
                // QR code download permission request
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED){
                        downloadQrImage();
                    }
                }
                break;
        }
    }


    /**
     * Below Android 6 storage permissions are granted at install, so the picker opens at once.
     * From Android 6 it opens only when requestStoragePermissions returns true; otherwise the flow
     * resumes in onRequestPermissionsResult under code 112.
     */
    void openImagePicker(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestStoragePermissions(112)) {
                launchGalleryIntent();
            }
        } else {
            launchGalleryIntent();
        }
    }

    /**
     * Asks any app that provides images through ACTION_GET_CONTENT, shown in a chooser; the chosen
     * URI comes back to imagePickerLauncher.
     */
    void launchGalleryIntent() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");

        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent pickTitle = Intent.createChooser(pickIntent, "Select Picture");

        imagePickerLauncher.launch(pickTitle);
    }

    /**
     * Registered as a field initializer, i.e. while the activity is constructed, which satisfies
     * the rule that registerForActivityResult is called before the activity reaches the started
     * state.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        if (activityResult.getData() != null && activityResult.getData().getData() != null) {
                            Uri uri = activityResult.getData().getData();
                            if (uri != null) {
                                // The URI is kept before the file path is resolved, so the preview
                                // and the text scan use the picked content itself.
                                screenshotUri = uri;

                                String pathActual = FileUtils.getPath(uri, DepositActivity.this);
                                File file = new File(pathActual);
                                try {
                                    // The compressed copy becomes the upload file. When
                                    // compression or the UI updates throw, the catch below clears
                                    // both the file and the URI and shows the empty state again.
                                    screenshotFile = ImageCompressor.getInstance(DepositActivity.this).compressToFile(file);
                                    imageNameText.setText("View Uploaded Image >>");
                                    isImageView.setVisibility(View.VISIBLE);
                                    // Runs text recognition right after a successful compression
                                    // to prefill the UTR field; scanScreenshot catches its own
                                    // errors.
                                    scanScreenshot(screenshotUri);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toasts.showToast(DepositActivity.this, "No such file or directory", 0);
                                    isImageView.setVisibility(View.GONE);
                                    imageNameText.setText("No Image Chosen");
                                    screenshotFile = null;
                                    screenshotUri = null;
                                }
                            }
                        }
                    }else{
                        // A cancelled or failed pick shows a toast and leaves any earlier
                        // screenshot as it was.
                        Toasts.showShortFailureToast(DepositActivity.this, "Please select Image!");
                    }
                }
            });

    /**
     * Inflates a custom tab view per gateway and loads its image with Glide; each call adds tabs
     * for the whole list, so positions match gateways only while depositTabs starts out empty.
     */
    public void addGatewayTabs() {
        for(int i=0;i<gateways.size();i++) {
            LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_withdraw_tab, null);
            ImageView tabIcon = tab.findViewById(R.id.iv_paymentGateway);
            Glide.with(this).asBitmap().load(gateways.get(i).getImage()).into(tabIcon);
            depositTabs.addTab(depositTabs.newTab().setCustomView(tab));
        }
    }
    /**
     * Titles tabs "Payment 1" to "Payment n"; the first tab added after removeAllTabs is selected,
     * which runs the bank tab listener for position 0.
     */
    public void addPaymentTabs() {
        for(int i=0;i<depositGroups.size();i++) {
            bankTabs.addTab(bankTabs.newTab().setText("Payment "+ (i+1)));
        }
        // Add horizontal spacing between the payment tabs
        for (int i = 0; i < bankTabs.getTabCount(); i++) {
            // The TabLayout's first child is its internal strip that holds the tab views, so child
            // i there is the view of tab i; the margins are 10 pixels each side.
            View tab = ((ViewGroup) bankTabs.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(10, 0, 10, 0);
            tab.requestLayout();
        }
    }

    @Override
    public void showLoading2() {
        if(!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading2() {
        try {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addGatewayTabsPlaceholderUnused() {
    }

    @Override
    public void showSuccess() {
        // Clears only the user-entered fields and the screenshot; the displayed account details
        // and the chosen radio mode stay.
        Toasts.showShortSuccessToast(this, "Deposit Successfully!");
        utrNoEdit.setText("");
        senderNameEdit.setText("");
        receiverNameEdit.setText("");
        accountSelection.setText("");
        amountEdit.setText("");
        screenshotFile = null;
        screenshotUri = null;
        imageNameText.setText("No Image Chosen");
        isImageView.setVisibility(View.GONE);
    }

    private void bindViews() {
        headerAmountsText = (TextView) findViewById(R.id.tvHeaderAmounts);
        balanceText = (TextView) findViewById(R.id.tvBalance_new);
        exposeText = (TextView) findViewById(R.id.tvExpose);
        eventTitleText = (TextView) findViewById(R.id.tvEventTitle);
        backLayout = (LinearLayout) findViewById(R.id.llBack);

        depositTabs = (TabLayout) findViewById(R.id.tabLayout_deposit);
        bankTabs = (TabLayout) findViewById(R.id.tabBank);

        accountNumberLayout = (TextInputLayout) findViewById(R.id.til_account_number);
        phoneNumberLayout = (TextInputLayout) findViewById(R.id.til_phone_number);
        ifscCodeLayout = (TextInputLayout) findViewById(R.id.til_ifsc_code);
        accountNameLayout = (TextInputLayout) findViewById(R.id.til_account_name);
        utrNoLayout = (TextInputLayout) findViewById(R.id.til_utr_no);
        senderNameLayout = (TextInputLayout) findViewById(R.id.til_sender_name);
        receiverNameLayout = (TextInputLayout) findViewById(R.id.til_receiver_name);
        amountLayout = (TextInputLayout) findViewById(R.id.til_amount);
        selectAccountLayout = (TextInputLayout) findViewById(R.id.til_select_account);
        indPayAmountLayout = (TextInputLayout) findViewById(R.id.til_indpay_amount);

        accountNumberContainer = findViewById(R.id.rl_til_account_number);
        phoneNumberContainer = findViewById(R.id.rl_til_phone_number);
        ifscCodeContainer = findViewById(R.id.rl_til_ifsc_code);
        accountNameContainer = findViewById(R.id.rl_til_account_name);
        accountHolderContainer = findViewById(R.id.rl_til_account_holder);
        bankNameContainer = findViewById(R.id.rl_til_bank_name);
        branchNameContainer = findViewById(R.id.rl_til_branch_name);
        indPayContainer = findViewById(R.id.rl_til_indpay);

        copyAccountNumberIcon = findViewById(R.id.iv_cp_account_number);
        copyPhoneNumberIcon = findViewById(R.id.iv_cp_phone_number);
        copyIfscIcon = findViewById(R.id.iv_cp_ifsc_code);
        copyAccountNameIcon = findViewById(R.id.iv_cp_account_name);
        copyAccountHolderIcon = findViewById(R.id.iv_cp_account_holder);
        copyBankNameIcon = findViewById(R.id.iv_cp_bank_name);
        copyBranchNameIcon = findViewById(R.id.iv_cp_branch_name);

        accountNoEdit = (TextInputEditText) findViewById(R.id.edt_account_no);
        phoneNumberEdit = (TextInputEditText) findViewById(R.id.edt_phone_number);
        ifscCodeEdit = (TextInputEditText) findViewById(R.id.edt_ifsc_code);
        accountNameEdit = (TextInputEditText) findViewById(R.id.edt_account_name);
        utrNoEdit = (TextInputEditText) findViewById(R.id.edt_utr_no);
        senderNameEdit = (TextInputEditText) findViewById(R.id.edt_sender_name);
        receiverNameEdit = (TextInputEditText) findViewById(R.id.edt_receiver_name);
        amountEdit = (TextInputEditText) findViewById(R.id.edt_amount);
        accountHolderLayout = (TextInputLayout) findViewById(R.id.til_account_holder);
        bankNameLayout = (TextInputLayout) findViewById(R.id.til_bank_name);
        branchNameLayout = (TextInputLayout) findViewById(R.id.til_branch_name);

        accountHolderEdit = (TextInputEditText) findViewById(R.id.edt_account_holder);
        bankNameEdit = (TextInputEditText) findViewById(R.id.edt_bank_name);
        branchNameEdit = (TextInputEditText) findViewById(R.id.edt_branch_name);
        indPayAmountEdit = (TextInputEditText) findViewById(R.id.edt_indpay_amount);
        payUText = (TextView) findViewById(R.id.tvPayU);
        qrCodeLayout = (LinearLayout) findViewById(R.id.llQRcode);
        qrCodeImage = (ImageView) findViewById(R.id.ivQRcode);


        screenshotRadioGroup = (RadioGroup) findViewById(R.id.rgSS);
        utrRadio  = (RadioButton) findViewById(R.id.rbUtr);
        screenshotRadio = (RadioButton) findViewById(R.id.rbSShot);
        // Sets the default screenshot mode before the radio listener is attached at the end of
        // this method, so the listener does not run for it and the disabled UTR field matches
        // isScreenshotMode.
        screenshotRadio.setChecked(true);
        utrNoEdit.setEnabled(false);

        pickImageLayout  = (LinearLayout) findViewById(R.id.llPickImageVIew);
        chooseImageText = (TextView) findViewById(R.id.tvChooseImage);
        chooseImageIndPayText = (TextView) findViewById(R.id.tvChooseImage_IndPay);
        imageNameText = (TextView) findViewById(R.id.tvImageName);
        accountSelection = (AutoCompleteTextView) findViewById(R.id.acTv_account_Selection);

        infoText = (TextView) findViewById(R.id.tvText);
        minMaxText = (TextView) findViewById(R.id.tvMinMaxValue);
        depositButton = (TextView) findViewById(R.id.btnDeposit);
        statusClick = (TextView) findViewById(R.id.tvStatusClick);
        formLayout = (LinearLayout) findViewById(R.id.llFormLayout);
        formLayoutIndPay = (LinearLayout) findViewById(R.id.llFormLayout_INDPAY);
        formLayoutOthers = (LinearLayout) findViewById(R.id.llFormLayout_Others);
        noDataView = (View) findViewById(R.id.viewNoDataOrInternet);
        notAvailableText= (TextView) findViewById(R.id.tvNotAvailable);
        tryAgainText= (TextView) findViewById(R.id.tvTryAgain);

        preImageLayout = (LinearLayout) findViewById(R.id.llPreImage);
        isImageView = (View) findViewById(R.id.viewIsImage);

        backLayout.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        statusClick.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        chooseImageText.setOnClickListener(this);
        chooseImageIndPayText.setOnClickListener(this);
        preImageLayout.setOnClickListener(this);
        payUText.setOnClickListener(this);

        // Each copy icon passes its own field's text to copyToClipboard.
        copyAccountNumberIcon.setOnClickListener(view -> copyAccountNumber(view));
        copyPhoneNumberIcon.setOnClickListener(view -> copyPhoneNumber(view));
        copyIfscIcon.setOnClickListener(view -> copyIfsc(view));
        copyAccountNameIcon.setOnClickListener(view -> copyAccountName(view));
        copyAccountHolderIcon.setOnClickListener(view -> copyAccountHolder(view));
        copyBankNameIcon.setOnClickListener(view -> copyBankName(view));
        copyBranchNameIcon.setOnClickListener(view -> copyBranchName(view));

        depositTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is the index into gateways, so tabs and list must stay in step.
                int tabGoto = tab.getPosition();
                // depositGroups is refilled in place with the gateway's bank accounts, or left
                // empty when the gateway has none.
                depositGroups.clear();
                depositGroups.addAll(gateways.get(tabGoto).getBankAccounts() ==null ? new ArrayList<>() : gateways.get(tabGoto).getBankAccounts());

                // A gateway with no bank accounts hides the form and drops the old bank tabs.
                if(depositGroups.isEmpty()){
                    bankTabs.removeAllTabs();
                    formLayout.setVisibility(View.GONE);
                    notAvailableText.setVisibility(View.VISIBLE);
                }else{
                    // Old bank tabs are removed first so positions restart at 0 and match the new
                    // depositGroups.
                    bankTabs.removeAllTabs();
                    addPaymentTabs();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        bankTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Drops focus from the four user-entry fields before their text is reset below.
                clearInputFocus();

                int tabGoto = tab.getPosition();


                // accounts points at this account's users list, which may be null;
                // resetAccountDropdown handles that case.
                accounts = depositGroups.get(tabGoto).getUsers();

                // A payuStatus of 1 shows the payment link; otherwise it is INVISIBLE, which keeps
                // its space in the layout.
                if(depositGroups.get(tabGoto).getPayuStatus()==1)
                    payUText.setVisibility(View.VISIBLE);
                else
                    payUText.setVisibility(View.INVISIBLE);

                payUrl = depositGroups.get(tabGoto).getPayuUrl()==null? "" : depositGroups.get(tabGoto).getPayuUrl();

                // Rebuilds the account dropdown from accounts and resets the selected id and name.
                resetAccountDropdown();

                // Entered values are cleared so nothing from the previous bank account is
                // submitted with this one.
                utrNoEdit.setText("");
                senderNameEdit.setText("");
                receiverNameEdit.setText("");
                accountSelection.setText("");
                amountEdit.setText("");

                accountHolderEdit.setText("");
                bankNameEdit.setText("");
                branchNameEdit.setText("");
                ifscCodeEdit.setText("");

                // The gateway is read from depositTabs' current selection, so this listener
                // assumes a gateway tab is selected.
                int parentTabId = depositTabs.getSelectedTabPosition();
                // The default hint is restored on every selection because the wallet branch below
                // can replace it.
                phoneNumberLayout.setHint("Phone No./UPI Id");

                // The QR block shows only when the account has a non-blank QR code name and the
                // gateway is one of the three wallet slugs listed; otherwise it is hidden.
                if(depositGroups.get(tabGoto).getQrCode()!=null && !depositGroups.get(tabGoto).getQrCode().trim().isEmpty() &&
                        (gateways.get(parentTabId).getSlug().equalsIgnoreCase("gpay") || gateways.get(parentTabId).getSlug().equalsIgnoreCase("phonepay")
                                || gateways.get(parentTabId).getSlug().equalsIgnoreCase("paytm"))){
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_loading_images);

                    fileNamePrefix = gateways.get(parentTabId).getName();
                    // Example: baseUrl "/media/qr/" and QR code "abc.png" give qrUrl
                    // "/media/qr/abc.png", which both Glide and downloadQrImage use.
                    qrUrl = baseUrl + depositGroups.get(tabGoto).getQrCode();
                    Glide.with(DepositActivity.this).asBitmap().load(qrUrl)
                            .apply(requestOptions).into(qrCodeImage);
                } else
                    qrCodeLayout.setVisibility(View.GONE);

                // "imps" shows account number, IFSC and account name, and hides phone, holder,
                // bank and branch.
                if (gateways.get(parentTabId).getSlug().equalsIgnoreCase("imps")) {
                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);

                    accountNumberContainer.setVisibility(View.VISIBLE);
                    ifscCodeContainer.setVisibility(View.VISIBLE);
                    phoneNumberContainer.setVisibility(View.GONE);
                    accountHolderContainer.setVisibility(View.GONE);
                    bankNameContainer.setVisibility(View.GONE);
                    branchNameContainer.setVisibility(View.GONE);

                    accountNoEdit.setText(depositGroups.get(tabGoto).getAccountNumber());
                    ifscCodeEdit.setText(depositGroups.get(tabGoto).getIfscCode());
                    accountNameContainer.setVisibility(View.VISIBLE);
                    accountNameEdit.setText(depositGroups.get(tabGoto).getAccountName());

                } else if (gateways.get(parentTabId).getSlug().equalsIgnoreCase("bank-transfer")) {
                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);

                    accountNumberContainer.setVisibility(View.VISIBLE);
                    ifscCodeContainer.setVisibility(View.GONE);
                    phoneNumberContainer.setVisibility(View.GONE);
                    accountNameContainer.setVisibility(View.GONE);


                    accountNoEdit.setText(depositGroups.get(tabGoto).getAccountNumber());
                    accountHolderContainer.setVisibility(View.VISIBLE);
                    accountHolderEdit.setText(depositGroups.get(tabGoto).getAccountName());

                    accountNameEdit.setText(depositGroups.get(tabGoto).getAccountName());

                    bankNameContainer.setVisibility(View.VISIBLE);
                    bankNameEdit.setText(depositGroups.get(tabGoto).getBankName());
                    branchNameContainer.setVisibility(View.VISIBLE);
                    branchNameEdit.setText(depositGroups.get(tabGoto).getBranchName());

                } else if (gateways.get(parentTabId).getSlug().equalsIgnoreCase("gpay") || gateways.get(parentTabId).getSlug().equalsIgnoreCase("phonepay")
                        || gateways.get(parentTabId).getSlug().equalsIgnoreCase("paytm")
                        || gateways.get(parentTabId).getSlug().equalsIgnoreCase("bkash-mfs")
                        || gateways.get(parentTabId).getSlug().equalsIgnoreCase("nagad-mfs")
                        || gateways.get(parentTabId).getSlug().equalsIgnoreCase("rocket-mfs")) {

                    if(gateways.get(parentTabId).getSlug().equalsIgnoreCase("paytm"))
                        phoneNumberLayout.setHint("Paytm (Wallet Only)");


                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);

                    accountNumberContainer.setVisibility(View.GONE);
                    ifscCodeContainer.setVisibility(View.GONE);
                    accountHolderContainer.setVisibility(View.GONE);
                    bankNameContainer.setVisibility(View.GONE);
                    branchNameContainer.setVisibility(View.GONE);
                    phoneNumberContainer.setVisibility(View.VISIBLE);
                    phoneNumberEdit.setText(depositGroups.get(tabGoto).getAccountNumber());

                    accountNameContainer.setVisibility(View.VISIBLE);
                    accountNameEdit.setText(depositGroups.get(tabGoto).getAccountName());

                } else if (gateways.get(parentTabId).getSlug().equalsIgnoreCase("wispay")
                        ||gateways.get(parentTabId).getSlug().equalsIgnoreCase("indiapay")) {

                    if(gateways.get(parentTabId).getSlug().equalsIgnoreCase("wispay"))
                        gatewayName = "wispay";
                    else if(gateways.get(parentTabId).getSlug().equalsIgnoreCase("indiapay"))
                        gatewayName = "indiapay";

                    //ind pay screen
                    formLayoutOthers.setVisibility(View.GONE);
                    formLayoutIndPay.setVisibility(View.VISIBLE);

                    bankTabs.setVisibility(View.GONE);
                    indPayContainer.setVisibility(View.VISIBLE);

                    formLayout.setVisibility(View.VISIBLE);
                    notAvailableText.setVisibility(View.GONE);

                    accountNumberContainer.setVisibility(View.GONE);
                    ifscCodeContainer.setVisibility(View.GONE);
                    accountHolderContainer.setVisibility(View.GONE);
                    bankNameContainer.setVisibility(View.GONE);
                    branchNameContainer.setVisibility(View.GONE);
                    phoneNumberContainer.setVisibility(View.GONE);
                    accountNameContainer.setVisibility(View.GONE);
                    return;

                } else {
                    formLayout.setVisibility(View.GONE);
                    notAvailableText.setVisibility(View.VISIBLE);
                    return;
                }

                //other gateways screen

                formLayoutIndPay.setVisibility(View.GONE);
                formLayoutOthers.setVisibility(View.VISIBLE);

                bankTabs.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        screenshotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to screenshot mode disables and clears the UTR field and drops any
                // earlier screenshot, so a new one must be picked.
                if(checkedId == R.id.rbSShot){
                    isScreenshotMode = true;
                    utrNoEdit.setEnabled(false);
                    utrNoEdit.setText("");
                    pickImageLayout.setVisibility(View.VISIBLE);
                    isImageView.setVisibility(View.GONE);
                    imageNameText.setText("No Image Chosen");
                    screenshotFile = null;
                    screenshotUri = null;

                }else if(checkedId == R.id.rbUtr){
                    // Switching to UTR mode enables the field and hides the picker; screenshotFile
                    // is not cleared here, but validation then requires UTR text instead.
                    isScreenshotMode = false;
                    utrNoEdit.setEnabled(true);
                    utrNoEdit.setText("");
                    pickImageLayout.setVisibility(View.GONE);
                }


            }
        });

    }

    /**
     * Returns true only when both read and write (from Android 13, the image grant) are already
     * granted. Otherwise it asks for the missing ones and returns false, and the caller's action
     * resumes in onRequestPermissionsResult under the same request code.
     */
    private boolean requestStoragePermissions(int requestCode) {
        // Collect the storage permissions that are not granted yet. From Android 13 the write grant
        // no longer exists, and images are read under READ_MEDIA_IMAGES.
        int write_grant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PackageManager.PERMISSION_GRANTED : androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // cam_grant holds the result for the read permission chosen by SDK level. Example: on
        // Android 13 with image access denied, the list is just READ_MEDIA_IMAGES and the method
        // returns false.
        String readPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        int cam_grant = androidx.core.content.ContextCompat.checkSelfPermission(this, readPermission);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cam_grant != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(readPermission);
        }

        if (write_grant != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            return false;
        }

        return true;

    }

    /**
     * Reads the picked image as a bitmap and runs text recognition on it, then writes any number
     * it finds into utrNoEdit, even while that field is disabled in screenshot mode.
     */
    private void scanScreenshot(Uri photoUri) {
        String extractText = "";
        try {
            Toasts.showShortToast(DepositActivity.this, "Auto Scanning ScreenShot!");
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            // Recognized text comes back as blocks keyed by index; sparseArray.keyAt(i) maps
            // position i to the key used by get.
            SparseArray<TextBlock> sparseArray = new TextRecognizer.Builder(getApplicationContext()).build()
                    .detect(new Frame.Builder().setBitmap(bitmap).build());
            Log.d("UTRL B Size ", sparseArray.size()+"");

            // The search depends on the block count: one block is searched alone, two blocks try
            // the first and then the second, and more than two also fall back to a label scan over
            // all blocks. With zero blocks the field is set to "".
            if(sparseArray.size()==1){
                //if img has only one block
                extractText = extractUtr(sparseArray,0);

            }else if(sparseArray.size()==2){
                //if img has two block and utr first or second
                extractText = extractUtr(sparseArray,0);//first numeric seq

                // extractUtr returns either "" or a value of at least ten characters, so these
                // checks move on whenever the previous block gave nothing.
                if (extractText.isEmpty() || extractText.length()<10)
                    extractText = extractUtr(sparseArray,1);//second if first not found

            }else if(sparseArray.size()>0) {
                //if more than two block and utr first or second

                extractText = extractUtr(sparseArray,0);

                if (extractText.isEmpty() || extractText.length()<10)
                    extractText = extractUtr(sparseArray,1);

                if (extractText.isEmpty() || extractText.length()<10) {
                    blockLoop:
                    for (int i = 0; i < sparseArray.size(); i++) {
                        TextBlock items = sparseArray.get(sparseArray.keyAt(i));
                        String value = items.getValue();

                        // Each whole block is tested for a reference label; the first label block
                        // that yields a number ends the scan.
                        if (value.contains("UTR") || value.contains("RRN") || value.contains("UPI Ref. No")
                                || value.contains("Reference") || value.contains("UPI transaction ID") || value.contains("Transaction ID")
                                || value.contains("UPI Ref No") || value.contains("Wallet Ref No")
                                || value.contains("Order ld") || value.contains("Order Id")) {

                            Log.d("UTRL B TITLE ", value);

                            // Keeps only the digits of the label block, e.g. "UTR: 4123 5678 9012"
                            // becomes "412356789012", twelve digits, which is accepted.
                            extractText = value.replaceAll("[^0-9]", "");
                            Log.d("UTRL B replace : ", extractText);

                            if (extractText.isEmpty() || extractText.length() < 10) {
                                if (i + 1 < sparseArray.size()) {
                                    for (int j = i + 1; j < sparseArray.size(); j++) {
                                        TextBlock itemsNext = sparseArray.get(sparseArray.keyAt(j));

                                        // Following blocks count only when their trimmed text is
                                        // all digits and at least ten characters long; the first
                                        // such block is kept and the labelled loop is left.
                                        extractText = TextUtils.isDigitsOnly(itemsNext.getValue().trim()) ? itemsNext.getValue() : "";

                                        if (!extractText.isEmpty() && extractText.length() >= 10) {
                                            Log.d("UTRL B replace 2 : ", extractText);
                                            // keep the found number and stop searching
                                            break blockLoop;
                                        }
                                    }
                                }
                                // No later block qualified, so the short digit string from the
                                // label is dropped and the search continues with the next label
                                // block.
                                extractText = "";
                            }
                            // A number found from this label ends the search, so later labels
                            // cannot overwrite it.
                            if (!extractText.isEmpty()) break;
                        }

                    }
                }
            }

            // Exceptions from loading the bitmap or recognition skip this line, so the UTR field
            // keeps its earlier text.
            utrNoEdit.setText(extractText);
            Log.d("UTRL FL ", extractText);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Searches the lines of one block for a reference label and resolves each match through
     * findUtrFallback. Every labelled line overwrites the result, so the last labelled line in the
     * block decides the returned value.
     */
    private String extractUtr(SparseArray<TextBlock> sparseArray, int index) {

        String extractText = "";

        TextBlock itemsA = sparseArray.get(sparseArray.keyAt(index));
        // getComponents returns the block's lines, which are cast to a list so they can be read by
        // index.
        List<com.google.android.gms.vision.text.Text> textComponents = (List<com.google.android.gms.vision.text.Text>) itemsA.getComponents();

        for (int i = 0; i < textComponents.size(); i++) {
            String value = textComponents.get(i).getValue();

            Log.i("UTRL ALL ", i + ": " + value);


            if (value.contains("UTR") || value.contains("RRN") || value.contains("UPI Ref. No")
                    || value.contains("Reference") || value.contains("UPI transaction ID") || value.contains("Transaction ID")
                    || value.contains("UPI Ref No") || value.contains("Wallet Ref No")
                    || value.contains("Order ld") || value.contains("Order Id")) {

                Log.d("UTRL replace O: ", value);

                // Passes the label line's digits and its index, so the fallback can look at the
                // lines after it.
                extractText = findUtrFallback(value.replaceAll("[^0-9]", ""),i,textComponents);

            }

        }

        return extractText;

    }

    /**
     * Returns the given digits when there are at least ten. Otherwise it returns the first
     * following line that is all digits with at least ten characters, untrimmed, or "" when none
     * exists. Example: a label "UPI Ref No" with no digits, then "Paid", then "305512345678" gives
     * "305512345678".
     */
    private String findUtrFallback(String extractText, int i, List<com.google.android.gms.vision.text.Text> textComponents) {
        if (extractText.isEmpty() || extractText.length() < 10) {
            if (i + 1 < textComponents.size()) {
                for (int j = i + 1; j < textComponents.size(); j++) {
                    com.google.android.gms.vision.text.Text itemsNext = textComponents.get(j);

                    Log.d("UTRL replace : ", " " + itemsNext.getValue());
                    String extractLogic = TextUtils.isDigitsOnly(itemsNext.getValue().trim()) ? itemsNext.getValue() : "";


                    if (!extractLogic.isEmpty() && extractLogic.length() >= 10) {
                        Log.d("UTRL replace 2 : ", extractLogic);
                        return extractLogic;
                    }else{
                        Log.d("UTRL replace 3 : ", extractLogic);
                    }
                }
            } else {
                Log.d("UTRL replace : ", " no more data ");
            }
            extractText = "";
        }
        return extractText;
    }

    private void resetAccountDropdown() {
        accountNames.clear();
        // A fresh list is assigned so the new adapter does not share a list with the previous one.
        accountNames = new ArrayList<>();
        // A null users list shows the "No Data Found!" hint and leaves the dropdown empty.
        if (accounts != null) {
            selectAccountLayout.setHint("Select Account");
            for (int i = 0; i < accounts.size(); i++) {
                accountNames.add(accounts.get(i).getName());
            }
        } else {
            selectAccountLayout.setHint("No Data Found!");
        }

        accountSelection.setText("");
        selectedAccountId = 0;
        selectedAccountName = "";

        // The item click listener gets this adapter, so the clicked position is read against the
        // list the user actually saw.
        ArrayAdapter adapter2 = new ArrayAdapter<String>(this,
                R.layout.spinner_layout_popup_black, accountNames);
        accountSelection.setDropDownBackgroundResource(R.drawable.bg_pop_deposit);
        accountSelection.setAdapter(adapter2);
        accountSelection.setThreshold(0);
        accountSelection.setOnItemClickListener((adapterView, view, position, id) -> {
            onAccountSelected(adapter2, adapterView, view, position, id);
        });
    }

    private void clearInputFocus() {
        clearFocusOf(utrNoEdit);
        clearFocusOf(senderNameEdit);
        clearFocusOf(receiverNameEdit);
        clearFocusOf(amountEdit);
    }

    /**
     * Clears focus of a single edit field; used for each user-entry field on bank tab changes.
     */
    private void clearFocusOf(TextInputEditText fatherOfAllTelephone) {
        fatherOfAllTelephone.clearFocus();
    }

    /**
     * The view is the anchor for the Snackbar; its RETRY action calls this method again through
     * retryLoadBalance, so it repeats until a connection exists or the user stops.
     */
    private void onRefreshClick(View view) {
        if (AppUtils.isNetworkConnected(DepositActivity.this)) {
            presenter7.loadBalance(userToken);
        }else{
            Snackbar.make(view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG).setAction("RETRY", (v)->retryLoadBalance(view,v))
                    .show();
        }
    }

    private void retryLoadBalance(View view, View v) {
        onRefreshClick(view);
    }

    private void onRetryClick(View view) {

        // Requires a selected gateway tab; its slug and id decide how the form is sent.
        int parentTabId = depositTabs.getSelectedTabPosition();
        String type =gateways.get(parentTabId).getSlug();
        String phoneNumber = "";
        int gatewayId = gateways.get(parentTabId).getId();

        // The number sent as phoneNumber depends on the slug: the account number field for "imps"
        // and "bank-transfer", the phone field for the wallet and mobile-money slugs, and "" for
        // any other slug.
        if(type.equalsIgnoreCase("imps")||type.equalsIgnoreCase("bank-transfer"))
            phoneNumber = accountNoEdit.getText().toString();

        else if(type.equalsIgnoreCase("gpay") || type.equalsIgnoreCase("phonepay") || type.equalsIgnoreCase("paytm")
                || type.equalsIgnoreCase("bkash-mfs") || type.equalsIgnoreCase("nagad-mfs") || type.equalsIgnoreCase("rocket-mfs"))
            phoneNumber = phoneNumberEdit.getText().toString();


        if (AppUtils.isNetworkConnected(DepositActivity.this)) {

            // Sends every form field, including ones hidden for this slug (for example an empty
            // IFSC for "bank-transfer"), together with the selected account id as a string, the
            // gateway's default account id, the screenshot file and the mode flag.
            presenter7.submitDepositWithScreenshot(userToken,DepositActivity.this,
                    accountNameEdit.getText().toString(),
                    phoneNumber,
                    amountEdit.getText().toString(),
                    ifscCodeEdit.getText().toString(),
                    receiverNameEdit.getText().toString(),
                    String.valueOf(selectedAccountId),
                    senderNameEdit.getText().toString(), type,
                    gatewayId,
                    utrNoEdit.getText().toString(),
                    gateways.get(parentTabId).getDefaultAccountId(),
                    bankNameEdit.getText().toString(),
                    branchNameEdit.getText().toString(),
                    screenshotFile,
                    isScreenshotMode
            );
        }else{
            // Offline, the Snackbar's RETRY action reruns this method through retryPayin with the
            // same view.
            Snackbar.make(view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG).setAction("RETRY", (v)->retryPayin(view,v))
                    .show();
        }
    }

    private void retryPayin(View view, View v) {
        onRetryClick(view);
    }

    /**
     * Sends the amount, the stored username as user id and the fixed type "payin" to
     * payWithWizPay; showWizPayResult opens the redirectURL it is given. Offline it offers a retry
     * through retrySubmit.
     */
    private void onMyMarketClick(View view) {
        if (AppUtils.isNetworkConnected(DepositActivity.this)) {
            String userId="";
            String paymentGateway="";

            userId = PrefsManager.getUsername();
            paymentGateway ="payin";

            presenter7.payWithWizPay(userToken, Objects.requireNonNull(indPayAmountEdit.getText()).toString(), paymentGateway,userId);

        }else{
            Snackbar.make(view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG).setAction("RETRY", (v)->retrySubmit(view,v))
                    .show();
        }
    }

    private void retrySubmit(View view, View v) {
        onMyMarketClick(view);
    }

    /**
     * Same inputs as onMyMarketClick, but calls payWithIndPay; showIndPayResult opens the
     * payment_link it is given. Offline it offers a retry through retryRefresh.
     */
    private void onFavoriteClick(View view) {
        if (AppUtils.isNetworkConnected(DepositActivity.this)) {
            String userId="";
            String paymentGateway="";

            userId = PrefsManager.getUsername();
            paymentGateway ="payin";

            presenter7.payWithIndPay(userToken, Objects.requireNonNull(indPayAmountEdit.getText()).toString(), paymentGateway,userId);

        }else{
            Snackbar.make(view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_LONG).setAction("RETRY", (v)->retryRefresh(view,v))
                    .show();
        }
    }

    private void retryRefresh(View view, View v) {
        onFavoriteClick(view);
    }

    private void copyBranchName(View view) {
        copyToClipboard(branchNameEdit.getText().toString());
    }

    private void copyBankName(View view) {
        copyToClipboard(bankNameEdit.getText().toString());
    }

    private void copyAccountHolder(View view) {
        copyToClipboard(accountHolderEdit.getText().toString());
    }

    private void copyAccountName(View view) {
        copyToClipboard(accountNameEdit.getText().toString());
    }

    private void copyIfsc(View view) {
        copyToClipboard(ifscCodeEdit.getText().toString());
    }

    private void copyPhoneNumber(View view) {
        copyToClipboard(phoneNumberEdit.getText().toString());
    }

    private void copyAccountNumber(View view) {
        copyToClipboard(accountNoEdit.getText().toString());
    }

    /**
     * Blank or whitespace-only text is not copied and shows "No data to copy!" instead; otherwise
     * the text is put on the clipboard under the label "Account Detail" and echoed in a toast.
     */
    private void copyToClipboard(String strAcc) {
        if(strAcc.trim().length()==0){
            Toasts.showToast(DepositActivity.this, "No data to copy!", Toast.LENGTH_SHORT);
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Account Detail", strAcc);
        clipboard.setPrimaryClip(clip);
        Toasts.showShortToast(DepositActivity.this, strAcc+" Copied");
    }

    private void onAccountSelected(ArrayAdapter adapter2, AdapterView<?> adapterView, View view, int position, long id) {
        // The name is read from the adapter by the clicked position and then matched against
        // accounts by name, ignoring case.
        String accountName = (String) adapter2.getItem(position);

        for(WithdrawOption option:accounts){
            // The first account with a matching name wins, so with duplicate names the first one's
            // id is used.
            if(option.getName().equalsIgnoreCase(accountName)) {
                selectedAccountId= option.getId();
                selectedAccountName=option.getName();
                Log.e("TAG", "Selected account name & id " + selectedAccountName + "\t" + selectedAccountId);
                break;
            }
        }
    }

    /**
     * Mirrors openImagePicker with request code 113; when permissions must be asked for,
     * onRequestPermissionsResult calls downloadQrImage after the grant.
     */
    private void onQrDownloadClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestStoragePermissions(113)) {
                downloadQrImage();
            }
        } else {
            downloadQrImage();
        }

    }

    private void downloadQrImage() {
        // The file name is the last path segment of qrUrl with its first character uppercased,
        // e.g. "/media/qr/abc.png" gives "Abc.png".
        String fileName = qrUrl.substring(qrUrl.lastIndexOf('/') + 1);
        String fileNameCamel = fileName.substring(0, 1).toUpperCase() + fileName.substring(1);

        // Files go to the public Downloads folder, which is created when missing.
        String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";

        File file = new File(destPath);
        if (!file.exists()) file.mkdirs();

        // The timestamp uses month abbreviation, day, year, then hour, minute, second and the
        // AM/PM marker, in the US locale so month names do not vary with the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-d-yyyy_HH-mm-ss_a", Locale.US);
        String todayDate = sdf.format(new Date());

        // The final name is gateway name, timestamp and file name joined with no separator.
        String destFileName = fileNamePrefix+todayDate+fileNameCamel;

        Toast.makeText(DepositActivity.this, destFileName+" Download Started..", Toast.LENGTH_SHORT).show();

        File destinationFile = new File(file, destFileName);

        // get download service and enqueue file
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(qrUrl))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(destinationFile))
                .setTitle(fileNameCamel)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned id is stored so that the completion receiver and the polling thread below
        // can recognize this download.
        downloadId = manager.enqueue(request);

        // Poll off the main thread until the download has finished or failed, or the screen is gone
        new Thread(() -> {
            // success is set for both the finished and the failed state, so either one ends the
            // loop, as does destruction of the activity.
            boolean success = false;
            while (!success && !isDestroyed()) {
                // A new query runs on each pass and its cursor is closed before the next; an empty
                // cursor simply leads to another pass.
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            success = true;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            success = true;
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            // Calculate download progress
                            int sizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            long size = cursor.getLong(sizeIndex);
                            if (size >= 0) {
                                int bytesSoFarIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                long bytesSoFar = cursor.getLong(bytesSoFarIndex);
                                long progress = bytesSoFar * 100 / size;
                            }
                            break;
                    }
                }
                cursor.close();
            }
        }).start();

    }
}
