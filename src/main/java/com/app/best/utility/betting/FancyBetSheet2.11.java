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
import com.app.best.ui.inplay_details.InPlayModels;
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

// Holds the shared bet lists and selection state, and builds and keeps refreshing the fancy bet sheet.
public class FancyBetSheet2 {

    public static List<InPlayModels.RunnerInfo> runnerRows = new ArrayList<>();
    public static List<InPlayModels.RunnerState> marketRows = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> backSelections = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> laySelections = new ArrayList<>();
    public static ScheduledExecutorService refreshExecutor;
    /**
     * betRows is the live list read by the refresher and the click handlers. It is indexed with
     * selectedIndex only while its size equals runnerCount.
     */
    public static List<InPlayModels.FancyMarket> betRows = new ArrayList<>();

    public static List<InPlayModels.FancyMarket> layRunners = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> activeItems = new ArrayList<>();
    public static List<InPlayModels.RunnerState> bFilteredItems = new ArrayList<>();
    public static List<InPlayModels.RunnerState> cashOutRows = new ArrayList<>();
    public static List<InPlayModels.RunnerInfo> backOddsList = new ArrayList<>();
    public static List<InPlayModels.RunnerInfo> otherRunnerRows = new ArrayList<>();
    /**
     * lastClickTime is shared by opening the sheet and tapping place-bet, so each blocks the other
     * for one second.
     */
    public static long lastClickTime = 0;
    public static int runnerCount = 0, selectedIndex = 0;
    public static String marketId = "", lastBackOdds = "", lastLayPrice = "", lastLayOdds = "", lastBackRate = "";
    public static String betAmount = "", betMode = "", runnerName = "";
    public static String selectedRate = "";
    public static String betType = "";

    public static String selectionId = "";


    public static void showFancyBetSheet(Context context, Activity activity, List<AmountEntry> items, List<InPlayModels.FancyMarket> fancyMarkets, int position, String minStake, String maxStake, String maxProfit, FavoritesContract.FavoritesPresenter placePresenter, String eventName) {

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
        InPlayModels.FancyMarket fancyMarket = fancyMarkets.get(position);
        runnerCount = fancyMarkets.size();
        marketId = fancyMarket.getMarketId();
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Dismissing the sheet stops the 300 ms refresher. This happens on every dismissal:
        // cancel, a placed bet, or the market dropping out of betRows.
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
        if (AppConfig.backSelected) {
            side = "no";
        }
        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivMinus, ivPlus, tvBackCount, tvLayCount, context, "", side, "all");

