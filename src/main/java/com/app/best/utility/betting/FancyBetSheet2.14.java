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
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.favorites.FavoritesContract;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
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

// Place-bet bottom sheet, its live refresh loop, and the setters that
// replace the shared row lists.
public class FancyBetSheet2 {

    public static long lastClickTime = 0L;

    // ── Bet-related fields ────────────────────────────────────────────────────
    public static ScheduledExecutorService refreshExecutor;
    public static List<RunnerInfo>  runnerInfoList        = new ArrayList<>();
    public static List<RunnerState> runnerStateList       = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList       = new ArrayList<>();
    public static List<FancyMarket> secondFancyMarketList = new ArrayList<>();
    public static List<FancyMarket> backSelections        = new ArrayList<>();
    public static List<FancyMarket> laySelections         = new ArrayList<>();
    public static List<FancyMarket> betRowsOL             = new ArrayList<>();
    public static List<FancyMarket> layOddsList           = new ArrayList<>();
    public static List<FancyMarket> thirdFancyMarketList  = new ArrayList<>();
    public static List<FancyMarket> betRowsOK             = new ArrayList<>();
    public static List<RunnerState> runnerRows            = new ArrayList<>();
    public static List<RunnerState> backOddsList          = new ArrayList<>();
    public static List<RunnerState> betRowsM              = new ArrayList<>();
    public static List<RunnerInfo>  betRowsO              = new ArrayList<>();
    public static List<RunnerInfo>  marketRows            = new ArrayList<>();
    public static int    runnerCount      = 0;
    public static String marketId         = "";
    public static int    selectedIndex    = 0;
    public static String lastBackRate     = "";
    public static String lastLayPrice     = "";
    public static String selectedRate     = "";
    public static String selectionId      = "";
    public static String betType          = "";
    public static String runnerName       = "";

    // ─────────────────────────────────────────────────────────────────────────
    // PLACE BET SHEET
    // ─────────────────────────────────────────────────────────────────────────

