/*
 * Runs the main signed-in screen, which has a bottom navigation bar over four tab fragments, a
 * side drawer of account links and a floating action menu with four shortcuts. onCreate inflates
 * the views, injects and attaches the presenter, then initServices adds the fragments, sets up
 * Firebase messaging and the notification channel, and wires the listeners. The presenter answers
 * through the HomeContract.View callbacks, which write server-driven values into static AppConfig
 * fields that the tab logic and other screens read. The selected tab index is kept in
 * AppConfig.notificationCount so onResume can re-select it, and balance work is stopped in onPause
 * and onDestroy.
 */
package com.app.best.ui.home;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.best.app.MyApplication;
import com.app.best.base.BaseActivity3;
import com.app.best.dialog.LoadingDialog;
import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.account_statement.AccountStatementActivity;
import com.app.best.ui.bet_history.BetHistoryActivity;
import com.app.best.ui.bet_stake.BetStakeActivity;
import com.app.best.ui.casino_bet_history.CasinoBetHistoryActivity;
import com.app.best.ui.change_password.cp_two.ChangePasswordActivity;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.StatusInfo;
import com.app.best.ui.home.balance.UserBonusInfo;
import com.app.best.ui.home.sports_list.SportsListFragment;
import com.app.best.ui.home.sports_list.indian_games.GameListFragment;
import com.app.best.ui.home.sports_list.live_casino.LiveCasinoFragment;
import com.app.best.ui.inplay.InPlayFragment;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.binary.BinaryDetailsActivity;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingDetailActivity;
import com.app.best.ui.live_bets.activity.LiveBetActivity;
import com.app.best.ui.livegame3_bet_history.LiveGame3HistoryActivity;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.ui.my_profile.MyProfileActivity;
import com.app.best.ui.my_profile.UserProfile;
import com.app.best.ui.profit_loss.sport_pl.SportsPLActivity;
import com.app.best.ui.referral_code.ReferralCodeActivity;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.ui.result.ResultActivity;
import com.app.best.ui.rules_all.RulesAllActivity;
import com.app.best.ui.teenpatti_bets.TeenpattiBetHistoryActivity;
import com.app.best.ui.transactional_report.TransactionalRActivity;
import com.app.best.ui.withdraw.WithdrawActivity;
import com.app.best.ui.withdraw2.Withdraw2Activity;
import com.app.best.util.AppConfig;
import com.app.best.util.AppKeys;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the presenter's view contract and is the single click listener for the drawer rows
 * and the deposit image; onClick dispatches on the clicked view's id.
 */
