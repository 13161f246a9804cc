/*
 * Provides a base for screens with a bottom navigation bar, a floating button that expands a
 * four-entry shortcut menu, and balance and exposure areas that load and show the user's profile,
 * bonus and rolling figures. A subclass must call initialize after its layout is set, because
 * initialize finds the views, creates the loading dialog and attaches this view to the presenter.
 * Shortcut taps store a target, animate the menu closed and start the target 300 ms later. Unlike
 * BaseActivity3, it keeps no idle timer, and its bonus-transfer request passes different
 * arguments.
 */
package com.app.best.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.ui.my_profile.UserProfile;
import com.app.best.ui.withdraw.WithdrawActivity;
import com.app.best.ui.withdraw2.Withdraw2Activity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class BaseActivityV2 extends AppCompatActivity implements ProfileContract.View2 {

    /**
     * Created in initialize; the loading methods need initialize to have run first.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set by initialize and used as the context for drawables, preferences and transitions.
     */
    public Activity activity;

    FloatingActionButton fab;
    Animation fabOpenAnim;
    Animation fabCloseAnim;
    ConstraintLayout fabMenuLayout;
    LinearLayout myMarketLayout, liveBetLayout, favoriteLayout, depositLayout;
    RelativeLayout exposeLayout, balanceLayout;
    ProfileContract.Presenter presenter;
    /**
     * Last chosen shortcut target; toggleFabMenu reads its own parameter of the same name instead.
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
    public void showLoading() {
        // Shows the dialog only if it is not already visible, so repeated calls do not stack it.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismiss errors are printed and swallowed, so hiding late cannot crash the caller.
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
        // Requires presenter to be non-null already; attaching routes profile results back to
        // showProfile.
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
        // The disabled item at index 2 cannot be chosen, which is why the switch below never
        // stores 2.
        navigationBottom.getMenu().getItem(2).setEnabled(false);

        // Resize every bottom navigation icon to 23dp
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationBottom.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); ++i) {
            View position = menuView.getChildAt(i);
            View icon = position.findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Converts 23 dp to pixels, truncating the result: at density 3.0 this is exactly 69
            // px.
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);

            layoutParams.height = iconSize;
            layoutParams.width = iconSize;
            icon.setLayoutParams(layoutParams);
        }

        // The stored index chooses the tab to highlight; it must fall within the menu, or getItem
        // throws.
        navigationBottom.getMenu().getItem(AppConfig.notificationCount).setChecked(true);
        navigationBottom.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Stores the chosen tab index; an id outside these four cases leaves the previous
                // index as it was.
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
                Intent intent = new Intent(BaseActivityV2.this, HomeActivity.class);
                // Reuses an existing HomeActivity and clears the screens above it, rather than
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                AppUtils.applyFadeTransition(activity);
                finish();
                return true;
            }
        });
        fab.setOnClickListener(this::onFabClick);
        depositLayout.setOnClickListener(this::onDepositClick);
        // The listener decides the target: favoriteLayout opens withdraw and liveBetLayout opens
        // favorites, whatever the layout names say.
        favoriteLayout.setOnClickListener(this::onWithdrawClick);
        liveBetLayout.setOnClickListener(this::onFavoriteClick);
        myMarketLayout.setOnClickListener(this::onMyMarketClick);

        // Both areas start the same profile request and pass the tapped view on as the popup
        // anchor.
        exposeLayout.setOnClickListener(this::onRetryClick);
        balanceLayout.setOnClickListener(this::onRefreshClick);
    }

    private void onRefreshClick(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            presenter.loadProfile(PrefsManager.getToken(), view);
        } else showToast(getString(R.string.no_internet_conn));
    }

    private void onRetryClick(View view) {
        if (AppUtils.isNetworkConnected(this)) {
            presenter.loadProfile(PrefsManager.getToken(), view);
        } else showToast(getString(R.string.no_internet_conn));
    }

    /**
     * Expects a color resource id, which ContextCompat resolves to a color value.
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
        // Withdraw2Activity is chosen only when the value equals "1" ignoring case; every other
        // value selects WithdrawActivity.
        if (AppConfig.maxWithdraw.equalsIgnoreCase("1")) {
            pendingIntent = new Intent(this, Withdraw2Activity.class);
        } else
            pendingIntent = new Intent(this, WithdrawActivity.class);
        toggleFabMenu(true, pendingIntent);
    }

    private void onDepositClick(View view) {
        // minDeposit equal to "1" selects Deposit2Activity; every other value selects
        // DepositActivity.
        if (AppConfig.minDeposit.equalsIgnoreCase("1")) {
            pendingIntent = new Intent(this, Deposit2Activity.class);
        } else
            pendingIntent = new Intent(this, DepositActivity.class);
        toggleFabMenu(true, pendingIntent);
    }

    private void onFabClick(View view) {
        // Passing null only toggles the menu, with nothing launched after it closes.
        toggleFabMenu(true, null);
    }

    /**
     * Opens the menu when it is hidden and animation is requested, does nothing when it is hidden
     * without animation, and otherwise closes it. A target starts only after an animated close.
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
                    // Waits 300 ms so the close animation can play before the menu is hidden and
                    // the target is launched.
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
                // Hides the menu at once; this path starts no activity.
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

        // Gson gives null for the empty default, which leaves only the two exposure lines in the
        // popup.
        UserBonusInfo userBonusInfo = gson.fromJson(pref.getPref("user_bonus_info", ""), UserBonusInfo.class);
        PopupMenu popup = new PopupMenu(BaseActivityV2.this, anchorView);
        popup.getMenu().add("Exposure : " + profile.getBetExposure());
        popup.getMenu().add("Pending Withdraw Amount : " + profile.getRequestExposure());
        if (userBonusInfo != null) {
            popup.getMenu().add("Bonus Amount : " + userBonusInfo.getBonusAmount());
            if (userBonusInfo.getIsBoth() == 1) {
                // Both rolling amounts are summed into one line: casino 150 plus sports 50 shows
                // "Pending Rolling : 200".
                int pendingRolling = userBonusInfo.getCasinoRolling() + userBonusInfo.getSportsRolling();
                popup.getMenu().add("Pending Rolling : " + pendingRolling);
            } else {
                popup.getMenu().add("Pending Sports Rolling : " + userBonusInfo.getSportsRolling());
                popup.getMenu().add("Pending Casino Rolling : " + userBonusInfo.getCasinoRolling());
            }
            // A null expiry becomes empty text after the label.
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
        // Clicks are matched by title substring; other items do nothing here and return false.
        popup.setOnMenuItemClickListener(item -> {
            Log.d("Menu Click", "Menu Item Clicked : " + item.getTitle());
            if (item.getTitle().toString().contains("Terms & Condition")) {
                AppUtils.showInfoDialog(this, userBonusInfo.getMsg(), "");
            } else if (item.getTitle().toString().contains("Bonus Transfer")) {
                // Passes this activity as the second argument, null as the third and 2 as the
                // last, the reverse placement of BaseActivity3's call.
                presenter.sendBonusTransfer(PrefsManager.getToken(), this, null, 2);
            }
            return false;
        });

        Log.d("BaseMAIN2", " PW2 " + profile.getPendingWithdrawAmount());
    }

    /**
     * Reads the "message" field; a response without it makes json.get return null, so getAsString
     * would throw.
     */
    public void showApiMessage(JsonObject json) {
        if (json != null)
            AppUtils.showInfoDialog(this, json.get("message").getAsString(), "");
    }

    @Override
    public void showSessionExpired(String message) {
        // Session expiry here only shows a toast with the message.
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
