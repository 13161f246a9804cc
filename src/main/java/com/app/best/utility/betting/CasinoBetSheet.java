/*
 * Shows a bottom-sheet dialog for staking on one LotteryBet entry, on the back side only, and
 * sends the bet through the presenter. The single static method inflates the layout and fills its
 * labels from the entry and the stake limits. It then wires the listeners: the back panel
 * reselects the side, a watcher on the stake field recomputes the amount on the place button from
 * the rate field, and the place button builds a JSON form for presenter.loadBetsFiltered. Static
 * fields hold the debounce time and the chosen price and side, which opening the sheet sets and
 * the listeners read later.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.cric_casino.CricCasinoContract;
import com.app.best.ui.inplay_details.cric_casino.model.LotteryBet;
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
import java.util.List;
import java.util.Locale;

public class CasinoBetSheet {
    /**
     * Shared debounce time. Opening the sheet and tapping place both compare against it, so a
     * place tap within one second of opening is ignored.
     */
    public static long lastClickTime = 0;
    public static int stakeCount = 0;
    public static String betPrice = "";
    public static String betType = "";
    public static String betSelection = "";
    public static int betCount = 0;

    @SuppressLint("SetTextI18n")
    public static void showCasinoBetSheet(Context context, Activity activity, List<AmountEntry> amountList, LotteryBet data, String minStake, String maxStake, String maxProfit, CricCasinoContract.Presenter presenter) {

        // Drops a second open within 1000 ms of the last one, so a double tap on the same number
        // opens only one sheet.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // This copy is replaced below by the entry's number before any listener reads betPrice.
        betPrice = betType;
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        final View view = activity.getLayoutInflater().inflate(R.layout.place_bet_casino, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(view);
        // Outside taps do not close the sheet. Only Cancel or a connected place tap dismisses it.
        sheet.setCanceledOnTouchOutside(false);
        sheet.show();

        view.findViewById(R.id.clMainView);
        final LinearLayout ll_back =
                view.findViewById(R.id.ll_back);
        final TextView tv_back_rate = view.findViewById(R.id.tv_back_rate);
        final TextView tvDigit =
                view.findViewById(R.id.tvDigit);
        final TextView tvStackMinMax =
                view.findViewById(R.id.tvStackMinMax);
        final TextView tvMaxProfit =
                view.findViewById(R.id.tvMaxProfit);
        final EditText tvBackCount =
                view.findViewById(R.id.tvBackCount);
        final ImageView ivLayMinus =
                view.findViewById(R.id.ivLayMinus);
        final EditText tvLayCount =
                view.findViewById(R.id.tvLayCount);
        final ImageView ivLayPlus =
                view.findViewById(R.id.ivLayPlus);
        final RecyclerView rvMyAmount =
                view.findViewById(R.id.rvMyAmount);
        final TextView tvCancelBet =
                view.findViewById(R.id.tvCancelBet);
        final TextView tvPlaceBet =
                view.findViewById(R.id.tvPlaceBet);

        AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
        tvStackMinMax.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);

        tv_back_rate.setText(String.valueOf(data.getNumber()));
        // The title may hold Java escape sequences, which unescapeJava turns into real characters
        // for display. The form below still sends the raw title.
        tvDigit.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(data.getTitle()));

        // Preset stake buttons are laid out six to a row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);
        final BetAmountAdapter adapter = new BetAmountAdapter(context, amountList, tvLayCount, tvBackCount, tvPlaceBet, new androidx.fragment.app.Fragment(), "", "back");
        rvMyAmount.setAdapter(adapter);
        adapter.setSide("back");

        // Starting state: stake 0, side "back", price set to the entry number and the rate field
        // set to the entry rate. A thrown exception is only logged and the sheet stays open with
        // whatever was already set.
        try {
            tvLayCount.setText("0");
            betPrice = String.valueOf(data.getNumber());
            betType = "back";
            tvBackCount.setText(data.getRate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeats the opening setup, so a tap restores the back side and the entry rate after the
        // user has edited the fields.
        ll_back.setOnClickListener(v -> {
            tvLayCount.setText("0");
            AppUtils.setupNumericKeypad(view, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "back", "all");
            adapter.setSide("back");
            betPrice = String.valueOf(data.getNumber());
            betType = "back";
            tvBackCount.setText(data.getRate());
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A blank stake shows 0 on the place button.
                if (tvLayCount.getText().toString().trim().equals("")) {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                    return;
                }

                // With no rate, or a rate of "-", the button keeps its previous text.
                if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) {
                    return;
                }

                try {
                    // Shown amount is (rate − 1) × stake. For example, rate 2.5 and stake 100 give
                    // 1.5 × 100 = 150. Locale.US forces a dot separator, so parseDouble can read
                    // the rounded text back on comma-decimal devices. A rate of 1 or less returns
                    // and leaves the text unchanged.
                    double amount = Double.parseDouble(tvBackCount.getText().toString());
                    DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    amount = Double.parseDouble(decimalFormat.format(amount));
                    if (amount <= 1) return;
                    amount = amount - 1;
                    // The stake must be a whole number. Input such as "10.5" makes parseLong
                    // throw, the catch logs it and the button keeps its old text.
                    double total = (amount * Long.parseLong(tvLayCount.getText().toString()));
                    // The long cast truncates. For example, 1.25 × 3 = 3.75 shows as 3.
                    long intAmount = (long) Double.parseDouble(decimalFormat.format(total));
                    AppUtils.setPlaceBetText(tvPlaceBet, intAmount + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resetting the stake fires the watcher before the sheet closes.
        tvCancelBet.setOnClickListener(view1 -> {
            tvLayCount.setText("0");
            sheet.dismiss();
        });

        tvPlaceBet.setOnClickListener(v -> {
            // Uses the same one-second debounce and the same lastClickTime as opening the sheet.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (AppUtils.isNetworkConnected(context)) {
                final String tvBetCount = tvLayCount.getText().toString();
                // When the validator rejects the stake, the sheet stays open. Otherwise the stake
                // is sent exactly as typed.
                if (!FormValidator.isValidStake(activity, tvBetCount)) {
                    return;
                }

                // Keys come from string resources. Price and selection id both carry the entry
                // number, rate is the rate field's current text, and the event-name key holds
                // AppConfig.userName.
                JsonObject formFields = new JsonObject();
                formFields.addProperty(context.getString(R.string.pksize), tvBetCount);
                formFields.addProperty(context.getString(R.string.pkprice), betPrice);
                formFields.addProperty(context.getString(R.string.pkrunner), data.getTitle());
                formFields.addProperty(context.getString(R.string.pkbettype), betType);
                formFields.addProperty(context.getString(R.string.pkmtype), data.getMType());
                formFields.addProperty(context.getString(R.string.pkmarketid), data.getMarketId());
                formFields.addProperty(context.getString(R.string.pkeventid), data.getEventId());
                formFields.addProperty(context.getString(R.string.pkselectionid), String.valueOf(data.getNumber()));
                formFields.addProperty(context.getString(R.string.pkrate), tvBackCount.getText().toString());
                formFields.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                formFields.addProperty(context.getString(R.string.pkmarketname), data.getTitle());
                formFields.addProperty(context.getString(R.string.pksportsid), data.getSportId());

                presenter.loadBetsFiltered(PrefsManager.getToken(), PrefsManager.getEventSlug(), formFields);
                // Closes immediately after handing off to the presenter, without waiting for its
                // result.
                sheet.dismiss();
            } else {
                // When offline, the sheet stays open so the user can retry.
                Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
            }
        });
    }
}
