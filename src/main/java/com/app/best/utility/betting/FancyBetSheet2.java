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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.favorites.FavoritesPresenter;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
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

/**
 * Bottom sheet for placing a bet on one runner of a market. All state is static, so only one
 * sheet's state exists at a time, and a second open overwrites the first.
 */
public class FancyBetSheet2 {
    public static ScheduledExecutorService refreshExecutor;

    /**
     * This class only reads runnerRows. Taps and the refresh do nothing while it is empty or its
     * size differs from runnerCount.
     */
    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    public static List<RunnerState> marketRows = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();
    public static List<FancyMarket> betRows = new ArrayList<>();
    public static List<FancyMarket> layRunners = new ArrayList<>();
    public static List<FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<FancyMarket> activeItems = new ArrayList<>();
    public static List<FancyMarket> adapterRows = new ArrayList<>();
    public static List<FancyMarket> displayedItems = new ArrayList<>();
    public static List<RunnerState> betRowsK = new ArrayList<>();
    public static List<RunnerState> bFilteredItems = new ArrayList<>();
    public static List<RunnerState> cashOutRows = new ArrayList<>();
    public static List<RunnerInfo> backOddsList = new ArrayList<>();
    public static List<RunnerInfo> betRowsO = new ArrayList<>();
    public static long lastClickTime = 0;
    /**
     * The runner count at open. It is compared with the runnerRows size before any index into
     * runnerRows.
     */
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate = "";
    public static String lastLayPrice = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";
    public static String betMode = "";
    public static String betAmount = "";
    public static String lastBackOdds = "";
    public static String lastLayOdds = "";

