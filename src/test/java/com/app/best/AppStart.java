/*
 * Walks the app's screens from the launcher intent. Each Activity is built and set up, and the
 * test waits for it to start the next one, following at most five screens. At each step it prints
 * the screen's text, and it fills in and submits the login form once when credentials are given.
 * Robolectric only records started intents, so each next intent is taken from the previous
 * Activity's shadow and built by hand. The loop ends early when a screen starts nothing.
 */
package com.app.best;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.best.ui.login.LoginActivity;
import com.app.best.wuwexchange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric from the manifest's launcher intent, against the server that
 * AppConfig points at, and prints what each screen that opens shows. With -Dwuw.user and
 * -Dwuw.password it also logs in. Run by README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String user = System.getProperty("wuw.user");
        // The cap of five screens keeps a chain of screens that keep starting others from running
        // forever.
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Waits up to 4 s for the screen to start another one, e.g. a splash moving on by
            // itself.
            Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 4000);
            System.out.println("=== " + activity.getClass().getSimpleName() + "\n" + Screens.text(activity));
            // Logs in only when the screen stayed put, i.e. no next screen was started during the
            // wait.
            if (activity instanceof LoginActivity && user != null && shadowOf(activity).peekNextStartedActivity() == null) {
                ((EditText) activity.findViewById(R.id.etUserName)).setText(user);
                ((EditText) activity.findViewById(R.id.etPassword)).setText(System.getProperty("wuw.password", ""));
                ((EditText) activity.findViewById(R.id.etCaptcha)).setText(((android.widget.TextView) activity.findViewById(R.id.tvCaptcha)).getText());
                // The captcha field gets whatever the screen itself displays in tvCaptcha.
                activity.findViewById(R.id.tvLogin).performClick();
                Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
                System.out.println(Screens.text(activity));
                // Clearing user makes the login happen at most once even if LoginActivity shows
                // again.
                user = null;
            }
            // getNextStartedActivity consumes the recorded intent. Null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
