package com.app.best;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.best.util.AppConfig;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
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
        if (server == null) {
            server = StubServer.start(URI.create(AppConfig.SERVER).getPort());
        }
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds: answers of
     * the server arrive on it.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static boolean started(Activity activity, Class<?> next) throws InterruptedException {
        return waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000)
                && next.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The texts a person sees on the screen, one per line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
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
