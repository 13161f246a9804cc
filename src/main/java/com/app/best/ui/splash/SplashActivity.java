/*
 * Shows a full-screen splash, animates the logo upward and fades in the bottom strip, then sends
 * the user to the next screen after a fixed delay. onCreate posts two delayed runnables on the
 * main thread's handler. The first, at half the delay, recolours the root layout to black. The
 * second, at the full delay, reads the stored login flag, opens either the login or the home
 * screen, and closes the splash.
 */
package com.app.best.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.app.best.base.FabMenuActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

public class SplashActivity extends FabMenuActivity {

    /**
     * Total wait before routing, in milliseconds; the background change fires at half of it, 2500
     * / 2 = 1250 ms.
     */
    private  static  int splashDelayMs = 2500;

    RelativeLayout mainLayout;
    ImageView logoView;
    LinearLayout bottomLayout;
    Context context;

    PrefsManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        this.setTransparentStatusBar(this,R.color.bg_color);
        context = this;

        session = new PrefsManager(this);
        // Turns the shared vibration flag on each time the splash starts, before any later screen
        // reads it.
        AppConfig.vibrateEnabled = true;
        logoView = findViewById(R.id.ivLogo);
        bottomLayout = findViewById(R.id.llBottomV);
        mainLayout = findViewById(R.id.rlMainSl);

        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_ss);
        logoView.startAnimation(slideUp);

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_ss);
        bottomLayout.startAnimation(fadeIn);

        // Change background color after half delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.black));
            }
        }, splashDelayMs / 2);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // An empty or "0" flag means not logged in and leads to login; any other stored
                // value leads to home.
                String IsLogedInStr =  session.getPref("IsLogedIn","0");
                Intent intent;
                if(IsLogedInStr.equals("") || IsLogedInStr.equals("0") ){
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }else{
                    intent = new Intent(SplashActivity.this, HomeActivity.class);
                }
                SplashActivity.this.startActivity(intent);
                AppUtils.applyFadeTransition(SplashActivity.this);
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return to it.
                SplashActivity.this.finish();
            }
        }, splashDelayMs);
    }


}
