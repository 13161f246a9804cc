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

import com.app.best.wuwexchange.R;
import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.model.MarketItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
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
 * Static state for one open bet sheet at a time. Each call to showPlaceBetSheet resets the
 * selection fields and replaces the scheduler, so opening a second sheet changes what the first
 * sheet's handlers and dismiss listener see. This class never writes backMarkets; it only reads it
 * on every tick and tap.
 */
public class PlaceBetSheet {

    public static ScheduledExecutorService scheduler;
    public static List<MarketItem> firstMarketItems = new ArrayList<>();
    public static List<MarketItem> secondMarketItems = new ArrayList<>();
    public static List<MarketItem> thirdMarketItems = new ArrayList<>();
    public static List<MarketItem> fourthMarketItems = new ArrayList<>();
    public static List<MarketItem> fifthMarketItems = new ArrayList<>();
    public static List<MarketItem> sixthMarketItems = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> secondBackMarkets = new ArrayList<>();
    public static List<RunnerState> thirdBackMarkets = new ArrayList<>();
    public static List<RunnerInfo> firstRunnerInfos = new ArrayList<>();
    public static List<RunnerInfo> secondRunnerInfos = new ArrayList<>();
    public static List<RunnerInfo> thirdRunnerInfos = new ArrayList<>();
    public static List<RunnerInfo> fourthRunnerInfos = new ArrayList<>();
    /**
     * One debounce stamp shared by opening the sheet and by the submit button. A submit tap within
     * 1000 ms of opening is ignored.
     */
    public static long lastClickTime = 0L;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";

