/*
 * Provides a shared base for screens with a bottom navigation bar, a floating button that expands
 * a four-entry shortcut menu, and balance and exposure areas that load the user profile and show
 * it in a popup. A subclass must call initialize with its activity after its layout is set,
 * because initialize looks up views by id, creates the loading dialog and attaches this view to
 * the presenter. Shortcut taps store a target intent, play the close animation and start the
 * target 300 ms later. An idle timer is restarted on resume and on every user interaction and
 * cancelled on stop. If it runs out, it disables push and shows a forced-logout dialog.
 */
package com.app.best.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.app.best.app.MyApplication;
import com.app.best.dialog.LoadingDialog;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.balance.UserBonusInfo;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.ui.my_profile.UserProfile;
import com.app.best.ui.withdraw.WithdrawActivity;
import com.app.best.ui.withdraw2.Withdraw2Activity;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements the ProfileContract.View2 callbacks, so the presenter reports loading state, profile
 * results and session expiry back through the methods below.
 */
public abstract class BaseActivity3 extends AppCompatActivity implements ProfileContract.View2 {

    /**
     * Null until initialize runs, so showLoading and hideLoading need initialize to have been
     * called first.
     */
    private LoadingDialog loadingDialog;
    /**
     * The concrete screen passed to initialize. It is the context for drawables, preferences,
     * transitions and the forced-logout dialog.
     */
    public Activity activity;

    public FloatingActionButton fab;
    Animation fabOpenAnim;
    Animation fabCloseAnim;
    ConstraintLayout fabMenuLayout;
    LinearLayout myMarketLayout, liveBetLayout, favoriteLayout, depositLayout;
    RelativeLayout exposeLayout, balanceLayout;
    ProfileContract.Presenter presenter;
    /**
     * Holds the most recent shortcut target; toggleFabMenu works from its own parameter of the
     * same name.
     */
    Intent pendingIntent = null;

