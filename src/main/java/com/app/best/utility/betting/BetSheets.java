package com.app.best.utility.betting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.my_market.activity.MyMarketContract;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.FormValidator;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BetSheets {

    /**
     * Live rows for the sheet opened by showMoBetSheet. setMoRunners replaces its contents in
     * place, and the side taps, the place-bet handler and each 300 ms tick read it. Its size is
     * compared with runnerCount before selectedIndex is used to index it.
     */
    public static List<RunnerInfo> moRunners = new ArrayList<>();
    /**
     * Live rows for showMsmoBetSheet. setMsmoRunners keeps them current, and they are read under
     * the same size guard as moRunners.
     */
    public static List<RunnerState> msmoRunners = new ArrayList<>();
    /**
     * Live list read only by showFancyNoYesBetSheet, refreshed through setFancyListOne.
     */
    public static List<FancyMarket> fancyListOne = new ArrayList<>();
    /**
     * Live list read only by showFancyBetSheet, refreshed through setFancyListTwo.
     */
    public static List<FancyMarket> fancyListTwo = new ArrayList<>();
    /**
     * Live list read only by showFancyTwoBetSheet, refreshed through setFancyListThree.
     */
    public static List<FancyMarket> fancyListThree = new ArrayList<>();
    /**
     * Live list read only by showFancyThreeBetSheet, refreshed through setFancyListFour.
     */
    public static List<FancyMarket> fancyListFour = new ArrayList<>();
    /**
     * SystemClock.elapsedRealtime() of the last accepted tap. Every show method and every
     * place-bet handler shares it. Opening a sheet stamps it, so a place-bet tap in the first
     * second after the sheet appears is dropped just like a double tap.
     */
    public static long lastClickTime = 0;
    /**
     * Size of the caller's list when the sheet opened. A live list of any other size makes taps,
     * place bet and ticks treat selectedIndex as stale and skip their work. Only the fancy ticks
     * update this value, after finding the market again by id.
     */
    public static int runnerCount = 0;
    /**
     * Market id of the selected row at open. The fancy ticks pass it to AppUtils.indexOfItem to
     * find the row again after the list size changes.
     */
    public static String selectedId = "";
    /**
     * Position of the selected row in the live list. Each show method takes a parameter of the
     * same name, so inside those methods the field is always written and read as
     * BetSheets.selectedIndex.
     */
    public static int selectedIndex = 0;
    /**
     * Previous back price recorded by a runner-sheet tick. An empty value means nothing has been
     * recorded yet, so that tick records the price without blinking.
     */
    public static String lastBackPrice = "";
    /**
     * Previous lay price recorded by a runner-sheet tick. It follows the same
     * empty-means-unrecorded rule as lastBackPrice.
     */
    public static String lastLayPrice = "";
    /**
     * Rate of the chosen side. showMoBetSheet, showMsmoBetSheet and showFancyTwoBetSheet fill it
     * on open and on side taps. showMoBetSheet overwrites it with the on-screen market rate just
     * before sending.
     */
    public static String backRate = "";
    /**
     * Selection id sent by the runner sheets and showFancyTwoBetSheet, always stored as a String.
     */
    public static String selectionId = "";
    /**
     * Side of the pending bet, sent as the bet type. showMoBetSheet, showMsmoBetSheet,
     * showFancyBetSheet and showFancyThreeBetSheet use back or lay. showFancyNoYesBetSheet and
     * showFancyTwoBetSheet use no or yes. An empty value means no side could be pre-filled.
     */
    public static String betType = "";
    /**
     * Name sent as the runner by the runner sheets. showFancyTwoBetSheet also stores the market
     * title here and sends it as both runner and market name.
     */
    public static String runnerName = "";
    /**
     * Side key. showFancyBetSheet sets back1 or lay1, and showFancyNoYesBetSheet sets no1 or yes1
     * and reads the key back to choose which live rate to send.
     */
    public static String betKey = "";
    /**
     * Rate or value of the chosen fancy side, written on open and on side taps by
     * showFancyBetSheet, showFancyNoYesBetSheet and showFancyThreeBetSheet.
     */
    public static String fancyRate = "";
    /**
     * Previous fancy value recorded by a fancy tick for blink detection. In showFancyBetSheet,
     * showFancyNoYesBetSheet and showFancyTwoBetSheet it follows the no value; in
     * showFancyThreeBetSheet it follows the back value.
     */
    public static String lastFancyBackRate = "";
    /**
     * Companion of lastFancyBackRate. It follows the yes value in the yes/no sheets and the lay
     * value in showFancyThreeBetSheet, with empty again meaning nothing recorded yet.
     */
    public static String lastFancyLayRate = "";
    /**
     * Single-thread executor for the most recently opened sheet's refresh tick. Each show method
     * stores a new one here, and each dismiss listener reads the field when the dismissal happens
     * rather than when the sheet was built.
     */
    public static ScheduledExecutorService scheduler;

    /**
     * Opens the slip for one row of a RunnerInfo market. runnersList supplies the row at open, and
     * that row's selection id, name, market id, event id, type and sport id are what get sent.
     * moRunners supplies live prices, suspension and positions afterwards, and the two lists are
     * tied only by position and size. AppConfig.toggleS chooses the starting side, true meaning
     * back. A selectedIndex outside runnersList throws IndexOutOfBoundsException before anything
     * is shown.
     */
    public static void showMoBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList,
            int selectedIndex,
            String minStack,
            String maxStack,
            String maxProfit,
            List<RunnerInfo> runnersList,
            MyMarketContract.Presenter presenter,
            String eventName,
            String marketName
    ) {
        // Debounce shared with every sheet and place-bet button. If the last accepted tap was 600
        // ms ago this call returns before any state changes; at 1000 ms or more it proceeds.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore this click
        }
        // elapsedRealtime counts from boot and is unaffected by the user changing the wall clock,
        // so the one-second window cannot be skipped by a clock jump.
        lastClickTime = SystemClock.elapsedRealtime();

        // Each open stores a new executor in the shared field. The tick scheduled below and this
        // sheet's dismiss listener are the two paths that stop it.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clearing the slip fields keeps a previous sheet's values out of this bet. They stay
        // empty if the chosen side has no usable price at open, and place bet then fails on rate
        // or on the empty backRate.
        BetSheets.runnerName = "";
        BetSheets.betType = "";
        BetSheets.selectionId = "";
        BetSheets.backRate = "";
        BetSheets.lastLayPrice = "";
        BetSheets.lastBackPrice = "";

        // The same two AppConfig flags are set on every sheet open and again on back-side taps;
        // this class only ever writes them.
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        // Qualified because the parameter shadows the static field; the handlers and the tick read
        // the field when they run.
        BetSheets.selectedIndex = selectedIndex;
        // The row from the caller's list is kept as runner for the lifetime of the sheet. Later
        // changes to moRunners update prices and suspension, but not the identifiers and name sent
        // with the bet.
        RunnerInfo runner = runnersList.get(selectedIndex);
        // Later handlers compare moRunners.size() with this count, and this sheet never updates
        // it. Taps, place bet and the tick therefore stay inactive whenever moRunners has a
        // different size, and they resume if it returns to this size.
        runnerCount = runnersList.size();
        selectedId = runner.getMarketId();

        // Inflated with no parent, so the root element's layout parameters are not applied until
        // the dialog hosts the view.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);

        BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(dialogView);
        // Outside taps no longer close the sheet. The back key still can, and every way of closing
        // runs the dismiss listener below.
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();

        // Whether the sheet closes through cancel, a sent bet or the back key, this listener stops
        // the tick and resets two AppConfig values.
        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // shutdown blocks any further tick runs, awaitTermination with a zero timeout
                    // returns at once, and shutdownNow then interrupts a run already in progress.
                    // The catch only covers an interrupt of the waiting thread.
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                // Resetting walletBalance to "0" makes the next sheet open with the keypad and
                // amount grid visible and a stake of "0".
                AppConfig.authHeader = "";
                AppConfig.walletBalance = "0";
            }
        });

        // Rows two and three show the other runners' positions. They start INVISIBLE, so the sheet
        // keeps their space, and the tick decides whether to show them.
        ConstraintLayout clBookTwo = dialogView.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = dialogView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = dialogView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = dialogView.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = dialogView.findViewById(R.id.clBookThree);
        TextView tvTeam3 = dialogView.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = dialogView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = dialogView.findViewById(R.id.tvTeam3BookNew);

        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        // llBack and llLay are the tappable price boxes. tvBackCount is the editable odds field
        // and tvLayCount the editable stake field, as the watchers below use them.
        LinearLayout llBack = dialogView.findViewById(R.id.ll_back);
        TextView tvBackRate = dialogView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = dialogView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = dialogView.findViewById(R.id.ll_lay);
        TextView tvLayRate = dialogView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = dialogView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = dialogView.findViewById(R.id.tv_team_one);
        TextView tvProfitLossTeamOld = dialogView.findViewById(R.id.tvProfLossOld);
        TextView tvProfitLossTeamNew = dialogView.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        ImageView ivBackMinus = dialogView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = dialogView.findViewById(R.id.ivBackPlus);
        ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        View clKeyBoard = dialogView.findViewById(R.id.clKeyBoard);
        TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspendedMo = dialogView.findViewById(R.id.flSuspended);
        TextView tvSuspendedMo = dialogView.findViewById(R.id.tvSuspended);

        // The keypad's starting side follows AppConfig.toggleS, the same flag the amount adapter
        // and the watchers read.
        String keyboardSelectedSide = "lay";

        if (AppConfig.toggleS) {
            keyboardSelectedSide = "back";
        } else {
            keyboardSelectedSide = "lay";
        }

        String finalKeyboardSelectedSide = keyboardSelectedSide;
        // The side taps call this again with "back" or "lay"; the "mo" tag and "all" stay the same
        // on every call.
        AppUtils.setupNumericKeypad(
                dialogView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "mo",
                finalKeyboardSelectedSide,
                "all"
        );

        // Limits are shown as passed in; nothing in this sheet checks the stake against them.
        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        // unescapeJava turns Java escape sequences in the runner name into the characters they
        // stand for before display.
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

        // US symbols keep the decimal separator a dot whatever the device locale, so formatted
        // text can go back through Double.parseDouble. "#.##" keeps at most two fraction digits
        // and drops trailing zeros, so 2.456 formats as "2.46" and 2.50 as "2.5".
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double p_l = 0.00;
        // The opening position is shown exactly as received. p_l only picks the colour, and text
        // that fails to parse leaves it at 0.00, which gets the profit colour.
        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
            tvProfitLossTeamOld.setText(runner.getProfitLoss());
            try {
                p_l = Double.parseDouble(runner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfitLossTeamOld.setText("0");
        }

        // Zero shares the profit colour, so only a negative opening position gets the loss colour.
        if (p_l > 0.00) {
            tvProfitLossTeamOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (p_l < 0.00) {
            tvProfitLossTeamOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfitLossTeamOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        // Projected values start empty. Only the tick fills them, and only while
        // AppConfig.profitText is not "0".
        tvProfitLossTeamNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // Null, blank and "-" prices show as "0.00". Each tick applies the same rule to the live
        // row.
        String back = "0.00";
        if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")) {
            back = runner.getBackPrice();
        }
        tvBackRate.setText(back);


        String backSize = "0.00";
        if (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) {
            backSize = runner.getBackSize();
        }
        tvBackAmount.setText(backSize);


        String layRate = "0.00";
        if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
            layRate = runner.getLayPrice();
        }
        tvLayRate.setText(layRate);

        String laySize = "0.00";
        if (runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-")) {
            laySize = runner.getLaySize();
        }
        tvLayAmount.setText(laySize);

        // A walletBalance other than "0" hides the amount grid and keypad. The same value becomes
        // the starting stake further down and makes place bet attach cashOutData.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }

        // Amount buttons are laid out six to a row, and nested scrolling is off so the grid does
        // not scroll inside the sheet.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // The adapter receives the stake field, the odds field, the place-bet label and the tag
        // "MO". A new unattached Fragment fills its fragment argument.
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", "");
        rvMyAmount.setAdapter(betAmountAdapter);
        // The adapter's side starts from the same toggleS value as the keypad; the side taps
        // change both together.
        betAmountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // Pre-fills the odds field from the price on the toggleS side and records side, rate,
        // selection id and name. If that price is null, blank or "-", nothing is recorded. Place
        // bet then reports rate_error until odds are typed, and bet_canceled while backRate stays
        // empty.
        if (AppConfig.toggleS) {
            AppConfig.fastBetMode = false;
            AppConfig.autoLogout = true;
            if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")) {
                try {
                    // The watchers are attached further down, so these setText calls at open do
                    // not touch the P/L values or the label.
                    tvLayCount.setText("0");
                    backRate = runner.getBackPrice();
                    tvBackCount.setText(runner.getBackPrice());
                    // Concatenating with "" turns the selection id into a String whatever type the
                    // getter returns.
                    selectionId = "" + runner.getSelectionId();
                    betType = "back";
                    runnerName = runner.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    backRate = runner.getLayPrice();
                    tvBackCount.setText(runner.getLayPrice());
                    runnerName = runner.getRunnerName();
                    selectionId = "" + runner.getSelectionId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Back tap. It acts only when moRunners is non-empty and has the size seen at open, and
        // reads the price from the live row. A live back price that is null, blank, "-" or "0"
        // leaves the slip unchanged.
        llBack.setOnClickListener(v -> {
            if (!moRunners.isEmpty()) {
                if (runnerCount == moRunners.size()) {
                    RunnerInfo updatedRunner = moRunners.get(BetSheets.selectedIndex);
                    if (updatedRunner.getBackPrice() != null && !updatedRunner.getBackPrice().trim().equals("")
                            && !updatedRunner.getBackPrice().trim().equals("-") && !updatedRunner.getBackPrice().trim().equals("0")) {
                        try {
                            // Flipping toggleS here changes which formula and label the watchers
                            // use from the next text change on.
                            if (!AppConfig.toggleS) {
                                AppConfig.toggleS = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            // Zeroing the stake fires the stake watcher, and writing the new odds
                            // then fires the odds watcher. With a stake of 0 both compute a P/L of
                            // 0, so the label restarts from zero for the new side.
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "mo",
                                    "back",
                                    "all"
                            );
                            // The keypad is rebuilt and the adapter switched before the odds are
                            // written, so both already work on the back side when the watchers
                            // run.
                            betAmountAdapter.setSide("back");
                            // Rate and odds come from the live row. The selection id and name
                            // still come from the row captured at open.
                            backRate = updatedRunner.getBackPrice();
                            tvBackCount.setText(updatedRunner.getBackPrice());
                            selectionId = "" + runner.getSelectionId();
                            betType = "back";
                            runnerName = runner.getRunnerName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Lay tap, with the same list guards as the back tap. Its price check accepts a lay price
        // of "0", and it leaves fastBetMode and autoLogout untouched.
        llLay.setOnClickListener(v -> {
            if (!moRunners.isEmpty()) {
                if (runnerCount == moRunners.size()) {
                    RunnerInfo updatedRunner = moRunners.get(BetSheets.selectedIndex);
                    if (updatedRunner.getLayPrice() != null && !updatedRunner.getLayPrice().trim().equals("")
                            && !updatedRunner.getLayPrice().trim().equals("-")) {
                        try {
                            // Clearing toggleS switches the watchers to the lay formula and label
                            // for later edits.
                            if (AppConfig.toggleS) {
                                AppConfig.toggleS = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "mo",
                                    "lay",
                                    "all"
                            );
                            betAmountAdapter.setSide("lay");
                            betType = "lay";
                            backRate = updatedRunner.getLayPrice();
                            tvBackCount.setText(updatedRunner.getLayPrice());
                            // As on the back side, the name and selection id come from the opening
                            // row and only the price from the live row.
                            runnerName = runner.getRunnerName();
                            selectionId = "" + runner.getSelectionId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Stake watcher. P/L = (odds − 1) × stake, using odds rounded to two places and a result
        // rounded to two places. Example: odds 2.5 and stake 100 give 150.0. On the back side the
        // label shows 150.0 and setPlValues gets ("150.0", "100"). On the lay side the label shows
        // "100" and setPlValuesSwapped gets the same pair.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or blank stake zeroes both P/L values and the label. Empty or "-" odds,
                // odds of 1.00 or less, and text that fails to parse all leave the previous values
                // in place.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(tvBackCount.getText().toString());
                            // The odds are rounded before use, so typed odds of 2.456 act as 2.46,
                            // giving a profit factor of 1.46.
                            rate = Double.parseDouble(df.format(rate));
                            if (rate > 1.00) {
                                double profit = rate - 1;
                                double stack = Double.parseDouble(tvLayCount.getText().toString());
                                double pl = profit * stack;
                                // Rounding the product keeps at most two decimals in the text
                                // handed to AppUtils, e.g. 1.46 × 33 = 48.18.
                                pl = Double.parseDouble(df.format(pl));
                                // toggleS is read at each change, so a side tap alters which
                                // AppUtils setter receives the pair without re-registering the
                                // watcher.
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(pl), tvLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, pl + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(pl), tvLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Odds watcher. It uses the same formula as the stake watcher, so editing either field
        // keeps the projection current. Here the stake is not checked first: an empty stake makes
        // parseDouble throw, the catch prints it, and the old values stay.
        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only empty or "-" odds reach the zeroing branch. An unparsable or empty stake
                // goes through the catch instead.
                if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double rate = Double.parseDouble(tvBackCount.getText().toString());
                        rate = Double.parseDouble(df.format(rate));
                        if (rate > 1.00) {
                            double profit = rate - 1;
                            double stack = Double.parseDouble(tvLayCount.getText().toString());
                            double pl = profit * stack;
                            pl = Double.parseDouble(df.format(pl));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet, pl + "");
                                AppUtils.setPlValues(String.valueOf(pl), tvLayCount.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(pl), tvLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // This runs after both watchers are attached, so the starting stake drives the P/L and
        // label at once. With walletBalance "0" the stake starts at "0" and both projections read
        // zero.
        tvLayCount.setText(AppConfig.walletBalance);
        // Cancel clears the runner bet state through AppUtils and zeroes the stake, which fires
        // the watchers once more. It then dismisses, and the dismiss listener stops the tick.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.resetBetState();
                tvLayCount.setText("0");
                betDialog.dismiss();
            }
        });

        // Besides the debounce, a changed moRunners size returns silently. The checks then run
        // suspension, odds, stake, network and rate in that order, so a suspended row reports
        // bet_canceled even when offline.
        tvPlaceBet.setOnClickListener(view -> {
            // 1. Prevent Rapid Clicks
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // 2. Nothing happens while the runner list is empty or its size has changed
            if (moRunners.isEmpty() || runnerCount != moRunners.size()) {
                return;
            }

            // Initialize variable to hold the message
            String resultMessage = "";

            // Suspension and the cashOutData prices come from the live row. Identifiers in the
            // request still come from the opening row.
            RunnerInfo runnerInfo = moRunners.get(BetSheets.selectedIndex);

            // Check 1: Is Suspended?
            if (runnerInfo.getSuspended() == 1 || runnerInfo.getStatusApi() == 1) {
                resultMessage = context.getString(R.string.bet_canceled);
            } else {

                double bPrice = 0;
                try {
                    // "0.00" is treated like an empty field. The odds are parsed and then rounded,
                    // so a typed "1.001" becomes 1.0, fails the 1.01 minimum and gives rate_error.
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                        bPrice = Double.parseDouble(tvBackCount.getText().toString());
                        bPrice = Double.parseDouble(df.format(bPrice));
                    }
                } catch (Exception ignored) {
                    bPrice = 0;
                }

                // Check 2: Is Price Valid?
                if (bPrice >= 1.01) {
                    double stakePrice = 0;
                    try {
                        // A stake that fails to parse stays 0 and gives amount_error. The stake is
                        // not rounded, so 0.5 passes this check.
                        if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                            stakePrice = Double.parseDouble(tvLayCount.getText().toString());
                        }
                    } catch (Exception ignored) {
                    }

                    // Check 3: Is Stake Valid?
                    if (stakePrice > 0) {
                        // Check 4: Is Internet Connected?
                        if (AppUtils.isNetworkConnected(context)) {

                            // Check 5: Is Rate Valid?
                            if (backRate != null && !backRate.equals("")) {
                                // The stake text is sent exactly as typed, so "0100" goes out as
                                // "0100".
                                String stack = tvLayCount.getText().toString();

                                // Back/Lay rate determination
                                if (betType.equals("back")) {
                                    // Just before sending, backRate is replaced by the market rate
                                    // the tick last wrote to the price box, while pkprice carries
                                    // the odds the user typed. A blank or "-" box sends "0", and
                                    // so does a betType that is neither back nor lay.
                                    if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                                        backRate = "0";
                                    } else {
                                        backRate = tvBackRate.getText().toString();
                                    }
                                } else {
                                    if (betType.equals("lay")) {
                                        if (tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                                            backRate = "0";
                                        } else {
                                            backRate = tvLayRate.getText().toString();
                                        }
                                    } else {
                                        backRate = "0";
                                    }
                                }

                                // Building the params
                                JsonObject params = new JsonObject();
                                // Parameter names come from string resources. pksize carries the
                                // stake text, pkprice the typed odds, pkrate the on-screen market
                                // rate, and pkselectionid the id stored on open or on the last
                                // side tap.
                                params.addProperty(context.getString(R.string.pksize), stack);
                                params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                params.addProperty(context.getString(R.string.pkrunner), runnerName);
                                params.addProperty(context.getString(R.string.pkbettype), betType);
                                params.addProperty(context.getString(R.string.pkmtype), runner.getMType());
                                params.addProperty(context.getString(R.string.pkmarketid), runner.getMarketId());
                                params.addProperty(context.getString(R.string.pkeventid), runner.getEventId());
                                params.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                params.addProperty(context.getString(R.string.pkrate), backRate);
                                params.addProperty(context.getString(R.string.pkeventname), eventName);
                                params.addProperty(context.getString(R.string.pkmarketname), marketName);
                                params.addProperty(context.getString(R.string.pksportsid), runner.getSportId());

                                // Cash out data for all runners
                                if (!AppConfig.walletBalance.equals("0")) {
                                    // cashOutData is attached only when walletBalance is not "0".
                                    // It holds one object per live runner, with prices passed
                                    // through BookUtils.zeroIfEmpty and a null or empty
                                    // profit_loss sent as "0".
                                    JsonArray jsonArray = new JsonArray();
                                    for (int i = 0; i < moRunners.size(); i++) {
                                        JsonObject bookObj = new JsonObject();
                                        bookObj.addProperty("backprice", BookUtils.zeroIfEmpty(moRunners.get(i).getBackPrice()));
                                        bookObj.addProperty("layprice", BookUtils.zeroIfEmpty(moRunners.get(i).getLayPrice()));
                                        bookObj.addProperty("marketId", moRunners.get(i).getMarketId());
                                        bookObj.addProperty("selectionId", moRunners.get(i).getSelectionId());
                                        bookObj.addProperty("profit_loss", (moRunners.get(i).getProfitLoss() == null || moRunners.get(i).getProfitLoss().isEmpty()) ? "0" : moRunners.get(i).getProfitLoss());
                                        bookObj.addProperty("runnerName", moRunners.get(i).getRunnerName());
                                        jsonArray.add(bookObj);
                                    }
                                    params.add("cashOutData", jsonArray);
                                }

                                // Execution
                                presenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                                // After the request is handed to the presenter, the stake is
                                // zeroed, the bet state cleared and the sheet dismissed. The
                                // presenter's result is not awaited, so this sheet shows nothing
                                // about success or failure.
                                tvLayCount.setText("0");
                                AppUtils.resetBetState();
                                betDialog.dismiss();
                                return; // Logic finished successfully, stop here.

                            } else {
                                resultMessage = context.getString(R.string.bet_canceled);
                            }
                        } else {
                            resultMessage = context.getString(R.string.error_internet);
                        }
                    } else {
                        resultMessage = context.getString(R.string.amount_error);
                    }
                } else {
                    resultMessage = context.getString(R.string.rate_error);
                }
            }

            // --- SINGLE ERROR PRINT POINT AT BOTTOM ---
            Toasts.showShortFailureToast(activity, resultMessage);
        });

        // Odds minus lowers the odds by 0.01 but never below 1.01, so 1.02 becomes 1.01 and 1.01
        // stays as it is. The result is rounded again to strip floating-point drift and written
        // back, which fires the odds watcher.
        ivBackMinus.setOnClickListener(view -> {
            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                try {
                    double rate = Double.parseDouble(tvBackCount.getText().toString());
                    rate = Double.parseDouble(df.format(rate));
                    if (rate > 1.01) {
                        rate = rate - 0.01;
                        rate = Double.parseDouble(df.format(rate));
                        // String.valueOf on a double prints a whole number with a fraction, so a
                        // result of 2 is written as "2.0".
                        tvBackCount.setText(String.valueOf(rate));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Odds plus has no upper bound. 1.99 plus 0.01 rounds to 2 and is written as "2.0", and
        // empty or "-" odds are left as they are.
        ivBackPlus.setOnClickListener(view -> {
            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                try {
                    double rate = Double.parseDouble(tvBackCount.getText().toString());
                    rate = Double.parseDouble(df.format(rate));
                    rate = rate + 0.01;
                    rate = Double.parseDouble(df.format(rate));
                    tvBackCount.setText(String.valueOf(rate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The executor was created at the top of this method, so this check matters only if it has
        // already been shut down.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // The tick keeps its own reference, so it stops the executor it runs on even after the
            // shared field points at a newer sheet's executor.
            final ScheduledExecutorService sheetScheduler = scheduler;
            // Starts at once and then runs every 300 ms on the executor's thread. The view work is
            // posted with runOnUiThread because Android views may only be changed on the main
            // thread.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // A finishing or destroyed activity ends the tick for good without waiting for
                    // a dismissal, so no view work is posted to a dead screen.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While moRunners is empty or has a size different from the opening
                            // count, the tick changes nothing, and the sheet keeps the last values
                            // it showed.
                            if (!moRunners.isEmpty()) {
                                if (runnerCount == moRunners.size()) {
                                    RunnerInfo runnerInfo = moRunners.get(BetSheets.selectedIndex);
                                    String back = "0.00";
                                    if (runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().trim().equals("") && !runnerInfo.getBackPrice().trim().equals("-")) {
                                        back = runnerInfo.getBackPrice();
                                    }
                                    // The size label is refreshed with the price; null, blank and
                                    // "-" fall back to "0.00", as at open.
                                    tvBackRate.setText(back);

                                    String backSize = "0.00";
                                    if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
                                        backSize = runnerInfo.getBackSize();
                                    }
                                    tvBackAmount.setText(backSize);

                                    // Blink on change. The first tick only records the price;
                                    // later ticks blink llBack whenever the price string differs
                                    // from the recorded one. A null or empty price resets the
                                    // record to empty, so the next real price is recorded without
                                    // a blink.
                                    if (!lastBackPrice.equals("")) {
                                        if (!lastBackPrice.equals((runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("")) ? "" : runnerInfo.getBackPrice())) {
                                            AppUtils.blinkBackDark(context, llBack);
                                        }
                                        lastBackPrice = (runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("")) ? "" : runnerInfo.getBackPrice();
                                    } else {
                                        lastBackPrice = (runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("")) ? "" : runnerInfo.getBackPrice();
                                    }

                                    String layRate = "0.00";
                                    if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
                                        layRate = runnerInfo.getLayPrice();
                                    }
                                    tvLayRate.setText(layRate);


                                    String laySize = "0.00";
                                    if (runnerInfo.getLaySize() != null && !runnerInfo.getLaySize().trim().equals("") && !runnerInfo.getLaySize().trim().equals("-")) {
                                        laySize = runnerInfo.getLaySize();
                                    }
                                    tvLayAmount.setText(laySize);

                                    // Lay price gets the same record-then-blink handling, with
                                    // blinkBackLay on llLay.
                                    if (!lastLayPrice.equals("")) {
                                        if (!lastLayPrice.equals((runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("")) ? "" : runnerInfo.getLayPrice())) {
                                            AppUtils.blinkBackLay(context, llLay);
                                        }
                                        lastLayPrice = (runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("")) ? "" : runnerInfo.getLayPrice();
                                    } else {
                                        lastLayPrice = (runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("")) ? "" : runnerInfo.getLayPrice();
                                    }

                                    // Suspend ===== Start
                                    if (runnerInfo.getSuspended() == 1 || runnerInfo.getStatusApi() == 1) {
                                        // A statusApi of 1 shows the same Suspended overlay as the
                                        // suspended flag, and place bet refuses both.
                                        flSuspendedMo.setVisibility(View.VISIBLE);
                                        tvSuspendedMo.setText("Suspended");
                                    } else {
                                        flSuspendedMo.setVisibility(View.GONE);
                                    }

                                    // With two or fewer runners, row three is hidden on every
                                    // tick. The loop can only show it when an index of 2 exists.
                                    if (moRunners.size() > 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                    } else {
                                        clBookThree.setVisibility(View.GONE);
                                    }

                                    // Maps the other runners onto the two spare rows. With
                                    // selection 0, runner 1 goes to row two and runner 2 to row
                                    // three; with selection 1, runner 0 goes to row two and runner
                                    // 2 to row three; with selection 2, runner 0 goes to row two
                                    // and runner 1 to row three. Runners from index 3 on are not
                                    // shown.
                                    for (int i = 0; i < moRunners.size(); i++) {
                                        RunnerInfo bookRunner = moRunners.get(i);

                                        if (i == BetSheets.selectedIndex) {
                                            // The selected runner's projection adds
                                            // AppConfig.walletText to its position, and the other
                                            // rows add AppConfig.profitText. A profitText of "0"
                                            // clears all projections to empty text in black. This
                                            // class reads both values but never writes them.
                                            if (!AppConfig.profitText.equals("0")) {
                                                double totalPL = 0;
                                                // The position is read back from the opening label,
                                                // which the tick never updates. The selected
                                                // runner's projection therefore stays based on its
                                                // position at open.
                                                if (!tvProfitLossTeamOld.getText().toString().equals("") && !tvProfitLossTeamOld.getText().toString().equals("0")) {
                                                    totalPL = Double.parseDouble(tvProfitLossTeamOld.getText().toString());
                                                }

                                                // Example: an opening position of -50 and a
                                                // walletText of 120 hand 70 to
                                                // BookUtils.roundToTwoDecimals. The sign of the
                                                // returned value picks the colour, and zero again
                                                // takes the profit colour.
                                                double book = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.walletText) + totalPL);
                                                tvProfitLossTeamNew.setText(" ➝ " + book);

                                                if (book > 0.00) {
                                                    tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else if (book < 0.00) {
                                                    tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                } else {
                                                    tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                }
                                            } else {
                                                tvProfitLossTeamNew.setText("");
                                                tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.black));

                                            }
                                        } else if (i == 0 || (i == 1 && BetSheets.selectedIndex != 2)) {
                                            // Row two takes the runner's position from the live
                                            // row on every tick and adds AppConfig.profitText. For
                                            // example a position of 30 and a profitText of -80 sum
                                            // to -50, which gets the loss colour.
                                            clBookTwo.setVisibility(View.VISIBLE);
                                            tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bookRunner.getRunnerName()));
                                            double priceDouble = 0;
                                            // A null or empty position shows "0" and colours as
                                            // profit. A position that is present goes straight to
                                            // Double.parseDouble.
                                            if (bookRunner.getProfitLoss() != null && !bookRunner.getProfitLoss().equals("")) {
                                                priceDouble = Double.parseDouble(bookRunner.getProfitLoss());
                                                tvTeam2BookOld.setText(bookRunner.getProfitLoss());
                                            } else {
                                                tvTeam2BookOld.setText("0");
                                            }

                                            if (priceDouble > 0) {
                                                tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (priceDouble < 0) {
                                                tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }

                                            if (!AppConfig.profitText.equals("0")) {
                                                double totalPL = 0;
                                                if (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0")) {
                                                    totalPL = Double.parseDouble(tvTeam2BookOld.getText().toString());
                                                }

                                                double book = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + totalPL);
                                                tvTeam2BookNew.setText(" ➝ " + book);

                                                if (book > 0.00) {
                                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else if (book < 0.00) {
                                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                } else {
                                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                }
                                            } else {
                                                tvTeam2BookNew.setText("");
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                            }
                                        } else if ((i == 1 && BetSheets.selectedIndex == 2) || i == 2) {
                                            // Row three repeats the row-two steps for whichever
                                            // runner the mapping sends to it.
                                            clBookThree.setVisibility(View.VISIBLE);
                                            tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bookRunner.getRunnerName()));
                                            double priceDouble = 0;
                                            if (bookRunner.getProfitLoss() != null && !bookRunner.getProfitLoss().equals("")) {
                                                priceDouble = Double.parseDouble(bookRunner.getProfitLoss());
                                                tvTeam3BookOld.setText(bookRunner.getProfitLoss());
                                            } else {
                                                tvTeam3BookOld.setText("0");
                                            }

                                            if (priceDouble > 0) {
                                                tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (priceDouble < 0) {
                                                tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }

                                            if (!AppConfig.profitText.equals("0")) {
                                                double totalPL = 0;
                                                if (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0")) {
                                                    totalPL = Double.parseDouble(tvTeam3BookOld.getText().toString());
                                                }

                                                double book = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + totalPL);
                                                tvTeam3BookNew.setText(" ➝ " + book);

                                                if (book > 0.00) {
                                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else if (book < 0.00) {
                                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                } else {
                                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                }
                                            } else {
                                                tvTeam3BookNew.setText("");
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the slip for one FancyMarket with yes on the back box and no on the lay box. Live data
     * comes from fancyListTwo, and AppConfig.toggleU chooses the side, true meaning yes. Unlike
     * the runner sheets, its tick finds the market again by id when the list size changes, and
     * closes the sheet if the id is gone.
     */
    public static void showFancyBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList,
            List<FancyMarket> fancyMarketList,
            int selectedIndex,
            String minStack,
            String maxStack,
            String maxProfit,
            MyMarketContract.Presenter presenter,
            String eventName
    ) {
        // Same one-second debounce as the other sheets, sharing lastClickTime with them and with
        // every place-bet handler.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore this click
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Clears both the runner and the fancy slip fields, so nothing from a previous sheet
        // carries over. A side that cannot be pre-filled leaves betType empty.
        scheduler = Executors.newScheduledThreadPool(1);
        lastFancyLayRate = "";
        lastFancyBackRate = "";
        fancyRate = "";
        betKey = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        backRate = "";
        lastLayPrice = "";
        lastBackPrice = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        BetSheets.selectedIndex = selectedIndex;
        // A selectedIndex outside fancyMarketList throws IndexOutOfBoundsException before the
        // sheet is built.
        FancyMarket fancyMarket = fancyMarketList.get(selectedIndex);
        runnerCount = fancyMarketList.size();
        selectedId = fancyMarket.getMarketId();

        // The fancy layout is shared by all four fancy sheets, which all look up the same view
        // ids.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(dialogView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();

        // Clears authHeader but, unlike the runner sheets, leaves walletBalance alone.
        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                AppConfig.authHeader = "";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        LinearLayout llBackOne = dialogView.findViewById(R.id.ll_back);
        TextView tvBackOneRate = dialogView.findViewById(R.id.tv_back_rate);
        TextView tvBackOneAmount = dialogView.findViewById(R.id.tv_back_amount);
        LinearLayout llLayOne = dialogView.findViewById(R.id.ll_lay);
        TextView tvLayOneRate = dialogView.findViewById(R.id.tv_lay_rate);
        TextView tvLayOneAmount = dialogView.findViewById(R.id.tv_lay_amount);
        // Only this sheet and showFancyThreeBetSheet apply the back_riffle and lay_riffle
        // drawables to the price boxes.
        llBackOne.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLayOne.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = dialogView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspendedF1 = dialogView.findViewById(R.id.flSuspended1);
        TextView tvSuspendedF1 = dialogView.findViewById(R.id.tvSuspended1);

        String keyboardSelectedSide = "lay";

        // toggleU true starts the keypad on back, which is the yes side here.
        if (AppConfig.toggleU) {
            keyboardSelectedSide = "back";
        } else {
            keyboardSelectedSide = "lay";
        }

        String finalKeyboardSelectedSide = keyboardSelectedSide;
        // This sheet passes "" as the tag where showMoBetSheet passes "mo".
        AppUtils.setupNumericKeypad(
                dialogView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "", finalKeyboardSelectedSide,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        // The market title is unescaped for display only. The raw title is what gets sent as
        // runner and market name.
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));

        // Missing values show as "00", not the "0.00" of the runner sheets. Yes values are tested
        // without trimming, while no values are trimmed before the empty test.
        tvBackOneRate.setText((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "00" : fancyMarket.getYes());

        tvBackOneAmount.setText((fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("")) ? "00" : fancyMarket.getYesRate());

        tvLayOneRate.setText((fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("")) ? "00" : fancyMarket.getNo());

        tvLayOneAmount.setText((fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("")) ? "00" : fancyMarket.getNoRate());

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // betKey is still empty at this point because it is assigned below. The adapter keeps the
        // String it was given, so later assignments to the field do not reach it through this
        // argument. The tag is "F1".
        EditBetAmountAdapter betAmountAdapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tvBackOneAmount, tvLayOneAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betKey);
        rvMyAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.toggleU ? "back" : "lay");

        // Pre-fills from the side given by toggleU: yes records back, back1 and the yes rate, and
        // no records lay, lay1 and the no rate. A blank, "-" or "0" value leaves the fields empty.
        if (AppConfig.toggleU) {
            if (!fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "back";
                    betKey = "back1";
                    tvBackCount.setText(fancyMarket.getYes());
                    fancyRate = fancyMarket.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    betKey = "lay1";
                    tvBackCount.setText(fancyMarket.getNo());
                    fancyRate = fancyMarket.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Yes tap. It reads fancyListTwo at selectedIndex once the size matches runnerCount, and
        // the tick may already have moved selectedIndex to the market's new position. A blank, "-"
        // or "0" yes value leaves the slip as it is.
        llBackOne.setOnClickListener(v -> {
            if (!fancyListTwo.isEmpty()) {
                if (runnerCount == fancyListTwo.size()) {
                    FancyMarket updatedFancy = fancyListTwo.get(BetSheets.selectedIndex);
                    if (updatedFancy != null && !updatedFancy.getYes().trim().equals("") && !updatedFancy.getYes().trim().equals("-") && !updatedFancy.getYes().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleU) {
                                AppConfig.toggleU = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            // Zeroing the stake fires the stake watcher, which rewrites the
                            // place-bet label as 0 for the new side.
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "", "back",
                                    "all"
                            );
                            betAmountAdapter.setSide("back");
                            betType = "back";
                            betKey = "back1";
                            tvBackCount.setText(updatedFancy.getYes());
                            fancyRate = updatedFancy.getYesRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // No tap, with the same guards as the yes tap. Here the keypad and adapter are switched
        // before the stake is zeroed.
        llLayOne.setOnClickListener(v -> {
            if (!fancyListTwo.isEmpty()) {
                if (runnerCount == fancyListTwo.size()) {
                    FancyMarket updatedFancy = fancyListTwo.get(BetSheets.selectedIndex);
                    if (updatedFancy != null && !updatedFancy.getNo().trim().equals("") && !updatedFancy.getNo().trim().equals("-") && !updatedFancy.getNo().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) {
                                AppConfig.toggleU = false;
                            }
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "",
                                    "lay",
                                    "all"
                            );
                            betAmountAdapter.setSide("lay");
                            tvLayCount.setText("0");
                            betType = "lay";
                            betKey = "lay1";
                            tvBackCount.setText(updatedFancy.getNo());
                            fancyRate = updatedFancy.getNoRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Stake watcher. Only whole-number stakes update the label. On the yes side the label
        // shows the parsed number, so "007" shows 7; on the no side it shows the text as typed.
        // Text such as "12.5" throws, is caught, and leaves the label unchanged.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleU) {
                        try {
                            // Multiplying by 100 and dividing again gives back the parsed value
                            // unless the product overflows long, which needs a stake above about
                            // 9.2 × 10^16.
                            long lay = Long.parseLong(tvLayCount.getText().toString()) * 100;
                            lay = lay / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, lay + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            long lay = Long.parseLong(tvLayCount.getText().toString()) * 100;
                            lay = lay / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel only zeroes the stake and dismisses; this sheet calls no AppUtils reset.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLayCount.setText("0");
                betDialog.dismiss();
            }
        });

        // Checks run in this order: debounce, network (toast), then live list size, where a
        // mismatch does nothing and shows no toast. After that getSuspended() or getStatusApi()
        // gates the submission, and a stake of 0 or empty is refused with amount_error.
        tvPlaceBet.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (AppUtils.isNetworkConnected(context)) {
                if (!fancyListTwo.isEmpty() && runnerCount == fancyListTwo.size()) {
                    // Suspension is judged from the live row at the current selectedIndex, which
                    // the tick keeps pointed at the same market id.
                    FancyMarket fancy = fancyListTwo.get(BetSheets.selectedIndex);
                    if (fancy.getSuspended() == 1 || fancy.getStatusApi() == 1) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    } else {
                        // FormValidator.isValidStake judges the raw stake text. When it returns
                        // false, this handler stops without sending or showing a toast of its own.
                        String stack = tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, stack)) {
                            return;
                        }
                        // The market id doubles as the selection id, and the title goes in as both
                        // runner and market name. pkrate is the fixed "100", and the typed value
                        // in the odds field goes as pkprice.
                        JsonObject params = new JsonObject();
                        params.addProperty(context.getString(R.string.pksize), stack);
                        params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                        params.addProperty(context.getString(R.string.pkrunner), fancy.getTitle());
                        params.addProperty(context.getString(R.string.pkbettype), betType);
                        params.addProperty(context.getString(R.string.pkmtype), fancy.getMType());
                        params.addProperty(context.getString(R.string.pkmarketid), fancy.getMarketId());
                        params.addProperty(context.getString(R.string.pkeventid), fancy.getEventId());
                        params.addProperty(context.getString(R.string.pkselectionid), fancy.getMarketId());
                        params.addProperty(context.getString(R.string.pkrate), "100");
                        params.addProperty(context.getString(R.string.pkeventname), eventName);
                        params.addProperty(context.getString(R.string.pkmarketname), fancy.getTitle());
                        params.addProperty(context.getString(R.string.pksportsid), fancy.getSportId());

                        // Fancy bets go through placeBetAndSubmitOdds, while the runner sheets
                        // call placeBet. The stake is zeroed before dismissing, and fancyRate and
                        // betKey are not part of the request.
                        presenter.placeBetAndSubmitOdds(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                        tvLayCount.setText("0");
                        betDialog.dismiss();
                    }
                }
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
            }
        });

        // The refresh tick follows the runner sheets' pattern, but the list and the fallback
        // differ as noted inside.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity stops the tick through its own executor reference, even
                    // if the shared field now holds another sheet's executor.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list or a size change skips the refresh and goes to the id
                            // lookup in the else branch, so the first tick at 0 ms already decides
                            // whether the sheet stays open.
                            if (!fancyListTwo.isEmpty() && runnerCount == fancyListTwo.size()) {
                                FancyMarket fancyMarket = fancyListTwo.get(BetSheets.selectedIndex);

                                // Yes values fill the back box. In this sheet lastFancyLayRate
                                // records the yes value, and a change after the first recorded
                                // tick blinks the back box with blinkBackDark.
                                tvBackOneRate.setText((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "00" : fancyMarket.getYes());
                                tvBackOneAmount.setText((fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("")) ? "00" : fancyMarket.getYesRate());

                                if (!lastFancyLayRate.equals("")) {
                                    if (!lastFancyLayRate.equals((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes())) {
                                        AppUtils.blinkBackDark(context, llBackOne);
                                    }
                                    lastFancyLayRate = (fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes();
                                } else {
                                    lastFancyLayRate = (fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes();
                                }

                                // No values fill the lay box. lastFancyBackRate records the no
                                // value, and a change blinks the lay box with blinkBackLay.
                                tvLayOneRate.setText((fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("")) ? "00" : fancyMarket.getNo());
                                tvLayOneAmount.setText((fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("")) ? "00" : fancyMarket.getNoRate());

                                if (!lastFancyBackRate.equals("")) {
                                    if (!lastFancyBackRate.equals((fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo())) {
                                        AppUtils.blinkBackLay(context, llLayOne);
                                    }
                                    lastFancyBackRate = (fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo();
                                } else {
                                    lastFancyBackRate = (fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo();
                                }

                                // A statusApi of 1 counts as suspended. This sheet has no
                                // ball-running state.
                                if (fancyMarket.getSuspended() == 1 || fancyMarket.getStatusApi() == 1) {
                                    flSuspendedF1.setVisibility(View.VISIBLE);
                                    tvSuspendedF1.setText("Suspended");
                                } else {
                                    flSuspendedF1.setVisibility(View.GONE);
                                }
                            } else {
                                // The list changed: look the market up again by its id
                                int index = AppUtils.indexOfItem(fancyListTwo, selectedId);
                                // When AppUtils.indexOfItem returns a position, selectedIndex and
                                // runnerCount move to it, so taps, place bet and the next tick
                                // work again. For example, a market at index 3 that moves to index
                                // 1 after one row is removed keeps its slip open. A result of -1
                                // shows bet_canceled and closes the sheet.
                                if (index != -1) {
                                    BetSheets.selectedIndex = index;
                                    runnerCount = fancyListTwo.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    betDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the slip for a RunnerState market whose rates are quoted per hundred. It uses
     * msmoRunners for live data and AppConfig.toggleO for the side, true meaning back. It shares
     * the runner layout but hides the odds step buttons, and it adds a Ball Running state to the
     * suspension overlay.
     */
    public static void showMsmoBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList,
            List<RunnerState> runnersList,
            int selectedIndex,
            String minStack,
            String maxStack,
            String maxProfit,
            MyMarketContract.Presenter presenter,
            String eventName,
            String marketName
    ) {
        // Same one-second debounce as the other sheets.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore this click
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A new executor per open, stopped by this sheet's dismiss listener or by its tick when
        // the activity finishes.
        scheduler = Executors.newScheduledThreadPool(1);
        BetSheets.runnerName = "";
        BetSheets.betType = "";
        BetSheets.selectionId = "";
        BetSheets.backRate = "";
        BetSheets.lastLayPrice = "";
        BetSheets.lastBackPrice = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        BetSheets.selectedIndex = selectedIndex;
        // The opening row supplies the name and selection id recorded on open and on side taps. At
        // placement the identifiers come from the live row instead.
        RunnerState runner = runnersList.get(selectedIndex);
        // This sheet never updates runnerCount either, so a lasting change in msmoRunners' size
        // leaves taps, place bet and the tick idle.
        runnerCount = runnersList.size();
        selectedId = runner.getMarketId();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);

        BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(dialogView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();

        // Clears msmoAuthHeader rather than authHeader, and resets walletBalance to "0" as
        // showMoBetSheet does.
        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                AppConfig.msmoAuthHeader = "";
                AppConfig.walletBalance = "0";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo = dialogView.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = dialogView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = dialogView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = dialogView.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = dialogView.findViewById(R.id.clBookThree);
        TextView tvTeam3 = dialogView.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = dialogView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = dialogView.findViewById(R.id.tvTeam3BookNew);

        // Rows two and three start INVISIBLE and are revealed by the tick, exactly as in
        // showMoBetSheet.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = dialogView.findViewById(R.id.ll_back);
        TextView tvBackRate = dialogView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = dialogView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = dialogView.findViewById(R.id.ll_lay);
        TextView tvLayRate = dialogView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = dialogView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = dialogView.findViewById(R.id.tv_team_one);
        TextView tvProfitLossTeamOld = dialogView.findViewById(R.id.tvProfLossOld);
        TextView tvProfitLossTeamNew = dialogView.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = dialogView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = dialogView.findViewById(R.id.ivBackPlus);
        // The odds minus and plus buttons are only hidden here, so the odds are never stepped in
        // this sheet.
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);
        RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        View clKeyBoard = dialogView.findViewById(R.id.clKeyBoard);
        TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspendedMo = dialogView.findViewById(R.id.flSuspended);
        TextView tvSuspendedMo = dialogView.findViewById(R.id.tvSuspended);

        // toggleO picks the keypad's starting side, the same flag the adapter and the stake
        // watcher read.
        String keyboardSelectedSide = AppConfig.toggleO ? "back" : "lay";

        AppUtils.setupNumericKeypad(
                dialogView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "",
                keyboardSelectedSide,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunner()));

        // Same US-symbol, two-decimal formatter as showMoBetSheet, used here only to round the
        // per-hundred profit.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double p_l = 0.00;
        // The opening position is shown as received, and only its sign picks the colour;
        // unparsable text counts as zero.
        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
            tvProfitLossTeamOld.setText(runner.getProfitLoss());
            try {
                p_l = Double.parseDouble(runner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfitLossTeamOld.setText("0");
        }

        if (p_l > 0.00) {
            tvProfitLossTeamOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (p_l < 0.00) {
            tvProfitLossTeamOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfitLossTeamOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvProfitLossTeamNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // Prices and sizes fall back to "0.00" when null, blank or "-".
        String back = "0.00";
        if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")) {
            back = runner.getBackPrice();
        }
        tvBackRate.setText(back);

        String backSize = "0.00";
        if (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) {
            backSize = runner.getBackSize();
        }
        tvBackAmount.setText(backSize);

        String layRate = "0.00";
        if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
            layRate = runner.getLayPrice();
        }
        tvLayRate.setText(layRate);

        String laySize = "0.00";
        if (runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-")) {
            laySize = runner.getLaySize();
        }
        tvLayAmount.setText(laySize);

        // A walletBalance other than "0" hides the grid and keypad, presets the stake and adds
        // cashOutData at placement, as in showMoBetSheet.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // The tag "MSMO" tells this adapter instance which sheet it serves.
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MSMO", "");
        rvMyAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.toggleO ? "back" : "lay");

        // The pre-fill rejects null, blank and "0" prices but accepts "-", unlike showMoBetSheet,
        // which rejects "-".
        if (AppConfig.toggleO) {
            if (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    backRate = runner.getBackPrice();
                    tvBackCount.setText(runner.getBackPrice());
                    selectionId = "" + runner.getSecId();
                    betType = "back";
                    runnerName = runner.getRunner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    backRate = runner.getLayPrice();
                    tvBackCount.setText(runner.getLayPrice());
                    runnerName = runner.getRunner();
                    selectionId = "" + runner.getSecId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Back tap. It rejects "0" and "00" as well as null and blank. The price comes from the
        // live row, while the name and selection id still come from the row captured at open.
        llBack.setOnClickListener(v -> {
            if (!msmoRunners.isEmpty()) {
                if (runnerCount == msmoRunners.size()) {
                    RunnerState updatedRunner = msmoRunners.get(BetSheets.selectedIndex);
                    if (updatedRunner.getBackPrice() != null && !updatedRunner.getBackPrice().trim().equals("")
                            && !updatedRunner.getBackPrice().trim().equals("0") && !updatedRunner.getBackPrice().trim().equals("00")) {
                        try {
                            if (!AppConfig.toggleO) {
                                AppConfig.toggleO = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "",
                                    "back",
                                    "all"
                            );
                            betAmountAdapter.setSide("back");
                            // Zeroing the stake after switching the keypad and adapter fires the
                            // stake watcher with a stake of 0, resetting the projections for the
                            // new side.
                            tvLayCount.setText("0");
                            backRate = updatedRunner.getBackPrice();
                            tvBackCount.setText(updatedRunner.getBackPrice());
                            selectionId = "" + runner.getSecId();
                            betType = "back";
                            runnerName = runner.getRunner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Lay tap, with the same guards as the back tap, and it clears toggleO.
        llLay.setOnClickListener(v -> {
            if (!msmoRunners.isEmpty()) {
                if (runnerCount == msmoRunners.size()) {
                    RunnerState updatedRunner = msmoRunners.get(BetSheets.selectedIndex);
                    if (updatedRunner.getLayPrice() != null && !updatedRunner.getLayPrice().trim().equals("")
                            && !updatedRunner.getLayPrice().trim().equals("0") && !updatedRunner.getLayPrice().trim().equals("00")) {
                        try {
                            if (AppConfig.toggleO) {
                                AppConfig.toggleO = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "",
                                    "lay",
                                    "all"
                            );
                            betAmountAdapter.setSide("lay");
                            betType = "lay";
                            backRate = updatedRunner.getLayPrice();
                            tvBackCount.setText(updatedRunner.getLayPrice());
                            runnerName = runner.getRunner();
                            selectionId = "" + runner.getSecId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Stake watcher. P/L = odds × stake / 100, rounded to two places; for example odds 90 and
        // stake 200 give 180.0. The back side labels 180.0, and the lay side labels the stake. Any
        // positive odds count, unlike the 1.00 floor in showMoBetSheet.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake zeroes both MSMO P/L values and the label; empty or "-" odds
                // leave everything unchanged.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(tvBackCount.getText().toString());
                            if (rate > 0.00) {
                                // Bookmaker odds are quoted per hundred
                                double pl = rate * Double.parseDouble(tvLayCount.getText().toString()) / 100;
                                pl = Double.parseDouble(df.format(pl));
                                if (AppConfig.toggleO) {
                                    AppUtils.setPlaceBetText(tvPlaceBet, pl + "");
                                    AppUtils.setMsmoPlValues(String.valueOf(pl), tvLayCount.getText().toString());
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                    AppUtils.setMsmoPlValuesSwapped(String.valueOf(pl), tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleO) {
                        AppUtils.setMsmoPlValues("0", "0");
                    } else {
                        AppUtils.setMsmoPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Set after the watcher is attached, so the preset stake drives the P/L at once. This
        // sheet has no odds watcher, so the projection follows new odds only when the stake
        // changes next.
        tvLayCount.setText(AppConfig.walletBalance);
        // Cancel clears state with resetMsmoBetState, the MSMO counterpart of the reset in
        // showMoBetSheet.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.resetMsmoBetState();
                tvLayCount.setText("0");
                betDialog.dismiss();
            }
        });

        // Network is checked first, then a live list size mismatch returns with no toast. A ball
        // running or suspended runner gives bet_canceled, an empty or "0" backRate gives
        // run_changed, and a stake of 0 or empty gives amount_error.
        tvPlaceBet.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            String resultMessage;
            if (AppUtils.isNetworkConnected(context)) {
                if (msmoRunners.isEmpty() || runnerCount != msmoRunners.size()) {
                    return;
                }
                // A null live row gives bet_canceled. backRate is checked only for being present
                // and not "0"; the rate actually sent is the odds field's text.
                RunnerState runnerState = msmoRunners.get(BetSheets.selectedIndex);
                if (runnerState != null && runnerState.getBallRunning() != 1 && runnerState.getSuspended() != 1) {
                    if (backRate == null || backRate.equals("") || backRate.equals("0")) {
                        resultMessage = context.getString(R.string.run_changed);
                    } else if (runnerState.getBallRunning() != 1 && runnerState.getSuspended() != 1) {
                        if (betType.equals("back")) {
                            runnerState.getBackPrice();
                        } else if (betType.equals("lay")) {
                            runnerState.getLayPrice();
                        }
                        // The stake text goes to FormValidator.isValidStake. A false result ends
                        // the tap with no toast from this handler.
                        String stack = tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, stack)) {
                            return;
                        }
                        JsonObject params = new JsonObject();
                        // pkprice and pkrate both carry the odds field text, and the selection id
                        // is the live row's secId. runnerName is the one recorded on open or on
                        // the last tap.
                        params.addProperty(context.getString(R.string.pksize), stack);
                        params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                        params.addProperty(context.getString(R.string.pkrunner), runnerName);
                        params.addProperty(context.getString(R.string.pkbettype), betType);
                        params.addProperty(context.getString(R.string.pkmtype), runnerState.getMType());
                        params.addProperty(context.getString(R.string.pkmarketid), runnerState.getMarketId());
                        params.addProperty(context.getString(R.string.pkeventid), runnerState.getEventId());
                        params.addProperty(context.getString(R.string.pkselectionid), runnerState.getSecId());
                        params.addProperty(context.getString(R.string.pkrate), tvBackCount.getText().toString());
                        params.addProperty(context.getString(R.string.pkeventname), eventName);
                        params.addProperty(context.getString(R.string.pkmarketname), marketName);
                        params.addProperty(context.getString(R.string.pksportsid), runnerState.getSportId());

                        // Cash out data for all runners
                        if (!AppConfig.walletBalance.equals("0")) {
                            // cashOutData is built from msmoRunners just as showMoBetSheet builds
                            // it from moRunners, using secId and getRunner for id and name.
                            JsonArray jsonArray = new JsonArray();
                            for (int i = 0; i < msmoRunners.size(); i++) {
                                JsonObject bookObj = new JsonObject();
                                bookObj.addProperty("backprice", BookUtils.zeroIfEmpty(msmoRunners.get(i).getBackPrice()));
                                bookObj.addProperty("layprice", BookUtils.zeroIfEmpty(msmoRunners.get(i).getLayPrice()));
                                bookObj.addProperty("marketId", msmoRunners.get(i).getMarketId());
                                bookObj.addProperty("selectionId", msmoRunners.get(i).getSecId());
                                bookObj.addProperty("profit_loss", (msmoRunners.get(i).getProfitLoss() == null || msmoRunners.get(i).getProfitLoss().isEmpty()) ? "0" : msmoRunners.get(i).getProfitLoss());
                                bookObj.addProperty("runnerName", msmoRunners.get(i).getRunner());
                                jsonArray.add(bookObj);
                            }
                            params.add("cashOutData", jsonArray);
                        }

                        // Unlike showMoBetSheet, the sheet is dismissed before the stake is zeroed
                        // and the MSMO state reset.
                        presenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                        betDialog.dismiss();
                        tvLayCount.setText("0");
                        AppUtils.resetMsmoBetState();
                        return;
                    } else {
                        resultMessage = context.getString(R.string.bet_canceled);
                    }
                } else {
                    resultMessage = context.getString(R.string.bet_canceled);
                }
            } else {
                resultMessage = context.getString(R.string.error_internet);
            }
            Toasts.showShortFailureToast(activity, resultMessage);
        });

        // Refresh tick for msmoRunners, with the same size guard and blink rules as
        // showMoBetSheet's tick.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is updated while msmoRunners is empty or a different size
                            // than at open.
                            if (!msmoRunners.isEmpty()) {
                                if (runnerCount == msmoRunners.size()) {
                                    RunnerState runnerInfo = msmoRunners.get(BetSheets.selectedIndex);
                                    String back = "0.00";
                                    if (runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().trim().equals("") && !runnerInfo.getBackPrice().trim().equals("-")) {
                                        back = runnerInfo.getBackPrice();
                                    }
                                    tvBackRate.setText(back);

                                    String backSize = "0.00";
                                    if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
                                        backSize = runnerInfo.getBackSize();
                                    }
                                    tvBackAmount.setText(backSize);

                                    // The first tick records the back price, and later changes
                                    // blink llBack; an empty or null price resets the record.
                                    if (!lastBackPrice.equals("")) {
                                        if (!lastBackPrice.equals((runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("")) ? "" : runnerInfo.getBackPrice())) {
                                            AppUtils.blinkBackDark(context, llBack);
                                        }
                                        lastBackPrice = (runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("")) ? "" : runnerInfo.getBackPrice();
                                    } else {
                                        lastBackPrice = (runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("")) ? "" : runnerInfo.getBackPrice();
                                    }

                                    String layRate = "0.00";
                                    if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
                                        layRate = runnerInfo.getLayPrice();
                                    }
                                    tvLayRate.setText(layRate);

                                    String laySize = "0.00";
                                    if (runnerInfo.getLaySize() != null && !runnerInfo.getLaySize().trim().equals("") && !runnerInfo.getLaySize().trim().equals("-")) {
                                        laySize = runnerInfo.getLaySize();
                                    }
                                    tvLayAmount.setText(laySize);

                                    // Lay price changes blink llLay once a price has been
                                    // recorded.
                                    if (!lastLayPrice.equals("")) {
                                        if (!lastLayPrice.equals((runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("")) ? "" : runnerInfo.getLayPrice())) {
                                            AppUtils.blinkBackLay(context, llLay);
                                        }
                                        lastLayPrice = (runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("")) ? "" : runnerInfo.getLayPrice();
                                    } else {
                                        lastLayPrice = (runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("")) ? "" : runnerInfo.getLayPrice();
                                    }

                                    // Suspended takes precedence over ball running, and each shows
                                    // the overlay with its own text. statusApi is not consulted in
                                    // this sheet.
                                    if (runnerInfo.getSuspended() == 1) {
                                        flSuspendedMo.setVisibility(View.VISIBLE);
                                        tvSuspendedMo.setText("Suspended");
                                    } else if (runnerInfo.getBallRunning() != 1) {
                                        flSuspendedMo.setVisibility(View.GONE);
                                    } else {
                                        flSuspendedMo.setVisibility(View.VISIBLE);
                                        tvSuspendedMo.setText("Ball Running");
                                    }

                                    // Row three is hidden on every tick when there are two or
                                    // fewer runners.
                                    if (msmoRunners.size() > 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                    } else {
                                        clBookThree.setVisibility(View.GONE);
                                    }

                                    // The row mapping matches showMoBetSheet. Projections use
                                    // AppConfig.msmoWalletText for the selected runner and
                                    // msmoProfitText for the others, and a msmoProfitText of "0"
                                    // clears them.
                                    for (int i = 0; i < msmoRunners.size(); i++) {
                                        RunnerState bookRunner = msmoRunners.get(i);

                                        if (i == BetSheets.selectedIndex) {
                                            if (AppConfig.msmoProfitText.equals("0")) {
                                                tvProfitLossTeamNew.setText("");
                                                tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.black));
                                            } else {
                                                double totalPL = 0;
                                                if (!tvProfitLossTeamOld.getText().toString().equals("") && !tvProfitLossTeamOld.getText().toString().equals("0")) {
                                                    totalPL = Double.parseDouble(tvProfitLossTeamOld.getText().toString());
                                                }
                                                // An unparsable msmoWalletText leaves book at 0,
                                                // shown as " ➝ 0.0" in the profit colour.
                                                double book = 0;
                                                try {
                                                    book = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.msmoWalletText) + totalPL);
                                                } catch (Exception ignored) {
                                                }
                                                tvProfitLossTeamNew.setText(" ➝ " + book);

                                                if (book > 0.00) {
                                                    tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else if (book < 0.00) {
                                                    tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                } else {
                                                    tvProfitLossTeamNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                }
                                            }
                                        } else if (i == 0 || (i == 1 && BetSheets.selectedIndex != 2)) {
                                            // Row two adds msmoProfitText to the live position of
                                            // the runner mapped to it; -20 and 50 sum to 30 and
                                            // get the profit colour.
                                            clBookTwo.setVisibility(View.VISIBLE);
                                            tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bookRunner.getRunner()));
                                            double priceDouble = 0;
                                            if (bookRunner.getProfitLoss() != null && !bookRunner.getProfitLoss().equals("")) {
                                                priceDouble = Double.parseDouble(bookRunner.getProfitLoss());
                                                tvTeam2BookOld.setText(bookRunner.getProfitLoss());
                                            } else {
                                                tvTeam2BookOld.setText("0");
                                            }

                                            if (priceDouble > 0) {
                                                tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (priceDouble < 0) {
                                                tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }

                                            if (AppConfig.msmoProfitText.equals("0")) {
                                                tvTeam2BookNew.setText("");
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                            } else {
                                                double totalPL = 0;
                                                if (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0")) {
                                                    totalPL = Double.parseDouble(tvTeam2BookOld.getText().toString());
                                                }

                                                double book = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.msmoProfitText) + totalPL);
                                                tvTeam2BookNew.setText(" ➝ " + book);

                                                if (book > 0.00) {
                                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else if (book < 0.00) {
                                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                } else {
                                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                }
                                            }
                                        } else if ((i == 1 && BetSheets.selectedIndex == 2) || i == 2) {
                                            // Row three repeats the row-two steps for its mapped
                                            // runner.
                                            clBookThree.setVisibility(View.VISIBLE);
                                            tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(bookRunner.getRunner()));
                                            double priceDouble = 0;
                                            if (bookRunner.getProfitLoss() != null && !bookRunner.getProfitLoss().equals("")) {
                                                priceDouble = Double.parseDouble(bookRunner.getProfitLoss());
                                                tvTeam3BookOld.setText(bookRunner.getProfitLoss());
                                            } else {
                                                tvTeam3BookOld.setText("0");
                                            }

                                            if (priceDouble > 0) {
                                                tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (priceDouble < 0) {
                                                tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }

                                            if (AppConfig.msmoProfitText.equals("0")) {
                                                tvTeam3BookNew.setText("");
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                            } else {
                                                double totalPL = 0;
                                                if (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0")) {
                                                    totalPL = Double.parseDouble(tvTeam3BookOld.getText().toString());
                                                }

                                                double book = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.msmoProfitText) + totalPL);
                                                tvTeam3BookNew.setText(" ➝ " + book);

                                                if (book > 0.00) {
                                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else if (book < 0.00) {
                                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                } else {
                                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces the contents of moRunners in place, keeping the same list object that the open
     * sheet's handlers read. ArrayList.addAll copies element references, so the caller's
     * RunnerInfo objects are shared. A null argument throws NullPointerException after the list
     * has already been cleared.
     */
    public static void setMoRunners(List<RunnerInfo> list) {
        moRunners.clear();
        moRunners.addAll(list);
    }

    /**
     * Opens the slip for a FancyMarket with no on the left box and yes on the right, reading live
     * data from fancyListOne. AppConfig.toggleU true selects no. Placement is blocked by ball
     * running or suspension, and the rate sent follows betKey. Like showFancyBetSheet, its tick
     * finds the market again by id when the list size changes.
     */
    public static void showFancyNoYesBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList,
            List<FancyMarket> fancyMarketList,
            int selectedIndex,
            String minStack,
            String maxStack,
            String maxProfit,
            MyMarketContract.Presenter presenter,
            String eventName
    ) {
        // Same shared one-second debounce.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore this click
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // The fancy and runner slip fields are cleared, so betKey is empty unless the pre-fill
        // below sets it.
        scheduler = Executors.newScheduledThreadPool(1);
        lastFancyLayRate = "";
        lastFancyBackRate = "";
        fancyRate = "";
        betKey = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        backRate = "";
        lastLayPrice = "";
        lastBackPrice = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        BetSheets.selectedIndex = selectedIndex;
        FancyMarket fancyMarket = fancyMarketList.get(selectedIndex);
        runnerCount = fancyMarketList.size();
        selectedId = fancyMarket.getMarketId();

        // Uses the same fancy layout as the other fancy sheets, without the ripple backgrounds.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(dialogView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();

        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                // Only authHeader is cleared on dismiss.
                AppConfig.authHeader = "";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        LinearLayout llBackOne = dialogView.findViewById(R.id.ll_back);
        TextView tvBackOneRate = dialogView.findViewById(R.id.tv_back_rate);
        TextView tvBackOneAmount = dialogView.findViewById(R.id.tv_back_amount);
        LinearLayout llLayOne = dialogView.findViewById(R.id.ll_lay);
        TextView tvLayOneRate = dialogView.findViewById(R.id.tv_lay_rate);
        TextView tvLayOneAmount = dialogView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = dialogView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspendedF1 = dialogView.findViewById(R.id.flSuspended1);
        TextView tvSuspendedF1 = dialogView.findViewById(R.id.tvSuspended1);

        // toggleU true starts the keypad on "no", the left box, which reverses the mapping used by
        // showFancyBetSheet.
        String keyboardSelectedSide = AppConfig.toggleU ? "no" : "yes";

        AppUtils.setupNumericKeypad(
                dialogView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "", keyboardSelectedSide,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));

        // The no value and rate go in the left box and the yes value and rate in the right box,
        // each showing "00" when missing.
        tvBackOneRate.setText((fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("")) ? "00" : fancyMarket.getNo());

        tvBackOneAmount.setText((fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("")) ? "00" : fancyMarket.getNoRate());

        tvLayOneRate.setText((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "00" : fancyMarket.getYes());

        tvLayOneAmount.setText((fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("")) ? "00" : fancyMarket.getYesRate());

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // betKey is empty when passed here, and later assignments do not change the adapter's
        // copy. The "F1" tag is the same one showFancyBetSheet uses.
        EditBetAmountAdapter betAmountAdapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tvBackOneAmount, tvLayOneAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betKey);
        rvMyAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.toggleU ? "no" : "yes");

        // Pre-fills no and no1, or yes and yes1, with that side's rate in fancyRate. A blank, "-"
        // or "0" value leaves betKey empty, and place bet then sends an empty rate.
        if (AppConfig.toggleU) {
            if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "no";
                    betKey = "no1";
                    tvBackCount.setText(fancyMarket.getNo());
                    fancyRate = fancyMarket.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    betKey = "yes1";
                    tvBackCount.setText(fancyMarket.getYes());
                    fancyRate = fancyMarket.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Left-box tap selects no from the live row and sets toggleU, so the stake watcher
        // switches to the no branch.
        llBackOne.setOnClickListener(v -> {
            if (!fancyListOne.isEmpty()) {
                if (runnerCount == fancyListOne.size()) {
                    FancyMarket updatedFancy = fancyListOne.get(BetSheets.selectedIndex);
                    if (updatedFancy != null && !updatedFancy.getNo().trim().equals("") && !updatedFancy.getNo().trim().equals("-") && !updatedFancy.getNo().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleU) {
                                AppConfig.toggleU = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "", "no",
                                    "all"
                            );
                            betAmountAdapter.setSide("no");
                            // Zeroing the stake after the keypad switch fires the stake watcher
                            // for the no side, which labels the stake as typed.
                            tvLayCount.setText("0");
                            betType = "no";
                            betKey = "no1";
                            tvBackCount.setText(updatedFancy.getNo());
                            fancyRate = updatedFancy.getNoRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Right-box tap selects yes from the live row and clears toggleU.
        llLayOne.setOnClickListener(v -> {
            if (!fancyListOne.isEmpty()) {
                if (runnerCount == fancyListOne.size()) {
                    FancyMarket updatedFancy = fancyListOne.get(BetSheets.selectedIndex);
                    if (updatedFancy != null && !updatedFancy.getYes().trim().equals("") && !updatedFancy.getYes().trim().equals("-") && !updatedFancy.getYes().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) {
                                AppConfig.toggleU = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "",
                                    "yes",
                                    "all"
                            );
                            betAmountAdapter.setSide("yes");
                            betType = "yes";
                            betKey = "yes1";
                            tvBackCount.setText(updatedFancy.getYes());
                            fancyRate = updatedFancy.getYesRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Stake watcher in whole numbers. The rate label of the active side must parse as a long
        // above 1. On the yes side the label shows rate × stake / 100 with integer division: rate
        // 110 and stake 50 give 55, and rate 99 and stake 3 give 2. On the no side it shows the
        // stake as typed.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleU) {
                        // A missing rate ("" or "00") returns before parsing and leaves the label
                        // as it was; a rate of exactly 1 also changes nothing.
                        if (tvBackOneAmount.getText().toString().equals("") || tvBackOneAmount.getText().toString().equals("00")) {
                            return;
                        }
                        try {
                            long amount = Long.parseLong(tvBackOneAmount.getText().toString());
                            if (amount > 1) {
                                long profit = amount * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (tvLayOneAmount.getText().toString().equals("") || tvLayOneAmount.getText().toString().equals("00")) {
                            return;
                        }
                        try {
                            // The yes branch reads the right box's rate label, which the tick
                            // keeps current, so a rate change is used from the next keystroke on.
                            long amount = Long.parseLong(tvLayOneAmount.getText().toString());
                            if (amount > 1) {
                                long profit = amount * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, profit + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel zeroes the stake and dismisses, with no state reset.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLayCount.setText("0");
                betDialog.dismiss();
            }
        });

        // Checks run in this order: debounce, network (toast), live list size (silent), then ball
        // running or suspension (bet_canceled), then a stake of 0 or empty (amount_error).
        tvPlaceBet.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (AppUtils.isNetworkConnected(context)) {
                if (fancyListOne.isEmpty() || runnerCount != fancyListOne.size()) {
                    return;
                }
                // Suspension and ball running are read from the live row; statusApi is not
                // consulted in this sheet.
                FancyMarket fancy = fancyListOne.get(BetSheets.selectedIndex);
                if (fancy.getBallRunning() != 1 && fancy.getSuspended() != 1) {
                    String stack = tvLayCount.getText().toString();
                    if (!FormValidator.isValidStake(activity, stack)) {
                        return;
                    }
                    // For no1 the live no rate is sent and for yes1 the live yes rate; any other
                    // betKey, including empty, sends an empty rate.
                    String rate;
                    if (betKey.equals("no1")) {
                        fancy.getNo();
                        rate = fancy.getNoRate();
                    } else if (betKey.equals("yes1")) {
                        fancy.getYes();
                        rate = fancy.getYesRate();
                    } else {
                        rate = "";
                    }
                    JsonObject params = new JsonObject();
                    // The market id doubles as the selection id, and the title goes in as both
                    // runner and market name; pkprice is the odds field text.
                    params.addProperty(context.getString(R.string.pksize), stack);
                    params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                    params.addProperty(context.getString(R.string.pkrunner), fancy.getTitle());
                    params.addProperty(context.getString(R.string.pkbettype), betType);
                    params.addProperty(context.getString(R.string.pkmtype), fancy.getMType());
                    params.addProperty(context.getString(R.string.pkmarketid), fancy.getMarketId());
                    params.addProperty(context.getString(R.string.pkeventid), fancy.getEventId());
                    params.addProperty(context.getString(R.string.pkselectionid), fancy.getMarketId());
                    params.addProperty(context.getString(R.string.pkrate), rate);
                    params.addProperty(context.getString(R.string.pkeventname), eventName);
                    params.addProperty(context.getString(R.string.pkmarketname), fancy.getTitle());
                    params.addProperty(context.getString(R.string.pksportsid), fancy.getSportId());

                    // Sent through placeBetAndSubmitOdds; the stake is zeroed before the sheet is
                    // dismissed.
                    presenter.placeBetAndSubmitOdds(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                    tvLayCount.setText("0");
                    betDialog.dismiss();
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                }
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
            }
        });

        // Refresh tick against fancyListOne.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No values fill the left box and blink with blinkBackLay, and yes
                            // values fill the right box and blink with blinkBackDark.
                            // lastFancyBackRate follows no and lastFancyLayRate follows yes.
                            if (!fancyListOne.isEmpty() && runnerCount == fancyListOne.size()) {
                                FancyMarket fancyMarket = fancyListOne.get(BetSheets.selectedIndex);

                                tvBackOneRate.setText((fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("")) ? "00" : fancyMarket.getNo());
                                tvBackOneAmount.setText((fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("")) ? "00" : fancyMarket.getNoRate());

                                if (!lastFancyBackRate.equals("")) {
                                    if (!lastFancyBackRate.equals((fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo())) {
                                        AppUtils.blinkBackLay(context, llBackOne);
                                    }
                                    lastFancyBackRate = (fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo();
                                } else {
                                    lastFancyBackRate = (fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo();
                                }

                                tvLayOneRate.setText((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "00" : fancyMarket.getYes());
                                tvLayOneAmount.setText((fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("")) ? "00" : fancyMarket.getYesRate());

                                if (!lastFancyLayRate.equals("")) {
                                    if (!lastFancyLayRate.equals((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes())) {
                                        AppUtils.blinkBackDark(context, llLayOne);
                                    }
                                    lastFancyLayRate = (fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes();
                                } else {
                                    lastFancyLayRate = (fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes();
                                }

                                // Suspended wins over ball running, and each shows its own overlay
                                // text.
                                if (fancyMarket.getSuspended() == 1) {
                                    flSuspendedF1.setVisibility(View.VISIBLE);
                                    tvSuspendedF1.setText("Suspended");
                                } else {
                                    if (fancyMarket.getBallRunning() == 1) {
                                        flSuspendedF1.setVisibility(View.VISIBLE);
                                        tvSuspendedF1.setText("Ball Running");
                                    } else {
                                        flSuspendedF1.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The list changed: look the market up again by its id
                                int index = AppUtils.indexOfItem(fancyListOne, selectedId);
                                // Same id lookup as showFancyBetSheet, against fancyListOne. A
                                // found market keeps the slip open at its new index, and a missing
                                // one closes it with bet_canceled.
                                if (index != -1) {
                                    BetSheets.selectedIndex = index;
                                    runnerCount = fancyListOne.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    betDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces msmoRunners' contents in place, so the open sheet keeps reading the same list
     * object. A null argument throws after the clear.
     */
    public static void setMsmoRunners(List<RunnerState> list) {
        msmoRunners.clear();
        msmoRunners.addAll(list);
    }

    /**
     * Opens the slip for a FancyMarket from fancyListThree with the no/yes layout of
     * showFancyNoYesBetSheet. AppConfig.toggleT chooses the side, true meaning no. The chosen
     * side's rate is kept in backRate, and placement requires it to be present and not "0".
     */
    public static void showFancyTwoBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList,
            List<FancyMarket> fancyMarketList,
            int selectedIndex,
            String minStack,
            String maxStack,
            String maxProfit,
            MyMarketContract.Presenter presenter,
            String eventName
    ) {
        // Same shared one-second debounce.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore this click
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Clearing backRate here is what makes place bet report run_changed when no side could be
        // pre-filled.
        scheduler = Executors.newScheduledThreadPool(1);
        lastFancyLayRate = "";
        lastFancyBackRate = "";
        fancyRate = "";
        betKey = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        backRate = "";
        lastLayPrice = "";
        lastBackPrice = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        BetSheets.selectedIndex = selectedIndex;
        FancyMarket fancyMarket = fancyMarketList.get(selectedIndex);
        runnerCount = fancyMarketList.size();
        selectedId = fancyMarket.getMarketId();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(dialogView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();

        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                // Only authHeader is cleared on dismiss.
                AppConfig.authHeader = "";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        LinearLayout llBackOne = dialogView.findViewById(R.id.ll_back);
        TextView tvBackOneRate = dialogView.findViewById(R.id.tv_back_rate);
        TextView tvBackOneAmount = dialogView.findViewById(R.id.tv_back_amount);
        LinearLayout llLayOne = dialogView.findViewById(R.id.ll_lay);
        TextView tvLayOneRate = dialogView.findViewById(R.id.tv_lay_rate);
        TextView tvLayOneAmount = dialogView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = dialogView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspendedF2 = dialogView.findViewById(R.id.flSuspended1);
        TextView tvSuspendedF2 = dialogView.findViewById(R.id.tvSuspended1);

        // toggleT true starts the keypad on "no", the left box.
        String keyboardSelectedSide = AppConfig.toggleT ? "no" : "yes";

        AppUtils.setupNumericKeypad(
                dialogView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "", keyboardSelectedSide,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));

        // Left box shows no, right box shows yes, each "00" when missing, as in
        // showFancyNoYesBetSheet.
        tvBackOneRate.setText((fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("")) ? "00" : fancyMarket.getNo());

        tvBackOneAmount.setText((fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("")) ? "00" : fancyMarket.getNoRate());

        tvLayOneRate.setText((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "00" : fancyMarket.getYes());

        tvLayOneAmount.setText((fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("")) ? "00" : fancyMarket.getYesRate());

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // Tag "F2". betKey is empty and is not set anywhere in this sheet.
        EditBetAmountAdapter betAmountAdapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tvBackOneAmount, tvLayOneAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F2", betKey);
        rvMyAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.toggleT ? "no" : "yes");

        // Pre-fill records side, rate, title and market id, the id standing in as selection id. A
        // blank, "-" or "0" value leaves them empty, and placement then reports run_changed.
        if (AppConfig.toggleT) {
            if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    backRate = fancyMarket.getNoRate();
                    tvBackCount.setText(fancyMarket.getNo());
                    selectionId = "" + fancyMarket.getMarketId();
                    betType = "no";
                    runnerName = fancyMarket.getTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    backRate = fancyMarket.getYesRate();
                    tvBackCount.setText(fancyMarket.getYes());
                    runnerName = fancyMarket.getTitle();
                    selectionId = fancyMarket.getMarketId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Left-box tap takes no, its rate, the title and the market id from the live row. The
        // runner sheets, by contrast, keep the opening row's name and id.
        llBackOne.setOnClickListener(v -> {
            if (!fancyListThree.isEmpty()) {
                if (runnerCount == fancyListThree.size()) {
                    FancyMarket updatedFancy = fancyListThree.get(BetSheets.selectedIndex);
                    if (updatedFancy != null && !updatedFancy.getNo().trim().equals("") && !updatedFancy.getNo().trim().equals("-") && !updatedFancy.getNo().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleT) {
                                AppConfig.toggleT = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "", "no",
                                    "all"
                            );
                            betAmountAdapter.setSide("no");
                            // Zeroing the stake fires the watcher on the no branch, which labels
                            // the stake as typed.
                            tvLayCount.setText("0");
                            backRate = updatedFancy.getNoRate();
                            tvBackCount.setText(updatedFancy.getNo());
                            selectionId = "" + updatedFancy.getMarketId();
                            betType = "no";
                            runnerName = updatedFancy.getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Right-box tap takes yes values from the live row the same way and clears toggleT.
        llLayOne.setOnClickListener(v -> {
            if (!fancyListThree.isEmpty()) {
                if (runnerCount == fancyListThree.size()) {
                    FancyMarket updatedFancy = fancyListThree.get(BetSheets.selectedIndex);
                    if (!updatedFancy.getYes().trim().equals("") && !updatedFancy.getYes().trim().equals("-") && !updatedFancy.getYes().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleT) {
                                AppConfig.toggleT = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "",
                                    "yes",
                                    "all"
                            );
                            betAmountAdapter.setSide("yes");
                            betType = "yes";
                            backRate = updatedFancy.getYesRate();
                            tvBackCount.setText(updatedFancy.getYes());
                            runnerName = updatedFancy.getTitle();
                            selectionId = updatedFancy.getMarketId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Same whole-number stake arithmetic as showFancyNoYesBetSheet, switched by toggleT. With
        // toggleT true the label shows the stake; otherwise it shows the right-box rate × stake /
        // 100, e.g. 120 and 25 give 30.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleT) {
                        if (tvBackOneAmount.getText().toString().equals("") || tvBackOneAmount.getText().toString().equals("00")) {
                            return;
                        }
                        try {
                            long amount = Long.parseLong(tvBackOneAmount.getText().toString());
                            if (amount > 1) {
                                long profit = amount * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (tvLayOneAmount.getText().toString().equals("") || tvLayOneAmount.getText().toString().equals("00")) {
                            return;
                        }
                        try {
                            long amount = Long.parseLong(tvLayOneAmount.getText().toString());
                            if (amount > 1) {
                                long profit = amount * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, profit + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel zeroes the stake and dismisses, with no state reset.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLayCount.setText("0");
                betDialog.dismiss();
            }
        });

        // A missing or "0" backRate gives run_changed, and a stake of 0 or empty gives
        // amount_error. On success the sheet closes without resetting the stake field.
        tvPlaceBet.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            String resultMessage;
            if (AppUtils.isNetworkConnected(context)) {
                if (fancyListThree.isEmpty() || runnerCount != fancyListThree.size()) {
                    return;
                }
                // Only ball running or suspension blocks here; statusApi is not read. backRate is
                // the rate stored by the pre-fill or the last tap, not a fresh read of the live
                // row.
                FancyMarket fancy = fancyListThree.get(BetSheets.selectedIndex);
                if (fancy.getBallRunning() != 1 && fancy.getSuspended() != 1) {
                    if (backRate != null && !backRate.equals("") && !backRate.equals("0")) {
                        if (betType.equals("yes")) {
                            fancy.getYes();
                            fancy.getYesRate();
                        } else if (betType.equals("no")) {
                            fancy.getNo();
                            fancy.getNoRate();
                        }
                        String stack = tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, stack)) {
                            return;
                        }
                        // runnerName goes in as both runner and market name, and pkrate carries
                        // backRate. The selection id is the market id stored with the side.
                        JsonObject params = new JsonObject();
                        params.addProperty(context.getString(R.string.pksize), stack);
                        params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                        params.addProperty(context.getString(R.string.pkrunner), runnerName);
                        params.addProperty(context.getString(R.string.pkbettype), betType);
                        params.addProperty(context.getString(R.string.pkmtype), fancy.getMType());
                        params.addProperty(context.getString(R.string.pkmarketid), fancy.getMarketId());
                        params.addProperty(context.getString(R.string.pkeventid), fancy.getEventId());
                        params.addProperty(context.getString(R.string.pkselectionid), selectionId);
                        params.addProperty(context.getString(R.string.pkrate), backRate);
                        params.addProperty(context.getString(R.string.pkeventname), eventName);
                        params.addProperty(context.getString(R.string.pkmarketname), runnerName);
                        params.addProperty(context.getString(R.string.pksportsid), fancy.getSportId());

                        // Sent through placeBetAndSubmitOdds, then the sheet is dismissed.
                        presenter.placeBetAndSubmitOdds(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                        betDialog.dismiss();
                        return;
                    }
                    resultMessage = context.getString(R.string.run_changed);
                } else {
                    resultMessage = context.getString(R.string.bet_canceled);
                }
            } else {
                resultMessage = context.getString(R.string.error_internet);
            }
            Toasts.showShortFailureToast(activity, resultMessage);
        });

        // Refresh tick against fancyListThree.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Box filling, blinking and the overlay follow showFancyNoYesBetSheet:
                            // no on the left with blinkBackLay, yes on the right with
                            // blinkBackDark, and suspended before ball running.
                            if (!fancyListThree.isEmpty() && runnerCount == fancyListThree.size()) {
                                FancyMarket fancyMarket = fancyListThree.get(BetSheets.selectedIndex);

                                tvBackOneRate.setText((fancyMarket.getNo() == null || fancyMarket.getNo().trim().equals("")) ? "00" : fancyMarket.getNo());
                                tvBackOneAmount.setText((fancyMarket.getNoRate() == null || fancyMarket.getNoRate().trim().equals("")) ? "00" : fancyMarket.getNoRate());

                                if (!lastFancyBackRate.equals("")) {
                                    if (!lastFancyBackRate.equals((fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo())) {
                                        AppUtils.blinkBackLay(context, llBackOne);
                                    }
                                    lastFancyBackRate = (fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo();
                                } else {
                                    lastFancyBackRate = (fancyMarket.getNo() == null || fancyMarket.getNo().equals("")) ? "" : fancyMarket.getNo();
                                }

                                tvLayOneRate.setText((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "00" : fancyMarket.getYes());
                                tvLayOneAmount.setText((fancyMarket.getYesRate() == null || fancyMarket.getYesRate().equals("")) ? "00" : fancyMarket.getYesRate());

                                if (!lastFancyLayRate.equals("")) {
                                    if (!lastFancyLayRate.equals((fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes())) {
                                        AppUtils.blinkBackDark(context, llLayOne);
                                    }
                                    lastFancyLayRate = (fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes();
                                } else {
                                    lastFancyLayRate = (fancyMarket.getYes() == null || fancyMarket.getYes().equals("")) ? "" : fancyMarket.getYes();
                                }

                                if (fancyMarket.getSuspended() == 1) {
                                    flSuspendedF2.setVisibility(View.VISIBLE);
                                    tvSuspendedF2.setText("Suspended");
                                } else {
                                    if (fancyMarket.getBallRunning() == 1) {
                                        flSuspendedF2.setVisibility(View.VISIBLE);
                                        tvSuspendedF2.setText("Ball Running");
                                    } else {
                                        flSuspendedF2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The list changed: look the market up again by its id
                                int index = AppUtils.indexOfItem(fancyListThree, selectedId);
                                // The id lookup keeps the slip open at the market's new index, or
                                // closes it with bet_canceled when AppUtils.indexOfItem returns
                                // -1.
                                if (index != -1) {
                                    BetSheets.selectedIndex = index;
                                    runnerCount = fancyListThree.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    betDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces fancyListTwo's contents in place for showFancyBetSheet. A null argument throws
     * after the clear.
     */
    public static void setFancyListTwo(List<FancyMarket> list) {
        fancyListTwo.clear();
        fancyListTwo.addAll(list);
    }

    /**
     * Opens the slip for a FancyMarket priced with decimal back and lay values from fancyListFour,
     * with AppConfig.toggleU choosing the side (true means back). Placement needs odds of at least
     * 1.01, a whole-number stake above 0, and typed odds that still equal, as text, the live value
     * for the chosen side.
     */
    public static void showFancyThreeBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList,
            List<FancyMarket> fancyMarketList,
            int selectedIndex,
            String minStack,
            String maxStack,
            String maxProfit,
            MyMarketContract.Presenter presenter,
            String eventName
    ) {
        // Same shared one-second debounce.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore this click
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A new executor for this sheet's tick; the dismiss listener or the finishing activity
        // stops it.
        scheduler = Executors.newScheduledThreadPool(1);
        lastFancyLayRate = "";
        lastFancyBackRate = "";
        fancyRate = "";
        betKey = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        backRate = "";
        lastLayPrice = "";
        lastBackPrice = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        BetSheets.selectedIndex = selectedIndex;
        FancyMarket fancyMarket = fancyMarketList.get(selectedIndex);
        runnerCount = fancyMarketList.size();
        selectedId = fancyMarket.getMarketId();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(dialogView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();

        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                AppConfig.authHeader = "";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        LinearLayout llBackOne = dialogView.findViewById(R.id.ll_back);
        TextView tvBackOneRate = dialogView.findViewById(R.id.tv_back_rate);
        TextView tvBackOneAmount = dialogView.findViewById(R.id.tv_back_amount);
        LinearLayout llLayOne = dialogView.findViewById(R.id.ll_lay);
        TextView tvLayOneRate = dialogView.findViewById(R.id.tv_lay_rate);
        TextView tvLayOneAmount = dialogView.findViewById(R.id.tv_lay_amount);
        // Only this sheet and showFancyBetSheet apply the back_riffle and lay_riffle drawables.
        llBackOne.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLayOne.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = dialogView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspendedF3 = dialogView.findViewById(R.id.flSuspended1);
        TextView tvSuspendedF3 = dialogView.findViewById(R.id.tvSuspended1);

        // toggleU picks the keypad's starting side, which this sheet shares with showFancyBetSheet
        // and showFancyNoYesBetSheet.
        String keyboardSelectedSide = AppConfig.toggleU ? "back" : "lay";

        AppUtils.setupNumericKeypad(
                dialogView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "", keyboardSelectedSide,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + minStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));

        // Only the back and lay values are filled. The amount labels are never written by this
        // sheet.
        tvBackOneRate.setText((fancyMarket.getBack() == null || fancyMarket.getBack().trim().equals("")) ? "00" : fancyMarket.getBack());

        tvLayOneRate.setText((fancyMarket.getLay() == null || fancyMarket.getLay().equals("")) ? "00" : fancyMarket.getLay());

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // Tag "F3". The betKey passed is empty, since this sheet never sets it.
        EditBetAmountAdapter betAmountAdapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tvBackOneAmount, tvLayOneAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F3", betKey);
        rvMyAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.toggleU ? "back" : "lay");

        // Pre-fill copies the chosen side's value into both the odds field and fancyRate; null,
        // blank, "-" or "0" leave betType empty.
        if (AppConfig.toggleU) {
            if (fancyMarket.getBack() != null && !fancyMarket.getBack().trim().equals("") && !fancyMarket.getBack().trim().equals("-")
                    && !fancyMarket.getBack().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "back";
                    tvBackCount.setText(fancyMarket.getBack());
                    fancyRate = fancyMarket.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (fancyMarket.getLay() != null && !fancyMarket.getLay().trim().equals("") && !fancyMarket.getLay().trim().equals("-")
                    && !fancyMarket.getLay().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    tvBackCount.setText(fancyMarket.getLay());
                    fancyRate = fancyMarket.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Back tap. It reads the live back value under the usual size guard and rejects null,
        // blank, "-" and "0".
        llBackOne.setOnClickListener(v -> {
            if (!fancyListFour.isEmpty()) {
                if (runnerCount == fancyListFour.size()) {
                    FancyMarket updatedFancy = fancyListFour.get(BetSheets.selectedIndex);
                    if (updatedFancy.getBack() != null && !updatedFancy.getBack().trim().equals("") && !updatedFancy.getBack().trim().equals("-")
                            && !updatedFancy.getBack().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleU) {
                                AppConfig.toggleU = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "", "back",
                                    "all"
                            );
                            betAmountAdapter.setSide("back");
                            // Zeroing the stake fires the stake watcher with a stake of 0,
                            // labelling 0 for the back side.
                            tvLayCount.setText("0");
                            betType = "back";
                            tvBackCount.setText(updatedFancy.getBack());
                            fancyRate = updatedFancy.getBack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Lay tap, mirroring the back tap with the live lay value and clearing toggleU.
        llLayOne.setOnClickListener(v -> {
            if (!fancyListFour.isEmpty()) {
                if (runnerCount == fancyListFour.size()) {
                    FancyMarket updatedFancy = fancyListFour.get(BetSheets.selectedIndex);
                    if (updatedFancy.getLay() != null && !updatedFancy.getLay().trim().equals("") && !updatedFancy.getLay().trim().equals("-")
                            && !updatedFancy.getLay().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) {
                                AppConfig.toggleU = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(
                                    dialogView,
                                    tvCancelBet,
                                    tvPlaceBet,
                                    ivLayMinus,
                                    ivLayPlus,
                                    tvBackCount,
                                    tvLayCount,
                                    context,
                                    "",
                                    "lay",
                                    "all"
                            );
                            betAmountAdapter.setSide("lay");
                            betType = "lay";
                            tvBackCount.setText(updatedFancy.getLay());
                            fancyRate = updatedFancy.getLay();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Stake watcher. P/L = (odds − 1) × stake, formatted to two places and then cut to a whole
        // number. Odds 1.55 and stake 3 give 1.65, which shows as 1 on the back side; the lay side
        // shows the stake. A decimal stake such as "2.5" fails Long.parseLong and changes nothing.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(tvBackCount.getText().toString());
                            // A new US-symbol formatter is built on each change, since this sheet
                            // declares no df of its own.
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            rate = Double.parseDouble(df.format(rate));
                            if (rate > 1.00) {
                                long pl = (long) Double.parseDouble(df.format((rate - 1) * Long.parseLong(tvLayCount.getText().toString())));
                                if (AppConfig.toggleU) {
                                    AppUtils.setPlaceBetText(tvPlaceBet, pl + "");
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel zeroes the stake and dismisses, with no state reset.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvLayCount.setText("0");
                betDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(view -> {
            // Stays empty unless betType is back or lay, in which case it takes the live value for
            // that side.
            String currentRate = "";
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            String resultMessage;
            if (AppUtils.isNetworkConnected(context)) {
                if (fancyListFour.isEmpty() || runnerCount != fancyListFour.size()) {
                    return;
                }
                // Ball running or suspension on the live row gives bet_canceled, and statusApi is
                // not read.
                FancyMarket fancy = fancyListFour.get(BetSheets.selectedIndex);
                if (fancy.getBallRunning() != 1 && fancy.getSuspended() != 1) {
                    double bPrice = 0;
                    try {
                        if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                            double parsed = Double.parseDouble(tvBackCount.getText().toString());
                            bPrice = Double.parseDouble(new DecimalFormat("#.##").format(parsed));
                        }
                    } catch (Exception ignored) {
                    }
                    // Odds below 1.01 after rounding, including empty or "0.00", give rate_error.
                    if (bPrice >= 1.01) {
                        long stakeAmount;
                        try {
                            // The stake must be a whole number: "50" passes, while "50.5" fails
                            // Long.parseLong and counts as 0, giving amount_error.
                            if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                                stakeAmount = Long.parseLong(tvLayCount.getText().toString());
                            } else {
                                stakeAmount = 0;
                            }
                        } catch (Exception ignored) {
                            stakeAmount = 0;
                        }
                        if (stakeAmount > 0) {
                            String stack = tvLayCount.getText().toString();
                            // The live value is compared with the odds field as text, so a typed
                            // "1.50" does not match a live "1.5" and the tap reports run_changed.
                            if (betType.equals("back")) {
                                currentRate = fancy.getBack();
                            } else if (betType.equals("lay")) {
                                currentRate = fancy.getLay();
                            }
                            // The entered rate must still match the current market rate
                            if (tvBackCount.getText().toString().equals(currentRate)) {
                                // The rate sent is the live value the odds field just matched. The
                                // market id doubles as the selection id, and the title goes in as
                                // both runner and market name.
                                JsonObject params = new JsonObject();
                                params.addProperty(context.getString(R.string.pksize), stack);
                                params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                params.addProperty(context.getString(R.string.pkrunner), fancy.getTitle());
                                params.addProperty(context.getString(R.string.pkbettype), betType);
                                params.addProperty(context.getString(R.string.pkmtype), fancy.getMType());
                                params.addProperty(context.getString(R.string.pkmarketid), fancy.getMarketId());
                                params.addProperty(context.getString(R.string.pkeventid), fancy.getEventId());
                                params.addProperty(context.getString(R.string.pkselectionid), fancy.getMarketId());
                                params.addProperty(context.getString(R.string.pkrate), currentRate);
                                params.addProperty(context.getString(R.string.pkeventname), eventName);
                                params.addProperty(context.getString(R.string.pkmarketname), fancy.getTitle());
                                params.addProperty(context.getString(R.string.pksportsid), fancy.getSportId());

                                // The stake is zeroed before the sheet is dismissed.
                                presenter.placeBetAndSubmitOdds(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                                tvLayCount.setText("0");
                                betDialog.dismiss();
                                return;
                            }
                            resultMessage = context.getString(R.string.run_changed);
                        } else {
                            resultMessage = context.getString(R.string.amount_error);
                        }
                    } else {
                        resultMessage = context.getString(R.string.rate_error);
                    }
                } else {
                    resultMessage = context.getString(R.string.bet_canceled);
                }
            } else {
                resultMessage = context.getString(R.string.error_internet);
            }
            Toasts.showShortFailureToast(activity, resultMessage);
        });

        // Refresh tick against fancyListFour.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!fancyListFour.isEmpty() && runnerCount == fancyListFour.size()) {
                                FancyMarket fancyMarket = fancyListFour.get(BetSheets.selectedIndex);

                                // Missing values show "0.00" on ticks, while the open shows "00".
                                tvBackOneRate.setText((fancyMarket.getBack() == null || fancyMarket.getBack().trim().equals("")) ? "0.00" : fancyMarket.getBack());

                                // lastFancyBackRate follows the back value here and blinks the
                                // back box with blinkBackDark once a value has been recorded.
                                if (!lastFancyBackRate.equals("")) {
                                    if (!lastFancyBackRate.equals((fancyMarket.getBack() == null || fancyMarket.getBack().equals("")) ? "" : fancyMarket.getBack())) {
                                        AppUtils.blinkBackDark(context, llBackOne);
                                    }
                                    lastFancyBackRate = (fancyMarket.getBack() == null || fancyMarket.getBack().equals("")) ? "" : fancyMarket.getBack();
                                } else {
                                    lastFancyBackRate = (fancyMarket.getBack() == null || fancyMarket.getBack().equals("")) ? "" : fancyMarket.getBack();
                                }

                                tvLayOneRate.setText((fancyMarket.getLay() == null || fancyMarket.getLay().equals("")) ? "0.00" : fancyMarket.getLay());

                                // lastFancyLayRate follows the lay value and blinks the lay box
                                // with blinkBackLay.
                                if (!lastFancyLayRate.equals("")) {
                                    if (!lastFancyLayRate.equals((fancyMarket.getLay() == null || fancyMarket.getLay().equals("")) ? "" : fancyMarket.getLay())) {
                                        AppUtils.blinkBackLay(context, llLayOne);
                                    }
                                    lastFancyLayRate = (fancyMarket.getLay() == null || fancyMarket.getLay().equals("")) ? "" : fancyMarket.getLay();
                                } else {
                                    lastFancyLayRate = (fancyMarket.getLay() == null || fancyMarket.getLay().equals("")) ? "" : fancyMarket.getLay();
                                }

                                // Suspended wins over ball running, and statusApi is not
                                // consulted.
                                if (fancyMarket.getSuspended() == 1) {
                                    flSuspendedF3.setVisibility(View.VISIBLE);
                                    tvSuspendedF3.setText("Suspended");
                                } else {
                                    if (fancyMarket.getBallRunning() == 1) {
                                        flSuspendedF3.setVisibility(View.VISIBLE);
                                        tvSuspendedF3.setText("Ball Running");
                                    } else {
                                        flSuspendedF3.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The list changed: look the market up again by its id
                                int index = AppUtils.indexOfItem(fancyListFour, selectedId);
                                // The id lookup keeps the slip open at the market's new index, or
                                // closes it with bet_canceled when AppUtils.indexOfItem returns
                                // -1.
                                if (index != -1) {
                                    BetSheets.selectedIndex = index;
                                    runnerCount = fancyListFour.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    betDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces fancyListOne's contents in place for showFancyNoYesBetSheet. A null argument throws
     * after the clear.
     */
    public static void setFancyListOne(List<FancyMarket> list) {
        fancyListOne.clear();
        fancyListOne.addAll(list);
    }

    /**
     * Replaces fancyListThree's contents in place for showFancyTwoBetSheet.
     */
    public static void setFancyListThree(List<FancyMarket> list) {
        fancyListThree.clear();
        fancyListThree.addAll(list);
    }

    /**
     * Replaces fancyListFour's contents in place for showFancyThreeBetSheet.
     */
    public static void setFancyListFour(List<FancyMarket> list) {
        fancyListFour.clear();
        fancyListFour.addAll(list);
    }
}