    public static void showPlaceBetSheet(Context mContext, Activity activity, List<AmountEntry> amountEntries, int position, String minStaker, String maxStaker, String maxProfit,
                                         List<RunnerInfo> runnersList, final FavoritesPresenter favoritesPresenter, String eventName, String marketName) {
        // Opening the sheet and Place Bet share lastClickTime, so a Place Bet tap within 1000 ms
        // of opening is ignored too. elapsedRealtime is monotonic, so wall-clock changes do not
        // move the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each open stores a new executor in the static field. The dismiss listener shuts down
        // whichever executor the field holds at the moment of dismissal.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Per-open state is cleared. lastBackRate and lastLayPrice start empty, so the first
        // refresh tick only records the rates and does not blink.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        // position must be a valid index into runnersList. It is also used later as the index into
        // runnerRows.
        RunnerInfo runner = runnersList.get(position);
        runnerCount = runnersList.size();
        marketId = runner.getMarketId();
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        // shutdown stops new runs, awaitTermination with 0 seconds returns at once, and
        // shutdownNow interrupts a running tick. The 300 ms refresh therefore stops with the
        // sheet.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, java.util.concurrent.TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            // walletBalance returns to "0" here. The next open reads it to decide whether the
            // amount grid and keypad show, and uses it as the initial stake.
            AppConfig.deviceId = "";
            AppConfig.walletBalance = "0";
        });

        ConstraintLayout clBookTeamTwo = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeamNameTwo = sheetView.findViewById(R.id.tvTeam2);
        TextView tvProfitLossTeamTwo = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvProfitLossTeamTwoNew = sheetView.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookTeamThree = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeamNameThree = sheetView.findViewById(R.id.tvTeam3);
        TextView tvProfitLossTeamThree = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvProfitLossTeamThreeNew = sheetView.findViewById(R.id.tvTeam3BookNew);

        // Rows two and three stay hidden until the first refresh tick fills them.
        clBookTeamTwo.setVisibility(View.INVISIBLE);
        clBookTeamThree.setVisibility(View.INVISIBLE);

        LinearLayout backLayout = sheetView.findViewById(R.id.ll_back);
        TextView backRateText = sheetView.findViewById(R.id.tv_back_rate);
        TextView backAmountText = sheetView.findViewById(R.id.tv_back_amount);

        LinearLayout layLayout = sheetView.findViewById(R.id.ll_lay);
        TextView layRateText = sheetView.findViewById(R.id.tv_lay_rate);
        TextView layAmountText = sheetView.findViewById(R.id.tv_lay_amount);

        TextView tvTeamOneName = sheetView.findViewById(R.id.tv_team_one);
        TextView profitLossTeamOne = sheetView.findViewById(R.id.tvProfLossOld);
        TextView profitLossTeamOneNew = sheetView.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);

        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        View clKeyBoard = sheetView.findViewById(R.id.clKeyBoard);

        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended);
        String mode = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, mContext, "mo", mode, "all");
        tvStackMinMax.setText("STAKE : " + minStaker + " - " + maxStaker);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamOneName.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

        DecimalFormat df = new DecimalFormat("#.##");
        double pl = 0;
        // An unparseable profit_loss is still shown as text but colored as zero.
        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
            profitLossTeamOne.setText(runner.getProfitLoss());
            try {
                pl = Double.parseDouble(runner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            profitLossTeamOne.setText("0");
        }
        if (pl > 0) {
            profitLossTeamOne.setTextColor(mContext.getResources().getColor(R.color.profit_color));
        } else if (pl < 0) {
            profitLossTeamOne.setTextColor(mContext.getResources().getColor(R.color.loss_color));
        } else {
            profitLossTeamOne.setTextColor(mContext.getResources().getColor(R.color.profit_color));
        }

        profitLossTeamOneNew.setText("");
        tvProfitLossTeamTwoNew.setText("");
        tvProfitLossTeamThreeNew.setText("");

        // Null, blank or "-" prices and sizes show as "0.00".
        if (runner.getBackPrice() == null || runner.getBackPrice().trim().equals("") || runner.getBackPrice().trim().equals("-")) {
            backRateText.setText("0.00");
        } else {
            backRateText.setText(runner.getBackPrice());
        }

        if (runner.getBackSize() == null || runner.getBackSize().trim().equals("") || runner.getBackSize().trim().equals("-")) {
            backAmountText.setText("0.00");
        } else {
            backAmountText.setText(runner.getBackSize());
        }
        
        if (runner.getLayPrice() == null || runner.getLayPrice().trim().equals("") || runner.getLayPrice().trim().equals("-")) {
            layRateText.setText("0.00");
        } else {
            layRateText.setText(runner.getLayPrice());
        }

        if (runner.getLaySize() == null || runner.getLaySize().trim().equals("") || runner.getLaySize().trim().equals("-")) {
            layAmountText.setText("0.00");
        } else {
            layAmountText.setText(runner.getLaySize());
        }
        
        // When walletBalance is not "0", the amount grid and keypad are hidden.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }
        
        // Six amount buttons per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(mContext, 6));
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter amountAdapter = new BetAmountAdapter(mContext, amountEntries, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.e(), "MO", "");
        rvMyAmount.setAdapter(amountAdapter);

        String cmType = AppConfig.toggleS ? "back" : "lay";
        amountAdapter.setBetType(cmType);

        // The initial side follows AppConfig.toggleS. If that side has no price, selectedRate and
        // betType stay empty, and Place Bet answers bet_canceled until the user taps a side that
        // has a price.
        if (AppConfig.toggleS) {
            AppConfig.fastBetMode = false;
            AppConfig.autoLogout = true;
            if (runner.getBackPrice() == null || runner.getBackPrice().trim().equals("") || runner.getBackPrice().trim().equals("-")) {

            } else {
                try {
                    // These setText calls run before the text watchers are attached, so they do
                    // not recompute profit. The stake set here is replaced at the end by
                    // walletBalance.
                    tvLayCount.setText("0");
                    selectedRate = runner.getBackPrice();
                    // For both sides, tvBackCount holds the price to submit and tvLayCount holds
                    // the stake.
                    tvBackCount.setText(runner.getBackPrice());
                    selectionId = runner.getSelectionId() + "";
                    betType = "back";
                    runnerName = runner.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (runner.getLayPrice() == null || runner.getLayPrice().trim().equals("") || runner.getLayPrice().trim().equals("-")) {
            } else {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = runner.getLayPrice();
                    tvBackCount.setText(runner.getLayPrice());
                    runnerName = runner.getRunnerName();
                    selectionId = runner.getSelectionId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        EditText tvBackCount2 = tvBackCount;
        backLayout.setOnClickListener(view -> {
            if (runnerRows.isEmpty()) {
                return;
            }
            // Taps are ignored until runnerRows holds exactly as many rows as at open, so
            // selectedIndex still points at the same position. A back price of "0" is refused
            // here, as are null, blank and "-".
            if (runnerCount == runnerRows.size()) {
                // The price comes from the live row in runnerRows, but the selection id and runner
                // name below come from the row captured when the sheet opened.
                RunnerInfo rb_mo = runnerRows.get(selectedIndex);
                if (rb_mo.getBackPrice() == null || rb_mo.getBackPrice().trim().equals("") || rb_mo.getBackPrice().trim().equals("-") || rb_mo.getBackPrice().trim().equals("0")) {
                    return;
                }
                try {
                    if (!AppConfig.toggleS) {
                        AppConfig.toggleS = true;
                    }
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount2, tvLayCount, mContext, "mo", "back", "all");
                    amountAdapter.setBetType("back");
                    selectedRate = rb_mo.getBackPrice();
                    tvBackCount2.setText(rb_mo.getBackPrice());
                    selectionId = runner.getSelectionId() + "";
                    betType = "back";
                    runnerName = runner.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        EditText tvLayCount2 = tvLayCount;
        layLayout.setOnClickListener(view -> {
            if (runnerRows.isEmpty()) {
                return;
            }
            if (runnerCount == runnerRows.size()) {
                RunnerInfo rb_mo = runnerRows.get(selectedIndex);
                if (rb_mo.getLayPrice() == null || rb_mo.getLayPrice().trim().equals("") || rb_mo.getLayPrice().trim().equals("-")) {
                    return;
                }
                try {
                    if (AppConfig.toggleS) {
                        AppConfig.toggleS = false;
                    }
                    tvLayCount2.setText("0");
                    AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount2, tvLayCount2, mContext, "mo", "lay", "all");
                    amountAdapter.setBetType("lay");
                    betType = "lay";
                    selectedRate = rb_mo.getLayPrice();
                    tvBackCount2.setText(rb_mo.getLayPrice());
                    runnerName = runner.getRunnerName();
                    selectionId = runner.getSelectionId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Recomputes potential profit as (price - 1) * stake, rounding the price and the result to
        // at most two decimals. For example, price 2.5 and stake 100 give 150. For back, the Place
        // Bet label shows that profit; for lay, it shows the stake. An empty stake resets the
        // values and the label to "0". A price of 1 or less, or unparseable text, leaves them
        // unchanged.
        tvLayCount2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvLayCount2.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    if (tvBackCount2.getText().toString().equals("") || tvBackCount2.getText().toString().equals("-")) {
                    } else {
                        try {
                            double odd = Double.parseDouble(tvBackCount2.getText().toString());
                            // The price is rounded to two decimals first, so 2.456 is taken as
                            // 2.46.
                            odd = Double.parseDouble(df.format(odd));
                            if (odd > 1) {
                                double amount = Double.parseDouble(tvLayCount2.getText().toString());
                                double onTextChangedKhada = (odd - 1) * amount;
                                onTextChangedKhada = Double.parseDouble(df.format(onTextChangedKhada));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(onTextChangedKhada), tvLayCount2.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + onTextChangedKhada);
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(onTextChangedKhada), tvLayCount2.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + tvLayCount2.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Uses the same computation as the stake watcher, triggered by price edits. An empty stake
        // is not special-cased here: parsing it fails, the exception is caught, and the values
        // stay as they were.
        tvBackCount2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvBackCount2.getText().toString().equals("") || tvBackCount2.getText().toString().equals("-")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    try {
                        double odd = Double.parseDouble(tvBackCount2.getText().toString());
                        odd = Double.parseDouble(df.format(odd));
                        if (odd > 1) {
                            double amount = Double.parseDouble(tvLayCount2.getText().toString());
                            double onTextChangedKhada_2 = (odd - 1) * amount;
                            onTextChangedKhada_2 = Double.parseDouble(df.format(onTextChangedKhada_2));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet, "" + onTextChangedKhada_2);
                                AppUtils.setPlValues(String.valueOf(onTextChangedKhada_2), tvLayCount2.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet, "" + tvLayCount2.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(onTextChangedKhada_2), tvLayCount2.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The watchers are attached by now, so this initial stake triggers the first profit
        // computation.
        tvLayCount2.setText(AppConfig.walletBalance);

        // The stake reset fires the stake watcher, and dismissing then stops the refresh executor.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.resetBetState();
                tvLayCount2.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            String message;
            if (runnerRows.isEmpty()) {
                return;
            }
            if (runnerCount == runnerRows.size()) {
                RunnerInfo rb_mo = runnerRows.get(selectedIndex);
                if (rb_mo.getSuspended() == 1 || rb_mo.getStatusApi() == 1) {
                    message = mContext.getString(R.string.bet_canceled);
                    Toasts.showShortFailureToast(activity, message);
                    return;
                }
                double pBack = 0.0;
                try {
                    // "0.00" counts as no price. After rounding to two decimals, any price below
                    // 1.01 is refused; for example, 1.004 becomes 1 and fails.
                    if (tvBackCount2.getText().toString().equals("") || tvBackCount2.getText().toString().equals("-") || tvBackCount2.getText().toString().equals("0.00")) {

                    } else {
                        pBack = Double.parseDouble(tvBackCount2.getText().toString());
                        pBack = Double.parseDouble(df.format(pBack));
                    }
                } catch (Exception e) {

                }
                if (pBack < 1.01) {
                    message = mContext.getString(R.string.rate_error);
                    Toasts.showShortFailureToast(activity, message);
                    return;
                }
                double amount = 0.0;
                try {
                    // The stake must parse to more than 0. Empty, "-" or unparseable text falls
                    // through as 0 and shows amount_error.
                    if (tvLayCount2.getText().toString().trim().equals("") || tvLayCount2.getText().toString().trim().equals("-")) {

                    } else {
                        amount = Double.parseDouble(tvLayCount2.getText().toString());
                    }
                } catch (Exception e) {

                }
                if (amount > 0) {
                    if (AppUtils.isNetworkConnected(mContext)) {
                        // This stays empty when no side had a price at open and none has been
                        // tapped since.
                        if (selectedRate == null || selectedRate.equals("")) {
                            message = mContext.getString(R.string.bet_canceled);
                            Toasts.showShortFailureToast(activity, message);
                            return;
                        }
                        String amtValue = tvLayCount2.getText().toString();
                        // The submitted rate is the one currently shown for the chosen side.
                        if (betType.equals("back")) {
                            // Only "" and "-" become "0". The refresh tick writes "0.00" for
                            // missing rates, and that text is sent unchanged.
                            if (backRateText.getText().toString().trim().equals("") || backRateText.getText().toString().trim().equals("-")) {
                                selectedRate = "0";
                            } else {
                                selectedRate = backRateText.getText().toString();
                            }
                        } else if (betType.equals("lay")) {
                            if (layRateText.getText().toString().trim().equals("") || layRateText.getText().toString().trim().equals("-")) {
                                selectedRate = "0";
                            } else {
                                selectedRate = layRateText.getText().toString();
                            }
                        } else {
                            selectedRate = "0";
                        }
                        // Parameter keys come from string resources. The price sent is the
                        // editable price field, which the user may have stepped away from the
                        // market rate sent as the rate. The stake is sent as raw field text,
                        // already checked above to parse to more than 0.
                        JsonObject params = new JsonObject();
                        params.addProperty(mContext.getString(R.string.pksize), amtValue);
                        params.addProperty(mContext.getString(R.string.pkprice), tvBackCount2.getText().toString());
                        // runnerName, selectionId and betType hold whatever the last side choice
                        // set. The remaining market fields come from the row captured at open.
                        params.addProperty(mContext.getString(R.string.pkrunner), runnerName);
                        params.addProperty(mContext.getString(R.string.pkbettype), betType);
                        params.addProperty(mContext.getString(R.string.pkmtype), runner.getMType());
                        params.addProperty(mContext.getString(R.string.pkmarketid), runner.getMarketId());
                        params.addProperty(mContext.getString(R.string.pkeventid), runner.getEventId());
                        params.addProperty(mContext.getString(R.string.pkselectionid), selectionId);
                        params.addProperty(mContext.getString(R.string.pkrate), selectedRate);
                        params.addProperty(mContext.getString(R.string.pkeventname), eventName);
                        params.addProperty(mContext.getString(R.string.pkmarketname), marketName);
                        params.addProperty(mContext.getString(R.string.pksportsid), runner.getSportId());


                        // Cash-out data is attached only when walletBalance is not "0". It has one
                        // entry per current runnerRows row, and a missing profit_loss is sent as
                        // "0".
                        if (!AppConfig.walletBalance.equals("0")) {
                            JsonArray cashOutArray = new JsonArray();
                            for (int i = 0; i < runnerRows.size(); i++) {
                                JsonObject cashOutData = new JsonObject();
                                cashOutData.addProperty("backprice", BookUtils.zeroIfEmpty(runnerRows.get(i).getBackPrice()));
                                cashOutData.addProperty("layprice", BookUtils.zeroIfEmpty(runnerRows.get(i).getLayPrice()));
                                cashOutData.addProperty("marketId", runnerRows.get(i).getMarketId());
                                cashOutData.addProperty("selectionId", runnerRows.get(i).getSelectionId());
                                cashOutData.addProperty("profit_loss", runnerRows.get(i).getProfitLoss() != null && !runnerRows.get(i).getProfitLoss().isEmpty() ? runnerRows.get(i).getProfitLoss() : "0");
                                cashOutData.addProperty("runnerName", runnerRows.get(i).getRunnerName());
                                cashOutArray.add(cashOutData);
                            }
                            params.add("cashOutData", cashOutArray);
                        }
                        // The sheet closes right after this call, without reading any result here.
                        favoritesPresenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                        // This stake reset fires the stake watcher before the dismissal.
                        tvLayCount2.setText("0");
                        AppUtils.resetBetState();
                        bottomSheetDialog.dismiss();
                    } else {
                        message = mContext.getString(R.string.error_internet);
                        Toasts.showShortFailureToast(activity, message);
                        return;
                    }
                } else {
                    message = mContext.getString(R.string.amount_error);
                    Toasts.showShortFailureToast(activity, message);
                    return;
                }
            }
        });
        // Steps the price down by 0.01 and never below 1.01: 1.02 goes to 1.01, and at 1.01 taps
        // do nothing. Rounding again after the step keeps floating-point residue out of the field,
        // so it shows at most two decimals.
        ivBackMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvBackCount2.getText().toString().equals("") || tvBackCount2.getText().toString().equals("-")) {

                } else {
                    try {
                        double backPrice = Double.parseDouble(tvBackCount2.getText().toString());
                        backPrice = Double.parseDouble(df.format(backPrice));
                        if (backPrice > 1.01) {
                            backPrice = backPrice - 0.01;
                            backPrice = Double.parseDouble(df.format(backPrice));
                            tvBackCount2.setText("" + backPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Steps the price up by 0.01, with no upper limit.
        ivBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvBackCount2.getText().toString().equals("") || tvBackCount2.getText().toString().equals("-")) {

                } else {
                    try {
                        double backPrice = Double.parseDouble(tvBackCount2.getText().toString());
                        backPrice = Double.parseDouble(df.format(backPrice));
                        backPrice = backPrice + 0.01;
                        backPrice = Double.parseDouble(df.format(backPrice));
                        tvBackCount2.setText("" + backPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Refreshes rates, suspension state and book values every 300 ms while the sheet is open.
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // The first tick runs at once, then one runs every 300 ms.
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The scheduled thread only posts work; all view reads and writes happen on
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (runnerRows.isEmpty()) {
                                return;
                            }
                            if (runnerCount == runnerRows.size()) {
                                RunnerInfo rb_mo = runnerRows.get(selectedIndex);
                                backRateText.setText((rb_mo.getBackPrice() == null || rb_mo.getBackPrice().trim().equals("") || rb_mo.getBackPrice().trim().equals("-")) ? "0.00" : rb_mo.getBackPrice());
                                backAmountText.setText((rb_mo.getBackSize() == null || rb_mo.getBackSize().trim().equals("") || rb_mo.getBackSize().trim().equals("-")) ? "0.00" : rb_mo.getBackSize());
                                // A rate change blinks the cell only after a previous rate has
                                // been recorded. Null and "" count as the same empty rate.
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals(rb_mo.getBackPrice() == null || rb_mo.getBackPrice().equals("") ? "" : rb_mo.getBackPrice())) {
                                        AppUtils.blinkBackDark(mContext, backLayout);
                                    }
                                    lastBackRate = (rb_mo.getBackPrice() == null || rb_mo.getBackPrice().equals("") ? "" : rb_mo.getBackPrice());
                                } else {
                                    lastBackRate = (rb_mo.getBackPrice() == null || rb_mo.getBackPrice().equals("") ? "" : rb_mo.getBackPrice());
                                }

                                layRateText.setText((rb_mo.getLayPrice() == null || rb_mo.getLayPrice().trim().equals("") || rb_mo.getLayPrice().trim().equals("-")) ? "0.00" : rb_mo.getLayPrice());
                                layAmountText.setText((rb_mo.getLaySize() == null || rb_mo.getLaySize().trim().equals("") || rb_mo.getLaySize().trim().equals("-")) ? "0.00" : rb_mo.getLaySize());
                                if (!lastLayPrice.equals("")) {
                                    if (!lastLayPrice.equals(rb_mo.getLayPrice() == null || rb_mo.getLayPrice().equals("") ? "" : rb_mo.getLayPrice())) {
                                        AppUtils.blinkBackLay(mContext, layLayout);
                                    }
                                    lastLayPrice = (rb_mo.getLayPrice() == null || rb_mo.getLayPrice().equals("") ? "" : rb_mo.getLayPrice());
                                } else {
                                    lastLayPrice = (rb_mo.getLayPrice() == null || rb_mo.getLayPrice().equals("") ? "" : rb_mo.getLayPrice());
                                }
                                // The overlay follows the live suspended and statusApi flags.
                                // Place Bet checks the same flags at tap time.
                                if (rb_mo.getSuspended() == 1 || rb_mo.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }
                                // The third book row appears only when there are more than two
                                // runners.
                                if (runnerRows.size() > 2) {
                                    clBookTeamThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookTeamThree.setVisibility(View.GONE);
                                }
                                // Maps runners to book rows. The selected runner fills row one,
                                // and the others fill rows two and three in list order. With
                                // selectedIndex 0, runners 1 and 2 go to rows two and three; with
                                // 1, runners 0 and 2; with 2, runners 0 and 1. Runners past index
                                // 2 are never shown.
                                for (int i = 0; i < runnerRows.size(); i++) {
                                    RunnerInfo other = runnerRows.get(i);

                                    if (i == selectedIndex) {
                                        // The projection is hidden while AppConfig.profitText is
                                        // "0". The selected runner adds AppConfig.walletText to
                                        // its book, while the other rows add AppConfig.profitText.
                                        // For example, book 50 and walletText "-100" project -50.
                                        if (AppConfig.profitText.equals("0")) {
                                            profitLossTeamOneNew.setText("");
                                            profitLossTeamOneNew.setTextColor(mContext.getResources().getColor(R.color.black));
                                        } else {
                                            double sP = 0;
                                            // Reads the book text that was set once at open, not
                                            // the live row, and treats "" and "0" as zero.
                                            if (!profitLossTeamOne.getText().toString().equals("")) {
                                                if (!profitLossTeamOne.getText().toString().equals("0")) {
                                                    sP = Double.parseDouble(profitLossTeamOne.getText().toString());
                                                }
                                            }
                                            double NEW = Double.parseDouble(AppConfig.walletText) + sP;
                                            NEW = BookUtils.roundToTwoDecimals(NEW);
                                            profitLossTeamOneNew.setText(" ➝ " + NEW);
                                            if (NEW > 0) {
                                                profitLossTeamOneNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                            } else if (NEW < 0) {
                                                profitLossTeamOneNew.setTextColor(mContext.getResources().getColor(R.color.loss_color));
                                            } else {
                                                profitLossTeamOneNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        clBookTeamTwo.setVisibility(View.VISIBLE);
                                        tvTeamNameTwo.setText(org.apache.commons.c.a_2.a(other.getRunnerName()));
                                        double plTA = 0;
                                        if (other.getProfitLoss() != null && !other.getProfitLoss().equals("")) {
                                            plTA = Double.parseDouble(other.getProfitLoss());
                                            tvProfitLossTeamTwo.setText(other.getProfitLoss());
                                        } else {
                                            tvProfitLossTeamTwo.setText("0");
                                        }
                                        if (plTA > 0) {
                                            tvProfitLossTeamTwo.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                        } else if (plTA < 0) {
                                            tvProfitLossTeamTwo.setTextColor(mContext.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvProfitLossTeamTwo.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                        }

                                        if (!AppConfig.profitText.equals("0")) {
                                            double sP = 0;
                                            // Reads back the text just set from the live row.
                                            if (!tvProfitLossTeamTwo.getText().toString().equals("")) {
                                                if (!tvProfitLossTeamTwo.getText().toString().equals("0")) {
                                                    sP = Double.parseDouble(tvProfitLossTeamTwo.getText().toString());
                                                }
                                            }
                                            double newProf = Double.parseDouble(AppConfig.profitText) + sP;
                                            newProf = BookUtils.roundToTwoDecimals(newProf);
                                            tvProfitLossTeamTwoNew.setText(" ➝ " + newProf);
                                            if (newProf > 0) {
                                                tvProfitLossTeamTwoNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                            } else if (newProf < 0) {
                                                tvProfitLossTeamTwoNew.setTextColor(mContext.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvProfitLossTeamTwoNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                            }
                                        } else {
                                            tvProfitLossTeamTwoNew.setText("");
                                            tvProfitLossTeamTwoNew.setTextColor(mContext.getResources().getColor(R.color.black));
                                        }
                                    } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                        clBookTeamThree.setVisibility(View.VISIBLE);
                                        tvTeamNameThree.setText(org.apache.commons.c.a_2.a(other.getRunnerName()));
                                        double plTA = 0;
                                        if (other.getProfitLoss() != null && !other.getProfitLoss().equals("")) {
                                            plTA = Double.parseDouble(other.getProfitLoss());
                                            tvProfitLossTeamThree.setText(other.getProfitLoss());
                                        } else {
                                            tvProfitLossTeamThree.setText("0");
                                        }
                                        if (plTA > 0) {
                                            tvProfitLossTeamThree.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                        } else if (plTA < 0) {
                                            tvProfitLossTeamThree.setTextColor(mContext.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvProfitLossTeamThree.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                        }

                                        if (!AppConfig.profitText.equals("0")) {
                                            double sP = 0;
                                            if (!tvProfitLossTeamThree.getText().toString().equals("")) {
                                                if (!tvProfitLossTeamThree.getText().toString().equals("0")) {
                                                    sP = Double.parseDouble(tvProfitLossTeamThree.getText().toString());
                                                }
                                            }
                                            double newProf = Double.parseDouble(AppConfig.profitText) + sP;
                                            newProf = BookUtils.roundToTwoDecimals(newProf);
                                            tvProfitLossTeamThreeNew.setText(" ➝ " + newProf);
                                            if (newProf > 0) {
                                                tvProfitLossTeamThreeNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                            } else if (newProf < 0) {
                                                tvProfitLossTeamThreeNew.setTextColor(mContext.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvProfitLossTeamThreeNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                            }
                                        } else {
                                            tvProfitLossTeamThreeNew.setText("");
                                            tvProfitLossTeamThreeNew.setTextColor(mContext.getResources().getColor(R.color.black));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0, 300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
