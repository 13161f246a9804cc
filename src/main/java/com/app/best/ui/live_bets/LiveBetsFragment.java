/*
 * Shows the user's live bets in a pull-to-refresh list and reloads them whenever the screen
 * becomes visible or the retry text is tapped. The presenter is injected in onCreate, attached in
 * onCreateView and called through refreshBets, which also stops the home activity's live updates.
 * Results arrive in showBets, which fills a list shared with BetHistoryAdapter. The static
 * AppConfig.toggleH decides whether showBets builds the adapter or only notifies it, and
 * setupViews resets it so each new view gets a fresh adapter.
 */
package com.app.best.ui.live_bets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.live_bets.model.Bet;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class LiveBetsFragment extends Fragment implements LiveBetsContract.View2, View.OnClickListener {

    LiveBetsContract.Presenter presenter;

    Context context;
    RecyclerView recyclerView;
    TextView retryButton;
    BetHistoryAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    View noRecordsView, noDataOrInternetView;
    /**
     * Tracks whether the screen is in front; lifecycle callbacks set it and pass it to
     * refreshBets.
     */
    boolean isForeground = true;

    private Dialog loadingDialog;

    String token = "";
    /**
     * Owned here and passed by reference to the adapter, so showBets refills it in place.
     */
    List<Bet> bets = new ArrayList<>();


    /**
     * Does nothing for false. For true, it shows the offline view when there is no connection;
     * when connected, it stops HomeActivity's live updates and asks the presenter for bets with
     * the stored token.
     */
    private void refreshBets(boolean z) {
        if (z) {
            if (this.noDataOrInternetView != null) {
                this.noDataOrInternetView.setVisibility(AppUtils.isNetworkConnected(getActivity()) ? View.GONE : View.VISIBLE);
            }
            if (AppUtils.isNetworkConnected(getActivity())) {
                ((HomeActivity) getActivity()).stopLiveUpdates();
                this.presenter.loadBets(this.token);
            }
        }
    }

    private void setupViews() {
        // The token is read once per view creation and reused by every later load.
        token = PrefsManager.getToken();
        loadingDialog = new LoadingDialog(getActivity());
        // Resetting this flag makes the next showBets build a new layout manager and adapter for
        // this view.
        AppConfig.toggleH = false;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Detach and re-attach the fragment to reload its content
                if (Build.VERSION.SDK_INT >= 24) {
                    // Reattaching runs onCreateView again, which reattaches the presenter and
                    // calls setupViews; on API 24 and above both steps commit immediately, while
                    // older versions queue them in one commit.
                    getFragmentManager().beginTransaction().detach(LiveBetsFragment.this).commitNow();
                    getFragmentManager().beginTransaction().attach(LiveBetsFragment.this).commitNow();
                } else {
                    getFragmentManager().beginTransaction().detach(LiveBetsFragment.this).attach(LiveBetsFragment.this).commit();
                }
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reloads when this fragment is HomeActivity's current fragment, so resuming while
        // another fragment is shown does not fetch.
        if (getActivity() != null && LiveBetsFragment.this == ((HomeActivity) getActivity()).currentFragment) {
            isForeground = true;
            refreshBets(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        // refreshBets ignores false, so only the flag changes here and in onStop.
        refreshBets(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
        refreshBets(false);
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loadingDialog is created in setupViews, so this needs onCreateView to have
                    // run with an activity present.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showBets(List<Bet> betList) {
        bets.clear();
        // A null or empty result leaves bets empty, which shows the no-records view below.
        bets.addAll(betList == null || betList.size() == 0 ? new ArrayList<Bet>() : betList);

        // A successful reply hides the offline view.
        if (noDataOrInternetView.getVisibility() == View.VISIBLE) {
            noDataOrInternetView.setVisibility(View.GONE);
        }

        if (bets.isEmpty()) {
            noRecordsView.setVisibility(View.VISIBLE);
        } else {
            noRecordsView.setVisibility(View.GONE);
        }
        // The first call after setupViews installs a vertical layout and a new adapter over bets;
        // later calls only notify. If the flag is set but no adapter exists, the flag is cleared
        // so the next call builds one, and this call draws nothing new.
        if(AppConfig.toggleH==false) {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
            horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            adapter=new BetHistoryAdapter(getActivity(), bets);
            recyclerView.setAdapter(adapter);
            AppConfig.toggleH=true;
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                AppConfig.toggleH=false;
            }
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_bets, container, false);
        recyclerView = view.findViewById(R.id.rvLiveBest);
        swipeRefresh = view.findViewById(R.id.pullToRefresh);
        noDataOrInternetView=view.findViewById(R.id.viewNoDataOrInternet);
        noRecordsView=view.findViewById(R.id.viewNoRecords);
        retryButton=view.findViewById(R.id.tvTryAgain);

        retryButton.setOnClickListener(this);

        if (getActivity() != null) {
            // Attaching must happen before setupViews and any refresh, because loadBets calls back
            // into the view.
            presenter.attachView(LiveBetsFragment.this);
            setupViews();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection here fills presenter through the app's component before onCreateView uses it.
        super.onCreate(savedInstanceState);
        ((MyApplication) getActivity().getApplication()).getAppComponent().inject(this);

    }

    @Override
    public void showError(String s) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible forces a reload; hiding only clears the flag.
        boolean z = false;
        if (!hidden) {
            System.gc();
            z = true;
        }
        isForeground = z;
        refreshBets(this.isForeground);
    }

    @Override
    public void hideProgress() {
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
    public void showLoginPrompt() {
        if(getActivity()!=null) {
            AppUtils.showSessionExpiredDialog(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isForeground = false;
        refreshBets(isForeground);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The retry text is the only view given this listener, so any click retries the load.
        isForeground = true;
        refreshBets(isForeground);
    }
}
