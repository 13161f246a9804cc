/*
 * Screen that shows the site rules as one tab per sport, with the user's balance in the header.
 * onCreate injects the presenter, binds the views, attaches itself as the presenter's view and
 * then calls initData, which starts both network loads when online. showRules copies the received
 * list into the shared AppConfig.rules and builds the pager and tabs from it. Each page's fragment
 * later reads its sport's rules from that same shared list by sport name. showBalance fills the
 * header and stores deposit and withdraw values in AppConfig, which the deposit button reads to
 * pick a screen.
 */
package com.app.best.ui.rules_all;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.rules_all.response.SportRules;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RulesAllActivity extends BaseActivity3 implements View.OnClickListener, RulesContract.View2 {

    TabLayout tabLayout;

    ViewPager viewPager;
    LinearLayout backButton;
    ImageView depositButton;

    RulesAllActivity.RulesPagerAdapter pagerAdapter;

    private Dialog progressDialog;
    View noDataView, noDataOrInternetView;

    TextView userName, title, headerAmounts, balance, exposure, tryAgainText;

    /**
     * Assigned through RulesInjector.injectPresenter during the component injection in onCreate.
     * initData and the try-again handler call it, so injection must happen first.
     */
    RulesContract.Presenter presenter32;

    private void initData() {

        // Clearing the rules left over from an earlier visit keeps AppConfig.rules empty until
        // this load succeeds, which is what makes try-again request the rules again.
        AppConfig.rules.clear();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before any load starts, because loadRules calls showProgress at once.
        progressDialog = new LoadingDialog(this);

        String name_ = PrefsManager.getUsername();

        userName.setText(name_);

        title.setText(R.string.site_rules);


        // When offline, nothing is requested, and the no-internet view stays up until try-again
        // finds a connection.
        if (AppUtils.isNetworkConnected((Context) RulesAllActivity.this)) {

            noDataOrInternetView.setVisibility(View.GONE);

            // Both requests are queued and return on their own, so showRules and showBalance may
            // run in either order.
            presenter32.loadRules(PrefsManager.getToken());
            presenter32.loadBalance(PrefsManager.getToken());

        } else {

            noDataOrInternetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters. The pager needs its adapter before setupWithViewPager makes one tab per
     * page, and custom tab views can only be set once those tabs exist.
     */
    private void setupTabs() {
        setupPager();
        tabLayout.setupWithViewPager(viewPager);
        configureTabs();
    }


    private void setupPager() {
        pagerAdapter = new RulesAllActivity.RulesPagerAdapter(getSupportFragmentManager());


        // One page per sport, and only the sport name is passed. The fragment looks up its rules
        // in AppConfig.rules by that name, so two sports with the same name both show the first
        // match's rules.
        for (int i = 0; i < AppConfig.rules.size(); i++) {

            RulesListFragment fragment3 = new RulesListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("sportsname", AppConfig.rules.get(i).getSportName());
            fragment3.setArguments(bundle2);

            pagerAdapter.addFragment(fragment3, AppConfig.rules.get(i).getSportName());


        }

        try {

            // Keeps every page alive, not only the default one on each side; for example, 5 sports
            // give a limit of 5. With an empty list the value is 0, and ViewPager raises anything
            // below 1 to 1.
            viewPager.setOffscreenPageLimit(AppConfig.rules.size());

        } catch (Exception e) {


            e.printStackTrace();
        }

        viewPager.setAdapter(pagerAdapter);


    }

    private void configureTabs() {

        // Relies on tabLayout already holding one tab per rule entry, made by setupWithViewPager
        // from the pager titles; otherwise getTabAt(i) would return null.
        for (int i = 0; i < AppConfig.rules.size(); i++) {

            LinearLayout view = (LinearLayout) LayoutInflater.from(RulesAllActivity.this).inflate(R.layout.rules_custom_tab, null);

            TextView tabLbl = (TextView) view.findViewById(R.id.tvTabLbl);


            tabLbl.setText(AppConfig.rules.get(i).getSportName());


            tabLayout.getTabAt(i).setCustomView(view);

        }

        // No tab exists when the rules list is empty
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
            TextView tabLbl = (TextView) tab.getCustomView().findViewById(R.id.tvTabLbl);

            tabLbl.setTextColor(ContextCompat.getColor(RulesAllActivity.this, R.color.colorAccent));
        }


        // The selected tab's label turns accent-colored and an unselected one white. Tabs never
        // selected keep the label color set in the rules_custom_tab layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView tabLbl = (TextView) tab.getCustomView().findViewById(R.id.tvTabLbl);
                tabLbl.setTextColor(ContextCompat.getColor(RulesAllActivity.this, R.color.colorAccent));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


                TextView tabLbl = (TextView) tab.getCustomView().findViewById(R.id.tvTabLbl);


                tabLbl.setTextColor(ContextCompat.getColor(RulesAllActivity.this, R.color.white));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void bindViews() {

        title = (TextView) findViewById(R.id.tvEventTitle);
        userName = (TextView) findViewById(R.id.tvUserName);
        headerAmounts = (TextView) findViewById(R.id.tvHeaderAmounts);
        balance = (TextView) findViewById(R.id.tvBalance_new);
        exposure = (TextView) findViewById(R.id.tvExpose);
        noDataOrInternetView = (View) findViewById(R.id.viewNoDataOrInternet);

        noDataView = (View) findViewById(R.id.viewNoData);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpagerFragment);
        backButton = (LinearLayout) findViewById(R.id.llBack);
        tryAgainText = (TextView) findViewById(R.id.tvTryAgain);
        depositButton = (ImageView) findViewById(R.id.imgDeposit);
        depositButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);


    }

    @Override
    public void showBalance(HomeData balanceData) {


        // Each part of the reply is optional; a missing balance block leaves the header texts
        // unchanged.
        if (balanceData.getBalance() != null) {

            headerAmounts.setText(balanceData.getBalance().getBalance());
            balance.setText(balanceData.getBalance().getBalance());
            exposure.setText(balanceData.getBalance().getExpose());
        }

        if (balanceData.getOnlinePaymentMethod() != null) {

            StatusInfo temp = balanceData.getOnlinePaymentMethod().getDeposit();

            // Values are only replaced when the server sends the matching entry
            if (temp != null) {

                // A null status becomes "0", so this assignment never stores null, which the
                // equalsIgnoreCase call in onClick relies on.
                AppConfig.minDeposit = balanceData.getOnlinePaymentMethod().getDeposit().getStatus() == null ? "0" :
                        balanceData.getOnlinePaymentMethod().getDeposit().getStatus();


            }

            if (balanceData.getOnlinePaymentMethod().getWithdraw() != null) {


                // The withdraw value follows the same rule: null is stored as "0".
                AppConfig.maxWithdraw = balanceData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" : balanceData.getOnlinePaymentMethod().getWithdraw().getStatus();


            }

        }

    }

    @Override
    public void showRules(List<SportRules> rules) {


        // A null list, which the presenter sends on failure, leaves the existing tabs as they are.
        // An empty list still rebuilds the pager, now with no pages.
        if (rules != null) {


            AppConfig.rules.clear();
            AppConfig.rules.addAll(rules);
            setupTabs();

        }


        // Null and empty are treated alike here: both show the no-data view.
        if (rules != null && !rules.isEmpty()) {


            if (noDataView.getVisibility() == View.VISIBLE) {


                noDataView.setVisibility(View.GONE);

            }


        } else {

            if (noDataView.getVisibility() == View.GONE) {


                noDataView.setVisibility(View.VISIBLE);

            }



        }

    }

    @Override
    public void showError(String error) {
        Toast.makeText(RulesAllActivity.this, error, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AppUtils.applyFadeTransition(RulesAllActivity.this);

        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()) {


            case R.id.llBack:
                onBackPressed();
                break;

            case R.id.tvTryAgain:


                // Try-again always refreshes the balance, but it reloads the rules only while
                // AppConfig.rules is still empty, so tabs already built are not rebuilt.
                if (AppUtils.isNetworkConnected((Context) RulesAllActivity.this)) {

                    noDataOrInternetView.setVisibility(View.GONE);

                    presenter32.loadBalance(PrefsManager.getToken());

                    if (AppConfig.rules.isEmpty()) {

                        presenter32.loadRules(PrefsManager.getToken());
                    }

                } else {

                    noDataOrInternetView.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.imgDeposit:


                // "1" selects the second deposit screen
                if (AppConfig.minDeposit.equalsIgnoreCase("1")){

                    intent = new Intent(this, Deposit2Activity.class);
                }

                else {


                    // Any other value opens this screen, including the "0" stored when the server
                    // sends no status.
                    intent = new Intent(this, DepositActivity.class);
                }

                startActivity(intent);


                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules_all_activity);

        ((MyApplication) getApplication())
                .getAppComponent()
                .inject(this);

        initialize(this);

        setStatusBarColor(this, R.color.status_bar_color);

        // bindViews must run before initData, which writes to userName, title and
        // noDataOrInternetView. attachView must also come first, so the presenter has a view when
        // loadRules calls showProgress.
        bindViews();

        presenter32.attachView(this);

        initData();

    }


    @Override
    public void logout() {
        AppUtils.showSessionExpiredDialog(this);
    }

    @Override
    public void showProgress() {

        // Showing the dialog only when it is hidden keeps repeated showProgress calls from
        // stacking.
        if (!progressDialog.isShowing()) {

            progressDialog.show();

        }

    }

    @Override
    public void hideProgress() {

        progressDialog.dismiss();
    }

    /**
     * Pager adapter built afresh for each rule list. getItem makes each page with
     * RulesListFragment.newInstance from the title at that position.
     */
    class RulesPagerAdapter extends FragmentPagerAdapter {

        private final List<String> titles = new ArrayList<>();
        private final List<RulesListFragment> fragments = new ArrayList<>();

        public RulesPagerAdapter(FragmentManager fm) {

            // Only the page on screen is resumed; the other pages kept alive by the offscreen
            // limit stay only started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }



        @Override
        public Fragment getItem(int position) {

            RulesListFragment fragment = fragments.get(position);
            return RulesListFragment.newInstance(titles.get(position));

        }

        public void addFragment(RulesListFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }


        @Override
        public int getCount() {
            // The page count comes from titles. addFragment appends to both lists together, so
            // their indexes stay aligned.
            return titles.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


    }
}
