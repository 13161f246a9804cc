package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.splash.SplashActivity;
import com.app.best.wuwexchange.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start path against the stand-in server: splash, login, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static LoginActivity logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView captcha = login.findViewById(R.id.tvCaptcha);
        assertTrue(Screens.waitFor(() -> captcha.getText().length() > 0, 10000));
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((EditText) login.findViewById(R.id.etCaptcha)).setText(captcha.getText());
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }

    @Test
    public void splashHandsOverToLogin() throws Exception {
        assertTrue(Screens.started(splash(), LoginActivity.class));
    }

    @Test
    public void knownUserOpensHomeAndIsKeptForTheNextStart() throws Exception {
        assertTrue(Screens.started(logIn("demo", "demo123"), HomeActivity.class));
        assertTrue(Screens.started(splash(), HomeActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = logIn("demo", "wrong");
        TextView error = login.findViewById(R.id.tvError);
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("Invalid username or password", error.getText().toString());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
