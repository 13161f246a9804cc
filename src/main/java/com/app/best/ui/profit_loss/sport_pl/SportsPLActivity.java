/*
 * Activity for the sports profit/loss screen, acting as View2 for a presenter injected in
 * onCreate. The date range comes from a spinner preset (today, last 7 days, last 30 days) or from
 * two date pickers plus the statement button. Either way loadStatement saves the range in
 * startDate and endDate and asks the presenter for data. The presenter calls back into
 * showSportsPL, showBalance, the message methods and the loading dialog. The items list is shared
 * with SportsPLAdapter, which also reads startDate and endDate when a row is tapped.
 */
package com.app.best.ui.profit_loss.sport_pl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.profit_loss.sport_pl.model.SportItem;
import com.app.best.ui.profit_loss.sport_pl.model.SportPlData;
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

/**
 * Screen that shows Profit/Loss summary for all sports
 * based on the selected date range and filters.
 */
public class SportsPLActivity extends BaseActivity3 implements View.OnClickListener, PLSportsContract.View2 {

    // RecyclerView for sports list
    RecyclerView sportListView;

    // Header balance amount
    TextView headerAmountsText;

    // User wallet balance
    TextView balanceText;

    // Exposure amount
    TextView exposeText;

    // Logged-in username
    TextView userNameText;

    // Shown when there is no internet
    View noDataOrInternetView;

    // Retry button
    TextView tryAgainText;

    // Empty data view
    View noDataView;

    // Total profit/loss text
    TextView plTotalText;

    // Start date selector
    TextView startDateText;

    // End date selector
    TextView endDateText;

    // Main scrollable content
    NestedScrollView bodyScrollView;

    // Hint text for filtering
    TextView hintFilterText;

    // Event title header
    TextView eventTitleText;

    // Filter spinner (Today / Week / Month)
    Spinner filterSpinner;

    // Footer total layout
    LinearLayout totalLayout;

    // Back button layout
    LinearLayout backLayout;

    // Get statement button
    TextView statementButton;

    // Deposit icon
    ImageView depositImage;

    // Loading dialog
    private Dialog loadingDialog;

    // DatePicker values
    private int pickerYear;
    /**
     * Zero-based month as Calendar returns it; the picker callbacks add 1 before display.
     */
    private int pickerMonth;
    private int pickerDay;

    // Presenter instance
    PLSportsContract.Presenter presenter;

    public Context context;
    /**
     * Created on the first showSportsPL call and afterwards only notified, since it holds this
     * activity's items list.
     */
    SportsPLAdapter adapter;

    // List of sports
    private List<SportItem> items = new ArrayList<>();

    // Selected date range
    String startDate = "";
    /**
     * SportsPLAdapter reads these when opening a row, so they hold the last range passed to
     * loadStatement; setupScreen resets both to empty.
     */
    String endDate = "";

    /**
     * Initializes screen with default values and the date filter.
     */
    private void setupScreen() {

        // Keep screen awake
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Constructed before the static PrefsManager.getUsername and getToken calls below.
        new PrefsManager(this);

        AppConfig.autoRefresh = true;

        loadingDialog = new LoadingDialog(this);

        // Reset dates
        startDate = "";
        endDate = "";

        // Before the first result only the filter hint shows; showSportsPL hides it and reveals
        // the total footer.
        hintFilterText.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.GONE);

        String username = PrefsManager.getUsername();
        userNameText.setText(username);

        eventTitleText.setText(R.string.profit_loss);

        // Fetch balance
        presenter.fetchBalance(PrefsManager.getToken());

