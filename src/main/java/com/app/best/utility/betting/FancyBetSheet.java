/*
 * Shows a bottom-sheet dialog for a fancy-market bet on either the "no" or the "yes" side, and
 * keeps its prices live while it is open. showFancyBetSheet resets the static per-sheet state,
 * picks the starting side from AppConfig.toggleU and wires the side, stake, cancel and place
 * listeners. It then starts a one-thread scheduler that, every 300 ms on the UI thread, reads the
 * shared fancyEntries list to redraw prices, blink changed ones and show suspension.
 * setFancyEntries replaces that list's contents. The handlers and the refresh loop read it through
 * entryIndex, and they use that index only while the list size equals entryCount. Dismissing the
 * sheet stops the scheduler.
 */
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
import com.app.best.ui.inplay_details.binary.BinaryContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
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

public class FancyBetSheet {

    /**
     * Live copy of the markets, filled only through setFancyEntries. It starts empty, so the side
     * and place handlers do nothing until it has been filled.
     */
    public static List<FancyMarket> fancyEntries = new ArrayList<>();
    /**
     * A new scheduler is created on each open. The dismiss listener stops whichever one this field
     * holds at that moment.
     */
    public static ScheduledExecutorService scheduler;
    public static long lastClickTime = 0;
    /**
     * List size at the time entryIndex was last confirmed. A different size means the index may
     * now point at another market.
     */
    public static int entryCount = 0;
    /**
     * Market id of the open entry, used to find it again after the list changes size.
     */
    public static String marketKey = "";
    public static int entryIndex = 0;
    public static String pendingBackRate = "";
    public static String pendingLayRate = "";
    public static String pendingBackAmount = "";
    public static String pendingLayAmount = "";
    public static String betType = "";
    public static String lastStake = "";
    /**
     * Set to "no1" or "yes1" once a side is chosen. The place handler picks the rate it sends from
     * this key, and an empty key sends an empty rate.
     */
    public static String betSideKey = "";
    /**
     * lastBackRate and lastLayRate hold each side's price from the previous refresh tick so
     * changes can be detected. lastBackAmount holds the size for the chosen side.
     */
    public static String lastBackAmount = "", lastBackRate = "", lastLayRate = "";

