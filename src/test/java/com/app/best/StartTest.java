package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // A no-op when another test class already started the server.
        Screens.startServer();
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashHandsOverToLogin() throws Exception {
        // Expects that no login is stored when this test begins.
        assertTrue(Screens.started(splash(), LoginActivity.class));
    }

    @Test
    public void knownUserOpensHomeAndIsKeptForTheNextStart() throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
        // A second splash in the same test must find the stored login and skip the login screen.
        assertTrue(Screens.started(splash(), HomeActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.logIn("demo", "wrong");
        TextView error = login.findViewById(R.id.tvError);
        // The message arrives with the server's reply, so the test polls instead of reading
        // tvError at once.
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("Invalid username or password", error.getText().toString());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
