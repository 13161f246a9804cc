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

import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.helper.AmountEntry;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state of the fancy-bet sheet in static fields, so only one sheet's selection exists at
 * a time. Opening a new sheet resets the selection and replaces refreshExecutor. bFilteredItems is
 * only read here and is expected to hold the live rows, in the same order and count as the list
 * the sheet was opened with.
 */
public class FancyBetSheet2 {
    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    public static List<RunnerState> marketRows = new ArrayList<>();

    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();

    public static List<FancyMarket> layRunners = new ArrayList<>();

    public static List<FancyMarket> suspendedRunners = new ArrayList<>();

    public static List<FancyMarket> activeItems = new ArrayList<>();

     public static List<RunnerState> bFilteredItems = new ArrayList<>();
     public static List<RunnerState> cashOutRows = new ArrayList<>();

     public static List<RunnerInfo> backOddsList = new ArrayList<>();
     public static List<RunnerInfo> betRowsO = new ArrayList<>();

    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;

    public static String lastBackRate = "";
    public static String lastLayPrice = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";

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

        tvTeamName.setText(org.apache.commons.c.a_2.a(item.getRunner()));
        DecimalFormat df = new DecimalFormat("#.##");

        double d_1 = 0.0;
        // The old book shows the raw text even if it fails to parse. In that case d_1 stays 0 and
        // the text takes the profit colour.
        if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
            tvBookOld.setText(item.getProfitLoss());
            try {
                d_1 = Double.parseDouble(item.getProfitLoss());
            } catch (Exception e_1) {
                e_1.printStackTrace();
                d_1 = 0.0;
            }
        } else {
            tvBookOld.setText("0");
        }

        // Zero is coloured as profit, not loss.
        if (d_1 > 0) {
            tvBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (d_1 < 0) {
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

        BetAmountAdapter myAmountAdapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.e(), "MO",(AppConfig.toggleS ? "back" : "lay"));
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
                } catch (Exception e_2) {
                    e_2.printStackTrace();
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
                } catch (Exception e_3) {
                    e_3.printStackTrace();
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

                                        placeBetData.a(context.getString(R.string.pksize), amountS);
                                        placeBetData.a(context.getString(R.string.pkprice), finalTvBackCount[0].getText().toString());
                                        placeBetData.a(context.getString(R.string.pkrunner), runnerName);
                                        placeBetData.a(context.getString(R.string.pkbettype), betType);
                                        placeBetData.a(context.getString(R.string.pkmtype), item.getMType());
                                        placeBetData.a(context.getString(R.string.pkmarketid), item.getMarketId());
                                        placeBetData.a(context.getString(R.string.pkeventid), item.getEventId());
                                        placeBetData.a(context.getString(R.string.pkselectionid), selectionId);
                                        placeBetData.a(context.getString(R.string.pkrate), selectedRate);
                                        placeBetData.a(context.getString(R.string.pkeventname), AppConfig.userName);
                                        placeBetData.a(context.getString(R.string.pkmarketname), marketName);
                                        placeBetData.a(context.getString(R.string.pksportsid), item.getSportId());
                                        // Every live runner is sent, not just the selected one,
                                        // and only when walletBalance is not "0". Empty
                                        // profit_loss values are sent as "0".
                                        if (!AppConfig.walletBalance.equals("0")) {
                                            com.google.gson.JsonArray cashOutArray = new com.google.gson.JsonArray();
                                            for (int j_1 = 0; j_1 < bFilteredItems.size(); j_1++) {
                                                JsonObject cashOutObject = new JsonObject();
                                                cashOutObject.a("backprice", BookUtils.zeroIfEmpty(bFilteredItems.get(j_1).getBackPrice()));
                                                cashOutObject.a("layprice", BookUtils.zeroIfEmpty(bFilteredItems.get(j_1).getLayPrice()));
                                                cashOutObject.a("marketId", bFilteredItems.get(j_1).getMarketId());
                                                cashOutObject.a("selectionId", bFilteredItems.get(j_1).getSecId());
                                                cashOutObject.a("profit_loss", (bFilteredItems.get(j_1).getProfitLoss() != null && !bFilteredItems.get(j_1).getProfitLoss().isEmpty()) ? bFilteredItems.get(j_1).getProfitLoss() : "0");
                                                cashOutObject.a("runnerName", bFilteredItems.get(j_1).getRunner());
                                                cashOutArray.a(cashOutObject);
                                            }
                                            placeBetData.a("cashOutData", cashOutArray);
                                        }
                                        presenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), placeBetData);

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
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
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
                                    double d_1 = (tvBookOld.getText().toString().equals("") || tvBookOld.getText().toString().equals("0")) ? 0.0 : Double.parseDouble(tvBookOld.getText().toString());
                                    d_1 = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.walletText) + d_1);
                                    finalTvBookNew.setText(" \u279d " + d_1);
                                    // Zero uses the profit colour, the same as a gain.
                                    if (d_1 > 0) {
                                        finalTvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (d_1 < 0) {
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
    public static ScheduledExecutorService refreshExecutor;
}
