/*
 * Shows game results for a date range and game type, plus the user's balance and exposure.
 * onCreate binds the views, attaches the injected presenter and calls initScreen, which sets
 * default dates, makes the first results and balance requests and wires both spinners. Later
 * fetches go through fetchResultsByType or refreshResults, which keep the range and type in
 * startDate, endDate and type and ask the presenter. The presenter answers through the ResultView
 * callbacks. showBalance also writes deposit and withdraw settings into static AppConfig fields,
 * which the deposit button reads.
 */
package com.app.best.ui.result;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.result.model.ResultItem;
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

public class ResultActivity extends BaseActivity3 implements View.OnClickListener, ResultContract.ResultView {

    /**
     * Not created here; injection has to set it (ResultActivityInjector.injectPresenter writes
     * this field) before onCreate calls attachView. Every fetch goes through it.
     */
    ResultContract.ResultPresenter presenter31;

    public Context context;

    RecyclerView recyclerView;
    TextView fromDateView;
    TextView toDateView;
    TextView headerAmountsView;
    TextView balanceView;
    TextView exposeView;
    View noDataOrInternetView;
    View noDataView;
    TextView userNameView;
    Spinner eventFilterSpinner;
    TextView eventTitleView;
    Spinner filterSpinner;
    TextView getStatementButton;
    LinearLayout backView;
    TextView tryAgainView;
    ImageView depositImage;

    /**
     * Reset to today's date each time either picker opens and used only as that picker's starting
     * date; the chosen date never flows back into these fields.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;

    ResultAdapter adapter;
    /**
     * This exact list instance is handed to ResultAdapter, so showResults must refill it in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    List<ResultItem> results = new ArrayList<>();
    private Dialog progressDialog;
    /**
     * Last range and type sent, in dd-MM-yyyy form once set; refreshResults resends them as they
     * stand. The dates stay empty until initDefaultDates runs.
     */
    String startDate="";
    String endDate="";
    String type="";

    ArrayList<String> filterOptions=new ArrayList<>();
    /**
     * Label chosen in eventFilterSpinner; while it is still empty, the label-to-type mapping
     * leaves the type empty, the same as "All".
     */
    String selectedFilter="";

