/*
 * Shows the live casino game categories as tabs in a ViewPager, with one LiveGameTabFragment page
 * per tab name. The injected presenter is attached in onCreateView. A load starts when the
 * fragment resumes as HomeActivity's current fragment, when it is shown again, or on a retry tap,
 * and each load first stops the host activity's live updates. Results come back through the View2
 * callbacks: showTabs replaces tabNames, switches the no-data view and builds the pager only when
 * the previous list was empty. Web views handed in through bindViews are blanked when the fragment
 * is hidden.
 */
package com.app.best.ui.home.sports_list.live_casino;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGameTabFragment;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.google.android.material.tabs.TabLayout;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a HomeActivity, because several methods cast getActivity() to it.
 */
public class LiveCasinoFragment extends Fragment implements View.OnClickListener, LiveCasinoContract.View2{

    View noInternetView;
    View noDataView;
    TextView tryAgainText;
    public ImageView providersImage;
    TabLayout tabLayout;
    ViewPager viewPager;
    AdvancedWebView advancedWebView;
    RelativeLayout webContainer;
    WebView webView;
    private Dialog progressDialog;
    boolean isActiveTab = true;
    String authToken ="";
    String mainTabName="";
    /**
     * Records whether tabNames was empty before the latest showTabs call, which decides whether
     * the pager is built.
     */
    boolean wasEmpty = false;

    ArrayList<String> tabNames = new ArrayList<>();
    Context context;
    LiveCasinoContract.Presenter presenter;
    /**
     * Stays 1 in this class, so every request asks for the first page.
     */
    int pageNumber = 1;
    /**
     * The first load sends true and every later load sends false.
     */
    public boolean isFirstRequest = true;

