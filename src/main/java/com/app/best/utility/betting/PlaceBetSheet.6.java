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
 * All bet-sheet state here is static and shared by every sheet opened from anywhere in the app.
 * Opening a new sheet overwrites what an earlier one left behind.
 */
public class PlaceBetSheet {

    public static ScheduledExecutorService scheduler;

    public static List<RunnerInfo> pendingBets = new ArrayList<>();
    public static List<RunnerInfo> backRunners = new ArrayList<>();
    public static List<RunnerInfo> backMarketList = new ArrayList<>();
    public static List<RunnerInfo> unmatchedBets = new ArrayList<>();
    public static List<RunnerInfo> activeBets = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();

    public static List<RunnerState> backMarkets = new ArrayList<>();
    public static List<RunnerState> layMarkets = new ArrayList<>();

    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate2 = "", lastLayRate2 = "", selectedRate = "", selectionId = "", betType = "", runnerName = "",
            betSide = "", betRate = "", lastBackRate = "", lastLayRate = "";

    /**
     * Replaces the contents in place, so anyone holding the backRunners reference sees the new
     * entries. A null list throws before anything is added, after the old entries are already
     * cleared.
     */
    public static void setBackRunners(List<RunnerInfo> list) {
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

        tvTeamOne.setText(org.apache.commons.c.a_2.a(runnerInfo.getRunnerName()));

        // Null or blank back values show "00". The lay fields below only treat null or "" as
        // blank, so whitespace-only lay values are shown as they are.
        String backRate = runnerInfo.getBackRate() != null && !runnerInfo.getBackRate().trim().equals("") ? runnerInfo.getBackRate() : "00";
        tvBackRate.setText(backRate);

        String backAmount = runnerInfo.getBackAmount() != null && !runnerInfo.getBackAmount().trim().equals("") ? runnerInfo.getBackAmount() : "00";
        tvBackAmount.setText(backAmount);

        String layRate = runnerInfo.getLayRate() != null && !runnerInfo.getLayRate().equals("") ? runnerInfo.getLayRate() : "00";
        tvLayRate.setText(layRate);

        String layAmount = runnerInfo.getLayAmount() != null && !runnerInfo.getLayAmount().equals("") ? runnerInfo.getLayAmount() : "00";
        tvLayAmount.setText(layAmount);

        // Quick-stake amounts are laid out six per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        EditBetAmountAdapter evenAmountAdapter = new EditBetAmountAdapter(context, amountEntryList, edtLayCount, tvBackAmount, tvLayAmount, tvPlaceBet, new androidx.fragment.app.e(), "F2", betSide);
        rvMyAmount.setAdapter(evenAmountAdapter);
        evenAmountAdapter.setSide(AppConfig.toggleT ? "no" : "yes");

        // toggleT picks the side to preload. When true, the sheet uses the back rate and bet type
        // "no". When false, it uses the lay rate and bet type "yes". A rate of "", "-" or "0"
        // preloads nothing, so selectedRate stays "" and placing is refused until a side is
        // tapped.
        if (AppConfig.toggleT) {
            if (!runnerInfo.getBackRate().trim().equals("") && !runnerInfo.getBackRate().trim().equals("-") && !runnerInfo.getBackRate().trim().equals("0")) {
                try {
                    edtLayCount.setText("0");
                    AppConfig.toggleT = true;
                    selectedRate = runnerInfo.getBackAmount();
                    edtBackCount.setText(runnerInfo.getBackRate());
                    selectionId = "" + (runnerInfo.getMarketId());
                    betType = "no";
                    runnerName = runnerInfo.getRunnerName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!runnerInfo.getLayRate().trim().equals("") && !runnerInfo.getLayRate().trim().equals("-") && !runnerInfo.getLayRate().trim().equals("0")) {
                try {
                    edtLayCount.setText("0");
                    AppConfig.toggleT = false;
                    betType = "yes";
                    selectedRate = runnerInfo.getLayAmount();
                    edtBackCount.setText(runnerInfo.getLayRate());
                    runnerName = runnerInfo.getRunnerName();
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
                    if (!runnerInfo.getBackRate().trim().equals("") && !runnerInfo.getBackRate().trim().equals("-") && !runnerInfo.getBackRate().trim().equals("0")) {
                        try {
                            if (!AppConfig.toggleT) AppConfig.toggleT = true;
                            AppConfig.fastBetMode = false;
                            AppConfig.autoLogout = true;
                            edtLayCount.setText("0");
                            // Keypad and quick-stake adapter are both switched to "no" so later
                            // stake entry follows the newly chosen side.
                            AppUtils.setupNumericKeypad(content, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, edtBackCount, edtLayCount, context, "", "no", "all");
                            evenAmountAdapter.setSide("no");
                            selectedRate = runnerInfo.getBackAmount();
                            edtBackCount.setText(runnerInfo.getBackRate());
                            selectionId = "" + (runnerInfo.getMarketId());
                            betType = "no";
                            runnerName = runnerInfo.getRunnerName();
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
                    if (!runnerInfo.getLayRate().trim().equals("") && !runnerInfo.getLayRate().trim().equals("-") && !runnerInfo.getLayRate().trim().equals("0")) {
                        try {
                            if (AppConfig.toggleT) AppConfig.toggleT = false;
                            edtLayCount.setText("0");
                            AppUtils.setupNumericKeypad(content, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, edtBackCount, edtLayCount, context, "", "yes", "all");
                            evenAmountAdapter.setSide("yes");
                            betType = "yes";
                            selectedRate = runnerInfo.getLayAmount();
                            edtBackCount.setText(runnerInfo.getLayRate());
                            runnerName = runnerInfo.getRunnerName();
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
                                myArray.getLayRate();
                                myArray.getLayAmount();
                            } else if (betType.equals("no")) {
                                myArray.getBackRate();
                                myArray.getBackAmount();
                            }

                            // Stake comes from edtLayCount and price from edtBackCount, whichever
                            // side is selected.
                            String backAmountStr = edtLayCount.getText().toString();

                            JsonObject formFields = new JsonObject();

                            formFields.a(context.getString(R.string.pksize), backAmountStr);
                            formFields.a(context.getString(R.string.pkprice), edtBackCount.getText().toString());
                            formFields.a(context.getString(R.string.pkrunner), runnerName);
                            formFields.a(context.getString(R.string.pkbettype), betType);
                            formFields.a(context.getString(R.string.pkmtype), myArray.getMarketType());
                            formFields.a(context.getString(R.string.pkmarketid), myArray.getMarketId());
                            formFields.a(context.getString(R.string.pkeventid), myArray.getEventId());
                            formFields.a(context.getString(R.string.pkselectionid), selectionId);
                            formFields.a(context.getString(R.string.pkrate), selectedRate);
                            formFields.a(context.getString(R.string.pkeventname), AppConfig.userName);
                            formFields.a(context.getString(R.string.pkmarketname), runnerName);
                            formFields.a(context.getString(R.string.pksportsid), myArray.getSportsId());
                            // The sheet closes right after handing the form to the view, which
                            // also stops the ticker. The result is handled by the view.
                            view.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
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
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!fancyListN.isEmpty() && (runnerCount) == fancyListN.size()) {

                                FancyMarket runnerInfo = fancyListN.get(selectedIndex);

                                String backRate = runnerInfo.getBackRate() != null && !runnerInfo.getBackRate().trim().equals("") ? runnerInfo.getBackRate() : "00";
                                tvBackRate.setText(backRate);

                                String backAmount = runnerInfo.getBackAmount() != null && !runnerInfo.getBackAmount().trim().equals("") ? runnerInfo.getBackAmount() : "00";
                                tvBackAmount.setText(backAmount);

                                // A box blinks only when a previously seen rate changes. The first
                                // tick just records the rate. A rate going to blank is recorded as
                                // "" and blinks, e.g. "45" then "" blinks. Blank to "45" does not
                                // blink, because the empty previous value takes the else path.
                                if (!lastBackRate.equals("")) {
                                    if (!lastBackRate.equals(runnerInfo.getBackRate() != null && !runnerInfo.getBackRate().equals("") ? runnerInfo.getBackRate() : "")) {
                                        AppUtils.blinkBackBox(context, backBox);
                                    }
                                    lastBackRate = runnerInfo.getBackRate() != null && !runnerInfo.getBackRate().equals("") ? runnerInfo.getBackRate() : "";
                                } else {
                                    lastBackRate = runnerInfo.getBackRate() != null && !runnerInfo.getBackRate().equals("") ? runnerInfo.getBackRate() : "";
                                }

                                String layRate = runnerInfo.getLayRate() != null && !runnerInfo.getLayRate().equals("") ? runnerInfo.getLayRate() : "00";
                                tvLayRate.setText(layRate);

                                String layAmount = runnerInfo.getLayAmount() != null && !runnerInfo.getLayAmount().equals("") ? runnerInfo.getLayAmount() : "00";
                                tvLayAmount.setText(layAmount);

                                if (!lastLayRate.equals("")) {
                                    if (!lastLayRate.equals(runnerInfo.getLayRate() != null && !runnerInfo.getLayRate().equals("") ? runnerInfo.getLayRate() : "")) {
                                        AppUtils.blinkLayBox(context, layBox);
                                    }
                                    lastLayRate = runnerInfo.getLayRate() != null && !runnerInfo.getLayRate().equals("") ? runnerInfo.getLayRate() : "";
                                } else {
                                    lastLayRate = runnerInfo.getLayRate() != null && !runnerInfo.getLayRate().equals("") ? runnerInfo.getLayRate() : "";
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
                                int size = AppUtils.findMarketIndex(fancyListN, marketId);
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

}
