/*
 * Screen that loads the live game tabs for one menu slug and shows each tab as a
 * LiveGameTabFragment in a ViewPager, with a balance header above. onCreate injects the presenter,
 * binds views, attaches itself to the presenter, then calls setupData. setupData reads the title
 * and slug from the intent extras and, if the network is up, requests the balance and the tab
 * list. The presenter answers through showHeader and showTabs, and showTabs rebuilds the pager
 * from tabNames on every non-empty reply. onResume and onPause toggle the active flag the
 * presenter checks before polling, and pausing also cancels its pending posts.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGameTabFragment;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveGameTabActivity extends BaseActivity3 implements View.OnClickListener, LiveGameTabContract.GameTabView {
    public ImageView providersImage;
    ImageView depositImage;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    LinearLayout backLayout;
    HorizontalScrollView horizontalScrollView;
    boolean firstLoad = true;
    /**
     * Tab titles from the last showTabs call; setupPager makes one page per entry in this order.
     */
    ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Stays 1 in this class and is sent as the page for both the first and the try-again tab
     * requests.
     */
    int pageNumber = 1;
    TextView eventTitleText;
    /**
     * Replaced by the "tab_dynamic" extra when extras exist; Bundle.getString gives null if that
     * key is absent.
     */
    String tabTitle = "";
    String menuSlug = "";
    View noDataOrInternetView;
    TextView tryAgainText;
    View noDataView;
    TextView headerAmountsText, balanceText, exposeText;
    /**
     * Copied into AppConfig.upiId and AppConfig.ifscCode by showHeader, with null turned into "".
     */
    String headerValueOne = "", headerValueTwo = "";
    LiveGameTabContract.Presenter presenter;
    /**
     * Read by the presenter through isActive before it schedules another balance poll. It is true
     * after setupData and onResume, and false after onPause and onSessionExpired.
     */
    boolean active = false;
    /**
     * Created in setupData and closed by dismissDialog, which the presenter calls on each tab-list
     * reply.
     */
    private Dialog loadingDialog;

    private void setupData() {
        AppConfig.autoRefresh = true;
        active = true;
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new PrefsManager(this);
        loadingDialog = new LoadingDialog(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the title and slug keep their "" defaults, and the tab request is sent
        // with an empty slug.
        if (bundle != null) {
            tabTitle = bundle.getString("tab_dynamic");
            menuSlug = bundle.getString("menu_slug");
        }
        eventTitleText.setText(tabTitle);
        // With no connection, nothing is requested and only the no-data-or-internet view is shown;
        // the try-again button repeats this same check.
        if (AppUtils.isNetworkConnected((Context) this)) {
            noDataOrInternetView.setVisibility(View.GONE);
            // Passing false means this load does not start the polling chain, so the header is
            // fetched once here.
            presenter.loadBalance(PrefsManager.getToken(), false);
            presenter.loadGameTabs(PrefsManager.getToken(), menuSlug, "All", "All", pageNumber);
        } else {
            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    private void setupTabs() {
        // The pager needs its adapter before setupWithViewPager, because TabLayout builds its tabs
        // from the adapter's page titles.
        setupPager();
        tabLayout.setupWithViewPager(viewPager);
        try {
            // ViewPager clamps a negative index to 0, so this selects the first page.
            viewPager.setCurrentItem(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        LiveGameTabFragment fragment;
        // One page per tab name, in tabNames order; each fragment gets the tab name and the menu
        // slug as arguments.
        for (int i = 0; i < tabNames.size(); i++) {
            fragment = new LiveGameTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tab_name", tabNames.get(i));
            bundle.putString("maintab_name", menuSlug);
            fragment.setArguments(bundle);
            pagerAdapter.addTab(fragment, tabNames.get(i));
        }
        try {
            // A limit equal to the tab count keeps every page in memory once created, instead of
            // only the neighbours of the current page.
            viewPager.setOffscreenPageLimit(tabNames.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after all tabs are added, since getCount reads the size of the titles list.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Must run before setupData and any presenter callback, which use these fields; clicks on
     * deposit, back and try-again all go to onClick.
     */
    private void bindViews() {
        headerAmountsText = (TextView) findViewById(R.id.tvHeaderAmounts);
        balanceText = (TextView) findViewById(R.id.tvBalance_new);
        exposeText = (TextView) findViewById(R.id.tvExpose);
        noDataOrInternetView = (View) findViewById(R.id.viewNoDataOrInternet);
        eventTitleText = (TextView) findViewById(R.id.tvEventTitle);
        noDataView = (View) findViewById(R.id.viewNoData);
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        tryAgainText = (TextView) findViewById(R.id.tvTryAgain);
        tabLayout = (TabLayout) findViewById(R.id.tabsSub);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalView);
        viewPager = (ViewPager) findViewById(R.id.viewpagerFragmentSub);
        providersImage = (ImageView) findViewById(R.id.ivProviders);
        depositImage = findViewById(R.id.imgDeposit);
        depositImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    @Override
    public void showHeader(HomeData data) {
        if (data != null) {
            if (data.getBalance() != null) {
                headerAmountsText.setText(data.getBalance().getBalance());
                exposeText.setText(data.getBalance().getExpose());
            }
            AppConfig.accountNumber = data.getTeenpattiOperatorId() == null ? "" : data.getTeenpattiOperatorId();
            AppConfig.cacheDurationMs = data.getUserInactiveTime();
            // Null values become "" before they reach AppConfig, so readers there get an empty
            // string instead of null.
            headerValueOne = data.getCasinoRules() == null ? "" : data.getCasinoRules();
            AppConfig.upiId = headerValueOne;
            headerValueTwo = data.getCasinoRulesInr() == null ? "" : data.getCasinoRulesInr();
            AppConfig.ifscCode = headerValueTwo;
            AppConfig.accountNumber = data.getTeenpattiOperatorId() == null ? "" : data.getTeenpattiOperatorId();
        }
    }

    @Override
    public void showTabs(ArrayList<String> tabs) {
        // Every tab-list outcome except session expiry ends here, including failures that pass
        // null, so the connection view is hidden whenever the server path finished.
        noDataOrInternetView.setVisibility(View.GONE);
        tabNames.clear();
        // Null is treated as an empty list. For example, a failed request shows the no-data view
        // and leaves the pager as it was.
        tabNames.addAll(tabs == null ? new ArrayList<String>() : tabs);
        if (tabNames.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            setupTabs();
        }
    }

    /**
     * Resuming only sets the flag and does not restart polling. Pausing removes the presenter's
     * pending post, so no poll fires while the screen is in the background.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            presenter.cancelPending();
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

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.llBack) {
            onBackPressed();
        } else if (i == R.id.tvTryAgain) {
            if (AppUtils.isNetworkConnected((Context) this)) {
                noDataOrInternetView.setVisibility(View.GONE);
                presenter.loadBalance(PrefsManager.getToken(), false);
                presenter.loadGameTabs(PrefsManager.getToken(), menuSlug, "All", "All", pageNumber);
            } else {
                noDataOrInternetView.setVisibility(View.VISIBLE);
            }
        } else if (i == R.id.imgDeposit) {
            // A minDeposit of "1", compared ignoring case, opens Deposit2Activity; any other value
            // opens DepositActivity.
            startActivity(AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_games_tab_activity);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        initialize(this);
        bindViews();
        setStatusBarColor(this, R.color.status_bar_color);
        // Attached before setupData so the replies to its requests have a view to report to.
        presenter.attachView(this);
        setupData();
    }

    @Override
    protected void onPause() {
        setActive(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActive(true);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onSessionExpired() {
        // Clearing active means a balance reply that arrives afterwards does not schedule another
        // poll.
        active = false;
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void dismissDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Keeps page titles and the fragments added by setupPager side by side; the page count and tab
     * labels come from titles.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<String> titles = new ArrayList<>();
        private final List<LiveGameTabFragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            // Behavior 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
            // the visible page reaches the resumed state.
            super(fragmentManager, 1);
            // Drop fragments kept by the manager from an earlier pager setup
            if (fragmentManager.getFragments() != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : fragmentManager.getFragments()) {
                    if (f instanceof LiveGameTabFragment) ft.remove(f);
                }
                // commitNow applies the removals before the new adapter is attached, and
                // AllowingStateLoss lets this run even after the activity state was saved.
                ft.commitNowAllowingStateLoss();
            }
        }

        // Fragment shown at the given page
        @Override
        public Fragment getItem(int i) {
            fragments.get(i);
            return LiveGameTabFragment.newInstance(titles.get(i), menuSlug);
        }

        /**
         * Adds to both lists together so index i in fragments matches index i in titles.
         */
        public void addTab(LiveGameTabFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Number of pages
        @Override
        public int getCount() {
            return titles.size();
        }

        // Title of the given page
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
