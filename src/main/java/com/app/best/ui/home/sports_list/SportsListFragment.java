/*
 * Builds the sports home screen: a rotating banner pager, a scrolling support line, a grid of
 * sport cards, a tab pager with one child fragment per sport, and a search box whose matches
 * appear in a popup. The injected presenter drives it. loadSportsList leads to showSports, which
 * fills AppConfig.sportsTabs and builds the tabs and pages on the first non-empty pass.
 * loadHomeEvents leads to showHomeEvents, which refills the shared AppConfig event lists and tells
 * the child fragments to reload. showBanners feeds the carousel, which a static single-thread
 * scheduler advances every five seconds. onCreate must inject the presenter before onCreateView
 * attaches it, and setupViews must create the scheduler before the banner timer or its shutdown
 * can use it.
 */
package com.app.best.ui.home.sports_list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.helper.ScrollViewText;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.adapter.SearchResultAdapter;
import com.app.best.ui.home.sports_list.banner.BannerItem;
import com.app.best.ui.home.sports_list.banner.BannerPagerAdapter;
import com.app.best.ui.home.sports_list.fragments.CricketSportsFragment;
import com.app.best.ui.home.sports_list.fragments.FavouriteEventsFragment;
import com.app.best.ui.home.sports_list.fragments.GridSportsFragment;
import com.app.best.ui.home.sports_list.fragments.InplayEventsFragment;
import com.app.best.ui.home.sports_list.fragments.ListSportsFragment;
import com.app.best.ui.home.sports_list.fragments.OddsEventsFragment;
import com.app.best.ui.home.sports_list.fragments.ResultEventsFragment;
import com.app.best.ui.home.sports_list.fragments.SettledEventsFragment;
import com.app.best.ui.home.sports_list.fragments.TodayEventsFragment;
import com.app.best.ui.home.sports_list.fragments.UpcomingEventsFragment;
import com.app.best.ui.home.sports_list.model.SportCategories;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.home.sports_list.SportsListContract.SportsListPresenter;
import com.app.best.ui.home.sports_list.SportsListContract.SportsListView;
import com.app.best.ui.home.sports_list.sports_tabs.SportItem;
import com.app.best.ui.home.sports_list.sports_tabs.a.SportCardAdapter;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Receives the presenter's results through SportsListView and handles clicks on the try-again text
 * through OnClickListener; most of the state it reads and writes lives in static AppConfig lists
 * shared with the rest of the app.
 */
public class SportsListFragment extends Fragment implements View.OnClickListener, SportsListView {
    View rootView;

    public Context context;
    public Activity activity;

    @Inject
    SportsListPresenter presenter;

    /**
     * Shown whenever a load is attempted without a network connection and hidden again when a
     * request is sent.
     */
    View noDataView;

    TextView tryAgainText;

    ScrollViewText supportText;

    SwipeRefreshLayout refreshLayout;

    RelativeLayout bannerView;

    /**
     * The same list instance is handed to BannerPagerAdapter, so showBanners clears and refills it
     * in place and notifyDataSetChanged in setupBanners is enough for the adapter to see new
     * items.
     */
    public List<BannerItem> banners = new ArrayList<>();
    CirclePageIndicator pageIndicator;
    /**
     * These four are static, so every instance of this fragment shares one banner index, count,
     * scheduler and pager; the timer thread reads them through runOnUiThread.
     */
    private static int bannerPosition = 0;
    private static int bannerCount = 0;
    public static ScheduledExecutorService bannerScheduler;
    private static ViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    /**
     * Last text applied by setSupportText, compared so identical text is not re-rendered;
     * reloadSports resets it so the next call renders again.
     */
    String supportHtml = "";

    List<SportItem> sportsTabs = new ArrayList<>();
    /**
     * Reused on every pass of setupTabIcons, so after that loop they refer only to the last tab's
     * views.
     */
    LinearLayout customTabView;
    TextView tabText;
    ImageView tabIcon;
    TabLayout tabLayout;

    ViewPager viewPager;
    SportsPagerAdapter pagerAdapter;

    HorizontalScrollView horizontalScroll;
    EditText searchEditText;
    ImageView searchIcon;
    PopupWindow searchPopup;
    SearchResultAdapter searchAdapter;

