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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Builds and shows the bottom sheet for placing a back or lay bet on one runner. All of its state
 * is in static fields, so each open overwrites what the previous sheet left there.
 */
public class PlaceBetSheet {

    /**
     * A new executor replaces this on every open. The dismiss listener stops whichever one the
     * field holds at the time of dismissal.
     */
    public static ScheduledExecutorService scheduler;

    /**
     * Of these lists, this class reads only backMarketList. It is read by index, using the
     * position captured at open.
     */
    public static List<RunnerInfo> matchOddsList = new ArrayList<>();
    public static List<RunnerInfo> bookmakerList = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> tiedMatchList = new ArrayList<>();
    public static List<RunnerInfo> completedMatchList = new ArrayList<>();
    public static List<RunnerInfo> tossList = new ArrayList<>();
    public static List<RunnerState> sessionList = new ArrayList<>();
    public static List<RunnerState> sessionBookList = new ArrayList<>();
    public static List<FancyMarket> fancyList = new ArrayList<>();
    public static List<FancyMarket> fancyLineList = new ArrayList<>();
    public static List<FancyMarket> fancyOverList = new ArrayList<>();
    public static List<FancyMarket> fancyMeterList = new ArrayList<>();
    public static List<FancyMarket> fancyOddEvenList = new ArrayList<>();
    public static List<FancyMarket> fancyExtraList = new ArrayList<>();

    /**
     * The same timestamp is shared by the open guard and the place-bet guard. A place-bet tap
     * within one second of opening the sheet is therefore ignored as well.
     */
    public static long lastClickTime = 0;
    public static int selectionsCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;

    /**
     * An empty value means no rate has been seen yet. The first refresh tick only records the rate
     * and does not blink.
     */
    public static String lastBackRate2 = "", lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId ="";
    public static String betType="";
    public static String runnerName="";

