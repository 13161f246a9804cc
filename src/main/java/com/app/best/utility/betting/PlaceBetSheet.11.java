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
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract.View2;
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

public class PlaceBetSheet {

    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    public static List<FancyMarket> newSelections = new ArrayList<>();
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static ScheduledExecutorService scheduler;
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";
    public static String betSide = "";
    public static String betRate = "";
    public static String lastBackRate = "";
    public static String lastLayRate = "";

    /**
     * Clears and refills the same list instance, so anything holding a reference to activeBets
     * sees the new contents.
     */
    public static void replaceBets(List<RunnerInfo> newBets) {
        activeBets.clear();
        activeBets.addAll(newBets);
    }

    public static void showBetSheet2(
            Context context,
            Activity activity,
            List<AmountEntry> list,
            int selectedIndex,
            List<FancyMarket> fancyList,
            String minAmount,
            String maxAmount,
            String maxProfit,
            View2 view2){
        // Drops a second open within 1000 ms. The same timestamp also gates the place-bet button
        // below.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A new single-thread executor is made on every open and replaces the static reference.
        scheduler = Executors.newScheduledThreadPool(1);
        lastLayRate = "";
        lastBackRate = "";
        betRate = "";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        // These flags are reset on every open, and the NO-side tap sets them the same way again.
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        PlaceBetSheet.selectedIndex = selectedIndex;
        // Throws if selectedIndex is outside fancyList. runnerCount records the list size so later
        // refreshes of newSelections can be checked against it.
        FancyMarket fancy = fancyList.get(selectedIndex);
        runnerCount = fancyList.size();
        PlaceBetSheet.marketId = fancy.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_ballbyball, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Only the cancel button, a placed bet or a vanished market close the sheet, not a tap
        // outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // After the dialog is dismissed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Shutdown the executor when the dialog is dismissed
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // A zero timeout returns at once. shutdown() stops further periodic runs,
                        // and shutdownNow() interrupts a run already in progress.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {
                }
                // Clears the search text each time the sheet closes.
                AppConfig.searchQuery = "";
            }
        });

        View clMainView = view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        TextView tvBall = view.findViewById(R.id.tvBall);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        // toggleU true selects the NO side and false selects the YES side. The same mapping is
        // used for the keypad and the adapter.
        String side = AppConfig.toggleU ? "no" : "yes";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", side, "all");

        tvStackMinMax.setText("STAKE : " + minAmount + " - " + maxAmount);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamOne.setText(org.apache.commons.c.a_2.a(fancy.getTitle()));
        tvBall.setText(fancy.getBall());

        // Ensure the values are not null, otherwise show a default value
        String noValue = (fancy.getNo() == null || fancy.getNo().trim().equals("")) ? "00" : fancy.getNo();
        String noRateValue = (fancy.getNoRate() == null || fancy.getNoRate().trim().equals("")) ? "00" : fancy.getNoRate();
        String yesValue = (fancy.getYes() == null || fancy.getYes().equals("")) ? "00" : fancy.getYes();
        String yesRateValue = (fancy.getYesRate() == null || fancy.getYesRate().equals("")) ? "00" : fancy.getYesRate();

        tvBackRate.setText(noValue);
        tvBackAmount.setText(noRateValue);
        tvLayRate.setText(yesValue);
        tvLayAmount.setText(yesRateValue);

        // Shows the amount chips in six columns.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        // betSide is still empty here from the reset above. The actual side reaches the adapter
        // through setSide.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, list,
                tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet,
                new androidx.fragment.app.e(), "F1", betSide);
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "no" : "yes");
        if (AppConfig.toggleU) {
            // Only "", "-" and "0" count as non-bettable values. When the preselected side is not
            // bettable, betType, betSide and betRate stay empty.
            if (!fancy.getNo().trim().equals("") && !fancy.getNo().trim().equals("-") && !fancy.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.toggleU = true;
                    betType = "no";
                    betSide = "no1";
                    tvBackCount.setText(fancy.getNo());
                    betRate = fancy.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancy.getYes().trim().equals("") && !fancy.getYes().trim().equals("-") && !fancy.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.toggleU = false;
                    betType = "yes";
                    betSide = "yes1";
                    tvBackCount.setText(fancy.getYes());
                    betRate = fancy.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        View.OnClickListener backClickListener = view1 -> {
            // 🧩 Ensure we have fresh data before accessing
            if (newSelections.isEmpty() || runnerCount != newSelections.size()) {
                return;
            }

            // ✅ Always fetch updated fancy data using selectedIndex
            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

            if (currentFancy.getNo().trim().equals("") ||
                    currentFancy.getNo().trim().equals("-") ||
                    currentFancy.getNo().trim().equals("0")) {
                return;
            }

            try {
                // 🔁 Switch to the NO side if currently on the YES side
                if (!AppConfig.toggleU) {
                    AppConfig.toggleU = true;
                }

                // ⚙️ Reset inputs and config
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
                // Switching sides clears the stake so an amount entered for the other side is not
                // carried over.
                tvLayCount.setText("0");

                // 🧮 Setup user interface for "NO" side
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                adapter.setSide("no");

                // 💾 Set global values from currentFancy
                betType = "no";
                betSide = "no1";
                tvBackCount.setText(currentFancy.getNo());
                betRate = currentFancy.getNoRate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Selects the NO side using the latest market data, not the snapshot used when the sheet
        // opened.
        llBack.setOnClickListener(backClickListener);

        View.OnClickListener layClickListener = view1 -> {
            if (newSelections.isEmpty() || runnerCount != newSelections.size()) {
                return;
            }

            // ✅ Always fetch the latest object based on index
            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

            if (currentFancy.getYes().trim().equals("") ||
                    currentFancy.getYes().trim().equals("-") ||
                    currentFancy.getYes().trim().equals("0")) {
                return;
            }

            try {
                if (AppConfig.toggleU) {
                    AppConfig.toggleU = false;
                }

                tvLayCount.setText("0");

                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                adapter.setSide("yes");

                betType = "yes";
                betSide = "yes1";
                tvBackCount.setText(currentFancy.getYes());
                betRate = currentFancy.getYesRate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Selects the YES side, following the same rules as the NO side.
        llLay.setOnClickListener(layClickListener);

        // tvLayCount holds the stake. On the NO side the button shows the stake itself. On the YES
        // side it shows yesRate * stake / 100 with integer division: rate 90 and stake 500 give
        // 450, and rate 95 and stake 150 give 142. A rate of 1 or less, or any text that does not
        // parse as a whole number, leaves the button text as it was.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleU) {
                        // "00" is the placeholder for a missing rate and is skipped before
                        // parsing.
                        if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                            try {
                                long backRate = Long.parseLong(tvBackAmount.getText().toString());
                                if (backRate > 1) {
                                    // backTotal is not shown. The button gets the raw stake
                                    // instead.
                                    long backTotal = (backRate * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                    setPlaceBetTextOnBack(tvPlaceBet, tvLayCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!tvLayAmount.getText().toString().equals("") && !tvLayAmount.getText().toString().equals("00")) {
                            try {
                                long layRate = Long.parseLong(tvLayAmount.getText().toString());
                                if (layRate > 1) {
                                    long layTotal = (layRate * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                    AppUtils.setPlaceBetText(tvPlaceBet, String.valueOf(layTotal));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // An empty stake field shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }

            // On the NO side the stake itself is shown on the place-bet button
            private void setPlaceBetTextOnBack(TextView placeBet, EditText stake) {
                AppUtils.setPlaceBetText(placeBet, stake.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }
        });


        tvCancelBet.setOnClickListener(view1 -> {
            // Clears the stake before closing so the button text returns to 0.
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(v -> {
            // 1. Prevent double click
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // 2. Check internet connection
            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // 3. Check if selections are valid
            if (newSelections.isEmpty() || runnerCount != newSelections.size()) {
                return; // No valid selection list
            }

            // 4. Get selected fancy market object
            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

            // 5. Check if market is suspended or ball is running
            if (currentFancy.getBallRunning() == 1 || currentFancy.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            // 6. Validate if selected side (Yes/No) value and rate still match the current market
            String NoValue = tvBackCount.getText().toString(); // Selected run value
            String betAmount = tvLayCount.getText().toString(); // Stake
            String freshValue = "";
            String rate; // Rate sent with the bet

            if (betSide.equals("no1")) {
                freshValue = currentFancy.getNo();
                rate = currentFancy.getNoRate();
            } else if (betSide.equals("yes1")) {
                freshValue = currentFancy.getYes();
                rate = currentFancy.getYesRate();
            } else {
                // With no side chosen, betSide is still empty from the reset, so both freshValue
                // and rate stay empty for the comparison below.
                rate = "";
            }

            // betRate and the run value in tvBackCount are captured only when a side is chosen,
            // and the ticker never refreshes them. So any move in the value or rate after
            // selection rejects the bet until the user taps the side again.
            if (!freshValue.equals(NoValue) || !rate.equals(betRate)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                return;
            }

            // 7. Prepare the bet data form
            JsonObject formFields = new JsonObject();
            formFields.a(context.getString(R.string.pksize), betAmount);
            formFields.a(context.getString(R.string.pkprice), NoValue);
            // The runner and market name are built as title-ball.
            formFields.a(context.getString(R.string.pkrunner), currentFancy.getTitle() + "-" + currentFancy.getBall());
            formFields.a(context.getString(R.string.pkbettype), betType);
            formFields.a(context.getString(R.string.pkmtype), currentFancy.getMType());
            formFields.a(context.getString(R.string.pkmarketid), currentFancy.getMarketId());
            formFields.a(context.getString(R.string.pkeventid), currentFancy.getEventId());
            formFields.a(context.getString(R.string.pkselectionid), currentFancy.getMarketId());
            formFields.a(context.getString(R.string.pkball), currentFancy.getBall());
            formFields.a(context.getString(R.string.pkrate), rate);
            formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
            formFields.a(context.getString(R.string.pkmarketname), currentFancy.getTitle() + "-" + currentFancy.getBall());
            formFields.a(context.getString(R.string.pksportsid), currentFancy.getSportId());

            // 8. Submit the bet
            view2.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);

            // 9. Reset dialog & amount
            dialog.dismiss();
            tvLayCount.setText("0");
        });


        // The executor was created above in this call, so this check passes unless it was already
        // shut down.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Polls every 300 ms starting at once. Each run posts to the UI thread, so every view
            // update and every read of the static state happens there.
            scheduler.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    activity.runOnUiThread(() -> {
                        if (!newSelections.isEmpty() && runnerCount == newSelections.size()) {

                            // ✅ Always use latest fancy object using selectedIndex
                            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

                            // Back rate
                            tvBackRate.setText((currentFancy.getNo() != null && !currentFancy.getNo().trim().equals("")) ?
                                    currentFancy.getNo() : "00");

                            tvBackAmount.setText((currentFancy.getNoRate() != null && !currentFancy.getNoRate().trim().equals("")) ?
                                    currentFancy.getNoRate() : "00");

                            // Blinks only when a previous non-empty value differs from the current
                            // one, including a change to empty. For example, "45" to "46" blinks
                            // llBack, while "" to "45" only records the value.
                            if (!lastBackRate.equals("")) {
                                String previousRate = (currentFancy.getNo() != null && !currentFancy.getNo().equals("")) ?
                                        currentFancy.getNo() : "";
                                if (!lastBackRate.equals(previousRate)) {
                                    AppUtils.blinkBackLay(context, llBack);
                                }
                                lastBackRate = (currentFancy.getNo() != null && !currentFancy.getNo().equals("")) ?
                                        currentFancy.getNo() : "";
                            } else {
                                // Set the last rate if it's empty
                                if (currentFancy.getNo() != null && !currentFancy.getNo().equals("")) {
                                    lastBackRate = currentFancy.getNo();
                                } else {
                                    lastBackRate = "";
                                }
                            }

                            // Lay side
                            tvLayRate.setText((currentFancy.getYes() != null && !currentFancy.getYes().equals("")) ?
                                    currentFancy.getYes() : "00");

                            tvLayAmount.setText((currentFancy.getYesRate() != null && !currentFancy.getYesRate().equals("")) ?
                                    currentFancy.getYesRate() : "00");

                            // Blink logic for Lay
                            if (!lastLayRate.equals("")) {
                                String previousRate = (currentFancy.getYes() != null && !currentFancy.getYes().equals("")) ?
                                        currentFancy.getYes() : "";
                                if (!lastLayRate.equals(previousRate)) {
                                    AppUtils.blinkBackDark(context, llLay);
                                }
                                lastLayRate = (currentFancy.getYes() != null && !currentFancy.getYes().equals("")) ?
                                        currentFancy.getYes() : "";
                            } else {
                                // Set the last rate if it's empty
                                if (currentFancy.getYes() != null && !currentFancy.getYes().equals("")) {
                                    lastLayRate = currentFancy.getYes();
                                } else {
                                    lastLayRate = "";
                                }
                            }

                            // Suspended or BallRunning state
                            if (currentFancy.getSuspended() == 1) {
                                // Suspended takes priority over Ball Running when both flags are
                                // set.
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Suspended");
                            } else if (currentFancy.getBallRunning() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Ball Running");
                            } else {
                                flSuspended1.setVisibility(View.GONE);
                            }

                        } else {
                            // Update market index or if not found then dismiss
                            int updatedIndex = AppUtils.indexOfItem(newSelections, marketId);
                            if (updatedIndex != -1) {
                                PlaceBetSheet.selectedIndex = updatedIndex;
                                runnerCount = newSelections.size();
                            } else {
                                // Market not found so cancel the bet
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