    /**
     * Each is the single child instance that setupTabFragments and getItem return for one slug and
     * that showHomeEvents calls loadEvents on; they are created with this fragment and outlive
     * view recreation.
     */
    public ResultEventsFragment cricketFragment = new ResultEventsFragment();
    public OddsEventsFragment footballFragment = new OddsEventsFragment();
    public ListSportsFragment tennisFragment = new ListSportsFragment();
    public UpcomingEventsFragment cricketCasinoFragment = new UpcomingEventsFragment();
    public TodayEventsFragment jackpotFragment = new TodayEventsFragment();
    public CricketSportsFragment kabaddiFragment = new CricketSportsFragment();
    public FavouriteEventsFragment horseRacingFragment = new FavouriteEventsFragment();

    public SettledEventsFragment electionFragment = new SettledEventsFragment();
    public GridSportsFragment matkaFragment = new GridSportsFragment();
    public InplayEventsFragment binaryFragment = new InplayEventsFragment();

    /**
     * isInitialLoad lets the first forced refresh skip loadSportsList because setupViews already
     * requested it; isResetting is true between a forced refresh and the next non-forced call.
     */
    boolean isResumed = true;
    boolean isReloadPending = true;
    boolean isInitialLoad = true;
    boolean isResetting = false;
    String sessionToken = "";
    int retryCount = 0;
    /**
     * Cleared after the first startBannerTimer call so a fragment instance schedules at most one
     * banner task.
     */
    boolean isBannerTimerPending = true;

    // Progress loading...
    private Dialog loadingDialog;

    /**
     * Created in setupViews; refreshData seeds it with defaults when it has no entries and copies
     * its entries into AppConfig.promoList.
     */
    private LiveBetDbHelper sportsStorage;

    /**
     * Records whether AppConfig.sportsTabs was empty before showSports replaced it; only in that
     * case are tabs and pages built, so later list responses change the data without rebuilding
     * the UI.
     */
    boolean tabsWereEmpty = false;
    SportCardAdapter sportsTabsAdapter;
    RecyclerView sportCardsView;
    /**
     * True until the first showHomeEvents after the tabs exist, which reloads every child; later
     * calls reload only the visible page.
     */
    boolean isFirstTabSetup = true;

    /**
     * Creates a new PopupWindow on each call and anchors it to the given view; filterSearch calls
     * it only when its flag says no popup is open.
     */
    private void showSearchPopup(View view, List<SportEvent> results) {
        searchPopup = new PopupWindow(getActivity());
        View popupView = getLayoutInflater().inflate(R.layout.search_view_layout, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.rvSearchData);
        searchPopup.setContentView(popupView);

        searchPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        searchPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Not focusable, so keystrokes keep going to searchEditText while the list is open.
        searchPopup.setOutsideTouchable(false);
        searchPopup.setElevation(5.0f);
        searchPopup.setFocusable(false);
        searchPopup.setBackgroundDrawable(null);
        searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // filterSearch reads this flag as "no popup open"; clearing it on dismiss means
                // the next match builds a fresh popup instead of updating the dismissed one.
                AppConfig.isWithdrawAllowed = false;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Kept in searchAdapter so later keystrokes can push new results into the open popup
        // through setItems.
        searchAdapter = new SearchResultAdapter(getActivity(), results, searchPopup);
        recyclerView.setAdapter(searchAdapter);

        searchPopup.showAsDropDown(view);
    }

