/*
 * Checks the report screens under Robolectric against the server Screens.startServer brings up:
 * account statement and export, bet and casino histories, the profit and loss drill-down, results,
 * and the return to login on an expired session. logIn places and settles one known bet the first
 * time it succeeds, and many expected figures come from it: a back of 101 at 2.9 that won 191.9,
 * shown as 192 where figures are whole rupees. The static helpers here (open, next, row, rowWith,
 * shows, money, settle, figure) are also used by PaymentsTest, so a change to their waits or
 * results reaches both classes.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.account_statement.AccountStatementActivity;
import com.app.best.ui.account_statement.bets_account.BetsAccountActivity;
import com.app.best.ui.bet_history.BetHistoryActivity;
import com.app.best.ui.casino_bet_history.CasinoBetHistoryActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.livegame3_bet_history.LiveGame3HistoryActivity;
import com.app.best.ui.result.ResultActivity;
import com.app.best.ui.teenpatti_bets.TeenpattiBetHistoryActivity;
import com.app.best.ui.profit_loss.BetsPLActivity;
import com.app.best.ui.profit_loss.event_pl.EventPLActivity;
import com.app.best.ui.profit_loss.market_pl.MarketPLActivity;
import com.app.best.ui.profit_loss.sport_pl.SportsPLActivity;
import com.app.best.wuwexchange.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Statements, bet histories, profit and loss, results: the report screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough for the lists under the filters
public class ReportsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class; logIn and every test here rely on that server.
        Screens.startServer();
    }

    /**
     * Set only after the bet is placed and settled, so later logIn calls add no second bet that
     * would change the totals the tests expect; a failed setup leaves it false and is tried again.
     */
    private static boolean ownBetSettled;

    /**
     * Logs in as demo; the first time, demo also backs Player Y (2.9, stake 101) on Player X v Player Y
     * and the operator settles that market with Player Y the winner: won 191.9, 192 in whole rupees.
     */
    static void logIn() throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
        if (!ownBetSettled) {
            // The server must answer status 1 for a back bet of 101 at 2.9 on market 1.3001.
            assertEquals(1, Screens.api("bet-place", "{\"marketId\":\"1.3001\",\"secId\":\"62\",\"bType\":\"back\",\"price\":2.9,\"size\":101}").get("status").getAsInt());
            // Settling with Player Y the winner must report one settled entry; the back bet then
            // wins 101 × (2.9 − 1) = 191.9.
            assertEquals(1, Screens.api("/stub/settle?marketId=1.3001&winner=Player%20Y", "{}").getAsJsonArray("settled").size());
            ownBetSettled = true;
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // shown and its first loads have begun.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static View row(Activity screen, int list, int position) throws InterruptedException {
        RecyclerView rv = screen.findViewById(list);
        // Waits for more than position items and a bound holder, because
        // findViewHolderForAdapterPosition is null for a row not yet laid out.
        assertTrue(Screens.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position
                && rv.findViewHolderForAdapterPosition(position) != null, 10000));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void statementListsTheSettledBetsOpensTheirBetsAndExports() throws Exception {
        logIn();
        AccountStatementActivity statement = open(AccountStatementActivity.class, null);
        View first = row(statement, R.id.rvAccountStatement, 0);
        first.findViewById(R.id.llAccStatVoucherID).performClick();
        TextView narration = first.findViewById(R.id.tvAccStatNarrationValue);
        // The narration is awaited until shown and holding " / ", the separator between event and
        // market.
        assertTrue(Screens.waitFor(() -> narration.isShown() && narration.getText().toString().contains(" / "), 5000));
        assertTrue(narration.getText().toString(), narration.getText().toString().startsWith("Player X v Player Y / Match Odds (WIN)"));
        // The newlines on both sides keep a longer figure such as 1191.9 from matching.
        assertTrue(Screens.text(first), Screens.text(first).contains("\n191.9\n")); // credited
        // The text before the first " / " is the event, here "Player X v Player Y".
        String event = narration.getText().toString().split(" / ")[0];
        first.findViewById(R.id.llDetailsView).performClick();
        assertTrue(Screens.started(statement, BetsAccountActivity.class));
        Intent next = shadowOf(statement).getNextStartedActivity();
        // The bets screen is built from the intent the statement started, so it gets that intent's
        // extras.
        BetsAccountActivity bets = open(BetsAccountActivity.class, next);
        row(bets, R.id.rvStatement, 0);
        assertTrue(Screens.text(bets), Screens.text(bets).contains(event) && Screens.text(bets).contains("\n191.9\n"));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        statement.findViewById(R.id.ivExport).performClick();
        assertTrue(Screens.waitFor(() -> {
            // Exactly one non-empty AccountStatement-*.xlsx must exist; a file left by an earlier
            // export in the same directory would make the count two.
            File[] files = downloads.listFiles((d, n) -> n.startsWith("AccountStatement-") && n.endsWith(".xlsx"));
            return files != null && files.length == 1 && files[0].length() > 0;
        }, 10000));
    }

    /** Waits until the screen shows (or, with shown false, no longer shows) the text. */
    static void shows(Activity screen, String text, boolean shown) throws InterruptedException {
        // Compares contains with shown, so one wait covers both appearing and disappearing; the
        // message is the screen's text when the check began.
        assertTrue(Screens.text(screen), Screens.waitFor(() -> Screens.text(screen).contains(text) == shown, 10000));
    }

    /** Money as the server writes it: no trailing ".0". */
    static String money(double v) {
        // rint equal to v means a whole number: 192.0 gives "192" through the long cast, which
        // drops the .0 String.valueOf(double) adds, while 191.9 stays "191.9".
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Lets the answers still on their way arrive. */
    static void settle() throws InterruptedException {
        // A condition that is never true makes waitFor run its full 1000 ms; its false result is
        // ignored.
        Screens.waitFor(() -> false, 1000);
    }

    /** Opens the screen that the given one has just started, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        assertTrue(Screens.started(from, screen));
        // Asserts the start first, then pops the next queued intent and builds the screen from it;
        // an earlier intent still queued would be used instead.
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    /** A figure on screen, without its currency sign. */
    static String figure(View view, int id) {
        // Keeps only digits, dot and minus: "-1,234.50" becomes "-1234.50", and a dot in a prefix
        // such as "Rs." is kept too.
        return ((TextView) view.findViewById(id)).getText().toString().replaceAll("[^0-9.-]", "");
    }

    /** The first row of the list whose view of that id shows that text. */
    static View rowWith(Activity screen, int list, int id, String text) throws InterruptedException {
        RecyclerView rv = screen.findViewById(list);
        // The i == 0 term skips getAdapter on the first pass, when the adapter may still be null;
        // row then waits for row 0, and later passes read the loaded count.
        for (int i = 0; i == 0 || i < rv.getAdapter().getItemCount(); i++) {
            View r = row(screen, list, i);
            if (((TextView) r.findViewById(id)).getText().toString().equals(text)) return r;
        }
        // No row matched: the error carries the screen's text.
        throw new AssertionError(Screens.text(screen));
    }

    /** The Profit & Loss screen's row of that sport, over the last 7 days. */
    static View sport(SportsPLActivity sports, String name) throws InterruptedException {
        ((Spinner) sports.findViewById(R.id.spinnerProfitLossFilter)).setSelection(1);
        // Index 1 is the last 7 days; settle lets the reload it sets off arrive before rows are
        // read.
        settle();
        return rowWith(sports, R.id.rvSportList, R.id.tvSportName, name);
    }

    @Test
    public void profitAndLossGoesFromSportToEventToMarketToBetsInWholeRupees() throws Exception {
        logIn();
        SportsPLActivity sports = open(SportsPLActivity.class, null);
        View tennis = sport(sports, "Tennis");
        // The settled bet's 191.9 shows as 192 in whole rupees.
        assertEquals("192", figure(tennis, R.id.tvProfitLossValue));
        RecyclerView list = sports.findViewById(R.id.rvSportList);
        long sum = 0;
        // Long.parseLong requires each row's figure to be whole; the rows must add up to the total
        // shown in tvPlTotal.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) sum += Long.parseLong(figure(row(sports, R.id.rvSportList, i), R.id.tvProfitLossValue));
        assertEquals(String.valueOf(sum), figure(sports.getWindow().getDecorView(), R.id.tvPlTotal));
        tennis.findViewById(R.id.llSportView).performClick();

        EventPLActivity events = next(sports, EventPLActivity.class);
        View event = row(events, R.id.rvEventList, 0);
        // The event total is awaited, then the row must match its 192.
        assertTrue(Screens.waitFor(() -> figure(events.getWindow().getDecorView(), R.id.tvPlTotal).equals("192"), 5000));
        assertEquals("192", figure(event, R.id.tvPL));
        event.findViewById(R.id.llEventPLDetailsID).performClick();
        // The row is expanded before its details view is tapped.
        event.findViewById(R.id.llDetailsView).performClick();

        MarketPLActivity markets = next(events, MarketPLActivity.class);
        View market = row(markets, R.id.rvMarketList, 0);
        assertTrue(Screens.text(markets), Screens.text(markets).contains("Player X v Player Y / Match Odds"));
        assertTrue(Screens.waitFor(() -> figure(markets.getWindow().getDecorView(), R.id.tvPlTotal).equals("192"), 5000));
        assertEquals("192", figure(market, R.id.tvPL));
        market.findViewById(R.id.llMarketPLDetailsID).performClick();
        market.findViewById(R.id.llDetailsView).performClick();

        BetsPLActivity bets = next(markets, BetsPLActivity.class);
        View bet = row(bets, R.id.rvPLBets, 0);
        // At bet level the figures are unrounded: price 2.9, stake 101, profit 191.9.
        assertEquals("Player X v Player Y / Match Odds / Player Y", ((TextView) bet.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("2.9", figure(bet, R.id.tvPrice));
        assertEquals("101", figure(bet, R.id.tvSize));
        assertEquals("191.9", figure(bet, R.id.tvPL));
    }

    @Test
    public void aGamesProfitAndLossListsItsOwnRoundsWithStakeOddsAndAmount() throws Exception {
        logIn();
        SportsPLActivity sports = open(SportsPLActivity.class, null);
        sport(sports, "Live Game 1").findViewById(R.id.llSportView).performClick();
        EventPLActivity events = next(sports, EventPLActivity.class);
        View casino = row(events, R.id.rvEventList, 0);
        casino.findViewById(R.id.llEventPLDetailsID).performClick();
        casino.findViewById(R.id.llDetailsView).performClick();
        BetsPLActivity teenpatti = next(events, BetsPLActivity.class);
        row(teenpatti, R.id.rvPLBets, 0);
        // settle lets a late second load land before the count, so a round from another game
        // arriving late would fail the check.
        settle();
        // the games share the event "CASINO": Teen Patti's round alone, not Roulette's or Lucky Slots'
        assertEquals(1, ((RecyclerView) teenpatti.findViewById(R.id.rvPLBets)).getAdapter().getItemCount());
        shows(teenpatti, "Teen Patti / Teen Patti Round 1 / Player A", true);

        sport(sports, "Live Game 3").findViewById(R.id.llSportView).performClick();
        // Live Game 3's row leads straight to the bets screen, with no event list between.
        View roulette = row(next(sports, BetsPLActivity.class), R.id.rvPLBets, 0);
        assertEquals("100", figure(roulette, R.id.tvSize)); // stake
        assertEquals("2", figure(roulette, R.id.tvPrice)); // odds

        sport(sports, "Casino").findViewById(R.id.llSportView).performClick();
        View slots = row(next(sports, BetsPLActivity.class), R.id.rvPLBets, 0);
        assertEquals("100", figure(slots, R.id.tvPL)); // won 100 on a stake of 50 at 3
    }

    @Test
    public void betHistoryShowsSettledBetsAndCancelBetOnlyCancelledOnes() throws Exception {
        logIn();
        BetHistoryActivity history = open(BetHistoryActivity.class, null);
        ((Spinner) history.findViewById(R.id.spinnerBetHistoryFilter)).setSelection(1); // last 7 days
        // Waits out the reload the last-7-days choice sets off.
        settle();
        shows(history, "Player X v Player Y / Match Odds / Player Y", true); // the newest
        View own = rowWith(history, R.id.rvBetHistory, R.id.tvDescription, "Player X v Player Y / Match Odds / Player Y");
        // Price, stake, profit and status read together: "2.9 101 191.9 WIN".
        assertEquals("2.9 101 191.9 WIN", figure(own, R.id.tvPrice) + " " + figure(own, R.id.tvSize) + " " + figure(own, R.id.tvPL)
                + " " + ((TextView) own.findViewById(R.id.tvStatus)).getText());
        // The settled bet is not cancelled, so it must leave the list.
        history.findViewById(R.id.btnBetHistoryCancelBet).performClick();
        shows(history, "Player X v Player Y / Match Odds / Player Y", false);
        history.findViewById(R.id.btnBetHistoryGetStatement).performClick();
        // Get Statement fetches the normal list again and the bet returns.
        shows(history, "Player X v Player Y / Match Odds / Player Y", true);
    }

    @Test
    public void resultsShowWinnersAndTheTypeChosenAppliesOnTheNextFetch() throws Exception {
        logIn();
        ResultActivity results = open(ResultActivity.class, null);
        shows(results, "9001", true); // event ids head the rows
        // Event 3001 is the market logIn settled.
        View own = rowWith(results, R.id.rvResult, R.id.tvEventID, "3001");
        own.findViewById(R.id.llEventPLDetailsID).performClick();
        assertEquals("Player X v Player Y / Match Odds", ((TextView) own.findViewById(R.id.tvResultDesc)).getText().toString());
        assertEquals("Player Y", ((TextView) own.findViewById(R.id.tvResultsWinner)).getText().toString());
        ((Spinner) results.findViewById(R.id.spinnerResultFilter)).setSelection(1); // last 7 days
        settle();
        ((Spinner) results.findViewById(R.id.spinnerResultEventFilter)).setSelection(2); // Teenpatti
        settle();
        // Changing the type fetches nothing: 9001 stays until Get Statement applies the Teenpatti
        // type.
        shows(results, "9001", true);
        results.findViewById(R.id.btnResultGetStatement).performClick();
        shows(results, "CASINO", true);
        // The fetched list shows the CASINO event and no longer 9001.
        shows(results, "9001", false);
        View teenpatti = row(results, R.id.rvResult, 0);
        teenpatti.findViewById(R.id.llEventPLDetailsID).performClick();
        shows(results, "Player A", true); // the winner, in the expanded row
    }

    @Test
    public void casinoHistoriesShowTheirRoundsWithAmountAndSideAndCancelBetNoSettledRound() throws Exception {
        logIn();
        CasinoBetHistoryActivity casino = open(CasinoBetHistoryActivity.class, null);
        ((Spinner) casino.findViewById(R.id.spinnerTBetHistoryFilter)).setSelection(1); // last 7 days
        shows(casino, "Lucky Slots / Lucky Slots Spin / Spin", true);
        shows(casino, "CREDIT", true); // won 100 on a stake of 50
        settle(); // the list may load twice (screen start and filter)
        // The round was settled, not cancelled, so Cancel Bet must hide it.
        casino.findViewById(R.id.btnTBetHistoryCancelBet).performClick();
        shows(casino, "Lucky Slots / Lucky Slots Spin / Spin", false);

        LiveGame3HistoryActivity roulette = open(LiveGame3HistoryActivity.class, null);
        ((Spinner) roulette.findViewById(R.id.spinnerTBetHistoryFilter)).setSelection(1);
        shows(roulette, "Roulette / Roulette Spin 7 / Red", true);
        View spin = row(roulette, R.id.rvTeenpattiBets, 0);
        assertEquals("2", figure(spin, R.id.tvPrice)); // odds
        assertEquals("100", figure(spin, R.id.tvStake));

        TeenpattiBetHistoryActivity teenpatti = open(TeenpattiBetHistoryActivity.class, null);
        ((Spinner) teenpatti.findViewById(R.id.spinnerTBetHistoryFilter)).setSelection(1);
        shows(teenpatti, "Teen Patti / Teen Patti Round 1 / Player A", true);
    }

    @Test
    public void aStatementAskedWithAnExpiredSessionLeadsBackToLogin() throws Exception {
        logIn();
        // Replaces the saved token after login, so the statement's request carries one the server
        // refuses; commit writes it before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("best_live_pref", Context.MODE_PRIVATE)
                .edit().putString("token", "expired-token").commit();
        AccountStatementActivity statement = open(AccountStatementActivity.class, null);
        // the loading dialog shows first: wait for the one with the logout button
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_button) != null, 10000));
        // Taken before the click, while the logout dialog is still the latest one.
        Dialog expired = ShadowDialog.getLatestDialog();
        while (shadowOf(statement).getNextStartedActivity() != null) ; // the screens started before this one
        expired.findViewById(R.id.tv_no_button).performClick(); // "Ok, Logout!"
        // The logout must have started the login screen from the statement.
        assertTrue(Screens.started(statement, LoginActivity.class));
    }
}
