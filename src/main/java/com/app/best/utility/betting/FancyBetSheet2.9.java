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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class shows the fancy-market bet sheet. All state is static, so opening a new sheet
 * overwrites the state of any earlier one.
 */
public class FancyBetSheet2 {

    public static ScheduledExecutorService refreshExecutor;
    public static List<InPlayModels.RunnerInfo> runnerRows = new ArrayList<>();
    public static List<InPlayModels.RunnerState> marketRows = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> backSelections = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> laySelections = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> layRunners = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> extraFancyRows = new ArrayList<>();
    public static List<InPlayModels.RunnerState> firstRunnerStates = new ArrayList<>();
    public static List<InPlayModels.RunnerState> secondRunnerStates = new ArrayList<>();

    public static long lastClickTime = 0L;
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

    public static void showBetDialog(Context context, Activity activity, List<AmountEntry> list, int position, List<InPlayModels.FancyMarket> fancyList, String fancyRate, String fancyMinStack, String fancyMaxStack, FavoritesContract.FavoritesPresenter favoritePresenter) {
        // lastClickTime is static and shared with the Place Bet handler. Reopening within 1000 ms
        // is ignored, and so is pressing Place Bet within 1000 ms of opening.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Each open gets a fresh single-thread scheduler, replacing the static field. The dismiss
        // listener shuts it down so the refresh task stops with the sheet.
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
        InPlayModels.FancyMarket item = fancyList.get(position);
        // runnerCount records the list size at open. Later handlers treat a size mismatch with
        // suspendedRunners as meaning the index may be stale.
        runnerCount = fancyList.size();
        marketId = item.getMarketId();

        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(bottomSheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Dismissal, whether by cancel, a placed bet or a vanished market, always stops polling
        // and clears AppConfig.searchQuery.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    // awaitTermination with 0 seconds returns at once. shutdownNow then cancels
                    // the periodic task without waiting for a running tick.
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.searchQuery = "";
        });

        bottomSheetView.findViewById(R.id.clMainView);
        LinearLayout llBack = bottomSheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = bottomSheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = bottomSheetView.findViewById(R.id.tv_back_amount);

