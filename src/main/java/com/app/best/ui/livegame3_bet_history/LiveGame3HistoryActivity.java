/*
 * Screen that lists a user's bet history for a date range, shows balance and exposure, and exports
 * the list to a spreadsheet. onCreate binds views, attaches itself to the injected presenter and
 * runs initScreen, which fetches the balance and the history for yesterday to today. The spinner,
 * date pickers and buttons put dd-MM-yyyy strings into the from/to views, and loadHistory sends
 * those together with cancelFlag. The presenter answers through the View2 callbacks. Results go
 * into the bets list, which the adapter and ExportTask share.
 */
package com.app.best.ui.livegame3_bet_history;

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
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.casino_bet_history.model.BetHistoryData;
import com.app.best.ui.casino_bet_history.model.CasinoHistoryItem;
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

public class LiveGame3HistoryActivity extends BaseActivity3 implements View.OnClickListener, LiveGame3Contract.View2 {

    RecyclerView recyclerBets;
    TextView fromDateView, toDateView, headerAmountsView, balanceView, exposureView, tryAgainView, userNameView, eventTitleView;
    TextView cancelBetButton;
    TextView statementButton;
    LinearLayout backLayout;
    Spinner filterSpinner;
    View noDataOrInternetView;
    View noDataView;
    ImageView depositIcon;
    ImageView exportIcon;
    private Dialog progressDialog;

    LiveGame3Contract.Presenter presenter23;

    /**
     * Shared by reference with BetHistoryAdapter and read by ExportTask. showBetHistory refills it
     * in place instead of replacing it, so the adapter keeps seeing current data.
     */
    private List<CasinoHistoryItem> bets = new ArrayList<>();
    BetHistoryAdapter betAdapter;
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Last requested range as dd-MM-yyyy strings, which reloadBets resends. Set by
     * setDefaultDateRange and loadHistory.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Sent as the "cancel" field. The cancel-bet button sets it to 1, while the statement button
     * and any spinner choice set it to 0.
     */
    int cancelFlag = 0;

    /**
     * Called once from onCreate, after the views are bound and the presenter attached. It creates
     * progressDialog before the first fetch because fetchBetHistory calls showProgress straight
     * away. The first request carries isFirst 1 and the default range, which fills only the fields
     * and leaves the from/to views empty.
     */
    private void initScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConfig.autoRefresh = true;
        new PrefsManager(this);
        String nickname = PrefsManager.getUsername();
        userNameView.setText(nickname);
        eventTitleView.setText(R.string.livegame3_history);
        startDate = "";
        endDate = "";
        cancelFlag = 0;
        this.setDefaultDateRange();
        progressDialog = new LoadingDialog(this);
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            JsonObject formBuilder = new JsonObject();
            formBuilder.addProperty("start_date", startDate);
            formBuilder.addProperty("end_date", endDate);
            formBuilder.addProperty("isFirst", 1);
            formBuilder.addProperty("cancel", cancelFlag);

            presenter23.fetchBetHistory(PrefsManager.getToken(), formBuilder);
            presenter23.fetchBalance(PrefsManager.getToken());
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

