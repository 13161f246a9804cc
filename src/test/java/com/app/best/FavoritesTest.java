/*
 * Robolectric tests of the Favourites and My Market screens, reached from Home's floating menu
 * after a login. open waits for a screen to start the wanted activity, builds it from that intent
 * and keeps its controller in screens, so close can later pause, stop and destroy it and its
 * polling ends. Bets go through a sheet dialog, with waits past the one-second guard kept in
 * FancyBetSheet2.lastClickTime before each tap. The server keeps favourites and bets between
 * tests, so several tests first look for a market and mark or bet on it only when it is missing.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.best.ui.favorites.FavoriteActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.my_market.activity.MyMarketActivity;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.betting.FancyBetSheet2;
import com.app.best.wuwexchange.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Favourites and My Market against the stand-in server: marking, listing, bets through their sheets, cash-out. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    /** The sheets' one-second tap debounce keeps a static time; each test's clock starts again near 0. */
    @Before
    public void freshProcess() {
        // After the reset the clock stands at 2000 ms, more than lastClickTime + 1000, so the
        // first tap of the test counts.
        FancyBetSheet2.lastClickTime = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** Logs in (as the seed data's second user, whose bets no other area's test sees) and opens the home screen the login hands over to. */
    private static HomeActivity home() throws Exception {
        // The login screen hands over to Home; open waits for that start and builds Home from its
        // intent.
        return (HomeActivity) open(Screens.logIn("punter", "punter123"), HomeActivity.class);
    }

    /**
     * Holds an entry from open until close removes it, so close can run the lifecycle of a screen
     * it did not build itself.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** Waits until the given screen starts that one, and builds it from the start's intent. */
    private static Activity open(Activity from, Class<? extends Activity> screen) throws Exception {
        // peek leaves the intent queued, so other starts can come first; the wait ends only when
        // the newest start is the wanted screen.
        assertTrue(Screens.waitFor(() -> {
            Intent newest = shadowOf(from).peekNextStartedActivity();
            return newest != null && screen.getName().equals(newest.getComponent().getClassName());
        }, 10000));
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Built with the started intent, so its extras reach the screen; the class is taken
            // from the intent's component.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            screens.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves a screen as the back key would: paused, stopped and destroyed, so its polls end. */
    private static void close(Activity screen) {
        screen.finish();
        // Works only on a screen built by open: any other has no controller, and remove returns
        // null.
        screens.remove(screen).pause().stop().destroy();
    }

    /** Opens a screen from the home screen's floating menu item. */
    private static Activity fromFab(HomeActivity home, int item, Class<? extends Activity> screen) throws Exception {
        // The menu item is shown only after the floating button has been tapped.
        home.findViewById(R.id.fabButton).performClick();
        home.findViewById(item).performClick();
        return open(home, screen);
    }

    /** Taps the favourite star (of the given id) of the detail screen's market at the given index of those stars. */
    private static void starOnDetail(HomeActivity home, int star) throws Exception {
        // ivFavMO is the star of a plain market, as opposed to ivFavSession for a session market.
        starOnDetail(home, R.id.ivFavMO, star);
    }

    private static void starOnDetail(HomeActivity home, int starId, int star) throws Exception {
        // The detail screen reads the slug and event id, and openDetail on Home starts it.
        PrefsManager.setEventSlug("cricket");
        PrefsManager.setDetailEventId("1001");
        home.openDetail();
        Activity detail = open(home, DetailActivity.class);
        // Waits until more than star stars show, so that the index exists: star 2 needs three.
        assertTrue(Screens.waitFor(() -> all(detail.getWindow().getDecorView(), starId).size() > star, 10000));
        // Clearing the toasts means the toast checked next is the one this tap raised.
        ShadowToast.reset();
        all(detail.getWindow().getDecorView(), starId).get(star).performClick();
        // Both "Added to favourites" and "Removed from favourites" pass, since the star toggles.
        assertTrue(Screens.waitFor(() -> String.valueOf(Screens.toast()).contains("favourites"), 10000));
        close(detail);
    }

    /**
     * Collects the visible views with the id in depth-first order; a hidden view skips its whole
     * subtree.
     */
    static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /**
     * The text of every visible TextView, each followed by a line break, in depth-first order.
     */
    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }


    /**
     * Parses the label as a plain number; an empty label or one with a comma throws, so callers
     * wait for text first.
     */
    private static double amount(Activity a, int id) {
        return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString());
    }

    /**
     * The added line breaks match only a whole line, so "Bookmaker" does not match a line reading
     * "Bookmaker 2".
     */
    private static boolean lists(Activity a, String line) {
        return ("\n" + Screens.text(a)).contains("\n" + line + "\n");
    }

    /** The Favourites screen with Bookmaker (BM1001) among its markets, marked on the detail screen if need be. */
    private static Activity favouritesWithBookmaker(HomeActivity home) throws Exception {
        // Index 0 of the ivFavMO stars is the Bookmaker market.
        return favouritesWith(home, "Bookmaker", R.id.ivFavMO, 0);
    }

    /** The Favourites screen listing the market of that title, marked with that star of the detail screen if need be. */
    private static Activity favouritesWith(HomeActivity home, String market, int starId, int star) throws Exception {
        Activity fav = fromFab(home, R.id.LLfabLiveBet, FavoriteActivity.class);
        // A star tap toggles, so the market is marked only when it is not listed within six
        // seconds; an earlier test may already have marked it.
        if (!Screens.waitFor(() -> lists(fav, market), 6000)) {
            close(fav);
            starOnDetail(home, starId, star);
            Activity again = fromFab(home, R.id.LLfabLiveBet, FavoriteActivity.class);
            assertTrue(Screens.waitFor(() -> lists(again, market), 10000));
            return again;
        }
        return fav;
    }

    /** Taps back on the first runner of the screen's first market in that container, types the stake and places it; returns the sheet. */
    private static Dialog bet(Activity screen, int container, String stake) throws Exception {
        // The tap must come more than a second after the last sheet tap, or the sheet guard
        // ignores it.
        Screens.waitFor(() -> SystemClock.elapsedRealtime() > FancyBetSheet2.lastClickTime + 1000, 5000);
        View bookmaker = all(screen.getWindow().getDecorView(), container).get(0);
        all(bookmaker, R.id.ll_back).get(0).performClick();
        Dialog sheet = sheet();
        assertNotNull(sheet);
        // A second wait, counted from the sheet's opening, clears the guard before Place Bet is
        // tapped.
        long opened = SystemClock.elapsedRealtime();
        Screens.waitFor(() -> SystemClock.elapsedRealtime() > opened + 1000, 5000);
        ((EditText) sheet.findViewById(R.id.tvLayCount)).setText(stake);
        sheet.findViewById(R.id.tvPlaceBet).performClick();
        return sheet;
    }

    @Test
    public void favouriteMarkedOnDetailIsListedAndItsStarUnmarksIt() throws Exception {
        HomeActivity home = home();
        starOnDetail(home, 2);
        assertEquals("Added to favourites", String.valueOf(Screens.toast()));
        Activity fav = fromFab(home, R.id.LLfabLiveBet, FavoriteActivity.class);
        assertTrue(Screens.waitFor(() -> lists(fav, "Virtual Cricket"), 10000));

        View virtual = all(fav.getWindow().getDecorView(), R.id.llVirtualCricket).get(0);
        ShadowToast.reset();
        all(virtual, R.id.ivFavMO).get(0).performClick();
        assertTrue(Screens.waitFor(() -> String.valueOf(Screens.toast()).equals("Removed from favourites"), 10000));
        close(fav);
        Activity again = fromFab(home, R.id.LLfabLiveBet, FavoriteActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.text(again).contains("Favorite Market"), 5000));
        Screens.waitFor(() -> false, 3000);
        assertFalse(lists(again, "Virtual Cricket"));
    }

    @Test
    public void betFromFavouriteSheetMovesBalanceAndExposure() throws Exception {
        Activity fav = favouritesWith(home(), "Bookmaker 2", R.id.ivFavMO, 1);
        assertTrue(Screens.waitFor(() -> ((TextView) fav.findViewById(R.id.tvHeaderAmounts)).getText().length() > 0, 10000));
        // Read before the bet: a 230 stake must lower the balance by 230 and raise the exposure by
        // 230.
        double balance = amount(fav, R.id.tvHeaderAmounts), exposure = amount(fav, R.id.tvExpose);
        bet(fav, R.id.llMultiBookMaker2Main, "230");
        assertTrue(Screens.text(fav), Screens.waitFor(() -> amount(fav, R.id.tvHeaderAmounts) == balance - 230, 10000));
        assertEquals(exposure + 230, amount(fav, R.id.tvExpose), 0.001);
        assertTrue(Screens.text(fav).contains("Bet placed successfully"));
        // 230 at 84 wins 193.2, shown in whole rupees.
        assertTrue(Screens.waitFor(() -> book(fav, R.id.llMultiBookMaker2Main, 0) == 193 && book(fav, R.id.llMultiBookMaker2Main, 1) == -230, 10000));
    }

    /** The bet sheet on screen, if any. */
    private static Dialog sheet() {
        // Later dialogs overwrite earlier ones, so the newest showing dialog with a Place Bet
        // button wins; it returns null if none is showing.
        Dialog sheet = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tvPlaceBet) != null) sheet = d;
        }
        return sheet;
    }

    /** Taps the first bookmaker's Cash out (again while the screen answers that the book is not there yet); returns the sheet it opens. */
    private static Dialog cashOut(Activity screen) throws Exception {
        // Retries for up to 30 seconds of wall time; each round waits out the tap guard, taps Cash
        // out in the first llMatchOdds3 and gives the sheet two seconds to appear.
        for (long end = System.currentTimeMillis() + 30000; sheet() == null && System.currentTimeMillis() < end; ) {
            Screens.waitFor(() -> SystemClock.elapsedRealtime() > FancyBetSheet2.lastClickTime + 1000, 5000);
            all(all(screen.getWindow().getDecorView(), R.id.llMatchOdds3).get(0), R.id.tvCashoutBM).get(0).performClick();
            Screens.waitFor(() -> sheet() != null, 2000);
        }
        assertNotNull(sheet());
        return sheet();
    }

    /** Backs (Yes 80) the Favourites screen's first session market with 100 through its sheet; checks the balance it leaves. */
    private static void betOnFancy(Activity fav) throws Exception {
        assertTrue(Screens.waitFor(() -> ((TextView) fav.findViewById(R.id.tvHeaderAmounts)).getText().length() > 0, 10000));
        double balance = amount(fav, R.id.tvHeaderAmounts);
        // The first session market, clFancy2, on the Favourites screen.
        View session = all(fav.getWindow().getDecorView(), R.id.clFancy2).get(0);
        Screens.waitFor(() -> SystemClock.elapsedRealtime() > FancyBetSheet2.lastClickTime + 1000, 5000);
        all(session, R.id.ll_lay).get(0).performClick();
        Dialog sheet = sheet();
        // The sheet shows the allowed stake range, so the 100 below is its minimum.
        assertTrue(text(sheet.getWindow().getDecorView()).contains("STAKE : 100 - 25000"));
        long opened = SystemClock.elapsedRealtime();
        Screens.waitFor(() -> SystemClock.elapsedRealtime() > opened + 1000, 5000);
        ((EditText) sheet.findViewById(R.id.tvLayCount)).setText("100");
        sheet.findViewById(R.id.tvPlaceBet).performClick();
        // The balance must fall by exactly the 100 stake.
        assertTrue(Screens.waitFor(() -> amount(fav, R.id.tvHeaderAmounts) == balance - 100, 10000));
    }

    /** Taps the screen's first Book (again while it is not offered yet) until the "10 Over Runs IND" book with its 80 line shows. */
    private static boolean bookOpens(Activity screen) throws Exception {
        // Retries for up to 30 seconds, giving each tap one second to show a dialog whose text is
        // the market title, then "Book", then a line "80 or more".
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            all(screen.getWindow().getDecorView(), R.id.llOpenBook).get(0).performClick();
            if (Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && text(d.getWindow().getDecorView()).matches("(?s)10 Over Runs IND\nBook\n.*80 or more\n.*")), 1000)) {
                return true;
            }
        }
        return false;
    }

    /** The runner's profit or loss that the given bookmaker section shows. */
    private static double book(Activity screen, int runner) {
        // Defaults to the first bookmaker section, llMatchOdds3.
        return book(screen, R.id.llMatchOdds3, runner);
    }

    private static double book(Activity screen, int container, int runner) {
        View bookmaker = all(screen.getWindow().getDecorView(), container).get(0);
        // Runner indexes follow the order of the tvCurrPL labels inside the section.
        return Double.parseDouble(((TextView) all(bookmaker, R.id.tvCurrPL).get(runner)).getText().toString());
    }

    @Test
    public void myMarketListsTheBetMarketAndItsCashOutEvensTheBook() throws Exception {
        HomeActivity home = home();
        Activity fav = favouritesWithBookmaker(home);
        bet(fav, R.id.llMatchOdds3, "100");
        assertTrue(Screens.waitFor(() -> Screens.text(fav).contains("Bet placed successfully"), 10000));
        close(fav);

        Activity mm = fromFab(home, R.id.LLfabMyMarket, MyMarketActivity.class);
        assertTrue(Screens.waitFor(() -> lists(mm, "Bookmaker") && !all(mm.getWindow().getDecorView(), R.id.tvCurrPL).isEmpty(), 10000));
        // Unequal profits on the two runners show that the bet has reached the book before the
        // cash-out.
        assertTrue(Screens.waitFor(() -> book(mm, 0) != book(mm, 1), 10000));
        Dialog sheet = cashOut(mm);
        long opened = SystemClock.elapsedRealtime();
        // The same one-second guard applies between the cash-out sheet opening and its Place Bet
        // tap.
        Screens.waitFor(() -> SystemClock.elapsedRealtime() > opened + 1000, 5000);
        sheet.findViewById(R.id.tvPlaceBet).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(mm).contains("Bet placed successfully"), 10000));
        // Evened to the few rupees that whole-number hedges leave, shown in whole rupees.
        assertTrue(Screens.waitFor(() -> Math.abs(book(mm, 0)) <= 10 && Math.abs(book(mm, 1)) <= 10, 25000));
    }

    @Test
    public void cashOutInFavouritesEvensTheBook() throws Exception {
        Activity fav = favouritesWithBookmaker(home());
        bet(fav, R.id.llMatchOdds3, "200");
        assertTrue(Screens.waitFor(() -> Screens.text(fav).contains("Bet placed successfully"), 10000));
        // A 200 stake leaves the runners more than 100 apart, for example 168 against -200, before
        // the cash-out evens them.
        assertTrue(Screens.waitFor(() -> Math.abs(book(fav, 0) - book(fav, 1)) > 100, 25000));
        Dialog sheet = cashOut(fav);
        long opened = SystemClock.elapsedRealtime();
        Screens.waitFor(() -> SystemClock.elapsedRealtime() > opened + 1000, 5000);
        sheet.findViewById(R.id.tvPlaceBet).performClick();
        assertTrue(Screens.waitFor(() -> Math.abs(book(fav, 0)) <= 10 && Math.abs(book(fav, 1)) <= 10, 25000));
    }
    @Test
    public void fancyFavouriteTakesABetThroughItsSheetAndShowsItsBook() throws Exception {
        Activity fav = favouritesWith(home(), "10 Over Runs IND", R.id.ivFavSession, 0);
        betOnFancy(fav);
        // The row offers its book once the list, polled again, marks it as holding bets.
        assertTrue(bookOpens(fav));
    }
    @Test
    public void myMarketShowsTheBookOfAFancyWithBets() throws Exception {
        HomeActivity home = home();
        Activity mm = fromFab(home, R.id.LLfabMyMarket, MyMarketActivity.class);
        // When an earlier test has already put a bet on this session, My Market lists it at once
        // and the book opens directly.
        if (!Screens.waitFor(() -> lists(mm, "10 Over Runs IND"), 6000)) {
            close(mm);
            Activity fav = favouritesWith(home, "10 Over Runs IND", R.id.ivFavSession, 0);
            betOnFancy(fav);
            close(fav);
            Activity again = fromFab(home, R.id.LLfabMyMarket, MyMarketActivity.class);
            assertTrue(Screens.waitFor(() -> lists(again, "10 Over Runs IND"), 10000));
            assertTrue(bookOpens(again));
        } else {
            assertTrue(bookOpens(mm));
        }
    }

    @Test
    public void anExpiredSessionOnFavouritesOrMyMarketLeadsToLogin() throws Exception {
        for (int item : new int[]{R.id.LLfabLiveBet, R.id.LLfabMyMarket}) {
            HomeActivity home = home();
            // A token the server does not accept makes the screen's first request answer with the
            // session-expired dialog.
            new PrefsManager(home).setPref("token", "expired-session");
            Activity screen = fromFab(home, item, item == R.id.LLfabLiveBet ? FavoriteActivity.class : MyMarketActivity.class);
            assertTrue(Screens.waitFor(() -> expiredDialog() != null, 10000));
            // The logout button of that dialog must lead to the login screen.
            expiredDialog().findViewById(R.id.tv_no_button).performClick();
            assertTrue(Screens.started(screen, LoginActivity.class));
            // Closed so its polls end before the next round logs in again.
            close(screen);
        }
    }

    /** The session-expired dialog on screen, if any. */
    private static Dialog expiredDialog() {
        // Found by the text of its logout button, since it has no other mark on it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d.getWindow().getDecorView()).contains("Ok, Logout!")) return d;
        }
        return null;
    }
}
