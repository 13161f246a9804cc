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
import com.app.best.ui.favorites.FavoritesPresenter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FancyBetSheet2 {

    /**
     * These lists and fields are static, so only one sheet's state exists at a time. Opening a new
     * sheet overwrites the previous one's state.
     */
    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    /**
     * The sheet reads marketRows as the live market. Its size must equal runnerCount for any
     * update or bet to go through.
     */
    public static List<RunnerState> marketRows = new ArrayList<>();

    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();
    public static List<FancyMarket> layRunners = new ArrayList<>();
    public static List<FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<FancyMarket> activeItems = new ArrayList<>();
    public static List<FancyMarket> adapterRows = new ArrayList<>();
    public static List<RunnerState> cashOutRows = new ArrayList<>();
    public static List<RunnerInfo> backOddsList = new ArrayList<>();
    public static List<RunnerInfo> betRowsO = new ArrayList<>();
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate = "";
    public static String lastLayPrice = "";
    public static ScheduledExecutorService refreshExecutor;

    public static String selectedRate = "", selectionId = "", betType = "", runnerName = "";

    public static void showPlaceBetSheet(Context context, Activity activity, List<AmountEntry> amountEntryArrayList, List<RunnerState> betRows, int position,String minimumRate,String notional,String maximum,FavoritesPresenter presenter,String eventName,String marketName) {
        // This one-second debounce shares lastClickTime with the place-bet button, so a place-bet
        // tap within one second of opening the sheet is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Each opening starts a fresh single-thread scheduler for the 300 ms refresh. The dismiss
        // listener stops whichever scheduler this field holds at that time.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // The static selection fields are cleared so a bet from an earlier sheet cannot be
        // submitted from this one.
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayPrice = "";
        lastBackRate = "";

        // Both flags are reset on every opening, and the back button resets them again.
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = position;
        // position must be a valid index into betRows. It becomes selectedIndex for every later
        // lookup in marketRows.
        RunnerState r=betRows.get(position);
        runnerCount = betRows.size();
        marketId = r.getMarketId();
        View v = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(v);
        // Outside taps do not close the sheet; cancel, place bet or system back do, and each runs
        // the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                        refreshExecutor.shutdown();
                        // A zero timeout makes awaitTermination return at once. shutdownNow then
                        // interrupts a tick that is still running, and the interruption is
                        // swallowed.
                        refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                        refreshExecutor.shutdownNow();
                    }
                } catch (InterruptedException ignored) {
                }
                // Resetting walletBalance to "0" matters on the next opening. That value decides
                // keypad visibility, the initial stake and whether cashOutData is sent.
                AppConfig.lastMarketId = "";
                AppConfig.walletBalance="0";
            }
        });

        v.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo = v.findViewById(R.id.clBookTwo);
        TextView tvTeam2 = v.findViewById(R.id.tvTeam2);
        TextView tvTeam2BookOld = v.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2BookNew = v.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout clBookThree = v.findViewById(R.id.clBookThree);
        TextView tvTeam3 = v.findViewById(R.id.tvTeam3);
        TextView tvTeam3BookOld = v.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3BookNew = v.findViewById(R.id.tvTeam3BookNew);
        // INVISIBLE keeps the space of the book rows until the refresh fills them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = v.findViewById(R.id.ll_back);
        TextView tvBackRate = v.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = v.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = v.findViewById(R.id.ll_lay);
        TextView tvLayRate = v.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = v.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = v.findViewById(R.id.tv_team_one);
        TextView tvProfLossOld = v.findViewById(R.id.tvProfLossOld);
        TextView tvProfLossNew = v.findViewById(R.id.tvProfLossNew);
        TextView tvStackMinMax = v.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = v.findViewById(R.id.tvMaxProfit);
        // In this sheet tvBackCount holds the price and tvLayCount holds the stake; the place-bet
        // payload sends tvLayCount as the size and tvBackCount as the price and rate.
        EditText tvBackCount = v.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = v.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = v.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = v.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = v.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = v.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        RecyclerView rvMyAmount = v.findViewById(R.id.rvMyAmount);
        View clKeyBoard = v.findViewById(R.id.clKeyBoard);
        TextView tvCancelBet = v.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = v.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended = v.findViewById(R.id.flSuspended);
        TextView tvSuspended = v.findViewById(R.id.tvSuspended);

        // AppConfig.loggedIn acts here as the back/lay switch: true means back, false means lay.
        // The text watcher and the place-bet amount read the same flag, and the back and lay
        // buttons flip it.
        String marketType = "lay";
        if (AppConfig.loggedIn)
            marketType = "back";

        AppUtils.setupNumericKeypad(v, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", marketType, "all");
        tvStackMinMax.setText("STAKE : " + minimumRate + " - " + notional);
        tvMaxProfit.setText("MAX-PROFIT : " + maximum);
        tvTeamOne.setText(org.apache.commons.c.a_2.a(r.getRunner()));

        DecimalFormat df = new DecimalFormat("#.##");
         double pl = 0;
        // An unparseable profit/loss keeps pl at 0, and zero is coloured like a profit.
        if (r.getProfitLoss() != null && !r.getProfitLoss().equals("")) {
            tvProfLossOld.setText(r.getProfitLoss());
            try {
                pl = Double.parseDouble(r.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvProfLossOld.setText("0");
        }
        if (pl > 0) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        } else if (pl < 0) {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProfLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvProfLossNew.setText("");
        tvTeam2BookNew.setText("");
        tvTeam3BookNew.setText("");
        String back = "0.00";
        // A null, blank or "-" value is shown as "0.00". The same variable is reused for all four
        // price and size fields.
        if (r.getBackPrice() != null && !r.getBackPrice().trim().equals("") && !r.getBackPrice().trim().equals("-")) {
            back = r.getBackPrice();
        }
        tvBackRate.setText(back);
        back = "0.00";
        if (r.getBackSize() != null && !r.getBackSize().trim().equals("") && !r.getBackSize().trim().equals("-")) {
            back = r.getBackSize();
        }
        tvBackAmount.setText(back);
        back = "0.00";
        if (r.getLayPrice() != null && !r.getLayPrice().trim().equals("") && !r.getLayPrice().trim().equals("-")) {
            back = r.getLayPrice();
        }
        tvLayRate.setText(back);
        back = "0.00";
        if (r.getLaySize() != null && !r.getLaySize().trim().equals("") && !r.getLaySize().trim().equals("-")) {
            back = r.getLaySize();
        }
        tvLayAmount.setText(back);
        // A non-zero walletBalance hides the quick-amount grid and keypad.
        if (!AppConfig.walletBalance.equals("0")) {
            rvMyAmount.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        } else {
            rvMyAmount.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }
        // Quick amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        BetAmountAdapter amountAdapter =new BetAmountAdapter(context, amountEntryArrayList, tvLayCount, tvBackCount, tvPlaceBet,new androidx.fragment.app.e(),"MSMO","");
        rvMyAmount.setAdapter(amountAdapter);
        amountAdapter.setBetType(AppConfig.loggedIn ? "back" : "lay");
        try {
            if (AppConfig.loggedIn) {
                // A price is preselected only when it is non-blank and not "0". Otherwise
                // selectedRate stays "" and placing the bet reports run_changed until back or lay
                // is tapped.
                if (r.getBackPrice() != null && !r.getBackPrice().trim().equals("") && !r.getBackPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    selectedRate = r.getBackPrice();
                    tvBackCount.setText(r.getBackPrice());
                    selectionId = r.getSecId() + "";
                    betType = "back";
                    runnerName = r.getRunner();
                }
            } else {
                if (r.getLayPrice() != null && !r.getLayPrice().trim().equals("") && !r.getLayPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    betType = "lay";
                    selectedRate = r.getLayPrice();
                    tvBackCount.setText(r.getLayPrice());
                    runnerName = r.getRunner();
                    selectionId = r.getSecId() + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rate comes from the live row; selection id and runner name stay those of the opened row
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live row is read only while marketRows is non-empty and has as many rows as
                // the list the sheet was opened with, so selectedIndex still points at the same
                // slot. Otherwise the tap does nothing.
                if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                    RunnerState row = marketRows.get(selectedIndex);
                    if (row.getBackPrice() != null && !row.getBackPrice().trim().equals("") &&
                            !row.getBackPrice().trim().equals("0") && !row.getBackPrice().trim().equals("00")) {
                        try {
                            if (!AppConfig.loggedIn) {
                                // Setting the flag here makes the stake watcher switch to the back
                                // formula on the next stake change.
                                AppConfig.loggedIn = true;
                            }
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;

                            AppUtils.setupNumericKeypad(v, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
                            amountAdapter.setBetType("back");

                            tvLayCount.setText("0");
                            selectedRate = row.getBackPrice();
                            tvBackCount.setText(row.getBackPrice());
                            selectionId = r.getSecId() + "";
                            betType = "back";
                            runnerName = r.getRunner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                    RunnerState row = marketRows.get(selectedIndex);
                    if (row.getLayPrice() != null && !row.getLayPrice().trim().equals("") &&
                            !row.getLayPrice().trim().equals("0") && !row.getLayPrice().trim().equals("00")) {
                        try {
                            if (AppConfig.loggedIn) {
                                // Clearing the flag makes the stake watcher put the stake itself
                                // on the place-bet button and feed the lay book.
                                AppConfig.loggedIn = false;
                            }
                            tvLayCount.setText("0");

                            AppUtils.setupNumericKeypad(v, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "lay", "all");
                            amountAdapter.setBetType("lay");

                            betType = "lay";
                            selectedRate = row.getLayPrice();
                            tvBackCount.setText(row.getLayPrice());
                            runnerName = r.getRunner();
                            selectionId = r.getSecId() + "";
                        } catch (Exception e) {
                            e.printStackTrace();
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

                // An empty stake resets the active book and the button amount to 0. A price that
                // is blank, "-" or not above zero leaves them unchanged, and parse errors are only
                // logged.
                if (!tvLayCount.getText().toString().trim().equals("")) {

                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double p = Double.parseDouble(tvBackCount.getText().toString());
                            if (p > 0) {
                                // The amount is price times stake over 100, rounded to at most two
                                // decimals by df. For example, price 85 and stake 250 give 212.5.
                                // A back bet shows this amount on the button; a lay bet shows the
                                // stake itself.
                                double r = ((p * Double.parseDouble(tvLayCount.getText().toString())) / 100);
                                double rounded = Double.parseDouble(df.format(r));
                                if (AppConfig.loggedIn) {
                                    AppUtils.setPlaceBetAmount(tvPlaceBet, rounded + "");
                                    AppUtils.updateBackBook(String.valueOf(rounded),tvLayCount.getText().toString());
                                } else {
                                    AppUtils.setPlaceBetAmount(tvPlaceBet, tvLayCount.getText().toString());
                                    AppUtils.updateLayBook(String.valueOf(rounded),tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.loggedIn) {
                        AppUtils.updateBackBook("0","0");
                    } else {
                        AppUtils.updateLayBook("0","0");
                    }
                    AppUtils.setPlaceBetAmount(tvPlaceBet, "0");
                }

            }
        });
        // The initial stake is set only after the watcher is attached, so the watcher runs once
        // now and fills the place-bet amount and books from walletBalance.
        tvLayCount.setText(AppConfig.walletBalance);
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the stake to "0" runs the watcher once more before the sheet is
                // dismissed.
                AppUtils.resetBetState();
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-internet message is the default; any check below that fails replaces it
                // before the toast.
                String error = context.getString(R.string.error_internet);
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkAvailable(context)) {
                    // A size mismatch between marketRows and the opened list returns without any
                    // toast.
                    if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                        RunnerState r = marketRows.get(selectedIndex);
                        // A missing row, a running ball or a suspended market cancels the bet, and
                        // the toast shows bet_canceled.
                        if (r == null || r.getBallRunning() == 1 || r.getSuspended() == 1) {
                            error = context.getString(R.string.bet_canceled);
                        } else if (selectedRate == null || selectedRate.equals("") || selectedRate.equals("0")) {
                            error = context.getString(R.string.run_changed);
                        } else {
                            if (r.getBallRunning() == 1 || r.getSuspended() == 1) {
                                error = context.getString(R.string.bet_canceled);
                            } else {
                                String currentRate = "";
                                if (betType.equals("back")) {
                                    currentRate = r.getBackPrice();
                                } else if (betType.equals("lay")) {
                                    currentRate = r.getLayPrice();
                                }
                                String rate = tvLayCount.getText().toString();
                                JsonObject inputs = new JsonObject();
                                inputs.addProperty(context.getString(R.string.pksize), rate);
                                inputs.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                inputs.addProperty(context.getString(R.string.pkrunner), runnerName);
                                inputs.addProperty(context.getString(R.string.pkbettype), betType);
                                inputs.addProperty(context.getString(R.string.pkmtype), r.getMType());
                                inputs.addProperty(context.getString(R.string.pkmarketid), r.getMarketId());
                                inputs.addProperty(context.getString(R.string.pkeventid), r.getEventId());
                                inputs.addProperty(context.getString(R.string.pkselectionid), r.getSecId());
                                inputs.addProperty(context.getString(R.string.pkrate), tvBackCount.getText().toString());
                                inputs.addProperty(context.getString(R.string.pkeventname), eventName);
                                inputs.addProperty(context.getString(R.string.pkmarketname), marketName);
                                inputs.addProperty(context.getString(R.string.pksportsid), r.getSportId());

                                // Only when walletBalance is not "0" is the whole market attached
                                // as cashOutData. Empty prices become zero and an empty
                                // profit/loss becomes "0".
                                if (!AppConfig.walletBalance.equals("0")) {
                                    JsonArray cashOutData = new JsonArray();
                                    for (int i = 0; i < marketRows.size(); i++) {
                                        JsonObject newInputs = new JsonObject();
                                        newInputs.addProperty("backprice", BookUtils.zeroIfEmpty(marketRows.get(i).getBackPrice()));
                                        newInputs.addProperty("layprice", BookUtils.zeroIfEmpty(marketRows.get(i).getLayPrice()));
                                        newInputs.addProperty("marketId", marketRows.get(i).getMarketId());
                                        newInputs.addProperty("selectionId", marketRows.get(i).getSecId());
                                        if (marketRows.get(i).getProfitLoss() != null && !marketRows.get(i).getProfitLoss().isEmpty()) {
                                            newInputs.addProperty("profit_loss", marketRows.get(i).getProfitLoss());
                                        } else {
                                            newInputs.addProperty("profit_loss", "0");
                                        }
                                        newInputs.addProperty("runnerName", marketRows.get(i).getRunner());
                                        cashOutData.add(newInputs);
                                    }
                                    inputs.add("cashOutData", cashOutData);
                                }

                                // After submitting, the sheet closes and the bet state resets. The
                                // return skips the error toast.
                                presenter.toggleFavorite(PrefsManager.getToken(), PrefsManager.getEventSlug(), inputs);
                                dialog.dismiss();
                                tvLayCount.setText("0");
                                AppUtils.resetBetState();
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
                Toasts.showError(activity, error);
            }
        });

        // Refresh rates, suspension state and books of the other runners every 300 ms while the sheet is open
        if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
            // Ticks start at once and repeat every 300 ms. Each tick posts its view updates to the
            // UI thread, since the scheduler thread must not touch the views.
            refreshExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!marketRows.isEmpty() && runnerCount == marketRows.size()) {
                                RunnerState r = marketRows.get(selectedIndex);

                                String back = "0.00";
                                if (r.getBackPrice() != null && !r.getBackPrice().trim().equals("") && !r.getBackPrice().trim().equals("-"))
                                    back = r.getBackPrice();
                                tvBackRate.setText(back);
                                back = "0.00";
                                if (r.getBackSize() != null && !r.getBackSize().trim().equals("") && !r.getBackSize().trim().equals("-"))
                                    back = r.getBackSize();
                                tvBackAmount.setText(back);

                                // The first tick only records the price. A highlight fires only
                                // when a later tick sees a price different from a non-empty
                                // recorded one.
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals(r.getBackPrice() == null || r.getBackPrice().equals("") ? "" : r.getBackPrice()))
                                        AppUtils.highlightBackChange(context, llBack);
                                    lastBackRate = r.getBackPrice() == null || r.getBackPrice().equals("") ? "" : r.getBackPrice();
                                } else {
                                    lastBackRate = r.getBackPrice() == null || r.getBackPrice().equals("") ? "" : r.getBackPrice();
                                }

                                back = "0.00";
                                if (r.getLayPrice() != null && !r.getLayPrice().trim().equals("") && !r.getLayPrice().trim().equals("-"))
                                    back = r.getLayPrice();
                                tvLayRate.setText(back);
                                back = "0.00";
                                if (r.getLaySize() != null && !r.getLaySize().trim().equals("") && !r.getLaySize().trim().equals("-"))
                                    back = r.getLaySize();
                                tvLayAmount.setText(back);

                                if (!lastLayPrice.equals("")) {
                                    if (!lastLayPrice.equals(r.getLayPrice() == null || r.getLayPrice().equals("") ? "" : r.getLayPrice()))
                                        AppUtils.highlightLayChange(context, llLay);
                                    lastLayPrice = r.getLayPrice() == null || r.getLayPrice().equals("") ? "" : r.getLayPrice();
                                } else {
                                    lastLayPrice = r.getLayPrice() == null || r.getLayPrice().equals("") ? "" : r.getLayPrice();
                                }

                                // Suspension takes precedence over ball running. The overlay hides
                                // only when neither applies.
                                if (r.getSuspended() == 1) {
                                    flSuspended.setVisibility(View.VISIBLE);
                                    tvSuspended.setText("Suspended");
                                } else {
                                    if (r.getBallRunning() != 1) {
                                        flSuspended.setVisibility(View.GONE);
                                    } else {
                                        flSuspended.setVisibility(View.VISIBLE);
                                        tvSuspended.setText("Ball Running");
                                    }
                                }
                                // The third book row is shown only when the market has more than
                                // two runners.
                                if (marketRows.size() > 2) {
                                    clBookThree.setVisibility(View.VISIBLE);
                                } else {
                                    clBookThree.setVisibility(View.GONE);
                                }
                                // The selected runner uses the main book; the others fill the second and third book rows
                                for (int i = 0; i < marketRows.size(); i++) {
                                    RunnerState row = marketRows.get(i);
                                    if (i == selectedIndex) {
                                        // For the selected runner the new value is balanceText
                                        // plus the old profit/loss, for example 150 + (-200) =
                                        // -50. An exposureText of "0" clears the arrow value
                                        // instead.
                                        if (AppConfig.exposureText.equals("0")) {
                                            tvProfLossNew.setText("");
                                            tvProfLossNew.setTextColor(context.getResources().getColor(R.color.black));
                                        } else {
                                            double tvOld = 0;
                                            if (!tvProfLossOld.getText().toString().equals("") && !tvProfLossOld.getText().toString().equals("0"))
                                                tvOld = Double.parseDouble(tvProfLossOld.getText().toString());
                                            double p = 0;
                                            try {
                                                p = BookUtils.roundAmount(Double.parseDouble(AppConfig.balanceText) + tvOld);
                                            } catch (Exception e) {
                                            }
                                            tvProfLossNew.setText(" \u279d " + p);
                                            if (p > 0) {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (p < 0) {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvProfLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if (i == 0 || (i == 1 && selectedIndex != 2)) {
                                        clBookTwo.setVisibility(View.VISIBLE);
                                        tvTeam2.setText(org.apache.commons.c.a_2.a(row.getRunner()));
                                        double ttApl = 0;
                                        if (row.getProfitLoss() != null && !row.getProfitLoss().equals("")) {
                                            ttApl = Double.parseDouble(row.getProfitLoss());
                                            tvTeam2BookOld.setText(row.getProfitLoss());
                                        } else {
                                            tvTeam2BookOld.setText("0");
                                        }

                                        if (ttApl > 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (ttApl < 0) {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tvTeam2BookNew.setText("");
                                            tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                        } else {
                                            double prevValue = 0;
                                            if (!tvTeam2BookOld.getText().toString().equals("") && !tvTeam2BookOld.getText().toString().equals("0"))
                                                prevValue = Double.parseDouble(tvTeam2BookOld.getText().toString());
                                            // For the other runners the new value is exposureText
                                            // plus that runner's old profit/loss, rounded by
                                            // BookUtils.roundAmount.
                                            double p = BookUtils.roundAmount(Double.parseDouble(AppConfig.exposureText) + prevValue);
                                            tvTeam2BookNew.setText(" \u279d " + p);
                                            if (p > 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (p < 0) {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
                                        }
                                    } else if ((i == 1 && selectedIndex == 2) || i == 2) {
                                        clBookThree.setVisibility(View.VISIBLE);
                                        tvTeam3.setText(org.apache.commons.c.a_2.a(row.getRunner()));
                                        double ttApl = 0.0;
                                        if (row.getProfitLoss() != null && !row.getProfitLoss().equals("")) {
                                            ttApl = Double.parseDouble(row.getProfitLoss());
                                            tvTeam3BookOld.setText(row.getProfitLoss());
                                        } else {
                                            tvTeam3BookOld.setText("0");
                                        }

                                        if (ttApl > 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else if (ttApl < 0) {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                        } else {
                                            tvTeam3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        }
                                        if (AppConfig.exposureText.equals("0")) {
                                            tvTeam3BookNew.setText("");
                                            tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.black));
                                        } else {
                                            double prevValue = 0;
                                            if (!tvTeam3BookOld.getText().toString().equals("") && !tvTeam3BookOld.getText().toString().equals("0"))
                                                prevValue = Double.parseDouble(tvTeam3BookOld.getText().toString());
                                            double p = BookUtils.roundAmount(Double.parseDouble(AppConfig.exposureText) + prevValue);
                                            tvTeam3BookNew.setText(" \u279d " + p);
                                            if (p > 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else if (p < 0) {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            } else {
                                                tvTeam3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            }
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

}
