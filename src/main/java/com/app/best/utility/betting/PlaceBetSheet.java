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
import com.app.best.utility.FormValidator;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import android.content.DialogInterface;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.util.BookUtils;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import androidx.core.content.ContextCompat;
import com.google.gson.JsonArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.annotation.SuppressLint;
import com.app.best.ui.inplay_details.horse_racing.HorseRacingContract;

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

        oneteamcard.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(marketItem.getTitle()));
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
                placeBet, new androidx.fragment.app.Fragment(), "F1", betSide);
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
                            if (!FormValidator.isValidStake(context1, SIZE)) {
                                return;
                            }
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

                            requestData.addProperty(context.getString(R.string.pksize), tvLayCount.getText().toString());
                            requestData.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                            requestData.addProperty(context.getString(R.string.pkrunner), currentItem.getTitle());
                            requestData.addProperty(context.getString(R.string.pkbettype), betType);
                            requestData.addProperty(context.getString(R.string.pkmtype), currentItem.getMType());
                            requestData.addProperty(context.getString(R.string.pkmarketid), currentItem.getMarketId());
                            requestData.addProperty(context.getString(R.string.pkeventid), currentItem.getEventId());
                            requestData.addProperty(context.getString(R.string.pkselectionid), currentItem.getMarketId());
                            requestData.addProperty(context.getString(R.string.pkrate), RATE);
                            requestData.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                            requestData.addProperty(context.getString(R.string.pkmarketname), currentItem.getTitle());

                            requestData.addProperty(context.getString(R.string.pksportsid), currentItem.getSportId());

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
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (context1.isFinishing() || context1.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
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

    public static void showBetSheet(Context context, Activity activity,  List<AmountEntry> filteredList, int index, List<RunnerInfo> runnerStateList, String min_stake, String max_stake, String max_profit, InplayDetailsContract.View2 view, String marketname) {


        // Opening the sheet more than once within 1000 ms is ignored. The recorded time also
        // blocks the place-bet button for the first second after opening.
        long SPAM_TIME = 1000;
        if(SystemClock.elapsedRealtime() - lastClickTime < SPAM_TIME){
            return;
        }else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        // A new single-thread scheduler for this sheet only. The dismiss listener shuts it down,
        // which stops the periodic refresh.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clears the selection left in the static fields by a previous sheet. The blink tracking
        // starts empty, so the first refresh never blinks.
        selectedRate = "";
        betType = "";
        runnerName = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2= "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;
        // index must be a valid position in runnerStateList. runnerCount is later compared with
        // pendingBets to tell whether the live list still matches this market.
        RunnerInfo runner = runnerStateList.get(index);
        runnerCount = runnerStateList.size();

        marketId = runner.getMarketId();
        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(bottomSheetView);
        dialog.setCanceledOnTouchOutside(false); // ❌ disable outside touch
        dialog.show();

        // Any way of closing the sheet, including cancel, place and the auto-close, ends here.
        // walletBalance is reset to "0" so the next sheet shows the amount grid and keypad, starts
        // with a stake of "0", and sends no cashOutData.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // A timeout of 0 returns at once. shutdownNow then cancels the periodic
                        // task without waiting for a running tick.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }

                AppConfig.searchQuery = "";
                AppConfig.walletBalance = "0";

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

        //Set invisible
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);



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

        ImageView ivBackMinus = bottomSheetView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = bottomSheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = bottomSheetView.findViewById(R.id.ivBackPlus);

        ImageView ivLayMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = bottomSheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = bottomSheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = bottomSheetView.findViewById(R.id.rvMyAmount);
        View clKeyBoard = bottomSheetView.findViewById(R.id.clKeyBoard);
        FrameLayout flSuspended = bottomSheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = bottomSheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = bottomSheetView.findViewById(R.id.tvPlaceBet);

        // toggleS true means the back side. The keypad, the amount adapter and the P/L display all
        // follow this flag.
        String labelType = AppConfig.toggleS ? "back" : "lay";
        // Direct numeric input buttons
        AppUtils.setupNumericKeypad(
                bottomSheetView,// your main view
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount,
                tvLayCount, context,
                "mo", labelType, "all"
        );

        tvStackMinMax.setText("STAKE : "+min_stake+" - "+max_stake);
        tvMaxProfit.setText("MAX-PROFIT : "+max_profit);
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

        // plLoss stays 0 when the text does not parse, which colours the old P/L as profit.
        double plLoss=0;
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)); // For 2 decimals round



        //Set profit/loss of the selected runner
        if(runner.getProfitLoss()!=null && !runner.getProfitLoss().equals("")) {
            tvProfLossOld.setText(runner.getProfitLoss());
            try {
                plLoss = Double.parseDouble(runner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            tvProfLossOld.setText("0");
        }

        // Zero uses the profit colour, like a positive value.
        if(plLoss > 0) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if(plLoss < 0) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        //Set market data
        String backPrice = "0.00";
        // A null, blank or "-" price or size is shown as "0.00". The same rule applies to the
        // three fields below.
        if(runner.getBackPrice()!=null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")) {
            backPrice = runner.getBackPrice();
        }
        tvBackRate.setText(backPrice);


        String backSize = "0.00";
        if(runner.getBackSize()!=null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) {
            backSize = runner.getBackSize();
        }
        tvBackAmount.setText(backSize);

        String layPrice = "0.00";
        if(runner.getLayPrice()!=null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
            layPrice = runner.getLayPrice();
        }
        tvLayRate.setText(layPrice);

        String laySize = "0.00";
        if(runner.getLaySize()!=null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-")) {
            laySize = runner.getLaySize();
        }
        tvLayAmount.setText(laySize);

        // Any walletBalance other than "0" hides the amount grid and keypad. The same value is put
        // into the stake field further down.
        if (!AppConfig.walletBalance.equals("0")) {
            // walletBalance is not 0 -> hide views
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            // walletBalance is 0 -> show views
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }


        // ==============================
        // RecyclerView Amount List
        // ==============================
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter adapter = new BetAmountAdapter(
                context,
                filteredList,
                tvLayCount,
                tvBackCount,
                tvPlaceBet,
                new androidx.fragment.app.Fragment(),
                "MO",
                AppConfig.toggleS ? "back" : "lay"
        );
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleS ? "back" : "lay");



        // Preselect a value
        if (AppConfig.toggleS) {
            if (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    tvLayCount.setText("0");
                    selectedRate = runner.getBackPrice();
                    tvBackCount.setText(runner.getBackPrice());
                    selectionId = runner.getSelectionId() + "";
                    betType = "back";
                    runnerName = runner.getRunnerName();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = runner.getLayPrice();
                    tvBackCount.setText(runner.getLayPrice());
                    runnerName = runner.getRunnerName();
                    selectionId = runner.getSelectionId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Ignored until pendingBets holds exactly runnerCount entries, so selectedIndex is a valid
        // position. It is also ignored when the live back price is null, blank, "-", "0" or
        // "0.00". The odds come from the live list, while selectionId and runnerName stay those of
        // the runner captured when the sheet opened.
        llBack.setOnClickListener(v -> {
            if (pendingBets.isEmpty() || pendingBets.size() != runnerCount) return;
            RunnerInfo runnerUpdate = pendingBets.get(selectedIndex);

            if (runnerUpdate.getBackPrice()==null || runnerUpdate.getBackPrice().trim().equals("") || runnerUpdate.getBackPrice().trim().equals("-") || runnerUpdate.getBackPrice().trim().equals("0") || runnerUpdate.getBackPrice().trim().equals("0.00")){
                return;
            }

            try {
                if (!AppConfig.toggleS) {
                    AppConfig.toggleS = true;
                }
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
                AppUtils.setupNumericKeypad(bottomSheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "mo", "back","all");
                adapter.setSide("back");

                tvLayCount.setText("0");
                selectedRate = runnerUpdate.getBackPrice();
                tvBackCount.setText(runnerUpdate.getBackPrice());
                selectionId = runner.getSelectionId() + "";
                betType = "back";
                runnerName = runner.getRunnerName();
            }catch (Exception e){
                e.printStackTrace();
            }

        });

        // Same guards as the back side, applied to the live lay price. Switching the side sets
        // toggleS to false, rebuilds the keypad, and resets the stake to "0".
        llLay.setOnClickListener(v -> {
            if (pendingBets.isEmpty() || pendingBets.size() != runnerCount) return;
            RunnerInfo runnerUpdate = pendingBets.get(selectedIndex);

            if (runnerUpdate.getLayPrice()==null || runnerUpdate.getLayPrice().trim().equals("") || runnerUpdate.getLayPrice().trim().equals("-") || runnerUpdate.getLayPrice().trim().equals("0") || runnerUpdate.getLayPrice().trim().equals("0.00")){
                return;
            }
            try {
                if (AppConfig.toggleS) {
                    AppConfig.toggleS = false;
                }

                AppUtils.setupNumericKeypad(bottomSheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "mo", "lay","all");
                adapter.setSide("lay");

                tvLayCount.setText("0");
                AppConfig.toggleS = false;
                betType = "lay";
                selectedRate = runnerUpdate.getLayPrice();
                tvBackCount.setText(runnerUpdate.getLayPrice());
                runnerName = runner.getRunnerName();
                selectionId = runner.getSelectionId() + "";
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes the figures whenever the stake changes. Profit is (odds - 1) × stake,
            // rounded to two decimals. For example, odds 2.5 and stake 100 give 150. In back mode
            // the place button shows that profit. In lay mode it shows the stake, and the same two
            // numbers go to the swapped P/L display. Nothing is updated while the odds are 1 or
            // below.
            @Override
            public void afterTextChanged(Editable s) {
                if (tvLayCount.getText().toString().trim().equals("")) {
                    // Empty text
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                    return;
                }

                if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double rateValue = Double.parseDouble(tvBackCount.getText().toString());
                        rateValue = Double.parseDouble(df.format(rateValue));

                        if (rateValue > 1) {
                            double profitLoss = (rateValue - 1) * Double.parseDouble(tvLayCount.getText().toString());
                            profitLoss = Double.parseDouble(df.format(profitLoss));

                            if (AppConfig.toggleS) {
                                // Normal flow
                                AppUtils.setPlValues(String.valueOf(profitLoss), tvLayCount.getText().toString());
                                AppUtils.setPlaceBetText(tvPlaceBet, profitLoss + "");
                            } else {
                                // Swap only P/L display
                                AppUtils.setPlValuesSwapped(String.valueOf(profitLoss), tvLayCount.getText().toString());
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Mirrors the stake watcher for changes to the odds field. Blank or "-" odds zero both
            // P/L values and the button text. Odds of 1 or below leave the previous figures in
            // place.
            @Override
            public void afterTextChanged(Editable s) {
                if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                    return;
                }

                try {
                    double rateValue = Double.parseDouble(tvBackCount.getText().toString());
                    rateValue = Double.parseDouble(df.format(rateValue));

                    if (rateValue > 1) {
                        double profitLoss = (rateValue - 1) * Double.parseDouble(tvLayCount.getText().toString());
                        profitLoss = Double.parseDouble(df.format(profitLoss));

                        if (AppConfig.toggleS) {
                            // Normal flow
                            AppUtils.setPlaceBetText(tvPlaceBet, profitLoss + "");
                            AppUtils.setPlValues(String.valueOf(profitLoss), tvLayCount.getText().toString());
                        } else {
                            // Swap only P/L display
                            AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                            AppUtils.setPlValuesSwapped(String.valueOf(profitLoss), tvLayCount.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Setting the stake here fires the stake watcher, so the P/L figures start out matching
        // walletBalance.
        tvLayCount.setText(AppConfig.walletBalance);


        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bet state is reset before the stake is cleared. The dismiss then also stops the
                // scheduler.
                AppUtils.resetBetState();
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });

        // Checks run in a fixed order, and each failure stops with its own toast or a silent
        // return. The order is: debounce, runner list in sync, runner not suspended, odds of at
        // least 1.01, stake above 0, network up, and a side already chosen. The 1000 ms debounce
        // shares lastClickTime with opening the sheet, so a tap within a second of opening is
        // ignored.
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long SPAM_TIME = 1000;
                if(SystemClock.elapsedRealtime() - lastClickTime < SPAM_TIME){
                    return;
                }else {
                    lastClickTime = SystemClock.elapsedRealtime();
                }

                if (pendingBets.isEmpty() || pendingBets.size() != runnerCount) {
                    return;
                }

                RunnerInfo runnerUpdate = pendingBets.get(selectedIndex);

                if (runnerUpdate.getSuspended()==1 || runnerUpdate.getStatusApi()==1){
                    Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                    return;
                }

                double rateValue = 0;
                try {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                        rateValue = Double.parseDouble(tvBackCount.getText().toString());
                        rateValue = Double.parseDouble(df.format(rateValue));
                    }
                } catch (Exception e) {
                    rateValue = 0;
                }
                // Written as a negation so that a NaN rate, which fails every comparison, is also
                // rejected. An unparsable or "0.00" rate has already been turned into 0.
                if (!(rateValue >= 1.01)) {
                    Toasts.showShortFailureToast(activity,context.getString(R.string.rate_error));
                    return;
                }

                double amountValue = 0;
                try {
                    if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                        amountValue = Double.parseDouble(tvLayCount.getText().toString());
                    }
                } catch (Exception e) {
                    amountValue = 0;
                }
                // The negated test also rejects NaN. Blank, "-" or unparsable stake text counts as
                // 0.
                if (!(amountValue > 0)) {
                    Toasts.showShortFailureToast(activity,context.getString(R.string.amount_error));
                    return;
                }

                if (!AppUtils.isNetworkConnected(context)) {
                    Toasts.showShortFailureToast(activity,context.getString(R.string.error_internet));
                    return;
                }

                if (selectedRate == null || selectedRate.equals("")) {
                    Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                    return;
                }

                String amount = tvLayCount.getText().toString();

                // Replaces selectedRate with the live market rate now shown for the chosen side.
                // So pkprice carries the odds the user typed or stepped, and pkrate carries the
                // current market odds. A blank or "-" rate, or a betType that is neither side,
                // sends "0".
                if (betType.equals("back")) {
                    if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                        selectedRate = "0";
                    } else {
                        selectedRate = tvBackRate.getText().toString();
                    }
                } else if (betType.equals("lay")) {
                    if (tvLayRate.getText().toString().trim().equals("")|| tvLayRate.getText().toString().trim().equals("-")) {
                        selectedRate = "0";
                    } else {
                        selectedRate = tvLayRate.getText().toString();
                    }
                } else {
                    selectedRate = "0";
                }

                JsonObject notificationModel = new JsonObject();
                notificationModel.addProperty(context.getString(R.string.pksize), amount);
                notificationModel.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                notificationModel.addProperty(context.getString(R.string.pkrunner), runnerName);
                notificationModel.addProperty(context.getString(R.string.pkbettype), betType);
                notificationModel.addProperty(context.getString(R.string.pkmtype), runnerUpdate.getMType());
                notificationModel.addProperty(context.getString(R.string.pkmarketid), runnerUpdate.getMarketId());

                notificationModel.addProperty(context.getString(R.string.pkeventid), runnerUpdate.getEventId());
                notificationModel.addProperty(context.getString(R.string.pkselectionid), selectionId);
                notificationModel.addProperty(context.getString(R.string.pkrate), selectedRate);
                notificationModel.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                notificationModel.addProperty(context.getString(R.string.pkmarketname), marketname);
                notificationModel.addProperty(context.getString(R.string.pksportsid), runnerUpdate.getSportId());

                // Only when walletBalance is not "0" is a snapshot of every runner's prices and
                // P/L attached. Missing prices go through zeroIfEmpty, and a missing P/L is sent
                // as "0".
                if (!AppConfig.walletBalance.equals("0")) {
                    com.google.gson.JsonArray cashOutData = new com.google.gson.JsonArray();
                    for (int i = 0; i < pendingBets.size(); i++) {
                        JsonObject object = new JsonObject();
                        object.addProperty("backprice", BookUtils.zeroIfEmpty(pendingBets.get(i).getBackPrice()));
                        object.addProperty("layprice", BookUtils.zeroIfEmpty(pendingBets.get(i).getLayPrice()));
                        object.addProperty("marketId", pendingBets.get(i).getMarketId());
                        object.addProperty("selectionId", pendingBets.get(i).getSelectionId());
                        object.addProperty("profit_loss", pendingBets.get(i).getProfitLoss() != null && !pendingBets.get(i).getProfitLoss().isEmpty() ? pendingBets.get(i).getProfitLoss() : "0");
                        object.addProperty("runnerName", pendingBets.get(i).getRunnerName());
                        cashOutData.add(object);
                    }
                    notificationModel.add("cashOutData", cashOutData);
                }

                // Send calculated values
                view.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), notificationModel);
                // Dismissing first stops the refresh. The dismiss listener also resets
                // walletBalance before the stake and bet state are cleared.
                dialog.dismiss();

                tvLayCount.setText("0");
                AppUtils.resetBetState();
            }
        });

        // The odds never step below 1.01. For example, 1.02 becomes 1.01, and 1.01 stays as it is.
        // Each value is rounded back to two decimals so repeated steps do not pile up
        // floating-point error.
        ivBackMinus.setOnClickListener(v -> {
            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                try {
                    double rateValue = Double.parseDouble(tvBackCount.getText().toString());
                    rateValue = Double.parseDouble(df.format(rateValue));

                    if (rateValue > 1.01) {
                        rateValue = rateValue - 0.01;
                        rateValue = Double.parseDouble(df.format(rateValue));
                        tvBackCount.setText(String.valueOf(rateValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Raises the odds by 0.01 with no upper limit, rounding after each step. For example, 1.99
        // becomes 2.0.
        ivBackPlus.setOnClickListener(v -> {

            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                try {
                    double rateValue = Double.parseDouble(tvBackCount.getText().toString());
                    rateValue = Double.parseDouble(df.format(rateValue));

                    rateValue = rateValue + 0.01;
                    rateValue = Double.parseDouble(df.format(rateValue));
                    tvBackCount.setText(String.valueOf(rateValue));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Refreshes the sheet from pendingBets every 300 ms, starting at once, and moves the work
        // onto the UI thread because it touches views. If on any tick pendingBets is empty or its
        // size differs from runnerCount, the sheet shows a cancel toast and dismisses. Dismissing
        // also stops this scheduler. So pendingBets must already hold every runner of the market
        // when the sheet opens, or it closes on the first tick.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Refresh the sheet every 300 ms
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetScheduler.shutdownNow();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The size check guards against the list being swapped for another market
                        // while the sheet is open.
                        if (!pendingBets.isEmpty() && runnerCount == pendingBets.size()) {
                            RunnerInfo runnerUpdate = pendingBets.get(selectedIndex);

                            // BACK side update
                            if (runnerUpdate.getBackPrice() != null &&
                                    !runnerUpdate.getBackPrice().trim().equals("") &&
                                    !runnerUpdate.getBackPrice().trim().equals("-")) {
                                tvBackRate.setText(runnerUpdate.getBackPrice());
                            } else {
                                tvBackRate.setText("0.00");
                            }

                            if (runnerUpdate.getBackSize() != null &&
                                    !runnerUpdate.getBackSize().trim().equals("") &&
                                    !runnerUpdate.getBackSize().trim().equals("-")) {
                                tvBackAmount.setText(runnerUpdate.getBackSize());
                            } else {
                                tvBackAmount.setText("0.00");
                            }

                            // Blink animation logic
                            String newBackRate2 = "";
                            // A blink needs a previous rate to compare against. Because
                            // lastBackRate2 is reset to "" on every open, the first tick only
                            // records the rate. Later ticks blink when the raw, untrimmed price
                            // string changes, even though the display above checks trimmed values.
                            if (!lastBackRate2.equals("")) {
                                String currentRate = (runnerUpdate.getBackPrice() != null && !runnerUpdate.getBackPrice().equals(""))
                                        ? runnerUpdate.getBackPrice() : "";
                                if (!lastBackRate2.equals(currentRate)) {
                                    AppUtils.blinkBackDark(context, llBack);
                                }
                                newBackRate2 = (runnerUpdate.getBackPrice() != null && !runnerUpdate.getBackPrice().equals(""))
                                        ? runnerUpdate.getBackPrice() : "";
                            } else {
                                newBackRate2 = (runnerUpdate.getBackPrice() != null && !runnerUpdate.getBackPrice().equals(""))
                                        ? runnerUpdate.getBackPrice() : "";
                            }
                            lastBackRate2 = newBackRate2;

                            // LAY side update
                            if (runnerUpdate.getLayPrice() != null &&
                                    !runnerUpdate.getLayPrice().trim().equals("") &&
                                    !runnerUpdate.getLayPrice().trim().equals("-")) {
                                tvLayRate.setText(runnerUpdate.getLayPrice());
                            } else {
                                tvLayRate.setText("0.00");
                            }

                            if (runnerUpdate.getLaySize() != null &&
                                    !runnerUpdate.getLaySize().trim().equals("") &&
                                    !runnerUpdate.getLaySize().trim().equals("-")) {
                                tvLayAmount.setText(runnerUpdate.getLaySize());
                            } else {
                                tvLayAmount.setText("0.00");
                            }

                            String newLayRate2 = "";
                            if (!lastLayRate2.equals("")) {
                                String currentRate = (runnerUpdate.getLayPrice() != null && !runnerUpdate.getLayPrice().equals(""))
                                        ? runnerUpdate.getLayPrice() : "";
                                if (!lastLayRate2.equals(currentRate)) {
                                    AppUtils.blinkBackLay(context, llLay);
                                }
                                newLayRate2 = (runnerUpdate.getLayPrice() != null && !runnerUpdate.getLayPrice().equals(""))
                                        ? runnerUpdate.getLayPrice() : "";
                            } else {
                                newLayRate2 = (runnerUpdate.getLayPrice() != null && !runnerUpdate.getLayPrice().equals(""))
                                        ? runnerUpdate.getLayPrice() : "";
                            }
                            lastLayRate2 = newLayRate2;

                            // Suspended logic
                            if (runnerUpdate.getSuspended() == 1 || runnerUpdate.getStatusApi() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSuspended.setVisibility(View.GONE);
                            }

                            //Show book if other selections available
                            if (pendingBets.size() > 2) {
                                //Show book
                                clBookThree.setVisibility(View.VISIBLE);
                            } else {
                                //Hide book
                                clBookThree.setVisibility(View.GONE);
                            }

                            // Loop through all runners
                            for (int i = 0; i < pendingBets.size(); i++) {
                                RunnerInfo runner = pendingBets.get(i);

                                // On the selected runner's line the new figure is walletText plus
                                // the old P/L. On the other lines it is profitText plus their old
                                // P/L. For example, an old book of -50 with profitText "120" shows
                                // " ➝ 70". While profitText is "0", the new columns are left
                                // blank.
                                if (i == selectedIndex) {
                                    if (!AppConfig.profitText.equals("0")) {
                                        // "" or "0" is taken as 0. Any other text must parse as a
                                        // number.
                                        double updated = !tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0")? Double.parseDouble(tvProfLossOld.getText().toString()) : 0;
                                        // new = wallet + old
                                        updated = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.walletText) + updated);
                                        tvProfLossNew.setText(" \u279D " + updated);
                                        if(updated>0) {
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if(updated < 0) {
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }else{
                                        tvProfLossNew.setText("");
                                        tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                }else if(i == 0 || (i == 1 && selectedIndex != 2)){
                                    //Show book
                                    clBookTwo.setVisibility(View.VISIBLE);
                                    // Set team name
                                    tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));
                                    // Old P/L
                                    if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                        tvTeam2BookOld.setText(runner.getProfitLoss());
                                        double profitLoss = Double.parseDouble(runner.getProfitLoss());
                                        if(profitLoss>0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if(profitLoss < 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    } else {
                                        tvTeam2BookOld.setText("0");
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeam2BookNew.setText("");
                                        tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }else{
                                        // Builds the new book for row two from its old figure. ""
                                        // or "0" counts as 0.
                                        double updated = !tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0")? Double.parseDouble(tvTeam2BookOld.getText().toString()) : 0;
                                        // new = profit + old
                                        updated = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + updated);
                                        tvTeam2BookNew.setText(" \u279D " + updated);
                                        if(updated>0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if(updated < 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }

                                }else if(i == 1 || i==2){
                                    //Show book
                                    clBookThree.setVisibility(View.VISIBLE);
                                    // Set team name
                                    tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));
                                    // Old P/L
                                    if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                        tvTeam3BookOld.setText(runner.getProfitLoss());
                                        double profitLoss = Double.parseDouble(runner.getProfitLoss());
                                        if(profitLoss>0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if(profitLoss < 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    } else {
                                        tvTeam3BookOld.setText("0");
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeam3BookNew.setText("");
                                        tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }else{
                                        // Builds the new book for row three in the same way as row
                                        // two.
                                        double updated = !tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0")? Double.parseDouble(tvTeam3BookOld.getText().toString()) : 0;
                                        // new = profit + old
                                        updated = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + updated);
                                        tvTeam3BookNew.setText(" \u279D " + updated);
                                        if(updated>0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if(updated < 0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                }
                            }

                        } else {
                            Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    }
                });

            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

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
            , HorseRacingContract.View2 mView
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

        AppUtils.setupNumericKeypad(bottomSheetView
                , tvCancelBet
                , tvPlaceBet
                , tvLayMinus
                , tvLayPlus
                , tvBackCount1
                , tvLayCount1
                , mContext, "mo", betType, "all");

        tvStackMinMax.setText("STAKE : " + min + " - " + max);
        tvMaxProfit.setText("MAX-PROFIT : " + maxUP);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerInfo.getRunnerName()));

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
                , new androidx.fragment.app.Fragment()
                , "MO"
                , AppConfig.toggleS ? "back" : "lay");

        recyclerView.setAdapter(amountAdapter);
        amountAdapter.setSide((AppConfig.toggleS ? "back" : "lay"));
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
                            AppUtils.setupNumericKeypad(bottomSheetView
                                    , tvCancelBet
                                    , tvPlaceBet
                                    , tvLayMinus
                                    , tvLayPlus
                                    , tvBackCount1
                                    , tvLayCount1
                                    , mContext, "mo", "back", "all");
                            amountAdapter.setSide("back");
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
                            AppUtils.setupNumericKeypad(bottomSheetView
                                    , tvCancelBet
                                    , tvPlaceBet
                                    , tvLayMinus
                                    , tvLayPlus
                                    , tvBackCount1
                                    , tvLayCount1
                                    , mContext, "mo", "lay", "all");
                            amountAdapter.setSide("lay");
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

                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            double rate = Double.parseDouble(df.format(d));

                            if (rate > 1) {
                                // The rate is rounded to two places first. For example, 2.456
                                // becomes 2.46, and with a stake of 100 the profit is 146. The
                                // product is formatted again before the cast, because a double
                                // product can land just below the whole number, and a plain cast
                                // would truncate it one lower.
                                long profitt = (long) Double.parseDouble(df.format((rate - 1) * Long.parseLong(tvLayCount1.getText().toString())));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(profitt), (tvLayCount1.getText().toString()));
                                    // For back, the button shows the profit. For lay, it shows the
                                    // stake.
                                    AppUtils.setPlaceBetText(tvPlaceBet, profitt + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(profitt), (tvLayCount1.getText().toString()));
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount1.getText().toString());

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", ("0"));
                    } else {
                        AppUtils.setPlValuesSwapped("0", ("0"));
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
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
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        double rate = Double.parseDouble(df.format(d));

                        if (rate > 1) {
                            long profitt = (long) Double.parseDouble(df.format((rate - 1) * Long.parseLong(tvLayCount1.getText().toString())));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet, profitt + "");
                                AppUtils.setPlValues(String.valueOf(profitt), (tvLayCount1.getText().toString()));

                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet, (tvLayCount1.getText().toString()));
                                AppUtils.setPlValuesSwapped(String.valueOf(profitt), (tvLayCount1.getText().toString()));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", ("0"));
                    } else {
                        AppUtils.setPlValuesSwapped("0", ("0"));
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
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
                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                                if (AppUtils.isNetworkConnected(mContext)) {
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
                                        mView.submitBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), model);
                                        dialog.dismiss();
                                        tvLayCount1.setText("0");
                                        AppUtils.resetBetState();

                                    } else {
                                        Toasts.showShortFailureToast(activity, mContext.getString(R.string.bet_canceled));
                                    }
                                } else {
                                    Toasts.showShortFailureToast(activity, mContext.getString(R.string.error_internet));
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, mContext.getString(R.string.amount_error));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, mContext.getString(R.string.rate_error));
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, mContext.getString(R.string.bet_canceled));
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
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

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
        final ScheduledExecutorService sheetScheduler = scheduler;
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetScheduler.shutdownNow();
                    return;
                }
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
                                    AppUtils.blinkBackDark(mContext, llBack);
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
                                    AppUtils.blinkBackLay(mContext, llLay);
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
                            // projection is the old value plus AppConfig.walletText. For example,
                            // -200 plus 350 is shown as " ➝ 150" in the profit colour.
                            if (AppConfig.walletText.equals("0")) {
                                tvProfLossNew.setText("");
                                tvProfLossNew.setTextColor(mContext.getResources().getColor(R.color.profit_color));
                            } else {
                                long op = 0;
                                // An empty or "0" old value counts as 0 in the projection, and a
                                // decimal such as 12.5 is rounded to whole units.
                                if (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0")) {
                                    op = Math.round(Double.parseDouble(tvProfLossOld.getText().toString()));
                                }

                                long mlongTxt = Long.parseLong(AppConfig.walletText);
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
                            Toasts.showShortFailureToast(activity, mContext.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    }
                });
            }
        }, 0, 300, TimeUnit.MILLISECONDS);


    }
    /**
     * Replaces the contents in place, so code holding the same list reference sees the new items.
     * Passing pendingBets itself leaves it empty, because clear() runs before addAll().
     */
    public static void setPendingItems(List<RunnerInfo> items) {
        pendingBets.clear();
        pendingBets.addAll(items);
    }

    public static List<RunnerState> backMarkets2 = new ArrayList<>();
    public static List<RunnerState> layMarkets2 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList3 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList4 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList5 = new ArrayList<>();
    public static List<FancyMarket> fancyMarketList1 = new ArrayList<>();

    public static int runners = 0;
    public static String matchId = "";
    public static int indexA = 0;
    public static String selectId = "";
    public static String betBack = "";
    public static String runner = "";
    public static String bet = "";
    public static String rate = "";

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
        tvRunnerName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));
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
        EditBetAmountAdapter editBetAmountAdapter = new EditBetAmountAdapter(context, amountList1, tvBackCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", bet);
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
        // Reads the live row from matchedBets, not the list the sheet opened with. Taps do
        // nothing while that list is empty or its size differs from the snapshot, because indexA
        // may then point at another market.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!matchedBets.isEmpty() && runners == matchedBets.size()) {
                    FancyMarket fm = matchedBets.get(indexA);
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
                if (!matchedBets.isEmpty() && runners == matchedBets.size()) {
                    FancyMarket fm = matchedBets.get(indexA);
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
                    if (!matchedBets.isEmpty() && runners == matchedBets.size()) {
                        FancyMarket fm = matchedBets.get(indexA);
                        // Only the suspended flag blocks the bet here. The ticker's overlay also
                        // shows for statusApi == 1.
                        if (fm.getSuspended() != 1) {
                            String size = tvBackCount.getText().toString();
                            if (!FormValidator.isValidStake(activity, size)) {
                                return;
                            }

                            JsonObject formFields = new JsonObject();
                            formFields.addProperty(context.getString(R.string.pksize), size);
                            // The price sent is whatever is currently in the price field, which
                            // the keypad can change from the prefilled value.
                            formFields.addProperty(context.getString(R.string.pkprice), etLayAmount.getText().toString());
                            formFields.addProperty(context.getString(R.string.pkrunner), fm.getTitle());
                            formFields.addProperty(context.getString(R.string.pkbettype), betBack);
                            formFields.addProperty(context.getString(R.string.pkmtype), fm.getMType());
                            formFields.addProperty(context.getString(R.string.pkmarketid), fm.getMarketId());
                            formFields.addProperty(context.getString(R.string.pkeventid), fm.getEventId());
                            formFields.addProperty(context.getString(R.string.pkselectionid), fm.getMarketId());
                            formFields.addProperty(context.getString(R.string.pkrate), "100");
                            formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                            formFields.addProperty(context.getString(R.string.pkmarketname), fm.getTitle());
                            formFields.addProperty(context.getString(R.string.pksportsid), fm.getSportId());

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
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same size check as the click handlers, so indexA is only trusted
                            // while the list keeps the size it had when the index was taken.
                            if (!matchedBets.isEmpty() && runners == matchedBets.size()) {
                                FancyMarket m = matchedBets.get(indexA);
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
                                int index = AppUtils.indexOfItem(matchedBets, matchId);
                                if (index != -1) {
                                    indexA = index;
                                    runners = matchedBets.size();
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

    /**
     * Opens the bet sheet for runnerInfoList.get(index). It starts a 300 ms refresh that mirrors
     * live prices, suspension and projected books from the static backRunners list until the
     * dialog is dismissed. index must be valid for runnerInfoList and is later used against
     * backRunners.
     */
    public static void showFancyBet(Context context, android.app.Activity activity, List<AmountEntry> amountEntries, int index, List<RunnerInfo> runnerInfoList, String minStake, String maxStake, String liveProfit, InplayDetailsContract.View2 connect, String eventName) {

        // Ignore repeated opens within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        // Recorded before anything else so a second tap while this sheet is being built is
        // dropped.
        lastClickTime = SystemClock.elapsedRealtime();

        // A fresh single-thread scheduler per open, because the previous one was shut down when
        // its sheet was dismissed.
        scheduler = Executors.newScheduledThreadPool(1);

        // Cleared so a selection from an earlier sheet cannot leak in. If no side can be selected
        // below, selectedRate stays empty and the place-bet button refuses.
        selectedRate = "";
        lastBackRate2 = "";
        lastLayRate2 = "";
        selectionId = "";
        betType = "";
        runnerName = "";


        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;

        // Throws if index is out of range for runnerInfoList.
        RunnerInfo runner = runnerInfoList.get(index);
        runnerCount = runnerInfoList.size();
        marketId = runner.getMarketId();

        //      Inflating the Design
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);


        BottomSheetDialog dialog = new BottomSheetDialog(context);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // Stops the refresh tick and clears the shared preset values so the next sheet starts
        // without a preset stake.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {

                        scheduler.shutdown();

                        // A zero timeout returns at once, so shutdownNow follows straight away and
                        // cancels any queued tick.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);

                        scheduler.shutdownNow();
                    }

                } catch (InterruptedException ignored) {
                }

                AppConfig.searchQuery = "";

                // "0" is the value that shows the amount chips and keypad and omits cashOutData.
                // Resetting it here makes that the default for the next open.
                AppConfig.walletBalance = "0";
            }

        });

        ConstraintLayout clBookTwo = view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = view.findViewById(R.id.tvTeam3BookNew);

        // The extra book rows stay hidden until the first refresh tick fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout backLayout = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);

        LinearLayout layLayout = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);

        TextView tvTeamName = view.findViewById(R.id.tv_team_one);
        TextView tvTeamOldBook = view.findViewById(R.id.tvProfLossOld);
        TextView tvTeamNewBook = view.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        // tvBackCount holds the rate being bet at, and tvLayCount holds the stake. Every
        // calculation below relies on this split.
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);

        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        View clKeyPadBottom = view.findViewById(R.id.clKeyBoard);

        FrameLayout flSpendLayout = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);

        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        String initialToggle = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "mo", initialToggle, "all");

        tvStackMinMax.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + liveProfit);
        tvTeamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

        // Two decimals at most, for example 2.345 formats as "2.35" or "2.34" depending on
        // rounding, and 3.0 formats as "3". Parsing the result back gives the rounded value used
        // in checks.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double value4book = 0;
        // An unparsable profit/loss is still shown as text, but it is coloured as zero.
        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
            tvTeamOldBook.setText(runner.getProfitLoss());
            try {
                value4book = Double.parseDouble(runner.getProfitLoss());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            tvTeamOldBook.setText("0");
        }

        // Zero is shown in the profit colour, the same as a positive value.
        if (value4book > 0) {
            tvTeamOldBook.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (value4book < 0) {
            tvTeamOldBook.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvTeamOldBook.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvTeamNewBook.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // Null, blank or "-" prices and sizes are shown as "0.00". The back and lay click handlers
        // reject "0.00", so a placeholder can never be selected.
        String backRateStr = (runner.getBackPrice() != null && !runner.getBackPrice().trim().equals("") && !runner.getBackPrice().trim().equals("-")) ? runner.getBackPrice() : "0.00";
        tvBackRate.setText(backRateStr);

        String backAmountStr = (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) ? runner.getBackSize() : "0.00";
        tvBackAmount.setText(backAmountStr);

        String layRateStr = (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) ? runner.getLayPrice() : "0.00";
        tvLayRate.setText(layRateStr);

        String layAmountStr = (runner.getLaySize() != null && !runner.getLaySize().trim().equals("") && !runner.getLaySize().trim().equals("-")) ? runner.getLaySize() : "0.00";
        tvLayAmount.setText(layAmountStr);

        // A non-"0" walletBalance is treated as a preset stake. The chips and keypad are hidden,
        // and the stake field is filled with it further down.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyPadBottom.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyPadBottom.setVisibility(View.VISIBLE);
        }

        // Six amount chips per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        BetAmountAdapter adapter = new BetAmountAdapter(context, amountEntries, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", AppConfig.toggleS ? "back" : "lay");

        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // The initial side follows AppConfig.toggleS. On the back side, presence is tested on the
        // back size, while the lay side tests the lay price.
        if (AppConfig.toggleS) {
            try {
                if (runner.getBackSize() != null && !runner.getBackSize().trim().equals("") && !runner.getBackSize().trim().equals("-")) {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;

                    tvLayCount.setText("0");
                    selectedRate = runner.getBackPrice();
                    tvBackCount.setText(runner.getBackPrice());

                    selectionId = runner.getSelectionId() + "";

                    betType = "back";

                    runnerName = runner.getRunnerName();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (runner.getLayPrice() != null && !runner.getLayPrice().trim().equals("") && !runner.getLayPrice().trim().equals("-")) {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = runner.getLayPrice();
                    tvBackCount.setText(runner.getLayPrice());
                    runnerName = runner.getRunnerName();
                    selectionId = runner.getSelectionId() + "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        EditText finalTvLayCount = tvLayCount;
        EditText finalTvBackCount = tvBackCount;

        // Switches to the back side at the live back price. This is ignored while the runner list
        // is out of step with the one the sheet opened on.
        backLayout.setOnClickListener(view1 -> {
            if (backRunners.isEmpty() || backRunners.size() != runnerCount) return;

            RunnerInfo backRunner = backRunners.get(selectedIndex);
            // "0" and "0.00" are rejected as well as blank and "-", so placeholder prices cannot
            // be chosen.
            if (backRunner.getBackPrice() != null && !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-") && !backRunner.getBackPrice().trim().equals("0") && !backRunner.getBackPrice().trim().equals("0.00")) {
                try {
                    if (!AppConfig.toggleS) {
                        AppConfig.toggleS = true;
                    }

                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;

                    AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, finalTvBackCount, finalTvLayCount, context, "mo", "back", "all");
                    adapter.setSide("back");

                    // Switching sides clears the stake, which fires the stake watcher and zeroes
                    // the profit display.
                    finalTvLayCount.setText("0");
                    selectedRate = backRunner.getBackPrice();
                    finalTvBackCount.setText(backRunner.getBackPrice());

                    // Selection id and name come from the runner captured at open, which is the
                    // same index as backRunner.
                    selectionId = runner.getSelectionId() + "";

                    betType = "back";

                    runnerName = runner.getRunnerName();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        EditText finalTvBackCount1 = tvBackCount;
        EditText finalTvLayCount1 = tvLayCount;
        // Mirror of the back handler for the lay side. It also leaves AppConfig.toggleS false,
        // which the watchers use to pick the lay-side display.
        layLayout.setOnClickListener(view1 -> {
            if (backRunners.isEmpty() || backRunners.size() != runnerCount) return;

            RunnerInfo backRunner = backRunners.get(selectedIndex);
            if (backRunner.getLayPrice() != null && !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-") && !backRunner.getLayPrice().trim().equals("0") && !backRunner.getLayPrice().trim().equals("0.00")) {
                try {
                    if (AppConfig.toggleS) {
                        AppConfig.toggleS = false;
                    }

                    AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, finalTvBackCount1, finalTvLayCount1, context, "mo", "lay", "all");
                    adapter.setSide("lay");

                    finalTvLayCount1.setText("0");
                    AppConfig.toggleS = false;
                    betType = "lay";

                    selectedRate = backRunner.getLayPrice();
                    finalTvBackCount1.setText(backRunner.getLayPrice());
                    runnerName = runner.getRunnerName();

                    selectionId = runner.getSelectionId() + "";

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        EditText finalTvLayCount2 = tvLayCount;
        EditText finalTvBackCount2 = tvBackCount;
        // Recomputes profit whenever the stake changes. An empty stake resets the displays to "0".
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!finalTvLayCount2.getText().toString().trim().equals("")) {
                    if (!finalTvBackCount2.getText().toString().equals("") && !finalTvBackCount2.getText().toString().equals("-")) {
                        try {
                            double bRate = Double.parseDouble(finalTvBackCount2.getText().toString());
                            double rateP = Double.parseDouble(df.format(bRate));
                            // At rate 1 or below the profit is zero or negative, so the displays
                            // are left unchanged.
                            if (rateP > 1) {
                                // Profit is (rate - 1) × stake. For example, rate 2.5 and stake
                                // 100 give 150.0.
                                double amount = (rateP - 1) * Double.parseDouble(finalTvLayCount2.getText().toString());
                                double amount2 = Double.parseDouble(df.format(amount));

                                // On the back side the button shows the profit (150.0 in the
                                // example). On the lay side it shows the stake (100) and the
                                // values go to setPlValuesSwapped.
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, amount2 + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, finalTvLayCount2.getText().toString());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }

                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Same calculation, triggered by rate edits including the plus and minus buttons. An empty
        // stake makes the parse fail, and the exception is caught, leaving the displays unchanged.
        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!finalTvBackCount2.getText().toString().equals("") && !finalTvBackCount2.getText().toString().equals("-")) {
                    try {
                        double bRate = Double.parseDouble(finalTvBackCount2.getText().toString());
                        double rateP = Double.parseDouble(df.format(bRate));
                        if (rateP > 1) {
                            double amount = (rateP - 1) * Double.parseDouble(finalTvLayCount2.getText().toString());
                            double amount2 = Double.parseDouble(df.format(amount));

                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet,  amount2+"");
                                AppUtils.setPlValues(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet,  finalTvLayCount2.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(amount2), finalTvLayCount2.getText().toString());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }

                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        // Set only after both watchers are attached, so the preset or "0" stake immediately fills
        // the profit displays.
        tvLayCount.setText(AppConfig.walletBalance);

        // Cancel button
        EditText finalTvLayCount3 = tvLayCount;
        tvCancelBet.setOnClickListener(v -> {
            AppUtils.resetBetState();
            finalTvLayCount3.setText("0");
            dialog.dismiss();
        });

        // Place bet button
        EditText finalTvLayCount4 = tvLayCount;
        EditText finalTvBackCount3 = tvBackCount;
        tvPlaceBet.setOnClickListener(v -> {
            // Debounced against the same clock as opening, which also blocks double submits.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (backRunners.isEmpty() || backRunners.size() != runnerCount) {
                return;
            }
            RunnerInfo backRunner = backRunners.get(selectedIndex);
            // A runner suspended at tap time is refused, even if the overlay has not yet been
            // refreshed.
            if (backRunner.getSuspended() == 1 || backRunner.getStatusApi() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            double bRate = 0;
            try {
                if (!finalTvBackCount3.getText().toString().equals("") && !finalTvBackCount3.getText().toString().equals("-") && !finalTvBackCount3.getText().toString().equals("0.00")) {
                    bRate = Double.parseDouble(finalTvBackCount3.getText().toString());
                    bRate = Double.parseDouble(df.format(bRate));
                }
            } catch (Exception ignored) {
            }
            // Below 1.01 the bet has no profit. Blank, "-", "0.00" and unparsable rates all count
            // as 0 here and are refused.
            if (bRate < 1.01) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                return;
            }

            double stake = 0;
            try {
                if (!finalTvLayCount4.getText().toString().trim().equals("") && !finalTvLayCount4.getText().toString().trim().equals("-")) {
                    stake = Double.parseDouble(finalTvLayCount4.getText().toString());
                }
            } catch (Exception ignored) {
            }
            // Empty, "-", unparsable and non-positive stakes are refused.
            if (stake <= 0) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                return;
            }

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // Empty when no side was ever selected, for example when the initial side had no price
            // and neither side was tapped.
            if (selectedRate == null || selectedRate.equals("")) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            String amount = finalTvLayCount4.getText().toString();

            // Replaced with the latest displayed market rate for the chosen side. So pkrate
            // carries the live rate, while pkprice below carries the rate typed in the field. For
            // example, a typed 2.5 with a live 2.46 sends price 2.5 and rate 2.46.
            if (betType.equals("back")) {
                if (!tvBackRate.getText().toString().trim().equals("") && !tvBackRate.getText().toString().trim().equals("-")) {
                    selectedRate = tvBackRate.getText().toString();
                } else {
                    selectedRate = "0";
                }
            } else if (betType.equals("lay")) {
                if (!tvLayRate.getText().toString().trim().equals("") && !tvLayRate.getText().toString().trim().equals("-")) {
                    selectedRate = tvLayRate.getText().toString();
                } else {
                    selectedRate = "0";
                }
            } else {
                selectedRate = "0";
            }

            JsonObject obj = new JsonObject();

            // JSON keys come from string resources, so the request field names are set there, not
            // here.
            obj.addProperty(context.getString(R.string.pksize), amount);

            obj.addProperty(context.getString(R.string.pkprice), finalTvBackCount3.getText().toString());

            obj.addProperty(context.getString(R.string.pkrunner), runnerName);

            obj.addProperty(context.getString(R.string.pkbettype), betType);

            obj.addProperty(context.getString(R.string.pkmtype), backRunner.getMType());

            obj.addProperty(context.getString(R.string.pkmarketid), backRunner.getMarketId());

            obj.addProperty(context.getString(R.string.pkeventid), backRunner.getEventId());

            obj.addProperty(context.getString(R.string.pkselectionid), selectionId);

            obj.addProperty(context.getString(R.string.pkrate), selectedRate);

            obj.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);

            obj.addProperty(context.getString(R.string.pkmarketname), eventName);

            obj.addProperty(context.getString(R.string.pksportsid), backRunner.getSportId());

            // Only in preset-stake mode. Every runner is sent with empty prices as zero and an
            // empty profit/loss as "0".
            if (!AppConfig.walletBalance.equals("0")) {
                JsonArray runnerArray = new JsonArray();
                for (int i = 0; i < backRunners.size(); i++) {
                    JsonObject tempJson = new JsonObject();
                    tempJson.addProperty("backprice", BookUtils.zeroIfEmpty(backRunners.get(i).getBackPrice()));
                    tempJson.addProperty("layprice", BookUtils.zeroIfEmpty(backRunners.get(i).getLayPrice()));
                    tempJson.addProperty("marketId", backRunners.get(i).getMarketId());
                    tempJson.addProperty("selectionId", backRunners.get(i).getSelectionId());
                    tempJson.addProperty("profit_loss", backRunners.get(i).getProfitLoss() != null && !backRunners.get(i).getProfitLoss().isEmpty() ? backRunners.get(i).getProfitLoss() : "0");
                    tempJson.addProperty("runnerName", backRunners.get(i).getRunnerName());
                    runnerArray.add(tempJson);
                }

                obj.add("cashOutData", runnerArray);
            }

            String authToken, eventSlug;

            authToken = PrefsManager.getToken();
            eventSlug = PrefsManager.getEventSlug();


            connect.showNotification(authToken, eventSlug, obj);

            // Dismissal stops the refresh tick before the stake and shared bet state are cleared.
            dialog.dismiss();

            finalTvLayCount4.setText("0");

            AppUtils.resetBetState();
        });

        ivBackMinus.setOnClickListener(view1 -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                return;
            try {
                double bRate = Double.parseDouble(tvBackCount.getText().toString());
                double rateP = Double.parseDouble(df.format(bRate));
                // The rate never goes below 1.01. For example, 1.02 becomes 1.01, and 1.01 stays
                // unchanged.
                if (rateP > 1.01) {
                    rateP -= 0.01;
                    tvBackCount.setText(String.valueOf(Double.parseDouble(df.format(rateP))));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        ivBackPlus.setOnClickListener(view1 -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-"))
                return;
            try {
                double bRate = Double.parseDouble(tvBackCount.getText().toString());
                double rateP = Double.parseDouble(df.format(bRate));
                rateP += 0.01;
                // Re-rounded so repeated double additions do not show long fractions, for example
                // 1.1 + 0.01 is shown as 1.11.
                tvBackCount.setText(String.valueOf(Double.parseDouble(df.format(rateP))));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Starts the refresh at once and then every 300 ms. Ticks run on the UI thread because
        // they touch views.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runner list changed or cleared: the bet can no longer be placed
                            if (backRunners.isEmpty() || runnerCount != backRunners.size()) {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                                return;
                            }

                            // Safe because the size matched runnerCount, and selectedIndex came
                            // from a list of that size.
                            RunnerInfo backRunner = backRunners.get(selectedIndex);

                            tvBackRate.setText(backRunner.getBackPrice() != null && !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-") ? backRunner.getBackPrice() : "0.00");

                            tvBackAmount.setText(backRunner.getBackSize() != null && !backRunner.getBackSize().trim().equals("") && !backRunner.getBackSize().trim().equals("-") ? backRunner.getBackSize() : "0.00");

                            // when rate is changed it's will blink the back and lay tab
                            if (!lastBackRate2.equals("")) {
                                String lastbR = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                if (!lastBackRate2.equals(lastbR))
                                    AppUtils.blinkBackDark(context, backLayout);
                                lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                            } else {
                                lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                            }

                            tvLayRate.setText(backRunner.getLayPrice() != null && !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-") ? backRunner.getLayPrice() : "0.00");
                            tvLayAmount.setText(backRunner.getLaySize() != null && !backRunner.getLaySize().trim().equals("") && !backRunner.getLaySize().trim().equals("-") ? backRunner.getLaySize() : "0.00");

                            if (!lastLayRate2.equals("")) {
                                String lastLR = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                if (!lastLayRate2.equals(lastLR))
                                    AppUtils.blinkBackLay(context, layLayout);
                                lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                            } else {
                                lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                            }

                            // The overlay follows the live state. The place-bet button checks the
                            // same flags again at tap time.
                            if (backRunner.getSuspended() == 1 || backRunner.getStatusApi() == 1) {
                                flSpendLayout.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSpendLayout.setVisibility(View.GONE);
                            }

                            // Updating the live Book after change in the rate => 1, 2 and 3 Book
                            if (backRunners.size() > 2) {
                                clBookThree.setVisibility(View.VISIBLE);
                            } else {
                                clBookThree.setVisibility(View.GONE);
                            }

                            // The selected runner fills the main row, and the others fill rows two
                            // and three in index order. For example, selected 0 puts 1 and 2 in
                            // rows two and three, selected 1 puts 0 and 2, and selected 2 puts 0
                            // and 1.
                            for (int i = 0; i < backRunners.size(); i++) {
                                RunnerInfo runner = backRunners.get(i);

                                if (i == selectedIndex) {
                                    // When profitText is "0" there is no stake projection, so the
                                    // new-book label is blank.
                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeamNewBook.setText("");
                                        tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // An old book of "" or "0" counts as 0, which avoids
                                        // parsing the placeholder.
                                        double value1 = !tvTeamOldBook.getText().toString().equals("") && !tvTeamOldBook.getText().toString().equals("0") ? Double.parseDouble(tvTeamOldBook.getText().toString()) : 0;

                                        // New book = added value + old book, rounded to two
                                        // decimals. For example, 150 with an old book of -50 shows
                                        // " ➝ 100.0".
                                        double betPlusValue = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.walletText) + value1);

                                        tvTeamNewBook.setText(" ➝ " + betPlusValue);

                                        if (betPlusValue > 0) {
                                            tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (betPlusValue < 0) {
                                            tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeamNewBook.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                    clBookTwo.setVisibility(View.VISIBLE);
                                    tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

                                    double value3 = 0;

                                    if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                        tvTeam2BookOld.setText(runner.getProfitLoss());
                                        // A non-numeric profit/loss from the runner is not caught
                                        // here.
                                        value3 = Double.parseDouble(runner.getProfitLoss());
                                    } else {
                                        tvTeam2BookOld.setText("0");
                                    }

                                    if (value3 > 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (value3 < 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }

                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeam2BookNew.setText("");
                                        tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // Reads back the text just set, so a missing profit/loss
                                        // counts as 0. For example, profitText -100 with an old
                                        // book of 40 shows " ➝ -60.0" in the loss colour.
                                        double value1 = !tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0") ? Double.parseDouble(tvTeam2BookOld.getText().toString()) : 0;

                                        double betPlusValue = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + value1);

                                        tvTeam2BookNew.setText(" ➝ " + betPlusValue);

                                        if (betPlusValue > 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (betPlusValue < 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                    tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunnerName()));

                                    double value3 = 0;

                                    if (runner.getProfitLoss() != null && !runner.getProfitLoss().equalsIgnoreCase("")) {
                                        tvTeam3BookOld.setText(runner.getProfitLoss());
                                        value3 = Double.parseDouble(runner.getProfitLoss());
                                    } else {
                                        tvTeam3BookOld.setText("0");
                                    }

                                    if (value3 > 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (value3 < 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }

                                    if (AppConfig.profitText.equals("0")) {
                                        tvTeam3BookNew.setText("");
                                        tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // Same projection as row two, for the runner placed in the
                                        // third row.
                                        double value1 = !tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0") ? Double.parseDouble(tvTeam3BookOld.getText().toString()) : 0;
                                        double betPlusValue = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.profitText) + value1);


                                        tvTeam3BookNew.setText(" ➝ " + betPlusValue);
                                        if (betPlusValue > 0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (betPlusValue < 0) {

                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces the contents in place, so anyone holding the backRunners reference sees the new
     * entries. A null list throws before anything is added, after the old entries are already
     * cleared.
     */
    public static void replaceCachedBets(List<RunnerInfo> list) {
        backRunners.clear();
        backRunners.addAll(list);
    }

    /**
     * Shows the bottom sheet for one fancy market and keeps it in step with fancyListN every 300
     * ms until it is dismissed. runnerIndex must be a valid index into fancyMarketList, or get()
     * throws before the sheet is built.
     */
    public static void openFancyBetDialog(Context context, Activity activity, List<AmountEntry> amountEntryList, int runnerIndex, List<FancyMarket> fancyMarketList, String minValue, String maxValue, String maxProfit, InplayDetailsContract.View2 view) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        // The place-bet button shares this timestamp, so a place tap within one second of opening
        // the sheet is ignored.
        lastClickTime = SystemClock.elapsedRealtime();
        // A fresh scheduler is made on every open and stored in the static field. The dismiss
        // listener shuts down whichever scheduler the field holds when it runs.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clear the previous sheet's selection so a stale rate or selection id cannot be submitted
        // from this one.
        lastLayRate = "";
        lastBackRate = "";
        betRate = "";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = runnerIndex;
        FancyMarket runnerInfo = fancyMarketList.get(runnerIndex);
        // Snapshot of the list size and market id. Later code trusts selectedIndex against
        // fancyListN only while fancyListN still has this many entries. Otherwise it looks the
        // market up again by marketId.
        runnerCount = fancyMarketList.size();
        marketId = runnerInfo.getMarketId();

        View content = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // awaitTermination with zero timeout returns at once. shutdownNow then drops
                    // the pending repeat of the ticker. An interrupt here is ignored, and
                    // searchQuery is still cleared.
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

        content.findViewById(R.id.clMainView);
        LinearLayout backBox = content.findViewById(R.id.ll_back);
        TextView tvBackRate = content.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = content.findViewById(R.id.tv_back_amount);
        LinearLayout layBox = content.findViewById(R.id.ll_lay);
        TextView tvLayRate = content.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = content.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = content.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = content.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = content.findViewById(R.id.tvMaxProfit);
        EditText edtBackCount = content.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = content.findViewById(R.id.ivLayMinus);
        EditText edtLayCount = content.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = content.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = content.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = content.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = content.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = content.findViewById(R.id.flSuspended1);
        TextView tvSuspendedMsg1 = content.findViewById(R.id.tvSuspended1);

        AppUtils.setupNumericKeypad(content, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, edtBackCount, edtLayCount, context, "", AppConfig.toggleT ? "no" : "yes", "all");
        tvStackMinMax.setText("STAKE : " + minValue + " - " + maxValue);
        tvMaxProfit.setText("MAX-PROFIT : "+maxProfit);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerInfo.getTitle()));

        // Null or blank back values show "00". The lay fields below only treat null or "" as
        // blank, so whitespace-only lay values are shown as they are.
        String backRate = runnerInfo.getNo() != null && !runnerInfo.getNo().trim().equals("") ? runnerInfo.getNo() : "00";
        tvBackRate.setText(backRate);

        String backAmount = runnerInfo.getNoRate() != null && !runnerInfo.getNoRate().trim().equals("") ? runnerInfo.getNoRate() : "00";
        tvBackAmount.setText(backAmount);

        String layRate = runnerInfo.getYes() != null && !runnerInfo.getYes().equals("") ? runnerInfo.getYes() : "00";
        tvLayRate.setText(layRate);

        String layAmount = runnerInfo.getYesRate() != null && !runnerInfo.getYesRate().equals("") ? runnerInfo.getYesRate() : "00";
        tvLayAmount.setText(layAmount);

        // Quick-stake amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter evenAmountAdapter = new EditBetAmountAdapter(context, amountEntryList, edtLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F2", betSide);
        rvMyAmount.setAdapter(evenAmountAdapter);
        evenAmountAdapter.setSide(AppConfig.toggleT ? "no" : "yes");

        // toggleT picks the side to preload. When true, the sheet uses the back rate and bet type
        // "no". When false, it uses the lay rate and bet type "yes". A rate of "", "-" or "0"
        // preloads nothing, so selectedRate stays "" and placing is refused until a side is
        // tapped.
        if (AppConfig.toggleT) {
            if (!runnerInfo.getNo().trim().equals("") && !runnerInfo.getNo().trim().equals("-") && !runnerInfo.getNo().trim().equals("0")) {
                try {
                    edtLayCount.setText("0");
                    AppConfig.toggleT = true;
                    selectedRate = runnerInfo.getNoRate();
                    edtBackCount.setText(runnerInfo.getNo());
                    selectionId = "" + (runnerInfo.getMarketId());
                    betType = "no";
                    runnerName = runnerInfo.getTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!runnerInfo.getYes().trim().equals("") && !runnerInfo.getYes().trim().equals("-") && !runnerInfo.getYes().trim().equals("0")) {
                try {
                    edtLayCount.setText("0");
                    AppConfig.toggleT = false;
                    betType = "yes";
                    selectedRate = runnerInfo.getYesRate();
                    edtBackCount.setText(runnerInfo.getYes());
                    runnerName = runnerInfo.getTitle();
                    selectionId = runnerInfo.getMarketId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        backBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while fancyListN is non-empty and the same size as the snapshot.
                // Otherwise selectedIndex may point at a different market until the ticker
                // realigns it.
                if (!fancyListN.isEmpty() && runnerCount == fancyListN.size()) {
                    FancyMarket runnerInfo = fancyListN.get(selectedIndex);
                    if (!runnerInfo.getNo().trim().equals("") && !runnerInfo.getNo().trim().equals("-") && !runnerInfo.getNo().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleT) AppConfig.toggleT = true;
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            edtLayCount.setText("0");
                            // Keypad and quick-stake adapter are both switched to "no" so later
                            // stake entry follows the newly chosen side.
                            AppUtils.setupNumericKeypad(content, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, edtBackCount, edtLayCount, context, "", "no", "all");
                            evenAmountAdapter.setSide("no");
                            selectedRate = runnerInfo.getNoRate();
                            edtBackCount.setText(runnerInfo.getNo());
                            selectionId = "" + (runnerInfo.getMarketId());
                            betType = "no";
                            runnerName = runnerInfo.getTitle();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        layBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fancyListN.isEmpty() && runnerCount == fancyListN.size()) {
                    FancyMarket runnerInfo = fancyListN.get(selectedIndex);
                    if (!runnerInfo.getYes().trim().equals("") && !runnerInfo.getYes().trim().equals("-") && !runnerInfo.getYes().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleT) AppConfig.toggleT = false;
                            edtLayCount.setText("0");
                            AppUtils.setupNumericKeypad(content, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, edtBackCount, edtLayCount, context, "", "yes", "all");
                            evenAmountAdapter.setSide("yes");
                            betType = "yes";
                            selectedRate = runnerInfo.getYesRate();
                            edtBackCount.setText(runnerInfo.getYes());
                            runnerName = runnerInfo.getTitle();
                            selectionId = runnerInfo.getMarketId();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        edtLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the place-bet label on each stake edit. An empty stake shows "0". On
                // the toggleT side the label is the stake itself. On the other side it is lay
                // amount × stake / 100 in whole units, e.g. 120 × 50 / 100 = 60, 105 × 3 / 100 =
                // 3. Non-numeric text such as "1.5" fails to parse and leaves the label unchanged.
                if (!edtLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleT) {
                        if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                            try {
                                long total = Long.parseLong(tvBackAmount.getText().toString());
                                // An amount of 0 or 1 leaves the label unchanged.
                                if (total > 1) {
                                    long perc = total * Long.parseLong(edtLayCount.getText().toString()) / 100;
                                    AppUtils.setPlaceBetText(tvPlaceBet, edtLayCount.getText().toString());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        if (!tvLayAmount.getText().toString().equals("") && !tvLayAmount.getText().toString().equals("00")) {
                            try {
                                long total = Long.parseLong(tvLayAmount.getText().toString());
                                if (total > 1) {
                                    long perc = total * Long.parseLong(edtLayCount.getText().toString()) / 100;
                                    AppUtils.setPlaceBetText(tvPlaceBet, perc + "");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing the stake fires the watcher above before the sheet closes.
                edtLayCount.setText("0");
                dialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same one-second debounce as opening, sharing the same timestamp.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (!AppUtils.isNetworkConnected(context)) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                } else if (!(fancyListN.isEmpty()) && runnerCount == fancyListN.size()) {
                    FancyMarket myArray = fancyListN.get(selectedIndex);
                    // Checked against the live entry, not the one the sheet opened with, so a
                    // market that became suspended or ball-running since opening is refused.
                    if (!(myArray.getBallRunning() == 1 || myArray.getSuspended() == 1)) {
                        // An empty or "0" selectedRate means no usable side was chosen.
                        if (selectedRate != null && !selectedRate.equals("") && !selectedRate.equals("0")) {

                            if (betType.equals("yes")) {
                                myArray.getYes();
                                myArray.getYesRate();
                            } else if (betType.equals("no")) {
                                myArray.getNo();
                                myArray.getNoRate();
                            }

                            // Stake comes from edtLayCount and price from edtBackCount, whichever
                            // side is selected.
                            String backAmountStr = edtLayCount.getText().toString();
                            if (!FormValidator.isValidStake(activity, backAmountStr)) {
                                return;
                            }

                            JsonObject formFields = new JsonObject();

                            formFields.addProperty(context.getString(R.string.pksize), backAmountStr);
                            formFields.addProperty(context.getString(R.string.pkprice), edtBackCount.getText().toString());
                            formFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                            formFields.addProperty(context.getString(R.string.pkbettype), betType);
                            formFields.addProperty(context.getString(R.string.pkmtype), myArray.getMType());
                            formFields.addProperty(context.getString(R.string.pkmarketid), myArray.getMarketId());
                            formFields.addProperty(context.getString(R.string.pkeventid), myArray.getEventId());
                            formFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                            formFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                            formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                            formFields.addProperty(context.getString(R.string.pkmarketname), runnerName);
                            formFields.addProperty(context.getString(R.string.pksportsid), myArray.getSportId());
                            // The sheet closes right after handing the form to the view, which
                            // also stops the ticker. The result is handled by the view.
                            view.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                            dialog.dismiss();

                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    }
                }
            }
        });

        // refresh the shown rates every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Starts at once and repeats every 300 ms. Each tick posts to the UI thread because it
            // touches views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!fancyListN.isEmpty() && (runnerCount) == fancyListN.size()) {

                                FancyMarket runnerInfo = fancyListN.get(selectedIndex);

                                String backRate = runnerInfo.getNo() != null && !runnerInfo.getNo().trim().equals("") ? runnerInfo.getNo() : "00";
                                tvBackRate.setText(backRate);

                                String backAmount = runnerInfo.getNoRate() != null && !runnerInfo.getNoRate().trim().equals("") ? runnerInfo.getNoRate() : "00";
                                tvBackAmount.setText(backAmount);

                                // A box blinks only when a previously seen rate changes. The first
                                // tick just records the rate. A rate going to blank is recorded as
                                // "" and blinks, e.g. "45" then "" blinks. Blank to "45" does not
                                // blink, because the empty previous value takes the else path.
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals(runnerInfo.getNo() != null && !runnerInfo.getNo().equals("") ? runnerInfo.getNo() : "")) {
                                        AppUtils.blinkBackDark(context, backBox);
                                    }
                                    lastBackRate = runnerInfo.getNo() != null && !runnerInfo.getNo().equals("") ? runnerInfo.getNo() : "";
                                } else {
                                    lastBackRate = runnerInfo.getNo() != null && !runnerInfo.getNo().equals("") ? runnerInfo.getNo() : "";
                                }

                                String layRate = runnerInfo.getYes() != null && !runnerInfo.getYes().equals("") ? runnerInfo.getYes() : "00";
                                tvLayRate.setText(layRate);

                                String layAmount = runnerInfo.getYesRate() != null && !runnerInfo.getYesRate().equals("") ? runnerInfo.getYesRate() : "00";
                                tvLayAmount.setText(layAmount);

                                if (!lastLayRate.equals("")) {
                                    if (!lastLayRate.equals(runnerInfo.getYes() != null && !runnerInfo.getYes().equals("") ? runnerInfo.getYes() : "")) {
                                        AppUtils.blinkBackLay(context, layBox);
                                    }
                                    lastLayRate = runnerInfo.getYes() != null && !runnerInfo.getYes().equals("") ? runnerInfo.getYes() : "";
                                } else {
                                    lastLayRate = runnerInfo.getYes() != null && !runnerInfo.getYes().equals("") ? runnerInfo.getYes() : "";
                                }


                                // Suspended takes precedence over ball running when both are set.
                                if (runnerInfo.getSuspended() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspendedMsg1.setText("Suspended");
                                } else if (runnerInfo.getBallRunning() == 1) {
                                    flSuspended1.setVisibility(View.VISIBLE);
                                    tvSuspendedMsg1.setText("Ball Running");
                                } else {
                                    flSuspended1.setVisibility(View.GONE);
                                }

                            } else {
                                // The list changed size, so the same market is found again by id.
                                // If it is found, selectedIndex and runnerCount are updated so the
                                // next tick passes the guard. If it is gone, the bet is reported
                                // cancelled and the sheet closes.
                                int size = AppUtils.indexOfItem(fancyListN, marketId);
                                if (size != -1) {
                                    selectedIndex = size;
                                    runnerCount = fancyListN.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0L, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Of these lists, this class reads only backMarketList. It is read by index, using the
     * position captured at open.
     */
    public static List<RunnerInfo> matchOddsList = new ArrayList<>();
    public static List<RunnerInfo> bookmakerList = new ArrayList<>();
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
    public static int selectionsCount = 0;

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

        tvTeam1.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(betItem.getRunnerName()));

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
                new androidx.fragment.app.Fragment(),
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
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                                formFields.addProperty(context.getString(R.string.pksize), inputAmount);
                                formFields.addProperty(context.getString(R.string.pkprice), backTvCount.getText().toString());
                                formFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                                formFields.addProperty(context.getString(R.string.pkbettype), betType);
                                formFields.addProperty(context.getString(R.string.pkmtype), item2.getMType());
                                formFields.addProperty(context.getString(R.string.pkmarketid), item2.getMarketId());
                                formFields.addProperty(context.getString(R.string.pkeventid), item2.getEventId());
                                formFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                formFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                                formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                formFields.addProperty(context.getString(R.string.pkmarketname), marketName);
                                formFields.addProperty(context.getString(R.string.pksportsid), item2.getSportId());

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
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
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
            // the executor down, or until the activity is found destroyed.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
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
                                // shows walletText added to the old profit/loss, rounded to whole
                                // units.
                                if (AppConfig.profitText.equals("0")) {
                                    _tvProfLossNew.setText("");
                                    _tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                } else {
                                    long oldPrice = (!_tvProfLossOld.getText().toString().equals("") && !_tvProfLossOld.getText().toString().equals("0"))
                                            ? Math.round(Double.parseDouble(_tvProfLossOld.getText().toString()))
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
    public static long mLastClickTime = 0;


    public static void replaceRunners(List<RunnerInfo> data) {
        backMarketList.clear();
        backMarketList.addAll(data);
    }


    /**
     * Opens the bottom sheet for the fancy market at pos in data. min, max and maxGain are only
     * displayed here and are not checked against the stake.
     */
    public static void showPlaceBetDialog(Context context, Activity activity, List<AmountEntry> amountEntryList, int pos, List<FancyMarket> data, String min, String max, String maxGain, InplayDetailsContract.View2 callback) {

        // Check if enough time has passed since the last click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();


        // A new executor is made for each sheet, because one that has been shut down cannot take
        // new tasks.
        scheduler = Executors.newScheduledThreadPool(1);



        // Clears the previous sheet's rates and selection, so the blink checks and betType start
        // fresh.
        lastLayRate = "";
        lastBackRate = "";

        betRate = "";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";

        AppConfig.fastBetMode = false;

        AppConfig.autoLogout = true;

        selectedIndex = pos;


        // pos must be a valid index into data.
        FancyMarket fancyMarket = data.get(pos);


        // Records the list size, used later to tell whether currentBets still lines up with
        // selectedIndex.
        runnerCount = data.size();

        marketId = fancyMarket.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog fancyMatchOddsStackDialog = new BottomSheetDialog(context);

        fancyMatchOddsStackDialog.setContentView(sheetView);
        // Touching outside does not close the sheet. Cancel, a placed bet, or the market
        // disappearing closes it.
        fancyMatchOddsStackDialog.setCanceledOnTouchOutside(false);
        fancyMatchOddsStackDialog.show();


        // Set a listener to handle dismiss events
        fancyMatchOddsStackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Stops the 300 ms refresh so it no longer updates the views of a closed
                    // sheet. An interrupt is ignored.
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // Wait for the scheduler to terminate
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        // Force shutdown
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {

                }
                AppConfig.searchQuery = "";
            }
        });


        View clMainView = sheetView.findViewById(R.id.clMainView);


        LinearLayout backLayout = sheetView.findViewById(R.id.ll_back);
        TextView backRateTextView = sheetView.findViewById(R.id.tv_back_rate);
        TextView backAmountTextView = sheetView.findViewById(R.id.tv_back_amount);

        LinearLayout layLayout = sheetView.findViewById(R.id.ll_lay);
        TextView layRateTextView = sheetView.findViewById(R.id.tv_lay_rate);
        TextView layAmountTextView = sheetView.findViewById(R.id.tv_lay_amount);


        backLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        layLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = sheetView.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);


        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);


        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        FrameLayout flSuspended1 = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = sheetView.findViewById(R.id.tvSuspended1);




        // toggleS set means the back side.
        String side = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(sheetView,tvCancelBet,tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "",side,"all");


        tvStackMinMax.setText("STAKE : " + min + " - " + max);
        tvMaxProfit.setText("MAX-PROFIT : " + maxGain);


        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancyMarket.getTitle()));

        // A missing, blank or "-" rate is shown as "0.00".
        backRateTextView.setText((fancyMarket.getBack() == null || fancyMarket.getBack().trim().equals("") || fancyMarket.getBack().trim().equals("-")) ? "0.00" : fancyMarket.getBack());


        layRateTextView.setText((fancyMarket.getLay() == null || fancyMarket.getLay().equals("") || fancyMarket.getLay().trim().equals("-")) ? "0.00" : fancyMarket.getLay());

        // Preset stake amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountEntryList, tvLayCount, backAmountTextView, layAmountTextView, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betSide);
        rvMyAmount.setAdapter(adapter);

        adapter.setSide(AppConfig.toggleS ? "back" : "lay");


        if (AppConfig.toggleS) {
            // The side's rate is only preselected when it is a real rate. Otherwise betRate and
            // betType stay empty until a rate row is tapped.
            if (!fancyMarket.getBack().trim().equals("") && !fancyMarket.getBack().trim().equals("-") && !fancyMarket.getBack().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    tvBackCount.setText(fancyMarket.getBack());
                    betRate = fancyMarket.getBack();

                    betType = "back";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (!fancyMarket.getLay().trim().equals("") && !fancyMarket.getLay().trim().equals("-") && !fancyMarket.getLay().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    tvBackCount.setText(fancyMarket.getLay());
                    betRate = fancyMarket.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        backLayout.setOnClickListener(v -> {
            // currentBets must still have the size the sheet opened with, otherwise selectedIndex
            // could point at another market. Taps are ignored until the poll resyncs the index.
            if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {
                return;
            }
            FancyMarket fancyMarket1 = currentBets.get(selectedIndex);
            // A blank, "-" or "0" rate cannot be bet on, so the tap changes nothing.
            if (!fancyMarket1.getBack().trim().equals("") && !fancyMarket1.getBack().trim().equals("-") && !fancyMarket1.getBack().trim().equals("0")) {
                try {
                    // toggleS is global, so the chosen side is also the preselected side the next
                    // time a sheet opens.
                    if (!AppConfig.toggleS)
                        AppConfig.toggleS = true;
                    // The stake is cleared on each side switch, so the amount shown on the button
                    // is worked out again for the new side.
                    tvLayCount.setText("0");

                    AppUtils.setupNumericKeypad(sheetView,tvCancelBet,tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back","all");

                    adapter.setSide("back");

                    betType = "back";
                    tvBackCount.setText(fancyMarket1.getBack());
                    betRate = fancyMarket1.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        layLayout.setOnClickListener(v -> {
            if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {
                return;
            }
            FancyMarket fancyMarket1 = currentBets.get(selectedIndex);
            if (!fancyMarket1.getLay().trim().equals("") && !fancyMarket1.getLay().trim().equals("-") && !fancyMarket1.getLay().trim().equals("0")) {
                try {
                    if (AppConfig.toggleS)
                        AppConfig.toggleS = false;
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(sheetView,tvCancelBet,tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "lay","all");

                    adapter.setSide("lay");

                    betType = "lay";
                    tvBackCount.setText(fancyMarket1.getLay());
                    betRate = fancyMarket1.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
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
                // A blank stake shows 0 on the button. Otherwise, when toggleS is set, the button
                // shows (rate - 1) * stake truncated to a whole number, for example 1.85 and 100
                // give 85, and 2.5 and 150 give 225. When toggleS is not set, the button shows the
                // stake. A rate of 1 or less, or text that does not parse, leaves the button
                // unchanged.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double rate = Double.parseDouble(tvBackCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)); // Only 2 decimal places
                            rate = Double.parseDouble(df.format(rate));
                            if (rate > 1) {
                                long intAmount = Long.parseLong(tvLayCount.getText().toString());
                                double liability = (rate - 1) * intAmount;
                                DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                // The cast drops the fraction after two-decimal rounding, so
                                // 12.996 becomes 13.0 and then 13, and 12.99 becomes 12.
                                long roundedLiability = (long) Double.parseDouble(decimalFormat.format(liability));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlaceBetText(tvPlaceBet,"" + roundedLiability);
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet,tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.setPlaceBetText(tvPlaceBet,"0");
                }
            }
        });


        tvCancelBet.setOnClickListener(v -> {

            tvLayCount.setText("0");
            fancyMatchOddsStackDialog.dismiss();
        });


        tvPlaceBet.setOnClickListener(v -> {


            // Shares mLastClickTime with the opening check, so Place is ignored for 1 s after the
            // sheet opens as well as after a previous tap.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();

            if (AppUtils.isNetworkConnected(context)) {



                // Same guard as the rate rows. If the list is out of step, the tap is ignored
                // until the poll resyncs selectedIndex.
                if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {
                    return;
                }
                FancyMarket fancyMarket11 = currentBets.get(selectedIndex);

                // Bets are refused while the market is suspended or a ball is running, even if the
                // overlay has not yet been redrawn.
                if (fancyMarket11.getBallRunning() == 1 || fancyMarket11.getSuspended() == 1) {
                    Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                    return;
                }

                double rate = 0;
                try {
                    // The "0.00" placeholder and blank or "-" text leave rate at 0, which then
                    // fails the 1.01 minimum below.
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                        rate = Double.parseDouble(tvBackCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)); // Only 2 decimal places
                        rate = Double.parseDouble(df.format(rate));
                    }
                } catch (Exception e) {

                }


                // 1.01 is the lowest rate accepted. The value is already rounded to two decimals,
                // so 1.005 becomes 1.01 and passes.
                if (rate >= 1.01) {

                    long intAmount = 0;

                    try {

                        // The stake must parse as a whole number. Text such as "100.5" throws, the
                        // amount stays 0, and the amount error is shown.
                        if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                            intAmount = Long.parseLong(tvLayCount.getText().toString());
                        }

                    } catch (Exception e) {

                    }

                    if (intAmount > 0) {


                        String betAmount = tvLayCount.getText().toString();

                        String rate2 = "";

                        if (betType.equals("back")) {
                            rate2 = fancyMarket11.getBack();
                        } else if (betType.equals("lay")) {
                            rate2 = fancyMarket11.getLay();
                        }

                        // The shown rate is compared as a string with the latest rate for the
                        // chosen side, so "1.5" and "1.50" count as a change. On a change the
                        // sheet stays open so the user can pick the new rate. The field is
                        // compared first, so a null live rate also gives run_changed.
                        if (tvBackCount.getText().toString().equals(rate2)) {

                            JsonObject fieldss = new JsonObject();
                            fieldss.addProperty(context.getString(R.string.pksize), betAmount);
                            fieldss.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                            fieldss.addProperty(context.getString(R.string.pkrunner), fancyMarket11.getTitle());
                            fieldss.addProperty(context.getString(R.string.pkbettype), betType);
                            fieldss.addProperty(context.getString(R.string.pkmtype), fancyMarket11.getMType());
                            fieldss.addProperty(context.getString(R.string.pkmarketid), fancyMarket11.getMarketId());
                            fieldss.addProperty(context.getString(R.string.pkeventid), fancyMarket11.getEventId());
                            // Both the market id and the selection id field take getMarketId().
                            fieldss.addProperty(context.getString(R.string.pkselectionid), fancyMarket11.getMarketId());
                            fieldss.addProperty(context.getString(R.string.pkrate), rate2);
                            fieldss.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                            fieldss.addProperty(context.getString(R.string.pkmarketname), fancyMarket11.getTitle());
                            fieldss.addProperty(context.getString(R.string.pksportsid), fancyMarket11.getSportId());
                            callback.showMessageWithData(PrefsManager.getToken(),PrefsManager.getEventSlug(),fieldss);

                            // The sheet closes and the stake resets once the request has been
                            // handed to the callback.
                            fancyMatchOddsStackDialog.dismiss();
                            tvLayCount.setText("0");
                        } else {

                            Toasts.showShortFailureToast(activity,context.getString(R.string.run_changed));


                        }
                    } else {

                        Toasts.showShortFailureToast(activity,context.getString(R.string.amount_error));


                    }
                } else {

                    Toasts.showShortFailureToast(activity,context.getString(R.string.rate_error));

                }


            } else {

                Toasts.showShortFailureToast(activity,context.getString(R.string.error_internet));

            }

        });


        // Refreshes the sheet every 300 ms on the UI thread from currentBets, which is filled
        // elsewhere. Stopping the scheduler on dismiss, or once the activity is found
        // destroyed, is what ends these refreshes.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // A list whose size differs from the one the sheet opened with may be
                            // ordered differently, so the market is looked up again by marketId.
                            // Even when it is found, this tick only resyncs and the rates are
                            // redrawn on the next tick, 300 ms later.
                            if (currentBets.isEmpty() || (runnerCount != currentBets.size())) {

                                int index = AppUtils.indexOfItem(currentBets, marketId);

                                if (index != -1) {
                                    selectedIndex = index;
                                    runnerCount = currentBets.size();
                                } else {

                                    // The market is no longer listed, so the bet cannot go ahead
                                    // and the sheet closes.
                                    Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));

                                    fancyMatchOddsStackDialog.dismiss();
                                }

                                return;
                            }

                            FancyMarket fancyMarket3 = currentBets.get(selectedIndex);


                            backRateTextView.setText((fancyMarket3.getBack() == null || fancyMarket3.getBack().trim().equals("")) ? "0.00" : fancyMarket3.getBack());

                            // The first tick only records the rate, since lastBackRate starts
                            // empty. Later ticks blink the row when the rate string differs from
                            // the one seen 300 ms before. If the rate goes blank, the stored value
                            // becomes empty again and the next real rate does not blink.
                            if (!lastBackRate.equals("")) {

                                String currentBackRate = fancyMarket3.getBack() == null || fancyMarket3.getBack().equals("") ? "" : fancyMarket3.getBack();

                                if (!lastBackRate.equals(currentBackRate)) {
                                    AppUtils.blinkBackDark(context, backLayout);
                                }
                                lastBackRate = fancyMarket3.getBack() == null || fancyMarket3.getBack().equals("") ? "" : fancyMarket3.getBack();
                            } else {
                                lastBackRate = fancyMarket3.getBack() == null || fancyMarket3.getBack().equals("") ? "" : fancyMarket3.getBack();
                            }


                            layRateTextView.setText((fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("")) ? "0.00" : fancyMarket3.getLay());

                            if (!lastLayRate.equals("")) {
                                String currentLayRate = fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("") ? "" : fancyMarket3.getLay();
                                if (!lastLayRate.equals(currentLayRate)) {
                                    AppUtils.blinkBackLay(context, layLayout);
                                }
                                lastLayRate = fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("") ? "" : fancyMarket3.getLay();
                            } else {
                                lastLayRate = fancyMarket3.getLay() == null || fancyMarket3.getLay().equals("") ? "" : fancyMarket3.getLay();
                            }


                            // Suspended takes priority over ball running when both flags are 1.
                            if (fancyMarket3.getSuspended() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Suspended");
                            } else if (fancyMarket3.getBallRunning() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Ball Running");
                            } else {
                                flSuspended1.setVisibility(View.GONE);
                            }


                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

    }

    public static void showPlaceBetSheet2(Context context, Activity activity, List<AmountEntry> amountList, int selectedIndex, List<RunnerInfo> runners, String minStack,
                                          String maxStack, String maxProfit,
                                          InplayDetailsContract.View2 view2Presenter, String marketName) {

        // Ignore repeated opens within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        // This timestamp is shared with the place-bet button, so a tap on Place Bet within one
        // second of opening is also ignored.
        lastClickTime = SystemClock.elapsedRealtime();
        // A fresh scheduler is created on every open and stored in a static field. The dismiss
        // listener and the refresh block both read that field, so they act on whichever scheduler
        // was created last.
        scheduler = Executors.newScheduledThreadPool(1);
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        // Every click handler and refresh tick indexes activeBets with this value. It must be a
        // valid index into runners, or runners.get below throws before the sheet is shown.
        PlaceBetSheet.selectedIndex = selectedIndex;
        RunnerInfo marketItem = runners.get(selectedIndex);
        // The handlers use this count as a guard. While activeBets holds a different number of
        // entries, they do nothing, or the refresh tick dismisses the sheet.
        PlaceBetSheet.runnerCount = runners.size();
        marketId = marketItem.getMarketId();
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);

        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(sheetView);
        sheetDialog.setCanceledOnTouchOutside(false);
        sheetDialog.show();
        // Dismissing the sheet, from Cancel, after placing a bet, or from the refresh guard, stops
        // the 300 ms refresh.
        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    // Shut down if not already shut down or terminated
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // A zero timeout makes this return at once, so shutdownNow right after it
                        // cancels any tick that is still pending.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                AppConfig.searchQuery = "";
                // Resetting this to "0" means the next open shows the amount grid and keypad (see
                // the walletBalance check below) and starts with a stake of "0".
                AppConfig.walletBalance = "0";
            }
        });

        ConstraintLayout clBookTwo = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = sheetView.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3 = sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = sheetView.findViewById(R.id.tvTeam3BookNew);
        // The other runners' book rows stay hidden until the first refresh tick fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBuyBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackValue = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llSellLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayValue = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeam1Name = sheetView.findViewById(R.id.tv_team_one);
        TextView tvProfLossBookOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossBookNew = sheetView.findViewById(R.id.tvProfLossNew);
        TextView tvStakeInfo = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvProfitInfo = sheetView.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinusClick = sheetView.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlusClick = sheetView.findViewById(R.id.ivBackPlus);
        // Only the icons are hidden. Their click listeners below are still attached.
        ivBackMinusClick.setVisibility(View.INVISIBLE);
        ivBackPlusClick.setVisibility(View.INVISIBLE);

        ImageView ivLayMinusClick = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlusClick = sheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        View clPlaceBet = sheetView.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended);

        TextView tvCancel = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        // toggleS true selects the back side and false selects lay. It decides which side the
        // keypad and amount grid start on.
        String toggle = AppConfig.toggleS ? "back" : "lay";
        AppUtils.setupNumericKeypad(sheetView, tvCancel, tvPlaceBet, ivLayMinusClick, ivLayPlusClick, tvBackCount, tvLayCount, context, "mo", toggle, "all");
        tvStakeInfo.setText("STAKE : " + minStack + " - " + maxStack);
        tvProfitInfo.setText("MAX-PROFIT : " + maxProfit);
        String runnerNameMo = marketItem.getRunnerName();

        tvTeam1Name.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerNameMo));
        DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // If the stored book does not parse, prof stays 0. A zero or positive book is shown in the
        // profit colour.
        double prof = 0.0;
        if (marketItem.getProfitLoss() != null &&
                !marketItem.getProfitLoss().equals("")) {
            String book = marketItem.getProfitLoss();
            tvProfLossBookOld.setText(book);
            try {
                prof = Double.parseDouble(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfLossBookOld.setText("0");
        }
        if (prof > 0) {
            tvProfLossBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (prof < 0) {
            tvProfLossBookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfLossBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }

        tvProfLossBookNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");
        // A null, blank or "-" price or size is shown as "0.00". The same rule is used on every
        // refresh tick.
        String backRate = "0.00";
        if (marketItem.getBackPrice() == null
                || marketItem.getBackPrice().trim().equals("") ||
                marketItem.getBackPrice().trim().equals("-")) {
        } else {
            backRate = marketItem.getBackPrice();
        }
        tvBackRate.setText(backRate);
        String backValuePrice = "0.00";
        if (marketItem.getBackSize() == null
                || marketItem.getBackSize().trim().equals("") ||
                marketItem.getBackSize().trim().equals("-")) {
        } else {
            backValuePrice = marketItem.getBackSize();
        }
        tvBackValue.setText(backValuePrice);
        String layRate = "0.00";
        if (marketItem.getLayPrice() == null
                || marketItem.getLayPrice().trim().equals("") ||
                marketItem.getLayPrice().trim().equals("-")) {
        } else {
            layRate = marketItem.getLayPrice();
        }
        tvLayRate.setText(layRate);
        String layValuePrice = "0.00";
        if (marketItem.getLaySize() == null
                || marketItem.getLaySize().trim().equals("") ||
                marketItem.getLaySize().trim().equals("-")) {
        } else {
            layValuePrice = marketItem.getLaySize();
        }
        tvLayValue.setText(layValuePrice);
        // A walletBalance other than "0" hides the amount grid and keypad. On Place Bet it also
        // adds the cashOutData array to the request.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clPlaceBet.setVisibility(View.GONE);

        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clPlaceBet.setVisibility(View.VISIBLE);
        }
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter amountAdapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", AppConfig.toggleS ? "back" : "lay");
        rvMyAmount.setAdapter(amountAdapter);
        amountAdapter.setSide(AppConfig.toggleS ? "back" : "lay");

        // Side preselection from toggleS. If the required field is missing, selectedRate stays
        // empty, and Place Bet then refuses with bet_canceled until a side is tapped.
        if (AppConfig.toggleS) {
            if (marketItem.getBackSize() == null
                    || marketItem.getBackSize().trim().equals("") ||
                    marketItem.getBackSize().trim().equals("-")) {
            } else {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    // tvLayCount holds the stake (sent as pksize) and tvBackCount holds the odds
                    // (sent as pkprice). This holds on both sides.
                    tvLayCount.setText("0");
                    selectedRate = marketItem.getBackPrice();
                    tvBackCount.setText(marketItem.getBackPrice());
                    selectionId = marketItem.getSelectionId() + "";
                    betType = "back";
                    runnerName = marketItem.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (marketItem.getLayPrice() == null
                    || marketItem.getLayPrice().trim().equals("") ||
                    marketItem.getLayPrice().trim().equals("-")) {
            } else {
                try {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = marketItem.getLayPrice();
                    tvBackCount.setText(marketItem.getLayPrice());
                    runnerName = marketItem.getRunnerName();
                    selectionId = marketItem.getSelectionId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        llBuyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side buttons read the live entry from activeBets rather than the snapshot
                // taken at open. Unlike the preselection, they also reject "0" and "0.00".
                if (activeBets.isEmpty() || activeBets.size() != runnerCount)
                    return;
                RunnerInfo liveItem = activeBets.get(PlaceBetSheet.selectedIndex);
                if (liveItem.getBackPrice() == null
                        || liveItem.getBackPrice().trim().equals("") ||
                        liveItem.getBackPrice().trim().equals("-") || liveItem.getBackPrice().trim().equals("0") || liveItem.getBackPrice().trim().equals("0.00")) {
                } else {
                    try {
                        if (!AppConfig.toggleS)
                            AppConfig.toggleS = true;

                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;
                        AppUtils.setupNumericKeypad(sheetView, tvCancel, tvPlaceBet, ivLayMinusClick, ivLayPlusClick, tvBackCount, tvLayCount, context, "mo", "back", "all");
                        amountAdapter.setSide("back");
                        tvLayCount.setText("0");
                        selectedRate = liveItem.getBackPrice();
                        tvBackCount.setText(liveItem.getBackPrice());
                        // The price comes from the live entry, but the selection id and runner
                        // name still come from the item captured when the sheet opened.
                        selectionId = marketItem.getSelectionId() + "";
                        betType = "back";
                        runnerName = marketItem.getRunnerName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        llSellLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeBets.isEmpty() || activeBets.size() != runnerCount)
                    return;
                RunnerInfo liveItem = activeBets.get(PlaceBetSheet.selectedIndex);
                if (liveItem.getLayPrice() == null
                        || liveItem.getLayPrice().trim().equals("") ||
                        liveItem.getLayPrice().trim().equals("-") || liveItem.getLayPrice().trim().equals("0") || liveItem.getLayPrice().trim().equals("0.00")) {
                } else {
                    try {
                        if (AppConfig.toggleS)
                            AppConfig.toggleS = false;

                        AppUtils.setupNumericKeypad(sheetView, tvCancel, tvPlaceBet, ivLayMinusClick, ivLayPlusClick, tvBackCount, tvLayCount, context, "mo", "lay", "all");
                        amountAdapter.setSide("lay");
                        tvLayCount.setText("0");
                        AppConfig.toggleS = false;
                        betType = "lay";
                        selectedRate = liveItem.getLayPrice();
                        tvBackCount.setText(liveItem.getLayPrice());
                        runnerName = marketItem.getRunnerName();
                        selectionId = marketItem.getSelectionId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Recomputes the potential profit whenever the stake changes. The profit is (odds - 1) *
        // stake, rounded to two decimals. For example, odds 2.5 and stake 100 give 1.5 * 100 =
        // 150.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake zeroes the profit/loss values and the button text.
                if (tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                            // "#.##" keeps at most two decimals, so 2.456 becomes 2.46 before it
                            // is used.
                            betRuns = Double.parseDouble(df2.format(betRuns));
                            // At odds of 1 or below nothing is updated, so the previous values
                            // stay on screen.
                            if (betRuns > 1) {
                                betRuns = betRuns - 1;
                                betRuns = Double.parseDouble(df2.format(betRuns * Double.parseDouble(tvLayCount.getText().toString())));
                                // On the back side the button shows the profit. On the lay side it
                                // shows the stake, and the pair is passed to setPlValuesSwapped
                                // instead.
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(betRuns + "", tvLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, betRuns + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(betRuns + "", tvLayCount.getText().toString());
                                    AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Same calculation as the stake watcher, triggered by edits to the odds. An empty stake
        // makes parseDouble throw, which is caught, so the displayed values stay unchanged.
        tvBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    try {
                        double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        if (betRuns > 1) {
                            betRuns = betRuns - 1;
                            betRuns = Double.parseDouble(df2.format(betRuns * Double.parseDouble(tvLayCount.getText().toString())));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(tvPlaceBet, betRuns + "");
                                AppUtils.setPlValues(betRuns + "", tvLayCount.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                                AppUtils.setPlValuesSwapped(betRuns + "", tvLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        // This runs after both watchers are attached, so setting the initial stake also fires the
        // stake watcher and initialises the profit/loss display.
        tvLayCount.setText(AppConfig.walletBalance);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetState();
                // Setting the stake to "0" fires the watchers, which leave a computed profit of 0.
                tvLayCount.setText("0");
                sheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce shared with opening the sheet, so double taps cannot send two bets
                // within one second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                double backCount1 = 0;
                // Refuse to place a bet while activeBets does not line up with the runners the
                // sheet was opened with.
                if (activeBets.isEmpty() || activeBets.size() != runnerCount) {
                    return;
                }
                RunnerInfo marketItem = activeBets.get(PlaceBetSheet.selectedIndex);
                // The suspension check uses the live entry at the moment of the tap, not the
                // overlay state from the last tick.
                if (marketItem.getSuspended() == 1 || marketItem.getStatusApi() == 1) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    return;
                }
                try {
                    if (tvBackCount.getText().toString().equals("") ||
                            tvBackCount.getText().toString().equals("-") ||
                            tvBackCount.getText().toString().equals("0.00")) {
                        backCount1 = 0d;
                    } else {
                        backCount1 = Double.parseDouble(tvBackCount.getText().toString());
                        backCount1 = Double.parseDouble(df2.format(backCount1));
                    }
                } catch (Exception ignored) {
                    backCount1 = 0d;
                }
                // The odds are rounded to two decimals and must be at least 1.01. The negated
                // comparison also rejects NaN, and "0.00", blank or unparseable input counts as 0.
                if (!(backCount1 >= 1.01)) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                    return;
                }

                double edtCount = 0;
                try {
                    if (tvLayCount.getText().toString().trim().equals("") ||
                            tvLayCount.getText().toString().trim().equals("-")) {
                        edtCount = 0d;
                    } else {
                        edtCount = Double.parseDouble(tvLayCount.getText().toString());
                    }
                } catch (Exception ignored) {
                    edtCount = 0d;
                }

                // The stake is not rounded. It only has to be greater than 0, and the negated form
                // also rejects NaN.
                if (!(edtCount > 0)) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                    return;
                }

                if (!AppUtils.isNetworkConnected(context)) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                    return;
                }
                // An empty selectedRate means no side was ever chosen, either by preselection or
                // by a tap on a side button.
                if (selectedRate == null || selectedRate.equals("")) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    return;
                }

                // selectedRate is replaced here by the market rate currently shown for the chosen
                // side, which is refreshed every 300 ms. The odds typed by the user go separately
                // as pkprice, so the request carries both values.
                String layCountBet = tvLayCount.getText().toString();
                if (betType.equals("back")) {
                    if (tvBackRate.getText().toString().trim().equals("") ||
                            tvBackRate.getText().toString().trim().equals("-")) {
                        selectedRate = "0";
                    } else {
                        selectedRate = tvBackRate.getText().toString();
                    }
                } else if (betType.equals("lay")) {
                    if (tvLayRate.getText().toString().trim().equals("") ||
                            tvLayRate.getText().toString().trim().equals("-")) {
                        selectedRate = "0";
                    } else {
                        selectedRate = tvLayRate.getText().toString();
                    }
                } else {
                    // Any betType other than "back" or "lay" sends a rate of "0".
                    selectedRate = "0";
                }

                JsonObject map = new JsonObject();

                // The request keys are read from string resources, so renaming a resource changes
                // the payload.
                map.addProperty(context.getString(R.string.pksize), layCountBet);
                map.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                map.addProperty(context.getString(R.string.pkrunner),runnerName);
                map.addProperty(context.getString(R.string.pkbettype), betType);
                map.addProperty(context.getString(R.string.pkmtype), marketItem.getMType());
                map.addProperty(context.getString(R.string.pkmarketid), marketItem.getMarketId());
                map.addProperty(context.getString(R.string.pkeventid), marketItem.getEventId());
                map.addProperty(context.getString(R.string.pkselectionid), selectionId);
                map.addProperty(context.getString(R.string.pkrate),selectedRate);
                map.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                map.addProperty(context.getString(R.string.pkmarketname), marketName);
                map.addProperty(context.getString(R.string.pksportsid), marketItem.getSportId());
                // One cashOutData entry is sent per runner, in activeBets order. A null or empty
                // profit_loss is sent as "0".
                if (!AppConfig.walletBalance.equals("0")) {
                    JsonArray jsonArray = new JsonArray();
                    for (int i = 0; i < activeBets.size(); i++) {
                        JsonObject cashOutData = new JsonObject();
                        cashOutData.addProperty("backprice", BookUtils.zeroIfEmpty(activeBets.get(i).getBackPrice()));
                        cashOutData.addProperty("layprice", BookUtils.zeroIfEmpty(activeBets.get(i).getLayPrice()));
                        cashOutData.addProperty("marketId", activeBets.get(i).getMarketId());
                        cashOutData.addProperty("selectionId", activeBets.get(i).getSelectionId());
                        cashOutData.addProperty("profit_loss", activeBets.get(i).getProfitLoss() != null && !activeBets.get(i).getProfitLoss().isEmpty() ? activeBets.get(i).getProfitLoss() : "0");
                        cashOutData.addProperty("runnerName", activeBets.get(i).getRunnerName());
                        jsonArray.add(cashOutData);
                    }
                    map.add("cashOutData", jsonArray);
                }
                view2Presenter.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), map);
                // The sheet closes as soon as the request is handed to the presenter, without
                // waiting for its result. This also stops the refresh and resets walletBalance.
                sheetDialog.dismiss();
                tvLayCount.setText("0");
                AppUtils.resetBetState();
            }
        });

        // Steps the odds down by 0.01 but never below 1.01. For example, 1.02 becomes 1.01, while
        // 1.01 stays unchanged.
        ivBackMinusClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvBackCount.getText().toString().equals("") &&
                        !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        if (betRuns > 1.01) {
                            // Rounding again removes binary noise from the subtraction, so the
                            // field shows 1.01 rather than a long fraction.
                            betRuns = Double.parseDouble(df2.format(betRuns - 0.01));
                            tvBackCount.setText(betRuns + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        // Steps the odds up by 0.01 with no upper bound. For example, 1.99 becomes 2.0.
        ivBackPlusClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvBackCount.getText().toString().equals("") &&
                        !tvBackCount.getText().toString().equals("-")) {
                    try {
                        double betRuns = Double.parseDouble(tvBackCount.getText().toString());
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        betRuns = betRuns + 0.01;
                        betRuns = Double.parseDouble(df2.format(betRuns));
                        tvBackCount.setText(betRuns + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Refresh rates, suspension state and books every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // The first tick runs immediately and then every 300 ms. Each tick posts its work to
            // the UI thread because it touches views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // When the live list empties or changes size, the tick shows an error
                            // and closes the sheet. Closing the sheet stops this scheduler.
                            if (activeBets.isEmpty() || runnerCount != activeBets.size()) {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                sheetDialog.dismiss();
                                return;
                            }
                            // Only activeBets is read here. The runners list passed in is not
                            // consulted after opening.
                            RunnerInfo marketItem = activeBets.get(PlaceBetSheet.selectedIndex);
                            tvBackRate.setText(marketItem.getBackPrice() == null
                                    || marketItem.getBackPrice().trim().equals("") ||
                                    marketItem.getBackPrice().trim().equals("-") ? "0.00" : marketItem.getBackPrice());
                            tvBackValue.setText(marketItem.getBackSize() == null
                                    || marketItem.getBackSize().trim().equals("") ||
                                    marketItem.getBackSize().trim().equals("-") ? "0.00" : marketItem.getBackSize());

                            // A side blinks only when a rate was already recorded and the new raw
                            // price differs from it. The first tick just records the rate, so
                            // opening the sheet does not blink.
                            if (!lastBackRate2.equals("")) {
                                // This compares the untrimmed price, so a change from "2.5" to "-"
                                // also counts as a change.
                                if (!lastBackRate2.equals((marketItem.getBackPrice() == null ||
                                        marketItem.getBackPrice().equals("") ? "" : marketItem.getBackPrice()))) {
                                    AppUtils.blinkBackDark(context, llBuyBack);
                                }
                                lastBackRate2 = marketItem.getBackPrice() == null ||
                                        marketItem.getBackPrice().equals("") ? "" : marketItem.getBackPrice();
                            } else {
                                lastBackRate2 = marketItem.getBackPrice() == null ||
                                        marketItem.getBackPrice().equals("") ? "" : marketItem.getBackPrice();
                            }

                            tvLayRate.setText(marketItem.getLayPrice() == null
                                    || marketItem.getLayPrice().trim().equals("") ||
                                    marketItem.getLayPrice().trim().equals("-") ? "0.00" : marketItem.getLayPrice());
                            tvLayValue.setText(marketItem.getLaySize() == null
                                    || marketItem.getLaySize().trim().equals("") ||
                                    marketItem.getLaySize().trim().equals("-") ? "0.00" : marketItem.getLaySize());

                            if (!lastLayRate2.equals("")) {
                                if (!lastLayRate2.equals((marketItem.getLayPrice() == null || marketItem.getLayPrice().equals("") ? "" : marketItem.getLayPrice()))) {
                                    AppUtils.blinkBackLay(context, llSellLay);
                                }
                                lastLayRate2 = marketItem.getLayPrice() == null || marketItem.getLayPrice().equals("") ? "" : marketItem.getLayPrice();
                            } else {
                                lastLayRate2 = marketItem.getLayPrice() == null || marketItem.getLayPrice().equals("") ? "" : marketItem.getLayPrice();
                            }
                            // The overlay follows the suspended and statusApi flags on every tick.
                            // Place Bet checks the same flags again when tapped.
                            if (marketItem.getSuspended() == 1 || marketItem.getStatusApi() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSuspended.setVisibility(View.GONE);
                            }
                            // The third book row is shown only when there are more than two
                            // runners. Runners at index 3 or above are never placed in a row.
                            if (activeBets.size() > 2) {
                                clBookThree.setVisibility(View.VISIBLE);
                            } else {
                                clBookThree.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < activeBets.size(); i++) {
                                RunnerInfo marketItem2 = activeBets.get(i);
                                // The selected runner goes in the main row. The other two fill
                                // rows two and three in index order. With selectedIndex 0, runner
                                // 1 goes to row two and runner 2 to row three. With selectedIndex
                                // 1, runner 0 goes to row two and runner 2 to row three. With
                                // selectedIndex 2, runner 0 goes to row two and runner 1 to row
                                // three.
                                if (i == PlaceBetSheet.selectedIndex) {
                                    // A walletText of "0" means there is no projection to show, so
                                    // the arrow text is cleared.
                                    if (AppConfig.walletText.equals("0")) {
                                        tvProfLossBookNew.setText("");
                                        tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        // The selected runner's old book is parsed back from the
                                        // text set at open. It is never refreshed here, while the
                                        // other rows are re-read on every tick.
                                        double profitBook = tvProfLossBookOld.getText().toString().equals("") ||
                                                tvProfLossBookOld.getText().toString().equals("0") ? 0 :
                                                Double.parseDouble(tvProfLossBookOld.getText().toString());
                                        // The selected row adds walletText, while the
                                        // other rows add profitText. For example, an old book of
                                        // 50 plus 150 shows " ➝ 200.0".
                                        double profloss = Double.parseDouble(AppConfig.walletText) + profitBook;
                                        profloss = BookUtils.roundToTwoDecimals(profloss);
                                        tvProfLossBookNew.setText(" ➝ " + profloss);
                                        if (profloss > 0) {
                                            tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (profloss < 0) {
                                            tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvProfLossBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if (i == 0 || (i == 1 && PlaceBetSheet.selectedIndex != 2)) {
                                    clBookTwo.setVisibility(View.VISIBLE);
                                    tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(marketItem2.getRunnerName()));
                                    double profit = 0;
                                    if (marketItem2.getProfitLoss() != null &&
                                            !marketItem2.getProfitLoss().equalsIgnoreCase("")) {
                                        String book = marketItem2.getProfitLoss();
                                        // The other runners' old books come from the live entry,
                                        // so they follow server updates on each tick.
                                        tvTeam2BookOld.setText(book);
                                        profit = Double.parseDouble(marketItem2.getProfitLoss());
                                    } else {
                                        tvTeam2BookOld.setText("0");
                                    }
                                    if (profit > 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (profit < 0) {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                    if (AppConfig.walletText.equals("0")) {
                                        tvTeam2BookNew.setText("");
                                        tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        double profitBook = tvTeam2BookOld.getText().toString().equals("") ||
                                                tvTeam2BookOld.getText().toString().equals("0") ? 0 :
                                                Double.parseDouble(tvTeam2BookOld.getText().toString());
                                        // For example, an old book of -20 plus a profitText of
                                        // -100 shows " ➝ -120.0" in the loss colour.
                                        double profloss = Double.parseDouble(AppConfig.profitText) + profitBook;
                                        profloss = BookUtils.roundToTwoDecimals(profloss);
                                        tvTeam2BookNew.setText(" ➝ " + profloss);
                                        if (profloss > 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (profloss < 0) {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                } else if (i == 1 && PlaceBetSheet.selectedIndex == 2 || i == 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                    tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(marketItem2.getRunnerName()));
                                    double profit = 0;
                                    if (marketItem2.getProfitLoss() != null &&
                                            !marketItem2.getProfitLoss().equalsIgnoreCase("")) {
                                        String book = marketItem2.getProfitLoss();
                                        tvTeam3BookOld.setText(book);
                                        profit = Double.parseDouble(marketItem2.getProfitLoss());
                                    } else {
                                        tvTeam3BookOld.setText("0");
                                    }
                                    if (profit > 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else if (profit < 0) {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                    } else {
                                        tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    }
                                    if (AppConfig.walletText.equals("0")) {
                                        tvTeam3BookNew.setText("");
                                        tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                    } else {
                                        double profitBook = tvTeam3BookOld.getText().toString().equals("") ||
                                                tvTeam3BookOld.getText().toString().equals("0") ? 0 :
                                                Double.parseDouble(tvTeam3BookOld.getText().toString());
                                        double profloss = Double.parseDouble(AppConfig.profitText) + profitBook;
                                        profloss = BookUtils.roundToTwoDecimals(profloss);
                                        tvTeam3BookNew.setText(" ➝ " + profloss);
                                        if (profloss > 0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (profloss < 0) {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
    public static List<RunnerInfo> backRun = new ArrayList<>();
    public static List<RunnerInfo> oldMatchOddsList = new ArrayList<>();
    public static List<RunnerInfo> oldBookMakerOddsList = new ArrayList<>();
    public static List<RunnerInfo> activeList = new ArrayList<>();
    public static List<RunnerInfo> inActiveList = new ArrayList<>();
    public static List<RunnerState> backRun2 = new ArrayList<>();
    public static List<RunnerState> layData2 = new ArrayList<>();
    public static List<FancyMarket> oldFancyList = new ArrayList<>();
    public static List<FancyMarket> newFancyList = new ArrayList<>();

    public static String fancyMType = "";
    public static String sid = "";
    public static String exchMarketId = "";
    public static String fancyId = "";
    public static String sessionRuns = "";
    public static String layRate = "";
    public static String side = "";
    public static String back_h = "";
    public static String lay_h = "";

    /**
     * Copies the entries into the shared list, so later changes to the caller's list do not reach
     * it.
     */
    public static void setCurrentBets(List<RunnerInfo> unmatchedBets) {
        PlaceBetSheet.unmatchedBets.clear();
        PlaceBetSheet.unmatchedBets.addAll(unmatchedBets);
    }

    public static void openBetSheet(Context context,
                                    Activity activity,
                                    List<AmountEntry> odds,
                                    int index,
                                    List<FancyMarket> fancyNames,
                                    String stackMin,
                                    String stackMax,
                                    String pl_single,
                                    InplayDetailsContract.View2 mView) {
        // Ignores a second open within 1000 ms, for example a double tap on a rate, so only one
        // sheet and one scheduler are created.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        scheduler = Executors.newScheduledThreadPool(1);

        // Clears the values left by the previous sheet, so no stale rate, side or blink history
        // carries over.
        lay_h = "";
        back_h = "";
        rate = "";
        side = "";
        layRate = "";
        sessionRuns = "";
        fancyId = "";
        exchMarketId = "";
        sid = "";
        fancyMType = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;
        // Throws if index is outside fancyNames. runnerCount is taken from the same list, so the
        // later size checks compare against the list as it was at open.
        FancyMarket fancy = fancyNames.get(index);
        runnerCount = fancyNames.size();
        marketId = fancy.getMarketId();
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Only cancel, place bet or back close the sheet, so a stray touch outside it cannot drop
        // an entered stake.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Stops the polling task when the sheet closes, however it is closed. Without this the
        // task keeps touching views of a dismissed dialog. awaitTermination(0) returns at once,
        // and shutdownNow then cancels the periodic task.
        dialog.setOnDismissListener(dialogInterface -> {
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

        view.findViewById(R.id.clMainView);
        LinearLayout ll_back = view.findViewById(R.id.ll_back);
        TextView tv_back_rate = view.findViewById(R.id.tv_back_rate);
        TextView tv_back_amount = view.findViewById(R.id.tv_back_amount);
        LinearLayout ll_lay = view.findViewById(R.id.ll_lay);
        TextView tv_lay_rate = view.findViewById(R.id.tv_lay_rate);
        TextView tv_lay_amount = view.findViewById(R.id.tv_lay_amount);
        ll_back.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        ll_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        String stakeType = "";
        if (AppConfig.isBackClick) {
            stakeType = "back";
        } else {
            stakeType = "lay";
        }

        AppUtils.setupNumericKeypad(
                view,
                tvCancelBet,
                tvPlaceBet,
                ivLayMinus,
                ivLayPlus,
                tvBackCount,
                tvLayCount,
                context,
                "",
                stakeType,
                "all"
        );

        tvStackMinMax.setText("STAKE : " + stackMin + " - " + stackMax);
        tvMaxProfit.setText("MAX-PROFIT : " + pl_single);

        String teamName = org.apache.commons.text.StringEscapeUtils.unescapeJava(fancy.getTitle());
        tvTeamOne.setText(teamName);

        // A missing, blank or "-" rate is shown as "0.00" when the sheet opens.
        tv_back_rate.setText(fancy.getOdd() == null || fancy.getOdd().trim().equals("") || fancy.getOdd().trim().equals("-") ? "0.00" : fancy.getOdd());
        tv_lay_rate.setText(fancy.getEven() == null || fancy.getEven().equals("") || fancy.getEven().trim().equals("-") ? "0.00" : fancy.getEven());

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(
                context,
                odds,
                tvLayCount,
                tv_back_amount,
                tv_lay_amount,
                tvPlaceBet,
                new androidx.fragment.app.Fragment(),
                "oe",
                side
        );

        rvMyAmount.setAdapter(adapter);
        // The adapter's side follows the side that was tapped to open the sheet.
        adapter.setSide(("" + (AppConfig.isBackClick ? "back" : "lay")));

        // Pre-fills the rate field (tvBackCount) with the tapped side's rate and resets the stake
        // field (tvLayCount) to "0". A blank, "-" or "0" rate leaves both fields and sessionRuns
        // unset, and place bet then rejects the bet.
        if (AppConfig.isBackClick) {
            if (!fancy.getOdd().trim().equals("") && !fancy.getOdd().trim().equals("-") && !fancy.getOdd().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    tvBackCount.setText(fancy.getOdd());
                    rate = fancy.getOdd();
                    sessionRuns = "back";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancy.getEven().trim().equals("") && !fancy.getEven().trim().equals("-") && !fancy.getEven().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    sessionRuns = "lay";
                    tvBackCount.setText(fancy.getEven());
                    rate = fancy.getEven();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Switching to back is ignored while the shared list is empty or has changed size, because
        // selectedIndex may point at another market until the polling task finds the market again.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSelections.isEmpty()) {
                    return;
                }

                if (runnerCount != activeSelections.size()) {
                    return;
                }

                FancyMarket Inf1 = activeSelections.get(selectedIndex);
                if (!Inf1.getOdd().trim().equals("") && !Inf1.getOdd().trim().equals("-") && !Inf1.getOdd().trim().equals("0")) {
                    try {
                        if (!AppConfig.isBackClick) {
                            AppConfig.isBackClick = true;
                        }

                        tvLayCount.setText("0");
                        AppUtils.setupNumericKeypad(
                                view,
                                tvCancelBet,
                                tvPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                tvBackCount,
                                tvLayCount,
                                context,
                                "",
                                "back",
                                "all"
                        );

                        adapter.setSide("back");
                        sessionRuns = "back";

                        tvBackCount.setText(Inf1.getOdd());
                        rate = Inf1.getOdd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same rules as the back switch, using the lay rate.
        ll_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSelections.isEmpty()) {
                    return;
                }

                if (runnerCount != activeSelections.size()) {
                    return;
                }

                FancyMarket Inf1 = activeSelections.get(selectedIndex);
                if (!Inf1.getEven().trim().equals("") && !Inf1.getEven().trim().equals("-") && !Inf1.getEven().trim().equals("0")) {
                    try {
                        if (AppConfig.isBackClick) {
                            AppConfig.isBackClick = false;
                        }

                        tvLayCount.setText("0");
                        AppUtils.setupNumericKeypad(
                                view,
                                tvCancelBet,
                                tvPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                tvBackCount,
                                tvLayCount,
                                context,
                                "",
                                "lay",
                                "all"
                        );

                        adapter.setSide("lay");
                        sessionRuns = "lay";

                        tvBackCount.setText(Inf1.getEven());
                        rate = Inf1.getEven();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Keeps the place-bet label in step with the stake. For back it shows the profit, (rate -
        // 1) × stake, cut to a whole number. For rate 2.5 and stake 100 that is 1.5 × 100 = 150.
        // For rate 1.55 and stake 3 it is 1.65, shown as 1. For lay it shows the stake itself.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tvLayCount.getText().toString().trim().equals("")) {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                } else {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double d1 = Double.parseDouble(tvBackCount.getText().toString());
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            double rate = Double.parseDouble(df.format(d1));

                            // A rate of 1.00 or less, an unparsable rate, or a stake that is not a
                            // whole number leaves the label as it was.
                            if (rate > 1.00) {
                                long total = 0;
                                double reverseAmount = rate - 1;
                                double mainAmount = Long.parseLong(tvLayCount.getText().toString());
                                total = (long) Double.parseDouble(df.format(reverseAmount * mainAmount));

                                AppUtils.setPlaceBetText(
                                        tvPlaceBet,
                                        AppConfig.isBackClick == true ? total + "" : tvLayCount.getText().toString()
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 1000 ms guard as opening the sheet, so a double tap cannot send the bet
                // twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();

                if (AppUtils.isNetworkConnected(context)) {
                    if (activeSelections.isEmpty()) {
                        return;
                    }

                    if (runnerCount != activeSelections.size()) {
                        return;
                    }

                    FancyMarket Inf1 = activeSelections.get(selectedIndex);
                    // A market that is suspended or has the ball running is refused even if the
                    // overlay has not refreshed yet.
                    if (Inf1.getBallRunning() == 1 || Inf1.getSuspended() == 1) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    } else {
                        if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                            double val = 0.0;

                            // An unparsable rate leaves val at 0.0 and falls through to the rate
                            // error.
                            try {
                                double d1 = Double.parseDouble(tvBackCount.getText().toString());
                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                val = Double.parseDouble(df.format(d1));
                            } catch (Exception ignored) {

                            }

                            // Rates are rounded to two decimals first, so the lowest accepted rate
                            // is 1.01.
                            if (val >= 1.01) {
                                long mainAmount = 0;

                                // The stake must be a positive whole number. An empty or decimal
                                // stake counts as 0 and is refused.
                                try {
                                    if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                                        mainAmount = Long.parseLong(tvLayCount.getText().toString());
                                    }
                                } catch (Exception ignored) {

                                }

                                if (mainAmount > 0) {
                                    String amount = tvLayCount.getText().toString();
                                    // This local rate hides the static field. It holds the
                                    // market's current value for the chosen side. With no side
                                    // chosen it stays "" and can never match, so the run-changed
                                    // toast is shown.
                                    String rate = "";
                                    if (sessionRuns.equals("back")) {
                                        rate = Inf1.getOdd();
                                    } else if (sessionRuns.equals("lay")) {
                                        rate = Inf1.getEven();
                                    }

                                    // The rate shown must still match the market before the bet is sent
                                    if (tvBackCount.getText().toString().equals(rate)) {
                                        JsonObject formFields = new JsonObject();
                                        formFields.addProperty(context.getString(R.string.pksize), amount);
                                        formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                        formFields.addProperty(context.getString(R.string.pkrunner), Inf1.getTitle());
                                        formFields.addProperty(context.getString(R.string.pkbettype), sessionRuns);
                                        formFields.addProperty(context.getString(R.string.pkmtype), Inf1.getMType());
                                        formFields.addProperty(context.getString(R.string.pkmarketid), Inf1.getMarketId());
                                        formFields.addProperty(context.getString(R.string.pkeventid), Inf1.getEventId());
                                        formFields.addProperty(context.getString(R.string.pkselectionid), Inf1.getMarketId());
                                        formFields.addProperty(context.getString(R.string.pkrate), rate);
                                        formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                        formFields.addProperty(context.getString(R.string.pkmarketname), Inf1.getTitle());
                                        formFields.addProperty(context.getString(R.string.pksportsid), Inf1.getSportId());

                                        mView.showMessageWithData(
                                                PrefsManager.getToken(),
                                                PrefsManager.getEventSlug(),
                                                formFields
                                        );

                                        // The bet has been handed to the view. Closing the sheet
                                        // also stops the polling task through the dismiss
                                        // listener.
                                        dialog.dismiss();
                                        tvLayCount.setText("0");
                                    } else {
                                        Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                                    }
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                        }
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });

        // Refreshes the rates and the suspension state every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Scheduled only while this sheet's scheduler is still live. It starts at once, and
            // each tick is posted to the UI thread because it updates views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the list changed, find the selected market again or close the sheet
                            if (activeSelections.isEmpty() || runnerCount != activeSelections.size()) {
                                // Finds the market again by the marketId saved at open. Taking the
                                // new size makes later ticks and clicks pass the size check. This
                                // tick returns without refreshing the rates.
                                int index = AppUtils.indexOfItem(activeSelections, marketId);
                                if (index != -1) {
                                    selectedIndex = index;
                                    runnerCount = activeSelections.size();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    dialog.dismiss();
                                }

                                return;
                            }

                            FancyMarket fancy = activeSelections.get(selectedIndex);

                            // Unlike at open, a "-" rate is shown as it is here. Only null or
                            // blank becomes "0.00".
                            tv_back_rate.setText(((fancy.getOdd() != null) && (!fancy.getOdd().trim().equals(""))) ? fancy.getOdd() : "0.00");
                            // Blinks only when a previous rate was recorded and the new one
                            // differs. The first tick after open only records the value, because
                            // back_h was cleared. A rate that turns null or empty is stored as "",
                            // so neither that change nor the next value causes a blink.
                            if (!back_h.equals("")) {
                                if (!back_h.equals((fancy.getOdd() != null) && (!fancy.getOdd().equals("")) ? fancy.getOdd() : "")) {
                                    AppUtils.blinkBackDark(context, ll_back);
                                }

                                back_h = (fancy.getOdd() != null) && (!fancy.getOdd().equals("")) ? fancy.getOdd() : "";
                            } else {
                                back_h = (fancy.getOdd() != null) && (!fancy.getOdd().equals("")) ? fancy.getOdd() : "";
                            }
                            // Same blink rule for the lay side, tracked in lay_h.
                            tv_lay_rate.setText(((fancy.getEven() != null) && (!fancy.getEven().equals(""))) ? fancy.getEven() : "0.00");
                            if (!lay_h.equals("")) {
                                if (!lay_h.equals((fancy.getEven() != null) && (!fancy.getEven().equals("")) ? fancy.getEven() : "")) {
                                    AppUtils.blinkBackLay(context, ll_lay);
                                }

                                lay_h = (fancy.getEven() != null) && (!fancy.getEven().equals("")) ? fancy.getEven() : "";
                            } else {
                                lay_h = (fancy.getEven() != null) && (!fancy.getEven().equals("")) ? fancy.getEven() : "";
                            }

                            // Suspended takes priority over ball running when both are set.
                            if (fancy.getSuspended() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Suspended");
                            } else if (fancy.getBallRunning() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Ball Running");
                            } else {
                                flSuspended1.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Clears and refills the same list instance, so anything holding a reference to activeBets
     * sees the new contents.
     */
    public static void replaceBets(List<RunnerInfo> newBets) {
        activeBets.clear();
        activeBets.addAll(newBets);
    }

    public static void showFancyBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> list,
            int selectedIndex,
            List<FancyMarket> fancyList,
            String minAmount,
            String maxAmount,
            String maxProfit,
            InplayDetailsContract.View2 view2){
        // Drops a second open within 1000 ms. The same timestamp also gates the place-bet button
        // below.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // A new single-thread executor is made on every open and replaces the static reference.
        scheduler = Executors.newScheduledThreadPool(1);
        lastLayRate = "";
        lastBackRate = "";
        betRate = "";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        // These flags are reset on every open, and the NO-side tap sets them the same way again.
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        PlaceBetSheet.selectedIndex = selectedIndex;
        // Throws if selectedIndex is outside fancyList. runnerCount records the list size so later
        // refreshes of newSelections can be checked against it.
        FancyMarket fancy = fancyList.get(selectedIndex);
        runnerCount = fancyList.size();
        PlaceBetSheet.marketId = fancy.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_ballbyball, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // Only the cancel button, a placed bet or a vanished market close the sheet, not a tap
        // outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // After the dialog is dismissed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Shutdown the executor when the dialog is dismissed
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        // A zero timeout returns at once. shutdown() stops further periodic runs,
                        // and shutdownNow() interrupts a run already in progress.
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {
                }
                // Clears the search text each time the sheet closes.
                AppConfig.searchQuery = "";
            }
        });

        View clMainView = view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = view.findViewById(R.id.tv_team_one);
        TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        TextView tvBall = view.findViewById(R.id.tvBall);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        // toggleU true selects the NO side and false selects the YES side. The same mapping is
        // used for the keypad and the adapter.
        String side = AppConfig.toggleU ? "no" : "yes";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", side, "all");

        tvStackMinMax.setText("STAKE : " + minAmount + " - " + maxAmount);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(fancy.getTitle()));
        tvBall.setText(fancy.getBall());

        // Ensure the values are not null, otherwise show a default value
        String noValue = (fancy.getNo() == null || fancy.getNo().trim().equals("")) ? "00" : fancy.getNo();
        String noRateValue = (fancy.getNoRate() == null || fancy.getNoRate().trim().equals("")) ? "00" : fancy.getNoRate();
        String yesValue = (fancy.getYes() == null || fancy.getYes().equals("")) ? "00" : fancy.getYes();
        String yesRateValue = (fancy.getYesRate() == null || fancy.getYesRate().equals("")) ? "00" : fancy.getYesRate();

        tvBackRate.setText(noValue);
        tvBackAmount.setText(noRateValue);
        tvLayRate.setText(yesValue);
        tvLayAmount.setText(yesRateValue);

        // Shows the amount chips in six columns.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        // betSide is still empty here from the reset above. The actual side reaches the adapter
        // through setSide.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, list,
                tvLayCount, tvBackAmount, tvLayAmount, tvPlaceBet,
                new androidx.fragment.app.Fragment(), "F1", betSide);
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "no" : "yes");
        if (AppConfig.toggleU) {
            // Only "", "-" and "0" count as non-bettable values. When the preselected side is not
            // bettable, betType, betSide and betRate stay empty.
            if (!fancy.getNo().trim().equals("") && !fancy.getNo().trim().equals("-") && !fancy.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.toggleU = true;
                    betType = "no";
                    betSide = "no1";
                    tvBackCount.setText(fancy.getNo());
                    betRate = fancy.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!fancy.getYes().trim().equals("") && !fancy.getYes().trim().equals("-") && !fancy.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.toggleU = false;
                    betType = "yes";
                    betSide = "yes1";
                    tvBackCount.setText(fancy.getYes());
                    betRate = fancy.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        View.OnClickListener backClickListener = view1 -> {
            // 🧩 Ensure we have fresh data before accessing
            if (newSelections.isEmpty() || runnerCount != newSelections.size()) {
                return;
            }

            // ✅ Always fetch updated fancy data using selectedIndex
            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

            if (currentFancy.getNo().trim().equals("") ||
                    currentFancy.getNo().trim().equals("-") ||
                    currentFancy.getNo().trim().equals("0")) {
                return;
            }

            try {
                // 🔁 Switch to the NO side if currently on the YES side
                if (!AppConfig.toggleU) {
                    AppConfig.toggleU = true;
                }

                // ⚙️ Reset inputs and config
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
                // Switching sides clears the stake so an amount entered for the other side is not
                // carried over.
                tvLayCount.setText("0");

                // 🧮 Setup user interface for "NO" side
                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                adapter.setSide("no");

                // 💾 Set global values from currentFancy
                betType = "no";
                betSide = "no1";
                tvBackCount.setText(currentFancy.getNo());
                betRate = currentFancy.getNoRate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Selects the NO side using the latest market data, not the snapshot used when the sheet
        // opened.
        llBack.setOnClickListener(backClickListener);

        View.OnClickListener layClickListener = view1 -> {
            if (newSelections.isEmpty() || runnerCount != newSelections.size()) {
                return;
            }

            // ✅ Always fetch the latest object based on index
            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

            if (currentFancy.getYes().trim().equals("") ||
                    currentFancy.getYes().trim().equals("-") ||
                    currentFancy.getYes().trim().equals("0")) {
                return;
            }

            try {
                if (AppConfig.toggleU) {
                    AppConfig.toggleU = false;
                }

                tvLayCount.setText("0");

                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                adapter.setSide("yes");

                betType = "yes";
                betSide = "yes1";
                tvBackCount.setText(currentFancy.getYes());
                betRate = currentFancy.getYesRate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Selects the YES side, following the same rules as the NO side.
        llLay.setOnClickListener(layClickListener);

        // tvLayCount holds the stake. On the NO side the button shows the stake itself. On the YES
        // side it shows yesRate * stake / 100 with integer division: rate 90 and stake 500 give
        // 450, and rate 95 and stake 150 give 142. A rate of 1 or less, or any text that does not
        // parse as a whole number, leaves the button text as it was.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (AppConfig.toggleU) {
                        // "00" is the placeholder for a missing rate and is skipped before
                        // parsing.
                        if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                            try {
                                long backRate = Long.parseLong(tvBackAmount.getText().toString());
                                if (backRate > 1) {
                                    // backTotal is not shown. The button gets the raw stake
                                    // instead.
                                    long backTotal = (backRate * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                    setPlaceBetTextOnBack(tvPlaceBet, tvLayCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!tvLayAmount.getText().toString().equals("") && !tvLayAmount.getText().toString().equals("00")) {
                            try {
                                long layRate = Long.parseLong(tvLayAmount.getText().toString());
                                if (layRate > 1) {
                                    long layTotal = (layRate * Long.parseLong(tvLayCount.getText().toString())) / 100;
                                    AppUtils.setPlaceBetText(tvPlaceBet, String.valueOf(layTotal));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // An empty stake field shows 0 on the button.
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }

            // On the NO side the stake itself is shown on the place-bet button
            private void setPlaceBetTextOnBack(TextView placeBet, EditText stake) {
                AppUtils.setPlaceBetText(placeBet, stake.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }
        });


        tvCancelBet.setOnClickListener(view1 -> {
            // Clears the stake before closing so the button text returns to 0.
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(v -> {
            // 1. Prevent double click
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // 2. Check internet connection
            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // 3. Check if selections are valid
            if (newSelections.isEmpty() || runnerCount != newSelections.size()) {
                return; // No valid selection list
            }

            // 4. Get selected fancy market object
            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

            // 5. Check if market is suspended or ball is running
            if (currentFancy.getBallRunning() == 1 || currentFancy.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            // 6. Validate if selected side (Yes/No) value and rate still match the current market
            String NoValue = tvBackCount.getText().toString(); // Selected run value
            String betAmount = tvLayCount.getText().toString(); // Stake
            if (!FormValidator.isValidStake(activity, betAmount)) {
                return;
            }
            String freshValue = "";
            String rate; // Rate sent with the bet

            if (betSide.equals("no1")) {
                freshValue = currentFancy.getNo();
                rate = currentFancy.getNoRate();
            } else if (betSide.equals("yes1")) {
                freshValue = currentFancy.getYes();
                rate = currentFancy.getYesRate();
            } else {
                // With no side chosen, betSide is still empty from the reset, so both freshValue
                // and rate stay empty for the comparison below.
                rate = "";
            }

            // betRate and the run value in tvBackCount are captured only when a side is chosen,
            // and the ticker never refreshes them. So any move in the value or rate after
            // selection, or a missing rate, rejects the bet until the user taps the side again.
            if (!freshValue.equals(NoValue) || rate == null || !rate.equals(betRate)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                return;
            }

            // 7. Prepare the bet data form
            JsonObject formFields = new JsonObject();
            formFields.addProperty(context.getString(R.string.pksize), betAmount);
            formFields.addProperty(context.getString(R.string.pkprice), NoValue);
            // The runner and market name are built as title-ball.
            formFields.addProperty(context.getString(R.string.pkrunner), currentFancy.getTitle() + "-" + currentFancy.getBall());
            formFields.addProperty(context.getString(R.string.pkbettype), betType);
            formFields.addProperty(context.getString(R.string.pkmtype), currentFancy.getMType());
            formFields.addProperty(context.getString(R.string.pkmarketid), currentFancy.getMarketId());
            formFields.addProperty(context.getString(R.string.pkeventid), currentFancy.getEventId());
            formFields.addProperty(context.getString(R.string.pkselectionid), currentFancy.getMarketId());
            formFields.addProperty(context.getString(R.string.pkball), currentFancy.getBall());
            formFields.addProperty(context.getString(R.string.pkrate), rate);
            formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
            formFields.addProperty(context.getString(R.string.pkmarketname), currentFancy.getTitle() + "-" + currentFancy.getBall());
            formFields.addProperty(context.getString(R.string.pksportsid), currentFancy.getSportId());

            // 8. Submit the bet
            view2.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);

            // 9. Reset dialog & amount
            dialog.dismiss();
            tvLayCount.setText("0");
        });


        // The executor was created above in this call, so this check passes unless it was already
        // shut down.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Polls every 300 ms starting at once. Each run posts to the UI thread, so every view
            // update and every read of the static state happens there.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        if (!newSelections.isEmpty() && runnerCount == newSelections.size()) {

                            // ✅ Always use latest fancy object using selectedIndex
                            FancyMarket currentFancy = newSelections.get(PlaceBetSheet.selectedIndex);

                            // Back rate
                            tvBackRate.setText((currentFancy.getNo() != null && !currentFancy.getNo().trim().equals("")) ?
                                    currentFancy.getNo() : "00");

                            tvBackAmount.setText((currentFancy.getNoRate() != null && !currentFancy.getNoRate().trim().equals("")) ?
                                    currentFancy.getNoRate() : "00");

                            // Blinks only when a previous non-empty value differs from the current
                            // one, including a change to empty. For example, "45" to "46" blinks
                            // llBack, while "" to "45" only records the value.
                            if (!lastBackRate.equals("")) {
                                String previousRate = (currentFancy.getNo() != null && !currentFancy.getNo().equals("")) ?
                                        currentFancy.getNo() : "";
                                if (!lastBackRate.equals(previousRate)) {
                                    AppUtils.blinkBackLay(context, llBack);
                                }
                                lastBackRate = (currentFancy.getNo() != null && !currentFancy.getNo().equals("")) ?
                                        currentFancy.getNo() : "";
                            } else {
                                // Set the last rate if it's empty
                                if (currentFancy.getNo() != null && !currentFancy.getNo().equals("")) {
                                    lastBackRate = currentFancy.getNo();
                                } else {
                                    lastBackRate = "";
                                }
                            }

                            // Lay side
                            tvLayRate.setText((currentFancy.getYes() != null && !currentFancy.getYes().equals("")) ?
                                    currentFancy.getYes() : "00");

                            tvLayAmount.setText((currentFancy.getYesRate() != null && !currentFancy.getYesRate().equals("")) ?
                                    currentFancy.getYesRate() : "00");

                            // Blink logic for Lay
                            if (!lastLayRate.equals("")) {
                                String previousRate = (currentFancy.getYes() != null && !currentFancy.getYes().equals("")) ?
                                        currentFancy.getYes() : "";
                                if (!lastLayRate.equals(previousRate)) {
                                    AppUtils.blinkBackDark(context, llLay);
                                }
                                lastLayRate = (currentFancy.getYes() != null && !currentFancy.getYes().equals("")) ?
                                        currentFancy.getYes() : "";
                            } else {
                                // Set the last rate if it's empty
                                if (currentFancy.getYes() != null && !currentFancy.getYes().equals("")) {
                                    lastLayRate = currentFancy.getYes();
                                } else {
                                    lastLayRate = "";
                                }
                            }

                            // Suspended or BallRunning state
                            if (currentFancy.getSuspended() == 1) {
                                // Suspended takes priority over Ball Running when both flags are
                                // set.
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Suspended");
                            } else if (currentFancy.getBallRunning() == 1) {
                                flSuspended1.setVisibility(View.VISIBLE);
                                tvSuspended1.setText("Ball Running");
                            } else {
                                flSuspended1.setVisibility(View.GONE);
                            }

                        } else {
                            // Update market index or if not found then dismiss
                            int updatedIndex = AppUtils.indexOfItem(newSelections, marketId);
                            if (updatedIndex != -1) {
                                PlaceBetSheet.selectedIndex = updatedIndex;
                                runnerCount = newSelections.size();
                            } else {
                                // Market not found so cancel the bet
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
    public static List<RunnerState> secondBackMarkets = new ArrayList<>();
    public static List<RunnerState> thirdBackMarkets = new ArrayList<>();
    public static List<RunnerInfo> firstRunnerInfos = new ArrayList<>();
    public static List<RunnerInfo> secondRunnerInfos = new ArrayList<>();
    public static List<RunnerInfo> thirdRunnerInfos = new ArrayList<>();
    public static List<RunnerInfo> fourthRunnerInfos = new ArrayList<>();

    /**
     * Shows a bet placement bottom sheet
     *
     * @param context         Activity context
     * @param activity        Activity instance
     * @param bet_amount_list Bet amount list data
     * @param index           Index of the selected runner
     * @param backMarket      List of back market runners
     * @param minStake        Minimum stake
     * @param maxStake        Maximum stake
     * @param maxProfit       Maximum profit
     * @param presenter       Presenter view
     * @param marketName      Market name sent with the bet
     */
    public static void showBetSheet2(final Context context,
                                         final Activity activity,
                                         final List<AmountEntry> bet_amount_list,
                                         final int index,
                                         final List<RunnerState> backMarket,
                                         final String minStake,
                                         final String maxStake,
                                         final String maxProfit,
                                         final InplayDetailsContract.View2 presenter,
                                         final String marketName) {
        // Ignores a second open within one second of the last accepted open or submit, so a double
        // tap can't stack two sheets.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new single-thread scheduler on every open. The dismiss listener shuts down whatever
        // scheduler the static field holds when the sheet closes.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clears the previous sheet's selection. An empty lastBackRate2 or lastLayRate2 makes the
        // first tick only record the rate and skip the blink.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;
        selectedIndex = index;
        // Throws IndexOutOfBoundsException if index is outside backMarket. runnerCount keeps the
        // size of this list. Later handlers act only while backMarkets has the same size, which
        // they treat as the same market still being shown.
        final RunnerState backRunner = backMarket.get(index);
        runnerCount = backMarket.size();
        marketId = backRunner.getMarketId();
        final View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        final BottomSheetDialog betDialog = new BottomSheetDialog(context);
        betDialog.setContentView(bottomSheetView);
        betDialog.setCanceledOnTouchOutside(false);
        betDialog.show();
        // Closing by cancel, submit, back press or the ticker always runs this. It stops the 300
        // ms ticker and resets walletBalance to "0", so the next sheet starts with the amount grid
        // shown and no cashOutData.
        betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // shutdown() blocks new runs. awaitTermination with a zero timeout returns at
                    // once. shutdownNow() then interrupts a tick in progress. A tick already
                    // posted to the UI thread can still run once after this.
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {
                }
                AppConfig.searchQuery
                        = "";
                AppConfig.walletBalance
                        = "0";

            }
        });
        bottomSheetView.findViewById(R.id.clMainView);
        final ConstraintLayout cl_book2 = bottomSheetView.findViewById(R.id.clBookTwo);
        final TextView tv_team2 = bottomSheetView.findViewById(R.id.tvTeam2);
        final TextView tv_team2_book_old = bottomSheetView.findViewById(R.id.tvTeam2BookOld), tv_team2_book_new = bottomSheetView.findViewById(R.id.tvTeam2BookNew);
        final ConstraintLayout cl_book3 = bottomSheetView.findViewById(R.id.clBookThree);
        final TextView tv_team3 = bottomSheetView.findViewById(R.id.tvTeam3);
        final TextView tv_team3_book_old = bottomSheetView.findViewById(R.id.tvTeam3BookOld), tv_team3_book_new = bottomSheetView.findViewById(R.id.tvTeam3BookNew);
        // The two extra book rows stay hidden until the ticker fills them with the other runners.
        cl_book2.setVisibility(View.INVISIBLE);
        cl_book3.setVisibility(View.INVISIBLE);
        final LinearLayout llBack = bottomSheetView.findViewById(R.id.ll_back);
        final TextView tvBackRate = bottomSheetView.findViewById(R.id.tv_back_rate), tvBackAmount = bottomSheetView.findViewById(R.id.tv_back_amount);
        final LinearLayout llLay = bottomSheetView.findViewById(R.id.ll_lay);
        final TextView tvLayRate = bottomSheetView.findViewById(R.id.tv_lay_rate), tvLayAmount = bottomSheetView.findViewById(R.id.tv_lay_amount);
        final TextView tvTeamName = bottomSheetView.findViewById(R.id.tv_team_one);
        final TextView tv_prof_loss_old = bottomSheetView.findViewById(R.id.tvProfLossOld), tv_prof_loss_new = bottomSheetView.findViewById(R.id.tvProfLossNew);
        final TextView tv_stack_min_max = bottomSheetView.findViewById(R.id.tvStackMinMax), tv_max_profit = bottomSheetView.findViewById(R.id.tvMaxProfit);
        final EditText etBackStake = bottomSheetView.findViewById(R.id.tvBackCount);
        final ImageView ivBackMinus = bottomSheetView.findViewById(R.id.ivBackMinus), ivBackPlus = bottomSheetView.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);
        final ImageView ivLayMinus = bottomSheetView.findViewById(R.id.ivLayMinus);
        final EditText etLayStake = bottomSheetView.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus = bottomSheetView.findViewById(R.id.ivLayPlus);

        final RecyclerView rvBetAmounts = bottomSheetView.findViewById(R.id.rvMyAmount);
        final View clBetAmount = bottomSheetView.findViewById(R.id.clKeyBoard);
        final TextView tvCancel = bottomSheetView.findViewById(R.id.tvCancelBet);
        final TextView tvSubmit = bottomSheetView.findViewById(R.id.tvPlaceBet);
        final FrameLayout flSuspended = bottomSheetView.findViewById(R.id.flSuspended);
        final TextView tvSuspended = bottomSheetView.findViewById(R.id.tvSuspended);
        // AppConfig.loggedIn picks the side here: true opens on back and false opens on lay. The
        // back and lay taps below flip it.
        final String isBackOrLay = AppConfig.loggedIn ? "back" : "lay";
        AppUtils.setupNumericKeypad(
                bottomSheetView,
                tvCancel,
                tvSubmit, ivLayMinus, ivLayPlus, etBackStake,
                etLayStake,
                context,
                "",
                isBackOrLay, "all"
        );
        tv_stack_min_max.setText("STAKE : " + minStake + " - " + maxStake);
        tv_max_profit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(backRunner.getRunner()));
        final DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double profLossVal = 0;
        // If profit/loss is not numeric, the raw text is still shown, but its colour is chosen as
        // for 0.
        if (backRunner.getProfitLoss() != null && !backRunner.getProfitLoss().equals("")) {
            tv_prof_loss_old.setText(backRunner.getProfitLoss());
            try {
                profLossVal = Double.parseDouble(backRunner.getProfitLoss());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else tv_prof_loss_old.setText("0");
        // Zero uses the profit colour, the same as a positive value. Only a negative value gets
        // the loss colour.
        tv_prof_loss_old.setTextColor(profLossVal > 0 ? context.getResources().getColor(R.color.profit_color) :
                (profLossVal < 0 ? context.getResources().getColor(R.color.loss_color) :
                        context.getResources().getColor(R.color.profit_color)));
        tv_prof_loss_new.setText("");
        tv_team2_book_new.setText("");
        tv_team3_book_new.setText("");

        // Null, blank or "-" prices and sizes are shown as "0.00". The same rule is reapplied on
        // every tick.
        tvBackRate.setText(((backRunner.getBackPrice() != null &&
                !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-")) ? backRunner.getBackPrice() : "0.00"));
        tvBackAmount.setText(((backRunner.getBackSize() != null &&
                !backRunner.getBackSize().trim().equals("") && !backRunner.getBackSize().trim().equals("-")) ? backRunner.getBackSize() : "0.00"));
        tvLayRate.setText(((backRunner.getLayPrice() != null &&
                !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-")) ? backRunner.getLayPrice() : "0.00"));
        tvLayAmount.setText(((backRunner.getLaySize() != null &&
                !backRunner.getLaySize().trim().equals("") && !backRunner.getLaySize().trim().equals("-")) ? backRunner.getLaySize() : "0.00"));
        // A wallet balance other than "0" hides the quick-amount grid and keypad. The same
        // condition decides whether submit sends cashOutData.
        if (!AppConfig.walletBalance.equals("0")) {
            rvBetAmounts.setVisibility(View.GONE);
            clBetAmount.setVisibility(View.GONE);
        } else {
            rvBetAmounts.setVisibility(View.VISIBLE);
            clBetAmount.setVisibility(View.VISIBLE);
        }

        // Quick amounts are laid out six per row.
        rvBetAmounts.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvBetAmounts.setNestedScrollingEnabled(false);
        final BetAmountAdapter adapterList = new BetAmountAdapter(context, bet_amount_list,
                etLayStake, etBackStake, tvSubmit,
                new androidx.fragment.app.Fragment(),
                "MSMO", "");
        rvBetAmounts.setAdapter(adapterList);
        adapterList.setSide(AppConfig.loggedIn ? "back" : "lay");

        // Preselects the opening side only when its price is non-null, non-blank and not "0".
        // Otherwise selectedRate stays empty and submit reports run_changed until a side is
        // tapped. On both sides etBackStake holds the rate and etLayStake holds the stake.
        if (AppConfig.loggedIn) {
            if (backRunner.getBackPrice() != null &&
                    !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("0")) {
                try {
                    etLayStake.setText("0");
                    selectedRate = backRunner.getBackPrice();
                    etBackStake.setText(backRunner.getBackPrice());
                    selectionId = "" + backRunner.getSecId();
                    betType = "back";
                    runnerName = backRunner.getRunner();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (backRunner.getLayPrice() != null &&
                    !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("0")) {
                try {
                    etLayStake.setText("0");
                    betType = "lay";
                    selectedRate = backRunner.getLayPrice();
                    etBackStake.setText(backRunner.getLayPrice());
                    runnerName = backRunner.getRunner();
                    selectionId = "" + backRunner.getSecId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        final EditText etBackStake1 = etBackStake;
        final EditText etLayStake1 = etLayStake;
        // Switching to back reads the current back price from backMarkets. selectionId and
        // runnerName are taken from the runner captured when the sheet opened. The tap does
        // nothing while backMarkets is empty, its size differs from runnerCount, or the price is
        // blank or "0".
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backMarkets.size() != 0) {
                    if (runnerCount == backMarkets.size()) {
                        final RunnerState currentRunner = backMarkets.get(selectedIndex);
                        if (currentRunner != null) {
                            if (currentRunner.getBackPrice() != null && !currentRunner.getBackPrice().trim().equals("") && !currentRunner.getBackPrice().trim().equals("0")) {
                                try {
                                    if (!AppConfig.loggedIn) {
                                        AppConfig.loggedIn = true;
                                    }

                                    // The keypad and amount adapter are pointed at the back side
                                    // before the fields are rewritten. The stake is reset to "0"
                                    // so the previous side's payout is cleared.
                                    AppUtils.setupNumericKeypad(
                                            bottomSheetView,
                                            tvCancel,
                                            tvSubmit, ivLayMinus, ivLayPlus,
                                            etBackStake1,
                                            etLayStake1,
                                            context,
                                            "",
                                            "back", "all");
                                    adapterList.setSide("back");
                                    AppConfig.fastBetMode = false;
                                    AppConfig.autoLogout = true;
                                    etLayStake1.setText("0");
                                    selectedRate = currentRunner.getBackPrice();
                                    etBackStake1.setText(currentRunner.getBackPrice());
                                    selectionId = "" + backRunner.getSecId();
                                    betType = "back";
                                    runnerName = backRunner.getRunner();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Mirror of the back tap for the lay side. It clears AppConfig.loggedIn, so the stake
        // watcher and quick amounts switch to lay.
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backMarkets.size() != 0) {
                    if (runnerCount == backMarkets.size()) {
                        final RunnerState currentRunner = backMarkets.get(selectedIndex);
                        if (currentRunner != null) {
                            if (currentRunner.getLayPrice() != null && !currentRunner.getLayPrice().trim().equals("") && !currentRunner.getLayPrice().trim().equals("0")) {
                                try {
                                    if (AppConfig.loggedIn) {
                                        AppConfig.loggedIn = false;
                                    }
                                    AppUtils.setupNumericKeypad(
                                            bottomSheetView,
                                            tvCancel,
                                            tvSubmit, ivLayMinus, ivLayPlus,
                                            etBackStake1,
                                            etLayStake1,
                                            context,
                                            "",
                                            "lay", "all");
                                    adapterList.setSide("lay");
                                    etLayStake1.setText("0");
                                    AppConfig.loggedIn = false;
                                    betType = "lay";
                                    selectedRate = currentRunner.getLayPrice();
                                    etBackStake1.setText(currentRunner.getLayPrice());
                                    runnerName = backRunner.getRunner();
                                    selectionId = "" + backRunner.getSecId();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Recomputes the submit label and matched P/L whenever the stake changes. A blank stake
        // resets both to zero. A rate that is unparsable, "-" or not above zero leaves them as
        // they are.
        etLayStake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etLayStake.getText().toString().trim().equals("")) {
                    if (!etBackStake1.getText().toString().equals("") && !etBackStake1.getText().toString().equals("-")) {
                        double statement = 0.0;
                        try {
                            statement = (Double.parseDouble(etBackStake1.getText().toString()));
                            // The payout is rate * stake / 100, rounded to two decimals by "#.##".
                            // For example, rate 85 with stake 250 gives 212.5. Back shows this
                            // payout on the button. Lay shows the stake and passes the pair to the
                            // swapped setter.
                            if (statement > 0) {
                                // rate * stake / 100
                                final double s_p = Double.parseDouble(etLayStake.getText().toString());
                                statement = statement * s_p / 100.0;
                                statement = Double.parseDouble(df.format(statement));
                                if (AppConfig.loggedIn) {
                                    AppUtils.setPlaceBetText(tvSubmit, statement + "");
                                    AppUtils.setMatchedPlValues(String.valueOf(statement), etLayStake.getText().toString());
                                } else {
                                    AppUtils.setPlaceBetText(tvSubmit, etLayStake.getText().toString());
                                    AppUtils.setMatchedPlValuesSwapped(String.valueOf(statement), etLayStake.getText().toString());
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.loggedIn) {
                        AppUtils.setMatchedPlValues("0", "0");
                    } else {
                        AppUtils.setMatchedPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvSubmit, "0");

                }

            }
        });
        // Set after the watcher is attached so that this first value runs through it and fills the
        // button and P/L. Moving this line above addTextChangedListener would leave them blank
        // until the user types.
        etLayStake.setText(AppConfig.walletBalance);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are reset and the stake set to "0" before dismiss, so the watcher zeroes
                // the label while the dialog is still attached.
                AppUtils.resetBetInputs();
                etLayStake.setText("0");
                betDialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same one-second debounce as opening, so a double tap on submit sends only
                // one bet.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // With a network connection but an empty or resized backMarkets, the tap does
                // nothing and shows no message.
                if (AppUtils.isNetworkConnected(context)) {
                    if (backMarkets.size() != 0) {
                        if (runnerCount == backMarkets.size()) {
                            String statement = "";
                            final RunnerState backRunner = backMarkets.get(selectedIndex);
                            // Re-checks the live runner at submit time. A suspended or
                            // ball-running runner is refused with bet_canceled. A missing rate,
                            // meaning no side was ever selected, gives run_changed.
                            if (
                                    backRunner == null ||
                                            backRunner.getSuspended() == 1 ||
                                            backRunner.getBallRunning() == 1) {
                                Toasts.showShortFailureToast(
                                        activity,
                                        context.getString(R.string.bet_canceled));
                            } else if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                                Toasts.showShortFailureToast(
                                        activity,
                                        context.getString(R.string.run_changed));
                            } else {
                                if (
                                        backRunner.getBallRunning() != 1 &&
                                                backRunner.getSuspended() != 1
                                ) {
                                    final String price = betType.equals("back") ?
                                            backRunner.getBackPrice()
                                            : betType.equals("lay") ? backRunner.getLayPrice() : "";
                                    // The size comes from the stake field. Both price and rate are
                                    // sent from the rate field, i.e. the rate chosen at the last
                                    // side tap, not the live price.
                                    statement = etLayStake.getText().toString();
                                    if (!FormValidator.isValidStake(activity, statement)) {
                                        return;
                                    }
                                    final JsonObject body = new JsonObject();
                                    body.addProperty(context.getString(R.string.pksize), statement);
                                    body.addProperty(context.getString(R.string.pkprice), etBackStake1.getText().toString());

                                    body.addProperty(context.getString(R.string.pkrunner), runnerName);
                                    body.addProperty(context.getString(R.string.pkbettype), betType);
                                    body.addProperty(context.getString(R.string.pkmtype), backRunner.getMType());
                                    body.addProperty(context.getString(R.string.pkmarketid), backRunner.getMarketId());
                                    body.addProperty(context.getString(R.string.pkeventid), backRunner.getEventId());
                                    body.addProperty(context.getString(R.string.pkselectionid), backRunner.getSecId());
                                    body.addProperty(context.getString(R.string.pkrate), etBackStake1.getText().toString());
                                    body.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                    body.addProperty(context.getString(R.string.pkmarketname), marketName);
                                    body.addProperty(context.getString(R.string.pksportsid), backRunner.getSportId());
                                    // Sends one entry per runner in backMarkets order. Prices go
                                    // through BookUtils.zeroIfEmpty, and a null or empty
                                    // profit/loss is sent as "0".
                                    if (!AppConfig.walletBalance.equals("0")) {
                                        final JsonArray jsonArray = new JsonArray();
                                        for (int i = 0; i < backMarkets.size(); i++) {
                                            // Create JSON object for each runner
                                            final JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("backprice", BookUtils.zeroIfEmpty(backMarkets.get(i).getBackPrice()));
                                            jsonObject.addProperty("layprice", BookUtils.zeroIfEmpty(backMarkets.get(i).getLayPrice()));
                                            jsonObject.addProperty("marketId", backMarkets.get(i).getMarketId());
                                            jsonObject.addProperty("selectionId", backMarkets.get(i).getSecId());
                                            jsonObject.addProperty("profit_loss",
                                                    backMarkets.get(i).getProfitLoss() == null || backMarkets.get(i).getProfitLoss().isEmpty() ? "0" : backMarkets.get(i).getProfitLoss());
                                            jsonObject.addProperty("runnerName", backMarkets.get(i).getRunner());
                                            // Add the JSON object to the array
                                            jsonArray.add(jsonObject);
                                        }
                                        // Add the JSON array to the main object with key "cashOutData"
                                        body.add("cashOutData", jsonArray);
                                    }
                                    presenter.showNotification(
                                            PrefsManager.getToken(),
                                            PrefsManager.getEventSlug(),
                                            body);
                                    // Dismissing first stops the ticker and resets walletBalance
                                    // before the inputs are cleared. The early return keeps the
                                    // bet_canceled toast below from also showing.
                                    betDialog.dismiss();
                                    etLayStake.setText("0");
                                    AppUtils.resetBetInputs();
                                    return;

                                }
                                // Reached only if the runner turned suspended or ball-running
                                // between the check above and this one.
                                Toasts.showShortFailureToast(
                                        activity,
                                        context.getString(R.string.bet_canceled));
                                return;
                            }
                        }
                    }
                } else {
                    Toasts.showShortFailureToast(
                            activity,
                            context.getString(R.string.error_internet));
                }
            }
        });
        // Refreshes the sheet every 300 ms from backMarkets, starting immediately, and does all
        // view work on the UI thread. If backMarkets is empty or its size no longer matches
        // runnerCount, the sheet shows bet_canceled and closes. This also happens on the first
        // tick if backMarkets has not been filled yet.
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (backMarkets.size() != 0 && runnerCount == backMarkets.size()) {
                                RunnerState backRunner = backMarkets.get(selectedIndex);
                                tvBackRate.setText(((backRunner.getBackPrice() != null &&
                                        !backRunner.getBackPrice().trim().equals("") && !backRunner.getBackPrice().trim().equals("-")) ? backRunner.getBackPrice() : "0.00"));
                                tvBackAmount.setText(((backRunner.getBackSize() != null &&
                                        !backRunner.getBackSize().trim().equals("") && !backRunner.getBackSize().trim().equals("-")) ? backRunner.getBackSize() : "0.00"));
                                String lastBackVal = "";
                                // Blinks only when the previous tick recorded a non-empty rate and
                                // the new one differs. An empty price is stored as "", so the tick
                                // after it records without blinking.
                                if (!lastBackRate2.equals("")) {
                                    lastBackVal = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                    if (!lastBackRate2.equals(lastBackVal)) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                } else {
                                    lastBackVal = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                    lastBackRate2 = backRunner.getBackPrice() != null && !backRunner.getBackPrice().equals("") ? backRunner.getBackPrice() : "";
                                }
                                tvLayRate.setText(((backRunner.getLayPrice() != null &&
                                        !backRunner.getLayPrice().trim().equals("") && !backRunner.getLayPrice().trim().equals("-")) ? backRunner.getLayPrice() : "0.00"));
                                tvLayAmount.setText(((backRunner.getLaySize() != null &&
                                        !backRunner.getLaySize().trim().equals("") && !backRunner.getLaySize().trim().equals("-")) ? backRunner.getLaySize() : "0.00"));
                                String lastLayVal = "";
                                if (!lastLayRate2.equals("")) {
                                    lastLayVal = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                    if (!lastLayRate2.equals(lastLayVal)) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                    lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                } else {
                                    lastLayVal = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                    lastLayRate2 = backRunner.getLayPrice() != null && !backRunner.getLayPrice().equals("") ? backRunner.getLayPrice() : "";
                                }

                                // Suspended takes precedence over ball running. The overlay is
                                // hidden only when neither flag is 1.
                                if (backRunner.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    if (backRunner.getBallRunning() != 1) {
                                        flSuspended.setVisibility(View.GONE);
                                    } else {
                                        flSuspended.setVisibility(View.VISIBLE);
                                        tvSuspended.setText("Ball Running");
                                    }
                                }
                                // The third book row is shown only for markets with more than two
                                // runners.
                                if (backMarkets.size() > 2) {
                                    cl_book3.setVisibility(View.VISIBLE);
                                } else {
                                    cl_book3.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < backMarkets.size(); i++) {
                                    RunnerState runner = backMarkets.get(i);
                                    // The selected runner uses the main row. Of the other runners,
                                    // the lower index goes to book row 2 and the higher to book
                                    // row 3. For example, with selectedIndex 1, runner 0 goes to
                                    // row 2 and runner 2 to row 3. Runners past index 2 are not
                                    // shown.
                                    if (i == selectedIndex) { // selected team

                                        // An exposureText of "0" means there is nothing to
                                        // project, so the arrow value is blanked.
                                        if (AppConfig.exposureText.equals("0")) {
                                            tv_prof_loss_new.setText("");
                                            tv_prof_loss_new.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // The old value is read from the label set when the
                                            // sheet opened, which is not refreshed by ticks. For
                                            // example, old -50 with balanceText 120 shows " ➝
                                            // 70.0". If balanceText cannot be parsed, the
                                            // projection shows 0.0.
                                            double old_prof_loss = 0.0;
                                            if (!tv_prof_loss_old.getText().toString().equals("") && !tv_prof_loss_old.getText().toString().equals("0")) {
                                                old_prof_loss = Double.parseDouble(tv_prof_loss_old.getText().toString());
                                            }
                                            double expectedBook = 0.0;
                                            try {
                                                expectedBook = (BookUtils.roundToTwoDecimals((Double.parseDouble(AppConfig.balanceText) + old_prof_loss)));
                                            } catch (Exception e) {
                                            }
                                            tv_prof_loss_new.setText(" ➝ " + expectedBook);
                                            tv_prof_loss_new.setTextColor(expectedBook > 0 ? context.getResources().getColor(R.color.profit_color) :
                                                    (expectedBook < 0 ? context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));

                                        }


                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        cl_book2.setVisibility(View.VISIBLE);
                                        tv_team2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunner()));
                                        // Unlike the selected row, the other runners' old
                                        // profit/loss is re-read from backMarkets on every tick.
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                                            tv_team2_book_old.setText(runner.getProfitLoss());
                                            final double profLossVal = Double.parseDouble(runner.getProfitLoss());
                                            tv_team2_book_old.setTextColor(profLossVal > 0 ? context.getResources().getColor(R.color.profit_color) :
                                                    (profLossVal < 0 ? context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));
                                        } else {
                                            tv_team2_book_old.setText("0");
                                            tv_team2_book_old.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tv_team2_book_new.setText("");
                                            tv_team2_book_new.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double old_prof_loss = 0.0;
                                            if (!tv_team2_book_old.getText().toString().equals("") && !tv_team2_book_old.getText().toString().equals("0")) {
                                                old_prof_loss = Double.parseDouble(tv_team2_book_old.getText().toString());
                                            }
                                            // The other runners are projected from exposureText,
                                            // while the selected runner uses balanceText. For
                                            // example, old 30 with exposureText -100 gives -70.0
                                            // in the loss colour.
                                            double expectedBook = BookUtils.roundToTwoDecimals((Double.parseDouble(AppConfig.exposureText) + old_prof_loss));
                                            tv_team2_book_new.setText(" ➝ " + expectedBook);
                                            tv_team2_book_new.setTextColor(expectedBook > 0 ? context.getResources().getColor(R.color.profit_color) :
                                                    (expectedBook < 0 ? context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));

                                        }

                                    } else if (i == 1 && selectedIndex == 2 || i == 2) {
                                        cl_book3.setVisibility(View.VISIBLE);
                                        tv_team3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunner()));
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().isEmpty()) {
                                            tv_team3_book_old.setText(runner.getProfitLoss());
                                            final double profLossVal = Double.parseDouble(runner.getProfitLoss());
                                            tv_team3_book_old.setTextColor(profLossVal > 0 ?
                                                    context.getResources().getColor(R.color.profit_color) :
                                                    (profLossVal < 0 ?
                                                            context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));
                                        } else {
                                            tv_team3_book_old.setText("0");
                                            tv_team3_book_old.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tv_team3_book_new.setText("");
                                            tv_team3_book_new.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // Same projection as book row 2, using the arrow from
                                            // the expect_book_arrow string resource.
                                            double old_p_l = 0.0;// old prof loss for Runner3
                                            if (!tv_team3_book_old.getText().toString().equals("") && !tv_team3_book_old.getText().toString().equals("0")) {
                                                old_p_l = Double.parseDouble(tv_team3_book_old.getText().toString());
                                            }
                                            double expectBook = BookUtils.roundToTwoDecimals((Double.parseDouble(AppConfig.exposureText) + old_p_l));
                                            tv_team3_book_new.setText(context.getString(R.string.expect_book_arrow) + expectBook);
                                            tv_team3_book_new.setTextColor(expectBook > 0 ?
                                                    context.getResources().getColor(R.color.profit_color) :
                                                    (expectBook < 0 ?
                                                            context.getResources().getColor(R.color.loss_color) :
                                                            context.getResources().getColor(R.color.profit_color)));

                                        }


                                    }
                                }

                            } else {
                                // Reached when the market data is gone or its runner count has
                                // changed. The bet cannot be placed against the runner that was
                                // opened, so the sheet closes.
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                betDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
    public static List<RunnerInfo> matchRunners = new ArrayList<>();
    public static List<RunnerInfo> bookmakerRunners = new ArrayList<>();
    public static List<RunnerInfo> tossRunners = new ArrayList<>();
    public static List<RunnerInfo> tiedRunners = new ArrayList<>();
    public static List<RunnerInfo> completedRunners = new ArrayList<>();
    public static List<FancyMarket> fancyMarkets = new ArrayList<>();
    public static List<FancyMarket> sessionMarkets = new ArrayList<>();
    public static List<FancyMarket> lineMarkets = new ArrayList<>();
    public static List<FancyMarket> ballMarkets = new ArrayList<>();

    public static void replaceSelections(List<RunnerInfo> newItems) {
        // Clear and then copy. Passing settledBets itself leaves it empty.
        settledBets.clear();
        settledBets.addAll(newItems);
    }

    public static void showPlaceBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> chips, int selectedIndex, List<FancyMarket> runners, String stackMin, String stackMax, String maxProfit, InplayDetailsContract.View2 view
    ) {
        // Debounce: a second open within 1000 ms of the last click is ignored. The place-bet
        // button shares lastClickTime, so a place tap within a second of opening is ignored too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new scheduler is made on every opening and stored in the static field. The dismiss
        // listener reads that field, so it stops whichever scheduler is current when the dismiss
        // happens.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clear the bet state that statics carry over from the previous sheet before this one
        // fills it in.
        lastLayRate = "";
        lastBackRate = "";
        betRate = "";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        PlaceBetSheet.selectedIndex = selectedIndex;
        // selectedIndex must be a valid index into runners, or get throws before any view is
        // shown.
        FancyMarket runner = runners.get(selectedIndex);
        runnerCount = runners.size();
        // Kept so the poll can find this runner again by market id after the list's size changes.
        marketId = runner.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_khado, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnDismissListener(dialog1 -> {
            try {
                // shutdown stops new ticks, awaitTermination(0) returns at once, and shutdownNow
                // then cancels what is left. An interrupt skips the rest of the try, but
                // searchQuery is still cleared.
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.searchQuery = "";
        });

        // ---------------- Views ----------------
        View clMainView = sheetView.findViewById(R.id.clMainView);
        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = sheetView.findViewById(R.id.tv_team_one);
        TextView tvBall = sheetView.findViewById(R.id.tvBall);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);
        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = sheetView.findViewById(R.id.tvSuspended1);
        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context,"", "yes","all");

        tvStackMinMax.setText("STAKE : "+stackMin+" - "+stackMax);
        tvMaxProfit.setText("MAX-PROFIT : "+maxProfit);
        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getTitle()));
        tvBall.setText(runner.getDifference());
        // A null or empty yes value shows as "00", and the same fallback is used in the poll.
        tvBackRate.setText(!(runner.getYes() == null || runner.getYes().equals("")) ? runner.getYes() : "00");
        tvBackAmount.setText(!(runner.getYesRate() == null || runner.getYesRate().equals("")) ? runner.getYesRate() : "00");
        // Only the yes side is offered here, so the lay row keeps fixed placeholders.
        tvLayRate.setText("-");
        tvLayAmount.setText("--");

        // Six stake chips per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter inlayDetailsChipsAdapter = new EditBetAmountAdapter(context, chips, tvLayCount, tvBackAmount,
                tvLayAmount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betSide);
        rvMyAmount.setAdapter(inlayDetailsChipsAdapter);
        inlayDetailsChipsAdapter.setSide("yes");

        // Pre-fill the bet only when the toggle is on and the yes value is a real rate, not blank,
        // "-" or "0".
        if (AppConfig.toggleU && !runner.getYes().trim().equals("") && !runner.getYes().trim().equals("-") && !runner.getYes().trim().equals("0")) {
            try {
                tvLayCount.setText("0");
                betType = "yes";
                tvBackCount.setText(runner.getYes());
                betRate = runner.getYesRate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ---------------- Listeners ----------------
        llBack.setOnClickListener(v -> {
            // currentRunners is refreshed outside this class. When its size differs from
            // runnerCount, selectedIndex may point at another runner, so taps are ignored until
            // the poll finds the index again.
            if (currentRunners.isEmpty() || runnerCount != currentRunners.size()) return;
            FancyMarket runner1 = currentRunners.get(PlaceBetSheet.selectedIndex);

            if (!runner1.getYes().trim().equals("") && !runner1.getYes().trim().equals("-") && !runner1.getYes().trim().equals("0")) {
                try {
                    AppConfig.toggleU = true;
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes","all");
                    inlayDetailsChipsAdapter.setSide("yes");
                    betType = "yes";
                    tvBackCount.setText(runner1.getYes());
                    betRate = runner1.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (!tvLayCount.getText().toString().trim().equals("")){
                    if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                        try {
                            // Worked example: rate text "90" and stake "500" give 90 * 500 / 100 =
                            // 450. Multiplying first limits the loss to the final division, so 95
                            // * 15 / 100 = 14. Non-numeric text such as "1.5" is caught and the
                            // label is left as it was.
                            long k = Long.parseLong(tvBackAmount.getText().toString());
                            // Rates of 0 or 1 leave the place-bet text as it was.
                            if (k>1){
                                k = k * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, k+"");
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancelBet.setOnClickListener(v -> {
            // Reset the stake so the next opening does not start from this amount.
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(view1 -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            if (currentRunners.isEmpty() || runnerCount != currentRunners.size()) return;

            FancyMarket fancyMarket = currentRunners.get(PlaceBetSheet.selectedIndex);

            // Checked against the latest polled data, not what the sheet displays, so a market
            // that was just suspended is refused.
            if (fancyMarket.getBallRunning()==1 || fancyMarket.getSuspended()==1){
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            String amount = tvLayCount.getText().toString();
            if (!FormValidator.isValidStake(activity, amount)) {
                return;
            }
            String oddValue = fancyMarket.getYesRate();

            // betRate is only set when yes is chosen (pre-fill or a back-row tap). If it is still
            // "" from the reset, the polled rate is missing, or it has moved since then, the bet is
            // refused as rate changed.
            if (oddValue != null && oddValue.equals(betRate)) {
                JsonObject params = new JsonObject();
                params.addProperty(context.getString(R.string.pksize),amount);
                params.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                params.addProperty(context.getString(R.string.pkrunner),fancyMarket.getTitle() + "-" +fancyMarket. getDifference());
                params.addProperty(context.getString(R.string.pkbettype),betType);
                params.addProperty(context.getString(R.string.pkmtype), fancyMarket.getMType());
                params.addProperty(context.getString(R.string.pkmarketid), fancyMarket.getMarketId());
                params.addProperty(context.getString(R.string.pkeventid), fancyMarket.getEventId());
                params.addProperty(context.getString(R.string.pkselectionid), fancyMarket.getMarketId());
                params.addProperty(context.getString(R.string.pkrate),oddValue);
                params.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                params.addProperty(context.getString(R.string.pkmarketname),fancyMarket.getTitle() + "-" + fancyMarket.getDifference());
                params.addProperty(context.getString(R.string.pksportsid), fancyMarket.getSportId());
                view.showMessageWithData(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                // Dismiss first; the stake is cleared after the request has been handed to
                // view.placeBet.
                dialog.dismiss();
                tvLayCount.setText("0");
            } else {
                Toasts.showShortFailureToast(activity, context.getString(R.string.rate_changed));
            }
        });

        ivBackMinus.setOnClickListener(view1 -> {
            // Blank or "-" means there is no rate to step.
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) return;
            try {
                long k = Long.parseLong(tvBackCount.getText().toString());
                // Stepping down stops at 1 and never reaches 0 or below.
                if (k > 1) tvBackCount.setText((k - 1) + "");
            } catch (Exception e) { e.printStackTrace(); }
        });

        ivBackPlus.setOnClickListener(view1 -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) return;
            try {
                long k = Long.parseLong(tvBackCount.getText().toString());
                tvBackCount.setText((k + 1) + "");
            } catch (Exception e) { e.printStackTrace(); }
        });

        // ---------------- Polling Refresh ----------------
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Runs immediately and then every 300 ms. Each tick is posted to the UI thread because
            // it touches views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sheetScheduler.shutdownNow();
                    return;
                }
                // After a size change, look the runner up again by market id. If it is found,
                // adopt the new index and skip drawing for this tick. If it is gone, the bet is
                // cancelled and the sheet closes.
                if (currentRunners.isEmpty() || runnerCount != currentRunners.size()) {
                    int indexItem = AppUtils.indexOfItem(currentRunners, PlaceBetSheet.marketId);

                    if (indexItem != -1){
                        PlaceBetSheet.selectedIndex = indexItem;
                        runnerCount = currentRunners.size();
                    }else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        dialog.dismiss();
                    }
                    return;
                }

                FancyMarket updatedRunner = currentRunners.get(PlaceBetSheet.selectedIndex);
                tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(updatedRunner.getTitle()));
                tvBall.setText(updatedRunner.getDifference());
                tvBackRate.setText(!(updatedRunner.getYes() == null || updatedRunner.getYes().equals("")) ? updatedRunner.getYes() : "00");
                tvBackAmount.setText(!(updatedRunner.getYesRate() == null || updatedRunner.getYesRate().equals("")) ? updatedRunner.getYesRate() : "00");

                // Blink the back row when its rate changed since the last poll
                String curLayRate = "";
                // Despite its name, lastLayRate holds the previous yes value. The first value seen
                // is only recorded: "" then "45" gives no blink, while "45" then "46" blinks.
                if (!lastLayRate.equals("")) {
                    if (!lastLayRate.equals(!(updatedRunner.getYes() == null || updatedRunner.getYes().equals("")) ? updatedRunner.getYes() : "")) {
                        AppUtils.blinkBackDark(context, llBack);
                    }
                    if (!(updatedRunner.getYes() == null || updatedRunner.getYes().equals(""))) {
                        curLayRate = updatedRunner.getYes();
                    }
                } else if (!(updatedRunner.getYes() == null || updatedRunner.getYes().equals(""))) {
                    curLayRate = updatedRunner.getYes();
                }
                // An empty yes value resets this to "", so the next real value is treated as a
                // first value and does not blink.
                lastLayRate = curLayRate;

                // Suspended takes precedence over ball running when both flags are set.
                if (updatedRunner.getSuspended() == 1) {
                    flSuspended1.setVisibility(View.VISIBLE);
                    tvSuspended1.setText("Suspended");
                } else if (updatedRunner.getBallRunning() == 1) {
                    flSuspended1.setVisibility(View.VISIBLE);
                    tvSuspended1.setText("Ball Running");
                } else {
                    flSuspended1.setVisibility(View.GONE);
                }

            }), 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the bet sheet for runner `position` of `info`. The sheet fills the rate from the side
     * picked by AppConfig.loggedIn (true is back, false is lay). It then polls layMarkets every
     * 300 ms to refresh prices, the suspended state and each runner's book, and sends the bet
     * through v.placeBet.
     */
    public static void showPlaceBetSheet(Context context,Activity activity,List<AmountEntry> amountList,
                                     int position, List<RunnerState> info,
                                     String minStake, String maxStake, String maxProfText,
                                     InplayDetailsContract.View2 v, String mType) {

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            lastClickTime = SystemClock.elapsedRealtime();
            // This is a single thread that only schedules the ticks. Each tick's work is posted to
            // the UI thread.
            scheduler = Executors.newScheduledThreadPool(1);

            // The selection is cleared first. If the chosen side has no price, betType and
            // selectedRate stay empty, and the place button rejects the bet with the run_changed
            // message.
            runnerName = "";
            betType = "";
            selectionId = "";
            selectedRate = "";
            lastLayRate2 = "";
            lastBackRate2 = "";

            AppConfig.fastBetMode = false;
            AppConfig.autoLogout = true;

            // selectedIndex indexes into layMarkets later on, so `position` must also be valid for
            // the live list. raceMarketInfo is the runner as it was at open time, not the live
            // one.
            selectedIndex = position;
            RunnerState raceMarketInfo = info.get(position);
            runnerCount = info.size();
            marketId = raceMarketInfo.getMarketId();

            View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);

            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.show();

            // Dismissing the sheet, whether by cancel, a placed bet or a changed market, stops the
            // polling. It also resets walletBalance to "0", so the next sheet opens with the
            // keypad shown and a stake of "0".
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                            scheduler.shutdown();
                            // A zero-second wait returns at once, so shutdownNow follows straight
                            // away and cancels the periodic tick.
                            scheduler.awaitTermination(0, TimeUnit.SECONDS);
                            scheduler.shutdownNow();
                        }
                    } catch (InterruptedException ex) {
                    }
                    AppConfig.searchQuery = "";
                    AppConfig.walletBalance = "0";
                }
            });

            sheetView.findViewById(R.id.clMainView);
            ConstraintLayout runnerTwoLayout = sheetView.findViewById(R.id.clBookTwo),
                    runnerThreeLayout = sheetView.findViewById(R.id.clBookThree);
            TextView runnerTwoTextView = sheetView.findViewById(R.id.tvTeam2),
                    runnerThreeTextView = sheetView.findViewById(R.id.tvTeam3),
                    runnerTwoProfitTextView = sheetView.findViewById(R.id.tvTeam2BookOld),
                    runnerThreeProfitTextView = sheetView.findViewById(R.id.tvTeam3BookOld),
                    runnerTwoNewProfitTextView = sheetView.findViewById(R.id.tvTeam2BookNew),
                    runnerThreeNewProfitTextView = sheetView.findViewById(R.id.tvTeam3BookNew);

            // The other runner rows are hidden but keep their space until the first tick fills
            // them.
            runnerTwoLayout.setVisibility(View.INVISIBLE);
            runnerThreeLayout.setVisibility(View.INVISIBLE);

            LinearLayout backLayout = sheetView.findViewById(R.id.ll_back);
            TextView backRateTextView = sheetView.findViewById(R.id.tv_back_rate),
                    backAmountTextView = sheetView.findViewById(R.id.tv_back_amount);

            LinearLayout layLayout = sheetView.findViewById(R.id.ll_lay);
            TextView layRateTextView = sheetView.findViewById(R.id.tv_lay_rate),
                    layAmountTextView = sheetView.findViewById(R.id.tv_lay_amount),
                    teamOneTextView = sheetView.findViewById(R.id.tv_team_one),
                    oldProfitTextView = sheetView.findViewById(R.id.tvProfLossOld),
                    newProfitTextView = sheetView.findViewById(R.id.tvProfLossNew);
            TextView stakeTextView = sheetView.findViewById(R.id.tvStackMinMax);
            TextView maxProfitTextView = sheetView.findViewById(R.id.tvMaxProfit);

            EditText backAmountEditText = sheetView.findViewById(R.id.tvBackCount);
            ImageView backAmountMinusImageView = sheetView.findViewById(R.id.ivBackMinus),
                    backAmountPlusImageView = sheetView.findViewById(R.id.ivBackPlus);
            // The +/- buttons next to the rate field are hidden. The rate comes only from tapping
            // the back or lay box.
            backAmountMinusImageView.setVisibility(View.INVISIBLE);
            backAmountPlusImageView.setVisibility(View.INVISIBLE);

            ImageView layAmountMinusImageView = sheetView.findViewById(R.id.ivLayMinus);
            EditText layAmountEditText = sheetView.findViewById(R.id.tvLayCount);
            ImageView layAmountPlusImageView = sheetView.findViewById(R.id.ivLayPlus);

            RecyclerView amountRecyclerList = sheetView.findViewById(R.id.rvMyAmount);

            View keyboardView = sheetView.findViewById(R.id.clKeyBoard);

            TextView cancelButton = sheetView.findViewById(R.id.tvCancelBet);
            TextView placeButton = sheetView.findViewById(R.id.tvPlaceBet);
            FrameLayout suspendedLayout = sheetView.findViewById(R.id.flSuspended);
            TextView suspendedTextView = sheetView.findViewById(R.id.tvSuspended);

            // AppConfig.loggedIn works as the side flag in this sheet: true selects back and false
            // selects lay. It sets the keypad mode and the stake adapter's side.
            String callFrom = (AppConfig.loggedIn) ? "back" : "lay";
            AppUtils.setupNumericKeypad(sheetView, cancelButton, placeButton, layAmountMinusImageView,
                    layAmountPlusImageView, backAmountEditText, layAmountEditText, context, "", callFrom, "all");

            stakeTextView.setText("STAKE : " + minStake + " - " + maxStake);
            maxProfitTextView.setText("MAX-PROFIT : " + maxProfText);

            teamOneTextView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(raceMarketInfo.getRunner()));

            // If the stored profit/loss is missing or cannot be parsed, it counts as 0 for
            // colouring. Unparseable text is still shown as received.
            double corP = 0.0;
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

            if (raceMarketInfo.getProfitLoss() != null && !raceMarketInfo.getProfitLoss().equals("")) {
                oldProfitTextView.setText("" + raceMarketInfo.getProfitLoss());
                try {
                    corP = Double.parseDouble(raceMarketInfo.getProfitLoss());
                } catch (Exception e) {
                    e.printStackTrace();
                    corP = 0;
                }
            } else {
                oldProfitTextView.setText("0");
                corP = 0;
            }

            // Zero gets the profit colour, the same as a positive value.
            if (corP > 0) oldProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
            else if (corP < 0) oldProfitTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
            else oldProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));

            // The new-book fields stay blank until the first tick computes them.
            newProfitTextView.setText("");
            runnerTwoNewProfitTextView.setText("");
            runnerThreeNewProfitTextView.setText("");

            // A blank or "-" price or size is shown as "0.00".
            String value = (raceMarketInfo.getBackPrice() != null
                    && !raceMarketInfo.getBackPrice().trim().equals("")
                    && !raceMarketInfo.getBackPrice().trim().equals("-"))
                    ? raceMarketInfo.getBackPrice() : "0.00";
            backRateTextView.setText(value);

            String value1 = (raceMarketInfo.getBackSize() != null
                    && !raceMarketInfo.getBackSize().trim().equals("")
                    && !raceMarketInfo.getBackSize().trim().equals("-"))
                    ? raceMarketInfo.getBackSize(): "0.00";
            backAmountTextView.setText(value1);

            String value2 = (raceMarketInfo.getLayPrice() != null
                    && !raceMarketInfo.getLayPrice().trim().equals("")
                    && !raceMarketInfo.getLayPrice().trim().equals("-"))
                    ? raceMarketInfo.getLayPrice() : "0.00";
            layRateTextView.setText(value2);

            String value3 = (raceMarketInfo.getLaySize() != null
                    && !raceMarketInfo.getLaySize().trim().equals("")
                    && !raceMarketInfo.getLaySize().trim().equals("-"))
                    ? raceMarketInfo.getLaySize(): "0.00";
            layAmountTextView.setText(value3);

            // A walletBalance other than "0" hides the stake grid and keypad. The same value
            // becomes the initial stake, and it makes the place request include cashOutData.
            if (!AppConfig.walletBalance.equals("0")) {
                amountRecyclerList.setVisibility(View.GONE);
                keyboardView.setVisibility(View.GONE);
            } else {
                amountRecyclerList.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.VISIBLE);
            }
            // The stake buttons are laid out six per row.
            amountRecyclerList.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
            amountRecyclerList.setNestedScrollingEnabled(false);
            BetAmountAdapter amountAdapter = new BetAmountAdapter(context, amountList, layAmountEditText,
                    backAmountEditText, placeButton, new androidx.fragment.app.Fragment(), "MSMO", "");
            amountRecyclerList.setAdapter(amountAdapter);
            String top=AppConfig.loggedIn?"back":"lay";
            amountAdapter.setSide(top);

            // Auto Select With Back Price :::
            if (AppConfig.loggedIn) {
                // A runner is auto-selected only when the side's price is present and not "0".
                // Otherwise nothing is selected until the user taps the back or lay box.
                if (raceMarketInfo.getBackPrice() != null && !raceMarketInfo.getBackPrice().trim().equals("") && !raceMarketInfo.getBackPrice().trim().equals("0")) {
                    try {
                        // For both sides, the rate goes into backAmountEditText and the stake into
                        // layAmountEditText. Resetting the stake to "0" first recomputes the
                        // profit against the new rate.
                        layAmountEditText.setText("0");

                        selectedRate = raceMarketInfo.getBackPrice();
                        backAmountEditText.setText(raceMarketInfo.getBackPrice());

                        selectionId = raceMarketInfo.getSecId() + "";
                        betType = "back";
                        runnerName = raceMarketInfo.getRunner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else { // Auto Select With Lay Price
                if (raceMarketInfo.getLayPrice() != null && !raceMarketInfo.getLayPrice().trim().equals("") && !raceMarketInfo.getLayPrice().trim().equals("0")) {
                    try {
                        layAmountEditText.setText("0");

                        betType = "lay";
                        selectedRate = raceMarketInfo.getLayPrice();
                        backAmountEditText.setText(raceMarketInfo.getLayPrice());

                        runnerName = raceMarketInfo.getRunner();
                        selectionId = raceMarketInfo.getSecId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The price comes from the live list, but the selection id and runner name still come
            // from the runner captured at open time.
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored while the live list is empty or has a different size from
                    // the one the sheet opened with, so selectedIndex cannot point at the wrong
                    // runner.
                    if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) return;

                    RunnerState liveInfo = layMarkets.get(selectedIndex);

                    if (liveInfo == null) return;
                    // The tap is ignored when the back price is missing or "0", and the current
                    // side stays unchanged.
                    if (liveInfo.getBackPrice() == null || liveInfo.getBackPrice().trim().equals("") || liveInfo.getBackPrice().trim().equals("0")) return;

                    try {
                        // Switches the shared side flag to back. The stake watcher and the amount
                        // adapter read this flag.
                        if(!AppConfig.loggedIn)AppConfig.loggedIn=true;

                        AppUtils.setupNumericKeypad(sheetView, cancelButton, placeButton, layAmountMinusImageView,
                                layAmountPlusImageView, backAmountEditText, layAmountEditText, context, "", "back", "all");

                        amountAdapter.setSide("back");
                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;

                        layAmountEditText.setText("0");
                        selectedRate = liveInfo.getBackPrice();
                        backAmountEditText.setText(liveInfo.getBackPrice());

                        selectionId = raceMarketInfo.getSecId() + "";
                        betType = "back";
                        runnerName = raceMarketInfo.getRunner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This uses the same guard as the back tap, checked against the lay price.
                    if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) return;

                    RunnerState liveInfo = layMarkets.get(selectedIndex);

                    if (liveInfo == null) return;
                    if (liveInfo.getLayPrice() == null || liveInfo.getLayPrice().trim().equals("") || liveInfo.getLayPrice().trim().equals("0")) return;

                    try {

                        // Switches the shared side flag to lay. The stake watcher then shows the
                        // raw stake on the place button.
                        if(AppConfig.loggedIn)AppConfig.loggedIn=false;

                        AppUtils.setupNumericKeypad(sheetView, cancelButton, placeButton, layAmountMinusImageView,
                                layAmountPlusImageView, backAmountEditText, layAmountEditText, context, "", "lay", "all");

                        amountAdapter.setSide("lay");
                        layAmountEditText.setText("0");
                        AppConfig.loggedIn = false;

                        betType = "lay";
                        selectedRate = liveInfo.getLayPrice();
                        backAmountEditText.setText(liveInfo.getLayPrice());

                        runnerName = raceMarketInfo.getRunner();
                        selectionId = raceMarketInfo.getSecId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layAmountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty stake resets the shown profit/loss and the place button to 0.
                    if (layAmountEditText.getText().toString().trim().equals("")) {
                        if (AppConfig.loggedIn) AppUtils.setMatchedPlValues("0", "0");
                        else AppUtils.setMatchedPlValuesSwapped("0", "0");
                        AppUtils.setPlaceBetText(placeButton, "0");
                    } else {
                        // While the rate is blank or "-", the last computed values are left on
                        // screen.
                        if (backAmountEditText.getText().toString().equals("")
                                || backAmountEditText.getText().toString().equals("-")) return;

                        try {
                            double x = Double.parseDouble(backAmountEditText.getText().toString());
                            // A zero or negative rate leaves the last values unchanged.
                            if (x <= 0) return;

                            // For example, a rate of 45 and a stake of 333 give 45 * 333 / 100 =
                            // 149.85. A stake that cannot be parsed throws, and the catch below
                            // ignores it.
                            double t = (x * Double.parseDouble(layAmountEditText.getText().toString())) / 100;
                            // Formatting with "#.##" and parsing back limits the result to at most
                            // two decimal places.
                            double r = Double.parseDouble(df.format(t));
                            // On the back side the button shows the computed value. On the lay
                            // side it shows the stake itself, and only the matched profit/loss
                            // values use r.
                            if (AppConfig.loggedIn) {
                                AppUtils.setPlaceBetText(placeButton, "" + r);
                                AppUtils.setMatchedPlValues(String.valueOf(r), layAmountEditText.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(placeButton, layAmountEditText.getText().toString());
                                AppUtils.setMatchedPlValuesSwapped(String.valueOf(r), layAmountEditText.getText().toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            // This is set after the watcher is attached, so the initial stake fills in the
            // profit/loss and place-button text at once.
            layAmountEditText.setText(AppConfig.walletBalance);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.resetBetInputs();
                    layAmountEditText.setText("0");
                    // Dismissing the sheet runs the dismiss listener, which stops the polling and
                    // resets walletBalance.
                    bottomSheetDialog.dismiss();
                }
            });

            placeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This shares lastClickTime with the opening tap, so it also blocks placing
                    // within one second of opening.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();

                        if (!AppUtils.isNetworkConnected(context)) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            return;
                        }
                        // The bet is dropped without a message when the live list has changed
                        // shape since the sheet opened.
                        if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) {
                            return;
                        }
                        RunnerState raceMarketInfo = layMarkets.get(selectedIndex);

                        // The live runner is checked, not the one from open time, so a market that
                        // was suspended or went to ball running after opening is refused.
                        if (raceMarketInfo == null || raceMarketInfo.getBallRunning() == 1 || raceMarketInfo.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            return;
                        }

                        // Placing requires a rate picked by auto-select or by a back/lay tap. An
                        // empty or "0" rate means nothing usable was selected.
                        if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.run_changed));
                            return;
                        }

                        if (raceMarketInfo.getBallRunning() == 1 || raceMarketInfo.getSuspended() == 1) {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            return;
                        }

                        String selectionPrice = "";
                        if (betType.equals("back")) selectionPrice = raceMarketInfo.getBackPrice();
                        else if (betType.equals("lay")) selectionPrice = raceMarketInfo.getLayPrice();

                        // A stake of 0 or empty is refused with amount_error. Otherwise it is sent
                        // as typed, with no range check against minStake or maxStake here.
                        String text = layAmountEditText.getText().toString();
                        if (!FormValidator.isValidStake(activity, text)) {
                            return;
                        }

                        // The payload keys are read from string resources, so a change to those
                        // resources changes the request.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(context.getString(R.string.pksize), text);
                        // Both the price key and the rate key take the value of the rate field.
                        jsonObject.addProperty(context.getString(R.string.pkprice), backAmountEditText.getText().toString());
                        jsonObject.addProperty(context.getString(R.string.pkrunner), runnerName);
                        jsonObject.addProperty(context.getString(R.string.pkbettype), betType);
                        jsonObject.addProperty(context.getString(R.string.pkmtype), raceMarketInfo.getMType());
                        jsonObject.addProperty(context.getString(R.string.pkmarketid), raceMarketInfo.getMarketId());
                        jsonObject.addProperty(context.getString(R.string.pkeventid), raceMarketInfo.getEventId());
                        jsonObject.addProperty(context.getString(R.string.pkselectionid), raceMarketInfo.getSecId());
                        jsonObject.addProperty(context.getString(R.string.pkrate), backAmountEditText.getText().toString());
                        jsonObject.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                        jsonObject.addProperty(context.getString(R.string.pkmarketname), mType);
                        jsonObject.addProperty(context.getString(R.string.pksportsid), raceMarketInfo.getSportId());

                        // With a walletBalance other than "0", the request also carries every
                        // runner's current prices and profit/loss. A missing or empty profit/loss
                        // is sent as "0".
                        if (!AppConfig.walletBalance.equals("0")) {
                            com.google.gson.JsonArray cashOutDataArray = new com.google.gson.JsonArray();
                            for (int i = 0; i < layMarkets.size(); i++) {
                                JsonObject data = new JsonObject();
                                data.addProperty("backprice", BookUtils.zeroIfEmpty(layMarkets.get(i).getBackPrice()));
                                data.addProperty("layprice", BookUtils.zeroIfEmpty(layMarkets.get(i).getLayPrice()));
                                data.addProperty("marketId", layMarkets.get(i).getMarketId());
                                data.addProperty("selectionId", layMarkets.get(i).getSecId());
                                data.addProperty("profit_loss", (layMarkets.get(i).getProfitLoss() != null && !layMarkets.get(i).getProfitLoss().isEmpty()) ? layMarkets.get(i).getProfitLoss() : "0");
                                data.addProperty("runnerName", layMarkets.get(i).getRunner());
                                cashOutDataArray.add(data);
                            }
                            jsonObject.add("cashOutData", cashOutDataArray);
                        }
                        // The sheet closes and the inputs reset right after the payload is handed
                        // over. This method does not wait for the result.
                        v.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), jsonObject);
                        bottomSheetDialog.dismiss();
                        layAmountEditText.setText("0");
                        AppUtils.resetBetInputs();
                    }
                }
            });

            // Ticks start at once and repeat every 300 ms. The work runs on the UI thread because
            // it touches views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            if (!scheduler.isShutdown() && !scheduler.isTerminated())
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            sheetScheduler.shutdownNow();
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the live list empties or changes size, the sheet cannot keep
                                // mapping selectedIndex, so it tells the user the bet was
                                // cancelled and closes.
                                if (layMarkets.isEmpty() || runnerCount != layMarkets.size()) {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    bottomSheetDialog.dismiss();
                                    return;
                                }
                                RunnerState raceMarketInfo = layMarkets.get(selectedIndex);

                                String bv = (raceMarketInfo.getBackPrice() != null
                                        && !raceMarketInfo.getBackPrice().trim().equals("")
                                        && !raceMarketInfo.getBackPrice().trim().equals("-"))
                                        ? raceMarketInfo.getBackPrice() : "0.00";
                                backRateTextView.setText(bv);

                                String bs = (raceMarketInfo.getBackSize() != null
                                        && !raceMarketInfo.getBackSize().trim().equals("")
                                        && !raceMarketInfo.getBackSize().trim().equals("-"))
                                        ? raceMarketInfo.getBackSize() : "0.00";
                                backAmountTextView.setText(bs);

                                String lv = (raceMarketInfo.getLayPrice() != null
                                        && !raceMarketInfo.getLayPrice().trim().equals("")
                                        && !raceMarketInfo.getLayPrice().trim().equals("-"))
                                        ? raceMarketInfo.getLayPrice() : "0.00";
                                layRateTextView.setText(lv);

                                String ls = (raceMarketInfo.getLaySize() != null
                                        && !raceMarketInfo.getLaySize().trim().equals("")
                                        && !raceMarketInfo.getLaySize().trim().equals("-"))
                                        ? raceMarketInfo.getLaySize() : "0.00";
                                layAmountTextView.setText(ls);

                                // Animate Odds Change :::
                                if (!lastBackRate2.equals("")) {
                                    // The first tick only records the price. Later ticks blink the
                                    // box whenever the text differs from the previous tick,
                                    // including a change to or from blank.
                                    String tl = (raceMarketInfo.getBackPrice() != null
                                            && !raceMarketInfo.getBackPrice()
                                            .equals("")) ? raceMarketInfo.getBackPrice() : "";
                                    if (!lastBackRate2.equals(tl))
                                        AppUtils.blinkBackDark(context, backLayout);
                                    lastBackRate2 = (raceMarketInfo.getBackPrice() != null
                                            && !raceMarketInfo.getBackPrice()
                                            .equals("")) ? raceMarketInfo.getBackPrice() : "";
                                } else {
                                    lastBackRate2 = (raceMarketInfo.getBackPrice() != null
                                            && !raceMarketInfo.getBackPrice()
                                            .equals("")) ? raceMarketInfo.getBackPrice() : "";
                                }

                                if (!lastLayRate2.equals("")) {
                                    String tl = (raceMarketInfo.getLayPrice() != null
                                            && !raceMarketInfo.getLayPrice()
                                            .equals("")) ? raceMarketInfo.getLayPrice() : "";
                                    if (!lastLayRate2.equals(tl))
                                        AppUtils.blinkBackLay(context, layLayout);
                                    lastLayRate2 = (raceMarketInfo.getLayPrice() != null
                                            && !raceMarketInfo.getLayPrice()
                                            .equals("")) ? raceMarketInfo.getLayPrice() : "";
                                } else {
                                    lastLayRate2 = (raceMarketInfo.getLayPrice() != null
                                            && !raceMarketInfo.getLayPrice()
                                            .equals("")) ? raceMarketInfo.getLayPrice() : "";
                                }

                                // Suspended takes precedence over ball running when both are set.
                                if (raceMarketInfo.getSuspended() == 1) {
                                    suspendedLayout.setVisibility(View.VISIBLE);
                                    suspendedTextView.setText("Suspended");
                                } else if (raceMarketInfo.getBallRunning() == 1) {
                                    suspendedLayout.setVisibility(View.VISIBLE);
                                    suspendedTextView.setText("Ball Running");
                                } else suspendedLayout.setVisibility(View.GONE);

                                // The third row is shown only for markets with more than two
                                // runners. The second row becomes visible when the loop fills it.
                                if (layMarkets.size() > 2) runnerThreeLayout.setVisibility(View.VISIBLE);
                                else runnerThreeLayout.setVisibility(View.GONE);

                                // The selected runner uses the main row, and the others fill row
                                // two and then row three in list order. With selectedIndex 0,
                                // runner 1 goes to row two and runner 2 to row three. With
                                // selectedIndex 1, runner 0 goes to row two and runner 2 to row
                                // three. With selectedIndex 2, runner 0 goes to row two and runner
                                // 1 to row three.
                                for (int i = 0; i < layMarkets.size(); i++) {
                                    RunnerState runner = layMarkets.get(i);

                                    TextView tp = null;
                                    int color = 0;

                                    if (i == selectedIndex) {
                                        tp = newProfitTextView;
                                        // An exposureText of "0" hides the projected book for
                                        // every row.
                                        if (AppConfig.exposureText.equals("0")) {
                                            newProfitTextView.setText("");
                                            color = context.getResources().getColor(R.color.profit_color);
                                        } else {
                                            // The selected row adds balanceText to the old
                                            // profit/loss shown in its own row. If balanceText
                                            // cannot be parsed, newPfl stays 0.
                                            double oldPfl = oldProfitTextView.getText().toString().equals("") || oldProfitTextView.getText().toString().equals("0") ? 0
                                                    : Double.parseDouble(oldProfitTextView.getText().toString());
                                            double newPfl = 0;

                                            try {
                                                newPfl = Double.parseDouble(AppConfig.balanceText) + oldPfl;
                                                newPfl = BookUtils.roundToTwoDecimals(newPfl);
                                            } catch (Exception ignored) {
                                            }

                                            newProfitTextView.setText(" \u279d " + newPfl);

                                            if (newPfl > 0)
                                                color = context.getResources().getColor(R.color.profit_color);
                                            else if (newPfl < 0)
                                                color = context.getResources().getColor(R.color.loss_color);
                                            else color = context.getResources().getColor(R.color.profit_color);
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        // Each tick rewrites this row's name and current
                                        // profit/loss from the live runner, so server updates
                                        // appear while the sheet is open.
                                        tp = runnerTwoNewProfitTextView;
                                        runnerTwoLayout.setVisibility(View.VISIBLE);

                                        runnerTwoTextView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunner()));

                                        double cp = 0.0;

                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().equals("")) {
                                            runnerTwoProfitTextView.setText("" + runner.getProfitLoss());
                                            cp = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            runnerTwoProfitTextView.setText("0");
                                            cp = 0;
                                        }

                                        if (cp > 0) runnerTwoProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        else if (cp < 0) runnerTwoProfitTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        else runnerTwoProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));

                                        if (AppConfig.exposureText.equals("0")) {
                                            runnerTwoNewProfitTextView.setText("");
                                            color = context.getResources().getColor(R.color.profit_color);
                                        } else {
                                            // For example, a current profit/loss of -50 with an
                                            // exposureText of 120 gives a projected book of 70.00
                                            // in the profit colour.
                                            double tPfl = runnerTwoProfitTextView.getText().toString().equals("")
                                                    || runnerTwoProfitTextView.getText().toString().equals("0") ? 0
                                                    : Double.parseDouble(runnerTwoProfitTextView.getText().toString());
                                            double nPfl = Double.parseDouble(AppConfig.exposureText);
                                            double totalPfl = nPfl + tPfl;
                                            totalPfl = BookUtils.roundToTwoDecimals(totalPfl);
                                            runnerTwoNewProfitTextView.setText(" \u279d " + totalPfl);

                                            if (totalPfl > 0)
                                                color = context.getResources().getColor(R.color.profit_color);
                                            else if (totalPfl < 0)
                                                color = context.getResources().getColor(R.color.loss_color);
                                            else color = context.getResources().getColor(R.color.profit_color);
                                        }
                                    } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                        tp = runnerThreeNewProfitTextView;

                                        runnerThreeLayout.setVisibility(View.VISIBLE);

                                        runnerThreeTextView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runner.getRunner()));

                                        double cp = 0.0;

                                        // This uses the same rule as row two: a missing or empty
                                        // profit/loss is shown and treated as 0.
                                        if (runner.getProfitLoss() != null && !runner.getProfitLoss().isEmpty()) {
                                            runnerThreeProfitTextView.setText(runner.getProfitLoss());
                                            cp = Double.parseDouble(runner.getProfitLoss());
                                        } else {
                                            runnerThreeProfitTextView.setText("0");
                                            cp = 0;
                                        }

                                        if (cp > 0) runnerThreeProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        else if (cp < 0) runnerThreeProfitTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        else runnerThreeProfitTextView.setTextColor(context.getResources().getColor(R.color.profit_color));

                                        if (AppConfig.exposureText.equals("0")) {
                                            runnerThreeNewProfitTextView.setText("");
                                            color = context.getResources().getColor(R.color.profit_color);
                                        } else {
                                            double tPfl = runnerThreeProfitTextView.getText().toString().equals("")
                                                    || runnerThreeProfitTextView.getText().toString().equals("0")
                                                    ? 0 : Double.parseDouble(runnerThreeProfitTextView.getText().toString());
                                            double nPfl = Double.parseDouble(AppConfig.exposureText);
                                            double totalPfl = nPfl + tPfl;

                                            totalPfl = BookUtils.roundToTwoDecimals(totalPfl);
                                            // Row three takes its arrow prefix from a string
                                            // resource. The other rows build the arrow inline.
                                            runnerThreeNewProfitTextView.setText(context.getString(R.string.expect_book_arrow) + totalPfl);

                                            if (totalPfl > 0) color = context.getResources().getColor(R.color.profit_color);
                                            else if (totalPfl < 0) color = context.getResources().getColor(R.color.loss_color);
                                            else color = context.getResources().getColor(R.color.profit_color);
                                        }
                                    }
                                    // Runners beyond index 2 match no row, so tp stays null and
                                    // nothing is coloured for them.
                                    if (tp!=null)
                                        tp.setTextColor(color);
                                }
                            }
                        });
                    }
                }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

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

        teamOneName.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(selection.getTitle()));

        // A null or blank value is shown as "00". The stake watcher treats "00" as "no amount".
        tvBackRates.setText(selection.getNo() == null || selection.getNo().trim().equals("") ? "00" : selection.getNo());
        tvBackAmounts.setText(selection.getNoRate() == null || selection.getNoRate().trim().equals("") ? "00" : selection.getNoRate());

        tvLayRates.setText(selection.getYes() == null || selection.getYes().equals("") ? "00" : selection.getYes());
        tvLayAmounts.setText(selection.getYesRate() == null || selection.getYesRate().equals("") ? "00" : selection.getYesRate());

        // Quick stake amounts are shown in a six-column vertical grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        EditBetAmountAdapter adapter = new EditBetAmountAdapter(
                mContext, placeAmountList, tvLayCount, tvBackAmounts, tvLayAmounts, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betSide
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
                    Toasts.showShortFailureToast(activity, mContext.getString(R.string.bet_canceled));
                    return;
                }
                String stakeString = tvLayCount.getText().toString();
                if (!FormValidator.isValidStake(activity, stakeString)) {
                    return;
                }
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
                Toasts.showShortFailureToast(activity, mContext.getString(R.string.error_internet));
            }
        });

        // Refresh the shown rates and state every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Runs right away and then every 300 ms until the dismiss listener shuts the scheduler
            // down, or until the activity is found destroyed. Each tick is posted to the UI thread
            // because the views below may only be changed on the main thread.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(() -> activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }

                    // backSelections is a shared static list that is refilled from outside. If its
                    // size no longer equals runnerCount, selectedIndex may point at another
                    // market, so the market is found again by marketId. If it is found, the new
                    // index and size are adopted and this tick does nothing else. If it is gone,
                    // the bet is reported as cancelled and the sheet closes.
                    if (backSelections.isEmpty() || runnerCount != backSelections.size()) {
                        int index = AppUtils.indexOfItem(backSelections, marketId);
                        if (index != -1) {
                            selectedIndex = index;
                            runnerCount = backSelections.size();
                        } else {
                            Toasts.showShortFailureToast(activity, mContext.getString(R.string.bet_canceled));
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
                            AppUtils.blinkBackDark(mContext, backLayout);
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

    /**
     * Builds, shows and wires the match-odds bet sheet for the runner at position in
     * runnerStateList. A call made within 1000 ms of the last recorded tap returns without showing
     * anything. Every opening overwrites the static selection fields, the scheduler and AppConfig
     * flags, so only one sheet's state exists at a time.
     */
    public static void showPlaceBetSheet4(Context context, final Activity activity, List<AmountEntry> amountModelList,
                                          final int position, final List<RunnerState> runnerStateList,
                                          String minStake, String maxStake, String maxProfit,
                                          InplayDetailsContract.View2 view2, String marketName) {
        // Opening the sheet also stamps lastClickTime, and the place-bet button shares that stamp,
        // so a place-bet tap within one second of opening is ignored too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each opening replaces the static scheduler, and the dismiss listener stops whichever
        // instance the field holds when it runs.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clear the previous sheet's selection so a stale runner, side or rate cannot be sent.
        // Empty last rates also mean the first ticker pass records prices without blinking.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount are how the listeners and the ticker find this runner in
        // cashOutBets later. They only read it while cashOutBets has exactly runnerCount entries.
        selectedIndex = position;
        RunnerState regularBettingModel = runnerStateList.get(position);
        runnerCount = runnerStateList.size();
        marketId = regularBettingModel.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // shutdown stops new ticks, awaitTermination(0) returns at once, and shutdownNow
        // interrupts a tick still running. An interrupt while waiting is ignored. walletBalance
        // goes back to "0", which decides the stake grid's visibility and whether cashOutData is
        // sent on the next opening.
        dialog.setOnDismissListener(dialog1 -> {

            try {
                if (!scheduler.isShutdown()  && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
            AppConfig.searchQuery = "";
            AppConfig.walletBalance = "0";
        });

        ConstraintLayout clBookTwo = sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeamName2 = sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeamBookOld2 = sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeamBookNew2 = sheetView.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = sheetView.findViewById(R.id.clBookThree);
        TextView tvTeamName3 = sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeamBookOld3 = sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeamBookNew3 = sheetView.findViewById(R.id.tvTeam3BookNew);

        clBookTwo.setVisibility(View.GONE);
        clBookThree.setVisibility(View.GONE);

        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);

        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);

        TextView tvTeam = sheetView.findViewById(R.id.tv_team_one);

        TextView tvBookOld = sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvBookNew = sheetView.findViewById(R.id.tvProfLossNew);

        TextView tvStack = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        EditText etBackRate = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);

        // Hide the rate plus/minus buttons
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText etLayOrMinRate = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);

        RecyclerView rvStakeAmount = sheetView.findViewById(R.id.rvMyAmount);
        View keyBoard = sheetView.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended = sheetView.findViewById(R.id.tvSuspended);


        TextView btnCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView btnPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);

        // toggleS true means the sheet opens on the back side, false on the lay side. The same
        // value sets up the keypad and the stake grid.
        String centerPanelBetType = AppConfig.toggleS ? "back" : "lay";

        AppUtils.setupNumericKeypad(
                sheetView,
                btnCancelBet,
                btnPlaceBet,
                ivLayMinus,
                ivLayPlus,
                etBackRate,
                etLayOrMinRate,
                context,
                "mo",
                centerPanelBetType,        // Current bet type (back/lay)
                "all"
        );

        tvStack.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeam.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(regularBettingModel.getRunner()));

        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        double profit = 0;
        // A missing or unparsable book is shown as "0" or kept as text but counted as 0. Zero gets
        // the profit colour, the same as a gain.
        if (regularBettingModel.getProfitLoss() == null || regularBettingModel.getProfitLoss().equals("")) {
            tvBookOld.setText("0");
            profit = 0;
        } else {
            tvBookOld.setText(regularBettingModel.getProfitLoss());
            try {
                profit = Double.parseDouble(regularBettingModel.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
                profit = 0;
            }
        }

        tvBookOld.setTextColor(profit > 0 ? context.getResources().getColor(R.color.profit_color) :
                profit < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));

        tvBookNew.setText("");
        tvTeamBookNew2.setText("");
        tvTeamBookNew3.setText("");

        // Null, blank and "-" prices and sizes all display as "0.00".
        String backRate = "0.00";
        if (regularBettingModel.getBackPrice() == null || regularBettingModel.getBackPrice().trim().equals("") ||
                regularBettingModel.getBackPrice().trim().equals("-")) {
            backRate = "0.00";
        } else {
            backRate = regularBettingModel.getBackPrice();
        }

        tvBackRate.setText(backRate);

        String backSize = "0.00";
        if (regularBettingModel.getBackSize() == null || regularBettingModel.getBackSize().trim().equals("") ||
                regularBettingModel.getBackSize().trim().equals("-")) {
            backSize = "0.00";
        } else {
            backSize = regularBettingModel.getBackSize();
        }
        tvBackAmount.setText(backSize);

        String layRate = "0.00";
        if (regularBettingModel.getLayPrice() == null || regularBettingModel.getLayPrice().trim().equals("") ||
                regularBettingModel.getLayPrice().trim().equals("-")) {
            layRate = "0.00";
        } else {
            layRate = regularBettingModel.getLayPrice();
        }
        tvLayRate.setText(layRate);

        String laySize = "0.00";
        if (regularBettingModel.getLaySize() == null || regularBettingModel.getLaySize().trim().equals("") ||
                regularBettingModel.getLaySize().trim().equals("-")) {
            laySize = "0.00";
        } else {
            laySize = regularBettingModel.getLaySize();
        }
        tvLayAmount.setText(laySize);

        // The stake grid and keypad only show while walletBalance is "0". Any other value hides
        // them, and that value is put into the stake field further down.
        if(!AppConfig.walletBalance.equals("0")) {
            rvStakeAmount.setVisibility(View.GONE);
            keyBoard.setVisibility(View.GONE);
        } else {
            rvStakeAmount.setVisibility(View.VISIBLE);
            keyBoard.setVisibility(View.VISIBLE);
        }

        // Six stake buttons per row.
        rvStakeAmount.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvStakeAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, amountModelList,
                etLayOrMinRate, etBackRate, btnPlaceBet, new androidx.fragment.app.Fragment(), "MO", centerPanelBetType);
        rvStakeAmount.setAdapter(betAmountAdapter);
        betAmountAdapter.setSide(centerPanelBetType);

        if(AppConfig.toggleS) {
            try {
                // A side is preselected only when back size is present (back) or lay price is
                // present (lay). Otherwise selectedRate stays empty and place-bet answers with
                // bet_canceled until the user taps a side.
                if (!(regularBettingModel.getBackSize() == null || regularBettingModel.getBackSize().trim().equals("") ||
                        regularBettingModel.getBackSize().trim().equals("-"))) {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    // Setting the stake before the watchers are attached avoids a profit
                    // recalculation here. The real starting stake is set after they are attached.
                    etLayOrMinRate.setText("0");
                    selectedRate = regularBettingModel.getBackPrice();
                    etBackRate.setText(regularBettingModel.getBackPrice());
                    selectionId = regularBettingModel.getSecId() + "";
                    betType = "back";
                    runnerName = regularBettingModel.getRunner();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (!(regularBettingModel.getLayPrice() == null || regularBettingModel.getLayPrice().trim().equals("") ||
                        regularBettingModel.getLayPrice().trim().equals("-"))) {
                    etLayOrMinRate.setText("0");
                    betType = "lay";
                    selectedRate = regularBettingModel.getLayPrice();
                    etBackRate.setText(regularBettingModel.getLayPrice());
                    runnerName = regularBettingModel.getRunner();
                    selectionId = regularBettingModel.getSecId() + "";
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Back Lay Button Layout Click Listeners with Display Return Data
        llBack.setOnClickListener(v -> {
            // Side taps do nothing while cashOutBets is empty or its size differs from
            // runnerCount. Here, unlike the preselection, a price of "0" or "0.00" is also
            // rejected.
            if (!cashOutBets.isEmpty() && cashOutBets.size() == runnerCount) {
                RunnerState regularBettingModel2 = cashOutBets.get(selectedIndex);
                try {
                    if (!(regularBettingModel2.getBackPrice() == null || regularBettingModel2.getBackPrice().trim().equals("") ||
                            regularBettingModel2.getBackPrice().trim().equals("-")) && !regularBettingModel2.getBackPrice().trim().equals("0")
                            && !regularBettingModel2.getBackPrice().trim().equals("0.00")) {
                        if(!AppConfig.toggleS){
                            AppConfig.toggleS = true;
                        }
                        AppConfig.fastBetMode = false;
                        AppConfig.autoLogout = true;

                        // The keypad is rebuilt for the back side so its behaviour follows the new
                        // selection.
                        AppUtils.setupNumericKeypad(
                                sheetView,
                                btnCancelBet,
                                btnPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                etBackRate,
                                etLayOrMinRate,
                                context,
                                "mo",
                                "back",        // Current bet type (back/lay)
                                "all"
                        );

                        betAmountAdapter.setSide("back");

                        etLayOrMinRate.setText("0");
                        // The rate comes from the live cashOutBets entry, while selectionId and
                        // runnerName come from the runner captured when the sheet opened.
                        selectedRate = regularBettingModel2.getBackPrice();
                        etBackRate.setText(regularBettingModel2.getBackPrice());
                        selectionId = regularBettingModel.getSecId() + "";
                        betType = "back";
                        runnerName = regularBettingModel.getRunner();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        llLay.setOnClickListener(v -> {
            if (!cashOutBets.isEmpty() && cashOutBets.size() == runnerCount) {
                RunnerState regularBettingModel2 = cashOutBets.get(selectedIndex);
                try {
                    if (!(regularBettingModel2.getLayPrice() == null || regularBettingModel2.getLayPrice().trim().equals("") ||
                            regularBettingModel2.getLayPrice().trim().equals("-")) && !regularBettingModel2.getLayPrice().trim().equals("0")
                            && !regularBettingModel2.getLayPrice().trim().equals("0.00")) {
                        if(AppConfig.toggleS){
                            AppConfig.toggleS = false;
                        }
                        // The keypad is rebuilt for the lay side so its behaviour follows the new
                        // selection.
                        AppUtils.setupNumericKeypad(
                                sheetView,
                                btnCancelBet,
                                btnPlaceBet,
                                ivLayMinus,
                                ivLayPlus,
                                etBackRate,
                                etLayOrMinRate,
                                context,
                                "mo",
                                "lay",        // Current bet type (back/lay)
                                "all"
                        );

                        betAmountAdapter.setSide("lay");
                        etLayOrMinRate.setText("0");
                        AppConfig.toggleS = false;
                        betType = "lay";
                        selectedRate = regularBettingModel2.getLayPrice();
                        etBackRate.setText(regularBettingModel2.getLayPrice());
                        runnerName = regularBettingModel.getRunner();
                        selectionId = regularBettingModel.getSecId() + "";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Stake watcher. profit = (rate - 1) * stake, with rate and result rounded to two
        // decimals. Rate 2.5 and stake 100 give 150. On the back side the button shows the profit,
        // and on the lay side it shows the stake. Nothing is updated while the rate is 1 or below,
        // so earlier values stay.
        etLayOrMinRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake resets both P/L values and the button to "0".
                if (!etLayOrMinRate.getText().toString().trim().equals("")) {
                    if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                        try {
                            double number = Double.parseDouble(etBackRate.getText().toString());
                            // The "#.##" round trip limits the rate to two decimals, so 2.456
                            // becomes 2.46 before it is used.
                            number = Double.parseDouble(df.format(number));
                            if (number > 1) {
                                // A stake that does not parse throws here. The exception is only
                                // logged, and the displayed values are left unchanged.
                                double betCount = (number - 1) * Double.parseDouble(etLayOrMinRate.getText().toString());
                                betCount = Double.parseDouble(df.format(betCount));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                                    AppUtils.setPlaceBetText(btnPlaceBet, betCount + "");
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                                    AppUtils.setPlaceBetText(btnPlaceBet, etLayOrMinRate.getText().toString());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(btnPlaceBet, "0");
                }
            }
        });

        // Rate watcher. It applies the same profit formula when the rate changes, reading the
        // current stake field. An empty or "-" rate resets everything to "0".
        etBackRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                    try {
                        double number = Double.parseDouble(etBackRate.getText().toString());
                        number = Double.parseDouble(df.format(number));
                        if (number > 1) {
                            double betCount = (number - 1) * Double.parseDouble(etLayOrMinRate.getText().toString());
                            betCount = Double.parseDouble(df.format(betCount));
                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(btnPlaceBet, betCount + "");
                                AppUtils.setPlValues(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(btnPlaceBet, etLayOrMinRate.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(betCount), etLayOrMinRate.getText().toString());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(btnPlaceBet, "0");
                }
            }
        });

        // Set default balance to EditText
        etLayOrMinRate.setText(AppConfig.walletBalance);

        // Setup all button click listeners
        btnCancelBet.setOnClickListener(v -> {

            // Cancel clears the shared bet state before zeroing the stake and closing. Closing
            // then runs the dismiss listener.
            AppUtils.resetBetState();

            // Reset EditText values
            etLayOrMinRate.setText("0");

            // Dismiss bottom sheet
            dialog.dismiss();
        });

        btnPlaceBet.setOnClickListener(v -> {
            // To avoid double taps
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // While cashOutBets does not match runnerCount, a tap does nothing and shows no
            // message.
            if (!cashOutBets.isEmpty() && cashOutBets.size() == runnerCount) {
                RunnerState bettingModel = cashOutBets.get(selectedIndex);
                // A suspended runner, or statusApi 1, refuses the bet.
                if (bettingModel.getSuspended() == 1 || bettingModel.getStatusApi() == 1) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                } else {
                    // Validate all input fields
                    double betRate = 0;
                    double backAmount = 0;

                    try {
                        // Get and validate bet rate
                        if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")
                                && !etBackRate.getText().toString().equals("0.00")) {
                            double number = Double.parseDouble(etBackRate.getText().toString());
                            betRate = Double.parseDouble(df.format(number));
                        }
                    } catch (Exception ex) {
                        betRate = 0;
                    }

                    // The lowest accepted rate is 1.01. Anything lower, or an unparsable rate,
                    // shows rate_error.
                    if (betRate >= 1.01) {
                        try {
                            // Get and validate bet amount
                            if (!etLayOrMinRate.getText().toString().trim().equals("") && !etLayOrMinRate.getText().toString().trim().equals("-")) {
                                backAmount = Double.parseDouble(etLayOrMinRate.getText().toString());
                            }
                        } catch (Exception ex) {
                            backAmount = 0;
                        }

                        // The stake must parse to a positive number. Otherwise amount_error is
                        // shown.
                        if (backAmount > 0) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // An empty selectedRate means no side was ever selected.
                                if (selectedRate == null || selectedRate.equals("")) {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    return; // Exit early
                                }
                                String betSize = etLayOrMinRate.getText().toString();
                                // Set appropriate rate for bet type
                                if (betType.equals("back")) {
                                    if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                                        selectedRate = "0";
                                    } else {
                                        selectedRate = tvBackRate.getText().toString();
                                    }
                                } else if (betType.equals("lay")) {
                                    if (tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                                        selectedRate = "0";
                                    } else {
                                        selectedRate = tvLayRate.getText().toString();
                                    }
                                } else {
                                    selectedRate = "0";
                                }
                                // Create bet request fields
                                JsonObject formFields = new JsonObject();
                                formFields.addProperty(context.getString(R.string.pksize), betSize);
                                formFields.addProperty(context.getString(R.string.pkprice), etBackRate.getText().toString());
                                formFields.addProperty(context.getString(R.string.pkrunner), runnerName);
                                formFields.addProperty(context.getString(R.string.pkbettype), betType);
                                formFields.addProperty(context.getString(R.string.pkmtype), bettingModel.getMType());
                                formFields.addProperty(context.getString(R.string.pkmarketid), bettingModel.getMarketId());
                                formFields.addProperty(context.getString(R.string.pkeventid), bettingModel.getEventId());
                                formFields.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                formFields.addProperty(context.getString(R.string.pkrate), selectedRate);
                                formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                formFields.addProperty(context.getString(R.string.pkmarketname), marketName);
                                formFields.addProperty(context.getString(R.string.pksportsid), bettingModel.getSportId());

                                // Attach every runner's book when a non-zero balance is set
                                if (!AppConfig.walletBalance.equals("0")) {
                                    com.google.gson.JsonArray cashOutData = new com.google.gson.JsonArray();

                                    for (int j = 0; j < cashOutBets.size(); j++) {
                                        JsonObject formFields2 = new JsonObject();
                                        formFields2.addProperty("backprice", BookUtils.zeroIfEmpty(cashOutBets.get(j).getBackPrice()));
                                        formFields2.addProperty("layprice", BookUtils.zeroIfEmpty(cashOutBets.get(j).getLayPrice()));
                                        formFields2.addProperty("marketId", cashOutBets.get(j).getMarketId());
                                        formFields2.addProperty("selectionId", cashOutBets.get(j).getSecId());
                                        formFields2.addProperty("profit_loss", (cashOutBets.get(j).getProfitLoss() == null || cashOutBets.get(j).getProfitLoss().isEmpty()) ? "0" : cashOutBets.get(j).getProfitLoss());
                                        formFields2.addProperty("runnerName", cashOutBets.get(j).getRunner());

                                        cashOutData.add(formFields2);
                                    }

                                    formFields.add("cashOutData", cashOutData);
                                }

                                // Send first, then dismiss, which stops the ticker and resets
                                // walletBalance. Only after that are the stake and shared state
                                // cleared.
                                view2.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                                // Dismiss bottom sheet
                                dialog.dismiss();
                                etLayOrMinRate.setText("0");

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
                }
            }
        });

        ivBackMinus.setOnClickListener(v -> {
            if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                try {

                    double number = Double.parseDouble(etBackRate.getText().toString());

                    number = Double.parseDouble(df.format(number));
                    // The rate buttons are hidden but still wired. Minus stops at 1.01, so 1.02
                    // becomes 1.01 and 1.01 stays.
                    if (number > 1.01) {
                        number -= 0.01;
                        // The second rounding removes binary drift, so 1.5 - 0.01 shows as 1.49.
                        number = Double.parseDouble(df.format(number));
                        etBackRate.setText(number + "");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        ivBackPlus.setOnClickListener(v -> {
            if (!etBackRate.getText().toString().equals("") && !etBackRate.getText().toString().equals("-")) {
                try {
                    double number = Double.parseDouble(etBackRate.getText().toString());
                    number = Double.parseDouble(df.format(number));
                    // Plus has no upper bound.
                    number += 0.01;
                    number = Double.parseDouble(df.format(number));
                    etBackRate.setText(number + "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Set up a periodic update using ScheduledExecutorService
        if (!scheduler.isShutdown() && !scheduler.isTerminated()){
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(() -> {

                        // If cashOutBets no longer matches runnerCount, the market is treated as
                        // gone: a toast is shown and the sheet is dismissed, which also stops this
                        // ticker.
                        if (!cashOutBets.isEmpty() && runnerCount == cashOutBets.size()) {
                            RunnerState regularBettingModel1 = cashOutBets.get(selectedIndex);
                            String backRate = "0.00";
                            if (regularBettingModel1.getBackPrice() == null || regularBettingModel1.getBackPrice().trim().equals("") ||
                                    regularBettingModel1.getBackPrice().trim().equals("-")) {
                                backRate = "0.00";
                            } else {
                                backRate = regularBettingModel1.getBackPrice();
                            }

                            tvBackRate.setText(backRate);

                            String backSize = "0.00";
                            if (regularBettingModel1.getBackSize() == null || regularBettingModel1.getBackSize().trim().equals("") ||
                                    regularBettingModel1.getBackSize().trim().equals("-")) {
                                backSize = "0.00";
                            } else {
                                backSize = regularBettingModel1.getBackSize();
                            }
                            tvBackAmount.setText(backSize);

                            // A blink fires only when a previously recorded price changes. Null
                            // and empty prices are both recorded as "", and the first value is
                            // only stored.
                            if (!lastBackRate2.equals("")) {
                                if (!lastBackRate2.equals(regularBettingModel1.getBackPrice() == null ||
                                        regularBettingModel1.getBackPrice().equals("") ? "" : regularBettingModel1.getBackPrice())) {
                                    AppUtils.blinkBackDark(context, llBack);
                                }
                                lastBackRate2 = regularBettingModel1.getBackPrice() == null || regularBettingModel1.getBackPrice().equals("") ? "" : regularBettingModel1.getBackPrice();
                            } else {
                                lastBackRate2 = regularBettingModel1.getBackPrice() == null || regularBettingModel1.getBackPrice().equals("") ? "" : regularBettingModel1.getBackPrice();
                            }

                            String layRate = "0.00";
                            if (regularBettingModel1.getLayPrice() == null || regularBettingModel1.getLayPrice().trim().equals("") ||
                                    regularBettingModel1.getLayPrice().trim().equals("-")) {
                                layRate = "0.00";
                            } else {
                                layRate = regularBettingModel1.getLayPrice();
                            }

                            tvLayRate.setText(layRate);

                            String laySize = "0.00";
                            if (regularBettingModel1.getLaySize() == null || regularBettingModel1.getLaySize().trim().equals("") ||
                                    regularBettingModel1.getLaySize().trim().equals("-")) {
                                laySize = "0.00";
                            } else {
                                laySize = regularBettingModel1.getLaySize();
                            }
                            tvLayAmount.setText(laySize);

                            if (!lastLayRate2.equals("")) {
                                if (!lastLayRate2.equals(regularBettingModel1.getLayPrice() == null ||
                                        regularBettingModel1.getLayPrice().equals("") ? "" : regularBettingModel1.getLayPrice())) {
                                    AppUtils.blinkBackLay(context, llLay);
                                }
                                lastLayRate2 = regularBettingModel1.getLayPrice() == null || regularBettingModel1.getLayPrice().equals("") ? "" : regularBettingModel1.getLayPrice();
                            } else {
                                lastLayRate2 = regularBettingModel1.getLayPrice() == null || regularBettingModel1.getLayPrice().equals("") ? "" : regularBettingModel1.getLayPrice();
                            }


                            // The overlay covers the sheet while the runner is suspended or
                            // statusApi is 1. It hides again once both clear.
                            if (regularBettingModel1.getSuspended() == 1 || regularBettingModel1.getStatusApi() == 1) {
                                flSuspended.setVisibility(View.VISIBLE);
                                tvSuspended.setText("Suspended");
                            } else {
                                flSuspended.setVisibility(View.GONE);
                            }

                            // A walletText of "0" means no pending bet, so the new book is
                            // blanked. Otherwise new book = walletText + the old book shown. A
                            // profit of 150 on an old book of -40 shows " ➝ 110".
                            if (AppConfig.walletText.equals("0")) {
                                tvBookNew.setText("");
                                tvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            } else {
                                // The old book is read back from its TextView, so it is the value
                                // shown at opening, with "" and "0" both taken as 0.
                                double tempSum = tvBookOld.getText().toString().equals("") || tvBookOld.getText().toString().equals("0") ?
                                        0 : Double.parseDouble(tvBookOld.getText().toString());

                                double newHome = Double.parseDouble(AppConfig.walletText) + tempSum;
                                newHome = BookUtils.roundToTwoDecimals(newHome);
                                tvBookNew.setText(" \u279D " + newHome);
                                tvBookNew.setTextColor(newHome > 0 ? context.getResources().getColor(R.color.profit_color) :
                                        newHome < 0 ? context.getResources().getColor(R.color.loss_color) : context.getResources().getColor(R.color.profit_color));
                            }

                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                            dialog.dismiss();
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

    }

    // Replaces the shared list's contents with the given runner states
    public static void setDetails(List<RunnerState> states) {
        // Clearing in place keeps the list object other holders reference.
        layMarkets.clear();
        // Null input throws here, after the list has already been emptied.
        layMarkets.addAll(states);
    }


    // Opens the place-bet sheet for a selected runner, wires its stake inputs and its place and
    // cancel actions, and keeps the runner rows refreshed on a timer.
    public static void showBetSheet4(Context context, Activity activity, List<AmountEntry> betAmounts, int pos, List<RunnerState> runnerList, String stack, String maxStack, String maxProfit, InplayDetailsContract.View2 inplayListener, String MarketName) {

        // Opening is debounced to one tap per second. elapsedRealtime is monotonic, so wall-clock
        // changes cannot defeat the check.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Each opening makes a new single-thread scheduler and stores it in the static field. The
        // dismiss listener and the refresh timer both act on whatever the field holds.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clear the selection left by any earlier sheet before this one reads it.
        selectedRate = "";
        selectionId = "";
        betType = "";
        runnerName = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount tie this sheet to positions in activeBets2. A pos outside
        // runnerList throws here, before any UI is built.
        selectedIndex = pos;
        RunnerState runnerState = runnerList.get(pos);

        runnerCount = runnerList.size();
        marketId = runnerState.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        // Touching outside does not close the sheet. It closes only through cancel, a successful
        // place, the back key, or the refresh timer.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        // shutdown followed by a zero-second awaitTermination returns at once, and shutdownNow
        // then cancels the periodic refresh. An interrupt is swallowed, and the search query is
        // cleared either way.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        scheduler.shutdown();
                        scheduler.awaitTermination(0, TimeUnit.SECONDS);
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException s) {

                }
                AppConfig.searchQuery = "";
            }
        });

        view.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo = (ConstraintLayout) view.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = (TextView) view.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = (TextView) view.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = (TextView) view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree = (ConstraintLayout) view.findViewById(R.id.clBookThree);
        TextView tvTeam3 = (TextView) view.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = (TextView) view.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = (TextView) view.findViewById(R.id.tvTeam3BookNew);

        // The book rows stay invisible until the first timer tick fills them in.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        TextView tvBackRate = (TextView) view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = (TextView) view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = (LinearLayout) view.findViewById(R.id.ll_lay);
        TextView tvLayRate = (TextView) view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = (TextView) view.findViewById(R.id.tv_lay_amount);

        TextView tvTeamOne = (TextView) view.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = (TextView) view.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = (TextView) view.findViewById(R.id.tvProfLossNew);

        TextView tvStackMinMax = (TextView) view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = (TextView) view.findViewById(R.id.tvMaxProfit);

        // Despite the names, etBackCount carries the rate (odds) and etLayCount carries the stake,
        // as the place-bet form shows.
        EditText etBackCount = (EditText) view.findViewById(R.id.tvBackCount);

        ImageView ivBackMinus = (ImageView) view.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = (ImageView) view.findViewById(R.id.ivBackPlus);
        // The rate step buttons are hidden, although their listeners below are still attached.
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus = (ImageView) view.findViewById(R.id.ivLayMinus);
        EditText etLayCount = (EditText) view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = (ImageView) view.findViewById(R.id.ivLayPlus);

        RecyclerView rvMyAmount = (RecyclerView) view.findViewById(R.id.rvMyAmount);

        TextView tvCancelBet = (TextView) view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = (TextView) view.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = (FrameLayout) view.findViewById(R.id.flSuspended);
        TextView tvSuspended = (TextView) view.findViewById(R.id.tvSuspended);

        // The side follows AppConfig.loggedIn: true selects "back" and false selects "lay". The
        // keypad and the amount adapter both get that side.
        String wtlType = "lay";
        if (AppConfig.loggedIn) {
            wtlType = "back";
        }

        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackCount, etLayCount, context, "vertual", wtlType, "all");

        tvStackMinMax.setText("STAKE : " + stack + " - " + maxStack);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tvTeamOne.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerState.getRunner()));

        long oldPL = 0;
        // If the profit/loss text does not parse, it is still shown as-is, while oldPL stays 0 and
        // so gets the profit colour.
        if (runnerState.getProfitLoss() != null && !runnerState.getProfitLoss().equals("")) {
            tvProfLossOld.setText(runnerState.getProfitLoss());
            try {
                oldPL = Long.parseLong(runnerState.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfLossOld.setText("0");
        }

        // This is the same as oldPL >= 0, so zero is coloured as profit. The same rule is used for
        // every P/L colour below.
        if (oldPL > 0 || (oldPL >= 0)) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        }
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");

        // A missing, blank or "-" price shows as "0.00". The lay rate and amount are always the
        // fixed placeholders "0" and "00".
        String backRate = "0.00";
        if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().trim().equals("") && !runnerState.getBackPrice().trim().equals("-")) {
            backRate = runnerState.getBackPrice();
        }
        tvBackRate.setText(backRate);
        String backAmount = "0.00";
        if (runnerState.getBackSize() != null && !runnerState.getBackSize().trim().equals("") && !runnerState.getBackSize().trim().equals("-")) {
            backAmount = runnerState.getBackSize();
        }
        tvBackAmount.setText(backAmount);
        tvLayRate.setText("0");
        tvLayAmount.setText("00");

        // The quick-amount grid has six columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false);
        rvMyAmount.setLayoutManager(layoutManager);
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, betAmounts, etLayCount, etBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MO", AppConfig.loggedIn ? "back" : "lay");
        rvMyAmount.setAdapter(betAmountAdapter);

        if (AppConfig.loggedIn) {
            betAmountAdapter.setSide("back");
        } else {
            betAmountAdapter.setSide("lay");
        }

        // On the back side, a non-blank, non-"0" price is preselected: the stake is reset to "0"
        // and the price is copied into the rate field.
        if (AppConfig.loggedIn) {
            if (runnerState.getBackPrice() != null && !runnerState.getBackPrice().trim().equals("") && !runnerState.getBackPrice().trim().equals("0")) {
                try {
                    etLayCount.setText("0");
                    selectedRate = runnerState.getBackPrice();
                    etBackCount.setText(runnerState.getBackPrice());
                    selectionId = runnerState.getSecId() + "";
                    betType = "back";
                    runnerName = runnerState.getRunner();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap acts only while the live list matches runnerCount and the live row
                // has a non-blank, non-"0" back price. It switches the sheet to the back side.
                if (!activeBets2.isEmpty() && runnerCount == activeBets2.size()) {
                    RunnerState state = activeBets2.get(selectedIndex);
                    if (state != null) {
                        if (state.getBackPrice() != null && !state.getBackPrice().trim().equals("") && !state.getBackPrice().trim().equals("0")) {
                            try {
                                if (!AppConfig.loggedIn) {
                                    AppConfig.loggedIn = true;
                                }
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, etBackCount, etLayCount, context, "vertual", "back", "all");
                                betAmountAdapter.setSide("back");
                                AppConfig.fastBetMode = false;
                                AppConfig.autoLogout = true;
                                etLayCount.setText("0");
                                selectedRate = state.getBackPrice();
                                etBackCount.setText(state.getBackPrice());
                                // The selection id and runner name come from the row captured at
                                // open, while the rate comes from the live row.
                                selectionId = runnerState.getSecId() + "";
                                betType = "back";
                                runnerName = runnerState.getRunner();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This runs when the stake changes. Potential profit is (rate − 1) × stake, with the
            // rate rounded to two decimals and the product cast to long, which drops any fraction.
            // Rate 2.50 with stake 100 gives 150; rate 1.5 with stake 33 gives 49.5 → 49.
            @Override
            public void afterTextChanged(Editable s) {
                if (!etLayCount.getText().toString().trim().equals("")) {
                    if (etBackCount.getText().toString().equals("") || etBackCount.getText().toString().equals("-")) {
                        return;
                    }
                    try {
                        double yBal = Double.parseDouble(etBackCount.getText().toString());
                        // "#.##" rounds to at most two decimals, always with a '.' separator so
                        // that the formatted text parses back.
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        double yBal1 = Double.parseDouble(df.format(yBal));
                        // This watcher computes for any rate above 0, while the rate watcher below
                        // requires a rate above 1.
                        if (yBal1 > 0) {
                            // The stake must parse as a whole number. A decimal or non-numeric
                            // stake throws here, and the catch leaves the previous figures on
                            // screen.
                            double yAmount = Double.parseDouble(df.format((yBal1 - 1) * Long.parseLong(etLayCount.getText().toString())));
                            // On the back side the button shows the profit; on the other side it
                            // shows the stake. The P/L helpers receive the same two values, just
                            // through different helpers.
                            if (AppConfig.loggedIn) {
                                AppUtils.setPlValues(String.valueOf((long) yAmount), etLayCount.getText().toString());
                                AppUtils.setPlaceBetText(tvPlaceBet, ((long) yAmount) + "");
                            } else {
                                AppUtils.setPlValuesSwapped(String.valueOf((long) yAmount), etLayCount.getText().toString());
                                AppUtils.setPlaceBetText(tvPlaceBet, etLayCount.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.loggedIn) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        etBackCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or "-" rate resets the figures to zero and returns. A rate of 1 or less
                // leaves the last figures as they were.
                if (etBackCount.getText().toString().equals("") || etBackCount.getText().toString().equals("-")) {
                    if (AppConfig.loggedIn) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                    return;
                }
                try {
                    double yBal = Double.parseDouble(etBackCount.getText().toString());
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    double yBal1 = Double.parseDouble(df.format(yBal));
                    if (yBal1 > 1) {
                        double yAmount = Double.parseDouble(df.format((yBal1 - 1) * Long.parseLong(etLayCount.getText().toString())));
                        if (AppConfig.loggedIn) {
                            AppUtils.setPlaceBetText(tvPlaceBet, ((long) yAmount) + "");
                            AppUtils.setPlValues(String.valueOf((long) yAmount), etLayCount.getText().toString());
                        } else {
                            AppUtils.setPlaceBetText(tvPlaceBet, etLayCount.getText().toString());
                            AppUtils.setPlValuesSwapped(String.valueOf((long) yAmount), etLayCount.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel clears the shared bet state and the stake before closing. Closing then stops the
        // timer.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetState();
                etLayCount.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This shares lastClickTime with the opening debounce. A tap on place within one
                // second of opening the sheet is ignored.
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                String errorMsg = "";
                if (AppUtils.isNetworkConnected(context)) {
                    // If the live list is empty or its size differs from runnerCount, errorMsg
                    // stays empty. The tap then does nothing and shows no toast.
                    if (!activeBets2.isEmpty()) {
                        if (runnerCount == activeBets2.size()) {
                            RunnerState selectedRunner = activeBets2.get(selectedIndex);
                            if (selectedRunner != null) {
                                if (selectedRunner.getBallRunning() != 1 && selectedRunner.getSuspended() != 1) {
                                    // An empty or "0" selectedRate means no side has been chosen
                                    // with a usable price, which is reported as run_changed.
                                    if (selectedRate != null && !selectedRate.equals("") && !selectedRate.equals("0")) {
                                        if (selectedRunner.getBallRunning() == 1 || selectedRunner.getSuspended() == 1) {
                                            errorMsg = context.getString(R.string.bet_canceled);
                                        } else {
                                            double betRate = 0.0;
                                            try {
                                                if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-") && !etBackCount.getText().toString().equals("0.00")) {
                                                    double yBal = Double.parseDouble(etBackCount.getText().toString());
                                                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                                    betRate = Double.parseDouble(df.format(yBal));
                                                }
                                            } catch (Exception e) {
                                            }

                                            String marketRate = "0";
                                            if (betType.equals("back")) {
                                                marketRate = selectedRunner.getBackPrice();
                                            } else if (betType.equals("lay")) {
                                                marketRate = selectedRunner.getLayPrice();
                                            }
                                            // The minimum accepted rate is 1.01. betRate stays 0.0
                                            // when the rate text is empty, "-", "0.00" or
                                            // unparseable, so all of those are reported as
                                            // rate_error.
                                            if (betRate >= 1.01) {
                                                long amount = 0;
                                                try {
                                                    if (!etLayCount.getText().toString().trim().equals("") && !etLayCount.getText().toString().trim().equals("-")) {
                                                        amount = Long.parseLong(etLayCount.getText().toString());
                                                    }
                                                } catch (Exception ex) {

                                                }
                                                // The stake must be a positive whole number.
                                                // Decimal, empty or "-" text leaves amount at 0,
                                                // which is reported as amount_error.
                                                if (amount > 0) {
                                                    if (AppUtils.isNetworkConnected(context)) {
                                                        String amount1 = etLayCount.getText().toString();
                                                        // selectedRate is refreshed from the displayed
                                                        // market rate, with a blank or "-" rate becoming
                                                        // "0". The form below sends the typed rate from
                                                        // etBackCount under both the price and rate keys.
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

                                                        // Every key name comes from a string resource. The
                                                        // stake is sent as the raw text from etLayCount, and
                                                        // the market, event, selection and sport identifiers
                                                        // come from the live row, not from the row captured
                                                        // at open.
                                                        JsonObject form = new JsonObject();
                                                        form.addProperty(context.getString(R.string.pksize), amount1);
                                                        form.addProperty(context.getString(R.string.pkprice), etBackCount.getText().toString());
                                                        form.addProperty(context.getString(R.string.pkrunner), runnerName);
                                                        form.addProperty(context.getString(R.string.pkbettype), betType);
                                                        form.addProperty(context.getString(R.string.pkmtype), selectedRunner.getMType());
                                                        form.addProperty(context.getString(R.string.pkmarketid), selectedRunner.getMarketId());
                                                        form.addProperty(context.getString(R.string.pkeventid), selectedRunner.getEventId());
                                                        form.addProperty(context.getString(R.string.pkselectionid), selectedRunner.getSecId());
                                                        form.addProperty(context.getString(R.string.pkrate), etBackCount.getText().toString());
                                                        form.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                                        form.addProperty(context.getString(R.string.pkmarketname), MarketName);
                                                        form.addProperty(context.getString(R.string.pksportsid), selectedRunner.getSportId());

                                                        // Submission is handed to the listener before the
                                                        // dismiss. The dismiss stops the refresh timer, and
                                                        // the stake and shared bet state are then cleared.
                                                        inplayListener.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), form);
                                                        bottomSheetDialog.dismiss();
                                                        etLayCount.setText("0");
                                                        AppUtils.resetBetState();

                                                    } else {
                                                        errorMsg = context.getString(R.string.error_internet);
                                                    }
                                                } else {
                                                    errorMsg = context.getString(R.string.amount_error);
                                                }
                                            } else {
                                                errorMsg = context.getString(R.string.rate_error);
                                            }
                                        }
                                    } else {
                                        errorMsg = context.getString(R.string.run_changed);
                                    }
                                } else {
                                    errorMsg = context.getString(R.string.bet_canceled);
                                }
                            } else {
                                errorMsg = context.getString(R.string.bet_canceled);
                            }
                        }
                    }
                } else {
                    errorMsg = context.getString(R.string.error_internet);
                }
                if (!errorMsg.equals("")) {
                    Toasts.showShortFailureToast(activity, errorMsg);
                }
            }
        });

        ivBackMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-")) {
                    try {
                        double yBal = Double.parseDouble(etBackCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        double yBal1 = Double.parseDouble(df.format(yBal));
                        // This steps the rate down by 0.01 and never below 1.01: 1.02 becomes
                        // 1.01, and 1.01 stays put. String.valueOf drops trailing zeros, so 1.50
                        // is written as "1.5".
                        if (yBal1 > 1.01) {
                            yBal1 = Double.parseDouble(df.format((yBal1 - 0.01)));
                            etBackCount.setText(String.valueOf(yBal1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ivBackPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etBackCount.getText().toString().equals("") && !etBackCount.getText().toString().equals("-")) {
                    try {
                        double yBal = Double.parseDouble(etBackCount.getText().toString());
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        double yBal1 = Double.parseDouble(df.format(yBal));
                        // This steps the rate up by 0.01 with no upper bound.
                        yBal1 = Double.parseDouble(df.format((yBal1 + 0.01)));
                        etBackCount.setText(String.valueOf(yBal1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // This refresh runs every 300 ms with no initial delay. Each tick hops to the UI
            // thread because it writes to views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The live rows are trusted only while their count equals the count
                            // captured at open. If the list empties or changes size, the sheet
                            // shows bet_canceled and closes itself, and that dismiss then stops
                            // this timer.
                            if (!activeBets2.isEmpty() && runnerCount == activeBets2.size()) {
                                RunnerState state2 = activeBets2.get(selectedIndex);

                                String backRate = "0.00";
                                if (state2.getBackPrice() != null && !state2.getBackPrice().trim().equals("") && !state2.getBackPrice().trim().equals("-")) {
                                    backRate = state2.getBackPrice();
                                }
                                tvBackRate.setText(backRate);
                                String backAmount1 = "0.00";
                                if (state2.getBackSize() != null && !state2.getBackSize().trim().equals("") && !state2.getBackSize().trim().equals("-")) {
                                    backAmount1 = state2.getBackSize();
                                }
                                tvBackAmount.setText(backAmount1);

                                // The blink fires only when a previous rate is known and the new
                                // one differs. The first tick after opening only records the rate.
                                // A blank price clears the record, so the next real price does not
                                // blink.
                                if (!lastBackRate2.equals("")) {
                                    String newRate = "";
                                    if (state2.getBackPrice() != null && !state2.getBackPrice().equals("")) {
                                        newRate = state2.getBackPrice();
                                    }
                                    if (!lastBackRate2.equals(newRate)) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                    if (state2.getBackPrice() != null && !state2.getBackPrice().equals("")) {
                                        lastBackRate2 = state2.getBackPrice();
                                    } else {
                                        lastBackRate2 = "";
                                    }
                                } else {
                                    if (state2.getBackPrice() != null && !state2.getBackPrice().equals("")) {
                                        lastBackRate2 = state2.getBackPrice();
                                    } else {
                                        lastBackRate2 = "";
                                    }
                                }

                                tvLayRate.setText("0");
                                tvLayAmount.setText("00");

                                // Suspended takes precedence over ball running. The overlay is
                                // hidden only when neither flag is 1.
                                if (state2.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    if (state2.getBallRunning() != 1) {
                                        flSuspended.setVisibility(View.GONE);
                                    } else {
                                        flSuspended.setVisibility(View.VISIBLE);
                                        tvSuspended.setText("Ball Running");
                                    }
                                }

                                // The third book row is shown only when there are more than two
                                // runners.
                                if (activeBets2.size() > 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookThree.setVisibility(View.GONE);
                                }

                                // Row mapping for the book panels: the selected index is this
                                // sheet's own row; index 0, or index 1 when the selection is not
                                // 2, fills book two; otherwise index 1 or 2 fills book three. So
                                // selection 0 gives 1→two and 2→three, selection 1 gives 0→two and
                                // 2→three, and selection 2 gives 0→two and 1→three. Indexes above
                                // 2 are never shown.
                                for (int i = 0; i < activeBets2.size(); i++) {
                                    RunnerState newState = activeBets2.get(i);
                                    if (i == selectedIndex) { // own title Textview
                                        if (AppConfig.profitText.equals("0")) {
                                            tvProfLossNew.setText("");
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            long oldPL = 0;
                                            if (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0")) {
                                                oldPL = Math.round(Double.parseDouble(tvProfLossOld.getText().toString()));
                                            }
                                            // The own row's projection adds AppConfig.walletText,
                                            // while the other rows add AppConfig.profitText. Both
                                            // are gated on profitText not being "0". For example,
                                            // an old value of -200 with walletText 500 shows " ➝
                                            // 300". Decimal old values are rounded to whole units.
                                            long newPL = oldPL + Long.parseLong(AppConfig.walletText);
                                            tvProfLossNew.setText(" \u279D " + newPL);
                                            if (newPL > 0 || (newPL >= 0)) {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) { // book 2
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(newState.getRunner()));

                                        long oldPL = 0;
                                        if (newState.getProfitLoss() != null && !newState.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam2BookOld.setText(newState.getProfitLoss());
                                            oldPL = Math.round(Double.parseDouble(newState.getProfitLoss()));
                                        } else {
                                            tvTeam2BookOld.setText("0");
                                        }
                                        if (oldPL > 0 || (oldPL >= 0)) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            long oldPL1 = 0;
                                            if (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0")) {
                                                oldPL1 = Math.round(Double.parseDouble(tvTeam2BookOld.getText().toString()));
                                            }
                                            long oldPL2 = oldPL1 + Long.parseLong(AppConfig.profitText);
                                            tvTeam2BookNew.setText(" \u279D " + oldPL2);
                                            if (oldPL2 > 0 || (oldPL2 >= 0)) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }

                                    } else if (i == 1 || i == 2) { // book 3
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(newState.getRunner()));

                                        long oldPL = 0;
                                        if (newState.getProfitLoss() != null && !newState.getProfitLoss().equalsIgnoreCase("")) {
                                            tvTeam3BookOld.setText(newState.getProfitLoss());
                                            oldPL = Math.round(Double.parseDouble(newState.getProfitLoss()));
                                        } else {
                                            tvTeam3BookOld.setText("0");
                                        }
                                        if (oldPL > 0 || (oldPL >= 0)) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        }

                                        if (AppConfig.profitText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            long oldPL1 = 0;
                                            if (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0")) {
                                                oldPL1 = Math.round(Double.parseDouble(tvTeam3BookOld.getText().toString()));
                                            }
                                            long oldPL2 = oldPL1 + Long.parseLong(AppConfig.profitText);
                                            tvTeam3BookNew.setText(" \u279D " + oldPL2);
                                            if (oldPL2 > 0 || (oldPL2 >= 0)) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0L, 300L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Each setter clears and then refills in place, so code holding a reference to the list sees
     * the new contents. Passing the field itself empties it, and a null argument leaves it empty
     * before throwing.
     */
    public static void setPrimaryGroups(List<RunnerState> runnerStates) {
        cashOutBets.clear();
        cashOutBets.addAll(runnerStates);
    }
    public static void setSecondaryGroups(List<RunnerState> runnerStates) {
        activeBets2.clear();
        activeBets2.addAll(runnerStates);
    }
    public static void setSelections(List<FancyMarket> fancyMarkets) {
        selections.clear();
        selections.addAll(fancyMarkets);
    }
    public static void setOutcomes(List<FancyMarket> fancyMarkets) {
        matchedBets.clear();
        matchedBets.addAll(fancyMarkets);
    }
    /**
     * Fills fancyListN; setExtras is the one that fills currentRunners.
     */
    public static void setRunners(List<FancyMarket> fancyMarkets) {
        fancyListN.clear();
        fancyListN.addAll(fancyMarkets);
    }
    public static void setPrices(List<FancyMarket> fancyMarkets) {
        currentBets.clear();
        currentBets.addAll(fancyMarkets);
    }
    public static void setOffers(List<FancyMarket> fancyMarkets) {
        activeSelections.clear();
        activeSelections.addAll(fancyMarkets);
    }
    public static void setPreviews(List<FancyMarket> fancyMarkets) {
        newSelections.clear();
        newSelections.addAll(fancyMarkets);
    }
    public static void setExtras(List<FancyMarket> fancyMarkets) {
        currentRunners.clear();
        currentRunners.addAll(fancyMarkets);
    }
    /**
     * Fills backSelections.
     */
    public static void setMarkets(List<FancyMarket> fancyMarkets) {
        backSelections.clear();
        backSelections.addAll(fancyMarkets);
    }

    /**
     * i must be a valid index into runnerList, or get() throws before the sheet opens.
     * notionalStack and stackText fill the stake range line, and notionalProfit fills the
     * max-profit line.
     */
    public static void showPlaceBetSheet3(Context context,
                                          Activity activity,
                                          List<AmountEntry> amounts,
                                          int i,
                                          List<RunnerInfo> runnerList,
                                          String notionalStack,
                                          String stackText,
                                          String notionalProfit,
                                          InplayDetailsContract.View2 view2,
                                          String marketName) {
        // This debounce uses elapsedRealtime, which is monotonic and unaffected by clock changes.
        // An open within 1000 ms of the last open or place tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return; // ignore the click
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each open creates a new single-thread scheduler and stores it in the static field that
        // the dismiss listener shuts down.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clears the previous sheet's selection. selectedRate stays empty unless a side is preset
        // below. The empty lastBackRate2 and lastLayRate2 keep the first refresh from flashing.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // selectedIndex and runnerCount are later checked against settledBets to confirm that this
        // index still means this runner.
        selectedIndex = i;
        RunnerInfo runnerInfo = runnerList.get(i);
        runnerCount = runnerList.size();
        marketId = runnerInfo.getMarketId();

        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();


        // shutdown() stops new runs, awaitTermination with 0 returns at once, and shutdownNow()
        // cancels the periodic refresh. Without this the task keeps posting to the closed sheet's
        // views every 300 ms. It acts on whichever scheduler the static field holds when the sheet
        // closes.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
            // Resetting walletBalance to "0" makes the next sheet open with no preset stake and
            // with the amount grid and keypad shown.
            AppConfig.searchQuery = "";
            AppConfig.walletBalance = "0";
        });
        ConstraintLayout clTeam2 = view.findViewById(R.id.clBookTwo);
        TextView teamNo2Tv = view.findViewById(R.id.tvTeam2);
        TextView td2Tv = view.findViewById(R.id.tvTeam2BookOld);
        TextView rd2Tv = view.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clTeam3 = view.findViewById(R.id.clBookThree);
        TextView teamNo3Tv = view.findViewById(R.id.tvTeam3);
        TextView td3Tv = view.findViewById(R.id.tvTeam3BookOld);
        TextView rd3Tv = view.findViewById(R.id.tvTeam3BookNew);

        clTeam2.setVisibility(View.INVISIBLE);
        clTeam3.setVisibility(View.INVISIBLE);

        LinearLayout backLy = view.findViewById(R.id.ll_back);
        TextView backRatTv = view.findViewById(R.id.tv_back_rate);
        TextView backAmtTv = view.findViewById(R.id.tv_back_amount);

        LinearLayout layLy = view.findViewById(R.id.ll_lay);
        TextView layRatTv = view.findViewById(R.id.tv_lay_rate);
        TextView layAmtTv = view.findViewById(R.id.tv_lay_amount);
        TextView teamNameTv = view.findViewById(R.id.tv_team_one);

        TextView profitOldTextView = view.findViewById(R.id.tvProfLossOld);
        TextView profitNewTextView = view.findViewById(R.id.tvProfLossNew);
        TextView stackTv = view.findViewById(R.id.tvStackMinMax);
        TextView profitTv = view.findViewById(R.id.tvMaxProfit);

        ImageView incBackIv = view.findViewById(R.id.ivBackMinus);
        EditText backAmtEt = view.findViewById(R.id.tvBackCount);
        ImageView decBackIv = view.findViewById(R.id.ivBackPlus);
        incBackIv.setVisibility(View.INVISIBLE);
        decBackIv.setVisibility(View.INVISIBLE);

        ImageView incLayIv = view.findViewById(R.id.ivLayMinus);
        EditText layAmtEt = view.findViewById(R.id.tvLayCount);
        ImageView decLayIv = view.findViewById(R.id.ivLayPlus);

        RecyclerView myAmtRv = view.findViewById(R.id.rvMyAmount);
        View clKeyBoard = view.findViewById(R.id.clKeyBoard);

        FrameLayout flSuspended = view.findViewById(R.id.flSuspended);
        TextView tvSuspended = view.findViewById(R.id.tvSuspended);

        TextView cancelTv = view.findViewById(R.id.tvCancelBet);
        TextView placeTv = view.findViewById(R.id.tvPlaceBet);

        // toggleS true means the back side and false means the lay side. The same flag drives the
        // adapter side and which book the watchers update.
        String s = "lay";
        if (AppConfig.toggleS) {
            s = "back";
        }
        AppUtils.setupNumericKeypad(view, cancelTv, placeTv, incLayIv, decLayIv, backAmtEt, layAmtEt, context, "mo", s, "all");


        stackTv.setText("STAKE : " + notionalStack + " - " + stackText);
        profitTv.setText("MAX-PROFIT : " + notionalProfit);

        teamNameTv.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerInfo.getRunnerName()));
        double pBok = 0;
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // A missing profit shows 0. An unparseable value is shown as given but colored as zero,
        // and zero uses the profit color.
        if (runnerInfo.getProfitLoss() == null || runnerInfo.getProfitLoss().equals("")) {
            profitOldTextView.setText("" + 0);
        } else {
            profitOldTextView.setText(runnerInfo.getProfitLoss());
            try {
                pBok = Double.parseDouble(runnerInfo.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pBok > 0) {
            profitOldTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (pBok < 0) {
            profitOldTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            profitOldTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        profitNewTextView.setText("");
        rd2Tv.setText("");
        rd3Tv.setText("");
        // Missing, blank or "-" prices and sizes display as "0.00".
        backRatTv.setText(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().trim().equals("") || runnerInfo.getBackPrice().trim().equals("-") ? "0.00" : runnerInfo.getBackPrice());
        backAmtTv.setText(runnerInfo.getBackSize() == null || runnerInfo.getBackSize().trim().equals("") || runnerInfo.getBackSize().trim().equals("-") ? "0.00" : runnerInfo.getBackSize());
        layRatTv.setText(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().trim().equals("") || runnerInfo.getLayPrice().trim().equals("-") ? "0.00" : runnerInfo.getLayPrice());
        layAmtTv.setText(runnerInfo.getLaySize() == null || runnerInfo.getLaySize().trim().equals("") || runnerInfo.getLaySize().trim().equals("-") ? "0.00" : runnerInfo.getLaySize());

        // A walletBalance of "0" means no preset stake, so the amount grid and keypad are offered.
        // Any other value hides them.
        if (AppConfig.walletBalance.equals("0")) {
            myAmtRv.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        } else {
            myAmtRv.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        }
        // Amount chips are laid out six per row.
        myAmtRv.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        myAmtRv.setNestedScrollingEnabled(false);

        BetAmountAdapter betAmountAdapter = new BetAmountAdapter(context, amounts, layAmtEt, backAmtEt, placeTv, new androidx.fragment.app.Fragment(), "MO",AppConfig.toggleS ? "back" : "lay");
        myAmtRv.setAdapter(betAmountAdapter);
        String side = AppConfig.toggleS ? "back" : "lay";
        betAmountAdapter.setSide(side);

        // In this sheet backAmtEt holds the rate and layAmtEt holds the stake for both sides, and
        // the watchers and the place handler read them that way. The form is preset only when the
        // chosen side has data. Otherwise selectedRate stays empty and the place button refuses
        // the bet.
        if (AppConfig.toggleS) {
            if (runnerInfo.getBackSize() != null && !runnerInfo.getBackSize().trim().equals("") && !runnerInfo.getBackSize().trim().equals("-")) {
                try {
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    layAmtEt.setText("0");
                    selectedRate = runnerInfo.getBackPrice();
                    backAmtEt.setText(runnerInfo.getBackPrice());
                    selectionId = "" + runnerInfo.getSelectionId();
                    betType = "back";
                    runnerName = runnerInfo.getRunnerName();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            if (runnerInfo.getLayPrice() != null && !runnerInfo.getLayPrice().trim().equals("") && !runnerInfo.getLayPrice().trim().equals("-")) {
                try {
                    layAmtEt.setText("0");
                    betType = "lay";
                    selectedRate = runnerInfo.getLayPrice();
                    backAmtEt.setText(runnerInfo.getLayPrice());
                    runnerName = runnerInfo.getRunnerName();
                    selectionId = "" + runnerInfo.getSelectionId();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same alignment check as the place button, and the tap is ignored
                // when the live list is empty or a different length. A price of "", "-", "0" or
                // "0.00" also ignores the tap, so an empty side can't be picked.
                if (!settledBets.isEmpty() && settledBets.size() == runnerCount) {

                    RunnerInfo runnerInfo1 = settledBets.get(selectedIndex);

                    if (runnerInfo1.getBackPrice() != null && !runnerInfo1.getBackPrice().trim().equals("") && !runnerInfo1.getBackPrice().trim().equals("-") && !runnerInfo1.getBackPrice().trim().equals("0") && !runnerInfo1.getBackPrice().trim().equals("0.00")) {
                        try {

                            // Switching side restyles the form and the chips and resets the stake
                            // to "0", so the book restarts from zero.
                            if (!AppConfig.toggleS) {
                                AppConfig.toggleS = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            AppUtils.setupNumericKeypad(view, cancelTv, placeTv, incLayIv, decLayIv, backAmtEt, layAmtEt, context, "mo", "back", "all");
                            betAmountAdapter.setSide("back");
                            layAmtEt.setText("0");
                            selectedRate = runnerInfo1.getBackPrice();
                            backAmtEt.setText(runnerInfo1.getBackPrice());
                            // The selection id and name come from the runner captured at open,
                            // while the rate comes from the live entry at the same index.
                            selectionId = "" + runnerInfo.getSelectionId();
                            betType = "back";
                            runnerName = runnerInfo.getRunnerName();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        });

        layLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!settledBets.isEmpty() && settledBets.size() == runnerCount) {

                    RunnerInfo runnerInfo1 = settledBets.get(selectedIndex);

                    if (runnerInfo1.getLayPrice() != null && !runnerInfo1.getLayPrice().trim().equals("") && !runnerInfo1.getLayPrice().trim().equals("-") && !runnerInfo1.getLayPrice().trim().equals("0") && !runnerInfo1.getLayPrice().trim().equals("0.00")) {
                        try {

                            if (AppConfig.toggleS) {
                                AppConfig.toggleS = false;
                            }
                            AppUtils.setupNumericKeypad(view, cancelTv, placeTv, incLayIv, decLayIv, backAmtEt, layAmtEt, context, "mo", "lay", "all");
                            betAmountAdapter.setSide("lay");
                            layAmtEt.setText("0");
                            AppConfig.toggleS = false;
                            betType = "lay";
                            selectedRate = runnerInfo1.getLayPrice();
                            backAmtEt.setText(runnerInfo1.getLayPrice());
                            runnerName = runnerInfo.getRunnerName();
                            selectionId = "" + runnerInfo.getSelectionId();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        });

        layAmtEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake zeroes the book and the button for the current side.
                if (!layAmtEt.getText().toString().trim().equals("")) {
                    if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-"))) {
                        try {
                            double rate = Double.parseDouble(backAmtEt.getText().toString());
                            double r = Double.parseDouble(df.format(rate));
                            if (r > 1) {
                                // Profit is (rate - 1) * stake, rounded to two places. For
                                // example, rate 1.85 and stake 100 give 85.0. A rate at or below 1
                                // leaves the book and the button untouched. On the back side the
                                // button shows this profit; on the lay side it shows the stake.
                                double totalProfit = (double) (r - 1.0) * (double) Double.parseDouble(layAmtEt.getText().toString());
                                double tprofit = Double.parseDouble(df.format(totalProfit));
                                if (AppConfig.toggleS) {
                                    AppUtils.setPlValues(String.valueOf(tprofit), layAmtEt.getText().toString());
                                    AppUtils.setPlaceBetText(placeTv, "" + tprofit);
                                } else {
                                    AppUtils.setPlValuesSwapped(String.valueOf(tprofit), layAmtEt.getText().toString());
                                    AppUtils.setPlaceBetText(placeTv, layAmtEt.getText().toString());
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(placeTv, "0");
                }
            }
        });

        backAmtEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes with the new rate and the current stake. An empty or "-" rate zeroes
                // the book and the button.
                if (!backAmtEt.getText().toString().equals("") && !backAmtEt.getText().toString().equals("-")) {
                    try {

                        double rate = Double.parseDouble(backAmtEt.getText().toString());
                        double r = Double.parseDouble(df.format(rate));
                        if (r > 1) {

                            double totalProfit = (double) (r - 1.0) * (double) Double.parseDouble(layAmtEt.getText().toString());
                            double tprofit = Double.parseDouble(df.format(totalProfit));

                            if (AppConfig.toggleS) {
                                AppUtils.setPlaceBetText(placeTv, "" + tprofit);
                                AppUtils.setPlValues(String.valueOf(tprofit), layAmtEt.getText().toString());
                            } else {
                                AppUtils.setPlaceBetText(placeTv, layAmtEt.getText().toString());
                                AppUtils.setPlValuesSwapped(String.valueOf(tprofit), layAmtEt.getText().toString());
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    if (AppConfig.toggleS) {
                        AppUtils.setPlValues("0", "0");
                    } else {
                        AppUtils.setPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(placeTv, "0");
                }
            }
        });

        // This runs after both watchers are attached, so the preset stake from walletBalance fires
        // the stake watcher at once and fills the book and the place button. If it ran before the
        // watchers, the sheet would open with a stake but no book. A walletBalance of "0" gives a
        // profit of 0.
        layAmtEt.setText(AppConfig.walletBalance);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.resetBetState();
                layAmtEt.setText("0");
                bottomSheetDialog.dismiss();
            }
        });

        placeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This shares lastClickTime with opening the sheet, so a place tap within 1000 ms
                // of the open or of the previous place tap is dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return; // ignore the click
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The live list must still line up with the runner list the sheet was opened with,
                // so that selectedIndex picks the same runner. When it doesn't, the tap does
                // nothing.
                if (!settledBets.isEmpty() && settledBets.size() == runnerCount) {
                    RunnerInfo runnerInfo1 = settledBets.get(selectedIndex);

                    // A suspended runner is refused on tap even if the overlay has not refreshed
                    // yet.
                    if (runnerInfo1.getSuspended() == 1 || runnerInfo1.getStatusApi() == 1) {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                        return;
                    }
                    double rate = 0;
                    try {
                        // An empty, "-", "0.00" or unparseable rate stays 0 and fails the 1.01
                        // floor below.
                        if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-") || backAmtEt.getText().toString().equals("0.00"))) {
                            double rate1 = Double.parseDouble(backAmtEt.getText().toString());
                            rate = Double.parseDouble(df.format(rate1));
                        }
                    } catch (Exception exception) {
                    }

                    if (rate >= 1.01) {
                        double tprofit = 0;
                        try {
                            if (!(layAmtEt.getText().toString().trim().equals("") || layAmtEt.getText().toString().trim().equals("-"))) {
                                tprofit = Double.parseDouble(layAmtEt.getText().toString());
                            }
                        } catch (Exception exception) {
                        }
                        if (tprofit > 0) {
                            if (AppUtils.isNetworkConnected(context)) {
                                // selectedRate is non-empty only after a side was preset at open
                                // or chosen by tapping a price. Before that, the bet is refused.
                                if (selectedRate != null && !selectedRate.equals("")) {

                                    String amount = layAmtEt.getText().toString();
                                    // From here selectedRate is replaced by the rate currently
                                    // displayed for the side. So pkrate carries the live market
                                    // rate, while pkprice carries the rate in the entry field. Any
                                    // betType other than "back" or "lay" sends "0".
                                    if (betType.equals("back")) {
                                        if (backRatTv.getText().toString().trim().equals("") || backRatTv.getText().toString().trim().equals("-")) {
                                            selectedRate = "0";
                                        } else {
                                            selectedRate = backRatTv.getText().toString();
                                        }
                                    } else {
                                        if (betType.equals("lay")) {
                                            if (layRatTv.getText().toString().trim().equals("") || layRatTv.getText().toString().trim().equals("-")) {
                                                selectedRate = "0";
                                            } else {
                                                selectedRate = layRatTv.getText().toString();
                                            }
                                        } else {
                                            selectedRate = "0";
                                        }
                                    }
                                    JsonObject params = new JsonObject();
                                    params.addProperty(context.getString(R.string.pksize), amount);
                                    params.addProperty(context.getString(R.string.pkprice), backAmtEt.getText().toString());
                                    params.addProperty(context.getString(R.string.pkrunner), runnerName);
                                    params.addProperty(context.getString(R.string.pkbettype), betType);
                                    params.addProperty(context.getString(R.string.pkmtype), runnerInfo1.getMType());
                                    params.addProperty(context.getString(R.string.pkmarketid), runnerInfo1.getMarketId());
                                    params.addProperty(context.getString(R.string.pkeventid), runnerInfo1.getEventId());
                                    params.addProperty(context.getString(R.string.pkselectionid), selectionId);
                                    params.addProperty(context.getString(R.string.pkrate), selectedRate);
                                    params.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                    params.addProperty(context.getString(R.string.pkmarketname), marketName);
                                    params.addProperty(context.getString(R.string.pksportsid), runnerInfo1.getSportId());

                                    // Per-runner book data is attached only when a preset stake
                                    // was supplied. With the default "0" the request carries no
                                    // cashOutData.
                                    if (!AppConfig.walletBalance.equals("0")) {
                                        JsonArray cashoutArray = new JsonArray();
                                        for (int o = 0; o < settledBets.size(); o++) {
                                            JsonObject obj = new JsonObject();

                                            String back = BookUtils.zeroIfEmpty(settledBets.get(o).getBackPrice());
                                            String lay = BookUtils.zeroIfEmpty(settledBets.get(o).getLayPrice());

                                            obj.addProperty("backprice", back);
                                            obj.addProperty("layprice", lay);
                                            obj.addProperty("marketId", settledBets.get(o).getMarketId());
                                            obj.addProperty("selectionId", settledBets.get(o).getSelectionId());
                                            obj.addProperty("profit_loss", (settledBets.get(o).getProfitLoss() == null || settledBets.get(o).getProfitLoss().isEmpty()) ? "0" : settledBets.get(o).getProfitLoss());
                                            obj.addProperty("runnerName", settledBets.get(o).getRunnerName());
                                            cashoutArray.add(obj);
                                        }
                                        params.add("cashOutData", cashoutArray);
                                    }
                                    view2.showNotification(PrefsManager.getToken(), PrefsManager.getEventSlug(), params);
                                    // dismiss() runs the dismiss listener, which stops the refresh
                                    // task and resets walletBalance to "0". Resetting the stake
                                    // fires the watcher with a zero update, and resetBetState runs
                                    // last so the book ends empty.
                                    bottomSheetDialog.dismiss();
                                    layAmtEt.setText("0");
                                    AppUtils.resetBetState();
                                } else {
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                            }
                        } else {
                            Toasts.showShortFailureToast(activity, context.getString(R.string.amount_error));
                        }
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.rate_error));
                    }
                }
            }
        });

        incBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-"))) {

                    try {
                        double rate = Double.parseDouble(backAmtEt.getText().toString());
                        double r = Double.parseDouble(df.format(rate));
                        // Steps the rate down by 0.01, never below 1.01; at 1.01 the tap does
                        // nothing. The df round trip drops the binary error from the subtraction,
                        // so 1.85 shows as 1.84.
                        if (r > 1.01) {
                            double backLay = r - 0.01;
                            double backLay2 = Double.parseDouble(df.format(backLay));
                            backAmtEt.setText("" + backLay2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        decBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(backAmtEt.getText().toString().equals("") || backAmtEt.getText().toString().equals("-"))) {
                    try {
                        double rate = Double.parseDouble(backAmtEt.getText().toString());
                        double r = Double.parseDouble(df.format(rate));
                        // Steps the rate up by 0.01 with no upper bound, rounded through df the
                        // same way.
                        double backLay = r + 0.01;
                        double backLay2 = Double.parseDouble(df.format(backLay));
                        backAmtEt.setText("" + backLay2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Refreshes every 300 ms, starting with no delay. The work is posted to the UI thread
            // because it touches views.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // When the live list is empty or no longer matches the runner count,
                            // the sheet reports the bet as cancelled and closes.
                            if (!settledBets.isEmpty() && runnerCount == settledBets.size()) {
                                RunnerInfo runnerInfo = settledBets.get(selectedIndex);

                                backRatTv.setText(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().trim().equals("") || runnerInfo.getBackPrice().trim().equals("-") ? "0.00" : runnerInfo.getBackPrice());
                                backAmtTv.setText(runnerInfo.getBackSize() == null || runnerInfo.getBackSize().trim().equals("") || runnerInfo.getBackSize().trim().equals("-") ? "0.00" : runnerInfo.getBackSize());

                                // The first tick only records the rate. Later ticks flash the back
                                // box whenever the price string changes, and null and "" count as
                                // the same empty value.
                                if (!lastBackRate2.equals("")) {
                                    if (!lastBackRate2.equals(runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("") ? "" : runnerInfo.getBackPrice())) {
                                        AppUtils.blinkBackDark(context, backLy);
                                    }
                                    lastBackRate2 = runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("") ? "" : runnerInfo.getBackPrice();
                                } else {

                                    lastBackRate2 = runnerInfo.getBackPrice() == null || runnerInfo.getBackPrice().equals("") ? "" : runnerInfo.getBackPrice();
                                }

                                layRatTv.setText(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().trim().equals("") || runnerInfo.getLayPrice().trim().equals("-") ? "0.00" : runnerInfo.getLayPrice());
                                layAmtTv.setText(runnerInfo.getLaySize() == null || runnerInfo.getLaySize().trim().equals("") || runnerInfo.getLaySize().trim().equals("-") ? "0.00" : runnerInfo.getLaySize());

                                // The lay box follows the same rule: record on the first tick,
                                // flash on any later change.
                                if (!lastLayRate2.equals("")) {
                                    if (!lastLayRate2.equals(runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("") ? "" : runnerInfo.getLayPrice())) {
                                        AppUtils.blinkBackLay(context, layLy);
                                    }
                                    lastLayRate2 = runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("") ? "" : runnerInfo.getLayPrice();
                                } else {
                                    lastLayRate2 = runnerInfo.getLayPrice() == null || runnerInfo.getLayPrice().equals("") ? "" : runnerInfo.getLayPrice();
                                }

                                // The overlay follows the same suspended flags that the place
                                // button checks on tap.
                                if (runnerInfo.getSuspended() == 1 || runnerInfo.getStatusApi() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    flSuspended.setVisibility(View.GONE);
                                }

                                // The third book row is shown only when there are more than two
                                // runners. Runners after index 2 get no row.
                                if (settledBets.size() > 2) {
                                    clTeam3.setVisibility(View.VISIBLE);
                                } else {
                                    clTeam3.setVisibility(View.GONE);
                                }

                                for (int j = 0; j < settledBets.size(); j++) {
                                    RunnerInfo runnerInfo1 = settledBets.get(j);

                                    if (j == selectedIndex) {
                                        double amount = 0;

                                        // A profitText of "0" blanks every projected value. The
                                        // selected runner's projection adds walletText to the book
                                        // in profitOldTextView, which is set at open and not
                                        // refreshed here. The other runners add profitText.
                                        if (AppConfig.profitText.equals("0")) {
                                            profitNewTextView.setText("");
                                            profitNewTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {

                                            if (!(profitOldTextView.getText().toString().equals("") || profitOldTextView.getText().toString().equals("0"))) {
                                                amount = Double.parseDouble(profitOldTextView.getText().toString());
                                            }
                                            double am = Double.parseDouble(AppConfig.walletText) + amount;
                                            am = BookUtils.roundToTwoDecimals(am);
                                            profitNewTextView.setText(" ➝ " + am);

                                            if (am > 0) {
                                                profitNewTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (am < 0) {
                                                profitNewTextView.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                profitNewTextView.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                        continue;
                                    }

                                    // The two other runners fill row 2 then row 3 in index order.
                                    // If runner 0 is selected, runners 1 and 2 go to rows 2 and 3.
                                    // If runner 1 is selected, runners 0 and 2 go there, and if
                                    // runner 2 is selected, runners 0 and 1.
                                    if (j == 0 || (j == 1 && selectedIndex != 2)) {
                                        clTeam2.setVisibility(View.VISIBLE);
                                        teamNo2Tv.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerInfo1.getRunnerName()));
                                        double pts = 0;
                                        if (runnerInfo1.getProfitLoss() == null || runnerInfo1.getProfitLoss().equalsIgnoreCase("")) {
                                            td2Tv.setText("0");
                                        } else {
                                            td2Tv.setText(runnerInfo1.getProfitLoss());
                                            pts = Double.parseDouble(runnerInfo1.getProfitLoss());
                                        }
                                        if (pts > 0) {
                                            td2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (pts < 0) {
                                            td2Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            td2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.profitText.equals("0")) {
                                            rd2Tv.setText("");
                                            rd2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {

                                            double amount = 0;
                                            // A book of "" or "0" counts as no change. For
                                            // example, a book of 50 with profitText -20 projects
                                            // 30 in the loss-free color.
                                            if (!(td2Tv.getText().toString().equals("") || td2Tv.getText().toString().equals("0"))) {
                                                amount = Double.parseDouble(td2Tv.getText().toString());
                                            }
                                            double am = Double.parseDouble(AppConfig.profitText) + amount;
                                            am = BookUtils.roundToTwoDecimals(am);
                                            rd2Tv.setText(" ➝ " + am);
                                            if (am > 0) {
                                                rd2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (am < 0) {
                                                rd2Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                rd2Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if ((j == 1 && selectedIndex == 2) || j == 2) {
                                        clTeam3.setVisibility(View.VISIBLE);
                                        teamNo3Tv.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(runnerInfo1.getRunnerName()));
                                        double pts = 0;
                                        if (runnerInfo1.getProfitLoss() == null || runnerInfo1.getProfitLoss().equalsIgnoreCase("")) {
                                            td3Tv.setText("0");
                                        } else {
                                            td3Tv.setText(runnerInfo1.getProfitLoss());
                                            pts = Double.parseDouble(runnerInfo1.getProfitLoss());
                                        }
                                        if (pts > 0) {
                                            td3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (pts < 0) {
                                            td3Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            td3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.profitText.equals("0")) {
                                            rd3Tv.setText("");
                                            rd3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            double amount = 0;
                                            if (!(td3Tv.getText().toString().equals("") || td3Tv.getText().toString().equals("0"))) {
                                                amount = Double.parseDouble(td3Tv.getText().toString());
                                            }
                                            double am = Double.parseDouble(AppConfig.profitText) + amount;
                                            am = BookUtils.roundToTwoDecimals(am);
                                            rd3Tv.setText(" ➝ " + am);

                                            if (am > 0) {
                                                rd3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (am < 0) {
                                                rd3Tv.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                rd3Tv.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
