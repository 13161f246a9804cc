/*
 * Shows the user's paged account statement for a date range, plus balance and exposure, through a
 * presenter that answers via showStatements, showBalance, showError, showLoading and hideLoading.
 * onCreate binds the views and sets a default range from yesterday to today. It then asks for page
 * 1 with isFirst 1 and for the balance. Date pickers, spinner presets and the Get Statement button
 * reset paging and ask for page 1 with isFirst 0. Scrolling near the end of the list asks for
 * further pages, which showStatements appends. The scroll listener, the fetch methods and the
 * callbacks share currentPage, loadingMore and reachedEnd.
 */
package com.app.best.ui.account_statement;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.best.ui.account_statement.model.AccountStatementEntry;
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

public class AccountStatementActivity extends BaseActivity3 implements View.OnClickListener, AccountStatementContract.View {

    RecyclerView statementList;

    /**
     * Must be non-null by the time onCreate calls attachView; every statement and balance request
     * in this class goes through it.
     */
    AccountStatementContract.Presenter presenter2;
    /**
     * Stays null until the first result that is not a load-more result reaches showStatements,
     * which builds it.
     */
    AccountStatementAdapter adapter;

    /**
     * Never reassigned, only cleared and refilled in place. The adapter and the export task both
     * receive this same instance.
     */
    List<AccountStatementEntry> statements = new ArrayList<>();

    TextView eventTitle;

    Spinner filterSpinner;

    TextView fromDateView;

    TextView toDateView;

    TextView amountsView;

    TextView balanceView;

    TextView exposureView;

    View noDataOrInternetView;

    TextView tryAgainView;

    View noDataView;

    private Dialog loadingDialog2;

    TextView userNameView;

    ImageView exportView;

    TextView getStatementButton;

    LinearLayout backLayout;

    ImageView depositView;

    /**
     * Overwritten with today's date each time a picker opens; they only set the date the picker
     * starts on.
     */
    private int selectedYear, selectedMonth, selectedDay;

    /**
     * Range of the last request as dd-MM-yyyy strings. Later pages and Try Again reuse it, so it
     * must match what page 1 was fetched with.
     */
    String startDate = "";
    String endDate = "";
    /**
     * One-based page sent as "page". loadNextPage raises it and fetchStatement lowers it again
     * when offline.
     */
    int currentPage = 1;
    /**
     * True from the moment a next page is scheduled until a load-more result arrives or the fetch
     * finds no network. While true, scrolling asks for nothing.
     */
    boolean loadingMore = false;
    /**
     * Set by an empty or null result and cleared by every reset, so scrolling stops asking once a
     * page comes back empty.
     */
    boolean reachedEnd = false;
    /**
     * Sent as "isFirst": 1 for the onCreate load and Try Again, 0 once the user picks a range.
     */
    int isFirst = 1;

