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
 * All state is static and shared by every sheet. showBetSheet resets it on each opening, so only
 * one sheet's values can be held at a time.
 */
public class PlaceBetSheet {

    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<RunnerState> cashOutBets = new ArrayList<>();
    public static List<RunnerState> activeBets2 = new ArrayList<>();
    public static List<FancyMarket> selections = new ArrayList<>();
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    public static List<FancyMarket> currentRunners = new ArrayList<>();
    public static List<FancyMarket> newSelections = new ArrayList<>();
    public static long lastClickTime = 0L;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";
    public static String betSide = "";
    public static String betRate = "";
    public static String lastBackRate = "";
    public static String lastLayRate = "";

    public static void showBetSheet(Context context,
                                Activity context1,

                                List<AmountEntry> amounts,
                                final int selectedRunner,
                                List<FancyMarket> list,
                                String minStk,
                                String maxStk,
                                String mxProfit,
                                InplayDetailsContract.View2 callback) {

        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // This same field guards Place Bet, so a Place Bet tap within 1 second of the sheet
        // opening is ignored.
        lastClickTime = SystemClock.elapsedRealtime();

        // Each opening creates its own one-thread scheduler for the refresh loop. The dismiss
        // listener stops it.
        scheduler =  Executors.newScheduledThreadPool(1);
        // Clear side, rate and blink state so that nothing carries over from an earlier sheet.
        lastLayRate = "";
        lastBackRate = "";
        betRate="";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = selectedRunner;
        // Throws if selectedRunner is outside list. runnerCount records the size so that later
        // code can tell when the shared selections list no longer matches.
        final FancyMarket marketItem = list.get(selectedRunner);
        runnerCount = list.size();
        marketId = marketItem.getMarketId();

        LayoutInflater inflater = context1.getLayoutInflater();
        View sheetView = inflater.inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(sheetView);
        // Taps outside the sheet do not close it.
        bottomSheet.setCanceledOnTouchOutside(false);
        bottomSheet.show();

        final BottomSheetDialog dialogBuilder = bottomSheet;

        sheetView.findViewById(R.id.clMainView);
        LinearLayout ll_back = sheetView.findViewById(R.id.ll_back);
        TextView betRateTv = sheetView.findViewById(R.id.tv_back_rate);
        TextView betAmtCount = sheetView.findViewById(R.id.tv_back_amount);

        LinearLayout ll_lay = sheetView.findViewById(R.id.ll_lay);
        TextView tvBookValue = sheetView.findViewById(R.id.tv_lay_rate);
        TextView titleTv = sheetView.findViewById(R.id.tv_lay_amount);

        TextView oneteamcard = sheetView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        final EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        final ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        final EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);

        final RecyclerView myAmountsRecyclerView = sheetView.findViewById(R.id.rvMyAmount);

