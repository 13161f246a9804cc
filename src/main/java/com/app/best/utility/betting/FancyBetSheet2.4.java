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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FancyBetSheet2 {
    public static List<InPlayModels.RunnerInfo> betRowsF = new ArrayList<>();
    public static List<InPlayModels.RunnerState> betRowsF1 = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> betRowsLy = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> betRowsLy2 = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> betRowsBM = new ArrayList<>();
    public static List<InPlayModels.FancyMarket> betRowsL = new ArrayList<>();
    public static List<InPlayModels.RunnerState> betRowsBM1 = new ArrayList<>();
    public static List<InPlayModels.RunnerState> betRowsBMC = new ArrayList<>();
    public static List<InPlayModels.RunnerInfo> betRowsN = new ArrayList<>();
    public static List<InPlayModels.RunnerInfo> betRowsO = new ArrayList<>();
    public static ScheduledExecutorService refreshExecutor;
    public static long lastClickTime = 0;
    public static int contestCount = 0;
    public static String contestId = "";
    public static int selectedPosition = 0;
    public static String lastBackOddsF = "";
    public static String lastLayOddsF = "";
    public static String selectedOdd = "";
    public static String selectionId = "";
    public static String marketType = "";
    public static String runnerName = "";
    public static String stakeValue = "";
    public static String editBackLay = "";
    public static String lastBackOdds = "";
    public static String lastLayOdds = "";

    public static void showFancyBetSheet(final Context context, final Activity activity, final List<AmountEntry> amountList,
                                         final List<InPlayModels.FancyMarket> posList, final int position, final String currentStack, final String maxStack,
                                         final String maxProfit, final FavoritesContract.FavoritesPresenter favoritesPresenter, final String eventName) {
        // The open debounce and the place-bet debounce share this static timestamp. A Place Bet
        // tap within 1 s of opening the sheet is therefore ignored, and so is reopening a sheet
        // within 1 s of placing a bet.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new executor is created on every open and stored in the static field. The dismiss
        // listener and the refresh scheduling read the field, so they act on whichever executor
        // was created last.
        refreshExecutor = Executors.newScheduledThreadPool(1);

        // These statics are reset so values from a previously opened sheet do not carry over. The
        // empty last-odds values also stop the first refresh tick from blinking.
        lastBackOdds = "";
        lastLayOdds = "";
        selectedOdd = "";
        editBackLay = "";
        stakeValue = "";
        marketType = "";
        runnerName = "";
        selectionId = "";
        lastLayOddsF = "";
        lastBackOddsF = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedPosition = position;

        // The position must be valid for posList. The list size and market id are kept so the
        // refresh task can tell when the list has been rebuilt and find this market again.
        final InPlayModels.FancyMarket item = posList.get(position);
        contestCount = posList.size();
        contestId = item.getMarketId();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();

        // Stop the odds refresh once the sheet is closed
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // shutdown stops further ticks. awaitTermination with 0 seconds returns at
                    // once, and shutdownNow then interrupts a tick that is still running.
                    if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                        refreshExecutor.shutdown();
                        refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                        refreshExecutor.shutdownNow();
                    }
                } catch (InterruptedException e) {}
                // This sits outside the try, so the reset happens even if the interrupt path is
                // taken.
                AppConfig.deviceId = "";
            }
        });

        dialogView.findViewById(R.id.clMainView);
        final LinearLayout ll_back = dialogView.findViewById(R.id.ll_back);
        final TextView tv_back_rate = dialogView.findViewById(R.id.tv_back_rate);
        final TextView tv_back_amount = dialogView.findViewById(R.id.tv_back_amount);
        final LinearLayout ll_lay = dialogView.findViewById(R.id.ll_lay);
        final TextView tv_lay_rate = dialogView.findViewById(R.id.tv_lay_rate);
        final TextView tv_lay_amount = dialogView.findViewById(R.id.tv_lay_amount);
        ll_back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        ll_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));
        final TextView tv_team_one = dialogView.findViewById(R.id.tv_team_one);
        final TextView tvStackMinMax = dialogView.findViewById(R.id.tvStackMinMax);
        final TextView tvMaxProfit = dialogView.findViewById(R.id.tvMaxProfit);
        final EditText tvBackCount = dialogView.findViewById(R.id.tvBackCount);
        final ImageView ivLayMinus = dialogView.findViewById(R.id.ivLayMinus);
        final EditText tvLayCount = dialogView.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus = dialogView.findViewById(R.id.ivLayPlus);
        final RecyclerView rvMyAmount = dialogView.findViewById(R.id.rvMyAmount);
        final TextView tvCancelBet = dialogView.findViewById(R.id.tvCancelBet);
        final TextView tvPlaceBet = dialogView.findViewById(R.id.tvPlaceBet);
        final FrameLayout flSuspended1 = dialogView.findViewById(R.id.flSuspended1);
        final TextView tvSuspended1 = dialogView.findViewById(R.id.tvSuspended1);

        // The initial side comes from AppConfig.toggleU: true opens on back (yes) and false opens
        // on lay (no).
        String type = AppConfig.toggleU ? "back" : "lay";
        AppUtils.setupNumericKeypad(dialogView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", type, "all");
        tvStackMinMax.setText("STAKE : " + currentStack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tv_team_one.setText(org.apache.commons.c.a_2.a(item.getTitle()));

        // A null or empty value shows as "00". The yes fields are not trimmed before the empty
        // check, unlike the no fields.
        tv_back_rate.setText(item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "00");
        tv_back_amount.setText(item.getYesRate() != null && !item.getYesRate().equals("") ? item.getYesRate() : "00");
        tv_lay_rate.setText(item.getNo() != null && !item.getNo().trim().equals("") ? item.getNo() : "00");
        tv_lay_amount.setText(item.getNoRate() != null && !item.getNoRate().trim().equals("") ? item.getNoRate() : "00");

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        final EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tv_back_amount, tv_lay_amount, tvPlaceBet, new androidx.fragment.app.e(), "F1", editBackLay);
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "back" : "lay");

        if (AppConfig.toggleU) {
            // The price and rate are prefilled only when the yes value is not empty, "-" or "0".
            // Otherwise marketType stays "" and the price field is left as it was.
            if (!item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    marketType = "back";
                    editBackLay = "back1";
                    tvBackCount.setText(item.getYes());
                    selectedOdd = item.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    marketType = "lay";
                    editBackLay = "lay1";
                    tvBackCount.setText(item.getNo());
                    selectedOdd = item.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while the live list size differs from the recorded count. The
                // refresh task re-syncs the index within one 300 ms tick.
                if (!betRowsLy2.isEmpty() && contestCount == betRowsLy2.size()) {
                    InPlayModels.FancyMarket item = betRowsLy2.get(selectedPosition);
                    if (item != null && !item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                        try {
                            // toggleU lives in AppConfig, so the next sheet opens on the side
                            // chosen here.
                            if (!AppConfig.toggleU) AppConfig.toggleU = true;
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            tvLayCount.setText("0");
                            AppUtils.setupNumericKeypad(dialogView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
                            adapter.setSide("back");
                            marketType = "back";
                            editBackLay = "back1";
                            tvBackCount.setText(item.getYes());
                            selectedOdd = item.getYesRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        ll_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!betRowsLy2.isEmpty() && contestCount == betRowsLy2.size()) {
                    InPlayModels.FancyMarket item = betRowsLy2.get(selectedPosition);
                    if (item != null && !item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleU) AppConfig.toggleU = false;
                            AppUtils.setupNumericKeypad(dialogView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "lay", "all");
                            adapter.setSide("lay");
                            tvLayCount.setText("0");
                            marketType = "lay";
                            editBackLay = "lay1";
                            tvBackCount.setText(item.getNo());
                            selectedOdd = item.getNoRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    try {
                        if (AppConfig.toggleU) {
                            // "250" becomes 250 * 100 / 100 = 250, so the displayed stake equals
                            // the typed value. Non-numeric or out-of-range input throws, the
                            // exception is caught, and the button text keeps its previous value.
                            long stake = Long.parseLong(tvLayCount.getText().toString()) * 100 / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, "" + stake);
                        } else {
                            // Parsed only to reject non-numeric input
                            Long.parseLong(tvLayCount.getText().toString());
                            AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty stake field shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLayCount.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same timestamp as the open debounce, so it also blocks a double
                // tap on Place Bet.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkConnected(context)) {
                    // Placement is skipped silently while the list size does not match the
                    // recorded count, because the cached index may point at another market.
                    if (betRowsLy2.isEmpty() || contestCount != betRowsLy2.size()) {
                        return;
                    }

                    final InPlayModels.FancyMarket apiData = betRowsLy2.get(selectedPosition);
                    // Only the suspended flag blocks placement. The overlay in the refresh task is
                    // also shown when getStatusApi() returns 1.
                    if (apiData.getSuspended() == 1) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        return;
                    }
                    // The stake is sent exactly as typed, without being parsed again here.
                    final String amount = tvLayCount.getText().toString();
                    JsonObject formFields = new JsonObject();
                    formFields.a(context.getString(R.string.pksize), amount);
                    formFields.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                    formFields.a(context.getString(R.string.pkrunner), apiData.getTitle());
                    formFields.a(context.getString(R.string.pkbettype), marketType);
                    formFields.a(context.getString(R.string.pkmtype), apiData.getMType());
                    formFields.a(context.getString(R.string.pkmarketid), apiData.getMarketId());
                    formFields.a(context.getString(R.string.pkeventid), apiData.getEventId());
                    formFields.a(context.getString(R.string.pkselectionid), apiData.getMarketId()); // fancy = selection == market
                    formFields.a(context.getString(R.string.pkrate), "100");
                    formFields.a(context.getString(R.string.pkeventname), eventName);
                    formFields.a(context.getString(R.string.pkmarketname), apiData.getTitle());
                    formFields.a(context.getString(R.string.pksportsid), apiData.getSportId());
                    // The sheet is reset and closed right after the request is handed to the
                    // presenter, without waiting for its result.
                    favoritesPresenter.saveFavoriteOrder(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                    tvLayCount.setText("0");
                    bottomSheetDialog.dismiss();
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });

        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            final Runnable refreshTask = new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cached index is used only while the list size still matches the
                            // recorded count. A size change means rows may have shifted, so the
                            // code falls through to the lookup by market id.
                            if (!betRowsLy2.isEmpty() && contestCount == betRowsLy2.size()) {
                                final InPlayModels.FancyMarket updateData = betRowsLy2.get(selectedPosition);

                                tv_back_rate.setText(updateData.getYes() != null && !updateData.getYes().equals("") ? updateData.getYes() : "00");
                                tv_back_amount.setText(updateData.getYesRate() != null && !updateData.getYesRate().equals("") ? updateData.getYesRate() : "00");

                                // A blink happens only when an earlier value exists and differs
                                // from the new one. Missing odds are stored as "", so going from a
                                // value to empty blinks, but going from empty to a value does not.
                                if (!lastBackOdds.equals("")) {
                                    if (!lastBackOdds.equals(updateData.getYes() != null && !updateData.getYes().equals("") ? updateData.getYes() : "")) {
                                        AppUtils.blinkBackDark(context, ll_back);
                                    }
                                }

                                // The comparison value uses "" for missing odds while the label
                                // shows "00", so "00" is never stored here.
                                lastBackOdds = (updateData.getYes() != null && !updateData.getYes().equals("")) ? updateData.getYes() : "";

                                tv_lay_rate.setText(updateData.getNo() != null && !updateData.getNo().trim().equals("") ? updateData.getNo() : "00");
                                tv_lay_amount.setText(updateData.getNoRate() != null && !updateData.getNoRate().trim().equals("") ? updateData.getNoRate() : "00");

                                if (!lastLayOdds.equals("")) {
                                    if (!lastLayOdds.equals(updateData.getNo() != null && !updateData.getNo().equals("") ? updateData.getNo() : "")) {
                                        AppUtils.blinkBackLay(context, ll_lay);
                                    }
                                }

                                lastLayOdds = (updateData.getNo() != null && !updateData.getNo().equals("")) ? updateData.getNo() : "";

                                // The overlay appears when either flag is 1 and is hidden as soon
                                // as both clear.
                                if (updateData.getSuspended() == 1 || updateData.getStatusApi() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Suspended");
                                } else {
                                    flSuspended1.setVisibility(View.GONE);
                                }
                                // This returns so the relocation below runs only when the size
                                // check fails.
                                return;
                            }

                            // The list was rebuilt: find the market again by its id, or cancel the bet if it is gone
                            int relocatedIdx = AppUtils.indexOfItem(betRowsLy2, contestId);
                            // The count is updated with the index so the next tick passes the size
                            // check again.
                            if (relocatedIdx != -1) {
                                selectedPosition = relocatedIdx;
                                contestCount = betRowsLy2.size();
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                // Dismissing runs the dismiss listener, which shuts down this
                                // schedule.
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            };
            // The task runs at once and then every 300 ms until the dismiss listener shuts the
            // executor down. Each tick only posts its work to the UI thread, so the views and the
            // selection statics are touched on the main thread.
            refreshExecutor.scheduleAtFixedRate(refreshTask, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
