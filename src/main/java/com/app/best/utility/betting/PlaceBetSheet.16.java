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
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.model.InFancyModel;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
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

// Shared bet-sheet state and the builder of the match-odds place-bet bottom sheet.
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
    public static List<InFancyModel> backSelections = new ArrayList<>();
    public static List<InFancyModel> fancyListN = new ArrayList<>();
    public static List<InFancyModel> currentBets = new ArrayList<>();
    public static List<InFancyModel> activeSelections = new ArrayList<>();
    public static List<InFancyModel> currentRunners = new ArrayList<>();
    public static long lastClickTime = 0L;

    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;

    // Last shown back/lay rates, used to blink the buttons on change
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";

    // Current bet selection
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";

    /**
     * Builds, shows and wires the match-odds bet sheet for the runner at position in
     * runnerStateList. A call made within 1000 ms of the last recorded tap returns without showing
     * anything. Every opening overwrites the static selection fields, the scheduler and AppConfig
     * flags, so only one sheet's state exists at a time.
     */
    public static void showPlaceBetSheet4(Context context, final Activity activity, List<AmountEntry> amountModelList,
                                          final int position, final List<RunnerState> runnerStateList,
                                          String minStake, String maxStake, String maxProfit,
                                          InplayDetailsContract.View2 view2, String marketName) {
        // Opening the sheet also stamps lastClickTime, and the place-bet button shares that stamp,
        // so a place-bet tap within one second of opening is ignored too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each opening replaces the static scheduler, and the dismiss listener stops whichever
        // instance the field holds when it runs.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clear the previous sheet's selection so a stale runner, side or rate cannot be sent.
        // Empty last rates also mean the first ticker pass records prices without blinking.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount are how the listeners and the ticker find this runner in
        // cashOutBets later. They only read it while cashOutBets has exactly runnerCount entries.
        selectedIndex = position;
        RunnerState regularBettingModel = runnerStateList.get(position);
        runnerCount = runnerStateList.size();
        marketId = regularBettingModel.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // shutdown stops new ticks, awaitTermination(0) returns at once, and shutdownNow
        // interrupts a tick still running. An interrupt while waiting is ignored. walletBalance
        // goes back to "0", which decides the stake grid's visibility and whether cashOutData is
        // sent on the next opening.
        dialog.setOnDismissListener(dialog1 -> {

            try {
                if (!scheduler.isShutdown()  && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
            AppConfig.searchQuery = "";
            AppConfig.walletBalance = "0";
        });

        ConstraintLayout clBookTwo = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeamName2 = sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeamBookOld2 = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeamBookNew2 = sheetView.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeamName3 = sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeamBookOld3 = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeamBookNew3 = sheetView.findViewById(R.id.tvTeam3BookNew);

        clBookTwo.setVisibility(View.GONE);
        clBookThree.setVisibility(View.GONE);

        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);

        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);

        TextView tvTeam = sheetView.findViewById(R.id.tv_team_one);

        TextView tvBookOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvBookNew = sheetView.findViewById(R.id.tvProfLossNew);

        TextView tvStack = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        EditText etBackRate = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);

        // Hide the rate plus/minus buttons
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText etLayOrMinRate = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvStakeAmount = sheetView.findViewById(R.id.rvMyAmount);
        View keyBoard = sheetView.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended);


        TextView btnCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView btnPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        // toggleS true means the sheet opens on the back side, false on the lay side. The same
        // value sets up the keypad and the stake grid.
        String centerPanelBetType = AppConfig.toggleS ? "back" : "lay";

        AppUtils.setupNumericKeypad(
                sheetView,
                btnCancelBet,
                btnPlaceBet,
                ivLayMinus,
                ivLayPlus,
                etBackRate,
                etLayOrMinRate,
                context,
                "mo",
                centerPanelBetType,        // Current bet type (back/lay)
                "all"
        );

        tvStack.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeam.setText(org.apache.commons.c.a_2.a(regularBettingModel.getRunner()));

        DecimalFormat df = new DecimalFormat("#.##");

        double profit = 0;
        // A missing or unparsable book is shown as "0" or kept as text but counted as 0. Zero gets
        // the profit colour, the same as a gain.
        if (regularBettingModel.getProfitLoss() == null || regularBettingModel.getProfitLoss().equals("")) {
            tvBookOld.setText("0");
            profit = 0;
        } else {
            tvBookOld.setText(regularBettingModel.getProfitLoss());
            try {
                profit = Double.parseDouble(regularBettingModel.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
                profit = 0;
            }
        }

        tvBookOld.setTextColor(profit > 0 ? context.getResources().getColor(R.color.profit_color) :
                profit < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));

        tvBookNew.setText("");
        tvTeamBookNew2.setText("");
        tvTeamBookNew3.setText("");

        // Null, blank and "-" prices and sizes all display as "0.00".
        String backRate = "0.00";
        if (regularBettingModel.getBackPrice() == null || regularBettingModel.getBackPrice().trim().equals("") ||
                regularBettingModel.getBackPrice().trim().equals("-")) {
            backRate = "0.00";
        } else {
            backRate = regularBettingModel.getBackPrice();
        }

        tvBackRate.setText(backRate);

        String backSize = "0.00";
        if (regularBettingModel.getBackSize() == null || regularBettingModel.getBackSize().trim().equals("") ||
                regularBettingModel.getBackSize().trim().equals("-")) {
            backSize = "0.00";
        } else {
            backSize = regularBettingModel.getBackSize();
        }
        tvBackAmount.setText(backSize);

        String layRate = "0.00";
        if (regularBettingModel.getLayPrice() == null || regularBettingModel.getLayPrice().trim().equals("") ||
                regularBettingModel.getLayPrice().trim().equals("-")) {
            layRate = "0.00";
        } else {
            layRate = regularBettingModel.getLayPrice();
        }
        tvLayRate.setText(layRate);

        String laySize = "0.00";
        if (regularBettingModel.getLaySize() == null || regularBettingModel.getLaySize().trim().equals("") ||
                regularBettingModel.getLaySize().trim().equals("-")) {
            laySize = "0.00";
        } else {
            laySize = regularBettingModel.getLaySize();
        }
        tvLayAmount.setText(laySize);

        // The stake grid and keypad only show while walletBalance is "0". Any other value hides
        // them, and that value is put into the stake field further down.
        if(!AppConfig.walletBalance.equals("0")) {
            rvStakeAmount.setVisibility(View.GONE);
            keyBoard.setVisibility(View.GONE);
        } else {
            rvStakeAmount.setVisibility(View.VISIBLE);
            keyBoard.setVisibility(View.VISIBLE);
        }

        // Six stake buttons per row.
        rvStakeAmount.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvStakeAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, amountModelList,
                etLayOrMinRate, etBackRate, btnPlaceBet, new androidx.fragment.app.e(), "MO", centerPanelBetType);
        rvStakeAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setBetType(centerPanelBetType);

        if(AppConfig.toggleS) {
            try {
                // A side is preselected only when back size is present (back) or lay price is
                // present (lay). Otherwise selectedRate stays empty and place-bet answers with
                // bet_canceled until the user taps a side.
                if (!(regularBettingModel.getBackSize() == null || regularBettingModel.getBackSize().trim().equals("") ||
                        regularBettingModel.getBackSize().trim().equals("-"))) {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    // Setting the stake before the watchers are attached avoids a profit
                    // recalculation here. The real starting stake is set after they are attached.
                    etLayOrMinRate.setText("0");
                    selectedRate = regularBettingModel.getBackPrice();
                    etBackRate.setText(regularBettingModel.getBackPrice());
                    selectionId = regularBettingModel.getSecId() + "";
                    betType = "back";
                    runnerName = regularBettingModel.getRunner();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (!(regularBettingModel.getLayPrice() == null || regularBettingModel.getLayPrice().trim().equals("") ||
                        regularBettingModel.getLayPrice().trim().equals("-"))) {
                    etLayOrMinRate.setText("0");
                    betType = "lay";
                    selectedRate = regularBettingModel.getLayPrice();
                    etBackRate.setText(regularBettingModel.getLayPrice());
                    runnerName = regularBettingModel.getRunner();
                    selectionId = regularBettingModel.getSecId() + "";
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Back Lay Button Layout Click Listeners with Display Return Data
        llBack.setOnClickListener(v -> {
            // Side taps do nothing while cashOutBets is empty or its size differs from
            // runnerCount. Here, unlike the preselection, a price of "0" or "0.00" is also
            // rejected.
            if (!cashOutBets.isEmpty() && cashOutBets.size() == runnerCount) {
                RunnerState regularBettingModel2 = cashOutBets.get(selectedIndex);
                try {
                    if (!(regularBettingModel2.getBackPrice() == null || regularBettingModel2.getBackPrice().trim().equals("") ||
                            regularBettingModel2.getBackPrice().trim().equals("-")) && !regularBettingModel2.getBackPrice().trim().equals("0")
                            && !regularBettingModel2.getBackPrice().trim().equals("0.00")) {
                        if(!AppConfig.toggleS){
                            AppConfig.toggleS = true;
                        }
                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;

                        // The keypad is rebuilt for the back side so its behaviour follows the new
                        // selection.
                        AppUtils.setupNumericKeypad(
                                sheetView,
                                btnCancelBet,
                                btnPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                etBackRate,
                                etLayOrMinRate,
                                context,
                                "mo",
                                "back",        // Current bet type (back/lay)
                                "all"
                        );

                        betAmountAdapter.setBetType("back");

                        etLayOrMinRate.setText("0");
                        // The rate comes from the live cashOutBets entry, while selectionId and
                        // runnerName come from the runner captured when the sheet opened.
                        selectedRate = regularBettingModel2.getBackPrice();
                        etBackRate.setText(regularBettingModel2.getBackPrice());
                        selectionId = regularBettingModel.getSecId() + "";
                        betType = "back";
                        runnerName = regularBettingModel.getRunner();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        llLay.setOnClickListener(v -> {
            if (!cashOutBets.isEmpty() && cashOutBets.size() == runnerCount) {
                RunnerState regularBettingModel2 = cashOutBets.get(selectedIndex);
                try {
                    if (!(regularBettingModel2.getLayPrice() == null || regularBettingModel2.getLayPrice().trim().equals("") ||
                            regularBettingModel2.getLayPrice().trim().equals("-")) && !regularBettingModel2.getLayPrice().trim().equals("0")
                            && !regularBettingModel2.getLayPrice().trim().equals("0.00")) {
                        if(AppConfig.toggleS){
                            AppConfig.toggleS = false;
                        }
                        // The keypad is rebuilt for the lay side so its behaviour follows the new
                        // selection.
                        AppUtils.setupNumericKeypad(
                                sheetView,
                                btnCancelBet,
                                btnPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                etBackRate,
                                etLayOrMinRate,
                                context,
                                "mo",
                                "lay",        // Current bet type (back/lay)
                                "all"
                        );

                        betAmountAdapter.setBetType("lay");
                        etLayOrMinRate.setText("0");
                        AppConfig.toggleS = false;
                        betType = "lay";
                        selectedRate = regularBettingModel2.getLayPrice();
                        etBackRate.setText(regularBettingModel2.getLayPrice());
                        runnerName = regularBettingModel.getRunner();
                        selectionId = regularBettingModel.getSecId() + "";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Stake watcher. profit = (rate - 1) * stake, with rate and result rounded to two
        // decimals. Rate 2.5 and stake 100 give 150. On the back side the button shows the profit,
        // and on the lay side it shows the stake. Nothing is updated while the rate is 1 or below,
        // so earlier values stay.
        etLayOrMinRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake resets both P/L values and the button to "0".
                if (!etLayOrMinRate.getText().toString().trim().equals("")) {
                    if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                        try {
                            double number = Double.parseDouble(etBackRate.getText().toString());
                            // The "#.##" round trip limits the rate to two decimals, so 2.456
                            // becomes 2.46 before it is used.
                            number = Double.parseDouble(df.format(number));
                            if (number > 1) {
                                // A stake that does not parse throws here. The exception is only
                                // logged, and the displayed values are left unchanged.
                                double betCount = (number - 1) * Double.parseDouble(etLayOrMinRate.getText().toString());
                                betCount = Double.parseDouble(df.format(betCount));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                                    AppUtils.setPlaceBetText(btnPlaceBet, betCount + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                                    AppUtils.setPlaceBetText(btnPlaceBet, etLayOrMinRate.getText().toString());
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
                    AppUtils.setPlaceBetText(btnPlaceBet, "0");
                }
            }
        });

        // Rate watcher. It applies the same profit formula when the rate changes, reading the
        // current stake field. An empty or "-" rate resets everything to "0".
        etBackRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                    try {
                        double number = Double.parseDouble(etBackRate.getText().toString());
                        number = Double.parseDouble(df.format(number));
                        if (number > 1) {
                            double betCount = (number - 1) * Double.parseDouble(etLayOrMinRate.getText().toString());
                            betCount = Double.parseDouble(df.format(betCount));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(btnPlaceBet, betCount + "");
                                AppUtils.setPlValues(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(btnPlaceBet, etLayOrMinRate.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(betCount), etLayOrMinRate.getText().toString());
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
                    AppUtils.setPlaceBetText(btnPlaceBet, "0");
                }
            }
        });

        // Set default balance to EditText
        etLayOrMinRate.setText(AppConfig.walletBalance);

        // Setup all button click listeners
        btnCancelBet.setOnClickListener(v -> {

            // Cancel clears the shared bet state before zeroing the stake and closing. Closing
            // then runs the dismiss listener.
            AppUtils.resetBetState();

            // Reset EditText values
            etLayOrMinRate.setText("0");

            // Dismiss bottom sheet
            dialog.dismiss();
        });

        btnPlaceBet.setOnClickListener(v -> {
            // To avoid double taps
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // While cashOutBets does not match runnerCount, a tap does nothing and shows no
            // message.
            if (!cashOutBets.isEmpty() && cashOutBets.size() == runnerCount) {
                RunnerState bettingModel = cashOutBets.get(selectedIndex);
                // A suspended runner, or statusApi 1, refuses the bet.
                if (bettingModel.getSuspended() == 1 || bettingModel.getStatusApi() == 1) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                } else {
                    // Validate all input fields
                    double betRate = 0;
                    double backAmount = 0;

                    try {
                        // Get and validate bet rate
                        if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")
                                && !etBackRate.getText().toString().equals("0.00")) {
                            double number = Double.parseDouble(etBackRate.getText().toString());
                            betRate = Double.parseDouble(df.format(number));
                        }
                    } catch (Exception ex) {
                        betRate = 0;
                    }

                    // The lowest accepted rate is 1.01. Anything lower, or an unparsable rate,
                    // shows rate_error.
                    if (betRate >= 1.01) {
                        try {
                            // Get and validate bet amount
                            if (!etLayOrMinRate.getText().toString().trim().equals("") && !etLayOrMinRate.getText().toString().trim().equals("-")) {
                                backAmount = Double.parseDouble(etLayOrMinRate.getText().toString());
                            }
                        } catch (Exception ex) {
                            backAmount = 0;
                        }

                        // The stake must parse to a positive number. Otherwise amount_error is
                        // shown.
                        if (backAmount > 0) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // An empty selectedRate means no side was ever selected.
                                if (selectedRate == null || selectedRate.equals("")) {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    return; // Exit early
                                }
                                String betSize = etLayOrMinRate.getText().toString();
                                // Set appropriate rate for bet type
                                if (betType.equals("back")) {
                                    if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                                        selectedRate = "0";
                                    } else {
                                        selectedRate = tvBackRate.getText().toString();
                                    }
                                } else if (betType.equals("lay")) {
                                    if (tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                                        selectedRate = "0";
                                    } else {
                                        selectedRate = tvLayRate.getText().toString();
                                    }
                                } else {
                                    selectedRate = "0";
                                }
                                // Create bet request fields
                                JsonObject formFields = new JsonObject();
                                formFields.a(context.getString(R.string.pksize), betSize);
                                formFields.a(context.getString(R.string.pkprice), etBackRate.getText().toString());
                                formFields.a(context.getString(R.string.pkrunner), runnerName);
                                formFields.a(context.getString(R.string.pkbettype), betType);
                                formFields.a(context.getString(R.string.pkmtype), bettingModel.getMType());
                                formFields.a(context.getString(R.string.pkmarketid), bettingModel.getMarketId());
                                formFields.a(context.getString(R.string.pkeventid), bettingModel.getEventId());
                                formFields.a(context.getString(R.string.pkselectionid), selectionId);
                                formFields.a(context.getString(R.string.pkrate), selectedRate);
                                formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                                formFields.a(context.getString(R.string.pkmarketname), marketName);
                                formFields.a(context.getString(R.string.pksportsid), bettingModel.getSportId());

                                // Attach every runner's book when a non-zero balance is set
                                if (!AppConfig.walletBalance.equals("0")) {
                                    com.google.gson.JsonArray cashOutData = new com.google.gson.JsonArray();

                                    for (int j = 0; j < cashOutBets.size(); j++) {
                                        JsonObject formFields2 = new JsonObject();
                                        formFields2.a("backprice", BookUtils.formatPrice(cashOutBets.get(j).getBackPrice()));
                                        formFields2.a("layprice", BookUtils.formatPrice(cashOutBets.get(j).getLayPrice()));
                                        formFields2.a("marketId", cashOutBets.get(j).getMarketId());
                                        formFields2.a("selectionId", cashOutBets.get(j).getSecId());
                                        formFields2.a("profit_loss", (cashOutBets.get(j).getProfitLoss() == null || cashOutBets.get(j).getProfitLoss().isEmpty()) ? "0" : cashOutBets.get(j).getProfitLoss());
                                        formFields2.a("runnerName", cashOutBets.get(j).getRunner());

                                        cashOutData.a(formFields2);
                                    }

                                    formFields.a("cashOutData", cashOutData);
                                }

                                // Send first, then dismiss, which stops the ticker and resets
                                // walletBalance. Only after that are the stake and shared state
                                // cleared.
                                view2.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                                // Dismiss bottom sheet
                                dialog.dismiss();
                                etLayOrMinRate.setText("0");

                                AppUtils.resetBetState();
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                    }
                }
            }
        });

        ivBackMinus.setOnClickListener(v -> {
            if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                try {

                    double number = Double.parseDouble(etBackRate.getText().toString());

                    number = Double.parseDouble(df.format(number));
                    // The rate buttons are hidden but still wired. Minus stops at 1.01, so 1.02
                    // becomes 1.01 and 1.01 stays.
                    if (number > 1.01) {
                        number -= 0.01;
                        // The second rounding removes binary drift, so 1.5 - 0.01 shows as 1.49.
                        number = Double.parseDouble(df.format(number));
                        etBackRate.setText(number + "");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        ivBackPlus.setOnClickListener(v -> {
            if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                try {
                    double number = Double.parseDouble(etBackRate.getText().toString());
                    number = Double.parseDouble(df.format(number));
                    // Plus has no upper bound.
                    number += 0.01;
                    number = Double.parseDouble(df.format(number));
                    etBackRate.setText(number + "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Set up a periodic update using ScheduledExecutorService
        if (!scheduler.isShutdown() && !scheduler.isTerminated()){
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(() -> {

                        // If cashOutBets no longer matches runnerCount, the market is treated as
                        // gone: a toast is shown and the sheet is dismissed, which also stops this
                        // ticker.
                        if (!cashOutBets.isEmpty() && runnerCount == cashOutBets.size()) {
                            RunnerState regularBettingModel1 = cashOutBets.get(selectedIndex);
                            String backRate = "0.00";
                            if (regularBettingModel1.getBackPrice() == null || regularBettingModel1.getBackPrice().trim().equals("") ||
                                    regularBettingModel1.getBackPrice().trim().equals("-")) {
                                backRate = "0.00";
                            } else {
                                backRate = regularBettingModel1.getBackPrice();
                            }

                            tvBackRate.setText(backRate);

                            String backSize = "0.00";
                            if (regularBettingModel1.getBackSize() == null || regularBettingModel1.getBackSize().trim().equals("") ||
                                    regularBettingModel1.getBackSize().trim().equals("-")) {
                                backSize = "0.00";
                            } else {
                                backSize = regularBettingModel1.getBackSize();
                            }
                            tvBackAmount.setText(backSize);

                            // A blink fires only when a previously recorded price changes. Null
                            // and empty prices are both recorded as "", and the first value is
                            // only stored.
                            if (!lastBackRate2.equals("")) {
                                if (!lastBackRate2.equals(regularBettingModel1.getBackPrice() == null ||
                                        regularBettingModel1.getBackPrice().equals("") ? "" : regularBettingModel1.getBackPrice())) {
                                    AppUtils.blinkBackDark(context, llBack);
                                }
                                lastBackRate2 = regularBettingModel1.getBackPrice() == null || regularBettingModel1.getBackPrice().equals("") ? "" : regularBettingModel1.getBackPrice();
                            } else {
                                lastBackRate2 = regularBettingModel1.getBackPrice() == null || regularBettingModel1.getBackPrice().equals("") ? "" : regularBettingModel1.getBackPrice();
                            }

                            String layRate = "0.00";
                            if (regularBettingModel1.getLayPrice() == null || regularBettingModel1.getLayPrice().trim().equals("") ||
                                    regularBettingModel1.getLayPrice().trim().equals("-")) {
                                layRate = "0.00";
                            } else {
                                layRate = regularBettingModel1.getLayPrice();
                            }

                            tvLayRate.setText(layRate);

                            String laySize = "0.00";
                            if (regularBettingModel1.getLaySize() == null || regularBettingModel1.getLaySize().trim().equals("") ||
                                    regularBettingModel1.getLaySize().trim().equals("-")) {
                                laySize = "0.00";
                            } else {
                                laySize = regularBettingModel1.getLaySize();
                            }
                            tvLayAmount.setText(laySize);

                            if (!lastLayRate2.equals("")) {
                                if (!lastLayRate2.equals(regularBettingModel1.getLayPrice() == null ||
                                        regularBettingModel1.getLayPrice().equals("") ? "" : regularBettingModel1.getLayPrice())) {
                                    AppUtils.blinkBackLay(context, llLay);
                                }
                                lastLayRate2 = regularBettingModel1.getLayPrice() == null || regularBettingModel1.getLayPrice().equals("") ? "" : regularBettingModel1.getLayPrice();
                            } else {
                                lastLayRate2 = regularBettingModel1.getLayPrice() == null || regularBettingModel1.getLayPrice().equals("") ? "" : regularBettingModel1.getLayPrice();
                            }


                            // The overlay covers the sheet while the runner is suspended or
                            // statusApi is 1. It hides again once both clear.
                            if (regularBettingModel1.getSuspended() == 1 || regularBettingModel1.getStatusApi() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSuspended.setVisibility(View.GONE);
                            }

                            // A walletText of "0" means no pending bet, so the new book is
                            // blanked. Otherwise new book = profitText + the old book shown. A
                            // profit of 150 on an old book of -40 shows " ➝ 110".
                            if (AppConfig.walletText.equals("0")) {
                                tvBookNew.setText("");
                                tvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            } else {
                                // The old book is read back from its TextView, so it is the value
                                // shown at opening, with "" and "0" both taken as 0.
                                double tempSum = tvBookOld.getText().toString().equals("") || tvBookOld.getText().toString().equals("0") ?
                                        0 : Double.parseDouble(tvBookOld.getText().toString());

                                double newHome = Double.parseDouble(AppConfig.profitText) + tempSum;
                                newHome = BookUtils.roundAmount(newHome);
                                tvBookNew.setText(" \u279D " + newHome);
                                tvBookNew.setTextColor(newHome > 0 ? context.getResources().getColor(R.color.profit_color) :
                                        newHome < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
                            }

                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

    }
}