    /**
     * With true it starts a full refresh (from onResume and from onHiddenChanged when shown); with
     * false it only clears isResetting. The sports list request is skipped once, on the first
     * forced call, because setupViews has already sent it.
     */
    private void refreshData(boolean isForceRefresh) {
        if (isForceRefresh) {
            Log.d("calledRR", " FRAG HOME reset ");
            isResetting = true;

            if (AppUtils.isNetworkConnected(getActivity())) {
                noDataView.setVisibility(View.GONE);

                ((HomeActivity) getActivity()).stopLiveUpdates();

                // Example: the first onResume after view creation finds isInitialLoad true, skips
                // the list request and clears the flag; the next forced refresh does request the
                // list.
                if (!isInitialLoad) {
                    presenter.loadSportsList(sessionToken);
                } else {
                    isInitialLoad = false;
                }

                // Home events are requested on every online forced refresh; the answer arrives in
                // showHomeEvents.
                presenter.loadHomeEvents(sessionToken);

                // Storage errors are only logged, so the requests already sent above still
                // complete and update the screen.
                try {
                    if (sportsStorage.getEntryCount() <= 0) {
                        sportsStorage.seedDefaults();
                    }

                    // clear empties the old list object, which any other holder of that reference
                    // also sees, and the field then points to the list getEntries returns.
                    AppConfig.promoList.clear();
                    AppConfig.promoList = sportsStorage.getEntries();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
                // Marks the initial load as done, so once the connection returns the next forced
                // refresh also requests the sports list.
                isInitialLoad = false;
            }

        } else {
            isResetting = false;
        }
    }

    /**
     * Called from view creation only when getActivity() is non-null. Each call creates a new static
     * scheduler, replacing the one any earlier instance set.
     */
    private void setupViews() {
        // Runs once per created view and resets the shared search and settings flags, so other
        // screens see the defaults again after this screen is rebuilt.
        isReloadPending = true;

        // Puts the tab header back at its start after a rebuild.
        horizontalScroll.smoothScrollTo(0, 0);

        // Default settings
        AppConfig.notificationsEnabled = true;
        AppConfig.isWithdrawAllowed = false;

        // Clear lists
        AppConfig.sportsGames.clear();

        // Init local storage
        sportsStorage = new LiveBetDbHelper(getActivity());

        // Seed defaults if empty
        if (sportsStorage.getEntryCount() <= 0) {
            sportsStorage.seedDefaults();
        }

        // Loading dialog
        loadingDialog = new LoadingDialog(getActivity());

        // The PrefsManager instance is not kept; the static getToken read that follows supplies
        // sessionToken for every presenter request in this class.
        new PrefsManager(getActivity());
        sessionToken = PrefsManager.getToken();

        // The scheduler is only created here, so startBannerTimer and shutdownBannerScheduler both
        // need setupViews to have run first; being static, it replaces the one any earlier
        // instance made.
        bannerScheduler = Executors.newScheduledThreadPool(1);
        bannerPager = rootView.findViewById(R.id.pager);
        pageIndicator = rootView.findViewById(R.id.indicator);
        sportCardsView = rootView.findViewById(R.id.rvSportCards);
        // Sport cards are laid out five per row.
        sportCardsView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        supportText.setText(R.string.site_live);
        supportText.setRndDuration(AppConfig.maxRetries);
        supportText.resetScroll();

        // First sports-list request for this view; onResume's forced refresh then skips its own
        // list request because isInitialLoad is still true.
        if (AppUtils.isNetworkConnected(getActivity())) {
            presenter.loadSportsList(sessionToken);
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh rebuilds the whole view through reloadSports instead of only
        // re-requesting data.
        refreshLayout.setOnRefreshListener(() -> reloadSports());

        searchIcon.setOnClickListener(view -> toggleSearch(view));

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Search starts at the third character: "ab" dismisses any open popup, "abc" runs
            // filterSearch.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 2) {
                    filterSearch(s.toString());
                } else {
                    if (searchPopup != null && searchPopup.isShowing()) {
                        searchPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Stops the shared banner scheduler: shutdown blocks new tasks, awaitTermination with a zero
     * timeout returns at once, and shutdownNow cancels the repeating banner task. The guard makes
     * a second call do nothing.
     */
    private void shutdownBannerScheduler() {
        try {
            if (!bannerScheduler.isShutdown() && !bannerScheduler.isTerminated()) {
                bannerScheduler.shutdown();
                bannerScheduler.awaitTermination(0, TimeUnit.SECONDS);
                bannerScheduler.shutdownNow();
                Log.d("recalled : ", " Dissmiss");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page order follows AppConfig.sportsTabs. An unrecognised slug gets a blank new Fragment(). Both
     * "cricket_casino" and "cricket-casino" map to the same fragment.
     */
    private void setupTabFragments() {
        // The new adapter's constructor removes every fragment the child manager holds, so the
        // same child instances can be added again after a rebuild.
        pagerAdapter = new SportsPagerAdapter(getChildFragmentManager());

        // Slugs are matched ignoring case, and pages are added in AppConfig.sportsTabs order, so
        // page index i is tab index i in setupTabIcons and getItem.
        for (int rm = 0; rm < AppConfig.sportsTabs.size(); rm++) {
            Fragment fragment = null;

            if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("cricket")) {
                fragment = cricketFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("tennis")) {
                fragment = tennisFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("football")) {
                fragment = footballFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("jackpot")) {
                fragment = jackpotFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("cricket_casino") || AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("cricket-casino")) {
                fragment = cricketCasinoFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("election")) {
                fragment = electionFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("matka")) {
                fragment = matkaFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("binary")) {
                fragment = binaryFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("kabaddi")) {
                fragment = kabaddiFragment;
            } else if (AppConfig.sportsTabs.get(rm).getSportSlug().equalsIgnoreCase("horse_racing")) {
                fragment = horseRacingFragment;
            } else {
                fragment = new Fragment();
            }

            if (fragment != null) {
                pagerAdapter.addFragment(fragment, AppConfig.sportsTabs.get(rm).getSportName());
            }
        }

        try {
            // A limit equal to the tab count keeps every page created once built, not only the
            // current page and its neighbours.
            viewPager.setOffscreenPageLimit(AppConfig.sportsTabs.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Needs the tabs that tabLayout.setupWithViewPager created; each tab gets a custom view with
     * the sport name and its icon.
     */
    private void setupTabIcons() {
        for (int rm = 0; rm < AppConfig.sportsTabs.size(); rm++) {
            customTabView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sports_custom_tab, null);
            tabText = customTabView.findViewById(R.id.tvTabLbl);
            tabIcon = customTabView.findViewById(R.id.ivTabLB);

            tabText.setText(AppConfig.sportsTabs.get(rm).getSportName());

            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.ic_loading_images);

            // Glide ties the request to this fragment's lifecycle and shows the loading
            // placeholder until the icon arrives.
            Glide.with(this).load(AppConfig.sportsTabs.get(rm).getIcon())
                    .apply(requestOptions).into(tabIcon);

            tabLayout.getTabAt(rm).setCustomView(customTabView);
        }
    }

    /**
     * On each tab change the header scrolls so the chosen tab's left edge sits at the start, and
     * home events are requested again; showHomeEvents then reloads only the page now shown.
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    horizontalScroll.smoothScrollTo(getTabOffset(tab.getCustomView()), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                reloadCurrentSports();
            }

            public void onTabUnselected(TabLayout.Tab tab) {

            }

            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Empties AppConfig.sportsTabs and clears the adapters so the rebuilt view starts as on first
     * entry: the next showSports sees an empty list and builds tabs again, and the next
     * showHomeEvents reloads every child.
     */
    private void reloadSports() {
        bannerAdapter = null;
        sportsTabsAdapter = null;
        pagerAdapter = null;
        supportHtml = "";
        isInitialLoad = true;
        tabsWereEmpty = false;

        AppConfig.sportsTabs.clear();

        isFirstTabSetup = true;

       // From API 24 each step is committed and run at once, in order; older versions queue one
       // transaction that holds both steps.
       if (Build.VERSION.SDK_INT >= 24) {
            // Detaching and reattaching destroys and recreates this fragment's view, so
            // onCreateView and setupViews run again.
            getParentFragmentManager().beginTransaction().detach(this).commitNow();
            getParentFragmentManager().beginTransaction().attach(this).commitNow();
        }else{
            getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }

        // Stops the pull-to-refresh spinner.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns the tab view's x offset inside the TabLayout by adding getLeft of the view and each
     * ancestor below it, for up to ten levels. Example: a tab at left 40 in a strip at left 8
     * gives 40, then 48 when the strip is added, and the loop returns 48 on reaching the
     * TabLayout. A null view, or no TabLayout within ten levels, gives 0.
     */
    private int getTabOffset(View tabView) {
        if (tabView == null) {
            return 0;
        }

        int left = tabView.getLeft();
        ViewParent parent = tabView.getParent();

        for (int rm = 0; rm < 10; rm++) {
            View view = (View) parent;

            if (view.getId() == R.id.tabsSports) {
                return left;
            }

            left += view.getLeft();
            parent = parent.getParent();
        }

        return 0;
    }

    /**
     * Matches the query as a case-insensitive substring of each title in AppConfig.sportsGames,
     * which showHomeEvents fills; for example "foot" matches "Football League".
     */
    private void filterSearch(String query) {
        List<SportEvent> results = new ArrayList<>();

        for (SportEvent sport : AppConfig.sportsGames) {
            if (sport.getTitle().toLowerCase().contains(query.toLowerCase())) {
                results.add(sport);
            }
        }

        if (results.isEmpty()) {
            if (searchPopup != null && searchPopup.isShowing()) {
                searchPopup.dismiss();
            }
        } else {
            // The first non-empty result opens the popup and sets the flag; later keystrokes only
            // replace the adapter's items until dismissal clears the flag.
            if (!AppConfig.isWithdrawAllowed) {
                AppConfig.isWithdrawAllowed = true;
                showSearchPopup(searchEditText, results);
            } else {
                if (searchAdapter != null) {
                    searchAdapter.setItems(results);
                }
            }
        }
    }

    /**
     * Closing also hides the keyboard; setText("") triggers onTextChanged with length 0, which
     * dismisses any popup before the explicit check below.
     */
    private void toggleSearch(View view) {
        if (searchEditText.getVisibility() == View.GONE) {
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            searchIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_close_search));
        } else {
            AppUtils.hideKeyboard(getActivity());
            searchEditText.setVisibility(View.GONE);
            searchEditText.setText("");
            searchIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_search_icon));

            if (searchPopup != null && searchPopup.isShowing()) {
                searchPopup.dismiss();
            }
        }
    }

    /**
     * Returns early unless getActivity() is non-null and this is HomeActivity's currentFragment, so an
     * instance that is not current fires no loads. getActivity() must be a HomeActivity for the cast.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The cast runs after the null check, so it throws only when the host activity is not a
        // HomeActivity.
        if (getActivity() == null || this != ((HomeActivity) getActivity()).currentFragment) {
            return;
        }

        Log.d("calledRR", " FRAG HOME RESU ");

        isResumed = true;

        // A forced refresh stops HomeActivity's live updates and requests fresh data.
        refreshData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the search box and popup; refreshData(false) only clears
        // isResetting.
        hideSearch();
        isResumed = false;

        refreshData(false);
    }

    //Shutdown banner scheduler
    @Override
    public void onDestroy() {
        // Runs before super.onDestroy; because the scheduler is static this stops the banner timer
        // of whichever instance created it last.
        shutdownBannerScheduler();
        super.onDestroy();
        isResumed = false;

        refreshData(false);
    }

    /**
     * Unlike toggleSearch it does not hide the keyboard; it returns at once while detached because
     * the views may not exist.
     */
    public void hideSearch() {
        if (getActivity() == null) {
            return;
        }

        if (searchEditText.getVisibility() == View.VISIBLE) {
            searchEditText.setText("");
            searchEditText.setVisibility(View.GONE);
            searchIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_search_icon));
        }

        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showHomeEvents(SportCategories data) {
        AppConfig.fancyEvents.clear();
        AppConfig.favoriteEvents.clear();
        AppConfig.liveEvents.clear();
        AppConfig.settledEvents.clear();
        AppConfig.bookmarkedEvents.clear();
        AppConfig.liveGameEvents.clear();
        AppConfig.recentEvents.clear();
        AppConfig.popularEvents.clear();
        AppConfig.jackpotEvents.clear();
        AppConfig.allEvents.clear();

        AppConfig.sportsGames.clear();

        if (data != null) {
            // Each SportCategories getter feeds one fixed AppConfig list; these lists are what the
            // child fragments load from.
            AppConfig.fancyEvents.addAll(data.getCricket() == null ? new ArrayList<>() : data.getCricket());
            AppConfig.favoriteEvents.addAll(data.getFootball() == null ? new ArrayList<>() : data.getFootball());
            AppConfig.liveEvents.addAll(data.getTennis() == null ? new ArrayList<>() : data.getTennis());
            AppConfig.settledEvents.addAll(data.getJackpot() == null ? new ArrayList<>() : data.getJackpot());
            AppConfig.bookmarkedEvents.addAll(data.getCricketCasino() == null ? new ArrayList<>() : data.getCricketCasino());
            AppConfig.liveGameEvents.addAll(data.getKabaddi() == null ? new ArrayList<>() : data.getKabaddi());
            AppConfig.recentEvents.addAll(data.getHorseRacing() == null ? new ArrayList<>() : data.getHorseRacing());
            AppConfig.popularEvents.addAll(data.getElection() == null ? new ArrayList<>() : data.getElection());
            AppConfig.jackpotEvents.addAll(data.getBinary() == null ? new ArrayList<>() : data.getBinary());
            AppConfig.allEvents.addAll(data.getMatka() == null ? new ArrayList<>() : data.getMatka());

            // The search list is built from four categories in this order: the getCricket,
            // getFootball, getTennis and getKabaddi lists.
            if (!AppConfig.fancyEvents.isEmpty()) {
                AppConfig.sportsGames.addAll(AppConfig.fancyEvents);
            }

            if (!AppConfig.favoriteEvents.isEmpty()) {
                AppConfig.sportsGames.addAll(AppConfig.favoriteEvents);
            }

            if (!AppConfig.liveEvents.isEmpty()) {
                AppConfig.sportsGames.addAll(AppConfig.liveEvents);
            }

            if (!AppConfig.liveGameEvents.isEmpty()) {
                AppConfig.sportsGames.addAll(AppConfig.liveGameEvents);
            }
        } else {
            // With null data every list stays empty after the clears above.
            AppConfig.sportsGames.clear();
            AppConfig.fancyEvents.addAll(new ArrayList<>());
            AppConfig.favoriteEvents.addAll(new ArrayList<>());
            AppConfig.liveEvents.addAll(new ArrayList<>());
            AppConfig.settledEvents.addAll(new ArrayList<>());
            AppConfig.bookmarkedEvents.addAll(new ArrayList<>());
            AppConfig.liveGameEvents.addAll(new ArrayList<>());
            AppConfig.recentEvents.addAll(new ArrayList<>());
            AppConfig.popularEvents.addAll(new ArrayList<>());
            AppConfig.jackpotEvents.addAll(new ArrayList<>());
            AppConfig.allEvents.addAll(new ArrayList<>());
        }

        // Before setupTabs, or after onDestroyView or reloadSports clear pagerAdapter, the events
        // are stored but no child is told to load.
        if (pagerAdapter == null || viewPager == null) {
            return;
        } else {
            if (isFirstTabSetup) {
                isFirstTabSetup = false;

                cricketFragment.loadEvents();
                footballFragment.loadEvents();
                tennisFragment.loadEvents();
                cricketCasinoFragment.loadEvents();
                jackpotFragment.loadEvents();
                kabaddiFragment.loadEvents();
                horseRacingFragment.loadEvents();
                electionFragment.loadEvents();
                matkaFragment.loadEvents();
                binaryFragment.loadEvents();
            } else if (pagerAdapter.getCount() > 0) {
                // The child is chosen by its runtime class; a blank Fragment made for an unknown
                // slug matches no branch, so nothing reloads.
                if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof ResultEventsFragment) {
                    cricketFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof OddsEventsFragment) {
                    footballFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof ListSportsFragment) {
                    tennisFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof UpcomingEventsFragment) {
                    cricketCasinoFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof TodayEventsFragment) {
                    jackpotFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof CricketSportsFragment) {
                    kabaddiFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof FavouriteEventsFragment) {
                    horseRacingFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof SettledEventsFragment) {
                    electionFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof GridSportsFragment) {
                    matkaFragment.loadEvents();
                } else if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof InplayEventsFragment) {
                    binaryFragment.loadEvents();
                }
            }
        }
    }

    /**
     * Pages come from the fragments list that addFragment fills, which also backs getCount, the
     * titles and getFragmentAt. getItem instead looks up the slug at that position in
     * AppConfig.sportsTabs again.
     */
    class SportsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SportsPagerAdapter(FragmentManager fm) {
            super(fm, 1);

            // Removes every fragment already in the child manager at once, allowing state loss, so
            // reused child instances start fresh under the new adapter.
            if (fm.getFragments() != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fm.getFragments()) {
                    ft.remove(f);
                }
                ft.commitNowAllowingStateLoss();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("cricket")) {
                fragment = cricketFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("tennis")) {
                fragment = tennisFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("football")) {
                fragment = footballFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("jackpot")) {
                fragment = jackpotFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("cricket_casino") || AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("cricket-casino")) {
                fragment = cricketCasinoFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("election")) {
                fragment = electionFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("matka")) {
                fragment = matkaFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("binary")) {
                fragment = binaryFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("kabaddi")) {
                fragment = kabaddiFragment;
            } else if (AppConfig.sportsTabs.get(position).getSportSlug().equalsIgnoreCase("horse_racing")) {
                fragment = horseRacingFragment;
            } else {
                fragment = new Fragment();
            }

            // Each page fragment receives its tab's name and icon URL as arguments under "title"
            // and "icon".
            Bundle args = new Bundle();
            args.putString("title", AppConfig.sportsTabs.get(position).getSportName());
            args.putString("icon", AppConfig.sportsTabs.get(position).getIcon());
            fragment.setArguments(args);

            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public Fragment getFragmentAt(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void showSports(List<SportItem> sports) {
        // The demo flag is one-shot: the notice with AppConfig.referralLink is shown at most once,
        // and only when that text is not blank.
        if (AppConfig.demoMode) {
            AppConfig.demoMode = false;

            if (!AppConfig.referralLink.trim().isEmpty()) {
                AppUtils.showNoticeDialog(getActivity(), AppConfig.referralLink);
            }
        }

        if (getActivity() == null) {
            return;
        }

        // Example: the first response with six sports meets an empty list, so setupTabs runs; a
        // later response with seven replaces the list but leaves the existing tabs as they are.
        tabsWereEmpty = false;

        if (AppConfig.sportsTabs.isEmpty()) {
            tabsWereEmpty = true;
        }

        AppConfig.sportsTabs.clear();
        // A null response leaves AppConfig.sportsTabs empty, so the next response builds the tabs.
        AppConfig.sportsTabs.addAll(sports == null ? new ArrayList<>() : sports);

        if (tabsWereEmpty) {
            setupTabs();
        }
    }

    @Override
    public void showSessionExpired() {
        // Skipped while detached, since the dialog needs the activity.
        if (getActivity() != null) {
            AppUtils.showSessionExpiredDialog(getActivity());
        }
    }

    /**
     * Only acts when connected. getActivity() must be a HomeActivity.
     */
    public void reloadCurrentSports() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // The response reaches showHomeEvents, which after the first setup reloads only the
            // page currently shown.
            presenter.loadHomeEvents(sessionToken);
            ((HomeActivity) getActivity()).stopLiveUpdates();
        }
    }

