package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceDetailActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The match-detail screen of India v Australia: its market families, bets through the sheets, book, cash-out, TV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DetailTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    /** Logs in and opens the event as the home and event lists do; waits for its markets and their live odds. */
    static DetailActivity open() throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
        PrefsManager.setEventSlug("cricket");
        PrefsManager.setDetailEventId("1001");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        RecyclerView line = detail.findViewById(R.id.rvLineMarket);
        assertTrue(Screens.waitFor(() -> line.getChildCount() > 0 && line.getChildAt(0).findViewById(R.id.flSuspended).getVisibility() != View.VISIBLE, 15000));
        return detail;
    }

    /** Row i of a market list; for bookmaker-style lists, runner i of the first market. */
    static View row(DetailActivity detail, int list, int i) {
        RecyclerView rows = detail.findViewById(list);
        RecyclerView runners = rows.getChildAt(0).findViewById(R.id.rvHeaderBookmaker);
        return runners != null ? runners.getChildAt(i) : rows.getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a price cell and returns the bet sheet it opens. */
    static Dialog sheet(View cell) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        cell.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    static void place(Dialog sheet, String stake) {
        ((EditText) sheet.findViewById(R.id.tvLayCount)).setText(stake);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        sheet.findViewById(R.id.tvPlaceBet).performClick();
    }

    /** The user's open bets on the event at the server, as text. */
    static String serverBets() throws Exception {
        return Screens.api("user-match-unmatch-data/1001", null).toString();
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static String serverBalance() throws Exception {
        return Screens.api("user-data", "{}").getAsJsonObject("data").getAsJsonObject("balance").get("balance").getAsString();
    }

    static double num(String s) {
        return Double.parseDouble(s.replace(",", ""));
    }

    @Test
    public void eventShowsEveryMarketFamilyWithLiveOddsAndTabsFilterThem() throws Exception {
        DetailActivity detail = open();
        String shown = Screens.text(detail);
        for (String s : new String[]{"India v Australia", "Match Odds", "Tied Match", "Bookmaker", "Virtual Cricket", "10 Over Runs IND",
                "20 Over Runs IND", "Fall of 1st Wicket IND", "Line 15 Over Runs", "6 Over Runs Odd/Even", "Total Match Sixes Meter",
                "Ball 10.1 Runs", "Khado 15 Over Runs", "Top Batsman Race"}) {
            assertTrue(s, shown.contains(s));
        }
        View india = row(detail, R.id.rvMatchOdd, 0);
        assertEquals("India", text(india, R.id.tv_team_one));
        assertEquals("1.85", text(india, R.id.tv_back_rate));
        assertEquals("1.87", text(india, R.id.tv_lay_rate));
        // The line market's prices come with the odds poll; without them its row stays suspended.
        View line = row(detail, R.id.rvLineMarket, 0);
        assertEquals("122", text(line, R.id.tv_back_rate));
        assertEquals("121", text(line, R.id.tv_lay_rate));

        RecyclerView tabs = detail.findViewById(R.id.rvMarketTabs);
        View fancyTab = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (text(tabs.getChildAt(i), R.id.tvTabName).equals("Fancy")) fancyTab = tabs.getChildAt(i).findViewById(R.id.tvTabName);
        }
        fancyTab.performClick();
        Screens.waitFor(() -> false, 200);
        assertEquals(View.GONE, detail.findViewById(R.id.llMatchOdd).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llFancy2).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llLineMarket).getVisibility());
    }
}
