/*
 * Robolectric tests that drive the event screens against a local server, each checking that a
 * screen lists its event, opens the next screen, or takes a bet. A screen is opened by storing its
 * slug, and often an event id, in PrefsManager before the activity is built, because no intent is
 * passed. The test then waits for polled data with Screens.waitFor and taps views found by byId,
 * byText or holding. Bet tests read the user's exposure from the user-data API before and after
 * placeInSheet and expect it to rise by the stake. Static AppConfig and PrefsManager values carry
 * choices from one screen to the next, so a test sets or checks them between screens.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.event_list.casino_game.CasinoGameActivity;
import com.app.best.ui.event_list.casino_sub_game.CasinoSubGameActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashActivity;
import com.app.best.ui.inplay_details.binary.BinaryDetailsActivity;
import com.app.best.ui.inplay_details.cric_casino.CricCasinoDetailsActivity;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.MatkaDetailActivity;
import com.app.best.ui.inplay_details.election.ElectionDetailsActivity;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingDetailActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The event list of each sport card, the casino lobby and games, and the bet flow of each event screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class EventsTest {

    /**
     * Runs once for the class, so every test talks to the same server and sees the bets earlier
     * tests left.
     */
    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    /**
     * Cumulative milliseconds added by all setups so far; static because JUnit makes a new
     * instance for each test.
     */
    private static long clock;

    /** A user of its own, so that these bets leave the other tests' user as it was. */
    @Before
    public void logIn() throws Exception {
        // The bet sheets ignore a tap within a second of the last one, kept in a static field: the
        // clock, which each test starts afresh, goes on from where the last test left it.
        clock += TimeUnit.MINUTES.toMillis(10);
        // Advancing by the running total, not by ten minutes, keeps each test ahead of the last:
        // the third test starts at 30 minutes, past the second test's 20 minutes plus any time it
        // idled, as long as no test idles ten minutes or more.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock));
        // The login must hand over to Home before anything else runs, so a failed login stops the
        // test here.
        assertTrue(Screens.started(Screens.logIn("eventer", "eventer123"), HomeActivity.class));
        // Home comes first, as after a login: it switches on the screens' polling. It builds its
        // sport cards only into an empty AppConfig.sportsTabs, on the Home tab: as in a newly
        // started app.
        AppConfig.sportsTabs.clear();
        // Cleared together with sportsTabs so every test's Home starts from the same static
        // values.
        AppConfig.notificationCount = 0;
        // Kept for the casino test, which reads Home's sport cards; the other tests only need Home
        // created.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private HomeActivity home;

    /**
     * The slug is stored before setup(), which runs create and resume, so the screen finds it when
     * it first loads.
     */
    static <T extends Activity> T open(Class<T> screen, String slug) {
        PrefsManager.setEventSlug(slug);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The first shown view with this id, depth first. */
    static View byId(View view, int id) {
        // The visibility check applies only to the matching view, so the children of a hidden
        // group are still searched; the first match in depth-first order wins, and null means
        // none.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view whose text is this, depth first. */
    static View byText(View view, String text) {
        // Unlike byId, a view that is not VISIBLE ends the search of its whole subtree; the match
        // is on the whole text, not a part of it.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Posts an empty JSON body to user-data and returns data.balance; a reply without those
     * members throws.
     */
    static JsonObject balance() throws Exception {
        return Screens.api("user-data", "{}").getAsJsonObject("data").getAsJsonObject("balance");
    }

    @Test
    public void eachEventListRowOpensItsScreen() throws Exception {
        // Each row holds the list's slug, a text that shows once the list has loaded, and the
        // screen its first row opens.
        Object[][] lists = {{"election", "State Election 2027", ElectionDetailsActivity.class},
                {"binary", "NIFTY Binary", BinaryDetailsActivity.class},
                {"matka", "Kalyan Matka", MatkaDetailActivity.class},
                {"cricket_casino", "India v Australia Lottery", CricCasinoDetailsActivity.class},
                {"jackpot", "India v Australia Jackpot", JackpotDashActivity.class}};
        for (Object[] l : lists) {
            EventListActivity list = open(EventListActivity.class, (String) l[0]);
            // The expected text is the failure message, so a failure names the missing event.
            assertTrue((String) l[1], Screens.waitFor(() -> Screens.text(list).contains((String) l[1]), 10000));
            // byId returns the first visible rlMain, which is the list's first row.
            byId(list.getWindow().getDecorView(), R.id.rlMain).performClick();
            assertTrue((String) l[0], Screens.started(list, (Class<?>) l[2]));
        }
        // The race list nests its rows under a header: clicking RlHeader expands it, and only then
        // do rlMain rows appear.
        EventListActivity races = open(EventListActivity.class, "horse_racing");
        assertTrue(Screens.waitFor(() -> Screens.text(races).contains("Ascot"), 10000));
        byId(races.getWindow().getDecorView(), R.id.RlHeader).performClick();
        assertTrue(Screens.waitFor(() -> byId(races.getWindow().getDecorView(), R.id.rlMain) != null, 5000));
        byId(races.getWindow().getDecorView(), R.id.rlMain).performClick();
        assertTrue(Screens.started(races, HorseRacingDetailActivity.class));
        // Opening the race row also stores its event id for the detail screen to read.
        assertEquals("7001", PrefsManager.getDetailEventId());
    }

    @Test
    public void casinoCardListsTheLobbyAndOpensGamesAfterTheRules() throws Exception {
        View cards = home.findViewById(R.id.rvSportCards);
        assertTrue(Screens.text(home), Screens.waitFor(() -> byText(cards, "Casino") != null, 10000));
        // holding climbs from the "Casino" label to the card view rlMainView, which carries the
        // click.
        holding(cards, "Casino", R.id.rlMainView).performClick();
        assertTrue(Screens.started(home, EventListActivity.class));
        // The started intent is not used: the lobby is built fresh and relies on the static state
        // the card click left.
        EventListActivity lobby = Robolectric.buildActivity(EventListActivity.class).setup().get();
        View root = lobby.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.text(lobby).contains("Roulette"), 10000));
        assertTrue(Screens.text(lobby).contains("teenpatti"));

        // A game: the rules first; agreeing opens its web view with the server's game URL.
        holding(root, "Roulette", R.id.rlMainView).performClick();
        // The latest dialog is the rules dialog that the game tap opened.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.tv_agree).performClick();
        assertTrue(Screens.started(lobby, CasinoGameActivity.class));
        // Agreeing stores the game id in AppConfig.casinoGameId, which the game screen reads when
        // it is built with no intent.
        assertEquals("RL01", AppConfig.casinoGameId);
        CasinoGameActivity game = Robolectric.buildActivity(CasinoGameActivity.class).setup().get();
        // Passes once the web view's last loaded URL contains the game id as the game parameter.
        assertTrue(Screens.waitFor(() -> {
            String url = shadowOf((android.webkit.WebView) game.findViewById(R.id.webCasino)).getLastLoadedUrl();
            return url != null && url.contains("game=RL01");
        }, 10000));

        // A group: its own list of games, each opening its game directly.
        holding(root, "teenpatti", R.id.rlMainView).performClick();
        // A group shows the same rules dialog, and agreeing opens the group's own list of games.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertTrue(Screens.started(lobby, CasinoSubGameActivity.class));
        // The group name is handed to the sub-game screen through AppConfig.shareMessage.
        assertEquals("teenpatti", AppConfig.shareMessage);
        CasinoSubGameActivity sub = Robolectric.buildActivity(CasinoSubGameActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(sub).contains("Andar Bahar"), 10000));
        holding(sub.getWindow().getDecorView(), "Andar Bahar", R.id.rlMainView).performClick();
        assertTrue(Screens.started(sub, CasinoGameActivity.class));
        assertEquals("AB01", AppConfig.casinoGameId);
    }

    /**
     * Reads the "expose" member of the balance as a number; it throws if the member is missing.
     */
    static double expose() throws Exception {
        return balance().get("expose").getAsDouble();
    }

    @Test
    public void matkaStakesArePlacedAsBets() throws Exception {
        PrefsManager.setDetailEventId("1401");
        MatkaDetailActivity matka = open(MatkaDetailActivity.class, "matka");
        View root = matka.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> byId(root, R.id.etMNumber) != null, 10000));
        double before = expose();
        // The condition is never true, so the call just waits out two seconds and its result goes
        // unchecked.
        Screens.waitFor(() -> false, 2000); // the screen loads its markets on create and on resume
        ((android.widget.EditText) byId(root, R.id.etMNumber)).setText("100");
        matka.findViewById(R.id.tvSubmitSingle).performClick();
        // The last toast is the failure message, so a rejected bet shows the server's reason.
        assertTrue(Screens.toast(), Screens.waitFor(() -> exposeIs(before + 100), 10000));
        // The screen's exposure label must come to show exactly the string the API returns,
        // formatting included.
        assertTrue(Screens.waitFor(() -> ((android.widget.TextView) matka.findViewById(R.id.tvExpose)).getText().toString()
                .equals(balanceText("expose")), 10000));
    }

    /**
     * Strips thousands commas before parsing: "1,100.00" becomes 1100.0, which matches before +
     * 100 when before was 1000, within 0.01.
     */
    static boolean exposeIs(double value) {
        return Math.abs(Double.parseDouble(balanceText("expose").replace(",", "")) - value) < 0.01;
    }

    /**
     * Wraps the checked exception in an AssertionError, so exposeIs needs no throws clause and can
     * sit inside waitFor conditions.
     */
    static String balanceText(String key) {
        try {
            return balance().get(key).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Enters the stake in the open bet sheet and places it, a second after the sheet opened. */
    static void placeInSheet(int stakeId, String stake) {
        // Expects a tap to have just opened the sheet; it fails if the latest dialog is not
        // showing.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ((android.widget.EditText) sheet.findViewById(stakeId)).setText(stake);
        // Running the main looper for 1100 ms moves the clock past the sheet's one-second tap
        // guard, so the Place Bet tap is not ignored.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        sheet.findViewById(R.id.tvPlaceBet).performClick();
    }

    @Test
    public void cricketCasinoNumberIsBetOn() throws Exception {
        // This screen needs two taps before the sheet opens: the number, then the screen's own
        // Place Bet, with a 1.1 s idle between them.
        PrefsManager.setDetailEventId("1301");
        CricCasinoDetailsActivity lottery = open(CricCasinoDetailsActivity.class, "cricket_casino");
        View root = lottery.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> byId(root, R.id.tvUpNumber) != null, 10000));
        double before = expose();
        byId(root, R.id.tvUpNumber).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        byId(root, R.id.tvPlaceBet).performClick();
        placeInSheet(R.id.tvLayCount, "100");
        assertTrue(Screens.toast(), Screens.waitFor(() -> exposeIs(before + 100), 10000));
    }

    @Test
    public void binaryYesAndNoAtOneLineEvenTheBook() throws Exception {
        PrefsManager.setDetailEventId("1201");
        BinaryDetailsActivity binary = open(BinaryDetailsActivity.class, "binary");
        View root = binary.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.text(binary).contains("NIFTY close above 24000"), 10000));
        double before = expose();
        // The first tap must also come more than a second after any earlier tap.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        byId(root, R.id.ll_back).performClick();
        placeInSheet(R.id.tvLayCount, "100");
        assertTrue(Screens.toast(), Screens.waitFor(() -> exposeIs(before + 100), 10000));

        // The other column opens the sheet on the other side: the opposite bet at the same line evens the book.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        byId(root, R.id.ll_lay).performClick();
        placeInSheet(R.id.tvLayCount, "100");
        // Back 100 and lay 100 at the same line cancel out, so the exposure returns to its value
        // before either bet.
        assertTrue(Screens.waitFor(() -> exposeIs(before), 10000));

        // Its bets, and the book of the market: even at every run.
        binary.findViewById(R.id.tvMatchedUnM).performClick();
        // With (?s) the dot also matches line breaks; the pattern needs a "Session" line followed
        // by at least two lines for the market, one for each bet.
        assertTrue(Screens.waitFor(() -> Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .matches("(?s).*Session\n(.*NIFTY close above 24000\n){2}.*"), 10000));
        // Held so the loop below can tell when a newer dialog, the book, has replaced it.
        Dialog bets = ShadowDialog.getLatestDialog();
        bets.dismiss();
        // the book opens once a poll of the event has marked the market as booked
        assertTrue(Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            byId(root, R.id.llOpenBook).performClick();
            return ShadowDialog.getLatestDialog() != bets;
        }, 15000));
        // Both ranges of the book read 0, because the two bets cancel.
        assertTrue(Screens.waitFor(() -> Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("23999 or less\n0\n24000 or more\n0"), 10000));
    }

    @Test
    public void electionHorseRaceAndJackpotScreensPlaceABetFromTheirSheet() throws Exception {
        // Ids that the race and jackpot screens read from PrefsManager when they are built.
        PrefsManager.setDetailHrMarketId("1.7001");
        PrefsManager.setEventIdJackpot("1501");
        PrefsManager.setMarketIdJackpot("J1501.1");
        PrefsManager.setGameIdJackpot("1");
        // The fancy jackpot screen reads AppConfig.lastError as the kind of jackpot to show; the
        // dashboard sets it to "khado" for Khado, as a later test checks.
        AppConfig.lastError = "fancy";
        // Each screen's cell, within its list if given (a session list shows its book once its bets are read)
        Object[][] screens = {{ElectionDetailsActivity.class, "1101", "election", R.id.ll_back, R.id.rvElectionFancy},
                {HorseRacingDetailActivity.class, "7001", "horse_racing", R.id.ll_back, View.NO_ID},
                {com.app.best.ui.inplay_details.bigjackpot.BigJackpotDetailsActivity.class, "1501", "jackpot", R.id.llValue, View.NO_ID},
                {com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity.class, "1501", "jackpot", R.id.ll_back, R.id.rvFancyJackpot}};
        // Screens stay open for the checks after the loop: index 0 is the election, 1 the race, 3
        // the fancy jackpot.
        Activity[] opened = new Activity[screens.length];
        for (int i = 0; i < screens.length; i++) {
            Object[] sc = screens[i];
            PrefsManager.setDetailEventId((String) sc[1]);
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) sc[0], (String) sc[2]);
            opened[i] = screen;
            View root = screen.getWindow().getDecorView();
            // View.NO_ID in the last column means the whole window is searched for the cell.
            View list = (int) sc[4] == View.NO_ID ? root : root.findViewById((int) sc[4]);
            String name = screen.getClass().getSimpleName();
            // The simple class name is the failure message, so a failure names the screen.
            assertTrue(name, Screens.waitFor(() -> byId(list, (int) sc[3]) != null, 10000));
            double before = expose();
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            byId(list, (int) sc[3]).performClick();
            placeInSheet(R.id.tvLayCount, "100");
            assertTrue(name, Screens.waitFor(() -> exposeIs(before + 100), 10000));
            // Only a session list shows a book: after a 100 stake its tvBook must read "-100".
            if (list != root) {
                assertTrue(name, Screens.waitFor(() -> ((android.widget.TextView) byId(list, R.id.tvBook)).getText().toString().equals("-100"), 10000));
            }
        }
        // On a device language that writes a decimal comma, the fancy jackpot's odds sheet still takes a bet at 2.1.
        java.util.Locale language = java.util.Locale.getDefault();
        // The German locale writes decimals with a comma; the old default is restored in the
        // finally block so later tests keep their language.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // The fancy jackpot's odds list, kept open from the loop above.
            View odds = opened[3].findViewById(R.id.rvFancy3Jackpot);
            double before = expose();
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            byId(odds, R.id.ll_back).performClick();
            placeInSheet(R.id.tvLayCount, "100");
            assertTrue(Screens.toast(), Screens.waitFor(() -> exposeIs(before + 100), 10000));
        } finally {
            java.util.Locale.setDefault(language);
        }
        // The fancy jackpot lists its session bets.
        opened[3].findViewById(R.id.tvMatchedUnM).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Jackpot 6 Over Runs"), 10000));

        // The race shows its start time, and the race and the election play their channel's stream.
        String start = ((android.widget.TextView) opened[1].findViewById(R.id.tvHRstartTime)).getText().toString();
        // The start time text must contain the current year between a space and ", ", so a date is
        // shown.
        assertTrue(start, start.contains(" " + java.time.Year.now() + ", "));
        opened[1].findViewById(R.id.ivTVButton).performClick();
        android.webkit.WebView raceTv = opened[1].findViewById(R.id.webviewCust);
        // String.valueOf turns a URL that is still null into "null" instead of throwing, so the
        // wait simply goes on.
        assertTrue(Screens.waitFor(() -> String.valueOf(shadowOf(raceTv).getLastLoadedUrl()).contains("/tv/live?channel=701"), 10000));
        opened[0].findViewById(R.id.ivTVButton).performClick();
        android.webkit.WebView electionTv = opened[0].findViewById(R.id.webviewCust);
        // The election loads its stream as an iframe through loadDataWithBaseURL, so the check
        // reads that data, not a loaded URL.
        assertTrue(Screens.waitFor(() -> shadowOf(electionTv).getLastLoadDataWithBaseURL() != null
                && shadowOf(electionTv).getLastLoadDataWithBaseURL().data.matches("<iframe src=\"[^\"]*/tv/live\\?channel=111&.*"), 10000));
    }

    @Test
    public void playerRaceRunValueTimesDifferenceIsBet() throws Exception {
        // The player race screen reads its event and game ids from these two preferences.
        PrefsManager.setPrEventId("1001");
        PrefsManager.setPrGameId("PR1001");
        Activity race = open(com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceDetailActivity.class, "cricket");
        View root = race.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> byId(root, R.id.tvPr1) != null, 10000));
        double before = expose();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        byId(root, R.id.tvPr1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) sheet.findViewById(R.id.etRun)).setText("100");
        ((android.widget.EditText) sheet.findViewById(R.id.etDiff)).setText("2");
        // The second idle clears the one-second guard between opening the sheet and the Place Bet
        // tap.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        sheet.findViewById(R.id.tvPlaceBet).performClick();
        // This screen reports success in its own text, not in a toast.
        assertTrue(Screens.waitFor(() -> Screens.text(race).contains("Bet placed"), 10000));
        // A run value of 100 times a difference of 2 raises the exposure by 200.
        assertEquals(before + 200, expose(), 0.01);
    }

    @Test
    public void jackpotDashboardOpensItsJackpotsAndKhadoIsBetOn() throws Exception {
        PrefsManager.setDetailEventId("1501");
        JackpotDashActivity dash = open(JackpotDashActivity.class, "jackpot");
        View root = dash.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> byId(root, R.id.llItemView) != null, 10000));
        // holding within rvJackpotAllList climbs from the row's label to its clickable llItemView.
        holding(root.findViewById(R.id.rvJackpotAllList), "Khado", R.id.llItemView).performClick();
        assertTrue(Screens.started(dash, com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity.class));
        // The Khado row hands its kind to the fancy jackpot screen through AppConfig.lastError.
        assertEquals("khado", AppConfig.lastError);
        holding(root.findViewById(R.id.rvJackpotAllList), "India v Australia Jackpot", R.id.llItemView).performClick();
        assertTrue(Screens.started(dash, com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.MultiJackpotActivity.class));

        Activity multi = Robolectric.buildActivity(com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.MultiJackpotActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> byId(multi.getWindow().getDecorView(), R.id.llMain) != null, 10000));
        byId(multi.getWindow().getDecorView(), R.id.llMain).performClick();
        assertTrue(Screens.started(multi, com.app.best.ui.inplay_details.bigjackpot.BigJackpotDetailsActivity.class));
        // Tapping the first jackpot row stores its market id for the big jackpot screen.
        assertEquals("J1501.1", PrefsManager.getMarketIdJackpot());

        // The Khado screen is built with the kind the dashboard set, the same one the fancy
        // jackpot screen reads.
        AppConfig.lastError = "khado";
        Activity khado = Robolectric.buildActivity(com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> byId(khado.getWindow().getDecorView(), R.id.ll_back) != null, 10000));
        double before = expose();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        byId(khado.getWindow().getDecorView(), R.id.ll_back).performClick();
        placeInSheet(R.id.tvLayCount, "100");
        assertTrue(Screens.toast(), Screens.waitFor(() -> exposeIs(before + 100), 10000));
    }

    /** The view with this id that holds the text shown in root. */
    static View holding(View root, String text, int id) {
        // The text must be shown inside a view with that id; otherwise the climb runs out of View
        // parents and fails with a cast or null error.
        View v = byText(root, text);
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }
}