        tvMinMaxStack.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvRunTeam.setText(org.apache.commons.c.a_2.a(fancyMarket.getRunnerName()));
        // A missing or blank value is shown as "00". The stake watcher treats "00" as "no amount",
        // so that placeholder must stay in step with the check there.
        tvBackRate.setText(fancyMarket.getBackRate() != null && !fancyMarket.getBackRate().trim().equals("") ? fancyMarket.getBackRate() : "00");
        tvBackAmount.setText(fancyMarket.getBackAmount() != null && !fancyMarket.getBackAmount().trim().equals("") ? fancyMarket.getBackAmount() : "00");
        tvLayRate.setText(fancyMarket.getLayRate() != null && !fancyMarket.getLayRate().equals("") ? fancyMarket.getLayRate() : "00");
        tvLayAmount.setText(fancyMarket.getLayAmount() != null && !fancyMarket.getLayAmount().equals("") ? fancyMarket.getLayAmount() : "00");
        // Stake chips are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter betAmountAdapter = new EditBetAmountAdapter(context, items, tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.e(), "F2", betMode);
        rvMyAmount.setAdapter(betAmountAdapter);
        String side1 = "yes";
        if (AppConfig.backSelected) {
            side1 = "no";
        }
        betAmountAdapter.setSide(side1);
        if (AppConfig.backSelected) {
            // A rate of "", "-" or "0" means no price. The fields are then left cleared,
            // selectedRate stays "", and a place-bet tap stops with the run_changed toast.
            if (!fancyMarket.getBackRate().trim().equals("") && !fancyMarket.getBackRate().trim().equals("-") && !fancyMarket.getBackRate().trim().equals("0")) {
                try {
                    // Choosing a side resets the stake to "0". The watcher then sets the button to
                    // "0" or leaves it unchanged.
                    tvLayCount.setText("0");
                    selectedRate = fancyMarket.getBackAmount();
                    tvBackCount.setText(fancyMarket.getBackRate());
                    selectionId = fancyMarket.getMarketId() + "";
                    betType = "no";
                    runnerName = fancyMarket.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancyMarket.getLayRate().trim().equals("") && !fancyMarket.getLayRate().trim().equals("-") && !fancyMarket.getLayRate().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    selectedRate = fancyMarket.getLayAmount();
                    tvBackCount.setText(fancyMarket.getLayRate());
                    runnerName = fancyMarket.getRunnerName();
                    selectionId = fancyMarket.getMarketId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        llBack.setOnClickListener(v -> {
            if (!betRows.isEmpty()) {
                // selectedIndex is only trusted while betRows still has the size it had when the
                // index was taken. If the size differs, the tap does nothing until the refresh
                // loop finds the market again.
                if (runnerCount == betRows.size()) {
                    InPlayModels.FancyMarket currentUpdatedItem = betRows.get(selectedIndex);
                    if (currentUpdatedItem != null && !currentUpdatedItem.getBackRate().trim().equals("") && !currentUpdatedItem.getBackRate().trim().equals("-") && !currentUpdatedItem.getBackRate().trim().equals("0")) {
                        try {
                            if (!AppConfig.backSelected) {
                                AppConfig.backSelected = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            // The keypad and adapter are set up again with the new side, so later
                            // stake input follows the switch.
                            AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivMinus, ivPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                            betAmountAdapter.setSide("no");
                            tvLayCount.setText("0");
                            selectedRate = currentUpdatedItem.getBackAmount();
                            tvBackCount.setText(currentUpdatedItem.getBackRate());
                            selectionId = currentUpdatedItem.getMarketId() + "";
                            betType = "no";
                            runnerName = currentUpdatedItem.getRunnerName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        llLay.setOnClickListener(v -> {
            if (!betRows.isEmpty()) {
                if (runnerCount == betRows.size()) {
                    InPlayModels.FancyMarket currentUpdatedItem = betRows.get(selectedIndex);
                    if (!currentUpdatedItem.getLayRate().trim().equals("") && !currentUpdatedItem.getLayRate().trim().equals("-") && !currentUpdatedItem.getLayRate().trim().equals("0")) {
                        try {
                            if (AppConfig.backSelected) {
                                AppConfig.backSelected = false;
                            }

                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivMinus, ivPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                            betAmountAdapter.setSide("yes");
                            betType = "yes";
                            selectedRate = currentUpdatedItem.getLayAmount();
                            tvBackCount.setText(currentUpdatedItem.getLayRate());
                            runnerName = currentUpdatedItem.getRunnerName();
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
                    if (AppConfig.backSelected) {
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
                if (!betRows.isEmpty()) {
                    if (runnerCount == betRows.size()) {
                        InPlayModels.FancyMarket dataB = betRows.get(selectedIndex);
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
                            dataB.getLayRate();
                            dataB.getLayAmount();
                        } else if (betType.equals("no")) {
                            dataB.getBackRate();
                            dataB.getBackAmount();
                        }
                        // The price sent is whatever tvBackCount shows, which was set when the
                        // side was picked. The market id is also sent as the selection id, and
                        // runnerName fills both the runner and the market-name fields.
                        String betSize = tvLayCount.getText().toString();
                        JsonObject formFields = new JsonObject();
                        formFields.a(context.getString(R.string.pksize), betSize);
                        formFields.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                        formFields.a(context.getString(R.string.pkrunner), runnerName);
                        formFields.a(context.getString(R.string.pkbettype), betType);
                        formFields.a(context.getString(R.string.pkmtype), dataB.getMarketType());
                        formFields.a(context.getString(R.string.pkmarketid), dataB.getMarketId());
                        formFields.a(context.getString(R.string.pkeventid), dataB.getEventId());
                        formFields.a(context.getString(R.string.pkselectionid), selectionId);
                        formFields.a(context.getString(R.string.pkrate), selectedRate);
                        formFields.a(context.getString(R.string.pkeventname), eventName);
                        formFields.a(context.getString(R.string.pkmarketname), runnerName);
                        formFields.a(context.getString(R.string.pksportsid), dataB.getSportsId());
                        placePresenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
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
        refreshExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!betRows.isEmpty() && runnerCount == betRows.size()) {
                            InPlayModels.FancyMarket currentUpdatedItem = betRows.get(selectedIndex);
                            tvBackRate.setText(currentUpdatedItem.getBackRate() != null && !currentUpdatedItem.getBackRate().trim().equals("") ? currentUpdatedItem.getBackRate() : "00");
                            tvBackAmount.setText(currentUpdatedItem.getBackAmount() != null && !currentUpdatedItem.getBackAmount().trim().equals("") ? currentUpdatedItem.getBackAmount() : "00");
                            String backOddsN = "";
                            // A change is highlighted only when a previous value exists, so the
                            // first tick after opening just records the rate. A rate that goes
                            // from a value to empty is compared as "" and therefore counts as a
                            // change.
                            if (!lastBackOdds.equals("")) {
                                if (!lastBackOdds.equals(currentUpdatedItem.getBackRate() != null && !currentUpdatedItem.getBackRate().equals("") ? currentUpdatedItem.getBackRate() : "")) {
                                    AppUtils.highlightBackChange(context, llBack);
                                }
                                if (currentUpdatedItem.getBackRate() != null && !currentUpdatedItem.getBackRate().equals("")) {
                                    backOddsN = currentUpdatedItem.getBackRate();
                                }
                            } else {
                                if (currentUpdatedItem.getBackRate() != null && !currentUpdatedItem.getBackRate().equals("")) {
                                    backOddsN = currentUpdatedItem.getBackRate();
                                }
                            }
                            // This stores the raw rate, or "" when it is missing, never the "00"
                            // placeholder. Comparisons therefore run against real values.
                            lastBackOdds = backOddsN;
                            tvLayRate.setText(currentUpdatedItem.getLayRate() != null && !currentUpdatedItem.getLayRate().equals("") ? currentUpdatedItem.getLayRate() : "00");
                            tvLayAmount.setText(currentUpdatedItem.getLayAmount() != null && !currentUpdatedItem.getLayAmount().equals("") ? currentUpdatedItem.getLayAmount() : "00");
                            String layOddsN = "";
                            if (!lastLayOdds.equals("")) {
                                if (!lastLayOdds.equals(currentUpdatedItem.getLayRate() != null && !currentUpdatedItem.getLayRate().equals("") ? currentUpdatedItem.getLayRate() : "")) {
                                    AppUtils.highlightLayChange(context, llLay);
                                }
                                if (currentUpdatedItem.getLayRate() != null && !currentUpdatedItem.getLayRate().equals("")) {
                                    layOddsN = currentUpdatedItem.getLayRate();
                                }
                            } else {
                                if (currentUpdatedItem.getLayRate() != null && !currentUpdatedItem.getLayRate().equals("")) {
                                    layOddsN = currentUpdatedItem.getLayRate();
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
                            int index = AppUtils.indexOfItem(betRows, marketId);
                            // Once the market is found again, both the index and the expected size
                            // are updated, so the next tick and the click handlers pass their size
                            // check again.
                            if (index != -1) {
                                selectedIndex = index;
                                runnerCount = betRows.size();
                            } else {
                                // If the market is no longer in betRows, the sheet closes, and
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
     * The list object is kept and its contents replaced. Passing laySelections itself leaves it
     * empty, because it is cleared before the copy.
     */
    public static void setLaySelections(List<InPlayModels.FancyMarket> list) {
        laySelections.clear();
        laySelections.addAll(list);
    }

}