    @SuppressLint("SetTextI18n")
    public static void showFancyBetSheet(Context context, Activity activity,
                                         final List<AmountEntry> amountList,
                                         int marketIndex,
                                         List<FancyMarket> fancyMarkets,
                                         String minStake,
                                         String maxStake,
                                         String maxProfit,
                                         BinaryContract.Presenter presenter) {

        // One-second debounce, so a double tap opens only one sheet.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // Created before the dismiss listener and the refresh loop are set up, since both use it.
        scheduler = Executors.newScheduledThreadPool(1);

        // Clears values left from an earlier sheet. Empty last prices mean the first refresh tick
        // records the prices without blinking.
        lastBackRate = "";
        lastLayRate = "";
        lastBackAmount = "";
        lastStake = "";
        betSideKey = "";
        pendingBackRate = "";
        pendingLayRate = "";
        pendingBackAmount = "";
        pendingLayAmount = "";
        betType = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        // marketIndex must be valid for fancyMarkets, the caller's list. Later reads go to
        // fancyEntries instead, so the id and size are kept to re-find the market there.
        entryIndex = marketIndex;
        final FancyMarket entry = fancyMarkets.get(marketIndex);
        entryCount = fancyMarkets.size();
        marketKey = entry.getMarketId();

        final View view = activity.getLayoutInflater().inflate(R.layout.place_bet_fancy, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(view);

        sheet.setCanceledOnTouchOutside(false);
        sheet.show();

        // Dismiss handler
        sheet.setOnDismissListener(dialog -> {
            // Stops the refresh: shutdown blocks new ticks, the zero-second wait returns at once,
            // and shutdownNow interrupts a tick that is still running.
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
        final LinearLayout ll_back = view.findViewById(R.id.ll_back);
        final TextView tv_back_rate = view.findViewById(R.id.tv_back_rate);
        final TextView tv_back_amount = view.findViewById(R.id.tv_back_amount);
        final LinearLayout ll_lay = view.findViewById(R.id.ll_lay);
        final TextView tv_lay_rate = view.findViewById(R.id.tv_lay_rate);
        final TextView tv_lay_amount = view.findViewById(R.id.tv_lay_amount);
        final TextView tv_team_one = view.findViewById(R.id.tv_team_one);
        final TextView tvStackMinMax = view.findViewById(R.id.tvStackMinMax);
        final TextView tvMaxProfit = view.findViewById(R.id.tvMaxProfit);
        final EditText tvBackCount = view.findViewById(R.id.tvBackCount);
        final ImageView ivLayMinus = view.findViewById(R.id.ivLayMinus);
        final EditText tvLayCount = view.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus = view.findViewById(R.id.ivLayPlus);
        final RecyclerView rvMyAmount = view.findViewById(R.id.rvMyAmount);
        final TextView tvCancelBet = view.findViewById(R.id.tvCancelBet);
        final TextView tvPlaceBet = view.findViewById(R.id.tvPlaceBet);
        final FrameLayout flSuspended1 = view.findViewById(R.id.flSuspended1);
        final TextView tvSuspended1 = view.findViewById(R.id.tvSuspended1);

        // toggleU true means the "no" side and false means the "yes" side. It is a global flag
        // that the handlers below flip.
        final String side = AppConfig.toggleU ? "no" : "yes";
        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", side, "all");
        tvStackMinMax.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tv_team_one.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(entry.getTitle()));

        // -------- Back side (NO) --------
        String no = entry.getNo();
        // Null or blank values show "00". The yes side below tests only for empty without
        // trimming, so a blank string is shown as it is.
        tv_back_rate.setText(no != null && !no.trim().equals("") ? no : "00");

        String noRate = entry.getNoRate();
        tv_back_amount.setText(noRate != null && !noRate.trim().equals("") ? noRate : "00");

        // -------- Lay side (YES) --------
        String yes = entry.getYes();
        tv_lay_rate.setText(yes != null && !yes.equals("") ? yes : "00");

        String yesRate = entry.getYesRate();
        tv_lay_amount.setText(yesRate != null && !yesRate.equals("") ? yesRate : "00");

        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        // betSideKey is still empty when handed over here, because the starting side is chosen
        // below.
        final EditBetAmountAdapter adapter = new EditBetAmountAdapter(context, amountList, tvLayCount, tv_back_amount, tv_lay_amount, tvPlaceBet, new androidx.fragment.app.Fragment(), "F1", betSideKey);
        rvMyAmount.setAdapter(adapter);
        adapter.setSide(AppConfig.toggleU ? "no" : "yes");

        // default side selection
        if (AppConfig.toggleU) {
            // Preselects the toggled side only when its price is not blank, "-" or "0". Otherwise
            // betType and betSideKey stay empty until the user picks a side.
            if (!entry.getNo().trim().equals("") && !entry.getNo().trim().equals("-") && !entry.getNo().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.toggleU = true;
                    betType = "no";
                    betSideKey = "no1";
                    tvBackCount.setText(entry.getNo());
                    lastBackAmount = entry.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!entry.getYes().trim().equals("") && !entry.getYes().trim().equals("-") && !entry.getYes().trim().equals("0")) {
                try {
                    tvLayCount.setText("0");
                    AppConfig.toggleU = false;
                    betType = "yes";
                    betSideKey = "yes1";
                    tvBackCount.setText(entry.getYes());
                    lastBackAmount = entry.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Selects the "no" side. It is ignored while the list is empty or its size differs from
        // entryCount, because entryIndex may be stale until the refresh loop re-finds the market.
        // An unusable price ("", "-" or "0") leaves the current selection as it is.
        View.OnClickListener onBackClicked = view1 -> {
            if (fancyEntries.isEmpty()
                    || entryCount != fancyEntries.size()) {
                return;
            }
            FancyMarket currentEntry = fancyEntries.get(entryIndex);

            if (currentEntry.getNo().trim().equals("") || currentEntry.getNo().trim().equals("-") || currentEntry.getNo().trim().equals("0")) {
            } else {
                try {
                    // Setting the global flag makes the stake watcher use the "no" size, and the
                    // next sheet open starts on this side.
                    if (!AppConfig.toggleU) {
                        AppConfig.toggleU = true;
                    }
                    AppConfig.fastBetMode = false;
                    AppConfig.autoLogout = true;
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "no", "all");
                    adapter.setSide("no");
                    betType = "no";
                    betSideKey = "no1";
                    // The rate field is filled only when a side is chosen. The refresh loop
                    // updates the labels but never this field.
                    tvBackCount.setText(currentEntry.getNo());
                    lastBackAmount = currentEntry.getNoRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ll_back.setOnClickListener(onBackClicked);

        // Mirror of the back handler for the "yes" side, with the same stale-index and
        // unusable-price guards.
        View.OnClickListener onLayClicked = view1 -> {
            if (fancyEntries.isEmpty()
                    || entryCount != fancyEntries.size()) {
                return;
            }

            FancyMarket currentEntry = fancyEntries.get(entryIndex);

            if (currentEntry.getYes().trim().equals("") || currentEntry.getYes().trim().equals("-") || currentEntry.getYes().trim().equals("0")) {
            } else {

                try {
                    if (AppConfig.toggleU) {
                        AppConfig.toggleU = false;
                    }
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes", "all");
                    adapter.setSide("yes");
                    betType = "yes";
                    betSideKey = "yes1";
                    tvBackCount.setText(currentEntry.getYes());
                    lastBackAmount = currentEntry.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        ll_lay.setOnClickListener(onLayClicked);

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (tvLayCount.getText().toString().trim().equals("")) {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                    return;
                }

                // On the "no" side the button shows the stake as typed, for example 250 shows 250.
                // It does so only once the "no" size is a whole number above 1; otherwise the text
                // is left unchanged.
                if (AppConfig.toggleU) {
                    if (tv_back_amount.getText().toString().equals("") || tv_back_amount.getText().toString().equals("00"))
                        return;
                    try {
                        // parseLong needs whole numbers. A size or stake like "1.5" throws, the
                        // catch logs it and the button keeps its old text.
                        long amount = Long.parseLong(tv_back_amount.getText().toString());
                        if (amount <= 1) return;

                        long total = (amount * Long.parseLong(tvLayCount.getText().toString())) / 100;
                        AppUtils.setPlaceBetText(tvPlaceBet, tvLayCount.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (tv_lay_amount.getText().toString().equals("") || tv_lay_amount.getText().toString().equals("00"))
                        return;
                    try {
                        long amount = Long.parseLong(tv_lay_amount.getText().toString());
                        if (amount <= 1) return;

                        // Integer arithmetic truncates. For example, size 90 and stake 250 give
                        // 22500 / 100 = 225, and size 85 and stake 3 give 255 / 100 = 2.
                        long total = (amount * Long.parseLong(tvLayCount.getText().toString())) / 100;
                        AppUtils.setPlaceBetText(tvPlaceBet, total + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tvCancelBet.setOnClickListener(view1 -> {
            tvLayCount.setText("0");
            sheet.dismiss();
        });

        tvPlaceBet.setOnClickListener(view1 -> {
            // Shares lastClickTime with opening the sheet, so a place tap within one second of
            // opening is ignored.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                return;
            }

            // Like the side handlers, taps are ignored while the list is empty or its size differs
            // from entryCount, until the refresh loop has found the market again.
            if (fancyEntries.isEmpty()
                    || entryCount != fancyEntries.size()) {
                return;
            }
            FancyMarket currentEntry = fancyEntries.get(entryIndex);

            // Refuses the bet if the live entry shows ball running or suspended at tap time. The
            // sheet stays open.
            if (currentEntry.getBallRunning() == 1 || currentEntry.getSuspended() == 1) {
                Toasts.showShortFailureToast(activity, context.getString(R.string.bet_canceled));
                return;
            }

            final String tvBetCount = tvLayCount.getText().toString();
            if (!FormValidator.isValidStake(activity, tvBetCount)) {
                return;
            }
            // The rate sent is the chosen side's current size, read from the live entry rather
            // than from the labels.
            String amount = "";
            if (betSideKey.equals("no1")) {
                String rate = currentEntry.getNo();
                amount = currentEntry.getNoRate();
            } else if (betSideKey.equals("yes1")) {
                String rate = currentEntry.getYes();
                amount = currentEntry.getYesRate();
            }

            JsonObject formFields = new JsonObject();
            formFields.addProperty(context.getString(R.string.pksize), tvBetCount);
            // Price is the rate field's text, which holds the price from when the side was last
            // selected, even if the refresh loop has shown a newer one since.
            formFields.addProperty(context.getString(R.string.pkprice), tvBackCount.getText().toString());
            formFields.addProperty(context.getString(R.string.pkrunner), currentEntry.getTitle());
            formFields.addProperty(context.getString(R.string.pkbettype), betType);
            formFields.addProperty(context.getString(R.string.pkmtype), currentEntry.getMType());
            formFields.addProperty(context.getString(R.string.pkmarketid), currentEntry.getMarketId());
            formFields.addProperty(context.getString(R.string.pkeventid), currentEntry.getEventId());
            // Selection id carries the market id here.
            formFields.addProperty(context.getString(R.string.pkselectionid), currentEntry.getMarketId());
            formFields.addProperty(context.getString(R.string.pkrate), amount);
            formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
            formFields.addProperty(context.getString(R.string.pkmarketname), currentEntry.getTitle());
            formFields.addProperty(context.getString(R.string.pksportsid), currentEntry.getSportId());

            presenter.loadEventDataWithParams(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);

            // Resetting the stake and dismissing run without waiting for the presenter result.
            // Dismissal also triggers the scheduler shutdown above.
            tvLayCount.setText("0");
            sheet.dismiss();
        });

        // Does not start the refresh loop if the scheduler has already stopped.
        if (scheduler.isShutdown() || scheduler.isTerminated()) {
            return;
        }
        // Periodic UI refresh
        final ScheduledExecutorService sheetScheduler = scheduler;
        // The first tick runs immediately, then one every 300 ms. Each tick is posted to the UI
        // thread because it touches views and reads fancyEntries.
        scheduler.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                sheetScheduler.shutdownNow();
                return;
            }

            // Re-syncs when the list is empty or has changed size. If the market id is found, the
            // index and size are adopted and nothing is drawn this tick. For example, a list that
            // grows from 10 to 11 entries with the market moving from 3 to 4 sets entryIndex 4 and
            // entryCount 11. A result of -1 closes the sheet.
            if (fancyEntries.isEmpty()
                    || entryCount != fancyEntries.size()) {
                int position = AppUtils.indexOfItem(fancyEntries, marketKey);
                if (position != -1) {
                    entryIndex = position;
                    entryCount = fancyEntries.size();
                } else {
                    sheet.dismiss();
                    return;
                }
            } else {
                // At the same size, the entry at entryIndex is taken as the same market without
                // checking its id.
                FancyMarket e = fancyEntries.get(entryIndex);
                tv_back_rate.setText(e.getNo() != null && !e.getNo().trim().equals("") ? e.getNo() : "00");
                tv_back_amount.setText(e.getNoRate() != null && !e.getNoRate().trim().equals("") ? e.getNoRate() : "00");

                String newBackRate;
                // Blinks the back panel when the "no" price differs from the last tick. A missing
                // price is stored as "", so "45" then missing blinks once, and the tick after that
                // only records the price.
                if (!lastBackRate.equals("")) {
                    if (!lastBackRate.equals(e.getNo() != null && !e.getNo().equals("") ? e.getNo() : "")) {
                        AppUtils.blinkBackLay(context, ll_back);
                    }

                    newBackRate = e.getNo() != null && !e.getNo().equals("") ? e.getNo() : "";
                } else {
                    if (e.getNo() != null && !e.getNo().equals("")) {
                        newBackRate = e.getNo();
                    } else {
                        newBackRate = "";
                    }
                }
                lastBackRate = newBackRate;

                tv_lay_rate.setText(e.getYes() != null && !e.getYes().equals("") ? e.getYes() : "00");
                tv_lay_amount.setText(e.getYesRate() != null && !e.getYesRate().equals("") ? e.getYesRate() : "00");
                String newLayRate;
                // Same change detection for the "yes" price, using the dark blink on the lay
                // panel.
                if (!lastLayRate.equals("")) {

                    if (!lastLayRate.equals(e.getYes() != null && !e.getYes().equals("") ? e.getYes() : "")) {
                        AppUtils.blinkBackDark(context, ll_lay);
                    }

                    if (e.getYes() != null && !e.getYes().equals("")) {
                        newLayRate = e.getYes();
                    } else {
                        newLayRate = "";
                    }
                } else {
                    if (e.getYes() != null && !e.getYes().equals("")) {
                        newLayRate = e.getYes();
                    } else {
                        newLayRate = "";
                    }
                }

                lastLayRate = newLayRate;

                // Suspended takes precedence over ball running. The overlay is hidden only when
                // neither flag is 1.
                if (e.getSuspended() == 1) {
                    flSuspended1.setVisibility(View.VISIBLE);
                    tvSuspended1.setText("Suspended");
                } else if (e.getBallRunning() == 1) {
                    flSuspended1.setVisibility(View.VISIBLE);
                    tvSuspended1.setText("Ball Running");
                } else {
                    flSuspended1.setVisibility(View.GONE);
                }
            }
        }), 0, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Replaces the contents in place, so the same list object stays shared and the next refresh
     * tick sees the new entries.
     */
    public static void setFancyEntries(List<FancyMarket> entries) {
        fancyEntries.clear();
        fancyEntries.addAll(entries);
    }
}
