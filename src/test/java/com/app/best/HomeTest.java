/*
 * Robolectric tests drive the logged-in home screen against a server that starts once for the
 * class, and compare what the views show with what Screens.api returns from that same server. Most
 * tests get a fresh HomeActivity through home(), then click views and wait until the text,
 * dialogs, popups or web views match. The helpers find a view by its exact visible text and climb
 * its parents to the row, pager page or list child that owns the click listener. Balance, bets,
 * bonus and favourites live on the server, so each test's order of api calls and clicks decides
 * what the screen must show.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.best.ui.account_statement.AccountStatementActivity;
import com.app.best.ui.bet_history.BetHistoryActivity;
import com.app.best.ui.bet_stake.BetStakeActivity;
import com.app.best.ui.casino_bet_history.CasinoBetHistoryActivity;
import com.app.best.ui.change_password.cp_two.ChangePasswordActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.sports_list.adapters.HomeInPlayAdapter;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.inplay.InplayFadeSubAdapter;
import com.app.best.ui.inplay.InplaySubAdapter;
import com.app.best.ui.inplay.model.Event;
import com.app.best.ui.inplay_details.DetailActivity;
import com.app.best.ui.live_bets.activity.LiveBetActivity;
import com.app.best.ui.livegame3_bet_history.LiveGame3HistoryActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.my_profile.MyProfileActivity;
import com.app.best.ui.profit_loss.sport_pl.SportsPLActivity;
import com.app.best.ui.referral_code.ReferralCodeActivity;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.ui.result.ResultActivity;
import com.app.best.ui.rules_all.RulesAllActivity;
import com.app.best.ui.teenpatti_bets.TeenpattiBetHistoryActivity;
import com.app.best.ui.transactional_report.TransactionalRActivity;
import com.app.best.ui.withdraw2.Withdraw2Activity;
import com.app.best.ui.event_list.EventListActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Home after login: header, sports tabs and their events, search, bottom tabs, drawer, live bets. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that every list lays out all its rows (the placeholder row layouts are tall)
@Config(qualifiers = "w411dp-h2400dp")
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** Home after logging in as this area's own user (its bets and bonus touch no other test's user). */
    static HomeActivity home() throws Exception {
        // The login activity is used only to check that logging in asked for HomeActivity.
        // Robolectric records a started activity without launching it, so the home screen is built
        // below by hand.
        LoginActivity login = Screens.logIn("homeuser", "home123");
        assertTrue(Screens.started(login, HomeActivity.class));
        // A new process starts on the home tab; the tab last shown is kept in a static.
        AppConfig.notificationCount = 0;
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first calls to the server have been made.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static JsonObject serverBalance() throws Exception {
        // Posts an empty JSON body to user-data and returns data.balance. If either object is
        // missing, getAsJsonObject gives null and the chained call throws a NullPointerException,
        // so the test fails there.
        return Screens.api("user-data", "{}").getAsJsonObject("data").getAsJsonObject("balance");
    }

    @Test
    public void homeShowsTheServersBalanceTickerAndEachSportsEvents() throws Exception {
        HomeActivity home = home();
        JsonObject balance = serverBalance();
        TextView balanceText = home.findViewById(R.id.tvBalance_new);
        TextView exposeText = home.findViewById(R.id.tvExpose);
        // The ticker text and the balance can arrive separately, so both are waited on together.
        // The balance is compared as a string, which means the header must print it in exactly the
        // server's format.
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Kalyan Matka")
                && balance.get("balance").getAsString().equals(balanceText.getText().toString()), 10000));
        // The expose is read once, with no wait, so it has to be set by the same response that
        // filled in the balance.
        assertEquals(balance.get("expose").getAsString(), exposeText.getText().toString());
        String shown = Screens.text(home);
        // every row's start time is read as the rows parse it ("--" when they cannot)
        assertFalse(shown, shown.contains("--"));
        // Each expected title is the assertion's message, so a failure names the title that is
        // missing.
        for (String s : new String[]{"Welcome Home User", "Cricket", "India v Australia", "Arsenal v Chelsea", "Player X v Player Y",
                "Ascot", "Patna v Delhi", "State Election 2027", "NIFTY Binary", "India v Australia Lottery", "India v Australia Jackpot"}) {
            assertTrue(s, shown.contains(s));
        }
        ViewPager banner = home.findViewById(R.id.pager);
        // dashboard-list is called with a null body, and the banner must have exactly one page for
        // each entry of its slider array.
        assertEquals(Screens.api("dashboard-list", null).getAsJsonArray("slider").size(), banner.getAdapter().getCount());
        assertTrue(banner.isShown());
        // every sport tab has a page of its own, none left blank
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpagerFragment)).getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            // The page title is the message, so a blank page names its tab.
            assertNotNull(String.valueOf(tabs.getPageTitle(i)), tabs.getItem(i).getView());
        }
        // Turned, it holds each of its four tabs once, not also the ones it had before
        HomeActivity turned = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        // recreate() destroys the activity and builds it again as a configuration change would.
        // Restored fragments plus freshly added ones would give eight tagged fragments here
        // instead of four.
        assertEquals(4, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> java.util.Arrays.asList("1", "2", "3", "4").contains(f.getTag())).count());
    }

    @Test
    public void sportCardOpensItsEventListAndAnEventRowOpensItsDetail() throws Exception {
        HomeActivity home = home();
        RecyclerView cards = home.findViewById(R.id.rvSportCards);
        // At least two cards are needed because the second card, index 1, is clicked next; the
        // football event is also waited on so that its row can be found later.
        assertTrue(Screens.waitFor(() -> cards.getChildCount() > 1 && Screens.text(home).contains("Arsenal v Chelsea"), 10000));
        cards.getChildAt(1).findViewById(R.id.rlMainView).performClick();
        assertTrue(Screens.started(home, EventListActivity.class));
        // The second card is expected to be football, and its slug is stored in PrefsManager for
        // the event list.
        assertEquals("football", PrefsManager.getEventSlug());
        // find returns null when no visible view shows the text, and the climb below would then
        // throw. If no ancestor has rlMain, the climb also ends in an exception rather than
        // returning null.
        View row = find(home.getWindow().getDecorView(), "Arsenal v Chelsea");
        while (row.getId() != R.id.rlMain) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(Screens.started(home, DetailActivity.class));
        // The clicked row stores its event id, here 2001, for the detail screen.
        assertEquals("2001", PrefsManager.getDetailEventId());
    }

    @Test
    public void searchListsMatchingEventsAndOpensTheChosenOne() throws Exception {
        HomeActivity home = home();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Player X v Player Y"), 10000));
        home.findViewById(R.id.ivSeachIcon).performClick();
        EditText search = home.findViewById(R.id.etSeachData);
        // At two characters the search has opened no popup yet. This relies on Robolectric
        // resetting its record of popups between tests.
        search.setText("pl");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        search.setText("player");
        // The longer query opens the results popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView results = popup.getContentView().findViewById(R.id.rvSearchData);
        // Only one event matches "player", so the list must hold exactly one row.
        assertTrue(Screens.waitFor(() -> results.getChildCount() == 1, 5000));
        View row = find(results, "Player X v Player Y");
        // The climb stops at the RecyclerView's direct child, which is the item view whose
        // listener opens the event.
        while (row.getParent() != results) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Picking a result dismisses the popup before the detail screen is started.
        assertFalse(popup.isShowing());
        assertTrue(Screens.started(home, DetailActivity.class));
        assertEquals("3001", PrefsManager.getDetailEventId());
    }

    @Test
    public void inPlayTabListsInPlayTodayAndTomorrowEvents() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.navigation_inplay).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Arsenal v Chelsea"), 10000));
        String inPlay = Screens.text(home);
        // That event belongs to a later day, so it must not appear in the in-play list.
        assertFalse(inPlay, inPlay.contains("Player X v Player Y"));
        home.findViewById(R.id.tvToday).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Patna v Delhi"), 10000));
        // only the events that the match-detail screen serves, which every row opens
        String today = Screens.text(home);
        assertTrue(today, today.contains("England v South Africa"));
        for (String other : new String[]{"Ascot", "Kalyan Matka", "NIFTY Binary", "State Election 2027", "Lottery", "Jackpot"}) {
            assertFalse(other, today.contains(other));
        }
        home.findViewById(R.id.tvTomorrow).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Player X v Player Y"), 10000));
        // Switching to tomorrow replaces today's rows rather than adding to them.
        assertFalse(Screens.text(home).contains("Patna v Delhi"));

        // a pull to refresh rebuilds the list and stays on the chosen day
        SwipeRefreshLayout pull = (SwipeRefreshLayout) home.findViewById(R.id.rvTomorrow).getParent().getParent();
        // setRefreshing(true) does not call the listener, so the private mListener is read by
        // reflection and called directly, as a real pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The wait covers the list being shown again after the rebuild, and not just the text.
        assertTrue(Screens.waitFor(() -> home.findViewById(R.id.rvTomorrow).isShown()
                && Screens.text(home).contains("Player X v Player Y"), 10000));
        // The in-play event must be absent, proving the refresh stayed on tomorrow.
        assertFalse(Screens.text(home).contains("Arsenal v Chelsea"));
    }

    @Test
    public void liveCasinoAndIndianGamesTabsListTheServersGames() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.navigation_my_market).performClick();
        // navigation_my_market is the live casino tab; its categories load first, and Roulette
        // shows they have arrived.
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Roulette"), 10000));
        ((View) find(home.getWindow().getDecorView(), "Slots").getParent()).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Lucky Slots"), 10000));
        String liveCasino = Screens.text(home);
        // The live casino list must hold none of the Indian games.
        assertFalse(liveCasino, liveCasino.contains("Card Games") || liveCasino.contains("Teen Patti"));
        home.findViewById(R.id.navigation_favorite).performClick();
        // Both the heading and a game are waited on, because the tab's title and its list can
        // arrive separately.
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Indian Games") && Screens.text(home).contains("Teen Patti"), 10000));
        String indianGames = Screens.text(home);
        assertFalse(indianGames, indianGames.contains("Table Games") || indianGames.contains("Roulette"));
    }

    @Test
    public void aCasinoGameOpensInTheAppAfterTheRulesAndStartsBalancePolling() throws Exception {
        HomeActivity home = home();
        TextView exposeText = home.findViewById(R.id.tvExpose);
        home.findViewById(R.id.navigation_my_market).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains("Roulette"), 10000));
        ((View) find(home.getWindow().getDecorView(), "Slots").getParent()).performClick();
        assertTrue(Screens.waitFor(() -> find(home.getWindow().getDecorView(), "Lucky Slots") != null, 10000));
        View game = find(home.getWindow().getDecorView(), "Lucky Slots");
        while (game.getId() != R.id.rlMainView) {
            game = (View) game.getParent();
        }
        // ShadowDialog keeps returning the last dialog shown, even an old one, so that dialog is
        // kept to tell the new rules dialog apart.
        Dialog shown = ShadowDialog.getLatestDialog();
        game.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != shown, 10000));
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rules.findViewById(R.id.tvDetails)).getText().toString().contains("Casino rules"));
        rules.findViewById(R.id.tv_agree).performClick();
        // Several pager pages may each hold a webCasino view, so the search starts from the page
        // that holds the clicked game, not from the window.
        View page = game;
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        WebView web = page.findViewById(R.id.webCasino);
        assertTrue(Screens.waitFor(() -> web.isShown() && shadowOf(web).getLastLoadedUrl() != null, 10000));
        // The URL has to carry the session token and the game id SL01, and the whole URL is the
        // failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/casino/play?token=" + PrefsManager.getToken() + "&game=SL01"));

        // While the game is open the header follows the server on its own.
        Screens.api("bet-place", "{\"marketId\":\"1.2001\",\"secId\":\"41\",\"bType\":\"back\",\"price\":2.2,\"size\":100}");
        String expose = serverBalance().get("expose").getAsString();
        // This wait is longer than the others, leaving the polling time to run at least once.
        assertTrue(Screens.waitFor(() -> expose.equals(exposeText.getText().toString()), 15000));
    }

    @Test
    public void indianGamesOpenTablesInTheAppWithRulesAcceptedOnceAndMarkAFavourite() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.navigation_favorite).performClick();
        assertTrue(Screens.waitFor(() -> find(home.getWindow().getDecorView(), "Teen Patti") != null, 10000));
        Dialog shown = ShadowDialog.getLatestDialog();
        View teenPatti = gameRow(home, "Teen Patti");
        // The web view is taken from the game's page before the click, and the same reference is
        // checked after the tab has been left and reopened.
        WebView web = page(teenPatti).findViewById(R.id.webCasino);
        teenPatti.performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != shown, 10000));
        Dialog rules = ShadowDialog.getLatestDialog();
        ((CheckBox) rules.findViewById(R.id.cbRules)).setChecked(true);
        rules.findViewById(R.id.tv_agree).performClick();
        // Indian tables open the web URL followed by the token and AppConfig.accountNumber; the
        // table id goes after opentable=, so Teen Patti gives the URL ending in TP01.
        String table = AppConfig.webUrl + "#/splash-screen/" + PrefsManager.getToken() + "/" + AppConfig.accountNumber + "?opentable=";
        assertTrue(Screens.waitFor(() -> web.isShown(), 10000));
        assertEquals(table + "TP01", shadowOf(web).getLastLoadedUrl());

        // leaving the tab closes the game; once accepted with the box ticked, the next table
        // opens without the rules
        home.findViewById(R.id.navigation_home).performClick();
        home.findViewById(R.id.navigation_favorite).performClick();
        assertTrue(Screens.waitFor(() -> find(home.getWindow().getDecorView(), "Andar Bahar") != null, 10000));
        Dialog accepted = ShadowDialog.getLatestDialog();
        gameRow(home, "Andar Bahar").performClick();
        // The URL is checked with no wait, so the table must load as soon as the row is clicked.
        // The same page's web view must be reused, with AB01 in place of TP01.
        assertEquals(table + "AB01", shadowOf(web).getLastLoadedUrl());
        // The latest dialog is still the one from before the click, so the rules did not show
        // again.
        assertEquals(accepted, ShadowDialog.getLatestDialog());

        // the star marks the game on the server (a reload of the page follows)
        home.findViewById(R.id.navigation_home).performClick();
        home.findViewById(R.id.navigation_favorite).performClick();
        assertTrue(Screens.waitFor(() -> find(home.getWindow().getDecorView(), "Teen Patti") != null, 10000));
        // The flag is read first so the test passes from either state. For example, "0" before
        // expects the "Added to favourites" toast and "1" afterwards; any other value expects the
        // opposite.
        String favouriteBefore = favourite("TP01");
        gameRow(home, "Teen Patti").findViewById(R.id.ivFavIcon).performClick();
        // Screens.toast() is null until a toast has appeared.
        assertTrue(Screens.waitFor(() -> Screens.toast() != null, 10000));
        assertEquals("0".equals(favouriteBefore) ? "Added to favourites" : "Removed from favourites", Screens.toast());
        assertEquals("0".equals(favouriteBefore) ? "1" : "0", favourite("TP01"));
    }

    /** The server's favourite flag of an Indian game. */
    static String favourite(String gameId) throws Exception {
        // Reads the first page of all Indian games from game-list-new and scans the data array for
        // the id.
        for (com.google.gson.JsonElement game : Screens.api("casino/game-list-new?slug=indian-games&tab=All&product=All&page=1", null).getAsJsonArray("data")) {
            if (gameId.equals(game.getAsJsonObject().get("id").getAsString())) {
                return game.getAsJsonObject().get("favourite").getAsString();
            }
        }
        // With no match the result is null. In the test above, "0".equals(null) is false, so it
        // would then expect "Removed from favourites" and "0".
        return null;
    }

    /**
     * Climbs from the visible title to the game's rlMainView, the view whose click opens the game;
     * a missing title or id throws instead of returning null.
     */
    static View gameRow(HomeActivity home, String title) {
        View row = find(home.getWindow().getDecorView(), title);
        while (row.getId() != R.id.rlMainView) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The pager page that holds this view. */
    static View page(View view) {
        // Stops at the view whose own parent is the ViewPager, which is the page. A view outside
        // any pager makes the climb throw.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aNewBetShowsInTheHeaderAfterATabReloadAndInLiveBetsFromTheDrawer() throws Exception {
        HomeActivity home = home();
        TextView exposeText = home.findViewById(R.id.tvExpose);
        // The header's first load has to finish, so that a later match reflects the reload after
        // the bet and not the opening call.
        assertTrue(Screens.waitFor(() -> exposeText.getText().length() > 0, 10000));
        JsonObject placed = Screens.api("bet-place", "{\"marketId\":\"1.1001\",\"secId\":\"11\",\"bType\":\"back\",\"price\":1.85,\"size\":100}");
        // A status of 1 means the server took the bet, and the whole response is the message when
        // it did not.
        assertEquals(placed.toString(), 1, placed.get("status").getAsInt());
        String expose = serverBalance().get("expose").getAsString();
        // The first entry of current-bets is taken as the newest bet, here the one just placed.
        String betId = Screens.api("current-bets", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();

        // Switching tabs reloads the header, and the wait shows that the new expose from the
        // server was fetched.
        home.findViewById(R.id.navigation_inplay).performClick();
        assertTrue(Screens.waitFor(() -> expose.equals(exposeText.getText().toString()), 10000));

        home.findViewById(R.id.rlLiveBetD).performClick();
        assertTrue(Screens.started(home, LiveBetActivity.class));
        // Robolectric does not launch the started activity, so the live bets screen is built by
        // hand.
        LiveBetActivity liveBets = Robolectric.buildActivity(LiveBetActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(liveBets).contains(betId), 10000));
        String shown = Screens.text(liveBets);
        // A bet row names its event, market and runner, joined by " / ".
        assertTrue(shown, shown.contains("India v Australia / Match Odds / India"));
        assertEquals(expose, ((TextView) liveBets.findViewById(R.id.tvExpose)).getText().toString());
    }

    @Test
    public void liveBetsColourBetsBySideAndGreyADeletedOne() throws Exception {
        home();
        // A back bet on the same market that the later lays use.
        Screens.api("bet-place", "{\"marketId\":\"1.1001\",\"secId\":\"12\",\"bType\":\"back\",\"price\":2.1,\"size\":100}");
        String back = newestBet();
        // a lay below the market's price stays unmatched and can be deleted
        JsonObject unmatched = Screens.api("bet-place", "{\"marketId\":\"1.1001\",\"secId\":\"12\",\"bType\":\"lay\",\"price\":1.5,\"size\":100}");
        assertEquals(unmatched.toString(), "Bet placed as unmatched", unmatched.get("message").getAsString());
        // The unmatched lay is newest at this point, so its id is the one deleted next.
        String deleted = newestBet();
        Screens.api("delete", "{\"id\":\"" + deleted + "\"}");
        // A lay at 2.2 is placed; only the one at 1.5 is expected to stay unmatched.
        Screens.api("bet-place", "{\"marketId\":\"1.1001\",\"secId\":\"12\",\"bType\":\"lay\",\"price\":2.2,\"size\":100}");
        String lay = newestBet();

        LiveBetActivity liveBets = Robolectric.buildActivity(LiveBetActivity.class).setup().get();
        // Waiting for the last bet's row to show means the list has loaded all three.
        assertTrue(Screens.waitFor(() -> find(liveBets.getWindow().getDecorView(), lay) != null, 10000));
        // Back bets take back_color, a deleted bet grey_dark whatever its side, and lays
        // lay_color.
        assertEquals(liveBets.getColor(R.color.back_color), rowColour(liveBets, back));
        assertEquals(liveBets.getColor(R.color.grey_dark), rowColour(liveBets, deleted));
        assertEquals(liveBets.getColor(R.color.lay_color), rowColour(liveBets, lay));
    }

    /**
     * Relies on current-bets listing the newest bet first.
     */
    static String newestBet() throws Exception {
        return Screens.api("current-bets", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    static int rowColour(LiveBetActivity screen, String betId) {
        // Climbs from the visible bet id to the row's llMain. The row's background must be a
        // ColorDrawable, or the cast below throws.
        View row = find(screen.getWindow().getDecorView(), betId);
        while (row.getId() != R.id.llMain) {
            row = (View) row.getParent();
        }
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void bonusTransferFromTheBalanceMenuMovesTheBonusOnceAndShowsTheServersAnswers() throws Exception {
        HomeActivity home = home();
        // bonusInfo is set once the balance call has returned; until then there is nothing to
        // transfer.
        assertTrue(Screens.waitFor(() -> home.bonusInfo != null, 10000));
        double before = serverBalance().get("balance").getAsDouble();
        int bonus = home.bonusInfo.getBonusAmount();
        // The server's answer names a bonus of 500.
        assertEquals("Bonus 500 transferred to the balance", transferBonus(home));
        // The balance is a double, so it is compared within 0.001. For example, 1000 before and a
        // bonus of 500 must give 1500.
        assertEquals(before + bonus, serverBalance().get("balance").getAsDouble(), 0.001);
        // The menu still offers the transfer until the next balance call; the server refuses it.
        assertEquals("No bonus to transfer", transferBonus(home));
        // The refused second transfer must leave the balance as it was after the first.
        assertEquals(before + bonus, serverBalance().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void drawerEntriesOpenTheirScreensWithTheServersPaymentChoice() throws Exception {
        HomeActivity home = home();
        // Waiting for bonusInfo shows that user-data has been read, and that reply chooses the
        // deposit and withdraw screens.
        assertTrue(Screens.waitFor(() -> home.bonusInfo != null, 10000));
        Object[][] entries = {
                {R.id.rlAccountStatement, AccountStatementActivity.class}, {R.id.rlBetStake, BetStakeActivity.class},
                {R.id.rlMyProfile, MyProfileActivity.class}, {R.id.rlTeenpattiBets, TeenpattiBetHistoryActivity.class},
                {R.id.rlBetHistory, BetHistoryActivity.class}, {R.id.rlCasinoBetHstory, CasinoBetHistoryActivity.class},
                {R.id.rlProfitLoss, SportsPLActivity.class}, {R.id.rlResults, ResultActivity.class},
                {R.id.rlRules, RulesAllActivity.class}, {R.id.rlRefCode, ReferralCodeActivity.class},
                {R.id.rlTransReport, TransactionalRActivity.class}, {R.id.rlRequest, RequestActivity.class},
                {R.id.rlChangePassword, ChangePasswordActivity.class}, {R.id.rlLiveGame3BetHstory, LiveGame3HistoryActivity.class},
                // the stand-in's user-data turns on the second deposit and withdraw screens
                {R.id.rlDeposit, Deposit2Activity.class}, {R.id.rlWithdraw, Withdraw2Activity.class}};
        // Every entry is clicked on the same home screen, since Robolectric stays there; the class
        // name in the message names any entry that failed.
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            assertTrue(((Class<?>) entry[1]).getSimpleName(), Screens.started(home, (Class<?>) entry[1]));
            }
    }

    @Test
    public void anExpiredSessionOnHomeLeadsToLogin() throws Exception {
        LoginActivity login = Screens.logIn("homeuser", "home123");
        assertTrue(Screens.started(login, HomeActivity.class));
        // The stored token is replaced before home is built, so its first calls to the server send
        // a token the server refuses.
        new PrefsManager(login).setPref("token", "expired-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only the session dialog is waited for, identified by having tv_no_button.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_button) != null, 10000));
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.session_expires_message),
                ((TextView) expired.findViewById(R.id.tv_alert_description)).getText().toString());
        // The dialog's no button leads to the login screen.
        expired.findViewById(R.id.tv_no_button).performClick();
        assertTrue(Screens.started(home, LoginActivity.class));
    }

    @Test
    public void backReturnsToTheHomeTabAndOnHomeAsksBeforeLeaving() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.navigation_inplay).performClick();
        // currentFragment has to be visible and different from the sports fragment, which proves
        // the tab switch happened before back is pressed.
        assertTrue(Screens.waitFor(() -> home.currentFragment.isVisible() && !home.currentFragment.equals(sports(home)), 5000));
        // The first back returns to the sports tab, checks the first bottom item and keeps the
        // activity open.
        home.onBackPressed();
        assertTrue(Screens.waitFor(() -> sports(home).isVisible(), 5000));
        assertTrue(home.bottomNavigation.getMenu().getItem(0).isChecked());
        assertFalse(home.isFinishing());
        // On the home tab, back asks first with the sure_exit dialog instead of finishing.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.sure_exit), ((TextView) exit.findViewById(R.id.tv_alert_description)).getText().toString());
    }

    static Fragment sports(HomeActivity home) {
        // The sports tab's fragment has the tag "1"; the result is null while that fragment has
        // not been added.
        return home.getSupportFragmentManager().findFragmentByTag("1");
    }

    @Test
    public void rowsWithFewerThanThreeOddsDoNotKeepTheLastRowsPrices() throws Exception {
        // The activity is built but not set up; it is used only as a Context for the adapters.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        String three = "{\"type\":\"IN_PLAY\",\"is_tv\":0,\"title\":\"A\",\"odds\":[{\"backPrice1\":\"2\",\"layPrice1\":\"2.1\"},"
                + "{\"backPrice1\":\"3\",\"layPrice1\":\"3.1\"},{\"backPrice1\":\"4\",\"layPrice1\":\"4.1\"}]}";
        String two = "{\"type\":\"IN_PLAY\",\"is_tv\":0,\"title\":\"B\",\"odds\":[{\"backPrice1\":\"5\",\"layPrice1\":\"5.1\"},"
                + "{\"backPrice1\":\"6\",\"layPrice1\":\"6.1\"}]}";
        Gson gson = new Gson();
        FrameLayout parent = new FrameLayout(home);

        // Row A has three odds and row B has two, and both are bound in turn to one holder, as a
        // recycled row would be.
        HomeInPlayAdapter homeRows = new HomeInPlayAdapter(home, Arrays.asList(
                gson.fromJson(three, SportEvent.class), gson.fromJson(two, SportEvent.class)));
        RecyclerView.ViewHolder row = homeRows.onCreateViewHolder(parent, 0);
        homeRows.onBindViewHolder(row, 0);
        homeRows.onBindViewHolder(row, 1);
        // B's second odds fill slot 2 with 6 and 6.1, and slot 3 must show 0 and 0 rather than A's
        // 4 and 4.1.
        assertEquals("6 6.1 0 0", prices(row.itemView));

        List<Event> events = Arrays.asList(gson.fromJson(three, Event.class), gson.fromJson(two, Event.class));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{
                new InplaySubAdapter(home, null, null, events), new InplayFadeSubAdapter(home, null, null, events)}) {
            row = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            // The adapter's class name is the message, so a failure says which one kept the old
            // prices.
            assertEquals(adapter.getClass().getSimpleName(), "6 6.1 0 0", prices(row.itemView));
        }
    }

    static String prices(View row) {
        // Joins the second and third back and lay prices with single spaces.
        return ((TextView) row.findViewById(R.id.tvBack2)).getText() + " " + ((TextView) row.findViewById(R.id.tvLay2)).getText()
                + " " + ((TextView) row.findViewById(R.id.tvBack3)).getText() + " " + ((TextView) row.findViewById(R.id.tvLay3)).getText();
    }

    /** Opens the balance menu, picks "Bonus Transfer" and returns the message of the dialog that follows. */
    static String transferBonus(HomeActivity home) throws Exception {
        // The last popup is kept, so the wait below can tell the balance menu apart from an older
        // popup.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        home.findViewById(R.id.rlBalance).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 10000));
        // The menu popup's content view is expected to be the ListView itself; the cast fails
        // otherwise.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = find(menu, "Bonus Transfer");
        // The climb reaches the list's direct child, because performItemClick needs that row view.
        while (item.getParent() != menu) {
            item = (View) item.getParent();
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        // The child index is passed as the position, which equals the adapter position only while
        // the list starts at its first item; the item id passed is 0.
        menu.performItemClick(item, menu.indexOfChild(item), 0);
        // The wait skips dialogs with no description view, as the message is read from that view.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != shown
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_description) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_alert_description)).getText().toString();
        // The yes button closes the dialog before the message is returned, so the next call starts
        // with no dialog open.
        dialog.findViewById(R.id.tv_yes_button).performClick();
        return message;
    }

    /** The visible text view that shows this text. */
    static View find(View view, String text) {
        // An INVISIBLE or GONE view ends the search of its whole subtree, even where a child is
        // marked visible itself.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text has to match in full, not as a substring, so "Slots" does not match "Lucky
        // Slots".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search goes depth first in child order and returns the first match; duplicates
            // further on are never reached.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no visible text view shows exactly this text.
        return null;
    }
}