    /**
     * With false nothing happens. With true the offline view is updated and a request is sent only
     * while a network connection exists.
     */
    private void refreshContent(boolean refModal){
        if(refModal){

            if(noInternetView != null){
                if(AppUtils.isNetworkConnected((Context) getActivity())){
                    noInternetView.setVisibility(View.GONE);
                }else {
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }

            if(AppUtils.isNetworkConnected((Context) getActivity())){

                ((HomeActivity)getActivity()).stopLiveUpdates();
                presenter.loadGameTabs(authToken,mainTabName,"All","All",pageNumber,isFirstRequest);
                isFirstRequest = false;
            }
        }
    }
    LiveCasinoFragment.TabPagerAdapter pagerAdapter;
    private void setupTabs() {
        populatePages();
        tabLayout.setupWithViewPager(viewPager);
        try {
            // ViewPager clamps a negative item to the first page.
            viewPager.setCurrentItem(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populatePages() {
        // Each new adapter removes every existing child fragment, so pages from an earlier adapter
        // are not reattached.
        pagerAdapter = new LiveCasinoFragment.TabPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < tabNames.size(); i++) {
            LiveGameTabFragment mainTabFragment = new LiveGameTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tab_name",tabNames.get(i));
            bundle.putString("maintab_name",mainTabName);
            mainTabFragment.setArguments(bundle);
            pagerAdapter.addTab(mainTabFragment, tabNames.get(i));
        }

        try {
            // Keeps every tab page alive off screen, so swiping between tabs does not recreate
            // pages.
            viewPager.setOffscreenPageLimit(tabNames.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_live_casino,container,false);

        noInternetView = view.findViewById(R.id.viewNoDataOrInternet);
        noDataView = view.findViewById(R.id.viewNoData);
        tryAgainText = view.findViewById(R.id.tvTryAgain);
        providersImage = view.findViewById(R.id.ivProviders);
        tabLayout = view.findViewById(R.id.tabsSub);
        viewPager = view.findViewById(R.id.viewpagerFragmentSub);
        titleText = view.findViewById(R.id.tvCTitle);

        tryAgainText.setOnClickListener(v -> retryLoad((View)v));

        // The presenter must already have been injected in onCreate, otherwise attachView fails.
        if(getActivity()  != null) {
            presenter.attachView(this);
            initialize();
        }

        return view;
    }

    TextView titleText;
    private void retryLoad(View view) {

        if(noInternetView != null){
            if(AppUtils.isNetworkConnected((Context) getActivity())){
                noInternetView.setVisibility(View.GONE);
                ((HomeActivity)getActivity()).stopLiveUpdates();

                presenter.loadGameTabs(authToken,mainTabName,"All","All",pageNumber,isFirstRequest);
                isFirstRequest = false;
            }else {
                noInternetView.setVisibility(View.VISIBLE);
            }
        }
    }
    private void initialize() {
        // The token is read once here, and all later loads reuse it.
        authToken = PrefsManager.getToken();
        mainTabName ="live-casino-1";
        titleText.setText("Live Casino");
        progressDialog = new LoadingDialog(getActivity());
        // Tells the presenter to show the progress dialog on the next load only; the presenter
        // then clears the flag.
        AppConfig.showBanner = true;
    }
    private void resetWebViews(){
        // Runs when the fragment becomes hidden, so the bound web views stop and the scroll
        // content is shown again.
        AppConfig.hasPendingRequest = false;

        if(advancedWebView != null){
            advancedWebView.stopLoading();
            advancedWebView.loadUrl("about:blank");
        }
        if(webView != null){
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }

        if(scrollView != null && webContainer != null){
            webContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null){
            // Other fragments in the host can resume too, so only the fragment marked current
            // starts a load.
            if(this == ((HomeActivity)getActivity()).currentFragment){
                isActiveTab = true;
                refreshContent(true);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isActiveTab = false;
        // refreshContent(false) has no effect, so only the flag changes here.
        refreshContent(false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActiveTab = false;
        refreshContent(false);
    }
    public void notifyHomeActivity() {
        ((HomeActivity)getActivity()).startLiveUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();

        isActiveTab = false;
        refreshContent(false);
    }
    @Override
    public void onDestroyView() {
        // Clearing tabNames lets the next showTabs after the view is recreated see an empty list
        // and build the pager again.
        tabNames.clear();
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    NestedScrollView scrollView;
    /**
     * The host passes in its web views and scroll container so that resetWebViews can reset them;
     * until then they stay null and are skipped.
     */
    public void bindViews(AdvancedWebView advancedWebView,WebView webView, RelativeLayout webContainer, NestedScrollView scrollView) {
        this.advancedWebView = advancedWebView;
        this.webView = webView;
        this.webContainer = webContainer;
        this.scrollView = scrollView;
    }
    @Override
    public void showTabs(ArrayList<String> tabs) {

        // A response has arrived, so the offline view is no longer needed.
        if(noInternetView.getVisibility() == View.VISIBLE){
            noInternetView.setVisibility(View.GONE);
        }

        // Example: the first response ["A","B"] finds tabNames empty and builds two tabs. A later
        // ["A","B","C"] replaces the list, but the pager keeps two tabs. After an error's
        // showTabs(null) empties the list, the next success rebuilds the pager.
        if(tabNames.isEmpty()){
            wasEmpty = true;
        }else {
            wasEmpty = false;
        }

        tabNames.clear();

        // The presenter passes null on errors and failures, which is treated as an empty list.
        tabNames.addAll(tabs == null ? new ArrayList<String>() : tabs);

        if(tabNames.isEmpty()){
            noDataView.setVisibility(View.VISIBLE);
        }else {
            noDataView.setVisibility(View.GONE);
            // tabs are only built the first time data arrives
            if(wasEmpty){
                setupTabs();
            }

        }
    }

    @Override
    public void showError(String error) {
        if(getActivity()  != null) {
            Toast.makeText(getActivity(),error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);

        // The Fragment flag is true when the fragment becomes hidden, so this branch handles
        // hiding and the else branch handles being shown.
        if (isVisibleToUser) {
            resetWebViews();
            isActiveTab = false;
            refreshContent(false);
        } else {
            System.gc();

            // In dark mode, showing the fragment does not start a load.
            if (AppConfig.darkMode) {
                return;
            }

            isActiveTab = true;
            refreshContent(true);

        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            // Posted to the UI thread so callers on any thread can use it. It is skipped when getActivity()
            // is null.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check stops the dialog from being shown twice when loads overlap.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            });
        }

    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing a dialog that is not showing does nothing, so this is called on
                    // every response whether or not progress was shown.
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void handleSessionExpired() {
        if(getActivity() != null) {
            AppUtils.showSessionExpiredDialog(getActivity());
        }
    }


    @Override
    public void onClick(View v) {
        isActiveTab = true;
        refreshContent(true);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<String> tabTitles = new ArrayList<>();
        private final List<LiveGameTabFragment> tabFragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            // The value 1 matches FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so
            // only the visible page reaches the resumed state.
            super(fm, 1);

            if (fm.getFragments() != null) {
                // The child fragments are removed and committed at once, because
                // FragmentPagerAdapter would otherwise find them by tag and reuse them instead of
                // calling getItem.
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fm.getFragments()) {
                    ft.remove(f);
                }
                ft.commitNowAllowingStateLoss();
            }
        }

        @Override
        public Fragment getItem(int position) {
            LiveGameTabFragment frag = tabFragments.get(position);
            // Each page is built by newInstance from the stored title and the fragment's current
            // mainTabName.
            LiveGameTabFragment eventTabFragment = LiveGameTabFragment.newInstance(tabTitles.get(position), mainTabName);
            return eventTabFragment;
        }

        public void addTab(LiveGameTabFragment fragment, String title) {
            tabFragments.add(fragment);
            tabTitles.add(title);
        }

        @Override
        public int getCount() {
            // The tab count comes from the titles, which addTab keeps in step with tabFragments.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
