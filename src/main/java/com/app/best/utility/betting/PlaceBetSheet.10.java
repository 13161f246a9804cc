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

// Shared bet state and the bottom sheet used to place a fancy bet: it shows the sheet,
// keeps back and lay values in step with the market, and submits the bet.
public class PlaceBetSheet {

    /**
     * Replaced with a new single-thread pool on every open. Only the dismiss listener of the sheet
     * that created it shuts it down.
     */
    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> backRun = new ArrayList<>();
    public static List<RunnerInfo> oldMatchOddsList = new ArrayList<>();
    public static List<RunnerInfo> oldBookMakerOddsList = new ArrayList<>();
    public static List<RunnerInfo> currentBets = new ArrayList<>();
    public static List<RunnerInfo> activeList = new ArrayList<>();
    public static List<RunnerInfo> inActiveList = new ArrayList<>();
    public static List<RunnerState> backRun2 = new ArrayList<>();
    public static List<RunnerState> layData2 = new ArrayList<>();
    public static List<FancyMarket> oldFancyList = new ArrayList<>();
    public static List<FancyMarket> newFancyList = new ArrayList<>();
    /**
     * The sheet reads its market from this list by selectedIndex on every tick and click. A size
     * different from runnerCount is treated as a changed list.
     */
    public static List<FancyMarket> activeList1 = new ArrayList<>();

    /**
     * Shared by opening the sheet and pressing place bet, so a second press of either within 1000
     * ms of the last one is ignored.
     */
    public static long mLastClickTime = 0L;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;

    public static String fancyMType = "";
    public static String sid = "";
    public static String exchMarketId = "";
    public static String fancyId = "";
    public static String sessionRuns = "";
    public static String layRate = "";
    public static String side = "";
    public static String rate = "";
    public static String back_h = "";
    public static String lay_h = "";

    /**
     * Copies the entries into the shared list, so later changes to the caller's list do not reach
     * it.
     */
    public static void setCurrentBets(List<RunnerInfo> currentBets) {
        PlaceBetSheet.currentBets.clear();
        PlaceBetSheet.currentBets.addAll(currentBets);
    }

    public static void openBetSheet(Context context,
                                    Activity activity,
                                    List<AmountEntry> odds,
                                    int index,
                                    List<FancyMarket> fancyNames,
                                    String stackMin,
                                    String stackMax,
                                    String pl_single,
                                    InplayDetailsContract.View mView) {
        // Ignores a second open within 1000 ms, for example a double tap on a rate, so only one
        // sheet and one scheduler are created.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        scheduler = Executors.newScheduledThreadPool(1);

        // Clears the values left by the previous sheet, so no stale rate, side or blink history
        // carries over.
        lay_h = "";
        back_h = "";
        rate = "";
        side = "";
        layRate = "";
        sessionRuns = "";
        fancyId = "";
        exchMarketId = "";
        sid = "";
        fancyMType = "";

        AppConfig.isAdvanceEnable = false;
        AppConfig.isBetSheetOpen = true;

        selectedIndex = index;
        // Throws if index is outside fancyNames. runnerCount is taken from the same list, so the
        // later size checks compare against the list as it was at open.
        FancyMarket fancy = fancyNames.get(index);
        runnerCount = fancyNames.size();
        marketId = fancy.getMarketId();
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Only cancel, place bet or back close the sheet, so a stray touch outside it cannot drop
        // an entered stake.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops the polling task when the sheet closes, however it is closed. Without this the
        // task keeps touching views of a dismissed dialog. awaitTermination(0) returns at once,
        // and shutdownNow then cancels the periodic task.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {

            }

