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
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the open bet sheet's selection and the live runner lists in static fields. Opening a sheet
 * overwrites that state, so only one sheet's selection exists at a time.
 */
public class PlaceBetSheet {

    /**
     * Both opening the sheet and the place button use this timestamp, so a place tap within one
     * second of opening is ignored.
     */
    public static long lastClickTime = 0;
    /**
     * A new executor is created on every open. The dismiss listener stops whichever executor this
     * field holds when the dismiss happens.
     */
    public static ScheduledExecutorService scheduler;

    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>();
    /**
     * This is the live runner list the sheet polls and places against. It must keep the size
     * captured in runnerCount, and selectedIndex must be a valid index into it.
     */
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<RunnerState> cashOutBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    /**
     * runnerCount is taken from the list the sheet opened with. Any later change in the size of
     * layMarkets is treated as a changed market.
     */
    public static int runnerCount = 0,selectedIndex = 0;
    public static String marketId = "";
    public static String selectedRate = "", selectionId = "", betType = "", runnerName = "";
    /**
     * These hold the prices seen on the previous tick. An empty string means no tick has run yet,
     * so there is nothing to compare against.
     */
    public static String lastBackRate2 = "",lastLayRate2 = "";

    /**
     * Opens the bet sheet for runner `position` of `info`. The sheet fills the rate from the side
     * picked by AppConfig.loggedIn (true is back, false is lay). It then polls layMarkets every
     * 300 ms to refresh prices, the suspended state and each runner's book, and sends the bet
     * through v.placeBet.
     */
    public static void showBetSheet3(Context context,Activity activity,List<AmountEntry> amountList,
                                     int position, List<RunnerState> info,
                                     String minStake, String maxStake, String maxProfText,
                                     InplayDetailsContract.View2 v, String mType) {

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            lastClickTime = SystemClock.elapsedRealtime();
            // This is a single thread that only schedules the ticks. Each tick's work is posted to
            // the UI thread.
            scheduler = Executors.newScheduledThreadPool(1);

            // The selection is cleared first. If the chosen side has no price, betType and
            // selectedRate stay empty, and the place button rejects the bet with the run_changed
            // message.
            runnerName = "";
            betType = "";
            selectionId = "";
            selectedRate = "";
            lastLayRate2 = "";
            lastBackRate2 = "";

            AppConfig.fastBetMode = false;
            AppConfig.autoLogout = true;

            // selectedIndex indexes into layMarkets later on, so `position` must also be valid for
            // the live list. raceMarketInfo is the runner as it was at open time, not the live
            // one.
            selectedIndex = position;
            RunnerState raceMarketInfo = info.get(position);
            runnerCount = info.size();
            marketId = raceMarketInfo.getMarketId();

            View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);

            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.show();

