/*
 * Shows a paged grid of games for one tab inside a parent fragment, and plays a chosen game in an
 * embedded web view in place of the grid. The fragment acts as the presenter's view: onResume
 * finds the views, attaches itself and loads page 1, and replies come back through showGames,
 * setTabNames, openGame and the other callbacks. Two areas swap visibility: the scrolling list and
 * the web view area. showGamesList and resetWebViews return the screen to the list with blank
 * pages. Paging depends on the shared page and selectedTab fields, which load more, menu picks and
 * favourite refreshes all reuse.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.indian_games.GameListFragment;
import com.app.best.ui.home.sports_list.live_casino.LiveCasinoFragment;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabItem;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

public class LiveGameTabFragment extends androidx.fragment.app.Fragment implements LiveGameContract.LiveGameView {
    /**
     * Set from getActivity in onCreateView; popup menus, network checks and the adapter all use
     * it.
     */
    public Context context;
    LiveGameContract.LiveGamePresenter presenter;
    View rootView, noDataView, noDataGamesView;
    RecyclerView gamesRecycler;
    GameListAdapter adapter;
    /**
     * Holds every loaded page in order, and the adapter is given this same list. showGames appends
     * to it on load more and replaces it otherwise.
     */
    List<GameTabItem> games = new ArrayList<>();
    /**
     * Page number sent with each list request, starting at 1. Only Load more increments it, and a
     * menu pick or onResume sets it back to 1.
     */
    int page = 1;
    boolean isLoading = false;
    /**
     * Both are read from the arguments in initialize. mainTabName also decides which class
     * getParentFragment is cast to.
     */
    String tabName = "", mainTabName = "";
    /**
     * Names for the provider menu, filled by setTabNames; while it is empty the menu does not
     * open.
     */
    ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Filter sent with each request and reused by load more and refreshes; "All" is the first menu
     * entry whenever the server returns any names.
     */
    String selectedTab = "All";
    PopupMenu popupMenu;
    String authToken = "";
    String openTableId = "";
    /**
     * Self reference handed to the adapter; it is set in initialize, so it stays null until the
     * first qualifying onResume.
     */
    LiveGameTabFragment fragment;
    RelativeLayout gameIframeLayout;
    String pendingUrl = "";
    AdvancedWebView casinoWebView;
    WebView newWebView;
    /**
     * Chooses the web view in loadGameUrl; the empty default selects casinoWebView.
     */
    String gameProvider = "";
    NestedScrollView gamesScrollView;
    TextView loadMoreView;
    /**
     * Created in onResume before the presenter is attached; showLoading and hideLoading use it
     * without a null check.
     */
    private Dialog loadingDialog;

    /**
     * initialize reads both keys back and calls methods on mainTabName, so the fragment must be
     * created through this method.
     */
    public static LiveGameTabFragment newInstance(String tabName, String mainTab) {
        LiveGameTabFragment fragment = new LiveGameTabFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", tabName);
        args.putString("maintab_name", mainTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Blanks the web views, returns to the list and empties the data. The adapter is dropped so
     * that the next renderGames builds a new one for the new RecyclerView.
     */
    @Override
    public void onDestroyView() {
        resetWebViews();
        showGamesList();
        games.clear();
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Opens a table by id in casinoWebView, always hiding newWebView whatever gameProvider holds.
     * The screen switches from the list to the web area only when that area is hidden.
     */
    void openTable(String gameId) {
        newWebView.setVisibility(View.GONE);
        casinoWebView.setVisibility(View.VISIBLE);
        openTableId = gameId;
        if (gameIframeLayout.getVisibility() == View.GONE) {
            gameIframeLayout.setVisibility(View.VISIBLE);
            gamesScrollView.setVisibility(View.GONE);
        }
        // The parent is cast by tab name. Any other mainTabName skips the parent call, and a
        // parent of a different class would throw ClassCastException.
        if (mainTabName.equalsIgnoreCase("live-casino-1"))
            ((LiveCasinoFragment) getParentFragment()).notifyHomeActivity();
        else if (mainTabName.equalsIgnoreCase("indian-games"))
            ((GameListFragment) getParentFragment()).returnToHome();
        if (noDataGamesView.getVisibility() == View.VISIBLE)
            noDataGamesView.setVisibility(View.GONE);
        // The URL is AppConfig.webUrl, the splash-screen route, the token and
        // AppConfig.accountNumber, with the id as the opentable query; for id 42 it ends in
        // "?opentable=42".
        String gameUrl = AppConfig.webUrl + "#/splash-screen/" + authToken + "/" + AppConfig.accountNumber + "?opentable=" + openTableId;
        // 0 is fully transparent in ARGB, so the web view paints no background of its own.
        casinoWebView.setBackgroundColor(0);
        casinoWebView.loadUrl(gameUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        rootView = inflater.inflate(R.layout.content_sub_dynamic_game, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SG1 : ", "onResume: OUT");
        // Only the tab whose parent is the activity's current fragment sets itself up; other
        // instances stay idle. Views are found here rather than in onCreateView, so the view
        // fields stay null until this branch runs, which is why showGamesList and resetWebViews
        // check for null.
        if (getParentFragment() == ((HomeActivity) getActivity()).currentFragment) {
            noDataView = rootView.findViewById(R.id.viewNoData);
            gamesRecycler = rootView.findViewById(R.id.rvGamesList);
            loadMoreView = rootView.findViewById(R.id.tvLoadMore);

            gamesScrollView = rootView.findViewById(R.id.rlGamesListView);
            gameIframeLayout = rootView.findViewById(R.id.rlGamesIframe);
            casinoWebView = rootView.findViewById(R.id.webCasino);
            noDataGamesView = rootView.findViewById(R.id.viewNoDataGames);
            newWebView = rootView.findViewById(R.id.webViewNew);
            Log.d("SG1 : ", "onResume: IN");
            // Every qualifying resume starts again from the All filter and page 1.
            selectedTab = "All";
            page = 1;
            if (getActivity() != null) {
                loadingDialog = new LoadingDialog(getActivity());
                presenter.attachView(this);
                initialize();
            }
        }
    }

    /**
     * Runs on every qualifying resume, so the web view clients and click listeners are set again
     * each time.
     */
    private void initialize() {
        fragment = LiveGameTabFragment.this;
        setupWebViews();
        showGamesList();

        authToken = PrefsManager.getToken();
        tabName = getArguments().getString("tab_name");
        mainTabName = getArguments().getString("maintab_name");
        AppConfig.hasPendingRequest = false;
        // The first load is type 0 on page 1, which shows the dialog and replaces the list. With
        // no network, nothing is requested.
        if (AppUtils.isNetworkConnected(context))
            presenter.loadGameTabs(authToken, mainTabName, tabName, selectedTab, page, 0);

        // The parent's provider button opens this fragment's menu. The parent also receives both
        // web views and both layouts so it can act on them.
        if (mainTabName.equalsIgnoreCase("live-casino-1")) {
            ((LiveCasinoFragment) getParentFragment()).providersImage.setOnClickListener(this::showLiveCasinoMenu);
            ((LiveCasinoFragment) getParentFragment()).bindViews(casinoWebView, newWebView, gameIframeLayout, gamesScrollView);
        } else if (mainTabName.equalsIgnoreCase("indian-games")) {
            ((GameListFragment) getParentFragment()).providersImage.setOnClickListener(this::showIndianGamesMenu);
            ((GameListFragment) getParentFragment()).setWebViews(casinoWebView, newWebView, gameIframeLayout, gamesScrollView);
        }
        loadMoreView.setOnClickListener(this::onLoadMoreClicked);
    }

    /**
     * Both web views get JavaScript and a plain WebChromeClient. Setting a WebViewClient keeps
     * navigation inside the view instead of handing links to another app. The empty overrides on
     * casinoWebView add nothing beyond the default callbacks.
     */
    private void setupWebViews() {
        newWebView.setWebViewClient(new WebViewClient());
        newWebView.setWebChromeClient(new WebChromeClient());
        newWebView.getSettings().setJavaScriptEnabled(true);

        casinoWebView.setWebChromeClient(new WebChromeClient());
        casinoWebView.getSettings().setJavaScriptEnabled(true);
        casinoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
    }

    /**
     * Example: after page 1, a tap requests page 2 with the same selectedTab and type 1, and
     * showGames appends its items to the list.
     */
    private void onLoadMoreClicked(View view) {
        page = page + 1;
        loadGames(selectedTab, 1);
    }

    /**
     * Shows nothing until setTabNames has filled tabNames. A pick resets the page, so it reloads
     * from page 1; a dismissed menu keeps it.
     */
    private void showIndianGamesMenu(View view) {
        if (!tabNames.isEmpty()) {
            popupMenu = new PopupMenu(context, view);
            for (int i = 0; i < tabNames.size(); i++) {
                popupMenu.getMenu().add(tabNames.get(i));
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    AppConfig.hasPendingRequest = false;
                    page = 1;
                    loadGames(item.getTitle().toString(), 0);
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Behaves as showIndianGamesMenu does: one item per entry in tabNames, and a pick reloads from
     * page 1 with type 0, using the item title as the filter.
     */
    private void showLiveCasinoMenu(View view) {
        if (!tabNames.isEmpty()) {
            popupMenu = new PopupMenu(context, view);
            for (int i = 0; i < tabNames.size(); i++) {
                popupMenu.getMenu().add(tabNames.get(i));
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    AppConfig.hasPendingRequest = false;
                    page = 1;
                    loadGames(item.getTitle().toString(), 0);
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * The web area is shown even when url is null. A null url shows the no-games view inside it
     * instead and blanks both web views.
     */
    private void loadGameUrl(String url) {
        if (gameIframeLayout.getVisibility() == View.GONE) {
            gameIframeLayout.setVisibility(View.VISIBLE);
            gamesScrollView.setVisibility(View.GONE);
        }
        if (url != null) {
            if (noDataGamesView.getVisibility() == View.VISIBLE)
                noDataGamesView.setVisibility(View.GONE);

            // The parent is told only when a real URL is about to load.
            if (mainTabName.equalsIgnoreCase("live-casino-1")) {
                ((LiveCasinoFragment) getParentFragment()).notifyHomeActivity();
            } else if (mainTabName.equalsIgnoreCase("indian-games")) {
                ((GameListFragment) getParentFragment()).returnToHome();
            }
            try {
                // Only the one provider name checked here, compared ignoring case, goes to
                // newWebView. Every other value, including the empty default, uses casinoWebView,
                // and the unused view is hidden so that just one is visible.
                if (gameProvider.equalsIgnoreCase("Ezugi")) {
                    casinoWebView.setVisibility(View.GONE);
                    newWebView.setVisibility(View.VISIBLE);
                    newWebView.setBackgroundColor(0);
                    newWebView.loadUrl(url);
                } else {
                    newWebView.setVisibility(View.GONE);
                    casinoWebView.setVisibility(View.VISIBLE);
                    casinoWebView.setBackgroundColor(0);
                    casinoWebView.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (noDataGamesView.getVisibility() == View.GONE)
                noDataGamesView.setVisibility(View.VISIBLE);

            resetWebViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showLoading() {
        // Posted through runOnUiThread so it may be called off the main thread. The isShowing
        // check avoids a second show when requests overlap, and a detached fragment skips the
        // call.
        if (getActivity() != null) {
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!loadingDialog.isShowing())
                                loadingDialog.show();
                        }
                    }
            );
        }
    }

    @Override
    public void showError(String error) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSuccess(String successMessage) {
        // A null message skips both the toast and the reload. Otherwise the current selectedTab
        // and page are reloaded as type 2, with no loading dialog, and that page's items replace
        // the list.
        if (getActivity() != null && successMessage != null) {
            Toasts.showShortSuccessToast(getActivity(), successMessage);
            loadGames(selectedTab, 2);
        }
    }

    /**
     * Each web view is stopped and sent to about:blank inside its own try, so a failure on one
     * still blanks the other. The null checks cover calls made before onResume has found the
     * views.
     */
    public void resetWebViews() {
        AppConfig.hasPendingRequest = false;
        try {
            if (casinoWebView != null) {
                casinoWebView.stopLoading();
                casinoWebView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (newWebView != null) {
                newWebView.stopLoading();
                newWebView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen blanks any open game and returns to the list, so no game page stays
        // loaded while the fragment is paused.
        resetWebViews();
        showGamesList();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        resetWebViews();
        showGamesList();
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The adapter is built once, as a vertical 3-column grid, and after that only updated. Nested
     * scrolling is off because the grid sits inside gamesScrollView, and the item animator is
     * removed so updates do not animate.
     */
    public void renderGames(int showAnimation) {
        if (games.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gamesRecycler.setLayoutManager(mLayoutManager);
            gamesRecycler.setNestedScrollingEnabled(false);
            gamesRecycler.setItemAnimator(null);
            adapter = new GameListAdapter(context, getActivity(), presenter, games, fragment);
            gamesRecycler.setAdapter(adapter);
        } else {
            adapter.updateItems(games);
        }
    }

    public void loadGames(String mainTab, int showAnimation) {
        // The filter is stored before the request so later load-more taps and refreshes reuse it.
        // page is sent as it stands, so callers must set it first.
        this.selectedTab = mainTab;
        if (AppUtils.isNetworkConnected(context))
            presenter.loadGameTabs(authToken, mainTabName, tabName, selectedTab, page, showAnimation);
    }

    @Override
    public void showGames(List<GameTabItem> gamesResponse, int loadMore, int showAnimation) {
        // Any open game is blanked and the list brought back before the data changes.
        if (gameIframeLayout != null && gameIframeLayout.getVisibility() == View.VISIBLE)
            resetWebViews();

        if (gamesScrollView != null && gamesScrollView.getVisibility() == View.GONE) {
            gamesScrollView.setVisibility(View.VISIBLE);
            gameIframeLayout.setVisibility(View.GONE);
        }

        // A null reply counts as empty. Example: page 1 brings 12 items with loadMore 1, so Load
        // more shows; a type 1 reply of 12 more makes 24, and loadMore 0 then hides the control.
        if (showAnimation == 1)
            games.addAll(gamesResponse == null ? new ArrayList<>() : gamesResponse);
        else {
            games.clear();
            games.addAll(gamesResponse == null ? new ArrayList<>() : gamesResponse);
        }

        renderGames(showAnimation);

        if (!games.isEmpty() && loadMore == 1)
            loadMoreView.setVisibility(View.VISIBLE);
        else
            loadMoreView.setVisibility(View.GONE);
    }

    /**
     * Shows the rules text, built as HTML from two AppConfig strings, before a game opens. Agree
     * stores 1 only if the box is ticked, so later openGame calls skip the dialog, and then opens
     * the table or loads the URL. Disagree, or cancelling the dialog, opens nothing.
     */
    public void showRulesDialog(String url, boolean isOpenTable) {
        final Dialog dialog = new Dialog(getActivity(), R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rules_for_livegame_dialog);

        TextView tvDetails = dialog.findViewById(R.id.tvDetails);
        TextView tvAgree = dialog.findViewById(R.id.tv_agree);
        TextView tvDisagree = dialog.findViewById(R.id.tv_disagree);
        CheckBox checkBox = dialog.findViewById(R.id.cbRules);
        String myString = AppConfig.ifscCode + AppConfig.upiId;
        // The Html.fromHtml overload that takes flags exists only from API 24, so older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tvDetails.setText(Html.fromHtml(myString, Html.FROM_HTML_MODE_COMPACT));
        else
            tvDetails.setText(Html.fromHtml(myString));
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) PrefsManager.setRulesAll(1);
                if (isOpenTable)
                    openTable(url);
                else
                    loadGameUrl(url);
                dialog.dismiss();
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void openGame(String url) {
        // A null URL also goes through this check, so after a failed load the rules dialog may
        // appear before the no-games view.
        if (PrefsManager.getRulesAll() == 1)
            loadGameUrl(url);
        else
            showRulesDialog(url, false);
    }

    @Override
    public void setTabNames(ArrayList<String> tabsArray) {
        // Example: ["A", "B"] becomes ["All", "A", "B"]; null or an empty list leaves tabNames
        // empty, so the menus do not open.
        tabNames.clear();
        if (tabsArray != null && !tabsArray.isEmpty())
            tabNames.add("All");
        tabNames.addAll(tabsArray == null ? new ArrayList<>() : tabsArray);
    }

    /**
     * Must be set before openGame for the provider choice in loadGameUrl to apply, and it stays
     * until it is changed.
     */
    public void setGameProvider(String gameProvider) {
        this.gameProvider = gameProvider;
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // dismiss is called even when the dialog is not showing, as after a
                            // type 2 refresh, and then it does nothing.
                            loadingDialog.dismiss();
                        }
                    }
            );
        }
    }

    void showGamesList() {
        // The null check covers onPause and onDestroy when the onResume branch never ran and the
        // views were never found.
        if (gamesScrollView != null && gamesScrollView.getVisibility() == View.GONE) {
            gamesScrollView.setVisibility(View.VISIBLE);
            gameIframeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSessionExpired() {
        if (getActivity() != null)
            AppUtils.showSessionExpiredDialog(getActivity());
    }

    /**
     * Hands this fragment's web views and layouts to the parent again, using the same tab-name
     * casts as initialize.
     */
    public void bindCasinoViews() {
        if (mainTabName.equalsIgnoreCase("live-casino-1"))
            ((LiveCasinoFragment) getParentFragment()).bindViews(casinoWebView, newWebView, gameIframeLayout, gamesScrollView);
        else if (mainTabName.equalsIgnoreCase("indian-games"))
            ((GameListFragment) getParentFragment()).setWebViews(casinoWebView, newWebView, gameIframeLayout, gamesScrollView);
    }
}