        final TextView cancelDialog = sheetView.findViewById(R.id.tvCancelBet);
        final TextView placeBet = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout parentLayout = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended1);

        // The side follows AppConfig.toggleU: true means "no", false means "yes". The same mapping
        // is used for the keypad, the adapter and the preselected bet.
        String keyTyp = "no";
        if (AppConfig.toggleU) {
            keyTyp = "no";
        } else {
            keyTyp = "yes";
        }

        AppUtils.setupNumericKeypad(sheetView, cancelDialog, placeBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", keyTyp, "all");

        tvStackMinMax.setText("STAKE : "+minStk+" - "+maxStk);
        tvMaxProfit.setText("MAX-PROFIT : "+mxProfit);

        oneteamcard.setText(org.apache.commons.c.a_2.a(marketItem.getTitle()));
        // Missing or blank values show "00". The stake watcher treats "00" as having no rate and
        // skips the calculation.
        betRateTv.setText((marketItem.getNo() != null && !marketItem.getNo().trim().equals(""))? marketItem.getNo() : "00");
        betAmtCount.setText((marketItem.getNoRate() != null && !marketItem.getNoRate().trim().equals(""))? marketItem.getNoRate() : "00");
        titleTv.setText((marketItem.getYesRate() != null && !marketItem.getYesRate().equals(""))? marketItem.getYesRate() : "00");
        tvBookValue.setText((marketItem.getYes() != null && !marketItem.getYes().equals(""))? marketItem.getYes() : "00");

        myAmountsRecyclerView.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        myAmountsRecyclerView.setNestedScrollingEnabled(false);

        // betSide is still empty at this point. The side is given to the adapter by setSide below.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amounts, tvLayCount, betAmtCount, titleTv,
                placeBet, new androidx.fragment.app.e(), "F1", betSide);
        myAmountsRecyclerView.setAdapter(adapter);

        String mainSide = "";
        if (AppConfig.toggleU) {
            mainSide="no";
        } else{
            mainSide="yes";
        }
        adapter.setSide(mainSide);

        // A value of "", "-" or "0" means no price. In that case betType and betSide stay empty
        // and no bet is preselected.
        if (AppConfig.toggleU) {
            if (!marketItem.getNo().trim().equals("") && !marketItem.getNo().trim().equals("-")) {
                if (!marketItem.getNo().trim().equals("0")) {
                    try {
                        tvLayCount.setText("0");
                        betType = "no";
                        betSide = "no1";

                        tvBackCount.setText(marketItem.getNo());
                        betRate = marketItem.getNoRate();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }  else{
            if (!marketItem.getYes().trim().equals("") && !marketItem.getYes().trim().equals("-")) {
                if (!marketItem.getYes().trim().equals("0")) {
                    try {
                        tvLayCount.setText("0");
                        betType = "yes";
                        betSide = "yes1";

                        tvBackCount.setText(marketItem.getYes());
                        betRate = marketItem.getYesRate();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Clicks read the shared selections list, not list. They act only while its size still
        // equals runnerCount, so that selectedIndex still points at this market.
        ll_back.setOnClickListener(v -> {
            if (!selections.isEmpty()) {
                if (runnerCount == selections.size()) {
                    final FancyMarket currentItem = selections.get(selectedIndex);
                    if (!currentItem.getNo().trim().equals("") && !currentItem.getNo().trim().equals("-")) {
                        if (!currentItem.getNo().trim().equals("0")) {
                            try {
                                if (!AppConfig.toggleU) {
                                    // The chosen side is stored in AppConfig.toggleU, so the next
                                    // sheet opens on the same side.
                                    AppConfig.toggleU = true;
                                }
                                AppConfig.fastBetMode = false;
                                AppConfig.autoLogout = true;
                                // Switching side resets the stake to "0" and rebuilds the keypad
                                // for the new side.
                                tvLayCount.setText("0");
                                AppUtils.setupNumericKeypad(sheetView, cancelDialog, placeBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                                adapter.setSide("no");
                                betType = "no";
                                betSide = "no1";

                                tvBackCount.setText(currentItem.getNo());
                                betRate = currentItem.getNoRate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        ll_lay.setOnClickListener(v -> {
            if (!selections.isEmpty()) {
                if (runnerCount == selections.size()) {
                    final FancyMarket currentItem = selections.get(selectedIndex);

                    if (!currentItem.getYes().trim().equals("") && !currentItem.getYes().trim().equals("-")) {
                        if (!currentItem.getYes().trim().equals("0")) {
                            try {
                                // Storing "yes" here keeps the next sheet opening on this side.
                                if (AppConfig.toggleU) {
                                    AppConfig.toggleU = false;
                                }
                                tvLayCount.setText("0");
                                AppUtils.setupNumericKeypad(sheetView, cancelDialog, placeBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                                adapter.setSide("yes");
                                betType = "yes";
                                betSide = "yes1";

                                tvBackCount.setText(currentItem.getYes());
                                betRate = currentItem.getYesRate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake resets the button to "0". Otherwise the button text depends on
                // the side: for "no" it shows the stake itself, and for "yes" it shows the
                // computed return.
                if (!tvLayCount.getText().toString().trim().equals("")) {

                    if (AppConfig.toggleU) {
                        if (!betAmtCount.getText().toString().equals("") && !betAmtCount.getText().toString().equals("00")) {
                            try {
                                long liVal = Long.parseLong(betAmtCount.getText().toString());

                                if (liVal > 1) {
                                    long lrVal = Long.parseLong(tvLayCount.getText().toString());
                                    // Potential return is stake × rate / 100 with integer
                                    // division. A stake of 500 at a rate of 90 gives 450; a stake
                                    // of 15 at 95 gives 14, with the remainder dropped. A rate of
                                    // 0 or 1, or a non-integer rate such as "1.5", leaves the
                                    // button text unchanged.
                                    final long prof = liVal * lrVal/100;
                                    AppUtils.setPlaceBetText(placeBet, tvLayCount.getText().toString());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        if (!titleTv.getText().toString().equals("") && !titleTv.getText().toString().equals("00")) {
                            try {
                                long liVal = Long.parseLong(titleTv.getText().toString());

                                if (liVal > 1) {
                                    long lrVal = Long.parseLong(tvLayCount.getText().toString());
                                    final long prof = liVal * lrVal/100;
                                    AppUtils.setPlaceBetText(placeBet, prof+"");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    AppUtils.setPlaceBetText(placeBet,"0");
                }
            }
        });

        cancelDialog.setOnClickListener(view -> {
            // Clearing the stake before dismissing leaves the watcher's button text at "0".
            tvLayCount.setText("0");
            dialogBuilder.dismiss();
        });

        placeBet.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // When offline, the sheet stays open and only a toast is shown.
            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(context1, context.getString(R.string.error_internet));
                return;
            }else{
                // If selections is empty or no longer matches runnerCount, the tap does nothing
                // and shows no message.
                if (!selections.isEmpty()) {
                    if (runnerCount == selections.size()) {
                        final FancyMarket currentItem = selections.get(selectedIndex);

                        // The live state is checked again at tap time, because the overlay can lag
                        // the data by up to one 300 ms refresh.
                        if (currentItem.getBallRunning() != 1 && currentItem.getSuspended() != 1) {
                            String SIZE = tvLayCount.getText().toString();
                            String RATE = "";
                            // The rate sent is read from the live item at tap time, not from
                            // betRate captured when the side was chosen. If no side was ever
                            // selected, RATE stays empty.
                            if (betSide.equals("no1")) {
                                SIZE = currentItem.getNo();
                                RATE = currentItem.getNoRate();
                            } else if (betSide.equals("yes1")) {
                                SIZE = currentItem.getYes();
                                RATE = currentItem.getYesRate();
                            }
                            // Keys come from string resources, and values are taken from the views
                            // and the live item at tap time.
                            JsonObject requestData = new JsonObject();

                            requestData.a(context.getString(R.string.pksize), tvLayCount.getText().toString());
                            requestData.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                            requestData.a(context.getString(R.string.pkrunner), currentItem.getTitle());
                            requestData.a(context.getString(R.string.pkbettype), betType);
                            requestData.a(context.getString(R.string.pkmtype), currentItem.getMType());
                            requestData.a(context.getString(R.string.pkmarketid), currentItem.getMarketId());
                            requestData.a(context.getString(R.string.pkeventid), currentItem.getEventId());
                            requestData.a(context.getString(R.string.pkselectionid), currentItem.getMarketId());
                            requestData.a(context.getString(R.string.pkrate), RATE);
                            requestData.a(context.getString(R.string.pkeventname), AppConfig.userName);
                            requestData.a(context.getString(R.string.pkmarketname), currentItem.getTitle());

                            requestData.a(context.getString(R.string.pksportsid), currentItem.getSportId());

                            callback.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), requestData);
                            // Dismissing runs the dismiss listener, which stops the refresh loop.
                            dialogBuilder.dismiss();
                            tvLayCount.setText("0");
                        } else{
                            Toasts.showShortFailureToast(context1, context.getString(R.string.bet_canceled));
                        }
                    }
                }
            }
        });

        bottomSheet.setOnDismissListener(dialog -> {
            try {
                // shutdown stops new runs, awaitTermination with 0 seconds returns at once, and
                // shutdownNow interrupts any run in progress.
                if (!(scheduler.isShutdown() || scheduler.isTerminated())) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
            // The search query is cleared on every close, whether by cancel, place or
            // auto-dismiss.
            AppConfig.searchQuery = "";
        });

        // Refresh the shown rates and market state every 300 ms while the sheet is open
        if (!(scheduler.isShutdown() || scheduler.isTerminated())) {
            // Runs immediately and then every 300 ms on the scheduler thread. View updates are
            // posted to the UI thread because views may only be touched there.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    context1.runOnUiThread(new Runnable() {
                        public void run() {
                            // If the shared selections list was emptied or resized, the market is
                            // found again by marketId before selectedIndex is trusted. That tick
                            // redraws nothing. If the market is gone, the sheet closes with a
                            // toast.
                            if((selections.isEmpty() || (runnerCount != selections.size()))) {
                                int index = AppUtils.indexOfItem(selections, marketId);

                                if (index != -1) {
                                    selectedIndex = index;
                                    runnerCount = selections.size();
                                } else {
                                    Toasts.showShortFailureToast(context1, context.getString(R.string.bet_canceled));
                                    dialogBuilder.dismiss();
                                }
                            } else {
                                // From here on, selectedIndex is known to match the current list
                                // size.
                                final FancyMarket marketItem = selections.get(selectedIndex);

                                betRateTv.setText((marketItem.getNo() != null && !marketItem.getNo().trim().equals(""))? marketItem.getNo() : "00");
                                betAmtCount.setText((marketItem.getNoRate() != null && !marketItem.getNoRate().trim().equals(""))? marketItem.getNoRate() : "00");

                                // An empty lastBackRate means there is no earlier value to compare
                                // with, so nothing blinks. For example, "52" then "53" blinks, but
                                // "" then "52" does not. A change from "52" to empty also blinks.
                                if (!lastBackRate.equals("")) {
                                    String newBackRate = "";
                                    if (marketItem.getNo() != null && !marketItem.getNo().equals("")) {
                                        newBackRate = marketItem.getNo();
                                    }
                                    if (!lastBackRate.equals(newBackRate)) {
                                        AppUtils.blinkBackLay(context, ll_back);
                                    }
                                    lastBackRate = "";
                                    if (marketItem.getNo() != null && !marketItem.getNo().equals("")) {
                                        lastBackRate = marketItem.getNo();
                                    }

                                } else {
                                    lastBackRate = "";
                                    if (marketItem.getNo() != null && !marketItem.getNo().equals("")) {
                                        lastBackRate = marketItem.getNo();
                                    }
                                }

                                tvBookValue.setText((marketItem.getYes() != null && !marketItem.getYes().equals(""))? marketItem.getYes() : "00");
                                titleTv.setText((marketItem.getYesRate() != null && !marketItem.getYesRate().equals(""))? marketItem.getYesRate() : "00");

                                // Same rule as the "no" side, applied to the "yes" value and the
                                // lay panel.
                                if (!lastLayRate.equals("")) {
                                    String newBookValue = "";
                                    if (marketItem.getYes() != null && !marketItem.getYes().equals("")) {
                                        newBookValue = marketItem.getYes();
                                    }
                                    if (!lastLayRate.equals(newBookValue)) {
                                        AppUtils.blinkBackDark(context, ll_lay);
                                    }
                                    lastLayRate = "";
                                    if (marketItem.getYes() != null && !marketItem.getYes().equals("")) {
                                        lastLayRate = marketItem.getYes();
                                    }

                                } else {
                                    lastLayRate = "";
                                    if (marketItem.getYes() != null && !marketItem.getYes().equals("")) {
                                        lastLayRate = marketItem.getYes();
                                    }
                                }

                                // When both flags are set, Suspended wins over Ball Running.
                                if (marketItem.getSuspended() == 1) {
                                    parentLayout.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else if (marketItem.getBallRunning() == 1) {
                                    parentLayout.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Ball Running");
                                } else {
                                    parentLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

}
