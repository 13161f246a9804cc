/*
 * Base activity that runs a bottom navigation bar and a floating action button whose menu of four
 * shortcut rows opens other screens. A subclass calls initViews once its layout is set. initViews
 * looks up the views, loads the open and close animations, resizes the navigation icons and wires
 * every click listener. Each shortcut row builds a target Intent and hands it to toggleFabMenu,
 * which either expands the menu or plays the close animation and starts the Intent 300 ms later.
 * Bottom navigation taps store a menu index in AppConfig.notificationCount, return to HomeActivity
 * and finish this screen.
 */
package com.app.best.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.ui.withdraw.WithdrawActivity;
import com.app.best.ui.withdraw2.Withdraw2Activity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabMenuActivity extends AppCompatActivity {

    /**
     * Played on every shortcut row as the menu opens or closes; both animations are loaded in
     * initViews, so they are null until it runs.
     */
    Animation openAnimation;
    Animation closeAnimation;
    /**
     * toggleFabMenu treats this container's visibility, GONE or VISIBLE, as the menu's closed or
     * open state.
     */
    ConstraintLayout fabMenuLayout;
    FloatingActionButton fabButton;
    LinearLayout myMarketLayout, liveBetLayout, favoriteLayout, depositLayout;
    /**
     * Context for the drawables and transitions used in toggleFabMenu and the navigation listener;
     * it is set in initViews, so no toggle may run before that.
     */
    public Activity activity;
    /**
     * Holds the last Intent chosen by a shortcut row, although toggleFabMenu receives the Intent
     * as an argument rather than reading this field.
     */
    Intent targetIntent = null;

    private void onMyMarketClicked(View view) {
        this.targetIntent = new Intent(this, MyMarketActivity.class);
        toggleFabMenu(true, targetIntent);
    }

    /**
     * If showProgress is true and the menu is hidden, the menu opens and startIntent is ignored;
     * if the menu is hidden and showProgress is false, nothing happens; otherwise the menu closes,
     * with animation when showProgress is true and at once when false. For example, one tap on the
     * button opens the menu, and a tap on a row then plays the close animation and launches that
     * row's Intent.
     */
    private void toggleFabMenu(boolean showProgress, final Intent startIntent) {

        if (showProgress && fabMenuLayout.getVisibility() == View.GONE) {

            fabButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fab_menu_icon));
            fabMenuLayout.setVisibility(View.VISIBLE);
            myMarketLayout.startAnimation(openAnimation);
            liveBetLayout.startAnimation(openAnimation);
            favoriteLayout.startAnimation(openAnimation);
            depositLayout.startAnimation(openAnimation);

        } else {
            if (fabMenuLayout.getVisibility() == View.GONE) {
                return;
            }
            // Restores the closed-state icon before either the animated or the instant close
            // begins.
            fabButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fab_fliter));
            if (showProgress) {

                myMarketLayout.startAnimation(closeAnimation);
                liveBetLayout.startAnimation(closeAnimation);
                favoriteLayout.startAnimation(closeAnimation);
                depositLayout.startAnimation(closeAnimation);

                try {
                    // Hide the menu and open the target screen once the close animation has run
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fabMenuLayout.setVisibility(View.GONE);
                            // A null Intent, as the floating button passes, only closes the menu
                            // and opens no screen.
                            if (startIntent != null) {
                                startActivity(startIntent);
                                AppUtils.applyFadeTransition(activity);
                            }
                        }
                    }, 300);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                // Instant close with no animation and no navigation; every call in this class
                // passes true, so none reaches this branch.
                fabMenuLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onFavoriteClicked(View view) {
        this.targetIntent = new Intent(this, FavoriteActivity.class);
        toggleFabMenu(true, targetIntent);
    }

    private void onWithdrawClicked(View view) {
        // "1" in any letter case in AppConfig.maxWithdraw selects Withdraw2Activity, and any other
        // value selects WithdrawActivity; a null value throws NullPointerException here.
        this.targetIntent = AppConfig.maxWithdraw.equalsIgnoreCase("1") ? new Intent(this, Withdraw2Activity.class) : new Intent(this, WithdrawActivity.class);
        toggleFabMenu(true, targetIntent);
    }

    private void onDepositClicked(View view) {
        // Same choice as the withdraw row, driven by AppConfig.minDeposit: "1" in any case opens
        // Deposit2Activity.
        this.targetIntent = AppConfig.minDeposit.equalsIgnoreCase("1") ? new Intent(this, Deposit2Activity.class) : new Intent(this, DepositActivity.class);
        toggleFabMenu(true, targetIntent);
    }

    private void onFabClicked(View view) {
        // Passing a null Intent makes the button a pure open and close toggle.
        toggleFabMenu(true, null);
    }

    /**
     * Must run after setContentView, because each findViewById here expects these ids in the
     * current layout; a missing id ends in a NullPointerException when its listener is set.
     */
    public void initViews(Activity activity) {
        this.activity = activity;
        openAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        closeAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        BottomNavigationView navigationViewBottom = (BottomNavigationView) findViewById(R.id.navigation_bottom);

        fabButton = findViewById(R.id.fabButton);

        openAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.fab_open);
        closeAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.fab_close);
        fabMenuLayout = findViewById(R.id.ClFabMenuView);
        myMarketLayout = findViewById(R.id.LLfabMyMarket);
        liveBetLayout = findViewById(R.id.LLfabLiveBet);
        favoriteLayout = findViewById(R.id.LLfabFav);
        depositLayout = findViewById(R.id.LLfabDeposit);

        navigationViewBottom.setBackground(null);
        // The item at index 2 is disabled, so it cannot be selected.
        navigationViewBottom.getMenu().getItem(2).setEnabled(false);
        // The cast throws ClassCastException if the bar's first child is not a
        // BottomNavigationMenuView.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationViewBottom.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {

            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // 23 dp is scaled by screen density and then truncated, for example 23 x 2.75 = 63.25,
            // which becomes 63 pixels.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }
        // AppConfig.notificationCount serves as a menu index, so it must be below the item count
        // or getItem throws; the listener below stores 0, 1, 3 or 4 in it.
        navigationViewBottom.getMenu().getItem(AppConfig.notificationCount).setChecked(true);
        navigationViewBottom.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Ids not listed keep the stored index but still navigate home.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        AppConfig.notificationCount = 0;
                        break;
                    case R.id.navigation_inplay:
                        AppConfig.notificationCount = 1;
                        break;
                    case R.id.navigation_favorite:
                        AppConfig.notificationCount = 4;
                        break;
                    case R.id.navigation_my_market:
                        AppConfig.notificationCount = 3;
                        break;
                }
                final Intent notificationsIntent = new Intent(FabMenuActivity.this, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and removes
                // the activities above it, so no second copy is stacked.
                notificationsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(notificationsIntent);
                AppUtils.applyFadeTransition(activity);
                FabMenuActivity.this.finish();
                return true;
            }
        });

        fabButton.setOnClickListener(this::onFabClicked);
        depositLayout.setOnClickListener(this::onDepositClicked);
        favoriteLayout.setOnClickListener(this::onWithdrawClicked);
        liveBetLayout.setOnClickListener(this::onFavoriteClicked);
        myMarketLayout.setOnClickListener(this::onMyMarketClicked);
    }

    /**
     * color is a color resource id resolved through ContextCompat; the flag changes run on every
     * version, but the color is applied only on API 21 and later.
     */
    public void setTransparentStatusBar(Activity activity, int color) {
        final Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }
}
