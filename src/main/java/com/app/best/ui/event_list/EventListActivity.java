/*
 * Shows one category of events, or the casino lobby, picked by the event slug stored in
 * preferences, along with the user's balance and exposure. onCreate injects the presenter, binds
 * the views and attaches this activity as the presenter's view. onResume, and the Try again
 * button, then ask for the balance and for either the casino games or the event list. The
 * presenter answers through the View2 callbacks. showBalance fills the header and stores the
 * casino rules and payment flags that the rules dialog and the deposit button read later.
 * showEvents takes the slug's list from SportCategories and attaches or refreshes the matching
 * adapter, while pull-to-refresh recreates the whole activity.
 */
package com.app.best.ui.event_list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.event_list.adapters.CasinoGameAdapter;
import com.app.best.ui.event_list.adapters.CricCasinoAdapter;
import com.app.best.ui.event_list.adapters.HrHeaderAdapter;
import com.app.best.ui.event_list.adapters.InPlayAdapter;
import com.app.best.ui.event_list.adapters.JackpotAdapter;
import com.app.best.ui.event_list.response.GameItem;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.model.SportCategories;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.home.sports_list.adapters.BinaryInPlayAdapter;
import com.app.best.ui.home.sports_list.adapters.ElectionAdapter;
import com.app.best.ui.home.sports_list.adapters.MatkaAdapter;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingDetailActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EventListActivity extends BaseActivity3 implements View.OnClickListener, EventListContract.View2 {

    View noDataOrInternetView;
    TextView userNameView;
    RecyclerView eventRecyclerView;
    TextView eventTitleView;
    SwipeRefreshLayout swipeRefreshLayout;
    View noDataView;
    ImageView sportsIconView;
    LinearLayout backButtonLayout;
    ImageView depositButton;
    TextView tryAgainButton;
    /**
     * One adapter per layout family. Each is created by the first showEvents call for its slug and
     * reused by every later call on this instance.
     */
    InPlayAdapter defaultAdapter;
    JackpotAdapter jackpotAdapter;
    CricCasinoAdapter casinoAdapter;
    ElectionAdapter electionAdapter;
    BinaryInPlayAdapter binaryAdapter;
    MatkaAdapter matkaAdapter;
    HrHeaderAdapter horseRacingAdapter;
    /**
     * Created in setupViews during onCreate. The first showProgress call comes from a load started
     * in onResume, so the dialog already exists by then.
     */
    private Dialog loadingDialog4;

    TextView headerAmountView;
    TextView balanceView;
    TextView exposureView;

    /**
     * Backing list for whichever event adapter is attached. showEvents clears and refills it on
     * every response.
     */
    List<SportEvent> events = new ArrayList<>();
    /**
     * Casino lobby items. showCasinoGames clears and refills this list, and a null list leaves it
     * empty.
     */
    List<GameItem> eventGroups = new ArrayList<>();

    /**
     * Event slug read in setupViews. It is compared case-insensitively, so "Cricket" and "cricket"
     * take the same branch. A slug that matches no branch gets an empty list and the default
     * in-play adapter.
     */
    String sportType = "";
    /**
     * Starts true. loadEventList reads it to decide whether to show the loading dialog, then
     * clears it through disableBackPress, so only the first event-list load of an instance shows
     * the dialog. Nothing here sets it back to true, but recreate() builds a new instance where it
     * starts true again.
     */
    boolean backPressEnabled = true;

    /**
     * Set by the app component's inject call in onCreate. It must be set before attachView and
     * before any load call.
     */
    @Inject
    EventListContract.Presenter presenter9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list_activity);
        ((MyApplication) getApplication()).getAppComponent().inject(this);

        initialize(EventListActivity.this);
        // Views are bound before setupViews and onResume, because both write to these fields.
        bindViews();
        setStatusBarColor(EventListActivity.this, R.color.status_bar_color);

        // The presenter receives its view here, before onResume sends any request, so its
        // callbacks have a view to call.
        presenter9.attachView(this);
        setupViews();
    }

    private void bindViews() {
        headerAmountView = findViewById(R.id.tvHeaderAmounts);
        balanceView = findViewById(R.id.tvBalance_new);
        exposureView = findViewById(R.id.tvExpose);
        noDataOrInternetView = findViewById(R.id.viewNoDataOrInternet);
        userNameView = findViewById(R.id.tvUserName);
        eventRecyclerView = findViewById(R.id.rvEvent);
        eventTitleView = findViewById(R.id.tvEventTitle);
        swipeRefreshLayout = findViewById(R.id.pullToRefresh);
        noDataView = findViewById(R.id.viewNoData);
        sportsIconView = findViewById(R.id.ivSportsIcon);
        backButtonLayout = findViewById(R.id.llBack);
        tryAgainButton = findViewById(R.id.tvTryAgain);
        depositButton = findViewById(R.id.imgDeposit);
        depositButton.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }

    private void setupViews() {
        AppConfig.autoRefresh = true;
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The instance is not kept. It is built with this context ahead of the static PrefsManager
        // reads that follow.
        new PrefsManager(EventListActivity.this);
        loadingDialog4 = new LoadingDialog(this);
        String userName = PrefsManager.getUsername();
        userNameView.setText(userName);
        eventTitleView.setText(PrefsManager.getEventName());

        // The icon is only requested when online. If offline, the Try again handler loads it
        // later.
        if (AppUtils.isNetworkConnected(this)) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.ic_loading_images);
            com.bumptech.glide.Glide.with(this)
                    .asBitmap()
                    .load(AppConfig.eventListIcon)
                    .apply(options)
                    .into(sportsIconView);
        }

        // This slug drives every branch in onResume, onClick and showEvents.
        sportType = PrefsManager.getEventSlug();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is stopped at once because recreate() discards this instance. The
                // new instance runs onCreate and onResume again, which reloads the balance and the
                // list and shows the loading dialog once more.
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.applyFadeTransition(EventListActivity.this);
               recreate();
                AppUtils.applyFadeTransition(EventListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on the first show and on every return to this screen, so the balance and
        // the list reload each time. When offline it only shows the no-internet overlay and sends
        // nothing.
        if (AppUtils.isNetworkConnected(this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            presenter9.loadBalance(PrefsManager.getToken());
            // Only the "casino" slug takes the lobby path; every other slug loads the event list.
            if (sportType.equalsIgnoreCase("casino")) presenter9.loadCasinoGames(PrefsManager.getToken());
            else presenter9.loadEventList(PrefsManager.getToken());
        } else noDataOrInternetView.setVisibility(View.VISIBLE);
    }

    /** The casino card's lobby: games open through the rules dialog, groups their sub-game list. */
    @Override
    public void showCasinoGames(List<GameItem> list) {
        eventGroups.clear();
        if (list != null) eventGroups.addAll(list);
        // A null or empty result shows the no-data view over an empty grid.
        noDataView.setVisibility(eventGroups.isEmpty() ? View.VISIBLE : View.GONE);
        // A new two-column layout manager and adapter are set on every call, unlike showEvents,
        // which reuses its adapters.
        eventRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        eventRecyclerView.setAdapter(new CasinoGameAdapter(this, this, eventGroups, true, PrefsManager.getEventName(), "event"));
    }

    /**
     * Filled by showBalance and empty strings until the first successful balance response. A rules
     * dialog opened before then shows empty text.
     */
    String rulesText = "", rulesTextLc1 = "", rulesTextLc2 = "";

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llBack) {
            onBackPressed();
        } else if (id == R.id.tvTryAgain) {
            // Repeats onResume's requests and also loads the sports icon, which setupViews skipped
            // if the device was offline at creation.
            if (AppUtils.isNetworkConnected(this)) {
                noDataOrInternetView.setVisibility(View.GONE);
                presenter9.loadBalance(PrefsManager.getToken());
                if (sportType.equalsIgnoreCase("casino")) presenter9.loadCasinoGames(PrefsManager.getToken());
                else presenter9.loadEventList(PrefsManager.getToken());
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.ic_loading_images);
                com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .load(AppConfig.eventListIcon)
                        .apply(options)
                        .into(sportsIconView);
            } else noDataOrInternetView.setVisibility(View.VISIBLE);
        } else if (id == R.id.imgDeposit) {
            // The flag is stored by showBalance from the deposit method's status. For example, "1"
            // opens Deposit2Activity, while "0" (the value used for a null status) opens
            // DepositActivity.
            Intent intent = AppConfig.minDeposit.equalsIgnoreCase("1") ?
                    new Intent(EventListActivity.this, Deposit2Activity.class) :
                    new Intent(EventListActivity.this, DepositActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void showProgress() {
        // The guard keeps a second show call from re-showing a dialog that is already visible.
        if (!loadingDialog4.isShowing()) {
            loadingDialog4.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses whether or not the dialog is showing. Both list responses and list failures
        // call this.
        loadingDialog4.dismiss();

    }

    @Override
    public void showNoInternet() {
        // Called when a response's code equals AppConfig.defaultTimeout. It shows the
        // session-expired dialog rather than the offline overlay.
        AppUtils.showSessionExpiredDialog(EventListActivity.this);
    }

    /**
     * Starts the detail screen with no extras, using the same fade transition as the other screen
     * changes here.
     */
    public void openDetail() {
        Intent intent = new Intent(EventListActivity.this, DetailActivity.class);
        startActivity(intent);
        AppUtils.applyFadeTransition(EventListActivity.this);
    }

    /**
     * Same as openDetail but opens the horse racing detail screen.
     */
    public void openHorseRacingDetail() {
        Intent intent = new Intent(EventListActivity.this, HorseRacingDetailActivity.class);
        startActivity(intent);
        AppUtils.applyFadeTransition(EventListActivity.this);
    }

    /**
     * Shows the rules as HTML with Agree and Disagree buttons. Only Agree can go on to start the
     * given intent.
     */
    public void showRulesDialog(final Intent intent, final String eventType, String msg, String strRuleType) {
        final Dialog dialog = new Dialog(this, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is cancelable, back or an outside tap closes it without starting the
        // intent, the same as Disagree.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rules_for_livegame_dialog);
        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvDetails);
        TextView tvAgree = (TextView) dialog.findViewById(R.id.tv_agree);
        TextView tvDisagree = (TextView) dialog.findViewById(R.id.tv_disagree);

        // The shown text always comes from the stored casino rules, prefixed by the rule type's own text
        if (strRuleType.equalsIgnoreCase("lc1")) {
            // For example, strRuleType "LC1" shows rulesTextLc1 followed by rulesText. Any type
            // other than lc1 or lc2 shows rulesText alone.
            msg = rulesTextLc1 + rulesText;
        } else if (strRuleType.equalsIgnoreCase("lc2")) {
            msg = rulesTextLc2 + rulesText;
        } else {
            msg = rulesText;
        }

        // API 24 and later use the overload that takes a mode flag. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDescription.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDescription.setText(Html.fromHtml(msg));
        }
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Agree always dismisses, but the intent is started only when eventType is
                // "livecasino" (any case). Any other type just closes the dialog.
                if (eventType.equalsIgnoreCase("livecasino")) {
                    startActivity(intent);
                    AppUtils.applyFadeTransition(EventListActivity.this);
                }
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean isBackPressEnabled() {
        return backPressEnabled;
    }

    @Override
    public void disableBackPress() {
        backPressEnabled = false;
    }

    @Override
    public void showBalance(HomeData balanceData) {
        // The header, the inactivity duration and the rules are only updated when the balance
        // object is present. Otherwise the previous values stay.
        if (balanceData != null && balanceData.getBalance() != null) {
            headerAmountView.setText(balanceData.getBalance().getBalance());
            balanceView.setText(balanceData.getBalance().getBalance());
            exposureView.setText(balanceData.getBalance().getExpose());
            // Stores the server's user-inactive time in the shared AppConfig.cacheDurationMs.
            AppConfig.cacheDurationMs = balanceData.getUserInactiveTime();

            // Null rules become empty strings, so showRulesDialog can join them without a null
            // check.
            rulesText = balanceData.getCasinoRules() == null ? "" : balanceData.getCasinoRules();
            rulesTextLc1 = balanceData.getCasinoRulesInr() == null ? "" : balanceData.getCasinoRulesInr();
            rulesTextLc2 = balanceData.getCasinoRulesDlr() != null ? balanceData.getCasinoRulesDlr() : "";
        }
        // Payment flags are checked separately from the balance, so they can update even when the
        // balance object is missing.
        if (balanceData != null && balanceData.getOnlinePaymentMethod() != null) {
            if (balanceData.getOnlinePaymentMethod().getDeposit() != null) {
                // A present deposit method with a null status stores "0". An absent deposit method
                // leaves AppConfig.minDeposit unchanged.
                AppConfig.minDeposit = balanceData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" : balanceData.getOnlinePaymentMethod().getDeposit().getStatus();
            }
            if (balanceData.getOnlinePaymentMethod().getWithdraw() != null) {
                AppConfig.maxWithdraw = balanceData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : balanceData.getOnlinePaymentMethod().getWithdraw().getStatus();
            }
        }
    }

    @Override
    public void showEvents(SportCategories categories) {
        // Clearing first means a null categories object, a null list or an unmatched slug all end
        // with an empty list.
        events.clear();
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) noDataOrInternetView.setVisibility(View.GONE);

        // For example, slug "football" with getFootball() returning null adds an empty list, so
        // the no-data view is shown below.
        if (sportType.equalsIgnoreCase("cricket")) events.addAll(
                categories == null || categories.getCricket() == null ?
                        new ArrayList<>() :
                        categories.getCricket()
        );
        else if (sportType.equalsIgnoreCase("football")) events.addAll(
                categories == null || categories.getFootball() == null ?
                        new ArrayList<>() :
                        categories.getFootball()
        );
        else if (sportType.equalsIgnoreCase("tennis")) events.addAll(
                categories == null || categories.getTennis() == null ?
                        new ArrayList<>() :
                        categories.getTennis()
        );
        else if (sportType.equalsIgnoreCase("jackpot")) events.addAll(
                categories == null || categories.getJackpot() == null ?
                        new ArrayList<>() :
                        categories.getJackpot()
        );
        else if (sportType.equalsIgnoreCase("election")) events.addAll(
                categories == null || categories.getElection() == null ?
                        new ArrayList<>() :
                        categories.getElection()
        );
        else if (sportType.equalsIgnoreCase("cricket_casino")) events.addAll(
                categories == null || categories.getCricketCasino() == null ?
                        new ArrayList<>() :
                        categories.getCricketCasino()
        );
        else if (sportType.equalsIgnoreCase("binary")) events.addAll(
                categories == null || categories.getBinary() == null ?
                        new ArrayList<>() :
                        categories.getBinary()
        );
        else if (sportType.equalsIgnoreCase("kabaddi")) events.addAll(
                categories == null || categories.getKabaddi() == null ?
                        new ArrayList<>() :
                        categories.getKabaddi()
        );
        else if (sportType.equalsIgnoreCase("matka")) events.addAll(
                categories == null || categories.getMatka() == null ?
                        new ArrayList<>() :
                        categories.getMatka()
        );

        else if (sportType.equalsIgnoreCase("horse_racing")) events.addAll(
                categories == null || categories.getHorseRacing() == null ?
                        new ArrayList<>() :
                        categories.getHorseRacing()
        );

        // Visibility is only set when it actually changes.
        if (events.isEmpty()) {
            if (noDataView.getVisibility() == View.GONE)
                noDataView.setVisibility(View.VISIBLE);
        } else if (noDataView.getVisibility() == View.VISIBLE)
            noDataView.setVisibility(View.GONE);

        // An existing adapter is only refreshed; otherwise one is created for the sport type
        if (sportType.equalsIgnoreCase("jackpot")) {
            // Returning early keeps the layout manager and adapter from the first call; later
            // calls only signal that the refilled list changed.
            if (jackpotAdapter != null) {
                jackpotAdapter.notifyDataSetChanged();
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is turned off for this list, and each branch below does the same.
            eventRecyclerView.setNestedScrollingEnabled(false);
            jackpotAdapter = new JackpotAdapter(EventListActivity.this, events);
            // Stable ids are set before setAdapter, because RecyclerView rejects this change once
            // the adapter has observers.
            jackpotAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(jackpotAdapter);

        } else if (sportType.equalsIgnoreCase("election")) {
            if (electionAdapter != null) {
                electionAdapter.notifyDataSetChanged();
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            electionAdapter = new ElectionAdapter(EventListActivity.this, events);
            electionAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(electionAdapter);

        } else if (sportType.equalsIgnoreCase("cricket_casino")) {
            if (casinoAdapter != null) {
                casinoAdapter.notifyDataSetChanged();
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            casinoAdapter = new CricCasinoAdapter(EventListActivity.this, events);
            casinoAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(casinoAdapter);

        } else if (sportType.equalsIgnoreCase("binary")) {
            if (binaryAdapter != null) {
                binaryAdapter.notifyDataSetChanged();
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            binaryAdapter = new BinaryInPlayAdapter(EventListActivity.this, events);
            binaryAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(binaryAdapter);

        } else if (sportType.equalsIgnoreCase("matka")) {
            if (matkaAdapter != null) {
                matkaAdapter.notifyDataSetChanged();
                return;
            }
            // Matka is the only event type laid out as a two-column grid.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
            ((GridLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(mLayoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            matkaAdapter = new MatkaAdapter(EventListActivity.this, events);
            matkaAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(matkaAdapter);

        }else if (sportType.equalsIgnoreCase("horse_racing")) {
            if (horseRacingAdapter != null) {
                horseRacingAdapter.notifyDataSetChanged();
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            horseRacingAdapter = new HrHeaderAdapter(EventListActivity.this, events);
            horseRacingAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(horseRacingAdapter);

        } else {
            // The default branch serves cricket, football, tennis, kabaddi and any slug that
            // matched nothing above.
            if (defaultAdapter != null) {
                defaultAdapter.notifyDataSetChanged();
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            eventRecyclerView.setLayoutManager(layoutManager);
            eventRecyclerView.setNestedScrollingEnabled(false);
            defaultAdapter = new InPlayAdapter(EventListActivity.this, events);
            defaultAdapter.setHasStableIds(true);
            eventRecyclerView.setAdapter(defaultAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, applies the fade transition and finishes this activity.
        super.onBackPressed();
        AppUtils.applyFadeTransition(EventListActivity.this);
        finish();
    }
}