            // Dismissing the sheet, whether by cancel, a placed bet or a changed market, stops the
            // polling. It also resets walletBalance to "0", so the next sheet opens with the
            // keypad shown and a stake of "0".
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                            scheduler.shutdown();
                            // A zero-second wait returns at once, so shutdownNow follows straight
                            // away and cancels the periodic tick.
                            scheduler.awaitTermination(0, TimeUnit.SECONDS);
                            scheduler.shutdownNow();
                        }
                    } catch (InterruptedException ex) {
                    }
                    AppConfig.searchQuery = "";
                    AppConfig.walletBalance = "0";
                }
            });

            sheetView.findViewById(R.id.clMainView);
            ConstraintLayout runnerTwoLayout = sheetView.findViewById(R.id.clBookTwo),
                    runnerThreeLayout = sheetView.findViewById(R.id.clBookThree);
            TextView runnerTwoTextView = sheetView.findViewById(R.id.tvTeam2),
                    runnerThreeTextView = sheetView.findViewById(R.id.tvTeam3),
                    runnerTwoProfitTextView = sheetView.findViewById(R.id.tvTeam2BookOld),
                    runnerThreeProfitTextView = sheetView.findViewById(R.id.tvTeam3BookOld),
                    runnerTwoNewProfitTextView = sheetView.findViewById(R.id.tvTeam2BookNew),
                    runnerThreeNewProfitTextView = sheetView.findViewById(R.id.tvTeam3BookNew);

            // The other runner rows are hidden but keep their space until the first tick fills
            // them.
            runnerTwoLayout.setVisibility(View.INVISIBLE);
            runnerThreeLayout.setVisibility(View.INVISIBLE);

            LinearLayout backLayout = sheetView.findViewById(R.id.ll_back);
            TextView backRateTextView = sheetView.findViewById(R.id.tv_back_rate),
                    backAmountTextView = sheetView.findViewById(R.id.tv_back_amount);

            LinearLayout layLayout = sheetView.findViewById(R.id.ll_lay);
            TextView layRateTextView = sheetView.findViewById(R.id.tv_lay_rate),
                    layAmountTextView = sheetView.findViewById(R.id.tv_lay_amount),
                    teamOneTextView = sheetView.findViewById(R.id.tv_team_one),
                    oldProfitTextView = sheetView.findViewById(R.id.tvProfLossOld),
                    newProfitTextView = sheetView.findViewById(R.id.tvProfLossNew);
            TextView stakeTextView = sheetView.findViewById(R.id.tvStackMinMax);
            TextView maxProfitTextView = sheetView.findViewById(R.id.tvMaxProfit);

            EditText backAmountEditText = sheetView.findViewById(R.id.tvBackCount);
            ImageView backAmountMinusImageView = sheetView.findViewById(R.id.ivBackMinus),
                    backAmountPlusImageView = sheetView.findViewById(R.id.ivBackPlus);
            // The +/- buttons next to the rate field are hidden. The rate comes only from tapping
            // the back or lay box.
            backAmountMinusImageView.setVisibility(View.INVISIBLE);
            backAmountPlusImageView.setVisibility(View.INVISIBLE);

            ImageView layAmountMinusImageView = sheetView.findViewById(R.id.ivLayMinus);
            EditText layAmountEditText = sheetView.findViewById(R.id.tvLayCount);
            ImageView layAmountPlusImageView = sheetView.findViewById(R.id.ivLayPlus);

            RecyclerView amountRecyclerList = sheetView.findViewById(R.id.rvMyAmount);

            View keyboardView = sheetView.findViewById(R.id.clKeyBoard);

            TextView cancelButton = sheetView.findViewById(R.id.tvCancelBet);
            TextView placeButton = sheetView.findViewById(R.id.tvPlaceBet);
            FrameLayout suspendedLayout = sheetView.findViewById(R.id.flSuspended);
            TextView suspendedTextView = sheetView.findViewById(R.id.tvSuspended);

            // AppConfig.loggedIn works as the side flag in this sheet: true selects back and false
            // selects lay. It sets the keypad mode and the stake adapter's side.
            String callFrom = (AppConfig.loggedIn) ? "back" : "lay";
            AppUtils.setupNumericKeypad(sheetView, cancelButton, placeButton, layAmountMinusImageView,
                    layAmountPlusImageView, backAmountEditText, layAmountEditText, context, "", callFrom, "all");

            stakeTextView.setText("STAKE : " + minStake + " - " + maxStake);
            maxProfitTextView.setText("MAX-PROFIT : " + maxProfText);

            teamOneTextView.setText(org.apache.commons.c.a_2.a(raceMarketInfo.getRunner()));

            // If the stored profit/loss is missing or cannot be parsed, it counts as 0 for
            // colouring. Unparseable text is still shown as received.
            double corP = 0.0;
            DecimalFormat df = new DecimalFormat("#.##");

            if (raceMarketInfo.getProfitLoss() != null && !raceMarketInfo.getProfitLoss().equals("")) {
                oldProfitTextView.setText("" + raceMarketInfo.getProfitLoss());
                try {
                    corP = Double.parseDouble(raceMarketInfo.getProfitLoss());
                } catch (Exception e) {
                    e.printStackTrace();
                    corP = 0;
                }
            } else {
                oldProfitTextView.setText("0");
                corP = 0;
            }

            // Zero gets the profit colour, the same as a positive value.
            if (corP > 0) oldProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
            else if (corP < 0) oldProfitTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
            else oldProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));

            // The new-book fields stay blank until the first tick computes them.
            newProfitTextView.setText("");
            runnerTwoNewProfitTextView.setText("");
            runnerThreeNewProfitTextView.setText("");

            // A blank or "-" price or size is shown as "0.00".
            String value = (raceMarketInfo.getBackPrice() != null
                    && !raceMarketInfo.getBackPrice().trim().equals("")
                    && !raceMarketInfo.getBackPrice().trim().equals("-"))
                    ? raceMarketInfo.getBackPrice() : "0.00";
            backRateTextView.setText(value);

            String value1 = (raceMarketInfo.getBackSize() != null
                    && !raceMarketInfo.getBackSize().trim().equals("")
                    && !raceMarketInfo.getBackSize().trim().equals("-"))
                    ? raceMarketInfo.getBackSize(): "0.00";
            backAmountTextView.setText(value1);

            String value2 = (raceMarketInfo.getLayPrice() != null
                    && !raceMarketInfo.getLayPrice().trim().equals("")
                    && !raceMarketInfo.getLayPrice().trim().equals("-"))
                    ? raceMarketInfo.getLayPrice() : "0.00";
            layRateTextView.setText(value2);

            String value3 = (raceMarketInfo.getLaySize() != null
                    && !raceMarketInfo.getLaySize().trim().equals("")
                    && !raceMarketInfo.getLaySize().trim().equals("-"))
                    ? raceMarketInfo.getLaySize(): "0.00";
            layAmountTextView.setText(value3);

            // A walletBalance other than "0" hides the stake grid and keypad. The same value
            // becomes the initial stake, and it makes the place request include cashOutData.
            if (!AppConfig.walletBalance.equals("0")) {
                amountRecyclerList.setVisibility(View.GONE);
                keyboardView.setVisibility(View.GONE);
            } else {
                amountRecyclerList.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.VISIBLE);
            }
            // The stake buttons are laid out six per row.
            amountRecyclerList.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
            amountRecyclerList.setNestedScrollingEnabled(false);
            BetAmountAdapter amountAdapter = new BetAmountAdapter(context, amountList, layAmountEditText,
                    backAmountEditText, placeButton, new androidx.fragment.app.e(), "MSMO", "");
            amountRecyclerList.setAdapter(amountAdapter);
            String top=AppConfig.loggedIn?"back":"lay";
            amountAdapter.setSide(top);

            // Auto Select With Back Price :::
            if (AppConfig.loggedIn) {
                // A runner is auto-selected only when the side's price is present and not "0".
                // Otherwise nothing is selected until the user taps the back or lay box.
                if (raceMarketInfo.getBackPrice() != null && !raceMarketInfo.getBackPrice().trim().equals("") && !raceMarketInfo.getBackPrice().trim().equals("0")) {
                    try {
                        // For both sides, the rate goes into backAmountEditText and the stake into
                        // layAmountEditText. Resetting the stake to "0" first recomputes the
                        // profit against the new rate.
                        layAmountEditText.setText("0");

                        selectedRate = raceMarketInfo.getBackPrice();
                        backAmountEditText.setText(raceMarketInfo.getBackPrice());

                        selectionId = raceMarketInfo.getSecId() + "";
                        betType = "back";
                        runnerName = raceMarketInfo.getRunner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else { // Auto Select With Lay Price
                if (raceMarketInfo.getLayPrice() != null && !raceMarketInfo.getLayPrice().trim().equals("") && !raceMarketInfo.getLayPrice().trim().equals("0")) {
                    try {
                        layAmountEditText.setText("0");

                        betType = "lay";
                        selectedRate = raceMarketInfo.getLayPrice();
                        backAmountEditText.setText(raceMarketInfo.getLayPrice());

                        runnerName = raceMarketInfo.getRunner();
                        selectionId = raceMarketInfo.getSecId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The price comes from the live list, but the selection id and runner name still come
            // from the runner captured at open time.
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored while the live list is empty or has a different size from
                    // the one the sheet opened with, so selectedIndex cannot point at the wrong
                    // runner.
                    if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) return;

                    RunnerState liveInfo = layMarkets.get(selectedIndex);

                    if (liveInfo == null) return;
                    // The tap is ignored when the back price is missing or "0", and the current
                    // side stays unchanged.
                    if (liveInfo.getBackPrice() == null || liveInfo.getBackPrice().trim().equals("") || liveInfo.getBackPrice().trim().equals("0")) return;

                    try {
                        // Switches the shared side flag to back. The stake watcher and the amount
                        // adapter read this flag.
                        if(!AppConfig.loggedIn)AppConfig.loggedIn=true;

                        AppUtils.setupNumericKeypad(sheetView, cancelButton, placeButton, layAmountMinusImageView,
                                layAmountPlusImageView, backAmountEditText, layAmountEditText, context, "", "back", "all");

                        amountAdapter.setSide("back");
                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;

                        layAmountEditText.setText("0");
                        selectedRate = liveInfo.getBackPrice();
                        backAmountEditText.setText(liveInfo.getBackPrice());

                        selectionId = raceMarketInfo.getSecId() + "";
                        betType = "back";
                        runnerName = raceMarketInfo.getRunner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This uses the same guard as the back tap, checked against the lay price.
                    if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) return;

                    RunnerState liveInfo = layMarkets.get(selectedIndex);

                    if (liveInfo == null) return;
                    if (liveInfo.getLayPrice() == null || liveInfo.getLayPrice().trim().equals("") || liveInfo.getLayPrice().trim().equals("0")) return;

                    try {

                        // Switches the shared side flag to lay. The stake watcher then shows the
                        // raw stake on the place button.
                        if(AppConfig.loggedIn)AppConfig.loggedIn=false;

                        AppUtils.setupNumericKeypad(sheetView, cancelButton, placeButton, layAmountMinusImageView,
                                layAmountPlusImageView, backAmountEditText, layAmountEditText, context, "", "lay", "all");

                        amountAdapter.setSide("lay");
                        layAmountEditText.setText("0");
                        AppConfig.loggedIn = false;

                        betType = "lay";
                        selectedRate = liveInfo.getLayPrice();
                        backAmountEditText.setText(liveInfo.getLayPrice());

                        runnerName = raceMarketInfo.getRunner();
                        selectionId = raceMarketInfo.getSecId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layAmountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty stake resets the shown profit/loss and the place button to 0.
                    if (layAmountEditText.getText().toString().trim().equals("")) {
                        if (AppConfig.loggedIn) AppUtils.setMatchedPlValues("0", "0");
                        else AppUtils.setMatchedPlValuesSwapped("0", "0");
                        AppUtils.setPlaceBetText(placeButton, "0");
                    } else {
                        // While the rate is blank or "-", the last computed values are left on
                        // screen.
                        if (backAmountEditText.getText().toString().equals("")
                                || backAmountEditText.getText().toString().equals("-")) return;

                        try {
                            double x = Double.parseDouble(backAmountEditText.getText().toString());
                            // A zero or negative rate leaves the last values unchanged.
                            if (x <= 0) return;

                            // For example, a rate of 45 and a stake of 333 give 45 * 333 / 100 =
                            // 149.85. A stake that cannot be parsed throws, and the catch below
                            // ignores it.
                            double t = (x * Double.parseDouble(layAmountEditText.getText().toString())) / 100;
                            // Formatting with "#.##" and parsing back limits the result to at most
                            // two decimal places.
                            double r = Double.parseDouble(df.format(t));
                            // On the back side the button shows the computed value. On the lay
                            // side it shows the stake itself, and only the matched profit/loss
                            // values use r.
                            if (AppConfig.loggedIn) {
                                AppUtils.setPlaceBetText(placeButton, "" + r);
                                AppUtils.setMatchedPlValues(String.valueOf(r), layAmountEditText.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(placeButton, layAmountEditText.getText().toString());
                                AppUtils.setMatchedPlValuesSwapped(String.valueOf(r), layAmountEditText.getText().toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            // This is set after the watcher is attached, so the initial stake fills in the
            // profit/loss and place-button text at once.
            layAmountEditText.setText(AppConfig.walletBalance);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.resetBetInputs();
                    layAmountEditText.setText("0");
                    // Dismissing the sheet runs the dismiss listener, which stops the polling and
                    // resets walletBalance.
                    bottomSheetDialog.dismiss();
                }
            });

            placeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This shares lastClickTime with the opening tap, so it also blocks placing
                    // within one second of opening.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();

                        if (!AppUtils.isNetworkConnected(context)) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            return;
                        }
                        // The bet is dropped without a message when the live list has changed
                        // shape since the sheet opened.
                        if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) {
                            return;
                        }
                        RunnerState raceMarketInfo = layMarkets.get(selectedIndex);

                        // The live runner is checked, not the one from open time, so a market that
                        // was suspended or went to ball running after opening is refused.
                        if (raceMarketInfo == null || raceMarketInfo.getBallRunning() == 1 || raceMarketInfo.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            return;
                        }

                        // Placing requires a rate picked by auto-select or by a back/lay tap. An
                        // empty or "0" rate means nothing usable was selected.
                        if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                            return;
                        }

                        if (raceMarketInfo.getBallRunning() == 1 || raceMarketInfo.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            return;
                        }

                        String selectionPrice = "";
                        if (betType.equals("back")) selectionPrice = raceMarketInfo.getBackPrice();
                        else if (betType.equals("lay")) selectionPrice = raceMarketInfo.getLayPrice();

                        // The stake is sent exactly as typed, with no parsing or range check
                        // against minStake or maxStake here.
                        String text = layAmountEditText.getText().toString();

                        // The payload keys are read from string resources, so a change to those
                        // resources changes the request.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.a(context.getString(R.string.pksize), text);
                        // Both the price key and the rate key take the value of the rate field.
                        jsonObject.a(context.getString(R.string.pkprice), backAmountEditText.getText().toString());
                        jsonObject.a(context.getString(R.string.pkrunner), runnerName);
                        jsonObject.a(context.getString(R.string.pkbettype), betType);
                        jsonObject.a(context.getString(R.string.pkmtype), raceMarketInfo.getMType());
                        jsonObject.a(context.getString(R.string.pkmarketid), raceMarketInfo.getMarketId());
                        jsonObject.a(context.getString(R.string.pkeventid), raceMarketInfo.getEventId());
                        jsonObject.a(context.getString(R.string.pkselectionid), raceMarketInfo.getSecId());
                        jsonObject.a(context.getString(R.string.pkrate), backAmountEditText.getText().toString());
                        jsonObject.a(context.getString(R.string.pkeventname), AppConfig.userName);
                        jsonObject.a(context.getString(R.string.pkmarketname), mType);
                        jsonObject.a(context.getString(R.string.pksportsid), raceMarketInfo.getSportId());

                        // With a walletBalance other than "0", the request also carries every
                        // runner's current prices and profit/loss. A missing or empty profit/loss
                        // is sent as "0".
                        if (!AppConfig.walletBalance.equals("0")) {
                            com.google.gson.JsonArray cashOutDataArray = new com.google.gson.JsonArray();
                            for (int i = 0; i < layMarkets.size(); i++) {
                                JsonObject data = new JsonObject();
                                data.a("backprice", BookUtils.zeroIfEmpty(layMarkets.get(i).getBackPrice()));
                                data.a("layprice", BookUtils.zeroIfEmpty(layMarkets.get(i).getLayPrice()));
                                data.a("marketId", layMarkets.get(i).getMarketId());
                                data.a("selectionId", layMarkets.get(i).getSecId());
                                data.a("profit_loss", (layMarkets.get(i).getProfitLoss() != null && !layMarkets.get(i).getProfitLoss().isEmpty()) ? layMarkets.get(i).getProfitLoss() : "0");
                                data.a("runnerName", layMarkets.get(i).getRunner());
                                cashOutDataArray.a(data);
                            }
                            jsonObject.a("cashOutData", cashOutDataArray);
                        }
                        // The sheet closes and the inputs reset right after the payload is handed
                        // over. This method does not wait for the result.
                        v.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), jsonObject);
                        bottomSheetDialog.dismiss();
                        layAmountEditText.setText("0");
                        AppUtils.resetBetInputs();
                    }
                }
            });

            // Ticks start at once and repeat every 300 ms. The work runs on the UI thread because
            // it touches views.
            if (!scheduler.isShutdown() && !scheduler.isTerminated())
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the live list empties or changes size, the sheet cannot keep
                                // mapping selectedIndex, so it tells the user the bet was
                                // cancelled and closes.
                                if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    bottomSheetDialog.dismiss();
                                    return;
                                }
                                RunnerState raceMarketInfo = layMarkets.get(selectedIndex);

                                String bv = (raceMarketInfo.getBackPrice() != null
                                        && !raceMarketInfo.getBackPrice().trim().equals("")
                                        && !raceMarketInfo.getBackPrice().trim().equals("-"))
                                        ? raceMarketInfo.getBackPrice() : "0.00";
                                backRateTextView.setText(bv);

                                String bs = (raceMarketInfo.getBackSize() != null
                                        && !raceMarketInfo.getBackSize().trim().equals("")
                                        && !raceMarketInfo.getBackSize().trim().equals("-"))
                                        ? raceMarketInfo.getBackSize() : "0.00";
                                backAmountTextView.setText(bs);

                                String lv = (raceMarketInfo.getLayPrice() != null
                                        && !raceMarketInfo.getLayPrice().trim().equals("")
                                        && !raceMarketInfo.getLayPrice().trim().equals("-"))
                                        ? raceMarketInfo.getLayPrice() : "0.00";
                                layRateTextView.setText(lv);

                                String ls = (raceMarketInfo.getLaySize() != null
                                        && !raceMarketInfo.getLaySize().trim().equals("")
                                        && !raceMarketInfo.getLaySize().trim().equals("-"))
                                        ? raceMarketInfo.getLaySize() : "0.00";
                                layAmountTextView.setText(ls);

                                // Animate Odds Change :::
                                if (!lastBackRate2.equals("")) {
                                    // The first tick only records the price. Later ticks blink the
                                    // box whenever the text differs from the previous tick,
                                    // including a change to or from blank.
                                    String tl = (raceMarketInfo.getBackPrice() != null
                                            && !raceMarketInfo.getBackPrice()
                                            .equals("")) ? raceMarketInfo.getBackPrice() : "";
                                    if (!lastBackRate2.equals(tl))
                                        AppUtils.blinkBackDark(context, backLayout);
                                    lastBackRate2 = (raceMarketInfo.getBackPrice() != null
                                            && !raceMarketInfo.getBackPrice()
                                            .equals("")) ? raceMarketInfo.getBackPrice() : "";
                                } else {
                                    lastBackRate2 = (raceMarketInfo.getBackPrice() != null
                                            && !raceMarketInfo.getBackPrice()
                                            .equals("")) ? raceMarketInfo.getBackPrice() : "";
                                }

                                if (!lastLayRate2.equals("")) {
                                    String tl = (raceMarketInfo.getLayPrice() != null
                                            && !raceMarketInfo.getLayPrice()
                                            .equals("")) ? raceMarketInfo.getLayPrice() : "";
                                    if (!lastLayRate2.equals(tl))
                                        AppUtils.blinkBackLay(context, layLayout);
                                    lastLayRate2 = (raceMarketInfo.getLayPrice() != null
                                            && !raceMarketInfo.getLayPrice()
                                            .equals("")) ? raceMarketInfo.getLayPrice() : "";
                                } else {
                                    lastLayRate2 = (raceMarketInfo.getLayPrice() != null
                                            && !raceMarketInfo.getLayPrice()
                                            .equals("")) ? raceMarketInfo.getLayPrice() : "";
                                }

                                // Suspended takes precedence over ball running when both are set.
                                if (raceMarketInfo.getSuspended() == 1) {
                                    suspendedLayout.setVisibility(View.VISIBLE);
                                    suspendedTextView.setText("Suspended");
                                } else if (raceMarketInfo.getBallRunning() == 1) {
                                    suspendedLayout.setVisibility(View.VISIBLE);
                                    suspendedTextView.setText("Ball Running");
                                } else suspendedLayout.setVisibility(View.GONE);

                                // The third row is shown only for markets with more than two
                                // runners. The second row becomes visible when the loop fills it.
                                if (layMarkets.size() > 2) runnerThreeLayout.setVisibility(View.VISIBLE);
                                else runnerThreeLayout.setVisibility(View.GONE);

                                // The selected runner uses the main row, and the others fill row
                                // two and then row three in list order. With selectedIndex 0,
                                // runner 1 goes to row two and runner 2 to row three. With
                                // selectedIndex 1, runner 0 goes to row two and runner 2 to row
                                // three. With selectedIndex 2, runner 0 goes to row two and runner
                                // 1 to row three.
                                for (int i = 0; i < layMarkets.size(); i++) {
                                    RunnerState runner = layMarkets.get(i);

                                    TextView tp = null;
                                    int color = 0;

                                    if (i == selectedIndex) {
                                        tp = newProfitTextView;
                                        // An exposureText of "0" hides the projected book for
                                        // every row.
                                        if (AppConfig.exposureText.equals("0")) {
                                            newProfitTextView.setText("");
                                            color = context.getResources().getColor(R.color.profit_color);
                                        } else {
                                            // The selected row adds balanceText to the old
                                            // profit/loss shown in its own row. If balanceText
                                            // cannot be parsed, newPfl stays 0.
                                            double oldPfl = oldProfitTextView.getText().toString().equals("") || oldProfitTextView.getText().toString().equals("0") ? 0
                                                    : Double.parseDouble(oldProfitTextView.getText().toString());
                                            double newPfl = 0;

                                            try {
                                                newPfl = Double.parseDouble(AppConfig.balanceText) + oldPfl;
                                                newPfl = BookUtils.roundToTwoDecimals(newPfl);
                                            } catch (Exception ignored) {
                                            }

                                            newProfitTextView.setText(" \u279d " + newPfl);

                                            if (newPfl > 0)
                                                color = context.getResources().getColor(R.color.profit_color);
                                            else if (newPfl < 0)
                                                color = context.getResources().getColor(R.color.loss_color);
                                            else color = context.getResources().getColor(R.color.profit_color);
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        // Each tick rewrites this row's name and current
                                        // profit/loss from the live runner, so server updates
                                        // appear while the sheet is open.
                                        tp = runnerTwoNewProfitTextView;
                                        runnerTwoLayout.setVisibility(View.VISIBLE);

                                        runnerTwoTextView.setText(org.apache.commons.c.a_2.a(runner.getRunner()));

                                        double cp = 0.0;

                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                                            runnerTwoProfitTextView.setText("" + runner.getProfitLoss());
                                            cp = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            runnerTwoProfitTextView.setText("0");
                                            cp = 0;
                                        }

                                        if (cp > 0) runnerTwoProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        else if (cp < 0) runnerTwoProfitTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        else runnerTwoProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));

                                        if (AppConfig.exposureText.equals("0")) {
                                            runnerTwoNewProfitTextView.setText("");
                                            color = context.getResources().getColor(R.color.profit_color);
                                        } else {
                                            // For example, a current profit/loss of -50 with an
                                            // exposureText of 120 gives a projected book of 70.00
                                            // in the profit colour.
                                            double tPfl = runnerTwoProfitTextView.getText().toString().equals("")
                                                    || runnerTwoProfitTextView.getText().toString().equals("0") ? 0
                                                    : Double.parseDouble(runnerTwoProfitTextView.getText().toString());
                                            double nPfl = Double.parseDouble(AppConfig.exposureText);
                                            double totalPfl = nPfl + tPfl;
                                            totalPfl = BookUtils.roundToTwoDecimals(totalPfl);
                                            runnerTwoNewProfitTextView.setText(" \u279d " + totalPfl);

                                            if (totalPfl > 0)
                                                color = context.getResources().getColor(R.color.profit_color);
                                            else if (totalPfl < 0)
                                                color = context.getResources().getColor(R.color.loss_color);
                                            else color = context.getResources().getColor(R.color.profit_color);
                                        }
                                    } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                        tp = runnerThreeNewProfitTextView;

                                        runnerThreeLayout.setVisibility(View.VISIBLE);

                                        runnerThreeTextView.setText(org.apache.commons.c.a_2.a(runner.getRunner()));

                                        double cp = 0.0;

                                        // This uses the same rule as row two: a missing or empty
                                        // profit/loss is shown and treated as 0.
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().isEmpty()) {
                                            runnerThreeProfitTextView.setText(runner.getProfitLoss());
                                            cp = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            runnerThreeProfitTextView.setText("0");
                                            cp = 0;
                                        }

                                        if (cp > 0) runnerThreeProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        else if (cp < 0) runnerThreeProfitTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        else runnerThreeProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));

                                        if (AppConfig.exposureText.equals("0")) {
                                            runnerThreeNewProfitTextView.setText("");
                                            color = context.getResources().getColor(R.color.profit_color);
                                        } else {
                                            double tPfl = runnerThreeProfitTextView.getText().toString().equals("")
                                                    || runnerThreeProfitTextView.getText().toString().equals("0")
                                                    ? 0 : Double.parseDouble(runnerThreeProfitTextView.getText().toString());
                                            double nPfl = Double.parseDouble(AppConfig.exposureText);
                                            double totalPfl = nPfl + tPfl;

                                            totalPfl = BookUtils.roundToTwoDecimals(totalPfl);
                                            // Row three takes its arrow prefix from a string
                                            // resource. The other rows build the arrow inline.
                                            runnerThreeNewProfitTextView.setText(context.getString(R.string.expect_book_arrow) + totalPfl);

                                            if (totalPfl > 0) color = context.getResources().getColor(R.color.profit_color);
                                            else if (totalPfl < 0) color = context.getResources().getColor(R.color.loss_color);
                                            else color = context.getResources().getColor(R.color.profit_color);
                                        }
                                    }
                                    // Runners beyond index 2 match no row, so tp stays null and
                                    // nothing is coloured for them.
                                    if (tp!=null)
                                        tp.setTextColor(color);
                                }
                            }
                        });
                    }
                }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