        LinearLayout llLay = bottomSheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = bottomSheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = bottomSheetView.findViewById(R.id.tv_lay_amount);
        llBack.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView teamName = bottomSheetView.findViewById(R.id.tv_team_one);
        TextView stackMinMax = bottomSheetView.findViewById(R.id.tvStackMinMax);
        TextView maxProfit = bottomSheetView.findViewById(R.id.tvMaxProfit);
        EditText etBackBalance = bottomSheetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        EditText etLayCount = bottomSheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = bottomSheetView.findViewById(R.id.ivLayPlus);
        RecyclerView rvAmountBet = bottomSheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancel = bottomSheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = bottomSheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = bottomSheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended1);
        String betSelect;
        // The initial keypad side follows the global toggleS, matching the adapter side set below.
        if (AppConfig.toggleS)
            betSelect = "back";
        else
            betSelect = "lay";
        AppUtils.setupNumericKeypad(bottomSheetView, tvCancel, tvPlaceBet, ivLayMinus, ivLayPlus, etBackBalance, etLayCount, context, "", betSelect, "all");

        stackMinMax.setText("STAKE : " + fancyRate + " - " + fancyMinStack);

        maxProfit.setText("MAX-PROFIT : " + fancyMaxStack);


        teamName.setText(org.apache.commons.c.a_2.a(item.getTitle()));

        // A null, blank or "-" back rate shows "0.00". The lay rate below trims only for the "-"
        // check.
        tvBackRate.setText(item.getOdd() != null && !item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") ? item.getOdd():"0.00");
        String rateLayTxt = item.getEven() != null && !item.getEven().equals("") && !item.getEven().trim().equals("-") ? item.getEven():"0.00";
        tvLayRate.setText(rateLayTxt);

        rvAmountBet.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvAmountBet.setNestedScrollingEnabled(false);

        EditBetAmountAdapter betAmountAdapter;
        betAmountAdapter = new EditBetAmountAdapter(context, list, etLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.e(), "oe", betMode);

        rvAmountBet.setAdapter(betAmountAdapter);

        // set default (based on AppConfig)
        betAmountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        //back/lay select
        if (AppConfig.toggleS) {
            // A side is preselected only when its rate is not blank, "-" or "0". etBackBalance
            // holds the rate and etLayCount holds the stake; the stake starts at "0".
            if (!item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") && !item.getOdd().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    etBackBalance.setText(item.getOdd());
                    betAmount = item.getOdd();
                    betType = "back";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!item.getEven().trim().equals("") && !item.getEven().trim().equals("-") && !item.getEven().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    betType = "lay";
                    etBackBalance.setText(item.getEven());
                    betAmount = item.getEven();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This acts only while suspendedRunners has exactly runnerCount entries, so
                // selectedIndex still addresses the market that was opened. Otherwise the click
                // does nothing until the refresh task realigns the index.
                if (!suspendedRunners.isEmpty()) {
                    if (runnerCount == suspendedRunners.size()) {
                        InPlayModels.FancyMarket item = suspendedRunners.get(selectedIndex);
                        if (!item.getOdd().trim().equals("") && !item.getOdd().trim().equals("-") && !item.getOdd().trim().equals("0")) {
                            try {
                                // Picking a side writes the global toggleS. The next sheet opened
                                // therefore starts on the same side.
                                if (!AppConfig.toggleS) {
                                    AppConfig.toggleS = true;
                                }
                                etLayCount.setText("0");
                                // The keypad and the amount adapter are switched to the new side
                                // before the rate is filled in.
                                AppUtils.setupNumericKeypad(bottomSheetView, tvCancel, tvPlaceBet, ivLayMinus, ivLayPlus, etBackBalance, etLayCount, context, "", "back", "all");
                                betAmountAdapter.setSide("back");
                                betType = "back";
                                etBackBalance.setText(item.getOdd());
                                betAmount = item.getOdd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        //on lay button click
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!suspendedRunners.isEmpty()) {
                    if (runnerCount == suspendedRunners.size()) {
                        InPlayModels.FancyMarket item = suspendedRunners.get(selectedIndex);
                        if (!item.getEven().trim().equals("") && !item.getEven().trim().equals("-") && !item.getEven().trim().equals("0")) {
                            try {
                                if (AppConfig.toggleS) {
                                    AppConfig.toggleS = false;
                                }
                                etLayCount.setText("0");
                                AppUtils.setupNumericKeypad(bottomSheetView, tvCancel, tvPlaceBet, ivLayMinus, ivLayPlus, etBackBalance, etLayCount, context, "", "lay", "all");
                                betAmountAdapter.setSide("lay");
                                betType = "lay";
                                etBackBalance.setText(item.getEven());
                                betAmount = item.getEven();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        etLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This recomputes the Place Bet preview whenever the stake changes, using the rate
                // currently in etBackBalance.
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (!etBackBalance.getText().toString().equals("") && !etBackBalance.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(etBackBalance.getText().toString());
                            DecimalFormat decimalFormat = new DecimalFormat("#.##");
                            rate = Double.parseDouble(decimalFormat.format(rate));
                            // Rates of 1 or below leave the Place Bet text unchanged. A parse
                            // failure is swallowed in the same way.
                            if (rate > 1) {
                                double layRunner = rate - 1;
                                // The back side previews (rate - 1) * stake, truncated to a whole
                                // number. For example, rate 1.5 with stake 100 gives 0.5 * 100 =
                                // 50. The lay side previews the stake itself.
                                long volume = (long) Double.parseDouble(decimalFormat.format(layRunner * Long.parseLong(etLayCount.getText().toString())));
                                if (AppConfig.toggleS)
                                    AppUtils.setPlaceBetText(tvPlaceBet, volume + "");
                                else
                                    AppUtils.setPlaceBetText(tvPlaceBet, etLayCount.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An empty stake field shows 0 on the Place Bet button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        //on cancel button click
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stake resets before dismissal so the Place Bet text falls back with it.
                etLayCount.setText("0");
                dialog.dismiss();
            }
        });


        //on place bet button click
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (AppUtils.isNetworkConnected(context)) {
                    if (!suspendedRunners.isEmpty()) {
                        if (runnerCount == suspendedRunners.size()) {
                            InPlayModels.FancyMarket item = suspendedRunners.get(selectedIndex);
                            // A bet is refused while the ball is running or the market is
                            // suspended, using the latest flags from the live list rather than
                            // those at open.
                            if (item.getBallRunning() != 1 && item.getSuspended() != 1) {
                                double rate = 0;
                                try {
                                    // An empty rate, "-" or "0.00" leaves rate at 0, and so does
                                    // an unparsable value because the exception is ignored. Each
                                    // of these ends in rate_error below.
                                    if (!etBackBalance.getText().toString().equals("") && !etBackBalance.getText().toString().equals("-") && !etBackBalance.getText().toString().equals("0.00")) {
                                        rate = Double.parseDouble(etBackBalance.getText().toString());
                                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                                        rate = Double.parseDouble(decimalFormat.format(rate));
                                    }
                                } catch (Exception ignored) {
                                }

                                // The rate is compared after rounding to two decimals, so it must
                                // be at least 1.01.
                                if (rate >= 1.01) {
                                    long amountBet = 0;
                                    try {
                                        if (!etLayCount.getText().toString().trim().equals("") && !etLayCount.getText().toString().trim().equals("-")) {
                                            // Blank, "-" or non-numeric stake text leaves
                                            // amountBet at 0, which gives the amount_error toast.
                                            amountBet = Long.parseLong(etLayCount.getText().toString());
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    if (amountBet > 0) {
                                        String betAmount = etLayCount.getText().toString();
                                        String latestOdd = "";
                                        if (betType.equals("back")) {
                                            latestOdd = item.getOdd();
                                        } else if (betType.equals("lay")) {
                                            latestOdd = item.getEven();
                                        }
                                        // The order goes through only if the live rate still
                                        // equals the rate text in the field, compared as exact
                                        // strings. This means "1.5" and "1.50" count as a change
                                        // and show run_changed.
                                        if (latestOdd.equals(etBackBalance.getText().toString())) {
                                            JsonObject formFields = new JsonObject();
                                            formFields.a(context.getString(R.string.pksize), betAmount);
                                            formFields.a(context.getString(R.string.pkprice), etBackBalance.getText().toString());
                                            formFields.a(context.getString(R.string.pkrunner), item.getTitle());
                                            formFields.a(context.getString(R.string.pkbettype), betType);
                                            formFields.a(context.getString(R.string.pkmtype), item.getMType());
                                            formFields.a(context.getString(R.string.pkmarketid), item.getMarketId());
                                            formFields.a(context.getString(R.string.pkeventid), item.getEventId());
                                            formFields.a(context.getString(R.string.pkselectionid), item.getMarketId());
                                            formFields.a(context.getString(R.string.pkrate), latestOdd);
                                            formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                                            formFields.a(context.getString(R.string.pkmarketname), item.getTitle());
                                            formFields.a(context.getString(R.string.pksportsid), item.getSportId());
                                            // The bet is submitted through this presenter call
                                            // with the stored token and event slug. The sheet then
                                            // closes and the stake resets to "0".
                                            favoritePresenter.addFavoriteEvent(PrefsManager.getToken(),
                                                    PrefsManager.getEventSlug(),
                                                    formFields);
                                            dialog.dismiss();
                                            etLayCount.setText("0");
                                            return;
                                        }
                                        Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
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
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });


        // Refresh rates and suspension state every 300 ms while the sheet is open
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // This polls every 300 ms, with the first run immediate because the initial delay is
            // 0. Each run is posted to the UI thread because it touches views.
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!suspendedRunners.isEmpty() && runnerCount == suspendedRunners.size()) {
                                InPlayModels.FancyMarket item = suspendedRunners.get(selectedIndex);
                                // The refresh maps only null or blank rates to "0.00". A "-" from
                                // the live list is shown as is.
                                tvBackRate.setText(item.getOdd() != null && !item.getOdd().trim().equals("") ? item.getOdd():"0.00");
                                // The first tick only records the rate. Later ticks blink the
                                // button when the text differs from the last one seen, and a blank
                                // rate is stored as "".
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(item.getOdd() != null && !item.getOdd().equals("") ? item.getOdd():"")) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    lastBackOdds = item.getOdd() != null && !item.getOdd().equals("") ? item.getOdd():"";
                                } else {
                                    lastBackOdds = item.getOdd() != null && !item.getOdd().equals("") ? item.getOdd():"";
                                }

                                tvLayRate.setText(item.getEven() != null && !item.getEven().equals("") ? item.getEven():"0.00");
                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(item.getEven() != null && !item.getEven().equals("") ? item.getEven():"")) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastLayOdds = item.getEven() != null && !item.getEven().equals("") ? item.getEven():"";
                                } else {
                                    lastLayOdds = item.getEven() != null && !item.getEven().equals("") ? item.getEven():"";
                                }

                                // Suspended takes precedence over Ball Running when both flags are
                                // 1. The overlay hides only when neither is set.
                                if (item.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else if (item.getBallRunning() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Ball Running");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }
                            } else {
                                // The live list size no longer matches the size seen at open, so
                                // the stored index may point at another market. Find the market
                                // again by marketId and adopt the new position and size; if it is
                                // gone, close the sheet with bet_canceled.
                                int getLatestPosition = AppUtils.indexOfItem(suspendedRunners, marketId);
                                if (getLatestPosition != -1) {
                                    selectedIndex = getLatestPosition;
                                    runnerCount = suspendedRunners.size();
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
}