        // The count leaves out the last option, while setSelection starts the spinner on that last
        // index, which lies outside the listed choices.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.dateFilterOptions) {
            @Override
            public int getCount() {
                return AppConfig.dateFilterOptions.length - 1;
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(arrayAdapter);
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Any selection resets cancelFlag to 0 before fetching. Positions 0, 1 and 2 map
                // to today, the last 7 days and the last 30 days, and any other position fetches
                // nothing.
                cancelFlag = 0;
                if (position == 0) {
                    setTodayRange();
                } else if (position == 1) {
                    setLastWeekRange();
                } else if (position == 2) {
                    setLastMonthRange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Retry path for the try-again view. It refreshes the balance and resends the last stored
     * range with isFirst 1, whereas loadHistory sends 0.
     */
    private void reloadBets() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter23.fetchBalance(PrefsManager.getToken());

            JsonObject formBuilder = new JsonObject();
            formBuilder.addProperty("start_date", startDate);
            formBuilder.addProperty("end_date", endDate);
            formBuilder.addProperty("isFirst", 1);
            formBuilder.addProperty("cancel", cancelFlag);
            presenter23.fetchBetHistory(PrefsManager.getToken(), formBuilder);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a date dialog that starts at today, with later dates blocked by setMaxDate. The chosen
     * date is only written to fromDateView, and nothing is fetched until a button or spinner
     * choice reads it.
     */
    private void showFromDatePicker() {
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date, month;
                // Zero-pads day and month so the text matches the dd-MM-yyyy pattern used by the
                // range setters. DatePicker months start at 0, so monthOfYear 2 with dayOfMonth 5
                // gives "05-03-" followed by the year.
                if (dayOfMonth < 10) {
                    date = "0" + dayOfMonth;
                } else {
                    date = "" + dayOfMonth;
                }
                if ((monthOfYear + 1) < 10) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = "" + (monthOfYear + 1);
                }
                fromDateView.setText(date + "-" + month + "-" + year);
            }
        }, pickerYear, pickerMonth, pickerDay);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same as showFromDatePicker, but writes the chosen date to toDateView.
     */
    private void showToDatePicker() {
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date, month;
                if (dayOfMonth < 10) {
                    date = "0" + dayOfMonth;
                } else {
                    date = "" + dayOfMonth;
                }
                if ((monthOfYear + 1) < 10) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = "" + (monthOfYear + 1);
                }
                toDateView.setText(date + "-" + month + "-" + year);
            }
        }, pickerYear, pickerMonth, pickerDay);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }


    /**
     * Puts today's date in both views and fetches. The local startDate and endDate shadow the
     * fields, which only change when applyDateFilter reaches loadHistory.
     */
    private void setTodayRange() {
        Date deductionDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String startDate = sdf.format(deductionDate);
        String endDate = sdf.format(deductionDate);

        fromDateView.setText(startDate);
        toDateView.setText(endDate);
        applyDateFilter();
    }

    /**
     * Starts 7 days before now and ends today. Calendar.add rolls across month and year
     * boundaries, so the start can fall in the previous month or year.
     */
    private void setLastWeekRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);

        Date deductionDate = calendar.getTime();
        String startDate = sdf.format(deductionDate);
        String endDate = sdf.format(Calendar.getInstance().getTime());
        fromDateView.setText(startDate);
        toDateView.setText(endDate);
        applyDateFilter();
    }

    /**
     * Same as setLastWeekRange, but with a fixed 30-day offset rather than a calendar month.
     */
    private void setLastMonthRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -30);

        Date deductionDate = calendar.getTime();
        String startDate = sdf.format(deductionDate);
        String endDate = sdf.format(Calendar.getInstance().getTime());
        fromDateView.setText(startDate);
        toDateView.setText(endDate);
        applyDateFilter();
    }

    /**
     * Shared by the spinner paths. It fetches only when both views hold text, and it does not
     * compare the order of the two dates.
     */
    private void applyDateFilter() {
        if (fromDateView.getText().toString().isEmpty() || toDateView.getText().toString().isEmpty()) {
            Toasts.showShortFailureToast(this, "Please select both date!");
        } else {
            this.loadHistory(fromDateView.getText().toString(), toDateView.getText().toString());
        }
    }

    /**
     * Default range is yesterday to today, stored only in the fields. The from/to views stay empty
     * until a spinner choice or a picker fills them.
     */
    private void setDefaultDateRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);

        Date deductionDate = calendar.getTime();
        startDate = sdf.format(deductionDate);
        endDate = sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Stores the range in the fields so reloadBets can resend it, then requests history with
     * isFirst 0 and the current cancelFlag. The balance is not refreshed here, and with no network
     * only the no-data-or-internet view is shown.
     */
    private void loadHistory(String from_date, String to_date) {
        startDate = from_date;
        endDate = to_date;
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            JsonObject formBuilder = new JsonObject();
            formBuilder.addProperty("start_date", from_date);
            formBuilder.addProperty("end_date", to_date);
            formBuilder.addProperty("isFirst", 0);
            formBuilder.addProperty("cancel", cancelFlag);

            presenter23.fetchBetHistory(PrefsManager.getToken(), formBuilder);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before initScreen, which writes to these views. It also registers this activity as
     * the click listener for every clickable view, and onClick tells them apart by id.
     */
    private void bindViews() {
        recyclerBets = findViewById(R.id.rvTeenpattiBets);

        fromDateView = findViewById(R.id.tvTBetHistoryFromDate);
        toDateView = findViewById(R.id.tvTBetHistoryToDate);
        headerAmountsView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposureView = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainView = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        userNameView = findViewById(R.id.tvUserName);
        filterSpinner = findViewById(R.id.spinnerTBetHistoryFilter);
        eventTitleView = findViewById(R.id.tvEventTitle);
        exportIcon = findViewById(R.id.ivExport);

        cancelBetButton = findViewById(R.id.btnTBetHistoryCancelBet);
        statementButton = findViewById(R.id.btnTBetHistoryGetStatement);
        backLayout = findViewById(R.id.llBack);
        depositIcon = findViewById(R.id.imgDeposit);
        depositIcon.setOnClickListener(this);
        exportIcon.setOnClickListener(this);
        cancelBetButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        statementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
    }

    /**
     * Called by the presenter when the status is 1. It refills the shared list in place, treats
     * null data or null items as empty, and toggles the no-data view. The layout manager and
     * adapter are created on the first result; later results only notify, which works because the
     * adapter holds this same list.
     */
    @Override
    public void showBetHistory(BetHistoryData betHistoryData) {
        bets.clear();
        bets.addAll(betHistoryData != null && betHistoryData.getItems() != null ? betHistoryData.getItems() : new ArrayList<>());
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

        if (betAdapter == null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
            recyclerBets.setLayoutManager(mLayoutManager);
            recyclerBets.setNestedScrollingEnabled(false);
            betAdapter = new BetHistoryAdapter(this, bets);
            recyclerBets.setAdapter(betAdapter);
        } else {
            betAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The balance text goes to both the header and the balance view. The deposit and withdraw
     * statuses are stored globally in AppConfig, defaulting to "0" when missing, and the deposit
     * click later compares minDeposit with "1".
     */
    @Override
    public void showBalance(HomeData data) {
        if (data.getBalance() != null) {
            headerAmountsView.setText(data.getBalance().getBalance());
            balanceView.setText(data.getBalance().getBalance());
            exposureView.setText(data.getBalance().getExpose());
        }
        if (data.getOnlinePaymentMethod() != null) {
            if (data.getOnlinePaymentMethod().getDeposit() != null) {
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() != null ? data.getOnlinePaymentMethod().getDeposit().getStatus() : "0";
            }

            if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? data.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the default back handling, applies the fade transition, then finishes explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Export runs only when there is at least one bet and checkStoragePermissions returns
            // true. Otherwise onRequestPermissionsResult starts it if a result with request code
            // 321 grants write access.
            case R.id.ivExport:
                if (bets != null && !bets.isEmpty()) {
                    if (AppUtils.checkStoragePermissions(this)) {
                        new LiveGame3HistoryActivity.ExportTask().execute();
                    }
                } else {
                    Toasts.showShortFailureToast(this, "No Data Available!");
                }
                break;

            // The cancel-bet and statement buttons both reuse the visible range. They differ only
            // in cancelFlag, which is 1 here and 0 for the statement button.
            case R.id.btnTBetHistoryCancelBet:
                cancelFlag = 1;
                if (fromDateView.getText().toString().isEmpty() || toDateView.getText().toString().isEmpty()) {
                    Toasts.showShortFailureToast(this, "Please select both date!");
                } else {
                    this.loadHistory(fromDateView.getText().toString(), toDateView.getText().toString());
                }
                break;

            case R.id.tvTBetHistoryFromDate:
                this.showFromDatePicker();
                break;

            case R.id.tvTBetHistoryToDate:
                this.showToDatePicker();
                break;

            case R.id.btnTBetHistoryGetStatement:
                cancelFlag = 0;
                if (fromDateView.getText().toString().isEmpty() || toDateView.getText().toString().isEmpty()) {
                    Toasts.showShortFailureToast(this, "Please select both date!");
                } else {
                    this.loadHistory(fromDateView.getText().toString(), toDateView.getText().toString());
                }
                break;

            case R.id.llBack:
                onBackPressed();
                break;

            case R.id.tvTryAgain:
                reloadBets();
                break;

            // A minDeposit of "1", set from the deposit status in showBalance, opens
            // Deposit2Activity. Any other value opens DepositActivity.
            case R.id.imgDeposit:
                Intent intent;
                if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                    intent = new Intent(this, Deposit2Activity.class);
                } else {
                    intent = new Intent(this, DepositActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Order matters here. The injection call must set presenter23 before attachView, and bindViews
     * must run before initScreen, which reads the views and starts fetches that call back into
     * this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.casino_bet_history);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);
        bindViews();
        presenter23.attachView(this);
        initScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 321, with write permission granted on API 23 or later, starts the
        // export. Below API 23 nothing happens here.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (bets != null && !bets.isEmpty()) {
                        new LiveGame3HistoryActivity.ExportTask().execute();
                    } else {
                        Toasts.showShortFailureToast(this, "No Data Available!");
                    }
                }
            }
        }
    }

    /**
     * The presenter calls this when a response code equals AppConfig.defaultTimeout. It shows the
     * session-expired dialog, not a network message.
     */
    @Override
    public void showNoNetwork() {
        AppUtils.showSessionExpiredDialog(this);
    }

    /**
     * The check keeps overlapping fetches and exports from showing the dialog twice. hideProgress
     * dismisses without a check, so whichever task finishes first hides the dialog for all of
     * them.
     */
    @Override
    public void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Writes bets to a spreadsheet off the main thread. onPreExecute shows progress,
     * doInBackground calls exportCasinoBetsExcel, and onPostExecute hides progress and toasts the
     * outcome. A false return or any exception counts as a failure.
     */
    private class ExportTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Written on the background thread and read in onPostExecute. AsyncTask makes the
         * background write visible on the main thread before onPostExecute runs.
         */
        private boolean exportFailed = false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                exportFailed = !AppUtils.exportCasinoBetsExcel(
                        "LiveGame3 Bet History",
                        "LiveGame3BetHistory",
                        bets,
                        "lg3bh");
            } catch (Exception e) {
                exportFailed = true;
                Log.e("Error: ", String.valueOf(e.getMessage()), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            if (exportFailed) {
                Toasts.showShortFailureToast(LiveGame3HistoryActivity.this, "Export failed!");
            } else {
                Toasts.showShortLoginToast(LiveGame3HistoryActivity.this, "File Saved In Download Folder!");
            }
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
    }


}
