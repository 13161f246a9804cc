/*
 * Builds and runs bottom-sheet bet slips for four market kinds: fancy yes/no runners, back/lay
 * runners, khado runners and single jackpot entries. Each show method first resets the shared
 * static bet state. It then inflates its layout into a BottomSheetDialog and fills rates from the
 * tapped item. It wires the side buttons, a stake watcher that rewrites the Place Bet label, and a
 * Place Bet handler that packs a JsonObject for the presenter. The fancy, back/lay and khado
 * sheets also start a one-thread scheduler that every 300 ms re-reads the static runner list fed
 * by setFirstRunners, setSecondRunners or setKhadoRunners, then redraws rates, blinks and the
 * suspension overlay on the UI thread. All sheets share one set of static fields, so opening any
 * sheet overwrites the state of an earlier one.
 */
package com.app.best.utility.betting;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.bigjackpot.BigJackpotContract;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotMarket;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotContract;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.FormValidator;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.apache.commons.text.StringEscapeUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Has only static members, so every sheet opened through it reads and writes the same fields, and
 * at most one sheet's state is meaningful at a time.
 */
public class PlaceBetDialogs {

    /**
     * Live runner list read by showBackLayBetSheet's handlers and refresh task. setSecondRunners
     * swaps its contents in place, so the reference never changes and readers see new data on
     * their next access.
     */
    public static List<FancyMarket> secondRunners = new ArrayList<>();
    /**
     * Live runner list for showFancyBetSheet, kept current through setFirstRunners. The list
     * object stays the same for the life of the class; only its contents change.
     */
    public static List<FancyMarket> firstRunners = new ArrayList<>();
    /**
     * Live runner list for showKhadoBetSheet, kept current through setKhadoRunners in the same
     * in-place way as the other two lists.
     */
    public static List<FancyMarket> khadoRunners = new ArrayList<>();

    /**
     * Scheduler of the most recently opened refreshing sheet. Each of the three refreshing show
     * methods assigns a new one. Dismiss listeners read this field at the moment of dismissal,
     * while each refresh task keeps its own copy in sheetExecutor.
     */
    public static ScheduledExecutorService refreshExecutor;

    /**
     * Debounce stamp taken from SystemClock.elapsedRealtime(). Opening any sheet and tapping any
     * Place Bet both check and set it, so a Place Bet tap within 1000 ms of the sheet opening is
     * also dropped.
     */
    public static long lastClickTime = 0L;

    /**
     * Size of the live runner list when the sheet opened or last resynced. Handlers refuse to act
     * while the live size differs, because selectedIndex could then point at a different runner.
     */
    public static int runnerCount = 0;
    /**
     * Market id of the opened runner. After the list size changes, the refresh task uses it to
     * find that runner again.
     */
    public static String selectedId = "";
    /**
     * Position of the opened runner in the live list. It is trusted only while the list size
     * equals runnerCount.
     */
    public static int selectedIndex = 0;
    public static String pendingLayRate = "";
    public static String pendingBackRate = "";
    /**
     * Jackpot rate captured at open or on a Back tap. It is sent as the price field when a jackpot
     * bet is placed.
     */
    public static String lasttBackvalue = "";
    public static String lastbackOdds = "";
    /**
     * Side string sent as the bet type: "no" or "yes" in the fancy sheet, "yes" in khado, "back"
     * or "lay" in back/lay, and always "back" in jackpot.
     */
    public static String betType = "";
    public static String lastlayOdds = "";
    /**
     * Set to "no1" or "yes1" by the fancy sheet. At placement it decides which live rate goes into
     * the rate field; any other value sends an empty rate.
     */
    public static String betSelection = "";
    /**
     * Rate captured when a side is chosen. The khado sheet compares it with the live yes rate
     * before placing.
     */
    public static String betPrice = "";
    /**
     * Previous back-side value seen by a refresh tick, used to detect a change and blink the cell.
     * The khado sheet tracks its yes value in lastLayRunner instead.
     */
    public static String lastBackRunner = "";
    public static String lastLayRunner = "";

    /**
     * Opens the yes/no slip for fancyData at position and keeps it in step with firstRunners.
     * fancyData is read only here; every later handler reads firstRunners. If firstRunners has a
     * different size, the sheet ignores taps until the refresh task resyncs by market id. A
     * position outside fancyData throws from get before any view is built.
     */
    public static void showFancyBetSheet( Context context, Activity activity,
                                            List<AmountEntry> amountEntries,
                                            int position, List<FancyMarket> fancyData,
                                            String minStack, String maxStack, String maxProfit,FancyJackpotContract.FancyJackpotPresenter presenter){

        // Debounce: an open within 1000 ms of the last open or Place Bet tap is ignored. Example:
        // the last tap was at 5000 ms and this call comes at 5600 ms; 600 < 1000, so nothing
        // opens.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A fresh scheduler for each open. The refresh block at the end schedules on it, and the
        // dismiss listener shuts it down.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clears values left by any earlier sheet, so blink detection starts from "first tick" and
        // no stale side or price leaks into this bet.
        lastLayRunner = "";
        lastBackRunner = "";
        betPrice = "";
        betSelection = "";
        lastlayOdds = "";
        betType = "";
        lastbackOdds = "";
        lasttBackvalue = "";
        pendingBackRate = "";
        pendingLayRate = "";
        // Every show method sets these two AppConfig flags the same way on open.
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // Position, size and market id are recorded before the view exists, because the click
        // handlers and the refresh task compare the live list against them.
        selectedIndex = position;
        FancyMarket item = fancyData.get(position);
        runnerCount = fancyData.size();
        selectedId = item.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Touches outside do not close the sheet. It closes through Cancel, through Place Bet
        // after the presenter call, or when the refresh task loses the runner.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops whatever scheduler refreshExecutor holds at dismissal. shutdown blocks new ticks,
        // awaitTermination with a zero timeout returns at once, and shutdownNow interrupts a tick
        // still running.
        dialog.setOnDismissListener(dialog1 -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
        });

        view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        // init number keypad
        String currentToggle = AppConfig.toggleU ? "no" : "yes";
        // The keypad side follows AppConfig.toggleU, with true meaning "no" and false meaning
        // "yes". The same mapping drives adapter.setSide and the initial bet type below.
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", currentToggle, "all");

