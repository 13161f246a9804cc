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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state of one open place-bet sheet in static fields, so opening a new sheet resets and
 * reuses the same fields as the previous one.
 */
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
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static long mLastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;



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


    public static void replaceRunners(List<RunnerInfo> data) {
        backMarketList.clear();
        backMarketList.addAll(data);
    }


    /**
     * Opens the bottom sheet for the fancy market at pos in data. min, max and maxGain are only
     * displayed here and are not checked against the stake.
     */
    public static void showPlaceBetDialog(Context context, Activity activity, List<AmountEntry> amountEntryList, int pos, List<FancyMarket> data, String min, String max, String maxGain, InplayDetailsContract.View2 callback) {

        // Check if enough time has passed since the last click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();


        // A new executor is made for each sheet, because one that has been shut down cannot take
        // new tasks.
        scheduler = Executors.newScheduledThreadPool(1);



        // Clears the previous sheet's rates and selection, so the blink checks and betType start
        // fresh.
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

        AppConfig.fastBetMode = false;

        AppConfig.autoLogout = true;

        selectedIndex = pos;


        // pos must be a valid index into data.
        FancyMarket fancyMarket = data.get(pos);


        // Records the list size, used later to tell whether currentBets still lines up with
        // selectedIndex.
        runnerCount = data.size();

        marketId = fancyMarket.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog fancyMatchOddsStackDialog = new BottomSheetDialog(context);

        fancyMatchOddsStackDialog.setContentView(sheetView);
        // Touching outside does not close the sheet. Cancel, a placed bet, or the market
        // disappearing closes it.
        fancyMatchOddsStackDialog.setCanceledOnTouchOutside(false);
        fancyMatchOddsStackDialog.show();


        // Set a listener to handle dismiss events
        fancyMatchOddsStackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Stops the 300 ms refresh so it no longer updates the views of a closed
                    // sheet. An interrupt is ignored.
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // Wait for the scheduler to terminate
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        // Force shutdown
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {

                }
                AppConfig.searchQuery = "";
            }
        });


        View clMainView = sheetView.findViewById(R.id.clMainView);


        LinearLayout backLayout = sheetView.findViewById(R.id.ll_back);
        TextView backRateTextView = sheetView.findViewById(R.id.tv_back_rate);
        TextView backAmountTextView = sheetView.findViewById(R.id.tv_back_amount);

        LinearLayout layLayout = sheetView.findViewById(R.id.ll_lay);
        TextView layRateTextView = sheetView.findViewById(R.id.tv_lay_rate);
        TextView layAmountTextView = sheetView.findViewById(R.id.tv_lay_amount);


        backLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        layLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = sheetView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);


        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);


        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        FrameLayout flSuspended1 = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = sheetView.findViewById(R.id.tvSuspended1);




        // toggleS set means the back side.
        String side = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(sheetView,tvCancelBet,tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "",side,"all");


        tvStackMinMax.setText("STAKE : " + min + " - " + max);
        tvMaxProfit.setText("MAX-PROFIT : " + maxGain);


        tvTeamOne.setText(org.apache.commons.c.a_2.a(fancyMarket.getTitle()));

        // A missing, blank or "-" rate is shown as "0.00".
        backRateTextView.setText((fancyMarket.getBack() == null || fancyMarket.getBack().trim().equals("") || fancyMarket.getBack().trim().equals("-")) ? "0.00" : fancyMarket.getBack());


        layRateTextView.setText((fancyMarket.getLay() == null || fancyMarket.getLay().equals("") || fancyMarket.getLay().trim().equals("-")) ? "0.00" : fancyMarket.getLay());

        // Preset stake amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountEntryList, tvLayCount, backAmountTextView, layAmountTextView, tvPlaceBet, new androidx.fragment.app.e(), "F1", betSide);
        rvMyAmount.setAdapter(adapter);

        adapter.setSide(AppConfig.toggleS ? "back" : "lay");


        if (AppConfig.toggleS) {
            // The side's rate is only preselected when it is a real rate. Otherwise betRate and
            // betType stay empty until a rate row is tapped.
            if (!fancyMarket.getBack().trim().equals("") && !fancyMarket.getBack().trim().equals("-") && !fancyMarket.getBack().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    tvBackCount.setText(fancyMarket.getBack());
                    betRate = fancyMarket.getBack();

                    betType = "back";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (!fancyMarket.getLay().trim().equals("") && !fancyMarket.getLay().trim().equals("-") && !fancyMarket.getLay().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    tvBackCount.setText(fancyMarket.getLay());
                    betRate = fancyMarket.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        backLayout.setOnClickListener(v -> {
            // currentBets must still have the size the sheet opened with, otherwise selectedIndex
            // could point at another market. Taps are ignored until the poll resyncs the index.
            if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {
                return;
            }
            FancyMarket fancyMarket1 = currentBets.get(selectedIndex);
            // A blank, "-" or "0" rate cannot be bet on, so the tap changes nothing.
            if (!fancyMarket1.getBack().trim().equals("") && !fancyMarket1.getBack().trim().equals("-") && !fancyMarket1.getBack().trim().equals("0")) {
                try {
                    // toggleS is global, so the chosen side is also the preselected side the next
                    // time a sheet opens.
                    if (!AppConfig.toggleS)
                        AppConfig.toggleS = true;
                    // The stake is cleared on each side switch, so the amount shown on the button
                    // is worked out again for the new side.
                    tvLayCount.setText("0");

                    AppUtils.setupNumericKeypad(sheetView,tvCancelBet,tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back","all");

                    adapter.setSide("back");

                    betType = "back";
                    tvBackCount.setText(fancyMarket1.getBack());
                    betRate = fancyMarket1.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        layLayout.setOnClickListener(v -> {
            if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {
                return;
            }
            FancyMarket fancyMarket1 = currentBets.get(selectedIndex);
            if (!fancyMarket1.getLay().trim().equals("") && !fancyMarket1.getLay().trim().equals("-") && !fancyMarket1.getLay().trim().equals("0")) {
                try {
                    if (AppConfig.toggleS)
                        AppConfig.toggleS = false;
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(sheetView,tvCancelBet,tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "lay","all");

                    adapter.setSide("lay");

                    betType = "lay";
                    tvBackCount.setText(fancyMarket1.getLay());
                    betRate = fancyMarket1.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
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
                // A blank stake shows 0 on the button. Otherwise, when toggleS is set, the button
                // shows (rate - 1) * stake truncated to a whole number, for example 1.85 and 100
                // give 85, and 2.5 and 150 give 225. When toggleS is not set, the button shows the
                // stake. A rate of 1 or less, or text that does not parse, leaves the button
                // unchanged.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(tvBackCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##"); // Only 2 decimal places
                            rate = Double.parseDouble(df.format(rate));
                            if (rate > 1) {
                                long intAmount = Long.parseLong(tvLayCount.getText().toString());
                                double liability = (rate - 1) * intAmount;
                                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                                // The cast drops the fraction after two-decimal rounding, so
                                // 12.996 becomes 13.0 and then 13, and 12.99 becomes 12.
                                long roundedLiability = (long) Double.parseDouble(decimalFormat.format(liability));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlaceBetText(tvPlaceBet,"" + roundedLiability);
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet,tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet,"0");
                }
            }
        });


        tvCancelBet.setOnClickListener(v -> {

            tvLayCount.setText("0");
            fancyMatchOddsStackDialog.dismiss();
        });


        tvPlaceBet.setOnClickListener(v -> {


            // Shares mLastClickTime with the opening check, so Place is ignored for 1 s after the
            // sheet opens as well as after a previous tap.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();

            if (AppUtils.isNetworkConnected(context)) {



                // Same guard as the rate rows. If the list is out of step, the tap is ignored
                // until the poll resyncs selectedIndex.
                if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {
                    return;
                }
                FancyMarket fancyMarket11 = currentBets.get(selectedIndex);

                // Bets are refused while the market is suspended or a ball is running, even if the
                // overlay has not yet been redrawn.
                if (fancyMarket11.getBallRunning() == 1 || fancyMarket11.getSuspended() == 1) {
                    Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                    return;
                }

                double rate = 0;
                try {
                    // The "0.00" placeholder and blank or "-" text leave rate at 0, which then
                    // fails the 1.01 minimum below.
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                        rate = Double.parseDouble(tvBackCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##"); // Only 2 decimal places
                        rate = Double.parseDouble(df.format(rate));
                    }
                } catch (Exception e) {

                }


                // 1.01 is the lowest rate accepted. The value is already rounded to two decimals,
                // so 1.005 becomes 1.01 and passes.
                if (rate >= 1.01) {

                    long intAmount = 0;

                    try {

                        // The stake must parse as a whole number. Text such as "100.5" throws, the
                        // amount stays 0, and the amount error is shown.
                        if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                            intAmount = Long.parseLong(tvLayCount.getText().toString());
                        }

                    } catch (Exception e) {

                    }

                    if (intAmount > 0) {


                        String betAmount = tvLayCount.getText().toString();

                        String rate2 = "";

                        if (betType.equals("back")) {
                            rate2 = fancyMarket11.getBack();
                        } else if (betType.equals("lay")) {
                            rate2 = fancyMarket11.getLay();
                        }

                        // The shown rate is compared as a string with the latest rate for the
                        // chosen side, so "1.5" and "1.50" count as a change. On a change the
                        // sheet stays open so the user can pick the new rate.
                        if (rate2.equals(tvBackCount.getText().toString())) {

                            JsonObject fieldss = new JsonObject();
                            fieldss.addProperty(context.getString(R.string.pksize), betAmount);
                            fieldss.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                            fieldss.addProperty(context.getString(R.string.pkrunner), fancyMarket11.getTitle());
                            fieldss.addProperty(context.getString(R.string.pkbettype), betType);
                            fieldss.addProperty(context.getString(R.string.pkmtype), fancyMarket11.getMType());
                            fieldss.addProperty(context.getString(R.string.pkmarketid), fancyMarket11.getMarketId());
                            fieldss.addProperty(context.getString(R.string.pkeventid), fancyMarket11.getEventId());
                            // Both the market id and the selection id field take getMarketId().
                            fieldss.addProperty(context.getString(R.string.pkselectionid), fancyMarket11.getMarketId());
                            fieldss.addProperty(context.getString(R.string.pkrate), rate2);
                            fieldss.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                            fieldss.addProperty(context.getString(R.string.pkmarketname), fancyMarket11.getTitle());
                            fieldss.addProperty(context.getString(R.string.pksportsid), fancyMarket11.getSportId());
                            callback.showMessageWithData(PrefsManager.getToken(),PrefsManager.getEventSlug(),fieldss);

                            // The sheet closes and the stake resets once the request has been
                            // handed to the callback.
                            fancyMatchOddsStackDialog.dismiss();
                            tvLayCount.setText("0");
                        } else {

                            Toasts.showShortFailureToast(activity,context.getString(R.string.run_changed));


                        }
                    } else {

                        Toasts.showShortFailureToast(activity,context.getString(R.string.amount_error));


                    }
                } else {

                    Toasts.showShortFailureToast(activity,context.getString(R.string.rate_error));

                }


            } else {

                Toasts.showShortFailureToast(activity,context.getString(R.string.error_internet));

            }

        });


        // Refreshes the sheet every 300 ms on the UI thread from currentBets, which is filled
        // elsewhere. Stopping the scheduler on dismiss is what ends these refreshes.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // A list whose size differs from the one the sheet opened with may be
                            // ordered differently, so the market is looked up again by marketId.
                            // Even when it is found, this tick only resyncs and the rates are
                            // redrawn on the next tick, 300 ms later.
                            if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {

                                int index = AppUtils.indexOfItem(currentBets, marketId);

                                if (index != -1) {
                                    selectedIndex = index;
                                    runnerCount = currentBets.size();
                                } else {

                                    // The market is no longer listed, so the bet cannot go ahead
                                    // and the sheet closes.
                                    Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));

                                    fancyMatchOddsStackDialog.dismiss();
                                }

                                return;
                            }

                            FancyMarket fancyMarket3 = currentBets.get(selectedIndex);


                            backRateTextView.setText((fancyMarket3.getBack() == null || fancyMarket3.getBack().trim().equals("")) ? "0.00" : fancyMarket3.getBack());

                            // The first tick only records the rate, since lastBackRate starts
                            // empty. Later ticks blink the row when the rate string differs from
                            // the one seen 300 ms before. If the rate goes blank, the stored value
                            // becomes empty again and the next real rate does not blink.
                            if (!lastBackRate.equals("")) {

                                String currentBackRate = fancyMarket3.getBack() == null || fancyMarket3.getBack().equals("") ? "" : fancyMarket3.getBack();

                                if (!lastBackRate.equals(currentBackRate)) {
                                    AppUtils.blinkBackDark(context, backLayout);
                                }
                                lastBackRate = fancyMarket3.getBack() == null || fancyMarket3.getBack().equals("") ? "" : fancyMarket3.getBack();
                            } else {
                                lastBackRate = fancyMarket3.getBack() == null || fancyMarket3.getBack().equals("") ? "" : fancyMarket3.getBack();
                            }


                            layRateTextView.setText((fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("")) ? "0.00" : fancyMarket3.getLay());

                            if (!lastLayRate.equals("")) {
                                String currentLayRate = fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("") ? "" : fancyMarket3.getLay();
                                if (!lastLayRate.equals(currentLayRate)) {
                                    AppUtils.blinkBackLay(context, layLayout);
                                }
                                lastLayRate = fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("") ? "" : fancyMarket3.getLay();
                            } else {
                                lastLayRate = fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("") ? "" : fancyMarket3.getLay();
                            }


                            // Suspended takes priority over ball running when both flags are 1.
                            if (fancyMarket3.getSuspended() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Suspended");
                            } else if (fancyMarket3.getBallRunning() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Ball Running");
                            } else {
                                flSuspended1.setVisibility(View.GONE);
                            }


                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

    }



}
