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
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Bottom sheet for placing a back or lay bet on one runner. All of its state is static and shared
 * by every open of the sheet, so each open resets the fields it relies on before any listener or
 * timer reads them.
 */
public class PlaceBetSheet {

    /**
     * Replaced on every open and shut down by the dismiss listener, which reads this field rather
     * than a local copy.
     */
    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<RunnerState> activeBets2 = new ArrayList<>();
    public static List<FancyMarket> selections = new ArrayList<>();
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    /**
     * Shared by the open guard and the place-bet button, so a place-bet tap within one second of
     * opening the sheet is ignored.
     */
    public static long lastClickTime = 0;
    /**
     * Runner count at open time. Every handler refuses to act when backRunners has a different
     * size, so a change in the market's runner set cancels the sheet.
     */
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    /**
     * Last rates seen by the refresh tick. An empty value means nothing has been recorded yet, so
     * the next tick records without blinking.
     */
    public static String lastBackRate2 = "", lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";

    /**
     * Opens the bet sheet for runnerInfoList.get(index). It starts a 300 ms refresh that mirrors
     * live prices, suspension and projected books from the static backRunners list until the
     * dialog is dismissed. index must be valid for runnerInfoList and is later used against
     * backRunners.
     */
    public static void showPlaceBetSheet(Context context, android.app.Activity activity, List<AmountEntry> amountEntries, int index, List<RunnerInfo> runnerInfoList, String minStake, String maxStake, String liveProfit, InplayDetailsContract.View2 connect, String eventName) {

        // Ignore repeated opens within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        // Recorded before anything else so a second tap while this sheet is being built is
        // dropped.
        lastClickTime = SystemClock.elapsedRealtime();

        // A fresh single-thread scheduler per open, because the previous one was shut down when
        // its sheet was dismissed.
        scheduler = Executors.newScheduledThreadPool(1);

        // Cleared so a selection from an earlier sheet cannot leak in. If no side can be selected
        // below, selectedRate stays empty and the place-bet button refuses.
        selectedRate = "";
        lastBackRate2 = "";
        lastLayRate2 = "";
        selectionId = "";
        betType = "";
        runnerName = "";


        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;

        // Throws if index is out of range for runnerInfoList.
        RunnerInfo runner = runnerInfoList.get(index);
        runnerCount = runnerInfoList.size();
        marketId = runner.getMarketId();

        //      Inflating the Design
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);


        BottomSheetDialog dialog = new BottomSheetDialog(context);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // Stops the refresh tick and clears the shared preset values so the next sheet starts
        // without a preset stake.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {

                        scheduler.shutdown();

                        // A zero timeout returns at once, so shutdownNow follows straight away and
                        // cancels any queued tick.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);

