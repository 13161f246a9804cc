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
 * Bottom sheet for placing a fancy-market bet. All state is static, so only one open sheet at a
 * time keeps consistent values.
 */
public class FancyBetSheet2 {
    public static ScheduledExecutorService refreshExecutor;
    public static List<InPlayModels.RunnerInfo> runnerRows = new ArrayList<>();
    public static List<InPlayModels.RunnerState> marketRows = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> backSelections = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> laySelections = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> layRunners = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> activeItems = new ArrayList<>();
    public static List<InPlayModels.RunnerState> bFilteredItems = new ArrayList<>();
    public static List<InPlayModels.RunnerState> cashOutRows = new ArrayList<>();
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
     * Shows the sheet for fancyData[position] and starts a 300 ms refresh from layRunners.
     * etBackCount holds the rate, etLayCount holds the whole-number stake.
     */
    public static void showPlaceBetSheet3(Context context, Activity activity,
                                          List<AmountEntry> amountList,
                                          List<InPlayModels.FancyMarket> fancyData,
                                          int position, String min_stack, String max_stack, String max_profit,
                                          FavoritesContract.FavoritesPresenter presenter, String eventName) {
        // The one-second debounce shares lastClickTime with Place Bet, so a second open within a
        // second is ignored, and so is a Place Bet tap within a second of opening.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Each open creates a fresh executor in the static field, and the dismiss listener shuts
        // down whichever executor the field holds when the sheet closes.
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
        InPlayModels.FancyMarket current = fancyData.get(position);
        runnerCount = fancyData.size();
        marketId = current.getMarketId();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(dialogView);
        // Outside taps cannot close the sheet, so it closes only through Cancel, a placed bet, a
        // vanished market or back navigation, all of which run the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Without this shutdown the 300 ms refresh task would keep running and touching this
        // sheet's views after it closes. awaitTermination(0) returns at once, so shutdownNow is
        // what cancels the periodic task.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown(); // Shutdown gracefully
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow(); // Force shutdown if necessary
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.deviceId = "";
        });
        dialogView.findViewById(R.id.clMainView);
        final LinearLayout back = dialogView.findViewById(R.id.ll_back);
        final TextView backRate = dialogView.findViewById(R.id.tv_back_rate);
        final TextView backAmount = dialogView.findViewById(R.id.tv_back_amount);
        final LinearLayout lay = dialogView.findViewById(R.id.ll_lay);
        final TextView layRate = dialogView.findViewById(R.id.tv_lay_rate);
        final TextView layAmount = dialogView.findViewById(R.id.tv_lay_amount);
        // Set both to default background
        back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        lay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        final TextView teamOne = dialogView.findViewById(R.id.tv_team_one);
        final TextView stackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        final TextView maxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        final EditText etBackCount = dialogView.findViewById(R.id.tvBackCount);
        final ImageView decrement1 = dialogView.findViewById(R.id.ivLayMinus);
        final EditText etLayCount = dialogView.findViewById(R.id.tvLayCount);
        final ImageView increment1 = dialogView.findViewById(R.id.ivLayPlus);
        final RecyclerView rvAmounts = dialogView.findViewById(R.id.rvMyAmount);
        final TextView cancel = dialogView.findViewById(R.id.tvCancelBet);
        final TextView placeBet = dialogView.findViewById(R.id.tvPlaceBet);

        final FrameLayout flSuspended1 = dialogView.findViewById(R.id.flSuspended1);
        final TextView tvSuspended1 = dialogView.findViewById(R.id.tvSuspended1);

        AppUtils.setupNumericKeypad(dialogView, cancel, placeBet, decrement1, increment1, etBackCount, etLayCount, context,
                "", AppConfig.toggleU ? "back" : "lay", "all");
        // ---- Set values ----
        stackMinMax.setText("STAKE : " + min_stack + " - " + max_stack);
        maxProfit.setText("MAX-PROFIT : " + max_profit);
        teamOne.setText(org.apache.commons.c.a_2.a(current.getTitle()));
        // An empty or missing rate shows "00" until the first refresh replaces it with the live
        // value or "0.00".
        String backValue = current.getBack() != null && !current.getBack().trim().equals("") ? current.getBack() : "00";
        backRate.setText(backValue);
        String layValue = current.getLay() != null && !current.getLay().equals("") ? current.getLay() : "00";
        layRate.setText(layValue);

        // Preset stake amounts are laid out six per row.
        rvAmounts.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvAmounts.setNestedScrollingEnabled(false);
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountList, etLayCount,
                backAmount, layAmount, placeBet, new androidx.fragment.app.e(), "F3", betMode);
        rvAmounts.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "back" : "lay");

        // Preselect the current rate of the chosen side, if it is usable
        if (AppConfig.toggleU) {
            // A rate counts as usable only when it is not null, blank, "-" or "0". Only then is it
            // preselected, with the stake reset to "0".
            if (current.getBack() != null && !current.getBack().trim().equals("") && !current.getBack().trim().equals("-") && !current.getBack().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    betType = "back";
                    etBackCount.setText(current.getBack());
                    betAmount = current.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (current.getLay() != null && !current.getLay().trim().equals("") && !current.getLay().trim().equals("-") && !current.getLay().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    betType = "lay";
                    etBackCount.setText(current.getLay());
                    betAmount = current.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        back.setOnClickListener(v -> {
            // Clicks act only when layRunners is non-empty and its size equals runnerCount.
            // Otherwise selectedIndex may not point at this market until the refresh task finds it
            // again by marketId.
            if (layRunners.isEmpty() || runnerCount != layRunners.size())
                return;
            // Reads the live row from layRunners, not the fancyData snapshot the sheet opened
            // with.
            InPlayModels.FancyMarket data = layRunners.get(selectedIndex);
            if (data.getBack() == null || data.getBack().trim().equals("") || data.getBack().trim().equals("-") || data.getBack().trim().equals("0"))
                return;
            else {
                try {
                    // toggleU decides whether the stake watcher shows profit or stake, so it must
                    // switch before the stake text changes.
                    if (!AppConfig.toggleU) {
                        AppConfig.toggleU = true;
                    }
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    AppUtils.setupNumericKeypad(dialogView, cancel, placeBet, decrement1, increment1, etBackCount, etLayCount, context,
                            "", "back", "all");
                    adapter.setSide("back");
                    etLayCount.setText("0");
                    betType = "back";
                    etBackCount.setText(data.getBack());
                    betAmount = data.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lay.setOnClickListener(v -> {
            if (layRunners.isEmpty() || runnerCount != layRunners.size()) return;
            InPlayModels.FancyMarket data = layRunners.get(selectedIndex);
            if (data.getLay() == null || data.getLay().trim().equals("") || data.getLay().trim().equals("-") || data.getLay().trim().equals("0"))
                return;
            else {
                try {
                    // Switching toggleU to lay makes the watcher show the stake rather than the
                    // profit.
                    if (AppConfig.toggleU) {
                        AppConfig.toggleU = false;
                    }
                    etLayCount.setText("0");
                    AppUtils.setupNumericKeypad(dialogView, cancel, placeBet, decrement1, increment1, etBackCount, etLayCount, context,
                            "", "lay", "all");
                    adapter.setSide("lay");
                    betType = "lay";
                    etBackCount.setText(data.getLay());
                    betAmount = data.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        etLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the Place Bet text whenever the stake changes. With rate 1.5 and
                // stake 200 it shows (1.5 - 1) * 200 = 100 for back, and 200, the stake itself,
                // for lay.
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-")) {
                        try {
                            double betPrice = Double.parseDouble(etBackCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##");
                            betPrice = Double.parseDouble(df.format(betPrice));
                            // Rates of 1 or below leave the button text unchanged. A stake with a
                            // decimal point fails Long.parseLong and is swallowed the same way.
                            if (betPrice > 1) {
                                long potentialWin = (long) Double.parseDouble(df.format((betPrice - 1) * Long.parseLong(etLayCount.getText().toString())));
                                AppUtils.setPlaceBetText(placeBet, AppConfig.toggleU ? potentialWin + "" : etLayCount.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(placeBet,"0");
                }
            }
        });



        cancel.setOnClickListener(v -> {
            etLayCount.setText("0");
            dialog.dismiss();
        });

        placeBet.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();
            if (!AppUtils.isNetworkConnected(context)) {//No Internet
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            } else if (layRunners.isEmpty() || runnerCount != layRunners.size()) {
                return;
            }
            InPlayModels.FancyMarket data = layRunners.get(selectedIndex);
            // Suspension and ball-running come from the latest refreshed row, so a bet is refused
            // even if the overlay has not updated yet.
            if (data.getBallRunning() == 1 || data.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }
            double value = 0;
            try {
                if (etBackCount.getText().toString().equals("") || etBackCount.getText().toString().equals("-") || etBackCount.getText().toString().equals("0.00")) {
                    value = 0;
                } else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    double price = Double.parseDouble(etBackCount.getText().toString());
                    value = Double.parseDouble(df.format(price));
                }
            } catch (Exception ignored) {
            }

            // An empty field, "-", "0.00" or unparsable text all end up as 0 here, so each is
            // rejected as a rate error.
            if (value < 1.01) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                return;
            }
            long amount = 0;
            try {
                if (etLayCount.getText().toString().trim().equals("") || etLayCount.getText().toString().trim().equals("-")) {
                    amount = 0;
                } else
                    amount = Long.parseLong(etLayCount.getText().toString());
            } catch (Exception ignored) {
            }

            // The stake must be a positive whole number. Empty, "-", decimals and overflow all
            // become 0 and are rejected.
            if (amount <= 0) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                return;
            }

            JsonObject fm = new JsonObject();
            String price = etLayCount.getText().toString();
            String rate = "";
            if (betType.equals("back")) rate = data.getBack();
            else if (betType.equals("lay")) rate = data.getLay();
            // Only places the bet if the live rate string still equals the rate field exactly. If
            // the market moved since selection, it shows run_changed and sends nothing. An empty
            // betType gives an empty rate, which matches only an empty field.
            if (rate.equals(etBackCount.getText().toString())) {
                fm.a(context.getString(R.string.pksize), price);
                fm.a(context.getString(R.string.pkprice), etBackCount.getText().toString());
                fm.a(context.getString(R.string.pkrunner), data.getTitle());
                fm.a(context.getString(R.string.pkbettype), betType);
                fm.a(context.getString(R.string.pkmtype), data.getMType());
                fm.a(context.getString(R.string.pkmarketid), data.getMarketId());
                fm.a(context.getString(R.string.pkeventid), data.getEventId());
                fm.a(context.getString(R.string.pkselectionid), data.getMarketId());
                fm.a(context.getString(R.string.pkrate), rate);
                fm.a(context.getString(R.string.pkeventname), eventName);
                fm.a(context.getString(R.string.pkmarketname), data.getTitle());
                fm.a(context.getString(R.string.pksportsid), data.getSportId());
                // The stake is reset to "0" before dismissing, so the next sheet's watcher starts
                // from a zero stake.
                presenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), fm);
                etLayCount.setText("0");
                dialog.dismiss();
            } else
                Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
        });

        // The first run is immediate, then every 300 ms. Each tick hops to the UI thread because
        // it writes to views.
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!layRunners.isEmpty() && runnerCount == layRunners.size()) {
                                InPlayModels.FancyMarket data = layRunners.get(selectedIndex);
                                backRate.setText(data.getBack()!=null && !data.getBack().trim().equals("") ? data.getBack() : "0.00");

                                // A blink happens only when a previous value was recorded and
                                // differs. The first tick only records, and a change from empty to
                                // a value does not blink.
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(data.getBack()!=null && !data.getBack().equals("") ? data.getBack() : "")) {
                                        AppUtils.blinkBackDark(context, back);
                                    }
                                    lastBackOdds = data.getBack()!=null && !data.getBack().equals("") ? data.getBack() : "";
                                } else {
                                    lastBackOdds = data.getBack()!=null && !data.getBack().equals("") ? data.getBack() : "";
                                }

                                layRate.setText(data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "0.00");
                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "")) {
                                        AppUtils.blinkBackLay(context, lay);
                                    }
                                    lastLayOdds = data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "";
                                } else {
                                    lastLayOdds = data.getLay()!=null && !data.getLay().equals("") ? data.getLay() : "";
                                }
                                // === Suspended & Ball Running Logic ===
                                if (data.getSuspended() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Suspended");
                                } else if (data.getBallRunning() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Ball Running");
                                } else {
                                    flSuspended1.setVisibility(View.GONE);
                                }
                            } else {
                                // The list size changed, so the market is looked up again by
                                // marketId. Updating runnerCount lets the next tick and the click
                                // handlers pass their guard.
                                int newIndex = AppUtils.indexOfItem(layRunners, marketId);
                                if (newIndex != -1) {
                                    // found the same marketId in new list, update selectedIndex
                                    selectedIndex = newIndex;
                                    runnerCount = layRunners.size();
                                } else {
                                    // item no longer present: notify and close the dialog
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    // Dismissing also triggers the listener above, which stops
                                    // this refresh task.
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
     * Replaces the previous contents in place, so holders of the same list reference see the new
     * items.
     */
    public static void setFancyItems(List<InPlayModels.FancyMarket> items) {
        backSelections.clear();
        backSelections.addAll(items);
    }
}
