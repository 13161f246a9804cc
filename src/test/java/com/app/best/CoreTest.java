/*
 * Drives the account screens end to end under Robolectric. The server starts once for the class,
 * each test begins logged in as demo, and each ends with a short pause. Robolectric never opens a
 * started Activity itself, so a test checks the recorded intent with Screens.started and then
 * builds that screen on its own. Users created here get names from System.nanoTime so repeated
 * runs against the same server don't clash. Shared helpers find dialogs and popups through
 * ShadowDialog and the application shadow, always taking the latest one shown.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.bet_stake.BetStakeActivity;
import com.app.best.service.MyMessagingService;
import com.app.best.ui.change_password.cp_two.ChangePasswordActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.forgot_password.ForgotPasswordActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.inplay.InPlayFragment;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.my_profile.MyProfileActivity;
import com.app.best.ui.referral_code.ReferralCodeActivity;
import com.app.best.ui.registration.RegistrationActivity;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.ui.rules_all.RulesAllActivity;
import com.app.best.ui.splash.SplashActivity;
import com.app.best.ui.term_condition.TermConditionActivity;
import com.app.best.wuwexchange.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The core account screens against the stand-in server, after logging in as demo. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Runs once for the class, so every test and every account they create share one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    @Before
    public void logIn() throws Exception {
        // Screens.logIn returns the login screen it used, and started checks that screen opened
        // HomeActivity.
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
    }

    /** Lets answers still on their way land in the test whose screens asked for them. */
    @After
    public void settle() throws Exception {
        // The condition is never true, so the call just lets the full 500 ms pass.
        Screens.waitFor(() -> false, 500);
    }

    @Test
    public void betStakesAreAddedLabelledAndDeleted() throws Exception {
        // Stakes are added locally, checked against bounds, and stored through LiveBetDbHelper;
        // the list shows each amount in a short form.
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.tvBalance_new);
        // A non-empty balance is taken as the sign that the screen's first load has finished.
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 10000));
        EditText input = screen.findViewById(R.id.etAddStake);
        RecyclerView list = screen.findViewById(R.id.rvMyBetAmount);

        input.setText("5");
        screen.findViewById(R.id.btnAddStake).performClick();
        Screens.waitFor(() -> false, 100);
        // An amount of 5 is rejected with the invalid_amount toast, so no entry is stored for it.
        assertEquals(screen.getString(R.string.invalid_amount), Screens.toast());

        // Worked labels: 1500 shows as 1.5k, 150000 as 1.5Lac, and 10000000 as 1Cr.
        for (String amount : new String[]{"1500", "150000", "10000000"}) {
            input.setText(amount);
            screen.findViewById(R.id.btnAddStake).performClick();
        }
        Screens.waitFor(() -> false, 200);
        String shown = Screens.text(screen);
        // The newline after each label makes a match end at the label, so a longer value that
        // merely starts with it does not count.
        assertTrue(shown, shown.contains("1.5k\n") && shown.contains("1.5Lac\n") && shown.contains("1Cr\n"));
        // Exactly three stored entries means the rejected 5 left nothing behind. This relies on
        // the store starting empty in each test.
        assertEquals(3, new LiveBetDbHelper(screen).getEntryCount());

        // Position 0 holds the first stake that was kept (1.5k), which the next check expects
        // gone, leaving two.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeleteStake).performClick();
        Screens.waitFor(() -> false, 200);
        assertFalse(Screens.text(screen).contains("1.5k\n"));
        assertEquals(2, list.getAdapter().getItemCount());

        // With 2 stakes left, 100, 200 and 300 bring the list to the limit of 5. The fourth add,
        // 400, is refused with the max_stake toast.
        for (String amount : new String[]{"100", "200", "300", "400"}) {
            input.setText(amount);
            screen.findViewById(R.id.btnAddStake).performClick();
        }
        Screens.waitFor(() -> false, 200);
        assertEquals(screen.getString(R.string.max_stake), Screens.toast());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void rulesLoadOnRetryWithATabPerSportAndRowsOpenAndClose() throws Exception {
        // The current network info is saved so it can be restored after the screen has been opened
        // while offline.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the screen start in its no-data-or-internet state.
        shadowOf(network).setActiveNetworkInfo(null);
        RulesAllActivity screen = Robolectric.buildActivity(RulesAllActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewNoDataOrInternet).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // Try Again retries the load now that the network is back. Success shows one tab per
        // sport, two here, and hides the no-data view.
        screen.findViewById(R.id.tvTryAgain).performClick();
        assertTrue(Screens.waitFor(() -> tabs.getTabCount() == 2, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.viewNoDataOrInternet).getVisibility());
        String shown = Screens.text(screen);
        assertTrue(shown, shown.contains("Cricket\n") && shown.contains("Football\n") && shown.contains("Fancy\n"));
        // Rule text stays hidden until its row is opened.
        assertFalse(shown.contains("Bets settle on the official result."));

        RecyclerView rows = screen.findViewById(R.id.rvInPlay);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Pressing the icon opens the first row, and its rule text then shows with a leading dash.
        // Pressing it again closes the row and hides the text.
        row.findViewById(R.id.ivExpandCollapseIcon).performClick();
        Screens.waitFor(() -> false, 400);
        assertTrue(Screens.text(screen).contains("- Bets settle on the official result."));
        row.findViewById(R.id.ivExpandCollapseIcon).performClick();
        Screens.waitFor(() -> false, 400);
        assertFalse(Screens.text(screen).contains("Bets settle on the official result."));
    }

    @Test
    public void profileShowsTheAccountAndSharesTheCode() throws Exception {
        // Every field is filled from the server's profile answer, so the test waits for the name
        // before reading any of them.
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.tvPersonalName);
        assertTrue(Screens.waitFor(() -> name.getText().length() > 0, 10000));
        assertEquals("Demo User", name.getText().toString());
        assertEquals("+91 9876543210", ((TextView) screen.findViewById(R.id.tvMobileNo)).getText().toString());
        assertEquals("demo@example.com", ((TextView) screen.findViewById(R.id.tvEmailId)).getText().toString());
        // The server's date-time is expected in the display form month, day, year, then 24-hour
        // time.
        assertEquals("Jan 10, 2026, 10:00:00", ((TextView) screen.findViewById(R.id.tvPersonalDate)).getText().toString());
        assertEquals("DEMO100", ((TextView) screen.findViewById(R.id.tvReferralCode)).getText().toString());

        screen.findViewById(R.id.llShareCode).performClick();
        // Sharing starts a chooser, and the actual share intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Here is my Referral Code : DEMO100", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void referralCodeIsShownAndCopied() throws Exception {
        ReferralCodeActivity screen = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        TextView code = screen.findViewById(R.id.tvReferralCode);
        assertTrue(Screens.waitFor(() -> code.getText().length() > 0, 10000));
        assertEquals("DEMO100", code.getText().toString());

        // The copy is checked both on the system clipboard and in the toast that follows.
        screen.findViewById(R.id.llCopy).performClick();
        Screens.waitFor(() -> false, 100);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DEMO100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied", Screens.toast());
    }

    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        // Storing a token the server refuses makes the profile request answer with an expired
        // session.
        new PrefsManager(RuntimeEnvironment.getApplication()).setPref("token", "expired");
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals(screen.getString(R.string.session_expires_message), alert().getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Even the no button of the session-expired dialog leads to the login screen and marks the
        // user logged out ("0").
        dialog.findViewById(R.id.tv_no_button).performClick();
        assertTrue(Screens.started(screen, LoginActivity.class));
        assertEquals("0", new PrefsManager(screen).getPref("IsLogedIn", ""));
    }

    @Test
    public void idleScreenAsksAndLogsOut() throws Exception {
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        // Moving the main looper clock on by one cache duration without any input brings up the
        // inactivity dialog.
        ShadowLooper.idleMainLooper(AppConfig.cacheDurationMs, TimeUnit.MILLISECONDS);
        Dialog stay = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.inactive_message),
                ((TextView) stay.findViewById(R.id.tv_alert_description)).getText().toString());
        // Choosing to stay closes the dialog, and the user stays logged in ("1") after a further
        // half duration.
        stay.findViewById(R.id.tv_no_button).performClick();
        ShadowLooper.idleMainLooper(AppConfig.cacheDurationMs / 2, TimeUnit.MILLISECONDS);
        assertFalse(stay.isShowing());
        assertEquals("1", new PrefsManager(screen).getPref("IsLogedIn", ""));

        // Another full idle period asks again with a new dialog, and answering yes logs out to the
        // login screen.
        ShadowLooper.idleMainLooper(AppConfig.cacheDurationMs, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != stay && dialog.isShowing());
        dialog.findViewById(R.id.tv_yes_button).performClick();
        assertTrue(Screens.started(screen, LoginActivity.class));
        assertEquals("0", new PrefsManager(screen).getPref("IsLogedIn", ""));
    }

    @Test
    public void balancePopupShowsExposureAndTransfersTheBonus() throws Exception {
        // HomeActivity stores the user's bonus info in preferences; the balance popup needs it
        // before it can show the bonus rows.
        Robolectric.buildActivity(HomeActivity.class).setup();
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertTrue(Screens.waitFor(() -> prefs.getPref("user_bonus_info", "").length() > 0, 10000));
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        double before = balanceOf(screen);

        screen.findViewById(R.id.rlBalance).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = titles(rows);
        // The exposure is read straight from the server's user-profile data so the popup can be
        // compared with what the server reports.
        String exposure = Screens.api("user-profile", null).getAsJsonObject("data").get("bet_expose").getAsString();
        assertTrue(titles.toString(), titles.contains("Exposure : " + exposure) && titles.contains("Bonus Amount : 500"));

        // The row is clicked by its index in the popup list rather than by its position being
        // known in advance.
        rows.performItemClick(null, titles.indexOf("Bonus Transfer"), 0);
        String message = alert().getText().toString();
        assertTrue(message, message.startsWith("Bonus 500") && message.endsWith("transferred to the balance"));
        // A freshly built screen reloads the balance, which must have grown by exactly the 500
        // bonus, within 0.001.
        assertEquals(before + 500, balanceOf(Robolectric.buildActivity(BetStakeActivity.class).setup().get()), 0.001);
    }

    @Test
    public void registrationWithTheServersOtpForIndia() throws Exception {
        // The name and mobile come from nanoTime, so each run uses a new account. For example,
        // 123456789 gives 9000000000 + 123456789 = 9123456789, a ten-digit number starting with 9.
        String name = "in" + (System.nanoTime() % 1_000_000_000L);
        String mobile = String.valueOf(9_000_000_000L + System.nanoTime() % 1_000_000_000L);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSignUp).performClick();
        assertTrue(Screens.started(login, RegistrationActivity.class));
        RegistrationActivity screen = register(name, "+91", mobile);
        Dialog otp = otpDialog();

        ((EditText) otp.findViewById(R.id.etOtp)).setText("000000".equals(serverOtp(mobile)) ? "111111" : "000000");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        TextView error = otp.findViewById(R.id.tvErrorOTP);
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("Invalid OTP", error.getText().toString());

        // The main looper clock is moved on 180 seconds before pressing Resend, which the test
        // expects to replace the OTP dialog with a new one.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        otp.findViewById(R.id.btnResend).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != otp
                && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp) != null, 10000));
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(otp.isShowing());
        ((EditText) again.findViewById(R.id.etOtp)).setText(serverOtp(mobile));
        again.findViewById(R.id.btnVerifyOtp).performClick();
        // Successful verification finishes the registration screen with a toast, and the new
        // account can log in.
        assertTrue(Screens.waitFor(screen::isFinishing, 10000));
        assertEquals("Register Successfully", Screens.toast());
        assertTrue(Screens.started(Screens.logIn(name, "pass123"), HomeActivity.class));
    }

    @Test
    public void registrationWithAPhoneCodeElsewhere() throws Exception {
        String name = "uk" + (System.nanoTime() % 1_000_000_000L);
        // A password of letters only is rejected at once, before any request, since the error is
        // read without waiting.
        RegistrationActivity weak = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) weak.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) weak.findViewById(R.id.edt_contact_no)).setText("7700900123");
        ((EditText) weak.findViewById(R.id.edt_old_password)).setText("letters");
        weak.findViewById(R.id.tvRegister).performClick();
        assertEquals("Invalid password!", ((TextView) weak.findViewById(R.id.tvErrorPassword)).getText().toString());

        RegistrationActivity screen = register(name, "+44", "7700900123");
        Dialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.etOtp)).setText("99999x");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        TextView error = otp.findViewById(R.id.tvErrorOTP);
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("The OTP entered is incorrect!", error.getText().toString());

        ((EditText) otp.findViewById(R.id.etOtp)).setText(sentCode());
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        assertTrue(Screens.waitFor(screen::isFinishing, 10000));
        assertTrue(Screens.started(Screens.logIn(name, "pass123"), HomeActivity.class));

        // Registering the same name again is refused by the server with the username-taken error.
        RegistrationActivity again = register(name, "+44", "7700900123");
        TextView taken = again.findViewById(R.id.tvErrorCP);
        assertTrue(Screens.waitFor(() -> taken.getText().length() > 0, 10000));
        assertEquals("Username already exists", taken.getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetAfterThePhoneCode() throws Exception {
        // newUser signs the account up directly through the API, so only the reset flow itself
        // runs through screens.
        String name = newUser("7700900456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertTrue(Screens.started(login, ForgotPasswordActivity.class));
        // The button only records the start intent, so the forgot-password screen is built
        // separately.
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_contact_no)).setText("7700900999");
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText("renew42");
        ((EditText) screen.findViewById(R.id.edt_Conf_password)).setText("renew42");
        pickCountry(screen, "+44");
        screen.findViewById(R.id.tvSendPassword).performClick();
        TextView error = screen.findViewById(R.id.tvErrorCP);
        assertTrue(Screens.waitFor(() -> error.getText().length() > 0, 10000));
        assertEquals("Mobile number does not match this user", error.getText().toString());

        ((EditText) screen.findViewById(R.id.edt_contact_no)).setText("7700900456");
        screen.findViewById(R.id.tvSendPassword).performClick();
        Dialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.etOtp)).setText(sentCode());
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        assertTrue(Screens.waitFor(screen::isFinishing, 10000));
        assertEquals("Password changed, please log in", Screens.toast());
        assertTrue(Screens.started(Screens.logIn(name, "renew42"), HomeActivity.class));
    }

    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        String name = newUser("7700900789");
        // Logging in as the new user replaces the demo session that @Before set up.
        assertTrue(Screens.started(Screens.logIn(name, "pass123"), HomeActivity.class));
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText old = screen.findViewById(R.id.etOldPassword);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText("fresh77");
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText("fresh78");
        old.setText("wrong1");
        TextView error = screen.findViewById(R.id.tvError);
        screen.findViewById(R.id.tvSubmit).performClick();
        // New and confirm passwords that differ are caught on the screen itself, with no request,
        // so the error is read without waiting.
        assertEquals(screen.getString(R.string.core_password_mismatch), error.getText().toString());

        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText("fresh77");
        screen.findViewById(R.id.tvSubmit).performClick();
        // With matching new passwords, the wrong old password is rejected by the server, so this
        // error takes a wait.
        assertTrue(Screens.waitFor(() -> error.getText().toString().equals("Old password is wrong"), 10000));

        old.setText("pass123");
        screen.findViewById(R.id.tvSubmit).performClick();
        assertTrue(Screens.waitFor(screen::isFinishing, 10000));
        assertEquals("Password changed", Screens.toast());
        assertTrue(Screens.started(Screens.logIn(name, "fresh77"), HomeActivity.class));
    }

    /** A user of this test's own, signed up at the stand-in server (a code outside India needs no server OTP). */
    private static String newUser(String mobile) throws Exception {
        // Name and mobile hold digits only, apart from the leading c, so joining them into the
        // JSON text needs no escaping.
        String name = "c" + (System.nanoTime() % 1_000_000_000L);
        // A status of 1 in the signup answer is taken as success.
        assertEquals(1, Screens.api("signup", "{\"username\":\"" + name + "\",\"password\":\"pass123\",\"mobile\":\""
                + mobile + "\",\"dial_code\":\"+44\"}").get("status").getAsInt());
        return name;
    }

    @Test
    public void termsComeFirstForAPasswordNeverChanged() throws Exception {
        // A user whose password was never changed is sent to the terms screen instead of home.
        assertTrue(Screens.started(Screens.logIn("newbie", "newbie123"), TermConditionActivity.class));
        TermConditionActivity terms = Robolectric.buildActivity(TermConditionActivity.class).setup().get();
        terms.findViewById(R.id.tv_agree).performClick();
        assertTrue(Screens.started(terms, HomeActivity.class));

        TermConditionActivity declined = Robolectric.buildActivity(TermConditionActivity.class).setup().get();
        // Declining from a second terms screen leads to login, and the splash screen then also
        // goes to login, so declining ended the session.
        declined.findViewById(R.id.tv_disagree).performClick();
        assertTrue(Screens.started(declined, LoginActivity.class));
        assertTrue(Screens.started(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class));
    }

    @Test
    public void logoutFromTheDrawerLeadsToLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Logout asks for confirmation first, and yes leads to login and finishes home.
        home.findViewById(R.id.llLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_logout),
                ((TextView) dialog.findViewById(R.id.tv_alert_description)).getText().toString());
        dialog.findViewById(R.id.tv_yes_button).performClick();
        assertTrue(Screens.started(home, LoginActivity.class));
        assertTrue(home.isFinishing());
        // Starting again from the splash screen lands on login, which shows that the logout was
        // kept.
        assertTrue(Screens.started(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class));
    }

    @Test
    public void bottomBarTakesBackToTheChosenHomeTab() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing and stopping puts home in the background, as when another screen covers it.
        home.pause().stop();
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        ((BottomNavigationView) screen.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.navigation_inplay);
        assertTrue(Screens.started(screen, HomeActivity.class));
        assertTrue(screen.isFinishing());

        // When home comes back, it must select the chosen tab and show only its fragment.
        home.restart().resume();
        BottomNavigationView tabs = home.get().findViewById(R.id.navigation_bottom);
        assertEquals(R.id.navigation_inplay, tabs.getSelectedItemId());
        List<Fragment> shown = new ArrayList<>(home.get().getSupportFragmentManager().getFragments());
        // Hidden fragments and those not placed in a container (id 0) are dropped, leaving the
        // fragments actually on screen.
        shown.removeIf(tab -> tab.isHidden() || tab.getId() == 0);
        assertTrue(shown.toString(), shown.size() == 1 && shown.get(0) instanceof InPlayFragment);
        AppConfig.notificationCount = 0; // the app's static tab choice outlives this test's screens
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensHome() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Bundle data = new Bundle();
        // Keys with the gcm.notification prefix give the RemoteMessage a notification part, which
        // the service turns into a posted notification.
        data.putString("gcm.notification.title", "Match starts");
        data.putString("gcm.notification.body", "India v Australia is in play");
        MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Match starts", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("India v Australia is in play", shadowOf(posted.get(0)).getContentText().toString());
        // The notification's PendingIntent must open HomeActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());

        // A message that carries data alone posts nothing.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("eventId", "1001");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // The count stays at 1, so nothing new was posted for the data-only message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void fabMenuOpensTheDepositScreenTheServerNames() throws Exception {
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        // The returned balance is ignored; the call only waits until the screen's load, which sets
        // minDeposit, has finished.
        balanceOf(screen);
        screen.findViewById(R.id.fabButton).performClick();
        screen.findViewById(R.id.LLfabDeposit).performClick();
        // The minimum deposit comes from the server and is stored in AppConfig before the deposit
        // screen opens.
        assertEquals("1", AppConfig.minDeposit);
        assertTrue(Screens.started(screen, Deposit2Activity.class));
    }

    /**
     * Fills the form, picks the country, and submits. It returns at once, so callers wait for the
     * OTP dialog or an error themselves.
     */
    private static RegistrationActivity register(String name, String dialCode, String mobile) throws Exception {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_user_full_name)).setText("Test " + name);
        ((EditText) screen.findViewById(R.id.edt_contact_no)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText("pass123");
        pickCountry(screen, dialCode);
        screen.findViewById(R.id.tvRegister).performClick();
        return screen;
    }

    /**
     * Items are expected to start with the dial code followed by " : ". Every match is selected in
     * turn, so the last one wins, and with no match the selection is left as it was.
     */
    private static void pickCountry(Activity screen, String dialCode) throws Exception {
        Spinner countries = screen.findViewById(R.id.sspin);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().startsWith(dialCode + " : ")) {
                countries.setSelection(i);
            }
        }
        // The short pause lets the spinner's posted selection callback run before the form is
        // submitted.
        Screens.waitFor(() -> false, 100);
    }

    private static Dialog otpDialog() throws Exception {
        // Waits up to 10 s for a dialog that holds the OTP field, since another dialog may be
        // showing first.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** The code the stand-in phone sign-in "sent" last, read from its log as a user reads the SMS. */
    private static String sentCode() {
        // Takes the last message under that tag and its final six characters. With no messages
        // logged, the index is -1 and the call throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String last = logs.get(logs.size() - 1).msg;
        return last.substring(last.length() - 6);
    }

    /** The OTP the stand-in server sent to an Indian number. */
    private static String serverOtp(String mobile) throws Exception {
        // Asks the server's stub/otp endpoint and reads the otp field from its JSON answer.
        try (InputStream in = new URL(AppConfig.SERVER + "stub/otp?mobile=" + mobile).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("otp").getAsString();
        }
    }

    @Test
    public void paymentScreensShowTheBonusTermsFromTheExposurePopup() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertTrue(Screens.waitFor(() -> prefs.getPref("user_bonus_info", "").length() > 0, 10000));
        // The msg field of the stored bonus info is the text the popup's terms row must show.
        String terms = JsonParser.parseString(prefs.getPref("user_bonus_info", "")).getAsJsonObject().get("msg").getAsString();
        RequestActivity screen = Robolectric.buildActivity(RequestActivity.class).setup().get();

        screen.findViewById(R.id.llExpose).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = titles(rows);
        // The exposure popup on this screen lists Exposure first and the pending withdrawal amount
        // second.
        assertTrue(titles.toString(), titles.get(0).startsWith("Exposure : ") && titles.get(1).startsWith("Pending Withdraw Amount : "));
        rows.performItemClick(null, titles.indexOf("Terms & Condition"), 0);
        assertEquals(terms, alert().getText().toString());
    }

    @Test
    public void serverDateTimeAndProfitLossAreShownInTheirDisplayFormat() {
        // A 24-hour server time of 15:30:00 is shown in 12-hour form as 03:30:00 PM.
        assertEquals("Jan 10, 2026, 03:30:00 PM", BookUtils.formatDateTime("2026-01-10 15:30:00"));
        TextView pl = new TextView(RuntimeEnvironment.getApplication());
        AppUtils.setProfitLossText(pl, 12.3456, "P/L");
        // The value is rounded to two decimals (12.3456 to 12.35). Runs of whitespace are
        // collapsed before comparing, so spacing inside the text does not matter.
        assertEquals("P/L : 12.35", pl.getText().toString().replaceAll("\\s+", " ").trim());
    }

    /** The text of the app's message dialog once it shows (a loading dialog may show first). */
    private static TextView alert() throws Exception {
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_description) != null, 10000));
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_description);
    }

    private static List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row's title is the toString of its adapter item.
            titles.add(rows.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private static double balanceOf(BetStakeActivity screen) throws Exception {
        TextView balance = screen.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 10000));
        // Grouping commas are removed before parsing, e.g. 1,500.00 becomes 1500.0. Text that is
        // not a number makes the parse throw.
        return Double.parseDouble(balance.getText().toString().replace(",", ""));
    }
}