            AppConfig.search_value = "";
        });

        view.findViewById(R.id.clMainView);
        LinearLayout ll_back = view.findViewById(R.id.ll_back);
        TextView tv_back_rate = view.findViewById(R.id.tv_back_rate);
        TextView tv_back_amount = view.findViewById(R.id.tv_back_amount);
        LinearLayout ll_lay = view.findViewById(R.id.ll_lay);
        TextView tv_lay_rate = view.findViewById(R.id.tv_lay_rate);
        TextView tv_lay_amount = view.findViewById(R.id.tv_lay_amount);
        ll_back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        ll_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        String stakeType = "";
        if (AppConfig.isBackClick) {
            stakeType = "back";
        } else {
            stakeType = "lay";
        }

        AppUtils.setupNumericKeypad(
                view,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "",
                stakeType,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + stackMin + " - " + stackMax);
        tvMaxProfit.setText("MAX-PROFIT : " + pl_single);

        String teamName = org.apache.commons.c.a_2.a(fancy.getTitle());
        tvTeamOne.setText(teamName);

        // A missing, blank or "-" rate is shown as "0.00" when the sheet opens.
        tv_back_rate.setText(fancy.getOdd() == null || fancy.getOdd().trim().equals("") || fancy.getOdd().trim().equals("-") ? "0.00" : fancy.getOdd());
        tv_lay_rate.setText(fancy.getEven() == null || fancy.getEven().equals("") || fancy.getEven().trim().equals("-") ? "0.00" : fancy.getEven());

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(
                context,
                odds,
                tvLayCount,
                tv_back_amount,
                tv_lay_amount,
                tvPlaceBet,
                new androidx.fragment.app.e(),
                "oe",
                side
        );

        rvMyAmount.setAdapter(adapter);
        // The adapter's side follows the side that was tapped to open the sheet.
        adapter.setSide(("" + (AppConfig.isBackClick ? "back" : "lay")));

        // Pre-fills the rate field (tvBackCount) with the tapped side's rate and resets the stake
        // field (tvLayCount) to "0". A blank, "-" or "0" rate leaves both fields and sessionRuns
        // unset, and place bet then rejects the bet.
        if (AppConfig.isBackClick) {
            if (!fancy.getOdd().trim().equals("") && !fancy.getOdd().trim().equals("-") && !fancy.getOdd().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    tvBackCount.setText(fancy.getOdd());
                    rate = fancy.getOdd();
                    sessionRuns = "back";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancy.getEven().trim().equals("") && !fancy.getEven().trim().equals("-") && !fancy.getEven().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    sessionRuns = "lay";
                    tvBackCount.setText(fancy.getEven());
                    rate = fancy.getEven();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Switching to back is ignored while the shared list is empty or has changed size, because
        // selectedIndex may point at another market until the polling task finds the market again.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeList1.isEmpty()) {
                    return;
                }

                if (runnerCount != activeList1.size()) {
                    return;
                }

                FancyMarket Inf1 = activeList1.get(selectedIndex);
                if (!Inf1.getOdd().trim().equals("") && !Inf1.getOdd().trim().equals("-") && !Inf1.getOdd().trim().equals("0")) {
                    try {
                        if (!AppConfig.isBackClick) {
                            AppConfig.isBackClick = true;
                        }

                        tvLayCount.setText("0");
                        AppUtils.setupNumericKeypad(
                                view,
                                tvCancelBet,
                                tvPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                tvBackCount,
                                tvLayCount,
                                context,
                                "",
                                "back",
                                "all"
                        );

                        adapter.setSide("back");
                        sessionRuns = "back";

                        tvBackCount.setText(Inf1.getOdd());
                        rate = Inf1.getOdd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same rules as the back switch, using the lay rate.
        ll_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeList1.isEmpty()) {
                    return;
                }

                if (runnerCount != activeList1.size()) {
                    return;
                }

                FancyMarket Inf1 = activeList1.get(selectedIndex);
                if (!Inf1.getEven().trim().equals("") && !Inf1.getEven().trim().equals("-") && !Inf1.getEven().trim().equals("0")) {
                    try {
                        if (AppConfig.isBackClick) {
                            AppConfig.isBackClick = false;
                        }

                        tvLayCount.setText("0");
                        AppUtils.setupNumericKeypad(
                                view,
                                tvCancelBet,
                                tvPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                tvBackCount,
                                tvLayCount,
                                context,
                                "",
                                "lay",
                                "all"
                        );

                        adapter.setSide("lay");
                        sessionRuns = "lay";

                        tvBackCount.setText(Inf1.getEven());
                        rate = Inf1.getEven();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Keeps the place-bet label in step with the stake. For back it shows the profit, (rate -
        // 1) × stake, cut to a whole number. For rate 2.5 and stake 100 that is 1.5 × 100 = 150.
        // For rate 1.55 and stake 3 it is 1.65, shown as 1. For lay it shows the stake itself.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvLayCount.getText().toString().trim().equals("")) {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double d1 = Double.parseDouble(tvBackCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##");
                            double rate = Double.parseDouble(df.format(d1));

                            // A rate of 1.00 or less, an unparsable rate, or a stake that is not a
                            // whole number leaves the label as it was.
                            if (rate > 1.00) {
                                long total = 0;
                                double reverseAmount = rate - 1;
                                double mainAmount = Long.parseLong(tvLayCount.getText().toString());
                                total = (long) Double.parseDouble(df.format(reverseAmount * mainAmount));

                                AppUtils.setPlaceBetText(
                                        tvPlaceBet,
                                        AppConfig.isBackClick == true ? total + "" : tvLayCount.getText().toString()
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 1000 ms guard as opening the sheet, so a double tap cannot send the bet
                // twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();

                if (AppUtils.isNetworkConnected(context)) {
                    if (activeList1.isEmpty()) {
                        return;
                    }

                    if (runnerCount != activeList1.size()) {
                        return;
                    }

                    FancyMarket Inf1 = activeList1.get(selectedIndex);
                    // A market that is suspended or has the ball running is refused even if the
                    // overlay has not refreshed yet.
                    if (Inf1.getBallRunning() == 1 || Inf1.getSuspended() == 1) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    } else {
                        if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                            double val = 0.0;

                            // An unparsable rate leaves val at 0.0 and falls through to the rate
                            // error.
                            try {
                                double d1 = Double.parseDouble(tvBackCount.getText().toString());
                                DecimalFormat df = new DecimalFormat("#.##");
                                val = Double.parseDouble(df.format(d1));
                            } catch (Exception ignored) {

                            }

                            // Rates are rounded to two decimals first, so the lowest accepted rate
                            // is 1.01.
                            if (val >= 1.01) {
                                long mainAmount = 0;

                                // The stake must be a positive whole number. An empty or decimal
                                // stake counts as 0 and is refused.
                                try {
                                    if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                                        mainAmount = Long.parseLong(tvLayCount.getText().toString());
                                    }
                                } catch (Exception ignored) {

                                }

                                if (mainAmount > 0) {
                                    String amount = tvLayCount.getText().toString();
                                    // This local rate hides the static field. It holds the
                                    // market's current value for the chosen side. With no side
                                    // chosen it stays "" and can never match, so the run-changed
                                    // toast is shown.
                                    String rate = "";
                                    if (sessionRuns.equals("back")) {
                                        rate = Inf1.getOdd();
                                    } else if (sessionRuns.equals("lay")) {
                                        rate = Inf1.getEven();
                                    }

                                    // The rate shown must still match the market before the bet is sent
                                    if (rate.equals(tvBackCount.getText().toString())) {
                                        JsonObject formFields = new JsonObject();
                                        formFields.addProperty(context.getString(R.string.pksize), amount);
                                        formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                        formFields.addProperty(context.getString(R.string.pkrunner), Inf1.getTitle());
                                        formFields.addProperty(context.getString(R.string.pkbettype), sessionRuns);
                                        formFields.addProperty(context.getString(R.string.pkmtype), Inf1.getMType());
                                        formFields.addProperty(context.getString(R.string.pkmarketid), Inf1.getMarketId());
                                        formFields.addProperty(context.getString(R.string.pkeventid), Inf1.getEventId());
                                        formFields.addProperty(context.getString(R.string.pkselectionid), Inf1.getMarketId());
                                        formFields.addProperty(context.getString(R.string.pkrate), rate);
                                        formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.eventName);
                                        formFields.addProperty(context.getString(R.string.pkmarketname), Inf1.getTitle());
                                        formFields.addProperty(context.getString(R.string.pksportsid), Inf1.getSportId());

                                        mView.showMessageWithData(
                                                PrefsManager.getToken(),
                                                PrefsManager.getEventId(),
                                                formFields
                                        );

                                        // The bet has been handed to the view. Closing the sheet
                                        // also stops the polling task through the dismiss
                                        // listener.
                                        dialog.dismiss();
                                        tvLayCount.setText("0");
                                    } else {
                                        Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                                    }
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                        }
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });

        // Refreshes the rates and the suspension state every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Scheduled only while this sheet's scheduler is still live. It starts at once, and
            // each tick is posted to the UI thread because it updates views.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the list changed, find the selected market again or close the sheet
                            if (activeList1.isEmpty() || runnerCount != activeList1.size()) {
                                // Finds the market again by the marketId saved at open. Taking the
                                // new size makes later ticks and clicks pass the size check. This
                                // tick returns without refreshing the rates.
                                int index = AppUtils.indexOfRunnerInfo(activeList1, marketId);
                                if (index != -1) {
                                    selectedIndex = index;
                                    runnerCount = activeList1.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    dialog.dismiss();
                                }

                                return;
                            }

                            FancyMarket fancy = activeList1.get(selectedIndex);

                            // Unlike at open, a "-" rate is shown as it is here. Only null or
                            // blank becomes "0.00".
                            tv_back_rate.setText(((fancy.getOdd() != null) && (!fancy.getOdd().trim().equals(""))) ? fancy.getOdd() : "0.00");
                            // Blinks only when a previous rate was recorded and the new one
                            // differs. The first tick after open only records the value, because
                            // back_h was cleared. A rate that turns null or empty is stored as "",
                            // so neither that change nor the next value causes a blink.
                            if (!back_h.equals("")) {
                                if (!back_h.equals((fancy.getOdd() != null) && (!fancy.getOdd().equals("")) ? fancy.getOdd() : "")) {
                                    AppUtils.blinkBackDark(context, ll_back);
                                }

                                back_h = (fancy.getOdd() != null) && (!fancy.getOdd().equals("")) ? fancy.getOdd() : "";
                            } else {
                                back_h = (fancy.getOdd() != null) && (!fancy.getOdd().equals("")) ? fancy.getOdd() : "";
                            }
                            // Same blink rule for the lay side, tracked in lay_h.
                            tv_lay_rate.setText(((fancy.getEven() != null) && (!fancy.getEven().equals(""))) ? fancy.getEven() : "0.00");
                            if (!lay_h.equals("")) {
                                if (!lay_h.equals((fancy.getEven() != null) && (!fancy.getEven().equals("")) ? fancy.getEven() : "")) {
                                    AppUtils.blinkBackLay(context, ll_lay);
                                }

                                lay_h = (fancy.getEven() != null) && (!fancy.getEven().equals("")) ? fancy.getEven() : "";
                            } else {
                                lay_h = (fancy.getEven() != null) && (!fancy.getEven().equals("")) ? fancy.getEven() : "";
                            }

                            // Suspended takes priority over ball running when both are set.
                            if (fancy.getSuspended() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Suspended");
                            } else if (fancy.getBallRunning() == 1) {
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
