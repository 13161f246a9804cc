/*
 * Drives the deposit and withdrawal screens under Robolectric against the server
 * Screens.startServer brings up, then checks what followed: toasts, balances, request lists, the
 * statement and the intents a screen started. Each test logs in first, as the seed user payer
 * through manualPayerHome or as demo through ReportsTest.logIn, builds screens with
 * ReportsTest.open or from a started intent with ReportsTest.next, and waits on server answers
 * with Screens.waitFor polls. Started intents are popped from a queue, so several tests drain
 * those already queued by earlier screens before reading their own. The helpers toast, type, tabs,
 * pay, payInWebView, submitAmount and screenshot keep each test to the user's steps.
 */
package com.app.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.best.ui.account_statement.AccountStatementActivity;
import com.app.best.ui.deposit.DepositActivity;
import com.app.best.ui.deposit2.Deposit2Activity;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.withdraw2.Withdraw2Activity;
import com.app.best.ui.wl_payz.wl_deposit.WLDepositActivity;
import com.app.best.ui.requests.RequestActivity;
import com.app.best.ui.withdraw.WithdrawActivity;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Deposit and withdrawal screens and the requests they leave, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PaymentsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test; every test here then talks to that one server.
        Screens.startServer();
    }

    /** The text of the newest toast, plain or with its own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // With no toast yet the result is empty, so the contains check in toastSays fails and
        // keeps polling instead of throwing.
        if (t == null) return "";
        // A plain toast has no custom view and its text comes from the shadow; a toast with its
        // own layout is read by walking that layout.
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast().toString();
        StringBuilder out = new StringBuilder();
        collect(t.getView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk that appends each TextView's text and a newline, children in layout order,
     * so a toast with a title and a message reads as two lines.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void toastSays(String text) throws InterruptedException {
        // Polls up to 10 seconds. The message argument is computed before the wait starts, so a
        // failure reports the toast that was newest when the check began.
        assertTrue(toast(), Screens.waitFor(() -> toast().contains(text), 10000));
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Tabs are awaited, not read at once, so a caller selects by index only after at least count
     * tabs exist; waitFor gives up after 10 seconds.
     */
    static TabLayout tabs(Activity screen, int id, int count) throws InterruptedException {
        TabLayout tabs = screen.findViewById(id);
        assertTrue(Screens.waitFor(() -> tabs.getTabCount() >= count, 10000));
        return tabs;
    }

    /** Home of the seed user whose user-data turns the gateways off, so that its Deposit and Withdraw entries open the manual screens. */
    static HomeActivity manualPayerHome() throws Exception {
        assertTrue(Screens.started(Screens.logIn("payer", "payer123"), HomeActivity.class));
        // A fresh Home is built instead of using the one the login screen asked for, because
        // Robolectric only records a started intent and does not launch it.
        HomeActivity home = ReportsTest.open(HomeActivity.class, null);
        assertTrue(Screens.waitFor(() -> home.bonusInfo != null, 10000)); // user-data has come
        return home;
    }

    @Test
    public void depositWithUtrIsCheckedByTheServerAndListedAsAnOpenRequest() throws Exception {
        HomeActivity home = manualPayerHome();
        home.findViewById(R.id.rlDeposit).performClick();
        DepositActivity deposit = ReportsTest.next(home, DepositActivity.class);
        tabs(deposit, R.id.tabLayout_deposit, 4).getTabAt(0).select(); // bank-transfer
        // The bank's account number appearing shows that the bank-transfer details have arrived
        // before the form is filled.
        assertTrue(Screens.waitFor(() -> ((TextView) deposit.findViewById(R.id.edt_account_no)).getText().toString().equals("000111222333"), 5000));
        // The current time in milliseconds makes the UTR unique across runs, so the list checks
        // below find this request and no older one.
        String utr = String.valueOf(System.currentTimeMillis());
        // Chooses entering a UTR number rather than uploading a screenshot, which the last test
        // covers.
        deposit.findViewById(R.id.rbUtr).performClick();
        type(deposit, R.id.edt_utr_no, utr);
        type(deposit, R.id.edt_sender_name, "Sender");
        type(deposit, R.id.edt_receiver_name, "Stand-in Payments");
        type(deposit, R.id.acTv_account_Selection, "Manual Payer");
        // 50 is under the 100 to 100000 range, so this first tap must be refused; 700 then lies
        // inside it.
        type(deposit, R.id.edt_amount, "50");
        deposit.findViewById(R.id.btnDeposit).performClick();
        toastSays("Deposit amount must be between 100 and 100000");
        type(deposit, R.id.edt_amount, "700");
        deposit.findViewById(R.id.btnDeposit).performClick();
        toastSays("Deposit Successfully!");
        assertEquals("", ((TextView) deposit.findViewById(R.id.edt_utr_no)).getText().toString());

        RequestActivity requests = ReportsTest.open(RequestActivity.class, null); // opens on Manual: the gateways are off
        ReportsTest.shows(requests, utr, true);
        // Row 0 is taken to be this deposit, the newest request; its action opens a details
        // dialog, which is then read as the latest dialog.
        ReportsTest.row(requests, R.id.rvRequests, 0).findViewById(R.id.llActionView).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(utr, ((TextView) details.findViewById(R.id.tvUtrNo)).getText().toString());
        assertEquals("Open", ((TextView) details.findViewById(R.id.tvStatus)).getText().toString()); // is_accepted 0
        details.dismiss();
        ((Spinner) requests.findViewById(R.id.spRequestType)).setSelection(1); // accepted: none yet
        // Waits out any answer the spinner change set off, so the list read after Get Statement is
        // the one for the chosen status.
        ReportsTest.settle();
        requests.findViewById(R.id.btnGetStatement).performClick();
        // The open request is not accepted, so its UTR must leave the list.
        ReportsTest.shows(requests, utr, false);
    }

    @Test
    public void withdrawOverTheBalanceIsRefusedAndAcceptedOneHoldsTheAmount() throws Exception {
        HomeActivity home = manualPayerHome();
        home.findViewById(R.id.rlWithdraw).performClick();
        WithdrawActivity withdraw = ReportsTest.next(home, WithdrawActivity.class);
        tabs(withdraw, R.id.tabLayout_withdraw, 4).getTabAt(2).select(); // imps
        TextView balance = withdraw.findViewById(R.id.tvBalance_new);
        // The balance text fills from the server; parsing before it arrives would fail on an empty
        // string.
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 5000));
        double before = Double.parseDouble(balance.getText().toString());
        type(withdraw, R.id.edt_account_no, "123456789");
        type(withdraw, R.id.edt_ifsc_code, "TEST0000001");
        type(withdraw, R.id.edt_account_name, "Manual Payer");
        // before + 1000, cut to whole rupees, exceeds the balance whatever its fraction: a balance
        // of 1234.5 asks for 2234.
        type(withdraw, R.id.edt_amount, String.valueOf((long) before + 1000));
        withdraw.findViewById(R.id.btnWithdraw).performClick();
        toastSays("Insufficient balance");
        type(withdraw, R.id.edt_amount, "300");
        withdraw.findViewById(R.id.btnWithdraw).performClick();
        toastSays("Withdrawal Successfully!");
        // The accepted withdrawal is held at once: a balance of 1234.5 must then read 934.5, and
        // 1000.0 must read 700, since money drops the .0.
        assertTrue(Screens.waitFor(() -> balance.getText().toString().equals(ReportsTest.money(before - 300)), 10000));
    }

    /** Follows a link of the stand-in's payment page, as the browser would; returns where it sends the browser. */
    static String pay(String page, String result) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page + "?result=" + result).openConnection();
        // With redirects not followed, the Location header of the page's answer can be read
        // instead of the connection moving on to that address.
        c.setInstanceFollowRedirects(false);
        // getResponseCode sends the request and waits for the answer; the code itself is not used.
        c.getResponseCode();
        // Null when the answer has no Location header, which some tests require.
        String next = c.getHeaderField("Location");
        c.disconnect();
        return next;
    }

    @Test
    public void gatewayDepositOpensThePayPageOnceAndAPaidOrderRaisesTheBalance() throws Exception {
        ReportsTest.logIn();
        // Kept as a controller rather than just the activity, so the test can later pause and
        // resume it as a return from the browser would.
        ActivityController<Deposit2Activity> screen = Robolectric.buildActivity(Deposit2Activity.class).setup();
        Deposit2Activity deposit = screen.get();
        TextView balance = deposit.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 5000));
        double before = Double.parseDouble(balance.getText().toString());
        while (shadowOf(deposit).getNextStartedActivity() != null) ; // the screens started before this one
        type(deposit, R.id.edt_amount, "400");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the one-second tap guard counts from boot
        // The simulated clock moves only when the test advances it, so both taps happen at the
        // same instant and the second falls inside the guard.
        deposit.findViewById(R.id.btnDeposit).performClick();
        deposit.findViewById(R.id.btnDeposit).performClick(); // a double tap sends one order
        ReportsTest.settle();
        Intent browser = shadowOf(deposit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(AppConfig.SERVER + "pay/"));
        // Exactly one browser intent: after the pay page was read, the queue must be empty.
        assertNull(shadowOf(deposit).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        type(deposit, R.id.edt_amount, "100");
        deposit.findViewById(R.id.btnDeposit).performClick(); // a tap a second later is a new order
        // peek leaves the second order's intent queued and unpaid; only the first order is paid
        // below, so the balance must rise by 400, not 500.
        assertTrue(Screens.waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null, 5000));
        // Marks the first order paid on the server through its pay page.
        assertNull(pay(browser.getDataString(), "success")); // "AppUrl" is no page to return to

        screen.pause().resume(); // back from the browser
        // The resumed screen must show the balance raised by the paid order: 1000 becomes 1400.
        assertTrue(Screens.waitFor(() -> balance.getText().toString().equals(ReportsTest.money(before + 400)), 10000));
    }

    @Test
    public void gatewayWithdrawalOverTheBalanceIsRefusedAndAMadeOneIsHeldAndListedAsAWithdrawal() throws Exception {
        ReportsTest.logIn();
        Withdraw2Activity withdraw = ReportsTest.open(Withdraw2Activity.class, null);
        TextView balance = withdraw.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 5000));
        double before = Double.parseDouble(balance.getText().toString());
        // Asks for more than the balance, cut to whole rupees, so this first tap must be refused.
        type(withdraw, R.id.edt_amount, String.valueOf((long) before + 1000));
        type(withdraw, R.id.edt_acc_no, "99887766");
        type(withdraw, R.id.edt_ifsc, "TEST0000009");
        type(withdraw, R.id.edt_bank_name, "Test Bank");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the one-second tap guard counts from boot
        withdraw.findViewById(R.id.btnDeposit).performClick();
        toastSays("Insufficient balance");
        type(withdraw, R.id.edt_amount, "200");
        // Moves past the guard again, so the tap after the refused one is not ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        withdraw.findViewById(R.id.btnDeposit).performClick();
        toastSays("created");
        // (?s) lets .* cross the newlines collect puts between a toast's text views; the group
        // keeps O and the digits after "Order ", so a toast ending "Order O42 created" gives
        // "O42". With no match the whole toast is returned unchanged.
        String order = toast().replaceAll("(?s).*Order (O\\d+).*", "$1");

        RequestActivity requests = ReportsTest.open(RequestActivity.class, null); // opens on Online: both gateways are on
        TextView held = requests.findViewById(R.id.tvBalance_new);
        // The held balance shows the withdrawal taken at once: a balance of 1000 must read 800.
        assertTrue(Screens.waitFor(() -> held.getText().toString().equals(ReportsTest.money(before - 200)), 10000));
        ReportsTest.shows(requests, order, true);
        ReportsTest.shows(requests, "99887766", true);
        assertEquals("withdraw", ((TextView) ReportsTest.row(requests, R.id.rvOnlineRequests, 0).findViewById(R.id.tvType)).getText().toString());
        // Paying the withdrawal order through its pay page also answers with no redirect.
        assertNull(pay(AppConfig.SERVER + "pay/" + order, "success"));
        ((Spinner) requests.findViewById(R.id.spOnlineType)).setSelection(3); // failed
        // Index 3 of the status spinner is failed; settle lets any answer the change set off
        // arrive before the list is asked for again.
        ReportsTest.settle();
        requests.findViewById(R.id.btnGetStatement).performClick();
        // The paid order must not be listed among failed ones.
        ReportsTest.shows(requests, order, false);

        AccountStatementActivity statement = ReportsTest.open(AccountStatementActivity.class, null);
        View paid = ReportsTest.row(statement, R.id.rvAccountStatement, 0);
        paid.findViewById(R.id.llAccStatVoucherID).performClick();
        // Expanding row 0 of the statement must show the withdrawal's narration with the order id
        // and -200; the message is the row's text when the check began.
        assertTrue(Screens.text(paid), Screens.waitFor(() -> Screens.text(paid).contains("Online withdraw " + order) && Screens.text(paid).contains("-200"), 5000));
        while (shadowOf(statement).getNextStartedActivity() != null) ; // the screens started before this one
        paid.findViewById(R.id.llDetailsView).performClick(); // no bets behind a payment
        ReportsTest.settle();
        // The queue was drained before the click, so any intent here would come from it; none
        // must.
        assertNull(shadowOf(statement).getNextStartedActivity());
    }

    /** Pays (or cancels) on the page the screen's web view shows, and lets the web view follow where the page sends it. */
    static void payInWebView(WLDepositActivity screen, String result) throws Exception {
        WebView web = screen.findViewById(R.id.wvLink);
        assertTrue(Screens.waitFor(() -> web.isShown() && shadowOf(web).getLastLoadedUrl() != null, 10000));
        String back = pay(shadowOf(web).getLastLoadedUrl(), result);
        // Passes the redirect target to the screen's own WebViewClient as a navigation would; true
        // means the client handled the URL itself rather than letting the web view load it.
        assertTrue(back, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
    }

    static void submitAmount(WLDepositActivity screen, String amount) {
        type(screen, R.id.etAmount, amount);
        // The deposit button opens a confirmation dialog, and the next step presses its positive
        // button, so one call makes the whole submission.
        screen.findViewById(R.id.btnDeposit).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Are you sure!" YES
    }

    @Test
    public void webPaymentShowsTheSuccessOrFailurePanelThePaymentPageReturnsWith() throws Exception {
        ReportsTest.logIn();
        WLDepositActivity wl = ReportsTest.open(WLDepositActivity.class, null);
        TextView balance = wl.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balance.getText().length() > 0, 5000));
        double before = Double.parseDouble(balance.getText().toString());
        submitAmount(wl, "250");
        payInWebView(wl, "success");
        // A success result must show the success panel in the same screen.
        assertTrue(wl.findViewById(R.id.llpaySucess).isShown());

        // A new screen instance is opened so its balance is fetched after the payment: 1000 must
        // read 1250.
        WLDepositActivity again = ReportsTest.open(WLDepositActivity.class, null);
        TextView balanceNow = again.findViewById(R.id.tvBalance_new);
        assertTrue(Screens.waitFor(() -> balanceNow.getText().toString().equals(ReportsTest.money(before + 250)), 10000));
        submitAmount(again, "250");
        // A failed result on the second payment must show the fail panel and hide the success one;
        // no balance change is checked.
        payInWebView(again, "failed");
        assertTrue(again.findViewById(R.id.llpayFail).isShown());
        assertTrue(!again.findViewById(R.id.llpaySucess).isShown());
    }

    @Test
    public void walletGatewaysRefuseAZeroAmountAndOpenTheirPaymentPage() throws Exception {
        ReportsTest.logIn();
        DepositActivity deposit = ReportsTest.open(DepositActivity.class, null);
        // Waits for five tabs, as indices 3 and 4 are selected below.
        TabLayout gateways = tabs(deposit, R.id.tabLayout_deposit, 5);
        gateways.getTabAt(3).select(); // wispay
        type(deposit, R.id.edt_indpay_amount, "0");
        deposit.findViewById(R.id.tvChooseImage_IndPay).performClick();
        // An amount of 0 is refused before any page is opened.
        toastSays("Please enter an amount");

        while (shadowOf(deposit).getNextStartedActivity() != null) ; // the screens started before this one
        gateways.getTabAt(4).select(); // indiapay
        type(deposit, R.id.edt_indpay_amount, "300");
        deposit.findViewById(R.id.tvChooseImage_IndPay).performClick();
        // The browser intent is awaited for up to 10 seconds before it is read.
        assertTrue(Screens.waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null, 10000));
        Intent browser = shadowOf(deposit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(AppConfig.SERVER + "pay/"));
        assertTrue(deposit.isFinishing());
    }

    /** A payment screenshot: a white picture with the lines of text given, drawn by the JVM. */
    static File screenshot(File dir, String... lines) throws Exception {
        // Width 900 and height 120 plus 90 per line: three lines give 900 by 390 pixels,
        // TYPE_INT_RGB with no alpha.
        BufferedImage image = new BufferedImage(900, 120 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        try (java.io.InputStream ttf = PaymentsTest.class.getResourceAsStream("/fonts/Roboto-Regular.ttf")) { // Robolectric's own font: no system fonts needed
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, ttf).deriveFont(40f));
        }
        // Baselines at 100 + 90 × i: 100, 190 and 280 for three lines, all inside the 390-pixel
        // height.
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 40, 100 + 90 * i);
        g.dispose();
        // Always named payment.png in dir, so a second call in the same directory overwrites the
        // first.
        File png = new File(dir, "payment.png");
        ImageIO.write(image, "png", png);
        return png;
    }

    @Test
    @Config(shadows = DecodingMediaStore.class)
    public void aPaymentScreenshotFillsTheUtrFromItsTextAndIsSentWithTheDeposit() throws Exception {
        ReportsTest.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES); // all that Android 13+ grants
        DepositActivity deposit = ReportsTest.open(DepositActivity.class, null);
        tabs(deposit, R.id.tabLayout_deposit, 4).getTabAt(0).select();
        deposit.findViewById(R.id.rbSShot).performClick();
        while (shadowOf(deposit).getNextStartedActivity() != null) ;
        deposit.findViewById(R.id.tvChooseImage).performClick();
        // The choose-image tap must have started an activity for a result; its intent is needed to
        // deliver the answer.
        Intent picker = shadowOf(deposit).getNextStartedActivityForResult().intent;
        File png = screenshot(deposit.getCacheDir(), "Payment successful", "Rs 500 paid to Stand-in Payments", "UTR No: 412345678901");
        // Delivers the PNG's file URI as the picker's result with RESULT_OK, which starts the
        // screen's reading of the picture.
        shadowOf(deposit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TextView utr = deposit.findViewById(R.id.edt_utr_no);
        // Waits up to 20 seconds for the picture's UTR line, 412345678901, to appear in the field;
        // the message joins the field and toast as they were when the check began.
        assertTrue(utr.getText().toString() + " / " + toast(), Screens.waitFor(() -> utr.getText().toString().equals("412345678901"), 20000));

        type(deposit, R.id.edt_sender_name, "Sender");
        type(deposit, R.id.edt_receiver_name, "Stand-in Payments");
        type(deposit, R.id.acTv_account_Selection, "Demo User");
        type(deposit, R.id.edt_amount, "500");
        deposit.findViewById(R.id.btnDeposit).performClick();
        toastSays("Deposit Successfully!");
    }
}