    public static void openBetSheet(Context context, Activity activity, List<AmountEntry> amountList, int index, List<RunnerInfo> selectionsList, String currentMinStack, String currentMaxStack, String currentMaxProfit, InplayDetailsContract.View2 view2, String marketName) {

        // Prevent double click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            // A second open within 1000 ms of the last one returns before any executor or dialog
            // is created. elapsedRealtime keeps counting in deep sleep and is not moved by
            // wall-clock changes.
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // This must be created before the dismiss listener and the refresh task, because both read
        // the static field.
        scheduler = Executors.newScheduledThreadPool(1);

        // Bet details are cleared so nothing from an earlier sheet reaches the request. They are
        // set again only when a side has a usable price.
        betType = "";
        selectionId = "";
        runnerName = "";
        selectedRate = "";
        lastBackRate2 = "";
        lastLayRate2 = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;

        // Precondition: index must be a valid position in selectionsList. Otherwise get throws
        // before the sheet is shown.
        RunnerInfo betItem = selectionsList.get(selectedIndex);

        // The runner count is captured here. Every later read of backMarketList first checks that
        // its size still matches, so selectedIndex still points at the same runner.
        selectionsCount = selectionsList.size();
        marketId = betItem.getMarketId();

        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The sheet can only be closed by cancel, by placing a bet, by the back key, or by the
        // refresh task.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();

        final BottomSheetDialog _bottomSheetDialog = bottomSheetDialog;

        // Shutting the executor down here stops the 300 ms refresh. Otherwise it keeps posting
        // work that touches this sheet's views after dismissal.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.searchQuery = "";
        });

        ConstraintLayout _clBookTwo = bottomSheetView.findViewById(R.id.clBookTwo);
        TextView _tvTeam2 = bottomSheetView.findViewById(R.id.tvTeam2);
        TextView _tvTeam2BookOld = bottomSheetView.findViewById(R.id.tvTeam2BookOld);
        TextView _tvTeam2BookNew = bottomSheetView.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout _clBookThree = bottomSheetView.findViewById(R.id.clBookThree);
        TextView _tvTeam3 = bottomSheetView.findViewById(R.id.tvTeam3);
        TextView _tvTeam3BookOld = bottomSheetView.findViewById(R.id.tvTeam3BookOld);
        TextView _tvTeam3BookNew = bottomSheetView.findViewById(R.id.tvTeam3BookNew);

        _clBookTwo.setVisibility(View.GONE);
        _clBookThree.setVisibility(View.GONE);

        LinearLayout backLl = bottomSheetView.findViewById(R.id.ll_back);
        TextView backRateTv = bottomSheetView.findViewById(R.id.tv_back_rate);
        TextView backAmountTv = bottomSheetView.findViewById(R.id.tv_back_amount);

        LinearLayout layLl = bottomSheetView.findViewById(R.id.ll_lay);
        TextView layRateTv = bottomSheetView.findViewById(R.id.tv_lay_rate);
        TextView layAmountTv = bottomSheetView.findViewById(R.id.tv_lay_amount);

        TextView tvTeam1 = bottomSheetView.findViewById(R.id.tv_team_one);
        TextView _tvProfLossOld = bottomSheetView.findViewById(R.id.tvProfLossOld);
        TextView _tvProfLossNew = bottomSheetView.findViewById(R.id.tvProfLossNew);

        TextView tvStackMinMax = bottomSheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = bottomSheetView.findViewById(R.id.tvMaxProfit);

        ImageView backIvMinus = bottomSheetView.findViewById(R.id.ivBackMinus);
        EditText backTvCount = bottomSheetView.findViewById(R.id.tvBackCount);
        ImageView backIvPlus = bottomSheetView.findViewById(R.id.ivBackPlus);

        // Back odds steppers stay hidden
        backIvMinus.setVisibility(View.INVISIBLE);
        backIvPlus.setVisibility(View.INVISIBLE);

        ImageView layIvMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        EditText layTvCount = bottomSheetView.findViewById(R.id.tvLayCount);
        ImageView layIvPlus = bottomSheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = bottomSheetView.findViewById(R.id.rvMyAmount);

        FrameLayout _flSuspended = bottomSheetView.findViewById(R.id.flSuspended);
        TextView _tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = bottomSheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = bottomSheetView.findViewById(R.id.tvPlaceBet);

        // Numeric keypad for the initial side
        String initialSide = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(
                bottomSheetView,
                tvCancelBet,
                tvPlaceBet,
                layIvMinus,
                layIvPlus,
                backTvCount,
                layTvCount,
                context,"mo",
                initialSide,
                "all"

        );

        // Labels
        tvStackMinMax.setText("STAKE : " + currentMinStack + " - " + currentMaxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + currentMaxProfit);

        tvTeam1.setText(org.apache.commons.c.a_2.a(betItem.getRunnerName()));

        // PNL
        long currentPnl = 0;
        // If parsing fails (for example "12.5"), the text shown is the raw value but currentPnl
        // stays 0, so the colour used is the profit colour.
        if (betItem.getProfitLoss() != null && !betItem.getProfitLoss().equals("")) {
            _tvProfLossOld.setText(betItem.getProfitLoss());
            try {
                currentPnl = Long.parseLong(betItem.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            _tvProfLossOld.setText("0");
        }

        // Zero is shown in the profit colour; only negative values use the loss colour.
        _tvProfLossOld.setTextColor(currentPnl > 0 || currentPnl >= 0
                ? context.getResources().getColor(R.color.profit_color)
                : context.getResources().getColor(R.color.loss_color));

        // These start blank and are filled by the refresh task once profitText is not "0".
        _tvProfLossNew.setText(""); // empty initially
        _tvTeam2BookNew.setText("");
        _tvTeam3BookNew.setText("");

        // Back/lay rates and sizes
        if (betItem.getBackPrice() != null
                && !betItem.getBackPrice().trim().equals("")
                && !betItem.getBackPrice().trim().equals("-")) {
            // A null, blank or "-" price shows as 0.00. The same fallback applies to the back size
            // and to both lay fields.
            backRateTv.setText(betItem.getBackPrice());
        } else {
            backRateTv.setText("0.00");
        }

        if (betItem.getBackSize() != null
                && !betItem.getBackSize().trim().equals("")
                && !betItem.getBackSize().trim().equals("-")) {
            backAmountTv.setText(betItem.getBackSize());
        } else {
            backAmountTv.setText("0.00");
        }

        if (betItem.getLayPrice() != null
                && !betItem.getLayPrice().trim().equals("")
                && !betItem.getLayPrice().trim().equals("-")) {
            layRateTv.setText(betItem.getLayPrice());
        } else {
            layRateTv.setText("0.00");
        }

        if (betItem.getLaySize() != null
                && !betItem.getLaySize().trim().equals("")
                && !betItem.getLaySize().trim().equals("-")) {
            layAmountTv.setText(betItem.getLaySize());
        } else {
            layAmountTv.setText("0.00");
        }

        // Amount RV
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false));
        // The six-column grid holds the quick amount choices that fill the stake field.
        rvMyAmount.setNestedScrollingEnabled(false);

        BetAmountAdapter _betAmountAdapter = new BetAmountAdapter(
                context,
                amountList,
                layTvCount,
                backTvCount,
                tvPlaceBet,
                new androidx.fragment.app.e(),
                "MO",
                AppConfig.toggleS ? "back" : "lay"
        );


        rvMyAmount.setAdapter(_betAmountAdapter);

        // ✅ initial UI side
        _betAmountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // Preselect the rate of the current side
        if (!AppConfig.toggleS) {
            // On the lay side, a lay price of null, blank or "-" leaves betType and selectedRate
            // empty, so place bet refuses with bet_canceled.
            if (betItem.getLayPrice() != null
                    && !betItem.getLayPrice().trim().equals("")
                    && !betItem.getLayPrice().trim().equals("-")) {
                try {
                    // layTvCount holds the stake and backTvCount holds the odds. Resetting the
                    // stake to 0 here fires the stake watcher.
                    layTvCount.setText("0");
                    betType = "lay";
                    selectedRate = betItem.getLayPrice();
                    backTvCount.setText(betItem.getLayPrice());
                    runnerName = betItem.getRunnerName();
                    selectionId = "" + betItem.getSelectionId();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        } else {
            if (betItem.getBackSize() != null
                    && !betItem.getBackSize().trim().equals("")
                    && !betItem.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;

                    layTvCount.setText("0");
                    selectedRate = betItem.getBackPrice();
                    backTvCount.setText(betItem.getBackPrice());
                    selectionId = "" + betItem.getSelectionId();
                    betType = "back";
                    runnerName = betItem.getRunnerName();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        // ✅ BACK click: update side to BACK
        View.OnClickListener backListener = v -> {
            // Side clicks do nothing unless the live list still matches the runner count from
            // open. A price of 0 or 0.00 is also treated as unavailable.
            if (!backMarketList.isEmpty() && backMarketList.size() == selectionsCount) {
                RunnerInfo item2 = backMarketList.get(selectedIndex);

                if (item2.getBackPrice() != null
                        && !item2.getBackPrice().trim().equals("")
                        && !item2.getBackPrice().trim().equals("-")) {
                    if (!item2.getBackPrice().trim().equals("0")
                            && !item2.getBackPrice().trim().equals("0.00")) {
                        try {

                            if (!AppConfig.toggleS) AppConfig.toggleS = true;

                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;

                            // The keypad and the adapter are both switched to the new side, so
                            // typed and chosen amounts follow the selected side.
                            AppUtils.setupNumericKeypad(bottomSheetView, tvCancelBet, tvPlaceBet, layIvMinus, layIvPlus, backTvCount, layTvCount, context, "mo","back","all");
                            _betAmountAdapter.setSide("back");

                            layTvCount.setText("0");
                            selectedRate = item2.getBackPrice();
                            // The price comes from the live entry, but the selection id and runner
                            // name below come from betItem as captured at open.
                            backTvCount.setText(item2.getBackPrice());
                            selectionId = "" + betItem.getSelectionId();
                            betType = "back";
                            runnerName = betItem.getRunnerName();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
            }
        };
        backLl.setOnClickListener(backListener);

        // ✅ LAY click: update side to LAY
        layLl.setOnClickListener(v -> {
            if (!backMarketList.isEmpty() && backMarketList.size() == selectionsCount) {
                RunnerInfo item2 = backMarketList.get(selectedIndex);

                if (item2.getLayPrice() != null
                        && !item2.getLayPrice().trim().equals("")
                        && !item2.getLayPrice().trim().equals("-")) {
                    if (!item2.getLayPrice().trim().equals("0")
                            && !item2.getLayPrice().trim().equals("0.00")) {
                        try {
                            if (AppConfig.toggleS) AppConfig.toggleS = false;

                            AppUtils.setupNumericKeypad(bottomSheetView, tvCancelBet, tvPlaceBet, layIvMinus, layIvPlus, backTvCount, layTvCount, context, "mo", "lay","all");
                            _betAmountAdapter.setSide("lay");

                            layTvCount.setText("0");
                            AppConfig.toggleS = false;
                            betType = "lay";
                            selectedRate = item2.getLayPrice();
                            backTvCount.setText(item2.getLayPrice());
                            runnerName = betItem.getRunnerName();
                            selectionId = "" + betItem.getSelectionId();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
            }
        });

        // TextWatcher for PL
        layTvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stake watcher. Profit is (odds − 1) × stake. For example, odds 2.35 and stake
                // 333 give 1.35 × 333 = 449.55, which is cast to 449.
                if (!layTvCount.getText().toString().trim().equals("")) {
                    if (!backTvCount.getText().toString().equals("") && !backTvCount.getText().toString().equals("-")) {
                        try {
                            double oddsVal = Double.parseDouble(backTvCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##");
                            // "#.##" rounds the odds to at most two decimals before use. For
                            // example, 2.347 becomes 2.35.
                            oddsVal = Double.parseDouble(df.format(oddsVal));

                            // With odds of 1 or less, nothing is updated, so the previous profit
                            // text stays.
                            if (oddsVal > 1) {
                                double profitVal = (oddsVal - 1) * Long.parseLong(layTvCount.getText().toString());
                                // The cast to long truncates, so fractions of a unit are dropped
                                // rather than rounded up.
                                long resultProfit = (long) Double.parseDouble(df.format(profitVal));

                                if (AppConfig.toggleS) {
                                    // On back the place button shows the profit. On lay it shows
                                    // the stake, and the profit/stake pair is passed in swapped
                                    // order.
                                    AppUtils.setPlValues(String.valueOf(resultProfit), layTvCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + resultProfit);
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(resultProfit), layTvCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, layTvCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An empty stake resets both values and the button text to 0.
                    if (AppConfig.toggleS) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");

                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        backTvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!backTvCount.getText().toString().equals("") && !backTvCount.getText().toString().equals("-")) {
                    try {
                        double oddsVal = Double.parseDouble(backTvCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        oddsVal = Double.parseDouble(df.format(oddsVal));

                        if (oddsVal > 1) {
                            // Odds watcher. If the stake field is empty, parseLong throws, the
                            // catch swallows it, and the labels keep their last values.
                            double profitVal = (oddsVal - 1) * Long.parseLong(layTvCount.getText().toString());
                            long resultProfit = (long) Double.parseDouble(df.format(profitVal));

                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet, "" + resultProfit);
                                AppUtils.setPlValues(String.valueOf(resultProfit), layTvCount.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet, layTvCount.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(resultProfit), layTvCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");

                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Cancel
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stake is reset before dismissing, so the stake watcher runs while the views
                // still exist.
                AppUtils.resetBetState();
                layTvCount.setText("0");
                _bottomSheetDialog.dismiss();
            }
        });

        // Place bet click
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the same timestamp as openBetSheet, so the two guards block each
                // other within one second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                // A missing or resized live list means the runner position is no longer reliable,
                // so the tap is dropped silently.
                if (backMarketList.isEmpty() || backMarketList.size() != selectionsCount) return;

                RunnerInfo item2 = backMarketList.get(selectedIndex);

                // A runner that is suspended or has statusApi 1 is refused, even if the overlay
                // has not caught up yet.
                if (item2.getSuspended() != 1 && item2.getStatusApi() != 1) {
                    String rateStr = "0";
                    try {
                        if (!backTvCount.getText().toString().equals("") && !backTvCount.getText().toString().equals("-") && !backTvCount.getText().toString().equals("0.00")) {
                            double oddsVal = Double.parseDouble(backTvCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##");
                            oddsVal = Double.parseDouble(df.format(oddsVal));
                            rateStr = String.valueOf(oddsVal);
                        }
                    } catch (Exception ignored) { }

                    // rateStr stays "0" when the odds field is empty, "-", "0.00" or unparsable.
                    // Odds below 1.01 are refused with rate_error.
                    if (!rateStr.equals("0") && Double.parseDouble(rateStr) >= 1.01) {
                        long amountVal = 0;
                        try {
                            if (!layTvCount.getText().toString().trim().equals("") && !layTvCount.getText().toString().trim().equals("-")) {
                                // A stake that fails to parse leaves amountVal at 0 and is
                                // reported as amount_error.
                                amountVal = Long.parseLong(layTvCount.getText().toString());
                            }
                        } catch (Exception ignored) { }

                        if (amountVal > 0) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // selectedRate is empty when neither the preselect nor a side
                                // click found a usable price for this runner.
                                if (selectedRate == null || selectedRate.equals("")) {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    return;
                                }

                                String inputAmount = layTvCount.getText().toString();

                                // pkrate takes the rate shown for the chosen side at the moment of
                                // the tap. pkprice sends the odds field as the user left it, and
                                // the two can differ.
                                if (betType.equals("back")) {
                                    if (backRateTv.getText().toString().trim().equals("") || backRateTv.getText().toString().trim().equals("-")) {
                                        selectedRate = "0";
                                    } else {
                                        selectedRate = backRateTv.getText().toString();
                                    }
                                } else if (betType.equals("lay")) {
                                    if (layRateTv.getText().toString().trim().equals("") || layRateTv.getText().toString().trim().equals("-")) {
                                        selectedRate = "0";
                                    } else {
                                        selectedRate = layRateTv.getText().toString();
                                    }
                                } else {
                                    selectedRate = "0";
                                }

                                // The field keys come from string resources, so renaming a
                                // resource changes the key sent.
                                JsonObject formFields = new JsonObject();
                                formFields.a(context.getString(R.string.pksize), inputAmount);
                                formFields.a(context.getString(R.string.pkprice), backTvCount.getText().toString());
                                formFields.a(context.getString(R.string.pkrunner), runnerName);
                                formFields.a(context.getString(R.string.pkbettype), betType);
                                formFields.a(context.getString(R.string.pkmtype), item2.getMType());
                                formFields.a(context.getString(R.string.pkmarketid), item2.getMarketId());
                                formFields.a(context.getString(R.string.pkeventid), item2.getEventId());
                                formFields.a(context.getString(R.string.pkselectionid), selectionId);
                                formFields.a(context.getString(R.string.pkrate), selectedRate);
                                formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                                formFields.a(context.getString(R.string.pkmarketname), marketName);
                                formFields.a(context.getString(R.string.pksportsid), item2.getSportId());

                                view2.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);

                                // After dismissal, setting the stake to 0 fires the stake watcher
                                // once more before resetBetState runs.
                                _bottomSheetDialog.dismiss();
                                layTvCount.setText("0");

                                AppUtils.resetBetState();
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                }
            }
        });

        // Back minus/plus
        backIvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backTvCount.getText().toString().equals("") && !backTvCount.getText().toString().equals("-")) {
                    try {
                        double oddsVal = Double.parseDouble(backTvCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        oddsVal = Double.parseDouble(df.format(oddsVal));

                        // The minus stepper stops at 1.01; for example 1.02 goes to 1.01, and 1.01
                        // stays as it is.
                        if (oddsVal > 1.01) {
                            oddsVal = oddsVal - 0.01;
                            // Re-rounding removes binary floating-point residue, so the field
                            // never shows more than two decimals.
                            oddsVal = Double.parseDouble(df.format(oddsVal));
                            backTvCount.setText(String.valueOf(oddsVal));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        backIvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backTvCount.getText().toString().equals("") && !backTvCount.getText().toString().equals("-")) {
                    try {
                        double oddsVal = Double.parseDouble(backTvCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        oddsVal = Double.parseDouble(df.format(oddsVal));
                        // The plus stepper has no upper limit; for example 1.5 becomes 1.51.
                        oddsVal = oddsVal + 0.01;
                        oddsVal = Double.parseDouble(df.format(oddsVal));
                        backTvCount.setText(String.valueOf(oddsVal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Auto refresh
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // This starts immediately and repeats every 300 ms until the dismiss listener shuts
            // the executor down.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // View updates are posted to the UI thread because the executor thread may not
                    // touch views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the live list empties or changes size while the sheet is open,
                            // the bet is shown as cancelled and the sheet closes.
                            if (!backMarketList.isEmpty() && selectionsCount == backMarketList.size()) {
                                RunnerInfo item2 = backMarketList.get(selectedIndex);

                                backRateTv.setText(item2.getBackPrice() != null
                                        && !item2.getBackPrice().trim().equals("")
                                        && !item2.getBackPrice().trim().equals("-")
                                        ? item2.getBackPrice() : "0.00");

                                backAmountTv.setText(item2.getBackSize() != null
                                        && !item2.getBackSize().trim().equals("")
                                        && !item2.getBackSize().trim().equals("-")
                                        ? item2.getBackSize() : "0.00");

                                // The lay side below follows the same rule: it blinks only when a
                                // known previous rate differs from the current one, and an empty
                                // or null price is stored as "".
                                if (!lastBackRate2.equals("")) {
                                    String currentRate = item2.getBackPrice() != null && !item2.getBackPrice().equals("") ? item2.getBackPrice() : "";
                                    if (!lastBackRate2.equals(currentRate)) {
                                        AppUtils.blinkBackDark(context, backLl);
                                    }
                                    lastBackRate2 = item2.getBackPrice() != null && !item2.getBackPrice().equals("") ? item2.getBackPrice() : "";
                                } else {
                                    lastBackRate2 = item2.getBackPrice() != null && !item2.getBackPrice().equals("") ? item2.getBackPrice() : "";
                                }

                                layRateTv.setText(item2.getLayPrice() != null
                                        && !item2.getLayPrice().trim().equals("")
                                        && !item2.getLayPrice().trim().equals("-")
                                        ? item2.getLayPrice() : "0.00");

                                layAmountTv.setText(item2.getLaySize() != null
                                        && !item2.getLaySize().trim().equals("")
                                        && !item2.getLaySize().trim().equals("-")
                                        ? item2.getLaySize() : "0.00");

                                if (!lastLayRate2.equals("")) {
                                    String currentRate = item2.getLayPrice() != null && !item2.getLayPrice().equals("") ? item2.getLayPrice() : "";
                                    if (!lastLayRate2.equals(currentRate)) {
                                        AppUtils.blinkBackLay(context, layLl);
                                    }
                                    lastLayRate2 = item2.getLayPrice() != null && !item2.getLayPrice().equals("") ? item2.getLayPrice() : "";
                                } else {
                                    lastLayRate2 = item2.getLayPrice() != null && !item2.getLayPrice().equals("") ? item2.getLayPrice() : "";
                                }

                                // The overlay follows the same suspended/statusApi rule that place
                                // bet checks.
                                if (item2.getSuspended() == 1 || item2.getStatusApi() == 1) {
                                    _flSuspended.setVisibility(View.VISIBLE);
                                    _tvSuspended.setText("Suspended");
                                } else {
                                    _flSuspended.setVisibility(View.GONE);
                                }

                                // A profitText of "0" hides the projected value. Any other value
                                // shows walletText added to the old profit/loss.
                                if (AppConfig.profitText.equals("0")) {
                                    _tvProfLossNew.setText("");
                                    _tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    long oldPrice = (!_tvProfLossOld.getText().toString().equals("") && !_tvProfLossOld.getText().toString().equals("0"))
                                            ? Long.parseLong(_tvProfLossOld.getText().toString())
                                            : 0;

                                    // For example, an old value of -200 with walletText "450"
                                    // shows " ➝ 250" in the profit colour.
                                    long newPrice = Long.parseLong(AppConfig.walletText) + oldPrice;

                                    _tvProfLossNew.setText(" ➝ " + newPrice);

                                    if (newPrice > 0 || newPrice >= 0) {
                                        _tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        _tvProfLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    }
                                }

                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                _bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

}
