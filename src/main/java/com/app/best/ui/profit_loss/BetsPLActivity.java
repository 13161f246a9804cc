/*
 * Shows the user's profit/loss bets for one event, market or casino date range, along with balance
 * and exposure, and lets the user refetch by date. onCreate binds the views and attaches the
 * activity as the presenter's view. loadInitialBets then builds request params from
 * AppConfig.plSportId and stored preferences, and asks the presenter for bets and balance. The
 * presenter answers through the View2 callbacks, which fill the list and header and set the
 * AppConfig deposit limits. The quick filters, both date pickers and the statement button all end
 * in fetchBets, which stores the range in startDate and endDate so that retryLoad resends it.
 */
package com.app.best.ui.profit_loss;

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
import com.app.best.ui.profit_loss.model.BetItem;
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
 * Profit/loss bet list. Which filters, column headers and request params apply depends on
 * AppConfig.plSportId, checked against 99, 999, 9999 and 9991.
 */
public class BetsPLActivity extends BaseActivity3 implements View.OnClickListener, ProfitLossContract.View2 {

    RecyclerView recyclerView;
    TextView headerAmountsText, balanceText, exposeText, tryAgainText;
    View noDataOrInternetView, noDataView;
    TextView startDateText, endDateText;
    TextView userNameText;
    Spinner filterSpinner;
    TextView statementButton;
    /**
     * Reset to today each time a picker opens; they only give the dialog its starting date and are
     * not read anywhere else.
     */
    private int pickerYear, pickerMonth, pickerDay;
    LinearLayout filtersLayout, backLayout;

    /**
     * Read from PrefsManager in loadInitialBets and reused by every later request. eventOrMarketId
     * is sent as event_id for sport id 99 and as market_id for 999 and unknown ids.
     */
    String authToken = "", eventOrMarketId = "", marketType = "";
    /**
     * Date range sent with the request, as dd-MM-yyyy text. It is empty on the first load unless
     * the intent supplies both ends, and fetchBets overwrites it.
     */
    String startDate = "", endDate = "";
    /**
     * The adapter holds this same list instance, so showBets refills it in place instead of
     * replacing it, and notifyDataSetChanged then shows the new rows.
     */
    List<BetItem> bets = new ArrayList<>();

    BetAccountAdapter adapter;

    /**
     * Created in loadInitialBets before any request is sent; showProgress and hideProgress rely on
     * it already existing.
     */
    private Dialog loadingDialog15;

    ImageView depositImage;

    TextView sideOrTypeLabel, priceLabel, stackLabel, statusLabel, eventTitleText;

