/*
 * Shows casino transaction history for a date range, together with the user's balance and
 * exposure, and can export the loaded rows through AppUtils. The injected presenter makes the
 * network calls and reports back through the View2 callbacks, so it must be attached before
 * setupScreen starts the first load. Dates travel as dd-MM-yyyy text: the filter spinner and the
 * two date pickers write the from and to views, and fetchBetHistory and the statement and cancel
 * buttons read them back into loadHistory. The bets list is shared with the adapter and refilled
 * in place on each result, and the export task reads that same list.
 */
package com.app.best.ui.casino_bet_history;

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

import androidx.annotation.NonNull;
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

public class CasinoBetHistoryActivity extends BaseActivity3 implements View.OnClickListener, CasinoBetHistoryContract.View2 {

    /**
     * Set by injection in onCreate through CasinoBetHistoryInjector, which assigns this field
     * directly; every history and balance request goes through it.
     */
    CasinoBetHistoryContract.Presenter presenter5;

    private Dialog progressDialog;
    /**
     * This list object is handed to CasinoBetHistoryAdapter, so showBets clears and refills it
     * instead of assigning a new list, otherwise the adapter would keep showing the old rows.
     */
    private List<CasinoHistoryItem> bets = new ArrayList<>();
    CasinoBetHistoryAdapter adapter;

    RecyclerView rvBets;
    TextView fromDateView, toDateView;
    TextView amountView, balanceView, exposeView;
    View noDataOrInternetView;
    TextView tryAgainView, userNameView, titleView;
    TextView cancelBetButton, statementButton;
    View noDataView;
    Spinner filterSpinner;
    LinearLayout backLayout;
    ImageView exportButton, depositImage;

    /**
     * Reset to today's date each time a picker opens, so a picker always starts on today rather
     * than on the last chosen date.
     */
    private int pickYear;
    private int pickMonth, pickDay;