    /**
     * Called once, from showStatements when the adapter is first built, so no page beyond the
     * first is requested before a first result is shown.
     */
    private void setupScrollListener() {
        statementList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Checked before the position test so that scroll events arriving while a page is
                // pending, or after the last page, cost nothing.
                if (loadingMore || reachedEnd) return;

                int threshold = 5; // load when 5 items left
                // Fires once the last visible position reaches size minus 5, e.g. 15 for 20 entries;
                // lists under 5 entries compare against the last index instead.
                boolean canLoadMore = statements.size() >= threshold
                        ? layoutManager != null && layoutManager.findLastVisibleItemPosition() >= statements.size() - threshold
                        : layoutManager != null && layoutManager.findLastVisibleItemPosition() >= statements.size() - 1;

                if (canLoadMore) {
                    loadNextPage();
                    // Setting the flag after the call is enough: loadNextPage only posts work to
                    // the main looper. Any later onScrolled therefore already sees true before the
                    // request runs.
                    loadingMore = true;
                }
            }

        });
    }

    /**
     * Posting with zero delay moves the page increment and request out of RecyclerView's scroll
     * dispatch, onto the next main-thread message.
     */
    private void loadNextPage() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                fetchStatement();
            }
        }, 0);

    }


    /**
     * Requests currentPage for the stored range. It is the only request in this class that passes
     * true as the last argument to loadStatement.
     */
    private void fetchStatement() {

        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", startDate);
            formFields.addProperty("end_date", endDate);
            formFields.addProperty("isFirst", isFirst);
            formFields.addProperty("page", currentPage);
            presenter2.loadStatement(PrefsManager.getToken(), formFields, true);
        } else {
            // Undoes loadNextPage's increment so that the next attempt asks for the same page, and
            // clears the flag so that scrolling can try again.
            currentPage--;
            loadingMore = false;
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used by Try Again: resets paging to page 1 with isFirst 1 and reloads balance and statement
     * for the stored range. When offline it leaves the paging state as it was.
     */
    private void refreshStatement() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            reachedEnd = false;
            loadingMore = false;
            currentPage = 1;
            isFirst = 1;

            presenter2.loadBalance(PrefsManager.getToken());

            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", startDate);
            formFields.addProperty("end_date", endDate);
            formFields.addProperty("isFirst", isFirst);
            formFields.addProperty("page", currentPage);

            presenter2.loadStatement(PrefsManager.getToken(), formFields, false);

        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens on today and allows no later day. The pick only fills fromDateView; nothing is fetched
     * until Get Statement is pressed.
     */
    private void showFromDatePicker() {
        final Calendar c = Calendar.getInstance();
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String x = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                // monthOfYear is zero-based, so it is shifted by one. For example, day 5 and
                // monthOfYear 2 give "05-03-" followed by the year, matching the dd-MM-yyyy
                // pattern used elsewhere.
                String y = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String z = "" + year;
                fromDateView.setText(x + "-" + y + "-" + z);
            }
        },
                selectedYear, selectedMonth, selectedDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same as the from-date picker but fills toDateView.
     */
    private void showToDatePicker() {
        final Calendar c = Calendar.getInstance();
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String x = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                String y = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String z = "" + year;
                toDateView.setText(x + "-" + y + "-" + z);
            }
        },
                selectedYear, selectedMonth, selectedDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void setTodayRange() {
        // Locale.US keeps the digits ASCII whatever the device locale is, so the server always
        // gets dd-MM-yyyy in plain digits.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        String today = format.format(date);
        fromDateView.setText(today);
        toDateView.setText(today);

        fetchWithSelectedDates();
    }

    /**
     * The start is seven days before now, by calendar days; the end is today.
     */
    private void setLastWeekRange() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        Date date = c.getTime();
        String startDate1 = format.format(date);
        Calendar c1 = Calendar.getInstance();
        Date date1 = c1.getTime();
        String endDate1 = format.format(date1);
        fromDateView.setText(startDate1);
        toDateView.setText(endDate1);

        fetchWithSelectedDates();
    }

    /**
     * Goes back a fixed 30 days rather than one calendar month.
     */
    private void setLastMonthRange() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        Date date = c.getTime();
        String startDate1 = format.format(date);
        Calendar c1 = Calendar.getInstance();
        Date date1 = c1.getTime();
        String endDate1 = format.format(date1);
        fromDateView.setText(startDate1);
        toDateView.setText(endDate1);

        fetchWithSelectedDates();
    }

    /**
     * Shared by the spinner presets; it applies the same both-dates check as the Get Statement
     * button.
     */
    private void fetchWithSelectedDates() {

        if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
            loadStatement(fromDateView.getText().toString(), toDateView.getText().toString());
        } else {
            Toasts.showShortFailureToast(this, "Please select both date!");
        }
    }

    /**
     * Sets only the request fields, not the date views and not a fetch. onCreate relies on it so
     * that its first request covers yesterday through today while both date views stay empty.
     */
    private void setYesterdayRange() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Date date = c.getTime();
        String startDate1 = format.format(date);
        Calendar c1 = Calendar.getInstance();
        Date date1 = c1.getTime();
        String endDate1 = format.format(date1);

        startDate = startDate1;
        endDate = endDate1;

    }

    /**
     * The range is stored before the network check, so even an offline attempt leaves Try Again
     * and later pages using the new dates.
     */
    private void loadStatement(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (AppUtils.isNetworkConnected(this)) {

            reachedEnd = false;
            loadingMore = false;
            currentPage = 1;
            isFirst = 0;

            noDataOrInternetView.setVisibility(View.GONE);

            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", startDate);
            formFields.addProperty("end_date", endDate);
            formFields.addProperty("isFirst", isFirst);
            formFields.addProperty("page", currentPage);
            presenter2.loadStatement(PrefsManager.getToken(), formFields, false);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Must run after setContentView. The seven views given this as their click listener are told
     * apart by id in onClick.
     */
    private void bindViews() {
        statementList = findViewById(R.id.rvAccountStatement);
        eventTitle = findViewById(R.id.tvEventTitle);
        filterSpinner = findViewById(R.id.spinnerAccStatFilter);
        fromDateView = findViewById(R.id.tvAccStatFromDate);
        toDateView = findViewById(R.id.tvAccStatToDate);
        amountsView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposureView = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainView = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        userNameView = findViewById(R.id.tvUserName);
        exportView = findViewById(R.id.ivExport);
        getStatementButton = findViewById(R.id.btnAccStatGetStatement);
        backLayout = findViewById(R.id.llBack);
        depositView = findViewById(R.id.imgDeposit);

        depositView.setOnClickListener(this);
        exportView.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        getStatementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
    }

    /**
     * Balance text goes into both amountsView and balanceView.
     */
    @Override
    public void showBalance(HomeData homeData) {

        if (homeData.getBalance() != null) {
            amountsView.setText(homeData.getBalance().getBalance());
            balanceView.setText(homeData.getBalance().getBalance());
            exposureView.setText(homeData.getBalance().getExpose());
        }

        if (homeData.getOnlinePaymentMethod() != null) {
            if (homeData.getOnlinePaymentMethod().getDeposit() != null) {
                // AppConfig.minDeposit is static and shared. A missing status is stored as "0",
                // and onClick later compares this value with "1" to choose a deposit screen.
                AppConfig.minDeposit = (homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null) ? "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = (homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null) ? "0" : homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }

    }

    /**
     * A null or empty result marks the end even on page 1, so a range with no entries never
     * triggers paging.
     */
    @Override
    public void showStatements(List<AccountStatementEntry> entries, boolean isLoadMore) {

        if (entries == null || entries.isEmpty()) {
            reachedEnd = true;
        }

        // Load-more results only append. They leave the no-data and no-internet views as they were
        // and release loadingMore so the next page can be asked for.
        if (isLoadMore) {
            statements.addAll(entries == null ? new ArrayList<>() : entries);
            adapter.notifyDataSetChanged();
            loadingMore = false;
            return;
        }

        // First-page results replace the list instead of adding to it, so a new range never mixes
        // with the previous one.
        statements.clear();
        statements.addAll(entries == null ? new ArrayList<>() : entries);

        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (statements.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The adapter and the scroll listener are built together once. Afterwards only a notify is
        // needed because the list instance never changes, and the listener is never added twice.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            statementList.setLayoutManager(layoutManager);
            statementList.setNestedScrollingEnabled(false);

            adapter = new AccountStatementAdapter(this, statements);
            statementList.setAdapter(adapter);

            setupScrollListener();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    /**
     * Routes clicks from the views registered in bindViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivExport) {

            // The export runs only when entries are loaded. If the storage check returns false,
            // nothing starts here, and onRequestPermissionsResult starts the export once
            // permission is granted.
            if (statements != null && !statements.isEmpty()) {
                if (AppUtils.checkStoragePermissions(this)) {
                    ExportTask exportTask = new ExportTask();
                    exportTask.execute();
                }

            } else {
                Toasts.showShortFailureToast(this, "No Data Available!");
            }

        } else if (id == R.id.tvAccStatFromDate) {

            showFromDatePicker();

        } else if (id == R.id.tvAccStatToDate) {

            showToDatePicker();

        } else if (id == R.id.btnAccStatGetStatement) {
            if (!fromDateView.getText().toString().isEmpty() && !toDateView.getText().toString().isEmpty()) {
                loadStatement(fromDateView.getText().toString(), toDateView.getText().toString());
            } else {
                Toasts.showShortFailureToast(this, "Please select both date!");
            }
        } else if (id == R.id.llBack) {
            onBackPressed();

        } else if (id == R.id.tvTryAgain) {
            refreshStatement();
        } else if (id == R.id.imgDeposit) {
            // A value of "1" opens Deposit2Activity; any other value, including the "0" that
            // showBalance stores for a missing status, opens DepositActivity.
            startActivity(AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class));
        }

    }

    /**
     * The order matters. Views are bound before anything touches them, and the presenter is
     * attached before any request. The range is filled before the first request body is built, and
     * the loading dialog exists before the first request so showLoading has something to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_statement_activity);

        ((MyApplication) getApplication()).getAppComponent().inject(this);

        initialize(this);

        bindViews();

        setStatusBarColor(this, R.color.status_bar_color);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        presenter2.attachView(this);

        new PrefsManager(this);

        eventTitle.setText(R.string.account_statement);

        AppConfig.autoRefresh = true;

        // Cleared and then immediately filled by setYesterdayRange.
        startDate = "";
        endDate = "";

        setYesterdayRange();

        loadingDialog2 = new LoadingDialog(this);

        String username = PrefsManager.getUsername();
        userNameView.setText(username);

        // First load: page 1 with isFirst 1 for the yesterday-to-today range, then the balance.
        if (AppUtils.isNetworkConnected(this)) {

            noDataOrInternetView.setVisibility(View.GONE);

            reachedEnd = false;
            currentPage = 1;
            isFirst = 1;

            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", startDate);
            formFields.addProperty("end_date", endDate);
            formFields.addProperty("isFirst", isFirst);
            formFields.addProperty("page", currentPage);

            presenter2.loadStatement(PrefsManager.getToken(), formFields, false);

            presenter2.loadBalance(PrefsManager.getToken());
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

        // the last option is left out of the list and only used as the initial selection
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.dateFilterOptions) {
            @Override
            public int getCount() {
                return AppConfig.dateFilterOptions.length - 1;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(adapter);
        // Starts on the hidden last entry, so the list first shows the default range rather than a
        // preset.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is today, 1 is the last seven days and 2 is the last 30 days. Each
                // fills both date views and fetches; any other position changes nothing.
                if (position == 0) {
                    setTodayRange();
                } else if (position == 1) {
                    setLastWeekRange();
                } else if (position == 2) {
                    setLastMonthRange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Writes the loaded entries to a spreadsheet off the main thread, behind the loading dialog.
     * failed is written on the worker thread and read in onPostExecute on the main thread.
     */
    private class ExportTask extends AsyncTask<Void, Integer, Void> {
        private boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Void doInBackground(Void... integers) {
            try {
                // A false return and a thrown exception both count as failure and lead to the same
                // "Export failed!" toast.
                failed = !AppUtils.exportAccountStatementExcel("Account Statement", "AccountStatement", statements);

            } catch (Exception e) {
                failed = true;
                Log.e("Error: ", "Export failed", e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void integer) {
            super.onPostExecute(integer);

            hideLoading();

            if (failed) {
                Toasts.showShortFailureToast(AccountStatementActivity.this, "Export failed!");
            } else {
                Toasts.showShortLoginToast(AccountStatementActivity.this, "File Saved In Download Folder!");
            }
        }
    }

    /**
     * Only request code 321 is handled. A granted write-storage permission starts the export if
     * entries are loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {

            // checkSelfPermission exists only from API 23, so older devices get no export from
            // this callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    if (statements != null && !statements.isEmpty()) {

                        ExportTask exportTask = new ExportTask();
                        exportTask.execute();

                    } else {
                        Toasts.showShortFailureToast(this, "No Data Available!");
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void showSessionExpired() {
        AppUtils.showSessionExpiredDialog(this);

    }

    /**
     * The null check covers calls made before onCreate creates the dialog; the isShowing check
     * avoids showing it twice.
     */
    @Override
    public void showLoading() {
        if (loadingDialog2 != null && !loadingDialog2.isShowing())
            loadingDialog2.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog2 != null)
            loadingDialog2.dismiss();
    }


}
