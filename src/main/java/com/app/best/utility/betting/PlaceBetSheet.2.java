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
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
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

public class PlaceBetSheet {
    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();
    public static List<RunnerState> activeBets2 = new ArrayList<>();
    public static List<FancyMarket> selections = new ArrayList<>();
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    public static ScheduledExecutorService scheduler;
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";

    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";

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
        tvTeamOne.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));

        // plLoss stays 0 when the text does not parse, which colours the old P/L as profit.
        double plLoss=0;
        DecimalFormat df = new DecimalFormat("#.##"); // For 2 decimals round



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
                new androidx.fragment.app.e(),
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
                notificationModel.a(context.getString(R.string.pksize), amount);
                notificationModel.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                notificationModel.a(context.getString(R.string.pkrunner), runnerName);
                notificationModel.a(context.getString(R.string.pkbettype), betType);
                notificationModel.a(context.getString(R.string.pkmtype), runnerUpdate.getMType());
                notificationModel.a(context.getString(R.string.pkmarketid), runnerUpdate.getMarketId());

                notificationModel.a(context.getString(R.string.pkeventid), runnerUpdate.getEventId());
                notificationModel.a(context.getString(R.string.pkselectionid), selectionId);
                notificationModel.a(context.getString(R.string.pkrate), selectedRate);
                notificationModel.a(context.getString(R.string.pkeventname), AppConfig.userName);
                notificationModel.a(context.getString(R.string.pkmarketname), marketname);
                notificationModel.a(context.getString(R.string.pksportsid), runnerUpdate.getSportId());

                // Only when walletBalance is not "0" is a snapshot of every runner's prices and
                // P/L attached. Missing prices go through priceOrZero, and a missing P/L is sent
                // as "0".
                if (!AppConfig.walletBalance.equals("0")) {
                    com.google.gson.JsonArray cashOutData = new com.google.gson.JsonArray();
                    for (int i = 0; i < pendingBets.size(); i++) {
                        JsonObject object = new JsonObject();
                        object.a("backprice", BookUtils.priceOrZero(pendingBets.get(i).getBackPrice()));
                        object.a("layprice", BookUtils.priceOrZero(pendingBets.get(i).getLayPrice()));
                        object.a("marketId", pendingBets.get(i).getMarketId());
                        object.a("selectionId", pendingBets.get(i).getSelectionId());
                        object.a("profit_loss", pendingBets.get(i).getProfitLoss() != null && !pendingBets.get(i).getProfitLoss().isEmpty() ? pendingBets.get(i).getProfitLoss() : "0");
                        object.a("runnerName", pendingBets.get(i).getRunnerName());
                        cashOutData.a(object);
                    }
                    notificationModel.a("cashOutData", cashOutData);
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
            scheduler.scheduleAtFixedRate(() -> {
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
                                    tvTeam2.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));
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
                                    tvTeam3.setText(org.apache.commons.c.a_2.a(runner.getRunnerName()));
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
}
