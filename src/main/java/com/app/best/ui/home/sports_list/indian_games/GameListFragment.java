/*
 * Shows the Indian games screen as a tab strip over a pager of LiveGameTabFragment pages, with tab
 * names fetched by the presenter. onCreate asks the app component to inject this fragment, which
 * must fill presenter before onCreateView attaches it. fetchData sends a request whenever the
 * fragment becomes visible and the network is up, after stopping the home activity's live updates.
 * Results return through showTabs, which builds the pager only when a non-empty list replaces an
 * empty one. The host passes its web views in through setWebViews, so that hiding this fragment
 * can blank them and show the scroll view again.
 */
package com.app.best.ui.home.sports_list.indian_games;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGameTabFragment;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.android.material.tabs.TabLayout;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends Fragment implements View.OnClickListener, GameListContract.GameListView {

    /**
     * Filled by the app component's inject call in onCreate, and dereferenced in onCreateView, so
     * injection must come first.
     */
    GameListContract.Presenter presenter;
    Context context;
    View noInternetView;
    View noDataView;
    TextView tryAgainText;
    TextView titleText;
    public ImageView providersImage;
    GameTabsAdapter tabsAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    AdvancedWebView advancedWebView;
    RelativeLayout webContainer;
    NestedScrollView scrollView;
    WebView webView;
    private Dialog loadingDialog;
    /**
     * Last state passed to fetchData: false after hide, pause, stop or destroy, and true after
     * show, resume as current fragment, or click.
     */
    boolean visible = true;
    String authToken = "";
    String mainTabName = "";
    /**
     * True when tabNames was empty just before the latest showTabs call; only then is the pager
     * built.
     */
    boolean wasEmpty = false;
    ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Page sent with every request; nothing in this class changes it from 1.
     */
    int pageNumber = 1;
    /**
     * Sent as the presenter's shouldScroll argument: true for the first request, then set false
     * after each request.
     */
    public boolean shouldFetch = true;

    /**
     * fetch games overall data.
     *
     * @param fetch - if should fetch data or not
     * */
    private void fetchData(boolean fetch) {

        // With fetch false the method does nothing, so the lifecycle callbacks that pass false
        // only record visibility.
        if (fetch) {
            if (noInternetView != null) {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    noInternetView.setVisibility(View.VISIBLE);
                } else {
                    noInternetView.setVisibility(View.GONE);
                }
            }

            // The network is checked again, so with no connection the no-internet view stays shown
            // and no request goes out until the try-again text is tapped.
            if (AppUtils.isNetworkConnected(getActivity())) {
                //stop live updates from home activity;
                ((HomeActivity) getActivity()).stopLiveUpdates();
                // Live updates were stopped just before this request; returnToHome starts them
                // again.
                presenter.loadGameTabs(authToken, mainTabName, "All", "All", pageNumber, shouldFetch);
                shouldFetch = false;
            }
        }
    }

    /**
     * Implement tab picker buttons.
     * */
    private void setupTabs() {
        populateTabs();
        tabLayout.setupWithViewPager(viewPager);
        //refresh the views
        try {
            // Any exception thrown here is only logged, so setup goes on.
            viewPager.setCurrentItem(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Populate tabs
     * */
    private void populateTabs() {
        // A new adapter is made on each call, and its constructor first clears the child fragment
        // manager.
        tabsAdapter = new GameTabsAdapter(getChildFragmentManager());

        for (int index = 0; index < tabNames.size(); index++) {
            LiveGameTabFragment tabFragment = new LiveGameTabFragment();
            Bundle args = new Bundle();
            args.putString("tab_name", tabNames.get(index));
            args.putString("maintab_name", mainTabName);
            tabFragment.setArguments(args);
            tabsAdapter.addTab(tabFragment, tabNames.get(index));
        }
        try {
            // Keeps every page in memory once created; for example, 5 tabs gives a limit of 5, so
            // switching tabs does not recreate pages.
            viewPager.setOffscreenPageLimit(tabNames.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setAdapter(tabsAdapter);

    }

    /**
     * onTryAgain action for fetch data if network is restored.
     * */
    private void onTryAgain(View view) {
        // Does nothing when the layout has no no-internet view.
        if (noInternetView != null) {
            if (AppUtils.isNetworkConnected(getActivity())) {
                noInternetView.setVisibility(View.GONE);

                //stop live updates from home activity;
                ((HomeActivity) getActivity()).stopLiveUpdates();
                presenter.loadGameTabs(authToken, mainTabName, "All", "All", pageNumber, shouldFetch);
                shouldFetch = false;
            } else {
                noInternetView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Implement screen actions invoked after view created
     * */
    private void initScreen() {
        // Read on each view creation; the presenter adds the Bearer prefix.
        authToken = PrefsManager.getToken();
        mainTabName = "indian-games";
        titleText.setText("Indian Games");

        loadingDialog = new LoadingDialog(getActivity());
        // Makes the presenter show the loading dialog on its next request only.
        AppConfig.showPromo = true;
    }

    /**
     * stop any loadings made on webviews and set web containers off-screen.
     * */
    private void hideWebViews() {
        // Clears the global pending-request flag before both web views are blanked.
        AppConfig.hasPendingRequest = false;
        if (advancedWebView != null) {
            advancedWebView.stopLoading();
            // Loading about:blank replaces the page that was shown, as well as stopping any load.
            advancedWebView.loadUrl("about:blank");
        }
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }

        // Swaps back to the scroll view only when both containers were handed in through
        // setWebViews.
        if (scrollView != null && webContainer != null) {
            webContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counterpart to the stopLiveUpdates call made before each tab request.
     */
    public void returnToHome() {
        //start live updates from home activity;
        ((HomeActivity) getActivity()).startLiveUpdates();
    }

    /**
     * pass web instances from the parent view.
     * */
    public void setWebViews(
            AdvancedWebView advancedWebView,
            WebView webView,
            RelativeLayout webContainer,
            NestedScrollView scrollView
    ) {
        this.advancedWebView = advancedWebView;
        this.webView = webView;
        this.webContainer = webContainer;
        this.scrollView = scrollView;


    }

    @Override
    public void showTabs(ArrayList<String> tabs) {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }

        // The old state is recorded before the list is replaced. For example, if [A, B] arrives
        // while tabNames is empty, wasEmpty is true and setupTabs runs; a later [A, C] only
        // updates tabNames and leaves the built pager as it is.
        if (tabNames.isEmpty()) {
            wasEmpty = true;
        } else {
            wasEmpty = false;
        }

        tabNames.clear();
        // A null list, which the presenter sends on any failure, is treated as empty and shows the
        // no-data view.
        tabNames.addAll(tabs == null ? new ArrayList<>() : tabs);

        if (tabNames.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            if (wasEmpty) {
                setupTabs();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_live_casino, container, false);

        noInternetView = rootView.findViewById(R.id.viewNoDataOrInternet);
        noDataView = rootView.findViewById(R.id.viewNoData);
        tryAgainText = rootView.findViewById(R.id.tvTryAgain);
        providersImage = rootView.findViewById(R.id.ivProviders);
        tabLayout = rootView.findViewById(R.id.tabsSub);
        viewPager = rootView.findViewById(R.id.viewpagerFragmentSub);
        titleText = rootView.findViewById(R.id.tvCTitle);


        tryAgainText.setOnClickListener(v -> onTryAgain(v));

        // Attaching and screen setup happen only while an activity is present; initScreen also
        // creates the dialog that showLoading and hideLoading use.
        if (getActivity() != null) {
            presenter.attachView(this);
            initScreen();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens here, before onCreateView, so the presenter exists when attachView
        // runs.
        super.onCreate(savedInstanceState);
        ((MyApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public void showError(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding blanks the web views; fetchData(false) then has no effect.
        if (hidden) {
            hideWebViews();
            visible = false;
            fetchData(visible);
        } else {
            System.gc();
            // In dark mode, showing the fragment returns early, leaving visible unchanged and
            // sending no request.
            if (AppConfig.darkMode) {
                return;
            }
            visible = true;
            fetchData(visible);
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Posted to the UI thread so the method can be called from any thread; the isShowing
            // check avoids showing the dialog twice.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!loadingDialog.isShowing()) loadingDialog.show();
                }
            });
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showAccessError() {
        if (getActivity() != null) {
            AppUtils.showSessionExpiredDialog(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        visible = false;
        fetchData(visible);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Fetches only when the home activity reports this fragment as the current one, so a
            // resumed fragment that is not current sends nothing.
            if (this == ((HomeActivity) getActivity()).currentFragment) {
                visible = true;
                fetchData(visible);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        visible = false;
        fetchData(visible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        visible = false;
        fetchData(visible);
    }


    @Override
    public void onDestroyView() {
        // Emptying the names makes the next showTabs see an empty list and build the pager for the
        // new view.
        tabNames.clear();
        tabsAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        visible = true;
        fetchData(visible);
    }

    /**
     * Pager adapter holding one tab per game category.
     */
    class GameTabsAdapter extends FragmentPagerAdapter {
        private final List<String> tabTitles = new ArrayList<>();

        private final List<LiveGameTabFragment> tabFragments = new ArrayList<>();

        public GameTabsAdapter(FragmentManager fManager) {
            // Flag 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page reaches the resumed state.
            super(fManager, 1);

            // Removes every fragment left in the child manager and commits at once, so pages from
            // an earlier adapter are not found by tag and reused for the new tabs.
            if (fManager.getFragments() != null) {
                FragmentTransaction ft = fManager.beginTransaction();
                for (Fragment f : fManager.getFragments()) {
                    ft.remove(f);
                }
                ft.commitNowAllowingStateLoss();
            }
        }

        /**
         * Fragments and titles are added in step, so index i names the same tab in both lists.
         */
        public void addTab(LiveGameTabFragment fragment, String tab) {

            tabFragments.add(fragment);
            tabTitles.add(tab);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            LiveGameTabFragment fragment = tabFragments.get(position);
            // The page is created from its title and mainTabName through newInstance.
            return LiveGameTabFragment.newInstance(tabTitles.get(position), mainTabName);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