    /**
     * Must be assigned before attachView runs in onCreate. PresenterInjector writes it directly,
     * which works because the field is package-visible.
     */
    ProfitLossContract.Presenter presenter25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bets_layout_pl);
        ((MyApplication) this.getApplication()).getAppComponent().inject(this);
        initialize(this);

        setStatusBarColor(this, R.color.status_bar_color);

        // Views must be bound before loadInitialBets, which writes to them.
        bindViews();

        // Attached before any request, because every presenter callback goes through this view.
        presenter25.attachView(this);

        loadInitialBets();
    }

    /**
     * First load. Sets the filter and header views for the P/L sport id, takes an optional date
     * range from the intent, then requests bets and balance.
     */
    private void loadInitialBets() {
        AppConfig.autoRefresh = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only ids 99, 9999 and 9991 query by date range, so only they get the filter row; 999 and
        // any other id query by market and hide it.
        if (AppConfig.plSportId.equals("99") || AppConfig.plSportId.equals("9999") || AppConfig.plSportId.equals("9991")) {
            filtersLayout.setVisibility(View.VISIBLE);
        } else {
            filtersLayout.setVisibility(View.GONE);
        }
        // For casino (9999) the first column reads TYPE, and the price, stake and status columns
        // are hidden; every other id shows all four.
        if (AppConfig.plSportId.equals("9999")) {
            sideOrTypeLabel.setText("TYPE");
            priceLabel.setVisibility(View.GONE);
            stackLabel.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
        } else {
            sideOrTypeLabel.setText("SIDE");
            priceLabel.setVisibility(View.VISIBLE);
            stackLabel.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.VISIBLE);
        }
        // When the intent gives no range, these empty strings are sent as start_date and end_date.
        startDate = "";
        endDate = "";
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            eventTitleText.setText(arguments.getString("toolbarTitle"));
            if (AppConfig.plSportId.equals("99") ||
                    AppConfig.plSportId.equals("9999") ||
                    AppConfig.plSportId.equals("9991")) {
                // Both keys must be present. A lone startDate or endDate is ignored and the range
                // stays empty.
                if (arguments.containsKey("startDate") &&
                        arguments.containsKey("endDate")) {
                    startDate = arguments.getString("startDate");
                    endDate = arguments.getString("endDate");
                    startDateText.setText(startDate == null ? "" : startDate);
                    endDateText.setText(endDate == null ? "" : endDate);
                }
            }
        }
        new PrefsManager(this);
        authToken = PrefsManager.getToken();
        eventOrMarketId = PrefsManager.getDetailMarketId();
        marketType = PrefsManager.getMTypePl();
        loadingDialog15 = new LoadingDialog(this);
        String userName = PrefsManager.getUsername();
        userNameText.setText(userName);
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_layout, AppConfig.dateFilterOptions) {
            // the last option is only shown as the initial selection, not in the list
            @Override
            public int getCount() {
                return AppConfig.dateFilterOptions.length - 1;
            }
        };
        filterAdapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(filterAdapter);
        // Starts on the hidden last option so that it shows as a placeholder. Its index is not 0,
        // 1 or 2, so if the listener reports it, no branch matches and nothing is fetched.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is today only, 1 is the last 7 days and 2 is the last 30 days. Each of
                // them fills both date texts and then requests bets.
                if (i == 0) {
                    selectToday();
                } else if (i == 1) {
                    selectLastWeek();
                } else if (i == 2) {
                    selectLastMonth();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Params per id: 99 sends the range, isFirst 0, type livegame1 and event_id; 999 sends
        // type livegame2 and market_id; 9999 sends the range with type casino; 9991 sends the
        // range with type livegame3. Any other id sends only market_id.
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject params = new JsonObject();
            if (AppConfig.plSportId.equals("99")) {
                params.addProperty("start_date", startDate);
                params.addProperty("end_date", endDate);
                params.addProperty("isFirst", 0);
                params.addProperty("type", "livegame1");
                params.addProperty("event_id", eventOrMarketId);
            } else if (AppConfig.plSportId.equals("999")) {
                params.addProperty("type", "livegame2");
                params.addProperty("market_id", eventOrMarketId);
            } else if (AppConfig.plSportId.equals("9999")) {
                params.addProperty("start_date", startDate);
                params.addProperty("end_date", endDate);
                params.addProperty("isFirst", 0);
                params.addProperty("type", "casino");
            } else if (AppConfig.plSportId.equals("9991")) {
                params.addProperty("start_date", startDate);
                params.addProperty("end_date", endDate);
                params.addProperty("isFirst", 0);
                params.addProperty("type", "livegame3");
            } else {
                params.addProperty("market_id", eventOrMarketId);
            }
            // mType is added for every id, including unknown ones.
            params.addProperty("mType", marketType);
            // Both calls are asynchronous, so the bets and balance replies may arrive in either
            // order.
            presenter25.loadBets(authToken, params);
            presenter25.loadBalance(authToken);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the same params as the first load, but from the current startDate and endDate,
     * which fetchBets may have changed. It requests the balance before the bets and runs when the
     * try-again text is tapped.
     */
    private void retryLoad() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter25.loadBalance(authToken);
            JsonObject params = new JsonObject();
            if (AppConfig.plSportId.equals("99")) {
                params.addProperty("start_date", startDate);
                params.addProperty("end_date", endDate);
                params.addProperty("isFirst", 0);
                params.addProperty("type", "livegame1");
                params.addProperty("event_id", eventOrMarketId);
            } else if (AppConfig.plSportId.equals("999")) {
                params.addProperty("type", "livegame2");
                params.addProperty("market_id", eventOrMarketId);
            } else if (AppConfig.plSportId.equals("9999")) {
                params.addProperty("start_date", startDate);
                params.addProperty("end_date", endDate);
                params.addProperty("isFirst", 0);
                params.addProperty("type", "casino");
            } else if (AppConfig.plSportId.equals("9991")) {
                params.addProperty("start_date", startDate);
                params.addProperty("end_date", endDate);
                params.addProperty("isFirst", 0);
                params.addProperty("type", "livegame3");
            } else {
                params.addProperty("market_id", eventOrMarketId);
            }
            params.addProperty("mType", marketType);
            presenter25.loadBets(authToken, params);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens at today with future dates blocked. It only writes startDateText; nothing is fetched
     * until the statement button or a filter is used.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Pads to two digits. For example, dayOfMonth 5 with month index 2 gives "05-03-"
                // followed by the year.
                String day = (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                // DatePicker months are zero-based, so January arrives as 0 and must be shifted
                // before formatting.
                month++;
                String date = day + "-" + ((month < 10 ? "0" : "") + month) + "-" + year;
                startDateText.setText(date);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same as the start picker, but it fills endDateText.
     */
    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String day = (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                month++;
                String date = day + "-" + ((month < 10 ? "0" : "") + month) + "-" + year;
                endDateText.setText(date);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Today's date becomes both the start and the end, giving a one-day range.
     */
    private void selectToday() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String todayString = sdf.format(currentDate);
        startDateText.setText(todayString);
        endDateText.setText(todayString);

        fetchSelectedRange();
    }

    private void selectLastWeek() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Start is seven days before now and end is today. For example, if today is the 10th, the
        // range runs from the 3rd to the 10th of the same month.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String lastWeekString = sdf.format(calendar.getTime());
        Calendar todayCalendar = Calendar.getInstance();
        String todayString = sdf.format(todayCalendar.getTime());

        startDateText.setText(lastWeekString);
        endDateText.setText(todayString);

        fetchSelectedRange();
    }

    private void selectLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Goes back a fixed 30 days rather than one calendar month, so the start day depends on
        // the length of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        String lastWeekString = sdf.format(calendar.getTime());
        Calendar todayCalendar = Calendar.getInstance();
        String todayString = sdf.format(todayCalendar.getTime());

        startDateText.setText(lastWeekString);
        endDateText.setText(todayString);

        fetchSelectedRange();
    }

    /**
     * Checks both date texts before fetching, with the same check the statement button uses.
     */
    private void fetchSelectedRange() {
        if (startDateText.getText().toString().isEmpty() || endDateText.getText().toString().isEmpty()) {
            Toasts.showShortFailureToast(BetsPLActivity.this, "Please select both date!");
            return;
        }
        fetchBets(startDateText.getText().toString(), endDateText.getText().toString(), "");
    }

    /**
     * Stores the range in the fields so that retryLoad reuses it. Type and event_id are added only
     * for 99, 9999 and 9991; for 999 or any other id, only start_date, end_date, isFirst and mType
     * are sent.
     */
    private void fetchBets(String startDate1, String endDate1, String jackpot) {
        startDate = startDate1;
        endDate = endDate1;
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            JsonObject params = new JsonObject();
            if (AppConfig.plSportId.equals("99")) {
                params.addProperty("event_id", eventOrMarketId);
                params.addProperty("type", "livegame1");
            } else if (AppConfig.plSportId.equals("9999")) {
                params.addProperty("type", "casino");
            } else if (AppConfig.plSportId.equals("9991")) {
                params.addProperty("type", "livegame3");
            }
            params.addProperty("start_date", startDate);
            params.addProperty("end_date", endDate);
            params.addProperty("isFirst", 0);
            params.addProperty("mType", marketType);
            presenter25.loadBets(authToken, params);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The presenter calls this when a bets reply carries code AppConfig.defaultTimeout; here it
     * opens the session-expired dialog.
     */
    @Override
    public void showNoInternet() {
        AppUtils.showSessionExpiredDialog(BetsPLActivity.this);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvPLBets);
        headerAmountsText = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        tryAgainText = findViewById(R.id.tvTryAgain);
        noDataView = findViewById(R.id.viewNoData);

        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);

        userNameText = findViewById(R.id.tvUserName);
        startDateText = findViewById(R.id.tvStartDate);
        endDateText = findViewById(R.id.tvEndDate);
        eventTitleText = findViewById(R.id.tvEventTitle);
        filterSpinner = findViewById(R.id.spinnerBetPLFilter);
        filtersLayout = findViewById(R.id.llFiltersView);
        backLayout = findViewById(R.id.llBack);

        statementButton = findViewById(R.id.btnBetPLGetStatement);

        sideOrTypeLabel = findViewById(R.id.tvSideTypeT);
        priceLabel = findViewById(R.id.tvPriceT);
        stackLabel = findViewById(R.id.tvStackT);
        statusLabel = findViewById(R.id.tvStatusT);

        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);

        backLayout.setOnClickListener(this);

        tryAgainText.setOnClickListener(this);

        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        statementButton.setOnClickListener(this);
    }

    /**
     * The balance fills both the header and the balance text. A null deposit or withdraw status is
     * stored as "0". minDeposit later decides which deposit screen onClick opens.
     */
    @Override
    public void showHeader(HomeData data) {
        if (data.getBalance() != null) {
            headerAmountsText.setText(data.getBalance().getBalance());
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
     * A null list is treated as empty, which shows the no-data view and hides the
     * no-data-or-internet view.
     */
    @Override
    public void showBets(List<BetItem> bets1) {
        try {
            bets.clear();
            if (bets1 == null) {
                bets1 = new ArrayList<>();
            }
            bets.addAll(bets1);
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
            // The adapter is built on the first result around the shared bets list; every later
            // result only notifies it.
            if (adapter == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new BetAccountAdapter(this, bets);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // The check stops repeated calls from showing the dialog twice.
        if (!loadingDialog15.isShowing()) {
            loadingDialog15.show();
        }
    }

    @Override
    public void hideProgress() {
        loadingDialog15.dismiss();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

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
        } else if (id == R.id.btnBetPLGetStatement) {
            // Both dates must be filled; otherwise a failure toast is shown and no request is
            // made.
            if (startDateText.getText().toString().isEmpty() || endDateText.getText().toString().isEmpty()) {
                Toasts.showShortFailureToast(BetsPLActivity.this, "Please select both date!");
                return;
            }
            fetchBets(startDateText.getText().toString(), endDateText.getText().toString(), "jackpot");
        } else if (id == R.id.imgDeposit) {
            // A minDeposit value of "1" in any letter case opens Deposit2Activity; any other
            // value, including the "0" default from showHeader, opens DepositActivity.
            if (!AppConfig.minDeposit.equalsIgnoreCase("1")) {
                startActivity(new Intent(BetsPLActivity.this, DepositActivity.class));
            } else {
                startActivity(new Intent(BetsPLActivity.this, Deposit2Activity.class));
            }
        }
    }
}
