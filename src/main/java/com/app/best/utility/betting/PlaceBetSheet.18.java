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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlaceBetSheet {

    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();

    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<RunnerState> cashOutBets = new ArrayList<>();
    /**
     * These are the live runner rows read by the back tap, the place action and the refresh timer,
     * indexed by selectedIndex.
     */
    public static List<RunnerState> activeBets2 = new ArrayList<>();

    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();

    /**
     * This is one debounce timestamp shared by opening the sheet and placing the bet.
     */
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    /**
     * This is the last back price seen by the timer. An empty value means none has been recorded
     * yet, so the next price is recorded without a blink.
     */
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";

    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";


    // Opens the place-bet sheet for a selected runner, wires its stake inputs and its place and
    // cancel actions, and keeps the runner rows refreshed on a timer.
    public static void showBetSheet4(Context context, Activity activity, List<AmountEntry> betAmounts, int pos, List<RunnerState> runnerList, String stack, String maxStack, String maxProfit, InplayDetailsContract.View2 inplayListener, String MarketName) {

        // Opening is debounced to one tap per second. elapsedRealtime is monotonic, so wall-clock
        // changes cannot defeat the check.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Each opening makes a new single-thread scheduler and stores it in the static field. The
        // dismiss listener and the refresh timer both act on whatever the field holds.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clear the selection left by any earlier sheet before this one reads it.
        selectedRate = "";
        selectionId = "";
        betType = "";
        runnerName = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount tie this sheet to positions in activeBets2. A pos outside
        // runnerList throws here, before any UI is built.
        selectedIndex = pos;
        RunnerState runnerState = runnerList.get(pos);

        runnerCount = runnerList.size();
        marketId = runnerState.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        // Touching outside does not close the sheet. It closes only through cancel, a successful
        // place, the back key, or the refresh timer.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        // shutdown followed by a zero-second awaitTermination returns at once, and shutdownNow
        // then cancels the periodic refresh. An interrupt is swallowed, and the search query is
        // cleared either way.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException s) {

                }
                AppConfig.searchQuery = "";
            }
        });

        view.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo = (ConstraintLayout) view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = (TextView) view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = (TextView) view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = (TextView) view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = (ConstraintLayout) view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = (TextView) view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = (TextView) view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = (TextView) view.findViewById(R.id.tvTeam3BookNew);

        // The book rows stay invisible until the first timer tick fills them in.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        TextView tvBackRate = (TextView) view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = (TextView) view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = (LinearLayout) view.findViewById(R.id.ll_lay);
        TextView tvLayRate = (TextView) view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = (TextView) view.findViewById(R.id.tv_lay_amount);

        TextView tvTeamOne = (TextView) view.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = (TextView) view.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = (TextView) view.findViewById(R.id.tvProfLossNew);

        TextView tvStackMinMax = (TextView) view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = (TextView) view.findViewById(R.id.tvMaxProfit);

        // Despite the names, etBackCount carries the rate (odds) and etLayCount carries the stake,
        // as the place-bet form shows.
        EditText etBackCount = (EditText) view.findViewById(R.id.tvBackCount);

        ImageView ivBackMinus = (ImageView) view.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = (ImageView) view.findViewById(R.id.ivBackPlus);
        // The rate step buttons are hidden, although their listeners below are still attached.
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = (ImageView) view.findViewById(R.id.ivLayMinus);
        EditText etLayCount = (EditText) view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = (ImageView) view.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = (RecyclerView) view.findViewById(R.id.rvMyAmount);

        TextView tvCancelBet = (TextView) view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = (TextView) view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = (FrameLayout) view.findViewById(R.id.flSuspended);
        TextView tvSuspended = (TextView) view.findViewById(R.id.tvSuspended);

        // The side follows AppConfig.loggedIn: true selects "back" and false selects "lay". The
        // keypad and the amount adapter both get that side.
        String wtlType = "lay";
        if (AppConfig.loggedIn) {
            wtlType = "back";
        }

        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackCount, etLayCount, context, "vertual", wtlType, "all");

        tvStackMinMax.setText("STAKE : " + stack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(org.apache.commons.c.a_2.a(runnerState.getRunner()));

        long oldPL = 0;
        // If the profit/loss text does not parse, it is still shown as-is, while oldPL stays 0 and
        // so gets the profit colour.
        if (runnerState.getProfitLoss() != null && !runnerState.getProfitLoss().equals("")) {
            tvProfLossOld.setText(runnerState.getProfitLoss());
            try {
                oldPL = Long.parseLong(runnerState.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfLossOld.setText("0");
        }

        // This is the same as oldPL >= 0, so zero is coloured as profit. The same rule is used for
        // every P/L colour below.
        if (oldPL > 0 || (oldPL >= 0)) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        }
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // A missing, blank or "-" price shows as "0.00". The lay rate and amount are always the
        // fixed placeholders "0" and "00".
        String backRate = "0.00";
        if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().trim().equals("") && !runnerState.getBackPrice().trim().equals("-")) {
            backRate = runnerState.getBackPrice();
        }
        tvBackRate.setText(backRate);
        String backAmount = "0.00";
        if (runnerState.getBackSize() != null && !runnerState.getBackSize().trim().equals("") && !runnerState.getBackSize().trim().equals("-")) {
            backAmount = runnerState.getBackSize();
        }
        tvBackAmount.setText(backAmount);
        tvLayRate.setText("0");
        tvLayAmount.setText("00");

        // The quick-amount grid has six columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false);
        rvMyAmount.setLayoutManager(layoutManager);
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, betAmounts, etLayCount, etBackCount, tvPlaceBet, new androidx.fragment.app.e(), "MO", AppConfig.loggedIn ? "back" : "lay");
        rvMyAmount.setAdapter(betAmountAdapter);

        if (AppConfig.loggedIn) {
            betAmountAdapter.setSide("back");
        } else {
            betAmountAdapter.setSide("lay");
        }

        // On the back side, a non-blank, non-"0" price is preselected: the stake is reset to "0"
        // and the price is copied into the rate field.
        if (AppConfig.loggedIn) {
            if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().trim().equals("") && !runnerState.getBackPrice().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    selectedRate = runnerState.getBackPrice();
                    etBackCount.setText(runnerState.getBackPrice());
                    selectionId = runnerState.getSecId() + "";
                    betType = "back";
                    runnerName = runnerState.getRunner();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap acts only while the live list matches runnerCount and the live row
                // has a non-blank, non-"0" back price. It switches the sheet to the back side.
                if (!activeBets2.isEmpty() && runnerCount == activeBets2.size()) {
                    RunnerState state = activeBets2.get(selectedIndex);
                    if (state != null) {
                        if (state.getBackPrice() != null && !state.getBackPrice().trim().equals("") && !state.getBackPrice().trim().equals("0")) {
                            try {
                                if (!AppConfig.loggedIn) {
                                    AppConfig.loggedIn = true;
                                }
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackCount, etLayCount, context, "vertual", "back", "all");
                                betAmountAdapter.setSide("back");
                                AppConfig.fastBetMode = false;
                                AppConfig.autoLogout = true;
                                etLayCount.setText("0");
                                selectedRate = state.getBackPrice();
                                etBackCount.setText(state.getBackPrice());
                                // The selection id and runner name come from the row captured at
                                // open, while the rate comes from the live row.
                                selectionId = runnerState.getSecId() + "";
                                betType = "back";
                                runnerName = runnerState.getRunner();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        etLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This runs when the stake changes. Potential profit is (rate − 1) × stake, with the
            // rate rounded to two decimals and the product cast to long, which drops any fraction.
            // Rate 2.50 with stake 100 gives 150; rate 1.5 with stake 33 gives 49.5 → 49.
            @Override
            public void afterTextChanged(Editable s) {
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (etBackCount.getText().toString().equals("") || etBackCount.getText().toString().equals("-")) {
                        return;
                    }
                    try {
                        double yBal = Double.parseDouble(etBackCount.getText().toString());
                        // "#.##" rounds to at most two decimals using the default locale. Where
                        // that locale writes a decimal comma, the parseDouble of the formatted
                        // text throws and lands in the catch.
                        DecimalFormat df = new DecimalFormat("#.##");
                        double yBal1 = Double.parseDouble(df.format(yBal));
                        // This watcher computes for any rate above 0, while the rate watcher below
                        // requires a rate above 1.
                        if (yBal1 > 0) {
                            // The stake must parse as a whole number. A decimal or non-numeric
                            // stake throws here, and the catch leaves the previous figures on
                            // screen.
                            double yAmount = Double.parseDouble(df.format((yBal1 - 1) * Long.parseLong(etLayCount.getText().toString())));
                            // On the back side the button shows the profit; on the other side it
                            // shows the stake. The P/L helpers receive the same two values, just
                            // through different helpers.
                            if (AppConfig.loggedIn) {
                                AppUtils.setPlValues(String.valueOf((long) yAmount), etLayCount.getText().toString());
                                AppUtils.setPlaceBetText(tvPlaceBet, ((long) yAmount) + "");
                            } else {
                                AppUtils.setPlValuesSwapped(String.valueOf((long) yAmount), etLayCount.getText().toString());
                                AppUtils.setPlaceBetText(tvPlaceBet, etLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.loggedIn) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        etBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or "-" rate resets the figures to zero and returns. A rate of 1 or less
                // leaves the last figures as they were.
                if (etBackCount.getText().toString().equals("") || etBackCount.getText().toString().equals("-")) {
                    if (AppConfig.loggedIn) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                    return;
                }
                try {
                    double yBal = Double.parseDouble(etBackCount.getText().toString());
                    DecimalFormat df = new DecimalFormat("#.##");
                    double yBal1 = Double.parseDouble(df.format(yBal));
                    if (yBal1 > 1) {
                        double yAmount = Double.parseDouble(df.format((yBal1 - 1) * Long.parseLong(etLayCount.getText().toString())));
                        if (AppConfig.loggedIn) {
                            AppUtils.setPlaceBetText(tvPlaceBet, ((long) yAmount) + "");
                            AppUtils.setPlValues(String.valueOf((long) yAmount), etLayCount.getText().toString());
                        } else {
                            AppUtils.setPlaceBetText(tvPlaceBet, etLayCount.getText().toString());
                            AppUtils.setPlValuesSwapped(String.valueOf((long) yAmount), etLayCount.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel clears the shared bet state and the stake before closing. Closing then stops the
        // timer.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetState();
                etLayCount.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This shares lastClickTime with the opening debounce. A tap on place within one
                // second of opening the sheet is ignored.
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                String errorMsg = "";
                if (AppUtils.isNetworkConnected(context)) {
                    // If the live list is empty or its size differs from runnerCount, errorMsg
                    // stays empty. The tap then does nothing and shows no toast.
                    if (!activeBets2.isEmpty()) {
                        if (runnerCount == activeBets2.size()) {
                            RunnerState selectedRunner = activeBets2.get(selectedIndex);
                            if (selectedRunner != null) {
                                if (selectedRunner.getBallRunning() != 1 && selectedRunner.getSuspended() != 1) {
                                    // An empty or "0" selectedRate means no side has been chosen
                                    // with a usable price, which is reported as run_changed.
                                    if (selectedRate != null && !selectedRate.equals("") && !selectedRate.equals("0")) {
                                        if (selectedRunner.getBallRunning() == 1 || selectedRunner.getSuspended() == 1) {
                                            errorMsg = context.getString(R.string.bet_canceled);
                                        } else {
                                            double betRate = 0.0;
                                            try {
                                                if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-") && !etBackCount.getText().toString().equals("0.00")) {
                                                    double yBal = Double.parseDouble(etBackCount.getText().toString());
                                                    DecimalFormat df = new DecimalFormat("#.##");
                                                    betRate = Double.parseDouble(df.format(yBal));
                                                }
                                            } catch (Exception e) {
                                            }

                                            String marketRate = "0";
                                            if (betType.equals("back")) {
                                                marketRate = selectedRunner.getBackPrice();
                                            } else if (betType.equals("lay")) {
                                                marketRate = selectedRunner.getLayPrice();
                                            }
                                            // The minimum accepted rate is 1.01. betRate stays 0.0
                                            // when the rate text is empty, "-", "0.00" or
                                            // unparseable, so all of those are reported as
                                            // rate_error.
                                            if (betRate >= 1.01) {
                                                long amount = 0;
                                                try {
                                                    if (!etLayCount.getText().toString().trim().equals("") && !etLayCount.getText().toString().trim().equals("-")) {
                                                        amount = Long.parseLong(etLayCount.getText().toString());
                                                    }
                                                } catch (Exception ex) {

                                                }
                                                // The stake must be a positive whole number.
                                                // Decimal, empty or "-" text leaves amount at 0,
                                                // which is reported as amount_error.
                                                if (amount > 0) {
                                                    if (AppUtils.isNetworkConnected(context)) {
                                                        String amount1 = etLayCount.getText().toString();
                                                        // selectedRate is refreshed from the displayed
                                                        // market rate, with a blank or "-" rate becoming
                                                        // "0". The form below sends the typed rate from
                                                        // etBackCount under both the price and rate keys.
                                                        if (betType.equals("back")) {
                                                            if (tvBackRate.getText().toString().trim().equals("")
                                                                    || tvBackRate.getText().toString().trim().equals("-")) {
                                                                selectedRate = "0";
                                                            } else {
                                                                selectedRate = tvBackRate.getText().toString();
                                                            }
                                                        } else if (betType.equals("lay")) {
                                                            if (tvLayRate.getText().toString().trim().equals("")
                                                                    || tvLayRate.getText().toString().trim().equals("-")) {
                                                                selectedRate = "0";
                                                            } else {
                                                                selectedRate = tvLayRate.getText().toString();
                                                            }
                                                        } else {
                                                            selectedRate = "0";
                                                        }

                                                        // Every key name comes from a string resource. The
                                                        // stake is sent as the raw text from etLayCount, and
                                                        // the market, event, selection and sport identifiers
                                                        // come from the live row, not from the row captured
                                                        // at open.
                                                        JsonObject form = new JsonObject();
                                                        form.a(context.getString(R.string.pksize), amount1);
                                                        form.a(context.getString(R.string.pkprice), etBackCount.getText().toString());
                                                        form.a(context.getString(R.string.pkrunner), runnerName);
                                                        form.a(context.getString(R.string.pkbettype), betType);
                                                        form.a(context.getString(R.string.pkmtype), selectedRunner.getMType());
                                                        form.a(context.getString(R.string.pkmarketid), selectedRunner.getMarketId());
                                                        form.a(context.getString(R.string.pkeventid), selectedRunner.getEventId());
                                                        form.a(context.getString(R.string.pkselectionid), selectedRunner.getSecId());
                                                        form.a(context.getString(R.string.pkrate), etBackCount.getText().toString());
                                                        form.a(context.getString(R.string.pkeventname), AppConfig.userName);
                                                        form.a(context.getString(R.string.pkmarketname), MarketName);
                                                        form.a(context.getString(R.string.pksportsid), selectedRunner.getSportId());

                                                        // Submission is handed to the listener before the
                                                        // dismiss. The dismiss stops the refresh timer, and
                                                        // the stake and shared bet state are then cleared.
                                                        inplayListener.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), form);
                                                        bottomSheetDialog.dismiss();
                                                        etLayCount.setText("0");
                                                        AppUtils.resetBetState();

                                                    } else {
                                                        errorMsg = context.getString(R.string.error_internet);
                                                    }
                                                } else {
                                                    errorMsg = context.getString(R.string.amount_error);
                                                }
                                            } else {
                                                errorMsg = context.getString(R.string.rate_error);
                                            }
                                        }
                                    } else {
                                        errorMsg = context.getString(R.string.run_changed);
                                    }
                                } else {
                                    errorMsg = context.getString(R.string.bet_canceled);
                                }
                            } else {
                                errorMsg = context.getString(R.string.bet_canceled);
                            }
                        }
                    }
                } else {
                    errorMsg = context.getString(R.string.error_internet);
                }
                if (!errorMsg.equals("")) {
                    Toasts.showShortFailureToast(activity, errorMsg);
                }
            }
        });

        ivBackMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-")) {
                    try {
                        double yBal = Double.parseDouble(etBackCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        double yBal1 = Double.parseDouble(df.format(yBal));
                        // This steps the rate down by 0.01 and never below 1.01: 1.02 becomes
                        // 1.01, and 1.01 stays put. String.valueOf drops trailing zeros, so 1.50
                        // is written as "1.5".
                        if (yBal1 > 1.01) {
                            yBal1 = Double.parseDouble(df.format((yBal1 - 0.01)));
                            etBackCount.setText(String.valueOf(yBal1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ivBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-")) {
                    try {
                        double yBal = Double.parseDouble(etBackCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        double yBal1 = Double.parseDouble(df.format(yBal));
                        // This steps the rate up by 0.01 with no upper bound.
                        yBal1 = Double.parseDouble(df.format((yBal1 + 0.01)));
                        etBackCount.setText(String.valueOf(yBal1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // This refresh runs every 300 ms with no initial delay. Each tick hops to the UI
            // thread because it writes to views.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The live rows are trusted only while their count equals the count
                            // captured at open. If the list empties or changes size, the sheet
                            // shows bet_canceled and closes itself, and that dismiss then stops
                            // this timer.
                            if (!activeBets2.isEmpty() && runnerCount == activeBets2.size()) {
                                RunnerState state2 = activeBets2.get(selectedIndex);

                                String backRate = "0.00";
                                if (state2.getBackPrice() != null && !state2.getBackPrice().trim().equals("") && !state2.getBackPrice().trim().equals("-")) {
                                    backRate = state2.getBackPrice();
                                }
                                tvBackRate.setText(backRate);
                                String backAmount1 = "0.00";
                                if (state2.getBackSize() != null && !state2.getBackSize().trim().equals("") && !state2.getBackSize().trim().equals("-")) {
                                    backAmount1 = state2.getBackSize();
                                }
                                tvBackAmount.setText(backAmount1);

                                // The blink fires only when a previous rate is known and the new
                                // one differs. The first tick after opening only records the rate.
                                // A blank price clears the record, so the next real price does not
                                // blink.
                                if (!lastBackRate2.equals("")) {
                                    String newRate = "";
                                    if (state2.getBackPrice() != null && !state2.getBackPrice().equals("")) {
                                        newRate = state2.getBackPrice();
                                    }
                                    if (!lastBackRate2.equals(newRate)) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    if (state2.getBackPrice() != null && !state2.getBackPrice().equals("")) {
                                        lastBackRate2 = state2.getBackPrice();
                                    } else {
                                        lastBackRate2 = "";
                                    }
                                } else {
                                    if (state2.getBackPrice() != null && !state2.getBackPrice().equals("")) {
                                        lastBackRate2 = state2.getBackPrice();
                                    } else {
                                        lastBackRate2 = "";
                                    }
                                }

                                tvLayRate.setText("0");
                                tvLayAmount.setText("00");

                                // Suspended takes precedence over ball running. The overlay is
                                // hidden only when neither flag is 1.
                                if (state2.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    if (state2.getBallRunning() != 1) {
                                        flSuspended.setVisibility(View.GONE);
                                    } else {
                                        flSuspended.setVisibility(View.VISIBLE);
                                        tvSuspended.setText("Ball Running");
                                    }
                                }

                                // The third book row is shown only when there are more than two
                                // runners.
                                if (activeBets2.size() > 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookThree.setVisibility(View.GONE);
                                }

                                // Row mapping for the book panels: the selected index is this
                                // sheet's own row; index 0, or index 1 when the selection is not
                                // 2, fills book two; otherwise index 1 or 2 fills book three. So
                                // selection 0 gives 1→two and 2→three, selection 1 gives 0→two and
                                // 2→three, and selection 2 gives 0→two and 1→three. Indexes above
                                // 2 are never shown.
                                for (int i = 0; i < activeBets2.size(); i++) {
                                    RunnerState newState = activeBets2.get(i);
                                    if (i == selectedIndex) { // own title Textview
                                        if (AppConfig.profitText.equals("0")) {
                                            tvProfLossNew.setText("");
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            long oldPL = 0;
                                            if (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0")) {
                                                oldPL = Long.parseLong(tvProfLossOld.getText().toString());
                                            }
                                            // The own row's projection adds AppConfig.walletText,
                                            // while the other rows add AppConfig.profitText. Both
                                            // are gated on profitText not being "0". For example,
                                            // an old value of -200 with walletText 500 shows " ➝
                                            // 300".
                                            long newPL = oldPL + Long.parseLong(AppConfig.walletText);
                                            tvProfLossNew.setText(" \u279D " + newPL);
                                            if (newPL > 0 || (newPL >= 0)) {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) { // book 2
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.c.a_2.a(newState.getRunner()));

                                        long oldPL = 0;
                                        if (newState.getProfitLoss() != null && !newState.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam2BookOld.setText(newState.getProfitLoss());
                                            oldPL = Long.parseLong(newState.getProfitLoss());
                                        } else {
                                            tvTeam2BookOld.setText("0");
                                        }
                                        if (oldPL > 0 || (oldPL >= 0)) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            long oldPL1 = 0;
                                            if (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0")) {
                                                oldPL1 = Long.parseLong(tvTeam2BookOld.getText().toString());
                                            }
                                            long oldPL2 = oldPL1 + Long.parseLong(AppConfig.profitText);
                                            tvTeam2BookNew.setText(" \u279D " + oldPL2);
                                            if (oldPL2 > 0 || (oldPL2 >= 0)) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }

                                    } else if (i == 1 || i == 2) { // book 3
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.c.a_2.a(newState.getRunner()));

                                        long oldPL = 0;
                                        if (newState.getProfitLoss() != null && !newState.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam3BookOld.setText(newState.getProfitLoss());
                                            oldPL = Long.parseLong(newState.getProfitLoss());
                                        } else {
                                            tvTeam3BookOld.setText("0");
                                        }
                                        if (oldPL > 0 || (oldPL >= 0)) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            long oldPL1 = 0;
                                            if (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0")) {
                                                oldPL1 = Long.parseLong(tvTeam3BookOld.getText().toString());
                                            }
                                            long oldPL2 = oldPL1 + Long.parseLong(AppConfig.profitText);
                                            tvTeam3BookNew.setText(" \u279D " + oldPL2);
                                            if (oldPL2 > 0 || (oldPL2 >= 0)) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0L, 300L, TimeUnit.MILLISECONDS);
        }
    }

}
