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
import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.FormValidator;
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
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import java.util.concurrent.TimeUnit;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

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
        tvTeamOneName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
        BetAmountAdapter amountAdapter = new BetAmountAdapter(mContext, amountEntries, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", "");
        rvMyAmount.setAdapter(amountAdapter);

        String cmType = AppConfig.toggleS ? "back" : "lay";
        amountAdapter.setSide(cmType);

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
                    amountAdapter.setSide("back");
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
                    amountAdapter.setSide("lay");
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
                        favoritesPresenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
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
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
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
                                        tvTeamNameTwo.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(other.getRunnerName()));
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
                                        tvTeamNameThree.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(other.getRunnerName()));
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
    public static List<FancyMarket> layOddsList = new ArrayList<>();

    public static void showPlaceBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> amountList, int position, List<FancyMarket> layOddsList, String minBetAmount, String maxBetAmount, String maxProfit, FavoritesContract.FavoritesPresenter presenter) {

        // One-second debounce. lastClickTime is shared with the Place Bet button, so Place Bet is
        // also ignored for the first second after the sheet opens.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // A new executor is made on every open. The dismiss listener reads this static field when
        // it runs, so it stops whichever executor was stored last.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clear values left from the previous sheet before this market's values are written.
        lastLayOdds = "";
        lastBackOdds = "";
        betAmount = "";
        betMode = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        FancyBetSheet2.selectedIndex = position;
        // The initial values come from the layOddsList parameter. Every later handler reads the
        // static FancyBetSheet2.layOddsList instead, so that list must hold the same rows for the
        // guards below to pass.
        FancyMarket data = layOddsList.get(position);
        FancyBetSheet2.runnerCount = layOddsList.size();
        FancyBetSheet2.marketId = data.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_khado, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        // Only Cancel, Place Bet or a stale-row check closes the sheet. Touching outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Cancel scheduler safely when dialog dismisses
        dialog.setOnDismissListener(dialog1 -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    // A zero timeout returns at once. shutdownNow then interrupts a refresh tick
                    // that is still running.
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            // The search query is cleared on every dismiss, whatever closed the sheet.
            AppConfig.searchQuery = "";
        });

        sheetView.findViewById(R.id.clMainView);
        LinearLayout ll_back = sheetView.findViewById(R.id.ll_back);
        TextView tv_back_rate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tv_back_amount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout ll_lay = sheetView.findViewById(R.id.ll_lay);
        TextView tv_lay_rate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tv_lay_amount = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tv_team_one = sheetView.findViewById(R.id.tv_team_one);
        TextView tvBall = sheetView.findViewById(R.id.tvBall);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);
        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = sheetView.findViewById(R.id.tvSuspended1);


        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
        tvStackMinMax.setText("STAKE : " + minBetAmount + " - " + maxBetAmount);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tv_team_one.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(data.getTitle()));
        tvBall.setText(data.getDifference());
        // "00" stands for a missing price or rate. The stake watcher treats "00" as having no
        // rate.
        tv_back_rate.setText((data.getYes() != null && !data.getYes().equals("")) ? data.getYes() : "00");
        tv_back_amount.setText((data.getYesRate() != null && !data.getYesRate().equals("")) ? data.getYesRate() : "00");
        tv_lay_rate.setText("-");
        tv_lay_amount.setText("--");
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter f1Adapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tv_back_amount, tv_lay_amount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betMode);
        rvMyAmount.setAdapter(f1Adapter);
        f1Adapter.setSide("yes");

        // Prefill only when toggleU is set and the yes price is usable, meaning not blank, "-" or
        // "0".
        if (AppConfig.toggleU && !data.getYes().trim().equals("") && !data.getYes().trim().equals("-") && !data.getYes().trim().equals("0")) {
            try {
                tvLayCount.setText("0");
                betType = "yes";
                tvBackCount.setText(data.getYes());
                // betAmount keeps the rate seen at selection time. Place Bet compares it with the
                // live rate.
                betAmount = data.getYesRate();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        ll_back.setOnClickListener(v -> {
            // The size check stops selectedIndex from pointing at a different row after the list
            // has changed. The refresh task re-anchors the index.
            if (!FancyBetSheet2.layOddsList.isEmpty() && runnerCount == FancyBetSheet2.layOddsList.size()) {
                FancyMarket data1 = FancyBetSheet2.layOddsList.get(selectedIndex);
                if (!data1.getYes().trim().equals("") && !data1.getYes().trim().equals("-") && !data1.getYes().trim().equals("0")) {
                    try {
                        // Setting toggleU makes later sheets prefill the yes side when they open.
                        AppConfig.toggleU = true;
                        tvLayCount.setText("0");
                        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                        f1Adapter.setSide("yes");
                        betType = "yes";
                        tvBackCount.setText(data1.getYes());
                        betAmount = data1.getYesRate();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tv_back_amount.getText().toString().equals("") && !tv_back_amount.getText().toString().equals("00")) {
                        try {
                            long p1 = Long.parseLong(tv_back_amount.getText().toString());
                            if (p1 > 1) {
                                // Payout is rate × stake / 100, using integer division. For
                                // example, rate 90 and stake 250 give 225, and rate 95 with stake
                                // 15 gives 14. It only runs when the rate is above 1. Text that is
                                // not a number is caught, and the button keeps its last value.
                                long total = (p1 * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, total + "");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // An empty stake shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, 0 + "");
                }
            }
        });
        tvCancelBet.setOnClickListener(v -> {
            tvLayCount.setText(String.valueOf(0));
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (AppUtils.isNetworkConnected(context)) {
                // A stale or empty list makes the tap do nothing, with no message.
                if (FancyBetSheet2.layOddsList.isEmpty() || runnerCount != FancyBetSheet2.layOddsList.size())
                    return;

                FancyMarket data2 = FancyBetSheet2.layOddsList.get(selectedIndex);
                // Bets are refused while a ball is running or the market is suspended.
                if (data2.getBallRunning() == 1 || data2.getSuspended() == 1) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    return;
                }

                String sizeText = tvLayCount.getText().toString();
                if (!FormValidator.isValidStake(activity, sizeText)) {
                    return;
                }
                data2.getYes();
                String yesRate = data2.getYesRate();

                // If the live yes rate differs from the one captured at selection, the bet is not
                // sent and the user is told the rate changed.
                if (yesRate.equals(betAmount)) {
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty(context.getString(R.string.pksize), sizeText);
                    formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                    formFields.addProperty(context.getString(R.string.pkrunner), data2.getTitle() + "-" + data2.getDifference());
                    formFields.addProperty(context.getString(R.string.pkbettype), betType);
                    formFields.addProperty(context.getString(R.string.pkmtype), data2.getMType());
                    formFields.addProperty(context.getString(R.string.pkmarketid), data2.getMarketId());
                    formFields.addProperty(context.getString(R.string.pkeventid), data2.getEventId());
                    // The selection id field is sent the market id.
                    formFields.addProperty(context.getString(R.string.pkselectionid), data2.getMarketId());
                    formFields.addProperty(context.getString(R.string.pkrate),yesRate);
                    formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                    formFields.addProperty(context.getString(R.string.pkmarketname), data2.getTitle() + "-" + data2.getDifference());
                    formFields.addProperty(context.getString(R.string.pksportsid), data2.getSportId());

                    presenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                    dialog.dismiss();
                    // The stake is reset after dismiss, so the next sheet starts from 0.
                    tvLayCount.setText(String.valueOf(0));
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.rate_changed));
                }
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
            }
        });

        ivBackMinus.setOnClickListener(v -> {
            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                try {
                    long p1 = Long.parseLong(tvBackCount.getText().toString());
                    // The back price never drops below 1. A value of 1 or less stays unchanged.
                    if (p1 > 1) {
                        p1--;
                        tvBackCount.setText(String.valueOf(p1));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        ivBackPlus.setOnClickListener(v -> {
            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                try {
                    long p1 = Long.parseLong(tvBackCount.getText().toString());
                    p1++;
                    tvBackCount.setText(String.valueOf(p1));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Live update
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Runs every 300 ms, starting at once, on the executor thread. All view work is posted
            // to the UI thread. It keeps running until the dismiss listener shuts the executor
            // down, or until the activity is found destroyed.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetExecutor.shutdownNow();
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (!FancyBetSheet2.layOddsList.isEmpty() && runnerCount == FancyBetSheet2.layOddsList.size()) {
                        FancyMarket data3 = FancyBetSheet2.layOddsList.get(FancyBetSheet2.selectedIndex);
                        tv_team_one.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(data3.getTitle()));
                        tvBall.setText(data3.getDifference());
                        tv_back_rate.setText((data3.getYes() != null && !data3.getYes().equals("")) ? data3.getYes() : "00");
                        tv_back_amount.setText((data3.getYesRate() != null && !data3.getYesRate().equals("")) ? data3.getYesRate() : "00");

                        // lastLayOdds holds the previous yes price. The first tick only records
                        // it, and later ticks blink the back box when the price differs.
                        if (!lastLayOdds.equals("")) {
                            if (!lastLayOdds.equals((data3.getYes() != null && !data3.getYes().equals("")) ? data3.getYes() : ""))
                                AppUtils.blinkBackDark(context, ll_back);

                            lastLayOdds = (data3.getYes() != null && !data3.getYes().equals("")) ? data3.getYes() : "";
                        } else {
                            lastLayOdds = (data3.getYes() != null && !data3.getYes().equals("")) ? data3.getYes() : "";
                        }


                        // Suspended takes priority over ball running when both are set.
                        if (data3.getSuspended() == 1) {
                            flSuspended1.setVisibility(View.VISIBLE);
                            tvSuspended1.setText("Suspended");
                        } else if (data3.getBallRunning() == 1) {
                            flSuspended1.setVisibility(View.VISIBLE);
                            tvSuspended1.setText("Ball Running");
                        } else {
                            flSuspended1.setVisibility(View.GONE);
                        }
                    } else {
                        // The list size changed, so the market is looked up again by its id. If it
                        // is found, the index and count are re-anchored. If it is gone (-1), the
                        // bet is cancelled and the sheet closes.
                        int newRowId = AppUtils.indexOfItem(FancyBetSheet2.layOddsList, FancyBetSheet2.marketId);
                        if (newRowId != -1) {
                            FancyBetSheet2.selectedIndex = newRowId;
                            FancyBetSheet2.runnerCount = FancyBetSheet2.layOddsList.size();
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    }

                });
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    public static void showPlaceBetSheet(Context context, Activity activity,
                                          List<AmountEntry> amounts,
                                          int clickedIndex,
                                          List<RunnerState> runners,
                                          String minStake,
                                          String maxStake,
                                          String maxProfit,
                                          FavoritesPresenter presenter, String marketName) {

        // Drops a second open within one second, such as a double tap on a runner, so two sheets
        // and two executors are not created.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread scheduler for the refresh loop, and the dismiss
        // listener stops it. The field is overwritten on every open.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clears the previous sheet's selection. An empty selectedRate makes Place refuse with
        // run_changed until a side with a valid price is picked. An empty last price makes the
        // first refresh tick record the price without blinking.
        runnerName="";
        betType="";
        selectionId="";
        selectedRate="";
        lastLayPrice="";
        lastBackRate="";

        AppConfig.fastBetMode=false;
        AppConfig.autoLogout=true;

        // Kept for the click handlers and the refresh loop, which look up the live row as
        // betRowsK.get(selectedIndex) rather than using the snapshot in runners.
        selectedIndex = clickedIndex;
        // Throws IndexOutOfBoundsException if clickedIndex is outside runners.
        RunnerState clickedRunner = runners.get(clickedIndex);
        runnerCount = runners.size();
        marketId = clickedRunner.getMarketId();

        // Inflate layout
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(sheetView);
        sheet.setCanceledOnTouchOutside(false); // stay open on outside touch
        sheet.show();
        // shutdown() stops new ticks, and awaitTermination(0) returns at once. shutdownNow() then
        // interrupts a tick in progress. Resetting walletBalance to "0" means the next sheet
        // starts with no preset stake, so its amount grid and keypad are shown again.
        sheet.setOnDismissListener(dialog -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            }
            catch (InterruptedException e) {
            }
            AppConfig.searchQuery="";
            AppConfig.walletBalance="0";

        });
        sheetView.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo=sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeam2=sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2bookOld=sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2bookNew=sheetView.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree=sheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3=sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeam3bookOld=sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3bookNew=sheetView.findViewById(R.id.tvTeam3BookNew);

        // INVISIBLE keeps the space for the other runners' books until the first refresh tick
        // fills and shows them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        // Back/Lay layouts and text views
        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamName = sheetView.findViewById(R.id.tv_team_one);
        TextView tvProLossOld=sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProLossNew=sheetView.findViewById(R.id.tvProfLossNew);

        // Stake/Profit
        TextView tvStakeMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        // Editable text
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackMinus=sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus=sheetView.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus=sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus=sheetView.findViewById(R.id.ivLayPlus);


        RecyclerView rvAmounts = sheetView.findViewById(R.id.rvMyAmount);
        View clKeyBoard=sheetView.findViewById(R.id.clKeyBoard);
        // Buttons
        TextView btnCancel = sheetView.findViewById(R.id.tvCancelBet);
        TextView btnPlace = sheetView.findViewById(R.id.tvPlaceBet);

        FrameLayout flSuspended=sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended=sheetView.findViewById(R.id.tvSuspended);



        // AppConfig.loggedIn acts as the side selector in this sheet: true is back, false is lay.
        // The back and lay taps below flip it.
        String type = AppConfig.loggedIn ? "back" : "lay";

        // Keypad setup
        AppUtils.setupNumericKeypad(sheetView,btnCancel, btnPlace, ivLayMinus, ivLayPlus,
                tvBackCount, tvLayCount, context, "",type,"all");

        // Populate values
        tvStakeMinMax.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(clickedRunner.getRunner()));
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double proLOs = 0;
        // Text that is not a number is still shown as-is. proLOs stays 0 and the text is coloured
        // as profit.
        if(clickedRunner.getProfitLoss()!=null&&!clickedRunner.getProfitLoss().equals("")){
            tvProLossOld.setText(clickedRunner.getProfitLoss());
            try {
                proLOs = Double.parseDouble(clickedRunner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            tvProLossOld.setText("0");
        }
        if (proLOs > 0) {
            tvProLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }else if (proLOs < 0) {
            tvProLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvProLossNew.setText("");
        tvTeam2bookNew.setText("");
        tvTeam3bookNew.setText("");

        // A missing, blank or "-" price or size is shown as "0.00". The same rule is applied on
        // every refresh tick.
        String backRate = (clickedRunner.getBackPrice() != null &&
                !clickedRunner.getBackPrice().trim().equals("") &&
                !clickedRunner.getBackPrice().trim().equals("-")) ? clickedRunner.getBackPrice() : "0.00";
        tvBackRate.setText(backRate);

        String backAmount = (clickedRunner.getBackSize() != null &&
                !clickedRunner.getBackSize().trim().equals("") &&
                !clickedRunner.getBackSize().trim().equals("-")) ? clickedRunner.getBackSize() : "0.00";
        tvBackAmount.setText(backAmount);

        String layRate = (clickedRunner.getLayPrice() != null &&
                !clickedRunner.getLayPrice().trim().equals("") &&
                !clickedRunner.getLayPrice().trim().equals("-")) ? clickedRunner.getLayPrice() : "0.00";
        tvLayRate.setText(layRate);

        String layAmount = (clickedRunner.getLaySize() != null &&
                !clickedRunner.getLaySize().trim().equals("") &&
                !clickedRunner.getLaySize().trim().equals("-")) ? clickedRunner.getLaySize() : "0.00";
        tvLayAmount.setText(layAmount);

        // amount grid and keypad are hidden when a stake is already preset
        if(!AppConfig.walletBalance.equals("0")) {
            // A preset stake (walletBalance not "0") also makes Place send cashOutData.
            rvAmounts.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        }else{
            rvAmounts.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }
        // Six quick-stake amounts per row.
        rvAmounts.setLayoutManager(new GridLayoutManager(context, 6,GridLayoutManager.VERTICAL,false));
        rvAmounts.setNestedScrollingEnabled(false);
        BetAmountAdapter adapter = new BetAmountAdapter(context, amounts, tvLayCount, tvBackCount, btnPlace, new androidx.fragment.app.Fragment(), "MSMO", "");
        rvAmounts.setAdapter(adapter);
        adapter.setSide(AppConfig.loggedIn ? "back" : "lay");


        try {
            // Preselects the side from the flag. tvBackCount holds the rate and tvLayCount holds
            // the stake. If the price on that side is null, blank or "0", nothing is selected and
            // Place stays blocked.
            if (AppConfig.loggedIn) {
                // Back active
                if (clickedRunner.getBackPrice() != null && !clickedRunner.getBackPrice().trim().equals("") && !clickedRunner.getBackPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    selectedRate=clickedRunner.getBackPrice();
                    tvBackCount.setText(clickedRunner.getBackPrice());
                    selectionId=""+clickedRunner.getSecId();
                    betType="back";
                    runnerName=clickedRunner.getRunner();
                }
            } else {
                // Lay active
                if (clickedRunner.getLayPrice() != null && !clickedRunner.getLayPrice().trim().equals("") && !clickedRunner.getLayPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    betType="lay";
                    selectedRate=clickedRunner.getLayPrice();
                    tvBackCount.setText(clickedRunner.getLayPrice());
                    runnerName=clickedRunner.getRunner();
                    selectionId=""+clickedRunner.getSecId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Back layout click
        llBack.setOnClickListener(v -> {
            // Acts only while betRowsK still has one row per runner. Otherwise the tap does
            // nothing, and the next refresh tick dismisses the sheet.
            if(!betRowsK.isEmpty()&&runnerCount==betRowsK.size()) {

                // The rate comes from the live row, but selectionId and runnerName still come from
                // the runner captured when the sheet opened.
                RunnerState clicked = betRowsK.get(selectedIndex);
                if (clicked != null) {
                    if (clicked.getBackPrice() != null && !clicked.getBackPrice().trim().equals("") && !clicked.getBackPrice().trim().equals("0")) {
                        try {
                            // Switching to back flips the global side flag. It rebuilds the keypad
                            // and the amount adapter for that side and resets the stake to "0".
                            if (!AppConfig.loggedIn) {
                                AppConfig.loggedIn = true;
                            }

                            AppUtils.setupNumericKeypad(sheetView,btnCancel, btnPlace, ivLayMinus, ivLayPlus,
                                    tvBackCount, tvLayCount, context, "","back","all");

                            adapter.setSide("back");

                            AppConfig.fastBetMode=false;
                            AppConfig.autoLogout=true;
                            tvLayCount.setText("0");
                            selectedRate = clicked.getBackPrice();
                            tvBackCount.setText(clicked.getBackPrice());
                            selectionId = "" + clickedRunner.getSecId();
                            betType = "back";
                            runnerName = clickedRunner.getRunner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Lay layout click
        llLay.setOnClickListener(v -> {
            // Same guard as the back tap. A lay price of null, blank or "0" leaves the current
            // side unchanged.
            if(!betRowsK.isEmpty()&&runnerCount==betRowsK.size()) {
                RunnerState clicked = betRowsK.get(selectedIndex);
                if (clicked != null) {
                    if (clicked.getLayPrice() != null && !clicked.getLayPrice().trim().equals("") && !clicked.getLayPrice().trim().equals("0")) {
                        try {
                            if (AppConfig.loggedIn) {
                                AppConfig.loggedIn = false;
                            }

                            AppUtils.setupNumericKeypad(sheetView,btnCancel, btnPlace, ivLayMinus, ivLayPlus,
                                    tvBackCount, tvLayCount, context, "","lay","all");

                            adapter.setSide("lay");
                            tvLayCount.setText("0");
                            AppConfig.loggedIn = false;
                            betType = "lay";
                            selectedRate = clicked.getLayPrice();
                            tvBackCount.setText(clicked.getLayPrice());
                            runnerName = clickedRunner.getRunner();
                            selectionId = "" + clickedRunner.getSecId();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        // Recomputes the Place button text and matched P/L whenever the stake changes.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the stake shows 0 on the button and zeroes the matched values on the
                // current side.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double backRate = Double.parseDouble(tvBackCount.getText().toString());
                            if (backRate > 0) {
                                // The profit is rate × stake / 100, rounded to two places by
                                // "#.##". For example, rate 80 and stake 500 give 400.0, and rate
                                // 125 and stake 100 give 125.0. A rate of 0 or below leaves the
                                // button unchanged. A stake that does not parse is caught and also
                                // changes nothing.
                                double profit = (backRate * Double.parseDouble(tvLayCount.getText().toString())) / 100;
                                profit = Double.parseDouble(decimalFormat.format(profit));

                                // On the back side the button shows the profit. On the lay side it
                                // shows the stake, and the matched values are passed in swapped
                                // order.
                                if(AppConfig.loggedIn){
                                    AppUtils.setPlaceBetText(btnPlace,""+profit);
                                    AppUtils.setMatchedPlValues(String.valueOf(profit),tvLayCount.getText().toString());
                                }else{
                                    AppUtils.setPlaceBetText(btnPlace,tvLayCount.getText().toString());
                                    AppUtils.setMatchedPlValuesSwapped(String.valueOf(profit),tvLayCount.getText().toString());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if(AppConfig.loggedIn){
                        AppUtils.setMatchedPlValues("0","0");
                    }else{
                        AppUtils.setMatchedPlValuesSwapped("0","0");
                    }
                    AppUtils.setPlaceBetText(btnPlace,"0");
                }
            }
        });
        // Set after the watcher is attached so the watcher fires once. The Place button then
        // starts with a value worked out from any preset stake.
        tvLayCount.setText(AppConfig.walletBalance);

        // Clears the bet inputs before dismissing. The dismiss listener then stops the refresh
        // loop.
        btnCancel.setOnClickListener(v -> {
            AppUtils.resetBetInputs();
            tvLayCount.setText("0");
            sheet.dismiss();
        });

        // Uses the same one-second debounce as opening, so a double tap sends one bet.
        btnPlace.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if(AppUtils.isNetworkConnected(context)){
                // If betRowsK no longer matches runnerCount, the tap does nothing. The refresh
                // tick will cancel the sheet.
                if(!betRowsK.isEmpty()&&runnerCount==betRowsK.size()){
                    RunnerState clickedRunner1=betRowsK.get(selectedIndex);
                    // A live row that is ball-running or suspended rejects the bet with
                    // bet_canceled.
                    if(clickedRunner1!=null&&clickedRunner1.getBallRunning()!=1&&clickedRunner1.getSuspended()!=1) {
                        // An empty or "0" selectedRate means no side had a valid price when
                        // chosen.
                        if(selectedRate==null||selectedRate.equals("")||selectedRate.equals("0")){
                            Toasts.showShortFailureToast(activity,context.getString(R.string.run_changed));
                            return;
                        }else if(clickedRunner1.getBallRunning()==1||clickedRunner1.getSuspended()==1){
                            Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                            return ;
                        }
                        if (betType.equals("back")) {
                            clickedRunner1.getBackPrice();
                        } else if (betType.equals("lay")) {
                            clickedRunner1.getLayPrice();
                        }
                        // The stake comes from tvLayCount. Both price and rate come from
                        // tvBackCount, which holds the rate at the moment the side was picked, not
                        // the latest refreshed rate.
                        String stake=tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, stake)) {
                            return;
                        }
                        JsonObject formFields=new JsonObject();
                        formFields.addProperty(context.getString(R.string.pksize),stake);
                        formFields.addProperty(context.getString(R.string.pkprice),tvBackCount.getText().toString());
                        formFields.addProperty(context.getString(R.string.pkrunner),runnerName);
                        formFields.addProperty(context.getString(R.string.pkbettype),betType);
                        formFields.addProperty(context.getString(R.string.pkmtype),clickedRunner1.getMType());
                        formFields.addProperty(context.getString(R.string.pkmarketid),clickedRunner1.getMarketId());
                        formFields.addProperty(context.getString(R.string.pkeventid),clickedRunner1.getEventId());
                        formFields.addProperty(context.getString(R.string.pkselectionid),clickedRunner1.getSecId());
                        formFields.addProperty(context.getString(R.string.pkrate),tvBackCount.getText().toString());
                        formFields.addProperty(context.getString(R.string.pkeventname),AppConfig.userName);
                        formFields.addProperty(context.getString(R.string.pkmarketname),marketName);
                        formFields.addProperty(context.getString(R.string.pksportsid),clickedRunner1.getSportId());
                        // With a preset stake, one cashOutData entry is added for every row in
                        // betRowsK, not just the selected one. Empty prices go through
                        // zeroIfEmpty, and a null or empty profit_loss is sent as "0".
                        if(!AppConfig.walletBalance.equals("0")) {
                            JsonArray cashoutArray = new JsonArray();
                            for (int i = 0; i < betRowsK.size(); i++) {
                                JsonObject formFields1 = new JsonObject();
                                formFields1.addProperty("backprice", BookUtils.zeroIfEmpty(betRowsK.get(i).getBackPrice()));
                                formFields1.addProperty("layprice", BookUtils.zeroIfEmpty(betRowsK.get(i).getLayPrice()));
                                formFields1.addProperty("marketId", betRowsK.get(i).getMarketId());
                                formFields1.addProperty("selectionId", betRowsK.get(i).getSecId());
                                formFields1.addProperty("profit_loss", betRowsK.get(i).getProfitLoss() == null || betRowsK.get(i).getProfitLoss().isEmpty() ? "0" : betRowsK.get(i).getProfitLoss());
                                formFields1.addProperty("runnerName", betRowsK.get(i).getRunner());
                                cashoutArray.add(formFields1);
                            }
                            formFields.add("cashOutData", cashoutArray);
                        }
                        // The sheet closes right after the request is handed to the presenter,
                        // without waiting for its result.
                        presenter.toggleFavorite(PrefsManager.getToken(),PrefsManager.getEventSlug(),formFields);
                        sheet.dismiss();
                        tvLayCount.setText("0");
                        AppUtils.resetBetInputs();
                    } else {
                        Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                        return;
                    }
                }
            }else{
                Toasts.showShortFailureToast(activity,context.getString(R.string.error_internet));
            }

        });



        // Scheduling on a shut-down executor would throw RejectedExecutionException.
        if (refreshExecutor.isShutdown() || refreshExecutor.isTerminated()) return;

        // refresh rates, suspension state and books every 300 ms while the sheet is open
        final ScheduledExecutorService sheetExecutor = refreshExecutor;
        refreshExecutor.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                sheetExecutor.shutdownNow();
                return;
            }
            // Each tick runs on the UI thread. If betRowsK stops holding one row per runner, the
            // tick shows bet_canceled and dismisses the sheet, and that also stops the loop.
            if (!betRowsK.isEmpty()&&runnerCount==betRowsK.size()) {
                RunnerState r = betRowsK.get(selectedIndex);

                tvBackRate.setText((r.getBackPrice() != null &&
                        !r.getBackPrice().trim().equals("") &&
                        !r.getBackPrice().trim().equals("-")) ? r.getBackPrice() : "0.00");

                tvBackAmount.setText((r.getBackSize() != null &&
                        !r.getBackSize().trim().equals("") &&
                        !r.getBackSize().trim().equals("-")) ? r.getBackSize() : "0.00");

                // Blinks only when a recorded price changes. When the price becomes empty, "" is
                // stored, so the next non-empty price is recorded without a blink.
                if (!lastBackRate.equals("")) {
                    String newBack = (r.getBackPrice() != null && !r.getBackPrice().equals("")) ? r.getBackPrice() : "";

                    if (!lastBackRate.equals(newBack)) {
                        AppUtils.blinkBackDark(context, llBack);
                    }
                    lastBackRate = newBack;
                } else {
                    lastBackRate = (r.getBackPrice() != null && !r.getBackPrice().equals("")) ? r.getBackPrice() : "";
                }


                tvLayRate.setText((r.getLayPrice() != null &&
                        !r.getLayPrice().trim().equals("") &&
                        !r.getLayPrice().trim().equals("-")) ? r.getLayPrice() : "0.00");

                tvLayAmount.setText((r.getLaySize() != null &&
                        !r.getLaySize().trim().equals("") &&
                        !r.getLaySize().trim().equals("-")) ? r.getLaySize() : "0.00");


                // Same rule as the back price, applied to the lay side.
                if (!lastLayPrice.equals("")) {
                    String newLay = (r.getLayPrice() != null && !r.getLayPrice().equals("")) ? r.getLayPrice() : "";

                    if (!lastLayPrice.equals(newLay)) {
                        AppUtils.blinkBackLay(context, llLay);
                    }
                    lastLayPrice = newLay;
                } else {
                    lastLayPrice = (r.getLayPrice() != null && !r.getLayPrice().equals("")) ? r.getLayPrice() : "";
                }

                // Suspended takes priority over ball running. The overlay hides only when neither
                // flag is 1.
                if(r.getSuspended()==1){
                    flSuspended.setVisibility(View.VISIBLE);
                    tvSuspended.setText("Suspended");
                }else{
                    if(r.getBallRunning()!=1){
                        flSuspended.setVisibility(View.GONE);
                    }else{
                        flSuspended.setVisibility(View.VISIBLE);
                        tvSuspended.setText("Ball Running");
                    }
                }

                // The third book row is shown only when there are more than two runners.
                if (betRowsK.size()>2)
                    clBookThree.setVisibility(View.VISIBLE);
                else
                    clBookThree.setVisibility(View.GONE);

                // The selected runner's change goes on the main P/L line. The other runners fill
                // book two and book three in index order. Selected 0 puts 1 in two and 2 in three.
                // Selected 1 puts 0 in two and 2 in three. Selected 2 puts 0 in two and 1 in
                // three. Rows past index 2 are not shown.
                for (int i = 0; i < betRowsK.size(); i++) {
                    RunnerState r1 = betRowsK.get(i);
                    if(i==selectedIndex){
                        // An exposureText of "0" hides every projected value.
                        if (AppConfig.exposureText.equals("0")) {
                            tvProLossNew.setText("");
                            tvProLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));

                        } else {
                            // The selected runner's projection adds AppConfig.balanceText to its
                            // old P/L. The other runners add exposureText instead. For example, an
                            // old P/L of -50 and a balanceText of 200 show " ➝ 150.0". If
                            // balanceText does not parse, 0 is shown.
                            double plOld = (!tvProLossOld.getText().toString().equals("") && !tvProLossOld.getText().toString().equals("0")) ?
                                    Double.parseDouble(tvProLossOld.getText().toString()) : 0.0;
                            double exposure = 0;
                            try {
                                exposure = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.balanceText) + plOld);
                            } catch (Exception ignored) {

                            }

                            tvProLossNew.setText(" ➝ " + exposure);

                            if (exposure > 0) {
                                tvProLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            } else if (exposure < 0) {
                                tvProLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                            } else {
                                tvProLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }
                        }
                    }else  if (i == 0 || (i == 1 && selectedIndex!=2)) {
                        clBookTwo.setVisibility(View.VISIBLE);
                        tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(r1.getRunner()));
                        double plOld = 0;
                        // An empty or null P/L is shown as "0" and counts as 0 in the projection.
                        if (r1.getProfitLoss() != null && !r1.getProfitLoss().equals("")) {
                            tvTeam2bookOld.setText(r1.getProfitLoss());
                            plOld = Double.parseDouble(r1.getProfitLoss());
                        } else {
                            tvTeam2bookOld.setText("0");
                        }
                        if (plOld > 0) {
                            tvTeam2bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }else if (plOld < 0) {
                            tvTeam2bookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                        } else {
                            tvTeam2bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }
                        if (AppConfig.exposureText.equals("0")) {
                            tvTeam2bookNew.setText("");
                            tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }else {
                            // The projection adds exposureText to this runner's old book. For
                            // example, an old book of 120 and an exposureText of -300 show " ➝
                            // -180.0".
                            double exposure = (!tvTeam2bookOld.getText().toString().equals("") && !tvTeam2bookOld.getText().toString().equals("0")) ?
                                    Double.parseDouble(tvTeam2bookOld.getText().toString()) : 0.0;
                            exposure = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.exposureText) + exposure);
                            tvTeam2bookNew.setText(" ➝ " + exposure);

                            if (exposure > 0) {
                                tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }else if (exposure < 0) {
                                tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                            } else {
                                tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }
                        }
                    }   else if ((i == 1 && selectedIndex==2) || i == 2) {
                        clBookThree.setVisibility(View.VISIBLE);
                        tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(r1.getRunner()));
                        double plOld = 0;
                        // Same rules as book two, for the runner shown in the third row.
                        if (r1.getProfitLoss() != null && !r1.getProfitLoss().isEmpty()) {
                            tvTeam3bookOld.setText(r1.getProfitLoss());
                            plOld = Double.parseDouble(r1.getProfitLoss());
                        } else {
                            tvTeam3bookOld.setText("0");
                        }
                        if (plOld > 0) {
                            tvTeam3bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }else if (plOld < 0) {
                            tvTeam3bookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                        } else {
                            tvTeam3bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }
                        if (AppConfig.exposureText.equals("0")) {
                            tvTeam3bookNew.setText("");
                            tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));

                        } else {
                            double exposure = (!tvTeam3bookOld.getText().toString().equals("") && !tvTeam3bookOld.getText().toString().equals("0")) ?
                                    Double.parseDouble(tvTeam3bookOld.getText().toString()) : 0.0;
                            exposure =  BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.exposureText) + exposure);
                            tvTeam3bookNew.setText(context.getString(R.string.expect_book_arrow) + exposure);

                            if (exposure > 0) {
                                tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));

                            }else if (exposure < 0) {
                                tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                            } else {
                                tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }
                        }
                    }
                }
            }else {
                Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                sheet.dismiss();
            }
        }), 0, 300, TimeUnit.MILLISECONDS);
    }

    public static List<RunnerInfo> betRowsF = new ArrayList<>();
    public static List<RunnerState> betRowsF1 = new ArrayList<>();
    public static List<FancyMarket> betRowsLy = new ArrayList<>();
    public static List<FancyMarket> betRowsLy2 = new ArrayList<>();
    public static List<FancyMarket> betRowsBM = new ArrayList<>();
    public static List<FancyMarket> betRowsL = new ArrayList<>();
    public static List<RunnerState> betRowsBM1 = new ArrayList<>();
    public static List<RunnerState> betRowsBMC = new ArrayList<>();
    public static List<RunnerInfo> betRowsN = new ArrayList<>();
    public static int contestCount = 0;
    public static String contestId = "";
    public static int selectedPosition = 0;
    public static String lastBackOddsF = "";
    public static String lastLayOddsF = "";
    public static String selectedOdd = "";
    public static String marketType = "";
    public static String stakeValue = "";
    public static String editBackLay = "";

    public static void showFancyBetSheet(final Context context, final Activity activity, final List<AmountEntry> amountList,
                                         final List<FancyMarket> posList, final int position, final String currentStack, final String maxStack,
                                         final String maxProfit, final FavoritesContract.FavoritesPresenter favoritesPresenter, final String eventName) {
        // The open debounce and the place-bet debounce share this static timestamp. A Place Bet
        // tap within 1 s of opening the sheet is therefore ignored, and so is reopening a sheet
        // within 1 s of placing a bet.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new executor is created on every open and stored in the static field. The dismiss
        // listener and the refresh scheduling read the field, so they act on whichever executor
        // was created last.
        refreshExecutor = Executors.newScheduledThreadPool(1);

        // These statics are reset so values from a previously opened sheet do not carry over. The
        // empty last-odds values also stop the first refresh tick from blinking.
        lastBackOdds = "";
        lastLayOdds = "";
        selectedOdd = "";
        editBackLay = "";
        stakeValue = "";
        marketType = "";
        runnerName = "";
        selectionId = "";
        lastLayOddsF = "";
        lastBackOddsF = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedPosition = position;

        // The position must be valid for posList. The list size and market id are kept so the
        // refresh task can tell when the list has been rebuilt and find this market again.
        final FancyMarket item = posList.get(position);
        contestCount = posList.size();
        contestId = item.getMarketId();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();

        // Stop the odds refresh once the sheet is closed
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // shutdown stops further ticks. awaitTermination with 0 seconds returns at
                    // once, and shutdownNow then interrupts a tick that is still running.
                    if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                        refreshExecutor.shutdown();
                        refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                        refreshExecutor.shutdownNow();
                    }
                } catch (InterruptedException e) {}
                // This sits outside the try, so the reset happens even if the interrupt path is
                // taken.
                AppConfig.deviceId = "";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        final LinearLayout ll_back = dialogView.findViewById(R.id.ll_back);
        final TextView tv_back_rate = dialogView.findViewById(R.id.tv_back_rate);
        final TextView tv_back_amount = dialogView.findViewById(R.id.tv_back_amount);
        final LinearLayout ll_lay = dialogView.findViewById(R.id.ll_lay);
        final TextView tv_lay_rate = dialogView.findViewById(R.id.tv_lay_rate);
        final TextView tv_lay_amount = dialogView.findViewById(R.id.tv_lay_amount);
        ll_back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        ll_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));
        final TextView tv_team_one = dialogView.findViewById(R.id.tv_team_one);
        final TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        final TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        final EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        final ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        final EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        final RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        final TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        final TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        final FrameLayout flSuspended1 = dialogView.findViewById(R.id.flSuspended1);
        final TextView tvSuspended1 = dialogView.findViewById(R.id.tvSuspended1);

        // The initial side comes from AppConfig.toggleU: true opens on back (yes) and false opens
        // on lay (no).
        String type = AppConfig.toggleU ? "back" : "lay";
        AppUtils.setupNumericKeypad(dialogView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", type, "all");
        tvStackMinMax.setText("STAKE : " + currentStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tv_team_one.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));

        // A null or empty value shows as "00". The yes fields are not trimmed before the empty
        // check, unlike the no fields.
        tv_back_rate.setText(item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "00");
        tv_back_amount.setText(item.getYesRate() != null && !item.getYesRate().equals("") ? item.getYesRate() : "00");
        tv_lay_rate.setText(item.getNo() != null && !item.getNo().trim().equals("") ? item.getNo() : "00");
        tv_lay_amount.setText(item.getNoRate() != null && !item.getNoRate().trim().equals("") ? item.getNoRate() : "00");

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        final EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tv_back_amount, tv_lay_amount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", editBackLay);
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "back" : "lay");

        if (AppConfig.toggleU) {
            // The price and rate are prefilled only when the yes value is not empty, "-" or "0".
            // Otherwise marketType stays "" and the price field is left as it was.
            if (!item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    marketType = "back";
                    editBackLay = "back1";
                    tvBackCount.setText(item.getYes());
                    selectedOdd = item.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    marketType = "lay";
                    editBackLay = "lay1";
                    tvBackCount.setText(item.getNo());
                    selectedOdd = item.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while the live list size differs from the recorded count. The
                // refresh task re-syncs the index within one 300 ms tick.
                if (!betRowsLy2.isEmpty() && contestCount == betRowsLy2.size()) {
                    FancyMarket item = betRowsLy2.get(selectedPosition);
                    if (item != null && !item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                        try {
                            // toggleU lives in AppConfig, so the next sheet opens on the side
                            // chosen here.
                            if (!AppConfig.toggleU) AppConfig.toggleU = true;
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(dialogView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
                            adapter.setSide("back");
                            marketType = "back";
                            editBackLay = "back1";
                            tvBackCount.setText(item.getYes());
                            selectedOdd = item.getYesRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        ll_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!betRowsLy2.isEmpty() && contestCount == betRowsLy2.size()) {
                    FancyMarket item = betRowsLy2.get(selectedPosition);
                    if (item != null && !item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) AppConfig.toggleU = false;
                            AppUtils.setupNumericKeypad(dialogView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "lay", "all");
                            adapter.setSide("lay");
                            tvLayCount.setText("0");
                            marketType = "lay";
                            editBackLay = "lay1";
                            tvBackCount.setText(item.getNo());
                            selectedOdd = item.getNoRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    try {
                        if (AppConfig.toggleU) {
                            // "250" becomes 250 * 100 / 100 = 250, so the displayed stake equals
                            // the typed value. Non-numeric or out-of-range input throws, the
                            // exception is caught, and the button text keeps its previous value.
                            long stake = Long.parseLong(tvLayCount.getText().toString()) * 100 / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, "" + stake);
                        } else {
                            // Parsed only to reject non-numeric input
                            Long.parseLong(tvLayCount.getText().toString());
                            AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty stake field shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLayCount.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same timestamp as the open debounce, so it also blocks a double
                // tap on Place Bet.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkConnected(context)) {
                    // Placement is skipped silently while the list size does not match the
                    // recorded count, because the cached index may point at another market.
                    if (betRowsLy2.isEmpty() || contestCount != betRowsLy2.size()) {
                        return;
                    }

                    final FancyMarket apiData = betRowsLy2.get(selectedPosition);
                    // Only the suspended flag blocks placement. The overlay in the refresh task is
                    // also shown when getStatusApi() returns 1.
                    if (apiData.getSuspended() == 1) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        return;
                    }
                    // A stake of 0 or empty is refused with amount_error; otherwise it is sent as
                    // typed.
                    final String amount = tvLayCount.getText().toString();
                    if (!FormValidator.isValidStake(activity, amount)) {
                        return;
                    }
                    JsonObject formFields = new JsonObject();
                    formFields.addProperty(context.getString(R.string.pksize), amount);
                    formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                    formFields.addProperty(context.getString(R.string.pkrunner), apiData.getTitle());
                    formFields.addProperty(context.getString(R.string.pkbettype), marketType);
                    formFields.addProperty(context.getString(R.string.pkmtype), apiData.getMType());
                    formFields.addProperty(context.getString(R.string.pkmarketid), apiData.getMarketId());
                    formFields.addProperty(context.getString(R.string.pkeventid), apiData.getEventId());
                    formFields.addProperty(context.getString(R.string.pkselectionid), apiData.getMarketId()); // fancy = selection == market
                    formFields.addProperty(context.getString(R.string.pkrate), "100");
                    formFields.addProperty(context.getString(R.string.pkeventname), eventName);
                    formFields.addProperty(context.getString(R.string.pkmarketname), apiData.getTitle());
                    formFields.addProperty(context.getString(R.string.pksportsid), apiData.getSportId());
                    // The sheet is reset and closed right after the request is handed to the
                    // presenter, without waiting for its result.
                    favoritesPresenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                    tvLayCount.setText("0");
                    bottomSheetDialog.dismiss();
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });

        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            final Runnable refreshTask = new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cached index is used only while the list size still matches the
                            // recorded count. A size change means rows may have shifted, so the
                            // code falls through to the lookup by market id.
                            if (!betRowsLy2.isEmpty() && contestCount == betRowsLy2.size()) {
                                final FancyMarket updateData = betRowsLy2.get(selectedPosition);

                                tv_back_rate.setText(updateData.getYes() != null && !updateData.getYes().equals("") ? updateData.getYes() : "00");
                                tv_back_amount.setText(updateData.getYesRate() != null && !updateData.getYesRate().equals("") ? updateData.getYesRate() : "00");

                                // A blink happens only when an earlier value exists and differs
                                // from the new one. Missing odds are stored as "", so going from a
                                // value to empty blinks, but going from empty to a value does not.
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(updateData.getYes() != null && !updateData.getYes().equals("") ? updateData.getYes() : "")) {
                                        AppUtils.blinkBackDark(context, ll_back);
                                    }
                                }

                                // The comparison value uses "" for missing odds while the label
                                // shows "00", so "00" is never stored here.
                                lastBackOdds = (updateData.getYes() != null && !updateData.getYes().equals("")) ? updateData.getYes() : "";

                                tv_lay_rate.setText(updateData.getNo() != null && !updateData.getNo().trim().equals("") ? updateData.getNo() : "00");
                                tv_lay_amount.setText(updateData.getNoRate() != null && !updateData.getNoRate().trim().equals("") ? updateData.getNoRate() : "00");

                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(updateData.getNo() != null && !updateData.getNo().equals("") ? updateData.getNo() : "")) {
                                        AppUtils.blinkBackLay(context, ll_lay);
                                    }
                                }

                                lastLayOdds = (updateData.getNo() != null && !updateData.getNo().equals("")) ? updateData.getNo() : "";

                                // The overlay appears when either flag is 1 and is hidden as soon
                                // as both clear.
                                if (updateData.getSuspended() == 1 || updateData.getStatusApi() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Suspended");
                                } else {
                                    flSuspended1.setVisibility(View.GONE);
                                }
                                // This returns so the relocation below runs only when the size
                                // check fails.
                                return;
                            }

                            // The list was rebuilt: find the market again by its id, or cancel the bet if it is gone
                            int relocatedIdx = AppUtils.indexOfItem(betRowsLy2, contestId);
                            // The count is updated with the index so the next tick passes the size
                            // check again.
                            if (relocatedIdx != -1) {
                                selectedPosition = relocatedIdx;
                                contestCount = betRowsLy2.size();
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                // Dismissing runs the dismiss listener, which shuts down this
                                // schedule.
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            };
            // The task runs at once and then every 300 ms until the dismiss listener shuts the
            // executor down, or until the activity is found destroyed. Each tick only posts its work
            // to the UI thread, so the views and the selection statics are touched on the main
            // thread.
            refreshExecutor.scheduleAtFixedRate(refreshTask, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    public static void showPlaceBetSheet(Context context, Activity activity, List<AmountEntry> amountEntryArrayList, List<RunnerState> betRows, int position,String minimumRate,String notional,String maximum,FavoritesPresenter presenter,String eventName,String marketName) {
        // This one-second debounce shares lastClickTime with the place-bet button, so a place-bet
        // tap within one second of opening the sheet is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Each opening starts a fresh single-thread scheduler for the 300 ms refresh. The dismiss
        // listener stops whichever scheduler this field holds at that time.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // The static selection fields are cleared so a bet from an earlier sheet cannot be
        // submitted from this one.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";

        // Both flags are reset on every opening, and the back button resets them again.
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = position;
        // position must be a valid index into betRows. It becomes selectedIndex for every later
        // lookup in marketRows.
        RunnerState r=betRows.get(position);
        runnerCount = betRows.size();
        marketId = r.getMarketId();
        View v = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(v);
        // Outside taps do not close the sheet; cancel, place bet or system back do, and each runs
        // the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                        refreshExecutor.shutdown();
                        // A zero timeout makes awaitTermination return at once. shutdownNow then
                        // interrupts a tick that is still running, and the interruption is
                        // swallowed.
                        refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                        refreshExecutor.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                // Resetting walletBalance to "0" matters on the next opening. That value decides
                // keypad visibility, the initial stake and whether cashOutData is sent.
                AppConfig.lastMarketId = "";
                AppConfig.walletBalance="0";
            }
        });

        v.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo = v.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = v.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = v.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = v.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = v.findViewById(R.id.clBookThree);
        TextView tvTeam3 = v.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = v.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = v.findViewById(R.id.tvTeam3BookNew);
        // INVISIBLE keeps the space of the book rows until the refresh fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = v.findViewById(R.id.ll_back);
        TextView tvBackRate = v.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = v.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = v.findViewById(R.id.ll_lay);
        TextView tvLayRate = v.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = v.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = v.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = v.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = v.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = v.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = v.findViewById(R.id.tvMaxProfit);
        // In this sheet tvBackCount holds the price and tvLayCount holds the stake; the place-bet
        // payload sends tvLayCount as the size and tvBackCount as the price and rate.
        EditText tvBackCount = v.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = v.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = v.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = v.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = v.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = v.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        RecyclerView rvMyAmount = v.findViewById(R.id.rvMyAmount);
        View clKeyBoard = v.findViewById(R.id.clKeyBoard);
        TextView tvCancelBet = v.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = v.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = v.findViewById(R.id.flSuspended);
        TextView tvSuspended = v.findViewById(R.id.tvSuspended);

        // AppConfig.loggedIn acts here as the back/lay switch: true means back, false means lay.
        // The text watcher and the place-bet amount read the same flag, and the back and lay
        // buttons flip it.
        String marketType = "lay";
        if (AppConfig.loggedIn)
            marketType = "back";

        AppUtils.setupNumericKeypad(v, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", marketType, "all");
        tvStackMinMax.setText("STAKE : " + minimumRate + " - " + notional);
        tvMaxProfit.setText("MAX-PROFIT : " + maximum);
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(r.getRunner()));

        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
         double pl = 0;
        // An unparseable profit/loss keeps pl at 0, and zero is coloured like a profit.
        if (r.getProfitLoss() != null && !r.getProfitLoss().equals("")) {
            tvProfLossOld.setText(r.getProfitLoss());
            try {
                pl = Double.parseDouble(r.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfLossOld.setText("0");
        }
        if (pl > 0) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (pl < 0) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");
        String back = "0.00";
        // A null, blank or "-" value is shown as "0.00". The same variable is reused for all four
        // price and size fields.
        if (r.getBackPrice() != null && !r.getBackPrice().trim().equals("") && !r.getBackPrice().trim().equals("-")) {
            back = r.getBackPrice();
        }
        tvBackRate.setText(back);
        back = "0.00";
        if (r.getBackSize() != null && !r.getBackSize().trim().equals("") && !r.getBackSize().trim().equals("-")) {
            back = r.getBackSize();
        }
        tvBackAmount.setText(back);
        back = "0.00";
        if (r.getLayPrice() != null && !r.getLayPrice().trim().equals("") && !r.getLayPrice().trim().equals("-")) {
            back = r.getLayPrice();
        }
        tvLayRate.setText(back);
        back = "0.00";
        if (r.getLaySize() != null && !r.getLaySize().trim().equals("") && !r.getLaySize().trim().equals("-")) {
            back = r.getLaySize();
        }
        tvLayAmount.setText(back);
        // A non-zero walletBalance hides the quick-amount grid and keypad.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }
        // Quick amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter amountAdapter =new BetAmountAdapter(context, amountEntryArrayList, tvLayCount, tvBackCount, tvPlaceBet,new androidx.fragment.app.Fragment(),"MSMO","");
        rvMyAmount.setAdapter(amountAdapter);
        amountAdapter.setSide(AppConfig.loggedIn ? "back" : "lay");
        try {
            if (AppConfig.loggedIn) {
                // A price is preselected only when it is non-blank and not "0". Otherwise
                // selectedRate stays "" and placing the bet reports run_changed until back or lay
                // is tapped.
                if (r.getBackPrice() != null && !r.getBackPrice().trim().equals("") && !r.getBackPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    selectedRate = r.getBackPrice();
                    tvBackCount.setText(r.getBackPrice());
                    selectionId = r.getSecId() + "";
                    betType = "back";
                    runnerName = r.getRunner();
                }
            } else {
                if (r.getLayPrice() != null && !r.getLayPrice().trim().equals("") && !r.getLayPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = r.getLayPrice();
                    tvBackCount.setText(r.getLayPrice());
                    runnerName = r.getRunner();
                    selectionId = r.getSecId() + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rate comes from the live row; selection id and runner name stay those of the opened row
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live row is read only while marketRows is non-empty and has as many rows as
                // the list the sheet was opened with, so selectedIndex still points at the same
                // slot. Otherwise the tap does nothing.
                if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                    RunnerState row = marketRows.get(selectedIndex);
                    if (row.getBackPrice() != null && !row.getBackPrice().trim().equals("") &&
                            !row.getBackPrice().trim().equals("0") && !row.getBackPrice().trim().equals("00")) {
                        try {
                            if (!AppConfig.loggedIn) {
                                // Setting the flag here makes the stake watcher switch to the back
                                // formula on the next stake change.
                                AppConfig.loggedIn = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;

                            AppUtils.setupNumericKeypad(v, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
                            amountAdapter.setSide("back");

                            tvLayCount.setText("0");
                            selectedRate = row.getBackPrice();
                            tvBackCount.setText(row.getBackPrice());
                            selectionId = r.getSecId() + "";
                            betType = "back";
                            runnerName = r.getRunner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                    RunnerState row = marketRows.get(selectedIndex);
                    if (row.getLayPrice() != null && !row.getLayPrice().trim().equals("") &&
                            !row.getLayPrice().trim().equals("0") && !row.getLayPrice().trim().equals("00")) {
                        try {
                            if (AppConfig.loggedIn) {
                                // Clearing the flag makes the stake watcher put the stake itself
                                // on the place-bet button and feed the lay book.
                                AppConfig.loggedIn = false;
                            }
                            tvLayCount.setText("0");

                            AppUtils.setupNumericKeypad(v, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "lay", "all");
                            amountAdapter.setSide("lay");

                            betType = "lay";
                            selectedRate = row.getLayPrice();
                            tvBackCount.setText(row.getLayPrice());
                            runnerName = r.getRunner();
                            selectionId = r.getSecId() + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty stake resets the active book and the button amount to 0. A price that
                // is blank, "-" or not above zero leaves them unchanged, and parse errors are only
                // logged.
                if (!tvLayCount.getText().toString().trim().equals("")) {

                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double p = Double.parseDouble(tvBackCount.getText().toString());
                            if (p > 0) {
                                // The amount is price times stake over 100, rounded to at most two
                                // decimals by df. For example, price 85 and stake 250 give 212.5.
                                // A back bet shows this amount on the button; a lay bet shows the
                                // stake itself.
                                double r = ((p * Double.parseDouble(tvLayCount.getText().toString())) / 100);
                                double rounded = Double.parseDouble(df.format(r));
                                if (AppConfig.loggedIn) {
                                    AppUtils.setPlaceBetText(tvPlaceBet, rounded + "");
                                    AppUtils.setMatchedPlValues(String.valueOf(rounded),tvLayCount.getText().toString());
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                    AppUtils.setMatchedPlValuesSwapped(String.valueOf(rounded),tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.loggedIn) {
                        AppUtils.setMatchedPlValues("0","0");
                    } else {
                        AppUtils.setMatchedPlValuesSwapped("0","0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }

            }
        });
        // The initial stake is set only after the watcher is attached, so the watcher runs once
        // now and fills the place-bet amount and books from walletBalance.
        tvLayCount.setText(AppConfig.walletBalance);
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the stake to "0" runs the watcher once more before the sheet is
                // dismissed.
                AppUtils.resetBetState();
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-internet message is the default; any check below that fails replaces it
                // before the toast.
                String error = context.getString(R.string.error_internet);
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkConnected(context)) {
                    // A size mismatch between marketRows and the opened list returns without any
                    // toast.
                    if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                        RunnerState r = marketRows.get(selectedIndex);
                        // A missing row, a running ball or a suspended market cancels the bet, and
                        // the toast shows bet_canceled.
                        if (r == null || r.getBallRunning() == 1 || r.getSuspended() == 1) {
                            error = context.getString(R.string.bet_canceled);
                        } else if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                            error = context.getString(R.string.run_changed);
                        } else {
                            if (r.getBallRunning() == 1 || r.getSuspended() == 1) {
                                error = context.getString(R.string.bet_canceled);
                            } else {
                                String currentRate = "";
                                if (betType.equals("back")) {
                                    currentRate = r.getBackPrice();
                                } else if (betType.equals("lay")) {
                                    currentRate = r.getLayPrice();
                                }
                                String rate = tvLayCount.getText().toString();
                                if (!FormValidator.isValidStake(activity, rate)) {
                                    return;
                                }
                                JsonObject inputs = new JsonObject();
                                inputs.addProperty(context.getString(R.string.pksize), rate);
                                inputs.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                inputs.addProperty(context.getString(R.string.pkrunner), runnerName);
                                inputs.addProperty(context.getString(R.string.pkbettype), betType);
                                inputs.addProperty(context.getString(R.string.pkmtype), r.getMType());
                                inputs.addProperty(context.getString(R.string.pkmarketid), r.getMarketId());
                                inputs.addProperty(context.getString(R.string.pkeventid), r.getEventId());
                                inputs.addProperty(context.getString(R.string.pkselectionid), r.getSecId());
                                inputs.addProperty(context.getString(R.string.pkrate), tvBackCount.getText().toString());
                                inputs.addProperty(context.getString(R.string.pkeventname), eventName);
                                inputs.addProperty(context.getString(R.string.pkmarketname), marketName);
                                inputs.addProperty(context.getString(R.string.pksportsid), r.getSportId());

                                // Only when walletBalance is not "0" is the whole market attached
                                // as cashOutData. Empty prices become zero and an empty
                                // profit/loss becomes "0".
                                if (!AppConfig.walletBalance.equals("0")) {
                                    JsonArray cashOutData = new JsonArray();
                                    for (int i = 0; i < marketRows.size(); i++) {
                                        JsonObject newInputs = new JsonObject();
                                        newInputs.addProperty("backprice", BookUtils.zeroIfEmpty(marketRows.get(i).getBackPrice()));
                                        newInputs.addProperty("layprice", BookUtils.zeroIfEmpty(marketRows.get(i).getLayPrice()));
                                        newInputs.addProperty("marketId", marketRows.get(i).getMarketId());
                                        newInputs.addProperty("selectionId", marketRows.get(i).getSecId());
                                        if (marketRows.get(i).getProfitLoss() != null && !marketRows.get(i).getProfitLoss().isEmpty()) {
                                            newInputs.addProperty("profit_loss", marketRows.get(i).getProfitLoss());
                                        } else {
                                            newInputs.addProperty("profit_loss", "0");
                                        }
                                        newInputs.addProperty("runnerName", marketRows.get(i).getRunner());
                                        cashOutData.add(newInputs);
                                    }
                                    inputs.add("cashOutData", cashOutData);
                                }

                                // After submitting, the sheet closes and the bet state resets. The
                                // return skips the error toast.
                                presenter.toggleFavorite(PrefsManager.getToken(), PrefsManager.getEventSlug(), inputs);
                                dialog.dismiss();
                                tvLayCount.setText("0");
                                AppUtils.resetBetState();
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
                Toasts.showShortFailureToast(activity, error);
            }
        });

        // Refresh rates, suspension state and books of the other runners every 300 ms while the sheet is open
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Ticks start at once and repeat every 300 ms. Each tick posts its view updates to the
            // UI thread, since the scheduler thread must not touch the views.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                                RunnerState r = marketRows.get(selectedIndex);

                                String back = "0.00";
                                if (r.getBackPrice() != null && !r.getBackPrice().trim().equals("") && !r.getBackPrice().trim().equals("-"))
                                    back = r.getBackPrice();
                                tvBackRate.setText(back);
                                back = "0.00";
                                if (r.getBackSize() != null && !r.getBackSize().trim().equals("") && !r.getBackSize().trim().equals("-"))
                                    back = r.getBackSize();
                                tvBackAmount.setText(back);

                                // The first tick only records the price. A highlight fires only
                                // when a later tick sees a price different from a non-empty
                                // recorded one.
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals(r.getBackPrice() == null || r.getBackPrice().equals("") ? "" : r.getBackPrice()))
                                        AppUtils.blinkBackDark(context, llBack);
                                    lastBackRate = r.getBackPrice() == null || r.getBackPrice().equals("") ? "" : r.getBackPrice();
                                } else {
                                    lastBackRate = r.getBackPrice() == null || r.getBackPrice().equals("") ? "" : r.getBackPrice();
                                }

                                back = "0.00";
                                if (r.getLayPrice() != null && !r.getLayPrice().trim().equals("") && !r.getLayPrice().trim().equals("-"))
                                    back = r.getLayPrice();
                                tvLayRate.setText(back);
                                back = "0.00";
                                if (r.getLaySize() != null && !r.getLaySize().trim().equals("") && !r.getLaySize().trim().equals("-"))
                                    back = r.getLaySize();
                                tvLayAmount.setText(back);

                                if (!lastLayPrice.equals("")) {
                                    if (!lastLayPrice.equals(r.getLayPrice() == null || r.getLayPrice().equals("") ? "" : r.getLayPrice()))
                                        AppUtils.blinkBackLay(context, llLay);
                                    lastLayPrice = r.getLayPrice() == null || r.getLayPrice().equals("") ? "" : r.getLayPrice();
                                } else {
                                    lastLayPrice = r.getLayPrice() == null || r.getLayPrice().equals("") ? "" : r.getLayPrice();
                                }

                                // Suspension takes precedence over ball running. The overlay hides
                                // only when neither applies.
                                if (r.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    if (r.getBallRunning() != 1) {
                                        flSuspended.setVisibility(View.GONE);
                                    } else {
                                        flSuspended.setVisibility(View.VISIBLE);
                                        tvSuspended.setText("Ball Running");
                                    }
                                }
                                // The third book row is shown only when the market has more than
                                // two runners.
                                if (marketRows.size() > 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookThree.setVisibility(View.GONE);
                                }
                                // The selected runner uses the main book; the others fill the second and third book rows
                                for (int i = 0; i < marketRows.size(); i++) {
                                    RunnerState row = marketRows.get(i);
                                    if (i == selectedIndex) {
                                        // For the selected runner the new value is balanceText
                                        // plus the old profit/loss, for example 150 + (-200) =
                                        // -50. An exposureText of "0" clears the arrow value
                                        // instead.
                                        if (AppConfig.exposureText.equals("0")) {
                                            tvProfLossNew.setText("");
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.black));
                                        } else {
                                            double tvOld = 0;
                                            if (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0"))
                                                tvOld = Double.parseDouble(tvProfLossOld.getText().toString());
                                            double p = 0;
                                            try {
                                                p = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.balanceText) + tvOld);
                                            } catch (Exception e) {
                                            }
                                            tvProfLossNew.setText(" \u279d " + p);
                                            if (p > 0) {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (p < 0) {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(row.getRunner()));
                                        double ttApl = 0;
                                        if (row.getProfitLoss() != null && !row.getProfitLoss().equals("")) {
                                            ttApl = Double.parseDouble(row.getProfitLoss());
                                            tvTeam2BookOld.setText(row.getProfitLoss());
                                        } else {
                                            tvTeam2BookOld.setText("0");
                                        }

                                        if (ttApl > 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (ttApl < 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                        } else {
                                            double prevValue = 0;
                                            if (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0"))
                                                prevValue = Double.parseDouble(tvTeam2BookOld.getText().toString());
                                            // For the other runners the new value is exposureText
                                            // plus that runner's old profit/loss, rounded by
                                            // BookUtils.roundToTwoDecimals.
                                            double p = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.exposureText) + prevValue);
                                            tvTeam2BookNew.setText(" \u279d " + p);
                                            if (p > 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (p < 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(row.getRunner()));
                                        double ttApl = 0.0;
                                        if (row.getProfitLoss() != null && !row.getProfitLoss().equals("")) {
                                            ttApl = Double.parseDouble(row.getProfitLoss());
                                            tvTeam3BookOld.setText(row.getProfitLoss());
                                        } else {
                                            tvTeam3BookOld.setText("0");
                                        }

                                        if (ttApl > 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (ttApl < 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                        } else {
                                            double prevValue = 0;
                                            if (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0"))
                                                prevValue = Double.parseDouble(tvTeam3BookOld.getText().toString());
                                            double p = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.exposureText) + prevValue);
                                            tvTeam3BookNew.setText(" \u279d " + p);
                                            if (p > 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (p < 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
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
    public static List<FancyMarket> betRowsOK = new ArrayList<>();

    /**
     * Contents are replaced in place, so code holding the runnerRows reference sees the new rows.
     */
    public static void replaceActiveItems(List<RunnerInfo> freshRowsO) {
        runnerRows.clear();
        runnerRows.addAll(freshRowsO);
    }

    public static void showFancyBetDialog(Context aContext, Activity activity, List<AmountEntry> list,
                           int position, List<FancyMarket> fancyMarkets,
                           String runnerStatusO, String runnerStatusE, String freshRows,
                           FavoritesContract.FavoritesPresenter favoritesPresenter) {
        // Prevent multiple clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            // Too soon after last click -> ignore
            return;
        }

        // Update click time
        lastClickTime = SystemClock.elapsedRealtime();

        // Each sheet gets its own single-thread scheduler, stored in the static field that the
        // dismiss listener shuts down.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clear the selection state left by a previous sheet before this one fills it again.
        lastLayOdds = "";
        lastBackOdds = "";
        betAmount = "";
        betMode = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // runnerCount and marketId snapshot the opening state. Later clicks and ticks use
        // betRowsOK only while its size still equals runnerCount. The refresh tick uses
        // marketId to find the row again after the list changes.
        selectedIndex = position;
        FancyMarket visibleItem = fancyMarkets.get(selectedIndex);
        runnerCount = fancyMarkets.size();
        marketId = visibleItem.getMarketId();
        View fancyBetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog fancyBetSheet = new BottomSheetDialog(aContext);
        fancyBetSheet.setContentView(fancyBetView);
        // Outside taps do not close the sheet. It closes through cancel, a placed bet, or the
        // market disappearing from the list.
        fancyBetSheet.setCanceledOnTouchOutside(false);
        fancyBetSheet.show();

        fancyBetSheet.setOnDismissListener(dialog -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    // awaitTermination(0) returns at once. shutdownNow then drops any tick still
                    // queued, so no refresh touches views after dismissal. An interrupt is
                    // ignored.
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            // Every dismissal clears the shared search query, whatever closed the sheet.
            AppConfig.searchQuery = "";
        });

        fancyBetView.findViewById(R.id.clMainView);
        LinearLayout llBackLayout = fancyBetView.findViewById(R.id.ll_back);
        TextView tvBackRate = fancyBetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = fancyBetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLayLayout = fancyBetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = fancyBetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = fancyBetView.findViewById(R.id.tv_lay_amount);

        TextView tvRunnerName = fancyBetView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = fancyBetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = fancyBetView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = fancyBetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = fancyBetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = fancyBetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = fancyBetView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = fancyBetView.findViewById(R.id.rvMyAmount);

        TextView tvCancelLayout = fancyBetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = fancyBetView.findViewById(R.id.tvPlaceBet);

        FrameLayout flSuspendedMain = fancyBetView.findViewById(R.id.flSuspended1);
        TextView tvSuspendedLayout = fancyBetView.findViewById(R.id.tvSuspended1);

        String defaultKeyPad = "yes";

        if (AppConfig.toggleU) {
            defaultKeyPad = "no";
        } else {
            defaultKeyPad = "yes";
        }

        AppUtils.setupNumericKeypad(fancyBetView, tvCancelLayout, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, aContext, "", defaultKeyPad, "meter");

        tvStackMinMax.setText("STAKE : " + runnerStatusO + " - " + runnerStatusE);
        tvMaxProfit.setText("MAX-PROFIT : " + freshRows);

        tvRunnerName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(visibleItem.getTitle()));
        // A null or blank value shows as "00". The stake watcher treats "00" as "no amount". Back
        // values are trimmed before the check, lay values are not.
        tvBackRate.setText(visibleItem.getNo() != null && !visibleItem.getNo().trim().equals("") ? visibleItem.getNo() : "00");
        tvBackAmount.setText(visibleItem.getNoRate() != null && !visibleItem.getNoRate().trim().equals("") ? visibleItem.getNoRate() : "00");
        tvLayRate.setText(visibleItem.getYes() != null && !visibleItem.getYes().equals("") ? visibleItem.getYes() : "00");
        tvLayAmount.setText(visibleItem.getYesRate() != null && !visibleItem.getYesRate().equals("") ? visibleItem.getYesRate() : "00");

        // Quick amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(aContext, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(aContext, list, tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betMode);
        rvMyAmount.setAdapter(adapter);

        if (AppConfig.toggleU) {
            // Handle 'no' value
            adapter.setSide("no");
        } else {
            // Handle 'yes' value
            adapter.setSide("yes");
        }

        // With toggleU set, the sheet opens on the "no" side using the back rate, otherwise on the
        // "yes" side using the lay rate. The side is preselected only when that rate is not "",
        // "-" or "0"; if it is not, betType and betMode stay empty.
        if (AppConfig.toggleU) {
            if (!visibleItem.getNo().trim().equals("") && !visibleItem.getNo().trim().equals("-") && !visibleItem.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "no";
                    betMode = "no1";
                    tvBackCount.setText(visibleItem.getNo());
                    betAmount = visibleItem.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!visibleItem.getYes().trim().equals("") && !visibleItem.getYes().trim().equals("-") && !visibleItem.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    betMode = "yes1";
                    tvBackCount.setText(visibleItem.getYes());
                    betAmount = visibleItem.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Tapping the back box switches to the "no" side with the current back rate. The tap is
        // ignored while the list is empty, its size differs from runnerCount, or the rate is "",
        // "-" or "0".
        llBackLayout.setOnClickListener(v -> {
            if (!betRowsOK.isEmpty()) {
                if (runnerCount == betRowsOK.size()) {
                    FancyMarket visibleItem1 = betRowsOK.get(selectedIndex);
                    if (!visibleItem1.getNo().trim().equals("") && !visibleItem1.getNo().trim().equals("-") && !visibleItem1.getNo().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleU) {
                                AppConfig.toggleU = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(fancyBetView, tvCancelLayout, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, aContext, "", "no", "meter");
                            adapter.setSide("no");
                            betType = "no";
                            betMode = "no1";
                            tvBackCount.setText(visibleItem1.getNo());
                            betAmount = visibleItem1.getNoRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Tapping the lay box switches to the "yes" side with the current lay rate, under the same
        // guards as the back box.
        llLayLayout.setOnClickListener(v -> {
            if (!betRowsOK.isEmpty()) {
                if (runnerCount == betRowsOK.size()) {
                    FancyMarket visibleItem1 = betRowsOK.get(selectedIndex);
                    if (!visibleItem1.getYes().trim().equals("") && !visibleItem1.getYes().trim().equals("-") && !visibleItem1.getYes().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) {
                                AppConfig.toggleU = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(fancyBetView, tvCancelLayout, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, aContext, "", "yes", "meter");
                            adapter.setSide("yes");
                            betType = "yes";
                            betMode = "yes1";
                            tvBackCount.setText(visibleItem1.getYes());
                            betAmount = visibleItem1.getYesRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resets the place-bet label to "0" when the stake is blank, or when the selected
                // side's amount box shows a real value (not "" or "00").
                if (tvLayCount.getText().toString().trim().equals("") || (AppConfig.toggleU
                        ? !tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")
                        : !tvLayAmount.getText().toString().equals("") && !tvLayAmount.getText().toString().equals("00"))) {
                    AppUtils.setPlaceBetLabel(tvPlaceBet, "0");
                }
            }
        });

        tvCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset the stake before closing so the watcher leaves the label at "0".
                tvLayCount.setText("0");
                fancyBetSheet.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                // Too soon after last click -> ignore
                return;
            }

            // Update click time
            lastClickTime = SystemClock.elapsedRealtime();
            if (AppUtils.isNetworkConnected(aContext)) {
                if (!betRowsOK.isEmpty()) {
                    // Only place the bet while the list still matches the one the sheet was opened with
                    if (runnerCount == betRowsOK.size()) {
                        FancyMarket currentItem = betRowsOK.get(selectedIndex);
                        // A market that is suspended or has the ball running cancels the attempt
                        // with a toast. The sheet stays open.
                        if (currentItem.getBallRunning() == 1 || currentItem.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, aContext.getString(R.string.bet_canceled));
                            return;
                        }

                        String sizeText = tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, sizeText)) {
                            return;
                        }

                        String priceText = "";


                        // For "no1" the rate field gets the back amount, and for "yes1" the lay
                        // amount. Any other mode sends an empty string.
                        if (betMode.equals("no1")) {
                            priceText = currentItem.getNo();
                            priceText = currentItem.getNoRate();
                        } else if (betMode.equals("yes1")) {
                            priceText = currentItem.getYes();
                            priceText = currentItem.getYesRate();
                        }

                        JsonObject fancyApi = new JsonObject();
                        fancyApi.addProperty(aContext.getString(R.string.pksize), sizeText);
                        // The price is the text chosen when the side was picked, not the live rate
                        // shown in the boxes.
                        fancyApi.addProperty(aContext.getString(R.string.pkprice), tvBackCount.getText().toString());
                        fancyApi.addProperty(aContext.getString(R.string.pkrunner), currentItem.getTitle());
                        fancyApi.addProperty(aContext.getString(R.string.pkbettype), betType);
                        fancyApi.addProperty(aContext.getString(R.string.pkmtype), currentItem.getMType());
                        fancyApi.addProperty(aContext.getString(R.string.pkmarketid), currentItem.getMarketId());
                        fancyApi.addProperty(aContext.getString(R.string.pkeventid), currentItem.getEventId());
                        fancyApi.addProperty(aContext.getString(R.string.pkselectionid), currentItem.getMarketId());
                        fancyApi.addProperty(aContext.getString(R.string.pkrate), priceText);
                        fancyApi.addProperty(aContext.getString(R.string.pkeventname), AppConfig.userName);
                        fancyApi.addProperty(aContext.getString(R.string.pkmarketname), currentItem.getTitle());
                        fancyApi.addProperty(aContext.getString(R.string.pksportsid), currentItem.getSportId());
                        favoritesPresenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), fancyApi);

                        // Dismissing also stops the refresh scheduler through the dismiss
                        // listener.
                        fancyBetSheet.dismiss();
                        tvLayCount.setText("0");
                    }
                }
            } else {
                Toasts.showShortFailureToast(activity, aContext.getString(R.string.error_internet));
            }
        });

        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Starts at once and repeats every 300 ms. Views are only touched inside
            // runOnUiThread, because the scheduler runs on its own thread.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!betRowsOK.isEmpty() && runnerCount == betRowsOK.size()) {
                                FancyMarket visibleItem1 = betRowsOK.get(selectedIndex);
                                tvBackRate.setText(visibleItem1.getNo() != null && !visibleItem1.getNo().trim().equals("") ? visibleItem1.getNo() : "00");
                                tvBackAmount.setText(visibleItem1.getNoRate() != null && !visibleItem1.getNoRate().trim().equals("") ? visibleItem1.getNoRate() : "00");
                                // The first tick after opening only records the back rate. Later
                                // ticks animate the back box when the rate differs from the last
                                // one seen. For example, "45" then "46" animates and stores "46".
                                // A blank rate is stored as "", so the next tick goes back to
                                // record-only mode.
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(visibleItem1.getNo() != null && !visibleItem1.getNo().equals("") ? visibleItem1.getNo() : "")) {
                                        AppUtils.blinkBackDark(aContext, llBackLayout);
                                    }
                                    lastBackOdds = visibleItem1.getNo() != null && !visibleItem1.getNo().equals("") ? visibleItem1.getNo() : "";
                                } else {
                                    lastBackOdds = visibleItem1.getNo() != null && !visibleItem1.getNo().equals("") ? visibleItem1.getNo() : "";
                                }
                                tvLayRate.setText(visibleItem1.getYes() != null && !visibleItem1.getYes().equals("") ? visibleItem1.getYes() : "00");
                                tvLayAmount.setText(visibleItem1.getYesRate() != null && !visibleItem1.getYesRate().equals("") ? visibleItem1.getYesRate() : "00");
                                // Same change tracking as the back side, for the lay rate. A
                                // change from a value to blank animates, but a change from blank
                                // to a value does not.
                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(visibleItem1.getYes() != null && !visibleItem1.getYes().equals("") ? visibleItem1.getYes() : "")) {
                                        AppUtils.blinkBackDark(aContext, llLayLayout);
                                    }
                                    lastLayOdds = visibleItem1.getYes() != null && !visibleItem1.getYes().equals("") ? visibleItem1.getYes() : "";
                                } else {
                                    lastLayOdds = visibleItem1.getYes() != null && !visibleItem1.getYes().equals("") ? visibleItem1.getYes() : "";
                                }
                                // Suspended wins over ball running when both are 1. The overlay
                                // hides only when neither is set.
                                if (visibleItem1.getSuspended() == 1) {
                                    flSuspendedMain.setVisibility(View.VISIBLE);
                                    tvSuspendedLayout.setText("Suspended");
                                } else if (visibleItem1.getBallRunning() == 1) {
                                    flSuspendedMain.setVisibility(View.VISIBLE);
                                    tvSuspendedLayout.setText("Ball Running");
                                } else {
                                    flSuspendedMain.setVisibility(View.GONE);
                                }
                            } else {
                                // The list changed: find the selected market again or close the sheet
                                int indexO = AppUtils.indexOfItem(betRowsOK, marketId);
                                if (indexO != -1) {
                                    selectedIndex = indexO;
                                    runnerCount = betRowsOK.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, aContext.getString(R.string.bet_canceled));
                                    fancyBetSheet.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
    public static List<RunnerState> runnerStates = new ArrayList<>();
    public static List<RunnerState> filteredRunnerStates = new ArrayList<>();
    /**
     * liveRunners is read on every tick and click. Its size must match runnerCount, or the sheet
     * closes.
     */
    public static List<RunnerInfo> liveRunners = new ArrayList<>();

    /**
     * Opens the place-bet sheet for runner i of mList, so i must be a valid index. allStack and
     * allMax are shown as the stake range, and allProfit as the maximum profit. marketName is sent
     * with the bet, and list fills the quick-amount grid.
     */
    public static void showPlaceBetSheet2(Context context, Activity activity, List<AmountEntry> list, int i, List<RunnerInfo> mList, String allStack, String allMax, String allProfit, final FavoritesContract.FavoritesPresenter presenter, String marketName) {

        // This one-second debounce shares lastClickTime with the Place Bet button. A Place Bet tap
        // within a second of opening the sheet is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread scheduler, which drives the live refresh and is
        // stopped on dismiss.
        refreshExecutor = Executors.newScheduledThreadPool(1); // lightweight single thread
        // The bet selection is cleared on every open, so values from an earlier sheet are never
        // sent.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = ""; // track previous lay price
        lastBackRate = "";
        AppConfig.fastBetMode = false;  // Initialize global flag
        AppConfig.autoLogout = true;
        selectedIndex = i;
        RunnerInfo selected = mList.get(i);
        runnerCount = mList.size();
        marketId = selected.getMarketId();
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(false); // Don't dismiss on outside touch
        bottomSheetDialog.show();

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    // shutdown stops further periodic runs. awaitTermination with a zero timeout
                    // does not wait, and shutdownNow then interrupts any run in progress.
                    if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                        refreshExecutor.shutdown();
                        refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                        refreshExecutor.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                // walletBalance "0" makes the next sheet show the amount grid and keypad, prefill
                // a stake of "0", and leave out cashOutData.
                AppConfig.searchQuery = "";
                AppConfig.walletBalance = "0";
            }
        });
        // Layout bindings
        ConstraintLayout clBookTwo = view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = view.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = view.findViewById(R.id.tvTeam3BookNew);
        // The book rows stay hidden until the refresh fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = view.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = view.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        View clKeyBoard = view.findViewById(R.id.clKeyBoard);
        FrameLayout flSuspended = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        // The side comes from the global back/lay flag as it stands when the sheet opens.
        String side = AppConfig.toggleS?"back":"lay";

        AppUtils.setupNumericKeypad(view,tvCancelBet,tvPlaceBet,ivLayMinus,ivLayPlus,tvBackCount,
                tvLayCount,context,"mo",side,"all");
    // --- Initial setup ---
        tvStackMinMax.setText("STAKE : " + allStack + " - " + allMax);
        tvMaxProfit.setText("MAX-PROFIT : " + allProfit);
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(selected.getRunnerName()));

        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double oldBook = 0;
        // A null or blank profit/loss shows "0". An unparseable one is shown as text, but it is
        // colored as zero.
        if (selected.getProfitLoss() != null && !selected.getProfitLoss().equals("")) {
            tvProfLossOld.setText(selected.getProfitLoss());
            try {
                oldBook = Double.parseDouble(selected.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else tvProfLossOld.setText("0");
        // Only a negative book gets the loss color. Zero uses the profit color.
        tvProfLossOld.setTextColor(oldBook > 0 ? context.getResources().getColor(R.color.profit_color) : oldBook < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // Blank or "-" prices and sizes show as "0.00".
        tvBackRate.setText(selected.getBackPrice() != null && (!selected.getBackPrice().trim().equals("") && !selected.getBackPrice().trim().equals("-")) ? selected.getBackPrice() : "0.00");
        tvBackAmount.setText(selected.getBackSize() != null && (!selected.getBackSize().trim().equals("") && !selected.getBackSize().trim().equals("-")) ? selected.getBackSize() : "0.00");
        tvLayRate.setText(selected.getLayPrice() != null && (!selected.getLayPrice().trim().equals("") && !selected.getLayPrice().trim().equals("-")) ? selected.getLayPrice() : "0.00");
        tvLayAmount.setText(selected.getLaySize() != null && (!selected.getLaySize().trim().equals("") && !selected.getLaySize().trim().equals("-")) ? selected.getLaySize() : "0.00");
        // A non-"0" walletBalance hides the amount grid and keypad. The same value becomes the
        // starting stake.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }
        // --- RecyclerView setup ---
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        // The quick amounts are laid out in a grid of 6 columns.
        rvMyAmount.setNestedScrollingEnabled(false);
        final BetAmountAdapter adapter = new BetAmountAdapter(context, list, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", AppConfig.toggleS ? "back" : "lay");
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // --- Initial price prefill for the selected side ---
        try {
            // Whatever the side, tvBackCount holds the odds and tvLayCount holds the stake. The
            // stake is reset to "0" before the odds are written, so the odds watcher sees a zero
            // stake first. Nothing is prefilled when the price is blank or "-", and selectedRate
            // then stays "" and blocks placing the bet.
            if (AppConfig.toggleS) {
                if (selected.getBackSize() != null && (!selected.getBackSize().trim().equals("") && !selected.getBackSize().trim().equals("-"))) {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    tvLayCount.setText("0");
                    selectedRate = selected.getBackPrice();
                    tvBackCount.setText(selected.getBackPrice());
                    selectionId = String.valueOf(selected.getSelectionId());
                    betType = "back";
                    runnerName = selected.getRunnerName();
                }
            } else {
                if (selected.getLayPrice() != null && (!selected.getLayPrice().trim().equals("") && !selected.getLayPrice().trim().equals("-"))) {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = selected.getLayPrice();
                    tvBackCount.setText(selected.getLayPrice());
                    runnerName = selected.getRunnerName();
                    selectionId = String.valueOf(selected.getSelectionId());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // --- Click Listeners for Back/Lay ---
        llBack.setOnClickListener(v -> {
            // Clicks are ignored unless liveRunners is filled and still has the size seen at open,
            // which keeps selectedIndex in range. liveRunners must be in the same order as mList.
            // Prices that are blank, "-", "0" or "0.00" cannot be selected.
            if (!liveRunners.isEmpty() && liveRunners.size() == runnerCount) {
                RunnerInfo curr = liveRunners.get(selectedIndex);
                if (curr.getBackPrice() != null && (!curr.getBackPrice().trim().equals("") && !curr.getBackPrice().trim().equals("-") && !curr.getBackPrice().trim().equals("0") && !curr.getBackPrice().trim().equals("0.00"))) {
                    try {
                        if (!AppConfig.toggleS) AppConfig.toggleS = true;
                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;
                        // The keypad and amount adapter are rewired for the back side before the
                        // odds are replaced.
                        AppUtils.setupNumericKeypad(view,tvCancelBet,tvPlaceBet,ivLayMinus,ivLayPlus,tvBackCount,
                                tvLayCount,context,"mo","back","all");
                        adapter.setSide("back");
                        tvLayCount.setText("0");
                        selectedRate = curr.getBackPrice();
                        tvBackCount.setText(curr.getBackPrice());
                        // The price comes from the live row, but selectionId and runnerName come
                        // from the runner captured at open.
                        selectionId = String.valueOf(selected.getSelectionId());
                        betType = "back";
                        runnerName = selected.getRunnerName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        llLay.setOnClickListener(v -> {
            if (!liveRunners.isEmpty() && liveRunners.size() == runnerCount) {
                RunnerInfo curr = liveRunners.get(selectedIndex);
                if (curr.getLayPrice() != null && (!curr.getLayPrice().trim().equals("") && !curr.getLayPrice().trim().equals("-") && !curr.getLayPrice().trim().equals("0") && !curr.getLayPrice().trim().equals("0.00"))) {
                    try {
                        // Switching to lay rewires the keypad and adapter for that side. Unlike
                        // the back branch, the fast-bet and logout flags are left as they are.
                        if (AppConfig.toggleS) AppConfig.toggleS = false;
                        AppUtils.setupNumericKeypad(view,tvCancelBet,tvPlaceBet,ivLayMinus,ivLayPlus,tvBackCount,
                                tvLayCount,context,"mo","lay","all");
                        adapter.setSide("lay");
                        tvLayCount.setText("0");
                        AppConfig.toggleS = false;
                        betType = "lay";
                        selectedRate = curr.getLayPrice();
                        tvBackCount.setText(curr.getLayPrice());
                        runnerName = selected.getRunnerName();
                        selectionId = String.valueOf(selected.getSelectionId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // --- TextWatchers for dynamic PL calculation ---
        tvLayCount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A blank stake zeroes the profit values and the place-bet label.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            // The odds are rounded to two places with "#.##" before the check.
                            // Profit is (odds − 1) × stake, also rounded. For example, odds 2.5
                            // and stake 100 give 150.0.
                            double backVal = Double.parseDouble(df.format(Double.parseDouble(tvBackCount.getText().toString())));
                            if (backVal > 1) {
                                double stake = Double.parseDouble(tvLayCount.getText().toString());
                                double profit = Double.parseDouble(df.format((backVal - 1) * stake));
                                // On the back side the place-bet label shows the profit. On the
                                // lay side it shows the stake.
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(profit), tvLayCount.getText().toString());
                                    com.app.best.utility.AppUtils.setPlaceBetText(tvPlaceBet, "" + profit);
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(profit), tvLayCount.getText().toString());
                                    com.app.best.utility.AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");
                    com.app.best.utility.AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvBackCount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Odds that are blank or "-" zero the profit values and the label. Odds of 1 or
                // less leave them unchanged.
                if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double backVal = Double.parseDouble(df.format(Double.parseDouble(tvBackCount.getText().toString())));
                        if (backVal > 1) {
                            double stake = Double.parseDouble(tvLayCount.getText().toString());
                            double profit = Double.parseDouble(df.format((backVal - 1) * stake));
                            if (AppConfig.toggleS) {
                                com.app.best.utility.AppUtils.setPlaceBetText(tvPlaceBet, "" + profit);
                                AppUtils.setPlValues(String.valueOf(profit), tvLayCount.getText().toString());
                            } else {
                                com.app.best.utility.AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(profit), tvLayCount.getText().toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");
                    com.app.best.utility.AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });
        // This is set only after both watchers are attached, so the profit and place-bet label are
        // computed for the initial stake.
        tvLayCount.setText(AppConfig.walletBalance);
        // --- Cancel & Place Bet ---
        tvCancelBet.setOnClickListener(v -> {
            // Cancelling resets the shared bet state and the stake before closing the sheet.
            com.app.best.utility.AppUtils.resetBetState();
            tvLayCount.setText("0");
            bottomSheetDialog.dismiss();
        });
        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (!liveRunners.isEmpty() && liveRunners.size() == runnerCount) {
                RunnerInfo curr = liveRunners.get(selectedIndex);
                // A runner flagged as suspended, or with statusApi 1, cannot take a bet and shows
                // bet_canceled.
                if (curr.getSuspended() != 1 && curr.getStatusApi() != 1) {
                    double oddsVal = 0;
                    try {
                        // Blank, "-" or "0.00" odds count as 0. Anything below 1.01 is rejected
                        // with rate_error.
                        if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-") || tvBackCount.getText().toString().equals("0.00"))
                            oddsVal = 0;
                        else
                            oddsVal = Double.parseDouble(df.format(Double.parseDouble(tvBackCount.getText().toString())));
                    } catch (Exception e) {
                        oddsVal = 0;
                    }
                    if (oddsVal >= 1.01) {
                        double stake = 0;
                        try {
                            // A blank, "-" or unparseable stake counts as 0 and is rejected with
                            // amount_error.
                            if (tvLayCount.getText().toString().trim().equals("") || tvLayCount.getText().toString().trim().equals("-"))
                                stake = 0;
                            else
                                stake = Double.parseDouble(tvLayCount.getText().toString());
                        } catch (Exception e) {
                            stake = 0;
                        }
                        if (stake > 0) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // An empty selectedRate means no side was ever picked with a
                                // usable price.
                                if (selectedRate != null && !selectedRate.equals("")) {
                                    String str = tvLayCount.getText().toString();
                                    // The rate sent is the latest displayed rate for the chosen
                                    // side, refreshed on every tick. The price sent is the odds
                                    // the user edited. If betType was never set, the rate is "0".
                                    if (betType.equals("back")) {
                                        if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-"))
                                            selectedRate = "0";
                                        else selectedRate = tvBackRate.getText().toString();
                                    } else if (betType.equals("lay")) {
                                        if (tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-"))
                                            selectedRate = "0";
                                        else selectedRate = tvLayRate.getText().toString();
                                    } else selectedRate = "0";
                                    JsonObject formFields = new JsonObject();
                                    formFields.addProperty(context.getString(R.string.pksize), str);
                                    formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                    formFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                                    formFields.addProperty(context.getString(R.string.pkbettype), betType);
                                    formFields.addProperty(context.getString(R.string.pkmtype), curr.getMType());
                                    formFields.addProperty(context.getString(R.string.pkmarketid), curr.getMarketId());
                                    formFields.addProperty(context.getString(R.string.pkeventid), curr.getEventId());
                                    formFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                    formFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                                    formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                    formFields.addProperty(context.getString(R.string.pkmarketname), marketName);
                                    formFields.addProperty(context.getString(R.string.pksportsid), curr.getSportId());
                                    // cashOutData is sent only when walletBalance is not "0". It
                                    // has one entry per live runner, with blank prices zeroed and
                                    // a blank profit_loss sent as "0".
                                    if (!AppConfig.walletBalance.equals("0")) {
                                        //Calculation Profit loss
                                        JsonArray cashOutData = new JsonArray();
                                        for (int k = 0; k < liveRunners.size(); k++) {
                                            JsonObject item = new JsonObject();
                                            item.addProperty("backprice", BookUtils.zeroIfEmpty(liveRunners.get(k).getBackPrice()));
                                            item.addProperty("layprice", BookUtils.zeroIfEmpty(liveRunners.get(k).getLayPrice()));
                                            item.addProperty("marketId", liveRunners.get(k).getMarketId());
                                            item.addProperty("selectionId", liveRunners.get(k).getSelectionId());
                                            item.addProperty("profit_loss", liveRunners.get(k).getProfitLoss() != null && !liveRunners.get(k).getProfitLoss().isEmpty() ? liveRunners.get(k).getProfitLoss() : "0");
                                            item.addProperty("runnerName", liveRunners.get(k).getRunnerName());
                                            cashOutData.add(item);
                                        }
                                        formFields.add("cashOutData", cashOutData);
                                    }
                                    presenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                                    // Dismissing runs the dismiss listener, which stops the
                                    // refresh and resets walletBalance to "0". Setting the stake
                                    // to "0" afterwards fires the stake watcher.
                                    bottomSheetDialog.dismiss();
                                    tvLayCount.setText("0");
                                    com.app.best.utility.AppUtils.resetBetState();
                                } else
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            } else
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                        } else
                            Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                    } else
                        Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                } else
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
            }
        });

        // The step buttons work only on parseable odds. Blank or "-" is ignored.
        ivBackMinus.setOnClickListener(v -> {
            try {
                if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                    return;
                double curr = Double.parseDouble(df.format(Double.parseDouble(tvBackCount.getText().toString())));
                // The minus button never takes the odds below 1.01. For example, 1.02 becomes
                // 1.01, and 1.01 stays unchanged.
                if (curr > 1.01) {
                    double newVal = Double.parseDouble(df.format(curr - 0.01));
                    tvBackCount.setText(String.valueOf(newVal));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ivBackPlus.setOnClickListener(v -> {
            try {
                if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                    return;
                double curr = Double.parseDouble(df.format(Double.parseDouble(tvBackCount.getText().toString())));
                // A double is shown as text here, so 1.99 plus one step shows "2.0".
                double newVal = Double.parseDouble(df.format(curr + 0.01));
                tvBackCount.setText(String.valueOf(newVal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // --- CONTINUOUS LIVE UPDATE MARKET ODDS VIA BACK TASK ---
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Runs every 300 ms with no initial delay, and each run only posts its work to the UI
            // thread. Because the first run is immediate, liveRunners must already hold
            // runnerCount rows when the sheet opens, or the sheet shows bet_canceled and closes at
            // once.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!liveRunners.isEmpty() && runnerCount == liveRunners.size()) {
                                RunnerInfo curr = liveRunners.get(selectedIndex);
                                // Back/Lay Rate
                                tvBackRate.setText(curr.getBackPrice() != null && (!curr.getBackPrice().trim().equals("") && !curr.getBackPrice().trim().equals("-")) ? curr.getBackPrice() : "0.00");
                                tvBackAmount.setText(curr.getBackSize() != null && (!curr.getBackSize().trim().equals("") && !curr.getBackSize().trim().equals("-")) ? curr.getBackSize() : "0.00");
                                // A blink needs an earlier non-empty rate that differs from the
                                // new one. The first tick, or a tick after an empty rate, only
                                // records the value.
                                if(!lastBackRate.equals("")) {
                                    if(!lastBackRate.equals(curr.getBackPrice() != null && (!curr.getBackPrice().equals("")) ? curr.getBackPrice() : "")){
                                        AppUtils.blinkBackDark(context,llBack);
                                    }
                                    lastBackRate =  curr.getBackPrice() != null && (!curr.getBackPrice().equals("")) ? curr.getBackPrice() : "";
                                }else{
                                    lastBackRate =  curr.getBackPrice() != null && (!curr.getBackPrice().equals("")) ? curr.getBackPrice() : "";
                                }
                                tvLayRate.setText(curr.getLayPrice() != null && (!curr.getLayPrice().trim().equals("") && !curr.getLayPrice().trim().equals("-")) ? curr.getLayPrice() : "0.00");
                                tvLayAmount.setText(curr.getLaySize() != null && (!curr.getLaySize().trim().equals("") && !curr.getLaySize().trim().equals("-")) ? curr.getLaySize() : "0.00");
                                // This follows the same rule as the back rate: blink only on a
                                // change from an earlier non-empty lay price.
                                if(!lastLayPrice.equals("")) {
                                    if(!lastLayPrice.equals(curr.getLayPrice() != null && (!curr.getLayPrice().equals("")) ? curr.getLayPrice() : "")){
                                        AppUtils.blinkBackLay(context,llLay);
                                    }
                                    lastLayPrice =  curr.getLayPrice() != null && (!curr.getLayPrice().equals("")) ? curr.getLayPrice() : "";
                                } else{
                                    lastLayPrice =  curr.getLayPrice() != null && (!curr.getLayPrice().equals("")) ? curr.getLayPrice() : "";
                                }
                                // Suspended
                                if (curr.getSuspended() == 1 || curr.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else flSuspended.setVisibility(View.GONE);

                                // Profit/Loss
                                if (liveRunners.size() > 2) clBookThree.setVisibility(View.VISIBLE);
                                else clBookThree.setVisibility(View.GONE);

                                // Maps the other runners onto the two book rows by index. If
                                // selected is 0, runner 1 goes to row two and runner 2 to row
                                // three. If selected is 1, runner 0 goes to row two and runner 2
                                // to row three. If selected is 2, runner 0 goes to row two and
                                // runner 1 to row three. Runners past index 2 are never shown.
                                for (int k = 0; k < liveRunners.size(); k++) {
                                    RunnerInfo row = liveRunners.get(k);
                                    // The selected runner adds AppConfig.walletText to its old
                                    // book, while the other rows add AppConfig.profitText. A
                                    // profitText of "0" clears every projection, including this
                                    // one.
                                    if (k == selectedIndex) {
                                        if (AppConfig.profitText.equals("0")) {
                                            tvProfLossNew.setText("");
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // The old value is read back from tvProfLossOld, which
                                            // was set once at open and is not refreshed. Blank or
                                            // "0" counts as 0. For example, old 120 and walletText
                                            // -50 show " ➝ 70" after rounding.
                                            double old = (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0")) ? Double.parseDouble(tvProfLossOld.getText().toString()) : 0;
                                            double res = old + Double.parseDouble(AppConfig.walletText);
                                            res = com.app.best.util.BookUtils.roundToTwoDecimals(res);
                                            tvProfLossNew.setText(" ➝ " + res);
                                            tvProfLossNew.setTextColor(res > 0 ? context.getResources().getColor(R.color.profit_color) : res < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
                                        }
                                    } else if (k == 0 || (k == 1 && selectedIndex != 2)) {
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(row.getRunnerName()));
                                        double book = 0;
                                        if (row.getProfitLoss() != null && !row.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam2BookOld.setText(row.getProfitLoss());
                                            book = Double.parseDouble(row.getProfitLoss());
                                        } else tvTeam2BookOld.setText("0");
                                        tvTeam2BookOld.setTextColor(book > 0 ? context.getResources().getColor(R.color.profit_color) : book < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double old = (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0")) ? Double.parseDouble(tvTeam2BookOld.getText().toString()) : 0;
                                            double res = old + Double.parseDouble(AppConfig.profitText);
                                            res = com.app.best.util.BookUtils.roundToTwoDecimals(res);
                                            tvTeam2BookNew.setText(" ➝ " + res);
                                            tvTeam2BookNew.setTextColor(res > 0 ? context.getResources().getColor(R.color.profit_color) : res < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
                                        }
                                    } else if ((k == 1 && selectedIndex == 2) || k == 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(row.getRunnerName()));
                                        double book = 0;
                                        if (row.getProfitLoss() != null && !row.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam3BookOld.setText(row.getProfitLoss());
                                            book = Double.parseDouble(row.getProfitLoss());
                                        } else tvTeam3BookOld.setText("0");
                                        tvTeam3BookOld.setTextColor(book > 0 ? context.getResources().getColor(R.color.profit_color) : book < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double old = (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0")) ? Double.parseDouble(tvTeam3BookOld.getText().toString()) : 0;
                                            double res = old + Double.parseDouble(AppConfig.profitText);
                                            res = com.app.best.util.BookUtils.roundToTwoDecimals(res);
                                            tvTeam3BookNew.setText(" ➝ " + res);
                                            tvTeam3BookNew.setTextColor(res > 0 ? context.getResources().getColor(R.color.profit_color) : res < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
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
            }, 0,  // initial delay
                    300,             // period between runs
                    TimeUnit.MILLISECONDS);
        }
    }

    // Shows the fancy place-bet bottom sheet, wires its buttons and stake field,
    // and refreshes the shown odds every 300 ms while it is open.
    public static void showPlaceBetSheet(Context context, Activity activity, List<AmountEntry> listAmount,
                                         List<FancyMarket> listOddsPremium, int nRunnerIndex, String minLimit,
                                         String maxLimit, String maxProfitLimit, FavoritesPresenter presenter,
                                         String title) {
        // Opening the sheet and tapping Place Bet share lastClickTime, so a second open within
        // 1000 ms is dropped. A Place Bet tap within 1000 ms of opening is ignored too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread scheduler for the odds refresh. The dismiss
        // listener shuts down whatever executor this static field holds.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clear the side and price state left by the previous sheet, so a bet can't reuse another
        // runner's side or rate.
        lastLayOdds = "";
        lastBackOdds = "";
        betAmount = "";
        betMode = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = nRunnerIndex;
        // nRunnerIndex must be a valid index into listOddsPremium, or this throws before the sheet
        // is shown.
        FancyMarket foundMarket = listOddsPremium.get(nRunnerIndex);
        runnerCount = listOddsPremium.size();
        // The market id is kept so the refresh task can find this runner again when backSelections
        // is replaced by a list of a different size.
        marketId = foundMarket.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Dismissing by any path (cancel, place bet, lost market) stops the refresh.
        // awaitTermination with 0 returns at once, and shutdownNow then cancels pending runs. An
        // interrupt is ignored and deviceId is still cleared.
        dialog.setOnDismissListener(dialog1 -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.deviceId = "";
        });

        view.findViewById(R.id.clMainView);
        LinearLayout backButton = view.findViewById(R.id.ll_back);
        TextView backRate = view.findViewById(R.id.tv_back_rate);
        TextView backAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout layButton = view.findViewById(R.id.ll_lay);
        TextView layRate = view.findViewById(R.id.tv_lay_rate);
        TextView layAmount = view.findViewById(R.id.tv_lay_amount);
        TextView teamName = view.findViewById(R.id.tv_team_one);
        TextView minMaxText = view.findViewById(R.id.tvStackMinMax);
        TextView maxProfitText = view.findViewById(R.id.tvMaxProfit);
        EditText backCount = view.findViewById(R.id.tvBackCount);
        ImageView decreaseLay = view.findViewById(R.id.ivLayMinus);
        EditText layCount = view.findViewById(R.id.tvLayCount);
        ImageView increaseLay = view.findViewById(R.id.ivLayPlus);
        RecyclerView recyclerView = view.findViewById(R.id.rvMyAmount);
        TextView cancelButton = view.findViewById(R.id.tvCancelBet);
        TextView placeBetButton = view.findViewById(R.id.tvPlaceBet);
        FrameLayout suspendedFrame = view.findViewById(R.id.flSuspended1);
        TextView suspendedText = view.findViewById(R.id.tvSuspended1);

        // A selected back side maps to the "no" keypad side, and otherwise to "yes". The amount
        // adapter below uses the same mapping.
        String mode = AppConfig.sessionBackSelected ? "no" : "yes";
        AppUtils.setupNumericKeypad(view, cancelButton, placeBetButton, decreaseLay, increaseLay,
                backCount, layCount, context, "", mode, "all");

        minMaxText.setText("STAKE : " + minLimit + " - " + maxLimit);
        maxProfitText.setText("MAX-PROFIT : " + maxProfitLimit);
        teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(foundMarket.getTitle()));
        // A blank value is shown as "00". The stake watcher treats "00" as "no rate yet" and skips
        // the calculation.
        backRate.setText(foundMarket.getNo() != null && !foundMarket.getNo().trim().equals("") ? foundMarket.getNo() : "00");
        backAmount.setText(foundMarket.getNoRate() != null && !foundMarket.getNoRate().trim().equals("") ? foundMarket.getNoRate() : "00");
        layRate.setText(foundMarket.getYes() != null && !foundMarket.getYes().equals("") ? foundMarket.getYes() : "00");
        layAmount.setText(foundMarket.getYesRate() != null && !foundMarket.getYesRate().equals("") ? foundMarket.getYesRate() : "00");

        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setNestedScrollingEnabled(false);
        EditBetAmountAdapter amountAdapter = new EditBetAmountAdapter(context, listAmount, layCount, backAmount,
                layAmount, placeBetButton, new androidx.fragment.app.Fragment(), "F1", betMode);
        recyclerView.setAdapter(amountAdapter);
        amountAdapter.setSide(AppConfig.sessionBackSelected ? "no" : "yes");

        // A side is preselected only when its price is not blank, "-" or "0". Otherwise betType
        // and betMode stay empty until the user taps a side.
        if (AppConfig.sessionBackSelected) {
            if (!foundMarket.getNo().trim().equals("") && !foundMarket.getNo().trim().equals("-") &&
                    !foundMarket.getNo().trim().equals("0")) {
                try {
                    layCount.setText("0");
                    betType = "no";
                    betMode = "no1";
                    backCount.setText(foundMarket.getNo());
                    betAmount = foundMarket.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!foundMarket.getYes().trim().equals("") && !foundMarket.getYes().trim().equals("-") &&
                    !foundMarket.getYes().trim().equals("0")) {
                try {
                    layCount.setText("0");
                    betType = "yes";
                    betMode = "yes1";
                    backCount.setText(foundMarket.getYes());
                    betAmount = foundMarket.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check ties selectedIndex to the list it was taken from. If
                // backSelections has been replaced with a different size, the tap does nothing
                // until the refresh task updates the index.
                if (!backSelections.isEmpty() && runnerCount == backSelections.size()) {
                    FancyMarket runner = backSelections.get(selectedIndex);
                    if (runner == null) return;
                    // A side with no usable price can't be chosen.
                    if (runner.getNo().trim().equals("") || runner.getNo().trim().equals("-") ||
                            runner.getNo().trim().equals("0")) {
                        return;
                    }
                    try {
                        if (!AppConfig.sessionBackSelected) {
                            AppConfig.sessionBackSelected = true;
                        }
                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;
                        AppUtils.setupNumericKeypad(view, cancelButton, placeBetButton, decreaseLay, increaseLay,
                                backCount, layCount, context, "", "no", "all");
                        amountAdapter.setSide("no");
                        // Switching sides resets the stake to "0", so a stake entered for one side
                        // isn't carried to the other.
                        layCount.setText("0");
                        betType = "no";
                        betMode = "no1";
                        backCount.setText(runner.getNo());
                        betAmount = runner.getNoRate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        layButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backSelections.isEmpty() && runnerCount == backSelections.size()) {
                    FancyMarket runner = backSelections.get(selectedIndex);
                    if (runner == null) return;
                    if (runner.getYes().trim().equals("") || runner.getYes().trim().equals("-") ||
                            runner.getYes().trim().equals("0")) {
                        return;
                    }
                    try {
                        if (AppConfig.sessionBackSelected) {
                            AppConfig.sessionBackSelected = false;
                        }
                        layCount.setText("0");
                        AppUtils.setupNumericKeypad(view, cancelButton, placeBetButton, decreaseLay, increaseLay,
                                backCount, layCount, context, "", "yes", "all");
                        amountAdapter.setSide("yes");
                        betType = "yes";
                        betMode = "yes1";
                        backCount.setText(runner.getYes());
                        betAmount = runner.getYesRate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        layCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The payout is rate × stake / 100 in integer math, for example rate 90 and stake
                // 150 give 13500 / 100 = 135. Only rates above 1 update the button. On the "no"
                // side the button shows the stake itself, and on the "yes" side it shows the
                // computed amount. Non-numeric text throws NumberFormatException, which is caught,
                // and the button keeps its old text.
                long amount = 0;
                if (!layCount.getText().toString().trim().equals("")) {
                    try {
                        if (AppConfig.sessionBackSelected) {
                            if (backAmount.getText().toString().equals("") || backAmount.getText().toString().equals("00")) {
                                return;
                            }
                            long rate = Long.parseLong(backAmount.getText().toString());
                            if (rate > 1) {
                                amount = (rate * Long.parseLong(layCount.getText().toString())) / 100;
                                AppUtils.setPlaceBetText(placeBetButton, layCount.getText().toString());
                            }
                        } else {
                            if (layAmount.getText().toString().equals("") || layAmount.getText().toString().equals("00")) {
                                return;
                            }
                            long rate = Long.parseLong(layAmount.getText().toString());
                            if (rate > 1) {
                                amount = (rate * Long.parseLong(layCount.getText().toString())) / 100;
                                AppUtils.setPlaceBetText(placeBetButton, amount + "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty stake field shows "0" on the button instead of keeping the last
                    // amount.
                    AppUtils.setPlaceBetText(placeBetButton, "0");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layCount.setText("0");
                dialog.dismiss();
            }
        });

        placeBetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 1000 ms guard as on opening, so a double tap sends one order.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The network check runs before anything is read, so an offline tap leaves the
                // sheet open with its stake intact.
                if (!AppUtils.isNetworkConnected(context)) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                    return;
                }
                // Refuse the bet while the list and the remembered index may be out of step. The
                // refresh task resolves this within 300 ms or closes the sheet.
                if (backSelections.isEmpty() || runnerCount != backSelections.size()) {
                    return;
                }
                FancyMarket runner = backSelections.get(selectedIndex);
                // These status flags are read at tap time from the live list, not from what the
                // overlay last showed.
                if (runner.getBallRunning() == 1 || runner.getSuspended() == 1) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    return;
                }
                String stake = layCount.getText().toString();
                if (!FormValidator.isValidStake(activity, stake)) {
                    return;
                }
                String price = "";
                // Only the last assignment in each branch reaches the payload, so pkrate carries
                // the side's rate. The price sent under pkprice is the number in backCount.
                if (betMode.equals("no1")) {
                    price = runner.getNo();
                    price = runner.getNoRate();
                } else if (betMode.equals("yes1")) {
                    price = runner.getYes();
                    price = runner.getYesRate();
                }
                JsonObject fields = new JsonObject();
                fields.addProperty(context.getString(R.string.pksize), stake);
                fields.addProperty(context.getString(R.string.pkprice), backCount.getText().toString());
                fields.addProperty(context.getString(R.string.pkrunner), runner.getTitle());
                fields.addProperty(context.getString(R.string.pkbettype), betType);
                fields.addProperty(context.getString(R.string.pkmtype), runner.getMType());
                fields.addProperty(context.getString(R.string.pkmarketid), runner.getMarketId());
                fields.addProperty(context.getString(R.string.pkeventid), runner.getEventId());
                fields.addProperty(context.getString(R.string.pkselectionid), runner.getMarketId());
                fields.addProperty(context.getString(R.string.pkrate), price);
                fields.addProperty(context.getString(R.string.pkeventname), title);
                fields.addProperty(context.getString(R.string.pkmarketname), runner.getTitle());
                fields.addProperty(context.getString(R.string.pksportsid), runner.getSportId());
                // The order is handed to the presenter, and the sheet closes right away without
                // waiting for the response.
                presenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), fields);
                layCount.setText("0");
                dialog.dismiss();
            }
        });

        // The task runs at once and then every 300 ms. All view work is posted to the UI thread
        // because the scheduler runs on its own thread.
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!backSelections.isEmpty() && runnerCount == backSelections.size()) {
                                FancyMarket runner = backSelections.get(selectedIndex);
                                backRate.setText(runner.getNo() != null && !runner.getNo().trim().equals("") ? runner.getNo() : "00");
                                backAmount.setText(runner.getNoRate() != null && !runner.getNoRate().trim().equals("") ? runner.getNoRate() : "00");

                                String backValue = "";
                                // lastBackOdds is reset to "" on opening, so the first tick only
                                // records the price. Later ticks blink the back button when the
                                // price differs from the previous tick.
                                if (!lastBackOdds.equals("")) {
                                    String currentBack = runner.getNo() != null && !runner.getNo().equals("") ? runner.getNo() : "";
                                    if (!lastBackOdds.equals(currentBack)) {
                                        AppUtils.blinkBackLay(context, backButton);
                                    }
                                    backValue = runner.getNo() != null && !runner.getNo().equals("") ? runner.getNo() : "";
                                } else {
                                    backValue = runner.getNo() != null && !runner.getNo().equals("") ? runner.getNo() : "";
                                }
                                lastBackOdds = backValue;

                                layRate.setText(runner.getYes() != null && !runner.getYes().equals("") ? runner.getYes() : "00");
                                layAmount.setText(runner.getYesRate() != null && !runner.getYesRate().equals("") ? runner.getYesRate() : "00");

                                String layValue = "";
                                // Same rule for the lay button: no blink on the first tick, then a
                                // blink on each change.
                                if (!lastLayOdds.equals("")) {
                                    String currentLay = runner.getYes() != null && !runner.getYes().equals("") ? runner.getYes() : "";
                                    if (!lastLayOdds.equals(currentLay)) {
                                        AppUtils.blinkBackDark(context, layButton);
                                    }
                                    if (runner.getYes() != null && !runner.getYes().equals("")) {
                                        layValue = runner.getYes();
                                    }
                                } else {
                                    if (runner.getYes() != null && !runner.getYes().equals("")) {
                                        layValue = runner.getYes();
                                    }
                                }
                                lastLayOdds = layValue;

                                // Suspended takes precedence over ball running when both flags are
                                // 1.
                                if (runner.getSuspended() == 1) {
                                    suspendedFrame.setVisibility(View.VISIBLE);
                                    suspendedText.setText("Suspended");
                                } else if (runner.getBallRunning() == 1) {
                                    suspendedFrame.setVisibility(View.VISIBLE);
                                    suspendedText.setText("Ball Running");
                                } else {
                                    suspendedFrame.setVisibility(View.GONE);
                                }
                            } else {
                                // The list was replaced: find the market again or close the sheet.
                                int index = AppUtils.indexOfItem(backSelections, marketId);
                                // Once the market is found again, the new index and size let the
                                // next tick and the button guards work against the new list. If it
                                // is absent, the bet is treated as cancelled, and dismissing also
                                // stops this task.
                                if (index != -1) {
                                    selectedIndex = index;
                                    runnerCount = backSelections.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The contents are replaced in place, so anything holding the marketRows reference sees the
     * new rows. Passing null throws from addAll after the list has already been cleared.
     */
    public static void replaceMarketBooks(List<RunnerState> newList) {
        marketRows.clear();
        marketRows.addAll(newList);
    }
    public static List<FancyMarket> betRowsOL = new ArrayList<>();
    public static List<FancyMarket> extraFancyRows = new ArrayList<>();
    public static List<RunnerState> firstRunnerStates = new ArrayList<>();
    public static List<RunnerState> secondRunnerStates = new ArrayList<>();

    public static void showBetDialog(Context context, Activity activity, List<AmountEntry> list, int position, List<FancyMarket> fancyList, String fancyRate, String fancyMinStack, String fancyMaxStack, FavoritesContract.FavoritesPresenter favoritePresenter) {
        // lastClickTime is static and shared with the Place Bet handler. Reopening within 1000 ms
        // is ignored, and so is pressing Place Bet within 1000 ms of opening.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Each open gets a fresh single-thread scheduler, replacing the static field. The dismiss
        // listener shuts it down so the refresh task stops with the sheet.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        lastLayOdds = "";
        lastBackOdds = "";
        betAmount = "";
        betMode = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = position;
        FancyMarket item = fancyList.get(position);
        // runnerCount records the list size at open. Later handlers treat a size mismatch with
        // betRowsOL as meaning the index may be stale.
        runnerCount = fancyList.size();
        marketId = item.getMarketId();

        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(bottomSheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Dismissal, whether by cancel, a placed bet or a vanished market, always stops polling
        // and clears AppConfig.searchQuery.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    // awaitTermination with 0 seconds returns at once. shutdownNow then cancels
                    // the periodic task without waiting for a running tick.
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.searchQuery = "";
        });

        bottomSheetView.findViewById(R.id.clMainView);
        LinearLayout llBack = bottomSheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = bottomSheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = bottomSheetView.findViewById(R.id.tv_back_amount);

        LinearLayout llLay = bottomSheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = bottomSheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = bottomSheetView.findViewById(R.id.tv_lay_amount);
        llBack.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView teamName = bottomSheetView.findViewById(R.id.tv_team_one);
        TextView stackMinMax = bottomSheetView.findViewById(R.id.tvStackMinMax);
        TextView maxProfit = bottomSheetView.findViewById(R.id.tvMaxProfit);
        EditText etBackBalance = bottomSheetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        EditText etLayCount = bottomSheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = bottomSheetView.findViewById(R.id.ivLayPlus);
        RecyclerView rvAmountBet = bottomSheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancel = bottomSheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = bottomSheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = bottomSheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended1);
        String betSelect;
        // The initial keypad side follows the global toggleS, matching the adapter side set below.
        if (AppConfig.toggleS)
            betSelect = "back";
        else
            betSelect = "lay";
        AppUtils.setupNumericKeypad(bottomSheetView, tvCancel, tvPlaceBet, ivLayMinus, ivLayPlus, etBackBalance, etLayCount, context, "", betSelect, "all");

        stackMinMax.setText("STAKE : " + fancyRate + " - " + fancyMinStack);

        maxProfit.setText("MAX-PROFIT : " + fancyMaxStack);


        teamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));

        // A null, blank or "-" back rate shows "0.00". The lay rate below trims only for the "-"
        // check.
        tvBackRate.setText(item.getOdd() != null && !item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") ? item.getOdd():"0.00");
        String rateLayTxt = item.getEven() != null && !item.getEven().equals("") && !item.getEven().trim().equals("-") ? item.getEven():"0.00";
        tvLayRate.setText(rateLayTxt);

        rvAmountBet.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvAmountBet.setNestedScrollingEnabled(false);

        EditBetAmountAdapter betAmountAdapter;
        betAmountAdapter = new EditBetAmountAdapter(context, list, etLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "oe", betMode);

        rvAmountBet.setAdapter(betAmountAdapter);

        // set default (based on AppConfig)
        betAmountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        //back/lay select
        if (AppConfig.toggleS) {
            // A side is preselected only when its rate is not blank, "-" or "0". etBackBalance
            // holds the rate and etLayCount holds the stake; the stake starts at "0".
            if (!item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") && !item.getOdd().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    etBackBalance.setText(item.getOdd());
                    betAmount = item.getOdd();
                    betType = "back";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!item.getEven().trim().equals("") && !item.getEven().trim().equals("-") && !item.getEven().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    betType = "lay";
                    etBackBalance.setText(item.getEven());
                    betAmount = item.getEven();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This acts only while betRowsOL has exactly runnerCount entries, so
                // selectedIndex still addresses the market that was opened. Otherwise the click
                // does nothing until the refresh task realigns the index.
                if (!betRowsOL.isEmpty()) {
                    if (runnerCount == betRowsOL.size()) {
                        FancyMarket item = betRowsOL.get(selectedIndex);
                        if (!item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") && !item.getOdd().trim().equals("0")) {
                            try {
                                // Picking a side writes the global toggleS. The next sheet opened
                                // therefore starts on the same side.
                                if (!AppConfig.toggleS) {
                                    AppConfig.toggleS = true;
                                }
                                etLayCount.setText("0");
                                // The keypad and the amount adapter are switched to the new side
                                // before the rate is filled in.
                                AppUtils.setupNumericKeypad(bottomSheetView, tvCancel, tvPlaceBet, ivLayMinus, ivLayPlus, etBackBalance, etLayCount, context, "", "back", "all");
                                betAmountAdapter.setSide("back");
                                betType = "back";
                                etBackBalance.setText(item.getOdd());
                                betAmount = item.getOdd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        //on lay button click
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!betRowsOL.isEmpty()) {
                    if (runnerCount == betRowsOL.size()) {
                        FancyMarket item = betRowsOL.get(selectedIndex);
                        if (!item.getEven().trim().equals("") && !item.getEven().trim().equals("-") && !item.getEven().trim().equals("0")) {
                            try {
                                if (AppConfig.toggleS) {
                                    AppConfig.toggleS = false;
                                }
                                etLayCount.setText("0");
                                AppUtils.setupNumericKeypad(bottomSheetView, tvCancel, tvPlaceBet, ivLayMinus, ivLayPlus, etBackBalance, etLayCount, context, "", "lay", "all");
                                betAmountAdapter.setSide("lay");
                                betType = "lay";
                                etBackBalance.setText(item.getEven());
                                betAmount = item.getEven();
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This recomputes the Place Bet preview whenever the stake changes, using the rate
                // currently in etBackBalance.
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (!etBackBalance.getText().toString().equals("") && !etBackBalance.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(etBackBalance.getText().toString());
                            DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            rate = Double.parseDouble(decimalFormat.format(rate));
                            // Rates of 1 or below leave the Place Bet text unchanged. A parse
                            // failure is swallowed in the same way.
                            if (rate > 1) {
                                double layRunner = rate - 1;
                                // The back side previews (rate - 1) * stake, truncated to a whole
                                // number. For example, rate 1.5 with stake 100 gives 0.5 * 100 =
                                // 50. The lay side previews the stake itself.
                                long volume = (long) Double.parseDouble(decimalFormat.format(layRunner * Long.parseLong(etLayCount.getText().toString())));
                                if (AppConfig.toggleS)
                                    AppUtils.setPlaceBetText(tvPlaceBet, volume + "");
                                else
                                    AppUtils.setPlaceBetText(tvPlaceBet, etLayCount.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An empty stake field shows 0 on the Place Bet button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        //on cancel button click
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stake resets before dismissal so the Place Bet text falls back with it.
                etLayCount.setText("0");
                dialog.dismiss();
            }
        });


        //on place bet button click
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (AppUtils.isNetworkConnected(context)) {
                    if (!betRowsOL.isEmpty()) {
                        if (runnerCount == betRowsOL.size()) {
                            FancyMarket item = betRowsOL.get(selectedIndex);
                            // A bet is refused while the ball is running or the market is
                            // suspended, using the latest flags from the live list rather than
                            // those at open.
                            if (item.getBallRunning() != 1 && item.getSuspended() != 1) {
                                double rate = 0;
                                try {
                                    // An empty rate, "-" or "0.00" leaves rate at 0, and so does
                                    // an unparsable value because the exception is ignored. Each
                                    // of these ends in rate_error below.
                                    if (!etBackBalance.getText().toString().equals("") && !etBackBalance.getText().toString().equals("-") && !etBackBalance.getText().toString().equals("0.00")) {
                                        rate = Double.parseDouble(etBackBalance.getText().toString());
                                        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        rate = Double.parseDouble(decimalFormat.format(rate));
                                    }
                                } catch (Exception ignored) {
                                }

                                // The rate is compared after rounding to two decimals, so it must
                                // be at least 1.01.
                                if (rate >= 1.01) {
                                    long amountBet = 0;
                                    try {
                                        if (!etLayCount.getText().toString().trim().equals("") && !etLayCount.getText().toString().trim().equals("-")) {
                                            // Blank, "-" or non-numeric stake text leaves
                                            // amountBet at 0, which gives the amount_error toast.
                                            amountBet = Long.parseLong(etLayCount.getText().toString());
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    if (amountBet > 0) {
                                        String betAmount = etLayCount.getText().toString();
                                        String latestOdd = "";
                                        if (betType.equals("back")) {
                                            latestOdd = item.getOdd();
                                        } else if (betType.equals("lay")) {
                                            latestOdd = item.getEven();
                                        }
                                        // The order goes through only if the live rate still
                                        // equals the rate text in the field, compared as exact
                                        // strings. This means "1.5" and "1.50" count as a change
                                        // and show run_changed.
                                        if (etBackBalance.getText().toString().equals(latestOdd)) {
                                            JsonObject formFields = new JsonObject();
                                            formFields.addProperty(context.getString(R.string.pksize), betAmount);
                                            formFields.addProperty(context.getString(R.string.pkprice), etBackBalance.getText().toString());
                                            formFields.addProperty(context.getString(R.string.pkrunner), item.getTitle());
                                            formFields.addProperty(context.getString(R.string.pkbettype), betType);
                                            formFields.addProperty(context.getString(R.string.pkmtype), item.getMType());
                                            formFields.addProperty(context.getString(R.string.pkmarketid), item.getMarketId());
                                            formFields.addProperty(context.getString(R.string.pkeventid), item.getEventId());
                                            formFields.addProperty(context.getString(R.string.pkselectionid), item.getMarketId());
                                            formFields.addProperty(context.getString(R.string.pkrate), latestOdd);
                                            formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                            formFields.addProperty(context.getString(R.string.pkmarketname), item.getTitle());
                                            formFields.addProperty(context.getString(R.string.pksportsid), item.getSportId());
                                            // The bet is submitted through this presenter call
                                            // with the stored token and event slug. The sheet then
                                            // closes and the stake resets to "0".
                                            favoritePresenter.saveFavoriteOrder(PrefsManager.getToken(),
                                                    PrefsManager.getEventSlug(),
                                                    formFields);
                                            dialog.dismiss();
                                            etLayCount.setText("0");
                                            return;
                                        }
                                        Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                                    } else {
                                        Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                                    }
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            }
                        }
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });


        // Refresh rates and suspension state every 300 ms while the sheet is open
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // This polls every 300 ms, with the first run immediate because the initial delay is
            // 0. Each run is posted to the UI thread because it touches views.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!betRowsOL.isEmpty() && runnerCount == betRowsOL.size()) {
                                FancyMarket item = betRowsOL.get(selectedIndex);
                                // The refresh maps only null or blank rates to "0.00". A "-" from
                                // the live list is shown as is.
                                tvBackRate.setText(item.getOdd() != null && !item.getOdd().trim().equals("") ? item.getOdd():"0.00");
                                // The first tick only records the rate. Later ticks blink the
                                // button when the text differs from the last one seen, and a blank
                                // rate is stored as "".
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(item.getOdd() != null && !item.getOdd().equals("") ? item.getOdd():"")) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    lastBackOdds = item.getOdd() != null && !item.getOdd().equals("") ? item.getOdd():"";
                                } else {
                                    lastBackOdds = item.getOdd() != null && !item.getOdd().equals("") ? item.getOdd():"";
                                }

                                tvLayRate.setText(item.getEven() != null && !item.getEven().equals("") ? item.getEven():"0.00");
                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(item.getEven() != null && !item.getEven().equals("") ? item.getEven():"")) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastLayOdds = item.getEven() != null && !item.getEven().equals("") ? item.getEven():"";
                                } else {
                                    lastLayOdds = item.getEven() != null && !item.getEven().equals("") ? item.getEven():"";
                                }

                                // Suspended takes precedence over Ball Running when both flags are
                                // 1. The overlay hides only when neither is set.
                                if (item.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else if (item.getBallRunning() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Ball Running");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }
                            } else {
                                // The live list size no longer matches the size seen at open, so
                                // the stored index may point at another market. Find the market
                                // again by marketId and adopt the new position and size; if it is
                                // gone, close the sheet with bet_canceled.
                                int getLatestPosition = AppUtils.indexOfItem(betRowsOL, marketId);
                                if (getLatestPosition != -1) {
                                    selectedIndex = getLatestPosition;
                                    runnerCount = betRowsOL.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the fancy-bet sheet for runnerList[pos] and preselects back or lay from
     * AppConfig.toggleS. It keeps odds and suspension in step with bFilteredItems while open, and
     * submits the bet through the presenter.
     */
    public static void showPlaceBetSheet3(Context context, Activity activity, List<AmountEntry> amountList, int pos, List<RunnerState> runnerList, String stakeText, String oddsText, String profitText, FavoritesContract.FavoritesPresenter presenter,String marketName) {
        // This is a one-second debounce that shares lastClickTime with the Place Bet button. If
        // the sheet opens at 10,000 ms, a tap at 10,800 ms on either is ignored, and so is a tap
        // at 10,999 ms. A tap at 11,000 ms goes through.
        if ((SystemClock.elapsedRealtime() - lastClickTime < 1000)) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread scheduler, stored in the static field. The dismiss
        // listener and the refresh block both read the field, not a local copy.
        refreshExecutor = Executors.newScheduledThreadPool(1);

        // Clears the previous sheet's selection, so an unselected side can't submit an old runner
        // or rate.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = pos;
        // pos must be a valid index into runnerList, or this throws before the sheet is built.
        RunnerState item = runnerList.get(pos);
        runnerCount = runnerList.size();

        marketId = item.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);

        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();

        // Dismissing the sheet, by any path, stops the 300 ms refresh and resets searchQuery. It
        // also resets walletBalance to "0", which shows the amount grid and leaves out cashOutData
        // the next time a sheet opens.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                        refreshExecutor.shutdown();
                        refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                        refreshExecutor.shutdownNow();
                    }
                } catch (InterruptedException ignored) {}
                AppConfig.searchQuery = "";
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

        clBookTwo.setVisibility(View.GONE);
        clBookThree.setVisibility(View.GONE);

        LinearLayout backLayoutRef = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout layLayoutRef = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);

        TextView tvTeamName = sheetView.findViewById(R.id.tv_team_one);
        TextView tvBookOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvBookNew = sheetView.findViewById(R.id.tvProfLossNew);

        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);

        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvAmounts = sheetView.findViewById(R.id.rvMyAmount);
        View clKeyBoard = sheetView.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        String currBetSide = "lay";
        if (AppConfig.toggleS) {
            currBetSide = "back";
        }


        AppUtils.setupNumericKeypad(
                sheetView,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "mo",
                currBetSide,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + stakeText + " - "+ oddsText);
        tvMaxProfit.setText("MAX-PROFIT : " + profitText);

        tvTeamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getRunner()));
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        double oldBook = 0.0;
        // The old book shows the raw text even if it fails to parse. In that case oldBook stays 0
        // and the text takes the profit colour.
        if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
            tvBookOld.setText(item.getProfitLoss());
            try {
                oldBook = Double.parseDouble(item.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
                oldBook = 0.0;
            }
        } else {
            tvBookOld.setText("0");
        }

        // Zero is coloured as profit, not loss.
        if (oldBook > 0) {
            tvBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (oldBook < 0) {
            tvBookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvBookNew.setText("");

        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // Back
        String backText = "0.00";
        // A blank or "-" price, or size, is shown as "0.00".
        if (item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-")) {
            backText = item.getBackPrice();
        }
        tvBackRate.setText(backText);

        String backAmntText = "0.00";
        if (item.getBackSize() != null && !item.getBackSize().trim().equals("") && !item.getBackSize().trim().equals("-")) {
            backAmntText = item.getBackSize();
        }
        tvBackAmount.setText(backAmntText);

        // Lay
        String layText = "0.00";
        if (item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-")) {
            layText = item.getLayPrice();
        }
        tvLayRate.setText(layText);

        String laAmnttText = "0.00";
        if (item.getLaySize() != null && !item.getLaySize().trim().equals("") && !item.getLaySize().trim().equals("-")) {
            laAmnttText = item.getLaySize();
        }
        tvLayAmount.setText(laAmnttText);

        // The amount grid and keypad show only while walletBalance is "0".
        if (!AppConfig.walletBalance.equals("0")) {
            rvAmounts.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvAmounts.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }

        rvAmounts.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvAmounts.setNestedScrollingEnabled(false);

        BetAmountAdapter myAmountAdapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO",(AppConfig.toggleS ? "back" : "lay"));
        rvAmounts.setAdapter(myAmountAdapter);
        myAmountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // Preselects the side given by toggleS. If the back size, or the lay price, is blank or
        // "-", nothing is selected, selectedRate stays empty and Place Bet refuses.
        if (AppConfig.toggleS) {
            if (item.getBackSize() != null && !item.getBackSize().trim().equals("") && !item.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    tvLayCount.setText("0");
                    selectedRate = item.getBackPrice();
                    tvBackCount.setText(item.getBackPrice());

                    selectionId = item.getSecId() + "";
                    betType = "back";
                    runnerName = item.getRunner();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = item.getLayPrice();
                    tvBackCount.setText(item.getLayPrice());

                    runnerName = item.getRunner();
                    selectionId = item.getSecId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // These are single-element arrays, so the anonymous listeners can read the fields as
        // effectively final.
        final EditText[] finalTvLayCount = {tvLayCount};
        final EditText[] finalTvBackCount = {tvBackCount};

        TextView finalTvCancelBet = tvCancelBet;
        TextView finalTvPlaceBet = tvPlaceBet;
        ImageView finalIvLayPlus = ivLayPlus;
        ImageView finalIvLayMinus = ivLayMinus;
        View finalSheetView = sheetView;

        LinearLayout finalBackLayoutRef = backLayoutRef;
        backLayoutRef.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks count only while the live list matches the runner count captured at open.
                // Otherwise selectedIndex could point at a different runner or past the end.
                if (!bFilteredItems.isEmpty() && bFilteredItems.size() == runnerCount) {
                    // Prices come from the live row. selectionId and runnerName still come from
                    // the row captured when the sheet opened.
                    RunnerState latest = bFilteredItems.get(selectedIndex);

                    // Unlike the initial setup, a price of "0" or "0.00" is also refused here. The
                    // side then stays as it was.
                    if (latest.getBackPrice() != null && !latest.getBackPrice().trim().equals("") &&
                            !latest.getBackPrice().trim().equals("-") && !latest.getBackPrice().trim().equals("0") &&
                            !latest.getBackPrice().trim().equals("0.00")) {
                        try {
                            if (!AppConfig.toggleS)
                                AppConfig.toggleS = true;
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(finalSheetView, finalTvCancelBet, finalTvPlaceBet, finalIvLayMinus, finalIvLayPlus, finalTvBackCount[0], finalTvLayCount[0], context, "mo", "back", "all");

                            myAmountAdapter.setSide("back");
                            finalTvLayCount[0].setText("0");
                            selectedRate = latest.getBackPrice();
                            finalTvBackCount[0].setText(latest.getBackPrice());
                            selectionId = item.getSecId() + "";

                            betType = "back";
                            runnerName = item.getRunner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        LinearLayout finalLayLayoutRef = layLayoutRef;
        layLayoutRef.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!bFilteredItems.isEmpty() && bFilteredItems.size() == runnerCount) {
                    RunnerState latest = bFilteredItems.get(selectedIndex);

                    if (latest.getLayPrice() != null && !latest.getLayPrice().trim().equals("") &&
                            !latest.getLayPrice().trim().equals("-") && !latest.getLayPrice().trim().equals("0")
                            && !latest.getLayPrice().trim().equals("0.00")) {
                        try {
                            if (AppConfig.toggleS)
                                AppConfig.toggleS = false;
                            AppUtils.setupNumericKeypad(finalSheetView, finalTvCancelBet, finalTvPlaceBet, finalIvLayMinus, finalIvLayPlus, finalTvBackCount[0], finalTvLayCount[0], context, "mo", "lay", "all");

                            myAmountAdapter.setSide("lay");
                            finalTvLayCount[0].setText("0");
                            AppConfig.toggleS = false;
                            betType = "lay";
                            selectedRate = latest.getLayPrice();
                            finalTvBackCount[0].setText(latest.getLayPrice());

                            runnerName = item.getRunner();
                            selectionId = item.getSecId() + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        EditText finalTvLayCount1 = tvLayCount;
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty stake sets P/L and the button to 0, without parsing the price.
                if (finalTvLayCount1.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(finalTvPlaceBet, "0");
                } else {
                    if (!finalTvBackCount[0].getText().toString().equals("") && !finalTvBackCount[0].getText().toString().equals("-")) {
                        try {
                            double enteredFancyValueOld = Double.parseDouble(finalTvBackCount[0].getText().toString());
                            // The price is rounded to two places with "#.##" before use, so 2.456
                            // becomes 2.46. Profit is (price - 1) × stake: a price of 2.5 and a
                            // stake of 100 give 150. The back side shows that profit on the
                            // button, while the lay side shows the stake.
                            double enteredFancyValueNew = Double.parseDouble(df.format(enteredFancyValueOld));
                            // At a price of 1.0 or below, the P/L and button keep their previous
                            // values.
                            if (enteredFancyValueNew > 1.0) {
                                // An empty or non-numeric stake makes this parse throw. The catch
                                // then leaves the last values on screen.
                                double totalAmount = (enteredFancyValueNew - 1.0) * Double.parseDouble(finalTvLayCount1.getText().toString());
                                double profitValueNew = Double.parseDouble(df.format(totalAmount));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(profitValueNew), finalTvLayCount1.getText().toString());
                                    AppUtils.setPlaceBetText(finalTvPlaceBet, profitValueNew + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(profitValueNew), finalTvLayCount1.getText().toString());
                                    AppUtils.setPlaceBetText(finalTvPlaceBet, finalTvLayCount1.getText().toString());
                                }
                            }
                        } catch (Exception exec) {
                            exec.printStackTrace();
                        }
                    }
                }
            }
        });
        finalTvBackCount[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // A "-" price is treated like an empty one.
                if (finalTvBackCount[0].getText().toString().equals("") || finalTvBackCount[0].getText().toString().equals("-")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(finalTvPlaceBet, "0");
                } else {
                    try {
                        double enteredFancyValueOld = Double.parseDouble(finalTvBackCount[0].getText().toString());
                        double enteredFancyValueNew = Double.parseDouble(df.format(enteredFancyValueOld));
                        if (enteredFancyValueNew > 1.0) {
                            // The rule here is the same as in the stake watcher: (price - 1) ×
                            // stake, with price over 1.0.
                            double totalAmount = (enteredFancyValueNew - 1.0) * Double.parseDouble(finalTvLayCount1.getText().toString());
                            double profitValueNew = Double.parseDouble(df.format(totalAmount));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(finalTvPlaceBet, profitValueNew + "");
                                AppUtils.setPlValues(String.valueOf(profitValueNew), finalTvLayCount1.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(finalTvPlaceBet, finalTvLayCount1.getText().toString());

                                AppUtils.setPlValuesSwapped(String.valueOf(profitValueNew), finalTvLayCount1.getText().toString());
                            }
                        }
                    } catch (Exception exec) {
                        exec.printStackTrace();
                    }
                }
            }
        });
        // Both watchers are attached before this point. Setting the stake here fires them once, so
        // the P/L and button text match the prefilled amount when the sheet appears.
        tvLayCount.setText(AppConfig.walletBalance);

        TextView finalTvBackRate = tvBackRate;
        TextView finalTvBackAmount = tvBackAmount;
        TextView finalTvLayRate = tvLayRate;
        TextView finalTvLayAmount = tvLayAmount;

        TextView finalTvBookNew = tvBookNew;
        // Cancel clears the bet state and stake. The dismiss listener then stops the refresh.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetState();
                finalTvLayCount1.setText("0");
                bottomSheetDialog.dismiss();
            }
        });
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This shares the debounce with the sheet's opening. A tap within one second of
                // opening, or of the last submit, is ignored.
                if ((SystemClock.elapsedRealtime() - lastClickTime < 1000)) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // A size mismatch here ignores the tap silently. The refresh tick then closes the
                // sheet.
                if (!bFilteredItems.isEmpty() && bFilteredItems.size() == runnerCount) {
                    RunnerState item = bFilteredItems.get(selectedIndex);
                    Activity activity1;
                    String toastText;

                    // A suspended row, or a statusApi of 1, refuses the bet with bet_canceled
                    // before any price or stake check.
                    if (item.getSuspended() == 1 || item.getStatusApi() == 1) {
                        activity1 = activity;
                        toastText = context.getString(R.string.bet_canceled);
                    } else {
                        double enteredFancyValueOld = 0.0;
                        double enteredFancyValueNew = 0.0;
                        try {
                            // A price that is blank, "-", "0.00" or unparsable stays 0.0 and fails
                            // the 1.01 minimum below.
                            if (!finalTvBackCount[0].getText().toString().equals("") && !finalTvBackCount[0].getText().toString().equals("-") && !finalTvBackCount[0].getText().toString().equals("0.00")) {
                                enteredFancyValueOld = Double.parseDouble(finalTvBackCount[0].getText().toString());
                                enteredFancyValueNew = Double.parseDouble(df.format(enteredFancyValueOld));
                            }
                        } catch (Exception exec) {}
                        // 1.01 is the lowest accepted price, which is also the floor the minus
                        // button stops at.
                        if (enteredFancyValueNew >= 1.01) {
                            double amount = 0.0;
                            try {
                                if (!finalTvLayCount1.getText().toString().trim().equals("") && !finalTvLayCount1.getText().toString().trim().equals("-")) {
                                    amount = Double.parseDouble(finalTvLayCount1.getText().toString());
                                }
                            } catch (Exception e) {}
                            // The stake must parse to more than zero. Blank, "-" or non-numeric
                            // text counts as zero.
                            if (amount > 0) {
                                if (AppUtils.isNetworkConnected(context)) {
                                    // selectedRate is empty only when no side was chosen, for
                                    // example when the back size was blank at open. No request is
                                    // sent then.
                                    if (selectedRate != null && !selectedRate.equals("")) {
                                        String amountS = finalTvLayCount1.getText().toString();
                                        // The rate sent is re-read from the rate label for the
                                        // chosen side at the moment of submission. The price field
                                        // goes separately under pkprice. A blank or "-" label, or
                                        // an unknown betType, sends "0".
                                        if (betType.equals("back")) {
                                            if (finalTvBackRate.getText().toString().trim().equals("") || finalTvBackRate.getText().toString().trim().equals("-")) {
                                                selectedRate = "0";
                                            } else {
                                                selectedRate = finalTvBackRate.getText().toString();
                                            }
                                        } else {
                                            if (betType.equals("lay")) {
                                                if (finalTvLayRate.getText().toString().trim().equals("") || finalTvLayRate.getText().toString().trim().equals("-")) {
                                                    selectedRate = "0";
                                                } else {
                                                    selectedRate = finalTvLayRate.getText().toString();
                                                }
                                            } else {
                                                selectedRate = "0";
                                            }
                                        }
                                        JsonObject placeBetData = new JsonObject();

                                        placeBetData.addProperty(context.getString(R.string.pksize), amountS);
                                        placeBetData.addProperty(context.getString(R.string.pkprice), finalTvBackCount[0].getText().toString());
                                        placeBetData.addProperty(context.getString(R.string.pkrunner), runnerName);
                                        placeBetData.addProperty(context.getString(R.string.pkbettype), betType);
                                        placeBetData.addProperty(context.getString(R.string.pkmtype), item.getMType());
                                        placeBetData.addProperty(context.getString(R.string.pkmarketid), item.getMarketId());
                                        placeBetData.addProperty(context.getString(R.string.pkeventid), item.getEventId());
                                        placeBetData.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                        placeBetData.addProperty(context.getString(R.string.pkrate), selectedRate);
                                        placeBetData.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                        placeBetData.addProperty(context.getString(R.string.pkmarketname), marketName);
                                        placeBetData.addProperty(context.getString(R.string.pksportsid), item.getSportId());
                                        // Every live runner is sent, not just the selected one,
                                        // and only when walletBalance is not "0". Empty
                                        // profit_loss values are sent as "0".
                                        if (!AppConfig.walletBalance.equals("0")) {
                                            com.google.gson.JsonArray cashOutArray = new com.google.gson.JsonArray();
                                            for (int j = 0; j < bFilteredItems.size(); j++) {
                                                JsonObject cashOutObject = new JsonObject();
                                                cashOutObject.addProperty("backprice", BookUtils.zeroIfEmpty(bFilteredItems.get(j).getBackPrice()));
                                                cashOutObject.addProperty("layprice", BookUtils.zeroIfEmpty(bFilteredItems.get(j).getLayPrice()));
                                                cashOutObject.addProperty("marketId", bFilteredItems.get(j).getMarketId());
                                                cashOutObject.addProperty("selectionId", bFilteredItems.get(j).getSecId());
                                                cashOutObject.addProperty("profit_loss", (bFilteredItems.get(j).getProfitLoss() != null && !bFilteredItems.get(j).getProfitLoss().isEmpty()) ? bFilteredItems.get(j).getProfitLoss() : "0");
                                                cashOutObject.addProperty("runnerName", bFilteredItems.get(j).getRunner());
                                                cashOutArray.add(cashOutObject);
                                            }
                                            placeBetData.add("cashOutData", cashOutArray);
                                        }
                                        presenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), placeBetData);

                                        // Dismissing first triggers the listener that stops the
                                        // refresh, so no tick can run against the reset state.
                                        bottomSheetDialog.dismiss();
                                        finalTvLayCount1.setText("0");
                                        AppUtils.resetBetState();
                                        return;
                                    } else {
                                        activity1 = activity;
                                        toastText = context.getString(R.string.bet_canceled);
                                    }
                                } else {
                                    activity1 = activity;
                                    toastText = context.getString(R.string.error_internet);
                                }
                            } else {
                                activity1 = activity;
                                toastText = context.getString(R.string.amount_error);
                            }
                        } else {
                            activity1 = activity;
                            toastText = context.getString(R.string.rate_error);
                        }
                    }
                    Toasts.showShortFailureToast(activity1, toastText);
                }
            }
        });
        ivBackMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalTvBackCount[0].getText().toString().equals("") && !finalTvBackCount[0].getText().toString().equals("-")) {
                    try {
                        double enteredFancyValueOld = Double.parseDouble(finalTvBackCount[0].getText().toString());
                        double enteredFancyValueNew = Double.parseDouble(df.format(enteredFancyValueOld));
                        // The price never goes below 1.01: 1.02 becomes 1.01, and at 1.01 nothing
                        // changes. Rounding each step keeps 0.01 steps from drifting, such as
                        // 1.0999999.
                        if (enteredFancyValueNew > 1.01) {
                            double currVal = enteredFancyValueNew - 0.01;
                            double finalCurrVal = Double.parseDouble(df.format(currVal));
                            finalTvBackCount[0].setText(finalCurrVal + "");

                        }
                    } catch (Exception exec) {
                        exec.printStackTrace();
                    }
                }
            }
        });
        ivBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalTvBackCount[0].getText().toString().equals("") && !finalTvBackCount[0].getText().toString().equals("-")) {
                    try {
                        double enteredFancyValueOld = Double.parseDouble(finalTvBackCount[0].getText().toString());
                        double enteredFancyValueNew = Double.parseDouble(df.format(enteredFancyValueOld));
                        // There is no upper bound on increments.
                        enteredFancyValueNew = enteredFancyValueNew + 0.01;
                        double finalEnteredFancyValueNew = Double.parseDouble(df.format(enteredFancyValueNew));
                        finalTvBackCount[0].setText(finalEnteredFancyValueNew + "");
                    } catch (Exception exec) {
                        exec.printStackTrace();
                    }
                }
            }
        });

        // Refreshes odds, suspension state and the new book every 300 ms while the sheet is open.
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // The first run starts at once, then repeats every 300 ms. Each run is posted to the
            // UI thread because it updates views.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs only while the live list still has the runner count
                            // captured at open, so selectedIndex points at the same runner. If the
                            // count changes or the list empties, the sheet closes with the
                            // bet_canceled toast.
                            if (!bFilteredItems.isEmpty() && runnerCount == bFilteredItems.size()) {
                                RunnerState item = bFilteredItems.get(selectedIndex);

                                finalTvBackRate.setText((item.getBackPrice() == null || item.getBackPrice().trim().equals("") || item.getBackPrice().trim().equals("-")) ? "0.00" : item.getBackPrice());
                                finalTvBackAmount.setText((item.getBackSize() == null || item.getBackSize().trim().equals("") || item.getBackSize().trim().equals("-")) ? "0.00" : item.getBackSize());

                                // The first reading after open only records the price. Later
                                // readings blink the back panel when the price differs, with null
                                // and empty both counted as "".
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals((item.getBackPrice() == null || item.getBackPrice().equals("")) ? "" : item.getBackPrice())) {
                                        AppUtils.blinkBackDark(context, finalBackLayoutRef);
                                    }
                                    lastBackRate = (item.getBackPrice() == null || item.getBackPrice().equals("")) ? "" : item.getBackPrice();
                                } else {
                                    lastBackRate = (item.getBackPrice() == null || item.getBackPrice().equals("")) ? "" : item.getBackPrice();
                                }

                                finalTvLayRate.setText((item.getLayPrice() == null || item.getLayPrice().trim().equals("") || item.getLayPrice().trim().equals("-")) ? "0.00" : item.getLayPrice());
                                finalTvLayAmount.setText((item.getLaySize() == null || item.getLaySize().trim().equals("") || item.getLaySize().trim().equals("-")) ? "0.00" : item.getLaySize());
                                // Same rule as the back side: record the first reading, then blink
                                // the lay panel on any later change.
                                if (!lastLayPrice.equals("")) {
                                    if (!lastLayPrice.equals((item.getLayPrice() == null || item.getLayPrice().equals("")) ? "" : item.getLayPrice())) {
                                        AppUtils.blinkBackLay(context, finalLayLayoutRef);
                                    }
                                    lastLayPrice = (item.getLayPrice() == null || item.getLayPrice().equals("")) ? "" : item.getLayPrice();
                                } else {
                                    lastLayPrice = (item.getLayPrice() == null || item.getLayPrice().equals("")) ? "" : item.getLayPrice();
                                }

                                if (item.getSuspended() == 1 || item.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }

                                // A profitText of "0" means there is no pending stake to project,
                                // so the new book is left blank.
                                if (AppConfig.profitText.equals("0")) {
                                    finalTvBookNew.setText("");
                                    finalTvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    // The new book is the old book plus walletText, rounded to two
                                    // places. An old book of 120.5 and a walletText of -50 show "
                                    // ➝ 70.5".
                                    double newBook = (tvBookOld.getText().toString().equals("") || tvBookOld.getText().toString().equals("0")) ? 0.0 : Double.parseDouble(tvBookOld.getText().toString());
                                    newBook = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.walletText) + newBook);
                                    finalTvBookNew.setText(" \u279d " + newBook);
                                    // Zero uses the profit colour, the same as a gain.
                                    if (newBook > 0) {
                                        finalTvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (newBook < 0) {
                                        finalTvBookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        finalTvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
    public static List<RunnerInfo> otherRunnerRows = new ArrayList<>();


    public static void showPlaceBetSheet2(Context context, Activity activity, List<AmountEntry> items, List<FancyMarket> fancyMarkets, int position, String minStake, String maxStake, String maxProfit, FavoritesContract.FavoritesPresenter placePresenter, String eventName) {

        // The same one-second window guards this method and the place-bet tap because both read
        // and write lastClickTime. If the sheet was opened less than a second ago, the first
        // place-bet tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each opening makes a new executor and stores it in the shared static field. The dismiss
        // listener and the check before scheduling both read that field, not a local copy.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        lastLayOdds = "";
        lastBackOdds = "";
        betAmount = "";
        betMode = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        // position must be a valid index into fancyMarkets. This line runs before any view is
        // built, so a bad index fails before anything is shown.
        FancyMarket fancyMarket = fancyMarkets.get(position);
        runnerCount = fancyMarkets.size();
        marketId = fancyMarket.getMarketId();
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Dismissing the sheet stops the 300 ms refresher. This happens on every dismissal:
        // cancel, a placed bet, or the market dropping out of backSelections.
        dialog.setOnDismissListener(dialog1 -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, java.util.concurrent.TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.deviceId = "";
        });

        View clSubMainView = sheetView.findViewById(R.id.clMainView);
        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvRunTeam = sheetView.findViewById(R.id.tv_team_one);
        TextView tvMinMaxStack = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivPlus = sheetView.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended1);
        // The back box maps to side "no" and the lay box maps to "yes". The same mapping is used
        // for betType, the keypad and the amount adapter.
        String side = "yes";
        if (AppConfig.fancyBackSelected) {
            side = "no";
        }
        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivMinus, ivPlus, tvBackCount, tvLayCount, context, "", side, "all");

        tvMinMaxStack.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvRunTeam.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));
        // A missing or blank value is shown as "00". The stake watcher treats "00" as "no amount",
        // so that placeholder must stay in step with the check there.
        tvBackRate.setText(fancyMarket.getNo() != null && !fancyMarket.getNo().trim().equals("") ? fancyMarket.getNo() : "00");
        tvBackAmount.setText(fancyMarket.getNoRate() != null && !fancyMarket.getNoRate().trim().equals("") ? fancyMarket.getNoRate() : "00");
        tvLayRate.setText(fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "00");
        tvLayAmount.setText(fancyMarket.getYesRate() != null && !fancyMarket.getYesRate().equals("") ? fancyMarket.getYesRate() : "00");
        // Stake chips are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter betAmountAdapter = new EditBetAmountAdapter(context, items, tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F2", betMode);
        rvMyAmount.setAdapter(betAmountAdapter);
        String side1 = "yes";
        if (AppConfig.fancyBackSelected) {
            side1 = "no";
        }
        betAmountAdapter.setSide(side1);
        if (AppConfig.fancyBackSelected) {
            // A rate of "", "-" or "0" means no price. The fields are then left cleared,
            // selectedRate stays "", and a place-bet tap stops with the run_changed toast.
            if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                try {
                    // Choosing a side resets the stake to "0". The watcher then sets the button to
                    // "0" or leaves it unchanged.
                    tvLayCount.setText("0");
                    selectedRate = fancyMarket.getNoRate();
                    tvBackCount.setText(fancyMarket.getNo());
                    selectionId = fancyMarket.getMarketId() + "";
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
                    selectedRate = fancyMarket.getYesRate();
                    tvBackCount.setText(fancyMarket.getYes());
                    runnerName = fancyMarket.getTitle();
                    selectionId = fancyMarket.getMarketId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        llBack.setOnClickListener(v -> {
            if (!backSelections.isEmpty()) {
                // selectedIndex is only trusted while backSelections still has the size it had when the
                // index was taken. If the size differs, the tap does nothing until the refresh
                // loop finds the market again.
                if (runnerCount == backSelections.size()) {
                    FancyMarket currentUpdatedItem = backSelections.get(selectedIndex);
                    if (currentUpdatedItem != null && !currentUpdatedItem.getNo().trim().equals("") && !currentUpdatedItem.getNo().trim().equals("-") && !currentUpdatedItem.getNo().trim().equals("0")) {
                        try {
                            if (!AppConfig.fancyBackSelected) {
                                AppConfig.fancyBackSelected = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            // The keypad and adapter are set up again with the new side, so later
                            // stake input follows the switch.
                            AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivMinus, ivPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                            betAmountAdapter.setSide("no");
                            tvLayCount.setText("0");
                            selectedRate = currentUpdatedItem.getNoRate();
                            tvBackCount.setText(currentUpdatedItem.getNo());
                            selectionId = currentUpdatedItem.getMarketId() + "";
                            betType = "no";
                            runnerName = currentUpdatedItem.getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        llLay.setOnClickListener(v -> {
            if (!backSelections.isEmpty()) {
                if (runnerCount == backSelections.size()) {
                    FancyMarket currentUpdatedItem = backSelections.get(selectedIndex);
                    if (!currentUpdatedItem.getYes().trim().equals("") && !currentUpdatedItem.getYes().trim().equals("-") && !currentUpdatedItem.getYes().trim().equals("0")) {
                        try {
                            if (AppConfig.fancyBackSelected) {
                                AppConfig.fancyBackSelected = false;
                            }

                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivMinus, ivPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                            betAmountAdapter.setSide("yes");
                            betType = "yes";
                            selectedRate = currentUpdatedItem.getYesRate();
                            tvBackCount.setText(currentUpdatedItem.getYes());
                            runnerName = currentUpdatedItem.getTitle();
                            selectionId = currentUpdatedItem.getMarketId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // tvLayCount holds the stake and tvBackCount holds the price. The names do not match their
        // roles here.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty stake resets the button to "0". Any other change updates the button
                // text only while the selected side's amount is a parseable whole number above 1.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.fancyBackSelected) {
                        if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                            try {
                                // On the "no" side the button shows the stake as typed. The amount
                                // only gates whether the text is updated at all.
                                long originalRate = Long.parseLong(tvBackAmount.getText().toString());
                                if (originalRate > 1) {
                                    long total = (originalRate * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!tvLayAmount.getText().toString().equals("") && !tvLayAmount.getText().toString().equals("00")) {
                            try {
                                // A decimal amount such as "1.5" fails Long.parseLong. The
                                // exception is caught, and the button keeps its previous text.
                                long originalRate = Long.parseLong(tvLayAmount.getText().toString());
                                if (originalRate > 1) {
                                    // On the "yes" side the button shows amount × stake / 100
                                    // using integer division. For example, an amount of 150 and a
                                    // stake of 200 gives 150 × 200 / 100 = 300. An amount of 90
                                    // with a stake of 5 gives 4, because 450 / 100 is truncated.
                                    long total = (originalRate * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                    AppUtils.setPlaceBetText(tvPlaceBet, total + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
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
        tvPlaceBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (AppUtils.isNetworkConnected(context)) {
                if (!backSelections.isEmpty()) {
                    if (runnerCount == backSelections.size()) {
                        FancyMarket dataB = backSelections.get(selectedIndex);
                        // The live row is checked again at tap time, because the market can become
                        // suspended or ball-running after the side was picked.
                        if (dataB.getBallRunning() == 1 || dataB.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            return;
                        }
                        // selectedRate is "" until a side with a usable price is picked. "0" is
                        // rejected the same way.
                        if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                            return;
                        }
                        if (betType.equals("yes")) {
                            dataB.getYes();
                            dataB.getYesRate();
                        } else if (betType.equals("no")) {
                            dataB.getNo();
                            dataB.getNoRate();
                        }
                        // The price sent is whatever tvBackCount shows, which was set when the
                        // side was picked. The market id is also sent as the selection id, and
                        // runnerName fills both the runner and the market-name fields.
                        String betSize = tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, betSize)) {
                            return;
                        }
                        JsonObject formFields = new JsonObject();
                        formFields.addProperty(context.getString(R.string.pksize), betSize);
                        formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                        formFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                        formFields.addProperty(context.getString(R.string.pkbettype), betType);
                        formFields.addProperty(context.getString(R.string.pkmtype), dataB.getMType());
                        formFields.addProperty(context.getString(R.string.pkmarketid), dataB.getMarketId());
                        formFields.addProperty(context.getString(R.string.pkeventid), dataB.getEventId());
                        formFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                        formFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                        formFields.addProperty(context.getString(R.string.pkeventname), eventName);
                        formFields.addProperty(context.getString(R.string.pkmarketname), runnerName);
                        formFields.addProperty(context.getString(R.string.pksportsid), dataB.getSportId());
                        placePresenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                        // Dismissing here runs the dismiss listener, so the refresher stops once
                        // the bet is handed to the presenter.
                        dialog.dismiss();
                    }
                }
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
            }
        });

        // Scheduling is skipped if this opening's executor has already been stopped.
        if (refreshExecutor.isShutdown() || refreshExecutor.isTerminated()) {
            return;
        }
        // The refresher starts at once and repeats every 300 ms. Every view change is posted to
        // the UI thread because the executor runs on its own thread.
        final ScheduledExecutorService sheetExecutor = refreshExecutor;
        refreshExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetExecutor.shutdownNow();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!backSelections.isEmpty() && runnerCount == backSelections.size()) {
                            FancyMarket currentUpdatedItem = backSelections.get(selectedIndex);
                            tvBackRate.setText(currentUpdatedItem.getNo() != null && !currentUpdatedItem.getNo().trim().equals("") ? currentUpdatedItem.getNo() : "00");
                            tvBackAmount.setText(currentUpdatedItem.getNoRate() != null && !currentUpdatedItem.getNoRate().trim().equals("") ? currentUpdatedItem.getNoRate() : "00");
                            String backOddsN = "";
                            // A change is highlighted only when a previous value exists, so the
                            // first tick after opening just records the rate. A rate that goes
                            // from a value to empty is compared as "" and therefore counts as a
                            // change.
                            if (!lastBackOdds.equals("")) {
                                if (!lastBackOdds.equals(currentUpdatedItem.getNo() != null && !currentUpdatedItem.getNo().equals("") ? currentUpdatedItem.getNo() : "")) {
                                    AppUtils.blinkBackDark(context, llBack);
                                }
                                if (currentUpdatedItem.getNo() != null && !currentUpdatedItem.getNo().equals("")) {
                                    backOddsN = currentUpdatedItem.getNo();
                                }
                            } else {
                                if (currentUpdatedItem.getNo() != null && !currentUpdatedItem.getNo().equals("")) {
                                    backOddsN = currentUpdatedItem.getNo();
                                }
                            }
                            // This stores the raw rate, or "" when it is missing, never the "00"
                            // placeholder. Comparisons therefore run against real values.
                            lastBackOdds = backOddsN;
                            tvLayRate.setText(currentUpdatedItem.getYes() != null && !currentUpdatedItem.getYes().equals("") ? currentUpdatedItem.getYes() : "00");
                            tvLayAmount.setText(currentUpdatedItem.getYesRate() != null && !currentUpdatedItem.getYesRate().equals("") ? currentUpdatedItem.getYesRate() : "00");
                            String layOddsN = "";
                            if (!lastLayOdds.equals("")) {
                                if (!lastLayOdds.equals(currentUpdatedItem.getYes() != null && !currentUpdatedItem.getYes().equals("") ? currentUpdatedItem.getYes() : "")) {
                                    AppUtils.blinkBackLay(context, llLay);
                                }
                                if (currentUpdatedItem.getYes() != null && !currentUpdatedItem.getYes().equals("")) {
                                    layOddsN = currentUpdatedItem.getYes();
                                }
                            } else {
                                if (currentUpdatedItem.getYes() != null && !currentUpdatedItem.getYes().equals("")) {
                                    layOddsN = currentUpdatedItem.getYes();
                                }
                            }

                            lastLayOdds = layOddsN;
                            // Suspended takes priority over ball running when both flags are 1.
                            if (currentUpdatedItem.getSuspended() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else if (currentUpdatedItem.getBallRunning() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Ball Running");
                            } else {
                                flSuspended.setVisibility(View.GONE);
                            }
                        } else {
                            // The list was reloaded: find the market again or close the sheet
                            int index = AppUtils.indexOfItem(backSelections, marketId);
                            // Once the market is found again, both the index and the expected size
                            // are updated, so the next tick and the click handlers pass their size
                            // check again.
                            if (index != -1) {
                                selectedIndex = index;
                                runnerCount = backSelections.size();
                            } else {
                                // If the market is no longer in backSelections, the sheet closes, and
                                // that stops the refresher through the dismiss listener.
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        }, 0, 300, java.util.concurrent.TimeUnit.MILLISECONDS);

    }

    /**
     * The list object is kept and its contents replaced. Passing betRowsLy2 itself leaves it
     * empty, because it is cleared before the copy.
     */
    public static void replaceSelections(List<FancyMarket> list) {
        betRowsLy2.clear();
        betRowsLy2.addAll(list);
    }


    public static List<RunnerInfo> runnerList = new ArrayList<>();
    public static List<RunnerInfo> secondaryRunnerRows = new ArrayList<>();

    /**
     * Opens the bet-entry bottom sheet for listH2H.get(position), so position must be a valid
     * index. min, max and maxProfit are only displayed here. The live prices and suspension come
     * from the static betRowsO, which must hold as many rows as listH2H.
     */
    public static void showPlaceBetSheet4(Context context, Activity activity, List<AmountEntry> items, int position, List<RunnerInfo> listH2H, String min, String max, String maxProfit, FavoritesContract.FavoritesPresenter mDetailPresenter, String mar) {
        // Ignore taps within one second of the last one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        // Static per-bet fields outlive each sheet, so they are cleared before reuse. Each sheet
        // gets a fresh single-thread poller.
        lastClickTime = SystemClock.elapsedRealtime();
        refreshExecutor = Executors.newScheduledThreadPool(1);
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        RunnerInfo selectedRunner = listH2H.get(position);
        // Captured once. Every handler compares it with betRowsO.size() before indexing with
        // selectedIndex.
        runnerCount = listH2H.size();
        marketId = selectedRunner.getMarketId();

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Touches outside the sheet do not close it. Cancel and a successful place are the paths
        // shown here that dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Reads the static executor at dismiss time. shutdown stops further periodic runs.
        // awaitTermination(0) returns without waiting, and shutdownNow then interrupts a run in
        // progress. An interrupt here is swallowed.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            // Cleared after every close. Because walletBalance becomes "0", the next sheet shows
            // the amount grid and keypad.
            AppConfig.searchQuery = "";
            AppConfig.walletBalance = "0";
        });

        ConstraintLayout clBookTwo = view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = view.findViewById(R.id.tvTeam3BookNew);
        // The other runners' book rows stay hidden until the poller fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmt = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvRunnerName = view.findViewById(R.id.tv_team_one);
        TextView tvTeam1BookOld = view.findViewById(R.id.tvProfLossOld);
        TextView tvTeam1BookNew = view.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        EditText etBackRate = view.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);
        // Both price-step buttons start invisible. The handlers below react only once they are
        // shown.
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText etLayRate = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView lvMyAmountList = view.findViewById(R.id.rvMyAmount);
        View clKeyBoard = view.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        String sides;

        if (AppConfig.toggleS) {
            sides = "back";
        } else {
            sides = "lay";
        }

        // The keypad is set up for the side chosen on open. The back and lay taps set it up again
        // for their own side.
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackRate, etLayRate, context, "mo", sides, "all");

        tvStackMinMax.setText("STAKE : " + min + " - " + max);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvRunnerName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(selectedRunner.getRunnerName()));

        // Locale.US symbols make the output always use '.', which Double.parseDouble needs
        // whatever the device locale. "#.##" keeps at most two decimals and drops trailing zeros,
        // so 2.50 formats as "2.5". The default rounding is half-even.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        double runnerProfitLoss1 = 0;
        if (selectedRunner.getProfitLoss() != null && !selectedRunner.getProfitLoss().equals("")) {
            tvTeam1BookOld.setText(selectedRunner.getProfitLoss());
            try {
                runnerProfitLoss1 = Double.parseDouble(selectedRunner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tvTeam1BookOld.setText("0");
        }
        // A zero book uses the profit color, the same as a positive one.
        if (runnerProfitLoss1 > 0) {
            tvTeam1BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (runnerProfitLoss1 < 0) {
            tvTeam1BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvTeam1BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvTeam1BookNew.setText("");

        tvTeam2BookNew.setText("");

        tvTeam3BookNew.setText("");

        // A missing or "-" quote is shown as "0.00". The poller applies the same rule on every
        // tick.
        if (selectedRunner.getBackPrice() != null && !selectedRunner.getBackPrice().trim().equals("") && !selectedRunner.getBackPrice().trim().equals("-")) {
            tvBackRate.setText(selectedRunner.getBackPrice());
        } else {
            tvBackRate.setText("0.00");
        }
        if (selectedRunner.getBackSize() != null && !selectedRunner.getBackSize().trim().equals("") && !selectedRunner.getBackSize().trim().equals("-")) {
            tvBackAmt.setText(selectedRunner.getBackSize());
        } else {
            tvBackAmt.setText("0.00");
        }

        if (selectedRunner.getLayPrice() != null && !selectedRunner.getLayPrice().trim().equals("") && !selectedRunner.getLayPrice().trim().equals("-")) {
            tvLayRate.setText(selectedRunner.getLayPrice());
        } else {
            tvLayRate.setText("0.00");
        }
        if (selectedRunner.getLaySize() != null && !selectedRunner.getLaySize().trim().equals("") && !selectedRunner.getLaySize().trim().equals("-")) {
            tvLayAmount.setText(selectedRunner.getLaySize());
        } else {
            tvLayAmount.setText("0.00");
        }

        // A non-"0" walletBalance hides the preset amounts and keypad. The same test decides
        // whether cashOutData is sent.
        if (!AppConfig.walletBalance.equals("0")) {
            lvMyAmountList.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            lvMyAmountList.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }


        // Six preset amounts per row, laid out vertically. Nested scrolling is off so the grid
        // scrolls with the sheet.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        lvMyAmountList.setLayoutManager(layoutManager);
        lvMyAmountList.setNestedScrollingEnabled(false);
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, items, etLayRate, etBackRate, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", AppConfig.toggleS ? "back" : "lay");
        lvMyAmountList.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");


        // Fills the form for the side chosen on open only when the field tested here has a value.
        // Otherwise betType, selectedRate and selectionId stay empty.
        if (AppConfig.toggleS) {
            if (selectedRunner.getBackSize() != null && !selectedRunner.getBackSize().trim().equals("") && !selectedRunner.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    etLayRate.setText("0");
                    selectedRate = selectedRunner.getBackPrice();
                    etBackRate.setText(selectedRunner.getBackPrice());
                    selectionId = "" + selectedRunner.getSelectionId();
                    betType = "back";
                    runnerName = selectedRunner.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (selectedRunner.getLayPrice() != null && !selectedRunner.getLayPrice().trim().equals("") && !selectedRunner.getLayPrice().trim().equals("-")) {
                try {
                    etLayRate.setText("0");
                    betType = "lay";
                    selectedRate = selectedRunner.getLayPrice();
                    etBackRate.setText(selectedRunner.getLayPrice());
                    runnerName = selectedRunner.getRunnerName();
                    selectionId = "" + selectedRunner.getSelectionId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row count must still match the count captured on open, so that selectedIndex
                // points at the same runner. Otherwise the tap is ignored.
                if (!betRowsO.isEmpty() && betRowsO.size() == runnerCount) {
                    RunnerInfo h2HData = betRowsO.get(selectedIndex);
                    // Unlike the opening fill, a back price of "0" or "0.00" is also refused here.
                    if (h2HData.getBackPrice() != null && !h2HData.getBackPrice().trim().equals("") && !h2HData.getBackPrice().trim().equals("-") && !h2HData.getBackPrice().trim().equals("0") && !h2HData.getBackPrice().trim().equals("0.00")) {
                        try {
                            if (!AppConfig.toggleS)
                                AppConfig.toggleS = true;

                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackRate, etLayRate, context, "mo", "back", "all");
                            betAmountAdapter.setSide("back");
                            // Switching side clears the amount to "0" and loads the live price as
                            // the new entered price.
                            etLayRate.setText("0");
                            selectedRate = h2HData.getBackPrice();
                            etBackRate.setText(h2HData.getBackPrice());
                            selectionId = "" + selectedRunner.getSelectionId();
                            betType = "back";
                            runnerName = selectedRunner.getRunnerName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!betRowsO.isEmpty() && betRowsO.size() == runnerCount) {
                    RunnerInfo h2HData = betRowsO.get(selectedIndex);
                    // Same rule as the back tap: a blank, "-", "0" or "0.00" lay price is refused.
                    if (h2HData.getLayPrice() != null && !h2HData.getLayPrice().trim().equals("") && !h2HData.getLayPrice().trim().equals("-") && !h2HData.getLayPrice().trim().equals("0") && !h2HData.getLayPrice().trim().equals("0.00")) {
                        try {
                            if (AppConfig.toggleS)
                                AppConfig.toggleS = false;

                            AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackRate, etLayRate, context, "mo", "lay", "all");
                            betAmountAdapter.setSide("lay");
                            etLayRate.setText("0");
                            AppConfig.toggleS = false;
                            betType = "lay";
                            selectedRate = h2HData.getLayPrice();
                            etBackRate.setText(h2HData.getLayPrice());
                            runnerName = selectedRunner.getRunnerName();
                            selectionId = "" + selectedRunner.getSelectionId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        etLayRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty amount resets both profit/loss values and the button text to zero.
                if (!etLayRate.getText().toString().trim().equals("")) {
                    if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(etBackRate.getText().toString());
                            rate = Double.parseDouble(df.format(rate));
                            if (rate > 1) {
                                // Profit is (rate - 1) × amount, rounded to two places. For
                                // example, a rate of 2.5 and an amount of 100 give 150. etLayRate
                                // holds the amount and etBackRate the price on both sides. A rate
                                // at or below 1 leaves the shown values unchanged.
                                double temp = (rate - 1) * Double.parseDouble(etLayRate.getText().toString());
                                temp = Double.parseDouble(df.format(temp));
                                if (AppConfig.toggleS)
                                    AppUtils.setPlValues(String.valueOf(temp), etLayRate.getText().toString());
                                else
                                    AppUtils.setPlValuesSwapped(String.valueOf(temp), etLayRate.getText().toString());
                                // On a back bet the button shows the computed profit (150 in the
                                // example). On a lay bet it shows the amount itself (100).
                                AppUtils.setPlaceBetText(tvPlaceBet, AppConfig.toggleS ? "" + temp : "" + etLayRate.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS)
                        AppUtils.setPlValues(String.valueOf(0), "0");
                    else
                        AppUtils.setPlValuesSwapped(String.valueOf(0), "0");
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        etBackRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same calculation when the price changes. An empty or "-" price resets the values
                // to zero.
                if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                    try {
                        double rate = Double.parseDouble(etBackRate.getText().toString());
                        rate = Double.parseDouble(df.format(rate));
                        if (rate > 1) {
                            // An empty amount field makes this parse throw. The catch below leaves
                            // the displayed values as they were.
                            double temp = (rate - 1) * Double.parseDouble(etLayRate.getText().toString());
                            temp = Double.parseDouble(df.format(temp));
                            AppUtils.setPlaceBetText(tvPlaceBet, AppConfig.toggleS ? "" + temp : "" + etLayRate.getText().toString());

                            if (AppConfig.toggleS)
                                AppUtils.setPlValues(String.valueOf(temp), etLayRate.getText().toString());
                            else
                                AppUtils.setPlValuesSwapped(String.valueOf(temp), etLayRate.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS)
                        AppUtils.setPlValues(String.valueOf(0), "0");
                    else
                        AppUtils.setPlValuesSwapped(String.valueOf(0), "0");

                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Runs after both watchers are attached, so seeding the amount also computes the
        // profit/loss and the place-button text. The earlier setText calls ran before any watcher
        // existed and computed nothing.
        etLayRate.setText(AppConfig.walletBalance);

        tvCancelBet.setOnClickListener(view1 -> {
            AppUtils.resetBetState();
            etLayRate.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares lastClickTime with the opening tap, so placing is ignored for one second
                // after the sheet opens or after any earlier tap.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();

                String messageH2h = context.getString(R.string.bet_canceled);
                // If the row count no longer matches, the tap silently does nothing.
                if (!betRowsO.isEmpty() && betRowsO.size() == runnerCount) {
                    RunnerInfo h2HData = betRowsO.get(selectedIndex);
                    if (h2HData.getSuspended() == 1 || h2HData.getStatusApi() == 1) {
                        Toasts.showShortFailureToast(activity, messageH2h);
                        return;
                    }
                    double odd = 0.0d;
                    try {
                        // A blank, "-" or "0.00" price leaves odd at 0, which the next check
                        // rejects with rate_error.
                        if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-") && !etBackRate.getText().toString().equals("0.00")) {
                            odd = Double.parseDouble(etBackRate.getText().toString());
                            odd = Double.parseDouble(df.format(odd));
                        }
                    } catch (Exception ignored) {
                        odd = 0.0d;
                    }
                    // The negated form also rejects NaN. The two-decimal rounded value is compared
                    // against the 1.01 floor.
                    if (!(odd >= 1.01)) {
                        messageH2h = context.getString(R.string.rate_error);
                        Toasts.showShortFailureToast(activity, messageH2h);
                        return;
                    }
                    double size = 0.0d;
                    try {
                        if (!etLayRate.getText().toString().trim().equals("") && !etLayRate.getText().toString().trim().equals("-"))
                            size = Double.parseDouble(etLayRate.getText().toString());
                    } catch (Exception ignored) {
                    }

                    // Rejects zero, negative, NaN and unparseable amounts.
                    if (!(size > 0)) {
                        messageH2h = context.getString(R.string.amount_error);
                        Toasts.showShortFailureToast(activity, messageH2h);
                        return;
                    }
                    if (!AppUtils.isNetworkConnected(context)) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                        return;
                    }
                    // selectedRate stays empty when the side chosen on open had no quote, because
                    // the initial fill below was skipped.
                    if (selectedRate == null || selectedRate.equals("")) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        return;
                    }
                    String amount = etLayRate.getText().toString();
                    // The submitted rate is re-read from the displayed market price, which the
                    // poller rewrites every 300 ms. The user-typed price in etBackRate goes out
                    // separately under pkprice. A blank or "-" display sends "0". The "0.00"
                    // fallback text is sent as it is.
                    if (betType.equals("back")) {
                        if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                            selectedRate = "0";
                        } else {
                            selectedRate = tvBackRate.getText().toString();
                        }
                    } else {
                        // Any betType other than "back" or "lay" also sends a rate of "0".
                        if (!betType.equals("lay") || tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                            selectedRate = "0";
                        } else {
                            selectedRate = tvLayRate.getText().toString();
                        }
                    }
                    JsonObject betFields = new JsonObject();
                    betFields.addProperty(context.getString(R.string.pksize), amount);
                    betFields.addProperty(context.getString(R.string.pkprice), etBackRate.getText().toString());
                    betFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                    betFields.addProperty(context.getString(R.string.pkbettype), betType);
                    betFields.addProperty(context.getString(R.string.pkmtype), h2HData.getMType());
                    betFields.addProperty(context.getString(R.string.pkmarketid), h2HData.getMarketId());
                    betFields.addProperty(context.getString(R.string.pkeventid), h2HData.getEventId());
                    betFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                    betFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                    betFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                    betFields.addProperty(context.getString(R.string.pkmarketname), mar);
                    betFields.addProperty(context.getString(R.string.pksportsid), h2HData.getSportId());

                    // A non-"0" walletBalance attaches one entry per runner row. A missing
                    // profit_loss is sent as "0".
                    if (!AppConfig.walletBalance.equals("0")) {
                        JsonArray cashOutArray = new JsonArray();
                        for (int i = 0; i < betRowsO.size(); i++) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("backprice", BookUtils.zeroIfEmpty(betRowsO.get(i).getBackPrice()));
                            jsonObject.addProperty("layprice", BookUtils.zeroIfEmpty(betRowsO.get(i).getLayPrice()));
                            jsonObject.addProperty("marketId", betRowsO.get(i).getMarketId());
                            jsonObject.addProperty("selectionId", betRowsO.get(i).getSelectionId());
                            jsonObject.addProperty("profit_loss", betRowsO.get(i).getProfitLoss() != null && !betRowsO.get(i).getProfitLoss().isEmpty() ? betRowsO.get(i).getProfitLoss() : "0");
                            jsonObject.addProperty("runnerName", betRowsO.get(i).getRunnerName());
                            cashOutArray.add(jsonObject);
                        }
                        betFields.add("cashOutData", cashOutArray);
                    }

                    // The assembled fields go to the presenter with the stored token and event
                    // slug. Dismissing then triggers the listener, which resets walletBalance to
                    // "0".
                    mDetailPresenter.toggleFavorite(PrefsManager.getToken(), PrefsManager.getEventSlug(), betFields);
                    dialog.dismiss();
                    // Runs after dismiss and still fires the amount watcher, zeroing the
                    // profit/loss values before the state is reset.
                    etLayRate.setText("0");
                    AppUtils.resetBetState();
                }
            }
        });

        ivBackMinus.setOnClickListener(view1 -> {
            if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                try {
                    double rate = Double.parseDouble(etBackRate.getText().toString());
                    rate = Double.parseDouble(df.format(rate));
                    // Steps down by 0.01 but never below 1.01. At 1.02 it goes to 1.01, and at
                    // 1.01 nothing changes. Formatting again drops binary remainders from the
                    // subtraction.
                    if (rate > 1.01) {
                        rate = rate - 0.01;
                        rate = Double.parseDouble(df.format(rate));
                        etBackRate.setText(rate + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                    try {
                        double rate = Double.parseDouble(etBackRate.getText().toString());
                        rate = Double.parseDouble(df.format(rate));
                        // No upper limit. Re-formatting keeps the step at two decimals instead of
                        // a long binary fraction.
                        rate = rate + 0.01;
                        rate = Double.parseDouble(df.format(rate));
                        etBackRate.setText(rate + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Polls every 300 ms starting at once, and hops to the UI thread because the executor
        // thread may not touch views. The shutdown check keeps this from scheduling on an executor
        // that is already stopped.
        final ScheduledExecutorService sheetExecutor = refreshExecutor;
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated())
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cached runnerCount and selectedIndex are only meaningful while
                            // the static betRowsO keeps the size it had on open. Once the size
                            // differs, every tick shows bet_canceled and closes the sheet, and
                            // dismissing stops the poller.
                            if (!betRowsO.isEmpty() && runnerCount == betRowsO.size()) {
                                RunnerInfo h2HData = betRowsO.get(selectedIndex);

                                if (h2HData.getBackPrice() != null && !h2HData.getBackPrice().trim().equals("") && !h2HData.getBackPrice().trim().equals("-")) {
                                    tvBackRate.setText(h2HData.getBackPrice());
                                } else {
                                    tvBackRate.setText("0.00");
                                }
                                if (h2HData.getBackSize() != null && !h2HData.getBackSize().trim().equals("") && !h2HData.getBackSize().trim().equals("-")) {
                                    tvBackAmt.setText(h2HData.getBackSize());
                                } else {
                                    tvBackAmt.setText("0.00");
                                }
                                // The first tick after opening only records the price, since
                                // lastBackRate was cleared on open. Later ticks blink when the
                                // text differs. An empty price keeps lastBackRate empty, so the
                                // next non-empty price is recorded without a blink.
                                if (!lastBackRate.equals("")) {
                                    String currentPrice = h2HData.getBackPrice() != null && !h2HData.getBackPrice().equals("") ? h2HData.getBackPrice() : "";
                                    if (!lastBackRate.equals(currentPrice)) {
                                        // Blink the back box when its price changed
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    lastBackRate = h2HData.getBackPrice() != null && !h2HData.getBackPrice().equals("") ? h2HData.getBackPrice() : "";
                                } else {
                                    lastBackRate = h2HData.getBackPrice() != null && !h2HData.getBackPrice().equals("") ? h2HData.getBackPrice() : "";
                                }

                                if (h2HData.getLayPrice() != null && !h2HData.getLayPrice().trim().equals("") && !h2HData.getLayPrice().trim().equals("-")) {
                                    tvLayRate.setText(h2HData.getLayPrice());
                                } else {
                                    tvLayRate.setText("0.00");
                                }
                                if (h2HData.getLaySize() != null && !h2HData.getLaySize().trim().equals("") && !h2HData.getLaySize().trim().equals("-")) {
                                    tvLayAmount.setText(h2HData.getLaySize());
                                } else {
                                    tvLayAmount.setText("0.00");
                                }
                                // Same first-tick and empty-price rule as the back price.
                                if (!lastLayPrice.equals("")) {
                                    String currentPrice = h2HData.getLayPrice() != null && !h2HData.getLayPrice().equals("") ? h2HData.getLayPrice() : "";
                                    if (!lastLayPrice.equals(currentPrice)) {
                                        // Blink the lay box when its price changed
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastLayPrice = h2HData.getLayPrice() != null && !h2HData.getLayPrice().equals("") ? h2HData.getLayPrice() : "";
                                } else {
                                    lastLayPrice = h2HData.getLayPrice() != null && !h2HData.getLayPrice().equals("") ? h2HData.getLayPrice() : "";
                                }

                                // A suspended flag or API status of 1 covers the sheet. The place
                                // handler refuses the same condition.
                                if (h2HData.getSuspended() == 1 || h2HData.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }

                                // A third book row appears only with more than two runners. The
                                // loop below can show it again.
                                if (betRowsO.size() > 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookThree.setVisibility(View.GONE);
                                }

                                // Runners map onto the three book rows this way: the selected
                                // runner always uses row one. Index 0, or index 1 when index 2 is
                                // selected, goes to row two. Index 1 when index 2 is selected, or
                                // index 2, goes to row three. With selection 0, runners 1 and 2
                                // fill rows two and three. With selection 1, runners 0 and 2 fill
                                // them. With selection 2, runners 0 and 1 fill them. Runners past
                                // index 2 get no row.
                                for (int i = 0; i < betRowsO.size(); i++) {
                                    double temp = 0;
                                    RunnerInfo runner = betRowsO.get(i);
                                    if (i == selectedIndex) {
                                        // While AppConfig.profitText is "0", the projected value
                                        // is hidden. Otherwise the selected row shows
                                        // AppConfig.walletText plus the old book. For example, an
                                        // old book of -50 with 120 gives " ➝ 70".
                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam1BookNew.setText("");
                                            tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // Reads the old book from the text set when the sheet
                                            // opened. An empty or "0" text counts as zero.
                                            double rnrPrft = tvTeam1BookOld.getText().toString().equals("") || tvTeam1BookOld.getText().toString().equals("0") ? 0 : Double.parseDouble(tvTeam1BookOld.getText().toString());
                                            temp = Double.parseDouble(AppConfig.walletText) + rnrPrft;
                                            temp = BookUtils.roundToTwoDecimals(temp);
                                            tvTeam1BookNew.setText(" ➝ " + temp);
                                            if (temp > 0) {
                                                tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (temp < 0) {
                                                tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 0 || i == 1 && selectedIndex != 2) {
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

                                        double runnerProfitLoss = 0;
                                        // An empty profit/loss is shown as "0" and counts as zero
                                        // for the color.
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam2BookOld.setText(runner.getProfitLoss());
                                            runnerProfitLoss = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            tvTeam2BookOld.setText("0");
                                        }

                                        if (runnerProfitLoss > 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (runnerProfitLoss < 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double rnrPrft = tvTeam2BookOld.getText().toString().equals("") || tvTeam2BookOld.getText().toString().equals("0") ? 0 : Double.parseDouble(tvTeam2BookOld.getText().toString());
                                            // The new book is AppConfig.profitText plus the old
                                            // book, which this branch refreshes from the runner on
                                            // every tick.
                                            temp = Double.parseDouble(AppConfig.profitText) + rnrPrft;
                                            temp = BookUtils.roundToTwoDecimals(temp);
                                            tvTeam2BookNew.setText(" ➝ " + temp);
                                            if (temp > 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (temp < 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 1 && selectedIndex == 2 || i == 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

                                        double runnerProfitLoss = 0;
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam3BookOld.setText(runner.getProfitLoss());
                                            runnerProfitLoss = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            tvTeam3BookOld.setText("0");
                                        }

                                        if (runnerProfitLoss > 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (runnerProfitLoss < 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double rnrPrft = tvTeam3BookOld.getText().toString().equals("") || tvTeam3BookOld.getText().toString().equals("0") ? 0 : Double.parseDouble(tvTeam3BookOld.getText().toString());
                                            temp = Double.parseDouble(AppConfig.profitText) + rnrPrft;
                                            temp = BookUtils.roundToTwoDecimals(temp);
                                            tvTeam3BookNew.setText(" ➝ " + temp);
                                            if (temp > 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (temp < 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Shows the sheet for fancyData[position] and starts a 300 ms refresh from laySelections.
     * etBackCount holds the rate, etLayCount holds the whole-number stake.
     */
    public static void showPlaceBetSheet3(Context context, Activity activity,
                                          List<AmountEntry> amountList,
                                          List<FancyMarket> fancyData,
                                          int position, String min_stack, String max_stack, String max_profit,
                                          FavoritesContract.FavoritesPresenter presenter, String eventName) {
        // The one-second debounce shares lastClickTime with Place Bet, so a second open within a
        // second is ignored, and so is a Place Bet tap within a second of opening.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Each open creates a fresh executor in the static field, and the dismiss listener shuts
        // down whichever executor the field holds when the sheet closes.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        lastLayOdds = "";
        lastBackOdds = "";
        betAmount = "";
        betMode = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        FancyMarket current = fancyData.get(position);
        runnerCount = fancyData.size();
        marketId = current.getMarketId();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);
        // Outside taps cannot close the sheet, so it closes only through Cancel, a placed bet, a
        // vanished market or back navigation, all of which run the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Without this shutdown the 300 ms refresh task would keep running and touching this
        // sheet's views after it closes. awaitTermination(0) returns at once, so shutdownNow is
        // what cancels the periodic task.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown(); // Shutdown gracefully
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow(); // Force shutdown if necessary
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.deviceId = "";
        });
        dialogView.findViewById(R.id.clMainView);
        final LinearLayout back = dialogView.findViewById(R.id.ll_back);
        final TextView backRate = dialogView.findViewById(R.id.tv_back_rate);
        final TextView backAmount = dialogView.findViewById(R.id.tv_back_amount);
        final LinearLayout lay = dialogView.findViewById(R.id.ll_lay);
        final TextView layRate = dialogView.findViewById(R.id.tv_lay_rate);
        final TextView layAmount = dialogView.findViewById(R.id.tv_lay_amount);
        // Set both to default background
        back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        lay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        final TextView teamOne = dialogView.findViewById(R.id.tv_team_one);
        final TextView stackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        final TextView maxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        final EditText etBackCount = dialogView.findViewById(R.id.tvBackCount);
        final ImageView decrement1 = dialogView.findViewById(R.id.ivLayMinus);
        final EditText etLayCount = dialogView.findViewById(R.id.tvLayCount);
        final ImageView increment1 = dialogView.findViewById(R.id.ivLayPlus);
        final RecyclerView rvAmounts = dialogView.findViewById(R.id.rvMyAmount);
        final TextView cancel = dialogView.findViewById(R.id.tvCancelBet);
        final TextView placeBet = dialogView.findViewById(R.id.tvPlaceBet);

        final FrameLayout flSuspended1 = dialogView.findViewById(R.id.flSuspended1);
        final TextView tvSuspended1 = dialogView.findViewById(R.id.tvSuspended1);

        AppUtils.setupNumericKeypad(dialogView, cancel, placeBet, decrement1, increment1, etBackCount, etLayCount, context,
                "", AppConfig.toggleU ? "back" : "lay", "all");
        // ---- Set values ----
        stackMinMax.setText("STAKE : " + min_stack + " - " + max_stack);
        maxProfit.setText("MAX-PROFIT : " + max_profit);
        teamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(current.getTitle()));
        // An empty or missing rate shows "00" until the first refresh replaces it with the live
        // value or "0.00".
        String backValue = current.getBack() != null && !current.getBack().trim().equals("") ? current.getBack() : "00";
        backRate.setText(backValue);
        String layValue = current.getLay() != null && !current.getLay().equals("") ? current.getLay() : "00";
        layRate.setText(layValue);

        // Preset stake amounts are laid out six per row.
        rvAmounts.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvAmounts.setNestedScrollingEnabled(false);
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountList, etLayCount,
                backAmount, layAmount, placeBet, new androidx.fragment.app.Fragment(), "F3", betMode);
        rvAmounts.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "back" : "lay");

        // Preselect the current rate of the chosen side, if it is usable
        if (AppConfig.toggleU) {
            // A rate counts as usable only when it is not null, blank, "-" or "0". Only then is it
            // preselected, with the stake reset to "0".
            if (current.getBack() != null && !current.getBack().trim().equals("") && !current.getBack().trim().equals("-") && !current.getBack().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    betType = "back";
                    etBackCount.setText(current.getBack());
                    betAmount = current.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (current.getLay() != null && !current.getLay().trim().equals("") && !current.getLay().trim().equals("-") && !current.getLay().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    betType = "lay";
                    etBackCount.setText(current.getLay());
                    betAmount = current.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        back.setOnClickListener(v -> {
            // Clicks act only when laySelections is non-empty and its size equals runnerCount.
            // Otherwise selectedIndex may not point at this market until the refresh task finds it
            // again by marketId.
            if (laySelections.isEmpty() || runnerCount != laySelections.size())
                return;
            // Reads the live row from laySelections, not the fancyData snapshot the sheet opened
            // with.
            FancyMarket data = laySelections.get(selectedIndex);
            if (data.getBack() == null || data.getBack().trim().equals("") || data.getBack().trim().equals("-") || data.getBack().trim().equals("0"))
                return;
            else {
                try {
                    // toggleU decides whether the stake watcher shows profit or stake, so it must
                    // switch before the stake text changes.
                    if (!AppConfig.toggleU) {
                        AppConfig.toggleU = true;
                    }
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    AppUtils.setupNumericKeypad(dialogView, cancel, placeBet, decrement1, increment1, etBackCount, etLayCount, context,
                            "", "back", "all");
                    adapter.setSide("back");
                    etLayCount.setText("0");
                    betType = "back";
                    etBackCount.setText(data.getBack());
                    betAmount = data.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lay.setOnClickListener(v -> {
            if (laySelections.isEmpty() || runnerCount != laySelections.size()) return;
            FancyMarket data = laySelections.get(selectedIndex);
            if (data.getLay() == null || data.getLay().trim().equals("") || data.getLay().trim().equals("-") || data.getLay().trim().equals("0"))
                return;
            else {
                try {
                    // Switching toggleU to lay makes the watcher show the stake rather than the
                    // profit.
                    if (AppConfig.toggleU) {
                        AppConfig.toggleU = false;
                    }
                    etLayCount.setText("0");
                    AppUtils.setupNumericKeypad(dialogView, cancel, placeBet, decrement1, increment1, etBackCount, etLayCount, context,
                            "", "lay", "all");
                    adapter.setSide("lay");
                    betType = "lay";
                    etBackCount.setText(data.getLay());
                    betAmount = data.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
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

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the Place Bet text whenever the stake changes. With rate 1.5 and
                // stake 200 it shows (1.5 - 1) * 200 = 100 for back, and 200, the stake itself,
                // for lay.
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-")) {
                        try {
                            double betPrice = Double.parseDouble(etBackCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            betPrice = Double.parseDouble(df.format(betPrice));
                            // Rates of 1 or below leave the button text unchanged. A stake with a
                            // decimal point fails Long.parseLong and is swallowed the same way.
                            if (betPrice > 1) {
                                long potentialWin = (long) Double.parseDouble(df.format((betPrice - 1) * Long.parseLong(etLayCount.getText().toString())));
                                AppUtils.setPlaceBetText(placeBet, AppConfig.toggleU ? potentialWin + "" : etLayCount.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(placeBet,"0");
                }
            }
        });



        cancel.setOnClickListener(v -> {
            etLayCount.setText("0");
            dialog.dismiss();
        });

        placeBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();
            if (!AppUtils.isNetworkConnected(context)) {//No Internet
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            } else if (laySelections.isEmpty() || runnerCount != laySelections.size()) {
                return;
            }
            FancyMarket data = laySelections.get(selectedIndex);
            // Suspension and ball-running come from the latest refreshed row, so a bet is refused
            // even if the overlay has not updated yet.
            if (data.getBallRunning() == 1 || data.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }
            double value = 0;
            try {
                if (etBackCount.getText().toString().equals("") || etBackCount.getText().toString().equals("-") || etBackCount.getText().toString().equals("0.00")) {
                    value = 0;
                } else {
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    double price = Double.parseDouble(etBackCount.getText().toString());
                    value = Double.parseDouble(df.format(price));
                }
            } catch (Exception ignored) {
            }

            // An empty field, "-", "0.00" or unparsable text all end up as 0 here, so each is
            // rejected as a rate error.
            if (value < 1.01) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                return;
            }
            long amount = 0;
            try {
                if (etLayCount.getText().toString().trim().equals("") || etLayCount.getText().toString().trim().equals("-")) {
                    amount = 0;
                } else
                    amount = Long.parseLong(etLayCount.getText().toString());
            } catch (Exception ignored) {
            }

            // The stake must be a positive whole number. Empty, "-", decimals and overflow all
            // become 0 and are rejected.
            if (amount <= 0) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                return;
            }

            JsonObject fm = new JsonObject();
            String price = etLayCount.getText().toString();
            String rate = "";
            if (betType.equals("back")) rate = data.getBack();
            else if (betType.equals("lay")) rate = data.getLay();
            // Only places the bet if the live rate string still equals the rate field exactly. If
            // the market moved since selection, it shows run_changed and sends nothing. An empty
            // betType gives an empty rate, which matches only an empty field.
            if (etBackCount.getText().toString().equals(rate)) {
                fm.addProperty(context.getString(R.string.pksize), price);
                fm.addProperty(context.getString(R.string.pkprice), etBackCount.getText().toString());
                fm.addProperty(context.getString(R.string.pkrunner), data.getTitle());
                fm.addProperty(context.getString(R.string.pkbettype), betType);
                fm.addProperty(context.getString(R.string.pkmtype), data.getMType());
                fm.addProperty(context.getString(R.string.pkmarketid), data.getMarketId());
                fm.addProperty(context.getString(R.string.pkeventid), data.getEventId());
                fm.addProperty(context.getString(R.string.pkselectionid), data.getMarketId());
                fm.addProperty(context.getString(R.string.pkrate), rate);
                fm.addProperty(context.getString(R.string.pkeventname), eventName);
                fm.addProperty(context.getString(R.string.pkmarketname), data.getTitle());
                fm.addProperty(context.getString(R.string.pksportsid), data.getSportId());
                // The stake is reset to "0" before dismissing, so the next sheet's watcher starts
                // from a zero stake.
                presenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), fm);
                etLayCount.setText("0");
                dialog.dismiss();
            } else
                Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
        });

        // The first run is immediate, then every 300 ms. Each tick hops to the UI thread because
        // it writes to views.
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!laySelections.isEmpty() && runnerCount == laySelections.size()) {
                                FancyMarket data = laySelections.get(selectedIndex);
                                backRate.setText(data.getBack()!=null && !data.getBack().trim().equals("") ? data.getBack() : "0.00");

                                // A blink happens only when a previous value was recorded and
                                // differs. The first tick only records, and a change from empty to
                                // a value does not blink.
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(data.getBack()!=null && !data.getBack().equals("") ? data.getBack() : "")) {
                                        AppUtils.blinkBackDark(context, back);
                                    }
                                    lastBackOdds = data.getBack()!=null && !data.getBack().equals("") ? data.getBack() : "";
                                } else {
                                    lastBackOdds = data.getBack()!=null && !data.getBack().equals("") ? data.getBack() : "";
                                }

                                layRate.setText(data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "0.00");
                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "")) {
                                        AppUtils.blinkBackLay(context, lay);
                                    }
                                    lastLayOdds = data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "";
                                } else {
                                    lastLayOdds = data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "";
                                }
                                // === Suspended & Ball Running Logic ===
                                if (data.getSuspended() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Suspended");
                                } else if (data.getBallRunning() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Ball Running");
                                } else {
                                    flSuspended1.setVisibility(View.GONE);
                                }
                            } else {
                                // The list size changed, so the market is looked up again by
                                // marketId. Updating runnerCount lets the next tick and the click
                                // handlers pass their guard.
                                int newIndex = AppUtils.indexOfItem(laySelections, marketId);
                                if (newIndex != -1) {
                                    // found the same marketId in new list, update selectedIndex
                                    selectedIndex = newIndex;
                                    runnerCount = laySelections.size();
                                } else {
                                    // item no longer present: notify and close the dialog
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    // Dismissing also triggers the listener above, which stops
                                    // this refresh task.
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
    /**
     * Replaces the previous contents in place, so holders of the same list reference see the new
     * items.
     */
    public static void setFancyItems(List<FancyMarket> items) {
        backSelections.clear();
        backSelections.addAll(items);
    }
    public static List<RunnerInfo>  runnerInfoList        = new ArrayList<>();
    public static List<RunnerState> runnerStateList       = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList       = new ArrayList<>();
    public static List<FancyMarket> secondFancyMarketList = new ArrayList<>();
    public static List<FancyMarket> thirdFancyMarketList  = new ArrayList<>();
    public static List<RunnerState> betRowsM              = new ArrayList<>();

    // ─────────────────────────────────────────────────────────────────────────
    // PLACE BET SHEET
    // ─────────────────────────────────────────────────────────────────────────

    public static void placeBet(Context context, Activity activity,
                                List<AmountEntry> list, int position,
                                List<RunnerState> filteredItems,
                                String minAmount, String maxAmount,
                                String profitAmount,
                                FavoritesContract.FavoritesPresenter presenter,
                                String MarketName) {

        // Double-tap guard: a second open within 1000 ms is ignored. elapsedRealtime is monotonic,
        // so wall-clock changes don't affect it. The same timestamp is shared with the place-bet
        // button, so a tap on Place within a second of opening is also dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // A fresh single-thread scheduler for each opened sheet. The dismiss listener shuts it
        // down, so the 300 ms refresh stops with the sheet.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clear the previous sheet's selection so a stale runner, side or rate can't be submitted
        // from this one.
        runnerName = "";
        betType    = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount are taken when the sheet opens. Later, betRowsM is only
        // indexed while its size still equals runnerCount, so the index points at the same runner.
        selectedIndex = position;
        RunnerState item = filteredItems.get(position);
        runnerCount = filteredItems.size();
        marketId    = item.getMarketId();

        View sheetView  = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops the refresh loop when the sheet closes so no tick touches the dismissed views.
        // awaitTermination(0) returns at once, and shutdownNow then interrupts a tick that is
        // still running.
        dialog.setOnDismissListener(d -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {}
            AppConfig.searchQuery = "";
        });

        // ── Find views ────────────────────────────────────────────────────────
        sheetView.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo    = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeam2              = sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld       = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew       = sheetView.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree  = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3              = sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld       = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew       = sheetView.findViewById(R.id.tvTeam3BookNew);

        // Both book rows stay hidden until the refresh loop fills them. INVISIBLE keeps their
        // space in the layout.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack    = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate    = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount  = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay     = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate     = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount   = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne     = sheetView.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = sheetView.findViewById(R.id.tvProfLossNew);
        TextView tvStack       = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit   = sheetView.findViewById(R.id.tvMaxProfit);
        EditText etBackCount   = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackMinus  = sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus   = sheetView.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);
        ImageView ivLayMinus   = sheetView.findViewById(R.id.ivLayMinus);
        EditText etLayCount    = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus    = sheetView.findViewById(R.id.ivLayPlus);
        RecyclerView recyclerView = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvNegative    = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPositive    = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended    = sheetView.findViewById(R.id.tvSuspended);

        // The initial keypad and amount-adapter side is "back" only when AppConfig.loggedIn is
        // set.
        String sSide = AppConfig.loggedIn ? "back" : "lay";

        AppUtils.setupNumericKeypad(sheetView, tvNegative, tvPositive,
                ivLayMinus, ivLayPlus,
                etBackCount, etLayCount, context, "vertual", sSide, "all");

        // minAmount, maxAmount and profitAmount are shown as given and are not checked against the
        // stake here.
        tvStack.setText("STAKE : " + minAmount + " - " + maxAmount);
        tvMaxProfit.setText("MAX-PROFIT : " + profitAmount);
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getRunner()));

        long profitLossOld = 0;
        // A null or empty profit/loss shows "0". A non-numeric value is shown as is, but
        // profitLossOld stays 0 for the colour.
        if (item.getProfitLoss() == null || item.getProfitLoss().equals("")) {
            tvProfLossOld.setText("0");
        } else {
            tvProfLossOld.setText(item.getProfitLoss());
            try { profitLossOld = Long.parseLong(item.getProfitLoss()); } catch (Exception e) { e.printStackTrace(); }
        }
        // Zero and above use the profit colour; only negatives use the loss colour.
        tvProfLossOld.setTextColor(profitLossOld > 0 || profitLossOld >= 0
                ? context.getResources().getColor(R.color.profit_color)
                : context.getResources().getColor(R.color.loss_color));
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // A blank or "-" back price or size is shown as "0.00".
        String backPrice = (item.getBackPrice() == null || item.getBackPrice().trim().equals("")
                || item.getBackPrice().trim().equals("-")) ? "0.00" : item.getBackPrice();
        tvBackRate.setText(backPrice);

        String backSize = (item.getBackSize() == null || item.getBackSize().trim().equals("")
                || item.getBackSize().trim().equals("-")) ? "0.00" : item.getBackSize();
        tvBackAmount.setText(backSize);

        // The lay side is never filled on this sheet. It always shows "0" / "00", and the refresh
        // loop resets it the same way.
        tvLayRate.setText("0");
        tvLayAmount.setText("00");

        // The quick-amount buttons are laid out six per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        BetAmountAdapter adapter = new BetAmountAdapter(context, list, etLayCount, etBackCount,
                tvPositive, new androidx.fragment.app.Fragment(), "MO",
                AppConfig.loggedIn ? "back" : "lay");
        recyclerView.setAdapter(adapter);
        adapter.setSide(AppConfig.loggedIn ? "back" : "lay");

        // Preselects the back side when a usable back price exists, so the odds field opens
        // filled. A price of "0" leaves nothing selected, and Place then fails on selectedRate.
        if (AppConfig.loggedIn && item.getBackPrice() != null
                && !item.getBackPrice().trim().equals("")
                && !item.getBackPrice().trim().equals("0")) {
            try {
                etLayCount.setText("0");
                selectedRate = item.getBackPrice();
                etBackCount.setText(item.getBackPrice());
                selectionId = item.getSecId() + "";
                betType = "back";
                runnerName = item.getRunner();
            } catch (Exception e) { e.printStackTrace(); }
        }

        // Back can only be chosen while betRowsM still has as many rows as at open, so
        // get(selectedIndex) cannot go out of range. The price comes from the live row, but
        // selectionId and runnerName come from the row captured at open.
        View.OnClickListener backClickListener = view -> {
            if (betRowsM.isEmpty()) return;
            if (runnerCount != betRowsM.size()) return;
            RunnerState row = betRowsM.get(selectedIndex);
            if (row == null || row.getBackPrice() == null
                    || row.getBackPrice().trim().equals("")
                    || row.getBackPrice().trim().equals("0")) return;
            try {
                // Choosing back forces AppConfig.loggedIn on, so the text watchers below take
                // their loggedIn branch from here on.
                if (!AppConfig.loggedIn) { AppConfig.loggedIn = true; }
                AppUtils.setupNumericKeypad(sheetView, tvNegative, tvPositive,
                        ivLayMinus, ivLayPlus,
                        etBackCount, etLayCount, context, "vertual", "back", "all");
                adapter.setSide("back");
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
                etLayCount.setText("0");
                selectedRate = row.getBackPrice();
                etBackCount.setText(row.getBackPrice());
                selectionId = item.getSecId() + "";
                betType = "back";
                runnerName = item.getRunner();
            } catch (Exception e_) { e_.printStackTrace(); }
        };
        llBack.setOnClickListener(backClickListener);

        // In this sheet etBackCount holds the odds and etLayCount holds the stake. The projected
        // profit is (odds − 1) × stake, with odds rounded to two decimals. Example: odds 2.50 and
        // stake 100 give 1.50 × 100 = 150.
        etLayCount.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int st, int b, int c) {}
            @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            @Override public void afterTextChanged(Editable s_) {
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (!etBackCount.getText().toString().equals("")
                            && !etBackCount.getText().toString().equals("-")) {
                        try {
                            double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                            DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            // This stake-change path recomputes whenever the odds exceed 0. The
                            // odds watcher below requires them to exceed 1.0.
                            if (Double.parseDouble(decimalFormat.format(odd_secondValue)) > 0.0) {
                                double b_second_value = Double.parseDouble(decimalFormat.format(
                                        (Double.parseDouble(decimalFormat.format(odd_secondValue)) - 1.0)
                                                * Long.parseLong(etLayCount.getText().toString())));
                                if (AppConfig.loggedIn) {
                                    AppUtils.setPlValues(String.valueOf((long) b_second_value),
                                            etLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPositive, "" + (long) b_second_value);
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf((long) b_second_value),
                                            etLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPositive,
                                            etLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    // An empty stake resets the profit values and the Place button text to 0.
                    if (AppConfig.loggedIn) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");
                    AppUtils.setPlaceBetText(tvPositive, "0");
                }
            }
        });

        etBackCount.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int st, int b, int c) {}
            @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            @Override public void afterTextChanged(Editable s_) {
                if (!etBackCount.getText().toString().equals("")
                        && !etBackCount.getText().toString().equals("-")) {
                    try {
                        double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        // Odds of 1.0 or below give zero or negative profit, so nothing is updated
                        // and the last values stay.
                        if (Double.parseDouble(decimalFormat.format(odd_secondValue)) > 1.0) {
                            double b_second_value = Double.parseDouble(decimalFormat.format(
                                    (Double.parseDouble(decimalFormat.format(odd_secondValue)) - 1.0)
                                            * Long.parseLong(etLayCount.getText().toString())));
                            if (AppConfig.loggedIn) {
                                AppUtils.setPlaceBetText(tvPositive, "" + (long) b_second_value);
                                AppUtils.setPlValues(String.valueOf((long) b_second_value),
                                        etLayCount.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPositive, etLayCount.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf((long) b_second_value),
                                        etLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    if (AppConfig.loggedIn) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");
                    AppUtils.setPlaceBetText(tvPositive, "0");
                }
            }
        });

        // Cancel clears the shared bet state before dismissing. The dismiss listener then stops
        // the refresh loop.
        tvNegative.setOnClickListener(view -> {
            AppUtils.resetBetState();
            etLayCount.setText("0");
            dialog.dismiss();
        });

        tvPositive.setOnClickListener(v -> {
            // Shares lastClickTime with the sheet opening, so taps on Place less than a second
            // apart submit only once.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }
            // The row list changed size since open, so selectedIndex may point at another runner.
            // The tap is ignored without a message.
            if (betRowsM.isEmpty() || runnerCount != betRowsM.size()) {
                return;
            }
            RunnerState row = betRowsM.get(selectedIndex);
            if (row == null || row.getBallRunning() == 1 || row.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }
            // selectedRate is set only when a back price was picked. Without a pick, the bet is
            // refused as a changed run.
            if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                return;
            }
            if (row.getBallRunning() == 1 || row.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }
            double rate = 0;
            try {
                // The rate is read from the odds field rounded to two decimals. Blank, "-", "0.00"
                // or unparsable input leaves it 0, which the 1.01 check below rejects.
                if (!etBackCount.getText().toString().equals("")
                        && !etBackCount.getText().toString().equals("-")
                        && !etBackCount.getText().toString().equals("0.00")) {
                    rate = Double.parseDouble(
                            new DecimalFormat("#.##").format(Double.parseDouble(etBackCount.getText().toString())));
                }
            } catch (Exception ignored) {}

            if (betType.equals("back")) {
                row.getBackPrice();
            } else if (betType.equals("lay")) {
                row.getLayPrice();
            }
            // 1.01 is the lowest accepted odds, matching the floor used by the minus button.
            if (rate < 1.01) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                return;
            }
            // The stake must be a positive whole number. Decimals or text fail to parse, stay 0
            // and are rejected.
            long stakeAmount = 0;
            try {
                if (!etLayCount.getText().toString().trim().equals("")
                        && !etLayCount.getText().toString().trim().equals("-")) {
                    stakeAmount = Long.parseLong(etLayCount.getText().toString());
                }
            } catch (Exception ignored) {}
            if (stakeAmount <= 0) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                return;
            }
            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // psize is the stake field. The price and rate fields below both take the typed odds.
            String psize = etLayCount.getText().toString();
            // selectedRate is refreshed from the displayed live rate just before sending. A blank
            // or "-" rate becomes "0".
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

            // Field keys are string resources, so renaming one there changes the submitted key.
            JsonObject formFields = new JsonObject();
            formFields.addProperty(context.getString(R.string.pksize),        psize);
            formFields.addProperty(context.getString(R.string.pkprice),       etBackCount.getText().toString());
            formFields.addProperty(context.getString(R.string.pkrunner),      runnerName);
            formFields.addProperty(context.getString(R.string.pkbettype),     betType);
            formFields.addProperty(context.getString(R.string.pkmtype),       row.getMType());
            formFields.addProperty(context.getString(R.string.pkmarketid),    row.getMarketId());
            formFields.addProperty(context.getString(R.string.pkeventid),     row.getEventId());
            formFields.addProperty(context.getString(R.string.pkselectionid), row.getSecId());
            formFields.addProperty(context.getString(R.string.pkrate),        etBackCount.getText().toString());
            formFields.addProperty(context.getString(R.string.pkeventname),   AppConfig.userName);
            formFields.addProperty(context.getString(R.string.pkmarketname),  MarketName);
            formFields.addProperty(context.getString(R.string.pksportsid),    row.getSportId());

            // The presenter receives the token and event slug along with the fields. The sheet
            // closes right after, without waiting for a result.
            presenter.toggleFavorite(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);

            dialog.dismiss();
            // Reset the stake and the shared bet state so the next sheet starts empty.
            etLayCount.setText("0");
            AppUtils.resetBetState();
        });

        ivBackMinus.setOnClickListener(v -> {
            if (etBackCount.getText().toString().equals("")
                    || etBackCount.getText().toString().equals("-")) return;
            try {
                double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                DecimalFormat df_ = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                odd_secondValue = Double.parseDouble(df_.format(odd_secondValue));
                // Odds never step below 1.01. Each tap removes 0.01 after rounding to two
                // decimals, for example 1.25 → 1.24.
                if (odd_secondValue > 1.01) {
                    etBackCount.setText(String.valueOf(
                            Double.parseDouble(df_.format(odd_secondValue - 0.01))));
                }
            } catch (Exception e) { e.printStackTrace(); }
        });

        ivBackPlus.setOnClickListener(v -> {
            if (etBackCount.getText().toString().equals("")
                    || etBackCount.getText().toString().equals("-")) return;
            try {
                double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                DecimalFormat df_ = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                // Adds 0.01 to the odds rounded to two decimals, for example 1.999 → 2.0 → 2.01.
                odd_secondValue = Double.parseDouble(df_.format(odd_secondValue)) + 0.01;
                etBackCount.setText(String.valueOf(Double.parseDouble(df_.format(odd_secondValue))));
            } catch (Exception e) { e.printStackTrace(); }
        });

        // ── Periodic refresh ──────────────────────────────────────────────────
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Runs immediately, then every 300 ms. The work is posted to the UI thread because it
            // updates views and can dismiss the dialog.
            final ScheduledExecutorService sheetExecutor = refreshExecutor;
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetExecutor.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        // If the list was emptied or changed size, the selection is no longer
                        // reliable. The bet is cancelled and the sheet closed, which also stops
                        // this loop.
                        if (betRowsM.isEmpty() || runnerCount != betRowsM.size()) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                            return;
                        }
                        RunnerState updated = betRowsM.get(selectedIndex);
                        tvBackRate.setText(updated.getBackPrice() != null
                                && !updated.getBackPrice().trim().equals("")
                                && !updated.getBackPrice().trim().equals("-")
                                ? updated.getBackPrice() : "0.00");
                        tvBackAmount.setText(updated.getBackSize() != null
                                && !updated.getBackSize().trim().equals("")
                                && !updated.getBackSize().trim().equals("-")
                                ? updated.getBackSize() : "0.00");
                        // Blink the back box when the back price changed since the last tick
                        if (!lastBackRate.equals("") && !lastBackRate.equals(updated.getBackPrice() != null
                                && !updated.getBackPrice().equals("")
                                ? updated.getBackPrice() : "")) {
                            AppUtils.blinkBackDark(context, llBack);
                        }
                        // Remembered for the next tick. An empty value means the first tick, or a
                        // missing price, never triggers a blink.
                        lastBackRate = (updated.getBackPrice() == null || updated.getBackPrice().equals(""))
                                ? "" : updated.getBackPrice();
                        tvLayRate.setText("0");
                        tvLayAmount.setText("00");
                        // Suspended takes precedence over ball running in the overlay text. Place
                        // rejects both states.
                        if (updated.getSuspended() == 1) {
                            flSuspended.setVisibility(View.VISIBLE);
                            tvSuspended.setText("Suspended");
                        } else if (updated.getBallRunning() == 1) {
                            flSuspended.setVisibility(View.VISIBLE);
                            tvSuspended.setText("Ball Running");
                        } else {
                            flSuspended.setVisibility(View.GONE);
                        }

                        // The third book row is shown only when there are at least three runners.
                        // A fourth or later runner is never displayed.
                        int thirdVisibility = betRowsM.size() > 2 ? View.VISIBLE : View.GONE;
                        clBookThree.setVisibility(thirdVisibility);

                        // Other runners fill book two, then book three, in list order. For
                        // selectedIndex 0, rows 1 and 2 go there. For 1, rows 0 and 2. For 2, rows
                        // 0 and 1.
                        for (int j = 0; j < betRowsM.size(); j++) {
                            RunnerState runnerRow = betRowsM.get(j);
                            if (j == selectedIndex) {
                                // Selected runner: current and projected profit/loss
                                if (AppConfig.profitText.equals("0")) {
                                    tvProfLossNew.setText("");
                                    tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    // A decimal in tvProfLossOld is rounded to whole units. A
                                    // non-numeric profit/loss shown there throws on the UI thread.
                                    long oldPL_ = !tvProfLossOld.getText().toString().equals("")
                                            && !tvProfLossOld.getText().toString().equals("0")
                                            ? Math.round(Double.parseDouble(tvProfLossOld.getText().toString())) : 0;
                                    // The selected runner's projection adds walletText, while the
                                    // other book rows add profitText.
                                    long newPL_ = oldPL_ + Long.parseLong(AppConfig.walletText);
                                    tvProfLossNew.setText(" ➝ " + newPL_);
                                    tvProfLossNew.setTextColor(newPL_ > 0 || newPL_ >= 0
                                            ? context.getResources().getColor(R.color.profit_color)
                                            : context.getResources().getColor(R.color.loss_color));
                                }
                            } else if (j == 0 || (j == 1 && selectedIndex != 2)) {
                                // Second book row
                                clBookTwo.setVisibility(View.VISIBLE);
                                tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerRow.getRunner()));
                                long old2PL = 0;
                                if (runnerRow.getProfitLoss() == null || runnerRow.getProfitLoss().equalsIgnoreCase("")) {
                                    tvTeam2BookOld.setText("0");
                                } else {
                                    tvTeam2BookOld.setText(runnerRow.getProfitLoss());
                                    // Each row's profit/loss must be a number, because this
                                    // parse runs on the UI thread with no catch.
                                    old2PL = Math.round(Double.parseDouble(runnerRow.getProfitLoss()));
                                }
                                tvTeam2BookOld.setTextColor(old2PL > 0 || old2PL >= 0
                                        ? context.getResources().getColor(R.color.profit_color)
                                        : context.getResources().getColor(R.color.loss_color));
                                if (AppConfig.profitText.equals("0")) {
                                    tvTeam2BookNew.setText("");
                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    long oldPL2 = !tvTeam2BookOld.getText().toString().equals("")
                                            && !tvTeam2BookOld.getText().toString().equals("0")
                                            ? Math.round(Double.parseDouble(tvTeam2BookOld.getText().toString())) : 0;
                                    // The projected value is the old profit/loss plus profitText.
                                    // Example: old −200 and profitText 150 give " ➝ -50" in the
                                    // loss colour.
                                    long newPL2 = oldPL2 + Long.parseLong(AppConfig.profitText);
                                    tvTeam2BookNew.setText(" ➝ " + newPL2);
                                    tvTeam2BookNew.setTextColor(newPL2 > 0 || newPL2 >= 0
                                            ? context.getResources().getColor(R.color.profit_color)
                                            : context.getResources().getColor(R.color.loss_color));
                                }
                            } else if (j == 2 || (j == 1 && selectedIndex == 2)) {
                                // Third book row
                                clBookThree.setVisibility(View.VISIBLE);
                                tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerRow.getRunner()));
                                long old3PL = 0;
                                if (runnerRow.getProfitLoss() == null || runnerRow.getProfitLoss().equalsIgnoreCase("")) {
                                    tvTeam3BookOld.setText("0");
                                } else {
                                    tvTeam3BookOld.setText(runnerRow.getProfitLoss());
                                    old3PL = Math.round(Double.parseDouble(runnerRow.getProfitLoss()));
                                }
                                tvTeam3BookOld.setTextColor(old3PL > 0 || old3PL >= 0
                                        ? context.getResources().getColor(R.color.profit_color)
                                        : context.getResources().getColor(R.color.loss_color));
                                if (AppConfig.profitText.equals("0")) {
                                    tvTeam3BookNew.setText("");
                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    long oldPL3 = !tvTeam3BookOld.getText().toString().equals("")
                                            && !tvTeam3BookOld.getText().toString().equals("0")
                                            ? Math.round(Double.parseDouble(tvTeam3BookOld.getText().toString())) : 0;
                                    // Same projection as book two: old + profitText, with zero and
                                    // above in the profit colour.
                                    long newPL3 = oldPL3 + Long.parseLong(AppConfig.profitText);
                                    tvTeam3BookNew.setText(" ➝ " + newPL3);
                                    tvTeam3BookNew.setTextColor(newPL3 > 0 || newPL3 >= 0
                                            ? context.getResources().getColor(R.color.profit_color)
                                            : context.getResources().getColor(R.color.loss_color));
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    // ── Setters for shared static state ──────────────────────────────────────

    public static void setRunnerRows3(List<FancyMarket> list) {
        // Each setter copies into the existing list object instead of replacing it, so any
        // reference to the list sees the new rows. A null argument throws from addAll.
        backSelections.clear();
        backSelections.addAll(list);
    }

    public static void setMarketRowsF(List<FancyMarket> list) {
        laySelections.clear();
        laySelections.addAll(list);
    }

    public static void setBetRowsK(List<RunnerState> list) {
        betRowsK.clear();
        betRowsK.addAll(list);
    }

    public static void setBetRowsO(List<RunnerInfo> list) {
        liveRunners.clear();
        liveRunners.addAll(list);
    }

    public static void setBetRowsL(List<RunnerState> list) {
        bFilteredItems.clear();
        bFilteredItems.addAll(list);
    }

    public static void setMarketRowsH(List<FancyMarket> list) {
        layOddsList.clear();
        layOddsList.addAll(list);
    }

    public static void replaceMarketRowsJ(List<FancyMarket> list) {
        betRowsOK.clear();
        betRowsOK.addAll(list);
    }

    public static void setMarketRowsG(List<FancyMarket> list) {
        betRowsOL.clear();
        betRowsOL.addAll(list);
    }

    public static void setBetRowsN(List<RunnerInfo> list) {
        betRowsO.clear();
        betRowsO.addAll(list);
    }

    /**
     * The refresh loop and Place button index this list by selectedIndex. Changing its size while
     * a sheet is open cancels the bet on the next 300 ms tick.
     */
    public static void setBetRowsM(List<RunnerState> list) {
        betRowsM.clear();
        betRowsM.addAll(list);
    }
}
