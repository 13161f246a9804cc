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

import com.app.best.util.AppConfig;
import com.app.best.helper.AmountEntry;
import com.app.best.ui.favorites.FavoritesPresenter;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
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
    public static List<RunnerInfo> betRows = new ArrayList<>();
    public static long lastClickTime = 0L;
    public static int runnerCount = 0;

    public static String marketId = "";
    public static int selectedIndex = 0;
    public static ScheduledExecutorService refreshExecutor;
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
        String mode = AppConfig.backSideSelected ? "no" : "yes";
        AppUtils.setupNumericKeypad(view, cancelButton, placeBetButton, decreaseLay, increaseLay,
                backCount, layCount, context, "", mode, "all");

        minMaxText.setText("STAKE : " + minLimit + " - " + maxLimit);
        maxProfitText.setText("MAX-PROFIT : " + maxProfitLimit);
        teamName.setText(org.apache.commons.c.a_2.a(foundMarket.getTitle()));
        // A blank value is shown as "00". The stake watcher treats "00" as "no rate yet" and skips
        // the calculation.
        backRate.setText(foundMarket.getNo() != null && !foundMarket.getNo().trim().equals("") ? foundMarket.getNo() : "00");
        backAmount.setText(foundMarket.getNoRate() != null && !foundMarket.getNoRate().trim().equals("") ? foundMarket.getNoRate() : "00");
        layRate.setText(foundMarket.getYes() != null && !foundMarket.getYes().equals("") ? foundMarket.getYes() : "00");
        layAmount.setText(foundMarket.getYesRate() != null && !foundMarket.getYesRate().equals("") ? foundMarket.getYesRate() : "00");

        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setNestedScrollingEnabled(false);
        EditBetAmountAdapter amountAdapter = new EditBetAmountAdapter(context, listAmount, layCount, backAmount,
                layAmount, placeBetButton, new androidx.fragment.app.e(), "F1", betMode);
        recyclerView.setAdapter(amountAdapter);
        amountAdapter.setSide(AppConfig.backSideSelected ? "no" : "yes");

        // A side is preselected only when its price is not blank, "-" or "0". Otherwise betType
        // and betMode stay empty until the user taps a side.
        if (AppConfig.backSideSelected) {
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
                        if (!AppConfig.backSideSelected) {
                            AppConfig.backSideSelected = true;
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
                        if (AppConfig.backSideSelected) {
                            AppConfig.backSideSelected = false;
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
                        if (AppConfig.backSideSelected) {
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
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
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
}
