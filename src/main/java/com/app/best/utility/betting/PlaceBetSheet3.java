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
 * Bottom sheet for placing a bet on one runner of a market, kept live by a 300 ms refresh from
 * settledBets. All state is static, so only one sheet's selection is held at a time, and opening a
 * new sheet overwrites it.
 */
public class PlaceBetSheet3 {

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
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";
    public static ScheduledExecutorService scheduler;

    /**
     * i must be a valid index into runnerList, or get() throws before the sheet opens.
     * notionalStack and stackText fill the stake range line, and notionalProfit fills the
     * max-profit line.
     */
    public static void showPlaceBetSheet3(Context context,
                                          Activity activity,
                                          List<AmountEntry> amounts,
                                          int i,
                                          List<RunnerInfo> runnerList,
                                          String notionalStack,
                                          String stackText,
                                          String notionalProfit,
                                          InplayDetailsContract.View2 view2,
                                          String marketName) {
        // This debounce uses elapsedRealtime, which is monotonic and unaffected by clock changes.
        // An open within 1000 ms of the last open or place tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore the click
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each open creates a new single-thread scheduler and stores it in the static field that
        // the dismiss listener shuts down.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clears the previous sheet's selection. selectedRate stays empty unless a side is preset
        // below. The empty lastBackRate2 and lastLayRate2 keep the first refresh from flashing.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount are later checked against settledBets to confirm that this
        // index still means this runner.
        selectedIndex = i;
        RunnerInfo runnerInfo = runnerList.get(i);
        runnerCount = runnerList.size();
        marketId = runnerInfo.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();


        // shutdown() stops new runs, awaitTermination with 0 returns at once, and shutdownNow()
        // cancels the periodic refresh. Without this the task keeps posting to the closed sheet's
        // views every 300 ms. It acts on whichever scheduler the static field holds when the sheet
        // closes.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
            // Resetting walletBalance to "0" makes the next sheet open with no preset stake and
            // with the amount grid and keypad shown.
            AppConfig.searchQuery = "";
            AppConfig.walletBalance = "0";
        });
        ConstraintLayout clTeam2 = view.findViewById(R.id.clBookTwo);
        TextView teamNo2Tv = view.findViewById(R.id.tvTeam2);
        TextView td2Tv = view.findViewById(R.id.tvTeam2BookOld);
        TextView rd2Tv = view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clTeam3 = view.findViewById(R.id.clBookThree);
        TextView teamNo3Tv = view.findViewById(R.id.tvTeam3);
        TextView td3Tv = view.findViewById(R.id.tvTeam3BookOld);
        TextView rd3Tv = view.findViewById(R.id.tvTeam3BookNew);

        clTeam2.setVisibility(View.INVISIBLE);
        clTeam3.setVisibility(View.INVISIBLE);

        LinearLayout backLy = view.findViewById(R.id.ll_back);
        TextView backRatTv = view.findViewById(R.id.tv_back_rate);
        TextView backAmtTv = view.findViewById(R.id.tv_back_amount);

        LinearLayout layLy = view.findViewById(R.id.ll_lay);
        TextView layRatTv = view.findViewById(R.id.tv_lay_rate);
        TextView layAmtTv = view.findViewById(R.id.tv_lay_amount);
        TextView teamNameTv = view.findViewById(R.id.tv_team_one);

        TextView profitOldTextView = view.findViewById(R.id.tvProfLossOld);
        TextView profitNewTextView = view.findViewById(R.id.tvProfLossNew);
        TextView stackTv = view.findViewById(R.id.tvStackMinMax);
        TextView profitTv = view.findViewById(R.id.tvMaxProfit);

        ImageView incBackIv = view.findViewById(R.id.ivBackMinus);
        EditText backAmtEt = view.findViewById(R.id.tvBackCount);
        ImageView decBackIv = view.findViewById(R.id.ivBackPlus);
        incBackIv.setVisibility(View.INVISIBLE);
        decBackIv.setVisibility(View.INVISIBLE);

        ImageView incLayIv = view.findViewById(R.id.ivLayMinus);
        EditText layAmtEt = view.findViewById(R.id.tvLayCount);
        ImageView decLayIv = view.findViewById(R.id.ivLayPlus);

        RecyclerView myAmtRv = view.findViewById(R.id.rvMyAmount);
        View clKeyBoard = view.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);

        TextView cancelTv = view.findViewById(R.id.tvCancelBet);
        TextView placeTv = view.findViewById(R.id.tvPlaceBet);

        // toggleS true means the back side and false means the lay side. The same flag drives the
        // adapter side and which book the watchers update.
        String s = "lay";
        if (AppConfig.toggleS) {
            s = "back";
        }
        AppUtils.applyBetSide(view, cancelTv, placeTv, incLayIv, decLayIv, backAmtEt, layAmtEt, context, "mo", s, "all");


        stackTv.setText("STAKE : " + notionalStack + " - " + stackText);
        profitTv.setText("MAX-PROFIT : " + notionalProfit);

        teamNameTv.setText(org.apache.commons.c.a_2.a(runnerInfo.getRunnerName()));
        double pBok = 0;
        DecimalFormat df = new DecimalFormat("#.##");
        // A missing profit shows 0. An unparseable value is shown as given but colored as zero,
        // and zero uses the profit color.
        if (runnerInfo.getProfitLoss() == null || runnerInfo.getProfitLoss().equals("")) {
            profitOldTextView.setText("" + 0);
        } else {
            profitOldTextView.setText(runnerInfo.getProfitLoss());
            try {
                pBok = Double.parseDouble(runnerInfo.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pBok > 0) {
            profitOldTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (pBok < 0) {
            profitOldTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            profitOldTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        profitNewTextView.setText("");
        rd2Tv.setText("");
        rd3Tv.setText("");
        // Missing, blank or "-" prices and sizes display as "0.00".
        backRatTv.setText(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().trim().equals("") || runnerInfo.getBackPrice().trim().equals("-") ? "0.00" : runnerInfo.getBackPrice());
        backAmtTv.setText(runnerInfo.getBackSize() == null || runnerInfo.getBackSize().trim().equals("") || runnerInfo.getBackSize().trim().equals("-") ? "0.00" : runnerInfo.getBackSize());
        layRatTv.setText(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().trim().equals("") || runnerInfo.getLayPrice().trim().equals("-") ? "0.00" : runnerInfo.getLayPrice());
        layAmtTv.setText(runnerInfo.getLaySize() == null || runnerInfo.getLaySize().trim().equals("") || runnerInfo.getLaySize().trim().equals("-") ? "0.00" : runnerInfo.getLaySize());

        // A walletBalance of "0" means no preset stake, so the amount grid and keypad are offered.
        // Any other value hides them.
        if (AppConfig.walletBalance.equals("0")) {
            myAmtRv.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        } else {
            myAmtRv.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        }
        // Amount chips are laid out six per row.
        myAmtRv.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        myAmtRv.setNestedScrollingEnabled(false);

        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, amounts, layAmtEt, backAmtEt, placeTv, new androidx.fragment.app.e(), "MO",AppConfig.toggleS ? "back" : "lay");
        myAmtRv.setAdapter(betAmountAdapter);
        String side = AppConfig.toggleS ? "back" : "lay";
        betAmountAdapter.setSide(side);

        // In this sheet backAmtEt holds the rate and layAmtEt holds the stake for both sides, and
        // the watchers and the place handler read them that way. The form is preset only when the
        // chosen side has data. Otherwise selectedRate stays empty and the place button refuses
        // the bet.
        if (AppConfig.toggleS) {
            if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    layAmtEt.setText("0");
                    selectedRate = runnerInfo.getBackPrice();
                    backAmtEt.setText(runnerInfo.getBackPrice());
                    selectionId = "" + runnerInfo.getSelectionId();
                    betType = "back";
                    runnerName = runnerInfo.getRunnerName();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
                try {
                    layAmtEt.setText("0");
                    betType = "lay";
                    selectedRate = runnerInfo.getLayPrice();
                    backAmtEt.setText(runnerInfo.getLayPrice());
                    runnerName = runnerInfo.getRunnerName();
                    selectionId = "" + runnerInfo.getSelectionId();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same alignment check as the place button, and the tap is ignored
                // when the live list is empty or a different length. A price of "", "-", "0" or
                // "0.00" also ignores the tap, so an empty side can't be picked.
                if (!settledBets.isEmpty() && settledBets.size() == runnerCount) {

                    RunnerInfo runnerInfo1 = settledBets.get(selectedIndex);

                    if (runnerInfo1.getBackPrice() != null && !runnerInfo1.getBackPrice().trim().equals("") && !runnerInfo1.getBackPrice().trim().equals("-") && !runnerInfo1.getBackPrice().trim().equals("0") && !runnerInfo1.getBackPrice().trim().equals("0.00")) {
                        try {

                            // Switching side restyles the form and the chips and resets the stake
                            // to "0", so the book restarts from zero.
                            if (!AppConfig.toggleS) {
                                AppConfig.toggleS = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.applyBetSide(view, cancelTv, placeTv, incLayIv, decLayIv, backAmtEt, layAmtEt, context, "mo", "back", "all");
                            betAmountAdapter.setSide("back");
                            layAmtEt.setText("0");
                            selectedRate = runnerInfo1.getBackPrice();
                            backAmtEt.setText(runnerInfo1.getBackPrice());
                            // The selection id and name come from the runner captured at open,
                            // while the rate comes from the live entry at the same index.
                            selectionId = "" + runnerInfo.getSelectionId();
                            betType = "back";
                            runnerName = runnerInfo.getRunnerName();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        });

        layLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!settledBets.isEmpty() && settledBets.size() == runnerCount) {

                    RunnerInfo runnerInfo1 = settledBets.get(selectedIndex);

                    if (runnerInfo1.getLayPrice() != null && !runnerInfo1.getLayPrice().trim().equals("") && !runnerInfo1.getLayPrice().trim().equals("-") && !runnerInfo1.getLayPrice().trim().equals("0") && !runnerInfo1.getLayPrice().trim().equals("0.00")) {
                        try {

                            if (AppConfig.toggleS) {
                                AppConfig.toggleS = false;
                            }
                            AppUtils.applyBetSide(view, cancelTv, placeTv, incLayIv, decLayIv, backAmtEt, layAmtEt, context, "mo", "lay", "all");
                            betAmountAdapter.setSide("lay");
                            layAmtEt.setText("0");
                            AppConfig.toggleS = false;
                            betType = "lay";
                            selectedRate = runnerInfo1.getLayPrice();
                            backAmtEt.setText(runnerInfo1.getLayPrice());
                            runnerName = runnerInfo.getRunnerName();
                            selectionId = "" + runnerInfo.getSelectionId();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        });

        layAmtEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake zeroes the book and the button for the current side.
                if (!layAmtEt.getText().toString().trim().equals("")) {
                    if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-"))) {
                        try {
                            double rate = Double.parseDouble(backAmtEt.getText().toString());
                            double r = Double.parseDouble(df.format(rate));
                            if (r > 1) {
                                // Profit is (rate - 1) * stake, rounded to two places. For
                                // example, rate 1.85 and stake 100 give 85.0. A rate at or below 1
                                // leaves the book and the button untouched. On the back side the
                                // button shows this profit; on the lay side it shows the stake.
                                double totalProfit = (double) (r - 1.0) * (double) Double.parseDouble(layAmtEt.getText().toString());
                                double tprofit = Double.parseDouble(df.format(totalProfit));
                                if (AppConfig.toggleS) {
                                    AppUtils.updateBackBook(String.valueOf(tprofit), layAmtEt.getText().toString());
                                    AppUtils.updatePlaceButton(placeTv, "" + tprofit);
                                } else {
                                    AppUtils.updateLayBook(String.valueOf(tprofit), layAmtEt.getText().toString());
                                    AppUtils.updatePlaceButton(placeTv, layAmtEt.getText().toString());
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.updateBackBook("0", "0");
                    } else {
                        AppUtils.updateLayBook("0", "0");
                    }
                    AppUtils.updatePlaceButton(placeTv, "0");
                }
            }
        });

        backAmtEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes with the new rate and the current stake. An empty or "-" rate zeroes
                // the book and the button.
                if (!backAmtEt.getText().toString().equals("") && !backAmtEt.getText().toString().equals("-")) {
                    try {

                        double rate = Double.parseDouble(backAmtEt.getText().toString());
                        double r = Double.parseDouble(df.format(rate));
                        if (r > 1) {

                            double totalProfit = (double) (r - 1.0) * (double) Double.parseDouble(layAmtEt.getText().toString());
                            double tprofit = Double.parseDouble(df.format(totalProfit));

                            if (AppConfig.toggleS) {
                                AppUtils.updatePlaceButton(placeTv, "" + tprofit);
                                AppUtils.updateBackBook(String.valueOf(tprofit), layAmtEt.getText().toString());
                            } else {
                                AppUtils.updatePlaceButton(placeTv, layAmtEt.getText().toString());
                                AppUtils.updateLayBook(String.valueOf(tprofit), layAmtEt.getText().toString());
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.updateBackBook("0", "0");
                    } else {
                        AppUtils.updateLayBook("0", "0");
                    }
                    AppUtils.updatePlaceButton(placeTv, "0");
                }
            }
        });

        // This runs after both watchers are attached, so the preset stake from walletBalance fires
        // the stake watcher at once and fills the book and the place button. If it ran before the
        // watchers, the sheet would open with a stake but no book. A walletBalance of "0" gives a
        // profit of 0.
        layAmtEt.setText(AppConfig.walletBalance);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.clearBook();
                layAmtEt.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        placeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This shares lastClickTime with opening the sheet, so a place tap within 1000 ms
                // of the open or of the previous place tap is dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return; // ignore the click
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The live list must still line up with the runner list the sheet was opened with,
                // so that selectedIndex picks the same runner. When it doesn't, the tap does
                // nothing.
                if (!settledBets.isEmpty() && settledBets.size() == runnerCount) {
                    RunnerInfo runnerInfo1 = settledBets.get(selectedIndex);

                    // A suspended runner is refused on tap even if the overlay has not refreshed
                    // yet.
                    if (runnerInfo1.getSuspended() == 1 || runnerInfo1.getStatusApi() == 1) {
                        Toasts.showMessage(activity, context.getString(R.string.bet_canceled));
                        return;
                    }
                    double rate = 0;
                    try {
                        // An empty, "-", "0.00" or unparseable rate stays 0 and fails the 1.01
                        // floor below.
                        if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-") || backAmtEt.getText().toString().equals("0.00"))) {
                            double rate1 = Double.parseDouble(backAmtEt.getText().toString());
                            rate = Double.parseDouble(df.format(rate1));
                        }
                    } catch (Exception exception) {
                    }

                    if (rate >= 1.01) {
                        double tprofit = 0;
                        try {
                            if (!(layAmtEt.getText().toString().trim().equals("") || layAmtEt.getText().toString().trim().equals("-"))) {
                                tprofit = Double.parseDouble(layAmtEt.getText().toString());
                            }
                        } catch (Exception exception) {
                        }
                        if (tprofit > 0) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                // selectedRate is non-empty only after a side was preset at open
                                // or chosen by tapping a price. Before that, the bet is refused.
                                if (selectedRate != null && !selectedRate.equals("")) {

                                    String amount = layAmtEt.getText().toString();
                                    // From here selectedRate is replaced by the rate currently
                                    // displayed for the side. So pkrate carries the live market
                                    // rate, while pkprice carries the rate in the entry field. Any
                                    // betType other than "back" or "lay" sends "0".
                                    if (betType.equals("back")) {
                                        if (backRatTv.getText().toString().trim().equals("") || backRatTv.getText().toString().trim().equals("-")) {
                                            selectedRate = "0";
                                        } else {
                                            selectedRate = backRatTv.getText().toString();
                                        }
                                    } else {
                                        if (betType.equals("lay")) {
                                            if (layRatTv.getText().toString().trim().equals("") || layRatTv.getText().toString().trim().equals("-")) {
                                                selectedRate = "0";
                                            } else {
                                                selectedRate = layRatTv.getText().toString();
                                            }
                                        } else {
                                            selectedRate = "0";
                                        }
                                    }
                                    JsonObject params = new JsonObject();
                                    params.addProperty(context.getString(R.string.pksize), amount);
                                    params.addProperty(context.getString(R.string.pkprice), backAmtEt.getText().toString());
                                    params.addProperty(context.getString(R.string.pkrunner), runnerName);
                                    params.addProperty(context.getString(R.string.pkbettype), betType);
                                    params.addProperty(context.getString(R.string.pkmtype), runnerInfo1.getMType());
                                    params.addProperty(context.getString(R.string.pkmarketid), runnerInfo1.getMarketId());
                                    params.addProperty(context.getString(R.string.pkeventid), runnerInfo1.getEventId());
                                    params.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                    params.addProperty(context.getString(R.string.pkrate), selectedRate);
                                    params.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                    params.addProperty(context.getString(R.string.pkmarketname), marketName);
                                    params.addProperty(context.getString(R.string.pksportsid), runnerInfo1.getSportId());

                                    // Per-runner book data is attached only when a preset stake
                                    // was supplied. With the default "0" the request carries no
                                    // cashOutData.
                                    if (!AppConfig.walletBalance.equals("0")) {
                                        JsonArray cashoutArray = new JsonArray();
                                        for (int o = 0; o < settledBets.size(); o++) {
                                            JsonObject obj = new JsonObject();

                                            String back = BookUtils.zeroIfEmpty(settledBets.get(o).getBackPrice());
                                            String lay = BookUtils.zeroIfEmpty(settledBets.get(o).getLayPrice());

                                            obj.addProperty("backprice", back);
                                            obj.addProperty("layprice", lay);
                                            obj.addProperty("marketId", settledBets.get(o).getMarketId());
                                            obj.addProperty("selectionId", settledBets.get(o).getSelectionId());
                                            obj.addProperty("profit_loss", (settledBets.get(o).getProfitLoss() == null || settledBets.get(o).getProfitLoss().isEmpty()) ? "0" : settledBets.get(o).getProfitLoss());
                                            obj.addProperty("runnerName", settledBets.get(o).getRunnerName());
                                            cashoutArray.add(obj);
                                        }
                                        params.add("cashOutData", cashoutArray);
                                    }
                                    view2.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                                    // dismiss() runs the dismiss listener, which stops the refresh
                                    // task and resets walletBalance to "0". Resetting the stake
                                    // fires the watcher with a zero update, and clearBook runs
                                    // last so the book ends empty.
                                    bottomSheetDialog.dismiss();
                                    layAmtEt.setText("0");
                                    AppUtils.clearBook();
                                } else {
                                    Toasts.showMessage(activity, context.getString(R.string.bet_canceled));
                                }
                            } else {
                                Toasts.showMessage(activity, context.getString(R.string.error_internet));
                            }
                        } else {
                            Toasts.showMessage(activity, context.getString(R.string.amount_error));
                        }
                    } else {
                        Toasts.showMessage(activity, context.getString(R.string.rate_error));
                    }
                }
            }
        });

        incBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-"))) {

                    try {
                        double rate = Double.parseDouble(backAmtEt.getText().toString());
                        double r = Double.parseDouble(df.format(rate));
                        // Steps the rate down by 0.01, never below 1.01; at 1.01 the tap does
                        // nothing. The df round trip drops the binary error from the subtraction,
                        // so 1.85 shows as 1.84.
                        if (r > 1.01) {
                            double backLay = r - 0.01;
                            double backLay2 = Double.parseDouble(df.format(backLay));
                            backAmtEt.setText("" + backLay2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        decBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-"))) {
                    try {
                        double rate = Double.parseDouble(backAmtEt.getText().toString());
                        double r = Double.parseDouble(df.format(rate));
                        // Steps the rate up by 0.01 with no upper bound, rounded through df the
                        // same way.
                        double backLay = r + 0.01;
                        double backLay2 = Double.parseDouble(df.format(backLay));
                        backAmtEt.setText("" + backLay2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Refreshes every 300 ms, starting with no delay. The work is posted to the UI thread
            // because it touches views.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // When the live list is empty or no longer matches the runner count,
                            // the sheet reports the bet as cancelled and closes.
                            if (!settledBets.isEmpty() && runnerCount == settledBets.size()) {
                                RunnerInfo runnerInfo = settledBets.get(selectedIndex);

                                backRatTv.setText(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().trim().equals("") || runnerInfo.getBackPrice().trim().equals("-") ? "0.00" : runnerInfo.getBackPrice());
                                backAmtTv.setText(runnerInfo.getBackSize() == null || runnerInfo.getBackSize().trim().equals("") || runnerInfo.getBackSize().trim().equals("-") ? "0.00" : runnerInfo.getBackSize());

                                // The first tick only records the rate. Later ticks flash the back
                                // box whenever the price string changes, and null and "" count as
                                // the same empty value.
                                if (!lastBackRate2.equals("")) {
                                    if (!lastBackRate2.equals(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("") ? "" : runnerInfo.getBackPrice())) {
                                        AppUtils.flashBackRate(context, backLy);
                                    }
                                    lastBackRate2 = runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("") ? "" : runnerInfo.getBackPrice();
                                } else {

                                    lastBackRate2 = runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("") ? "" : runnerInfo.getBackPrice();
                                }

                                layRatTv.setText(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().trim().equals("") || runnerInfo.getLayPrice().trim().equals("-") ? "0.00" : runnerInfo.getLayPrice());
                                layAmtTv.setText(runnerInfo.getLaySize() == null || runnerInfo.getLaySize().trim().equals("") || runnerInfo.getLaySize().trim().equals("-") ? "0.00" : runnerInfo.getLaySize());

                                // The lay box follows the same rule: record on the first tick,
                                // flash on any later change.
                                if (!lastLayRate2.equals("")) {
                                    if (!lastLayRate2.equals(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("") ? "" : runnerInfo.getLayPrice())) {
                                        AppUtils.flashLayRate(context, layLy);
                                    }
                                    lastLayRate2 = runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("") ? "" : runnerInfo.getLayPrice();
                                } else {
                                    lastLayRate2 = runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("") ? "" : runnerInfo.getLayPrice();
                                }

                                // The overlay follows the same suspended flags that the place
                                // button checks on tap.
                                if (runnerInfo.getSuspended() == 1 || runnerInfo.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }

                                // The third book row is shown only when there are more than two
                                // runners. Runners after index 2 get no row.
                                if (settledBets.size() > 2) {
                                    clTeam3.setVisibility(View.VISIBLE);
                                } else {
                                    clTeam3.setVisibility(View.GONE);
                                }

                                for (int j = 0; j < settledBets.size(); j++) {
                                    RunnerInfo runnerInfo1 = settledBets.get(j);

                                    if (j == selectedIndex) {
                                        double amount = 0;

                                        // A profitText of "0" blanks every projected value. The
                                        // selected runner's projection adds walletText to the book
                                        // in profitOldTextView, which is set at open and not
                                        // refreshed here. The other runners add profitText.
                                        if (AppConfig.profitText.equals("0")) {
                                            profitNewTextView.setText("");
                                            profitNewTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {

                                            if (!(profitOldTextView.getText().toString().equals("") || profitOldTextView.getText().toString().equals("0"))) {
                                                amount = Double.parseDouble(profitOldTextView.getText().toString());
                                            }
                                            double am = Double.parseDouble(AppConfig.walletText) + amount;
                                            am = BookUtils.roundToTwoDecimals(am);
                                            profitNewTextView.setText(" ➝ " + am);

                                            if (am > 0) {
                                                profitNewTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (am < 0) {
                                                profitNewTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                profitNewTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                        continue;
                                    }

                                    // The two other runners fill row 2 then row 3 in index order.
                                    // If runner 0 is selected, runners 1 and 2 go to rows 2 and 3.
                                    // If runner 1 is selected, runners 0 and 2 go there, and if
                                    // runner 2 is selected, runners 0 and 1.
                                    if (j == 0 || (j == 1 && selectedIndex != 2)) {
                                        clTeam2.setVisibility(View.VISIBLE);
                                        teamNo2Tv.setText(org.apache.commons.c.a_2.a(runnerInfo1.getRunnerName()));
                                        double pts = 0;
                                        if (runnerInfo1.getProfitLoss() == null || runnerInfo1.getProfitLoss().equalsIgnoreCase("")) {
                                            td2Tv.setText("0");
                                        } else {
                                            td2Tv.setText(runnerInfo1.getProfitLoss());
                                            pts = Double.parseDouble(runnerInfo1.getProfitLoss());
                                        }
                                        if (pts > 0) {
                                            td2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (pts < 0) {
                                            td2Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            td2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.profitText.equals("0")) {
                                            rd2Tv.setText("");
                                            rd2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {

                                            double amount = 0;
                                            // A book of "" or "0" counts as no change. For
                                            // example, a book of 50 with profitText -20 projects
                                            // 30 in the loss-free color.
                                            if (!(td2Tv.getText().toString().equals("") || td2Tv.getText().toString().equals("0"))) {
                                                amount = Double.parseDouble(td2Tv.getText().toString());
                                            }
                                            double am = Double.parseDouble(AppConfig.profitText) + amount;
                                            am = BookUtils.roundToTwoDecimals(am);
                                            rd2Tv.setText(" ➝ " + am);
                                            if (am > 0) {
                                                rd2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (am < 0) {
                                                rd2Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                rd2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if ((j == 1 && selectedIndex == 2) || j == 2) {
                                        clTeam3.setVisibility(View.VISIBLE);
                                        teamNo3Tv.setText(org.apache.commons.c.a_2.a(runnerInfo1.getRunnerName()));
                                        double pts = 0;
                                        if (runnerInfo1.getProfitLoss() == null || runnerInfo1.getProfitLoss().equalsIgnoreCase("")) {
                                            td3Tv.setText("0");
                                        } else {
                                            td3Tv.setText(runnerInfo1.getProfitLoss());
                                            pts = Double.parseDouble(runnerInfo1.getProfitLoss());
                                        }
                                        if (pts > 0) {
                                            td3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (pts < 0) {
                                            td3Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            td3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.profitText.equals("0")) {
                                            rd3Tv.setText("");
                                            rd3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double amount = 0;
                                            if (!(td3Tv.getText().toString().equals("") || td3Tv.getText().toString().equals("0"))) {
                                                amount = Double.parseDouble(td3Tv.getText().toString());
                                            }
                                            double am = Double.parseDouble(AppConfig.profitText) + amount;
                                            am = BookUtils.roundToTwoDecimals(am);
                                            rd3Tv.setText(" ➝ " + am);

                                            if (am > 0) {
                                                rd3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (am < 0) {
                                                rd3Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                rd3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toasts.showMessage(activity, context.getString(R.string.bet_canceled));
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
