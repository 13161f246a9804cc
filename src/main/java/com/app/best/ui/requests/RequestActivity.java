/*
 * Shows two lists of requests in tabs, manual and online, each filtered by a date range and a
 * status chosen from a spinner. onCreate injects a presenter, attaches this activity as its view
 * and then runs setup, which picks the starting tab and triggers the first load. Loads go out
 * through the presenter with the stored dates and status, and results come back through
 * showManualRequests and showOnlineRequests, which refill local lists behind adapters built on
 * first use. State shared across handlers is selectedTab, the stored dates and statuses, and the
 * AppConfig deposit and withdraw flags that showHeaderAmounts updates and that choose the starting
 * tab and the deposit screen.
 */
package com.app.best.ui.requests;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivityV2;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.requests.adapter.OnlineRequestsAdapter;
import com.app.best.ui.requests.adapter.RequestListAdapter;
import com.app.best.ui.requests.transactions.FundRequestItem;
import com.app.best.ui.requests.transactions.PayoutItem;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestActivity extends BaseActivityV2 implements View.OnClickListener, RequestContract.View {


    /**
     * Assigned through RequestActivityInjector; the inject call in onCreate must set it before
     * attachView is reached.
     */
    RequestContract.Presenter presenter;
    public Context context;
    TextView headerAmounts, balance, exposure,
            eventTitle, fromDateText, toDateText, tryAgainText, getStatementButton, manualTab,
            onlineTab;
    LinearLayout backLayout, manualHeader, onlineHeader, manualView, onlineView;
    RecyclerView manualRecycler;
    View noDataOrInternetView, noDataView;
    Spinner requestTypeSpinner, onlineTypeSpinner;
    HorizontalScrollView tabScroll;
    NestedScrollView manualScroll, onlineScroll;
    ImageView depositImage;
    RecyclerView onlineRecycler;


    RequestListAdapter manualRequestAdapter;
    OnlineRequestsAdapter onlineRequestAdapter;
    /**
     * Both lists are refilled in place by the show methods and handed to their adapters when those
     * are first built.
     */
    List<FundRequestItem> manualRequests = new ArrayList<>();
    List<PayoutItem> onlineRequests = new ArrayList<>();
    String userId = "";
    /**
     * fromDate and toDate hold the range last used for a load; the date text views can differ from
     * them until Get Statement is pressed. requestStatus and onlineStatus track the two spinners.
     */
    String fromDate = "", toDate = "", requestStatus = "pending", onlineStatus = "";
    /**
     * 1 is the manual tab, 2 the online tab; the start value 1 matches manual being the default,
     * so a first tap on the manual tab does nothing.
     */
    int selectedTab = 1;

    /**
     * Only used to open each picker on today's date.
     */
    private int pickerYear, pickerMonth, pickerDay;
    private LoadingDialog progressDialog;

    /**
     * Order matters: the layout must be set before bindViews, injection before attachView, and
     * setup runs last because it uses the bound views, the presenter and userId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(RequestActivity.this, R.color.status_bar_color);
        context = RequestActivity.this;
        bindViews();
        presenter.attachView(this);
        eventTitle.setText(R.string.request);
        // The stored token serves as the user id passed to every load.
        userId = PrefsManager.getToken();
        setup();
    }

    private void bindViews() {
        headerAmounts = findViewById(R.id.tvHeaderAmounts);
        balance = findViewById(R.id.tvBalance_new);
        exposure = findViewById(R.id.tvExpose);

        eventTitle = findViewById(R.id.tvEventTitle);
        backLayout = findViewById(R.id.llBack);

        manualRecycler = findViewById(R.id.rvRequests);
        fromDateText = findViewById(R.id.tvRequestFromDate);
        toDateText = findViewById(R.id.tvRequestToDate);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainText = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        getStatementButton = findViewById(R.id.btnGetStatement);
        tabScroll = findViewById(R.id.horizontalScroll);
        requestTypeSpinner = findViewById(R.id.spRequestType);
        onlineTypeSpinner = findViewById(R.id.spOnlineType);

        manualScroll = findViewById(R.id.svManual);
        onlineScroll = findViewById(R.id.svOnline);

        onlineRecycler = findViewById(R.id.rvOnlineRequests);
        manualTab = findViewById(R.id.tvManual);
        onlineTab = findViewById(R.id.tvOnline);

        manualHeader = findViewById(R.id.llHeaderManual);
        onlineHeader = findViewById(R.id.llHeaderOnline);

        manualView = findViewById(R.id.llViewManual);
        onlineView = findViewById(R.id.llViewOnline);

        depositImage = findViewById(R.id.imgDeposit);

        // All clicks go to onClick, which tells the sources apart by view id.
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        getStatementButton.setOnClickListener(this);
        manualTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
    }


    /**
     * Clears the dates and then fills them through initDefaultDates, so the first load uses
     * yesterday to today.
     */
    private void setup() {
        fromDate = "";
        toDate = "";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initDefaultDates();
        AppConfig.autoRefresh = true;
        // Created here, so showProgress and hideProgress only work once setup has run.
        progressDialog = new LoadingDialog(this);

        // getCount reports the full option array length; the listener below maps positions in that
        // array to status strings.
        ArrayAdapter<String> requestTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout,
                AppConfig.requestStatusOptions) {
            @Override
            public int getCount() {
                return AppConfig.requestStatusOptions.length;
            }
        };
        requestTypeAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        requestTypeSpinner.setAdapter(requestTypeAdapter);
        requestTypeSpinner.setSelection(0);
        // Picking an item only stores the status; nothing reloads until Get Statement, a tab
        // switch or retry. A position outside 0 to 2 leaves requestStatus unchanged.
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    requestStatus = "pending";
                } else if (position == 1) {
                    requestStatus = "accepted";
                } else if (position == 2) {
                    requestStatus = "rejected";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        ArrayAdapter<String> onlineTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_layout, AppConfig.transactionStatusOptions) {
            @Override
            public int getCount() {
                return AppConfig.transactionStatusOptions.length;
            }
        };

        onlineTypeAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        onlineTypeSpinner.setAdapter(onlineTypeAdapter);
        onlineTypeSpinner.setSelection(0);
        onlineTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 maps to an empty status string, positions 1 to 3 to pending, approved
                // and failed.
                if (position == 0) {
                    onlineStatus = "";
                } else if (position == 1) {
                    onlineStatus = "pending";
                } else if (position == 2) {
                    onlineStatus = "approved";
                } else if (position == 3) {
                    onlineStatus = "failed";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        if (AppUtils.isNetworkConnected(this)) {
            presenter.setUserId(PrefsManager.getToken());
            // When both the deposit and withdraw flags in AppConfig equal 1, the screen opens on
            // the online tab by simulating a tap, which also runs the online load; otherwise the
            // manual list loads. The flags hold whatever was stored last, for example by
            // showHeaderAmounts.
            if (AppConfig.minDeposit.equalsIgnoreCase("1") && AppConfig.maxWithdraw.equalsIgnoreCase("1")) {
                onlineTab.performClick();
            } else {
                presenter.loadRequests(userId, 1, toDate, fromDate, requestStatus);
            }
        } else {
            // Offline at start, only the no-data-or-internet view appears; Try Again then goes
            // through retry.
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides and unhighlights both tabs first, then shows and highlights only the given one; doing
     * the reset after the highlight would undo it.
     */
    private void selectTab(NestedScrollView scrollView, TextView tab, LinearLayout header) {
        manualScroll.setVisibility(View.GONE);
        onlineScroll.setVisibility(View.GONE);
        manualHeader.setVisibility(View.GONE);
        onlineHeader.setVisibility(View.GONE);

        manualTab.setTextColor(context.getResources().getColor(R.color.white));
        onlineTab.setTextColor(context.getResources().getColor(R.color.white));

        manualTab.setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent));
        onlineTab.setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent));

        tab.setBackground(ContextCompat.getDrawable(context, R.drawable.cric_bg_select));
        tab.setTextColor(context.getResources().getColor(R.color.colorAccent));

        header.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Both dates use the dd-MM-yyyy pattern that the date pickers also produce. Calendar.add rolls
     * across months, so on day 1 of a month the from date is the last day of the previous month.
     */
    private void initDefaultDates() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        String yesterDate = simpleDateFormat.format(cal.getTime());

        Calendar calendar = Calendar.getInstance();
        String todayDate = simpleDateFormat.format(calendar.getTime());

        fromDate = yesterDate;
        toDate = todayDate;

        fromDateText.setText(fromDate);
        toDateText.setText(toDate);
    }

    /**
     * Reloads the current tab at page 1 with the stored dates and status; unlike the Get Statement
     * path it does not read the date text views.
     */
    private void retry() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter.setUserId(PrefsManager.getToken());
            if (selectedTab == 1) {
                presenter.loadRequests(userId, 1, toDate, fromDate, requestStatus);
            } else if (selectedTab == 2) {
                presenter.loadOnlineRequests(userId, 1, toDate, fromDate, onlineStatus);
            }
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the chosen range, then loads the current tab with page number 0, whereas setup, retry
     * and tab switches pass 1.
     */
    private void fetchRequests(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            if (selectedTab == 1) {
                presenter.loadRequests(userId, 0, toDate, fromDate, requestStatus);
            } else if (selectedTab == 2) {
                presenter.loadOnlineRequests(userId, 0, toDate, fromDate, onlineStatus);
            }
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The picker opens on today whatever date is shown, and dates after now cannot be picked; the
     * chosen date only changes the text view.
     */
    private void showFromDatePicker() {
        Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (datePicker, year, monthOfYear, dayOfMonth) ->
                        onFromDateSet(datePicker, year, monthOfYear, dayOfMonth), pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void showToDatePicker() {
        Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (datePicker, year, monthOfYear, dayOfMonth) ->
                        onToDateSet(datePicker, year, monthOfYear, dayOfMonth), pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }


    /**
     * DatePicker months are zero-based, hence the increment, and day and month are padded to two
     * digits: dayOfMonth 5 with monthOfYear 2 gives 05-03 followed by the year.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String dayCheck = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        ++monthOfYear;
        String monthCheck = monthOfYear < 10 ? ("0" + monthOfYear) : ("" + monthOfYear);
        fromDateText.setText(dayCheck + "-" + monthCheck + "-" + year);
    }


    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String dayCheck = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        ++monthOfYear;
        String monthCheck = monthOfYear < 10 ? ("0" + monthOfYear) : ("" + monthOfYear);
        toDateText.setText(dayCheck + "-" + monthCheck + "-" + year);
    }

    /**
     * headerAmounts and balance show the same balance value. The two payment method statuses are
     * written to AppConfig, with a missing status stored as 0; they decide the deposit screen
     * opened from imgDeposit and the starting tab the next time setup runs.
     */
    @Override
    public void showHeaderAmounts(HomeData result) {
        if (result.getBalance() != null) {
            headerAmounts.setText(result.getBalance().getBalance());
            balance.setText(result.getBalance().getBalance());
            exposure.setText(result.getBalance().getExpose());
        }

        if (result.getOnlinePaymentMethod() != null) {
            if (result.getOnlinePaymentMethod().getDeposit() != null) {
                AppConfig.minDeposit = result.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0"
                        : result.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (result.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = result.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0"
                        : result.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }

    /**
     * A null list is treated as empty. Both tabs share noDataView, so it reflects whichever list
     * was shown last.
     */
    @Override
    public void showOnlineRequests(List<PayoutItem> requests) {
        onlineRequests.clear();
        onlineRequests.addAll(requests == null ? new ArrayList<>() : requests);
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }
        if (onlineRequests.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }

        // The layout manager and adapter are built once, on the first result; later calls only
        // notify, so onlineRequests is refilled in place rather than replaced.
        if (onlineRequestAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            onlineRecycler.setLayoutManager(layoutManager);
            onlineRecycler.setNestedScrollingEnabled(false);
            onlineRequestAdapter = new OnlineRequestsAdapter(this, this, onlineRequests);
            onlineRecycler.setAdapter(onlineRequestAdapter);
        } else {
            onlineRequestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showManualRequests(List<FundRequestItem> requests) {
        manualRequests.clear();
        manualRequests.addAll(requests == null ? new ArrayList<>() : requests);
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }
        if (manualRequests.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }

        if (manualRequestAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            manualRecycler.setLayoutManager(layoutManager);
            manualRecycler.setNestedScrollingEnabled(false);
            manualRequestAdapter = new RequestListAdapter(this, this, manualRequests);
            manualRecycler.setAdapter(manualRequestAdapter);
        } else {
            manualRequestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message) {
        // Null messages are ignored, and any exception from showing the toast is only logged.
        if (message != null) {
            try {
                Toasts.showToast(this, message, Toast.LENGTH_SHORT);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBack) {
            onBackPressed();
        } else if (view.getId() == R.id.tvTryAgain) {
            retry();
        } else if (view.getId() == R.id.tvRequestFromDate) {
            showFromDatePicker();
        } else if (view.getId() == R.id.tvRequestToDate) {
            showToDatePicker();
        } else if (view.getId() == R.id.btnGetStatement) {
            // Both date fields need text; their text, not the stored fields, becomes the new
            // range.
            if (!fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
                fetchRequests(fromDateText.getText().toString(), toDateText.getText().toString());
            } else {
                Toasts.showLongToast(this, "Please select both date!");
            }
        } else if (view.getId() == R.id.tvManual) {
            // Tapping the active tab returns early, so it does not reload.
            if (selectedTab == 1) {
                return;
            }
            selectedTab = 1;
            onlineView.setVisibility(View.GONE);
            manualView.setVisibility(View.VISIBLE);
            selectTab(manualScroll, manualTab, manualHeader);
            if (AppUtils.isNetworkConnected(this)) {
                presenter.loadRequests(userId, 1, toDate, fromDate, requestStatus);
            } else {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.tvOnline) {
            // Switching tabs loads at page 1 with the stored dates and this tab's status, not the
            // current date text.
            if (selectedTab == 2) {
                return;
            }
            selectedTab = 2;
            manualView.setVisibility(View.GONE);
            onlineView.setVisibility(View.VISIBLE);
            selectTab(onlineScroll, onlineTab, onlineHeader);
            if (AppUtils.isNetworkConnected(this)) {
                presenter.loadOnlineRequests(userId, 1, toDate, fromDate, onlineStatus);
            } else {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.imgDeposit) {
            // A deposit flag of 1 opens Deposit2Activity; any other value opens DepositActivity.
            startActivity(AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class)
                    : new Intent(this, DepositActivity.class));
        }
    }

    @Override
    public void showProgress() {
        // Showing only when not already visible lets overlapping loads call this repeatedly.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Errors from dismissing are logged instead of propagating.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void handleSessionExpired() {
        AppUtils.showSessionExpiredDialog(RequestActivity.this);
    }
}
