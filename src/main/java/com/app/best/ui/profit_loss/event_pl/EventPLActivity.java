/*
 * Shows profit and loss per event for a date range and reacts to the presenter's callbacks.
 * onCreate injects and attaches the presenter, reads the dates and title from the intent extras,
 * and loads the token, sports id and username from PrefsManager. When online it asks the presenter
 * for data right away. Later ranges come from the date pickers plus the statement button, or from
 * the spinner presets, and these go through fetchStatement to request again with start_date,
 * end_date and sid. Results return through onEventPLLoaded and onBalanceLoaded, which fill the
 * list, totals and balance and store deposit and withdraw settings in AppConfig.
 */
package com.app.best.ui.profit_loss.event_pl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.profit_loss.event_pl.model.EventPLItem;
import com.app.best.ui.profit_loss.event_pl.model.EventPLListData;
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

import javax.inject.Inject;

/**
 * Implements EventPLView so the injected presenter can push results, errors and loading state back
 * to this screen.
 */
public class EventPLActivity extends BaseActivity3 implements View.OnClickListener, EventPLContract.EventPLView {

    /**
     * Reset to the current date each time a picker opens and used only as the dialog's initial
     * selection.
     */
    private int pickerDay, pickerMonth, pickerYear;
    private Dialog loadingDialog;


    /**
     * Set by the Dagger component in onCreate; it stays null until that inject call has run.
     */
    @Inject
    EventPLContract.EventPLPresenter presenter;


    // UI Components
    private RecyclerView eventList;

    private LinearLayout filtersLayout;
    private View noDataView, noDataOrInternetView;
    private TextView plTotalText, startDateText, endDateText, userNameText,headerAmountsText,balanceText, tryAgainText,exposeText,eventTitleText;
    private Spinner filterSpinner;
    private TextView statementButton;
    private LinearLayout backLayout;
    private ImageView depositButton;


    private EventPLAdapter adapter;
    /**
     * The same instance is handed to EventPLAdapter, so onEventPLLoaded refills it in place
     * instead of replacing it.
     */
    private List<EventPLItem> eventItems = new ArrayList<>();

    // Filter state
    String startDate="", endDate="";

    /**
     * Filled from PrefsManager.getToken() in onCreate and passed as the url argument to every
     * presenter call.
     */
    String endpointUrl = "";

