/*
 * Shows three bottom-sheet bet slips and keeps them live while they are open: one for match-odds
 * runners and two for fancy markets. Each show method inflates a layout and fills it from the item
 * at the given index. It then wires the two side panels, a stake watcher and the cancel and place
 * buttons, and starts a 300 ms task that re-reads a static live list to refresh prices, blinks,
 * suspension and books. Callers keep those lists current through setMatchOddsItems, setFancyItems
 * and setFancyItemsAlt. The sheet finds its item by selectedIndex, and only while the list size
 * still equals itemCount. The static fields are shared by every sheet: lastClickTime debounces
 * both opening and placing, and scheduler holds the newest sheet's executor. The place buttons
 * build a JsonObject of bet fields and hand it to BetCallback.
 */
package com.app.best.utility.betting;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.election.ElectionPanel.BetCallback;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.FormValidator;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BetSlipDialog {

    /**
     * Live runner list read by the match-odds sheet's side taps, place button and refresh task.
     * setMatchOddsItems refills it in place, so the handlers keep reading the same list object.
     */
    public static List<RunnerState> matchOddsItems = new ArrayList<>();
    /**
     * Live list behind showFancyBetSheet. It is refilled in place by setFancyItems.
     */
    public static List<FancyMarket> fancyItems = new ArrayList<>();
    /**
     * Live list behind showFancyBackLayBetSheet. It is refilled in place by setFancyItemsAlt.
     */
    public static List<FancyMarket> fancyItemsAlt = new ArrayList<>();
    /**
     * Elapsed-realtime stamp of the last accepted open or place tap, shared by all three sheets. A
     * call within 1000 ms of it is dropped. Example: a sheet opened at 5000 ms ignores a place tap
     * at 5800 ms, because 800 < 1000. A tap at 6100 ms goes through and stores 6100.
     */
    public static long lastClickTime = 0;
    /**
     * Size of the list when the sheet opened. The handlers touch the live list only while its size
     * still equals this, so that selectedIndex is assumed to point at the same entry.
     */
    public static int itemCount = 0;
    /**
     * Market id of the opened item. The fancy refresh tasks look it up again when the list size
     * changes.
     */
    public static String selectedMarketId = "";
    /**
     * Position of the opened item in the live list. Only the fancy refresh tasks move it, after
     * finding selectedMarketId again.
     */
    public static int selectedIndex = 0;
    /**
     * Last back price seen by the match-odds refresh. An empty value means no reading yet, so the
     * first tick never blinks.
     */
    public static String previousBackRate = "";
    public static String previousLayRate = "";
    /**
     * Rate of the chosen match-odds side. The place handler checks it is non-empty, then replaces
     * it with the displayed rate and sends it as pkrate.
     */
    public static String selectedBackRate = "";
    public static String selectedSelectionId = "";
    /**
     * "back" or "lay" on the match-odds and back/lay sheets, "no" or "yes" on the fancy sheet. It
     * stays empty when the opening side had no usable price and no side has been tapped.
     */
    public static String selectedBetType = "";
    public static String selectedRunnerName = "";
    /**
     * Executor of the most recently opened sheet. Each open replaces it, and every dismiss
     * listener shuts down whatever this field holds when the dismiss runs.
     */
    public static ScheduledExecutorService scheduler;
    /**
     * "no1" or "yes1" on the fancy sheet. Its place handler uses this to choose which live rate to
     * send, and sends an empty rate while it is still "".
     */
    public static String selectedBetState = "";
    /**
     * Rate of the chosen fancy side: the no or yes size on the fancy sheet, and the price itself
     * on the back/lay sheet.
     */
    public static String selectedRate = "";
    /**
     * Last no/back price seen by a fancy refresh. Both fancy sheets share this field and clear it
     * on open.
     */
    public static String previousFancyBackRate = "";
    public static String previousFancyLayRate = "";

    /**
     * Copies the new runners into the shared list rather than replacing the reference, so the open
     * sheet's closures see the update. Passing matchOddsItems itself leaves it empty, because the
     * clear runs before the copy.
     */
    public static void setMatchOddsItems(List<RunnerState> matchOddsItems1) {
        matchOddsItems.clear();
        matchOddsItems.addAll(matchOddsItems1);
    }

    /**
     * Same in-place refill for the fancy sheet's list.
     */
    public static void setFancyItems(List<FancyMarket> fancyItems1) {
        fancyItems.clear();
        fancyItems.addAll(fancyItems1);
    }

    /**
     * Opens the match-odds slip for runnerStates[index]. stackMin, stackMax and maxProfit are only
     * displayed, and mName is sent as the market name when a bet is placed. Nothing opens if the
     * call comes within one second of the last accepted open or place.
     */
    public static void showMatchOddsBetSheet(Context context, Activity activity,
                                             List<AmountEntry> amountEntries, int index,
                                             List<RunnerState> runnerStates,
                                             String stackMin, String stackMax,
                                             String maxProfit, BetCallback betCallback,
                                             String mName) {


        // Debounce against a double tap opening two sheets. The stamp is written only after the
        // check passes.
        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread executor. The dismiss listener and the refresh
        // guard read it back through the static field.
        scheduler = Executors.newScheduledThreadPool(1);
        // Selection state from an earlier sheet is cleared. If the opening side has no usable
        // price, selectedBackRate stays empty and the place button then does nothing.
        selectedRunnerName = "";
        selectedBetType = "";
        selectedSelectionId = "";
        selectedBackRate = "";
        previousLayRate = "";
        previousBackRate = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // The index and count are captured now. Every later read of matchOddsItems depends on them
        // matching the live list.
        selectedIndex = index;
        RunnerState item = runnerStates.get(index);
        itemCount = runnerStates.size();
        selectedMarketId = item.getMarketId();
        // Inflated with a null root, so the layout's own root parameters are not applied until the
        // dialog adds the view.
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        //view from 'place_bet_mo.xml'
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        // A tap outside does not close the sheet. It closes through the cancel and place buttons
        // or when the refresh task finds the list changed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // shutdown stops new runs, awaitTermination with zero returns at once, and shutdownNow
        // cancels the periodic refresh. Without this the 300 ms task would keep posting to a
        // closed sheet. The listener also blanks AppConfig.countryCode.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppConfig.countryCode = "";
        });

        // The looked-up view is not kept.
        view.findViewById(R.id.clMainView);
        ConstraintLayout bookTwo = view.findViewById(R.id.clBookTwo);
        TextView team2 = view.findViewById(R.id.tvTeam2);
        TextView team2BookOld = view.findViewById(R.id.tvTeam2BookOld);
        TextView team2BookNew = view.findViewById(R.id.tvTeam2BookNew);
        ConstraintLayout bookThree = view.findViewById(R.id.clBookThree);
        TextView team3 = view.findViewById(R.id.tvTeam3);
        TextView team3BookOld = view.findViewById(R.id.tvTeam3BookOld);
        TextView team3BookNew = view.findViewById(R.id.tvTeam3BookNew);

        // Both other-runner book rows start hidden. The first refresh tick shows them as runners
        // are placed into them.
        bookTwo.setVisibility(View.INVISIBLE);
        bookThree.setVisibility(View.INVISIBLE);

        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);
        TextView tvTitle = view.findViewById(R.id.tv_team_one);
        TextView tvBookOld = view.findViewById(R.id.tvProfLossOld);
        TextView tvBookNew = view.findViewById(R.id.tvProfLossNew);
        TextView tvMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        ImageView ivBackMinus = view.findViewById(R.id.ivBackMinus);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivBackPlus = view.findViewById(R.id.ivBackPlus);

        // Only the back-side steppers are hidden. The lay-side pair is handed to the keypad setup.
        ivBackMinus.setVisibility(View.GONE);
        ivBackPlus.setVisibility(View.GONE);

        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        FrameLayout frameSuspend = view.findViewById(R.id.flSuspended);
        TextView tvSuspend = view.findViewById(R.id.tvSuspended);
        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);

        // In this sheet, AppConfig.isBackSelected true opens the back side and false opens the lay side.
        // The keypad and the amount adapter must get the same side string.
        String side = AppConfig.isBackSelected ? "back" : "lay";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount,
                tvLayCount, context, "",
                side, "all");

        // Display-only text. The limits are not checked against the stake in this sheet.
        tvMinMax.setText("STAKE : " + stackMin + " - " + stackMax);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTitle.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getRunner()));

        // A decimal profitLoss such as 12.5 is rounded to whole units. Zero counts as profit for
        // the colour; only a negative book shows the loss colour.
        if (item.getProfitLoss() != null && !item.getProfitLoss().equals("")) {
            tvBookOld.setText(item.getProfitLoss());
            // The book is rounded for its colour only; the text keeps the raw string. A profitLoss
            // that is not a number makes parseDouble throw here, and nothing in this method
            // catches it.
            long oldMo = Math.round(Double.parseDouble(item.getProfitLoss().toString()));
            long newMo = 0;
            if (oldMo > newMo || oldMo >= newMo) {
                tvBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
            } else {
                tvBookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
            }
        } else {
            tvBookOld.setText("0");
            long oldMo = 0;
            long newMo = 0;
            if (oldMo > newMo || oldMo >= newMo) {
                tvBookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
            } else {
                tvBookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
            }
        }
        // The projected books start blank and are filled by the refresh loop from
        // AppConfig.selectedRunnerPl and otherRunnerPl.
        tvBookNew.setText("");

        team2BookNew.setText("");
        team3BookNew.setText("");

        // A null, blank or "-" price or size is shown as "0.00". The refresh tick applies the same
        // rule.
        tvBackRate.setText((item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-")) ? item.getBackPrice() : "0.00");
        tvBackAmount.setText((item.getBackSize() != null && !item.getBackSize().trim().equals("") && !item.getBackSize().trim().equals("-")) ? item.getBackSize() : "0.00");
        tvLayRate.setText((item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-")) ? item.getLayPrice() : "0.00");
        tvLayAmount.setText((item.getLaySize() != null && !item.getLaySize().trim().equals("") && !item.getLaySize().trim().equals("-")) ? item.getLaySize() : "0.00");

        // The quick-amount chips are laid out six to a row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // The adapter receives the stake field, the rate field and the place button, under the tag
        // "MSMO". A new detached Fragment is passed in.
        BetAmountAdapter adapter = new BetAmountAdapter(context,
                amountEntries, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "MSMO", "");
        rvMyAmount.setAdapter(adapter);

        String side2 = AppConfig.isBackSelected ? "back" : "lay";
        adapter.setSide(side2);

        // Preselects the side chosen before opening. The rate field gets that side's price, and
        // the selection fields are filled only when the price is present and not "-". Unlike the
        // tap handlers, "0" is accepted here.
        if (AppConfig.isBackSelected) {

            AppConfig.fastBetMode = false;
            AppConfig.autoLogout = true;

            // The stake resets to "0" so the watcher starts from zero for the new side.
            if (item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-")) {
                try {
                    tvLayCount.setText("0");
                    selectedBackRate = item.getBackPrice();
                    tvBackCount.setText(item.getBackPrice());
                    selectedSelectionId = item.getSecId() + "";
                    selectedBetType = "back";
                    selectedRunnerName = item.getRunner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.isBackSelected = false;
                    selectedBetType = "lay";
                    selectedBackRate = item.getLayPrice();
                    tvBackCount.setText(item.getLayPrice());
                    selectedRunnerName = item.getRunner();
                    selectedSelectionId = item.getSecId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Back selection
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reads the live runner for its price. The selection id and runner name
                // still come from the item captured at open.
                if (!matchOddsItems.isEmpty()) {
                    if (matchOddsItems.size() == itemCount) {
                        RunnerState latest = matchOddsItems.get(selectedIndex);
                        // A missing, blank, "-" or "0" live back price ignores the tap, so a side
                        // cannot be picked while it has no price.
                        if (latest.getBackPrice() != null && !latest.getBackPrice()
                                .trim().equals("") && !latest
                                .getBackPrice().trim().equals("-") && !latest
                                .getBackPrice().trim().equals("0")) {
                            try {
                                if (!AppConfig.isBackSelected) {
                                    AppConfig.isBackSelected = true;
                                }

                                AppConfig.fastBetMode = false;
                                AppConfig.autoLogout = true;


                                tvLayCount.setText("0");
                                // The keypad and adapter are switched to "back" together with the
                                // flag, so all three agree on the side. The lay handler does the
                                // same for "lay".
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                                        ivLayMinus, ivLayPlus, tvBackCount,
                                        tvLayCount, context, "",
                                        "back", "all");
                                // The rate field takes the current live price, not the price at
                                // open.
                                adapter.setSide("back");
                                selectedBackRate = latest.getBackPrice();
                                tvBackCount.setText(latest.getBackPrice());
                                selectedSelectionId = item.getSecId() + "";
                                selectedBetType = "back";
                                selectedRunnerName = item.getRunner();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        // Lay selection
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!matchOddsItems.isEmpty()) {
                    if (matchOddsItems.size() == itemCount) {
                        RunnerState latest = matchOddsItems.get(selectedIndex);
                        // Same checks as the back tap, applied to the lay price.
                        if (latest.getLayPrice() != null && !latest.getLayPrice()
                                .trim().equals("") && !latest
                                .getLayPrice().trim().equals("-") && !latest
                                .getLayPrice().trim().equals("0")) {
                            try {
                                if (AppConfig.isBackSelected) {
                                    AppConfig.isBackSelected = false;
                                }

                                tvLayCount.setText("0");
                                AppConfig.isBackSelected = false;
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                                        ivLayMinus, ivLayPlus, tvBackCount,
                                        tvLayCount, context, "",
                                        "lay", "all");
                                adapter.setSide("lay");
                                selectedBetType = "lay";
                                selectedBackRate = latest.getLayPrice();
                                tvBackCount.setText(latest.getLayPrice());
                                selectedRunnerName = item.getRunner();
                                selectedSelectionId = item.getSecId() + "";
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        // Recomputes the place-button text on every stake change.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty stake zeroes both P/L outputs and the button, on whichever side is
                // selected.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            // The rate is read from the rate field, which the side taps fill with
                            // the live price. A rate of 0 or less leaves the outputs unchanged.
                            double rates = Double.parseDouble(tvBackCount.getText().toString());
                            if (rates > 0) {
                                double multiply = Double.parseDouble(tvLayCount.getText().toString());

                                // Profit is rate × stake / 100. Example: rate field "85" and stake
                                // "1000" give 85000 / 100 = 850.
                                double result = ((rates * multiply) / 100);

                                // The cast truncates toward zero, so 18.5 becomes 18. A
                                // non-numeric stake or rate throws, and the catch leaves the
                                // button as it was.
                                long profit = (long) (result);

                                // With isBackSelected true, the back side, the button shows
                                // the computed profit. On the lay side it shows the stake itself,
                                // and the profit goes to setMatchedPlValuesSwapped instead.
                                if (AppConfig.isBackSelected) {
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + profit);
                                    AppUtils.setMatchedPlValues(String.valueOf(profit), tvLayCount.getText().toString());
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + tvLayCount.getText().toString());
                                    AppUtils.setMatchedPlValuesSwapped(String.valueOf(profit), tvLayCount.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (AppConfig.isBackSelected) {
                        AppUtils.setMatchedPlValues("0", "0");
                    } else {
                        AppUtils.setMatchedPlValuesSwapped("0", "0");
                    }
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });


        // Clears the shared bet inputs and the stake before closing. The dismiss listener then
        // stops the refresh.
        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.resetBetInputs();
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });

        // The checks run in this order: the one-second debounce, the live list matching itemCount,
        // no suspension or ball running, a positive price, a positive whole stake, a network
        // connection, and a chosen side. Each failure shows a toast, except the list mismatch and
        // the missing side, which do nothing.
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();


                // A live list that has changed size makes the tap do nothing, with no toast.
                if (!matchOddsItems.isEmpty() && matchOddsItems.size() == itemCount) {
                    RunnerState latest = matchOddsItems.get(selectedIndex);
                    if (latest.getBallRunning() != 1 && latest.getSuspended() != 1) {
                        double priceString;
                        try {
                            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                                double rates = Double.parseDouble(tvBackCount.getText().toString());
                                // "#.##" with US symbols rounds the price to at most two decimals
                                // and always writes a dot, so parseDouble can read it back on any
                                // device locale. Example: 1.857 becomes "1.86" and then 1.86.
                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                priceString = Double.parseDouble(df.format(rates));
                            } else {
                                priceString = 0;
                            }
                        } catch (Exception e) {
                            priceString = 0;
                        }
                        // Only the sign of the rounded price is checked. The unrounded field text
                        // is what gets sent as pkprice.
                        if (priceString > 0) {
                            long amount;
                            try {
                                if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                                    // The stake must parse as a whole number. "12.5" throws, the
                                    // amount becomes 0, and the amount_error toast is shown.
                                    amount = Long.parseLong(tvLayCount.getText().toString());
                                } else {
                                    amount = 0;
                                }
                            } catch (Exception e) {
                                amount = 0;
                            }

                            if (amount > 0) {
                                if (AppUtils.isNetworkConnected(context)) {
                                    // Empty only when the opening side had no usable price and no
                                    // side has been tapped since. In that case the tap silently
                                    // does nothing.
                                    if (selectedBackRate != null && !selectedBackRate.equals("")) {
                                        String stake = tvLayCount.getText().toString();
                                        // pkrate is the displayed rate of the chosen side, which
                                        // the refresh keeps current, so it can differ from pkprice
                                        // in the editable field. A blank or "-" display sends "0",
                                        // but the refresh writes "0.00" instead of "-", so that
                                        // text passes through as it is.
                                        if (selectedBetType.equals("back")) {
                                            if (tvBackRate.getText().toString().trim().equals("") || tvBackRate.getText().toString().trim().equals("-")) {
                                                selectedBackRate = "0";
                                            } else {

                                                selectedBackRate = tvBackRate.getText().toString();
                                            }
                                        } else if (selectedBetType.equals("lay")) {
                                            if (tvLayRate.getText().toString().trim().equals("") || tvLayRate.getText().toString().trim().equals("-")) {
                                                selectedBackRate = "0";
                                            } else {

                                                selectedBackRate = tvLayRate.getText().toString();
                                            }
                                        } else {
                                            selectedBackRate = "0";
                                        }

                                        // The keys are string resources, so the request field
                                        // names live in the resource files rather than in code.
                                        JsonObject formFields = new JsonObject();
                                        formFields.addProperty(context.getString(R.string.pksize), stake);
                                        formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                        formFields.addProperty(context.getString(R.string.pkrunner), selectedRunnerName);
                                        formFields.addProperty(context.getString(R.string.pkbettype), selectedBetType);
                                        formFields.addProperty(context.getString(R.string.pkmtype), item.getMType());
                                        formFields.addProperty(context.getString(R.string.pkmarketid), item.getMarketId());
                                        formFields.addProperty(context.getString(R.string.pkeventid), item.getEventId());
                                        formFields.addProperty(context.getString(R.string.pkselectionid), selectedSelectionId);
                                        formFields.addProperty(context.getString(R.string.pkrate), selectedBackRate);
                                        formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                        formFields.addProperty(context.getString(R.string.pkmarketname), mName);
                                        formFields.addProperty(context.getString(R.string.pksportsid), item.getSportId());
                                        // The request is handed off with the stored token and
                                        // event slug. The sheet resets and closes at once, without
                                        // waiting for the result.
                                        betCallback.placeBetAndRefresh(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                                        tvLayCount.setText("0");
                                        AppUtils.resetBetInputs();
                                        dialog.dismiss();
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

                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    }
                }
            }
        });

        // Refresh rates, suspension state and books every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Starts at once and repeats every 300 ms until the dismiss listener shuts the
            // executor down, or until the activity is found destroyed. The executor thread only
            // posts to the UI thread, because views may be touched only there, and it does not
            // wait for the posted work to finish.
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // This check runs on the executor thread. Once the activity is going away, the
                    // executor is stopped directly, because the dialog's dismiss may never come.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the live list is empty or has changed size, this sheet shows
                            // bet_canceled and closes. It does not look the runner up again the
                            // way the fancy sheets do.
                            if (!matchOddsItems.isEmpty() && itemCount == matchOddsItems.size()) {
                                RunnerState item = matchOddsItems.get(selectedIndex);
                                tvBackRate.setText(item.getBackPrice() != null && !item.getBackPrice().trim().equals("") && !item.getBackPrice().trim().equals("-") ? item.getBackPrice() : "0.00");
                                tvBackAmount.setText(item.getBackSize() != null && !item.getBackSize().trim().equals("") && !item.getBackSize().trim().equals("-") ? item.getBackSize() : "0.00");

                                String testBack = "";
                                // The back panel blinks only when a previous reading exists and
                                // the new price differs. Example: a price going from 1.85 to 1.90
                                // blinks, while the first tick after opening never does.
                                if (!previousBackRate.equals("")) {
                                    testBack = item.getBackPrice() != null && !item.getBackPrice().equals("") ? item.getBackPrice() : "";
                                    if (!previousBackRate.equals(testBack)) {
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                }

                                // The new price is stored after the comparison. A null or empty
                                // price is stored as "", which also skips the blink check on the
                                // next tick.
                                testBack = item.getBackPrice() != null && !item.getBackPrice().equals("") ? item.getBackPrice() : "";
                                previousBackRate = testBack;

                                tvLayRate.setText(item.getLayPrice() != null && !item.getLayPrice().trim().equals("") && !item.getLayPrice().trim().equals("-") ? item.getLayPrice() : "0.00");
                                tvLayAmount.setText(item.getLaySize() != null && !item.getLaySize().trim().equals("") && !item.getLaySize().trim().equals("-") ? item.getLaySize() : "0.00");

                                String testLay = "";
                                if (!previousLayRate.equals("")) {
                                    testLay = item.getLayPrice() != null && !item.getLayPrice().equals("") ? item.getLayPrice() : "";
                                    if (!previousLayRate.equals(testLay)) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                }

                                testLay = item.getLayPrice() != null && !item.getLayPrice().equals("") ? item.getLayPrice() : "";
                                previousLayRate = testLay;

                                // Suspended takes precedence over ball running when both flags are
                                // set.
                                if (item.getSuspended() == 1) {
                                    frameSuspend.setVisibility(View.VISIBLE);
                                    tvSuspend.setText("Suspended");
                                } else if (item.getBallRunning() == 1) {
                                    frameSuspend.setVisibility(View.VISIBLE);
                                    tvSuspend.setText("Ball Running");
                                } else {
                                    frameSuspend.setVisibility(View.GONE);
                                }

                                // The third book row is shown only for markets with more than two
                                // runners.
                                if (matchOddsItems.size() > 2) {
                                    bookThree.setVisibility(View.VISIBLE);
                                } else {
                                    bookThree.setVisibility(View.GONE);
                                }

                                // Walks every runner. The opened runner updates the main book.
                                // Each other runner is placed in the book-two or book-three row,
                                // depending on its position and the selected index.
                                for (int a = 0; a < matchOddsItems.size(); a++) {

                                    RunnerState secondItem = matchOddsItems.get(a);

                                    if (a == selectedIndex) {

                                        // The opened runner's projected book is also blanked
                                        // whenever AppConfig.otherRunnerPl is "0".
                                        if (AppConfig.otherRunnerPl.equals("0")) {
                                            tvBookNew.setText("");
                                            tvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                        } else {
                                            // The old book is read back from the text written at
                                            // open, and "" or "0" counts as 0.
                                            long oldMo = !tvBookOld.getText().toString().equals("") && !tvBookOld.getText().toString().equals("0") ? Math.round(Double.parseDouble(tvBookOld.getText().toString())) : 0;
                                            // The new book is the pending result for this runner
                                            // plus its current book. selectedRunnerPl "450" on an
                                            // old book of -200 shows " ➝ 250". The old book is
                                            // rounded to whole units, and selectedRunnerPl must be
                                            // a whole-number string, or parseLong throws on the UI
                                            // thread.
                                            long totalAmount = Long.parseLong(AppConfig.selectedRunnerPl) + oldMo;
                                            tvBookNew.setText(" ➝ " + totalAmount);
                                            if (totalAmount > 0 || totalAmount >= 0) {
                                                tvBookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                tvBookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                            }
                                        }
                                    } else {
                                        // && binds tighter than ||. Traced: with selected 0,
                                        // runner 1 goes to row two and runner 2 to row three. With
                                        // selected 1, runner 0 goes to row two and runner 2 to row
                                        // three. With selected 2, runner 0 goes to row two and
                                        // runner 1 to row three. Runners beyond index 2 match
                                        // neither branch.
                                        if (a == 0 || a == 1 && selectedIndex != 2) {
                                            bookTwo.setVisibility(View.VISIBLE);

                                            team2.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(secondItem.getRunner()));

                                            if (secondItem.getProfitLoss() != null && !secondItem.getProfitLoss().equals("")) {
                                                team2BookOld.setText(secondItem.getProfitLoss());
                                                // Same rounding and colour rule as the opened
                                                // runner's book, applied to this runner's current
                                                // book.
                                                long oldMo = Math.round(Double.parseDouble(secondItem.getProfitLoss().toString()));
                                                long newMo = 0;
                                                if (oldMo > newMo || oldMo >= newMo) {
                                                    team2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else {
                                                    team2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                }
                                            } else {
                                                team2BookOld.setText("0");
                                                long oldMo = 0;
                                                long newMo = 0;
                                                if (oldMo > newMo || oldMo >= newMo) {
                                                    team2BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else {
                                                    team2BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                }

                                            }

                                            if (AppConfig.otherRunnerPl.equals("0")) {
                                                team2BookNew.setText("");
                                                team2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                // Each non-selected runner adds the same
                                                // otherRunnerPl to its own old book. Example: "-300"
                                                // on an old book of 100 shows " ➝ -200" in the loss
                                                // colour.
                                                long oldMo = !team2BookOld.getText().toString().equals("") && !team2BookOld.getText().toString().equals("0") ? Math.round(Double.parseDouble(team2BookOld.getText().toString())) : 0;
                                                long totalAmount = Long.parseLong(AppConfig.otherRunnerPl) + oldMo;
                                                team2BookNew.setText(" ➝ " + totalAmount);
                                                if (totalAmount > 0 || totalAmount >= 0) {
                                                    team2BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else {
                                                    team2BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                }
                                            }

                                        } else if (a == 1 && selectedIndex == 2 || a == 2) {
                                            bookThree.setVisibility(View.VISIBLE);

                                            // Row three repeats row two's steps for the runner
                                            // placed in it.
                                            team3.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(secondItem.getRunner()));

                                            if (secondItem.getProfitLoss() != null && !secondItem.getProfitLoss().equals("")) {
                                                team3BookOld.setText(secondItem.getProfitLoss());
                                                long oldMo = Math.round(Double.parseDouble(secondItem.getProfitLoss().toString()));
                                                long newMo = 0;
                                                if (oldMo > newMo || oldMo >= newMo) {
                                                    team3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else {
                                                    team3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                }
                                            } else {
                                                team3BookOld.setText("0");
                                                long oldMo = 0;
                                                long newMo = 0;
                                                if (oldMo > newMo || oldMo >= newMo) {
                                                    team3BookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else {
                                                    team3BookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                }
                                            }

                                            if (AppConfig.otherRunnerPl.equals("0")) {
                                                team3BookNew.setText("");
                                                team3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                            } else {
                                                long oldMo = !team3BookOld.getText().toString().equals("") && !team3BookOld.getText().toString().equals("0") ? Math.round(Double.parseDouble(team3BookOld.getText().toString())) : 0;
                                                long totalAmount = Long.parseLong(AppConfig.otherRunnerPl) + oldMo;
                                                team3BookNew.setText(" ➝ " + totalAmount);
                                                if (totalAmount > 0 || totalAmount >= 0) {
                                                    team3BookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                                                } else {
                                                    team3BookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                                                }
                                            }


                                        }
                                    }
                                }

                            } else {
                                // bet_canceled is shown and the sheet closes. The dismiss listener
                                // then stops this task.
                                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Opens the fancy slip for fancyMarkets[index]. The back panel shows the "no" value and size,
     * and the lay panel shows "yes". The live data comes from fancyItems, and placing goes through
     * betCallback.placeBet.
     */
    public static void showFancyBetSheet(Context context, Activity activity,
                                         List<AmountEntry> amountEntries, int index,
                                         List<FancyMarket> fancyMarkets,
                                         String stackMin, String stackMax,
                                         String maxProfit,
                                         BetCallback betCallback) {

        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Clears the selection, rate-memory and state fields of both sheet kinds before this sheet
        // fills its own.
        scheduler = Executors.newScheduledThreadPool(1);
        previousFancyBackRate = "";
        previousFancyLayRate = "";
        selectedRate = "";
        selectedBetState = "";
        selectedRunnerName = "";
        selectedBetType = "";
        selectedSelectionId = "";
        selectedBackRate = "";
        previousLayRate = "";
        previousBackRate = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;
        FancyMarket item = fancyMarkets.get(index);
        itemCount = fancyMarkets.size();
        selectedMarketId = item.getMarketId();
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Same shutdown sequence as the match-odds sheet. An interrupt here is swallowed without a
        // log.
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }

            AppConfig.countryCode = "";
        });

        view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);

        TextView tvTitle = view.findViewById(R.id.tv_team_one);
        TextView tvMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);

        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout frameSuspend = view.findViewById(R.id.flSuspended1);
        TextView tvSuspend = view.findViewById(R.id.tvSuspended1);

        // AppConfig.isNoSelected true opens the "no" side and false opens the "yes" side, for both
        // the keypad and the amount adapter.
        String side = AppConfig.isNoSelected ? "no" : "yes";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount,
                tvLayCount, context, "",
                side, "all");

        tvMinMax.setText("STAKE : " + stackMin + " - " + stackMax);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTitle.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));
        // Only a null or blank no value or size falls back to "00", so "-" is shown as it is. The
        // yes side is not trimmed before its empty check.
        tvBackRate.setText((item.getNo() != null && !item.getNo().trim().equals("")) ? item.getNo() : "00");
        tvBackAmount.setText((item.getNoRate() != null && !item.getNoRate().trim().equals("")) ? item.getNoRate() : "00");
        tvLayRate.setText((item.getYes() != null && !item.getYes().equals("")) ? item.getYes() : "00");
        tvLayAmount.setText((item.getYesRate() != null && !item.getYesRate().equals("")) ? item.getYesRate() : "00");

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // The adapter receives selectedBetState as it is at this point, which is always "" because
        // the field was cleared above and the side is chosen only afterwards.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context,
                amountEntries, tvLayCount, tvBackAmount, tvLayAmount,
                tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", selectedBetState);
        rvMyAmount.setAdapter(adapter);

        String side2 = AppConfig.isNoSelected ? "no" : "yes";
        adapter.setSide(side2);

        // Preselects the side named by AppConfig.isNoSelected. The rate field gets the line value,
        // and selectedRate gets that side's size. A missing, "-" or "0" line leaves the side
        // unselected.
        if (AppConfig.isNoSelected) {
            if (item.getNo() != null && !item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.isNoSelected = true;
                    selectedBetType = "no";
                    selectedBetState = "no1";
                    tvBackCount.setText(item.getNo());
                    selectedRate = item.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (item.getYes() != null && !item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.isNoSelected = false;
                    selectedBetType = "yes";
                    selectedBetState = "yes1";
                    tvBackCount.setText(item.getYes());
                    selectedRate = item.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Back selection
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap uses the live entry for both the line and its size.
                if (!fancyItems.isEmpty()) {
                    if (itemCount == fancyItems.size()) {
                        FancyMarket item = fancyItems.get(selectedIndex);
                        if (item.getNo() != null && !item.getNo().trim().equals("") && !item.getNo().trim().equals("-") && !item.getNo().trim().equals("0")) {
                            try {
                                if (!AppConfig.isNoSelected) {
                                    AppConfig.isNoSelected = true;
                                }


                                AppConfig.fastBetMode = false;
                                AppConfig.autoLogout = true;


                                tvLayCount.setText("0");
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                                        ivLayMinus, ivLayPlus, tvBackCount,
                                        tvLayCount, context, "",
                                        "no", "all");
                                adapter.setSide("no");
                                selectedBetType = "no";
                                selectedBetState = "no1";
                                tvBackCount.setText(item.getNo());
                                selectedRate = item.getNoRate();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Lay selection
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fancyItems.isEmpty()) {
                    if (itemCount == fancyItems.size()) {
                        FancyMarket item = fancyItems.get(selectedIndex);
                        if (item.getYes() != null && !item.getYes().trim().equals("") && !item.getYes().trim().equals("-") && !item.getYes().trim().equals("0")) {
                            try {
                                if (AppConfig.isNoSelected) {
                                    AppConfig.isNoSelected = false;
                                }

                                tvLayCount.setText("0");
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                                        ivLayMinus, ivLayPlus, tvBackCount,
                                        tvLayCount, context, "",
                                        "yes", "all");
                                adapter.setSide("yes");
                                selectedBetType = "yes";
                                selectedBetState = "yes1";
                                tvBackCount.setText(item.getYes());
                                selectedRate = item.getYesRate();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // The "no" side shows the stake itself on the button. The "yes" side shows yes size ×
        // stake / 100 in whole-number arithmetic. Example: size 90 and stake 500 give 45000 / 100
        // = 450, and 95 × 15 = 1425 gives 14.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    // The side comes from AppConfig.isNoSelected, not from selectedBetType, so the
                    // flag and the tapped side must stay in step.
                    if (AppConfig.isNoSelected) {
                        if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                            try {
                                // Both values are parsed as longs. A decimal size or stake throws,
                                // the catch leaves the button unchanged, and a size of 0 or 1 also
                                // leaves it unchanged.
                                long rates = Long.parseLong(tvBackAmount.getText().toString());
                                if (rates > 1) {
                                    long multiply = Long.parseLong(tvLayCount.getText().toString());
                                    long result = ((rates * multiply) / 100);
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + tvLayCount.getText().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!tvLayAmount.getText().toString().equals("") && !tvLayAmount.getText().toString().equals("00")) {
                            try {
                                long rates = Long.parseLong(tvLayAmount.getText().toString());
                                if (rates > 1) {
                                    long multiply = Long.parseLong(tvLayCount.getText().toString());
                                    long result = ((rates * multiply) / 100);
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });

        // The checks run in this order: the debounce, the network, the live list matching
        // itemCount, no suspension or ball running, and FormValidator.isValidStake on the stake
        // text. An invalid stake returns without a toast from this method.
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkConnected(context)) {
                    // Like the side handlers, taps are ignored while the list is empty or its size
                    // differs from itemCount, until the refresh has found the market again.
                    if (fancyItems.isEmpty() || itemCount != fancyItems.size()) {
                        return;
                    }
                    FancyMarket item = fancyItems.get(selectedIndex);
                    if (item.getBallRunning() != 1 && item.getSuspended() != 1) {
                        String priceString = tvLayCount.getText().toString();
                        if (!FormValidator.isValidStake(activity, priceString)) {
                            return;
                        }
                        String rateString = "";

                        // rateString ends up as the live size of the chosen side. With no side
                        // chosen, selectedBetState is still "" and an empty rate is sent.
                        if (selectedBetState.equals("no1")) {
                            rateString = item.getNo();
                            rateString = item.getNoRate();
                        } else if (selectedBetState.equals("yes1")) {
                            rateString = item.getYes();
                            rateString = item.getYesRate();
                        }

                        JsonObject formFields = new JsonObject();
                        // The stake text is sent unparsed. The selection id field carries the
                        // market id, and the runner and market-name fields both carry the title.
                        formFields.addProperty(context.getString(R.string.pksize), priceString);
                        formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                        formFields.addProperty(context.getString(R.string.pkrunner), item.getTitle());
                        formFields.addProperty(context.getString(R.string.pkbettype), selectedBetType);
                        formFields.addProperty(context.getString(R.string.pkmtype), item.getMType());
                        formFields.addProperty(context.getString(R.string.pkmarketid), item.getMarketId());
                        formFields.addProperty(context.getString(R.string.pkeventid), item.getEventId());
                        formFields.addProperty(context.getString(R.string.pkselectionid), item.getMarketId());
                        formFields.addProperty(context.getString(R.string.pkrate), rateString);
                        formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                        formFields.addProperty(context.getString(R.string.pkmarketname), item.getTitle());
                        formFields.addProperty(context.getString(R.string.pksportsid), item.getSportId());
                        // placeBet is used here, not the placeBetAndRefresh used by the match-odds
                        // sheet. The sheet closes without waiting.
                        betCallback.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                        tvLayCount.setText("0");
                        dialog.dismiss();
                    } else {
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }


            }
        });
        // Refresh rates and suspension state every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Same executor-thread guard as the match-odds refresh.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!fancyItems.isEmpty() && itemCount == fancyItems.size()) {
                                FancyMarket item = fancyItems.get(selectedIndex);
                                // The no value and size are refreshed every tick with the same
                                // "00" fallback used at open.
                                tvBackRate.setText((item.getNo() != null && !item.getNo().trim().equals("")) ? item.getNo() : "00");
                                tvBackAmount.setText((item.getNoRate() != null && !item.getNoRate().trim().equals("")) ? item.getNoRate() : "00");

                                String testBack = "";
                                // Blinks the no panel when a stored no value exists and changed.
                                // On this sheet llBack uses blinkBackLay and llLay uses
                                // blinkBackDark.
                                if (!previousFancyBackRate.equals("")) {
                                    testBack = item.getNo() != null && !item.getNo().equals("") ? item.getNo() : "";
                                    if (!previousFancyBackRate.equals(testBack)) {
                                        AppUtils.blinkBackLay(context, llBack);
                                    }
                                }

                                testBack = item.getNo() != null && !item.getNo().equals("") ? item.getNo() : "";
                                previousFancyBackRate = testBack;

                                tvLayRate.setText((item.getYes() != null && !item.getYes().equals("")) ? item.getYes() : "00");
                                tvLayAmount.setText((item.getYesRate() != null && !item.getYesRate().equals("")) ? item.getYesRate() : "00");

                                String testLay = "";
                                if (!previousFancyLayRate.equals("")) {
                                    testLay = item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "";
                                    if (!previousFancyLayRate.equals(testLay)) {
                                        AppUtils.blinkBackDark(context, llLay);
                                    }
                                }

                                testLay = item.getYes() != null && !item.getYes().equals("") ? item.getYes() : "";
                                previousFancyLayRate = testLay;
                                // Suspended takes precedence over ball running, as in the
                                // match-odds sheet.
                                if (item.getSuspended() == 1) {
                                    frameSuspend.setVisibility(View.VISIBLE);
                                    tvSuspend.setText("Suspended");
                                } else if (item.getBallRunning() == 1) {
                                    frameSuspend.setVisibility(View.VISIBLE);
                                    tvSuspend.setText("Ball Running");
                                } else {
                                    frameSuspend.setVisibility(View.GONE);
                                }
                            } else {
                                // The list changed: find the selected market again or close the sheet
                                int foundIndex = AppUtils.indexOfItem(fancyItems, selectedMarketId);
                                // -1 means selectedMarketId is no longer listed. Example: the list
                                // grows from 10 to 11 and the market moves from 4 to 5, so the
                                // next tick reads index 5 with itemCount 11.
                                if (foundIndex != -1) {
                                    selectedIndex = foundIndex;
                                    itemCount = fancyItems.size();
                                } else {
                                    // This sheet closes without a toast when its market is gone.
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
     * In-place refill for the back/lay fancy sheet, on the same terms as the other setters.
     */
    public static void setFancyItemsAlt(List<FancyMarket> fancyItems1) {
        fancyItemsAlt.clear();
        fancyItemsAlt.addAll(fancyItems1);
    }

    /**
     * Opens the back/lay fancy slip for fancyMarkets[index], driven by fancyItemsAlt.
     * AppConfig.isSUF true opens the back side and false opens the lay side. Placing is allowed
     * only when the live price still equals the field.
     */
    public static void showFancyBackLayBetSheet(Context context, Activity activity,
                                                List<AmountEntry> amountEntries, int index,
                                                List<FancyMarket> fancyMarkets,
                                                String stackMin, String stackMax,
                                                String maxProfit, BetCallback betCallback) {

        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        scheduler = Executors.newScheduledThreadPool(1);
        previousFancyBackRate = "";
        previousFancyLayRate = "";
        selectedRate = "";
        selectedBetState = "";
        selectedRunnerName = "";
        selectedBetType = "";
        selectedSelectionId = "";
        selectedBackRate = "";
        previousLayRate = "";
        previousBackRate = "";

        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        selectedIndex = index;
        FancyMarket item = fancyMarkets.get(index);
        itemCount = fancyMarkets.size();
        selectedMarketId = item.getMarketId();
        View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }

            AppConfig.countryCode = "";
        });

        view.findViewById(R.id.clMainView);
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        TextView tvBackRate = view.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = view.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = view.findViewById(R.id.ll_lay);
        TextView tvLayRate = view.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = view.findViewById(R.id.tv_lay_amount);

        // This sheet replaces the shared fancy layout's panel backgrounds with the back and lay
        // drawables.
        llBack.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
        llLay.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));

        TextView tvTitle = view.findViewById(R.id.tv_team_one);
        TextView tvMinMax = view.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);

        TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        FrameLayout frameSuspend = view.findViewById(R.id.flSuspended1);
        TextView tvSuspend = view.findViewById(R.id.tvSuspended1);

        // The keypad and the adapter below get the same side string from AppConfig.isSUF.
        String side = AppConfig.isSUF ? "back" : "lay";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                ivLayMinus, ivLayPlus, tvBackCount,
                tvLayCount, context, "",
                side, "all");

        tvMinMax.setText("STAKE : " + stackMin + " - " + stackMax);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTitle.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(item.getTitle()));
        // Only the two prices are filled. The size views keep their layout text and are not
        // refreshed, although they are passed to the adapter.
        tvBackRate.setText((item.getBack() != null && !item.getBack().trim().equals("")) ? item.getBack() : "0.00");
        tvLayRate.setText((item.getLay() != null && !item.getLay().equals("")) ? item.getLay() : "0.00");

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // Tag "F3", with the same empty selectedBetState as the fancy sheet.
        EditBetAmountAdapter adapter = new EditBetAmountAdapter(context,
                amountEntries, tvLayCount, tvBackAmount, tvLayAmount,
                tvPlaceBet, new androidx.fragment.app.Fragment(), "F3", selectedBetState);
        rvMyAmount.setAdapter(adapter);

        String side2 = AppConfig.isSUF ? "back" : "lay";
        adapter.setSide(side2);

        // selectedRate is the price itself on this sheet. A missing, "-" or "0" price leaves the
        // side unselected, so placing later sends an empty rate and fails the match check.
        if (AppConfig.isSUF) {
            if (item.getBack() != null && !item.getBack().trim().equals("") && !item.getBack().trim().equals("-") && !item.getBack().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    selectedBetType = "back";
                    tvBackCount.setText(item.getBack());
                    selectedRate = item.getBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (item.getLay() != null && !item.getLay().trim().equals("") && !item.getLay().trim().equals("-") && !item.getLay().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    selectedBetType = "lay";
                    tvBackCount.setText(item.getLay());
                    selectedRate = item.getLay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Back selection
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fancyItemsAlt.isEmpty()) {
                    if (itemCount == fancyItemsAlt.size()) {
                        FancyMarket item = fancyItemsAlt.get(selectedIndex);
                        if (item.getBack() != null && !item.getBack().trim().equals("") && !item.getBack().trim().equals("-") && !item.getBack().trim().equals("0")) {
                            try {
                                if (!AppConfig.isSUF) {
                                    AppConfig.isSUF = true;
                                }

                                // The keypad and adapter switch to "back" before the stake reset,
                                // and the stake is reset before the rate field changes.
                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                                        ivLayMinus, ivLayPlus, tvBackCount,
                                        tvLayCount, context, "",
                                        "back", "all");
                                adapter.setSide("back");
                                tvLayCount.setText("0");
                                selectedBetType = "back";
                                tvBackCount.setText(item.getBack());
                                selectedRate = item.getBack();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Lay selection
        llLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fancyItemsAlt.isEmpty()) {
                    if (itemCount == fancyItemsAlt.size()) {
                        FancyMarket item = fancyItemsAlt.get(selectedIndex);
                        if (item.getLay() != null && !item.getLay().trim().equals("") && !item.getLay().trim().equals("-") && !item.getLay().trim().equals("0")) {
                            try {
                                if (AppConfig.isSUF) {
                                    AppConfig.isSUF = false;
                                }

                                tvLayCount.setText("0");

                                AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet,
                                        ivLayMinus, ivLayPlus, tvBackCount,
                                        tvLayCount, context, "",
                                        "lay", "all");
                                adapter.setSide("lay");
                                selectedBetType = "lay";
                                tvBackCount.setText(item.getLay());
                                selectedRate = item.getLay();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // The back side's button shows (price − 1) × stake, and the lay side's shows the stake.
        // Example: price 2.5 and stake 200 show 300 on back and 200 on lay.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double rates = Double.parseDouble(tvBackCount.getText().toString());
                            // Rounding the price to two places first keeps extra digits from
                            // entering the profit.
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            double priceString = Double.valueOf(df.format(rates));
                            // A price of 1 or less leaves the button unchanged. A decimal stake
                            // makes parseLong throw, and the catch leaves it unchanged too.
                            if (priceString > 1) {
                                long multiply = Long.parseLong(tvLayCount.getText().toString());
                                double result2 = (priceString - 1) * multiply;
                                // Rounding the product to two decimals before the cast keeps a
                                // tiny binary error such as 849.9999999 from truncating to 849.
                                double result3 = Double.valueOf(df.format(result2));

                                long result = (long) result3;
                                if (AppConfig.isSUF) {
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + result);
                                } else {
                                    AppUtils.setPlaceBetText(tvPlaceBet, "" + tvLayCount.getText().toString());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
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
                tvLayCount.setText("0");
                dialog.dismiss();
            }
        });

        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkConnected(context)) {
                    // Like the side handlers, taps are ignored while the list is empty or its size
                    // differs from itemCount, until the refresh has found the market again.
                    if (fancyItemsAlt.isEmpty() || itemCount != fancyItemsAlt.size()) {
                        return;
                    }
                    FancyMarket item = fancyItemsAlt.get(selectedIndex);
                    if (item.getBallRunning() != 1 && item.getSuspended() != 1) {
                        double priceString;
                        try {
                            // The price is rounded the same way as the match-odds place, with
                            // blank, "-" and "0.00" treated as 0.
                            if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-") && !tvBackCount.getText().toString().equals("0.00")) {
                                double rates = Double.parseDouble(tvBackCount.getText().toString());
                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                priceString = Double.parseDouble(df.format(rates));
                            } else {
                                priceString = 0;
                            }
                        } catch (Exception e) {
                            priceString = 0;
                        }
                        // 1.01 is the smallest accepted price. Anything lower, including a rounded
                        // 1.0, shows rate_error.
                        if (priceString >= 1.01) {
                            long amount;
                            try {
                                if (!tvLayCount.getText().toString().trim().equals("") && !tvLayCount.getText().toString().trim().equals("-")) {
                                    // A whole, positive stake is required. A decimal stake makes
                                    // parseLong throw and counts as 0.
                                    amount = Long.parseLong(tvLayCount.getText().toString());
                                } else {
                                    amount = 0;
                                }
                            } catch (Exception e) {
                                amount = 0;
                            }

                            if (amount > 0) {
                                String priceString2 = tvLayCount.getText().toString();
                                String rateString = "";
                                // The rate comes from the live entry for the chosen side, not from
                                // selectedRate.
                                if (selectedBetType.equals("back")) {
                                    rateString = item.getBack();
                                } else if (selectedBetType.equals("lay")) {
                                    rateString = item.getLay();
                                }

                                // The bet goes out only while the live price for the chosen side
                                // equals the price in the field. They are compared as exact
                                // strings, so "1.5" and "1.50" count as different. If the market
                                // moved since the side was chosen, or the price was edited by
                                // hand, the user gets run_changed instead. With no side chosen,
                                // rateString stays empty and can never match a price that passed
                                // the 1.01 check. The field is compared first, so a null live
                                // price also gives run_changed instead of a crash.
                                if (tvBackCount.getText().toString().equals(rateString)) {
                                    JsonObject formFields = new JsonObject();
                                    formFields.addProperty(context.getString(R.string.pksize), priceString2);
                                    formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                                    formFields.addProperty(context.getString(R.string.pkrunner), item.getTitle());
                                    formFields.addProperty(context.getString(R.string.pkbettype), selectedBetType);
                                    formFields.addProperty(context.getString(R.string.pkmtype), item.getMType());
                                    formFields.addProperty(context.getString(R.string.pkmarketid), item.getMarketId());
                                    formFields.addProperty(context.getString(R.string.pkeventid), item.getEventId());
                                    formFields.addProperty(context.getString(R.string.pkselectionid), item.getMarketId());
                                    formFields.addProperty(context.getString(R.string.pkrate), rateString);
                                    formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                                    formFields.addProperty(context.getString(R.string.pkmarketname), item.getTitle());
                                    formFields.addProperty(context.getString(R.string.pksportsid), item.getSportId());
                                    // The field price, which has just matched the live price, is
                                    // sent as both pkprice and pkrate. The sheet closes without
                                    // waiting.
                                    betCallback.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                                    tvLayCount.setText("0");
                                    dialog.dismiss();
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
                        Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                    }
                } else {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }


            }
        });
        // Refresh rates and suspension state every 300 ms while the sheet is open
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            final ScheduledExecutorService sheetScheduler = scheduler;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Same executor-thread guard as the other refresh tasks.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        sheetScheduler.shutdownNow();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!fancyItemsAlt.isEmpty() && itemCount == fancyItemsAlt.size()) {
                                FancyMarket item = fancyItemsAlt.get(selectedIndex);
                                // Only the prices are refreshed here. The sizes and the book rows
                                // are left as they are.
                                tvBackRate.setText((item.getBack() != null && !item.getBack().trim().equals("")) ? item.getBack() : "0.00");

                                String testBack = "";
                                if (!previousFancyBackRate.equals("")) {
                                    testBack = item.getBack() != null && !item.getBack().equals("") ? item.getBack() : "";
                                    if (!previousFancyBackRate.equals(testBack)) {
                                        // On this sheet the back panel uses blinkBackDark and the
                                        // lay panel blinkBackLay, the reverse of the fancy sheet.
                                        AppUtils.blinkBackDark(context, llBack);
                                    }
                                }

                                testBack = item.getBack() != null && !item.getBack().equals("") ? item.getBack() : "";
                                previousFancyBackRate = testBack;

                                tvLayRate.setText((item.getLay() != null && !item.getLay().equals("")) ? item.getLay() : "0.00");

                                String testLay = "";
                                if (!previousFancyLayRate.equals("")) {
                                    testLay = item.getLay() != null && !item.getLay().equals("") ? item.getLay() : "";
                                    if (!previousFancyLayRate.equals(testLay)) {
                                        AppUtils.blinkBackLay(context, llLay);
                                    }
                                }

                                testLay = item.getLay() != null && !item.getLay().equals("") ? item.getLay() : "";
                                previousFancyLayRate = testLay;

                                if (item.getSuspended() == 1) {
                                    frameSuspend.setVisibility(View.VISIBLE);
                                    tvSuspend.setText("Suspended");
                                } else if (item.getBallRunning() == 1) {
                                    frameSuspend.setVisibility(View.VISIBLE);
                                    tvSuspend.setText("Ball Running");
                                } else {
                                    frameSuspend.setVisibility(View.GONE);
                                }
                            } else {
                                // The list changed: find the selected market again or close the sheet
                                int foundIndex = AppUtils.indexOfItem(fancyItemsAlt, selectedMarketId);
                                // A found market moves selectedIndex and itemCount, and the next
                                // tick reads the new position.
                                if (foundIndex != -1) {
                                    selectedIndex = foundIndex;
                                    itemCount = fancyItemsAlt.size();
                                } else {
                                    // Unlike the fancy sheet, this one shows bet_canceled before
                                    // closing when its market is gone.
                                    Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