        // The limits arrive as strings and are shown as given, e.g. "STAKE : 100 - 50000".
        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        // Titles may carry Java escape sequences such as \n. unescapeJava turns them into
        // characters before display.
        tvTeamOne.setText(StringEscapeUtils.unescapeJava(item.getTitle()));
        // A blank or null no value or no rate falls back to "00". The stake watcher treats "00" in
        // tvBackAmount as "no rate".
        tvBackRate.setText(item.getNo() != null && !item.getNo().trim().equals("") ?
                item.getNo() : "00");
        tvBackAmount.setText(item.getNoRate() != null && !item.getNoRate().trim().equals("") ?
                item.getNoRate() : "00");

        // Unlike the no side, the yes values are not trimmed before the emptiness check, so a
        // value made only of spaces is displayed as is.
        tvLayRate.setText(item.getYes() != null && !item.getYes().equals("") ?  item.getYes() : "00");
        tvLayAmount.setText(item.getYesRate() != null && !item.getYesRate().equals("") ?
                item.getYesRate() : "00");

        // recycler
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        // Six-column grid of preset stake chips. Nested scrolling is off, so the grid does not
        // scroll on its own inside the sheet.
        rvMyAmount.setNestedScrollingEnabled(false);

        // betSelection is passed as it stands right after the reset, before a side is chosen
        // below. Because Java strings are immutable, later assignments to the field do not reach
        // the adapter through this argument.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountEntries,
                tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet,
                new androidx.fragment.app.Fragment(), "F1", betSelection);

        rvMyAmount.setAdapter(adapter);

        adapter.setSide(AppConfig.toggleU ? "no" : "yes");

        // Initialize betType based on current toggle
        if(AppConfig.toggleU){
            // Pre-selects the side only when its value is usable. "", "-" and "0" leave betType
            // and betSelection unset. Otherwise tvBackCount gets the no value and betPrice the no
            // rate, with the stake zeroed first.
            if(!item.getNo().trim().equals("") &&
                    !item.getNo().trim().equals("-") &&
                    !item.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "no";
                    betSelection = "no1";
                    tvBackCount.setText(item.getNo());
                    betPrice = item.getNoRate();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        }else{
            // Same rule for the yes side: a usable yes value sets betType "yes", betSelection
            // "yes1", the shown price and betPrice from the yes rate.
            if(!item.getYes().trim().equals("") &&
                    !item.getYes().trim().equals("-") &&
                    !item.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    betSelection = "yes1";
                    tvBackCount.setText(item.getYes());
                    betPrice = item.getYesRate();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        }



        // -------------------------
        // Back button
        // -------------------------
        llBack.setOnClickListener(v -> {
            // Ignores taps while firstRunners is empty or has changed size since open. The refresh
            // task fixes selectedIndex and runnerCount on its next tick, after which taps work
            // again.
            if (firstRunners.isEmpty() || runnerCount != firstRunners.size()) return;
            FancyMarket runnerItem = firstRunners.get(selectedIndex);

            // The no side must hold a usable value. "", "-" and "0" mean nothing can be taken on
            // that side, so the tap does nothing.
            if(runnerItem.getNo().trim().equals("") ||
                    runnerItem.getNo().trim().equals("-") ||
                    runnerItem.getNo().trim().equals("0")) return;

            try {
                if (!AppConfig.toggleU) {
                    // Setting toggleU to true records the no side globally. The watcher reads it
                    // on every change, and the next sheet opened uses it for its default side.
                    AppConfig.toggleU = true;
                }

                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;

                // The stake is reset to "0" before the keypad is rebuilt, so an amount typed for
                // the other side is not carried over. The text change also makes the watcher
                // recompute the label.
                tvLayCount.setText("0");
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                        ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                adapter.setSide("no");

                // betSelection "no1" makes Place Bet send the live no rate.
                betType = "no";
                betSelection = "no1";
                // The price shown, and later sent, is the value read from firstRunners at tap
                // time, not the one shown when the sheet opened.
                tvBackCount.setText(runnerItem.getNo());
                betPrice = runnerItem.getNoRate();

            } catch (Exception er) {
                er.printStackTrace();
            }

        });

        // -------------------------
        // Lay button
        // -------------------------
        llLay.setOnClickListener(v -> {
            // Same size guard as the Back button, so a stale index never selects another runner's
            // yes value.
            if (firstRunners.isEmpty() || runnerCount != firstRunners.size()) return;
            FancyMarket runnerItem = firstRunners.get(selectedIndex);

            // The yes side must hold a usable value; "", "-" and "0" make the tap a no-op.
            if(runnerItem.getYes().trim().equals("") ||
                    runnerItem.getYes().trim().equals("-") ||
                    runnerItem.getYes().trim().equals("0")) return;

            try {
                if (AppConfig.toggleU) {
                    // toggleU false marks the yes side for the watcher and for the next sheet
                    // opened.
                    AppConfig.toggleU = false;
                }

                // The stake is zeroed first so the watcher recomputes the label for the new side.
                tvLayCount.setText("0");
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus,
                        ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");

                adapter.setSide("yes");

                // betSelection "yes1" makes Place Bet send the live yes rate.
                betType = "yes";
                betSelection = "yes1";
                tvBackCount.setText(runnerItem.getYes());
                betPrice = runnerItem.getYesRate();

            } catch (Exception er) {
                er.printStackTrace();
            }
        });

        // Recomputes the Place Bet label whenever the stake text changes. An empty stake shows 0.
        // A non-numeric stake is caught and leaves the label unchanged.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    // On the no side the label shows the stake itself once the no rate is above 1.
                    // The product in amount is computed but only the stake text is passed on.
                    if(AppConfig.toggleU) {
                        // "00" is the placeholder written when the rate is blank, so no update is
                        // attempted.
                        if (tvBackAmount.getText().toString().equals("") ||
                                tvBackAmount.getText().toString().equals("00"))
                            return;

                        try {
                            long fancyRate = Long.parseLong(tvBackAmount.getText().toString());

                            // A rate of 1 or less skips the update and keeps the previous label.
                            if (fancyRate > 1) {
                                long amount = fancyRate * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{

                        // On the yes side the label shows yesRate × stake / 100 using long
                        // division. Example: rate 90 and stake 500 give 450; rate 85 and stake 7
                        // give 595 / 100 = 5.
                        if (tvLayAmount.getText().toString().equals("") ||
                                tvLayAmount.getText().toString().equals("00"))
                            return;

                        try {
                            long fancyRate = Long.parseLong(tvLayAmount.getText().toString());

                            if (fancyRate > 1) {
                                long amount = fancyRate * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, amount + "");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } else {
                    // An empty stake shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel zeroes the stake before dismissing. The dismiss listener then stops the refresh
        // scheduler.
        tvCancelBet.setOnClickListener(v -> {
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(v -> {
            // Shares lastClickTime with the open debounce, so a tap within 1000 ms of opening or
            // of a previous tap is dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // With no network, the failure toast is shown and the sheet stays open.
            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // Placement reads the live runner from firstRunners. A size change since open makes
            // this tap do nothing until the refresh task resyncs.
            if (firstRunners.isEmpty() || runnerCount != firstRunners.size()) return;
            FancyMarket matchOdds = firstRunners.get(selectedIndex);
            // A runner that is suspended or has the ball running is refused with bet_canceled. The
            // check uses live data, not the overlay's visibility.
            if(matchOdds.getBallRunning()==1 ||
                    matchOdds.getSuspended()==1){
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            // Returns before any request when FormValidator rejects the stake text, leaving the
            // sheet open.
            String str_size = tvLayCount.getText().toString();
            if (!FormValidator.isValidStake(activity, str_size)) {
                return;
            }
            String rate;

            // betSelection picks which live rate goes into the rate field. The price field instead
            // takes whatever tvBackCount holds at tap time.
            if (betSelection.equals("no1")) {
                matchOdds.getNo();
                rate = matchOdds.getNoRate();
            }else if (betSelection.equals("yes1")) {
                matchOdds.getYes();
                rate = matchOdds.getYesRate();
            } else {
                rate = "";
            }

            // Keys come from string resources. The selection id repeats the market id, and the
            // event name field carries AppConfig.userName.
            JsonObject fields = new JsonObject();
            fields.addProperty(context.getString(R.string.pksize), str_size);
            fields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText() + "");
            fields.addProperty(context.getString(R.string.pkrunner), matchOdds.getTitle());
            fields.addProperty(context.getString(R.string.pkbettype), betType);
            fields.addProperty(context.getString(R.string.pkmtype), matchOdds.getMType());
            fields.addProperty(context.getString(R.string.pkmarketid), matchOdds.getMarketId());
            fields.addProperty(context.getString(R.string.pkeventid), matchOdds.getEventId());
            fields.addProperty(context.getString(R.string.pkselectionid), matchOdds.getMarketId());
            fields.addProperty(context.getString(R.string.pkrate), rate);
            fields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
            fields.addProperty(context.getString(R.string.pkmarketname), matchOdds.getTitle());
            fields.addProperty(context.getString(R.string.pksportsid), matchOdds.getSportId());

            // Hands the request to the presenter with the stored token and event slug. The sheet
            // then zeroes the stake and closes without waiting for a result.
            presenter.placeBet(PrefsManager.getToken(),
                    PrefsManager.getEventSlug(), fields);
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        // -------------------------
        // Refresh every 300ms
        // -------------------------
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // The task holds this local copy so it can stop its own scheduler even after a later
            // open has replaced refreshExecutor.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            // The first tick runs at once, then one every 300 ms. With scheduleAtFixedRate, a slow
            // tick delays the next instead of overlapping it.
            refreshExecutor.scheduleAtFixedRate(() -> {
                // Checked on the scheduler thread, so ticks stop once the host activity is
                // closing, even if the dialog was never dismissed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetExecutor.shutdownNow();
                    return;
                }
                activity.runOnUiThread(() -> {
                    // On a size change, the opened runner is looked up by selectedId. If found,
                    // its new index and the new size are adopted and the redraw waits for the next
                    // tick; if not, the sheet closes. Example: opened at index 3 of 10, the list
                    // grows to 11 with the runner at 4, so selectedIndex becomes 4 and runnerCount
                    // 11.
                    if (firstRunners.isEmpty() || runnerCount != firstRunners.size()) {

                        int index = AppUtils.indexOfItem(firstRunners, selectedId);

                        if (index != -1) {
                            selectedIndex = index;
                            runnerCount = firstRunners.size();
                        } else {
                            dialog.dismiss();
                        }
                        return;
                    }

                    // Past the guard, selectedIndex is within bounds because the live size equals
                    // runnerCount.
                    FancyMarket runnerToRefresh = firstRunners.get(selectedIndex);

                    // Rates are redrawn each tick with the same "00" fallbacks as at open.
                    tvBackRate.setText(runnerToRefresh.getNo() != null && !runnerToRefresh.getNo().trim().equals("") ?
                            runnerToRefresh.getNo() : "00");
                    tvBackAmount.setText(runnerToRefresh.getNoRate() != null && !runnerToRefresh.getNoRate().trim().equals("") ?
                            runnerToRefresh.getNoRate() : "00");

                    String runnerKey1 = runnerToRefresh.getNo() != null && !runnerToRefresh.getNo().equals("") ?
                            runnerToRefresh.getNo() : "";

                    // The first tick only records the no value; later ticks blink the back cell
                    // when it differs. Example: "45" then "46" blinks once. An empty value clears
                    // the record, so the next non-empty value is taken without a blink.
                    if (!lastBackRunner.equals("")) {
                        if (!lastBackRunner.equals(runnerKey1)) {
                            AppUtils.blinkBackLay(context, llBack);
                        }
                        lastBackRunner = runnerKey1;
                    } else {
                        lastBackRunner = runnerKey1;
                    }

                    tvLayRate.setText(runnerToRefresh.getYes() != null && !runnerToRefresh.getYes().equals("") ?
                            runnerToRefresh.getYes() : "00");
                    tvLayAmount.setText(runnerToRefresh.getYesRate() != null && !runnerToRefresh.getYesRate().equals("") ?
                            runnerToRefresh.getYesRate() : "00");

                    String runnerKey2 = runnerToRefresh.getYes() != null && !runnerToRefresh.getYes().equals("") ?
                            runnerToRefresh.getYes() : "";

                    // Same change detection for the yes value, blinking the lay cell with
                    // blinkBackDark.
                    if (!lastLayRunner.equals("")) {
                        if (!lastLayRunner.equals(runnerKey2)) {
                            AppUtils.blinkBackDark(context, llLay);
                        }
                        lastLayRunner = runnerKey2;
                    } else {
                        lastLayRunner = runnerKey2;
                    }

                    // Suspended takes priority over ball running, so a runner with both flags
                    // shows "Suspended". The overlay hides only when both flags are off.
                    if (runnerToRefresh.getSuspended() == 1){
                        flSuspended1.setVisibility(View.VISIBLE);
                        tvSuspended1.setText("Suspended");
                    }else if (runnerToRefresh.getBallRunning() == 1) {
                        flSuspended1.setVisibility(View.VISIBLE);
                        tvSuspended1.setText("Ball Running");
                    }else{
                        flSuspended1.setVisibility(View.GONE);
                    }

                });
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces the contents in place, so an open sheet's handlers see the new runners on their
     * next read. A list whose size differs from runnerCount triggers a resync on the next tick.
     * Passing null throws from addAll after the list has already been cleared.
     */
    public static void setFirstRunners(List<FancyMarket> runners) {
        firstRunners.clear();
        firstRunners.addAll(runners);
    }

    /**
     * Opens a back-only slip for a single jackpot entry. It starts no scheduler and reads no
     * shared runner list, so the shown rate stays as given in jackpotModel. eventname, marketname
     * and gameid go straight into the request.
     */
    public static void showJackpotBetSheet(Context context, Activity activity,
                                           List<AmountEntry> amountEntries,
                                           JackpotMarket jackpotModel,
                                           BigJackpotContract.Presenter presenter,
                                           String eventname,
                                           String runnername,
                                           String gameid,
                                           String marketname) {

        // The same 1000 ms debounce as the other sheets, sharing lastClickTime with them.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Clears the shared state, including lasttBackvalue, which is set again below before any
        // placement can happen.
        lastLayRunner = "";
        lastBackRunner = "";
        betPrice = "";
        betSelection = "";
        lastlayOdds = "";
        betType = "";
        lastbackOdds = "";
        lasttBackvalue = "";
        pendingBackRate = "";
        pendingLayRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_jackpot, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The listener does nothing because this sheet has no scheduler to stop.
        dialog.setOnDismissListener(dialog1 -> {
        });

        view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        // The view with id tvDigit shows the team and player line, and tv_team_two shows
        // profit/loss.
        TextView tvBackAmount = view.findViewById(R.id.tvDigit);
        TextView tvTeamOne = view.findViewById(R.id.tv_team_two);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        // init number keypad
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");

        // The rate is shown as given, with no fallback for an empty value.
        tvBackRate.setText(jackpotModel.getRate());
        // Shows both teams with their players, e.g. "A  P1 : B  P2", after unescaping Java escape
        // sequences.
        tvBackAmount.setText(StringEscapeUtils.unescapeJava(jackpotModel.getTeamA() + "  " + jackpotModel.getTeamAPlayer() +
                " : " + jackpotModel.getTeamB() + "  " + jackpotModel.getTeamBPlayer()));

        // Profit/loss must be a whole number. Text such as "12.5" throws from parseLong after the
        // text is set; the empty catch then skips both the hiding and the colouring, so the view
        // stays visible. Otherwise the view is hidden, with the loss colour for negatives and the
        // profit colour for zero or above.
        try {

            long amount;

            if (jackpotModel.getProfitLoss() != null && !jackpotModel.getProfitLoss().equals("")) {
                tvTeamOne.setText(jackpotModel.getProfitLoss());
                amount = Long.parseLong(jackpotModel.getProfitLoss());
            } else {
                tvTeamOne.setText("0");
                amount = 0;
            }

            tvTeamOne.setVisibility(View.GONE);
            if (amount > 0) {
                tvTeamOne.setTextColor(context.getResources().getColor(R.color.profit_color));
            } else if (amount < 0) {
                tvTeamOne.setTextColor(context.getResources().getColor(R.color.loss_color));
            } else {
                tvTeamOne.setTextColor(context.getResources().getColor(R.color.profit_color));
            }
        } catch (Exception er) {

        }

        // recycler
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        // Same six-column stake chip grid as the other sheets.
        rvMyAmount.setNestedScrollingEnabled(false);

        // BetAmountAdapter gets the stake field, the rate field and the Place Bet label. Its side
        // is fixed to "back" just below.
        BetAmountAdapter adapter = new BetAmountAdapter(context, amountEntries, tvLayCount,
                tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "", "");
        rvMyAmount.setAdapter(adapter);
        adapter.setSide("back");

        // Starts on the back side, with the model rate as both the displayed rate and the stored
        // price. The stake is zeroed first.
        try {
            tvLayCount.setText("0");
            lasttBackvalue = jackpotModel.getRate();
            betType = "back";
            tvBackCount.setText(jackpotModel.getRate());
        } catch (Exception er) {
            er.printStackTrace();
        }

        // A Back tap restores the initial state: stake "0", keypad and adapter on back, and the
        // rate reloaded from jackpotModel, replacing any rate edited in tvBackCount.
        llBack.setOnClickListener(v -> {
            tvLayCount.setText("0");
            AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                    ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
            adapter.setSide("back");
            lasttBackvalue = jackpotModel.getRate();
            betType = "back";
            tvBackCount.setText(jackpotModel.getRate());

        });

        // Shows (rate − 1) × stake, with the rate and the result each rounded to two decimals by
        // "#.##" and the result cut to a whole number. Example: rate 2.5 and stake 100 give 150;
        // rate 1.336 rounds to 1.34, so stake 7 gives 2.38, shown as 2. A rate of 1.0 or less
        // leaves the label unchanged.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    // An empty or "-" rate gives nothing to multiply, so the label keeps its last
                    // value.
                    if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                        return;

                    try {
                        double BR = Double.parseDouble(tvBackCount.getText().toString());
                        // US symbols keep the decimal separator a dot, so parseDouble can read the
                        // formatted text back in any device locale.
                        DecimalFormat df =new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        double rate = Double.parseDouble(df.format(BR));
                        if (rate > 1.0) {
                            double value = (rate - 1) * (Long.parseLong(tvLayCount.getText().toString()));
                            long amount = (long) Double.parseDouble(df.format(value));
                            AppUtils.setPlaceBetText(tvPlaceBet, amount + "");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancelBet.setOnClickListener(v -> {
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        // Same debounce, network and stake checks as the fancy sheet, without a runner-status
        // check, because there is no live data here.
        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            String str_size = tvLayCount.getText().toString();
            if (!FormValidator.isValidStake(activity, str_size)) {
                return;
            }
            JsonObject fields = new JsonObject();

            fields.addProperty(context.getString(R.string.pksize), str_size);
            // The price field takes lasttBackvalue while the rate field below takes the live text
            // of tvBackCount. A rate typed after the last Back tap therefore makes the two fields
            // differ.
            fields.addProperty(context.getString(R.string.pkprice), lasttBackvalue);
            // The runner label joins AppConfig.jackpotTitle with both teams and players, e.g.
            // "Title(A-P1 / B-P2)".
            fields.addProperty(context.getString(R.string.pkrunner),
                    AppConfig.jackpotTitle + "(" +
                    jackpotModel.getTeamA() + "-" +
                    jackpotModel.getTeamAPlayer()+ " / " +
                    jackpotModel.getTeamB() + "-" +
                    jackpotModel.getTeamBPlayer() + ")");
            fields.addProperty(context.getString(R.string.pkbettype), betType);
            fields.addProperty(context.getString(R.string.pkmtype), jackpotModel.getSlug());
            fields.addProperty(context.getString(R.string.pkmarketid), jackpotModel.getMarketId());
            fields.addProperty(context.getString(R.string.pkeventid), jackpotModel.getEventId());
            fields.addProperty(context.getString(R.string.pkselectionid), jackpotModel.getSecId());
            // Unlike the other sheets, this request also carries a slug and a game id, and the
            // slug also fills the market type.
            fields.addProperty(context.getString(R.string.pkslug), jackpotModel.getSlug());
            fields.addProperty(context.getString(R.string.pkrate), tvBackCount.getText().toString());
            fields.addProperty(context.getString(R.string.pkeventname), eventname);
            fields.addProperty(context.getString(R.string.pkmarketname), marketname);
            fields.addProperty(context.getString(R.string.pksportsid), jackpotModel.getSportId());
            fields.addProperty(context.getString(R.string.pkgameid), gameid);

            // This presenter takes the event id as a fourth argument. The sheet closes right after
            // handing the request over.
            presenter.placeBet(PrefsManager.getToken(),
                    PrefsManager.getEventSlug(), fields, jackpotModel.getEventId());
            dialog.dismiss();
        });

    }

    /**
     * Opens the back/lay slip for fancyData at position, then tracks secondRunners the way the
     * fancy sheet tracks firstRunners. Rates here are decimal strings. Placement requires the
     * shown rate to be at least 1.01 and to match the live back or lay string exactly.
     */
    public static void showBackLayBetSheet(Context context, Activity activity,
                                           List<AmountEntry> amountEntries,
                                           int position, List<FancyMarket> fancyData,
                                           String minStack, String maxStack, String maxProfit,FancyJackpotContract.FancyJackpotPresenter presenter){

        // The shared 1000 ms debounce, as in the other sheets.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A new scheduler, shut down by this sheet's dismiss listener or by its own task when the
        // activity closes.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        lastLayRunner = "";
        lastBackRunner = "";
        betPrice = "";
        betSelection = "";
        lastlayOdds = "";
        betType = "";
        lastbackOdds = "";
        lasttBackvalue = "";
        pendingBackRate = "";
        pendingLayRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // The same position, size and id bookkeeping as the fancy sheet, used against
        // secondRunners.
        selectedIndex = position;
        FancyMarket item = fancyData.get(position);
        runnerCount = fancyData.size();
        selectedId = item.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops the scheduler that refreshExecutor holds at dismissal, the same way as the fancy
        // sheet.
        dialog.setOnDismissListener(dialog1 -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
        });

        view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);

        // This sheet reuses the place_bet_fancy layout, so the back and lay cells get their own
        // drawables here.
        llBack.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        // init number keypad
        String currentToggle = AppConfig.toggleU ? "back" : "lay";
        // toggleU true opens on back and false on lay. The fancy sheet reads the same flag as
        // no/yes, so a side picked in one sheet carries into the other.
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", currentToggle, "all");

        // The stake range and max profit are shown exactly as passed in.
        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(StringEscapeUtils.unescapeJava(item.getTitle()));
        // A missing back or lay value shows "0.00". This sheet does not fill tvBackAmount or
        // tvLayAmount.
        tvBackRate.setText(item.getBack() != null && !item.getBack().trim().equals("") ?
                item.getBack() : "0.00");

        tvLayRate.setText(item.getLay() != null && !item.getLay().equals("") ? item.getLay() : "0.00");

        // recycler
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        // The adapter gets tvBackAmount and tvLayAmount as in the fancy sheet, plus betSelection,
        // which this sheet never sets.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountEntries,
                tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet,
                new androidx.fragment.app.Fragment(), "F3", betSelection);

        rvMyAmount.setAdapter(adapter);

        adapter.setSide(AppConfig.toggleU ? "back" : "lay");

        // Initialize betType based on current toggle
        if(AppConfig.toggleU){
            // Only a usable value pre-selects the side. "", "-" and "0" leave betType empty and
            // tvBackCount untouched. When a side is chosen, betPrice holds the same string as the
            // shown price.
            if(item.getBack() != null &&
                    !item.getBack().trim().equals("") &&
                    !item.getBack().trim().equals("-") &&
                    !item.getBack().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "back";
                    tvBackCount.setText(item.getBack());
                    betPrice = item.getBack();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        }else{
            if(item.getLay() != null &&
                    !item.getLay().trim().equals("") &&
                    !item.getLay().trim().equals("-") &&
                    !item.getLay().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    tvBackCount.setText(item.getLay());
                    betPrice = item.getLay();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        }



        // -------------------------
        // Back button
        // -------------------------
        llBack.setOnClickListener(v -> {
            // Ignores taps while secondRunners is empty or its size differs from runnerCount.
            if (secondRunners.isEmpty() || runnerCount != secondRunners.size()) return;
            FancyMarket runnerItem = secondRunners.get(selectedIndex);

            // Null, "", "-" and "0" back values make the tap a no-op.
            if(runnerItem.getBack() == null ||
                    runnerItem.getBack().trim().equals("") ||
                    runnerItem.getBack().trim().equals("-") ||
                    runnerItem.getBack().trim().equals("0")) return;

            try {
                // toggleU true marks the back side, which the watcher uses to show profit instead
                // of stake.
                if (!AppConfig.toggleU) {
                    AppConfig.toggleU = true;
                }

                tvLayCount.setText("0");
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                        ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
                adapter.setSide("back");

                // The price is taken from the live runner at tap time, and Place Bet later
                // requires it to still match.
                betType = "back";
                tvBackCount.setText(runnerItem.getBack());
                betPrice = runnerItem.getBack();

            } catch (Exception er) {
                er.printStackTrace();
            }

        });

        // -------------------------
        // Lay button
        // -------------------------
        llLay.setOnClickListener(v -> {
            // Same size guard as the Back button.
            if (secondRunners.isEmpty() || runnerCount != secondRunners.size()) return;
            FancyMarket runnerItem = secondRunners.get(selectedIndex);

            // Null, "", "-" and "0" lay values make the tap a no-op.
            if(runnerItem.getLay() == null ||
                    runnerItem.getLay().trim().equals("") ||
                    runnerItem.getLay().trim().equals("-") ||
                    runnerItem.getLay().trim().equals("0")) return;

            try {
                // toggleU false marks the lay side, so the watcher shows the stake itself.
                if (AppConfig.toggleU) {
                    AppConfig.toggleU = false;
                }

                tvLayCount.setText("0");
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus,
                        ivLayPlus, tvBackCount, tvLayCount, context, "", "lay", "all");

                adapter.setSide("lay");

                betType = "lay";
                tvBackCount.setText(runnerItem.getLay());
                betPrice = runnerItem.getLay();

            } catch (Exception er) {
                er.printStackTrace();
            }
        });

        // Watcher for the stake. With toggleU true the label shows (rate − 1) × stake, rounded as
        // in the jackpot sheet; e.g. 1.85 and 200 give 170. With toggleU false it shows the stake
        // itself. A rate of 1.0 or less, or a non-numeric stake, leaves the label unchanged.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                        return;

                    try {
                        double BR = Double.parseDouble(tvBackCount.getText().toString());
                        // US symbols keep the dot separator, so the formatted text parses back in
                        // any locale.
                        DecimalFormat df =new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        double rate = Double.parseDouble(df.format(BR));
                        if (rate > 1.0) {
                            double value = (rate - 1) * (Long.parseLong(tvLayCount.getText().toString()));
                            long amount = (long) Double.parseDouble(df.format(value));
                            // toggleU is read globally at each change, so flipping sides in any
                            // sheet changes which label this watcher writes.
                            if(AppConfig.toggleU) {
                                AppUtils.setPlaceBetText(tvPlaceBet, amount + "");
                            }else{
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel zeroes the stake and closes; the dismiss listener stops the scheduler.
        tvCancelBet.setOnClickListener(v -> {
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        // Validates the rate, then the stake, then that the rate still matches the live one. Each
        // failure shows its own toast and keeps the sheet open.
        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // Placement reads the live runner; a size change since open makes the tap do nothing
            // until the next resync.
            if (secondRunners.isEmpty() || runnerCount != secondRunners.size()) return;
            FancyMarket matchOdds = secondRunners.get(selectedIndex);
            // Suspended or ball-running runners are refused with bet_canceled.
            if(matchOdds.getBallRunning()==1 ||
                    matchOdds.getSuspended()==1){
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            // A failed rate parse is swallowed and leaves rate at 0, which falls through to the
            // rate_error branch below.
            double rate = 0;

            try {
                // "0.00" and "0" are treated as having no rate, the same as "" and "-".
                if (!tvBackCount.getText().toString().equals("") &&
                        !tvBackCount.getText().toString().equals("-") &&
                        !tvBackCount.getText().toString().equals("0.00") &&
                        !tvBackCount.getText().toString().equals("0")) {
                    double BR = Double.parseDouble(tvBackCount.getText().toString());
                    // ROOT symbols also use a dot, so the formatted text parses back whatever the
                    // device locale.
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    rate = Double.parseDouble(df.format(BR));
                }
            }catch (Exception ignored){

            }

            // The minimum accepted rate is 1.01. Example: 1.004 formats to "1" and is refused with
            // rate_error.
            if (rate >= 1.01) {

                long amount;
                try {
                    // The stake must parse as a positive whole number. Empty text, "-", decimals
                    // or a value beyond long range all count as 0 and give amount_error.
                    if (!tvLayCount.getText().toString().trim().equals("") &&
                            !tvLayCount.getText().toString().trim().equals("-")) {
                        amount = Long.parseLong(tvLayCount.getText().toString());
                    } else {
                        amount = 0;
                    }
                } catch (Exception ex) {
                    amount = 0;
                }

                if (amount > 0) {

                    String str_size = tvLayCount.getText().toString();

                    String backPrice = "";

                    // Picks the live value for the chosen side. An empty betType leaves backPrice
                    // empty.
                    if (betType.equals("back")) {
                        backPrice = matchOdds.getBack();
                    } else if (betType.equals("lay")) {
                        backPrice = matchOdds.getLay();
                    }

                    // An exact string match between the shown rate and the live one refuses a rate
                    // that moved since the side was picked. "1.8" and "1.80" count as different. A
                    // mismatch keeps the sheet open with run_changed.
                    if(tvBackCount.getText().toString().equals(backPrice)) {

                        JsonObject fields = new JsonObject();

                        fields.addProperty(context.getString(R.string.pksize), str_size);
                        fields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText() + "");
                        fields.addProperty(context.getString(R.string.pkrunner), matchOdds.getTitle());
                        fields.addProperty(context.getString(R.string.pkbettype), betType);
                        fields.addProperty(context.getString(R.string.pkmtype), matchOdds.getMType());
                        fields.addProperty(context.getString(R.string.pkmarketid), matchOdds.getMarketId());
                        fields.addProperty(context.getString(R.string.pkeventid), matchOdds.getEventId());
                        fields.addProperty(context.getString(R.string.pkselectionid), matchOdds.getMarketId());
                        // The rate field sends the live value, which equals the price field after
                        // the check above.
                        fields.addProperty(context.getString(R.string.pkrate), backPrice + "");
                        fields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                        fields.addProperty(context.getString(R.string.pkmarketname), matchOdds.getTitle());
                        fields.addProperty(context.getString(R.string.pksportsid), matchOdds.getSportId());


                        // The same presenter call as the fancy sheet. The stake is zeroed and the
                        // sheet closed right after.
                        presenter.placeBet(PrefsManager.getToken(),
                                PrefsManager.getEventSlug(), fields);

                        tvLayCount.setText("0");
                        dialog.dismiss();
                    }else{
                        Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                }
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
            }
        });

        // -------------------------
        // Refresh every 300ms
        // -------------------------
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // A local copy, so the task stops its own scheduler even if refreshExecutor is later
            // replaced.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetExecutor.shutdownNow();
                    return;
                }
                activity.runOnUiThread(() -> {
                    // The same resync as the fancy sheet: find the runner by selectedId, adopt its
                    // new index and size, or close the sheet if it is gone.
                    if (secondRunners.isEmpty() || runnerCount != secondRunners.size()) {

                        int index = AppUtils.indexOfItem(secondRunners, selectedId);

                        if (index != -1) {
                            selectedIndex = index;
                            runnerCount = secondRunners.size();
                        } else {
                            dialog.dismiss();
                        }
                        return;
                    }

                    FancyMarket runnerToRefresh = secondRunners.get(selectedIndex);

                    // The back rate is redrawn each tick with the "0.00" fallback.
                    tvBackRate.setText(runnerToRefresh.getBack() != null && !runnerToRefresh.getBack().trim().equals("") ?
                            runnerToRefresh.getBack() : "0.00");

                    String runnerKey2 = runnerToRefresh.getBack() != null && !runnerToRefresh.getBack().equals("") ?
                            runnerToRefresh.getBack() : "";

                    // Back changes blink with blinkBackDark and lay changes with blinkBackLay, the
                    // reverse of the fancy sheet's pairing. The first tick only records the value.
                    if (!lastBackRunner.equals("")) {
                        if (!lastBackRunner.equals(runnerKey2)) {
                            AppUtils.blinkBackDark(context, llBack);
                        }
                        lastBackRunner = runnerKey2;
                    } else {
                        lastBackRunner = runnerKey2;
                    }

                    tvLayRate.setText(runnerToRefresh.getLay() != null && !runnerToRefresh.getLay().equals("") ?
                            runnerToRefresh.getLay() : "0.00");

                    String runnerKey1 = runnerToRefresh.getLay() != null && !runnerToRefresh.getLay().equals("") ?
                            runnerToRefresh.getLay() : "";

                    // Lay change detection. An empty lay value resets the record, so the next
                    // value is taken without a blink.
                    if (!lastLayRunner.equals("")) {
                        if (!lastLayRunner.equals(runnerKey1)) {
                            AppUtils.blinkBackLay(context, llLay);
                        }
                        lastLayRunner = runnerKey1;
                    } else {
                        lastLayRunner = runnerKey1;
                    }

                    // Suspended takes priority over ball running; the overlay hides only when both
                    // flags are off.
                    if (runnerToRefresh.getSuspended() == 1){
                        flSuspended1.setVisibility(View.VISIBLE);
                        tvSuspended1.setText("Suspended");
                    }else if (runnerToRefresh.getBallRunning() == 1) {
                        flSuspended1.setVisibility(View.VISIBLE);
                        tvSuspended1.setText("Ball Running");
                    }else{
                        flSuspended1.setVisibility(View.GONE);
                    }

                });
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces the contents in place for the open back/lay sheet. A size change triggers a resync
     * on the next tick.
     */
    public static void setSecondRunners(List<FancyMarket> runners) {
        secondRunners.clear();
        secondRunners.addAll(runners);
    }

    /**
     * Opens a yes-only slip for khado runner fancyData at position and tracks khadoRunners. The
     * lay cell holds placeholders, the stake watcher uses the yes rate, and extra plus and minus
     * buttons step tvBackCount by whole units. The Place Bet toasts cast context to
     * FancyJackpotDetailsActivity, so those paths need the sheet to be opened with that activity
     * as context.
     */
    public static void showKhadoBetSheet(Context context, Activity activity,List<AmountEntry> amountEntries,
                                           int position, List<FancyMarket> fancyData,
                                           String minStack, String maxStack, String maxProfit,FancyJackpotContract.FancyJackpotPresenter presenter){

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A new scheduler for this sheet, handled the same way as in the other refreshing sheets.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        lastLayRunner = "";
        lastBackRunner = "";
        betPrice = "";
        betSelection = "";
        lastlayOdds = "";
        betType = "";
        lastbackOdds = "";
        lasttBackvalue = "";
        pendingBackRate = "";
        pendingLayRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // The same position, size and id bookkeeping, here against khadoRunners.
        selectedIndex = position;
        FancyMarket item = fancyData.get(position);
        runnerCount = fancyData.size();
        selectedId = item.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_khado, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops the scheduler refreshExecutor holds at dismissal.
        dialog.setOnDismissListener(dialog1 -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
        });

        view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvBall = view.findViewById(R.id.tvBall);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        // init number keypad
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");

        // The stake range and max profit are shown as passed in.
        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(StringEscapeUtils.unescapeJava(item.getTitle()));
        // The ball value is shown as given, with no fallback.
        tvBall.setText(item.getBall());
        // The yes value and yes rate fill the back cell, with "00" for null or empty.
        tvBackRate.setText(item.getYes() != null && !item.getYes().equals("") ?
                item.getYes() : "00");
        tvBackAmount.setText(item.getYesRate() != null && !item.getYesRate().equals("") ?
                item.getYesRate() : "00");

        // The lay side is fixed to placeholders and llLay gets no click listener, so only yes can
        // be bet.
        tvLayRate.setText("-");
        tvLayAmount.setText("--");

        // recycler
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountEntries,
                tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet,
                new androidx.fragment.app.Fragment(), "F1", betSelection);

        rvMyAmount.setAdapter(adapter);

        // The adapter side is always "yes", whatever toggleU holds.
        adapter.setSide("yes");

        // Initialize betType based on current toggle
        if(AppConfig.betSheetShown){
            // Reached only when AppConfig.betSheetShown is true at open. Otherwise betType and betPrice
            // stay "" until Back is tapped, and Place Bet reports rate_changed against any
            // non-empty live rate.
            if(!item.getYes().trim().equals("") &&
                    !item.getYes().trim().equals("-") &&
                    !item.getYes().trim().equals("0")) {
                // tvBackCount gets the yes value and betPrice the yes rate, which Place Bet
                // compares with the live yes rate.
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    tvBackCount.setText(item.getYes());
                    betPrice = item.getYesRate();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        }

        // -------------------------
        // Back button
        // -------------------------
        llBack.setOnClickListener(v -> {
            // Ignores taps while khadoRunners is empty or has changed size since open.
            if (khadoRunners.isEmpty() || runnerCount != khadoRunners.size()) return;
            FancyMarket runnerItem = khadoRunners.get(selectedIndex);

            // "", "-" and "0" yes values make the tap a no-op.
            if(runnerItem.getYes().trim().equals("") ||
                    runnerItem.getYes().trim().equals("-") ||
                    runnerItem.getYes().trim().equals("0")) return;

            try {
                // Setting betSheetShown makes later khado sheets pre-select the yes side on open.
                if (!AppConfig.betSheetShown) {
                    AppConfig.betSheetShown = true;
                }

                tvLayCount.setText("0");
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                        ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                adapter.setSide("yes");

                // This sets betType "yes". betPrice holds the yes rate read at tap time, the
                // baseline for the rate-changed check at placement.
                betType = "yes";
                tvBackCount.setText(runnerItem.getYes());
                betPrice = runnerItem.getYesRate();

            } catch (Exception er) {
                er.printStackTrace();
            }

        });

        // The label shows yesRate × stake / 100 by long division; e.g. yes rate 110 and stake 200
        // give 220. An empty or "00" rate, a rate of 1 or less, or a non-numeric stake leaves the
        // label unchanged, and an empty stake shows 0.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (tvBackAmount.getText().toString().equals("") || tvBackAmount.getText().toString().equals("00"))
                        return;

                    try {
                        long fancyRate = Long.parseLong(tvBackAmount.getText().toString());

                        if (fancyRate > 1) {
                            long amount = fancyRate * Long.parseLong(tvLayCount.getText().toString()) / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, amount + "");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel zeroes the stake and closes; the dismiss listener stops the scheduler.
        tvCancelBet.setOnClickListener(v -> {
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                // The cast throws ClassCastException unless context is a
                // FancyJackpotDetailsActivity.
                Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, context.getString(R.string.error_internet));
                return;
            }

            // Placement reads the live runner; a size change since open makes the tap do nothing
            // until the next resync.
            if (khadoRunners.isEmpty() || runnerCount != khadoRunners.size()) return;

            FancyMarket matchOdds = khadoRunners.get(selectedIndex);
            // Suspended or ball-running runners are refused with bet_canceled.
            if(matchOdds.getBallRunning()==1 ||
                    matchOdds.getSuspended()==1){
                Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, context.getString(R.string.bet_canceled));
                return;
            }

            String str_size = tvLayCount.getText().toString();
            // Returns before any request when FormValidator rejects the stake, leaving the sheet
            // open.
            if (!FormValidator.isValidStake(activity, str_size)) {
                return;
            }

            // backPrice ends up as the live yes rate. It must equal betPrice from the last side
            // selection, otherwise the sheet stays open with rate_changed. Example: the yes rate
            // was 100 when selected and is now 95, so the strings differ.
            String backPrice = matchOdds.getYes();
            backPrice = matchOdds.getYesRate();

            if(!backPrice.equals(betPrice)){
                Toasts.showShortFailureToast((FancyJackpotDetailsActivity) context, context.getString(R.string.rate_changed));
                return;
            }

            JsonObject fields = new JsonObject();
            fields.addProperty(context.getString(R.string.pksize), str_size);
            // The price field takes tvBackCount, which the plus and minus buttons may have moved
            // away from the selected yes value.
            fields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText() + "");
            // Runner and market name both append the ball to the title, e.g. "Title-5".
            fields.addProperty(context.getString(R.string.pkrunner), matchOdds.getTitle() + "-" + matchOdds.getBall());
            fields.addProperty(context.getString(R.string.pkbettype), betType);
            fields.addProperty(context.getString(R.string.pkmtype), matchOdds.getMType());
            fields.addProperty(context.getString(R.string.pkmarketid), matchOdds.getMarketId());
            fields.addProperty(context.getString(R.string.pkeventid), matchOdds.getEventId());
            fields.addProperty(context.getString(R.string.pkselectionid), matchOdds.getMarketId());
            fields.addProperty(context.getString(R.string.pkrate), backPrice);
            fields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
            fields.addProperty(context.getString(R.string.pkmarketname), matchOdds.getTitle() + "-" + matchOdds.getBall());
            fields.addProperty(context.getString(R.string.pksportsid), matchOdds.getSportId());

            // The request goes to the presenter, and the sheet zeroes the stake and closes without
            // waiting.
            presenter.placeBet(PrefsManager.getToken(),
                    PrefsManager.getEventSlug(), fields);
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        // Steps the yes value down by 1 but never below 1; e.g. 2 becomes 1 and 1 stays 1. Decimal
        // or non-numeric text fails parseLong and is left as is.
        ivBackMinus.setOnClickListener(v -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                return;

            try {
                long amount = Long.parseLong(tvBackCount.getText().toString());

                if (amount > 1) {
                    amount = amount - 1;

                    tvBackCount.setText(String.valueOf(amount));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Steps up by 1 with no upper limit. Only the shown price changes; the rate check at
        // placement still uses betPrice.
        ivBackPlus.setOnClickListener(v -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                return;

            try {
                long amount = Long.parseLong(tvBackCount.getText().toString());
                amount++;
                tvBackCount.setText(String.valueOf(amount));


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // -------------------------
        // Refresh every 300ms
        // -------------------------
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // A local copy, so the task can stop its own scheduler after refreshExecutor is
            // replaced.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetExecutor.shutdownNow();
                    return;
                }
                activity.runOnUiThread(() -> {
                    // The same resync by selectedId. A missing runner also shows bet_canceled
                    // before closing, unlike the other two refreshing sheets.
                    if (khadoRunners.isEmpty() || runnerCount != khadoRunners.size()) {

                        int index = AppUtils.indexOfItem(khadoRunners, selectedId);

                        if (index != -1) {
                            selectedIndex = index;
                            runnerCount = khadoRunners.size();
                        } else {
                            Toasts.showShortFailureToast(activity,
                                    context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                        return;
                    }

                    FancyMarket runnerToRefresh = khadoRunners.get(selectedIndex);

                    // Title and ball are redrawn each tick, so a new title or ball for the same
                    // market id shows within one tick.
                    tvTeamOne.setText(StringEscapeUtils.unescapeJava(runnerToRefresh.getTitle()));
                    tvBall.setText(runnerToRefresh.getBall());

                    // The yes value and yes rate are redrawn with the "00" fallback.
                    tvBackRate.setText(runnerToRefresh.getYes() != null && !runnerToRefresh.getYes().equals("") ?
                            runnerToRefresh.getYes() : "00");
                    tvBackAmount.setText(runnerToRefresh.getYesRate() != null && !runnerToRefresh.getYesRate().equals("") ?
                            runnerToRefresh.getYesRate() : "00");

                    String runnerKey1 = runnerToRefresh.getYes() != null && !runnerToRefresh.getYes().equals("") ?
                            runnerToRefresh.getYes() : "";

                    // Yes-value changes are tracked in lastLayRunner and blink the back cell;
                    // lastBackRunner stays as reset at open. The first tick only records the
                    // value.
                    if (!lastLayRunner.equals("")) {
                        if (!lastLayRunner.equals(runnerKey1)) {
                            AppUtils.blinkBackDark(context, llBack);
                        }
                        lastLayRunner = runnerKey1;
                    } else {
                        lastLayRunner = runnerKey1;
                    }

                    // Suspended takes priority over ball running; the overlay hides only when both
                    // flags are off.
                    if (runnerToRefresh.getSuspended() == 1){
                        flSuspended1.setVisibility(View.VISIBLE);
                        tvSuspended1.setText("Suspended");
                    }else if (runnerToRefresh.getBallRunning() == 1) {
                        flSuspended1.setVisibility(View.VISIBLE);
                        tvSuspended1.setText("Ball Running");
                    }else{
                        flSuspended1.setVisibility(View.GONE);
                    }

                });
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces the contents in place for the open khado sheet. A size change triggers a resync, or
     * a close with bet_canceled if the market id is gone.
     */
    public static void setKhadoRunners(List<FancyMarket> runners) {
        khadoRunners.clear();
        khadoRunners.addAll(runners);
    }
}
