/*
 * Robolectric tests of the event detail screen against the server that Screens starts once for the
 * class. Each test goes through open(), which logs in, stores the sport slug and event id the
 * screen is built for, and waits until a chosen market list shows prices that are not suspended.
 * Bets go in through sheet() and then place(), with the fake clock moved on before each tap to get
 * past the sheets' double-tap guard. Results are checked on screen and through the server's
 * open-bet and balance calls, whose JSON is searched as text. Each bet test counts the bets
 * already at the server first, rather than assuming there are none.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.inplay_details.DetailPresenter;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceDetailActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.betting.PlaceBetSheet;
import com.app.best.wuwexchange.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The match-detail screen of India v Australia: its market families, bets through the sheets, book, cash-out, TV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DetailTest {

    /**
     * Runs once before any test in the class, so every test talks to the same server and its
     * accumulated bets.
     */
    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    /** Logs in and opens the event as the home and event lists do; waits for its markets and their live odds. */
    static DetailActivity open() throws Exception {
        // Cricket event 1001, judged ready once its line market shows prices, since that list's
        // prices arrive with the odds poll.
        return open("cricket", "1001", R.id.rvLineMarket);
    }

    /**
     * lastList is the list whose first row must fill and lose its suspended overlay before the
     * screen counts as ready; different events pass a list they actually have.
     */
    static DetailActivity open(String slug, String eventId, int lastList) throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Both prefs are written before the activity below is built, so the screen opens this
        // event rather than the one a previous test left behind.
        PrefsManager.setEventSlug(slug);
        PrefsManager.setDetailEventId(eventId);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        PlaceBetSheet.lastClickTime = 0; // the sheets' double-tap guard, against the clock of an earlier test
        RecyclerView line = detail.findViewById(lastList);
        // The first row must exist and its suspended overlay must be hidden; a list that never
        // fills fails the assert after 15 seconds.
        assertTrue(Screens.waitFor(() -> line.getChildCount() > 0 && line.getChildAt(0).findViewById(R.id.flSuspended).getVisibility() != View.VISIBLE, 15000));
        return detail;
    }

    /** Row i of a market list; for bookmaker-style lists, runner i of the first market. */
    static View row(DetailActivity detail, int list, int i) {
        RecyclerView rows = detail.findViewById(list);
        // Bookmaker-style rows nest their runners in an inner list; any other row has no such view
        // and falls back to the outer list. Row 0 of the outer list must already be laid out, or
        // this throws.
        RecyclerView runners = rows.getChildAt(0).findViewById(R.id.rvHeaderBookmaker);
        return runners != null ? runners.getChildAt(i) : rows.getChildAt(i);
    }

    static String text(View row, int id) {
        // The id must name a TextView inside the row; otherwise the cast or the lookup throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a price cell and returns the bet sheet it opens. */
    static Dialog sheet(View cell) throws Exception {
        // The previous dialog is recorded so that the wait below recognises a new sheet and not
        // one already on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        // Moving the fake clock on 2 seconds lets the double-tap guard accept this tap after any
        // earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        cell.performClick();
        // The wait succeeds only once a different dialog is showing, so a tap that opens nothing
        // fails within 5 seconds.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Enters the stake and places the bet; returns the amount the sheet's button showed for it. */
    static String place(Dialog sheet, String stake) {
        ((EditText) sheet.findViewById(R.id.tvLayCount)).setText(stake);
        // The button text is read after the stake is entered, because it shows the amount worked
        // out from that stake, and before the tap, while the sheet is still up.
        String shown = text(sheet.getWindow().getDecorView(), R.id.tvPlaceBet);
        // A second clock jump, because the tap on the price cell counts toward the same guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Returns without waiting; callers wait on the server or the screen for the outcome.
        sheet.findViewById(R.id.tvPlaceBet).performClick();
        return shown;
    }

    /** The user's open bets on the event at the server, as text. */
    static String serverBets() throws Exception {
        return serverBets("1001");
    }

    static String serverBets(String eventId) throws Exception {
        // A null body, unlike the balance call below, which posts "{}".
        return Screens.api("user-match-unmatch-data/" + eventId, null).toString();
    }

    /** Waits until the user has n open bets whose text holds the given market part, at the server. */
    static boolean betsReach(String eventId, String market, int n) throws InterruptedException {
        return Screens.waitFor(() -> {
            try {
                // Equality, not at-least: if more bets than expected appear, the wait runs on
                // until its 10-second limit and returns false.
                return count(serverBets(eventId), market) == n;
            } catch (Exception e) {
                // A failed server call ends the test as a failure instead of counting as "not
                // yet".
                throw new AssertionError(e);
            }
        }, 10000);
    }

    /** The fields of the newest open bet on the market at the server, up to its market id. */
    static String newestBet(String eventId, String market) throws Exception {
        String bets = serverBets(eventId);
        // The market text must be present: if it is not, both indexes are -1 and substring throws.
        int newest = bets.lastIndexOf(market);
        // Takes the text from the '{' that opens that bet's object up to its market field. For
        // example, {"price":"1.85","win":"85","mid":"1.1001"} yields {"price":"1.85","win":"85",
        // so only fields written before the market id can be read from it.
        return bets.substring(bets.lastIndexOf("{", newest), newest);
    }

    static double field(String bet, String name) {
        // The leading greedy .* picks the last occurrence of the name; the value must be a quoted
        // number. With no match, replaceAll returns the input unchanged and parsing throws. For
        // example, "win":"85" gives 85.0.
        return num(bet.replaceAll(".*\"" + name + "\":\"([-0-9.]+)\".*", "$1"));
    }

    /**
     * The server booked what the sheet showed: its odds (or run line), the amount on its button, where it shows one, as the
     * bet's win, and for a sheet in decimal odds a win and loss that add up to odds times stake.
     */
    static void assertBooked(String market, Dialog sheet, String shown, String bet, boolean decimal) {
        // tvBackCount is the sheet's odds field (or run line), read after the bet, so an edited
        // price is what gets compared.
        double odds = num(text(sheet.getWindow().getDecorView(), R.id.tvBackCount));
        // Odds must match within 0.001.
        assertEquals(market, odds, field(bet, "price"), 0.001);
        // Only button text that carries a rupee amount is checked. The number after "₹ " keeps its
        // commas for num() to strip, and must match the bet's win within half a rupee.
        if (shown.contains("₹")) assertEquals(market, num(shown.replaceAll(".*₹ ([-0-9.,]+).*", "$1")), field(bet, "win"), 0.5);
        // Odds 1.95 on a 100 stake gives 195, so the win and loss stored for the bet must add up
        // to 195, for example 95 and 100.
        if (decimal) assertEquals(market, odds * field(bet, "size"), field(bet, "win") + field(bet, "loss"), 0.5);
    }

    static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts, and
        // quoting makes the quotes and dots in market ids literal. For example, "a,b," split on
        // "," gives 3 pieces, so 2 matches; text without the part gives 1 piece, so 0.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static String serverBalance() throws Exception {
        // Reads data.balance.balance as the server's string, so callers can compare it with the
        // header text exactly.
        return Screens.api("user-data", "{}").getAsJsonObject("data").getAsJsonObject("balance").get("balance").getAsString();
    }

    /** Lays out a list in a dialog, and the lists in its rows, at full length; returns their texts. */
    static String listText(RecyclerView list) {
        // Width exactly 1000 and a height spec of 0 (UNSPECIFIED) let the list measure to the full
        // height of its content.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        // Laying out at that height binds every row, including nested lists, not just those that
        // would fit on screen.
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return Screens.text(list);
    }

    /** Collects the texts of the snackbars that the screen shows (they stay only a moment). */
    static StringBuilder snackbars(DetailActivity detail) {
        StringBuilder texts = new StringBuilder();
        // The snackbar attaches to some ancestor of the screen's content, so a listener goes on
        // every ViewGroup up the parent chain. This replaces any hierarchy listener those views
        // already had.
        for (android.view.ViewParent p = detail.findViewById(R.id.pullToRefresh).getParent(); p instanceof android.view.ViewGroup; p = p.getParent()) {
            ((android.view.ViewGroup) p).setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Only snackbar layouts are read, and their text is taken when they are added,
                    // because they are removed again shortly after.
                    if (child instanceof com.google.android.material.snackbar.Snackbar.SnackbarLayout) {
                        TextView message = child.findViewById(R.id.tvMessage);
                        // The message is read from tvMessage, so only snackbars that use that
                        // custom view are recorded.
                        if (message != null) texts.append(message.getText()).append('\n');
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        // The builder is returned live and keeps filling as snackbars appear; callers read it
        // after waiting.
        return texts;
    }

    /** The screen's market-list and odds polls waiting on the main looper. */
    static int pendingPolls() {
        int n = 0;
        // Walks the main looper's private queue of pending messages through the mMessages and next
        // fields.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // Counts only messages whose Runnable is a class nested in DetailPresenter; messages
            // without a callback and other posted work are skipped.
            if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == DetailPresenter.class) n++;
        }
        return n;
    }

    static double num(String s) {
        // Strips thousands separators: "1,085.50" gives 1085.5.
        return Double.parseDouble(s.replace(",", ""));
    }

    @Test
    public void eventShowsEveryMarketFamilyWithLiveOddsAndTabsFilterThem() throws Exception {
        DetailActivity detail = open();
        String shown = Screens.text(detail);
        // One title from each market family, so a family that fails to load shows up by name.
        for (String s : new String[]{"India v Australia", "Match Odds", "Tied Match", "Bookmaker", "Virtual Cricket", "10 Over Runs IND",
                "20 Over Runs IND", "Fall of 1st Wicket IND", "Line 15 Over Runs", "6 Over Runs Odd/Even", "Total Match Sixes Meter",
                "Ball 10.1 Runs", "Khado 15 Over Runs", "Top Batsman Race"}) {
            assertTrue(s, shown.contains(s));
        }
        // Row 0 of match odds is India, with back 1.85 and lay 1.87 from the odds poll.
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
            // If more than one tab is named Fancy, the last one is kept; if there is none, the
            // click below throws.
            if (text(tabs.getChildAt(i), R.id.tvTabName).equals("Fancy")) fancyTab = tabs.getChildAt(i).findViewById(R.id.tvTabName);
        }
        fancyTab.performClick();
        // A condition that never holds makes this a plain 200 ms pause, giving the tab's filter
        // time to apply.
        Screens.waitFor(() -> false, 200);
        // The Fancy tab hides match odds and keeps the session and line market sections.
        assertEquals(View.GONE, detail.findViewById(R.id.llMatchOdd).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llFancy2).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llLineMarket).getVisibility());
    }

    @Test
    public void backBetOnMatchOddsMovesBalanceAndRunnerPlAndIsListedAsMatched() throws Exception {
        DetailActivity detail = open();
        TextView balance = detail.findViewById(R.id.tvHeaderAmounts);
        String before = serverBalance();
        // The header must first match the server, so the change awaited later comes from this bet
        // and not from a late load.
        assertTrue(Screens.waitFor(() -> balance.getText().toString().equals(before), 5000));
        View india = row(detail, R.id.rvMatchOdd, 0), australia = row(detail, R.id.rvMatchOdd, 1);
        // Starting P&L of each runner, since earlier tests may already have bets on this market.
        double indiaPl = num(text(india, R.id.tvCurrPL)), australiaPl = num(text(australia, R.id.tvCurrPL));
        // 1.1001 is the match odds market of event 1001.
        int bets = count(serverBets(), "\"mid\":\"1.1001\"");

        Dialog sheet = sheet(india.findViewById(R.id.ll_back));
        assertTrue(Screens.text(sheet.getWindow().getDecorView()).contains("STAKE : 100 - 50000"));
        place(sheet, "100");
        // The header changes once the placed bet is reflected.
        assertTrue(Screens.waitFor(() -> !balance.getText().toString().equals(before), 10000));
        assertEquals(serverBalance(), balance.getText().toString());
        assertEquals(Screens.api("user-data", "{}").getAsJsonObject("data").getAsJsonObject("balance").get("expose").getAsString(),
                ((TextView) detail.findViewById(R.id.tvExpose)).getText().toString());
        // A delta of 100 around before-100 accepts any server balance from 200 below to level with
        // the balance before.
        assertEquals(num(before) - 100, num(serverBalance()), 100);
        assertEquals(bets + 1, count(serverBets(), "\"mid\":\"1.1001\""));
        // Backing India for 100 at 1.85 adds 100 × 0.85 = 85 to India's P&L and takes 100 from
        // Australia's.
        assertTrue(Screens.waitFor(() -> num(text(india, R.id.tvCurrPL)) == indiaPl + 85 && num(text(australia, R.id.tvCurrPL)) == australiaPl - 100, 10000));

        detail.findViewById(R.id.tvMatchedUnM).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvMatchedInPlayList) != null, 10000));
        // listText lays out the whole list; the matched row must read runner, odds, stake and win
        // on consecutive lines.
        assertTrue(listText(ShadowDialog.getLatestDialog().findViewById(R.id.rvMatchedInPlayList)).contains("India\n1.85\n100\n85"));
    }

    @Test
    public void betsOnEachMarketFamilyArePlacedThroughTheirSheets() throws Exception {
        DetailActivity detail = open();
        // Each cell, with the side its sheet must send (session rows show their "No" line in the left cell).
        Object[][] cells = {{R.id.rvTiedMatch, R.id.ll_lay, "1.1001.TM", "lay"}, {R.id.rvBookmaker, R.id.ll_lay, "BM1001", "lay"},
                {R.id.rvBookmaker2, R.id.ll_back, "BM1001.2", "back"}, {R.id.rvVirtualCricket, R.id.ll_back, "VC1001", "back"},
                {R.id.rvFancy, R.id.ll_lay, "F1001.1", "yes"}, {R.id.rvFancy2, R.id.ll_back, "F1001.2", "no"}, {R.id.rvFancy3, R.id.ll_back, "F1001.3", "back"},
                {R.id.rvLineMarket, R.id.ll_back, "F1001.8", "yes"}, {R.id.rvOddEven, R.id.ll_lay, "F1001.5", "lay"}, {R.id.rvMeter, R.id.ll_back, "F1001.4", "no"},
                {R.id.rvBallByBall, R.id.ll_lay, "F1001.6", "yes"}, {R.id.rvKhado, R.id.ll_back, "F1001.7", "yes"}};
        // Each cell places a 100 stake, waits for the server to hold one more bet on that market,
        // then checks the newest bet's side and booked amounts.
        for (Object[] cell : cells) {
            String market = "\"mid\":\"" + cell[2] + "\"";
            int before = count(serverBets(), market);
            Dialog sheet = sheet(row(detail, (Integer) cell[0], 0).findViewById((Integer) cell[1]));
            String shown = place(sheet, "100");
            assertTrue((String) cell[2], betsReach("1001", market, before + 1));
            String bet = newestBet("1001", market);
            assertTrue((String) cell[2], bet.contains("\"bType\":\"" + cell[3] + "\""));
            // Only these four markets' sheets are checked with decimal odds; the others skip the
            // win-plus-loss rule.
            assertBooked((String) cell[2], sheet, shown, bet, Arrays.asList("1.1001.TM", "VC1001", "F1001.3", "F1001.5").contains(cell[2]));
        }
        // Each session family's book opens once the next market poll marks its market as having bets
        // (a khado ladder once came empty: the stand-in sent no upper bound "diff" with its bets).
        for (int list : new int[]{R.id.rvFancy, R.id.rvFancy3, R.id.rvLineMarket, R.id.rvBallByBall, R.id.rvKhado}) {
            Dialog before = ShadowDialog.getLatestDialog();
            // An array so the lambda can advance its own counter.
            int[] polls = {0};
            // The book is tapped on the first check and every 25th after it, until a new dialog
            // that mentions "Book" is showing.
            assertTrue(Screens.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != before && d.isShowing() && Screens.text(d.getWindow().getDecorView()).contains("Book")) return true;
                if (polls[0]++ % 25 == 0) row(detail, list, 0).findViewById(R.id.llOpenBook).performClick();
                return false;
            }, 15000));
            // The book of the one bet: where it loses.
            String book = Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // DOTALL lets the pattern span lines: after "Bets" there must be a line ending in -100
            // or -110.
            assertTrue(book, book.matches("(?s).*Bets\n.*-1[01]0\n.*"));
            if (list == R.id.rvFancy3) { // the other-market book: the back bet wins on "yes"
                assertTrue(book, num(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBackPL)).getText().toString()) > 0);
            }
            // Closed so it does not stay over the screen while the next list's book is opened.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void stakeAboveTheMaximumIsRefusedWithTheServersMessage() throws Exception {
        DetailActivity detail = open();
        // The listener goes on before the bet, because the refusal's snackbar may already be gone
        // by the time a later check runs.
        StringBuilder bars = snackbars(detail);
        String before = serverBalance();
        // 60000 is above the 50000 ceiling that the sheet shows.
        place(sheet(row(detail, R.id.rvMatchOdd, 0).findViewById(R.id.ll_back)), "60000");
        assertTrue(Screens.waitFor(() -> bars.toString().contains("Maximum stake is 50000"), 10000));
        // Compared as the server's string: a refused bet must not move the balance at all.
        assertEquals(before, serverBalance());
    }

    @Test
    public void unmatchedBetIsListedAndCancelled() throws Exception {
        DetailActivity detail = open();
        TextView balance = detail.findViewById(R.id.tvHeaderAmounts);
        String before = serverBalance();
        // Open bets marked as unmatched, counted before this test adds one.
        int unmatched = count(serverBets(), "\"is_match\":0");
        Dialog sheet = sheet(row(detail, R.id.rvMatchOdd, 1).findViewById(R.id.ll_back));
        ((EditText) sheet.findViewById(R.id.tvBackCount)).setText("3.0");
        place(sheet, "100");
        // The header moves because the stake is held at once, even for an unmatched bet.
        assertTrue(Screens.waitFor(() -> !balance.getText().toString().equals(before), 10000));
        assertEquals(unmatched + 1, count(serverBets(), "\"is_match\":0"));

        detail.findViewById(R.id.tvMatchedUnM).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvUnMatchedInPlayList) != null, 10000));
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rvUnMatchedInPlayList);
        // Lays out the groups and their nested bet lists, so that child 0 and its rows exist
        // below.
        listText(groups);
        RecyclerView rows = groups.getChildAt(0).findViewById(R.id.rvBetList);
        rows.getChildAt(0).findViewById(R.id.llDelete).performClick();
        // The server confirms by toast, and the count below must drop back by one.
        assertTrue(Screens.waitFor(() -> "Bet deleted".equals(Screens.toast()), 10000));
        assertEquals(unmatched, count(serverBets(), "\"is_match\":0"));
        // The cancelled stake is returned, so the header reads exactly its starting balance again.
        assertTrue(Screens.waitFor(() -> balance.getText().toString().equals(before), 10000));
    }

    @Test
    public void sessionBetShowsInItsBookLadder() throws Exception {
        // The left cell of a session row is its "No" line (165).
        DetailActivity detail = open();
        View session = row(detail, R.id.rvFancy2, 0);
        Dialog sheet = sheet(session.findViewById(R.id.ll_back));
        place(sheet, "100");
        // The row's book column leaves "0" once the bet counts against this session.
        assertTrue(Screens.waitFor(() -> !text(session, R.id.tvBook).equals("0"), 10000));
        // The book opens once the next market poll marks the market as having bets.
        int[] polls = {0};
        // Same retry as in the market-family test: tap the book every 25th check until its ladder,
        // with its "or more" line, shows.
        assertTrue(Screens.waitFor(() -> {
            if (Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("or more")) return true;
            if (polls[0]++ % 25 == 0) row(detail, R.id.rvFancy2, 0).findViewById(R.id.llOpenBook).performClick();
            return false;
        }, 20000));
        String book = Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The ladder splits at the 165 line: the "No" bet wins on 164 or less and loses on 165 or
        // more.
        assertTrue(book, book.contains("20 Over Runs IND") && book.contains("164 or less") && book.contains("165 or more"));
    }

    @Test
    public void cashOutOffersTheHedgeThatEvensEachBookmakerBook() throws Exception {
        DetailActivity detail = open();
        // The same check is run on both bookmaker lists, each with its own book.
        for (int list : new int[]{R.id.rvBookmaker, R.id.rvBookmaker2}) {
            View india = row(detail, list, 0), australia = row(detail, list, 1);
            Dialog sheet = sheet(india.findViewById(R.id.ll_back));
            place(sheet, "1000");
            // A 1000 back bet leaves India's and Australia's P&L more than 500 apart, and the
            // sheet has closed.
            assertTrue(Screens.waitFor(() -> !sheet.isShowing() && Math.abs(num(text(india, R.id.tvCurrPL)) - num(text(australia, R.id.tvCurrPL))) > 500, 10000));

            // Clock jump so the guard accepts the cash-out tap right after the bet.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            ((RecyclerView) detail.findViewById(list)).getChildAt(0).findViewById(R.id.tvCashoutBM).performClick();
            // The offer counts as open only once a new dialog with a stake field is showing.
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvLayCount) != null, 10000));
            Dialog offer = ShadowDialog.getLatestDialog();
            // The offered hedge stake must be positive.
            assertTrue(num(((EditText) offer.findViewById(R.id.tvLayCount)).getText().toString()) > 0);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            offer.findViewById(R.id.tvPlaceBet).performClick();
            // After the hedge, both runners' P&L must be within 10 of each other, so the book is
            // roughly even whichever side wins.
            assertTrue(Screens.waitFor(() -> Math.abs(num(text(india, R.id.tvCurrPL)) - num(text(australia, R.id.tvCurrPL))) < 10, 10000));
        }
    }

    @Test
    public void favouriteStarIsKeptByTheServer() throws Exception {
        DetailActivity detail = open();
        // The star's starting state at the server; the test toggles it twice, so it ends where it
        // began for later tests.
        boolean was = Screens.api("favourite-market-list", "{}").toString().contains("F1001.2");
        Screens.settle();
        // Baseline of the presenter's pending polls, taken once the looper has settled.
        int polls = pendingPolls();
        row(detail, R.id.rvFancy2, 0).findViewById(R.id.ivFavSession).performClick();
        assertTrue(Screens.waitFor(() -> (was ? "Removed from favourites" : "Added to favourites").equals(Screens.toast()), 10000));
        assertEquals(!was, Screens.api("favourite-market-list", "{}").toString().contains("F1001.2"));
        Screens.waitFor(() -> false, 2000); // the screen reads its markets again, with the new star
        Screens.settle();
        // Reloading after the star change must not leave more poll loops queued than before.
        assertEquals(polls, pendingPolls());
        row(detail, R.id.rvFancy2, 0).findViewById(R.id.ivFavSession).performClick();
        assertTrue(Screens.waitFor(() -> (was ? "Added to favourites" : "Removed from favourites").equals(Screens.toast()), 10000));
        // The second toggle restores the server's original favourite state.
        assertEquals(was, Screens.api("favourite-market-list", "{}").toString().contains("F1001.2"));
    }

    @Test
    public void tvStreamScoreCardAndPlayerRace() throws Exception {
        DetailActivity detail = open();
        WebView tv = detail.findViewById(R.id.webviewCust);
        detail.findViewById(R.id.ivTVButton).performClick();
        // the stream plays in a page of its own, in an iframe
        assertTrue(Screens.waitFor(() -> shadowOf(tv).getLastLoadDataWithBaseURL() != null
                && shadowOf(tv).getLastLoadDataWithBaseURL().data.matches("(?s).*<iframe src=\"[^\"]*/tv/live\\?channel=101&.*"), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flTVView).getVisibility());

        detail.findViewById(R.id.ivSCOREButton).performClick();
        // Showing the score hides the TV frame.
        assertEquals(View.GONE, detail.findViewById(R.id.flTVView).getVisibility());
        WebView score = detail.findViewById(R.id.webviewCustScore);
        // The score page is loaded as data, and its score line must be in it.
        assertTrue(shadowOf(score).getLastLoadDataWithBaseURL().data.contains("IND 142/3 (15.2 ov)"));

        row(detail, R.id.rvPlayerRace, 0).findViewById(R.id.rlMain).performClick();
        assertTrue(Screens.started(detail, PlayerRaceDetailActivity.class));
        // The player-race screen's event and game ids are handed over through prefs.
        assertEquals("1001", PrefsManager.getPrEventId());
        assertEquals("PR1001", PrefsManager.getPrGameId());
    }

    @Test
    public void expiredSessionShowsItsDialogAndLeadsToLogin() throws Exception {
        // A token the server no longer knows, as after the session timed out there.
        new PrefsManager(RuntimeEnvironment.getApplication()).setPref("token", "expired");
        // No login is done here; the screen uses the stored token directly, so its first request
        // is refused.
        PrefsManager.setDetailEventId("1001");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("session has expired"), 10000));
        // The dialog's tv_no_button must lead to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_button).performClick();
        assertTrue(Screens.started(detail, LoginActivity.class));
    }

    @Test
    public void oddEvenBookIsItsWorseOutcomeAndItsDialogShowsBothOutcomes() throws Exception {
        DetailActivity detail = open();
        View oddEven = row(detail, R.id.rvOddEven, 0);
        String before = text(oddEven, R.id.tvBook);
        place(sheet(oddEven.findViewById(R.id.ll_back)), "100");
        // Odds of 1.95 are no run line: the book column moves with the bet all the same.
        assertTrue(Screens.waitFor(() -> !text(oddEven, R.id.tvBook).equals(before), 10000));
        String worst = text(oddEven, R.id.tvBook);
        // A single back bet makes the worse outcome a loss, so the book column goes negative.
        assertTrue(worst, num(worst) < 0);

        int[] polls = {0};
        assertTrue(Screens.waitFor(() -> {
            // The book dialog counts as open once a dialog with the back P&L field is showing.
            if (ShadowDialog.getLatestDialog().findViewById(R.id.tvBackPL) != null && ShadowDialog.getLatestDialog().isShowing()) return true;
            if (polls[0]++ % 25 == 0) row(detail, R.id.rvOddEven, 0).findViewById(R.id.llOpenBook).performClick();
            return false;
        }, 20000));
        Dialog book = ShadowDialog.getLatestDialog();
        double odd = num(((TextView) book.findViewById(R.id.tvBackPL)).getText().toString());
        double even = num(((TextView) book.findViewById(R.id.tvLayPL)).getText().toString());
        // The column shows the worse of the two outcomes, capped at 0. For example, odd +95 and
        // even -100 give -100; if both were positive it would show 0.
        assertEquals(Math.min(0, Math.min(odd, even)), num(worst), 0.5);
    }

    @Test
    public void footballEventShowsItsGoalsMarketAndTakesItsBets() throws Exception {
        // Football event 2001 is ready once its goals market, the list it has instead of the
        // cricket ones, shows prices.
        DetailActivity detail = open("football", "2001", R.id.rvGoals);
        String shown = Screens.text(detail);
        for (String s : new String[]{"Arsenal v Chelsea", "The Draw", "Over/Under 2.5 Goals", "Over 2.5", "Under 2.5"}) {
            assertTrue(s, shown.contains(s));
        }
        int before = count(serverBets("2001"), "\"mid\":\"G2001\"");
        // Row 1 of the goals market, which the booked bet shows to be Under 2.5, laid from its
        // right cell.
        Dialog sheet = sheet(row(detail, R.id.rvGoals, 1).findViewById(R.id.ll_lay));
        String amount = place(sheet, "100");
        assertTrue(betsReach("2001", "\"mid\":\"G2001\"", before + 1));
        String bet = newestBet("2001", "\"mid\":\"G2001\"");
        assertTrue(bet, bet.contains("Under 2.5"));
        // The goals sheet is in decimal odds, so its win and loss must add up to odds times stake.
        assertBooked("G2001", sheet, amount, bet, true);

        // Its cash-out opens the hedge bet on the goals market's runner.
        Dialog before2 = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((RecyclerView) detail.findViewById(R.id.rvGoals)).getChildAt(0).findViewById(R.id.tvCashoutBM).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before2 && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvLayCount) != null, 10000));
        String offer = Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The offer is made on the Over 2.5 runner, with a positive stake.
        assertTrue(offer, offer.contains("Over 2.5") && num(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tvLayCount)).getText().toString()) > 0);
    }

    @Test
    public void otherMatchOddsFamiliesTakeBetsThroughTheirOwnSheets() throws Exception {
        // Event 1002 has no line market, so the screen counts as ready on its completed-match
        // list.
        DetailActivity detail = open("cricket", "1002", R.id.rvCompletedMatch);
        // its bookmaker is suspended
        assertTrue(Screens.waitFor(() -> row(detail, R.id.rvBookmaker, 0).findViewById(R.id.flSuspended).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Suspended", text(row(detail, R.id.rvBookmaker, 0), R.id.tvSuspended));
        // Any dialog already showing, so a new one can be told apart.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The clock is moved on so that if no sheet opens, the guard cannot be the reason.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(detail, R.id.rvBookmaker, 0).findViewById(R.id.ll_back).performClick();
        // Half a second for a sheet that should not come.
        Screens.waitFor(() -> false, 500);
        assertTrue("a suspended runner opens no bet sheet", ShadowDialog.getLatestDialog() == shown);
        Object[][] cells = {{R.id.rvCompletedMatch, R.id.ll_back, "1.1002.CM"}, {R.id.rvSuperOver, R.id.ll_lay, "1.1002.SO"},
                {R.id.rvWinner, R.id.ll_back, "1.1002.W"}};
        for (Object[] cell : cells) {
            String market = "\"mid\":\"" + cell[2] + "\"";
            int before = count(serverBets("1002"), market);
            // Each family's 100 stake must add exactly one bet on its market at the server for
            // event 1002.
            place(sheet(row(detail, (Integer) cell[0], 0).findViewById((Integer) cell[1])), "100");
            assertTrue((String) cell[2], betsReach("1002", market, before + 1));
        }
    }
}
