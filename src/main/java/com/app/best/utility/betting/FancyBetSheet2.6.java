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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
 * Static state shared by the fancy bet sheets, and the fancy bet dialog that
 * stays in sync with the live market rows.
 */
public class FancyBetSheet2 {

    public static ScheduledExecutorService refreshExecutor;
    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    public static List<RunnerState> marketRows = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();
    public static List<FancyMarket> layRunners = new ArrayList<>();
    public static List<FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<FancyMarket> activeItems = new ArrayList<>();
    public static List<FancyMarket> displayedItems = new ArrayList<>();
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
    public static String betMode = "";
    public static String betAmount = "";
    public static String lastBackOdds = "";
    public static String lastLayOdds = "";

    /**
     * Contents are replaced in place, so code holding the runnerRows reference sees the new rows.
     */
    public static void setRunnerRows(List<RunnerInfo> freshRowsO) {
        runnerRows.clear();
        runnerRows.addAll(freshRowsO);
    }

    public static void showFancyBetSheet(Context aContext, Activity activity, List<AmountEntry> list,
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
        // displayedItems only while its size still equals runnerCount. The refresh tick uses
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

        tvRunnerName.setText(org.apache.commons.c.a_2.a(visibleItem.getRunnerName()));
        // A null or blank value shows as "00". The stake watcher treats "00" as "no amount". Back
        // values are trimmed before the check, lay values are not.
        tvBackRate.setText(visibleItem.getBackRate() != null && !visibleItem.getBackRate().trim().equals("") ? visibleItem.getBackRate() : "00");
        tvBackAmount.setText(visibleItem.getBackAmount() != null && !visibleItem.getBackAmount().trim().equals("") ? visibleItem.getBackAmount() : "00");
        tvLayRate.setText(visibleItem.getLayRate() != null && !visibleItem.getLayRate().equals("") ? visibleItem.getLayRate() : "00");
        tvLayAmount.setText(visibleItem.getLayAmount() != null && !visibleItem.getLayAmount().equals("") ? visibleItem.getLayAmount() : "00");

        // Quick amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(aContext, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(aContext, list, tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.e(), "F1", betMode);
        rvMyAmount.setAdapter(adapter);

        if (AppConfig.toggleU) {
            // Handle 'no' value
            adapter.setBetSide("no");
        } else {
            // Handle 'yes' value
            adapter.setBetSide("yes");
        }

        // With toggleU set, the sheet opens on the "no" side using the back rate, otherwise on the
        // "yes" side using the lay rate. The side is preselected only when that rate is not "",
        // "-" or "0"; if it is not, betType and betMode stay empty.
        if (AppConfig.toggleU) {
            if (!visibleItem.getBackRate().trim().equals("") && !visibleItem.getBackRate().trim().equals("-") && !visibleItem.getBackRate().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "no";
                    betMode = "no1";
                    tvBackCount.setText(visibleItem.getBackRate());
                    betAmount = visibleItem.getBackAmount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!visibleItem.getLayRate().trim().equals("") && !visibleItem.getLayRate().trim().equals("-") && !visibleItem.getLayRate().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    betMode = "yes1";
                    tvBackCount.setText(visibleItem.getLayRate());
                    betAmount = visibleItem.getLayAmount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Tapping the back box switches to the "no" side with the current back rate. The tap is
        // ignored while the list is empty, its size differs from runnerCount, or the rate is "",
        // "-" or "0".
        llBackLayout.setOnClickListener(v -> {
            if (!displayedItems.isEmpty()) {
                if (runnerCount == displayedItems.size()) {
                    FancyMarket visibleItem1 = displayedItems.get(selectedIndex);
                    if (!visibleItem1.getBackRate().trim().equals("") && !visibleItem1.getBackRate().trim().equals("-") && !visibleItem1.getBackRate().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleU) {
                                AppConfig.toggleU = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(fancyBetView, tvCancelLayout, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, aContext, "", "no", "meter");
                            adapter.setBetSide("no");
                            betType = "no";
                            betMode = "no1";
                            tvBackCount.setText(visibleItem1.getBackRate());
                            betAmount = visibleItem1.getBackAmount();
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
            if (!displayedItems.isEmpty()) {
                if (runnerCount == displayedItems.size()) {
                    FancyMarket visibleItem1 = displayedItems.get(selectedIndex);
                    if (!visibleItem1.getLayRate().trim().equals("") && !visibleItem1.getLayRate().trim().equals("-") && !visibleItem1.getLayRate().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) {
                                AppConfig.toggleU = false;
                            }
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(fancyBetView, tvCancelLayout, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, aContext, "", "yes", "meter");
                            adapter.setBetSide("yes");
                            betType = "yes";
                            betMode = "yes1";
                            tvBackCount.setText(visibleItem1.getLayRate());
                            betAmount = visibleItem1.getLayAmount();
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
                if (!displayedItems.isEmpty()) {
                    // Only place the bet while the list still matches the one the sheet was opened with
                    if (runnerCount == displayedItems.size()) {
                        FancyMarket currentItem = displayedItems.get(selectedIndex);
                        // A market that is suspended or has the ball running cancels the attempt
                        // with a toast. The sheet stays open.
                        if (currentItem.getBallRunning() == 1 || currentItem.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, aContext.getString(R.string.bet_canceled));
                            return;
                        }

                        String sizeText = tvLayCount.getText().toString();

                        String priceText = "";


                        // For "no1" the rate field gets the back amount, and for "yes1" the lay
                        // amount. Any other mode sends an empty string.
                        if (betMode.equals("no1")) {
                            priceText = currentItem.getBackRate();
                            priceText = currentItem.getBackAmount();
                        } else if (betMode.equals("yes1")) {
                            priceText = currentItem.getLayRate();
                            priceText = currentItem.getLayAmount();
                        }

                        JsonObject fancyApi = new JsonObject();
                        fancyApi.addProperty(aContext.getString(R.string.pksize), sizeText);
                        // The price is the text chosen when the side was picked, not the live rate
                        // shown in the boxes.
                        fancyApi.addProperty(aContext.getString(R.string.pkprice), tvBackCount.getText().toString());
                        fancyApi.addProperty(aContext.getString(R.string.pkrunner), currentItem.getRunnerName());
                        fancyApi.addProperty(aContext.getString(R.string.pkbettype), betType);
                        fancyApi.addProperty(aContext.getString(R.string.pkmtype), currentItem.getMarketType());
                        fancyApi.addProperty(aContext.getString(R.string.pkmarketid), currentItem.getMarketId());
                        fancyApi.addProperty(aContext.getString(R.string.pkeventid), currentItem.getEventId());
                        fancyApi.addProperty(aContext.getString(R.string.pkselectionid), currentItem.getMarketId());
                        fancyApi.addProperty(aContext.getString(R.string.pkrate), priceText);
                        fancyApi.addProperty(aContext.getString(R.string.pkeventname), AppConfig.userName);
                        fancyApi.addProperty(aContext.getString(R.string.pkmarketname), currentItem.getRunnerName());
                        fancyApi.addProperty(aContext.getString(R.string.pksportsid), currentItem.getSportsId());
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
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!displayedItems.isEmpty() && runnerCount == displayedItems.size()) {
                                FancyMarket visibleItem1 = displayedItems.get(selectedIndex);
                                tvBackRate.setText(visibleItem1.getBackRate() != null && !visibleItem1.getBackRate().trim().equals("") ? visibleItem1.getBackRate() : "00");
                                tvBackAmount.setText(visibleItem1.getBackAmount() != null && !visibleItem1.getBackAmount().trim().equals("") ? visibleItem1.getBackAmount() : "00");
                                // The first tick after opening only records the back rate. Later
                                // ticks animate the back box when the rate differs from the last
                                // one seen. For example, "45" then "46" animates and stores "46".
                                // A blank rate is stored as "", so the next tick goes back to
                                // record-only mode.
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(visibleItem1.getBackRate() != null && !visibleItem1.getBackRate().equals("") ? visibleItem1.getBackRate() : "")) {
                                        AppUtils.setViewMargins(aContext, llBackLayout);
                                    }
                                    lastBackOdds = visibleItem1.getBackRate() != null && !visibleItem1.getBackRate().equals("") ? visibleItem1.getBackRate() : "";
                                } else {
                                    lastBackOdds = visibleItem1.getBackRate() != null && !visibleItem1.getBackRate().equals("") ? visibleItem1.getBackRate() : "";
                                }
                                tvLayRate.setText(visibleItem1.getLayRate() != null && !visibleItem1.getLayRate().equals("") ? visibleItem1.getLayRate() : "00");
                                tvLayAmount.setText(visibleItem1.getLayAmount() != null && !visibleItem1.getLayAmount().equals("") ? visibleItem1.getLayAmount() : "00");
                                // Same change tracking as the back side, for the lay rate. A
                                // change from a value to blank animates, but a change from blank
                                // to a value does not.
                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(visibleItem1.getLayRate() != null && !visibleItem1.getLayRate().equals("") ? visibleItem1.getLayRate() : "")) {
                                        AppUtils.blinkBackDark(aContext, llLayLayout);
                                    }
                                    lastLayOdds = visibleItem1.getLayRate() != null && !visibleItem1.getLayRate().equals("") ? visibleItem1.getLayRate() : "";
                                } else {
                                    lastLayOdds = visibleItem1.getLayRate() != null && !visibleItem1.getLayRate().equals("") ? visibleItem1.getLayRate() : "";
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
                                int indexO = AppUtils.indexOfItem(displayedItems, marketId);
                                if (indexO != -1) {
                                    selectedIndex = indexO;
                                    runnerCount = displayedItems.size();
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


}
