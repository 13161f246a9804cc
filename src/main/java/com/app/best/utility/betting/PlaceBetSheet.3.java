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
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingContract.View2;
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
 * Bet-slip bottom sheet for one runner. The selection state lives in static fields, so it always
 * describes the most recently opened sheet. unmatchedBets is read as the live copy of the runner
 * list and is used only while its size equals runnerCount, so that selectedIndex still points at
 * the same runner.
 */
public class PlaceBetSheet {

    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<RunnerState> activeBets2 = new ArrayList<>();
    public static List<FancyMarket> selections = new ArrayList<>();
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    public static ScheduledExecutorService scheduler;
    /**
     * Both are captured when the sheet opens. runnerCount is compared against unmatchedBets.size()
     * on every refresh and on every tap.
     */
    public static int runnerCount = 0, selectedIndex = 0;
    public static String betType = "", runnerName = "", selectionId = "", selectedRate = "", marketId = "";
    public static long lastClickTime = 0;
    /**
     * These hold the last rates seen by the refresh loop. An empty value means nothing has been
     * recorded yet, and in that state no flash is shown.
     */
    public static String lastBackRate2 = "", lastLayRate2 = "";

    /**
     * Opens the sheet for runnerInfoList.get(position). position must be a valid index, or get
     * throws before any view is built. min, max and maxUP only feed the stake and max-profit
     * labels.
     */
    public static void showBetSheet(Context mContext
            , Activity activity
            , List<AmountEntry> listAmounts
            , int position
            , List<RunnerInfo> runnerInfoList
            , String min
            , String max
            , String maxUP
            , View2 mView
            , String markName) {

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The place-bet button checks this same timestamp. A place tap within one second of
        // opening the sheet is therefore ignored too.
        lastClickTime = SystemClock.elapsedRealtime();

        // Each open creates a fresh single-thread scheduler. The dismiss listener below is what
        // stops it.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clears the selection left over from the previous sheet. A runner without a usable price
        // then keeps selectedRate empty, and placing is refused.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        // This snapshot supplies selectionId and runnerName. Live prices come from unmatchedBets.
        RunnerInfo runnerInfo = runnerInfoList.get(position);
        runnerCount = runnerInfoList.size();
        marketId = runnerInfo.getMarketId();


        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setContentView(bottomSheetView);
        // Taps outside the sheet do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // awaitTermination(0) returns at once. shutdownNow then cancels the 300 ms
                    // refresh task, so it stops touching this dialog's views.
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {

                }
                AppConfig.searchQuery = "";
            }
        });


        ConstraintLayout clBookTwo = bottomSheetView.findViewById(R.id.clBookTwo);

        TextView tvTeam2 = bottomSheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = bottomSheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = bottomSheetView.findViewById(R.id.tvTeam2BookNew);


        ConstraintLayout clBookThree = bottomSheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3 = bottomSheetView.findViewById(R.id.tvTeam3);

        TextView tvTeam3BookOld = bottomSheetView.findViewById(R.id.tvTeam3BookOld);

        TextView tvTeam3BookNew = bottomSheetView.findViewById(R.id.tvTeam3BookNew);
        // The second and third book rows start hidden. Their "new" texts are still cleared below.
        clBookTwo.setVisibility(View.GONE);
        clBookThree.setVisibility(View.GONE);


        LinearLayout llBack = bottomSheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = bottomSheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = bottomSheetView.findViewById(R.id.tv_back_amount);

        LinearLayout llLay = bottomSheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = bottomSheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = bottomSheetView.findViewById(R.id.tv_lay_amount);

        TextView tvTeamOne = bottomSheetView.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = bottomSheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = bottomSheetView.findViewById(R.id.tvProfLossNew);

        TextView tvStackMinMax = bottomSheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = bottomSheetView.findViewById(R.id.tvMaxProfit);

        ImageView tvBackMinus = bottomSheetView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount1 = bottomSheetView.findViewById(R.id.tvBackCount);
        ImageView tvBackPlus = bottomSheetView.findViewById(R.id.ivBackPlus);
        tvBackMinus.setVisibility(View.INVISIBLE);
        tvBackPlus.setVisibility(View.INVISIBLE);

        ImageView tvLayMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount1 = bottomSheetView.findViewById(R.id.tvLayCount);
        ImageView tvLayPlus = bottomSheetView.findViewById(R.id.ivLayPlus);
        RecyclerView recyclerView = bottomSheetView.findViewById(R.id.rvMyAmount);
        FrameLayout frameLayout = bottomSheetView.findViewById(R.id.flSuspended);

        TextView tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended);
        TextView tvCancelBet = bottomSheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = bottomSheetView.findViewById(R.id.tvPlaceBet);

        // This local shadows the static field of the same name. Writes to the static field
        // therefore use PlaceBetSheet.betType.
        String betType = AppConfig.toggleS ? "back" : "lay";

        AppUtils.setupBetViews(bottomSheetView
                , tvCancelBet
                , tvPlaceBet
                , tvLayMinus
                , tvLayPlus
                , tvBackCount1
                , tvLayCount1
                , mContext, "mo", betType, "all");

        tvStackMinMax.setText("STAKE : " + min + " - " + max);
        tvMaxProfit.setText("MAX-PROFIT : " + maxUP);

        tvTeamOne.setText(org.apache.commons.c.a_2.a(runnerInfo.getRunnerName()));

        ////Profit and LOss
        long prof = 0;
        // A value that is not a number is still shown as-is, but prof stays 0 and gets the profit
        // colour.
        if (runnerInfo.getProfitLoss() != null && !runnerInfo.getProfitLoss().equals("")) {
            tvProfLossOld.setText(runnerInfo.getProfitLoss());

            try {
                prof = Long.parseLong(runnerInfo.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tvProfLossOld.setText("0");

        }
        // Zero and positive values get the profit colour. Only negative values get the loss
        // colour.
        tvProfLossOld.setTextColor(prof > 0 || prof >= 0 ? mContext.getResources().getColor(R.color.profit_color) : mContext.getResources().getColor(R.color.loss_color));
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");
        ////Profit and LOss

        String bkPrice1 = "0.00";
        // Missing, empty or "-" prices and sizes display as "0.00".
        if (runnerInfo.getBackPrice() != null && !runnerInfo.getBackPrice().trim().equals("") && !runnerInfo.getBackPrice().trim().equals("-")) {
            bkPrice1 = runnerInfo.getBackPrice();
        }
        tvBackRate.setText(bkPrice1);

        String bkSize = "0.00";
        if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
            bkSize = runnerInfo.getBackSize();
        }
        tvBackAmount.setText(bkSize);


        String layPrice = "0.00";
        if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
            layPrice = runnerInfo.getLayPrice();
        }
        tvLayRate.setText(layPrice);

        String laySize = "0.00";
        if (runnerInfo.getLaySize() != null && !runnerInfo.getLaySize().trim().equals("") && !runnerInfo.getLaySize().trim().equals("-")) {
            laySize = runnerInfo.getLaySize();
        }
        tvLayAmount.setText(laySize);

        // The quick-amount buttons are laid out in a six-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        final BetAmountAdapter amountAdapter = new BetAmountAdapter(mContext
                , listAmounts
                , tvLayCount1
                , tvBackCount1
                , tvPlaceBet
                , new androidx.fragment.app.e()
                , "MO"
                , AppConfig.toggleS ? "back" : "lay");

        recyclerView.setAdapter(amountAdapter);
        amountAdapter.setBetType((AppConfig.toggleS ? "back" : "lay"));
        // Prefill for the side chosen by AppConfig.toggleS. The rate always goes into tvBackCount1
        // and the stake in tvLayCount1 resets to "0", for both back and lay. If the side has no
        // value, selectedRate stays empty.
        if (AppConfig.toggleS) {
            if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    tvLayCount1.setText("0");
                    selectedRate = runnerInfo.getBackPrice();
                    tvBackCount1.setText(runnerInfo.getBackPrice());
                    selectionId = runnerInfo.getSelectionId() + "";
                    PlaceBetSheet.betType = "back";
                    runnerName = runnerInfo.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
                try {
                    tvLayCount1.setText("0");
                    PlaceBetSheet.betType = "lay";
                    selectedRate = runnerInfo.getLayPrice();
                    tvBackCount1.setText(runnerInfo.getLayPrice());
                    runnerName = runnerInfo.getRunnerName();
                    selectionId = runnerInfo.getSelectionId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        ////On Lay And On Back Click
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the prefill, a switch to back also rejects a price of "0" or "0.00". Taps
                // are ignored while the live list size differs from runnerCount.
                if (!unmatchedBets.isEmpty() && unmatchedBets.size() == runnerCount) {
                    RunnerInfo info = unmatchedBets.get(selectedIndex);
                    if (info.getBackPrice() != null && !info.getBackPrice().trim().equals("") && !info.getBackPrice().trim().equals("-") && !info.getBackPrice().trim().equals("0") && !info.getBackPrice().trim().equals("0.00")) {
                        try {
                            if (!AppConfig.toggleS) {
                                AppConfig.toggleS = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupBetViews(bottomSheetView
                                    , tvCancelBet
                                    , tvPlaceBet
                                    , tvLayMinus
                                    , tvLayPlus
                                    , tvBackCount1
                                    , tvLayCount1
                                    , mContext, "mo", "back", "all");
                            amountAdapter.setBetType("back");
                            tvLayCount1.setText("0");
                            selectedRate = info.getBackPrice();
                            tvBackCount1.setText(info.getBackPrice());
                            // The price comes from the live entry, while the id and name come from
                            // the snapshot taken at open. Both refer to the same index.
                            selectionId = runnerInfo.getSelectionId() + "";
                            PlaceBetSheet.betType = "back";
                            runnerName = runnerInfo.getRunnerName();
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
                if (!unmatchedBets.isEmpty() && unmatchedBets.size() == runnerCount) {
                    RunnerInfo info = unmatchedBets.get(selectedIndex);
                    // The lay switch uses the same rules as the back switch, reading the live lay
                    // price.
                    if (info.getLayPrice() != null && !info.getLayPrice().trim().equals("") && !info.getLayPrice().trim().equals("-") && !info.getLayPrice().trim().equals("0") && !info.getLayPrice().trim().equals("0.00")) {
                        try {
                            if (AppConfig.toggleS) {
                                AppConfig.toggleS = false;
                            }
                            AppUtils.setupBetViews(bottomSheetView
                                    , tvCancelBet
                                    , tvPlaceBet
                                    , tvLayMinus
                                    , tvLayPlus
                                    , tvBackCount1
                                    , tvLayCount1
                                    , mContext, "mo", "lay", "all");
                            amountAdapter.setBetType("lay");
                            tvLayCount1.setText("0");
                            AppConfig.toggleS = false;
                            PlaceBetSheet.betType = "lay";
                            selectedRate = info.getLayPrice();
                            tvBackCount1.setText(info.getLayPrice());
                            runnerName = runnerInfo.getRunnerName();
                            selectionId = runnerInfo.getSelectionId() + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        // Recomputes the profit when the stake changes. An empty stake zeroes the profit and the
        // button amount. A rate of 1 or less leaves the previous values in place.
        tvLayCount1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount1.getText().toString().trim().equals("")) {
                    if (!tvBackCount1.getText().toString().equals("") && !tvBackCount1.getText().toString().equals("-")) {
                        try {
                            double d = Double.parseDouble(tvBackCount1.getText().toString());

                            DecimalFormat df = new DecimalFormat("#.##");
                            double rate = Double.parseDouble(df.format(d));

                            if (rate > 1) {
                                // The rate is rounded to two places first. For example, 2.456
                                // becomes 2.46, and with a stake of 100 the profit is 146. The
                                // product is formatted again before the cast, because a double
                                // product can land just below the whole number, and a plain cast
                                // would truncate it one lower.
                                long profitt = (long) Double.parseDouble(df.format((rate - 1) * Long.parseLong(tvLayCount1.getText().toString())));
                                if (AppConfig.toggleS) {
                                    AppUtils.updateBackProfit(String.valueOf(profitt), (tvLayCount1.getText().toString()));
                                    // For back, the button shows the profit. For lay, it shows the
                                    // stake.
                                    AppUtils.setPlaceBetAmount(tvPlaceBet, profitt + "");
                                } else {
                                    AppUtils.updateLayProfit(String.valueOf(profitt), (tvLayCount1.getText().toString()));
                                    AppUtils.setPlaceBetAmount(tvPlaceBet, tvLayCount1.getText().toString());

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.updateBackProfit("0", ("0"));
                    } else {
                        AppUtils.updateLayProfit("0", ("0"));
                    }
                    AppUtils.setPlaceBetAmount(tvPlaceBet, "0");
                }


            }
        });
        // Runs the same calculation when the rate changes, including changes from the prefill and
        // the +/- buttons. An empty or non-numeric stake makes Long.parseLong throw, and nothing
        // is updated.
        tvBackCount1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvBackCount1.getText().toString().equals("") && !tvBackCount1.getText().toString().equals("-")) {
                    try {
                        double d = Double.parseDouble(tvBackCount1.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        double rate = Double.parseDouble(df.format(d));

                        if (rate > 1) {
                            long profitt = (long) Double.parseDouble(df.format((rate - 1) * Long.parseLong(tvLayCount1.getText().toString())));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetAmount(tvPlaceBet, profitt + "");
                                AppUtils.updateBackProfit(String.valueOf(profitt), (tvLayCount1.getText().toString()));

                            } else {
                                AppUtils.setPlaceBetAmount(tvPlaceBet, (tvLayCount1.getText().toString()));
                                AppUtils.updateLayProfit(String.valueOf(profitt), (tvLayCount1.getText().toString()));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.updateBackProfit("0", ("0"));
                    } else {
                        AppUtils.updateLayProfit("0", ("0"));
                    }
                    AppUtils.setPlaceBetAmount(tvPlaceBet, "0");
                }


            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetState();
                tvLayCount1.setText("0");
                dialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttles place taps to one per second. The timestamp is shared with opening the
                // sheet.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // A mismatched or empty live list makes the tap a silent no-op. The refresh loop
                // closes the sheet in that case.
                if (!unmatchedBets.isEmpty() && unmatchedBets.size() == runnerCount) {
                    final RunnerInfo info = unmatchedBets.get(selectedIndex);
                    // A runner flagged as suspended, or with statusApi 1, cannot be bet on.
                    if (info.getSuspended() != 1 && info.getStatusApi() != 1) {

                        double d = 0;
                        try {
                            // An empty, "-" or "0.00" rate leaves d at 0, which the 1.01 minimum
                            // below rejects.
                            if (!tvBackCount1.getText().toString().equals("") && !tvBackCount1.getText().toString().equals("-") && !tvBackCount1.getText().toString().equals("0.00")) {
                                d = Double.parseDouble(tvBackCount1.getText().toString());
                                DecimalFormat df = new DecimalFormat("#.##");
                                d = Double.parseDouble(df.format(d));
                            }
                        } catch (Exception e) {

                        }

                        // 1.01 is the lowest rate accepted. The minus button stops at the same
                        // floor.
                        if (d >= 1.01) {
                            long dd = 0;
                            try {
                                if (!tvLayCount1.getText().toString().trim().equals("") && !tvLayCount1.getText().toString().trim().equals("-")) {
                                    dd = Long.parseLong(tvLayCount1.getText().toString());
                                }
                            } catch (Exception e) {
                                dd = 0;
                            }

                            //// Amount And Rate Should not Zero
                            if (dd > 0) {
                                if (AppUtils.isNetworkAvailable(mContext)) {
                                    // An empty selectedRate means neither the prefill nor a
                                    // back/lay tap found a price.
                                    if (selectedRate != null && !selectedRate.equals("")) {
                                        String msg = tvLayCount1.getText().toString();

                                        // selectedRate is replaced by the market rate displayed at
                                        // the moment of the tap. pkprice separately carries the
                                        // possibly edited rate from tvBackCount1. "-" or an
                                        // unknown side sends "0".
                                        if (PlaceBetSheet.betType.equals("back")) {
                                            if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                                                selectedRate = "0";
                                            } else {
                                                selectedRate = tvBackRate.getText().toString();
                                            }
                                        } else if (PlaceBetSheet.betType.equals("lay")) {
                                            if (tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                                                selectedRate = "0";
                                            } else {
                                                selectedRate = tvLayRate.getText().toString();
                                            }
                                        } else {
                                            selectedRate = "0";
                                        }

                                        JsonObject model = new JsonObject();

                                        // pksize is the stake text exactly as typed. It has
                                        // already been checked above to parse as a positive long.
                                        model.addProperty(mContext.getString(R.string.pksize), msg);
                                        model.addProperty(mContext.getString(R.string.pkprice), tvBackCount1.getText().toString());
                                        model.addProperty(mContext.getString(R.string.pkrunner), runnerName);
                                        model.addProperty(mContext.getString(R.string.pkbettype), PlaceBetSheet.betType);
                                        model.addProperty(mContext.getString(R.string.pkmtype), info.getMType());
                                        model.addProperty(mContext.getString(R.string.pkmarketid), info.getMarketId());
                                        model.addProperty(mContext.getString(R.string.pkeventid), info.getEventId());
                                        model.addProperty(mContext.getString(R.string.pkselectionid), selectionId);
                                        model.addProperty(mContext.getString(R.string.pkrate), selectedRate);
                                        model.addProperty(mContext.getString(R.string.pkeventname), AppConfig.userName);
                                        model.addProperty(mContext.getString(R.string.pkmarketname), markName);
                                        model.addProperty(mContext.getString(R.string.pksportsid), info.getSportId());

                                        // Dismissing after the request is sent also shuts down the
                                        // refresh scheduler. The stake and bet state are reset
                                        // afterwards.
                                        mView.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), model);
                                        dialog.dismiss();
                                        tvLayCount1.setText("0");
                                        AppUtils.resetBetState();

                                    } else {
                                        Toasts.showError(activity, mContext.getString(R.string.bet_canceled));
                                    }
                                } else {
                                    Toasts.showError(activity, mContext.getString(R.string.error_internet));
                                }
                            } else {
                                Toasts.showError(activity, mContext.getString(R.string.amount_error));
                            }
                        } else {
                            Toasts.showError(activity, mContext.getString(R.string.rate_error));
                        }
                    } else {
                        Toasts.showError(activity, mContext.getString(R.string.bet_canceled));
                    }
                }


            }
        });

        // Lowers the rate by 0.01 but never below 1.01. Values at or under 1.01 are left
        // unchanged.
        tvBackMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvBackCount1.getText().toString().equals("") && !tvBackCount1.getText().toString().equals("-")) {
                    try {

                        double d = Double.parseDouble(tvBackCount1.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");
                        d = Double.parseDouble(df.format(d));
                        if (d > 1.01) {
                            d = d - 0.01;
                            // The result is re-rounded because subtracting 0.01 in double can
                            // leave a long tail. For example, 1.02 - 0.01 is shown as 1.01 only
                            // after formatting.
                            d = Double.parseDouble(df.format(d));
                            tvBackCount1.setText((d) + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Raises the rate by 0.01 with no upper bound. The rounding again keeps the displayed
        // value to two places.
        tvBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvBackCount1.getText().toString().equals("") && !tvBackCount1.getText().toString().equals("-")) {
                    try {
                        double d = Double.parseDouble(tvBackCount1.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##");

                        d = Double.parseDouble(df.format(d));

                        d = d + 0.01;

                        d = Double.parseDouble(df.format(d));
                        tvBackCount1.setText((d + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Scheduling on a scheduler that is already shut down would throw
        // RejectedExecutionException. This covers a sheet that was dismissed before this point.
        if (scheduler.isShutdown() || scheduler.isTerminated()) {
            return;
        }

        // Refresh the sheet from the live runner list every 300 ms
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The scheduler runs on a worker thread. All view updates are posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!unmatchedBets.isEmpty() && runnerCount == unmatchedBets.size()) {

                            RunnerInfo info = unmatchedBets.get(selectedIndex);

                            tvBackRate.setText(info.getBackPrice() != null && !info.getBackPrice().trim().equals("") && !info.getBackPrice().trim().equals("-") ? info.getBackPrice() : "0.00");
                            tvBackAmount.setText(info.getBackSize() != null && !info.getBackSize().trim().equals("") && !info.getBackSize().trim().equals("-") ? info.getBackSize() : "0.00");

                            // The first tick only records the rate. Later ticks flash the back
                            // block whenever the untrimmed price string differs from the last one
                            // seen.
                            if (!lastBackRate2.equals("")) {
                                if (!lastBackRate2.equals(info.getBackPrice() != null && !info.getBackPrice().equals("") ? info.getBackPrice() : "")) {
                                    AppUtils.highlightBackChange(mContext, llBack);
                                }
                                lastBackRate2 = (info.getBackPrice() != null && !info.getBackPrice().equals("") ? info.getBackPrice() : "");

                            } else {
                                lastBackRate2 = (!(info.getBackPrice() == null || info.getBackPrice().equals("")) ? info.getBackPrice() : "");
                            }

                            tvLayRate.setText(info.getLayPrice() != null && !info.getLayPrice().trim().equals("") && !info.getLayPrice().trim().equals("-") ? info.getLayPrice() : "0.00");
                            tvLayAmount.setText(info.getLaySize() != null && !info.getLaySize().trim().equals("") && !info.getLaySize().trim().equals("-") ? info.getLaySize() : "0.00");

                            // Tracks lay rates the same way as back: the first value is recorded,
                            // and later changes flash the lay block.
                            if (!lastLayRate2.equals("")) {
                                if (!lastLayRate2.equals(info.getLayPrice() != null && !info.getLayPrice().equals("") ? info.getLayPrice() : "")) {
                                    AppUtils.highlightLayChange(mContext, llLay);
                                }
                                lastLayRate2 = (info.getLayPrice() != null && !info.getLayPrice().equals("") ? info.getLayPrice() : "");

                            } else {
                                lastLayRate2 = (!(info.getLayPrice() == null || info.getLayPrice().equals("")) ? info.getLayPrice() : "");
                            }


                            // The overlay blocks the rates while the runner is suspended or
                            // statusApi is 1. It is re-evaluated every tick.
                            if (info.getSuspended() == 1 || info.getStatusApi() == 1) {
                                frameLayout.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                frameLayout.setVisibility(View.GONE);
                            }

                            // A walletText of "0" hides the projected profit/loss. Otherwise the
                            // projection is the old value plus AppConfig.profitText. For example,
                            // -200 plus 350 is shown as " ➝ 150" in the profit colour.
                            if (AppConfig.walletText.equals("0")) {
                                tvProfLossNew.setText("");
                                tvProfLossNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                            } else {
                                long op = 0;
                                // An empty or "0" old value counts as 0 in the projection.
                                if (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0")) {
                                    op = Long.parseLong(tvProfLossOld.getText().toString());
                                }

                                long mlongTxt = Long.parseLong(AppConfig.profitText);
                                long pr = op + mlongTxt;
                                tvProfLossNew.setText(" ➝ " + pr);

                                // A projection of exactly zero is coloured as profit.
                                if (pr > 0) {
                                    tvProfLossNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                } else if (pr >= 0) {
                                    tvProfLossNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                                } else if (pr < 0) {
                                    tvProfLossNew.setTextColor(mContext.getResources().getColor(R.color.loss_color));
                                }
                            }


                        } else {
                            // If the live list is empty or its size no longer matches runnerCount,
                            // the index can't be trusted. The sheet closes with bet_canceled, and
                            // the dismiss stops this loop.
                            Toasts.showError(activity, mContext.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    }
                });
            }
        }, 0, 300, TimeUnit.MILLISECONDS);


    }
}
