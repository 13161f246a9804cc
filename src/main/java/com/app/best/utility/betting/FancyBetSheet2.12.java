package com.app.best.utility.betting;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A static helper whose state lives in static fields, so values set by one sheet are seen by the
 * next and by any other code reading them.
 */
public class FancyBetSheet2 {

    public static List<RunnerInfo> runnerList = new ArrayList<>();
    public static List<RunnerState> marketRows = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();
    public static List<FancyMarket> layRunners = new ArrayList<>();
    public static List<FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<FancyMarket> activeItems = new ArrayList<>();
    public static List<FancyMarket> displayedItems = new ArrayList<>();
    public static List<RunnerState> runnerStates = new ArrayList<>();
    public static List<RunnerState> filteredRunnerStates = new ArrayList<>();
    public static List<RunnerState> cashOutRows = new ArrayList<>();
    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    public static List<RunnerInfo> secondaryRunnerRows = new ArrayList<>();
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

    /**
     * Opens the bet-entry bottom sheet for listH2H.get(position), so position must be a valid
     * index. min, max and maxProfit are only displayed here. The live prices and suspension come
     * from the static runnerRows, which must hold as many rows as listH2H.
     */
    public static void showPlaceBetSheet4(Context context, Activity activity, List<AmountEntry> items, int position, List<RunnerInfo> listH2H, String min, String max, String maxProfit, FavoritesContract.FavoritesPresenter mDetailPresenter, String mar) {
        // Ignore taps within one second of the last one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        // Static per-bet fields outlive each sheet, so they are cleared before reuse. Each sheet
        // gets a fresh single-thread poller.
        lastClickTime = SystemClock.elapsedRealtime();
        refreshExecutor = Executors.newScheduledThreadPool(1);
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        RunnerInfo selectedRunner = listH2H.get(position);
        // Captured once. Every handler compares it with runnerRows.size() before indexing with
        // selectedIndex.
        runnerCount = listH2H.size();
        marketId = selectedRunner.getMarketId();

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Touches outside the sheet do not close it. Cancel and a successful place are the paths
        // shown here that dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Reads the static executor at dismiss time. shutdown stops further periodic runs.
        // awaitTermination(0) returns without waiting, and shutdownNow then interrupts a run in
        // progress. An interrupt here is swallowed.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            // Cleared after every close. Because walletBalance becomes "0", the next sheet shows
            // the amount grid and keypad.
            AppConfig.searchQuery = "";
            AppConfig.walletBalance = "0";
        });

        ConstraintLayout clBookTwo = view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = view.findViewById(R.id.tvTeam3BookNew);
        // The other runners' book rows stay hidden until the poller fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmt = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvRunnerName = view.findViewById(R.id.tv_team_one);
        TextView tvTeam1BookOld = view.findViewById(R.id.tvProfLossOld);
        TextView tvTeam1BookNew = view.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        EditText etBackRate = view.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);
        // Both price-step buttons start invisible. The handlers below react only once they are
        // shown.
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText etLayRate = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView lvMyAmountList = view.findViewById(R.id.rvMyAmount);
        View clKeyBoard = view.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        String sides;

        if (AppConfig.backSelected) {
            sides = "back";
        } else {
            sides = "lay";
        }

        // The keypad is set up for the side chosen on open. The back and lay taps set it up again
        // for their own side.
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackRate, etLayRate, context, "mo", sides, "all");

        tvStackMinMax.setText("STAKE : " + min + " - " + max);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvRunnerName.setText(org.apache.commons.c.a_2.a(selectedRunner.getRunnerName()));

        // Locale.US symbols make the output always use '.', which Double.parseDouble needs
        // whatever the device locale. "#.##" keeps at most two decimals and drops trailing zeros,
        // so 2.50 formats as "2.5". The default rounding is half-even.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        double runnerProfitLoss1 = 0;
        if (selectedRunner.getProfitLoss() != null && !selectedRunner.getProfitLoss().equals("")) {
            tvTeam1BookOld.setText(selectedRunner.getProfitLoss());
            try {
                runnerProfitLoss1 = Double.parseDouble(selectedRunner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tvTeam1BookOld.setText("0");
        }
        // A zero book uses the profit color, the same as a positive one.
        if (runnerProfitLoss1 > 0) {
            tvTeam1BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (runnerProfitLoss1 < 0) {
            tvTeam1BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvTeam1BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvTeam1BookNew.setText("");

        tvTeam2BookNew.setText("");

        tvTeam3BookNew.setText("");

        // A missing or "-" quote is shown as "0.00". The poller applies the same rule on every
        // tick.
        if (selectedRunner.getBackPrice() != null && !selectedRunner.getBackPrice().trim().equals("") && !selectedRunner.getBackPrice().trim().equals("-")) {
            tvBackRate.setText(selectedRunner.getBackPrice());
        } else {
            tvBackRate.setText("0.00");
        }
        if (selectedRunner.getBackSize() != null && !selectedRunner.getBackSize().trim().equals("") && !selectedRunner.getBackSize().trim().equals("-")) {
            tvBackAmt.setText(selectedRunner.getBackSize());
        } else {
            tvBackAmt.setText("0.00");
        }

        if (selectedRunner.getLayPrice() != null && !selectedRunner.getLayPrice().trim().equals("") && !selectedRunner.getLayPrice().trim().equals("-")) {
            tvLayRate.setText(selectedRunner.getLayPrice());
        } else {
            tvLayRate.setText("0.00");
        }
        if (selectedRunner.getLaySize() != null && !selectedRunner.getLaySize().trim().equals("") && !selectedRunner.getLaySize().trim().equals("-")) {
            tvLayAmount.setText(selectedRunner.getLaySize());
        } else {
            tvLayAmount.setText("0.00");
        }

        // A non-"0" walletBalance hides the preset amounts and keypad. The same test decides
        // whether cashOutData is sent.
        if (!AppConfig.walletBalance.equals("0")) {
            lvMyAmountList.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            lvMyAmountList.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }


        // Six preset amounts per row, laid out vertically. Nested scrolling is off so the grid
        // scrolls with the sheet.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        lvMyAmountList.setLayoutManager(layoutManager);
        lvMyAmountList.setNestedScrollingEnabled(false);
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, items, etLayRate, etBackRate, tvPlaceBet, new androidx.fragment.app.e(), "MO", AppConfig.backSelected ? "back" : "lay");
        lvMyAmountList.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(AppConfig.backSelected ? "back" : "lay");


        // Fills the form for the side chosen on open only when the field tested here has a value.
        // Otherwise betType, selectedRate and selectionId stay empty.
        if (AppConfig.backSelected) {
            if (selectedRunner.getBackSize() != null && !selectedRunner.getBackSize().trim().equals("") && !selectedRunner.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    etLayRate.setText("0");
                    selectedRate = selectedRunner.getBackPrice();
                    etBackRate.setText(selectedRunner.getBackPrice());
                    selectionId = "" + selectedRunner.getSelectionId();
                    betType = "back";
                    runnerName = selectedRunner.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (selectedRunner.getLayPrice() != null && !selectedRunner.getLayPrice().trim().equals("") && !selectedRunner.getLayPrice().trim().equals("-")) {
                try {
                    etLayRate.setText("0");
                    betType = "lay";
                    selectedRate = selectedRunner.getLayPrice();
                    etBackRate.setText(selectedRunner.getLayPrice());
                    runnerName = selectedRunner.getRunnerName();
                    selectionId = "" + selectedRunner.getSelectionId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row count must still match the count captured on open, so that selectedIndex
                // points at the same runner. Otherwise the tap is ignored.
                if (!runnerRows.isEmpty() && runnerRows.size() == runnerCount) {
                    RunnerInfo h2HData = runnerRows.get(selectedIndex);
                    // Unlike the opening fill, a back price of "0" or "0.00" is also refused here.
                    if (h2HData.getBackPrice() != null && !h2HData.getBackPrice().trim().equals("") && !h2HData.getBackPrice().trim().equals("-") && !h2HData.getBackPrice().trim().equals("0") && !h2HData.getBackPrice().trim().equals("0.00")) {
                        try {
                            if (!AppConfig.backSelected)
                                AppConfig.backSelected = true;

                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackRate, etLayRate, context, "mo", "back", "all");
                            betAmountAdapter.setSide("back");
                            // Switching side clears the amount to "0" and loads the live price as
                            // the new entered price.
                            etLayRate.setText("0");
                            selectedRate = h2HData.getBackPrice();
                            etBackRate.setText(h2HData.getBackPrice());
                            selectionId = "" + selectedRunner.getSelectionId();
                            betType = "back";
                            runnerName = selectedRunner.getRunnerName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!runnerRows.isEmpty() && runnerRows.size() == runnerCount) {
                    RunnerInfo h2HData = runnerRows.get(selectedIndex);
                    // Same rule as the back tap: a blank, "-", "0" or "0.00" lay price is refused.
                    if (h2HData.getLayPrice() != null && !h2HData.getLayPrice().trim().equals("") && !h2HData.getLayPrice().trim().equals("-") && !h2HData.getLayPrice().trim().equals("0") && !h2HData.getLayPrice().trim().equals("0.00")) {
                        try {
                            if (AppConfig.backSelected)
                                AppConfig.backSelected = false;

                            AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackRate, etLayRate, context, "mo", "lay", "all");
                            betAmountAdapter.setSide("lay");
                            etLayRate.setText("0");
                            AppConfig.backSelected = false;
                            betType = "lay";
                            selectedRate = h2HData.getLayPrice();
                            etBackRate.setText(h2HData.getLayPrice());
                            runnerName = selectedRunner.getRunnerName();
                            selectionId = "" + selectedRunner.getSelectionId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        etLayRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty amount resets both profit/loss values and the button text to zero.
                if (!etLayRate.getText().toString().trim().equals("")) {
                    if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(etBackRate.getText().toString());
                            rate = Double.parseDouble(df.format(rate));
                            if (rate > 1) {
                                // Profit is (rate - 1) × amount, rounded to two places. For
                                // example, a rate of 2.5 and an amount of 100 give 150. etLayRate
                                // holds the amount and etBackRate the price on both sides. A rate
                                // at or below 1 leaves the shown values unchanged.
                                double temp = (rate - 1) * Double.parseDouble(etLayRate.getText().toString());
                                temp = Double.parseDouble(df.format(temp));
                                if (AppConfig.backSelected)
                                    AppUtils.setPlValues(String.valueOf(temp), etLayRate.getText().toString());
                                else
                                    AppUtils.setPlValuesSwapped(String.valueOf(temp), etLayRate.getText().toString());
                                // On a back bet the button shows the computed profit (150 in the
                                // example). On a lay bet it shows the amount itself (100).
                                AppUtils.setPlaceBetText(tvPlaceBet, AppConfig.backSelected ? "" + temp : "" + etLayRate.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.backSelected)
                        AppUtils.setPlValues(String.valueOf(0), "0");
                    else
                        AppUtils.setPlValuesSwapped(String.valueOf(0), "0");
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        etBackRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same calculation when the price changes. An empty or "-" price resets the values
                // to zero.
                if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                    try {
                        double rate = Double.parseDouble(etBackRate.getText().toString());
                        rate = Double.parseDouble(df.format(rate));
                        if (rate > 1) {
                            // An empty amount field makes this parse throw. The catch below leaves
                            // the displayed values as they were.
                            double temp = (rate - 1) * Double.parseDouble(etLayRate.getText().toString());
                            temp = Double.parseDouble(df.format(temp));
                            AppUtils.setPlaceBetText(tvPlaceBet, AppConfig.backSelected ? "" + temp : "" + etLayRate.getText().toString());

                            if (AppConfig.backSelected)
                                AppUtils.setPlValues(String.valueOf(temp), etLayRate.getText().toString());
                            else
                                AppUtils.setPlValuesSwapped(String.valueOf(temp), etLayRate.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.backSelected)
                        AppUtils.setPlValues(String.valueOf(0), "0");
                    else
                        AppUtils.setPlValuesSwapped(String.valueOf(0), "0");

                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Runs after both watchers are attached, so seeding the amount also computes the
        // profit/loss and the place-button text. The earlier setText calls ran before any watcher
        // existed and computed nothing.
        etLayRate.setText(AppConfig.walletBalance);

        tvCancelBet.setOnClickListener(view1 -> {
            AppUtils.resetBetState();
            etLayRate.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares lastClickTime with the opening tap, so placing is ignored for one second
                // after the sheet opens or after any earlier tap.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();

                String messageH2h = context.getString(R.string.bet_canceled);
                // If the row count no longer matches, the tap silently does nothing.
                if (!runnerRows.isEmpty() && runnerRows.size() == runnerCount) {
                    RunnerInfo h2HData = runnerRows.get(selectedIndex);
                    if (h2HData.getSuspended() == 1 || h2HData.getStatusApi() == 1) {
                        Toasts.showShortFailureToast(activity, messageH2h);
                        return;
                    }
                    double odd = 0.0d;
                    try {
                        // A blank, "-" or "0.00" price leaves odd at 0, which the next check
                        // rejects with rate_error.
                        if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-") && !etBackRate.getText().toString().equals("0.00")) {
                            odd = Double.parseDouble(etBackRate.getText().toString());
                            odd = Double.parseDouble(df.format(odd));
                        }
                    } catch (Exception ignored) {
                        odd = 0.0d;
                    }
                    // The negated form also rejects NaN. The two-decimal rounded value is compared
                    // against the 1.01 floor.
                    if (!(odd >= 1.01)) {
                        messageH2h = context.getString(R.string.rate_error);
                        Toasts.showShortFailureToast(activity, messageH2h);
                        return;
                    }
                    double size = 0.0d;
                    try {
                        if (!etLayRate.getText().toString().trim().equals("") && !etLayRate.getText().toString().trim().equals("-"))
                            size = Double.parseDouble(etLayRate.getText().toString());
                    } catch (Exception ignored) {
                    }

                    // Rejects zero, negative, NaN and unparseable amounts.
                    if (!(size > 0)) {
                        messageH2h = context.getString(R.string.amount_error);
                        Toasts.showShortFailureToast(activity, messageH2h);
                        return;
                    }
                    if (!AppUtils.isNetworkConnected(context)) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                        return;
                    }
                    // selectedRate stays empty when the side chosen on open had no quote, because
                    // the initial fill below was skipped.
                    if (selectedRate == null || selectedRate.equals("")) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        return;
                    }
                    String amount = etLayRate.getText().toString();
                    // The submitted rate is re-read from the displayed market price, which the
                    // poller rewrites every 300 ms. The user-typed price in etBackRate goes out
                    // separately under pkprice. A blank or "-" display sends "0". The "0.00"
                    // fallback text is sent as it is.
                    if (betType.equals("back")) {
                        if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                            selectedRate = "0";
                        } else {
                            selectedRate = tvBackRate.getText().toString();
                        }
                    } else {
                        // Any betType other than "back" or "lay" also sends a rate of "0".
                        if (!betType.equals("lay") || tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                            selectedRate = "0";
                        } else {
                            selectedRate = tvLayRate.getText().toString();
                        }
                    }
                    JsonObject betFields = new JsonObject();
                    betFields.addProperty(context.getString(R.string.pksize), amount);
                    betFields.addProperty(context.getString(R.string.pkprice), etBackRate.getText().toString());
                    betFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                    betFields.addProperty(context.getString(R.string.pkbettype), betType);
                    betFields.addProperty(context.getString(R.string.pkmtype), h2HData.getMType());
                    betFields.addProperty(context.getString(R.string.pkmarketid), h2HData.getMarketId());
                    betFields.addProperty(context.getString(R.string.pkeventid), h2HData.getEventId());
                    betFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                    betFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                    betFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                    betFields.addProperty(context.getString(R.string.pkmarketname), mar);
                    betFields.addProperty(context.getString(R.string.pksportsid), h2HData.getSportId());

                    // A non-"0" walletBalance attaches one entry per runner row. A missing
                    // profit_loss is sent as "0".
                    if (!AppConfig.walletBalance.equals("0")) {
                        JsonArray cashOutArray = new JsonArray();
                        for (int i = 0; i < runnerRows.size(); i++) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("backprice", BookUtils.formatPrice(runnerRows.get(i).getBackPrice()));
                            jsonObject.addProperty("layprice", BookUtils.formatPrice(runnerRows.get(i).getLayPrice()));
                            jsonObject.addProperty("marketId", runnerRows.get(i).getMarketId());
                            jsonObject.addProperty("selectionId", runnerRows.get(i).getSelectionId());
                            jsonObject.addProperty("profit_loss", runnerRows.get(i).getProfitLoss() != null && !runnerRows.get(i).getProfitLoss().isEmpty() ? runnerRows.get(i).getProfitLoss() : "0");
                            jsonObject.addProperty("runnerName", runnerRows.get(i).getRunnerName());
                            cashOutArray.add(jsonObject);
                        }
                        betFields.add("cashOutData", cashOutArray);
                    }

                    // The assembled fields go to the presenter with the stored token and event
                    // slug. Dismissing then triggers the listener, which resets walletBalance to
                    // "0".
                    mDetailPresenter.toggleFavorite(PrefsManager.getToken(), PrefsManager.getEventSlug(), betFields);
                    dialog.dismiss();
                    // Runs after dismiss and still fires the amount watcher, zeroing the
                    // profit/loss values before the state is reset.
                    etLayRate.setText("0");
                    AppUtils.resetBetState();
                }
            }
        });

        ivBackMinus.setOnClickListener(view1 -> {
            if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                try {
                    double rate = Double.parseDouble(etBackRate.getText().toString());
                    rate = Double.parseDouble(df.format(rate));
                    // Steps down by 0.01 but never below 1.01. At 1.02 it goes to 1.01, and at
                    // 1.01 nothing changes. Formatting again drops binary remainders from the
                    // subtraction.
                    if (rate > 1.01) {
                        rate = rate - 0.01;
                        rate = Double.parseDouble(df.format(rate));
                        etBackRate.setText(rate + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                    try {
                        double rate = Double.parseDouble(etBackRate.getText().toString());
                        rate = Double.parseDouble(df.format(rate));
                        // No upper limit. Re-formatting keeps the step at two decimals instead of
                        // a long binary fraction.
                        rate = rate + 0.01;
                        rate = Double.parseDouble(df.format(rate));
                        etBackRate.setText(rate + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Polls every 300 ms starting at once, and hops to the UI thread because the executor
        // thread may not touch views. The shutdown check keeps this from scheduling on an executor
        // that is already stopped.
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated())
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cached runnerCount and selectedIndex are only meaningful while
                            // the static runnerRows keeps the size it had on open. Once the size
                            // differs, every tick shows bet_canceled and closes the sheet, and
                            // dismissing stops the poller.
                            if (!runnerRows.isEmpty() && runnerCount == runnerRows.size()) {
                                RunnerInfo h2HData = runnerRows.get(selectedIndex);

                                if (h2HData.getBackPrice() != null && !h2HData.getBackPrice().trim().equals("") && !h2HData.getBackPrice().trim().equals("-")) {
                                    tvBackRate.setText(h2HData.getBackPrice());
                                } else {
                                    tvBackRate.setText("0.00");
                                }
                                if (h2HData.getBackSize() != null && !h2HData.getBackSize().trim().equals("") && !h2HData.getBackSize().trim().equals("-")) {
                                    tvBackAmt.setText(h2HData.getBackSize());
                                } else {
                                    tvBackAmt.setText("0.00");
                                }
                                // The first tick after opening only records the price, since
                                // lastBackRate was cleared on open. Later ticks blink when the
                                // text differs. An empty price keeps lastBackRate empty, so the
                                // next non-empty price is recorded without a blink.
                                if (!lastBackRate.equals("")) {
                                    String currentPrice = h2HData.getBackPrice() != null && !h2HData.getBackPrice().equals("") ? h2HData.getBackPrice() : "";
                                    if (!lastBackRate.equals(currentPrice)) {
                                        // Blink the back box when its price changed
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    lastBackRate = h2HData.getBackPrice() != null && !h2HData.getBackPrice().equals("") ? h2HData.getBackPrice() : "";
                                } else {
                                    lastBackRate = h2HData.getBackPrice() != null && !h2HData.getBackPrice().equals("") ? h2HData.getBackPrice() : "";
                                }

                                if (h2HData.getLayPrice() != null && !h2HData.getLayPrice().trim().equals("") && !h2HData.getLayPrice().trim().equals("-")) {
                                    tvLayRate.setText(h2HData.getLayPrice());
                                } else {
                                    tvLayRate.setText("0.00");
                                }
                                if (h2HData.getLaySize() != null && !h2HData.getLaySize().trim().equals("") && !h2HData.getLaySize().trim().equals("-")) {
                                    tvLayAmount.setText(h2HData.getLaySize());
                                } else {
                                    tvLayAmount.setText("0.00");
                                }
                                // Same first-tick and empty-price rule as the back price.
                                if (!lastLayPrice.equals("")) {
                                    String currentPrice = h2HData.getLayPrice() != null && !h2HData.getLayPrice().equals("") ? h2HData.getLayPrice() : "";
                                    if (!lastLayPrice.equals(currentPrice)) {
                                        // Blink the lay box when its price changed
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastLayPrice = h2HData.getLayPrice() != null && !h2HData.getLayPrice().equals("") ? h2HData.getLayPrice() : "";
                                } else {
                                    lastLayPrice = h2HData.getLayPrice() != null && !h2HData.getLayPrice().equals("") ? h2HData.getLayPrice() : "";
                                }

                                // A suspended flag or API status of 1 covers the sheet. The place
                                // handler refuses the same condition.
                                if (h2HData.getSuspended() == 1 || h2HData.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }

                                // A third book row appears only with more than two runners. The
                                // loop below can show it again.
                                if (runnerRows.size() > 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookThree.setVisibility(View.GONE);
                                }

                                // Runners map onto the three book rows this way: the selected
                                // runner always uses row one. Index 0, or index 1 when index 2 is
                                // selected, goes to row two. Index 1 when index 2 is selected, or
                                // index 2, goes to row three. With selection 0, runners 1 and 2
                                // fill rows two and three. With selection 1, runners 0 and 2 fill
                                // them. With selection 2, runners 0 and 1 fill them. Runners past
                                // index 2 get no row.
                                for (int i = 0; i < runnerRows.size(); i++) {
                                    double temp = 0;
                                    RunnerInfo runner = runnerRows.get(i);
                                    if (i == selectedIndex) {
                                        // While AppConfig.profitText is "0", the projected value
                                        // is hidden. Otherwise the selected row shows
                                        // AppConfig.walletText plus the old book. For example, an
                                        // old book of -50 with 120 gives " ➝ 70".
                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam1BookNew.setText("");
                                            tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // Reads the old book from the text set when the sheet
                                            // opened. An empty or "0" text counts as zero.
                                            double rnrPrft = tvTeam1BookOld.getText().toString().equals("") || tvTeam1BookOld.getText().toString().equals("0") ? 0 : Double.parseDouble(tvTeam1BookOld.getText().toString());
                                            temp = Double.parseDouble(AppConfig.walletText) + rnrPrft;
                                            temp = BookUtils.round(temp);
                                            tvTeam1BookNew.setText(" ➝ " + temp);
                                            if (temp > 0) {
                                                tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (temp < 0) {
                                                tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam1BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 0 || i == 1 && selectedIndex != 2) {
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

                                        double runnerProfitLoss = 0;
                                        // An empty profit/loss is shown as "0" and counts as zero
                                        // for the color.
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam2BookOld.setText(runner.getProfitLoss());
                                            runnerProfitLoss = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            tvTeam2BookOld.setText("0");
                                        }

                                        if (runnerProfitLoss > 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (runnerProfitLoss < 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double rnrPrft = tvTeam2BookOld.getText().toString().equals("") || tvTeam2BookOld.getText().toString().equals("0") ? 0 : Double.parseDouble(tvTeam2BookOld.getText().toString());
                                            // The new book is AppConfig.profitText plus the old
                                            // book, which this branch refreshes from the runner on
                                            // every tick.
                                            temp = Double.parseDouble(AppConfig.profitText) + rnrPrft;
                                            temp = BookUtils.round(temp);
                                            tvTeam2BookNew.setText(" ➝ " + temp);
                                            if (temp > 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (temp < 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 1 && selectedIndex == 2 || i == 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

                                        double runnerProfitLoss = 0;
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam3BookOld.setText(runner.getProfitLoss());
                                            runnerProfitLoss = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            tvTeam3BookOld.setText("0");
                                        }

                                        if (runnerProfitLoss > 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (runnerProfitLoss < 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double rnrPrft = tvTeam3BookOld.getText().toString().equals("") || tvTeam3BookOld.getText().toString().equals("0") ? 0 : Double.parseDouble(tvTeam3BookOld.getText().toString());
                                            temp = Double.parseDouble(AppConfig.profitText) + rnrPrft;
                                            temp = BookUtils.round(temp);
                                            tvTeam3BookNew.setText(" ➝ " + temp);
                                            if (temp > 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (temp < 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
    }

}