public class HomeActivity extends BaseActivity3
            implements View.OnClickListener, HomeContract.View {
    /**
     * The four tab fragments are created with the activity and reused for its whole life. Every
     * tab switch compares against these exact instances by reference, so they must not be
     * replaced.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final Fragment sportsListFragment = new SportsListFragment();
    /**
     * Starts as the sports list, which is the only fragment initServices leaves unhidden. Each
     * switch hides this fragment, shows the target, then stores the target here.
     */
    public Fragment currentFragment = sportsListFragment;
    final Fragment inPlayFragment = new InPlayFragment();
    /**
     * myMarketFragment holds a LiveCasinoFragment and favoriteFragment holds a GameListFragment.
     * They back the menu items at positions 3 and 4.
     */
    final Fragment myMarketFragment = new LiveCasinoFragment();
    final Fragment favoriteFragment = new GameListFragment();
    /**
     * Injected by the application component in onCreate; initViews runs before that and does not
     * touch it.
     */
    @Inject
    HomeContract.Presenter presenter;
    BottomAppBar bottomAppBar;
    AdvanceDrawerLayout drawerLayout;
    LinearLayout menuLayout;
    View mainView;
    ImageView drawerLogo;
    RelativeLayout balanceLayout;
    TextView headerAmounts;
    TextView balanceText;
    TextView exposeText;
    RelativeLayout exposeLayout;
    RelativeLayout myProfileLayout;
    RelativeLayout accountStatementLayout;
    RelativeLayout betStakeLayout;
    RelativeLayout betHistoryLayout;
    RelativeLayout casinoBetHistoryLayout;
    RelativeLayout profitLossLayout;
    RelativeLayout resultsLayout;
    RelativeLayout rulesLayout;
    RelativeLayout newsLayout;
    RelativeLayout referralCodeLayout;
    RelativeLayout transactionReportLayout;
    RelativeLayout requestLayout;
    RelativeLayout withdrawLayout;
    RelativeLayout depositLayout;
    RelativeLayout changePasswordLayout;
    RelativeLayout liveBetLayout;
    RelativeLayout teenpattiBetsLayout;
    RelativeLayout liveGame3HistoryLayout;
    RelativeLayout logoutLayout;
    /**
     * Empty until initServices reads it from PrefsManager. The balance and bonus-transfer calls
     * pass it as it stands.
     */
    String authToken = "";
    ConstraintLayout fabMenuView;
    LinearLayout fabMyMarketLayout;
    LinearLayout fabLiveBetLayout;
    LinearLayout fabFavLayout;
    LinearLayout fabDepositLayout;
    FloatingActionButton fabButton;
    ImageView depositImage;
    Animation fabOpenAnimation, fabCloseAnimation;
    Typeface typeface;
    RelativeLayout topSnackLayout;
    /**
     * Set by showHomeData and set to null when a response carries no bonus block. showProfile and
     * the "Terms & Condition" menu action read it.
     */
    public UserBonusInfo bonusInfo;
    private LiveBetDbHelper stakeHelper;
    /**
     * The three rules texts are filled by showHomeData and joined by showRulesDialog according to
     * the game name.
     */
    String rulesText = "";
    String rulesTextLiveCasinoOne = "";
    String rulesTextLiveCasinoTwo = "";
    Context context;
    private Dialog loadingDialog;
    Animation rotateAnimation;
    long lastTapTime = 0;
    long lastRefreshTime = 0;

    public BottomNavigationView bottomNavigation;
    /**
     * Each branch returns early when its tab is already current, so no empty transaction is
     * committed. Otherwise it stores the item's menu position in AppConfig.notificationCount,
     * hides the current fragment, shows the target and records it. Returning true marks the tapped
     * item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (currentFragment==sportsListFragment) {
                        return true;
                    }
                    // The stored value equals the item's menu position, because onResume passes it
                    // straight to getItem to re-check the item.
                    AppConfig.notificationCount = 0;
                    AppConfig.darkMode = false;
                    fragmentManager.beginTransaction().hide(currentFragment).show(sportsListFragment).commit();
                    currentFragment = sportsListFragment;
                    Log.d("calledRR"," BTM HOME ");
                    return true;

                case R.id.navigation_inplay:
                    if (currentFragment==inPlayFragment) {
                        return true;
                    }
                    AppConfig.notificationCount = 1;
                    AppConfig.darkMode = false;
                    fragmentManager.beginTransaction().hide(currentFragment).show(inPlayFragment).commit();
                    currentFragment = inPlayFragment;
                    Log.d("calledRR"," BTM INPL ");
                    return true;

                case R.id.navigation_my_market:
                    if (currentFragment==myMarketFragment) {
                        return true;
                    }
                    // The value is 3 rather than 2 because position 2 is the middle item that
                    // initServices disables.
                    AppConfig.notificationCount = 3;
                    AppConfig.darkMode = false;
                    fragmentManager.beginTransaction().hide(currentFragment).show(myMarketFragment).commit();
                    currentFragment = myMarketFragment;
                    return true;

                case R.id.navigation_favorite:
                    if (currentFragment==favoriteFragment) {
                        return true;
                    }
                    AppConfig.notificationCount = 4;
                    AppConfig.darkMode = false;
                    fragmentManager.beginTransaction().hide(currentFragment).show(favoriteFragment).commit();
                    currentFragment = favoriteFragment;
                    return true;
            }
            // Ids that match no case are still reported as handled.
            return true;
        }
    };

    /**
     * Binds every view that initServices and the click handlers use, so it must run right after
     * setContentView. Drawer rows and the deposit image share onClick. The four FAB rows get their
     * own method references by position: the live-bet row opens FavoriteActivity and the fav row
     * opens the withdraw screen.
     */
    private void initViews() {
        bottomAppBar = findViewById(R.id.bottomAppBar);
        bottomNavigation = findViewById(R.id.navigation_bottom);
        drawerLayout = findViewById(R.id.drawer_layout);
        headerAmounts = findViewById(R.id.tvHeaderAmounts);
        balanceText = findViewById(R.id.tvBalance_new);
        exposeText = findViewById(R.id.tvExpose);
        menuLayout = findViewById(R.id.llMenu);
        mainView = findViewById(R.id.homeMainView);
        accountStatementLayout = findViewById(R.id.rlAccountStatement);
        myProfileLayout = findViewById(R.id.rlMyProfile);
        betStakeLayout = findViewById(R.id.rlBetStake);
        teenpattiBetsLayout = findViewById(R.id.rlTeenpattiBets);
        betHistoryLayout = findViewById(R.id.rlBetHistory);
        casinoBetHistoryLayout = findViewById(R.id.rlCasinoBetHstory);
        profitLossLayout = findViewById(R.id.rlProfitLoss);
        resultsLayout = findViewById(R.id.rlResults);
        rulesLayout = findViewById(R.id.rlRules);
        newsLayout = findViewById(R.id.rlNews);
        referralCodeLayout = findViewById(R.id.rlRefCode);
        transactionReportLayout = findViewById(R.id.rlTransReport);
        logoutLayout = findViewById(R.id.llLogout);
        drawerLogo = findViewById(R.id.ivDrawerLogo);
        depositLayout = findViewById(R.id.rlDeposit);
        withdrawLayout = findViewById(R.id.rlWithdraw);
        requestLayout = findViewById(R.id.rlRequest);
        changePasswordLayout = findViewById(R.id.rlChangePassword);
        liveGame3HistoryLayout = findViewById(R.id.rlLiveGame3BetHstory);
        liveBetLayout = findViewById(R.id.rlLiveBetD);
        fabButton = findViewById(R.id.fabButton);
        fabMenuView = findViewById(R.id.ClFabMenuView);
        fabMyMarketLayout = findViewById(R.id.LLfabMyMarket);
        fabLiveBetLayout = findViewById(R.id.LLfabLiveBet);
        fabFavLayout = findViewById(R.id.LLfabFav);
        fabDepositLayout = findViewById(R.id.LLfabDeposit);
        exposeLayout = findViewById(R.id.llExpose);
        balanceLayout = findViewById(R.id.rlBalance);
        depositImage = findViewById(R.id.imgDeposit);
        topSnackLayout = findViewById(R.id.rlMainTopSnack);
        // Both animations are loaded once and shared by all four FAB rows.
        fabOpenAnimation =
                AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fabCloseAnimation =
                AnimationUtils.loadAnimation(this, R.anim.fab_close);
        depositImage.setOnClickListener(this);
        accountStatementLayout.setOnClickListener(this);
        betStakeLayout.setOnClickListener(this);
        myProfileLayout.setOnClickListener(this);
        teenpattiBetsLayout.setOnClickListener(this);
        betHistoryLayout.setOnClickListener(this);
        casinoBetHistoryLayout.setOnClickListener(this);
        profitLossLayout.setOnClickListener(this);
        resultsLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        referralCodeLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        drawerLogo.setOnClickListener(this);
        transactionReportLayout.setOnClickListener(this);
        depositLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        requestLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        liveBetLayout.setOnClickListener(this);
        liveGame3HistoryLayout.setOnClickListener(this);
        fabMyMarketLayout.setOnClickListener(this::openMyMarketFromFab);
        fabLiveBetLayout.setOnClickListener(this::openFavoritesFromFab);
        fabFavLayout.setOnClickListener(this::openWithdrawFromFab);
        fabDepositLayout.setOnClickListener(this::openDepositFromFab);
        fabButton.setOnClickListener(this::onFabClick);
    }

    /**
     * Needs the views from initViews and the presenter from injection, because it calls
     * presenter.getIp and configures bottomNavigation, menuLayout and drawerLayout.
     */
    private void initServices() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // All four fragments are added once and stay attached. Tabs are switched with hide/show,
        // never replace, so each fragment keeps its state. The sports list is added last and is
        // the only one not hidden, which matches the initial currentFragment. Those the system
        // restored after a restart are removed at once, before they start loading.
        for (String tag : new String[]{"1", "2", "3", "4"}) {
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null) {
                // commitNow makes each removal finish before the adds below queue fragments under
                // the same tags. Otherwise a tag lookup could find two fragments.
                fragmentManager.beginTransaction().remove(restored).commitNow();
            }
        }
        fragmentManager.beginTransaction().add(R.id.fragment_container, favoriteFragment, "4").hide(favoriteFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, myMarketFragment, "3").hide(myMarketFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, inPlayFragment, "2").hide(inPlayFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, sportsListFragment, "1").commit();
        // Resets these global flags and empties the sports tab list each time the home screen is
        // created.
        AppConfig.autoRefresh = true;
        AppConfig.pushEnabled = true;
        AppConfig.biometricEnabled = true;
        AppConfig.sportsTabs.clear();
        // The options come from string resources and are used only when no default Firebase app
        // exists yet.
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setProjectId(getString(R.string.f_project_id))
                .setApplicationId(getString(R.string.f_application_id))
                .setApiKey(getString(R.string.f_api_key))
                .build();
        // Looks for an app named "[DEFAULT]", the name initializeApp(context, options) registers
        // under. A second registration under that name would throw, and the try block below sends
        // any such failure to Crashlytics instead of crashing.
        boolean isFirebaseInitialized = false;
        if (FirebaseApp.getApps(this).size() != 0) {
            List<FirebaseApp> initializedApps = FirebaseApp.getApps(this);
            for (int i = 0; i < initializedApps.size(); i++) {
                if (initializedApps.get(i).getName().equals("[DEFAULT]")) {
                    isFirebaseInitialized = true;
                }
            }
        }
        if (!isFirebaseInitialized) {
            try {
                FirebaseApp.initializeApp(this, options);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Log.d("firebase_subscr ID",FirebaseInstanceId.getInstance().getId());
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = "BestLiveNotification";
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        // Subscribes this install to the "client" topic. The outcome is only logged and nothing
        // else waits on it.
        FirebaseMessaging.getInstance().subscribeToTopic("client").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String msg = "Success";
                if (!task.isSuccessful()) {
                    msg = "Fail";
                }
                Log.d("firebase_subscr", msg);
            }
        });
        // Fetches the instance token in the background and logs a warning with the cause when the
        // task fails.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("firebase_subscr com", "getInstanceId failed", task.getException());
                            return;
                        }
                        task.getResult().getToken();
                    }
                });
        typeface = ResourcesCompat.getFont(this, R.font.poppins_semi_bold);
        new PrefsManager(this);
        authToken = PrefsManager.getToken();
        // The IP is requested only when a network is up; the presenter delivers it to setIp.
        if(AppUtils.isNetworkConnected(this)){
            presenter.getIp();
        }
        // A full turn around the view's centre that repeats without end, 2 s per turn. It is built
        // here but not started.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        // Clears the navigation view's own background so the bottom app bar behind it stays
        // visible.
        bottomNavigation.setBackground(null);
        // The middle item cannot be selected, which is why the tab indices skip 2.
        bottomNavigation.getMenu().getItem(2).setEnabled(false);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Takes the first child as the menu view and sets every item icon to 23 dp. The float from
        // applyDimension is truncated to whole pixels, so at density 2.625 the icon is 60.375 → 60
        // px.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            // The icon id must be the one the navigation item views use (Material's "icon"), or
            // findViewById returns null.
            final View iconItem = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconItem.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set your height here
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
            // set your width here
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
            iconItem.setLayoutParams(layoutParams);
        }
        // Toggles the drawer. Before opening, it hides the sports list's search so that the search
        // is not left open behind the drawer.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ((SportsListFragment) sportsListFragment).hideSearch();
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // Tapping either the exposure area or the balance area fetches the profile, and
        // showProfile then shows the same popup for both.
        exposeLayout.setOnClickListener(this::onExposeClick);
        balanceLayout.setOnClickListener(this::onBalanceClick);
        // Drawer look while open: corner radius 25, main view scaled to 80%, elevation 15.
        drawerLayout.setRadius(Gravity.START, 25);
        drawerLayout.setViewScale(Gravity.START, 0.8f);
        drawerLayout.setViewElevation(Gravity.START, 15);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Passing false collapses an open FAB menu at once, without the close animation,
                // and starts no screen.
                openWithAnimation(false, null);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        // Seeds default entries when the table is empty, so that loadStakes always has rows to
        // read.
        stakeHelper = new LiveBetDbHelper(this);
        if (stakeHelper.getEntryCount() <= 0){
            stakeHelper.seedDefaults();
        }
        // Runs last, after the fragment adds are queued and the navigation listener is set, so its
        // hide/show transaction is applied after the adds.
        restoreSelectedTab();
    }


    /**
     * Sets AppConfig.hasPendingRequest before asking the presenter for the balance with the flag
     * true; stopBackgroundUpdates clears the same flag.
     */
    public void startLiveUpdates() {
        AppConfig.hasPendingRequest = true;
        presenter.getBalance(authToken, true);
    }

    public void stopLiveUpdates() {
        presenter.getBalance(authToken, false);
    }

    /**
     * Called from onPause and onDestroy. It clears the pending flag and has the presenter cancel
     * outstanding work while the screen is not in front.
     */
    private void stopBackgroundUpdates() {
        AppConfig.hasPendingRequest = false;
        presenter.cancelPending();
    }



    /**
     * Appends "news" directly to AppConfig.siteUrl, so the base must end with '/'; a base ending
     * in ".../" gives ".../news". The intent is pinned to one browser package. If that package is
     * missing, the code tries its store page through the market scheme, then through the web store
     * page. A failure of that last attempt is not caught.
     */
    private void openNewsSite() {
        Uri uriUrl = Uri.parse(AppConfig.siteUrl + "news");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchBrowser.setPackage("com.android.chrome");
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    /**
     * Reads the stakes from the database only while AppConfig.promoList is empty, reseeding
     * defaults first when the table is empty. The list reference is replaced by the helper's list.
     * Any exception is printed and leaves the list unchanged.
     */
    private void loadStakes() {
        try {
            if (AppConfig.promoList.isEmpty()) {
                if (stakeHelper.getEntryCount() <= 0){
                    stakeHelper.seedDefaults();
                }
                AppConfig.promoList.clear();
                AppConfig.promoList = stakeHelper.getEntries();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Online, it asks the presenter for the profile, which comes back in showProfile. Offline, it
     * shows a toast.
     */
    private void onBalanceClick(View view){
            if (AppUtils.isNetworkConnected(this)) {
                presenter.getProfile(PrefsManager.getToken());
            } else {
                showError(getString(R.string.no_internet_conn));
            }
    }

    /**
     * Handles three cases. Opening a hidden menu shows it and animates the four rows in. Opening
     * while visible plays the close animation, then after 300 ms hides the menu and starts the
     * intent if there is one. Passing false hides a visible menu at once. A hidden menu with false
     * returns at once. An intent is only started on the second path, which works because the rows
     * can be tapped only while the menu is visible.
     */
    private void openWithAnimation(boolean isOpen, Intent intent){
        if(isOpen && fabMenuView.getVisibility()==View.GONE){
            fabButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fab_menu_icon));
            fabMenuView.setVisibility(View.VISIBLE);
            fabMyMarketLayout.startAnimation(fabOpenAnimation);
            fabLiveBetLayout.startAnimation(fabOpenAnimation);
            fabFavLayout.startAnimation(fabOpenAnimation);
            fabDepositLayout.startAnimation(fabOpenAnimation);
        }else {
            if(fabMenuView.getVisibility()==View.GONE){
                return;
            }
            fabButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fab_fliter));
            if(isOpen) {
                fabMyMarketLayout.startAnimation(fabCloseAnimation);
                fabLiveBetLayout.startAnimation(fabCloseAnimation);
                fabFavLayout.startAnimation(fabCloseAnimation);
                fabDepositLayout.startAnimation(fabCloseAnimation);
                try {
                    //for delay after animation
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fabMenuView.setVisibility(View.GONE);
                            if(intent!=null) {
                                startActivity(intent);
                                AppUtils.applyFadeTransition(HomeActivity.this);
                            }
                        }
                    }, 300);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }else{
                fabMenuView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches items by text contained in their titles, so these strings must stay identical to the
     * labels showProfile adds. Both matching items are added only when bonusInfo was non-null as
     * the popup was built. Returning false lets the popup handle the rest of the click.
     */
    private boolean onMenuItemClick(MenuItem item) {
        Log.d("Menu Click","Menu Item Clicked : "+item.getTitle());
        if (item.getTitle().toString().contains("Terms & Condition")) {
            AppUtils.showInfoDialog(this,bonusInfo.getMsg(), "");
        }else if (item.getTitle().toString().contains("Bonus Transfer")) {
            transferBonus();
        }
        return false;
    }

    /**
     * Same as onBalanceClick: online it fetches the profile for the popup, offline it shows a
     * toast.
     */
    private void onExposeClick(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            presenter.getProfile(PrefsManager.getToken());
        } else {
            showError(getString(R.string.no_internet_conn));
        }
    }

    /**
     * Posts the start 250 ms later on the main thread, so it runs after the closeDrawer call that
     * onClick makes first. The fade transition is applied as the screen starts.
     */
    private void startDelayedIntent(final Intent intent){
        int time = 250;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                AppUtils.applyFadeTransition(HomeActivity.this);
            }
        }, time);
    }

    /**
     * AppConfig.minDeposit "1" picks Deposit2Activity; any other value, including the "0" fallback
     * set in showHomeData, picks DepositActivity. The fade is applied now and again when the
     * delayed start runs.
     */
    public void openDepositScreen(){
        startDelayedIntent(AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class)
                : new Intent(this, DepositActivity.class));
        AppUtils.applyFadeTransition(this);
    }

    /**
     * The search is hidden only when the menu is about to open. A second tap closes the menu
     * through openWithAnimation without touching the search.
     */
    private void onFabClick(View view){
        if (fabMenuView.getVisibility() == View.GONE) {
            ((SportsListFragment) sportsListFragment).hideSearch();
        }
        openWithAnimation(true, null);
    }

    /**
     * Uses the same minDeposit switch as openDepositScreen. The screen starts after the close
     * animation.
     */
    private void openDepositFromFab(View view){
        openWithAnimation(true, AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class)
                : new Intent(this, DepositActivity.class));
    }

    /**
     * AppConfig.maxWithdraw "1" picks Withdraw2Activity; any other value picks WithdrawActivity.
     */
    private void openWithdrawFromFab(View view){
        openWithAnimation(true, AppConfig.maxWithdraw.equalsIgnoreCase("1") ? new Intent(this, Withdraw2Activity.class)
                : new Intent(this, WithdrawActivity.class));
    }

    private void openFavoritesFromFab(View view){
        openWithAnimation(true, new Intent(this, FavoriteActivity.class));
    }

    private void openMyMarketFromFab(View view){
        openWithAnimation(true, new Intent(this, MyMarketActivity.class));
    }

    /**
     * The presenter's answer arrives in showBonusTransfer.
     */
    public void transferBonus(){
        presenter.transferBonus(authToken);
    }

    public void openDetail() {
        startActivity(new Intent(this, DetailActivity.class));
        AppUtils.applyFadeTransition(this);
    }

    public void openBinaryDetails(){
        startActivity(new Intent(this, BinaryDetailsActivity.class));
        AppUtils.applyFadeTransition(this);
    }

    public void openHorseRacingDetail() {
        startActivity(new Intent(this, HorseRacingDetailActivity.class));
        AppUtils.applyFadeTransition(this);
    }

    /**
     * Does the same switch to the sports tab as onBackPressed and also re-checks the first menu
     * item. Exceptions are printed instead of thrown; committing after the state has been saved
     * throws IllegalStateException, for example.
     */
    public void resetToHomeTab(){
        try{
            if (currentFragment==sportsListFragment) {
                return;
            }
            AppConfig.notificationCount = 0;
            fragmentManager.beginTransaction().hide(currentFragment).show(sportsListFragment).commit();
            currentFragment = sportsListFragment;
            bottomNavigation.getMenu().getItem(0).setChecked(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins the stake amounts with commas, so amounts 100, 500 and 1000 give "100,500,1000", and
     * an empty list gives an empty value. The same string is sent as both stakes and onclickstake.
     * The token is appended straight after AppConfig.casinoUrl, so that base must end where the
     * token value begins. The operator id comes from AppConfig.bankName, which showHomeData sets.
     * Browser fallback works as in openNewsSite.
     */
    public void openStakesInBrowser(){
        loadStakes();
        String stakesString = "";
        for (int i = 0; i<AppConfig.promoList.size(); i++) {
            if (!stakesString.isEmpty()) {
                stakesString = stakesString + ",";
            }
            stakesString = stakesString + AppConfig.promoList.get(i).getAmount();
        }
        Uri uriUrl = Uri.parse(AppConfig.casinoUrl+PrefsManager.getToken()+
                "&operatorId="+AppConfig.bankName+"&language=en&stakes="+stakesString+
                "&onclickstake="+stakesString);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchBrowser.setPackage("com.android.chrome");
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    /**
     * Appends the token straight after AppConfig.teenpattiUrl and opens it in the pinned browser
     * with the same store fallbacks.
     */
    public void openSiteInBrowser() {
        Uri uriUrl = Uri.parse(AppConfig.teenpattiUrl+PrefsManager.getToken());
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchBrowser.setPackage("com.android.chrome");
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    /**
     * gameName "lc1" puts the first live-casino rules before the common rules, and "lc2" puts the
     * second ones there; any other name shows the common rules only. Both comparisons ignore case.
     * On agree, the dialog closes and category picks the action: livecasino starts the given
     * intent, livegame1 and livegame2 open the browser screens, and livegame3 opens url. Any other
     * category only closes the dialog.
     */
    public void showRulesDialog(final Intent intent, final String category, final String url, String gameName) {
        final Dialog dialog = new Dialog(this, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rules_for_livegame_dialog);
        TextView tv_details = dialog.findViewById(R.id.tvDetails);
        TextView tv_agree = dialog.findViewById(R.id.tv_agree);
        TextView tv_disagree = dialog.findViewById(R.id.tv_disagree);
        String rulesToShow = gameName.equalsIgnoreCase("lc1") ? rulesTextLiveCasinoOne+rulesText :
                        gameName.equalsIgnoreCase("lc2") ?  rulesTextLiveCasinoTwo+rulesText : rulesText;
        // The flag-taking Html.fromHtml exists from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_details.setText(Html.fromHtml(rulesToShow,
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_details.setText(Html.fromHtml(rulesToShow));
        }
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(category.equalsIgnoreCase("livecasino")) {
                    startActivity(intent);
                    AppUtils.applyFadeTransition(HomeActivity.this);
                } else if(category.equalsIgnoreCase("livegame1")) {
                    openSiteInBrowser();
                } else if(category.equalsIgnoreCase("livegame2")) {
                    openStakesInBrowser();
                }else if(category.equalsIgnoreCase("livegame3")) {
                    openInBrowser(url);
                }
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Applies the presenter's home payload. updateBalances runs first because it sets
     * AppConfig.isTestMode, which the timing branch below reads. For example, balance "0" with
     * exposure "0" gives test mode, so all four timings take AppConfig.sessionTimeoutMs. A null
     * homeData changes nothing.
     */
    @Override
    public void showHomeData(HomeData homeData) {
        if(homeData!=null){
            if (homeData.getBalance()!=null) {
                updateBalances(homeData.getBalance().getBalance(), homeData.getBalance().getExpose());
            }
            if(homeData.getUserBonusInfo()!=null){
                // The bonus info is also stored as JSON under "user_bonus_info" in preferences.
                bonusInfo = homeData.getUserBonusInfo();
                String jsonStoredBonus = new Gson().toJson(bonusInfo);
                PrefsManager prefsManager = new PrefsManager(activity);
                prefsManager.setPref("user_bonus_info", jsonStoredBonus);
            }else{
                bonusInfo = null;
            }
            // A missing commentary shows as "...". It is pushed to the sports list only when the
            // payload has a balance.
            String commentaryString = homeData.getGlobalCommentary()==null ? "..." :
                    homeData.getGlobalCommentary();
            if (homeData.getBalance()!=null) {
                ((SportsListFragment) sportsListFragment).setSupportText(commentaryString);
            }
            AppConfig.bankName = homeData.getTeenpatti2OperatorId()==null ? "" :
                    homeData.getTeenpatti2OperatorId();
            AppConfig.accountNumber = homeData.getTeenpattiOperatorId()==null ? "" :
                    homeData.getTeenpattiOperatorId();
            // set session timer config values
            AppConfig.cacheDurationMs = homeData.getUserInactiveTime();
            if (AppConfig.isTestMode){
                AppConfig.idleTimeoutMs = AppConfig.sessionTimeoutMs;
                AppConfig.requestTimeoutMs = AppConfig.sessionTimeoutMs;
                AppConfig.refreshIntervalMs = AppConfig.sessionTimeoutMs;
                AppConfig.clickDelayMs = AppConfig.sessionTimeoutMs;
            } else{
                // Outside test mode each timing is overwritten only when the server sent it; a
                // missing one keeps its earlier value.
                if (homeData.getEventListTiming() != null) {
                    AppConfig.idleTimeoutMs = homeData.getEventListTiming().getSeconds();
                }
                if (homeData.getBalanceRefreshTiming() != null) {
                    AppConfig.requestTimeoutMs = homeData.getBalanceRefreshTiming().getSeconds();
                }
                if (homeData.getEventDetailTiming() != null) {
                    AppConfig.refreshIntervalMs = homeData.getEventDetailTiming().getSeconds();
                }
                if (homeData.getOddsTiming() != null) {
                    AppConfig.clickDelayMs = homeData.getOddsTiming().getSeconds();
                }
            }
            rulesText = homeData.getCasinoRules() == null ? "" :
                    homeData.getCasinoRules();
            AppConfig.upiId = rulesText;
            rulesTextLiveCasinoOne = homeData.getCasinoRulesInr() == null ? "" :
                    homeData.getCasinoRulesInr();
            AppConfig.ifscCode = rulesTextLiveCasinoOne;
            rulesTextLiveCasinoTwo = homeData.getCasinoRulesDlr() == null ? "" :
                    homeData.getCasinoRulesDlr();
            // A null status becomes "0", which selects the first deposit or withdraw screen. A
            // missing deposit or withdraw block leaves the earlier flag as it was.
            if (homeData.getOnlinePaymentMethod() != null) {
                StatusInfo depositInfo = homeData.getOnlinePaymentMethod().getDeposit();
                if (depositInfo != null) {
                    AppConfig.minDeposit = depositInfo.getStatus() == null ? "0" :
                            depositInfo.getStatus();
                }
                if (homeData.getOnlinePaymentMethod().getWithdraw() != null) {
                    AppConfig.maxWithdraw = homeData.getOnlinePaymentMethod().getWithdraw().getStatus() == null ? "0" :
                            homeData.getOnlinePaymentMethod().getWithdraw().getStatus();
                }
            }
            // Clearing AppConfig.vibrateEnabled first makes this redirect to the deposit screen
            // happen only once, even though home data keeps arriving.
            if (AppConfig.isTestMode && AppConfig.vibrateEnabled){
                AppConfig.vibrateEnabled = false;
                ((HomeActivity) context).openDepositScreen();
            }
        }
    }

    /**
     * Builds a popup anchored on the balance area. Bonus lines are added only when bonusInfo is
     * set. When getIsBoth() is 1, the two rolling amounts are shown as one sum (casino 200 plus
     * sports 300 gives "Pending Rolling : 500"); otherwise they get separate lines. The transfer
     * item is added only when getBonusTransfer() is 1.
     */
    @Override
    public void showProfile(UserProfile profile) {
        if (profile == null){
            return;
        }
        PopupMenu popup = new PopupMenu(this, balanceLayout);
        popup.getMenu().add("Exposure : "+profile.getBetExposure());
        popup.getMenu().add("Pending Withdraw Amount : "+profile.getRequestExposure());
        if(bonusInfo!=null) {
            popup.getMenu().add("Bonus Amount : " + bonusInfo.getBonusAmount());
            if (bonusInfo.getIsBoth() == 1) {
                int pendingRolling = bonusInfo.getCasinoRolling() + bonusInfo.getSportsRolling();
                popup.getMenu().add("Pending Rolling : " + pendingRolling);
            } else {
                popup.getMenu().add("Pending Sports Rolling : " + bonusInfo.getSportsRolling());
                popup.getMenu().add("Pending Casino Rolling : " + bonusInfo.getCasinoRolling());
            }
            String expiry = bonusInfo.getBonusExpireOn()==null ? "" :
                    bonusInfo.getBonusExpireOn();
            popup.getMenu().add("Bonus Expiry : " + expiry);
            popup.getMenu().add("Terms & Condition");
            if (bonusInfo.getBonusTransfer() == 1) {
                popup.getMenu().add("Bonus Transfer");
            }
        }
        popup.show();
        // The listener is set after show(), which still works because item clicks arrive later on
        // the main thread.
        popup.setOnMenuItemClickListener(this::onMenuItemClick);
        Log.d("BaseMAINH","Home PW "+profile.getPendingWithdrawAmount());
    }

    /**
     * Expects a "message" string in the response and shows it in an info dialog.
     */
    @Override
    public void showBonusTransfer(JsonObject bonusResponse) {
        if(bonusResponse!=null){
            AppUtils.showInfoDialog(this,bonusResponse.get("message").getAsString(),"");
        }
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The texts are set before any parsing, so non-numeric strings are still displayed; a null
     * shows as "null". If parsing fails, the exception is printed and AppConfig.isTestMode keeps
     * its previous value. Example: balance "12.345" with exposure "0" rounds to 12.35, which is
     * above zero, so test mode is off.
     */
    public void updateBalances(String balance, String exposure){
        headerAmounts.setText(""+balance);
        balanceText.setText(""+balance);
        exposeText.setText(""+exposure);
        try {
            double balanceAmount = Double.parseDouble(balance);
            // Both amounts are rounded to two decimals before the test, so "0.004" formats to "0"
            // and counts as zero. A negative balance with zero exposure also sets test mode.
            // The format always writes a '.' decimal separator, so the reparse works on every
            // device language.
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            double balValue = Double.parseDouble(df.format(balanceAmount));
            double expValue = Double.parseDouble(df.format(Double.parseDouble(exposure)));
            // no balance and no exposure switches to test mode
            if (balValue > 0 || expValue > 0){
                AppConfig.isTestMode = false;
            } else {
                AppConfig.isTestMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIp(String ip) {
        // Stores the value the presenter fetched for getIp; null is kept as an empty string.
        AppConfig.lastSyncToken = ip==null ? "" : ip;
    }

    /**
     * Opens the link exactly as given in the pinned browser, with the same store fallbacks as the
     * other browser helpers.
     */
    public void openInBrowser(String link) {
        Uri uriUrl = Uri.parse(link);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchBrowser.setPackage("com.android.chrome");
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    /**
     * Back first closes an open drawer. Then, if the sports list is visible, it asks whether to
     * exit; otherwise it returns to the sports tab and re-checks the first item. isVisible is true
     * only while the fragment is added, not hidden and has a view attached.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }else {
            if(((SportsListFragment) sportsListFragment).isVisible()){
                AppUtils.showLogoutConfirmDialog(this,
                        getString(R.string.sure_exit),"exit");
            }else{
                AppConfig.notificationCount = 0;
                fragmentManager.beginTransaction().hide(currentFragment).show(sportsListFragment).commit();
                currentFragment = sportsListFragment;
                bottomNavigation.getMenu().getItem(0).setChecked(true);
            }
        }
    }

    /**
     * Each drawer row closes the drawer and chooses a screen, and the shared tail starts that
     * screen with a delay. The news, logout and logo rows return early without starting one. The
     * deposit image starts its screen at once, with no delay and no fade. Unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.rlAccountStatement) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, AccountStatementActivity.class);
        } else if (view.getId() == R.id.rlBetStake) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, BetStakeActivity.class);
        } else if (view.getId() == R.id.rlMyProfile) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, MyProfileActivity.class);
        } else if (view.getId() == R.id.rlTeenpattiBets) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, TeenpattiBetHistoryActivity.class);
        } else if (view.getId() == R.id.rlBetHistory) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, BetHistoryActivity.class);
        } else if (view.getId() == R.id.rlCasinoBetHstory) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, CasinoBetHistoryActivity.class);
        } else if (view.getId() == R.id.rlProfitLoss) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, SportsPLActivity.class);
        } else if (view.getId() == R.id.rlResults) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ResultActivity.class);
        } else if (view.getId() == R.id.rlRules) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, RulesAllActivity.class);
        }else if (view.getId() == R.id.rlNews) {
            drawerLayout.closeDrawer(GravityCompat.START);
            openNewsSite();
            return;
        }else if (view.getId() == R.id.rlRefCode) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ReferralCodeActivity.class);
        } else if (view.getId() == R.id.rlTransReport) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, TransactionalRActivity.class);
        } else if (view.getId() == R.id.rlDeposit) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Uses the same minDeposit and maxWithdraw switches as the FAB shortcuts, so the
            // drawer and the menu always open the same variant.
            intent =  AppConfig.minDeposit.equalsIgnoreCase("1") ?
                    new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class);
        } else if (view.getId() == R.id.rlWithdraw) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent =  AppConfig.maxWithdraw.equalsIgnoreCase("1") ?
                    new Intent(this, Withdraw2Activity.class) :  new Intent(this, WithdrawActivity.class);
        } else if (view.getId() == R.id.rlRequest) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, RequestActivity.class);
        } else if (view.getId() == R.id.rlChangePassword) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ChangePasswordActivity.class);
        } else if (view.getId() == R.id.rlLiveBetD) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, LiveBetActivity.class);
        } else if (view.getId() == R.id.rlLiveGame3BetHstory) {
            drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent(this, LiveGame3HistoryActivity.class);
        } else if (view.getId() == R.id.llLogout) {
            drawerLayout.closeDrawer(GravityCompat.START);
            AppUtils.showLogoutConfirmDialog(HomeActivity.this,
                    getString(R.string.msg_logout),"logout");
            return;
        }else if (view.getId() == R.id.ivDrawerLogo) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }else if (view.getId() == R.id.imgDeposit) {
            startActivity(AppConfig.minDeposit.equalsIgnoreCase("1") ?
                    new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class));
            return;
        }else {
            return;
        }
        startDelayedIntent(intent);
    }

    /**
     * The order matters. Views must exist before initViews binds them, and injection must precede
     * any presenter call. context is set before openWithAnimation reads it, and loadingDialog is
     * built before the presenter can call showLoading. attachView comes before initServices
     * triggers getIp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        setStatusBarColor(HomeActivity.this, R.color.status_bar_color);
        context = HomeActivity.this;
        initialize(this);
        loadingDialog = new LoadingDialog(this);
        presenter.attachView(this);
        initServices();
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels pending balance work before the activity is torn down.
        stopBackgroundUpdates();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        // Stops balance work whenever the screen leaves the foreground; nothing here restarts it
        // on resume.
        stopBackgroundUpdates();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs after onCreate, where initServices has already re-added the fragments with the sports
     * list shown. Resetting the index to 0 therefore matches what is on screen, and the following
     * onResume finds the sports list current and returns early.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            AppConfig.notificationCount = 0;
            currentFragment = sportsListFragment;
            bottomNavigation.getMenu().getItem(0).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AppConfig.notificationCount is static, so another screen may have changed it. onResume
     * re-checks that menu item and, for 0, 1, 3 or 4, switches to the matching fragment, setting
     * AppConfig.darkMode to true. If that fragment is already current, it returns without a
     * transaction. Other values only re-check the item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("calledRR"," out: ");
       if (bottomNavigation != null) {
           bottomNavigation.getMenu().getItem(AppConfig.notificationCount).setChecked(true);
           if (AppConfig.notificationCount == 0){
               if (sportsListFragment == currentFragment) {
                   return;
               }
               AppConfig.darkMode = true;
               fragmentManager.beginTransaction().hide(currentFragment).show(sportsListFragment).commit();
               currentFragment = sportsListFragment;
               Log.d("calledRR"," HOME ");
           }else if (AppConfig.notificationCount == 1){
               if (inPlayFragment == currentFragment) {
                   return;
               }
               AppConfig.darkMode = true;
               fragmentManager.beginTransaction().hide(currentFragment).show(inPlayFragment).commit();
               currentFragment = inPlayFragment;
               Log.d("calledRR"," INPL ");
           }else if (AppConfig.notificationCount == 3){
               if (myMarketFragment == currentFragment) {
                   return;
               }
               AppConfig.darkMode = true;
               fragmentManager.beginTransaction().hide(currentFragment).show(myMarketFragment).commit();
               currentFragment = myMarketFragment;
           }else if (AppConfig.notificationCount == 4){
               if (favoriteFragment == currentFragment) {
                   return;
               }
               AppConfig.darkMode = true;
               fragmentManager.beginTransaction().hide(currentFragment).show(favoriteFragment).commit();
               currentFragment = favoriteFragment;
           }
       }
    }

    /**
     * Only when AppKeys.appCode equals this value, the screen starts on the tab at position 3 and
     * AppConfig.notificationsEnabled is set. The hide/show is queued after the adds from
     * initServices, so it applies to attached fragments.
     */
    public void restoreSelectedTab(){
        if(AppKeys.appCode==10045) {
            AppConfig.notificationCount = 3;
            AppConfig.darkMode = false;
            bottomNavigation.getMenu().getItem(AppConfig.notificationCount).setChecked(true);
            fragmentManager.beginTransaction().hide(currentFragment).show(myMarketFragment).commit();
            currentFragment = myMarketFragment;

            AppConfig.notificationsEnabled = true;

        }
    }

    /**
     * Shows the dialog only if it is not already showing, so repeated calls do not stack it.
     */
    @Override
    public void showLoading() {
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

}