    /**
     * Shows a bet placement bottom sheet
     *
     * @param context         Activity context
     * @param activity        Activity instance
     * @param bet_amount_list Bet amount list data
     * @param index           Index of the selected runner
     * @param backMarket      List of back market runners
     * @param minStake        Minimum stake
     * @param maxStake        Maximum stake
     * @param maxProfit       Maximum profit
     * @param presenter       Presenter view
     * @param marketName      Market name sent with the bet
     */
    public static void showPlaceBetSheet(final Context context,
                                         final Activity activity,
                                         final List<AmountEntry> bet_amount_list,
                                         final int index,
                                         final List<RunnerState> backMarket,
                                         final String minStake,
                                         final String maxStake,
                                         final String maxProfit,
                                         final InplayDetailsContract.View2 presenter,
                                         final String marketName) {
        // Ignores a second open within one second of the last accepted open or submit, so a double
        // tap can't stack two sheets.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new single-thread scheduler on every open. The dismiss listener shuts down whatever
        // scheduler the static field holds when the sheet closes.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clears the previous sheet's selection. An empty lastBackRate2 or lastLayRate2 makes the
        // first tick only record the rate and skip the blink.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = index;
        // Throws IndexOutOfBoundsException if index is outside backMarket. runnerCount keeps the
        // size of this list. Later handlers act only while backMarkets has the same size, which
        // they treat as the same market still being shown.
        final RunnerState backRunner = backMarket.get(index);
        runnerCount = backMarket.size();
        marketId = backRunner.getMarketId();
        final View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        final BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(bottomSheetView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();
        // Closing by cancel, submit, back press or the ticker always runs this. It stops the 300
        // ms ticker and resets walletBalance to "0", so the next sheet starts with the amount grid
        // shown and no cashOutData.
        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // shutdown() blocks new runs. awaitTermination with a zero timeout returns at
                    // once. shutdownNow() then interrupts a tick in progress. A tick already
                    // posted to the UI thread can still run once after this.
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {
                }
                AppConfig.searchQuery
                        = "";
                AppConfig.walletBalance
                        = "0";

            }
        });
        bottomSheetView.findViewById(R.id.clMainView);
        final ConstraintLayout cl_book2 = bottomSheetView.findViewById(R.id.clBookTwo);
        final TextView tv_team2 = bottomSheetView.findViewById(R.id.tvTeam2);
        final TextView tv_team2_book_old = bottomSheetView.findViewById(R.id.tvTeam2BookOld), tv_team2_book_new = bottomSheetView.findViewById(R.id.tvTeam2BookNew);
        final ConstraintLayout cl_book3 = bottomSheetView.findViewById(R.id.clBookThree);
        final TextView tv_team3 = bottomSheetView.findViewById(R.id.tvTeam3);
        final TextView tv_team3_book_old = bottomSheetView.findViewById(R.id.tvTeam3BookOld), tv_team3_book_new = bottomSheetView.findViewById(R.id.tvTeam3BookNew);
        // The two extra book rows stay hidden until the ticker fills them with the other runners.
        cl_book2.setVisibility(View.INVISIBLE);
        cl_book3.setVisibility(View.INVISIBLE);
        final LinearLayout llBack = bottomSheetView.findViewById(R.id.ll_back);
        final TextView tvBackRate = bottomSheetView.findViewById(R.id.tv_back_rate), tvBackAmount = bottomSheetView.findViewById(R.id.tv_back_amount);
        final LinearLayout llLay = bottomSheetView.findViewById(R.id.ll_lay);
        final TextView tvLayRate = bottomSheetView.findViewById(R.id.tv_lay_rate), tvLayAmount = bottomSheetView.findViewById(R.id.tv_lay_amount);
        final TextView tvTeamName = bottomSheetView.findViewById(R.id.tv_team_one);
        final TextView tv_prof_loss_old = bottomSheetView.findViewById(R.id.tvProfLossOld), tv_prof_loss_new = bottomSheetView.findViewById(R.id.tvProfLossNew);
        final TextView tv_stack_min_max = bottomSheetView.findViewById(R.id.tvStackMinMax), tv_max_profit = bottomSheetView.findViewById(R.id.tvMaxProfit);
        final EditText etBackStake = bottomSheetView.findViewById(R.id.tvBackCount);
        final ImageView ivBackMinus = bottomSheetView.findViewById(R.id.ivBackMinus), ivBackPlus = bottomSheetView.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);
        final ImageView ivLayMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        final EditText etLayStake = bottomSheetView.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus = bottomSheetView.findViewById(R.id.ivLayPlus);

        final RecyclerView rvBetAmounts = bottomSheetView.findViewById(R.id.rvMyAmount);
        final View clBetAmount = bottomSheetView.findViewById(R.id.clKeyBoard);
        final TextView tvCancel = bottomSheetView.findViewById(R.id.tvCancelBet);
        final TextView tvSubmit = bottomSheetView.findViewById(R.id.tvPlaceBet);
        final FrameLayout flSuspended = bottomSheetView.findViewById(R.id.flSuspended);
        final TextView tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended);
        // AppConfig.loggedIn picks the side here: true opens on back and false opens on lay. The
        // back and lay taps below flip it.
        final String isBackOrLay = AppConfig.loggedIn ? "back" : "lay";
        AppUtils.setupNumericKeypad(
                bottomSheetView,
                tvCancel,
                tvSubmit, ivLayMinus, ivLayPlus, etBackStake,
                etLayStake,
                context,
                "",
                isBackOrLay, "all"
        );
        tv_stack_min_max.setText("STAKE : " + minStake + " - " + maxStake);
        tv_max_profit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamName.setText(org.apache.commons.c.a_2.a(backRunner.getRunner()));
        final DecimalFormat df = new DecimalFormat("#.##");
        double profLossVal = 0;
        // If profit/loss is not numeric, the raw text is still shown, but its colour is chosen as
        // for 0.
        if (backRunner.getProfitLoss() != null && !backRunner.getProfitLoss().equals("")) {
            tv_prof_loss_old.setText(backRunner.getProfitLoss());
            try {
                profLossVal = Double.parseDouble(backRunner.getProfitLoss());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else tv_prof_loss_old.setText("0");
        // Zero uses the profit colour, the same as a positive value. Only a negative value gets
        // the loss colour.
        tv_prof_loss_old.setTextColor(profLossVal > 0 ? context.getResources().getColor(R.color.profit_color) :
                (profLossVal < 0 ? context.getResources().getColor(R.color.loss_color) :
                        context.getResources().getColor(R.color.profit_color)));
        tv_prof_loss_new.setText("");
        tv_team2_book_new.setText("");
        tv_team3_book_new.setText("");

        // Null, blank or "-" prices and sizes are shown as "0.00". The same rule is reapplied on
        // every tick.
        tvBackRate.setText(((backRunner.getBackPrice() != null &&
                !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-")) ? backRunner.getBackPrice() : "0.00"));
        tvBackAmount.setText(((backRunner.getBackSize() != null &&
                !backRunner.getBackSize().trim().equals("") && !backRunner.getBackSize().trim().equals("-")) ? backRunner.getBackSize() : "0.00"));
        tvLayRate.setText(((backRunner.getLayPrice() != null &&
                !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-")) ? backRunner.getLayPrice() : "0.00"));
        tvLayAmount.setText(((backRunner.getLaySize() != null &&
                !backRunner.getLaySize().trim().equals("") && !backRunner.getLaySize().trim().equals("-")) ? backRunner.getLaySize() : "0.00"));
        // A wallet balance other than "0" hides the quick-amount grid and keypad. The same
        // condition decides whether submit sends cashOutData.
        if (!AppConfig.walletBalance.equals("0")) {
            rvBetAmounts.setVisibility(View.GONE);
            clBetAmount.setVisibility(View.GONE);
        } else {
            rvBetAmounts.setVisibility(View.VISIBLE);
            clBetAmount.setVisibility(View.VISIBLE);
        }

        // Quick amounts are laid out six per row.
        rvBetAmounts.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvBetAmounts.setNestedScrollingEnabled(false);
        final BetAmountAdapter adapterList = new BetAmountAdapter(context, bet_amount_list,
                etLayStake, etBackStake, tvSubmit,
                new androidx.fragment.app.e(),
                "MSMO", "");
        rvBetAmounts.setAdapter(adapterList);
        adapterList.setSide(AppConfig.loggedIn ? "back" : "lay");

        // Preselects the opening side only when its price is non-null, non-blank and not "0".
        // Otherwise selectedRate stays empty and submit reports run_changed until a side is
        // tapped. On both sides etBackStake holds the rate and etLayStake holds the stake.
        if (AppConfig.loggedIn) {
            if (backRunner.getBackPrice() != null &&
                    !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("0")) {
                try {
                    etLayStake.setText("0");
                    selectedRate = backRunner.getBackPrice();
                    etBackStake.setText(backRunner.getBackPrice());
                    selectionId = "" + backRunner.getSecId();
                    betType = "back";
                    runnerName = backRunner.getRunner();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (backRunner.getLayPrice() != null &&
                    !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("0")) {
                try {
                    etLayStake.setText("0");
                    betType = "lay";
                    selectedRate = backRunner.getLayPrice();
                    etBackStake.setText(backRunner.getLayPrice());
                    runnerName = backRunner.getRunner();
                    selectionId = "" + backRunner.getSecId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        final EditText etBackStake1 = etBackStake;
        final EditText etLayStake1 = etLayStake;
        // Switching to back reads the current back price from backMarkets. selectionId and
        // runnerName are taken from the runner captured when the sheet opened. The tap does
        // nothing while backMarkets is empty, its size differs from runnerCount, or the price is
        // blank or "0".
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backMarkets.size() != 0) {
                    if (runnerCount == backMarkets.size()) {
                        final RunnerState currentRunner = backMarkets.get(selectedIndex);
                        if (currentRunner != null) {
                            if (currentRunner.getBackPrice() != null && !currentRunner.getBackPrice().trim().equals("") && !currentRunner.getBackPrice().trim().equals("0")) {
                                try {
                                    if (!AppConfig.loggedIn) {
                                        AppConfig.loggedIn = true;
                                    }

                                    // The keypad and amount adapter are pointed at the back side
                                    // before the fields are rewritten. The stake is reset to "0"
                                    // so the previous side's payout is cleared.
                                    AppUtils.setupNumericKeypad(
                                            bottomSheetView,
                                            tvCancel,
                                            tvSubmit, ivLayMinus, ivLayPlus,
                                            etBackStake1,
                                            etLayStake1,
                                            context,
                                            "",
                                            "back", "all");
                                    adapterList.setSide("back");
                                    AppConfig.fastBetMode = false;
                                    AppConfig.autoLogout = true;
                                    etLayStake1.setText("0");
                                    selectedRate = currentRunner.getBackPrice();
                                    etBackStake1.setText(currentRunner.getBackPrice());
                                    selectionId = "" + backRunner.getSecId();
                                    betType = "back";
                                    runnerName = backRunner.getRunner();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Mirror of the back tap for the lay side. It clears AppConfig.loggedIn, so the stake
        // watcher and quick amounts switch to lay.
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backMarkets.size() != 0) {
                    if (runnerCount == backMarkets.size()) {
                        final RunnerState currentRunner = backMarkets.get(selectedIndex);
                        if (currentRunner != null) {
                            if (currentRunner.getLayPrice() != null && !currentRunner.getLayPrice().trim().equals("") && !currentRunner.getLayPrice().trim().equals("0")) {
                                try {
                                    if (AppConfig.loggedIn) {
                                        AppConfig.loggedIn = false;
                                    }
                                    AppUtils.setupNumericKeypad(
                                            bottomSheetView,
                                            tvCancel,
                                            tvSubmit, ivLayMinus, ivLayPlus,
                                            etBackStake1,
                                            etLayStake1,
                                            context,
                                            "",
                                            "lay", "all");
                                    adapterList.setSide("lay");
                                    etLayStake1.setText("0");
                                    AppConfig.loggedIn = false;
                                    betType = "lay";
                                    selectedRate = currentRunner.getLayPrice();
                                    etBackStake1.setText(currentRunner.getLayPrice());
                                    runnerName = backRunner.getRunner();
                                    selectionId = "" + backRunner.getSecId();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Recomputes the submit label and matched P/L whenever the stake changes. A blank stake
        // resets both to zero. A rate that is unparsable, "-" or not above zero leaves them as
        // they are.
        etLayStake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etLayStake.getText().toString().trim().equals("")) {
                    if (!etBackStake1.getText().toString().equals("") && !etBackStake1.getText().toString().equals("-")) {
                        double statement = 0.0;
                        try {
                            statement = (Double.parseDouble(etBackStake1.getText().toString()));
                            // The payout is rate * stake / 100, rounded to two decimals by "#.##".
                            // For example, rate 85 with stake 250 gives 212.5. Back shows this
                            // payout on the button. Lay shows the stake and passes the pair to the
                            // swapped setter.
                            if (statement > 0) {
                                // rate * stake / 100
                                final double s_p = Double.parseDouble(etLayStake.getText().toString());
                                statement = statement * s_p / 100.0;
                                statement = Double.parseDouble(df.format(statement));
                                if (AppConfig.loggedIn) {
                                    AppUtils.setPlaceBetText(tvSubmit, statement + "");
                                    AppUtils.setMatchedPlValues(String.valueOf(statement), etLayStake.getText().toString());
                                } else {
                                    AppUtils.setPlaceBetText(tvSubmit, etLayStake.getText().toString());
                                    AppUtils.setMatchedPlValuesSwapped(String.valueOf(statement), etLayStake.getText().toString());
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.loggedIn) {
                        AppUtils.setMatchedPlValues("0", "0");
                    } else {
                        AppUtils.setMatchedPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvSubmit, "0");

                }

            }
        });
        // Set after the watcher is attached so that this first value runs through it and fills the
        // button and P/L. Moving this line above addTextChangedListener would leave them blank
        // until the user types.
        etLayStake.setText(AppConfig.walletBalance);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are reset and the stake set to "0" before dismiss, so the watcher zeroes
                // the label while the dialog is still attached.
                AppUtils.resetBetInputs();
                etLayStake.setText("0");
                betDialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same one-second debounce as opening, so a double tap on submit sends only
                // one bet.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // With a network connection but an empty or resized backMarkets, the tap does
                // nothing and shows no message.
                if (AppUtils.isNetworkConnected(context)) {
                    if (backMarkets.size() != 0) {
                        if (runnerCount == backMarkets.size()) {
                            String statement = "";
                            final RunnerState backRunner = backMarkets.get(selectedIndex);
                            // Re-checks the live runner at submit time. A suspended or
                            // ball-running runner is refused with bet_canceled. A missing rate,
                            // meaning no side was ever selected, gives run_changed.
                            if (
                                    backRunner == null ||
                                            backRunner.getSuspended() == 1 ||
                                            backRunner.getBallRunning() == 1) {
                                Toasts.showShortFailureToast(
                                        activity,
                                        context.getString(R.string.bet_canceled));
                            } else if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                                Toasts.showShortFailureToast(
                                        activity,
                                        context.getString(R.string.run_changed));
                            } else {
                                if (
                                        backRunner.getBallRunning() != 1 &&
                                                backRunner.getSuspended() != 1
                                ) {
                                    final String price = betType.equals("back") ?
                                            backRunner.getBackPrice()
                                            : betType.equals("lay") ? backRunner.getLayPrice() : "";
                                    // The size comes from the stake field. Both price and rate are
                                    // sent from the rate field, i.e. the rate chosen at the last
                                    // side tap, not the live price.
                                    statement = etLayStake.getText().toString();
                                    final JsonObject body = new JsonObject();
                                    body.addProperty(context.getString(R.string.pksize), statement);
                                    body.addProperty(context.getString(R.string.pkprice), etBackStake1.getText().toString());

                                    body.addProperty(context.getString(R.string.pkrunner), runnerName);
                                    body.addProperty(context.getString(R.string.pkbettype), betType);
                                    body.addProperty(context.getString(R.string.pkmtype), backRunner.getMType());
                                    body.addProperty(context.getString(R.string.pkmarketid), backRunner.getMarketId());
                                    body.addProperty(context.getString(R.string.pkeventid), backRunner.getEventId());
                                    body.addProperty(context.getString(R.string.pkselectionid), backRunner.getSecId());
                                    body.addProperty(context.getString(R.string.pkrate), etBackStake1.getText().toString());
                                    body.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                    body.addProperty(context.getString(R.string.pkmarketname), marketName);
                                    body.addProperty(context.getString(R.string.pksportsid), backRunner.getSportId());
                                    // Sends one entry per runner in backMarkets order. Prices go
                                    // through BookUtils.zeroIfEmpty, and a null or empty
                                    // profit/loss is sent as "0".
                                    if (!AppConfig.walletBalance.equals("0")) {
                                        final JsonArray jsonArray = new JsonArray();
                                        for (int i = 0; i < backMarkets.size(); i++) {
                                            // Create JSON object for each runner
                                            final JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("backprice", BookUtils.zeroIfEmpty(backMarkets.get(i).getBackPrice()));
                                            jsonObject.addProperty("layprice", BookUtils.zeroIfEmpty(backMarkets.get(i).getLayPrice()));
                                            jsonObject.addProperty("marketId", backMarkets.get(i).getMarketId());
                                            jsonObject.addProperty("selectionId", backMarkets.get(i).getSecId());
                                            jsonObject.addProperty("profit_loss",
                                                    backMarkets.get(i).getProfitLoss() == null || backMarkets.get(i).getProfitLoss().isEmpty() ? "0" : backMarkets.get(i).getProfitLoss());
                                            jsonObject.addProperty("runnerName", backMarkets.get(i).getRunner());
                                            // Add the JSON object to the array
                                            jsonArray.add(jsonObject);
                                        }
                                        // Add the JSON array to the main object with key "cashOutData"
                                        body.add("cashOutData", jsonArray);
                                    }
                                    presenter.showNotification(
                                            PrefsManager.getToken(),
                                            PrefsManager.getEventSlug(),
                                            body);
                                    // Dismissing first stops the ticker and resets walletBalance
                                    // before the inputs are cleared. The early return keeps the
                                    // bet_canceled toast below from also showing.
                                    betDialog.dismiss();
                                    etLayStake.setText("0");
                                    AppUtils.resetBetInputs();
                                    return;

                                }
                                // Reached only if the runner turned suspended or ball-running
                                // between the check above and this one.
                                Toasts.showShortFailureToast(
                                        activity,
                                        context.getString(R.string.bet_canceled));
                                return;
                            }
                        }
                    }
                } else {
                    Toasts.showShortFailureToast(
                            activity,
                            context.getString(R.string.error_internet));
                }
            }
        });
        // Refreshes the sheet every 300 ms from backMarkets, starting immediately, and does all
        // view work on the UI thread. If backMarkets is empty or its size no longer matches
        // runnerCount, the sheet shows bet_canceled and closes. This also happens on the first
        // tick if backMarkets has not been filled yet.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (backMarkets.size() != 0 && runnerCount == backMarkets.size()) {
                                RunnerState backRunner = backMarkets.get(selectedIndex);
                                tvBackRate.setText(((backRunner.getBackPrice() != null &&
                                        !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-")) ? backRunner.getBackPrice() : "0.00"));
                                tvBackAmount.setText(((backRunner.getBackSize() != null &&
                                        !backRunner.getBackSize().trim().equals("") && !backRunner.getBackSize().trim().equals("-")) ? backRunner.getBackSize() : "0.00"));
                                String lastBackVal = "";
                                // Blinks only when the previous tick recorded a non-empty rate and
                                // the new one differs. An empty price is stored as "", so the tick
                                // after it records without blinking.
                                if (!lastBackRate2.equals("")) {
                                    lastBackVal = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                    if (!lastBackRate2.equals(lastBackVal)) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                } else {
                                    lastBackVal = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                    lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                }
                                tvLayRate.setText(((backRunner.getLayPrice() != null &&
                                        !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-")) ? backRunner.getLayPrice() : "0.00"));
                                tvLayAmount.setText(((backRunner.getLaySize() != null &&
                                        !backRunner.getLaySize().trim().equals("") && !backRunner.getLaySize().trim().equals("-")) ? backRunner.getLaySize() : "0.00"));
                                String lastLayVal = "";
                                if (!lastLayRate2.equals("")) {
                                    lastLayVal = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                    if (!lastLayRate2.equals(lastLayVal)) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                } else {
                                    lastLayVal = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                    lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                }

                                // Suspended takes precedence over ball running. The overlay is
                                // hidden only when neither flag is 1.
                                if (backRunner.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    if (backRunner.getBallRunning() != 1) {
                                        flSuspended.setVisibility(View.GONE);
                                    } else {
                                        flSuspended.setVisibility(View.VISIBLE);
                                        tvSuspended.setText("Ball Running");
                                    }
                                }
                                // The third book row is shown only for markets with more than two
                                // runners.
                                if (backMarkets.size() > 2) {
                                    cl_book3.setVisibility(View.VISIBLE);
                                } else {
                                    cl_book3.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < backMarkets.size(); i++) {
                                    RunnerState runner = backMarkets.get(i);
                                    // The selected runner uses the main row. Of the other runners,
                                    // the lower index goes to book row 2 and the higher to book
                                    // row 3. For example, with selectedIndex 1, runner 0 goes to
                                    // row 2 and runner 2 to row 3. Runners past index 2 are not
                                    // shown.
                                    if (i == selectedIndex) { // selected team

                                        // An exposureText of "0" means there is nothing to
                                        // project, so the arrow value is blanked.
                                        if (AppConfig.exposureText.equals("0")) {
                                            tv_prof_loss_new.setText("");
                                            tv_prof_loss_new.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // The old value is read from the label set when the
                                            // sheet opened, which is not refreshed by ticks. For
                                            // example, old -50 with balanceText 120 shows " ➝
                                            // 70.0". If balanceText cannot be parsed, the
                                            // projection shows 0.0.
                                            double old_prof_loss = 0.0;
                                            if (!tv_prof_loss_old.getText().toString().equals("") && !tv_prof_loss_old.getText().toString().equals("0")) {
                                                old_prof_loss = Double.parseDouble(tv_prof_loss_old.getText().toString());
                                            }
                                            double expectedBook = 0.0;
                                            try {
                                                expectedBook = (BookUtils.roundToTwoDecimals((Double.parseDouble(AppConfig.balanceText) + old_prof_loss)));
                                            } catch (Exception e) {
                                            }
                                            tv_prof_loss_new.setText(" ➝ " + expectedBook);
                                            tv_prof_loss_new.setTextColor(expectedBook > 0 ? context.getResources().getColor(R.color.profit_color) :
                                                    (expectedBook < 0 ? context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));

                                        }


                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        cl_book2.setVisibility(View.VISIBLE);
                                        tv_team2.setText(org.apache.commons.c.a_2.a(runner.getRunner()));
                                        // Unlike the selected row, the other runners' old
                                        // profit/loss is re-read from backMarkets on every tick.
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                                            tv_team2_book_old.setText(runner.getProfitLoss());
                                            final double profLossVal = Double.parseDouble(runner.getProfitLoss());
                                            tv_team2_book_old.setTextColor(profLossVal > 0 ? context.getResources().getColor(R.color.profit_color) :
                                                    (profLossVal < 0 ? context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));
                                        } else {
                                            tv_team2_book_old.setText("0");
                                            tv_team2_book_old.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tv_team2_book_new.setText("");
                                            tv_team2_book_new.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double old_prof_loss = 0.0;
                                            if (!tv_team2_book_old.getText().toString().equals("") && !tv_team2_book_old.getText().toString().equals("0")) {
                                                old_prof_loss = Double.parseDouble(tv_team2_book_old.getText().toString());
                                            }
                                            // The other runners are projected from exposureText,
                                            // while the selected runner uses balanceText. For
                                            // example, old 30 with exposureText -100 gives -70.0
                                            // in the loss colour.
                                            double expectedBook = BookUtils.roundToTwoDecimals((Double.parseDouble(AppConfig.exposureText) + old_prof_loss));
                                            tv_team2_book_new.setText(" ➝ " + expectedBook);
                                            tv_team2_book_new.setTextColor(expectedBook > 0 ? context.getResources().getColor(R.color.profit_color) :
                                                    (expectedBook < 0 ? context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));

                                        }

                                    } else if (i == 1 && selectedIndex == 2 || i == 2) {
                                        cl_book3.setVisibility(View.VISIBLE);
                                        tv_team3.setText(org.apache.commons.c.a_2.a(runner.getRunner()));
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().isEmpty()) {
                                            tv_team3_book_old.setText(runner.getProfitLoss());
                                            final double profLossVal = Double.parseDouble(runner.getProfitLoss());
                                            tv_team3_book_old.setTextColor(profLossVal > 0 ?
                                                    context.getResources().getColor(R.color.profit_color) :
                                                    (profLossVal < 0 ?
                                                            context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));
                                        } else {
                                            tv_team3_book_old.setText("0");
                                            tv_team3_book_old.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tv_team3_book_new.setText("");
                                            tv_team3_book_new.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // Same projection as book row 2, using the arrow from
                                            // the expect_book_arrow string resource.
                                            double old_p_l = 0.0;// old prof loss for Runner3
                                            if (!tv_team3_book_old.getText().toString().equals("") && !tv_team3_book_old.getText().toString().equals("0")) {
                                                old_p_l = Double.parseDouble(tv_team3_book_old.getText().toString());
                                            }
                                            double expectBook = BookUtils.roundToTwoDecimals((Double.parseDouble(AppConfig.exposureText) + old_p_l));
                                            tv_team3_book_new.setText(context.getString(R.string.expect_book_arrow) + expectBook);
                                            tv_team3_book_new.setTextColor(expectBook > 0 ?
                                                    context.getResources().getColor(R.color.profit_color) :
                                                    (expectBook < 0 ?
                                                            context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));

                                        }


                                    }
                                }

                            } else {
                                // Reached when the market data is gone or its runner count has
                                // changed. The bet cannot be placed against the runner that was
                                // opened, so the sheet closes.
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                betDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