    long startTime = 0;
    long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication())
                .getAppComponent()
                .inject(this);
        Log.d("BaseMAIN", "onCreate: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the idle countdown each time the screen becomes visible again.
        resetIdleTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here means a stopped screen's countdown cannot raise the logout dialog while
        // it is hidden.
        cancelIdleTimer();
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key event restarts the countdown, so the timeout measures time since the
        // last interaction.
        resetIdleTimer();
    }

    @Override
    public void showLoading() {
        // The isShowing check stops a second show call from stacking the dialog.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Any exception from dismissing is printed and swallowed, so a late hide cannot crash the
        // caller.
        try {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initialize(Activity activity) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(this);
        // The presenter must already be non-null here; attaching the view lets its results reach
        // showProfile and the loading methods.
        presenter.attachView(this);

        fabOpenAnim = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(this, R.anim.fab_close);

        BottomNavigationView navigationBottom = findViewById(R.id.navigation_bottom);
        fab = findViewById(R.id.fabButton);

        fabOpenAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fab_close);
        fabMenuLayout = findViewById(R.id.ClFabMenuView);
        myMarketLayout = findViewById(R.id.LLfabMyMarket);
        liveBetLayout = findViewById(R.id.LLfabLiveBet);
        favoriteLayout = findViewById(R.id.LLfabFav);
        depositLayout = findViewById(R.id.LLfabDeposit);
        exposeLayout = findViewById(R.id.llExpose);
        balanceLayout = findViewById(R.id.rlBalance);
        navigationBottom.setBackground(null);
        // Index 2 is disabled, so it can never be selected; the switch below maps the other items
        // to 0, 1, 3 and 4.
        navigationBottom.getMenu().getItem(2).setEnabled(false);

        // Resize every bottom navigation icon to 23dp
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationBottom.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); ++i) {
            View position = menuView.getChildAt(i);
            View icon = position.findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Converts 23 dp to pixels and truncates the result; at density 2.625 this gives
            // 60.375, stored as 60 px.
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);

            layoutParams.height = iconSize;
            layoutParams.width = iconSize;
            icon.setLayoutParams(layoutParams);
        }

        // AppConfig.notificationCount acts as the selected tab index and must be a valid menu
        // index, or getItem throws.
        navigationBottom.getMenu().getItem(AppConfig.notificationCount).setChecked(true);
        navigationBottom.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Records the chosen tab index for the next initialize to restore; an id outside
                // these four cases leaves the stored index unchanged.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        AppConfig.notificationCount = 0;
                        break;
                    case R.id.navigation_inplay:
                        AppConfig.notificationCount = 1;
                        break;
                    case R.id.navigation_my_market:
                        AppConfig.notificationCount = 3;
                        break;
                    case R.id.navigation_favorite:
                        AppConfig.notificationCount = 4;
                        break;
                }
                Intent intent = new Intent(BaseActivity3.this, HomeActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing HomeActivity is brought forward with
                // the activities above it cleared, and receives the intent instead of being
                // recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                AppUtils.applyFadeTransition(activity);
                finish();
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
        fab.setOnClickListener(this::onFabClick);
        depositLayout.setOnClickListener(this::onDepositClick);
        // The handlers, not the layout names, choose the targets: favoriteLayout opens withdraw
        // and liveBetLayout opens favorites.
        favoriteLayout.setOnClickListener(this::onWithdrawClick);
        liveBetLayout.setOnClickListener(this::onFavoriteClick);
        myMarketLayout.setOnClickListener(this::onMyMarketClick);

        // Both areas trigger the same profile load; the tapped view is passed through so the
        // result popup anchors to it.
        exposeLayout.setOnClickListener(this::onRetryClick);
        balanceLayout.setOnClickListener(this::onRefreshClick);
    }

    private void onRefreshClick(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            // The stored token authenticates the request; the result arrives later in showProfile.
            presenter.loadProfile(PrefsManager.getToken(), view);
        } else showToast2(getString(R.string.no_internet_conn));
    }

    private void onRetryClick(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            presenter.loadProfile(PrefsManager.getToken(), view);
        } else showToast2(getString(R.string.no_internet_conn));
    }

    /**
     * The color argument is a color resource id that ContextCompat resolves, not an ARGB value.
     */
    public void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    private void onMyMarketClick(View view) {
        pendingIntent = new Intent(this, MyMarketActivity.class);
        toggleFabMenu(true, pendingIntent);
    }

    private void onFavoriteClick(View view) {
        pendingIntent = new Intent(this, FavoriteActivity.class);
        toggleFabMenu(true, pendingIntent);
    }

    private void onWithdrawClick(View view) {
        // Only a value of "1", in any case, selects Withdraw2Activity; any other value, including
        // an empty one, selects WithdrawActivity.
        if (AppConfig.maxWithdraw.equalsIgnoreCase("1")) {
            pendingIntent = new Intent(this, Withdraw2Activity.class);
        } else
            pendingIntent = new Intent(this, WithdrawActivity.class);
        toggleFabMenu(true, pendingIntent);
    }

    private void onDepositClick(View view) {
        // Same rule as withdraw: minDeposit equal to "1" chooses Deposit2Activity, anything else
        // chooses DepositActivity.
        if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
            pendingIntent = new Intent(this, Deposit2Activity.class);
        } else
            pendingIntent = new Intent(this, DepositActivity.class);
        toggleFabMenu(true, pendingIntent);
    }

    private void onFabClick(View view) {
        // A null target means closing the menu launches nothing; the tap only opens or closes it.
        toggleFabMenu(true, null);
    }

    /**
     * Three cases: animated while hidden opens the menu; unanimated while hidden does nothing;
     * otherwise it closes. Any intent is ignored on the opening path and started only after an
     * animated close.
     */
    private void toggleFabMenu(boolean withAnimation, Intent pendingIntent) {


        if (withAnimation && fabMenuLayout.getVisibility() == View.GONE) {
            fab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fab_menu_icon));
            fabMenuLayout.setVisibility(View.VISIBLE);
            myMarketLayout.startAnimation(fabOpenAnim);
            liveBetLayout.startAnimation(fabOpenAnim);
            favoriteLayout.startAnimation(fabOpenAnim);
            depositLayout.startAnimation(fabOpenAnim);
        } else if (fabMenuLayout.getVisibility() == View.GONE) {
            // Do nothing
        } else {
            fab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fab_fliter));
            if (withAnimation) {
                myMarketLayout.startAnimation(fabCloseAnim);
                liveBetLayout.startAnimation(fabCloseAnim);
                favoriteLayout.startAnimation(fabCloseAnim);
                depositLayout.startAnimation(fabCloseAnim);
                try {
                    // The 300 ms delay lets the close animation finish before the menu is hidden
                    // and the target starts; the runnable uses the parameter captured at call
                    // time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fabMenuLayout.setVisibility(View.GONE);
                            if (pendingIntent != null) {
                                startActivity(pendingIntent);
                                AppUtils.applyFadeTransition(activity);
                            }
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The unanimated close hides the menu at once and never starts the intent.
                fabMenuLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProfile(UserProfile profile, View anchorView) {
        if (profile == null) {
            return;
        }
        PrefsManager pref = new PrefsManager(activity);
        Gson gson = new Gson();

        // With nothing stored, the default empty string makes Gson return null, so the popup shows
        // only the two exposure lines.
        UserBonusInfo userBonusInfo = gson.fromJson(pref.getPref("user_bonus_info", ""), UserBonusInfo.class);
        PopupMenu popup = new PopupMenu(BaseActivity3.this, anchorView);
        popup.getMenu().add("Exposure : " + profile.getBetExposure());
        popup.getMenu().add("Pending Withdraw Amount : " + profile.getRequestExposure());
        if (userBonusInfo != null) {
            popup.getMenu().add("Bonus Amount : " + userBonusInfo.getBonusAmount());
            if (userBonusInfo.getIsBoth() == 1) {
                // When the bonus covers both kinds, the pending amounts are summed: casino 200
                // plus sports 300 shows "Pending Rolling : 500".
                int pendingRolling = userBonusInfo.getCasinoRolling() + userBonusInfo.getSportsRolling();
                popup.getMenu().add("Pending Rolling : " + pendingRolling);
            } else {
                popup.getMenu().add("Pending Sports Rolling : " + userBonusInfo.getSportsRolling());
                popup.getMenu().add("Pending Casino Rolling : " + userBonusInfo.getCasinoRolling());
            }
            // A missing expiry date is shown as an empty value rather than the text null.
            String bonusExpire = "";
            if(userBonusInfo.getBonusExpireOn()!=null){
                bonusExpire = userBonusInfo.getBonusExpireOn();
            }
            popup.getMenu().add("Bonus Expiry : " + bonusExpire);
            popup.getMenu().add("Terms & Condition");
            if(userBonusInfo.getBonusTransfer()==1) {
                popup.getMenu().add("Bonus Transfer");
            }
        }

        popup.show();
        // Items are matched by title substring; exposure and amount items fall through, and
        // returning false leaves the popup's default handling in place.
        popup.setOnMenuItemClickListener(item -> {
            Log.d("Menu Click", "Menu Item Clicked : " + item.getTitle());
            if (item.getTitle().toString().contains("Terms & Condition")) {
                AppUtils.showInfoDialog(this, userBonusInfo.getMsg(), "");
            } else if (item.getTitle().toString().contains("Bonus Transfer")) {
                // Passes this activity as the third argument and 1 as the last.
                presenter.sendBonusTransfer(PrefsManager.getToken(), null, this, 1);
            }
            return false;
        });

        Log.d("BaseMAIN", " PW " + profile.getPendingWithdrawAmount());
    }

    /**
     * Expects a "message" key in the response; json.get returns null without one, so getAsString
     * would throw.
     */
    public void showApiMessage(JsonObject json) {
        if (json != null)
            AppUtils.showInfoDialog(this, json.get("message").getAsString(), "");
    }

    @Override
    public void showSessionExpired(String message) {
        showToast2(message);
    }

    public void showToast2(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Idle timer
    private static Handler idleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return true;
        }
    });

    public void resetIdleTimer() {
        idleHandler.removeCallbacks(idleRunnable);
        // Removing before posting keeps at most one pending idle runnable for this instance; the
        // delay is AppConfig.cacheDurationMs.
        idleHandler.postDelayed(idleRunnable, AppConfig.cacheDurationMs);
    }

    public void cancelIdleTimer() {
        idleHandler.removeCallbacks(idleRunnable);
    }

    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            // Push is disabled before the dialog appears, so it stays off even if the dialog is
            // never acted on.
            AppConfig.pushEnabled = false;
            BookUtils.showForceLogoutDialog(activity, BaseActivity3.this);
        }
    };

    public void logout2() {


        PrefsManager pref = new PrefsManager(activity);
        // Marking the login flag as "0" makes the stored state read as logged out before the login
        // screen opens.
        pref.setPref("IsLogedIn", "0");
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
        finish();
    }

    public void reloadScreen() {
        // The home screen resets to its home tab in place; any other screen is recreated with a
        // fade applied around the recreate.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).resetToHomeTab();
        } else {
            // Otherwise, recreate the activity
            AppUtils.applyFadeTransition(activity);
            activity.recreate();
            AppUtils.applyFadeTransition(activity);
        }
    }


}
