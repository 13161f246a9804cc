/*
 * Screen listing the user's Teen Patti bets for a date range. It also shows balance and exposure,
 * a quick-range filter, a cancelled-bets view, spreadsheet export and a deposit shortcut. onCreate
 * injects the presenter, binds views and attaches itself as the presenter's view before
 * setupScreen starts the first history and balance loads. Ranges live in two places: the date text
 * views and the startDate/endDate fields. The spinner and buttons read the text views and call
 * loadHistory, which stores the range and asks the presenter again with the current cancelFlag.
 * Results come back through the View2 callbacks, which refill the shared bets list that both the
 * adapter and the export task read.
 */
package com.app.best.ui.teenpatti_bets;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.bet_history.model.BetHistoryData;
import com.app.best.ui.bet_history.model.BetHistoryItem;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeenpattiBetHistoryActivity extends BaseActivity3 implements View.OnClickListener, BetHistoryContract.View2 {
    // View data types
    RecyclerView recyclerView;
    TextView fromDateText;
    TextView toDateText;
    TextView headerAmountText;
    TextView balanceText;
    TextView exposureText;
    View noDataOrInternetView;
    TextView tryAgainButton;
    View noDataView;
    TextView userNameText;
    Spinner filterSpinner;
    TextView titleText;
    ImageView exportButton;
    TextView cancelBetButton;
    TextView statementButton; //Get Statement
    LinearLayout backButton;
    ImageView depositImage;


    /**
     * One list instance shared with the adapter and the export task; showBetHistory clears and
     * refills it in place, so the adapter's reference stays valid.
     */
    private List<BetHistoryItem> bets = new ArrayList<>();

    /**
     * Created lazily on the first result; later results only notify it.
     */
    BetAccountAdapter adapter;

    private Dialog progressDialog;

    /**
     * Last requested range as dd-MM-yyyy strings, reused by retryLoad; both fields start empty
     * until setDefaultRange fills them.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Sent as the "cancel" field: 1 after the Cancel Bet button, 0 after Get Statement or any
     * spinner choice.
     */
    int cancelFlag = 0;

    @SuppressLint("SuspiciousIndentation")
    private void setupScreen() {

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppConfig.autoRefresh = true;

        PrefsManager session = new PrefsManager(this);
        String username = PrefsManager.getUsername();

        userNameText.setText(username);
        titleText.setText(R.string.teenpatti_bet_history);

        startDate = "";
        endDate = "";
        cancelFlag = 0;
        // Initial range is yesterday to today, e.g. opening on day 10 of a month asks for day 9
        // through day 10.
        setDefaultRange();

        // The dialog must exist before the load below, because loadBetHistory calls showProgress
        // synchronously.
        progressDialog = new LoadingDialog(this);

        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject params = new JsonObject();
            params.addProperty("start_date", startDate);
            params.addProperty("end_date", endDate);
            // isFirst is 1 for this first load and for retryLoad, and 0 for every user-chosen
            // range sent by loadHistory.
            params.addProperty("isFirst", 1);
            params.addProperty("cancel", cancelFlag);
            this.presenter33.loadBetHistory(PrefsManager.getToken(), params);
            this.presenter33.loadBalance(PrefsManager.getToken());
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

        // add option in spinner's list
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_layout,AppConfig.dateFilterOptions) {
            @Override
            public int getCount() {
                // Reports one item fewer than the options array holds, so the last option never
                // appears in the drop-down list.
                return AppConfig.dateFilterOptions.length - 1;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(adapter);

        // Preselects that last option, the one getCount leaves out of the list.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any spinner choice switches back to the normal, non-cancelled view.
                cancelFlag = 0;
                // Positions 0, 1 and 2 select today, the last 7 days and the last 30 days; any
                // other position changes nothing.
                if(position == 0){
                    setTodayRange();
                }else if(position == 1){
                    setLastWeekRange();
                }else if(position == 2){
                    setLastMonthRange();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Shared by both pickers and reset to today on each opening, so each dialog starts on the
     * current date.
     */
    private  int pickerDay, pickerYear,pickerMonth;
    private  void  showFromDatePicker(){
        Calendar calendar = Calendar.getInstance();
        pickerYear  = calendar.get(Calendar.YEAR);
        pickerMonth =  calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // set date in text field
                String day1,month1;

                // Pads to two digits; DatePicker months are zero-based, hence the increment, e.g.
                // day 5, month 0, year Y becomes "05-01-Y", matching dd-MM-yyyy.
                day1 = day < 10 ? "0" + day : "" + day;
                month += 1;
                month1 = month < 10 ? "0" + month : "" + month;

                // Only the text changes; nothing loads until Get Statement or Cancel Bet is
                // pressed.
                fromDateText.setText(day1 + "-" + month1 + "-" + year);

            }
        },pickerYear,pickerMonth,pickerDay);

        long currentTime = System.currentTimeMillis();
        long maxDate = currentTime;
        // Caps selection at the current moment so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(maxDate);

        datePickerDialog.show();
    }

    private  void  showToDatePicker(){
        Calendar calendar = Calendar.getInstance();
        pickerYear  = calendar.get(Calendar.YEAR);
        pickerMonth =  calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // set date in text field
                String day1,month1;
                day1 = day < 10 ? "0" + day : "" + day;
                month += 1;
                month1 = month < 10 ? "0" + month : "" + month;

                // As with the from date, picking only changes the text.
                toDateText.setText(day1 + "-" + month1 + "-" + year);

            }
        },pickerYear,pickerMonth,pickerDay);


        long currentTime = System.currentTimeMillis();
        long maxDate = currentTime;
        // Same cap on future days as the from-date picker.
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();
    }

    @SuppressLint("DefaultLocale")
    private void setTodayRange() {
        Date dateNow = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String todayDate = dateFormat.format(dateNow);

        fromDateText.setText(todayDate);
        toDateText.setText(todayDate);
        // Loads immediately, because both texts were just filled.
        applySelectedRange();
    }

    private void setLastWeekRange() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendarFrom = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so seven days back from the 3rd
        // lands in the previous month.
        calendarFrom.add(Calendar.DAY_OF_MONTH, -7);
        String formattedDateFrom = dateFormat.format(calendarFrom.getTime());

        Calendar calendarTo = Calendar.getInstance();
        String formattedDateTo = dateFormat.format(calendarTo.getTime());

        fromDateText.setText(formattedDateFrom);
        toDateText.setText(formattedDateTo);
        applySelectedRange();
    }

    private void setLastMonthRange() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendarFrom = Calendar.getInstance();
        // Thirty days back rather than one calendar month, so the span is the same length whatever
        // the month.
        calendarFrom.add(Calendar.DAY_OF_MONTH, -30);
        String formattedDateFrom = dateFormat.format(calendarFrom.getTime());

        Calendar calendarTo = Calendar.getInstance();
        String formattedDateTo = dateFormat.format(calendarTo.getTime());

        fromDateText.setText(formattedDateFrom);
        toDateText.setText(formattedDateTo);
        applySelectedRange();
    }

    private void applySelectedRange() {
        // Loads only when both date texts are non-empty; otherwise it shows a toast and keeps the
        // previous range.
        if (!fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
            loadHistory(fromDateText.getText().toString(), toDateText.getText().toString());
        } else {
            Toasts.showShortFailureToast(this,"Please select both date!");
        }
    }

    private void setDefaultRange() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.add(Calendar.DAY_OF_MONTH, -1);
        String formattedDateFrom = dateFormat.format(calendarFrom.getTime());

        Calendar calendarTo = Calendar.getInstance();
        String formattedDateTo = dateFormat.format(calendarTo.getTime());

        // Only the fields are set, not the text views, so the date boxes stay unchanged until a
        // filter or a picker fills them.
        startDate = formattedDateFrom;
        endDate = formattedDateTo;
    }

    private void loadHistory(String fromDate,String toDate){
        // Stored even when offline, so a later retryLoad resends this range.
        startDate = fromDate;
        endDate = toDate;
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject params = new JsonObject();
            params.addProperty("start_date", fromDate);
            params.addProperty("end_date", toDate);
            params.addProperty("isFirst", 0);
            params.addProperty("cancel", cancelFlag);
            presenter33.loadBetHistory(PrefsManager.getToken(), params);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs when Try Again is tapped. It reloads the balance and the history with the stored range
     * and current cancelFlag, again as isFirst 1.
     */
    private void retryLoad(){
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            this.presenter33.loadBalance(PrefsManager.getToken());

            JsonObject params = new JsonObject();
            params.addProperty("start_date", startDate);
            params.addProperty("end_date", endDate);
            params.addProperty("isFirst", 1);
            params.addProperty("cancel", cancelFlag);
            presenter33.loadBetHistory(PrefsManager.getToken(), params);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

    }

    private void bindViews(){
         recyclerView = findViewById(R.id.rvTeenpattiBets);
         fromDateText = findViewById(R.id.tvTBetHistoryFromDate);
         toDateText = findViewById(R.id.tvTBetHistoryToDate);
         headerAmountText = findViewById(R.id.tvHeaderAmounts);
         balanceText = findViewById(R.id.tvBalance_new);
         exposureText = findViewById(R.id.tvExpose);
         noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
         tryAgainButton = findViewById(R.id.tvTryAgain);
         noDataView = findViewById(R.id.viewNoData);
         userNameText = findViewById(R.id.tvUserName);
         filterSpinner = findViewById(R.id.spinnerTBetHistoryFilter);
         titleText = findViewById(R.id.tvEventTitle);
         exportButton = findViewById(R.id.ivExport);
         cancelBetButton = findViewById(R.id.btnTBetHistoryCancelBet);
         statementButton = findViewById(R.id.btnTBetHistoryGetStatement);
         backButton = findViewById(R.id.llBack);
         depositImage = findViewById(R.id.imgDeposit);

        // All clickable views share this activity's onClick, which dispatches on view id.
        depositImage.setOnClickListener(this);
         exportButton.setOnClickListener(this);
         cancelBetButton.setOnClickListener(this);
         fromDateText.setOnClickListener(this);
         toDateText.setOnClickListener(this);
         statementButton.setOnClickListener(this);
         backButton.setOnClickListener(this);
         tryAgainButton.setOnClickListener(this);
    }

    BetHistoryContract.Presenter presenter33;

    @Override
    public void showBetHistory(BetHistoryData data) {
        bets.clear();
        // A null data object or a null item list counts as an empty result and shows the no-data
        // view.
        List<BetHistoryItem> responseList = (data != null && data.getItems() != null) ? data.getItems() : new ArrayList<>();
        bets.addAll(responseList);

        // A reply arrived, so the offline view is hidden whatever it showed.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (bets.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
             }
        } else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The layout manager and adapter are set up once; later calls only signal that the shared
        // list was refilled.
        if (adapter == null) {
            // Init LayoutManager
            LinearLayoutManager lManager = new LinearLayoutManager(this);
            lManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(lManager);
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new BetAccountAdapter(this,bets);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBalance(HomeData data) {

        // The presenter calls this only with non-null data, so only the nested blocks are checked
        // here.
        if (data.getBalance() != null) {
            headerAmountText.setText(data.getBalance().getBalance());
            balanceText.setText(data.getBalance().getBalance());
            exposureText.setText(data.getBalance().getExpose());
        }
        if (data.getOnlinePaymentMethod() != null) {
            if (data.getOnlinePaymentMethod().getDeposit() != null) {
                // A missing deposit status falls back to "0"; onClick later opens Deposit2Activity
                // only when this value is "1", ignoring case.
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                // A missing withdraw status likewise falls back to "0".
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? data.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
            }
        }
    }


    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        this.finish();
    }


    @SuppressLint({"NonConstantResourceId", "StaticFieldLeak"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivExport:
                // Export needs loaded bets and storage permission; when permission is granted
                // later under request code 321, onRequestPermissionsResult starts the export
                // instead.
                if (bets != null && !bets.isEmpty()) {
                    if(AppUtils.checkStoragePermissions(this)){
                        new ExportTask().execute();
                    }

                } else {
                    Toasts.showShortFailureToast(this,"No Data Available!");
                }
                break;
            case R.id.llBack:
                this.onBackPressed();
                break;
            case R.id.btnTBetHistoryCancelBet:
                // Cancel Bet and Get Statement both reload the range shown in the date texts; they
                // differ only in the cancel flag sent.
                cancelFlag = 1;
                if (!fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
                    loadHistory(fromDateText.getText().toString(), toDateText.getText().toString());
                } else {
                    Toasts.showShortFailureToast(this,"Please select both date!");
                }
                break;
            case R.id.btnTBetHistoryGetStatement:
                cancelFlag = 0;
                if (!fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
                    loadHistory(fromDateText.getText().toString(), toDateText.getText().toString());
                } else {
                    Toasts.showShortFailureToast(this,"Please select both date!");
                }
                break;
            case R.id.tvTBetHistoryFromDate:
                showFromDatePicker();
                break;
            case R.id.tvTBetHistoryToDate:
                showToDatePicker();
                break;
            case R.id.tvTryAgain:
                retryLoad();
                break;
            case R.id.imgDeposit:
                Intent depositIntent;
                // Chooses between the two deposit screens using the value stored by showBalance,
                // which is "0" until a balance reply sets it.
                if(AppConfig.minDeposit.equalsIgnoreCase("1")){
                    depositIntent = new Intent(this, Deposit2Activity.class);
                }else{
                    depositIntent = new Intent(this, DepositActivity.class);
                }
                startActivity(depositIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teenpatti_bet_history);
        ((MyApplication) this.getApplication()).getAppComponent().inject(this);
        this.initialize(this);
        this.setStatusBarColor(this,R.color.status_bar_color);
        bindViews();
        // presenter33 is set by the component injection above, and attachView must precede
        // setupScreen because the first loads call back into this view.
        presenter33.attachView(this);
        setupScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                // Export resumes only on API 23 or later with write permission granted; the list
                // is checked again because the result arrives later.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    if (bets != null && !bets.isEmpty()) {
                        new ExportTask().execute();
                    } else {
                        Toasts.showShortFailureToast(this,"No Data Available!");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleSessionExpired() {
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {
        // The guard stops a second load from showing the dialog twice; dismiss has no such guard,
        // so the first request to finish hides it.
        if (!progressDialog.isShowing())
            this.progressDialog.show();
    }

    @Override
    public void hideProgress() {
        this.progressDialog.dismiss();
    }

    /**
     * Writes the current bets list to a spreadsheet off the main thread, wrapping the work in the
     * shared progress dialog.
     */
    private class ExportTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs on the main
         * thread after doInBackground returns.
         */
        private boolean exportFailed = false;


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String header = "Teenpatti History";
                String fileName = "TeenpattiHistory";
                String type = "tp";

                // A false return and any thrown exception are both recorded as failure, and an
                // exception is logged rather than propagated.
                exportFailed = !AppUtils.exportBetHistoryExcel(header, fileName, bets,type);
            } catch (Exception e) {
                exportFailed = true;
                Log.e("Error: ", String.valueOf(e.getMessage()), e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideProgress();
            // The user sees a toast for the outcome either way; nothing else is retried.
            if (exportFailed) {
                Toasts.showShortFailureToast(TeenpattiBetHistoryActivity.this,"Export failed!");
            } else {
                Toasts.showShortLoginToast(TeenpattiBetHistoryActivity.this,"File Saved In Download Folder!");
            }
        }
    }



}