                        scheduler.shutdownNow();
                    }

                } catch (InterruptedException ignored) {
                }

                AppConfig.searchQuery = "";

                // "0" is the value that shows the amount chips and keypad and omits cashOutData.
                // Resetting it here makes that the default for the next open.
                AppConfig.walletBalance = "0";
            }

        });

        ConstraintLayout clBookTwo = view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = view.findViewById(R.id.tvTeam3BookNew);

        // The extra book rows stay hidden until the first refresh tick fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout backLayout = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);

        LinearLayout layLayout = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);

        TextView tvTeamName = view.findViewById(R.id.tv_team_one);
        TextView tvTeamOldBook = view.findViewById(R.id.tvProfLossOld);
        TextView tvTeamNewBook = view.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        // tvBackCount holds the rate being bet at, and tvLayCount holds the stake. Every
        // calculation below relies on this split.
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);

        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        View clKeyPadBottom = view.findViewById(R.id.clKeyBoard);

        FrameLayout flSpendLayout = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        String initialToggle = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "mo", initialToggle, "all");

        tvStackMinMax.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + liveProfit);
        tvTeamName.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

        // Two decimals at most, for example 2.345 formats as "2.35" or "2.34" depending on
        // rounding, and 3.0 formats as "3". Parsing the result back gives the rounded value used
        // in checks.
        DecimalFormat df = new DecimalFormat("#.##");
        double value4book = 0;
        // An unparsable profit/loss is still shown as text, but it is coloured as zero.
        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
            tvTeamOldBook.setText(runner.getProfitLoss());
            try {
                value4book = Double.parseDouble(runner.getProfitLoss());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            tvTeamOldBook.setText("0");
        }

        // Zero is shown in the profit colour, the same as a positive value.
        if (value4book > 0) {
            tvTeamOldBook.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (value4book < 0) {
            tvTeamOldBook.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvTeamOldBook.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvTeamNewBook.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // Null, blank or "-" prices and sizes are shown as "0.00". The back and lay click handlers
        // reject "0.00", so a placeholder can never be selected.
        String backRateStr = (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")) ? runner.getBackPrice() : "0.00";
        tvBackRate.setText(backRateStr);

        String backAmountStr = (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) ? runner.getBackSize() : "0.00";
        tvBackAmount.setText(backAmountStr);

        String layRateStr = (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) ? runner.getLayPrice() : "0.00";
        tvLayRate.setText(layRateStr);

        String layAmountStr = (runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-")) ? runner.getLaySize() : "0.00";
        tvLayAmount.setText(layAmountStr);

        // A non-"0" walletBalance is treated as a preset stake. The chips and keypad are hidden,
        // and the stake field is filled with it further down.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyPadBottom.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyPadBottom.setVisibility(View.VISIBLE);
        }

        // Six amount chips per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        BetAmountAdapter adapter = new BetAmountAdapter(context, amountEntries, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.e(), "MO", AppConfig.toggleS ? "back" : "lay");

        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // The initial side follows AppConfig.toggleS. On the back side, presence is tested on the
        // back size, while the lay side tests the lay price.
        if (AppConfig.toggleS) {
            try {
                if (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;

                    tvLayCount.setText("0");
                    selectedRate = runner.getBackPrice();
                    tvBackCount.setText(runner.getBackPrice());

                    selectionId = runner.getSelectionId() + "";

                    betType = "back";

                    runnerName = runner.getRunnerName();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = runner.getLayPrice();
                    tvBackCount.setText(runner.getLayPrice());
                    runnerName = runner.getRunnerName();
                    selectionId = runner.getSelectionId() + "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        EditText finalTvLayCount = tvLayCount;
        EditText finalTvBackCount = tvBackCount;

        // Switches to the back side at the live back price. This is ignored while the runner list
        // is out of step with the one the sheet opened on.
        backLayout.setOnClickListener(view1 -> {
            if (backRunners.isEmpty() || backRunners.size() != runnerCount) return;

            RunnerInfo backRunner = backRunners.get(selectedIndex);
            // "0" and "0.00" are rejected as well as blank and "-", so placeholder prices cannot
            // be chosen.
            if (backRunner.getBackPrice() != null && !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-") && !backRunner.getBackPrice().trim().equals("0") && !backRunner.getBackPrice().trim().equals("0.00")) {
                try {
                    if (!AppConfig.toggleS) {
                        AppConfig.toggleS = true;
                    }

                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;

                    AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, finalTvBackCount, finalTvLayCount, context, "mo", "back", "all");
                    adapter.setSide("back");

                    // Switching sides clears the stake, which fires the stake watcher and zeroes
                    // the profit display.
                    finalTvLayCount.setText("0");
                    selectedRate = backRunner.getBackPrice();
                    finalTvBackCount.setText(backRunner.getBackPrice());

                    // Selection id and name come from the runner captured at open, which is the
                    // same index as backRunner.
                    selectionId = runner.getSelectionId() + "";

                    betType = "back";

                    runnerName = runner.getRunnerName();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        EditText finalTvBackCount1 = tvBackCount;
        EditText finalTvLayCount1 = tvLayCount;
        // Mirror of the back handler for the lay side. It also leaves AppConfig.toggleS false,
        // which the watchers use to pick the lay-side display.
        layLayout.setOnClickListener(view1 -> {
            if (backRunners.isEmpty() || backRunners.size() != runnerCount) return;

            RunnerInfo backRunner = backRunners.get(selectedIndex);
            if (backRunner.getLayPrice() != null && !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-") && !backRunner.getLayPrice().trim().equals("0") && !backRunner.getLayPrice().trim().equals("0.00")) {
                try {
                    if (AppConfig.toggleS) {
                        AppConfig.toggleS = false;
                    }

                    AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, finalTvBackCount1, finalTvLayCount1, context, "mo", "lay", "all");
                    adapter.setSide("lay");

                    finalTvLayCount1.setText("0");
                    AppConfig.toggleS = false;
                    betType = "lay";

                    selectedRate = backRunner.getLayPrice();
                    finalTvBackCount1.setText(backRunner.getLayPrice());
                    runnerName = runner.getRunnerName();

                    selectionId = runner.getSelectionId() + "";

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        EditText finalTvLayCount2 = tvLayCount;
        EditText finalTvBackCount2 = tvBackCount;
        // Recomputes profit whenever the stake changes. An empty stake resets the displays to "0".
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!finalTvLayCount2.getText().toString().trim().equals("")) {
                    if (!finalTvBackCount2.getText().toString().equals("") && !finalTvBackCount2.getText().toString().equals("-")) {
                        try {
                            double bRate = Double.parseDouble(finalTvBackCount2.getText().toString());
                            double rateP = Double.parseDouble(df.format(bRate));
                            // At rate 1 or below the profit is zero or negative, so the displays
                            // are left unchanged.
                            if (rateP > 1) {
                                // Profit is (rate - 1) × stake. For example, rate 2.5 and stake
                                // 100 give 150.0.
                                double amount = (rateP - 1) * Double.parseDouble(finalTvLayCount2.getText().toString());
                                double amount2 = Double.parseDouble(df.format(amount));

                                // On the back side the button shows the profit (150.0 in the
                                // example). On the lay side it shows the stake (100) and the
                                // values go to setPlValuesSwapped.
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, amount2 + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, finalTvLayCount2.getText().toString());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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

        // Same calculation, triggered by rate edits including the plus and minus buttons. An empty
        // stake makes the parse fail, and the exception is caught, leaving the displays unchanged.
        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!finalTvBackCount2.getText().toString().equals("") && !finalTvBackCount2.getText().toString().equals("-")) {
                    try {
                        double bRate = Double.parseDouble(finalTvBackCount2.getText().toString());
                        double rateP = Double.parseDouble(df.format(bRate));
                        if (rateP > 1) {
                            double amount = (rateP - 1) * Double.parseDouble(finalTvLayCount2.getText().toString());
                            double amount2 = Double.parseDouble(df.format(amount));

                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet,  amount2+"");
                                AppUtils.setPlValues(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet,  finalTvLayCount2.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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

        // Set only after both watchers are attached, so the preset or "0" stake immediately fills
        // the profit displays.
        tvLayCount.setText(AppConfig.walletBalance);

        // Cancel button
        EditText finalTvLayCount3 = tvLayCount;
        tvCancelBet.setOnClickListener(v -> {
            AppUtils.resetBetState();
            finalTvLayCount3.setText("0");
            dialog.dismiss();
        });

        // Place bet button
        EditText finalTvLayCount4 = tvLayCount;
        EditText finalTvBackCount3 = tvBackCount;
        tvPlaceBet.setOnClickListener(v -> {
            // Debounced against the same clock as opening, which also blocks double submits.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (backRunners.isEmpty() || backRunners.size() != runnerCount) {
                return;
            }
            RunnerInfo backRunner = backRunners.get(selectedIndex);
            // A runner suspended at tap time is refused, even if the overlay has not yet been
            // refreshed.
            if (backRunner.getSuspended() == 1 || backRunner.getStatusApi() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            double bRate = 0;
            try {
                if (!finalTvBackCount3.getText().toString().equals("") && !finalTvBackCount3.getText().toString().equals("-") && !finalTvBackCount3.getText().toString().equals("0.00")) {
                    bRate = Double.parseDouble(finalTvBackCount3.getText().toString());
                    bRate = Double.parseDouble(df.format(bRate));
                }
            } catch (Exception ignored) {
            }
            // Below 1.01 the bet has no profit. Blank, "-", "0.00" and unparsable rates all count
            // as 0 here and are refused.
            if (bRate < 1.01) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                return;
            }

            double stake = 0;
            try {
                if (!finalTvLayCount4.getText().toString().trim().equals("") && !finalTvLayCount4.getText().toString().trim().equals("-")) {
                    stake = Double.parseDouble(finalTvLayCount4.getText().toString());
                }
            } catch (Exception ignored) {
            }
            // Empty, "-", unparsable and non-positive stakes are refused.
            if (stake <= 0) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                return;
            }

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // Empty when no side was ever selected, for example when the initial side had no price
            // and neither side was tapped.
            if (selectedRate == null || selectedRate.equals("")) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            String amount = finalTvLayCount4.getText().toString();

            // Replaced with the latest displayed market rate for the chosen side. So pkrate
            // carries the live rate, while pkprice below carries the rate typed in the field. For
            // example, a typed 2.5 with a live 2.46 sends price 2.5 and rate 2.46.
            if (betType.equals("back")) {
                if (!tvBackRate.getText().toString().trim().equals("") && !tvBackRate.getText().toString().trim().equals("-")) {
                    selectedRate = tvBackRate.getText().toString();
                } else {
                    selectedRate = "0";
                }
            } else if (betType.equals("lay")) {
                if (!tvLayRate.getText().toString().trim().equals("") && !tvLayRate.getText().toString().trim().equals("-")) {
                    selectedRate = tvLayRate.getText().toString();
                } else {
                    selectedRate = "0";
                }
            } else {
                selectedRate = "0";
            }

            JsonObject obj = new JsonObject();

            // JSON keys come from string resources, so the request field names are set there, not
            // here.
            obj.addProperty(context.getString(R.string.pksize), amount);

            obj.addProperty(context.getString(R.string.pkprice), finalTvBackCount3.getText().toString());

            obj.addProperty(context.getString(R.string.pkrunner), runnerName);

            obj.addProperty(context.getString(R.string.pkbettype), betType);

            obj.addProperty(context.getString(R.string.pkmtype), backRunner.getMType());

            obj.addProperty(context.getString(R.string.pkmarketid), backRunner.getMarketId());

            obj.addProperty(context.getString(R.string.pkeventid), backRunner.getEventId());

            obj.addProperty(context.getString(R.string.pkselectionid), selectionId);

            obj.addProperty(context.getString(R.string.pkrate), selectedRate);

            obj.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);

            obj.addProperty(context.getString(R.string.pkmarketname), eventName);

            obj.addProperty(context.getString(R.string.pksportsid), backRunner.getSportId());

            // Only in preset-stake mode. Every runner is sent with empty prices as zero and an
            // empty profit/loss as "0".
            if (!AppConfig.walletBalance.equals("0")) {
                JsonArray runnerArray = new JsonArray();
                for (int i = 0; i < backRunners.size(); i++) {
                    JsonObject tempJson = new JsonObject();
                    tempJson.addProperty("backprice", BookUtils.zeroIfEmpty(backRunners.get(i).getBackPrice()));
                    tempJson.addProperty("layprice", BookUtils.zeroIfEmpty(backRunners.get(i).getLayPrice()));
                    tempJson.addProperty("marketId", backRunners.get(i).getMarketId());
                    tempJson.addProperty("selectionId", backRunners.get(i).getSelectionId());
                    tempJson.addProperty("profit_loss", backRunners.get(i).getProfitLoss() != null && !backRunners.get(i).getProfitLoss().isEmpty() ? backRunners.get(i).getProfitLoss() : "0");
                    tempJson.addProperty("runnerName", backRunners.get(i).getRunnerName());
                    runnerArray.add(tempJson);
                }

                obj.add("cashOutData", runnerArray);
            }

            String authToken, eventSlug;

            authToken = PrefsManager.getToken();
            eventSlug = PrefsManager.getEventSlug();


            connect.placeBet(authToken, eventSlug, obj);

            // Dismissal stops the refresh tick before the stake and shared bet state are cleared.
            dialog.dismiss();

            finalTvLayCount4.setText("0");

            AppUtils.resetBetState();
        });

        ivBackMinus.setOnClickListener(view1 -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                return;
            try {
                double bRate = Double.parseDouble(tvBackCount.getText().toString());
                double rateP = Double.parseDouble(df.format(bRate));
                // The rate never goes below 1.01. For example, 1.02 becomes 1.01, and 1.01 stays
                // unchanged.
                if (rateP > 1.01) {
                    rateP -= 0.01;
                    tvBackCount.setText(String.valueOf(Double.parseDouble(df.format(rateP))));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        ivBackPlus.setOnClickListener(view1 -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                return;
            try {
                double bRate = Double.parseDouble(tvBackCount.getText().toString());
                double rateP = Double.parseDouble(df.format(bRate));
                rateP += 0.01;
                // Re-rounded so repeated double additions do not show long fractions, for example
                // 1.1 + 0.01 is shown as 1.11.
                tvBackCount.setText(String.valueOf(Double.parseDouble(df.format(rateP))));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Starts the refresh at once and then every 300 ms. Ticks run on the UI thread because
        // they touch views.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runner list changed or cleared: the bet can no longer be placed
                            if (backRunners.isEmpty() || runnerCount != backRunners.size()) {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                                return;
                            }

                            // Safe because the size matched runnerCount, and selectedIndex came
                            // from a list of that size.
                            RunnerInfo backRunner = backRunners.get(selectedIndex);

                            tvBackRate.setText(backRunner.getBackPrice() != null && !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-") ? backRunner.getBackPrice() : "0.00");

                            tvBackAmount.setText(backRunner.getBackSize() != null && !backRunner.getBackSize().trim().equals("") && !backRunner.getBackSize().trim().equals("-") ? backRunner.getBackSize() : "0.00");

                            // when rate is changed it's will blink the back and lay tab
                            if (!lastBackRate2.equals("")) {
                                String lastbR = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                if (!lastBackRate2.equals(lastbR))
                                    AppUtils.blinkBackDark(context, backLayout);
                                lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                            } else {
                                lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                            }

                            tvLayRate.setText(backRunner.getLayPrice() != null && !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-") ? backRunner.getLayPrice() : "0.00");
                            tvLayAmount.setText(backRunner.getLaySize() != null && !backRunner.getLaySize().trim().equals("") && !backRunner.getLaySize().trim().equals("-") ? backRunner.getLaySize() : "0.00");

                            if (!lastLayRate2.equals("")) {
                                String lastLR = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                if (!lastLayRate2.equals(lastLR))
                                    AppUtils.blinkBackLay(context, layLayout);
                                lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                            } else {
                                lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                            }

                            // The overlay follows the live state. The place-bet button checks the
                            // same flags again at tap time.
                            if (backRunner.getSuspended() == 1 || backRunner.getStatusApi() == 1) {
                                flSpendLayout.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSpendLayout.setVisibility(View.GONE);
                            }

                            // Updating the live Book after change in the rate => 1, 2 and 3 Book
                            if (backRunners.size() > 2) {
                                clBookThree.setVisibility(View.VISIBLE);
                            } else {
                                clBookThree.setVisibility(View.GONE);
                            }

                            // The selected runner fills the main row, and the others fill rows two
                            // and three in index order. For example, selected 0 puts 1 and 2 in
                            // rows two and three, selected 1 puts 0 and 2, and selected 2 puts 0
                            // and 1.
                            for (int i = 0; i < backRunners.size(); i++) {
                                RunnerInfo runner = backRunners.get(i);

                                if (i == selectedIndex) {
                                    // When profitText is "0" there is no stake projection, so the
                                    // new-book label is blank.
                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeamNewBook.setText("");
                                        tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // An old book of "" or "0" counts as 0, which avoids
                                        // parsing the placeholder.
                                        double value1 = !tvTeamOldBook.getText().toString().equals("") && !tvTeamOldBook.getText().toString().equals("0") ? Double.parseDouble(tvTeamOldBook.getText().toString()) : 0;

                                        // New book = added value + old book, rounded to two
                                        // decimals. For example, 150 with an old book of -50 shows
                                        // " ➝ 100.0".
                                        double betPlusValue = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.walletText) + value1);

                                        tvTeamNewBook.setText(" ➝ " + betPlusValue);

                                        if (betPlusValue > 0) {
                                            tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (betPlusValue < 0) {
                                            tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                    clBookTwo.setVisibility(View.VISIBLE);
                                    tvTeam2.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

                                    double value3 = 0;

                                    if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                        tvTeam2BookOld.setText(runner.getProfitLoss());
                                        // A non-numeric profit/loss from the runner is not caught
                                        // here.
                                        value3 = Double.parseDouble(runner.getProfitLoss());
                                    } else {
                                        tvTeam2BookOld.setText("0");
                                    }

                                    if (value3 > 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (value3 < 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }

                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeam2BookNew.setText("");
                                        tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // Reads back the text just set, so a missing profit/loss
                                        // counts as 0. For example, profitText -100 with an old
                                        // book of 40 shows " ➝ -60.0" in the loss colour.
                                        double value1 = !tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0") ? Double.parseDouble(tvTeam2BookOld.getText().toString()) : 0;

                                        double betPlusValue = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + value1);

                                        tvTeam2BookNew.setText(" ➝ " + betPlusValue);

                                        if (betPlusValue > 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (betPlusValue < 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                    tvTeam3.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

                                    double value3 = 0;

                                    if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                        tvTeam3BookOld.setText(runner.getProfitLoss());
                                        value3 = Double.parseDouble(runner.getProfitLoss());
                                    } else {
                                        tvTeam3BookOld.setText("0");
                                    }

                                    if (value3 > 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (value3 < 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }

                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeam3BookNew.setText("");
                                        tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // Same projection as row two, for the runner placed in the
                                        // third row.
                                        double value1 = !tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0") ? Double.parseDouble(tvTeam3BookOld.getText().toString()) : 0;
                                        double betPlusValue = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + value1);


                                        tvTeam3BookNew.setText(" ➝ " + betPlusValue);
                                        if (betPlusValue > 0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (betPlusValue < 0) {

                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
