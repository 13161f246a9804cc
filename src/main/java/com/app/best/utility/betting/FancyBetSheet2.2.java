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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Bottom sheet for placing a "yes" bet on one fancy market. All state is static, so only one
 * sheet's values are kept at a time, and opening a new sheet resets them.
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
    public static List<RunnerInfo> betRowsO = new ArrayList<>();
    public static ScheduledExecutorService refreshExecutor;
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

    public static String betMode = "", betAmount = "", lastBackOdds = "", lastLayOdds = "";

    public static void showPlaceBetSheet2(
            Context context,
            Activity activity,
            List<AmountEntry> amountList, int position, List<FancyMarket> activeItems, String minBetAmount, String maxBetAmount, String maxProfit, FavoritesContract.FavoritesPresenter presenter) {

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
        // The initial values come from the activeItems parameter. Every later handler reads the
        // static FancyBetSheet2.activeItems instead, so that list must hold the same rows for the
        // guards below to pass.
        FancyMarket data = activeItems.get(position);
        FancyBetSheet2.runnerCount = activeItems.size();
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
        tv_team_one.setText(org.apache.commons.c.a_2.a(data.getTitle()));
        tvBall.setText(data.getDifference());
        // "00" stands for a missing price or rate. The stake watcher treats "00" as having no
        // rate.
        tv_back_rate.setText((data.getYes() != null && !data.getYes().equals("")) ? data.getYes() : "00");
        tv_back_amount.setText((data.getYesRate() != null && !data.getYesRate().equals("")) ? data.getYesRate() : "00");
        tv_lay_rate.setText("-");
        tv_lay_amount.setText("--");
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter f1Adapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tv_back_amount, tv_lay_amount, tvPlaceBet, new androidx.fragment.app.e(), "F1", betMode);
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
            if (!FancyBetSheet2.activeItems.isEmpty() && runnerCount == FancyBetSheet2.activeItems.size()) {
                FancyMarket data1 = FancyBetSheet2.activeItems.get(selectedIndex);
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
                if (FancyBetSheet2.activeItems.isEmpty() || runnerCount != FancyBetSheet2.activeItems.size())
                    return;

                FancyMarket data2 = FancyBetSheet2.activeItems.get(selectedIndex);
                // Bets are refused while a ball is running or the market is suspended.
                if (data2.getBallRunning() == 1 || data2.getSuspended() == 1) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    return;
                }

                String sizeText = tvLayCount.getText().toString();
                data2.getYes();
                String yesRate = data2.getYesRate();

                // If the live yes rate differs from the one captured at selection, the bet is not
                // sent and the user is told the rate changed.
                if (yesRate.equals(betAmount)) {
                    JsonObject formFields = new JsonObject();
                    formFields.a(context.getString(R.string.pksize), sizeText);
                    formFields.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                    formFields.a(context.getString(R.string.pkrunner), data2.getTitle() + "-" + data2.getDifference());
                    formFields.a(context.getString(R.string.pkbettype), betType);
                    formFields.a(context.getString(R.string.pkmtype), data2.getMType());
                    formFields.a(context.getString(R.string.pkmarketid), data2.getMarketId());
                    formFields.a(context.getString(R.string.pkeventid), data2.getEventId());
                    // The selection id field is sent the market id.
                    formFields.a(context.getString(R.string.pkselectionid), data2.getMarketId());
                    formFields.a(context.getString(R.string.pkrate),yesRate);
                    formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                    formFields.a(context.getString(R.string.pkmarketname), data2.getTitle() + "-" + data2.getDifference());
                    formFields.a(context.getString(R.string.pksportsid), data2.getSportId());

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
            // down.
            refreshExecutor.scheduleAtFixedRate(() -> {
                activity.runOnUiThread(() -> {
                    if (!FancyBetSheet2.activeItems.isEmpty() && runnerCount == FancyBetSheet2.activeItems.size()) {
                        FancyMarket data3 = FancyBetSheet2.activeItems.get(FancyBetSheet2.selectedIndex);
                        tv_team_one.setText(org.apache.commons.c.a_2.a(data3.getTitle()));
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
                        int newRowId = AppUtils.indexOfItem(FancyBetSheet2.activeItems, FancyBetSheet2.marketId);
                        if (newRowId != -1) {
                            FancyBetSheet2.selectedIndex = newRowId;
                            FancyBetSheet2.runnerCount = FancyBetSheet2.activeItems.size();
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    }

                });
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }


}
