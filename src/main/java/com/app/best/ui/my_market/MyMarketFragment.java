/*
 * Shows the user's own markets in a list and keeps them current by driving
 * MyMarketContract.Presenter from fragment lifecycle events. Becoming visible calls
 * refreshData(true), which sets loading and requests markets; the presenter answers through
 * showMarkets, setSelectedIds, setMarketData and setInPlayEvents, which fill the shared lists
 * handed to MarketHeaderAdapter. Hiding, pausing, stopping or destroying calls refreshData(false),
 * which clears loading and cancels queued presenter callbacks; both polling loops then end because
 * the presenter checks isLoading before rescheduling. Several static AppConfig flags are shared
 * with other screens and are reset in initialize.
 */
package com.app.best.ui.my_market;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingAcceptDialog;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.service.ApiModule;
import com.app.best.service.OddsApiModule;
import com.app.best.service.TvApiModule;
import com.app.best.service.TwoApiModule;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.MatchMarket;
import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.MarketRunners;
import com.app.best.ui.my_market.model.MarketEvent;
import com.app.best.ui.my_market.response.MarketGroups;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MyMarketFragment extends Fragment implements View.OnClickListener, MyMarketContract.View2 {

    /**
     * Assigned by MyMarketFragmentInjector.injectPresenter; it must be set before onCreateView,
     * which calls attachView on it.
     */
    MyMarketContract.Presenter presenter;
    View mainView;
    View noDataOrInternetView;
    View noRecordsView;
    TextView tryAgainButton;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    ShimmerFrameLayout shimmerLayout;
    MarketHeaderAdapter adapter;
    Context context;
    Ringtone ringtone;
    boolean isFragmentVisible = true;
    List<MarketEvent> markets = new ArrayList<>();
    /**
     * Scratch lists filled in showMarkets: oddIds gets bookmaker market ids and matchIds gets
     * match-odds market ids, then both are copied into bookmakerIds and matchOddIds, which
     * refreshMatchOdds later serialises.
     */
    ArrayList<String> oddIds = new ArrayList<>();
    ArrayList<String> bookmakerIds = new ArrayList<>();
    ArrayList<String> matchIds = new ArrayList<>();
    ArrayList<String> matchOddIds = new ArrayList<>();
    /**
     * Rebuilt from the id lists before each saveProfitLoss request and sent as the match_odd and
     * bookmaker arrays.
     */
    JsonArray matchOddJson = new JsonArray();
    JsonArray bookmakerJson = new JsonArray();
    /**
     * Both lists receive the same items from setInPlayEvents and are passed to the adapter
     * together.
     */
    List<ProfitLossItem> inPlayEvents = new ArrayList<>();
    List<ProfitLossItem> inPlayEventsCopy = new ArrayList<>();
    List<FancyPrice> sportItems = new ArrayList<>();
    List<MarketOdds> matchOddsList = new ArrayList<>();
    List<FancyOdds> fancyList = new ArrayList<>();
    List<MarketRunners> bookmakerList = new ArrayList<>();
    List<FancyOdds> marketBookList = new ArrayList<>();
    List<FancyOdds> tiedMatchList = new ArrayList<>();
    /**
     * Market ids from the markets response; when non-empty, fetchOdds polls them and showMarkets
     * leaves adapter refreshes to setMarketData.
     */
    List<String> selectedIds = new ArrayList<>();
    private Dialog loadingDialog;
    private Dialog retryDialog;
    private LiveBetDbHelper cacheHelper;
    /**
     * Becomes true on the first setSelectedIds and stays true, so later refreshData calls restart
     * odds polling themselves instead of waiting for setSelectedIds.
     */
    private boolean isDataRequested = false;
    /**
     * Limits showMarkets to one saveProfitLoss per visible period; it is cleared when the fragment
     * is shown again in onHiddenChanged.
     */
    private boolean isOddsRequested = false;
    /**
     * The last updatedOn value seen by refreshMatchOdds; empty means none has been seen yet.
     */
    private String lastMatchId = "";
    /**
     * Read by the presenter through isLoading; while it is false, the presenter posts no further
     * market or odds refreshes.
     */
    boolean loading = false;
    String pendingSearch = "";
    /**
     * Set by the presenter while an odds refresh is queued, so scheduleOddsRefresh never queues a
     * second one; cleared when the refresh runs or the fragment stops refreshing.
     */
    boolean skipRefresh = false;
    String sessionToken = "";

    /**
     * Binds the views, then attaches to the presenter and initializes only when hosted by an
     * activity, since initialize needs the activity for the database helper and dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_my_market, container, false);
        recyclerView = view.findViewById(R.id.rvCricketMyMarket);
        swipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        noDataOrInternetView = view.findViewById(R.id.viewNoDataOrInternet);
        noRecordsView = view.findViewById(R.id.viewNoRecords);
        mainView = view.findViewById(R.id.clMyMainView);
        shimmerLayout = view.findViewById(R.id.parentShimmerLayout);
        tryAgainButton = view.findViewById(R.id.tvTryAgain);
        tryAgainButton.setOnClickListener(this);
        if (getActivity() != null) {
            presenter.attachView(this);
            initialize();
        }
        return view;
    }

    /**
     * Seeds the local cache if it is empty and reloads AppConfig.bannersList from it. Then resets
     * shared AppConfig selection state and flags, creates the dialogs and notification ringtone,
     * and wires pull-to-refresh.
     */
    private void initialize() {
        System.gc();
        sessionToken = PrefsManager.getToken();
        cacheHelper = new LiveBetDbHelper(getActivity());
        if (cacheHelper.getEntryCount() <= 0) {
            cacheHelper.seedDefaults();
        }
        AppConfig.bannersList.clear();
        AppConfig.bannersList = cacheHelper.getEntriesWithClear();

        AppConfig.lastSportId = -1;
        AppConfig.lastEventId = "";
        loadingDialog = new LoadingDialog(getActivity());
        retryDialog = new LoadingAcceptDialog(getActivity());
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(getActivity(), notification);

        // toggleC false makes the next showMarkets set up the RecyclerView; notificationsEnabled
        // true makes the next fetchMarkets show the loading dialog once.
        AppConfig.toggleC = false;
        AppConfig.notificationsEnabled = true;
        AppConfig.toggleD = false;
        AppConfig.toggleE = false;

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh stops both polling loops and drops the pooled connections of all
                // four API modules. It then rebuilds the view by detaching and reattaching this
                // fragment, which runs onCreateView and initialize again.
                loading = false;
                presenter.cancelPending();
                skipRefresh = false;
                ApiModule.connectionPool.evictAll();
                OddsApiModule.connectionPool.evictAll();
                TvApiModule.connectionPool.evictAll();
                TwoApiModule.connectionPool.evictAll();
                // On API 24 and above each step uses its own commitNow, so the detach finishes
                // before the attach; older versions do both in one asynchronously committed
                // transaction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getFragmentManager().beginTransaction().detach(MyMarketFragment.this).commitNow();
                    getFragmentManager().beginTransaction().attach(MyMarketFragment.this).commitNow();
                } else {
                    getFragmentManager().beginTransaction().detach(MyMarketFragment.this).attach(MyMarketFragment.this).commit();
                }
                pendingSearch = "";
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Passing true starts a visible period: it marks loading, updates the offline and shimmer
     * views, requests markets and, if odds polling was started before, restarts it. Passing false
     * ends the period by clearing loading, cancelling queued presenter callbacks and clearing
     * skipRefresh, so the next period can queue odds again.
     */
    private void refreshData(boolean isResumed) {
        if (isResumed) {
            loading = true;

            if (noDataOrInternetView != null) {
                if (AppUtils.isNetworkConnected((Context) getActivity())) {
                    noDataOrInternetView.setVisibility(View.GONE);
                    // The shimmer placeholder shows only while AppConfig.biometricEnabled is true;
                    // showMarkets stops it and clears that flag on the first result.
                    if (AppConfig.biometricEnabled) {
                        shimmerLayout.setVisibility(View.VISIBLE);
                        shimmerLayout.startShimmer();
                    } else {
                        if (shimmerLayout.isShimmerStarted()) {
                            shimmerLayout.stopShimmer();
                        }
                        shimmerLayout.setVisibility(View.GONE);
                    }
                } else {
                    noDataOrInternetView.setVisibility(View.VISIBLE);
                }
            }

            // Nothing is requested while offline; the no-data view stays until onClick or a later
            // refresh finds a connection.
            if (AppUtils.isNetworkConnected((Context) getActivity())) {
                presenter.fetchMarkets(sessionToken);

                ((HomeActivity) getActivity()).stopLiveUpdates();

                // Cache reload failures are only logged, so they cannot prevent the odds polling
                // below.
                try {
                    if (cacheHelper.getEntryCount() <= 0) {
                        cacheHelper.seedDefaults();
                    }
                    AppConfig.bannersList.clear();
                    AppConfig.bannersList = cacheHelper.getEntriesWithClear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Before the first setSelectedIds this is false and polling starts from there
                // instead. Afterwards it restarts here with the ids from the last response, or as
                // a timed retry when there are none.
                if (isDataRequested) {
                    if (!selectedIds.isEmpty()) {
                        presenter.fetchOdds(sessionToken, selectedIds);
                    } else {
                        presenter.scheduleOddsRefresh(sessionToken);
                    }
                }
            }

        } else {
            loading = false;
            presenter.cancelPending();
            skipRefresh = false;
        }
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

    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment that HomeActivity reports as current starts refreshing, so an instance
        // resumed with its activity but not shown stays idle.
        if (getActivity() != null && this == ((HomeActivity) getActivity()).currentFragment) {
            isFragmentVisible = true;
            refreshData(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops polling; showing clears isOddsRequested so the next showMarkets sends a
        // fresh profit/loss request, then restarts refreshing.
        if (hidden) {
            isFragmentVisible = false;
            refreshData(false);
        } else {
            System.gc();
            isOddsRequested = false;
            isFragmentVisible = true;
            refreshData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentVisible = false;
        refreshData(false);
    }

    /**
     * Pause, stop and destroy all end the visible period; calling refreshData(false) more than
     * once only cancels an already empty queue.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        refreshData(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisible = false;
        refreshData(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setSkipRefresh(boolean skipRefresh) {
        this.skipRefresh = skipRefresh;
    }

    @Override
    public boolean isSkipRefresh() {
        return skipRefresh;
    }

    /**
     * Requests profit/loss again when the markets response reports a new updatedOn. The first
     * non-null value is only stored; each later change is stored and sent. For example, A then A
     * sends nothing, and a following B sends one request. fetchMarkets calls this before
     * showMarkets, so the ids sent are those collected from the previous response.
     */
    @Override
    public void refreshMatchOdds(String updatedOn) {
        if (updatedOn != null) {

            if (lastMatchId.isEmpty()) {
                lastMatchId = updatedOn;
            }

            if (!updatedOn.equals(lastMatchId)) {

                lastMatchId = updatedOn;

                ((HomeActivity) getActivity()).stopLiveUpdates();

                matchOddJson = new JsonArray();
                for (int i = 0; i < matchOddIds.size(); i++) {
                    matchOddJson.add(matchOddIds.get(i));
                }

                bookmakerJson = new JsonArray();
                for (int i = 0; i < bookmakerIds.size(); i++) {
                    bookmakerJson.add(bookmakerIds.get(i));
                }

                JsonObject params = new JsonObject();
                params.add("match_odd", matchOddJson);
                params.add("bookmaker", bookmakerJson);

                presenter.saveProfitLoss(sessionToken, params);

            }
        }
    }


    @Override
    public void showMarkets(List<MarketEvent> events) {
        if (getActivity() == null) return;

        markets.clear();

        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (shimmerLayout != null) {
            if (AppConfig.biometricEnabled) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                AppConfig.biometricEnabled = false;
                Log.d("simmerM : ", " stoped !");
            }
        }

        if (events != null && events.size() > 0) {
            if (noRecordsView.getVisibility() == View.VISIBLE) {
                noRecordsView.setVisibility(View.GONE);
            }

            markets.addAll(events);
        } else {
            if (noRecordsView.getVisibility() == View.GONE) {
                noRecordsView.setVisibility(View.VISIBLE);
            }
            markets.addAll(new ArrayList<>());
        }

        oddIds.clear();
        matchIds.clear();
        for (int i = 0; i < markets.size(); i++) {

            // The casts require every bookmaker entry to be a BookMarket and every match-odds
            // entry to be a MatchMarket, or a ClassCastException is thrown.
            if (markets.get(i).getBookmaker() != null && markets.get(i).getBookmaker().size() > 0) {
                for (int j = 0; j < markets.get(i).getBookmaker().size(); j++) {
                    oddIds.add(((BookMarket) markets.get(i).getBookmaker().get(j)).getMarketId());
                }
            }
            if (markets.get(i).getMatchOdds() != null && markets.get(i).getMatchOdds().size() > 0) {
                for (int j = 0; j < markets.get(i).getMatchOdds().size(); j++) {
                    matchIds.add(((MatchMarket) markets.get(i).getMatchOdds().get(j)).getMarketId());
                }
            }
        }

        bookmakerIds.clear();
        matchOddIds.clear();
        matchOddIds.addAll(matchIds);
        bookmakerIds.addAll(oddIds);

        // isOddsRequested limits this to the first markets response after the fragment is shown;
        // later profit/loss requests come from refreshMatchOdds.
        if (!isOddsRequested) {

            matchOddJson = new JsonArray();
            for (int i = 0; i < matchOddIds.size(); i++) {
                matchOddJson.add(matchOddIds.get(i));
            }

            bookmakerJson = new JsonArray();
            for (int i = 0; i < bookmakerIds.size(); i++) {
                bookmakerJson.add(bookmakerIds.get(i));
            }

            JsonObject params = new JsonObject();
            params.add("match_odd", matchOddJson);
            params.add("bookmaker", bookmakerJson);

            presenter.saveProfitLoss(sessionToken, params);
            isOddsRequested = true;
        }

        // The first call after initialize attaches the adapter. Later calls refresh it only while
        // selectedIds is empty, because otherwise setMarketData refreshes it on each odds
        // response. A null adapter resets toggleC so setup runs again next time.
        if (!AppConfig.toggleC) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.setItemViewCacheSize(50);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setAdapter(adapter);

            AppConfig.toggleC = true;

        } else {
            if (adapter != null) {
                if (selectedIds.isEmpty()) {
                    adapter.refreshAll(markets, matchOddsList, bookmakerList, marketBookList,
                            fancyList, tiedMatchList, inPlayEvents, inPlayEventsCopy);
                }
            } else {
                AppConfig.toggleC = false;
            }
        }


    }

    @Override
    public void setMarketData(MarketGroups marketGroups) {
        if (getActivity() == null) return;

        matchOddsList.clear();
        fancyList.clear();
        bookmakerList.clear();
        marketBookList.clear();
        tiedMatchList.clear();

        if (marketGroups != null) {
            matchOddsList.addAll(marketGroups.getMatchOdd() == null ? new ArrayList<>() : marketGroups.getMatchOdd());
            bookmakerList.addAll(marketGroups.getBookmaker() == null ? new ArrayList<>() : marketGroups.getBookmaker());
            marketBookList.addAll(marketGroups.getFancy2() == null ? new ArrayList<>() : marketGroups.getFancy2());
            fancyList.addAll(marketGroups.getFancy() == null ? new ArrayList<>() : marketGroups.getFancy());
            tiedMatchList.addAll(marketGroups.getFancy3() == null ? new ArrayList<>() : marketGroups.getFancy3());
        } else {
            matchOddsList.addAll(new ArrayList<>());
            fancyList.addAll(new ArrayList<>());
            bookmakerList.addAll(new ArrayList<>());
            marketBookList.addAll(new ArrayList<>());
            tiedMatchList.addAll(new ArrayList<>());
        }

        if (adapter != null && markets.size() > 0) {
            adapter.refreshAll(markets, matchOddsList, bookmakerList, marketBookList,
                    fancyList, tiedMatchList, inPlayEvents, inPlayEventsCopy);
        }
    }

    @Override
    public void setInPlayEvents(List<ProfitLossItem> liveEvents) {
        // A null list clears both lists.
        inPlayEvents.clear();
        inPlayEvents.addAll(liveEvents == null ? new ArrayList<>() : liveEvents);

        inPlayEventsCopy.clear();
        inPlayEventsCopy.addAll(liveEvents == null ? new ArrayList<>() : liveEvents);
    }

    @Override
    public void setSelectedIds(List<String> ids) {
        if (getActivity() == null) return;

        selectedIds.clear();
        selectedIds.addAll(ids == null ? new ArrayList<>() : ids);

        if (!isDataRequested) {
            isDataRequested = true;
            if (!selectedIds.isEmpty()) {
                presenter.fetchOdds(sessionToken, selectedIds);
            } else {
                presenter.scheduleOddsRefresh(sessionToken);
            }
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void showLoading() {
        // Posts to the UI thread and skips show when the dialog is already visible, so repeated
        // calls open it only once.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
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
    public void handleSessionExpired() {
        if (getActivity() != null) {
            loading = false;
            AppUtils.showSessionExpiredDialog(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        noDataOrInternetView.setVisibility(AppUtils.isNetworkConnected((Context) getActivity()) ? View.GONE : View.VISIBLE);
    }
}
