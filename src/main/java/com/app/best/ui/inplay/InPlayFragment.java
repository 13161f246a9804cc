/*
 * Shows sports events in three tabs (in-play, today, tomorrow), each with its own RecyclerView and
 * list, and acts as the view that the injected presenter fills. Lifecycle callbacks and tab clicks
 * ask the presenter to load matches with the stored token. On the first response after a view
 * build, showMatches fills all three lists; after that it refills only the visible tab's list, and
 * it also switches the no-data view on or off. Static AppConfig flags record whether each list's
 * adapter has been built. A swipe refresh saves the current tab, then detaches and reattaches the
 * fragment so that initView restores that tab.
 */
package com.app.best.ui.inplay;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.service.ApiModule;
import com.app.best.service.OddsApiModule;
import com.app.best.service.TvApiModule;
import com.app.best.service.TwoApiModule;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay.model.EventCategory;
import com.app.best.ui.inplay.model.EventGroups;
import com.app.best.ui.inplay.model.TodayCategory;
import com.app.best.ui.inplay.model.TomorrowCategory;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InPlayFragment extends Fragment implements View.OnClickListener, InPlayContract.View2 {

    public Context context;
    View rootView;
    TextView inPlayTab;
    TextView todayTab;
    TextView tomorrowTab;
    RecyclerView inPlayList;
    RecyclerView todayList;
    RecyclerView tomorrowList;
    SwipeRefreshLayout swipeRefresh;
    View noDataOrInternetView;
    View noDataView;
    TextView tryAgainButton;
    /**
     * These lists are handed to the adapters when the adapters are built. showMatches2 and
     * showMatches clear and refill the same list objects and then notify the adapter; they never
     * assign new lists.
     */
    List<EventCategory> inPlayMatches = new ArrayList<>();
    List<TodayCategory> todayMatches = new ArrayList<>();
    List<TomorrowCategory> tomorrowMatches = new ArrayList<>();
    boolean isResumed = true;
    @Inject
    InPlayContract.Presenter presenter;
    InplayMainAdapter inPlayAdapter;
    InPlayMatchAdapter todayAdapter;
    InPlayAdapter tomorrowAdapter;
    boolean forceReload = true;
    /**
     * Stays true until the first today or tomorrow selection or the first non-null response. While
     * it is true, selectTab leaves noDataView as it is.
     */
    boolean firstLoad = true;
    private Dialog progressDialog;
    boolean isLoading = false;
    /**
     * Empty until initView reads it from PrefsManager. Every loadMatches call from this fragment
     * sends this value.
     */
    String authToken = "";

    /**
     * Resets all three tab labels to the unselected colours, highlights tabSelected, and shows
     * only the list named by tab ("inplay", "today" or "tomorrow"; any other value changes only
     * the colours). Once firstLoad is false, it also shows noDataView when that tab's list is
     * empty and hides it otherwise.
     */
    private void selectTab(TextView tabSelected, String tab) {
        inPlayTab.setTextColor(context.getResources().getColor(R.color.white));
        todayTab.setTextColor(context.getResources().getColor(R.color.white));
        tomorrowTab.setTextColor(context.getResources().getColor(R.color.white));

        inPlayTab.setBackgroundColor(context.getResources().getColor(R.color.event_list_bg));
        todayTab.setBackgroundColor(context.getResources().getColor(R.color.event_list_bg));
        tomorrowTab.setBackgroundColor(context.getResources().getColor(R.color.event_list_bg));

        tabSelected.setBackground(ContextCompat.getDrawable(context, R.drawable.cric_bg_select));
        tabSelected.setTextColor(context.getResources().getColor(R.color.colorAccent));

        if (tab.equals("inplay")) {

            todayList.setVisibility(View.GONE);
            tomorrowList.setVisibility(View.GONE);
            inPlayList.setVisibility(View.VISIBLE);

            // The in-play branch never clears firstLoad; only a today or tomorrow selection, or a
            // response, does that.
            if (!firstLoad) {
                if (inPlayMatches.isEmpty()) {
                    if (noDataView.getVisibility() == View.GONE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }

        } else if (tab.equals("today")) {

            inPlayList.setVisibility(View.GONE);
            tomorrowList.setVisibility(View.GONE);
            todayList.setVisibility(View.VISIBLE);
            // The first today or tomorrow selection only clears firstLoad, without touching
            // noDataView. For example, when initView restores a stored "today" tab before any data
            // has arrived, no empty message appears yet.
            if (firstLoad) {

                firstLoad = false;

            } else {
                if (todayMatches.isEmpty()) {
                    if (noDataView.getVisibility() == View.GONE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }


        } else if (tab.equals("tomorrow")) {

            inPlayList.setVisibility(View.GONE);
            todayList.setVisibility(View.GONE);
            tomorrowList.setVisibility(View.VISIBLE);

            if (firstLoad) {

                firstLoad = false;

            } else {
                if (tomorrowMatches.isEmpty()) {
                    if (noDataView.getVisibility() == View.GONE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * With true, it shows the offline view when there is no network; otherwise it hides that view,
     * requests matches and calls the activity's stopLiveUpdates. With false, it only clears
     * isLoading. The cast assumes the host activity is a HomeActivity.
     */
    private void setLoading(boolean isLoad) {
        if (isLoad) {
            isLoading = true;
            noDataOrInternetView.setVisibility(AppUtils.isNetworkConnected(getActivity()) ? View.GONE : View.VISIBLE);

            if (AppUtils.isNetworkConnected(getActivity())) {
                presenter.loadMatches(authToken);

                ((HomeActivity) getActivity()).stopLiveUpdates();
            }
        } else {
            isLoading = false;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    /**
     * Injects the presenter through the application's component. This has to happen before
     * onCreateView, which calls presenter.attachView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getActivity().getApplication()).getAppComponent()
                .inject(this);

    }

    /**
     * Binds the views and click listeners, then sets context before initView, because selectTab
     * reads colours and drawables through it. The presenter is given this fragment as its view on
     * every view build, including the rebuild caused by a swipe refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.context_inplay_main_fragment, container, false);

        inPlayTab = (TextView) rootView.findViewById(R.id.tvInPlay);
        todayTab = (TextView) rootView.findViewById(R.id.tvToday);
        tomorrowTab = (TextView) rootView.findViewById(R.id.tvTomorrow);

        inPlayList = rootView.findViewById(R.id.rvInPlayList);
        todayList = rootView.findViewById(R.id.rvTodayList);
        tomorrowList = rootView.findViewById(R.id.rvTomorrow);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);

        noDataOrInternetView = rootView.findViewById(R.id.viewNoDataOrInternet);
        noDataView = rootView.findViewById(R.id.viewNoData);
        tryAgainButton = rootView.findViewById(R.id.tvTryAgain);


        inPlayTab.setOnClickListener(this);
        todayTab.setOnClickListener(this);
        tomorrowTab.setOnClickListener(this);

        tryAgainButton.setOnClickListener(this);

        context = getActivity();
        if (getActivity() != null) {

            presenter.attachView(this);

            initView();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;

        setLoading(false);
    }

    /**
     * The three tab ids fall through to selectTab and then a fresh load, so every tab click
     * fetches all groups again. The try-again id reloads only when the network is connected and
     * otherwise keeps the offline view shown; it then returns without changing tabs. Any other id
     * is ignored.
     */
    @Override
    public void onClick(View view) {

        String type;
        TextView tabSelected;

        switch (view.getId()) {
            case R.id.tvInPlay: {
                tabSelected = inPlayTab;
                type = "inplay";
            }
            break;
            case R.id.tvToday: {
                tabSelected = todayTab;
                type = "today";
            }
            break;
            case R.id.tvTomorrow: {
                tabSelected = tomorrowTab;
                type = "tomorrow";
            }
            break;

            case R.id.tvTryAgain: {
                if (AppUtils.isNetworkConnected(getActivity())) {
                    noDataOrInternetView.setVisibility(View.GONE);

                    presenter.loadMatches(authToken);

                    ((HomeActivity) getActivity()).stopLiveUpdates();
                } else {
                    noDataOrInternetView.setVisibility(View.VISIBLE);
                }
            }
            return;
            default:
                return;
        }


        selectTab(tabSelected, type);
        refreshMatches();
    }

    /**
     * Runs on every view build, so it sets up a new progress dialog, restores the saved tab and
     * installs the refresh listener for the newly inflated views.
     */
    private void initView() {
        System.gc();
        forceReload = true;
        new PrefsManager(getActivity());
        progressDialog = new LoadingDialog(getActivity());


        // Both a stored "inplay" and an unknown value end up on the in-play tab. getInplayTab
        // must not return null.
        if (!PrefsManager.getInplayTab().equals("inplay")) {
            if (PrefsManager.getInplayTab().equals("today")) {
                selectTab(todayTab, "today");
            } else if (PrefsManager.getInplayTab().equals("tomorrow")) {
                selectTab(tomorrowTab, "tomorrow");
            } else {
                selectTab(inPlayTab, "inplay");
            }
        } else {
            selectTab(inPlayTab, "inplay");
        }

        // Stores "inplay" after restoring, so a saved tab survives only one rebuild. For example,
        // a refresh on the today tab saves "today", the rebuilt view opens on today, and a later
        // rebuild without a refresh opens on in-play.
        PrefsManager.setInplayTab("inplay");

        authToken = PrefsManager.getToken();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Records the visible tab, falling back to in-play when no list is visible, so
                // that initView can restore it after the reattach below.
                String refresh = "";
                if (inPlayList.getVisibility() == View.VISIBLE) {

                    refresh = "inplay";
                    PrefsManager.setInplayTab(refresh);
                } else if (todayList.getVisibility() == View.VISIBLE) {

                    refresh = "today";
                    PrefsManager.setInplayTab(refresh);
                } else if (tomorrowList.getVisibility() == View.VISIBLE) {

                    refresh = "tomorrow";
                    PrefsManager.setInplayTab(refresh);
                } else {
                    refresh = "inplay";
                    PrefsManager.setInplayTab(refresh);
                }


                // Clears the loading flag and evicts the pooled connections of all four API
                // modules. It then sets isInitialLoad and soundEnabled, so the first response
                // after the rebuild refills every tab and the presenter shows the progress dialog
                // again.
                isLoading = false;
                ApiModule.connectionPool.evictAll();
                OddsApiModule.connectionPool.evictAll();
                TvApiModule.connectionPool.evictAll();
                TwoApiModule.connectionPool.evictAll();
                isInitialLoad = true;
                AppConfig.soundEnabled = true;
                // Detach and re-attach this fragment so its view is rebuilt
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N and later, the detach and the attach run as two synchronous commits;
                    // below N, both go into one queued transaction.
                    getFragmentManager().beginTransaction().detach(InPlayFragment.this).commitNow();
                    getFragmentManager().beginTransaction().attach(InPlayFragment.this).commitNow();
                } else {

                    getFragmentManager().beginTransaction().detach(InPlayFragment.this).attach(InPlayFragment.this).commit();

                }
                swipeRefresh.setRefreshing(false);
            }
        });

        // Clearing these static flags makes the next response create new layout managers and
        // adapters for this view's RecyclerViews, instead of notifying adapters that belong to the
        // views from a previous build. Setting soundEnabled lets the presenter show the progress
        // dialog once.
        AppConfig.toggleX = false;
        AppConfig.toggleY = false;
        AppConfig.toggleZ = false;
        AppConfig.soundEnabled = true;

    }

    /**
     * Used after a tab click. Unlike setLoading(true), it requests without checking connectivity
     * first.
     */
    private void refreshMatches() {
        ((HomeActivity) getActivity()).stopLiveUpdates();
        presenter.loadMatches(authToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when this fragment is the host activity's currentFragment, so no fetch starts
        // while another fragment is current.
        if (getActivity() != null && this == ((HomeActivity) getActivity()).currentFragment) {
            Log.d("calledRR", " FRAG INPLA RESU ");
            isResumed = true;

            setLoading(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only clears the loading flags; no request already enqueued is cancelled.
        isResumed = false;
        setLoading(false);
    }

    @Override
    public void showProgress() {
        // Posts to the UI thread and shows the dialog only if it is not already showing, so
        // repeated calls leave a single dialog. Relies on initView having created progressDialog,
        // and does nothing once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!progressDialog.isShowing()) {

                        progressDialog.show();
                    }
                }
            });

        }
    }

    @Override
    public void hideProgress() {
        // The presenter calls this for every response and failure, including loads that did not
        // show the dialog.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });

        }
    }

    @Override
    public void showNetworkError() {
        // The presenter calls this when the response code equals AppConfig.defaultTimeout. It
        // opens the session-expired dialog from AppUtils.
        if (getActivity() != null) {
            AppUtils.showSessionExpiredDialog(getActivity());
        }
    }

    /**
     * Refills all three lists from one response, keeping only categories that have at least one
     * event. For example, today groups [A with 3 events, B with 0] leave todayMatches as [A]. For
     * each list, it builds a vertical layout manager and adapter and sets the matching AppConfig
     * flag when that flag is false; otherwise it notifies the existing adapter.
     */
    private void showMatches2(EventGroups groupMatches) {
        inPlayMatches.clear();
        todayMatches.clear();
        tomorrowMatches.clear();
        if (groupMatches.getInplay() != null && groupMatches.getInplay().size() != 0) {
            for (int i = 0; i < groupMatches.getInplay().size(); i++) {
                if (groupMatches.getInplay().get(i).getEvents().size() > 0) {
                    inPlayMatches.add(groupMatches.getInplay().get(i));
                }
            }
        } else {
            inPlayMatches.addAll(new ArrayList<>());
        }


        if (groupMatches.getToday() != null && groupMatches.getToday().size() != 0) {
            for (int i = 0; i < groupMatches.getToday().size(); i++) {
                if (groupMatches.getToday().get(i).getEvents().size() > 0) {
                    todayMatches.add(groupMatches.getToday().get(i));
                }
            }
        } else {
            todayMatches.addAll(new ArrayList<>());
        }

        if (groupMatches.getTomorrow() != null && groupMatches.getTomorrow().size() != 0) {
            for (int i = 0; i < groupMatches.getTomorrow().size(); i++) {
                if (groupMatches.getTomorrow().get(i).getEvents().size() > 0) {
                    tomorrowMatches.add(groupMatches.getTomorrow().get(i));
                }
            }
        } else {
            tomorrowMatches.addAll(new ArrayList<>());
        }


        if (!AppConfig.toggleX) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            inPlayList.setLayoutManager(layoutManager);
            inPlayAdapter = new InplayMainAdapter(context, getFragmentManager(), presenter, InPlayFragment.this, inPlayMatches);
            inPlayList.setAdapter(inPlayAdapter);
            AppConfig.toggleX = true;
        } else {

            if (inPlayAdapter != null) {
                inPlayAdapter.notifyDataSetChanged();
            } else {
                // If the flag is set but this fragment has no adapter, the flag is cleared so the
                // next response builds one. This response leaves that list without an adapter.
                AppConfig.toggleX = false;
            }

        }


        if (!AppConfig.toggleY) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            todayList.setLayoutManager(layoutManager);
            todayAdapter = new InPlayMatchAdapter(context, getFragmentManager(), presenter, InPlayFragment.this, todayMatches);
            todayList.setAdapter(todayAdapter);
            AppConfig.toggleY = true;
        } else {

            if (todayAdapter != null) {
                todayAdapter.notifyDataSetChanged();
            } else {
                AppConfig.toggleY = false;
            }

        }


        if (!AppConfig.toggleZ) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            tomorrowList.setLayoutManager(layoutManager);
            tomorrowAdapter = new InPlayAdapter(context, getFragmentManager(), presenter, InPlayFragment.this, tomorrowMatches);
            tomorrowList.setAdapter(tomorrowAdapter);
            AppConfig.toggleZ = true;
        } else {

            if (tomorrowAdapter != null) {
                tomorrowAdapter.notifyDataSetChanged();
            } else {
                AppConfig.toggleZ = false;
            }

        }
    }

    /**
     * True from construction and after a swipe refresh. The next non-null response rebuilds all
     * three tabs through showMatches2 and then clears it, after which responses refill only the
     * visible tab.
     */
    boolean isInitialLoad = true;

    @Override
    public void showMatches(EventGroups groupMatches) {
        // Ignores null groups and any response that arrives after the fragment has left its
        // activity. Exceptions inside are printed rather than thrown.
        if (getActivity() != null) {

            try {

                if (groupMatches != null) {

                    firstLoad = false;
                    // On the initial load all tabs are refilled here, and the visible-tab block
                    // below only updates noDataView.
                    if (isInitialLoad) {
                        showMatches2(groupMatches);
                    }
                    //This condition is tracing the selected in play as selected tab.
                    if (inPlayList.getVisibility() == View.VISIBLE) {
                        // Later responses refill only the visible tab's list, using the same
                        // one-event filter and adapter-flag logic as showMatches2. Hidden tabs
                        // keep their older data until a refresh, or a tab click, which selects
                        // that tab before loading.
                        if (!isInitialLoad) {
                            inPlayMatches.clear();
                            if (groupMatches.getInplay() != null && groupMatches.getInplay().size() != 0) {
                                for (int i = 0; i < groupMatches.getInplay().size(); i++) {
                                    if (groupMatches.getInplay().get(i).getEvents().size() > 0) {
                                        inPlayMatches.add(groupMatches.getInplay().get(i));
                                    }
                                }
                            } else {
                                inPlayMatches.addAll(new ArrayList<>());
                            }


                            if (!AppConfig.toggleX) {

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                inPlayList.setLayoutManager(layoutManager);
                                inPlayAdapter = new InplayMainAdapter(context, getFragmentManager(), presenter, InPlayFragment.this, inPlayMatches);
                                inPlayList.setAdapter(inPlayAdapter);
                                AppConfig.toggleX = true;
                            } else {

                                if (inPlayAdapter != null) {
                                    inPlayAdapter.notifyDataSetChanged();
                                } else {
                                    AppConfig.toggleX = false;
                                }


                            }
                        }
                        // noDataView follows whether the visible tab's list is empty after the
                        // refill.
                        if (inPlayMatches.isEmpty()) {
                            if (noDataView.getVisibility() == View.GONE) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (noDataView.getVisibility() == View.VISIBLE) {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    }
                    //This condition is tracing the selected today as a selected tab.
                    else if (todayList.getVisibility() == View.VISIBLE) {
                        if (!isInitialLoad) {
                            todayMatches.clear();
                            if (groupMatches.getToday() != null && groupMatches.getToday().size() != 0) {
                                for (int i = 0; i < groupMatches.getToday().size(); i++) {
                                    if (groupMatches.getToday().get(i).getEvents().size() > 0) {
                                        todayMatches.add(groupMatches.getToday().get(i));
                                    }
                                }
                            } else {
                                todayMatches.addAll(new ArrayList<>());
                            }


                            if (!AppConfig.toggleY) {

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                todayList.setLayoutManager(layoutManager);
                                todayAdapter = new InPlayMatchAdapter(context, getFragmentManager(), presenter, InPlayFragment.this, todayMatches);
                                todayList.setAdapter(todayAdapter);
                                AppConfig.toggleY = true;
                            } else {

                                if (todayAdapter != null) {
                                    todayAdapter.notifyDataSetChanged();
                                } else {
                                    AppConfig.toggleY = false;
                                }


                            }
                        }
                        if (todayMatches.isEmpty()) {
                            if (noDataView.getVisibility() == View.GONE) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (noDataView.getVisibility() == View.VISIBLE) {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    }
                    //This condition is tracing the selected tomorrow as a selected tab.
                    else if (tomorrowList.getVisibility() == View.VISIBLE) {
                        if (!isInitialLoad) {
                            tomorrowMatches.clear();
                            if (groupMatches.getTomorrow() != null && groupMatches.getTomorrow().size() != 0) {
                                for (int i = 0; i < groupMatches.getTomorrow().size(); i++) {
                                    if (groupMatches.getTomorrow().get(i).getEvents().size() > 0) {
                                        tomorrowMatches.add(groupMatches.getTomorrow().get(i));
                                    }
                                }
                            } else {
                                tomorrowMatches.addAll(new ArrayList<>());
                            }

                            if (!AppConfig.toggleZ) {

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                tomorrowList.setLayoutManager(layoutManager);
                                tomorrowAdapter = new InPlayAdapter(context, getFragmentManager(), presenter, InPlayFragment.this, tomorrowMatches);
                                tomorrowList.setAdapter(tomorrowAdapter);
                                AppConfig.toggleZ = true;
                            } else {

                                if (tomorrowAdapter != null) {
                                    tomorrowAdapter.notifyDataSetChanged();
                                } else {
                                    AppConfig.toggleZ = false;
                                }


                            }
                        }
                        if (tomorrowMatches.isEmpty()) {
                            if (noDataView.getVisibility() == View.GONE) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (noDataView.getVisibility() == View.VISIBLE) {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Cleared after the first handled non-null response, whichever tab is visible.
                    isInitialLoad = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isResumed = false;
            setLoading(false);
        } else {
            System.gc();
            if (!AppConfig.darkMode) {
                PrefsManager.setInplayTab("inplay");
                selectTab(inPlayTab, "inplay");
                isResumed = true;
                setLoading(true);
            }

        }

    }
}
