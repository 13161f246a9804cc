/*
 * Lets the user keep preset stake amounts in a local LiveBetDbHelper table, and shows the balance
 * and exposure loaded through presenter4. onCreate injects dependencies, binds views, attaches
 * itself to the presenter, and then runs setupViews, which creates the helper, requests the
 * balance when online, and places stakeList in a two-column grid. stakeList is shared with
 * BetStakeAdapter by reference, so refreshStakes refills it in place. New stakes go through
 * validateAndAddStake, which saves each amount together with a short label from formatAmount.
 * Deletions come from the adapter through removeStake.
 */
package com.app.best.ui.bet_stake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.AmountEntry;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class BetStakeActivity extends BaseActivity3 implements View.OnClickListener, BetStakeContract.View2 {
    List<AmountEntry> stakeList = new ArrayList<>();
    LinearLayout backLayout;
    View noDataView;
    TextView headerAmountText;
    TextView balanceText;
    TextView exposeText;
    TextView tryAgainText;
    EditText stakeInput;
    TextView addStakeButton;
    TextView userNameText;
    TextView eventTitleText;
    ImageView depositImage;
    RecyclerView recyclerView;
    private LiveBetDbHelper stakeHelper;
    BetStakeAdapter adapter;
    BetStakeContract.Presenter presenter4;
    private Dialog progressDialog;
    /**
     * Maps each threshold to its suffix in Indian grouping: 1,000 is "k", 100,000 is "Lac" and
     * 10,000,000 is "Cr". floorEntry picks the largest threshold that does not exceed the amount.
     */
    private static final NavigableMap<Long, String> amountSuffixes = new TreeMap<>();
    static
    {
        amountSuffixes.put(1_000L, "k");
        amountSuffixes.put(1_00_000L, "Lac");
        amountSuffixes.put(1_00_00_000L, "Cr");
    }

    /**
     * The amount is scaled to tenths of its unit and truncated, not rounded. For example, 1500
     * gives 15 and then "1.5k", 2000 gives 20 and then "2k", 1999 gives 19 and then "1.9k", 250000
     * gives 25 and then "2.5Lac", and 12345678 gives 12 and then "1.2Cr". Once the value reaches
     * ten units, the decimal is dropped: 15500 gives 155 and then "15k". Amounts past the largest
     * threshold keep the "Cr" suffix, for example "1000Cr".
     */
    public static String formatAmount(long queryTime)
    {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (queryTime == Long.MIN_VALUE) return formatAmount(Long.MIN_VALUE + 1);
        if (queryTime < 0) return "-" + formatAmount(-queryTime);
        if (queryTime < 1000) return Long.toString(queryTime); //deal with easy case

        Map.Entry<Long, String> e = amountSuffixes.floorEntry(queryTime);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = queryTime / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only when the scaled value is below 100, meaning under ten units, and
        // its last digit is not zero.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    // save stake
    private void saveStake(String amt,String amtFormatNo)
    {
        // Stores both the raw amount and its label, clears the input, and reloads the grid from
        // the database.
        stakeHelper.insertEntry(amt,amtFormatNo);
        stakeInput.setText("");
        refreshStakes();
    }

    // hide keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // If the focused view is an EditText with a window token, the keyboard is hidden from that
        // token. Otherwise the window's soft input mode is set to always hidden, which also
        // applies to later focus changes.
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null && currentFocusedView.getWindowToken() != null && EditText.class.isAssignableFrom(currentFocusedView.getClass())) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    // validate and add entered amount
    private void validateAndAddStake(String amt) {
        int error;
        if (amt.isEmpty())
            error = R.string.enter_amount;
        else {
            // The text must parse as a long, so input such as "12.5" makes Long.parseLong throw
            // NumberFormatException. An empty amount gives enter_amount and an amount below 10
            // gives invalid_amount, and both reach the failure toast. A successful save returns
            // before that toast.
            if (Long.parseLong(amt) >= 10) {
                hideKeyboard(this);
                String amtFormatNo = formatAmount(Long.parseLong(amt));
                saveStake(amt,amtFormatNo);
                return;
            } else
                error = R.string.invalid_amount;
        }
        Toasts.showShortFailureToast(this, getString(error));
    }

    // attach views
    private void bindViews() {
        recyclerView = findViewById(R.id.rvMyBetAmount);
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        headerAmountText = (TextView) findViewById(R.id.tvHeaderAmounts);
        balanceText = (TextView) findViewById(R.id.tvBalance_new);
        exposeText = (TextView) findViewById(R.id.tvExpose);
        noDataView = findViewById(R.id.viewNoDataOrInternet);
        tryAgainText = (TextView) findViewById(R.id.tvTryAgain);
        stakeInput = (EditText) findViewById(R.id.etAddStake);
        addStakeButton = (TextView) findViewById(R.id.btnAddStake);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        eventTitleText = (TextView) findViewById(R.id.tvEventTitle);
        depositImage = (ImageView) findViewById(R.id.imgDeposit);

        // Only these four views are clickable, and all of them route to onClick.
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        addStakeButton.setOnClickListener(this);
    }

    // setup view
    private void setupViews() {
        eventTitleText.setText(getResources().getString(R.string.bet_stake_setting));

        // stakeHelper is created here, and refreshStakes, removeStake and the add button all
        // depend on it.
        stakeHelper = new LiveBetDbHelper(this);

        AppConfig.autoRefresh = true;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PrefsManager preferencesManager = new PrefsManager(this);
        progressDialog = new LoadingDialog(this);

        String _username = PrefsManager.getUsername();
        userNameText.setText(_username);

        // When offline, the no-data view stays visible and no balance request is made until Try
        // Again succeeds.
        if (AppUtils.isNetworkConnected(this))
        {
            noDataView.setVisibility(View.GONE);
            presenter4.loadBalance(PrefsManager.getToken());
        }
        else
            noDataView.setVisibility(View.VISIBLE);

        stakeList = new ArrayList<>();
        // The list returned here becomes the adapter's backing list. After this, it must be
        // changed with clear and addAll, never reassigned, or the adapter would keep showing the
        // old list.
        stakeList = stakeHelper.getSortedEntries();

        GridLayoutManager verticalLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new BetStakeAdapter(this, stakeList);
        recyclerView.setAdapter(adapter);
    }

    // update stake list
    private void refreshStakes()
    {
        // Refilling in place keeps the adapter's reference valid. The null check covers calls made
        // before setupViews creates the adapter.
        stakeList.clear();
        stakeList.addAll(stakeHelper.getSortedEntries());
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    // remove added stake
    public void removeStake(AmountEntry stake) {
        // An entry is deleted only when the table holds at least one, and the grid is then
        // reloaded.
        if (stakeHelper.getEntryCount() > 0) {
            stakeHelper.deleteEntry(stake);
            refreshStakes();
        }
    }

    // display balance
    @Override
    public void showBalance(HomeData balance) {
        // The header and the balance field both show the same balance string.
        if (balance.getBalance() != null) {
            headerAmountText.setText(balance.getBalance().getBalance());
            balanceText.setText(balance.getBalance().getBalance());

            exposeText.setText(balance.getBalance().getExpose());
        }
        // Copies the deposit and withdraw statuses into the static AppConfig.minDeposit and
        // maxWithdraw, using "0" when a status is null. If the deposit or withdraw object itself
        // is null, the earlier static value stays. A minDeposit of "1" later selects
        // Deposit2Activity.
        if (balance.getOnlinePaymentMethod() != null)
        {
            if (balance.getOnlinePaymentMethod().getDeposit() != null)
            {
                if (balance.getOnlinePaymentMethod().getDeposit().getStatus()!=null)
                    AppConfig.minDeposit = balance.getOnlinePaymentMethod().getDeposit().getStatus();
                else
                    AppConfig.minDeposit ="0";
            }

            if (balance.getOnlinePaymentMethod().getWithdraw() != null)
            {
                if (balance.getOnlinePaymentMethod().getWithdraw().getStatus()!=null)
                    AppConfig.maxWithdraw =  balance.getOnlinePaymentMethod().getWithdraw().getStatus();
                else
                    AppConfig.maxWithdraw =  "0";
            }
        }
    }

    // back button clicked
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity goes away, and the fade transition is applied
        // after super.onBackPressed.
        hideKeyboard(this);
        super.onBackPressed();
        AppUtils.applyFadeTransition(this);
        finish();
    }

    // normal on create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_bet_amount);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        // presenter4 is filled only by the injection call above. attachView must come before
        // setupViews, because setupViews may call loadBalance, whose callback uses the view.
        initialize(this);

        bindViews();

        // Set status bar color
        setStatusBarColor(this, R.color.status_bar_color);

        presenter4.attachView(this);
        setupViews();
    }

    // on view click listener
    @Override
    public void onClick(View _view) {
        int viewId = _view.getId();
        if (viewId == R.id.llBack) {
            onBackPressed();
        } else if (viewId == R.id.tvTryAgain) {
            if (AppUtils.isNetworkConnected(this))
            {
                noDataView.setVisibility(View.GONE);
                presenter4.loadBalance(PrefsManager.getToken());
            }
            else
                noDataView.setVisibility(View.VISIBLE);
        } else
        if (viewId == R.id.btnAddStake) {
            // A stake is added only while fewer than five are stored. At five or more, the
            // keyboard is hidden and a max_stake toast is shown.
            if (stakeHelper.getEntryCount() < 5) {

                validateAndAddStake(stakeInput.getText().toString());
            } else {
                hideKeyboard(this);
                Toasts.showShortFailureToast(this,getString(R.string.max_stake));
            }
        } else if (viewId == R.id.imgDeposit) {
            Intent intent;

            // A minDeposit of "1" opens Deposit2Activity. Any other value, including the "0" that
            // showBalance sets, opens DepositActivity.
            if (AppConfig.minDeposit.equalsIgnoreCase("1"))
                intent = new Intent(this, Deposit2Activity.class);
            else
                intent = new Intent(this, DepositActivity.class);

            startActivity(intent);
        }
    }

    // session expired
    @Override
    public void onSessionExpired() {
        // The presenter calls this when the balance response code equals AppConfig.defaultTimeout.
        AppUtils.showSessionExpiredDialog(this);
    }
}
