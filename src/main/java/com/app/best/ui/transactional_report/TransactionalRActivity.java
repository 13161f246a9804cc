/*
 * Shows a transaction report: account statement entries for a date range, with the balance and
 * exposure in the header. Dagger injects the presenter in onCreate before attachView, and the
 * presenter answers through showStatements, showBalance, showLoading, hideLoading, showMessage and
 * onSessionExpired. The first load uses a yesterday-to-today range with isFirst 1 and also fetches
 * the balance. The user can then pick dates and request that range with isFirst 0, or retry after
 * losing the network. The user can also open a deposit screen chosen by a global flag, or export
 * the shown list on a background task. Every request sends page 1 and type 3.
 */
package com.app.best.ui.transactional_report;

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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class TransactionalRActivity extends BaseActivity3 implements View.OnClickListener, TransactionalRContract.View2 {

    private Dialog loadingDialog;
    TextView eventTitle;
    TextView fromDateText;
    TextView toDateText;
    /**
     * year, month and day are shared by both date pickers and reset to today each time either
     * opens.
     */
    private int year;
    private int month;
    private int day;
    TextView getStatementButton;
    LinearLayout backLayout;
    TextView headerAmounts;
    RecyclerView statementRecyclerView;
    /**
     * This one list object is never replaced, only cleared and refilled, so the adapter built from
     * it and the export task read the latest entries.
     */
    List<AccountStatementEntry> statements = new ArrayList<>();
    AccountStatementAdapter adapter;
    ImageView depositImage;
    View noDataOrInternetView;
    TextView tryAgainText;
    /**
     * fromDate and toDate hold dd-MM-yyyy strings sent as start_date and end_date; Try Again
     * resends whatever they last held.
     */
    String fromDate = "";
    String toDate = "";
    View noDataView;
    TextView userNameText;
    ImageView exportImage;
    /**
     * isFirst is 1 for the opening and retry loads and 0 for a range the user asks for; page is
     * reset to 1 on every request.
     */
    int page = 1;
    int isFirst = 1;

    TextView balanceText;
    TextView exposeText;

    TransactionalRContract.Presenter presenter;


    /**
     * Try Again repeats the opening load: it resets page and isFirst to 1, refreshes the balance,
     * and resends the last stored range. When offline it only shows the no-network view, and the
     * next tap checks again.
     */
    private void reloadStatements() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            page = 1;
            isFirst = 1;
            presenter.fetchBalance(PrefsManager.getToken());
            JsonObject params = new JsonObject();
            params.addProperty("start_date", fromDate);
            params.addProperty("end_date", toDate);
            params.addProperty("isFirst", isFirst);
            params.addProperty("page", page);
            params.addProperty("type", 3);
            presenter.fetchStatement(PrefsManager.getToken(), params, false);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen date goes only into the text view; fromDate changes later, when Get Statement
     * passes the text to loadStatement.
     */
    private void showFromDatePicker() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        String dayOfMonth1 = (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "";
                        // DatePicker months start at 0, so 1 is added before padding; day 5 with
                        // monthOfYear 2 becomes "05-03-" followed by the year, the same dd-MM-yyyy
                        // form setDefaultDates produces.
                        monthOfYear = monthOfYear + 1;
                        String monthOfYear1 = (monthOfYear < 10) ? "0" + monthOfYear : monthOfYear + "";
                        fromDateText.setText(dayOfMonth1 + "-"
                                + monthOfYear1 + "-" + year);

                    }
                }, year, month, day);
        // Capping at the current time stops future dates from being picked.
        dpd.getDatePicker().setMaxDate(new Date().getTime());
        dpd.show();
    }

    /**
     * Mirrors the from picker but writes only to the to text view.
     */
    private void showToDatePicker() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        String dayOfMonth1 = (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "";
                        monthOfYear = monthOfYear + 1;
                        String monthOfYear1 = (monthOfYear < 10) ? "0" + monthOfYear : monthOfYear + "";
                        toDateText.setText(dayOfMonth1 + "-"
                                + monthOfYear1 + "-" + year);

                    }
                }, year, month, day);
        dpd.getDatePicker().setMaxDate(new Date().getTime());
        dpd.show();
    }

    /**
     * Builds the default range from yesterday to today in dd-MM-yyyy, the format the pickers also
     * write. Locale.US keeps the digits ASCII whatever the device language.
     */
    private void setDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final Calendar cl = Calendar.getInstance();
        // Subtracting one DATE rolls back across month and year ends, so the first of a month
        // gives the last day of the previous month.
        cl.add(Calendar.DATE, -1);
        String yesterday = sdf.format(cl.getTime());

        Calendar cal = Calendar.getInstance();
        String today = sdf.format(cal.getTime());

        fromDate = yesterday;
        toDate = today;
    }

    /**
     * Stores the range before the network check, so a Try Again after an offline attempt resends
     * this range. Unlike the opening load and Try Again, this path does not refresh the balance.
     */
    private void loadStatement(final String fromDate, final String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        if (AppUtils.isNetworkConnected(this)) {
            page = 1;
            isFirst = 0;
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject params = new JsonObject();
            params.addProperty("start_date", fromDate);
            params.addProperty("end_date", toDate);
            params.addProperty("isFirst", isFirst);
            params.addProperty("page", page);
            params.addProperty("type", 3);


            presenter.fetchStatement(PrefsManager.getToken(), params, false);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must follow setContentView. Every clickable view registered here is routed through onClick
     * by view id.
     */
    private void initViews() {

        statementRecyclerView = findViewById(R.id.rvAccountStatement);
        eventTitle = findViewById(R.id.tvEventTitle);
        fromDateText = findViewById(R.id.tvAccStatFromDate);
        toDateText = findViewById(R.id.tvAccStatToDate);
        headerAmounts = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainText = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        userNameText = findViewById(R.id.tvUserName);
        exportImage = findViewById(R.id.ivExport);
        getStatementButton = findViewById(R.id.btnAccStatGetStatement);
        backLayout = findViewById(R.id.llBack);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        exportImage.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        getStatementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    /**
     * A missing balance object leaves the header texts unchanged. The deposit and withdraw
     * statuses are written into global AppConfig fields, with a null status stored as "0".
     * minDeposit later decides which deposit screen opens.
     */
    @Override
    public void showBalance(HomeData data) {
        if (data.getBalance() != null) {
            headerAmounts.setText(data.getBalance().getBalance());
            balanceText.setText(data.getBalance().getBalance());
            exposeText.setText(data.getBalance().getExpose());
        }
        if (data.getOnlinePaymentMethod() != null) {
            if (data.getOnlinePaymentMethod().getDeposit() != null) {
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ?
                        "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() == null ?
                        "0" : data.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }


    /**
     * Replaces the whole list on every call whatever the flag, and a null list counts as empty and
     * shows the no-data view. The first call creates the layout manager and adapter; later calls
     * only notify the existing adapter.
     */
    @Override
    public void showStatements(List<AccountStatementEntry> statementEntryList, boolean isLoaddMore) {
        statements.clear();
        statements.addAll(statementEntryList == null ? new ArrayList<AccountStatementEntry>() : statementEntryList);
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
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            statementRecyclerView.setLayoutManager(layoutManager);
            adapter = new AccountStatementAdapter(this, statements);
            statementRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showMessage(String messaage) {
        Toast.makeText(this, messaage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The fade transition is applied after super so it covers the exit animation of this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(TransactionalRActivity.this);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivExport) {
            // Same as the account statement: export once storage permission is held, else the
            // permission result (321) starts it.
            if (statements != null && !statements.isEmpty()) {
                if (AppUtils.checkStoragePermissions(this)) {
                    new SaveStatementTask().execute();
                }
            } else {
                Toasts.showShortFailureToast(this, "No Data Available!");
            }
        } else if (id == R.id.tvAccStatFromDate) {
            showFromDatePicker();
        } else if (id == R.id.tvAccStatToDate) {
            showToDatePicker();
        } else if (id == R.id.btnAccStatGetStatement) {
            // Both date texts must be non-empty, so a range is only sent once the text views hold
            // dates.
            if (!fromDateText.getText().toString().isEmpty() &&
                    !toDateText.getText().toString().isEmpty()) {
                loadStatement(fromDateText.getText().toString(), toDateText.getText().toString());
            } else {
                Toasts.showShortFailureToast(TransactionalRActivity.this, "Please select both date!");
            }
        } else if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            reloadStatements();
        } else if (id == R.id.imgDeposit) {

            // A minDeposit of "1", in any letter case, opens Deposit2Activity; any other value,
            // including the "0" stored for a null status, opens DepositActivity.
            Intent intent = AppConfig.minDeposit.equalsIgnoreCase("1") ?
                    new Intent(TransactionalRActivity.this, Deposit2Activity.class) :
                    new Intent(TransactionalRActivity.this, DepositActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Order matters here: injection must precede attachView so presenter is not null. The loading
     * dialog must exist before fetchStatement, because showLoading silently does nothing while
     * loadingDialog is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactional_repo_activity);
        ((MyApplication) getApplication()).getAppComponent()
                .inject(this);
        initViews();

        setStatusBarColor(TransactionalRActivity.this, R.color.status_bar_color);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initialize(this);
        presenter.attachView(this);
        PrefsManager prefsManager = new PrefsManager(this);
        eventTitle.setText(R.string.tran_report);
        AppConfig.autoRefresh = true;
        // Clearing the dates first means the opening request always uses the fresh
        // yesterday-to-today range.
        fromDate = "";
        toDate = "";
        setDefaultDates();
        loadingDialog = new LoadingDialog(this);
        String userName = PrefsManager.getUsername();
        userNameText.setText(userName);

        // The opening load asks for the statement with isFirst 1 and then the balance; both
        // answers arrive asynchronously in either order.
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            page = 1;
            isFirst = 1;
            JsonObject params = new JsonObject();
            params.addProperty("start_date", fromDate);
            params.addProperty("end_date", toDate);
            params.addProperty("isFirst", isFirst);
            params.addProperty("page", page);
            params.addProperty("type", 3);

            presenter.fetchStatement(PrefsManager.getToken(), params, false);
            presenter.fetchBalance(PrefsManager.getToken());
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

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
     * Reads the current permission state rather than grantResults. Below API 23 nothing happens
     * here, and the export tap starts the task directly.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (statements != null && !statements.isEmpty()) {
                            new SaveStatementTask().execute();
                        } else {
                            Toasts.showShortFailureToast(this, "No Data Available!");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * onPreExecute shows the loading dialog on the main thread and doInBackground writes the
     * current statements off it. onPostExecute then dismisses the dialog and reports the outcome.
     * failed carries the result from the background step to onPostExecute.
     */
    private class SaveStatementTask extends AsyncTask<Void, Integer, Void> {
        private boolean failed = false;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A false return from the exporter counts as a failure just like a thrown
                // exception.
                failed = !AppUtils.exportAccountStatementExcel("Account Statement",
                        "AccountStatement", statements);
            } catch (Exception e) {
                // onPostExecute still runs, so the loading dialog is always dismissed.
                failed = true;
                Log.e("Error: ", "Export failed", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideLoading();
            if (failed) {
                Toasts.showShortFailureToast(TransactionalRActivity.this, "Export failed!");
            } else {
                Toasts.showShortLoginToast(TransactionalRActivity.this,
                        "File Saved In Download Folder!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }

    /**
     * The presenter calls this after clearing the list when the server's response code matches
     * AppConfig.defaultTimeout.
     */
    @Override
    public void onSessionExpired() {
        AppUtils.showSessionExpiredDialog(TransactionalRActivity.this);
    }

    /**
     * Shows the dialog only if it is not already up, so overlapping requests do not stack it;
     * hideLoading dismisses it unconditionally.
     */
    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
