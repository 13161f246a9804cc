package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.event_list.EventListActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home after login: header, sports tabs and their events, search, bottom tabs, drawer, live bets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    static HomeActivity home() throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static JsonObject serverBalance() throws Exception {
        return Screens.api("user-data", "{}").getAsJsonObject("data").getAsJsonObject("balance");
    }

    @Test
    public void homeShowsTheServersBalanceTickerAndEachSportsEvents() throws Exception {
        HomeActivity home = home();
        JsonObject balance = serverBalance();
        TextView balanceText = home.findViewById(R.id.tvBalance_new);
        TextView exposeText = home.findViewById(R.id.tvExpose);
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Kalyan Matka"), 10000));
        assertEquals(balance.get("balance").getAsString(), balanceText.getText().toString());
        assertEquals(balance.get("expose").getAsString(), exposeText.getText().toString());
        String shown = Screens.text(home);
        for (String s : new String[]{"Welcome Demo User", "Cricket", "India v Australia", "Arsenal v Chelsea", "Player X v Player Y",
                "Ascot", "Patna v Delhi", "State Election 2027", "NIFTY Binary", "India v Australia Lottery", "India v Australia Jackpot"}) {
            assertTrue(s, shown.contains(s));
        }
    }

    @Test
    public void sportCardOpensItsEventListAndAnEventRowOpensItsDetail() throws Exception {
        HomeActivity home = home();
        RecyclerView cards = home.findViewById(R.id.rvSportCards);
        assertTrue(Screens.waitFor(() -> cards.getChildCount() > 1 && Screens.text(home).contains("Arsenal v Chelsea"), 10000));
        cards.getChildAt(1).findViewById(R.id.rlMainView).performClick();
        assertTrue(Screens.started(home, EventListActivity.class));
        assertEquals("football", PrefsManager.getEventSlug());
        shadowOf(home).getNextStartedActivity();

        View row = find(home.getWindow().getDecorView(), "Arsenal v Chelsea");
        while (row.getId() != R.id.rlMain) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(Screens.started(home, DetailActivity.class));
        assertEquals("2001", PrefsManager.getDetailEventId());
    }

    /** The visible text view that shows this text. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
