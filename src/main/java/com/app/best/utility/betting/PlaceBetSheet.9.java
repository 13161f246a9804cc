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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Bottom sheet for placing a single back or lay bet on one runner. All state lives in static
 * fields, so opening the sheet resets the selection fields and the refresh task reads activeBets,
 * which other code must fill with exactly runnerCount entries in the same order as the runners
 * list passed in.
 */
public class PlaceBetSheet {
    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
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
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate2 = "", lastLayRate2 = "";

    public static String selectedRate = "";

    public static String selectionId = "";

    public static String betType = "";

    public static String runnerName = "";
    public static ScheduledExecutorService scheduler;

    public static void showPlaceBetSheet2(Context context, Activity activity, List<AmountEntry> amountList, int selectedIndex, List<RunnerInfo> runners, String minStack,
                                          String maxStack, String maxProfit,
                                          InplayDetailsContract.View2 view2Presenter, String marketName) {

        // Ignore repeated opens within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        // This timestamp is shared with the place-bet button, so a tap on Place Bet within one
        // second of opening is also ignored.
        lastClickTime = SystemClock.elapsedRealtime();
        // A fresh scheduler is created on every open and stored in a static field. The dismiss
        // listener and the refresh block both read that field, so they act on whichever scheduler
        // was created last.
        scheduler = Executors.newScheduledThreadPool(1);
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        // Every click handler and refresh tick indexes activeBets with this value. It must be a
        // valid index into runners, or runners.get below throws before the sheet is shown.
        PlaceBetSheet.selectedIndex = selectedIndex;
        RunnerInfo marketItem = runners.get(selectedIndex);
        // The handlers use this count as a guard. While activeBets holds a different number of
        // entries, they do nothing, or the refresh tick dismisses the sheet.
        PlaceBetSheet.runnerCount = runners.size();
        marketId = marketItem.getMarketId();
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);

        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(sheetView);
        sheetDialog.setCanceledOnTouchOutside(false);
        sheetDialog.show();
        // Dismissing the sheet, from Cancel, after placing a bet, or from the refresh guard, stops
        // the 300 ms refresh.
        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    // Shut down if not already shut down or terminated
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // A zero timeout makes this return at once, so shutdownNow right after it
                        // cancels any tick that is still pending.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                AppConfig.searchQuery = "";
                // Resetting this to "0" means the next open shows the amount grid and keypad (see
                // the walletBalance check below) and starts with a stake of "0".
                AppConfig.walletBalance = "0";
            }
        });

        ConstraintLayout clBookTwo = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = sheetView.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3 = sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = sheetView.findViewById(R.id.tvTeam3BookNew);
        // The other runners' book rows stay hidden until the first refresh tick fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBuyBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackValue = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llSellLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayValue = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeam1Name = sheetView.findViewById(R.id.tv_team_one);
        TextView tvProfLossBookOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossBookNew = sheetView.findViewById(R.id.tvProfLossNew);
        TextView tvStakeInfo = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvProfitInfo = sheetView.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinusClick = sheetView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlusClick = sheetView.findViewById(R.id.ivBackPlus);
        // Only the icons are hidden. Their click listeners below are still attached.
        ivBackMinusClick.setVisibility(View.INVISIBLE);
        ivBackPlusClick.setVisibility(View.INVISIBLE);

        ImageView ivLayMinusClick = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlusClick = sheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        View clPlaceBet = sheetView.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended);

        TextView tvCancel = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        // toggleS true selects the back side and false selects lay. It decides which side the
        // keypad and amount grid start on.
        String toggle = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(sheetView, tvCancel, tvPlaceBet, ivLayMinusClick, ivLayPlusClick, tvBackCount, tvLayCount, context, "mo", toggle, "all");
        tvStakeInfo.setText("STAKE : " + minStack + " - " + maxStack);
        tvProfitInfo.setText("MAX-PROFIT : " + maxProfit);
        String runnerNameMo = marketItem.getRunnerName();

        tvTeam1Name.setText(org.apache.commons.c.a_2.a(runnerNameMo));
        DecimalFormat df2 = new DecimalFormat("#.##");
        // If the stored book does not parse, prof stays 0. A zero or positive book is shown in the
        // profit colour.
        double prof = 0.0;
        if (marketItem.getProfitLoss() != null &&
                !marketItem.getProfitLoss().equals("")) {
            String book = marketItem.getProfitLoss();
            tvProfLossBookOld.setText(book);
            try {
                prof = Double.parseDouble(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfLossBookOld.setText("0");
        }
        if (prof > 0) {
            tvProfLossBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (prof < 0) {
            tvProfLossBookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfLossBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }

        tvProfLossBookNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");
        // A null, blank or "-" price or size is shown as "0.00". The same rule is used on every
        // refresh tick.
        String backRate = "0.00";
        if (marketItem.getBackPrice() == null
                || marketItem.getBackPrice().trim().equals("") ||
                marketItem.getBackPrice().trim().equals("-")) {
        } else {
            backRate = marketItem.getBackPrice();
        }
        tvBackRate.setText(backRate);
        String backValuePrice = "0.00";
        if (marketItem.getBackSize() == null
                || marketItem.getBackSize().trim().equals("") ||
                marketItem.getBackSize().trim().equals("-")) {
        } else {
            backValuePrice = marketItem.getBackSize();
        }
        tvBackValue.setText(backValuePrice);
        String layRate = "0.00";
        if (marketItem.getLayPrice() == null
                || marketItem.getLayPrice().trim().equals("") ||
                marketItem.getLayPrice().trim().equals("-")) {
        } else {
            layRate = marketItem.getLayPrice();
        }
        tvLayRate.setText(layRate);
        String layValuePrice = "0.00";
        if (marketItem.getLaySize() == null
                || marketItem.getLaySize().trim().equals("") ||
                marketItem.getLaySize().trim().equals("-")) {
        } else {
            layValuePrice = marketItem.getLaySize();
        }
        tvLayValue.setText(layValuePrice);
        // A walletBalance other than "0" hides the amount grid and keypad. On Place Bet it also
        // adds the cashOutData array to the request.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clPlaceBet.setVisibility(View.GONE);

        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clPlaceBet.setVisibility(View.VISIBLE);
        }
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter amountAdapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.e(), "MO", AppConfig.toggleS ? "back" : "lay");
        rvMyAmount.setAdapter(amountAdapter);
        amountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // Side preselection from toggleS. If the required field is missing, selectedRate stays
        // empty, and Place Bet then refuses with bet_canceled until a side is tapped.
        if (AppConfig.toggleS) {
            if (marketItem.getBackSize() == null
                    || marketItem.getBackSize().trim().equals("") ||
                    marketItem.getBackSize().trim().equals("-")) {
            } else {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    // tvLayCount holds the stake (sent as pksize) and tvBackCount holds the odds
                    // (sent as pkprice). This holds on both sides.
                    tvLayCount.setText("0");
                    selectedRate = marketItem.getBackPrice();
                    tvBackCount.setText(marketItem.getBackPrice());
                    selectionId = marketItem.getSelectionId() + "";
                    betType = "back";
                    runnerName = marketItem.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (marketItem.getLayPrice() == null
                    || marketItem.getLayPrice().trim().equals("") ||
                    marketItem.getLayPrice().trim().equals("-")) {
            } else {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = marketItem.getLayPrice();
                    tvBackCount.setText(marketItem.getLayPrice());
                    runnerName = marketItem.getRunnerName();
                    selectionId = marketItem.getSelectionId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        llBuyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side buttons read the live entry from activeBets rather than the snapshot
                // taken at open. Unlike the preselection, they also reject "0" and "0.00".
                if (activeBets.isEmpty() || activeBets.size() != runnerCount)
                    return;
                RunnerInfo liveItem = activeBets.get(PlaceBetSheet.selectedIndex);
                if (liveItem.getBackPrice() == null
                        || liveItem.getBackPrice().trim().equals("") ||
                        liveItem.getBackPrice().trim().equals("-") || liveItem.getBackPrice().trim().equals("0") || liveItem.getBackPrice().trim().equals("0.00")) {
                } else {
                    try {
                        if (!AppConfig.toggleS)
                            AppConfig.toggleS = true;

                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;
                        AppUtils.setupNumericKeypad(sheetView, tvCancel, tvPlaceBet, ivLayMinusClick, ivLayPlusClick, tvBackCount, tvLayCount, context, "mo", "back", "all");
                        amountAdapter.setSide("back");
                        tvLayCount.setText("0");
                        selectedRate = liveItem.getBackPrice();
                        tvBackCount.setText(liveItem.getBackPrice());
                        // The price comes from the live entry, but the selection id and runner
                        // name still come from the item captured when the sheet opened.
                        selectionId = marketItem.getSelectionId() + "";
                        betType = "back";
                        runnerName = marketItem.getRunnerName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        llSellLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeBets.isEmpty() || activeBets.size() != runnerCount)
                    return;
                RunnerInfo liveItem = activeBets.get(PlaceBetSheet.selectedIndex);
                if (liveItem.getLayPrice() == null
                        || liveItem.getLayPrice().trim().equals("") ||
                        liveItem.getLayPrice().trim().equals("-") || liveItem.getLayPrice().trim().equals("0") || liveItem.getLayPrice().trim().equals("0.00")) {
                } else {
                    try {
                        if (AppConfig.toggleS)
                            AppConfig.toggleS = false;

                        AppUtils.setupNumericKeypad(sheetView, tvCancel, tvPlaceBet, ivLayMinusClick, ivLayPlusClick, tvBackCount, tvLayCount, context, "mo", "lay", "all");
                        amountAdapter.setSide("lay");
                        tvLayCount.setText("0");
                        AppConfig.toggleS = false;
                        betType = "lay";
                        selectedRate = liveItem.getLayPrice();
                        tvBackCount.setText(liveItem.getLayPrice());
                        runnerName = marketItem.getRunnerName();
                        selectionId = marketItem.getSelectionId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Recomputes the potential profit whenever the stake changes. The profit is (odds - 1) *
        // stake, rounded to two decimals. For example, odds 2.5 and stake 100 give 1.5 * 100 =
        // 150.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake zeroes the profit/loss values and the button text.
                if (tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                            // "#.##" keeps at most two decimals, so 2.456 becomes 2.46 before it
                            // is used.
                            betRuns = Double.parseDouble(df2.format(betRuns));
                            // At odds of 1 or below nothing is updated, so the previous values
                            // stay on screen.
                            if (betRuns > 1) {
                                betRuns = betRuns - 1;
                                betRuns = Double.parseDouble(df2.format(betRuns * Double.parseDouble(tvLayCount.getText().toString())));
                                // On the back side the button shows the profit. On the lay side it
                                // shows the stake, and the pair is passed to setPlValuesSwapped
                                // instead.
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(betRuns + "", tvLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, betRuns + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(betRuns + "", tvLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Same calculation as the stake watcher, triggered by edits to the odds. An empty stake
        // makes parseDouble throw, which is caught, so the displayed values stay unchanged.
        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    try {
                        double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        if (betRuns > 1) {
                            betRuns = betRuns - 1;
                            betRuns = Double.parseDouble(df2.format(betRuns * Double.parseDouble(tvLayCount.getText().toString())));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet, betRuns + "");
                                AppUtils.setPlValues(betRuns + "", tvLayCount.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                AppUtils.setPlValuesSwapped(betRuns + "", tvLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        // This runs after both watchers are attached, so setting the initial stake also fires the
        // stake watcher and initialises the profit/loss display.
        tvLayCount.setText(AppConfig.walletBalance);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetState();
                // Setting the stake to "0" fires the watchers, which leave a computed profit of 0.
                tvLayCount.setText("0");
                sheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce shared with opening the sheet, so double taps cannot send two bets
                // within one second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                double backCount1 = 0;
                // Refuse to place a bet while activeBets does not line up with the runners the
                // sheet was opened with.
                if (activeBets.isEmpty() || activeBets.size() != runnerCount) {
                    return;
                }
                RunnerInfo marketItem = activeBets.get(PlaceBetSheet.selectedIndex);
                // The suspension check uses the live entry at the moment of the tap, not the
                // overlay state from the last tick.
                if (marketItem.getSuspended() == 1 || marketItem.getStatusApi() == 1) {
                    Toasts.showError(activity, context.getString(R.string.bet_canceled));
                    return;
                }
                try {
                    if (tvBackCount.getText().toString().equals("") ||
                            tvBackCount.getText().toString().equals("-") ||
                            tvBackCount.getText().toString().equals("0.00")) {
                        backCount1 = 0d;
                    } else {
                        backCount1 = Double.parseDouble(tvBackCount.getText().toString());
                        backCount1 = Double.parseDouble(df2.format(backCount1));
                    }
                } catch (Exception ignored) {
                    backCount1 = 0d;
                }
                // The odds are rounded to two decimals and must be at least 1.01. The negated
                // comparison also rejects NaN, and "0.00", blank or unparseable input counts as 0.
                if (!(backCount1 >= 1.01)) {
                    Toasts.showError(activity, context.getString(R.string.rate_error));
                    return;
                }

                double edtCount = 0;
                try {
                    if (tvLayCount.getText().toString().trim().equals("") ||
                            tvLayCount.getText().toString().trim().equals("-")) {
                        edtCount = 0d;
                    } else {
                        edtCount = Double.parseDouble(tvLayCount.getText().toString());
                    }
                } catch (Exception ignored) {
                    edtCount = 0d;
                }

                // The stake is not rounded. It only has to be greater than 0, and the negated form
                // also rejects NaN.
                if (!(edtCount > 0)) {
                    Toasts.showError(activity, context.getString(R.string.amount_error));
                    return;
                }

                if (!AppUtils.isNetworkConnected(context)) {
                    Toasts.showError(activity, context.getString(R.string.error_internet));
                    return;
                }
                // An empty selectedRate means no side was ever chosen, either by preselection or
                // by a tap on a side button.
                if (selectedRate == null || selectedRate.equals("")) {
                    Toasts.showError(activity, context.getString(R.string.bet_canceled));
                    return;
                }

                // selectedRate is replaced here by the market rate currently shown for the chosen
                // side, which is refreshed every 300 ms. The odds typed by the user go separately
                // as pkprice, so the request carries both values.
                String layCountBet = tvLayCount.getText().toString();
                if (betType.equals("back")) {
                    if (tvBackRate.getText().toString().trim().equals("") ||
                            tvBackRate.getText().toString().trim().equals("-")) {
                        selectedRate = "0";
                    } else {
                        selectedRate = tvBackRate.getText().toString();
                    }
                } else if (betType.equals("lay")) {
                    if (tvLayRate.getText().toString().trim().equals("") ||
                            tvLayRate.getText().toString().trim().equals("-")) {
                        selectedRate = "0";
                    } else {
                        selectedRate = tvLayRate.getText().toString();
                    }
                } else {
                    // Any betType other than "back" or "lay" sends a rate of "0".
                    selectedRate = "0";
                }

                JsonObject map = new JsonObject();

                // The request keys are read from string resources, so renaming a resource changes
                // the payload.
                map.a(context.getString(R.string.pksize), layCountBet);
                map.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                map.a(context.getString(R.string.pkrunner),runnerName);
                map.a(context.getString(R.string.pkbettype), betType);
                map.a(context.getString(R.string.pkmtype), marketItem.getMType());
                map.a(context.getString(R.string.pkmarketid), marketItem.getMarketId());
                map.a(context.getString(R.string.pkeventid), marketItem.getEventId());
                map.a(context.getString(R.string.pkselectionid), selectionId);
                map.a(context.getString(R.string.pkrate),selectedRate);
                map.a(context.getString(R.string.pkeventname), AppConfig.userName);
                map.a(context.getString(R.string.pkmarketname), marketName);
                map.a(context.getString(R.string.pksportsid), marketItem.getSportId());
                // One cashOutData entry is sent per runner, in activeBets order. A null or empty
                // profit_loss is sent as "0".
                if (!AppConfig.walletBalance.equals("0")) {
                    JsonArray jsonArray = new JsonArray();
                    for (int i = 0; i < activeBets.size(); i++) {
                        JsonObject cashOutData = new JsonObject();
                        cashOutData.a("backprice", BookUtils.formatPrice(activeBets.get(i).getBackPrice()));
                        cashOutData.a("layprice", BookUtils.formatPrice(activeBets.get(i).getLayPrice()));
                        cashOutData.a("marketId", activeBets.get(i).getMarketId());
                        cashOutData.a("selectionId", activeBets.get(i).getSelectionId());
                        cashOutData.a("profit_loss", activeBets.get(i).getProfitLoss() != null && !activeBets.get(i).getProfitLoss().isEmpty() ? activeBets.get(i).getProfitLoss() : "0");
                        cashOutData.a("runnerName", activeBets.get(i).getRunnerName());
                        jsonArray.a(cashOutData);
                    }
                    map.a("cashOutData", jsonArray);
                }
                view2Presenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), map);
                // The sheet closes as soon as the request is handed to the presenter, without
                // waiting for its result. This also stops the refresh and resets walletBalance.
                sheetDialog.dismiss();
                tvLayCount.setText("0");
                AppUtils.resetBetState();
            }
        });

        // Steps the odds down by 0.01 but never below 1.01. For example, 1.02 becomes 1.01, while
        // 1.01 stays unchanged.
        ivBackMinusClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvBackCount.getText().toString().equals("") &&
                        !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        if (betRuns > 1.01) {
                            // Rounding again removes binary noise from the subtraction, so the
                            // field shows 1.01 rather than a long fraction.
                            betRuns = Double.parseDouble(df2.format(betRuns - 0.01));
                            tvBackCount.setText(betRuns + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        // Steps the odds up by 0.01 with no upper bound. For example, 1.99 becomes 2.0.
        ivBackPlusClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvBackCount.getText().toString().equals("") &&
                        !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        betRuns = betRuns + 0.01;
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        tvBackCount.setText(betRuns + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Refresh rates, suspension state and books every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // The first tick runs immediately and then every 300 ms. Each tick posts its work to
            // the UI thread because it touches views.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // When the live list empties or changes size, the tick shows an error
                            // and closes the sheet. Closing the sheet stops this scheduler.
                            if (activeBets.isEmpty() || runnerCount != activeBets.size()) {
                                Toasts.showError(activity, context.getString(R.string.bet_canceled));
                                sheetDialog.dismiss();
                                return;
                            }
                            // Only activeBets is read here. The runners list passed in is not
                            // consulted after opening.
                            RunnerInfo marketItem = activeBets.get(PlaceBetSheet.selectedIndex);
                            tvBackRate.setText(marketItem.getBackPrice() == null
                                    || marketItem.getBackPrice().trim().equals("") ||
                                    marketItem.getBackPrice().trim().equals("-") ? "0.00" : marketItem.getBackPrice());
                            tvBackValue.setText(marketItem.getBackSize() == null
                                    || marketItem.getBackSize().trim().equals("") ||
                                    marketItem.getBackSize().trim().equals("-") ? "0.00" : marketItem.getBackSize());

                            // A side blinks only when a rate was already recorded and the new raw
                            // price differs from it. The first tick just records the rate, so
                            // opening the sheet does not blink.
                            if (!lastBackRate2.equals("")) {
                                // This compares the untrimmed price, so a change from "2.5" to "-"
                                // also counts as a change.
                                if (!lastBackRate2.equals((marketItem.getBackPrice() == null ||
                                        marketItem.getBackPrice().equals("") ? "" : marketItem.getBackPrice()))) {
                                    AppUtils.blinkBackDark(context, llBuyBack);
                                }
                                lastBackRate2 = marketItem.getBackPrice() == null ||
                                        marketItem.getBackPrice().equals("") ? "" : marketItem.getBackPrice();
                            } else {
                                lastBackRate2 = marketItem.getBackPrice() == null ||
                                        marketItem.getBackPrice().equals("") ? "" : marketItem.getBackPrice();
                            }

                            tvLayRate.setText(marketItem.getLayPrice() == null
                                    || marketItem.getLayPrice().trim().equals("") ||
                                    marketItem.getLayPrice().trim().equals("-") ? "0.00" : marketItem.getLayPrice());
                            tvLayValue.setText(marketItem.getLaySize() == null
                                    || marketItem.getLaySize().trim().equals("") ||
                                    marketItem.getLaySize().trim().equals("-") ? "0.00" : marketItem.getLaySize());

                            if (!lastLayRate2.equals("")) {
                                if (!lastLayRate2.equals((marketItem.getLayPrice() == null || marketItem.getLayPrice().equals("") ? "" : marketItem.getLayPrice()))) {
                                    AppUtils.blinkBackLay(context, llSellLay);
                                }
                                lastLayRate2 = marketItem.getLayPrice() == null || marketItem.getLayPrice().equals("") ? "" : marketItem.getLayPrice();
                            } else {
                                lastLayRate2 = marketItem.getLayPrice() == null || marketItem.getLayPrice().equals("") ? "" : marketItem.getLayPrice();
                            }
                            // The overlay follows the suspended and statusApi flags on every tick.
                            // Place Bet checks the same flags again when tapped.
                            if (marketItem.getSuspended() == 1 || marketItem.getStatusApi() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSuspended.setVisibility(View.GONE);
                            }
                            // The third book row is shown only when there are more than two
                            // runners. Runners at index 3 or above are never placed in a row.
                            if (activeBets.size() > 2) {
                                clBookThree.setVisibility(View.VISIBLE);
                            } else {
                                clBookThree.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < activeBets.size(); i++) {
                                RunnerInfo marketItem2 = activeBets.get(i);
                                // The selected runner goes in the main row. The other two fill
                                // rows two and three in index order. With selectedIndex 0, runner
                                // 1 goes to row two and runner 2 to row three. With selectedIndex
                                // 1, runner 0 goes to row two and runner 2 to row three. With
                                // selectedIndex 2, runner 0 goes to row two and runner 1 to row
                                // three.
                                if (i == PlaceBetSheet.selectedIndex) {
                                    // A walletText of "0" means there is no projection to show, so
                                    // the arrow text is cleared.
                                    if (AppConfig.walletText.equals("0")) {
                                        tvProfLossBookNew.setText("");
                                        tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // The selected runner's old book is parsed back from the
                                        // text set at open. It is never refreshed here, while the
                                        // other rows are re-read on every tick.
                                        double profitBook = tvProfLossBookOld.getText().toString().equals("") ||
                                                tvProfLossBookOld.getText().toString().equals("0") ? 0 :
                                                Double.parseDouble(tvProfLossBookOld.getText().toString());
                                        // The selected row adds selectedProfitText, while the
                                        // other rows add walletText. For example, an old book of
                                        // 50 plus 150 shows " ➝ 200.0".
                                        double profloss = Double.parseDouble(AppConfig.selectedProfitText) + profitBook;
                                        profloss = BookUtils.roundAmount(profloss);
                                        tvProfLossBookNew.setText(" ➝ " + profloss);
                                        if (profloss > 0) {
                                            tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (profloss < 0) {
                                            tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if (i == 0 || (i == 1 && PlaceBetSheet.selectedIndex != 2)) {
                                    clBookTwo.setVisibility(View.VISIBLE);
                                    tvTeam2.setText(org.apache.commons.c.a_2.a(marketItem2.getRunnerName()));
                                    double profit = 0;
                                    if (marketItem2.getProfitLoss() != null &&
                                            !marketItem2.getProfitLoss().equalsIgnoreCase("")) {
                                        String book = marketItem2.getProfitLoss();
                                        // The other runners' old books come from the live entry,
                                        // so they follow server updates on each tick.
                                        tvTeam2BookOld.setText(book);
                                        profit = Double.parseDouble(marketItem2.getProfitLoss());
                                    } else {
                                        tvTeam2BookOld.setText("0");
                                    }
                                    if (profit > 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (profit < 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                    if (AppConfig.walletText.equals("0")) {
                                        tvTeam2BookNew.setText("");
                                        tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        double profitBook = tvTeam2BookOld.getText().toString().equals("") ||
                                                tvTeam2BookOld.getText().toString().equals("0") ? 0 :
                                                Double.parseDouble(tvTeam2BookOld.getText().toString());
                                        // For example, an old book of -20 plus a walletText of
                                        // -100 shows " ➝ -120.0" in the loss colour.
                                        double profloss = Double.parseDouble(AppConfig.walletText) + profitBook;
                                        profloss = BookUtils.roundAmount(profloss);
                                        tvTeam2BookNew.setText(" ➝ " + profloss);
                                        if (profloss > 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (profloss < 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if (i == 1 && PlaceBetSheet.selectedIndex == 2 || i == 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                    tvTeam3.setText(org.apache.commons.c.a_2.a(marketItem2.getRunnerName()));
                                    double profit = 0;
                                    if (marketItem2.getProfitLoss() != null &&
                                            !marketItem2.getProfitLoss().equalsIgnoreCase("")) {
                                        String book = marketItem2.getProfitLoss();
                                        tvTeam3BookOld.setText(book);
                                        profit = Double.parseDouble(marketItem2.getProfitLoss());
                                    } else {
                                        tvTeam3BookOld.setText("0");
                                    }
                                    if (profit > 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (profit < 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                    if (AppConfig.walletText.equals("0")) {
                                        tvTeam3BookNew.setText("");
                                        tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        double profitBook = tvTeam3BookOld.getText().toString().equals("") ||
                                                tvTeam3BookOld.getText().toString().equals("0") ? 0 :
                                                Double.parseDouble(tvTeam3BookOld.getText().toString());
                                        double profloss = Double.parseDouble(AppConfig.walletText) + profitBook;
                                        profloss = BookUtils.roundAmount(profloss);
                                        tvTeam3BookNew.setText(" ➝ " + profloss);
                                        if (profloss > 0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (profloss < 0) {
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
