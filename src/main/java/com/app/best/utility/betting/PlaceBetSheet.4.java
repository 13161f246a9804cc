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
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All bet-sheet state lives in static fields, so only one sheet's values are current at a time and
 * each call to showFancyBet overwrites what the previous sheet left.
 */
public class PlaceBetSheet {
    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    /**
     * Replaces the contents in place, so code holding the same list reference sees the new items.
     * Passing pendingBets itself leaves it empty, because clear() runs before addAll().
     */
    public static void setPendingItems(List<RunnerInfo> items) {
        pendingBets.clear();
        pendingBets.addAll(items);
    }

    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarkets = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();

    public static List<RunnerState> backMarkets2 = new ArrayList<>();
    public static List<RunnerState> layMarkets2 = new ArrayList<>();

    public static List<FancyMarket> fancyMarketList2 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList3 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList4 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList5 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList1 = new ArrayList<>();

    public static long lastClickTime = 0;

    public static int runners = 0;
    public static String matchId = "";
    public static int indexA = 0;
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectId = "";
    public static String betBack = "";
    public static String runner = "";
    public static String bet = "";
    public static String rate = "";
    public static String lastBackRate = "";
    public static String lastLayRate = "";

    public static void showFancyBet(Context context, Activity activity, List<AmountEntry> amountList1,
                                    int selectedIndex, List<FancyMarket> fancyMarketList,
                                    String minStake, String maxStake, String maxProfit, InplayDetailsContract.View2 view2) {
        // Drops a second open within one second. Place Bet shares lastClickTime, so a Place Bet
        // tap in the first second after opening is ignored too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread scheduler for the price ticker. The dismiss
        // listener shuts down whatever this field references at dismissal.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clear the previous sheet's selection and blink history so nothing carries over into this
        // one.
        lastLayRate = "";
        lastBackRate = "";
        rate = "";
        bet = "";
        runner = "";
        betBack = "";
        selectId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        indexA = selectedIndex;
        // selectedIndex must be valid for fancyMarketList. runners records the list size so later
        // code can tell when the live list has changed shape.
        FancyMarket fancyMarket = fancyMarketList.get(selectedIndex);
        runners = fancyMarketList.size();
        // The market id is kept so the row can be found again by id if the live list is rebuilt.
        matchId = fancyMarket.getMarketId();
        View bottomSheet = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(bottomSheet);
        // Outside taps do not close the sheet. Cancel, Place Bet, the back key and the ticker's
        // market-gone path do.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // A zero timeout returns immediately, so the UI thread never blocks.
                        // shutdownNow() then interrupts any tick still running.
                        scheduler.awaitTermination(0L, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {

                }
                AppConfig.searchQuery = "";
            }
        });
        bottomSheet.findViewById(R.id.clMainView);
        LinearLayout llBack = bottomSheet.findViewById(R.id.ll_back);
        TextView tvBackRate = bottomSheet.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = bottomSheet.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = bottomSheet.findViewById(R.id.ll_lay);
        TextView tvLayRate = bottomSheet.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = bottomSheet.findViewById(R.id.tv_lay_amount);

        llBack.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));
        TextView tvRunnerName = bottomSheet.findViewById(R.id.tv_team_one);
        TextView tvMinMaxBet = bottomSheet.findViewById(R.id.tvStackMinMax);
        TextView tvMaxPro = bottomSheet.findViewById(R.id.tvMaxProfit);
        EditText etLayAmount = bottomSheet.findViewById(R.id.tvBackCount);
        ImageView ivMinus = bottomSheet.findViewById(R.id.ivLayMinus);
        EditText tvBackCount = bottomSheet.findViewById(R.id.tvLayCount);
        ImageView ivAdd = bottomSheet.findViewById(R.id.ivLayPlus);
        RecyclerView rvAmount = bottomSheet.findViewById(R.id.rvMyAmount);
        TextView tvCancel = bottomSheet.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = bottomSheet.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = bottomSheet.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = bottomSheet.findViewById(R.id.tvSuspended1);

        // toggleU persists between sheets. Back taps set it true and lay taps set it false, so a
        // new sheet opens on the last side chosen.
        String mType = AppConfig.toggleU ? "back" : "lay";
        AppUtils.setupNumericKeypad(bottomSheet, tvCancel, tvPlaceBet, ivMinus, ivAdd, etLayAmount, tvBackCount, context, "", mType, "all");

        tvMinMaxBet.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxPro.setText("MAX-PROFIT : " + maxProfit);
        tvRunnerName.setText(org.apache.commons.c.a_2.a(fancyMarket.getTitle()));
        // Missing prices show "00". The yes fields are checked untrimmed, while the no fields
        // below are trimmed.
        tvBackRate.setText(fancyMarket.getYes() != null && !fancyMarket.getYes().equals("") ? fancyMarket.getYes() : "00");
        tvBackAmount.setText(fancyMarket.getYesRate() != null && !fancyMarket.getYesRate().equals("") ? fancyMarket.getYesRate() : "00");
        tvLayRate.setText(fancyMarket.getNo() != null && !fancyMarket.getNo().trim().equals("") ? fancyMarket.getNo() : "00");
        tvLayAmount.setText(fancyMarket.getNoRate() != null && !fancyMarket.getNoRate().trim().equals("") ? fancyMarket.getNoRate() : "00");
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        rvAmount.setLayoutManager(layoutManager);
        rvAmount.setNestedScrollingEnabled(false);

        // bet was cleared above and is only set after this line, so the adapter receives an empty
        // string.
        EditBetAmountAdapter editBetAmountAdapter = new EditBetAmountAdapter(context, amountList1, tvBackCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.e(), "F1", bet);
        rvAmount.setAdapter(editBetAmountAdapter);

        editBetAmountAdapter.setSide(AppConfig.toggleU ? "back" : "lay");

        if (AppConfig.toggleU) {
            // The price box is prefilled only when the price is not blank, "-" or "0". Otherwise
            // the stake stays as it was and betBack stays empty.
            if (!fancyMarket.getYes().trim().equals("") && !fancyMarket.getYes().trim().equals("-") && !fancyMarket.getYes().trim().equals("0")) {
                try {
                    tvBackCount.setText("0");
                    betBack = "back";
                    bet = "back1";
                    etLayAmount.setText(fancyMarket.getYes());
                    rate = fancyMarket.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancyMarket.getNo().trim().equals("") && !fancyMarket.getNo().trim().equals("-") && !fancyMarket.getNo().trim().equals("0")) {
                try {
                    tvBackCount.setText("0");
                    betBack = "lay";
                    bet = "lay1";
                    etLayAmount.setText(fancyMarket.getNo());
                    rate = fancyMarket.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reads the live row from fancyMarketList2, not the list the sheet opened with. Taps do
        // nothing while that list is empty or its size differs from the snapshot, because indexA
        // may then point at another market.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fancyMarketList2.isEmpty() && runners == fancyMarketList2.size()) {
                    FancyMarket fm = fancyMarketList2.get(indexA);
                    if (!fm.getYes().trim().equals("") && !fm.getYes().trim().equals("-") && !fm.getYes().trim().equals("0")) {
                        try {
                            if(!AppConfig.toggleU) {
                                AppConfig.toggleU = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            tvBackCount.setText("0");
                            AppUtils.setupNumericKeypad(bottomSheet, tvCancel, tvPlaceBet, ivMinus, ivAdd, etLayAmount, tvBackCount, context, "", "back", "all");
                            editBetAmountAdapter.setSide("back");
                            betBack = "back";
                            bet = "back1";
                            etLayAmount.setText(fm.getYes());
                            rate = fm.getYesRate();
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
                if (!fancyMarketList2.isEmpty() && runners == fancyMarketList2.size()) {
                    FancyMarket fm = fancyMarketList2.get(indexA);
                    if (!fm.getNo().trim().equals("") && !fm.getNo().trim().equals("-") && !fm.getNo().trim().equals("0")) {
                        try {
                            if(AppConfig.toggleU) {
                                AppConfig.toggleU = false;
                            }
                            tvBackCount.setText("0");
                            AppUtils.setupNumericKeypad(bottomSheet, tvCancel, tvPlaceBet, ivMinus, ivAdd, etLayAmount, tvBackCount, context, "", "lay", "all");
                            editBetAmountAdapter.setSide("lay");
                            betBack = "lay";
                            bet = "lay1";
                            etLayAmount.setText(fm.getNo());
                            rate = fm.getNoRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvBackCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleU) {
                        try {
                            // Multiplying and then dividing by 100 leaves the value unchanged, for
                            // example 250 → 25000 → 250. Text with surrounding spaces passes the
                            // trim check above but fails to parse, so the label keeps its previous
                            // value.
                            long pro = Long.parseLong(tvBackCount.getText().toString()) * 100 / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, "" + pro);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Parsed only to reject non-numeric input; the raw text is shown
                            long pro = Long.parseLong(tvBackCount.getText().toString()) * 100 / 100;
                            AppUtils.setPlaceBetText(tvPlaceBet, tvBackCount.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An empty stake shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stake is reset before dismissing so a reused field does not keep the old
                // amount.
                tvBackCount.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the one-second debounce with opening the sheet, which also blocks a
                // double submit.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkConnected(context)) {
                    // If the live list no longer matches the snapshot, the tap is silently
                    // ignored. The ticker realigns indexA within 300 ms.
                    if (!fancyMarketList2.isEmpty() && runners == fancyMarketList2.size()) {
                        FancyMarket fm = fancyMarketList2.get(indexA);
                        // Only the suspended flag blocks the bet here. The ticker's overlay also
                        // shows for statusApi == 1.
                        if (fm.getSuspended() != 1) {
                            String size = tvBackCount.getText().toString();

                            JsonObject formFields = new JsonObject();
                            formFields.a(context.getString(R.string.pksize), size);
                            // The price sent is whatever is currently in the price field, which
                            // the keypad can change from the prefilled value.
                            formFields.a(context.getString(R.string.pkprice), etLayAmount.getText().toString());
                            formFields.a(context.getString(R.string.pkrunner), fm.getTitle());
                            formFields.a(context.getString(R.string.pkbettype), betBack);
                            formFields.a(context.getString(R.string.pkmtype), fm.getMType());
                            formFields.a(context.getString(R.string.pkmarketid), fm.getMarketId());
                            formFields.a(context.getString(R.string.pkeventid), fm.getEventId());
                            formFields.a(context.getString(R.string.pkselectionid), fm.getMarketId());
                            formFields.a(context.getString(R.string.pkrate), "100");
                            formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                            formFields.a(context.getString(R.string.pkmarketname), fm.getTitle());
                            formFields.a(context.getString(R.string.pksportsid), fm.getSportId());

                            // The request is handed off before the sheet closes. Dismissal then
                            // stops the ticker through the dismiss listener.
                            view2.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                            bottomSheetDialog.dismiss();
                            tvBackCount.setText("0");
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        }
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });

        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Refreshes every 300 ms, starting at once. Each tick hops to the UI thread because it
            // touches views, and it may close the dialog.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same size check as the click handlers, so indexA is only trusted
                            // while the list keeps the size it had when the index was taken.
                            if (!fancyMarketList2.isEmpty() && runners == fancyMarketList2.size()) {
                                FancyMarket m = fancyMarketList2.get(indexA);
                                // Back Rate, Amount
                                tvBackRate.setText(m.getYes() != null && !m.getYes().equals("") ? m.getYes() : "00");
                                tvBackAmount.setText(m.getYesRate() != null && !m.getYesRate().equals("") ? m.getYesRate() : "00");

                                // lastLayRate holds the previous yes price shown in the back box.
                                // It blinks only when a previous value exists, so the first tick
                                // after opening never blinks. A change to or from blank also
                                // counts as a change.
                                if (!lastLayRate.equals("")) {
                                    if (!lastLayRate.equals(m.getYes() != null && !m.getYes().equals("") ? m.getYes() : "")) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }

                                    lastLayRate = m.getYes() != null && !m.getYes().equals("") ? m.getYes() : "";
                                } else {
                                    lastLayRate = m.getYes() != null && !m.getYes().equals("") ? m.getYes() : "";
                                }

                                tvLayRate.setText(m.getNo() != null && !m.getNo().trim().equals("") ? m.getNo() : "00");
                                tvLayAmount.setText(m.getNoRate() != null && !m.getNoRate().trim().equals("") ? m.getNoRate() : "00");


                                // lastBackRate holds the previous no price shown in the lay box,
                                // with the same first-tick rule as above.
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals(m.getNo() != null && !m.getNo().equals("") ? m.getNo() : "")) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastBackRate = m.getNo() != null && !m.getNo().equals("") ? m.getNo() : "";
                                } else {
                                    lastBackRate = m.getNo() != null && !m.getNo().equals("") ? m.getNo() : "";
                                }

                                // Either flag shows the overlay. Place Bet checks only the
                                // suspended flag.
                                if (m.getSuspended() == 1 || m.getStatusApi() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspended1.setText("Suspended");
                                } else {
                                    flSuspended1.setVisibility(View.GONE);
                                }
                            } else {
                                // The list changed size, so the market is looked up by its id. If
                                // found, the new index and size are adopted so the next tick
                                // resumes normal updates. If the id is gone, the market has been
                                // removed, so the user is told and the sheet closes.
                                int index = AppUtils.indexOfItem(fancyMarketList2, matchId);
                                if (index != -1) {
                                    indexA = index;
                                    runners = fancyMarketList2.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    bottomSheetDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

    }

}
