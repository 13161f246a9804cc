package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.LiveBetDbHelper;
import com.app.best.ui.bet_stake.BetStakeActivity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.my_profile.MyProfileActivity;
import com.app.best.ui.referral_code.ReferralCodeActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.PrefsManager;
import com.app.best.ui.rules_all.RulesAllActivity;
import com.app.best.wuwexchange.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The core account screens against the stand-in server, after logging in as demo. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @BeforeClass
    public static void server() throws Exception {
        Screens.startServer();
    }

    @Before
    public void logIn() throws Exception {
        assertTrue(Screens.started(Screens.logIn("demo", "demo123"), HomeActivity.class));
    }

    @Test
    public void betStakesAreAddedLabelledAndDeleted() throws Exception {
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 10000));
        EditText input = screen.findViewById(R.id.etAddStake);
        RecyclerView list = screen.findViewById(R.id.rvMyBetAmount);

        input.setText("5");
        screen.findViewById(R.id.btnAddStake).performClick();
        Screens.waitFor(() -> false, 100);
        assertEquals(screen.getString(R.string.invalid_amount), Screens.toast());

        for (String amount : new String[]{"1500", "150000", "10000000"}) {
            input.setText(amount);
            screen.findViewById(R.id.btnAddStake).performClick();
        }
        Screens.waitFor(() -> false, 200);
        String shown = Screens.text(screen);
        assertTrue(shown, shown.contains("1.5k\n") && shown.contains("1.5Lac\n") && shown.contains("1Cr\n"));
        assertEquals(3, new LiveBetDbHelper(screen).getEntryCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeleteStake).performClick();
        Screens.waitFor(() -> false, 200);
        assertFalse(Screens.text(screen).contains("1.5k\n"));
        assertEquals(2, list.getAdapter().getItemCount());

        for (String amount : new String[]{"100", "200", "300", "400"}) {
            input.setText(amount);
            screen.findViewById(R.id.btnAddStake).performClick();
        }
        Screens.waitFor(() -> false, 200);
        assertEquals(screen.getString(R.string.max_stake), Screens.toast());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void rulesShowATabPerSportAndRowsOpenAndClose() throws Exception {
        RulesAllActivity screen = Robolectric.buildActivity(RulesAllActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertTrue(Screens.waitFor(() -> tabs.getTabCount() == 2, 10000));
        String shown = Screens.text(screen);
        assertTrue(shown, shown.contains("Cricket\n") && shown.contains("Football\n") && shown.contains("Fancy\n"));
        assertFalse(shown.contains("Bets settle on the official result."));

        RecyclerView rows = screen.findViewById(R.id.rvInPlay);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ivExpandCollapseIcon).performClick();
        Screens.waitFor(() -> false, 400);
        assertTrue(Screens.text(screen).contains("- Bets settle on the official result."));
        row.findViewById(R.id.ivExpandCollapseIcon).performClick();
        Screens.waitFor(() -> false, 400);
        assertFalse(Screens.text(screen).contains("Bets settle on the official result."));
    }

    @Test
    public void profileShowsTheAccountAndSharesTheCode() throws Exception {
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.tvPersonalName);
        assertTrue(Screens.waitFor(() -> name.getText().length() > 0, 10000));
        assertEquals("Demo User", name.getText().toString());
        assertEquals("+91 9876543210", ((TextView) screen.findViewById(R.id.tvMobileNo)).getText().toString());
        assertEquals("demo@example.com", ((TextView) screen.findViewById(R.id.tvEmailId)).getText().toString());
        assertEquals("DEMO100", ((TextView) screen.findViewById(R.id.tvReferralCode)).getText().toString());

        screen.findViewById(R.id.llShareCode).performClick();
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

        screen.findViewById(R.id.llCopy).performClick();
        Screens.waitFor(() -> false, 100);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DEMO100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied", Screens.toast());
    }

    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        new PrefsManager(RuntimeEnvironment.getApplication()).setPref("token", "expired");
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.session_expires_message),
                ((TextView) dialog.findViewById(R.id.tv_alert_description)).getText().toString());
        dialog.findViewById(R.id.tv_no_button).performClick();
        assertTrue(Screens.started(screen, LoginActivity.class));
        assertEquals("0", new PrefsManager(screen).getPref("IsLogedIn", ""));
    }

    @Test
    public void idleScreenAsksAndLogsOut() throws Exception {
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(AppConfig.cacheDurationMs, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.inactive_message),
                ((TextView) dialog.findViewById(R.id.tv_alert_description)).getText().toString());
        dialog.findViewById(R.id.tv_yes_button).performClick();
        assertTrue(Screens.started(screen, LoginActivity.class));
        assertEquals("0", new PrefsManager(screen).getPref("IsLogedIn", ""));
    }

    @Test
    public void balancePopupShowsExposureAndTransfersTheBonus() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertTrue(Screens.waitFor(() -> prefs.getPref("user_bonus_info", "").length() > 0, 10000));
        BetStakeActivity screen = Robolectric.buildActivity(BetStakeActivity.class).setup().get();
        double before = balanceOf(screen);

        screen.findViewById(R.id.rlBalance).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(rows.getAdapter().getItem(i).toString());
        }
        assertTrue(titles.toString(), titles.contains("Exposure : 0") && titles.contains("Bonus Amount : 500"));

        rows.performItemClick(null, titles.indexOf("Bonus Transfer"), 0);
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_description)).getText().toString();
        assertTrue(message, message.startsWith("Bonus 500") && message.endsWith("transferred to the balance"));
        assertEquals(before + 500, balanceOf(Robolectric.buildActivity(BetStakeActivity.class).setup().get()), 0.001);
    }

    private static double balanceOf(BetStakeActivity screen) throws Exception {
        TextView balance = screen.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 10000));
        return Double.parseDouble(balance.getText().toString().replace(",", ""));
    }
}
