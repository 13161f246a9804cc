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
import com.app.best.ui.favorites.FavoritesContract;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Part of the FancyBetSheet2 class: its shared lists and state, and the method that builds the
// place-bet sheet for a runner, with bet amount controls, back and lay prices and a live refresh.
public class FancyBetSheet2 {
    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    public static List<RunnerState> marketRows = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();
    public static List<FancyMarket> layRunners = new ArrayList<>();
    public static List<FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<FancyMarket> activeItems = new ArrayList<>();
    public static List<FancyMarket> displayedItems = new ArrayList<>();
    public static List<RunnerState> runnerStates = new ArrayList<>();
    public static List<RunnerState> filteredRunnerStates = new ArrayList<>();
    public static List<RunnerState> cashOutRows = new ArrayList<>();
    public static List<RunnerInfo> backOddsList = new ArrayList<>();
    /**
     * liveRunners is read on every tick and click. Its size must match runnerCount, or the sheet
     * closes.
     */
    public static List<RunnerInfo> liveRunners = new ArrayList<>();
    public static long lastClickTime = 0L;
    public static int selectedIndex = 0, runnerCount = 0; // Default to first item
    public static String marketId = "";
    /**
     * An empty value means no earlier rate has been seen yet, so no blink is shown.
     */
    public static String lastBackRate="";
    public static String lastLayPrice="";
    public static String selectedRate = "", selectionId = "", betType = "", runnerName = "";

    public static ScheduledExecutorService refreshExecutor;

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
        String side = AppConfig.isBackSelected?"back":"lay";

        AppUtils.setupNumericKeypad(view,tvCancelBet,tvPlaceBet,ivLayMinus,ivLayPlus,tvBackCount,
                tvLayCount,context,"mo",side,"all");
    // --- Initial setup ---
        tvStackMinMax.setText("STAKE : " + allStack + " - " + allMax);
        tvMaxProfit.setText("MAX-PROFIT : " + allProfit);
        tvTeamOne.setText(org.apache.commons.c.a_2.a(selected.getRunnerName()));

        DecimalFormat df = new DecimalFormat("#.##");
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
        final BetAmountAdapter adapter = new BetAmountAdapter(context, list, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.e(), "MO", AppConfig.isBackSelected ? "back" : "lay");
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.isBackSelected ? "back" : "lay");

        // --- Initial price prefill for the selected side ---
        try {
            // Whatever the side, tvBackCount holds the odds and tvLayCount holds the stake. The
            // stake is reset to "0" before the odds are written, so the odds watcher sees a zero
            // stake first. Nothing is prefilled when the price is blank or "-", and selectedRate
            // then stays "" and blocks placing the bet.
            if (AppConfig.isBackSelected) {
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
                        if (!AppConfig.isBackSelected) AppConfig.isBackSelected = true;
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
                        if (AppConfig.isBackSelected) AppConfig.isBackSelected = false;
                        AppUtils.setupNumericKeypad(view,tvCancelBet,tvPlaceBet,ivLayMinus,ivLayPlus,tvBackCount,
                                tvLayCount,context,"mo","lay","all");
                        adapter.setSide("lay");
                        tvLayCount.setText("0");
                        AppConfig.isBackSelected = false;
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
                                if (AppConfig.isBackSelected) {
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
                    if (AppConfig.isBackSelected) AppUtils.setPlValues("0", "0");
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
                            if (AppConfig.isBackSelected) {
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
                    if (AppConfig.isBackSelected) AppUtils.setPlValues("0", "0");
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
                                    formFields.a(context.getString(R.string.pksize), str);
                                    formFields.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                    formFields.a(context.getString(R.string.pkrunner), runnerName);
                                    formFields.a(context.getString(R.string.pkbettype), betType);
                                    formFields.a(context.getString(R.string.pkmtype), curr.getMType());
                                    formFields.a(context.getString(R.string.pkmarketid), curr.getMarketId());
                                    formFields.a(context.getString(R.string.pkeventid), curr.getEventId());
                                    formFields.a(context.getString(R.string.pkselectionid), selectionId);
                                    formFields.a(context.getString(R.string.pkrate), selectedRate);
                                    formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                                    formFields.a(context.getString(R.string.pkmarketname), marketName);
                                    formFields.a(context.getString(R.string.pksportsid), curr.getSportId());
                                    // cashOutData is sent only when walletBalance is not "0". It
                                    // has one entry per live runner, with blank prices zeroed and
                                    // a blank profit_loss sent as "0".
                                    if (!AppConfig.walletBalance.equals("0")) {
                                        //Calculation Profit loss
                                        JsonArray cashOutData = new JsonArray();
                                        for (int k = 0; k < liveRunners.size(); k++) {
                                            JsonObject item = new JsonObject();
                                            item.a("backprice", BookUtils.zeroIfEmpty(liveRunners.get(k).getBackPrice()));
                                            item.a("layprice", BookUtils.zeroIfEmpty(liveRunners.get(k).getLayPrice()));
                                            item.a("marketId", liveRunners.get(k).getMarketId());
                                            item.a("selectionId", liveRunners.get(k).getSelectionId());
                                            item.a("profit_loss", liveRunners.get(k).getProfitLoss() != null && !liveRunners.get(k).getProfitLoss().isEmpty() ? liveRunners.get(k).getProfitLoss() : "0");
                                            item.a("runnerName", liveRunners.get(k).getRunnerName());
                                            cashOutData.a(item);
                                        }
                                        formFields.a("cashOutData", cashOutData);
                                    }
                                    presenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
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
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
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
                                        tvTeam2.setText(org.apache.commons.c.a_2.a(row.getRunnerName()));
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
                                        tvTeam3.setText(org.apache.commons.c.a_2.a(row.getRunnerName()));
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

}
