/*
 * Shows bet history for a date range, using the user name and token kept in PrefsManager, and can
 * export that history as an Excel file. onCreate injects the presenter, binds the views, attaches
 * itself as the presenter's View2 and runs setupScreen, which sends the first request for
 * yesterday to today. Later requests come from the filter spinner, the Get Statement and Cancel
 * Bet buttons, or Try Again. Each request sends start_date, end_date, isFirst and cancel to
 * fetchBetHistory. Results come back through showBetHistory, which refills betList, the list that
 * both the adapter and the export task read.
 */
package com.app.best.ui.bet_history;

import android.Manifest;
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
import com.app.best.util.AppConfig;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.bet_history.model.BetHistoryData;
import com.app.best.ui.bet_history.model.BetHistoryItem;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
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

public class BetHistoryActivity extends BaseActivity3
        implements  View.OnClickListener, BetHistoryContract.View2 {

    RecyclerView historyList;
    View noDataOrInternetView;
    TextView fromDateView;
    TextView toDateView;
    TextView amountsHeader;
    TextView balanceView;
    TextView exposeView;
    TextView userNameView;
    Spinner filterSpinner;
    TextView tryAgainView;
    View noDataView;
    TextView titleView;
    TextView getStatementButton;
    LinearLayout backLayout;
    TextView cancelBetButton;
    ImageView depositImage;
    ImageView exportButton;
    /**
     * Injected in onCreate and attached before setupScreen, because setupScreen sends a request
     * straight away.
     */
    BetHistoryContract.Presenter presenter3;
    /**
     * Created on the first result in showBetHistory; after that it is only notified.
     */
    BetHistoryAdapter adapter;
    /**
     * Created in setupScreen, so showProgress and hideProgress depend on setupScreen having run
     * first.
     */
    private Dialog progressDialog;
    private int pickerYear, pickerMonth, pickerDay;
    /**
     * This one list instance is cleared and refilled on every result, and the adapter is built on
     * it; it is never replaced.
     */
    private List<BetHistoryItem> betList = new ArrayList();
    /**
     * The range most recently requested, in dd-MM-yyyy form; refreshBets sends these again.
     */
    String startDate = "", endDate = "";
    /**
     * Sent as "cancel". Cancel Bet sets it to 1; Get Statement and any spinner choice set it back
     * to 0. It is 1 only until one of those runs, so a Try Again in between also sends 1.
     */
    int cancelFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bet_history_activity);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        bindViews();
        setStatusBarColor(this, R.color.status_bar_color);
        // Must come before setupScreen, which calls fetchBetHistory right away.
        presenter3.attachView(this);
        setupScreen();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs only for request code 321. If write permission is now granted, the export starts
        // when there is data. A denial does nothing.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (betList != null && !betList.isEmpty()) {
                        new ExportBetsTask().execute();
                    } else {
                        Toasts.showShortFailureToast(BetHistoryActivity.this, "No Data Available!");
                    }
                }
            }
        }
    }

    private void setupScreen() {
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new PrefsManager(BetHistoryActivity.this);
        titleView.setText(R.string.bet_history);
        AppConfig.autoRefresh = true;
        startDate = "";
        endDate = "";
        cancelFlag = 0;
        // Fills startDate and endDate before the first request is built.
        setDefaultDates();
        progressDialog = new LoadingDialog(this);
        String username = PrefsManager.getUsername();
        userNameView.setText(username);
        boolean isNetwork = AppUtils.isNetworkConnected(this);
        if (isNetwork) {
            noDataOrInternetView.setVisibility(View.GONE);
            // Call Bet History
            JsonObject commonParams = new JsonObject();
            commonParams.addProperty("start_date", startDate);
            commonParams.addProperty("end_date", endDate);
            // The first request sets isFirst to 1. Requests made by fetchBets send 0.
            commonParams.addProperty("isFirst", 1);
            commonParams.addProperty("cancel", cancelFlag);
            presenter3.fetchBetHistory(PrefsManager.getToken(), commonParams);
            presenter3.setSessionId(PrefsManager.getToken());
        }else{
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

        // getCount reports one item fewer, so the last entry of dateFilterOptions never shows in
        // the dropdown.
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.dateFilterOptions){
            @Override
            public int getCount() {
                return AppConfig.dateFilterOptions.length - 1;
            }
        };
        filterAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(filterAdapter);
        // Preselects the index just past the visible count, which is the entry that getCount
        // hides.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Index 0 is today, 1 is the last 7 days and 2 is the last 30 days. Any other index
            // only resets cancelFlag and fetches nothing.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                cancelFlag = 0;
                if (i == 0) {
                    setTodayRange();
                } else if (i == 1) {
                    setLastWeekRange();
                } else if (i == 2) {
                    setLastMonthRange();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sends the stored startDate, endDate and cancelFlag again with isFirst set to 1. It does
     * nothing but show the offline view when there is no network.
     */
    private void refreshBets(){
        boolean isNetwork = AppUtils.isNetworkConnected(this);
        if (isNetwork) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter3.setSessionId(PrefsManager.getToken());
            // Call Bet History
            JsonObject commonParams = new JsonObject();
            commonParams.addProperty("start_date", startDate);
            commonParams.addProperty("end_date", endDate);
            commonParams.addProperty("isFirst", 1);
            commonParams.addProperty("cancel", cancelFlag);
            presenter3.fetchBetHistory(PrefsManager.getToken(), commonParams);
        }else{
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens on today. The picked date is only written to fromDateView; nothing is fetched until a
     * button or the spinner asks for it.
     */
    private void showFromDatePicker() {
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker view, int year, final int month,
                            final int dayOfMonth) {
                        String dateOfMonth = "";
                        // Pads the day and the 1-based month to two digits. Day 5 with month index
                        // 2 gives "05-03-" followed by the year.
                        if (dayOfMonth < 10){
                            dateOfMonth = "0" + dayOfMonth;
                        }else {
                            dateOfMonth = dayOfMonth +"";
                        }
                        String mo = "";
                        int mon = month + 1;
                        if (mon < 10){
                            mo = "0" + mon;
                        }else {
                            mo = mon +"";
                        }

                        fromDateView.setText(dateOfMonth + "-" + mo + "-" + year );

                    }
                }, pickerYear, pickerMonth, pickerDay);
        // Stops a date later than now from being picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same as showFromDatePicker, but writes to toDateView.
     */
    private void showToDatePicker() {
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker view, int year, final int month,
                            final int dayOfMonth) {
                        String dateOfMonth = "";
                        if (dayOfMonth < 10){
                            dateOfMonth = "0" + dayOfMonth;
                        }else {
                            dateOfMonth = dayOfMonth +"";
                        }
                        String mo = "";
                        int mon = month + 1;
                        if (mon < 10){
                            mo = "0" + mon;
                        }else {
                            mo = mon +"";
                        }
                        toDateView.setText(dateOfMonth + "-" + mo + "-" + year );

                    }
                }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Both ends of the range are today's date, so the request covers a single day.
     */
    private void setTodayRange() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String date1 = formatter.format(date);
        String date2 = formatter.format(date);
        fromDateView.setText(date1);
        toDateView.setText(date2);
        fetchIfDatesSet();
    }

    /**
     * The start is the date 7 days before today and the end is today, both in dd-MM-yyyy.
     */
    private void setLastWeekRange() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar last7days = Calendar.getInstance();
        last7days.add(Calendar.DATE, -7);
        Date start = last7days.getTime();
        String date1 = formatter.format(start);

        Date end = Calendar.getInstance().getTime();
        String date2 = formatter.format(end);
        fromDateView.setText(date1);
        toDateView.setText(date2);
        fetchIfDatesSet();
    }

    /**
     * Like setLastWeekRange, but the start is 30 days back.
     */
    private void setLastMonthRange() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar last7days = Calendar.getInstance();
        last7days.add(Calendar.DATE, -30);
        Date start = last7days.getTime();
        String date1 = formatter.format(start);

        Date end = Calendar.getInstance().getTime();
        String date2 = formatter.format(end);
        fromDateView.setText(date1);
        toDateView.setText(date2);
        fetchIfDatesSet();
    }

    /**
     * Both views have just been filled by the range setters, so the warning only shows if a view's
     * text is empty.
     */
    private void fetchIfDatesSet(){
        if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
            fetchBets(fromDateView.getText().toString(), toDateView.getText().toString());
        }else {
            Toasts.showShortFailureToast(BetHistoryActivity.this, "Please select both date!");
        }
    }

    /**
     * Yesterday to today is written only to the fields, not to the date views, so the views keep
     * their layout text until the user picks a range.
     */
    private void setDefaultDates() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar last7days = Calendar.getInstance();
        last7days.add(Calendar.DATE, -1);
        Date start = last7days.getTime();
        String date1 = formatter.format(start);

        Date end = Calendar.getInstance().getTime();
        String date2 = formatter.format(end);
        startDate = date1;
        endDate = date2;
    }

    /**
     * The parameters hide the fields of the same name, so they are stored first; that lets
     * refreshBets send the same range again.
     */
    private void fetchBets(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        boolean isNetwork = AppUtils.isNetworkConnected(this);
        if (isNetwork) {
            noDataOrInternetView.setVisibility(View.GONE);
            // Call Bet History
            JsonObject commonParams = new JsonObject();
            commonParams.addProperty("start_date", startDate);
            commonParams.addProperty("end_date", endDate);
            commonParams.addProperty("isFirst", 0);
            commonParams.addProperty("cancel", cancelFlag);
            presenter3.fetchBetHistory(PrefsManager.getToken(), commonParams);
        }else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every clickable view found here sends its clicks to onClick.
     */
    private void bindViews() {
        historyList = (RecyclerView) findViewById(R.id.rvBetHistory);
        fromDateView = (TextView) findViewById(R.id.tvBetHistoryFromDate);
        toDateView = (TextView) findViewById(R.id.tvBetHistoryToDate);
        amountsHeader = (TextView) findViewById(R.id.tvHeaderAmounts);
        balanceView = (TextView) findViewById(R.id.tvBalance_new);
        exposeView = (TextView) findViewById(R.id.tvExpose);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainView = (TextView) findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        titleView = (TextView) findViewById(R.id.tvEventTitle);
        filterSpinner = (Spinner) findViewById(R.id.spinnerBetHistoryFilter);
        exportButton = (ImageView) findViewById(R.id.ivExport);
        getStatementButton = (TextView) findViewById(R.id.btnBetHistoryGetStatement);
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        cancelBetButton = (TextView) findViewById(R.id.btnBetHistoryCancelBet);
        depositImage = (ImageView) findViewById(R.id.imgDeposit);

        depositImage.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        getStatementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
        cancelBetButton.setOnClickListener(this);
    }

    @Override
    public void showBetHistory(BetHistoryData betHistoryData) {
        betList.clear();
        // A null result or a null item list is treated as empty, which shows noDataView.
        betList.addAll(betHistoryData != null && betHistoryData.getItems() != null ? betHistoryData.getItems() : new ArrayList());

        if (noDataOrInternetView.getVisibility() == View.VISIBLE){
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (betList.isEmpty()){
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }

        }else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The adapter is built on betList itself, so notifyDataSetChanged is enough after a
        // refill.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            historyList.setLayoutManager(layoutManager);
            historyList.setNestedScrollingEnabled(false);
            adapter = new BetHistoryAdapter(this, betList);
            historyList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showBalance(HomeData homeData) {
        // homeData must not be null. The balance is written to both the header and the balance
        // view.
        if (!(homeData.getBalance() == null)) {
            amountsHeader.setText(homeData.getBalance().getBalance());
            balanceView.setText(homeData.getBalance().getBalance());
            exposeView.setText(homeData.getBalance().getExpose());
        }
        if (!(homeData.getOnlinePaymentMethod() == null)) {
            if (!(homeData.getOnlinePaymentMethod().getDeposit() == null )) {
                // Stores the deposit status, or "0" when it is null, in AppConfig.minDeposit; the
                // deposit click reads it to choose a screen.
                AppConfig.minDeposit = (homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ?
                        "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus());
                
            }

            if (!(homeData.getOnlinePaymentMethod().getWithdraw() == null)) {
                // Stores the withdraw status in AppConfig.maxWithdraw in the same way.
                AppConfig.maxWithdraw = (homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ?
                        "0" : homeData.getOnlinePaymentMethod().getWithdraw().getStatus());
            }
        }
    }

    @Override
    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

    }


    /**
     * Writes betList to a spreadsheet off the main thread. The progress dialog is shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    private class ExportBetsTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
         * after the background work ends.
         */
        private boolean exportFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
           
            try {
                // The export call returns true on success, so it is negated to give the failure
                // flag.
                exportFailed = !AppUtils.exportBetHistoryExcel("Bet History",
                        "BetHistory", betList, "bh");
            } catch (Exception e) {
                // Any exception counts as a failed export and is logged.
                exportFailed = true;
                Log.e("Error: ", String.valueOf(e.getMessage()), e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void void1) {
            super.onPostExecute(void1);
            // The dialog is dismissed before either toast is shown.
            hideProgress();
            if (exportFailed) {
                Toasts.showShortFailureToast(BetHistoryActivity.this, "Export failed!");
                return;
            }
            Toasts.showShortLoginToast(BetHistoryActivity.this, "File Saved In Download Folder!");
        }
    }

    @Override
    public void prepareView() {
        // Shows the shared session-expired dialog.
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {
        // Checks first so the dialog is not shown twice when calls overlap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Adds the fade transition and finishes the activity after the default back handling.
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBetHistoryFromDate:
                showFromDatePicker();
                break;
            case R.id.ivExport:
                // Export needs rows. When checkStoragePermissions returns false, the export can
                // only start later from onRequestPermissionsResult.
                if (betList != null && !betList.isEmpty()) {
                    boolean per = AppUtils.checkStoragePermissions(BetHistoryActivity.this);
                    if (per) {
                        new ExportBetsTask().execute();
                    }
                } else {
                    Toasts.showShortFailureToast(BetHistoryActivity.this, "No Data Available!");
                }
                break;
            case R.id.tvBetHistoryToDate:
                showToDatePicker();
                break;
            case R.id.btnBetHistoryGetStatement:
                // Get Statement checks only that both date views have text.
                cancelFlag = 0;
                if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
                    fetchBets(fromDateView.getText().toString(), toDateView.getText().toString());
                }else {
                    Toasts.showShortFailureToast(BetHistoryActivity.this, "Please select both date!");
                }
                break;
            case R.id.btnBetHistoryCancelBet:
                // Cancel Bet sends cancel 1. It also rejects the "Start Date" and "End Date"
                // placeholder texts as unpicked dates.
                cancelFlag = 1;
                if (!fromDateView.getText().toString().isEmpty() && !fromDateView.getText().toString().equals("Start Date") && !toDateView.getText().toString().isEmpty() && !toDateView.getText().toString().equals("End Date")) {
                    fetchBets(fromDateView.getText().toString(), toDateView.getText().toString());
                }else {
                    Toasts.showShortFailureToast(BetHistoryActivity.this, "Please select both date!");
                }
                break;
            case R.id.llBack:
                 onBackPressed();
                break;
            case R.id.tvTryAgain:
                refreshBets();
                break;
            case R.id.imgDeposit:
                // A minDeposit of "1" opens Deposit2Activity; any other value, including the
                // default "0", opens DepositActivity.
                if (AppConfig.minDeposit.equalsIgnoreCase("1")){
                    startActivity(new Intent(BetHistoryActivity.this, Deposit2Activity.class));
                }else {
                    startActivity(new Intent(BetHistoryActivity.this, DepositActivity.class));
                }
                break;
            default:
                break;
        }

    }
}