    /**
     * Binds views, then attaches the presenter and runs setupViews. Those two steps are skipped
     * when getActivity() is null, which leaves the listeners and the banner scheduler unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for toggleSearch and hideSearch, which load the search icons through context.
        context = getActivity();
        activity = getActivity();

        // Inflate layout
        rootView = inflater.inflate(R.layout.context_main_fragment, container, false);

        noDataView = rootView.findViewById(R.id.viewNoDataOrInternet);

        tryAgainText = rootView.findViewById(R.id.tvTryAgain);

        supportText = rootView.findViewById(R.id.tvSupport);

        refreshLayout = rootView.findViewById(R.id.pullToRefresh);

        bannerView = rootView.findViewById(R.id.rlBannerView);
        tabLayout = rootView.findViewById(R.id.tabsSports);
        viewPager = rootView.findViewById(R.id.viewpagerFragment);
        horizontalScroll = rootView.findViewById(R.id.horizontalView);
        searchEditText = rootView.findViewById(R.id.etSeachData);
        searchIcon = rootView.findViewById(R.id.ivSeachIcon);

        // The try-again text retries both requests through onClick.
        tryAgainText.setOnClickListener(this);

        if (getActivity() != null) {
            presenter.attachView(this);

            // Set up views
            setupViews();
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to happen here, before onCreateView calls presenter.attachView; it needs
        // an attached activity whose application is a MyApplication.
        super.onCreate(savedInstanceState);

        (((MyApplication) getActivity().getApplication()).getAppComponent()).inject(this);
    }

    public void setSupportText(String text) {
        // Text equal ignoring case is skipped, so repeated text does not restart the scroll.
        if (!supportHtml.equalsIgnoreCase(text)) {
            supportHtml = text;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Entities are unescaped first and the result is then parsed as HTML; for example
                // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and shows as a bold "Hi".
                supportText.setText(Html.fromHtml(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(text), Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
            } else {
                supportText.setText(Html.fromHtml(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(text)));
            }
            // The scroll is stopped and restarted so the new text starts scrolling from the
            // beginning.
            supportText.stopScrolling();
            supportText.startScrolling();
        }
    }

    @Override
    public void showBanners(List<BannerItem> items) {
        // Refills the shared banners list in place; an empty or null result hides the banner area,
        // and a non-empty one shows it and passes to setupBanners.
        banners.clear();
        banners.addAll(items == null ? new ArrayList<>() : items);

        if (banners.isEmpty()) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                bannerView.setVisibility(View.GONE);
            }
        } else {
            if (bannerView.getVisibility() == View.GONE) {
                bannerView.setVisibility(View.VISIBLE);
            }

            setupBanners();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding is handled like onPause, and showing again like onResume, but showing returns
        // early without a refresh while AppConfig.darkMode is set.
        if (hidden) {
            hideSearch();
            isResumed = false;

            refreshData(false);
        } else {
            System.gc();
            Log.d("calledRR", " FRAG HOME HDDN OUT");

            if (AppConfig.darkMode) {
                return;
            }

            Log.d("calledRR", " FRAG HOME HDDN : IN ");
            isResumed = true;

            refreshData(true);
        }
    }

    /**
     * The first call builds the adapter, sizes the indicator (density 3 gives a 15px radius) and
     * starts the timer once. Later calls go only to the existing adapter and update bannerCount.
     */
    public void setupBanners() {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter(getActivity(), banners);
            bannerPager.setAdapter(bannerAdapter);

            pageIndicator.setViewPager(bannerPager);

            final float density = getResources().getDisplayMetrics().density;
            // For example, density 3 gives a radius of 15.
            pageIndicator.setRadius(5 * density);
            bannerCount = banners.size();
            if (isBannerTimerPending) {
                startBannerTimer();
                isBannerTimerPending = false;
            }

            // Records the page the indicator reports, for example after a manual swipe, so the
            // timer continues from there.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    bannerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // bannerCount must follow the list size so the timer wraps at the new end.
            bannerCount = banners.size();
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing once the shared scheduler has been shut down; otherwise schedules a task that
     * runs at once and then every 5000 ms.
     */
    public void startBannerTimer() {
        if (!bannerScheduler.isShutdown() && !bannerScheduler.isTerminated()) {
            bannerScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick runs on the UI thread, wraps the index to 0 once it
                            // reaches bannerCount, shows that page with animation and then
                            // advances the index.
                            if (bannerPosition == bannerCount) {
                                bannerPosition = 0;
                            }

                            bannerPager.setCurrentItem(bannerPosition++, true);
                        }
                    });
                }
            }, 0L, 5000L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() == null) {
            return;
        }

        // Posted to the UI thread so callers on any thread can use it; the dialog is shown only if
        // it is not already showing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        if (getActivity() == null) {
            return;
        }

        // Posted to the UI thread as in showProgress; returns at once while detached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    public void setupTabs() {
        // The card grid shows every sport; "casino" opens the casino lobby there and has no tab page.
        List<SportItem> cards = new ArrayList<>(AppConfig.sportsTabs);
        for (SportItem sport : cards) {
            if (sport.getSportSlug().equalsIgnoreCase("casino")) {
                AppConfig.sportsTabs.remove(sport);
            }
        }
        // Pages are built only after the removal so page indexes line up with the remaining tabs.
        setupTabFragments();
        sportsTabsAdapter = new SportCardAdapter(getActivity(), cards);
        sportCardsView.setAdapter(sportsTabsAdapter);

        // Creates one tab per page, using the page titles; setupTabIcons needs these tabs to
        // exist.
        tabLayout.setupWithViewPager(viewPager);

        try {
            viewPager.setCurrentItem(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupTabIcons();

        // A listener is added on each setupTabs call; tabs are only rebuilt after
        // AppConfig.sportsTabs has been emptied.
        setupTabListener();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With pagerAdapter null, showHomeEvents stores events without touching the children until
        // the tabs are built again.
        pagerAdapter = null;
    }

    @Override
    public void onClick(View v) {
        // Retries both the sports list and the home events when online; offline it only shows the
        // no-data view again.
        if (AppUtils.isNetworkConnected(getActivity())) {
            presenter.loadSportsList(sessionToken);
            presenter.loadHomeEvents(sessionToken);
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }
}