        // Date filter spinner; the last option is hidden from the list
        ArrayAdapter<String> filterAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.dateFilterOptions) {
                    @Override
                    public int getCount() {
                        // Reports one fewer entry than the options array, so the dropdown never
                        // lists the final option; for example, four options show three.
                        return AppConfig.dateFilterOptions.length - 1;
                    }
                };

        filterAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(filterAdapter);
        // The initial selection is the final index, outside positions 0 to 2 that the listener
        // acts on, so it triggers no preset by itself.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);

        // Filter listener
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions map to presets: 0 is today, 1 is the last 7 days and 2 is the last 30
                // days; any other position does nothing. Each preset fills both date fields and
                // loads at once.
                if (position == 0)
                    setFilterToday();

                else if (position == 1)
                    setFilterLastWeek();

                else if (position == 2)
                    setFilterLastMonth();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Retries loading the balance when the connection is back.
     */
    private void retryLoad() {

        // The P/L list is not refetched here; it reloads only on a preset or the statement button.
        if (!AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.VISIBLE);
            return;
        }

        noDataOrInternetView.setVisibility(View.GONE);
        presenter.fetchBalance(PrefsManager.getToken());
    }

    /**
     * Shows start date picker.
     */
    private void showStartDatePicker() {

        // The picker opens on today's date, which is kept in the shared picker fields.
        Calendar cal = Calendar.getInstance();

        pickerYear = cal.get(Calendar.YEAR);
        pickerMonth = cal.get(Calendar.MONTH);
        pickerDay = cal.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(
                SportsPLActivity.this,
                R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {

                    // Format day and month
                    String dayString = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                    // monthOfYear is zero-based, hence the +1, and both parts are zero-padded; for
                    // example, day 5 and month index 2 give "05-03-", matching the dd-MM-yyyy text
                    // the presets write.
                    String monthString = (monthOfYear + 1) < 10 ?
                            "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);

                    // Only the field text changes; nothing loads until the statement button is
                    // pressed.
                    startDateText.setText(dayString + "-" + monthString + "-" + year);

                }, pickerYear, pickerMonth, pickerDay);

        // Future dates cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        dialog.show();
    }

    /**
     * Shows end date picker.
     */
    private void showEndDatePicker() {

        Calendar cal = Calendar.getInstance();

        pickerYear = cal.get(Calendar.YEAR);
        pickerMonth = cal.get(Calendar.MONTH);
        pickerDay = cal.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(
                SportsPLActivity.this,
                R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {

                    // Uses the same padding as the start picker, so the end_date text sent to the
                    // server has the same dd-MM-yyyy shape.
                    String dayString = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                    String monthString = (monthOfYear + 1) < 10 ?
                            "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);

                    endDateText.setText(dayString + "-" + monthString + "-" + year);

                }, pickerYear, pickerMonth, pickerDay);

        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        dialog.show();
    }

    /**
     * Sets filter to today.
     */
    private void setFilterToday() {

        Date currentDate = Calendar.getInstance().getTime();

        // Locale.US keeps ASCII digits and the dd-MM-yyyy layout regardless of the device locale,
        // matching the picker output.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        String today = sdf.format(currentDate);

        // Start and end are the same day, so the request covers only today.
        startDateText.setText(today);
        endDateText.setText(today);

        fetchIfDatesSet();
    }

    /**
     * Sets filter to last week.
     */
    private void setFilterLastWeek() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        // Goes back seven calendar days from now; for example, if today is the 10th, the range
        // runs from the 3rd to the 10th.
        cal.add(Calendar.DATE, -7);

        String fromDate = sdf.format(cal.getTime());
        // A fresh Calendar is needed for the end date because cal has already been moved back.
        String toDate = sdf.format(Calendar.getInstance().getTime());

        startDateText.setText(fromDate);
        endDateText.setText(toDate);

        fetchIfDatesSet();
    }

    /**
     * Sets filter to last month.
     */
    private void setFilterLastMonth() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        // This is a fixed 30 days, not a calendar month; for example, from the 31st of a 31-day
        // month it reaches back to the 1st of that same month.
        cal.add(Calendar.DATE, -30);

        String fromDate = sdf.format(cal.getTime());
        String toDate = sdf.format(Calendar.getInstance().getTime());

        startDateText.setText(fromDate);
        endDateText.setText(toDate);

        fetchIfDatesSet();
    }

    /**
     * Fetch statement only if both dates are selected.
     */
    private void fetchIfDatesSet() {

        // Empty checks use the visible text, the same rule the statement button applies in
        // onClick.
        if (startDateText.getText().toString().isEmpty() ||
                endDateText.getText().toString().isEmpty()) {

            Toasts.showShortFailureToast(this, "Please select both date!");
            return;
        }

        loadStatement(startDateText.getText().toString(),
                endDateText.getText().toString());
    }

    /**
     * Calls API to load profit-loss.
     */
    private void loadStatement(String start, String end) {

        // The range is saved before the network check, so even an offline attempt changes what the
        // adapter forwards on row taps.
        startDate = start;
        endDate = end;

        // Check internet
        if (!AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.VISIBLE);
            return;
        }

        noDataOrInternetView.setVisibility(View.GONE);

        // A new JsonObject is built for each call because the presenter adds its tnp field to the
        // object it receives.
        JsonObject formFields = new JsonObject();
        formFields.addProperty("start_date", startDate);
        formFields.addProperty("end_date", endDate);

        presenter.fetchSportsPL(PrefsManager.getToken(), formFields);
    }

    /**
     * Binds views and sets click listeners.
     */
    private void bindViews() {

        sportListView = findViewById(R.id.rvSportList);

        headerAmountsText = findViewById(R.id.tvHeaderAmounts);

        balanceText = findViewById(R.id.tvBalance_new);

        exposeText = findViewById(R.id.tvExpose);

        userNameText = findViewById(R.id.tvUserName);

        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);

        tryAgainText = findViewById(R.id.tvTryAgain);

        noDataView = findViewById(R.id.viewNoData);

        plTotalText = findViewById(R.id.tvPlTotal);

        startDateText = findViewById(R.id.tvStartDate);

        endDateText = findViewById(R.id.tvEndDate);

        bodyScrollView = findViewById(R.id.nsBody);

        hintFilterText = findViewById(R.id.tvHintFilter);

        eventTitleText = findViewById(R.id.tvEventTitle);

        filterSpinner = findViewById(R.id.spinnerProfitLossFilter);

        totalLayout = findViewById(R.id.llProfitLossTotalView);

        backLayout = findViewById(R.id.llBack);

        statementButton = findViewById(R.id.btnProfitLossGetStatement);

        depositImage = findViewById(R.id.imgDeposit);

        // Every clickable view routes to onClick, which dispatches on the view id.
        depositImage.setOnClickListener(this);

        backLayout.setOnClickListener(this);

        tryAgainText.setOnClickListener(this);

        startDateText.setOnClickListener(this);

        endDateText.setOnClickListener(this);

        statementButton.setOnClickListener(this);
    }

    /**
     * Updates wallet balance UI.
     */
    @Override
    public void showBalance(HomeData homeData) {

        // A null balance block leaves the header, balance and exposure texts as they were.
        if (homeData.getBalance() != null) {

            headerAmountsText.setText(homeData.getBalance().getBalance());

            balanceText.setText(homeData.getBalance().getBalance());

            exposeText.setText(homeData.getBalance().getExpose());
        }

        if (homeData.getOnlinePaymentMethod() != null) {

            if (homeData.getOnlinePaymentMethod().getDeposit() != null) {

                // Stores the deposit status in the shared AppConfig.minDeposit, defaulting to "0";
                // onClick opens Deposit2Activity only when it equals "1", ignoring case.
                AppConfig.minDeposit =
                        homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ?
                                "0" :
                                homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }

            if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {

                // The withdraw status is stored the same way in AppConfig.maxWithdraw, with "0"
                // when null.
                AppConfig.maxWithdraw =
                        homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ?
                                "0" :
                                homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }

    /**
     * Displays sports profit-loss list.
     */
    @Override
    public void showSportsPL(SportPlData sportPlData) {

        // Any result, even null data, switches from the hint to the body and total footer.
        if (hintFilterText.getVisibility() == View.VISIBLE)
            hintFilterText.setVisibility(View.GONE);

        if (bodyScrollView.getVisibility() == View.GONE)
            bodyScrollView.setVisibility(View.VISIBLE);

        if (totalLayout.getVisibility() == View.GONE)
            totalLayout.setVisibility(View.VISIBLE);

        // items is the adapter's own list, so it is cleared and refilled in place rather than
        // replaced; null data or null items leave it empty.
        items.clear();

        if (sportPlData != null && sportPlData.getItems() != null)
            items.addAll(sportPlData.getItems());
        else
            items.addAll(new ArrayList<SportItem>());

        if (sportPlData != null) {

            // A null total shows "0"; with no data object at all the text is "00".
            plTotalText.setText(
                    sportPlData.getTotalAmount() == null ?
                            "0" : sportPlData.getTotalAmount()
            );

            // The total must be a whole-number string for Long.parseLong; for example, "-250"
            // parses to -250 and gets the loss colour, while "0" counts as profit.
            long total = Long.parseLong(
                    sportPlData.getTotalAmount() == null ?
                            "0" : sportPlData.getTotalAmount()
            );

            plTotalText.setTextColor(
                    total < 0 ?
                            getResources().getColor(R.color.loss_color) :
                            getResources().getColor(R.color.profit_colorPL)
            );

        } else {

            plTotalText.setText("00");

            plTotalText.setTextColor(
                    getResources().getColor(R.color.profit_colorPL)
            );
        }

        // A delivered result hides the offline view that a failed network check may have shown.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE)
            noDataOrInternetView.setVisibility(View.GONE);

        // An empty list shows noDataView while the total footer stays visible.
        if (items.isEmpty()) {

            if (noDataView.getVisibility() == View.GONE)
                noDataView.setVisibility(View.VISIBLE);

        } else if (noDataView.getVisibility() == View.VISIBLE) {

            noDataView.setVisibility(View.GONE);
        }

        // The layout manager and adapter are set up once, on the first result, as a two-column
        // vertical grid; later results only notify.
        if (adapter == null) {

            GridLayoutManager layoutManager =
                    new GridLayoutManager(context, 2);

            layoutManager.setOrientation(RecyclerView.VERTICAL);

            sportListView.setLayoutManager(layoutManager);

            sportListView.setNestedScrollingEnabled(false);

            adapter = new SportsPLAdapter(this, items);

            sportListView.setAdapter(adapter);

        } else {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showToast(String message) {

        Toast.makeText(SportsPLActivity.this,
                message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Server error messages use the long failure toast, while showToast uses a plain short toast.
     */
    @Override
    public void showAlert(String message) {

        Toasts.showLongFailureToast(SportsPLActivity.this, message);
    }

    /**
     * Back button handling.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        AppUtils.applyFadeTransition(this);

        finish();
    }

    /**
     * Click handling.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.llBack) {

            onBackPressed();

        } else if (id == R.id.tvTryAgain) {

            retryLoad();

        } else if (id == R.id.tvStartDate) {

            showStartDatePicker();

        } else if (id == R.id.tvEndDate) {

            showEndDatePicker();

        } else if (id == R.id.btnProfitLossGetStatement) {

            // Applies the same empty-field rule as fetchIfDatesSet before loading the typed range.
            if (!startDateText.getText().toString().isEmpty() &&
                    !endDateText.getText().toString().isEmpty()) {

                loadStatement(startDateText.getText().toString(),
                        endDateText.getText().toString());

            } else {

                Toasts.showShortFailureToast(this, "Please select both date!");
            }

        } else if (id == R.id.imgDeposit) {

            Intent intent;

            // Depends on showBalance having stored the deposit status: "1" in any case selects
            // Deposit2Activity, and anything else selects DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1"))
                intent = new Intent(this, Deposit2Activity.class);
            else
                intent = new Intent(this, DepositActivity.class);

            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sports_pl_activity);

        ((MyApplication) getApplication())
                .getAppComponent()
                .inject(this);

        initialize(this);

        setStatusBarColor(this,
                R.color.status_bar_color);

        // Views are bound before setupScreen because it writes to them and starts the balance
        // request whose reply updates them.
        bindViews();

        // The presenter comes from the injection above, and attachView must run before
        // setupScreen's fetchBalance so the callback has a view.
        presenter.attachView(this);

        setupScreen();
    }

    @Override
    public void onSessionExpired() {

        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showLoading() {

        // The isShowing check stops a second request from calling show again on an already open
        // dialog.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {

        loadingDialog.dismiss();
    }
}
