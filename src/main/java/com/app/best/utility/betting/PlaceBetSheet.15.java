package com.app.best.utility.betting;

import android.annotation.SuppressLint;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlaceBetSheet {

    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> pendingBets = new ArrayList<>(), backMarketList = new ArrayList<>(),
            activeBets = new ArrayList<>(), unmatchedBets = new ArrayList<>(), settledBets = new ArrayList<>(),
            backRunners = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>(), layMarkets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>(), fancyListN = new ArrayList<>(),
            currentBets = new ArrayList<>(), activeSelections = new ArrayList<>();
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastLayRate2 = "", lastBackRate2 = "", selectedRate = "", selectionId = "",
            betType = "", runnerName = "", betSide = "", betRate = "", lastBackRate = "", lastLayRate = "";

    /**
     * Replaces the contents rather than the list itself, so anything already holding backMarkets
     * sees the new entries.
     */
    public static void setFancyBetList(List<RunnerState> fancyBetsList) {
        backMarkets.clear();
        backMarkets.addAll(fancyBetsList);
    }

    @SuppressLint("SetTextI18n")
    public static void showPlaceBetDialog2(Context mContext, Activity activity, List<AmountEntry> placeAmountList, int position, List<FancyMarket> selectionList, String minStake, String maxStake, String maxProfitLimit, InplayDetailsContract.View2 view) {
        // lastClickTime is shared with the place-bet button, so one 1000 ms window covers both.
        // Opening the sheet and tapping place bet 600 ms later drops the tap.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new single-thread scheduler is made on each opening, because the dismiss listener
        // shuts the previous one down and it cannot be reused.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clears the static state left by the previous sheet. The empty last rates stop the first
        // refresh from blinking.
        lastBackRate = "";
        lastLayRate = "";
        betRate = "";
        betSide = "";
        betType = "";
        runnerName = "";
        selectionId = "";
        selectedRate = "";
        lastBackRate2 = "";
        lastLayRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = position;
        FancyMarket selection = selectionList.get(position);
        runnerCount = selectionList.size();
        marketId = selection.getMarketId();
        @SuppressLint("InflateParams") View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        dialog.setContentView(sheetView);
        // Taps outside do not close the sheet. Only cancel, place bet, back, or the refresh task
        // losing the market do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(dialog1 -> {
            try {
                // shutdown() stops further ticks. awaitTermination with 0 returns at once, and
                // shutdownNow() then cancels anything still queued.
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.searchQuery = "";
        });

        sheetView.findViewById(R.id.clMainView);
        LinearLayout backLayout = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRates = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmounts = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout layLayout = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRates = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmounts = sheetView.findViewById(R.id.tv_lay_amount);
        TextView teamOneName = sheetView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);
        @SuppressLint("CutPasteId") RecyclerView recyclerView = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended1);
        TextView tvBallRunning = sheetView.findViewById(R.id.tvSuspended1);


        // toggleU picks the side: true means "no", false means "yes". The back row shows the "no"
        // values and the lay row shows the "yes" values.
        String side = AppConfig.toggleU ? "no" : "yes";


        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, mContext, "", side, "meter");


        tvStackMinMax.setText("STAKE : " + minStake + " - " + maxStake);

        tvMaxProfit.setText("MAX-PROFIT : " + maxProfitLimit);

        teamOneName.setText(org.apache.commons.c.a_2.a(selection.getTitle()));

        // A null or blank value is shown as "00". The stake watcher treats "00" as "no amount".
        tvBackRates.setText(selection.getNo() == null || selection.getNo().trim().equals("") ? "00" : selection.getNo());
        tvBackAmounts.setText(selection.getNoRate() == null || selection.getNoRate().trim().equals("") ? "00" : selection.getNoRate());

        tvLayRates.setText(selection.getYes() == null || selection.getYes().equals("") ? "00" : selection.getYes());
        tvLayAmounts.setText(selection.getYesRate() == null || selection.getYesRate().equals("") ? "00" : selection.getYesRate());

        // Quick stake amounts are shown in a six-column vertical grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(
                mContext, placeAmountList, tvLayCount, tvBackAmounts, tvLayAmounts, tvPlaceBet, new androidx.fragment.app.e(), "F1", betSide
        );
        recyclerView.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "no" : "yes");

        if (AppConfig.toggleU) {
            // A side is preselected only when its price is not blank, "-" or "0". Otherwise
            // betType and betSide stay empty, and place bet then sends an empty rate.
            if (!selection.getNo().trim().equals("") && !selection.getNo().trim().equals("-") && !selection.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "no";
                    betSide = "no1";
                    tvBackCount.setText(selection.getNo());
                    betRate = selection.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!selection.getYes().trim().equals("") && !selection.getYes().trim().equals("-") && !selection.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "yes";
                    betSide = "yes1";
                    tvBackCount.setText(selection.getYes());
                    betRate = selection.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        backLayout.setOnClickListener(v -> {
            // Taps are ignored while the list is empty or has been resized, until the refresh task
            // has matched runnerCount and selectedIndex to it again.
            if (backSelections.isEmpty() || runnerCount != backSelections.size()) {
                return;
            }
            FancyMarket selection1 = backSelections.get(selectedIndex);
            // Tapping a side whose price is blank, "-" or "0" does nothing.
            if (selection1.getNo().trim().equals("") || selection1.getNo().trim().equals("-") || selection1.getNo().trim().equals("0")) {
                return;
            }
            try {
                if (!AppConfig.toggleU) {
                    // toggleU lives in AppConfig, so the side picked here is also the one
                    // preselected the next time a sheet opens.
                    AppConfig.toggleU = true;
                }
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
                // Switching sides resets the stake to "0".
                tvLayCount.setText("0");

                AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, mContext, "", "no", "meter");
                adapter.setSide("no");


                betType = "no";
                betSide = "no1";
                tvBackCount.setText(selection1.getNo());
                betRate = selection1.getNoRate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        layLayout.setOnClickListener(v -> {
            if (backSelections.isEmpty() || runnerCount != backSelections.size()) {
                return;
            }
            FancyMarket selection1 = backSelections.get(selectedIndex);
            if (selection1.getYes().trim().equals("") || selection1.getYes().trim().equals("-") || selection1.getYes().trim().equals("0")) {
                return;
            }
            try {
                if (AppConfig.toggleU) {
                    AppConfig.toggleU = false;
                }
                tvLayCount.setText("0");

                AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, mContext, "", "yes", "meter");
                adapter.setSide("yes");

                betType = "yes";
                betSide = "yes1";


                tvBackCount.setText(selection1.getYes());
                betRate = selection1.getYesRate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });



        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty stake resets the place-bet label to "0". It is also reset when the
                // shown amount for the current side is a real value, not "" or "00".
                if (tvLayCount.getText().toString().trim().equals("")) {
                    AppUtils.setPlaceBetLabel(tvPlaceBet, "0");
                } else {
                    if (AppConfig.toggleU) {
                        if (!tvBackAmounts.getText().toString().equals("") && !tvBackAmounts.getText().toString().equals("00")) {
                            AppUtils.setPlaceBetLabel(tvPlaceBet, "0");
                        }
                    } else {
                        if (!tvLayAmounts.getText().toString().equals("") && !tvLayAmounts.getText().toString().equals("00")) {
                            AppUtils.setPlaceBetLabel(tvPlaceBet, "0");
                        }
                    }
                }
            }
        });


        // Dismissing also runs the dismiss listener, which stops the refresh task.
        tvCancelBet.setOnClickListener(view1 -> {
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(view1 -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (AppUtils.isNetworkConnected(mContext)) {
                if (backSelections.isEmpty() || runnerCount != backSelections.size()) {
                    return;
                }
                FancyMarket selection1 = backSelections.get(selectedIndex);
                // The suspended and ball-running flags are checked again on the latest snapshot,
                // because the overlay can be up to 300 ms behind.
                if (selection1.getBallRunning() == 1 || selection1.getSuspended() == 1) {
                    Toasts.showError(activity, mContext.getString(R.string.bet_canceled));
                    return;
                }
                String stakeString = tvLayCount.getText().toString();
                String rates = "";
                // The rate comes from the latest snapshot for the chosen side, not from betRate.
                // It stays empty if no side was ever chosen.
                if (betSide.equals("no1")) {
                    rates = selection1.getNoRate();
                } else if (betSide.equals("yes1")) {
                    rates = selection1.getYesRate();
                }
                JsonObject ff = new JsonObject();
                ff.addProperty(mContext.getString(R.string.pksize), stakeString);
                // The price sent is whatever tvBackCount holds at this moment, including any
                // change made with the keypad.
                ff.addProperty(mContext.getString(R.string.pkprice), tvBackCount.getText().toString());
                ff.addProperty(mContext.getString(R.string.pkrunner), selection1.getTitle());
                ff.addProperty(mContext.getString(R.string.pkbettype), betType);
                ff.addProperty(mContext.getString(R.string.pkmtype), selection1.getMType());
                ff.addProperty(mContext.getString(R.string.pkmarketid), selection1.getMarketId());
                ff.addProperty(mContext.getString(R.string.pkeventid), selection1.getEventId());
                ff.addProperty(mContext.getString(R.string.pkselectionid), selection1.getMarketId());
                ff.addProperty(mContext.getString(R.string.pkrate), rates);
                ff.addProperty(mContext.getString(R.string.pkeventname), AppConfig.userName);
                ff.addProperty(mContext.getString(R.string.pkmarketname), selection1.getTitle());
                ff.addProperty(mContext.getString(R.string.pksportsid), selection1.getSportId());
                // The request is handed to the view, and the sheet closes straight away without
                // waiting for a reply.
                view.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), ff);


                dialog.dismiss();
                tvLayCount.setText("0");
            } else {
                Toasts.showError(activity, mContext.getString(R.string.error_internet));
            }
        });

        // Refresh the shown rates and state every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Runs right away and then every 300 ms until the dismiss listener shuts the scheduler
            // down. Each tick is posted to the UI thread because the views below may only be
            // changed on the main thread.
            scheduler.scheduleAtFixedRate(() -> activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // backSelections is a shared static list that is refilled from outside. If its
                    // size no longer equals runnerCount, selectedIndex may point at another
                    // market, so the market is found again by marketId. If it is found, the new
                    // index and size are adopted and this tick does nothing else. If it is gone,
                    // the bet is reported as cancelled and the sheet closes.
                    if (backSelections.isEmpty() || runnerCount != backSelections.size()) {
                        int index = AppUtils.indexOfMarket(backSelections, marketId);
                        if (index != -1) {
                            selectedIndex = index;
                            runnerCount = backSelections.size();
                        } else {
                            Toasts.showError(activity, mContext.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                        return;
                    }

                    FancyMarket current = backSelections.get(selectedIndex);

                    tvBackRates.setText(current.getNo() == null || current.getNo().trim().equals("") ? "00" : current.getNo());
                    tvBackAmounts.setText(current.getNoRate() == null || current.getNoRate().trim().equals("") ? "00" : current.getNoRate());

                    // A blink needs a previous value. lastBackRate starts empty on every opening,
                    // so the first tick never blinks. A blank rate also stores "", so the change
                    // that follows it does not blink either. For example, "45" to "46" blinks, but
                    // "" to "46" does not.
                    if (!lastBackRate.equals("")) {
                        if (!lastBackRate.equals(current.getNo() == null || current.getNo().equals("") ? "" : current.getNo())) {
                            AppUtils.blinkBackLight(mContext, backLayout);
                        }
                    }
                    lastBackRate = current.getNo() == null || current.getNo().equals("") ? "" : current.getNo();

                    tvLayRates.setText(current.getYes() == null || current.getYes().equals("") ? "00" : current.getYes());
                    tvLayAmounts.setText(current.getYesRate() == null || current.getYesRate().equals("") ? "00" : current.getYesRate());

                    if (!lastLayRate.equals("")) {
                        if (!lastLayRate.equals(current.getYes() == null || current.getYes().equals("") ? "" : current.getYes())) {
                            AppUtils.blinkBackDark(mContext, layLayout);
                        }
                    }
                    lastLayRate = current.getYes() == null || current.getYes().equals("") ? "" : current.getYes();


                    // Suspended takes precedence over ball running when both flags are 1.
                    if (current.getSuspended() == 1) {
                        flSuspended.setVisibility(View.VISIBLE);
                        tvBallRunning.setText("Suspended");
                    } else if (current.getBallRunning() == 1) {
                        flSuspended.setVisibility(View.VISIBLE);
                        tvBallRunning.setText("Ball Running");
                    } else {
                        flSuspended.setVisibility(View.GONE);
                    }


                }
            }), 0, 300, TimeUnit.MILLISECONDS);
        }

    }

}