    /**
     * Filled from PrefsManager.getSportsId() and sent as the "sid" form field in every request.
     */
    String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_event_activity);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);

        setStatusBarColor(this,R.color.status_bar_color);

        // Views are bound before the extras and preferences are written into them further down.
        bindViews();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        presenter.attachView(this);

        new PrefsManager(this);

        AppConfig.autoRefresh = true;

        startDate = "";
        endDate = "";

        // Extras override the empty defaults. A missing key leaves startDate or endDate null: the
        // text views then show an empty string, but the null field itself goes into the request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startDate = extras.getString("startDate");
            endDate = extras.getString("endDate");
            eventTitleText.setText(extras.getString("toolbarTitle"));

            startDateText.setText(startDate != null ? startDate : "");
            endDateText.setText(endDate != null ? endDate : "");
        }
        // Created before the first request below, so showLoading has a dialog to show; both
        // loading callbacks also guard against null.
        loadingDialog = new LoadingDialog(this);


        sessionId = PrefsManager.getSportsId();

        endpointUrl = PrefsManager.getToken();

        String userName = PrefsManager.getUsername();
        userNameText.setText(userName);

        // Filters are hidden only when plSportId equals "99".
        if(!AppConfig.plSportId.equals("99")){
            filtersLayout.setVisibility(View.VISIBLE);
        }else{
            filtersLayout.setVisibility(View.GONE);
        }

        // Offline, only the no-data-or-internet view is shown; its try-again text later calls
        // fetchBets with the stored range.
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", startDate);
            formFields.addProperty("end_date", endDate);
            formFields.addProperty("sid", sessionId);
            presenter.requestData(endpointUrl,formFields);
            presenter.loadUrl(endpointUrl);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

        // The last option is only used as the initial selection and is hidden from the list
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.dateFilterOptions) {
            @Override
            public int getCount() {
                // Reports one item fewer than the array holds, so with four options only indices 0
                // to 2 appear in the dropdown.
                return AppConfig.dateFilterOptions.length - 1;
            }
        };
        filterAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(filterAdapter);
        // Selects the hidden last index. The spinner's first onItemSelected callback then matches
        // none of the branches below, so opening the screen does not trigger a second request.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is today only, 1 the last seven days and 2 the last thirty days; each
                // fills both date fields and requests at once.
                if (i == 0) {
                    setToday();
                } else if (i == 1) {
                    setLastWeek();
                } else if (i == 2) {
                    setLastMonth();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Retry path for tvTryAgain. It resends the stored startDate and endDate fields rather than
     * the text views, calling loadUrl before requestData.
     */
    private void fetchBets() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            presenter.loadUrl(endpointUrl);

            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", startDate);
            formFields.addProperty("end_date", endDate);
            formFields.addProperty("sid", sessionId);
            presenter.requestData(endpointUrl,formFields);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picker opens on today and cannot go past the current moment. Choosing a date only
     * updates the text; nothing is requested until the statement button or a spinner preset is
     * used.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Day and month are zero-padded
                // into dd-MM-yyyy, so day 5 with month index 2 becomes "05-03-" followed by the
                // year.
                String date = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear + "";
                startDateText.setText(date + "-" + month + "-" + year);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same flow as showStartDatePicker, but writes into the end-date field.
     */
    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String date = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear + "";
                endDateText.setText(date + "-" + month + "-" + year);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Start and end are both today, so the request covers a single day.
     */
    private void setToday() {
        Calendar today = Calendar.getInstance();
        Date todayDate = today.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = sdf.format(todayDate);

        startDateText.setText(formattedDate);
        endDateText.setText(formattedDate);

        validateDatesAndFetch();
    }

    private void setLastWeek() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar weekAgo = Calendar.getInstance();

        // Calendar.add rolls over month and year boundaries, so from the 3rd of a month the start
        // falls in the previous month.
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        String start = sdf.format(weekAgo.getTime());

        Calendar today = Calendar.getInstance();
        String end = sdf.format(today.getTime());

        startDateText.setText(start);
        endDateText.setText(end);

        validateDatesAndFetch();
    }

    private void setLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar monthAgo = Calendar.getInstance();

        // Goes back a fixed 30 days, not one calendar month.
        monthAgo.add(Calendar.DAY_OF_MONTH, -30);
        String start = sdf.format(monthAgo.getTime());

        Calendar today = Calendar.getInstance();
        String end = sdf.format(today.getTime());

        startDateText.setText(start);
        endDateText.setText(end);

        validateDatesAndFetch();
    }

    /**
     * Rejects an empty field and also the literal texts "Start Date" and "End Date", showing a
     * toast instead of requesting.
     */
    private void validateDatesAndFetch() {
        String start = startDateText.getText().toString();
        String end = endDateText.getText().toString();
        if (start.isEmpty() || start.equals("Start Date") || end.isEmpty() || end.equals("End Date")) {
            Toasts.showShortFailureToast(this, "Please select both date!");
        } else {
            fetchStatement(start, end, "");
        }
    }

    /**
     * Stores the range in startDate and endDate so fetchBets can resend it later, then calls only
     * requestData, not loadUrl.
     */
    private void fetchStatement(String start, String end, String s) {
        startDate = start;
        endDate = end;

        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);


            JsonObject formFields = new JsonObject();
            formFields.addProperty("start_date", start);
            formFields.addProperty("end_date", end);
            formFields.addProperty("sid", sessionId);
            presenter.requestData(endpointUrl,formFields);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }


    private void bindViews() {
        eventList = findViewById(R.id.rvEventList);
        plTotalText = findViewById(R.id.tvPlTotal);
        startDateText = findViewById(R.id.tvStartDate);
        endDateText = findViewById(R.id.tvEndDate);
        filtersLayout = findViewById(R.id.llFiltersView);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainText = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);
        userNameText = findViewById(R.id.tvUserName);
        eventTitleText = findViewById(R.id.tvEventTitle);
        filterSpinner = findViewById(R.id.spinnerEventPLFilter);
        statementButton = findViewById(R.id.btnEventPLGetStatement);
        backLayout = findViewById(R.id.llBack);
        depositButton = findViewById(R.id.imgDeposit);

        // The activity handles every click itself; onClick tells the views apart by id.
        depositButton.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        statementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    /**
     * Fills the same balance into both the header and the balance view. Deposit and withdraw
     * statuses are copied into AppConfig, with null stored as "0".
     */
    @Override
    public void onBalanceLoaded(HomeData homeData) {
        if (homeData.getBalance() != null) {
            headerAmountsText.setText(homeData.getBalance().getBalance());
            balanceText.setText(homeData.getBalance().getBalance());
            exposeText.setText(homeData.getBalance().getExpose());
        }

        if (homeData.getOnlinePaymentMethod() != null) {
            StatusInfo deposit = homeData.getOnlinePaymentMethod().getDeposit();
            if (deposit != null) {
                // onClick later compares this value with "1" to choose which deposit screen to
                // open.
                AppConfig.minDeposit = homeData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : homeData.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }

    /**
     * Null data or a null item list both leave an empty list. A null total shows "0" and counts as
     * zero; a total below zero is coloured as a loss, and zero or more as a profit.
     */
    @Override
    public void onEventPLLoaded(EventPLListData eventPLListData) {
        eventItems.clear();
        eventItems.addAll(eventPLListData != null && eventPLListData.getItems() != null ? eventPLListData.getItems() : new ArrayList<>());

        if(eventPLListData != null) {
            plTotalText.setText(eventPLListData.getTotalAmount() == null ? "0" : eventPLListData.getTotalAmount());
            long total = Long.parseLong(eventPLListData.getTotalAmount() == null ? "0" : eventPLListData.getTotalAmount());
            if (total < 0) {
                plTotalText.setTextColor(getResources().getColor(R.color.loss_color));
            }
            else {
                plTotalText.setTextColor(getResources().getColor(R.color.profit_colorPL));
            }
        }
        else {
            // With no data at all, the total reads "00" in the profit colour.
            plTotalText.setText("00");
            plTotalText.setTextColor(getResources().getColor(R.color.profit_colorPL));
        }

        // Any response, even an empty one, hides the no-data-or-internet view.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (eventItems.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The first response creates the adapter over eventItems. Later responses only notify it,
        // because the list instance never changes.
        if(adapter == null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            eventList.setLayoutManager(layoutManager);

            eventList.setNestedScrollingEnabled(false);

            adapter = new EventPLAdapter(this, eventItems);

            eventList.setAdapter(adapter);

        }
        else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * super.onBackPressed already finishes the activity; the fade transition is then applied to
     * that exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.tvStartDate) {
            showStartDatePicker();
        } else if (id == R.id.tvEndDate) {
            showEndDatePicker();
        } else if (id == R.id.btnEventPLGetStatement) {
            // This path blocks only empty text; the "Start Date" and "End Date" texts are checked
            // only in validateDatesAndFetch.
            String start = startDateText.getText().toString();
            String end = endDateText.getText().toString();
            if (start.isEmpty() || end.isEmpty()) {
                Toasts.showShortFailureToast(this, "Please select both date!");
            } else {
                fetchStatement(startDateText.getText().toString(), endDateText.getText().toString(),"jackpot");
            }
        } else if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            fetchBets();
        } else if (id == R.id.imgDeposit) {
                // minDeposit equal to "1" in any case opens Deposit2Activity, and any other value
                // opens DepositActivity; onBalanceLoaded sets this value.
                if(AppConfig.minDeposit.equalsIgnoreCase("1"))
                    startActivity(new Intent(EventPLActivity.this, Deposit2Activity.class));
                else
                    startActivity(new Intent(EventPLActivity.this, DepositActivity.class));
        }
    }

    /*
     * ============================================ MVP presenter Views ============================================
     */
    @Override
    public void dismissKeyboard() {
        // The contract's dismissKeyboard callback opens the session-expired dialog on this screen.
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showLoading() {
        // Shows the dialog only if it exists and is not already visible, so repeated showLoading
        // calls do nothing extra.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
