/*
 * Shared helpers for the Robolectric tests: one StubServer on AppConfig's port, kept in a static
 * field so later startServer calls reuse it, and polling that steps the main looper in real time
 * so replies from network threads reach the screens. settle reads that field, so startServer must
 * run first. api sends the token PrefsManager holds, so it carries a user only after a login went
 * through. collect flattens visible views into lines for text and toast.
 */
package com.app.best;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.best.ui.login.LoginActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the stand-in server at AppConfig's address, waiting on the app's calls, screen text. */
public final class Screens {
    private static StubServer server;

    private Screens() {
    }

    /** Starts the stand-in server once, on the port that AppConfig points at. */
    public static void startServer() throws Exception {
        // Later calls, such as one from the @BeforeClass of a second test class, leave the running
        // server in place.
        if (server == null) {
            // URI.getPort gives the port written in AppConfig.SERVER, or -1 when it names none;
            // that number is what StubServer.start receives.
            server = StubServer.start(URI.create(AppConfig.SERVER).getPort());
        }
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds: answers of
     * the server arrive on it.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is fixed once, and each pass sleeps 20 ms of real time, so a 10000 ms limit
        // allows at most about 500 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock on 20 ms and runs whatever is due, so callbacks that other
            // threads posted to the main thread actually run; without it they would stay queued.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Waits until the newest started screen is {@code next} and takes it off the list of started
     * screens (one list for the whole app, newest last), so that a later call waits for a new start.
     */
    public static boolean started(Activity activity, Class<?> next) throws InterruptedException {
        boolean ok = waitFor(() -> {
            // peek leaves the intent queued, so the same start is looked at again on every pass.
            Intent newest = shadowOf(activity).peekNextStartedActivity();
            return newest != null && newest.getComponent() != null
                    && next.getName().equals(newest.getComponent().getClassName());
        }, 10000);
        // On timeout nothing is removed, so an unexpected screen stays queued for later checks.
        if (ok) {
            shadowOf(activity).getNextStartedActivity();
        }
        return ok;
    }

    /**
     * Lets the app's calls in flight land in this test (not in the next one, on screens gone by
     * then): runs the main looper until the stand-in has been idle for 300 ms.
     */
    public static void settle() throws InterruptedException {
        // An array so the lambda can move the mark; starting at now makes even an idle server wait
        // a little over 300 ms.
        long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            // Each pass that sees a request in progress restarts the quiet window: a request
            // ending 100 ms in delays the return to about 400 ms.
            if (server.busy() > 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 300;
        }, 10000);
    }

    /** Logs in through the login screen, with the captcha it shows; returns the screen. */
    public static LoginActivity logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView captcha = login.findViewById(R.id.tvCaptcha);
        if (!waitFor(() -> captcha.getText().length() > 0, 10000)) {
            throw new AssertionError("no captcha from the server");
        }
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((EditText) login.findViewById(R.id.etCaptcha)).setText(captcha.getText());
        // Only clicks: the reply comes later, so callers wait for its effect, such as a started
        // HomeActivity or a filled tvError.
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }

    /** Calls the stand-in's API as the logged-in user (POST with a JSON body, or GET if body is null); a path from "/" is the server's own. */
    public static JsonObject api(String path, String body) throws Exception {
        // A path starting with "/" loses that slash and is appended to AppConfig.SERVER, e.g. "/x"
        // gives SERVER + "x"; any other path is appended to apiBaseUrl as given.
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("/") ? AppConfig.SERVER + path.substring(1) : AppConfig.apiBaseUrl + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + PrefsManager.getToken());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for HTTP status 400 and above, so an error reply
        // fails the test rather than being parsed.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The texts a person sees on the screen, one per line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The texts a person sees in a view (a dialog's window, a list row), one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The text of the latest toast, a plain one or one with its own view; null if none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        collect(toast.getView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Returns before the children are visited, so an INVISIBLE or GONE view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText contributes its hint, as a person would see it; any other TextView
            // gives its text even when empty, which the blank check below then drops.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