    /**
     * Range of the last request, reused by retryLoad; setDefaultDateRange fills these with
     * yesterday and today before the first load.
     */
    String startDate = "", endDate = "";
    /**
     * Sent as the "cancel" field: 1 after the cancel-bet button, 0 after the statement button or
     * any spinner choice; retryLoad resends whatever was set last.
     */
    int cancelFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casino_bet_history);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        bindViews();
        setStatusBarColor(CasinoBetHistoryActivity.this, R.color.status_bar_color);
        // Must come before setupScreen, whose first load makes the presenter call showProgress on
        // this view; the inject call above must already have set presenter5.
        this.presenter5.attachView(this);
        setupScreen();
    }

    private void setupScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppConfig.screenOpened = true;
        // sets up the preferences read by the static getters below
        new PrefsManager(this);
        String uName = PrefsManager.getUsername();
        userNameView.setText(uName);
        titleView.setText(R.string.casino_bet_history);
        startDate = "";
        endDate = "";
        cancelFlag = 0;

        // Only the fields are set here, not the date views, so until a range is picked the
        // statement and cancel buttons see empty text and show the "select both date" toast.
        setDefaultDateRange();

        // Created before the first loadBetHistory, because the presenter calls showProgress
        // synchronously inside that call.
        progressDialog = new LoadingDialog(CasinoBetHistoryActivity.this);
        if (AppUtils.isNetworkConnected(CasinoBetHistoryActivity.this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            JsonObject objFilter = new JsonObject();
            objFilter.addProperty("start_date", startDate);
            objFilter.addProperty("end_date", endDate);
            // isFirst is 1 for this initial request and for retryLoad, and 0 for requests built
            // from the chosen dates in loadHistory.
            objFilter.addProperty("isFirst", 1);
            objFilter.addProperty("cancel", cancelFlag);
            presenter5.loadBetHistory(PrefsManager.getToken(), objFilter);
            presenter5.loadBalance(PrefsManager.getToken());
        } else
            noDataOrInternetView.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.filterOptions) {

            // the last entry is left out of the drop-down; it is only the initial selection
            @Override
            public int getCount() {
                return AppConfig.filterOptions.length - 1;
            }
        };

        adapter.setDropDownViewResource(R.layout.spinner_layout_popup);

        filterSpinner.setAdapter(adapter);
        // Starts on the entry left out of the drop-down, so none of the range options shows as
        // chosen until the user picks one.
        filterSpinner.setSelection(AppConfig.filterOptions.length - 1);

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any range choice resets to the plain statement, even after the cancel-bet
                // button; index 0 is today, 1 the last 7 days, 2 the last 30 days, and each loads
                // at once through fetchBetHistory.
                cancelFlag = 0;
                if (i == 0)
                    setToday();
                else if (i == 1)
                    setLastWeek();
                else if (i == 2)
                    setLastMonth();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Repeats the last request after a try-again tap: balance first, then history with the stored
     * startDate, endDate and cancelFlag; with no network only the no-data-or-internet view is
     * shown again.
     */
    private void retryLoad() {
        if (AppUtils.isNetworkConnected(CasinoBetHistoryActivity.this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter5.loadBalance(PrefsManager.getToken());
            JsonObject objFilter = new JsonObject();
            objFilter.addProperty("start_date", startDate);
            objFilter.addProperty("end_date", endDate);
            objFilter.addProperty("isFirst", 1);
            objFilter.addProperty("cancel", cancelFlag);
            presenter5.loadBetHistory(PrefsManager.getToken(), objFilter);
        } else
            noDataOrInternetView.setVisibility(View.VISIBLE);
    }


    /**
     * Writes the picked date into the from view only; nothing loads until a button is pressed or a
     * spinner range is chosen, and dates after today cannot be picked.
     */
    private void showFromDatePicker() {

        Calendar calender = Calendar.getInstance();
        pickYear = calender.get(Calendar.YEAR);
        pickMonth = calender.get(Calendar.MONTH);
        pickDay = calender.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                String dateChane, monthString;
                if (i3 < 10)
                    dateChane = "0" + i3;
                else dateChane = "" + i3;

                // DatePicker months are zero-based, so month index 2 becomes 3 and is padded to
                // "03"; with day 5 the view shows "05-03-" followed by the year, matching the
                // dd-MM-yyyy text of the range setters.
                int monthIntent = i2 + 1;

                if (monthIntent < 10)
                    monthString = "0" + monthIntent;
                else monthString = "" + monthIntent;


                fromDateView.setText(dateChane + "-" + monthString
                        + "-" + i);

            }
        }, pickYear, pickMonth, pickDay);

        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();


    }

    /**
     * Works like showFromDatePicker but fills the to view.
     */
    private void showToDatePicker() {

        Calendar calender = Calendar.getInstance();
        pickYear = calender.get(Calendar.YEAR);
        pickMonth = calender.get(Calendar.MONTH);
        pickDay = calender.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                String dateChane, monthString;
                if (i3 < 10)
                    dateChane = "0" + i3;
                else dateChane = "" + i3;

                int monthIntent = i2 + 1;

                if (monthIntent < 10)
                    monthString = "0" + monthIntent;
                else monthString = "" + monthIntent;


                toDateView.setText(dateChane + "-" + monthString
                        + "-" + i);

            }
        }, pickYear, pickMonth, pickDay);

        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();


    }


    /**
     * Both ends are today, so the request covers a single day, with the same dd-MM-yyyy string as
     * start and end.
     */
    private void setToday() {

        Date todayDate = Calendar.getInstance().getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String forDate = dateFormat.format(todayDate);
        fromDateView.setText(forDate);

        String forDate2 = dateFormat.format(todayDate);
        toDateView.setText(forDate2);
        fetchBetHistory();
    }

    private void setLastWeek() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        // Goes back seven calendar days from now; Calendar handles month and year rollover.
        c.add(Calendar.DATE, -7);
        String date = sdf.format(c.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String forDate = dateFormat.format(Calendar.getInstance().getTime());
        fromDateView.setText(date);
        toDateView.setText(forDate);
        fetchBetHistory();
    }

    private void setLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        // Thirty days back, not one calendar month.
        c.add(Calendar.DATE, -30);
        String date = sdf.format(c.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String forDate = dateFormat.format(Calendar.getInstance().getTime());
        fromDateView.setText(date);
        toDateView.setText(forDate);
        fetchBetHistory();
    }

    /**
     * Loads the range currently shown in the date views; the range setters always write both views
     * before calling this.
     */
    private void fetchBetHistory() {

        if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
            loadHistory(fromDateView.getText().toString(), toDateView.getText().toString());
        } else
            Toasts.showShortFailureToast(CasinoBetHistoryActivity.this, "Please select both date!");
    }

    /**
     * Yesterday through today, stored only in startDate and endDate for the first request and for
     * retryLoad.
     */
    private void setDefaultDateRange() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String date = sdf.format(c.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String forDate = dateFormat.format(Calendar.getInstance().getTime());
        startDate = date;
        endDate = forDate;


    }


    /**
     * Stores the range first, so a later retryLoad repeats it even when this call finds no
     * network.
     */
    private void loadHistory(String startDate, String endDate) {


        this.startDate = startDate;
        this.endDate = endDate;
        if (AppUtils.isNetworkConnected(CasinoBetHistoryActivity.this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject objFilter = new JsonObject();
            objFilter.addProperty("start_date", startDate);
            objFilter.addProperty("end_date", endDate);
            objFilter.addProperty("isFirst", 0);
            objFilter.addProperty("cancel", cancelFlag);
            presenter5.loadBetHistory(PrefsManager.getToken(), objFilter);
        } else
            noDataOrInternetView.setVisibility(View.VISIBLE);

    }


    /**
     * Every clickable view is routed to onClick, which dispatches on the view id.
     */
    private void bindViews() {
        rvBets = findViewById(R.id.rvTeenpattiBets);
        fromDateView = findViewById(R.id.tvTBetHistoryFromDate);
        toDateView = findViewById(R.id.tvTBetHistoryToDate);
        amountView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposeView = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainView = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        userNameView = findViewById(R.id.tvUserName);
        filterSpinner = findViewById(R.id.spinnerTBetHistoryFilter);
        titleView = findViewById(R.id.tvEventTitle);
        exportButton = findViewById(R.id.ivExport);
        cancelBetButton = findViewById(R.id.btnTBetHistoryCancelBet);
        statementButton = findViewById(R.id.btnTBetHistoryGetStatement);
        backLayout = findViewById(R.id.llBack);

        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(CasinoBetHistoryActivity.this);

        exportButton.setOnClickListener(CasinoBetHistoryActivity.this);
        cancelBetButton.setOnClickListener(CasinoBetHistoryActivity.this);
        fromDateView.setOnClickListener(CasinoBetHistoryActivity.this);
        toDateView.setOnClickListener(CasinoBetHistoryActivity.this);
        statementButton.setOnClickListener(CasinoBetHistoryActivity.this);
        backLayout.setOnClickListener(CasinoBetHistoryActivity.this);
        tryAgainView.setOnClickListener(CasinoBetHistoryActivity.this);


    }

    @Override
    public void showBets(BetHistoryData data) {
        // A null response or a null item list becomes an empty list, which shows the no-data view
        // instead of throwing.
        bets.clear();
        bets.addAll(data != null && data.getItems() != null ? data.getItems() : new ArrayList<>());

        if (noDataOrInternetView.getVisibility() == View.VISIBLE)
            noDataOrInternetView.setVisibility(View.GONE);

        if (bets.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE)
                noDataView.setVisibility(View.VISIBLE);
        } else {
            if (noDataView.getVisibility() == View.VISIBLE)
                noDataView.setVisibility(View.GONE);
        }

        // The layout manager and adapter are built on the first result only; later results reuse
        // them and refresh through notifyDataSetChanged, because the list object is shared.
        if (adapter == null) {

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rvBets.setLayoutManager(llm);
            rvBets.setNestedScrollingEnabled(false);

            adapter = new CasinoBetHistoryAdapter(CasinoBetHistoryActivity.this, bets);
            rvBets.setAdapter(adapter);


        } else
            adapter.notifyDataSetChanged();

    }

    @Override
    public void showBalance(HomeData data) {

        // Without a balance block the previous figures stay; the header view and the balance view
        // show the same value.
        if (data.getBalance() != null) {
            amountView.setText(data.getBalance().getBalance());
            balanceView.setText(data.getBalance().getBalance());
            exposeView.setText(data.getBalance().getExpose());
        }

        if (data.getOnlinePaymentMethod() != null) {

            // Stores the deposit status that the deposit button reads: "1" opens Deposit2Activity,
            // anything else opens DepositActivity, and a null status is stored as "0".
            if (data.getOnlinePaymentMethod().getDeposit() != null)
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() != null ? data.getOnlinePaymentMethod().getDeposit().getStatus() : "0";

            if (data.getOnlinePaymentMethod().getWithdraw() != null)
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? data.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";

        }


    }

    @Override
    public void onSessionExpired() {

        AppUtils.showSessionExpiredDialog(CasinoBetHistoryActivity.this);

    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(CasinoBetHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showProgress() {
        // Both the history load and the export task call this, and the check keeps show from being
        // called on a dialog that is already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    @Override
    public void hideProgress() {

        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {

        // The fade transition is applied after the default back handling, and finish then closes
        // this screen.
        super.onBackPressed();
        AppUtils.applyFadeTransition(CasinoBetHistoryActivity.this);
        finish();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivExport) {
            // Export needs rows; when the permission check returns false,
            // onRequestPermissionsResult starts the export under request code 321 once write
            // access is granted.
            if (bets != null && !bets.isEmpty()) {
                if (AppUtils.checkStoragePermissions(CasinoBetHistoryActivity.this)) {
                    new CasinoBetHistoryActivity.ExportTask().execute();
                }
            } else {
                Toasts.showShortFailureToast(CasinoBetHistoryActivity.this, "No Data Available!");
            }
        } else if (id == R.id.btnTBetHistoryCancelBet) {
            // Sends cancel=1 for the range in the date views; the flag stays set for retryLoad
            // until the statement button or a spinner choice resets it.
            cancelFlag = 1;
            if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
                loadHistory(fromDateView.getText().toString(), toDateView.getText().toString());
            } else
                Toasts.showShortFailureToast(CasinoBetHistoryActivity.this, "Please select both date!");
        } else if (id == R.id.tvTBetHistoryFromDate) {
            showFromDatePicker();
        } else if (id == R.id.tvTBetHistoryToDate) {
            showToDatePicker();
        } else if (id == R.id.btnTBetHistoryGetStatement) {
            cancelFlag = 0;
            if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
                loadHistory(fromDateView.getText().toString(), toDateView.getText().toString());
            } else
                Toasts.showShortFailureToast(CasinoBetHistoryActivity.this, "Please select both date!");
        } else if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            retryLoad();
        } else if (id == R.id.imgDeposit) {

            // minDeposit comes from the last showBalance; before any balance arrives it keeps
            // whatever value AppConfig already holds.
            if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
                startActivity(new Intent(CasinoBetHistoryActivity.this, Deposit2Activity.class));
            } else {
                startActivity(new Intent(CasinoBetHistoryActivity.this, DepositActivity.class));
            }

        }


    }

    /**
     * Runs the export off the main thread between showing and hiding the shared loading dialog;
     * exportFailed is written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    private class ExportTask extends AsyncTask<Void, Integer, Void> {

        private boolean exportFailed = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Any exception is logged and recorded; the task still completes normally.
                exportFailed = !AppUtils.exportCasinoTransactionsExcel("Casino Bet History", "CasinoBetHistory", bets, "cbh");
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
            // Success is reported only when the export call returned true without throwing.
            if (exportFailed)
                Toasts.showShortFailureToast(CasinoBetHistoryActivity.this, "Export failed!");
            else
                Toasts.showShortLoginToast(CasinoBetHistoryActivity.this, "File Saved In Download Folder!");

        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 321) {
            // checkSelfPermission exists only from API 23, so on older devices the export is never
            // started from here.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Rows are checked again, since a load finishing while the permission dialog
                    // was open may have emptied the list.
                    if (bets != null && !bets.isEmpty()) {
                        new CasinoBetHistoryActivity.ExportTask().execute();
                    } else {
                        Toasts.showShortFailureToast(CasinoBetHistoryActivity.this, "No Data Available!");
                    }
                }
            }
        }
    }


}