    public static void placeBet(Context context, Activity activity,
                                List<AmountEntry> list, int position,
                                List<RunnerState> filteredItems,
                                String minAmount, String maxAmount,
                                String profitAmount,
                                FavoritesContract.FavoritesPresenter presenter,
                                String MarketName) {

        // Double-tap guard: a second open within 1000 ms is ignored. elapsedRealtime is monotonic,
        // so wall-clock changes don't affect it. The same timestamp is shared with the place-bet
        // button, so a tap on Place within a second of opening is also dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // A fresh single-thread scheduler for each opened sheet. The dismiss listener shuts it
        // down, so the 300 ms refresh stops with the sheet.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clear the previous sheet's selection so a stale runner, side or rate can't be submitted
        // from this one.
        runnerName = "";
        betType    = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount are taken when the sheet opens. Later, betRowsM is only
        // indexed while its size still equals runnerCount, so the index points at the same runner.
        selectedIndex = position;
        RunnerState item = filteredItems.get(position);
        runnerCount = filteredItems.size();
        marketId    = item.getMarketId();

        View sheetView  = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops the refresh loop when the sheet closes so no tick touches the dismissed views.
        // awaitTermination(0) returns at once, and shutdownNow then interrupts a tick that is
        // still running.
        dialog.setOnDismissListener(d -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            } catch (InterruptedException ignored) {}
            AppConfig.searchQuery = "";
        });

        // ── Find views ────────────────────────────────────────────────────────
        sheetView.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo    = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeam2              = sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld       = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew       = sheetView.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree  = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3              = sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld       = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew       = sheetView.findViewById(R.id.tvTeam3BookNew);

        // Both book rows stay hidden until the refresh loop fills them. INVISIBLE keeps their
        // space in the layout.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack    = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate    = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount  = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay     = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate     = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount   = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne     = sheetView.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = sheetView.findViewById(R.id.tvProfLossNew);
        TextView tvStack       = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit   = sheetView.findViewById(R.id.tvMaxProfit);
        EditText etBackCount   = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackMinus  = sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus   = sheetView.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);
        ImageView ivLayMinus   = sheetView.findViewById(R.id.ivLayMinus);
        EditText etLayCount    = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus    = sheetView.findViewById(R.id.ivLayPlus);
        RecyclerView recyclerView = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvNegative    = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPositive    = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended    = sheetView.findViewById(R.id.tvSuspended);

        // The initial keypad and amount-adapter side is "back" only when AppConfig.loggedIn is
        // set.
        String sSide = AppConfig.loggedIn ? "back" : "lay";

        AppUtils.setupNumericKeypad(sheetView, tvNegative, tvPositive,
                ivLayMinus, ivLayPlus,
                etBackCount, etLayCount, context, "vertual", sSide, "all");

        // minAmount, maxAmount and profitAmount are shown as given and are not checked against the
        // stake here.
        tvStack.setText("STAKE : " + minAmount + " - " + maxAmount);
        tvMaxProfit.setText("MAX-PROFIT : " + profitAmount);
        tvTeamOne.setText(org.apache.commons.c.a_2.a(item.getRunner()));

        long profitLossOld = 0;
        // A null or empty profit/loss shows "0". A non-numeric value is shown as is, but
        // profitLossOld stays 0 for the colour.
        if (item.getProfitLoss() == null || item.getProfitLoss().equals("")) {
            tvProfLossOld.setText("0");
        } else {
            tvProfLossOld.setText(item.getProfitLoss());
            try { profitLossOld = Long.parseLong(item.getProfitLoss()); } catch (Exception e) { e.printStackTrace(); }
        }
        // Zero and above use the profit colour; only negatives use the loss colour.
        tvProfLossOld.setTextColor(profitLossOld > 0 || profitLossOld >= 0
                ? context.getResources().getColor(R.color.profit_color)
                : context.getResources().getColor(R.color.loss_color));
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // A blank or "-" back price or size is shown as "0.00".
        String backPrice = (item.getBackPrice() == null || item.getBackPrice().trim().equals("")
                || item.getBackPrice().trim().equals("-")) ? "0.00" : item.getBackPrice();
        tvBackRate.setText(backPrice);

        String backSize = (item.getBackSize() == null || item.getBackSize().trim().equals("")
                || item.getBackSize().trim().equals("-")) ? "0.00" : item.getBackSize();
        tvBackAmount.setText(backSize);

        // The lay side is never filled on this sheet. It always shows "0" / "00", and the refresh
        // loop resets it the same way.
        tvLayRate.setText("0");
        tvLayAmount.setText("00");

        // The quick-amount buttons are laid out six per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        BetAmountAdapter adapter = new BetAmountAdapter(context, list, etLayCount, etBackCount,
                tvPositive, new androidx.fragment.app.e(), "MO",
                AppConfig.loggedIn ? "back" : "lay");
        recyclerView.setAdapter(adapter);
        adapter.setSide(AppConfig.loggedIn ? "back" : "lay");

        // Preselects the back side when a usable back price exists, so the odds field opens
        // filled. A price of "0" leaves nothing selected, and Place then fails on selectedRate.
        if (AppConfig.loggedIn && item.getBackPrice() != null
                && !item.getBackPrice().trim().equals("")
                && !item.getBackPrice().trim().equals("0")) {
            try {
                etLayCount.setText("0");
                selectedRate = item.getBackPrice();
                etBackCount.setText(item.getBackPrice());
                selectionId = item.getSecId() + "";
                betType = "back";
                runnerName = item.getRunner();
            } catch (Exception e) { e.printStackTrace(); }
        }

        // Back can only be chosen while betRowsM still has as many rows as at open, so
        // get(selectedIndex) cannot go out of range. The price comes from the live row, but
        // selectionId and runnerName come from the row captured at open.
        View.OnClickListener backClickListener = view -> {
            if (betRowsM.isEmpty()) return;
            if (runnerCount != betRowsM.size()) return;
            RunnerState row = betRowsM.get(selectedIndex);
            if (row == null || row.getBackPrice() == null
                    || row.getBackPrice().trim().equals("")
                    || row.getBackPrice().trim().equals("0")) return;
            try {
                // Choosing back forces AppConfig.loggedIn on, so the text watchers below take
                // their loggedIn branch from here on.
                if (!AppConfig.loggedIn) { AppConfig.loggedIn = true; }
                AppUtils.setupNumericKeypad(sheetView, tvNegative, tvPositive,
                        ivLayMinus, ivLayPlus,
                        etBackCount, etLayCount, context, "vertual", "back", "all");
                adapter.setSide("back");
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
                etLayCount.setText("0");
                selectedRate = row.getBackPrice();
                etBackCount.setText(row.getBackPrice());
                selectionId = item.getSecId() + "";
                betType = "back";
                runnerName = item.getRunner();
            } catch (Exception e_) { e_.printStackTrace(); }
        };
        llBack.setOnClickListener(backClickListener);

        // In this sheet etBackCount holds the odds and etLayCount holds the stake. The projected
        // profit is (odds − 1) × stake, with odds rounded to two decimals. Example: odds 2.50 and
        // stake 100 give 1.50 × 100 = 150.
        etLayCount.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int st, int b, int c) {}
            @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            @Override public void afterTextChanged(Editable s_) {
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (!etBackCount.getText().toString().equals("")
                            && !etBackCount.getText().toString().equals("-")) {
                        try {
                            double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                            DecimalFormat decimalFormat = new DecimalFormat("#.##");
                            // This stake-change path recomputes whenever the odds exceed 0. The
                            // odds watcher below requires them to exceed 1.0.
                            if (Double.parseDouble(decimalFormat.format(odd_secondValue)) > 0.0) {
                                double b_second_value = Double.parseDouble(decimalFormat.format(
                                        (Double.parseDouble(decimalFormat.format(odd_secondValue)) - 1.0)
                                                * Long.parseLong(etLayCount.getText().toString())));
                                if (AppConfig.loggedIn) {
                                    AppUtils.setPlValues(String.valueOf((long) b_second_value),
                                            etLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPositive, "" + (long) b_second_value);
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf((long) b_second_value),
                                            etLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPositive,
                                            etLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                } else {
                    // An empty stake resets the profit values and the Place button text to 0.
                    if (AppConfig.loggedIn) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");
                    AppUtils.setPlaceBetText(tvPositive, "0");
                }
            }
        });

        etBackCount.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int st, int b, int c) {}
            @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            @Override public void afterTextChanged(Editable s_) {
                if (!etBackCount.getText().toString().equals("")
                        && !etBackCount.getText().toString().equals("-")) {
                    try {
                        double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        // Odds of 1.0 or below give zero or negative profit, so nothing is updated
                        // and the last values stay.
                        if (Double.parseDouble(decimalFormat.format(odd_secondValue)) > 1.0) {
                            double b_second_value = Double.parseDouble(decimalFormat.format(
                                    (Double.parseDouble(decimalFormat.format(odd_secondValue)) - 1.0)
                                            * Long.parseLong(etLayCount.getText().toString())));
                            if (AppConfig.loggedIn) {
                                AppUtils.setPlaceBetText(tvPositive, "" + (long) b_second_value);
                                AppUtils.setPlValues(String.valueOf((long) b_second_value),
                                        etLayCount.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPositive, etLayCount.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf((long) b_second_value),
                                        etLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    if (AppConfig.loggedIn) AppUtils.setPlValues("0", "0");
                    else AppUtils.setPlValuesSwapped("0", "0");
                    AppUtils.setPlaceBetText(tvPositive, "0");
                }
            }
        });

        // Cancel clears the shared bet state before dismissing. The dismiss listener then stops
        // the refresh loop.
        tvNegative.setOnClickListener(view -> {
            AppUtils.resetBetState();
            etLayCount.setText("0");
            dialog.dismiss();
        });

        tvPositive.setOnClickListener(v -> {
            // Shares lastClickTime with the sheet opening, so taps on Place less than a second
            // apart submit only once.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }
            // The row list changed size since open, so selectedIndex may point at another runner.
            // The tap is ignored without a message.
            if (betRowsM.isEmpty() || runnerCount != betRowsM.size()) {
                return;
            }
            RunnerState row = betRowsM.get(selectedIndex);
            if (row == null || row.getBallRunning() == 1 || row.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }
            // selectedRate is set only when a back price was picked. Without a pick, the bet is
            // refused as a changed run.
            if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                return;
            }
            if (row.getBallRunning() == 1 || row.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }
            double rate = 0;
            try {
                // The rate is read from the odds field rounded to two decimals. Blank, "-", "0.00"
                // or unparsable input leaves it 0, which the 1.01 check below rejects.
                if (!etBackCount.getText().toString().equals("")
                        && !etBackCount.getText().toString().equals("-")
                        && !etBackCount.getText().toString().equals("0.00")) {
                    rate = Double.parseDouble(
                            new DecimalFormat("#.##").format(Double.parseDouble(etBackCount.getText().toString())));
                }
            } catch (Exception ignored) {}

            if (betType.equals("back")) {
                row.getBackPrice();
            } else if (betType.equals("lay")) {
                row.getLayPrice();
            }
            // 1.01 is the lowest accepted odds, matching the floor used by the minus button.
            if (rate < 1.01) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                return;
            }
            // The stake must be a positive whole number. Decimals or text fail to parse, stay 0
            // and are rejected.
            long stakeAmount = 0;
            try {
                if (!etLayCount.getText().toString().trim().equals("")
                        && !etLayCount.getText().toString().trim().equals("-")) {
                    stakeAmount = Long.parseLong(etLayCount.getText().toString());
                }
            } catch (Exception ignored) {}
            if (stakeAmount <= 0) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                return;
            }
            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // psize is the stake field. The price and rate fields below both take the typed odds.
            String psize = etLayCount.getText().toString();
            // selectedRate is refreshed from the displayed live rate just before sending. A blank
            // or "-" rate becomes "0".
            if (betType.equals("back")) {
                if (tvBackRate.getText().toString().trim().equals("")
                        || tvBackRate.getText().toString().trim().equals("-")) {
                    selectedRate = "0";
                } else {
                    selectedRate = tvBackRate.getText().toString();
                }
            } else if (betType.equals("lay")) {
                if (tvLayRate.getText().toString().trim().equals("")
                        || tvLayRate.getText().toString().trim().equals("-")) {
                    selectedRate = "0";
                } else {
                    selectedRate = tvLayRate.getText().toString();
                }
            } else {
                selectedRate = "0";
            }

            // Field keys are string resources, so renaming one there changes the submitted key.
            JsonObject formFields = new JsonObject();
            formFields.a(context.getString(R.string.pksize),        psize);
            formFields.a(context.getString(R.string.pkprice),       etBackCount.getText().toString());
            formFields.a(context.getString(R.string.pkrunner),      runnerName);
            formFields.a(context.getString(R.string.pkbettype),     betType);
            formFields.a(context.getString(R.string.pkmtype),       row.getMType());
            formFields.a(context.getString(R.string.pkmarketid),    row.getMarketId());
            formFields.a(context.getString(R.string.pkeventid),     row.getEventId());
            formFields.a(context.getString(R.string.pkselectionid), row.getSecId());
            formFields.a(context.getString(R.string.pkrate),        etBackCount.getText().toString());
            formFields.a(context.getString(R.string.pkeventname),   AppConfig.userName);
            formFields.a(context.getString(R.string.pkmarketname),  MarketName);
            formFields.a(context.getString(R.string.pksportsid),    row.getSportId());

            // The presenter receives the token and event slug along with the fields. The sheet
            // closes right after, without waiting for a result.
            presenter.toggleFavorite(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);

            dialog.dismiss();
            // Reset the stake and the shared bet state so the next sheet starts empty.
            etLayCount.setText("0");
            AppUtils.resetBetState();
        });

        ivBackMinus.setOnClickListener(v -> {
            if (etBackCount.getText().toString().equals("")
                    || etBackCount.getText().toString().equals("-")) return;
            try {
                double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                DecimalFormat df_ = new DecimalFormat("#.##");
                odd_secondValue = Double.parseDouble(df_.format(odd_secondValue));
                // Odds never step below 1.01. Each tap removes 0.01 after rounding to two
                // decimals, for example 1.25 → 1.24.
                if (odd_secondValue > 1.01) {
                    etBackCount.setText(String.valueOf(
                            Double.parseDouble(df_.format(odd_secondValue - 0.01))));
                }
            } catch (Exception e) { e.printStackTrace(); }
        });

        ivBackPlus.setOnClickListener(v -> {
            if (etBackCount.getText().toString().equals("")
                    || etBackCount.getText().toString().equals("-")) return;
            try {
                double odd_secondValue = Double.parseDouble(etBackCount.getText().toString());
                DecimalFormat df_ = new DecimalFormat("#.##");
                // Adds 0.01 to the odds rounded to two decimals, for example 1.999 → 2.0 → 2.01.
                odd_secondValue = Double.parseDouble(df_.format(odd_secondValue)) + 0.01;
                etBackCount.setText(String.valueOf(Double.parseDouble(df_.format(odd_secondValue))));
            } catch (Exception e) { e.printStackTrace(); }
        });

        // ── Periodic refresh ──────────────────────────────────────────────────
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Runs immediately, then every 300 ms. The work is posted to the UI thread because it
            // updates views and can dismiss the dialog.
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(() -> {
                        // If the list was emptied or changed size, the selection is no longer
                        // reliable. The bet is cancelled and the sheet closed, which also stops
                        // this loop.
                        if (betRowsM.isEmpty() || runnerCount != betRowsM.size()) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                            return;
                        }
                        RunnerState updated = betRowsM.get(selectedIndex);
                        tvBackRate.setText(updated.getBackPrice() != null
                                && !updated.getBackPrice().trim().equals("")
                                && !updated.getBackPrice().trim().equals("-")
                                ? updated.getBackPrice() : "0.00");
                        tvBackAmount.setText(updated.getBackSize() != null
                                && !updated.getBackSize().trim().equals("")
                                && !updated.getBackSize().trim().equals("-")
                                ? updated.getBackSize() : "0.00");
                        // Blink the back box when the back price changed since the last tick
                        if (!lastBackRate.equals("") && !lastBackRate.equals(updated.getBackPrice() != null
                                && !updated.getBackPrice().equals("")
                                ? updated.getBackPrice() : "")) {
                            AppUtils.blinkBackDark(context, llBack);
                        }
                        // Remembered for the next tick. An empty value means the first tick, or a
                        // missing price, never triggers a blink.
                        lastBackRate = (updated.getBackPrice() == null || updated.getBackPrice().equals(""))
                                ? "" : updated.getBackPrice();
                        tvLayRate.setText("0");
                        tvLayAmount.setText("00");
                        // Suspended takes precedence over ball running in the overlay text. Place
                        // rejects both states.
                        if (updated.getSuspended() == 1) {
                            flSuspended.setVisibility(View.VISIBLE);
                            tvSuspended.setText("Suspended");
                        } else if (updated.getBallRunning() == 1) {
                            flSuspended.setVisibility(View.VISIBLE);
                            tvSuspended.setText("Ball Running");
                        } else {
                            flSuspended.setVisibility(View.GONE);
                        }

                        // The third book row is shown only when there are at least three runners.
                        // A fourth or later runner is never displayed.
                        int thirdVisibility = betRowsM.size() > 2 ? View.VISIBLE : View.GONE;
                        clBookThree.setVisibility(thirdVisibility);

                        // Other runners fill book two, then book three, in list order. For
                        // selectedIndex 0, rows 1 and 2 go there. For 1, rows 0 and 2. For 2, rows
                        // 0 and 1.
                        for (int j = 0; j < betRowsM.size(); j++) {
                            RunnerState runnerRow = betRowsM.get(j);
                            if (j == selectedIndex) {
                                // Selected runner: current and projected profit/loss
                                if (AppConfig.profitText.equals("0")) {
                                    tvProfLossNew.setText("");
                                    tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    // tvProfLossOld must hold an integer string. A non-numeric
                                    // profit/loss shown there throws on the UI thread.
                                    long oldPL_ = !tvProfLossOld.getText().toString().equals("")
                                            && !tvProfLossOld.getText().toString().equals("0")
                                            ? Long.parseLong(tvProfLossOld.getText().toString()) : 0;
                                    // The selected runner's projection adds walletText, while the
                                    // other book rows add profitText.
                                    long newPL_ = oldPL_ + Long.parseLong(AppConfig.walletText);
                                    tvProfLossNew.setText(" ➝ " + newPL_);
                                    tvProfLossNew.setTextColor(newPL_ > 0 || newPL_ >= 0
                                            ? context.getResources().getColor(R.color.profit_color)
                                            : context.getResources().getColor(R.color.loss_color));
                                }
                            } else if (j == 0 || (j == 1 && selectedIndex != 2)) {
                                // Second book row
                                clBookTwo.setVisibility(View.VISIBLE);
                                tvTeam2.setText(org.apache.commons.c.a_2.a(runnerRow.getRunner()));
                                long old2PL = 0;
                                if (runnerRow.getProfitLoss() == null || runnerRow.getProfitLoss().equalsIgnoreCase("")) {
                                    tvTeam2BookOld.setText("0");
                                } else {
                                    tvTeam2BookOld.setText(runnerRow.getProfitLoss());
                                    // Each row's profit/loss must be an integer string, because
                                    // this parse runs on the UI thread with no catch.
                                    old2PL = Long.parseLong(runnerRow.getProfitLoss());
                                }
                                tvTeam2BookOld.setTextColor(old2PL > 0 || old2PL >= 0
                                        ? context.getResources().getColor(R.color.profit_color)
                                        : context.getResources().getColor(R.color.loss_color));
                                if (AppConfig.profitText.equals("0")) {
                                    tvTeam2BookNew.setText("");
                                    tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    long oldPL2 = !tvTeam2BookOld.getText().toString().equals("")
                                            && !tvTeam2BookOld.getText().toString().equals("0")
                                            ? Long.parseLong(tvTeam2BookOld.getText().toString()) : 0;
                                    // The projected value is the old profit/loss plus profitText.
                                    // Example: old −200 and profitText 150 give " ➝ -50" in the
                                    // loss colour.
                                    long newPL2 = oldPL2 + Long.parseLong(AppConfig.profitText);
                                    tvTeam2BookNew.setText(" ➝ " + newPL2);
                                    tvTeam2BookNew.setTextColor(newPL2 > 0 || newPL2 >= 0
                                            ? context.getResources().getColor(R.color.profit_color)
                                            : context.getResources().getColor(R.color.loss_color));
                                }
                            } else if (j == 2 || (j == 1 && selectedIndex == 2)) {
                                // Third book row
                                clBookThree.setVisibility(View.VISIBLE);
                                tvTeam3.setText(org.apache.commons.c.a_2.a(runnerRow.getRunner()));
                                long old3PL = 0;
                                if (runnerRow.getProfitLoss() == null || runnerRow.getProfitLoss().equalsIgnoreCase("")) {
                                    tvTeam3BookOld.setText("0");
                                } else {
                                    tvTeam3BookOld.setText(runnerRow.getProfitLoss());
                                    old3PL = Long.parseLong(runnerRow.getProfitLoss());
                                }
                                tvTeam3BookOld.setTextColor(old3PL > 0 || old3PL >= 0
                                        ? context.getResources().getColor(R.color.profit_color)
                                        : context.getResources().getColor(R.color.loss_color));
                                if (AppConfig.profitText.equals("0")) {
                                    tvTeam3BookNew.setText("");
                                    tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    long oldPL3 = !tvTeam3BookOld.getText().toString().equals("")
                                            && !tvTeam3BookOld.getText().toString().equals("0")
                                            ? Long.parseLong(tvTeam3BookOld.getText().toString()) : 0;
                                    // Same projection as book two: old + profitText, with zero and
                                    // above in the profit colour.
                                    long newPL3 = oldPL3 + Long.parseLong(AppConfig.profitText);
                                    tvTeam3BookNew.setText(" ➝ " + newPL3);
                                    tvTeam3BookNew.setTextColor(newPL3 > 0 || newPL3 >= 0
                                            ? context.getResources().getColor(R.color.profit_color)
                                            : context.getResources().getColor(R.color.loss_color));
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    // ── Setters for shared static state ──────────────────────────────────────

    public static void setRunnerRows3(List<FancyMarket> list) {
        // Each setter copies into the existing list object instead of replacing it, so any
        // reference to the list sees the new rows. A null argument throws from addAll.
        backSelections.clear();
        backSelections.addAll(list);
    }

    public static void setMarketRowsF(List<FancyMarket> list) {
        laySelections.clear();
        laySelections.addAll(list);
    }

    public static void setBetRowsK(List<RunnerState> list) {
        runnerRows.clear();
        runnerRows.addAll(list);
    }

    public static void setBetRowsO(List<RunnerInfo> list) {
        marketRows.clear();
        marketRows.addAll(list);
    }

    public static void setBetRowsL(List<RunnerState> list) {
        backOddsList.clear();
        backOddsList.addAll(list);
    }

    public static void setMarketRowsH(List<FancyMarket> list) {
        layOddsList.clear();
        layOddsList.addAll(list);
    }

    public static void setMarketRowsJ(List<FancyMarket> list) {
        betRowsOK.clear();
        betRowsOK.addAll(list);
    }

    public static void setMarketRowsG(List<FancyMarket> list) {
        betRowsOL.clear();
        betRowsOL.addAll(list);
    }

    public static void setBetRowsN(List<RunnerInfo> list) {
        betRowsO.clear();
        betRowsO.addAll(list);
    }

    /**
     * The refresh loop and Place button index this list by selectedIndex. Changing its size while
     * a sheet is open cancels the bet on the next 300 ms tick.
     */
    public static void setBetRowsM(List<RunnerState> list) {
        betRowsM.clear();
        betRowsM.addAll(list);
    }
}