    /**
     * Must run after bindViews and attachView, because it writes to views and triggers presenter
     * calls. The first request uses the range from initDefaultDates (yesterday to today), an empty
     * type and isFirst 1.
     */
    private void initScreen() {
        startDate="";
        endDate="";
        type="";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initDefaultDates();
        new PrefsManager(this);


        // These labels are compared by exact text in fetchFilteredResults and fetchResults;
        // renaming one here means changing those comparisons as well.
        filterOptions.add("All");
        filterOptions.add("Jackpot");
        filterOptions.add("Teenpatti");

        AppConfig.autoRefresh = true;
        progressDialog = new LoadingDialog(this);

        String username = PrefsManager.getUsername();
        userNameView.setText(username);
        eventTitleView.setText(R.string.results);

        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            // The date views still show no text at this point; only startDate and endDate hold the
            // default range.
            JsonObject param = new JsonObject();
            param.addProperty("start_date", startDate);
            param.addProperty("end_date", endDate);
            param.addProperty("type", "");
            param.addProperty("isFirst", 1);


            presenter31.fetchResults(PrefsManager.getToken(), param);
            presenter31.fetchBalance(PrefsManager.getToken());
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
        // spinner_layout must contain a
        // TextView with that id, or ArrayAdapter throws when it builds a row.
        ArrayAdapter<String> adapter1 = new ArrayAdapter(this, R.layout.spinner_layout, R.id.text, filterOptions);
        eventFilterSpinner.setAdapter(adapter1);

        eventFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Handle selection change
                selectedFilter = filterOptions.get(position);
                Log.d("spData",selectedFilter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.spinner_layout, AppConfig.dateFilterOptions) {
                    @Override
                    public int getCount() {
                        // the last option is left out of the list but shown as the initial selection
                        return AppConfig.dateFilterOptions.length - 1;
                    }
                };
        // The closed spinner and its dropdown rows use different layouts; both are built by this
        // one adapter.
        adapter.setDropDownViewResource(R.layout.spinner_layout_popup);
        filterSpinner.setAdapter(adapter);
        // Starts on the last option, which getCount hides from the list, so the initial selection
        // cannot be picked again later.
        filterSpinner.setSelection(AppConfig.dateFilterOptions.length - 1);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is today, 1 is the last 7 days and 2 is the last 30 days. Each one
                // fills both date views and fetches right away; any other position does nothing.
                if (position == 0) {
                    filterToday();
                } else if (position == 1) {
                    filterLastWeek();
                }  else if (position == 2) {
                    filterLastMonth();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Called by the try-again view. It reloads the balance and the results with the stored
     * startDate, endDate and type, and sends isFirst 1, where fetchResultsByType sends 0.
     */
    private void refreshResults() {
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter31.fetchBalance(PrefsManager.getToken());
            JsonObject param = new JsonObject();
            param.addProperty("start_date", startDate);
            param.addProperty("end_date", endDate);
            param.addProperty("type", type);
            param.addProperty("isFirst", 1);

            presenter31.fetchResults(PrefsManager.getToken(), param);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a picker on today's date. Confirming only writes the chosen date into fromDateView;
     * the results are fetched later by the statement button.
     */
    private void showFromDatePicker() {
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Pads day and month to the dd-MM-yyyy form the filters use. The picker's
                        // month is 0-based, so monthOfYear 2 with dayOfMonth 5 becomes "05-03-"
                        // followed by the year.
                        String sDay = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                        int pMonth = monthOfYear + 1;
                        String sMonth = pMonth < 10 ? "0" + pMonth : pMonth + "";
                        String dateString = sDay + "-" + sMonth + "-" + year;

                        fromDateView.setText(dateString);
                    }
                }, pickerYear, pickerMonth, pickerDay);

        // Dates after the current moment cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }

    /**
     * Same as showFromDatePicker, but the chosen date goes into toDateView.
     */
    private void showToDatePicker() {
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String sDay = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                        int pMonth = monthOfYear + 1;
                        String sMonth = pMonth < 10 ? "0" + pMonth : pMonth + "";
                        String dateString = sDay + "-" + sMonth + "-" + year;

                        toDateView.setText(dateString);
                    }
                }, pickerYear, pickerMonth, pickerDay);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }
    private void filterToday() {
        Date currentDate = Calendar.getInstance().getTime();
        // Locale.US keeps the formatted digits and separators the same whatever the device locale
        // is, so the server always receives dd-MM-yyyy.
        String todayDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(currentDate);
        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);
        fetchFilteredResults();
    }

    private void filterLastWeek() {
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar yesterday = Calendar.getInstance();
        // Goes back 7 calendar days, so the range runs from that day through today.
        yesterday.add(Calendar.DAY_OF_MONTH, -7);
        String lastWeekDate = sdf.format(yesterday.getTime());
        String todayDate = sdf.format(Calendar.getInstance().getTime());
        fromDateView.setText(lastWeekDate);
        toDateView.setText(todayDate);
        fetchFilteredResults();
    }
    /**
     * Fills only the startDate and endDate fields, not the date views, with yesterday as the start
     * and today as the end.
     */
    private void initDefaultDates() {
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String lastdate = sdf.format(yesterday.getTime());
        String todayDate = sdf.format(Calendar.getInstance().getTime());
        startDate = lastdate;
        endDate = todayDate;

    }

    private void filterLastMonth() {
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar yesterday = Calendar.getInstance();
        // A fixed 30 days back, not one calendar month.
        yesterday.add(Calendar.DAY_OF_MONTH, -30);
        String lastMonthDate = sdf.format(yesterday.getTime());
        String todayDate = sdf.format(Calendar.getInstance().getTime());
        fromDateView.setText(lastMonthDate);
        toDateView.setText(todayDate);
        fetchFilteredResults();
    }

    /**
     * Maps the spinner label to the lowercase type the request sends; an empty or unknown label
     * leaves the type empty. The range is read back from the date views, so right after a date
     * filter has filled them the empty check always passes.
     */
    private void fetchFilteredResults() {
        String selectedValue = "";

        if (selectedFilter.equals("All")) {
            selectedValue = "";
        } else if (selectedFilter.equals("Jackpot")) {
            selectedValue = "jackpot";
        } else if (selectedFilter.equals("Teenpatti")) {
            selectedValue = "teenpatti";
        }
        if (fromDateView.getText().toString().isEmpty() ||
                toDateView.getText().toString().isEmpty()) {
            Toasts.showShortFailureToast(this, "Please select both date!");
        } else {
            fetchResultsByType(fromDateView.getText().toString(),
                    toDateView.getText().toString(), selectedValue);
        }
    }
    /**
     * Same label mapping as fetchFilteredResults but with no empty-date check; the statement
     * button does that check before calling it.
     */
    private void fetchResults(String startDate, String endDate) {
        String selectedValue = "";

        if (selectedFilter.equals("All")) {
            selectedValue = "";
        } else if (selectedFilter.equals("Jackpot")) {
            selectedValue = "jackpot";
        } else if (selectedFilter.equals("Teenpatti")) {
            selectedValue = "teenpatti";
        }
        fetchResultsByType(startDate, endDate, selectedValue);
    }
    /**
     * Stores the range and type before the network check, so a later try-again after an offline
     * attempt resends exactly this request, but with isFirst 1.
     */
    private void fetchResultsByType(String startDate, String endDate,String type1) {
        type = type1;
        this.startDate = startDate;
        this.endDate = endDate;
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);

            JsonObject param = new JsonObject();
            param.addProperty("start_date", startDate);
            param.addProperty("end_date", endDate);
            param.addProperty("type", type1);
            param.addProperty("isFirst", 0);
            presenter31.fetchResults(PrefsManager.getToken(), param);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rvResult);
        fromDateView = findViewById(R.id.tvResultFromDate);
        toDateView = findViewById(R.id.tvResultToDate);
        headerAmountsView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposeView = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        noDataView = findViewById(R.id.viewNoData);
        userNameView = findViewById(R.id.tvUserName);
        eventFilterSpinner = findViewById(R.id.spinnerResultEventFilter);
        eventTitleView = findViewById(R.id.tvEventTitle);
        filterSpinner = findViewById(R.id.spinnerResultFilter);
        getStatementButton = findViewById(R.id.btnResultGetStatement);
        backView = findViewById(R.id.llBack);
        tryAgainView = findViewById(R.id.tvTryAgain);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        getStatementButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        tryAgainView.setOnClickListener(this);
    }

    /**
     * The balance goes into both the header and the balance view. For the payment settings, a null
     * status becomes "0". If a section is missing, AppConfig keeps its earlier value. onClick
     * opens Deposit2Activity only when minDeposit equals "1", ignoring case.
     */
    @Override
    public void showBalance(HomeData data) {
        if (data.getBalance() != null) {
            headerAmountsView.setText(data.getBalance().getBalance());
            balanceView.setText(data.getBalance().getBalance());
            exposeView.setText(data.getBalance().getExpose());
        }

        if (data.getOnlinePaymentMethod() != null) {
            StatusInfo deposit = data.getOnlinePaymentMethod().getDeposit();
            if (deposit != null) {
                AppConfig.minDeposit = data.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : data.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (data.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = data.getOnlinePaymentMethod().getWithdraw().getStatus() != null ? data.getOnlinePaymentMethod().getWithdraw().getStatus() : "0";
            }
        }
    }

    @Override
    public void showResults(List<ResultItem> list) {
        results.clear();
        // A null list from the presenter is treated as an empty result.
        results.addAll(list == null ? new ArrayList<ResultItem>() : list);

        // Any answer that reaches here hides the offline view. The empty view shows only when
        // there are no rows.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }
        if(results.isEmpty()){
            if (noDataView.getVisibility() == View.GONE) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }else {
            if (noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }

        // The layout manager and adapter are set up on the first response only. Later responses
        // just notify, which works because the adapter holds the results list itself.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new ResultAdapter(this, results);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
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
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvResultFromDate) {
            showFromDatePicker();
        } else if (id == R.id.tvResultToDate) {
            showToDatePicker();
        } else if (id == R.id.btnResultGetStatement) {
            // Both date views must have text. The request then takes its type from the event
            // spinner's label through fetchResults.
            if (fromDateView.getText().toString().isEmpty() || toDateView.getText().toString().isEmpty()) {
                Toasts.showLongToast(this, "Please select both date!");
            } else {
                fetchResults(fromDateView.getText().toString(), toDateView.getText().toString());
            }
        } else if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            refreshResults();
        } else if (id == R.id.imgDeposit) {
            // Picks the deposit screen from AppConfig.minDeposit, which showBalance sets. Until a
            // balance response arrives, it holds whatever value AppConfig already had.
            Intent intent = AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class) :
                    new Intent(this, DepositActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The order matters. Injection must set presenter31 before attachView. bindViews must run
     * before initScreen touches the views. The view must be attached before initScreen starts
     * requests whose callbacks call back into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_result);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        setStatusBarColor(this, R.color.status_bar_color);

        bindViews();
        context=this;
        presenter31.attachView(this);
        initScreen();
    }
    @Override
    public void showSessionExpired() {
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {
        // Only fetchResults shows this dialog. The check avoids a second show when requests
        // overlap, and hideProgress dismisses it whenever a results request ends.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

}
